package core;

import java.util.HashMap;
import java.util.Map;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * The printed name (a string resource) of each discount kind that a ticket item records in its
 * discountTypes (the DiscountType names).
 */
public class PromotionNames {
    public static final Map<String, Integer> resIds = new HashMap<>();

    static {
        resIds.put("ENTIRE_DISCOUNT", R.string.promotion_entire_discount);
        resIds.put("CUSTOMER_DISCOUNT", R.string.promotion_customer_discount);
        resIds.put("CUSTOMER_PASS_PRODUCT_DISCOUNT", R.string.promotion_customer_pass_product_discount);
        resIds.put("CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT", R.string.promotion_customer_point_exchange_product_discount);
        resIds.put("ITEM_MANUAL_GIFT", R.string.promotion_item_manual_gift);
        resIds.put("PROMOTION_COMBO", R.string.promotion_promotion_combo);
        resIds.put("PROMOTION_GIFT", R.string.promotion_promotion_gift);
        resIds.put("PROMOTION_PRODUCT_REDEMPTION", R.string.promotion_promotion_product_redemption);
    }
}
