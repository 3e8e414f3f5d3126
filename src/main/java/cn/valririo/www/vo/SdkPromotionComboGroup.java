/*
 * Describes a promotion combo group as the combo screens need it: its uid, name, a price and an
 * upper price, a default image path and the promotion rule it hangs on. It is a serializable
 * holder with getters and setters only.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class SdkPromotionComboGroup implements Serializable {

    private String comboName;
    /**
     * comboPrice and comboPriceMax are stored as given; nothing in this class ties one to the
     * other or checks their order.
     */
    private BigDecimal comboPrice;
    private BigDecimal comboPriceMax;
    private String defaultImagePath;
    /**
     * The whole SdkPromotionRule object is held here rather than only its uid, so a reader gets
     * the rule's name and type from the group itself.
     */
    private SdkPromotionRule sdkPromotionRule;
    private long uid;

    public String getComboName() {
        return comboName;
    }

    public void setComboName(String comboName) {
        this.comboName = comboName;
    }

    public BigDecimal getComboPrice() {
        return comboPrice;
    }

    public void setComboPrice(BigDecimal comboPrice) {
        this.comboPrice = comboPrice;
    }

    public BigDecimal getComboPriceMax() {
        return comboPriceMax;
    }

    public void setComboPriceMax(BigDecimal comboPriceMax) {
        this.comboPriceMax = comboPriceMax;
    }

    public String getDefaultImagePath() {
        return defaultImagePath;
    }

    public void setDefaultImagePath(String defaultImagePath) {
        this.defaultImagePath = defaultImagePath;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
