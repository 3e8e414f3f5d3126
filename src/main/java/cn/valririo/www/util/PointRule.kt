/*
 * Decides whether the session's customer point rule allows exchange now, and whether any product
 * carries the point-exchange-product discount type. isLimitDateValid returns true when there is no
 * rule, no enableLimitDate, or a value other than 1. When the value is 1, only a matching date
 * rule returns true.
 */
package cn.valririo.www.util

import logging.Logger
import app.data.SessionState
import cn.garravan.valririo.checkout.vo.DiscountType
import cn.valririo.www.mo.Product

fun isLimitDateValid(): Boolean {
    if (SessionState.customerPointRule != null && SessionState.customerPointRule.enableLimitDate != null) {
        if (SessionState.customerPointRule.enableLimitDate != null && SessionState.customerPointRule.enableLimitDate == 1) {
            if (SessionState.customerPointRule.limitDateType != null) {
                val limitDateType = SessionState.customerPointRule.limitDateType
                val limitDate = SessionState.customerPointRule.limitDate
                if (StringUtil.isNotNullOrEmpty(limitDate)) {
                    // 积分在限定日期内可以兑换
                    when (limitDateType) {
                        // Type 1 expects "start~end". The bounds and the current time are compared
                        // as strings, so they must share one fixed-width format.
                        1 -> {
                            // 期限内兑换积分 区间
                            val strs = limitDate.split('~')
                            if (strs.size == 2) {
                                val nowTIme = DateUtil2.nowDateTimeSeconds()
                                return strs[0] <= nowTIme && nowTIme <= strs[1]
                            }
                        }
                        // Type 2 lists days of the month, and today's day comes from the last two
                        // characters of todayDate. For example, "07" gives 7, which matches
                        // "1,7,15". Non-numeric entries make toInt throw.
                        2 -> {
                            // 期限内兑换积分，自然日
                            val limitDates = limitDate.split(',')
                            val today = DateUtil2.todayDate()
                            val limitIntDates = limitDates.map { it.toInt() }
                            val dayOfTheMonth = today.substring(today.length - 2).toInt()
                            return limitIntDates.contains(dayOfTheMonth)
                        }
                        // Type 3 lists weekday indexes, which must use the same numbering as
                        // currentWeekdayIndex.
                        3 -> {
                            // 期限内兑换积分, 星期
                            val weeks = limitDate.split(',')
                            val currentDay = DateUtil2.currentWeekdayIndex()
                            val limitWeeks = weeks.map { it.toInt() }
                            return limitWeeks.contains(currentDay)
                        }
                    }
                }
            }
            // Reached with enableLimitDate 1 when the type, the date text or the range shape is
            // missing or unknown.
            return false
        }
        return true
    }
    return true
}

fun hasPointExchangeProduct(productList: List<Product>): Boolean {
    Logger.log("mkkkk hasPointExchangeProduct>>>>>>>>")
    for (product in productList) {
        val discountTypes: List<DiscountType>? = product.discountTypes
        if (discountTypes != null
            && discountTypes.isNotEmpty()
            && discountTypes.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)
        ) {
            return true
        }
    }
    return false
}
