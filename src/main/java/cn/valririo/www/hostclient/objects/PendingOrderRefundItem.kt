/*
 * Holds one refunded line of a pending order. It points at the order and the refunded item by uid
 * and carries the product's prices, attributes and combo-group details as plain mutable
 * properties.
 */
package cn.valririo.www.hostclient.objects

import cn.valririo.www.vo.SdkProductAttribute
import java.io.Serializable
import java.math.BigDecimal

/** A refunded line of a pending (table) order, as PendingOrderRefundItemDao keeps it. */
class PendingOrderRefundItem : Serializable {
    var uid: Long = 0
    var userId: Int = 0
    var pendingOrderUid: Long = 0
    var pendingOrderItemUid: Long = 0
    var productUid: Long = 0
    var productName: String? = null
    /**
     * Null until set, like every BigDecimal property here.
     */
    var refundQuantity: BigDecimal? = null
    var refundTime: String? = null
    var createdDateTime: String? = null
    var updatedDateTime: String? = null
    var cashierUid: Long = 0
    var updatedBy: String? = null
    var buyPrice: BigDecimal? = null
    var systemPrice: BigDecimal? = null
    var sellPrice: BigDecimal? = null
    var customerPrice: BigDecimal? = null
    var barcode: String? = null
    var remark: String? = null
    var productAttributes: List<SdkProductAttribute>? = null
    var promotionComboGroupBatchNo: String? = null
    var promotionComboGroupUid: Long = 0
    var promotionComboGroupRuleUid: Long = 0
    var promotionComboGroupName: String? = null
    var promotionComboGroupSystemPrice: BigDecimal? = null
    var promotionComboGroupSellPrice: BigDecimal? = null
    var promotionComboGroupQuantity: BigDecimal? = null
    /**
     * A Kotlin property named isWeighing compiles to isWeighing() and setWeighing(), so Java
     * callers must use those names.
     */
    var isWeighing: Boolean = false
}
