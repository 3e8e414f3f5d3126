package cn.valririo.www.vo

/** The times of a takeout order (preparation, delivery), the device that took it and whether it is new. */
class SdkWaimaiTimes {
    var selfTakeAvgPrepareDate: String? = null
    var preparationDate: String? = null
    var deviceNumber: String? = null
    var isNew: Boolean = false
}
