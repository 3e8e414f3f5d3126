package cn.valririo.www.util

import java.math.BigDecimal

/** The decimal a stored text holds, as NumberUtil2 reads it. */
fun String?.parseDecimal(): BigDecimal? = NumberUtil2.parseDecimal(this)
