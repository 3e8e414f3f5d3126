package cn.valririo.www.mo.outerCoupon;

import java.io.Serializable;

/** Which platform a scanned third-party coupon comes from. */
public class ThirdCouponTypeResponse implements Serializable {
    private int sourceType;

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
