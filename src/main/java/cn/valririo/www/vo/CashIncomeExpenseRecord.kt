package cn.valririo.www.vo

import java.math.BigDecimal

/** Cash put into or taken out of the drawer by a cashier, with its pay method and reason type. */
class CashIncomeExpenseRecord(
    var cashierUid: Long,
    var amount: BigDecimal?,
    var payMethodCode: Int,
    var datetime: String?,
    var remark: String?,
    var typeUid: Long,
)
