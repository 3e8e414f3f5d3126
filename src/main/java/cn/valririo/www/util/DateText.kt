package cn.valririo.www.util

import java.util.Date

/** A stored "yyyy-MM-dd HH:mm:ss" text as a date; null when it is null or not such a text. */
fun String?.parseDateTime(): Date? = DateUtil2.parseDateTime(this)

/** The date as the "yyyy-MM-dd HH:mm:ss" text the tables store. */
fun Date?.formatDateTime(): String? = if (this == null) null else DateUtil.dateToString(this)
