package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * One item of a point exchange rule, as synced from the server: the points it takes, and the
 * amount paid on top when there is one.
 */
public class SyncCustomerPointExchangeRuleItem extends Entity implements java.io.Serializable {
    private BigDecimal pointToExchange;
    private BigDecimal amountToExchange;

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }
}
