package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class SdkProductBatch implements Serializable {

    private BigDecimal qty;

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
}
