/*
 * Extends the product item with the combo group it belongs to, a batch uid held as a string, and
 * the products inside the combo. Because it is a ThirdDiscountProductItem, it can sit in a
 * ThirdDiscount's item list beside plain products.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.List;

/** A combo a third-party discount covers, with its products. */
public class ThirdDiscountComboItem extends ThirdDiscountProductItem {
    private long promotionComboGroupUId;
    /**
     * Unlike the long batchUid it inherits, this batch uid is a String.
     */
    private String promotionComboGroupBatchUid;
    /**
     * Null until setProducts is called; the list is stored as given.
     */
    private List<ThirdDiscountProductItem> products;

    public long getPromotionComboGroupUId() {
        return promotionComboGroupUId;
    }

    public void setPromotionComboGroupUId(long promotionComboGroupUId) {
        this.promotionComboGroupUId = promotionComboGroupUId;
    }

    public String getPromotionComboGroupBatchUid() {
        return promotionComboGroupBatchUid;
    }

    public void setPromotionComboGroupBatchUid(String promotionComboGroupBatchUid) {
        this.promotionComboGroupBatchUid = promotionComboGroupBatchUid;
    }

    public List<ThirdDiscountProductItem> getProducts() {
        return products;
    }

    public void setProducts(List<ThirdDiscountProductItem> products) {
        this.products = products;
    }
}
