/*
 * Serializable record of a pass product as the checkout sees it. It holds the product the pass is
 * sold as, its price and use counts, and whether it is enabled and time-limited. It also holds its
 * expiry, the customer's copy and how that copy was paid for. Fields are set one by one through
 * setters, and clone gives a field-for-field copy whose values can be changed without touching the
 * original's.
 */
package cn.garravan.valririo.checkout.domain;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A pass product: a number of uses of a product sold for a price, time-limited when timeLimitable is 1.
 */
public class PassProduct implements Serializable, Cloneable {
    private long uid;
    /** The product the pass is sold as. */
    private long productUid;
    private String description;
    private BigDecimal price;
    private BigDecimal actualTotalPrice;
    private int times;
    private int actualTotalTimes;
    private int availableTimes;
    /**
     * Both enable and timeLimitable are boxed, so either may be null when never set; unboxing a
     * null one throws a NullPointerException.
     */
    private Integer enable;
    private Integer timeLimitable;
    /** The last valid day (yyyy-MM-dd...), empty when the pass does not expire. */
    private String expireDate;
    /** The uid of the customer's own copy of this pass. */
    private Long customerPassProductUid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getActualTotalPrice() {
        return actualTotalPrice;
    }

    public void setActualTotalPrice(BigDecimal actualTotalPrice) {
        this.actualTotalPrice = actualTotalPrice;
    }

    public int getActualTotalTimes() {
        return actualTotalTimes;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getAvailableTimes() {
        return availableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        this.availableTimes = availableTimes;
    }

    public Integer getEnable() {
        return enable;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public Integer getTimeLimitable() {
        return timeLimitable;
    }

    public void setTimeLimitable(Integer timeLimitable) {
        this.timeLimitable = timeLimitable;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public Long getCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public void setCustomerPassProductUid(Long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    /** The pay method the customer bought the pass with, and its usage limit type (0: none). */
    private String payMethod;
    /**
     * A primitive int, so a limit type that was never set reads as 0, the "none" value.
     */
    private int usageLimitType;

    public String getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public int getUsageLimitType() {
        return usageLimitType;
    }

    public void setUsageLimitType(int usageLimitType) {
        this.usageLimitType = usageLimitType;
    }

    @Override
    public PassProduct clone() {
        // Object.clone copies every field as is: numbers by value, while String and BigDecimal
        // references are shared, and both of those types are immutable. Because the class
        // implements Cloneable the exception cannot be thrown here; it is wrapped in an unchecked
        // one so callers need no try block.
        try {
            return (PassProduct) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
