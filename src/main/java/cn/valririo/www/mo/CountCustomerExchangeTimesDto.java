package cn.valririo.www.mo;

import java.io.Serializable;

/** How often a point exchange rule has been used: in all against its maximum, and by the customer against the per-person limit. */
public class CountCustomerExchangeTimesDto implements Serializable {
    private Integer exchangedQuantity;
    private Integer maxQuantity;
    private Integer customerExchangeQuantity;
    private Integer exchangePersonLimit;

    public Integer getExchangedQuantity() {
        return exchangedQuantity;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public Integer getCustomerExchangeQuantity() {
        return customerExchangeQuantity;
    }

    public Integer getExchangePersonLimit() {
        return exchangePersonLimit;
    }
}
