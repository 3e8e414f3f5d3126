package cn.valririo.www.mo

import java.math.BigDecimal

/** One row of the handover table: a cashier's login or logout, with the shift's data. */
class SdkHandover {
    var id: Long = 0
    var cashierUid: Long = 0
    var jobNumber: String? = null
    var password: String? = null
    var startDatetime: String? = null
    var endDatetime: String? = null
    var revolvingAmount: BigDecimal? = null
    var action: Int = 0
    var status: Int = 0
    var cashierData: CashierData? = null
}
