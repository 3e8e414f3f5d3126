package promotion;

import java.math.BigDecimal;

import cn.garravan.valririo.checkout.discount.DiscountResult;

/** What the customer's shopping cards may pay of the sale. */
public class ShoppingCardUtil {

    /** The money of the customer's points the calculation applies, which the cards pay out. */
    public static BigDecimal calc(DiscountResult result) {
        if (result == null || result.getDiscountOptimization() == null) {
            return BigDecimal.ZERO;
        }
        return result.getDiscountOptimization().getApplyingCustomerPoint().getAppliedMoneyFromCustomerPoint();
    }
}
