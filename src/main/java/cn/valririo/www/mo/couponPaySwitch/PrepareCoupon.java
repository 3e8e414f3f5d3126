package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;

/** A scanned group-buy coupon code waiting to be used, and how many times it may be. */
public class PrepareCoupon implements Serializable {
    private String code;
    private int maxConsume;

    public PrepareCoupon(String code, int maxConsume) {
        this.code = code;
        this.maxConsume = maxConsume;
    }

    public String getCode() {
        return code;
    }

    public int getMaxConsume() {
        return maxConsume;
    }
}
