package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One use of a prepaid card: when, how much it paid and the balance left after. */
public class PrepaidCardUseLog implements Serializable {
    private String datetime;
    private BigDecimal usedBalance;
    private BigDecimal afterUsedBalance;

    public String getDatetime() {
        return datetime;
    }

    public BigDecimal getUsedBalance() {
        return usedBalance;
    }

    public BigDecimal getAfterUsedBalance() {
        return afterUsedBalance;
    }
}
