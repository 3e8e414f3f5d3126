package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the cashier expects, and those of them selected for the basket.
 */
public class ExpectedMatchingRule {
    private List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<>();
    private List<ExpectedMatchingRuleItem> selectedBasket = new ArrayList<>();

    public List<ExpectedMatchingRuleItem> getExpectedRuleItems() {
        return expectedRuleItems;
    }

    public List<ExpectedMatchingRuleItem> getSelectedBasket() {
        return selectedBasket;
    }
}
