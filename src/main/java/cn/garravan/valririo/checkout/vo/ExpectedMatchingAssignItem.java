package cn.garravan.valririo.checkout.vo;

/**
 * Batches the cashier assigned to a rule.
 */
public class ExpectedMatchingAssignItem {
    private ExpectedMatchingBasketItems basketItems = new ExpectedMatchingBasketItems();

    public ExpectedMatchingBasketItems getBasketItems() {
        return basketItems;
    }
}
