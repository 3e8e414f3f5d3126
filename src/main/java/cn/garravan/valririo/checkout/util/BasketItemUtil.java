/*
 * Offers static helpers over basket items and discount models: a check of whether a list holds a
 * model of a given type, and two groupings of items, by batch uid or by product uid, that keep
 * first-seen order.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BasketItemUtil {

    /**
     * Returns true at the first element whose isMatch accepts model, that is, one with the same
     * model type; an empty list gives false.
     */
    public static boolean isMatchDiscountModel(List<DiscountModel> models, DiscountModel model) {
        for (DiscountModel dm : models) {
            if (dm.isMatch(model)) {
                return true;
            }
        }
        return false;
    }

    public static Map<Long, List<BasketItem>> groupItemsByBatchUid(List<BasketItem> basketItems) {
        // LinkedHashMap keeps keys in first-seen order, so items of batches 7, 3, 7 give keys 7
        // then 3, with both items of 7 in input order.
        Map<Long, List<BasketItem>> result = new LinkedHashMap<>();
        for (BasketItem bi : basketItems) {
            List<BasketItem> items = result.get(bi.getBatchUid());
            if (items == null) {
                items = new ArrayList<>();
                result.put(bi.getBatchUid(), items);
            }
            items.add(bi);
        }
        return result;
    }

    public static Map<Long, List<BasketItem>> groupItemsByProductUid(List<BasketItem> basketItems) {
        Map<Long, List<BasketItem>> result = new LinkedHashMap<>();
        for (BasketItem bi : basketItems) {
            List<BasketItem> items = result.get(bi.getProductUid());
            if (items == null) {
                items = new ArrayList<>();
                result.put(bi.getProductUid(), items);
            }
            items.add(bi);
        }
        return result;
    }
}
