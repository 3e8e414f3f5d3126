package cn.garravan.valririo.checkout.discount.rule.promotion.impl;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Counting shared by the gift and redemption rules.
 */
class PromotionMatchTimes {

    static List<BasketItem> inScope(List<Long> productUids, List<BasketItem> basketItems) {
        List<BasketItem> result = new ArrayList<>();
        for (BasketItem bi : basketItems) {
            if (productUids.isEmpty() || productUids.contains(bi.getProductUid())) {
                result.add(bi);
            }
        }
        return result;
    }

    // How many more times the basket earns the promotion: the quantity bought (less the lines the
    // promotion already gave, which carry its rule uid) over the required quantity, capped by the
    // limit less the times already used.
    static int times(long ruleUid, List<Long> productUids, BigDecimal requiredQuantity, int limitTimes,
                     List<BasketItem> basketItems, int usedTimes) {
        BigDecimal quantity = BigDecimal.ZERO;
        for (BasketItem bi : inScope(productUids, basketItems)) {
            if (bi.getPropertyBag().getProperty(ruleUid + "") == null) {
                quantity = quantity.add(bi.getQuantity());
            }
        }
        int times = quantity.divide(requiredQuantity, 0, RoundingMode.DOWN).intValue();
        if (limitTimes > 0) {
            times = Math.min(times, limitTimes - usedTimes);
        }
        return times;
    }
}
