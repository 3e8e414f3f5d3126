package cn.valririo.www.vo

/** One entry of a collecting scheme's product range: a product or category (entityType) by its uid (entityKey). */
class CheckCollectProductRangeRuleItem : java.io.Serializable {
    var entityType: String = ""
    var entityKey: Long = 0
}
