/*
 * Holds a customer category: its discount, name, upgrade price, uid and pay-upgrade flag, with a
 * zero-defaulting reader for the price.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class SdkCustomerCategory implements Serializable {

    private BigDecimal discount;
    private String name;
    private BigDecimal purchaseAmount;
    /**
     * Reads 0 until set.
     */
    private long uid;
    // 1 when customers may pay to upgrade to this category.
    private int payUpgrade;

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getPurchaseAmount() {
        return purchaseAmount;
    }

    /** The price of upgrading to this category; zero when it has none. */
    public BigDecimal getPurchaseAmountOrZero() {
        // For example, a category with no price set returns BigDecimal.ZERO, so callers can add or
        // compare without a null check; getPurchaseAmount still returns the raw null.
        return purchaseAmount == null ? BigDecimal.ZERO : purchaseAmount;
    }

    public void setPurchaseAmount(BigDecimal purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * No setter is declared here, so within this class the value changes only by writing the field
     * directly; it reads 0 until then.
     */
    public int getPayUpgrade() {
        return payUpgrade;
    }
}
