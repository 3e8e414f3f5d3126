package cn.valririo.www.util

import java.math.BigDecimal

/** The decimal a stored text holds, as NumberUtil2 reads it. */
fun String?.parseDecimal(): BigDecimal? = NumberUtil2.parseDecimal(this)

/** The decimal as NumberUtil2 stores it in text; null stays null. */
fun BigDecimal?.formatDecimal(): String? = if (this == null) null else NumberUtil2.formatDecimal(this)
