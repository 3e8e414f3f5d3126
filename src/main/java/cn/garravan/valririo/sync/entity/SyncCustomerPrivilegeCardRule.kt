/*
 * Holds a privilege card rule as synced: its ids, name, sell and validity windows, price, limits
 * on selling and use, pay methods, schedule and value-add settings. Every property is a public
 * mutable var with a default, so an instance can be built empty and filled one property at a time.
 */
package cn.garravan.valririo.sync.entity

import java.math.BigDecimal
import java.util.Date

/** A privilege card a customer can buy: price, when it sells and is valid, and its limits. */
class SyncCustomerPrivilegeCardRule : java.io.Serializable {
    var id: Long = 0
    var userId: Int = 0
    var uid: Long = 0
    var name: String? = null
    var avaliableType: Int = 0
    /**
     * Nullable Int? properties default to null and non-null Int ones to 0, so an unset nullable
     * property reads null rather than 0.
     */
    var avaliableAfterDays: Int? = null
    var avaliableDays: Int? = null
    var sellStartTime: Date? = null
    var sellEndTime: Date? = null
    var avaliableBeginTime: Date? = null
    var avaliableEndTime: Date? = null
    var sellPrice: BigDecimal? = null
    var enable: Int = 0
    var sysUpdateTime: Date? = null
    var description: String? = null
    var sellPersonLimit: Int? = null
    var maxQuantity: Int? = null
    var soldQuantity: Int = 0
    /**
     * Pay methods, the schedule and the excluded times are kept as raw strings; this class does
     * not parse them.
     */
    var paymethods: String? = null
    var coverImg: String? = null
    var cronExpression: String? = null
    var excludeDateTime: String? = null
    var superimpose: Int = 0
    var activeAtBuyTime: Int = 0
    var firstSpecialOffer: BigDecimal? = null
    var valueAddTimeType: Int = 0
    var valueAddTimeDays: String? = null
    var buyLimitTobeActivateNum: Int = 0
    var buyLimitCardAvailableDays: Int = 0
    var buyLimitAvailableNum: Int = 0
    var usageLimitType: Int = 0
    var usageLimitTimes: Int? = null
    var usageLimitTicketsNum: Int? = null
    var maxDiscountAmount: BigDecimal? = null
}
