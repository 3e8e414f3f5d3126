package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a discount calculation runs on.
 */
public class Basket {
    private List<BasketItem> basketItems = new ArrayList<>();

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }
}
