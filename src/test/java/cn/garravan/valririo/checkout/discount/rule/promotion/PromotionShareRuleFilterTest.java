/*
 * Drives PromotionShareRuleFilter with a stub provider whose share rule list is a field the test
 * fills partway through. This lets the same basket be filtered before and after a rule exists.
 * Cola carries a gradient promotion and chips carry none, and the test checks which items a combo
 * and the gradient promotion may take. The After hook restores the provider captured when the test
 * instance was built.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.garravan.valririo.checkout.data.DataProvider;
import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionShareRule;
import cn.garravan.valririo.checkout.domain.PromotionShareRuleOrder;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionShareRuleFilterTest {

    /**
     * The stub returns this list itself and not a copy. Each check builds a new filter, so the
     * rule added partway through is seen by the later checks.
     */
    private final List<PromotionShareRule> shareRules = new ArrayList<>();
    private final DataProvider original = DataProviderManager.getDataProvider();

    /**
     * Wraps a model type and a rule uid into the group form that the filter compares promotions
     * in.
     */
    private static DiscountCompositeGroup promotion(DiscountModelType type, long ruleUid) {
        PromotionRule rule = new PromotionRule();
        rule.setUid(ruleUid);
        PromotionRuleConfiguration configuration = new PromotionRuleConfiguration();
        configuration.setPromotionRule(rule);
        return new DiscountCompositeGroup(new DiscountModel(type, configuration));
    }

    /**
     * Share rule orders name only a model type and no rule uid.
     */
    private static PromotionShareRuleOrder order(DiscountModelType type) {
        PromotionShareRuleOrder order = new PromotionShareRuleOrder();
        order.setModelType(type);
        return order;
    }

    @After
    public void resetProvider() {
        DataProviderManager.setDataProvider(original);
    }

    @Test
    public void comboJoinsAGradientItemOnlyUnderAShareRule() {
        // Only the share rules matter here; super rules and promotions come back empty.
        DataProviderManager.setDataProvider(new DataProvider() {
            public List<PromotionShareRule> getPromotionShareRules(int userId, Date date) {
                return shareRules;
            }

            public List<PromotionSuperRule> getPromotionSuperRules(int userId, Date date, Long uid) {
                return new ArrayList<>();
            }

            public List<PromotionRuleConfiguration> getPromotions(int userId, Date date, DiscountModelType type) {
                return new ArrayList<>();
            }
        });
        DiscountCompositeGroup gradient = promotion(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT, 2);
        DiscountCompositeGroup combo = promotion(DiscountModelType.PROMOTION_COMBO, 1);
        BasketItem cola = new BasketItem(11, 11, BigDecimal.ONE);
        cola.getDiscountComposites().add(new DiscountComposite(gradient, cola));
        BasketItem chips = new BasketItem(12, 12, BigDecimal.ONE);
        List<BasketItem> items = Arrays.asList(cola, chips);
        DiscountContext context = new DiscountContext(1, new Date());

        // No share rule: a combo competing with the gradient promotion reaches nothing.
        assertTrue(new PromotionShareRuleFilter(context, items, Arrays.asList(gradient, combo))
                .basketItemsEnjoyDiscountModel(items, combo).isEmpty());

        // A share rule of type 1 with product stack 1, listing the combo first and the gradient
        // second.
        PromotionShareRule rule = new PromotionShareRule();
        rule.setType(1);
        rule.setProductStack(1);
        rule.getOrders().add(order(DiscountModelType.PROMOTION_COMBO));
        rule.getOrders().add(order(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
        shareRules.add(rule);
        // Under the rule the combo may take both items, including cola, which already has the
        // gradient.
        assertEquals(items, new PromotionShareRuleFilter(context, items, Arrays.asList(gradient, combo))
                .basketItemsEnjoyDiscountModel(items, combo));

        // The gradient promotion never takes an item that already carries it.
        assertEquals(Arrays.asList(chips), new PromotionShareRuleFilter(context, items, Arrays.asList(gradient, combo))
                .basketItemsEnjoyDiscountModel(items, gradient));
    }
}
