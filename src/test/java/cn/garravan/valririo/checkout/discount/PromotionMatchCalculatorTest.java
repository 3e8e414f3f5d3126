/*
 * Replaces the promotion data provider with a stub that offers one gift promotion and no share or
 * super rules, then counts how often the gift matches a basket. It first matches a plain basket,
 * then passes a discount result in which a combo of another rule already took some units. The
 * provider held by the manager when the test instance was built is restored after the test.
 */
package cn.garravan.valririo.checkout.discount;

import static org.junit.Assert.assertEquals;

import cn.garravan.valririo.checkout.data.DataProvider;
import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.domain.PromotionGift;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionShareRule;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.PromotionGiftMatch;
import cn.garravan.valririo.checkout.vo.PromotionMatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionMatchCalculatorTest {

    /**
     * Captured when the test instance is created, before the test swaps in its stub.
     */
    private final DataProvider original = DataProviderManager.getDataProvider();

    @After
    public void resetProvider() {
        DataProviderManager.setDataProvider(original);
    }

    @Test
    public void giftCountsOnlyUnitsNoOtherPromotionTook() {
        final PromotionGift gift = new PromotionGift();
        gift.setPromotionRule(new PromotionRule());
        gift.getPromotionRule().setUid(5);
        // Each gift needs 2 units.
        gift.setRequiredQuantity(new BigDecimal(2));
        DataProviderManager.setDataProvider(new DataProvider() {
            public List<PromotionShareRule> getPromotionShareRules(int userId, Date date) {
                return new ArrayList<>();
            }

            public List<PromotionSuperRule> getPromotionSuperRules(int userId, Date date, Long uid) {
                return new ArrayList<>();
            }

            public List<PromotionRuleConfiguration> getPromotions(int userId, Date date, DiscountModelType type) {
                // Only the gift type returns the gift, and every other type returns an empty list,
                // so no other promotion competes.
                return type == DiscountModelType.PROMOTION_GIFT
                        ? new ArrayList<PromotionRuleConfiguration>(Collections.singletonList(gift)) : new ArrayList<PromotionRuleConfiguration>();
            }
        });
        DiscountContext context = new DiscountContext(1, new Date());
        // 5 units at 2 per gift give 2 whole matches, with one unit left over.
        context.getBasket().getBasketItems().add(new BasketItem(7, 70, new BigDecimal(5)));

        List<PromotionMatch> matches = PromotionMatchCalculator.getInstance().calculate(context, null);
        assertEquals(1, matches.size());
        assertEquals(gift, matches.get(0).getPromotion());
        assertEquals(2, matches.get(0).getMatchTimes());
        assertEquals(PromotionGiftMatch.class, matches.get(0).getClass());

        // A combo of another rule already took 2 of the 5 units: one gift is left.
        PromotionRuleConfiguration combo = new PromotionRuleConfiguration();
        combo.setPromotionRule(new PromotionRule());
        combo.getPromotionRule().setUid(9);
        // The result lists items already discounted, and the calculator is expected to count only
        // the units that remain.
        DiscountResult result = new DiscountResult(context, null);
        // Same item 7 with 2 units, tagged with a combo of rule 9; 5 − 2 = 3 units remain, and 3 /
        // 2 gives 1 gift.
        BasketItem taken = new BasketItem(7, 70, new BigDecimal(2));
        taken.getDiscountComposites().add(new DiscountComposite(
                new DiscountCompositeGroup(new DiscountModel(DiscountModelType.PROMOTION_COMBO, combo)), taken));
        result.getDiscountBasketItems().add(taken);
        assertEquals(1, PromotionMatchCalculator.getInstance().calculate(context, result).get(0).getMatchTimes());
    }
}
