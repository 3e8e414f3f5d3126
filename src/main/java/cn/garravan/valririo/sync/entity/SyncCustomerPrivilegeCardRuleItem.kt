package cn.garravan.valririo.sync.entity

import java.math.BigDecimal
import java.util.Date

/** One benefit of a privilege card rule: the rule or entity it applies to, its discount and limits. */
class SyncCustomerPrivilegeCardRuleItem : java.io.Serializable {
    var id: Long = 0
    var cardRuleUserId: Int = 0
    var cardRuleUid: Long = 0
    var targetRuleUserId: Int = 0
    var targetRuleUid: Long = 0
    var targetRuleName: String? = null
    var entityType: String? = null
    var entityKey: Long = 0
    var promotionProductSelectionRuleUid: Long? = null
    var type: Int = 0
    var enable: Int = 0
    var avaliableDays: Int? = null
    var avaliableBeginTime: Date? = null
    var avaliableEndTime: Date? = null
    var avaliablePrice: BigDecimal? = null
    var discountType: Int = 0
    var discountPrice: BigDecimal? = null
    var usageLimitType: Int = 0
    var usageLimitTimes: Int? = null
}
