package promotion;

import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;

/** What kind of items a coupon's scope binds it to. */
public class ScopeChecks {

    /** The scope is one combo group. */
    public static boolean isComboGroup(PromotionProductScope scope) {
        return scope.getPromotion() instanceof PromotionComboGroup;
    }

    /**
     * The scope binds the coupon to items a scan can't add: a promotion that is neither a combo
     * group nor a product redemption.
     */
    public static boolean isOutOfBound(PromotionProductScope scope) {
        return !isComboGroup(scope) && !(scope.getPromotion() instanceof PromotionProductRedemptionGroup);
    }
}
