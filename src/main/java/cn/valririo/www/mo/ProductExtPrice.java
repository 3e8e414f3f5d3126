package cn.valririo.www.mo;

import java.math.BigDecimal;

import java.io.Serializable;

/** A product's extra price on a ticket line. */
public class ProductExtPrice implements Serializable {
    private BigDecimal price;

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }
}
