package cn.valririo.www.vo

import java.util.Date

/** A printer of the client's store: its name, area and the print types and ports it takes. */
class SdkClientPrinter : java.io.Serializable {
    var id: Int = 0
    var userId: Int = 0
    var uid: Long = 0
    var name: String? = null
    var restaurantArea: String? = null
    var clientPrintTypeRule: String? = null
    var portTypeRule: String? = null
    var createDatetime: Date? = null
    var sysUpdateDatetime: Date? = null
}
