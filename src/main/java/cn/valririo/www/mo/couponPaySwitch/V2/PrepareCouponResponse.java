/*
 * Holds one group-buy coupon as the coupon service prepared it: code, coupon order number, name
 * and type, several money amounts, and the least and most pieces one consume may take. Every field
 * has a getter and a setter that store the value as given. Nothing here derives one amount from
 * another or checks the counts.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.math.BigDecimal;

/** A group-buy coupon as the service prepared it: its prices and how many pieces may be used. */
public class PrepareCouponResponse implements Serializable {
    private String couponCode;
    /**
     * The coupon order number, kept alongside the code; PrepareCouponResponseDTO carries a local
     * order number instead.
     */
    private String couponOrderNo;
    private String couponName;
    /**
     * An int code; its values are not defined in this class.
     */
    private int couponType;
    /**
     * The sell price and the usable amount are stored side by side, with no relation between them
     * enforced here.
     */
    private BigDecimal couponSellPrice;
    private BigDecimal couponCanUseAmount;
    /**
     * Both ints are 0 until set, and nothing here keeps minConsume at or below maxConsume.
     */
    private int minConsume;
    private int maxConsume;
    /**
     * bookAmount, discountAmount and couponUseAmount are separate values; this class sets none of
     * them from the others or from the sell price.
     */
    private BigDecimal bookAmount;
    private BigDecimal discountAmount;
    private BigDecimal couponUseAmount;
    private BigDecimal dealValue;
    /**
     * actualBuyPrice, originalPrice and totalAmount share their names with fields of
     * PrepareCouponResponseDTO, where they lack setters; here each can be set.
     */
    private BigDecimal actualBuyPrice;
    private BigDecimal originalPrice;
    private BigDecimal totalAmount;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponOrderNo() {
        return couponOrderNo;
    }

    public void setCouponOrderNo(String couponOrderNo) {
        this.couponOrderNo = couponOrderNo;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public BigDecimal getCouponSellPrice() {
        return couponSellPrice;
    }

    public void setCouponSellPrice(BigDecimal couponSellPrice) {
        this.couponSellPrice = couponSellPrice;
    }

    public BigDecimal getCouponCanUseAmount() {
        return couponCanUseAmount;
    }

    public void setCouponCanUseAmount(BigDecimal couponCanUseAmount) {
        this.couponCanUseAmount = couponCanUseAmount;
    }

    public int getMinConsume() {
        return minConsume;
    }

    public void setMinConsume(int minConsume) {
        this.minConsume = minConsume;
    }

    public int getMaxConsume() {
        return maxConsume;
    }

    public void setMaxConsume(int maxConsume) {
        this.maxConsume = maxConsume;
    }

    public BigDecimal getBookAmount() {
        return bookAmount;
    }

    public void setBookAmount(BigDecimal bookAmount) {
        this.bookAmount = bookAmount;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getCouponUseAmount() {
        return couponUseAmount;
    }

    public void setCouponUseAmount(BigDecimal couponUseAmount) {
        this.couponUseAmount = couponUseAmount;
    }

    public BigDecimal getDealValue() {
        return dealValue;
    }

    public void setDealValue(BigDecimal dealValue) {
        this.dealValue = dealValue;
    }

    public BigDecimal getActualBuyPrice() {
        return actualBuyPrice;
    }

    public void setActualBuyPrice(BigDecimal actualBuyPrice) {
        this.actualBuyPrice = actualBuyPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
}
