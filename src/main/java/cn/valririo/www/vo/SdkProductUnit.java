package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class SdkProductUnit implements Serializable {

    private boolean base;
    private BigDecimal exchangeQuantity;

    public boolean isBase() {
        return base;
    }

    public void setBase(boolean base) {
        this.base = base;
    }

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }
}
