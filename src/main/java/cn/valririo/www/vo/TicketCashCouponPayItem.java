/*
 * Holds one cash coupon applied to a ticket as four amounts, three strings and a code. All values
 * are given at once through the constructor and can be changed afterward through setters.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

/** One cash coupon on a ticket: face value, unused and paid amounts, source, name and code. */
public class TicketCashCouponPayItem implements Serializable {
    private BigDecimal parValue;
    private BigDecimal unUseAmount;
    private BigDecimal useAmount;
    private String source;
    private String name;
    private String code;
    /**
     * Passed last to the constructor and stored as given, like the other amounts. It may be null,
     * and nothing here compares it with the face value or with the used and unused amounts.
     */
    private BigDecimal payableAmount;

    /**
     * Takes three amounts, then source, name and code, then the payable amount, in that order.
     * Because neighbouring parameters share a type, swapped arguments still compile, so callers
     * must keep this order.
     */
    public TicketCashCouponPayItem(BigDecimal parValue, BigDecimal unUseAmount, BigDecimal useAmount, String source, String name, String code, BigDecimal payableAmount) {
        this.parValue = parValue;
        this.unUseAmount = unUseAmount;
        this.useAmount = useAmount;
        this.source = source;
        this.name = name;
        this.code = code;
        this.payableAmount = payableAmount;
    }

    public BigDecimal getParValue() {
        return parValue;
    }

    public void setParValue(BigDecimal parValue) {
        this.parValue = parValue;
    }

    public BigDecimal getUnUseAmount() {
        return unUseAmount;
    }

    public void setUnUseAmount(BigDecimal unUseAmount) {
        this.unUseAmount = unUseAmount;
    }

    public BigDecimal getUseAmount() {
        return useAmount;
    }

    public void setUseAmount(BigDecimal useAmount) {
        this.useAmount = useAmount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public BigDecimal getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(BigDecimal payableAmount) {
        this.payableAmount = payableAmount;
    }
}
