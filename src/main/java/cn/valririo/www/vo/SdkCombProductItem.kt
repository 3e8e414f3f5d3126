package cn.valririo.www.vo

import java.math.BigDecimal

/** One component product of a combined product and the stock it takes. */
class SdkCombProductItem(
    var userId: Int,
    var uid: Long,
    var combProductUid: Long,
    var combItemProductUid: Long,
    var combItemCostStock: BigDecimal?,
    var createdDatetime: String?,
    var updatedDatetime: String?,
)
