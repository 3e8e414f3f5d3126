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
}
