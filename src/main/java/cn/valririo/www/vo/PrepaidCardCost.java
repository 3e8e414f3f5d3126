/*
 * Records a prepaid card's amount and balance with its card number, sn and uid, each readable and
 * settable.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class PrepaidCardCost implements Serializable {

    /**
     * Amount and balance are BigDecimal, exact in decimal scale and null until set.
     */
    private BigDecimal amount;
    private BigDecimal balance;
    private String cardNumber;
    private String sn;
    /**
     * A primitive long, so it reads 0 when never set.
     */
    private long uid;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
