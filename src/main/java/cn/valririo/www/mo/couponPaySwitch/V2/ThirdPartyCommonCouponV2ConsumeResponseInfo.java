/*
 * Holds one consumed third-party coupon from a version-2 consume: its code and name, its discount,
 * two other amounts, how the discount splits over cart lines and which items it is assigned to.
 * Each field has a plain getter and setter, and the setters store the list and the assign info by
 * reference.
 */
package cn.valririo.www.mo.couponPaySwitch.V2;

import java.math.BigDecimal;

import java.io.Serializable;
import java.util.List;

/** One consumed third-party coupon (version 2). */
public class ThirdPartyCommonCouponV2ConsumeResponseInfo implements Serializable {
    private BigDecimal bookAmount;
    private BigDecimal couponUseAmount;
    /**
     * One entry per cart line or combo line that gets part of this coupon's discount; nothing here
     * checks that the entries add up to discountAmount.
     */
    private List<ThirdPartyCouponDiscountInfoV2> discountInfoList;
    /**
     * Limits which products and combos the coupon applies to, through its assign type and item
     * set.
     */
    private ThirdPartyCouponAssignInfo thirdPartyCouponAssignInfo;
    private String couponCode;
    private String couponName;
    private BigDecimal discountAmount;

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getBookAmount() {
        return bookAmount;
    }

    public void setBookAmount(BigDecimal bookAmount) {
        this.bookAmount = bookAmount;
    }

    public BigDecimal getCouponUseAmount() {
        return couponUseAmount;
    }

    public void setCouponUseAmount(BigDecimal couponUseAmount) {
        this.couponUseAmount = couponUseAmount;
    }

    public List<ThirdPartyCouponDiscountInfoV2> getDiscountInfoList() {
        return discountInfoList;
    }

    public void setDiscountInfoList(List<ThirdPartyCouponDiscountInfoV2> discountInfoList) {
        this.discountInfoList = discountInfoList;
    }

    public ThirdPartyCouponAssignInfo getThirdPartyCouponAssignInfo() {
        return thirdPartyCouponAssignInfo;
    }

    public void setThirdPartyCouponAssignInfo(ThirdPartyCouponAssignInfo thirdPartyCouponAssignInfo) {
        this.thirdPartyCouponAssignInfo = thirdPartyCouponAssignInfo;
    }
}
