/*
 * Holds a gift package's name and sell price with plain accessors.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A gift package a customer can buy.
 */
public class SdkGiftPackage implements Serializable {
    private String name;
    /**
     * May be null until set; nothing here rounds or checks the value.
     */
    private BigDecimal sellPrice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
