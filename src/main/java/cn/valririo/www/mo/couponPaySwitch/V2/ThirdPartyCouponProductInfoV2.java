/*
 * Holds one cart line's identity, quantity, two amounts and the combo it may belong to, as a plain
 * serializable bean. It is filled either through the ten-argument constructor, or through the
 * no-argument constructor followed by setters, and it is read back through the matching getters.
 * No method computes or checks a value, so every amount arrives exactly as the caller built it.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.math.BigDecimal;

/** A cart line as the group-buy coupon service is sent it: what it should receive, with and without tastes. */
public class ThirdPartyCouponProductInfoV2 implements Serializable {
    /**
     * Boxed, so it may stay null when the line has no business uid; productUid, by contrast, is a
     * primitive and reads 0 until it is set.
     */
    private Long businessUid;
    private long productUid;
    private String barcode;
    private String name;
    /**
     * A BigDecimal rather than an int, so fractional quantities such as 0.5 of a weighed product
     * pass through unchanged.
     */
    private BigDecimal quantity;
    private BigDecimal shouldReceivedMoney;
    /**
     * Stored beside shouldReceivedMoney and not derived from it; nothing here keeps the two in
     * step, so a caller that changes one must set the other itself.
     */
    private BigDecimal shouldReceivedMoneyWithTaste;
    /**
     * The three combo fields are boxed and may stay null for a line outside any combo, unlike the
     * primitive productUid.
     */
    private Long promotionComboGroupBatchUid;
    private Long promotionComboGroupUid;
    private Integer promotionComboGroupQuantity;

    /**
     * Lets a serializer build the object empty and fill it through setters; until then every field
     * keeps its default, null or 0.
     */
    public ThirdPartyCouponProductInfoV2() {
    }

    /**
     * Each argument is stored as given, in the order of the field list, with no copy or check; a
     * null BigDecimal stays null.
     */
    public ThirdPartyCouponProductInfoV2(Long businessUid, long productUid, String barcode, String name, BigDecimal quantity, BigDecimal shouldReceivedMoney, BigDecimal shouldReceivedMoneyWithTaste, Long promotionComboGroupBatchUid, Long promotionComboGroupUid, Integer promotionComboGroupQuantity) {
        this.businessUid = businessUid;
        this.productUid = productUid;
        this.barcode = barcode;
        this.name = name;
        this.quantity = quantity;
        this.shouldReceivedMoney = shouldReceivedMoney;
        this.shouldReceivedMoneyWithTaste = shouldReceivedMoneyWithTaste;
        this.promotionComboGroupBatchUid = promotionComboGroupBatchUid;
        this.promotionComboGroupUid = promotionComboGroupUid;
        this.promotionComboGroupQuantity = promotionComboGroupQuantity;
    }

    public Long getBusinessUid() {
        return businessUid;
    }

    public void setBusinessUid(Long businessUid) {
        this.businessUid = businessUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getShouldReceivedMoney() {
        return shouldReceivedMoney;
    }

    public void setShouldReceivedMoney(BigDecimal shouldReceivedMoney) {
        this.shouldReceivedMoney = shouldReceivedMoney;
    }

    public BigDecimal getShouldReceivedMoneyWithTaste() {
        return shouldReceivedMoneyWithTaste;
    }

    public void setShouldReceivedMoneyWithTaste(BigDecimal shouldReceivedMoneyWithTaste) {
        this.shouldReceivedMoneyWithTaste = shouldReceivedMoneyWithTaste;
    }

    public Long getPromotionComboGroupBatchUid() {
        return promotionComboGroupBatchUid;
    }

    public void setPromotionComboGroupBatchUid(Long promotionComboGroupBatchUid) {
        this.promotionComboGroupBatchUid = promotionComboGroupBatchUid;
    }

    public Long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public void setPromotionComboGroupUid(Long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public Integer getPromotionComboGroupQuantity() {
        return promotionComboGroupQuantity;
    }

    public void setPromotionComboGroupQuantity(Integer promotionComboGroupQuantity) {
        this.promotionComboGroupQuantity = promotionComboGroupQuantity;
    }
}
