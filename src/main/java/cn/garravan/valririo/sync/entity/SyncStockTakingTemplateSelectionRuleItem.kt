package cn.garravan.valririo.sync.entity

/** One rule of a stock-taking template's product range: an entity (product, category...) taken in or left out, with the unit it is counted in. */
class SyncStockTakingTemplateSelectionRuleItem : java.io.Serializable {
    var id: Long = 0
    var templateUid: Long = 0
    var entityType: String? = null
    var entityKey: Long = 0
    var includeType: Int = 0
    var productUnitUid: Long? = null
}
