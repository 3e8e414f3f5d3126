package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * A pay method of the order as the discount calculation sees it: its code and the amount paid by it.
 */
public class Paymethod {
    private int code;
    private BigDecimal amount = BigDecimal.ZERO;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
