package cn.valririo.www.vo

/** A shelf stock-taking scheme: its kind, its time window ("yyyy-MM-dd HH:mm:ss") and its status (0 not started, 1 checking, 2 committed, 3 summed up, 4 done). */
class StocktakingScheme : java.io.Serializable {
    var uid: Long = 0
    var userId: Int = 0
    var name: String? = null
    var stockTakingType: Int = 0
    var startDatetime: String? = null
    var endDatetime: String? = null
    var status: Int = 0
    /** The products, categories or tags the scheme counts. */
    var productRangeRuleItems: List<CheckCollectProductRangeRuleItem> = ArrayList()
}
