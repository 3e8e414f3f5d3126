/*
 * Checks promotion behaviour when rules come from the local database and no provider stub is set.
 * Rows are inserted into promotionRule and promotionstackableruleitem, then read back through the
 * calculator and the share filter. The first test shows that an enabled gift rule matches the
 * basket while one with enable 0 does not. The second shows that a combo cannot share an item that
 * already carries a gradient promotion until a stackable rule lists both.
 */
package cn.garravan.valririo.checkout.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.db.DatabaseHelper;
import cn.garravan.valririo.checkout.discount.PromotionMatchCalculator;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionShareRuleFilter;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.PromotionMatch;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseDataProviderTest {

    @Test
    public void aSavedGiftRuleGivesItsGiftsOnTheCartAndADisabledOneNone() {
        // Rule 5 leaves enable unset while rule 6 sets it to 0; only rule 5 is expected to match.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionRule (uid,name,promotionCouponUid,type) VALUES (5,'gift',0,'PromotionGift')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionRule (uid,name,promotionCouponUid,enable,type) VALUES (6,'old gift',0,0,'PromotionGift')");
        DiscountContext context = new DiscountContext(1, new Date());
        // A single basket item with quantity 3, which gives rule 5 three match times.
        context.getBasket().getBasketItems().add(new BasketItem(7, 70, new BigDecimal(3)));

        List<PromotionMatch> matches = PromotionMatchCalculator.getInstance().calculate(context, null);
        assertEquals(1, matches.size());
        assertEquals(5, matches.get(0).getPromotion().getPromotionRule().getUid());
        assertEquals(3, matches.get(0).getMatchTimes());
    }

    @Test
    public void aSavedStackableRuleLetsItsTwoPromotionsShareTheOrder() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionRule (uid,name,promotionCouponUid,type) VALUES (1,'set',0,'PromotionCombo')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionRule (uid,name,promotionCouponUid,type) VALUES (2,'steps',0,'PromotionGradientDiscount')");
        // The helper gives each group the rule uid of an inserted row, 1 for the combo and 2 for
        // the gradient, which is how the stackable rows find them.
        DiscountCompositeGroup combo = group(DiscountModelType.PROMOTION_COMBO, 1);
        DiscountCompositeGroup gradient = group(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT, 2);
        BasketItem cola = new BasketItem(11, 11, BigDecimal.ONE);
        // Cola already carries the gradient promotion, so without a stackable rule the combo gets
        // no items.
        cola.getDiscountComposites().add(new DiscountComposite(gradient, cola));
        List<BasketItem> items = Collections.singletonList(cola);
        DiscountContext context = new DiscountContext(1, new Date());
        assertTrue(new PromotionShareRuleFilter(context, items, Arrays.asList(gradient, combo)).basketItemsEnjoyDiscountModel(items, combo).isEmpty());

        // Both rows belong to stackable rule 9 for user 1, the same 1 the context is built with.
        // They list the gradient rule 2 at order 2 and the combo rule 1 at order 1.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionstackableruleitem (userId,stackableRuleUid,promotionRuleUid,orderIndex) VALUES (1,9,2,2)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionstackableruleitem (userId,stackableRuleUid,promotionRuleUid,orderIndex) VALUES (1,9,1,1)");
        // Once the stackable rule exists, the combo may take the whole item list.
        assertEquals(items, new PromotionShareRuleFilter(context, items, Arrays.asList(gradient, combo)).basketItemsEnjoyDiscountModel(items, combo));
    }

    private static DiscountCompositeGroup group(DiscountModelType type, long ruleUid) {
        PromotionRuleConfiguration configuration = new PromotionRuleConfiguration();
        configuration.setPromotionRule(new PromotionRule());
        configuration.getPromotionRule().setUid(ruleUid);
        return new DiscountCompositeGroup(new DiscountModel(type, configuration));
    }
}
