package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;

/** A group-buy coupon code to consume and how many of its pieces. */
public class ConsumeCodeInfo implements Serializable {
    private String code;
    private int qty;

    public ConsumeCodeInfo() {
    }

    public ConsumeCodeInfo(String code, int qty) {
        this.code = code;
        this.qty = qty;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }
}
