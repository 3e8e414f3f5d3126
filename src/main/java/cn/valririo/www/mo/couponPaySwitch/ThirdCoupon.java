/*
 * Groups the third-party coupon types of a sale. The outer class holds no data of its own and only
 * nests CouponItem, a serializable bean with a code, a name and three amounts.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.math.BigDecimal;

import java.io.Serializable;

/** Third-party coupons used on the sale. */
public class ThirdCoupon implements Serializable {

    /** One third-party coupon: face value, what it pays and what is payable. */
    public static class CouponItem implements Serializable {
        /**
         * Identifies the coupon; nothing here checks it for null or empty.
         */
        private String couponCode;
        private String couponName;
        private BigDecimal parValue;
        /**
         * None of the three amounts is derived from another here; each setter stores its value as
         * given, null included.
         */
        private BigDecimal payAmount;
        private BigDecimal payableAmount;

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

        public BigDecimal getParValue() {
            return parValue;
        }

        public void setParValue(BigDecimal parValue) {
            this.parValue = parValue;
        }

        public BigDecimal getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(BigDecimal payAmount) {
            this.payAmount = payAmount;
        }

        public BigDecimal getPayableAmount() {
            return payableAmount;
        }

        public void setPayableAmount(BigDecimal payableAmount) {
            this.payableAmount = payableAmount;
        }
    }
}
