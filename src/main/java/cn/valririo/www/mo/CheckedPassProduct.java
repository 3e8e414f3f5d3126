package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.domain.PassProduct;

import java.io.Serializable;

public class CheckedPassProduct implements Serializable {

    private PassProduct passProduct;

    public PassProduct getPassProduct() {
        return passProduct;
    }

    public void setPassProduct(PassProduct passProduct) {
        this.passProduct = passProduct;
    }
}
