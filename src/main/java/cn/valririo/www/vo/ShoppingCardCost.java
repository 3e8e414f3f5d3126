/*
 * Describes one shopping card as used on a ticket: its uid and name, an amount and a balance, its
 * validity window, and the ids of the customer, ticket, card rule and user it belongs to. All ids
 * are primitive longs, so an id that was never set reads 0 and cannot be told apart from a real 0.
 * The two dates are plain strings, stored as given and neither parsed nor compared here.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

public class ShoppingCardCost implements Serializable {

    /**
     * Both values are null until set, and nothing in this class relates balance to amount or keeps
     * either one non-negative.
     */
    private BigDecimal amount;
    private BigDecimal balance;
    private long customerUid;
    private String expireDateTime;
    private String name;
    private String startUseDateTime;
    private long ticketUid;
    private long uid;
    /**
     * The rule is named by its uid together with the id of the user that owns the rule, kept apart
     * from this card's own userId.
     */
    private long shoppingCardRuleUid;
    private long shoppingCardRuleUserId;
    private long userId;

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

    public void setCustomerUid(long customerUid) {
        this.customerUid = customerUid;
    }

    public String getExpireDateTime() {
        return expireDateTime;
    }

    public void setExpireDateTime(String expireDateTime) {
        this.expireDateTime = expireDateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartUseDateTime() {
        return startUseDateTime;
    }

    public void setStartUseDateTime(String startUseDateTime) {
        this.startUseDateTime = startUseDateTime;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getCustomerUid() {
        return customerUid;
    }

    public long getTicketUid() {
        return ticketUid;
    }

    public long getShoppingCardRuleUid() {
        return shoppingCardRuleUid;
    }

    public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
        this.shoppingCardRuleUid = shoppingCardRuleUid;
    }

    public long getShoppingCardRuleUserId() {
        return shoppingCardRuleUserId;
    }

    public void setShoppingCardRuleUserId(long shoppingCardRuleUserId) {
        this.shoppingCardRuleUserId = shoppingCardRuleUserId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
