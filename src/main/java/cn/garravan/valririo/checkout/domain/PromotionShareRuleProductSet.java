package cn.garravan.valririo.checkout.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotions that may stack on one product.
 */
public class PromotionShareRuleProductSet {
    private List<PromotionShareRuleProduct> products = new ArrayList<>();

    public List<PromotionShareRuleProduct> getProducts() {
        return products;
    }
}
