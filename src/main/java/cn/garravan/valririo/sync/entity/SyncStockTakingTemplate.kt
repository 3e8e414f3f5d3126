package cn.garravan.valririo.sync.entity

import java.util.Date

/** A stock-taking template: how its plans order products, count profit or loss, and when they may run. */
class SyncStockTakingTemplate : java.io.Serializable {
    var id: Long = 0
    var userId: Int = 0
    var uid: Long = 0
    var name: String? = null
    var enable: Short = 0
    var productOrderBy: String? = null
    var createdDatetime: Date? = null
    var sysUpdateDatetime: Date? = null
    var calProfitOrLoss: Int = 2
    var execTimeType: Int = 0
    var weekDayOptions: String? = null
    var hourMinuteBegin: Date? = null
    var hourMinuteEnd: Date? = null
    var isSubmitLimit: Boolean? = null
    var isNoFinishSfAllowTaking: Boolean? = null
}
