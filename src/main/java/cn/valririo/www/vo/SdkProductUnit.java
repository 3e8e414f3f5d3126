/*
 * Wraps a synced product unit row (SyncProductUnit) and adds two values the row does not carry:
 * whether it is the base unit, and an exchange quantity.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import java.math.BigDecimal;

import java.io.Serializable;

public class SdkProductUnit implements Serializable {

    private boolean base;
    /**
     * The exchange quantity is a BigDecimal so it stays exact, and it is null until set; base is
     * false until set.
     */
    private BigDecimal exchangeQuantity;
    private SyncProductUnit syncProductUnit;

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

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

    public void setSyncProductUnit(SyncProductUnit syncProductUnit) {
        this.syncProductUnit = syncProductUnit;
    }
}
