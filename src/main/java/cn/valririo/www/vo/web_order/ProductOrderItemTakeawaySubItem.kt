/*
 * Holds one product of a takeout order's item as a serializable bean: ids, name, barcode, prices,
 * totals, quantity, discounts and attributes. Every property is mutable and unchecked, and
 * eShopSellPrice alone is private, reached through the accessors below.
 */
package cn.valririo.www.vo.web_order

import cn.valririo.www.vo.ItemAttribute
import java.math.BigDecimal

/** One product inside a takeout order's item (a set meal's part): its prices, quantity and attributes. */
class ProductOrderItemTakeawaySubItem : java.io.Serializable {
    var id: Long = 0
    var productOrderId: Long = 0
    var productOrderItemId: Long = 0
    var productName: String? = null
    var productUid: Long = 0
    var productBarcode: String? = null
    var comment: String? = null
    private var eShopSellPrice: BigDecimal? = null
    var productEShopSellPrice: BigDecimal? = null
    var productBuyPrice: BigDecimal? = null
    var productSellPrice: BigDecimal? = null
    var productTotalAmount: BigDecimal? = null
    var productTotalProfit: BigDecimal? = null
    var productQuantity: BigDecimal? = null
    var manualDiscount: BigDecimal? = null
    var discountTypes: String? = null
    var attributes: List<ItemAttribute>? = null

    /**
     * These accessors are written by hand so that their names keep the lowercase e after get and
     * set.
     */
    fun geteShopSellPrice(): BigDecimal? = eShopSellPrice

    fun seteShopSellPrice(eShopSellPrice: BigDecimal?) {
        this.eShopSellPrice = eShopSellPrice
    }
}
