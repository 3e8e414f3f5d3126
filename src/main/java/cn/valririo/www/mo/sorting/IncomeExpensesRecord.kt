package cn.valririo.www.mo.sorting

import java.io.Serializable
import java.math.BigDecimal

/** One cash income (amount 0 or more) or expense (negative amount) as the cloud keeps it. */
class IncomeExpensesRecord : Serializable {
    var id: Int = 0
    var amount: BigDecimal = BigDecimal.ZERO
    var datetime: String = ""
    var typeContent: String = ""
}

/** A page of income and expense records. */
class IncomeExpensesRecordResult {
    var result: List<IncomeExpensesRecord> = ArrayList()
}
