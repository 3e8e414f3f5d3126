package calc;

import java.math.BigDecimal;
import java.util.ArrayList;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.mo.ShoppingCardResult;
import cn.valririo.www.vo.ShoppingCardCost;

/**
 * The share of a balance payment that shopping cards cover. A discount result carries no shopping
 * card of its own (the checkout screen sets a chosen card's cost on the ticket), so it covers none.
 */
public class ShoppingCardCalculator {
    public static ShoppingCardResult calculate(DiscountResult discountResult) {
        return new ShoppingCardResult(BigDecimal.ZERO, new ArrayList<ShoppingCardCost>());
    }
}
