/*
 * Immutable once built: the constructor sets the type, entered amount and expected amount, and
 * only getters follow.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** An amount the cashier counted at handover (type 1: cash) beside the amount expected. */
public class CashierInputAmount implements Serializable {
    /**
     * A plain int code; nothing here limits its values.
     */
    private int type;
    private BigDecimal inputAmount;
    /**
     * The two amounts are kept apart; any difference between them is left to the caller.
     */
    private BigDecimal receivableAmount;

    public CashierInputAmount(int type, BigDecimal inputAmount, BigDecimal receivableAmount) {
        this.type = type;
        this.inputAmount = inputAmount;
        this.receivableAmount = receivableAmount;
    }

    public int getType() {
        return type;
    }

    public BigDecimal getInputAmount() {
        return inputAmount;
    }

    public BigDecimal getReceivableAmount() {
        return receivableAmount;
    }
}
