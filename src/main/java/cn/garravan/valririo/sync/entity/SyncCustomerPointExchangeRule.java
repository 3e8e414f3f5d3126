package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * A rule for exchanging a customer's points, as synced from the server.
 */
public class SyncCustomerPointExchangeRule extends Entity {
    private BigDecimal pointToExchange;

    public BigDecimal getPointToExchange() {
        return pointToExchange;
    }

    public void setPointToExchange(BigDecimal pointToExchange) {
        this.pointToExchange = pointToExchange;
    }
}
