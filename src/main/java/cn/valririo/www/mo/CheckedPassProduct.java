package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.domain.PassProduct;

import java.io.Serializable;

public class CheckedPassProduct implements Serializable {

    private PassProduct passProduct;
    /** 1 when the card may be used now (the server's answer for cards with a usage limit). */
    private Integer canUse;

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }

    public Integer getCanUse() {
        return canUse;
    }

    public void setCanUse(Integer canUse) {
        this.canUse = canUse;
    }

    /** When the usage limit's count started, and the uses since then (the server's answer). */
    private String countStartTime;
    private Integer useTimesFromCountStartTime;

    public String getCountStartTime() {
        return countStartTime;
    }

    public void setCountStartTime(String countStartTime) {
        this.countStartTime = countStartTime;
    }

    public Integer getUseTimesFromCountStartTime() {
        return useTimesFromCountStartTime;
    }

    public void setUseTimesFromCountStartTime(Integer useTimesFromCountStartTime) {
        this.useTimesFromCountStartTime = useTimesFromCountStartTime;
    }
}
