package cn.garravan.valririo.sync.entity

import java.math.BigDecimal

/** An order a customer placed at a self-service point (table, people, fees), before the cashier takes it. */
class SyncSelfServiceOrder {
    var id: Long = 0
    var orderNo: String? = null
    var customerNumber: String? = null
    var customerTel: String? = null
    var customerName: String? = null
    var peopleNum: Int = 0
    var restaurantAreaName: String? = null
    var restaurantTableName: String? = null
    var comment: String? = null
    var createTime: String? = null
    var guiderUid: Long = 0
    var status: Int = 0
    var seatingFee: BigDecimal? = null
    var serviceFee: BigDecimal? = null
    var mainOrderNo: String? = null
    var extData: String? = null
}
