/*
 * Carries results of a calculation beside the applied discounts: the scene marketing match result
 * and a points usage holding the points applied and their money value. The match result starts
 * null until it is set. The points usage starts as a fresh holder with both amounts zero, so
 * readers can use it without a null check.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.SceneMarketingRuleMatchResult;

/**
 * What the calculation found beyond the applied discounts: the scene marketing rules the basket matches.
 */
public class DiscountOptimization {
    /**
     * This stays null until setSceneMarketingRuleMatchedBasketItems is called, so callers must
     * check it before reading its items.
     */
    private SceneMarketingRuleMatchResult sceneMarketingRuleMatchedBasketItems;

    public SceneMarketingRuleMatchResult getSceneMarketingRuleMatchedBasketItems() {
        return sceneMarketingRuleMatchedBasketItems;
    }

    public void setSceneMarketingRuleMatchedBasketItems(SceneMarketingRuleMatchResult sceneMarketingRuleMatchedBasketItems) {
        this.sceneMarketingRuleMatchedBasketItems = sceneMarketingRuleMatchedBasketItems;
    }

    /** The customer's points the calculation applies to this order, and the money they are worth. */
    private CustomerPointUsage applyingCustomerPoint = new CustomerPointUsage();

    public CustomerPointUsage getApplyingCustomerPoint() {
        return applyingCustomerPoint;
    }

    public void setApplyingCustomerPoint(CustomerPointUsage applyingCustomerPoint) {
        // This replaces the holder outright, so passing null takes away the non-null default that
        // readers of the points usage rely on.
        this.applyingCustomerPoint = applyingCustomerPoint;
    }

    public static class CustomerPointUsage {
        /**
         * Both amounts start at zero and change only through their setters; nothing here ties the
         * money to the points.
         */
        private java.math.BigDecimal appliedCustomerPoint = java.math.BigDecimal.ZERO;
        private java.math.BigDecimal appliedMoneyFromCustomerPoint = java.math.BigDecimal.ZERO;

        public java.math.BigDecimal getAppliedCustomerPoint() {
            return appliedCustomerPoint;
        }

        public void setAppliedCustomerPoint(java.math.BigDecimal appliedCustomerPoint) {
            this.appliedCustomerPoint = appliedCustomerPoint;
        }

        public java.math.BigDecimal getAppliedMoneyFromCustomerPoint() {
            return appliedMoneyFromCustomerPoint;
        }

        public void setAppliedMoneyFromCustomerPoint(java.math.BigDecimal appliedMoneyFromCustomerPoint) {
            this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
        }
    }
}
