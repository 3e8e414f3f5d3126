/*
 * Stores one promotion combo record as ten private fields, each with a plain getter and setter and
 * no checks or derived values. It extends Entity, so any shared behavior comes from that class.
 * The boxed fields uid, promotionOptionPackageUid and maxOptionQuantity start as null and can be
 * set back to null. The primitive ids and quantities start at 0, so an unset primitive cannot be
 * told apart from a real zero.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionCombo extends Entity {

    /**
     * Boxed, unlike the other ids, so a record that has not been given a uid reports null rather
     * than 0.
     */
    private Long uid;

    private int userId;

    private long promotionRuleUid;

    private long promotionComboGroupUid;

    /**
     * Held as a short flag rather than a boolean, and the getter and setter pass the raw number
     * through unchanged.
     */
    private short isCanModifyQuantity;

    /**
     * Null until set, so callers doing arithmetic on it need their own null check.
     */
    private BigDecimal additionMoney;

    private long productUid;

    private Long promotionOptionPackageUid;

    private Integer maxOptionQuantity;

    private int productQuantity;

    public BigDecimal getAdditionMoney() {
        return additionMoney;
    }

    public short getIsCanModifyQuantity() {
        return isCanModifyQuantity;
    }

    public Integer getMaxOptionQuantity() {
        return maxOptionQuantity;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getPromotionComboGroupUid() {
        return promotionComboGroupUid;
    }

    public Long getPromotionOptionPackageUid() {
        return promotionOptionPackageUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public Long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setAdditionMoney(BigDecimal additionMoney) {
        this.additionMoney = additionMoney;
    }

    public void setIsCanModifyQuantity(short isCanModifyQuantity) {
        this.isCanModifyQuantity = isCanModifyQuantity;
    }

    public void setMaxOptionQuantity(Integer maxOptionQuantity) {
        this.maxOptionQuantity = maxOptionQuantity;
    }

    public void setProductQuantity(int productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionComboGroupUid(long promotionComboGroupUid) {
        this.promotionComboGroupUid = promotionComboGroupUid;
    }

    public void setPromotionOptionPackageUid(Long promotionOptionPackageUid) {
        this.promotionOptionPackageUid = promotionOptionPackageUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
