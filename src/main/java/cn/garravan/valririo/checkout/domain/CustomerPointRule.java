package cn.garravan.valririo.checkout.domain;

/**
 * The store's customer point rule. With enableLimitDate 1, points are exchanged only within the
 * limit: limitDateType 1 a range "from~to", 2 days of the month "1,15", 3 weekdays "1,5".
 */
public class CustomerPointRule {
    private Integer enableLimitDate;
    private Integer limitDateType;
    private String limitDate;
    /** The way the store exchanges points (type 1, 2 or 3). */
    private Integer pointExchangeType;

    public Integer getPointExchangeType() {
        return pointExchangeType;
    }

    public void setPointExchangeType(Integer pointExchangeType) {
        this.pointExchangeType = pointExchangeType;
    }

    public Integer getEnableLimitDate() {
        return enableLimitDate;
    }

    public void setEnableLimitDate(Integer enableLimitDate) {
        this.enableLimitDate = enableLimitDate;
    }

    public Integer getLimitDateType() {
        return limitDateType;
    }

    public void setLimitDateType(Integer limitDateType) {
        this.limitDateType = limitDateType;
    }

    public String getLimitDate() {
        return limitDate;
    }

    public void setLimitDate(String limitDate) {
        this.limitDate = limitDate;
    }

    /** 1: points can pay for goods; pointExchangeAmount is the money the points may pay at most. */
    private Integer enablePointExchange;
    private java.math.BigDecimal pointExchangeAmount = java.math.BigDecimal.ZERO;

    public Integer getEnablePointExchange() {
        return enablePointExchange;
    }

    public void setEnablePointExchange(Integer enablePointExchange) {
        this.enablePointExchange = enablePointExchange;
    }

    public java.math.BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(java.math.BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }
}
