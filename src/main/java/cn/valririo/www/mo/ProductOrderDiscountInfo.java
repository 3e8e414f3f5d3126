/*
 * Holds an order's discounts as plain serializable beans. The outer type only wraps the nested
 * bean, which carries one activity's name, type, amount taken off and use count, with no checks on
 * the values set.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

import java.io.Serializable;

/** The discounts of an order. */
public class ProductOrderDiscountInfo implements Serializable {

    /** One discount of an order: activity, amount and times used. */
    public static class DiscountDetailsBean implements Serializable {
        private String activityName;
        private String activityType;
        /**
         * BigDecimal keeps money amounts exact. It is null until set.
         */
        private BigDecimal discountAmount;
        /**
         * A primitive int, so a bean that was never set reads 0 uses.
         */
        private int usedTimes;

        public String getActivityName() {
            return activityName;
        }

        public void setActivityName(String activityName) {
            this.activityName = activityName;
        }

        public String getActivityType() {
            return activityType;
        }

        public void setActivityType(String activityType) {
            this.activityType = activityType;
        }

        public BigDecimal getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(BigDecimal discountAmount) {
            this.discountAmount = discountAmount;
        }

        public int getUsedTimes() {
            return usedTimes;
        }

        public void setUsedTimes(int usedTimes) {
            this.usedTimes = usedTimes;
        }
    }
}
