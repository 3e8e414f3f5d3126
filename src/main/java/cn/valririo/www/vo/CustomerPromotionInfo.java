package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class CustomerPromotionInfo {
    private List<CustomerPromotionCoupon> promotionCoupons;
    // The customer's points used on the order and whether they pay, the pass product option
    // (SellingData.passProductUse) and the pass products the cashier expects to use.
    private BigDecimal payPoint;
    private boolean usePointEx;
    private int usePassProductOption;
    private List<Long> expectedCustomerPassProductUids;

    public void setPayPoint(BigDecimal payPoint) {
        this.payPoint = payPoint;
    }

    public void setUsePointEx(boolean usePointEx) {
        this.usePointEx = usePointEx;
    }

    public void setUsePassProductOption(int usePassProductOption) {
        this.usePassProductOption = usePassProductOption;
    }

    public void setExpectedCustomerPassProductUids(List<Long> expectedCustomerPassProductUids) {
        this.expectedCustomerPassProductUids = expectedCustomerPassProductUids;
    }

    public void setPromotionCoupons(List<CustomerPromotionCoupon> promotionCoupons) {
        this.promotionCoupons = promotionCoupons;
    }
}
