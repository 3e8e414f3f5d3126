package cn.valririo.www.mo.couponPaySwitch.V2;

import java.util.List;

import java.io.Serializable;

/** The answer to a third-party coupon consume (version 2). */
public class ThirdPartyConsumeResponseInfo implements Serializable {
    private String discountCode;
    private List<ThirdPartyCommonCouponV2ConsumeResponseInfo> consumeInfo;

    public String getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public List<ThirdPartyCommonCouponV2ConsumeResponseInfo> getConsumeInfo() {
        return consumeInfo;
    }

    public void setConsumeInfo(List<ThirdPartyCommonCouponV2ConsumeResponseInfo> consumeInfo) {
        this.consumeInfo = consumeInfo;
    }
}
