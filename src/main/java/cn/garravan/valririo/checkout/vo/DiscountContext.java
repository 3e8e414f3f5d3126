package cn.garravan.valririo.checkout.vo;

import java.util.Date;

/**
 * The inputs of one discount calculation: the user (store), the date the promotions are valid
 * on, the basket and the rules the cashier expects.
 */
public class DiscountContext {
    private int userId;
    private Date discountDate2;
    private Basket basket = new Basket();
    private ExpectedMatchingRule expectedRule = new ExpectedMatchingRule();

    public DiscountContext(int userId, Date discountDate2) {
        this.userId = userId;
        this.discountDate2 = discountDate2;
    }

    public int getUserId() {
        return userId;
    }

    public Date getDiscountDate2() {
        return discountDate2;
    }

    public Basket getBasket() {
        return basket;
    }

    public ExpectedMatchingRule getExpectedRule() {
        return expectedRule;
    }

    /** The order's pay methods; a wipe limited to some pay methods looks here. */
    private java.util.List<Paymethod> paymethods = new java.util.ArrayList<>();

    public java.util.List<Paymethod> getPaymethods() {
        return paymethods;
    }
}
