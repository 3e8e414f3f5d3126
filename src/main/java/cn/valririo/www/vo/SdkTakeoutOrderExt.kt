package cn.valririo.www.vo

/** What this device keeps about a takeout order: its state, the platform's state and times. */
class SdkTakeoutOrderExt {
    var state: Int = 0
    var orderNo: String? = null
    var isDirty: Int = 0
    var waimaiOrderState: String? = null
    var waimaiTimes: SdkWaimaiTimes? = null
}
