/*
 * Reports which of the current sale's customer coupons the last discount calculation applied, by
 * collecting the promotion coupon uids on the group discount composites of each discounted basket
 * item in the session's selling state. getUnusedCouponItems and filterCoupons split a coupon list
 * against that set, keeping those outside it and those inside it respectively, and
 * buildWarningText joins the unused names for display. Everything reads shared session state, so
 * results follow whatever discount result is stored at call time.
 */
package promotion;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.data.SessionState;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.UnusedCouponItem;
import cn.valririo.www.vo.CustomerPromotionCoupon;

/** Which of the sale's customer coupons the last calculation used. */
public class CouponQueryHelper {

    /**
     * With no discount result yet the set is empty, so every coupon of the sale counts as unused
     * and filterCoupons keeps none.
     */
    private Set<Long> usedCouponUids() {
        Set<Long> uids = new HashSet<>();
        DiscountResult result = SessionState.sellingManager.sellingState.discountResult;
        if (result != null) {
            for (BasketItem item : result.getDiscountBasketItems()) {
                List<DiscountComposite> composites = item.groupDiscountComposites();
                if (composites != null) {
                    for (DiscountComposite composite : composites) {
                        // Composites without a coupon uid come from discounts that used no coupon
                        // and are skipped; a coupon spread over several items lands in the set
                        // once.
                        if (composite.getPromotionCouponUid() != null) {
                            uids.add(composite.getPromotionCouponUid());
                        }
                    }
                }
            }
        }
        return uids;
    }

    /** The sale's coupons that no discount came from. */
    public List<UnusedCouponItem> getUnusedCouponItems() {
        List<UnusedCouponItem> unused = new ArrayList<>();
        List<CustomerPromotionCoupon> coupons = SessionState.sellingManager.sellingState.usedCustomerCoupons;
        if (coupons != null) {
            // The used set is built once, before the loop, not once per coupon.
            Set<Long> used = usedCouponUids();
            for (CustomerPromotionCoupon coupon : coupons) {
                if (!used.contains(coupon.getPromotionCouponUid())) {
                    unused.add(new UnusedCouponItem(coupon.getPromotionCouponUid(), coupon.getPromotionCoupon().getName()));
                }
            }
        }
        return unused;
    }

    /** The coupons' names, one a line; empty when all were used. */
    public String buildWarningText(List<UnusedCouponItem> unusedList) {
        StringBuilder text = new StringBuilder();
        for (UnusedCouponItem item : unusedList) {
            // Newlines go only between names: coupons named A and B give "A\nB", with no trailing
            // newline.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(item.getName());
        }
        return text.toString();
    }

    /** The coupons a discount came from. */
    public List<CustomerPromotionCoupon> filterCoupons(List<CustomerPromotionCoupon> coupons) {
        Set<Long> used = usedCouponUids();
        List<CustomerPromotionCoupon> filtered = new ArrayList<>();
        // The list is iterated directly, so it must not be null, unlike usedCustomerCoupons, which
        // is checked.
        for (CustomerPromotionCoupon coupon : coupons) {
            if (used.contains(coupon.getPromotionCouponUid())) {
                filtered.add(coupon);
            }
        }
        return filtered;
    }
}
