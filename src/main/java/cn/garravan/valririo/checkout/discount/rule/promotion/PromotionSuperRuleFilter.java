/*
 * Filters basket items for a discount group using super rules that state which promotions may or
 * may not be combined. The rules are loaded for the context's user and discount date, and
 * addSuperRules can extend them. A promotion group first passes an order-level check against every
 * other promotion in dcgs: exclusion is checked first, then every competitor must be included.
 * Each item is then checked against the discounts already on it at product level. Each rule pairs
 * a left side (model type and rule uid) with a right side (super model type and coupon origin),
 * and the right-side group is tested against the rule's items.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.domain.PromotionSuperRuleItem;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;

import java.util.ArrayList;
import java.util.List;

public class PromotionSuperRuleFilter extends PromotionFilter {

    /**
     * Mutable: addSuperRules appends to this list, so rules added after construction affect every
     * later check through this filter.
     */
    private List<PromotionSuperRule> rules;

    /**
     * Call types passed through the checks; order-level calls consider every rule and item,
     * product-level calls only those with levelType 2.
     */
    private int callOrderType = 1;
    private int callProductType = 2;

    public PromotionSuperRuleFilter(DiscountContext discountContext, List<BasketItem> basketItems,
                                    List<DiscountCompositeGroup> dcgs) {
        super(discountContext, basketItems, dcgs);
        this.rules = DataProviderManager.getDataProvider().getPromotionSuperRules(discountContext.getUserId(),
                discountContext.getDiscountDate2(), null);
    }

    @Override
    public List<BasketItem> basketItemsEnjoyDiscountModel(List<BasketItem> basketItems, DiscountCompositeGroup discountCompositeGroup) {
        List<BasketItem> eligibleItems = new ArrayList<>();
        // 单据
        if (!enjoyOrder(discountCompositeGroup)) {
            return eligibleItems;
        }
        // 筛选商品
        for (BasketItem basketItem : basketItems) {
            // 能否计算优惠
            if (this.enjoyDiscountModel(basketItem, discountCompositeGroup)) {
                eligibleItems.add(basketItem);
            }
        }
        return eligibleItems;
    }

    /**
     * Rejects an item when its state forbids the discount type, when it already carries the same
     * promotion, or when any existing discount fails enjoyProduct. An item with no discounts
     * passes after the state check.
     */
    @Override
    protected boolean enjoyDiscountModel(BasketItem basketItem, DiscountCompositeGroup checkDcg) {
        // 能否计算优惠,基于商品状态。
        if (!DiscountModelTypeUtil.enjoyDiscount(basketItem, checkDcg.getDiscountModel().getDiscountModelType())) {
            return false;
        }
        for (DiscountComposite dc : basketItem.getDiscountComposites()) {
            DiscountCompositeGroup dcDcg = dc.getDiscountCompositeGroup();
            // 相同促销包含不能计算优惠
            if (this.isSamePromotion(checkDcg, dcDcg)) {
                return false;
            }
            // 商品
            if (!this.enjoyProduct(checkDcg, dcDcg)) {
                return false;
            }
        }
        return true;
    }

    private boolean enjoyOrder(DiscountCompositeGroup checkDcg) {
        if (!this.isPromotion(checkDcg)) {
            return true;
        }
        // 是否有其他促销
        List<DiscountCompositeGroup> others = new ArrayList<>();
        for (DiscountCompositeGroup dcg : dcgs) {
            if (this.isPromotion(dcg)) {
                if (this.isSamePromotion(checkDcg, dcg)) {
                    continue;
                }
                if (this.isEnjoyThirdDiscount(dcg)) {
                    continue;
                }
                others.add(dcg);
            }
        }
        // 排斥单据
        if (exceptRulesGroups(checkDcg, others, callOrderType, rules)) {
            return false;
        }
        // 包含单据
        if (includeRulesGroups(checkDcg, others, callOrderType, rules)) {
            return true;
        }
        return false;
    }

    /**
     * For two promotions, a product-level exclusion wins over inclusion. If neither applies, or
     * either group is not a promotion, the inherited discount-model matching decides.
     */
    private boolean enjoyProduct(DiscountCompositeGroup checkDcg, DiscountCompositeGroup dcDcg) {
        if (this.isPromotion(checkDcg) && this.isPromotion(dcDcg)) {
            // 排斥商品
            if (this.exceptRulesGroup(checkDcg, dcDcg, callProductType, rules)) {
                return false;
            }
            // 包含商品
            if (this.includeRulesGroup(checkDcg, dcDcg, callProductType, rules)) {
                return true;
            }
        }
        // 优惠模式互相匹配
        if (this.isMatchDiscountModel(checkDcg, dcDcg)) {
            return true;
        }
        return false;
    }

    private boolean exceptRulesGroups(DiscountCompositeGroup checkDcg, List<DiscountCompositeGroup> dcDcgs,
                                      int callType, List<PromotionSuperRule> rules) {
        for (DiscountCompositeGroup dcDcg : dcDcgs) {
            if (exceptRulesGroup(checkDcg, dcDcg, callType, rules)) {
                return true;
            }
        }
        return false;
    }

    private boolean exceptRulesGroup(DiscountCompositeGroup checkDcg, DiscountCompositeGroup dcDcg,
                                     int callType, List<PromotionSuperRule> rules) {
        for (PromotionSuperRule rule : rules) {
            if (exceptRuleGroup(checkDcg, dcDcg, callType, rule)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places the checked group on one side of the rule and requires dcDcg on the other. The rule's
     * items are then evaluated against whichever group sits on the right side. A rule whose sides
     * the checked group matches neither of never excludes.
     */
    private boolean exceptRuleGroup(DiscountCompositeGroup checkDcg, DiscountCompositeGroup dcDcg,
                                    int callType, PromotionSuperRule rule) {
        MatchType matchRule = getMatchRule(checkDcg, rule);
        if (matchRule == MatchType.NONE) {
            return false;
        }
        if (matchRule == MatchType.LEFT) {
            return exceptRuleGroupLeft(dcDcg, callType, rule);
        }
        return exceptRuleGroupRight(checkDcg, dcDcg, callType, rule);
    }

    private boolean exceptRuleGroupRight(DiscountCompositeGroup checkDcg, DiscountCompositeGroup dcDcg,
                                         int callType, PromotionSuperRule rule) {
        if (!isMatchSuperLeft(dcDcg, rule)) {
            return false;
        }
        return exceptRuleGroup(checkDcg, callType, rule);
    }

    private boolean exceptRuleGroupLeft(DiscountCompositeGroup dcDcg, int callType,
                                        PromotionSuperRule rule) {
        if (!isMatchSuperRight(dcDcg, rule)) {
            return false;
        }
        return exceptRuleGroup(dcDcg, callType, rule);
    }

    /**
     * Same side placement as exceptRuleGroup, with the items evaluated for inclusion against the
     * right-side group.
     */
    private boolean includeRuleGroup(DiscountCompositeGroup checkDcg, DiscountCompositeGroup dcDcg,
                                     int callType, PromotionSuperRule rule) {
        MatchType matchRule = getMatchRule(checkDcg, rule);
        if (matchRule == MatchType.NONE) {
            return false;
        }
        if (matchRule == MatchType.LEFT) {
            return includeRuleGroupLeft(dcDcg, callType, rule);
        }
        return includeRuleGroupRight(checkDcg, dcDcg, callType, rule);
    }

    private boolean includeRuleGroupLeft(DiscountCompositeGroup dcDcg, int callType,
                                         PromotionSuperRule rule) {
        if (!isMatchSuperRight(dcDcg, rule)) {
            return false;
        }
        return includeRuleGroup(dcDcg, callType, rule);
    }

    private boolean includeRuleGroupRight(DiscountCompositeGroup checkDcg, DiscountCompositeGroup dcDcg,
                                          int callType, PromotionSuperRule rule) {
        if (!isMatchSuperLeft(dcDcg, rule)) {
            return false;
        }
        return includeRuleGroup(checkDcg, callType, rule);
    }

    /**
     * The third-party allowance includes the pair before any rule is consulted; otherwise one
     * including rule is enough.
     */
    private boolean includeRulesGroup(DiscountCompositeGroup checkDcg, DiscountCompositeGroup dcDcg,
                                      int callType, List<PromotionSuperRule> rules) {
        // 允许第三方,并且第三方创建的combo
        if (this.isEnjoyThirdDiscount(checkDcg, dcDcg)) {
            return true;
        }
        for (PromotionSuperRule rule : rules) {
            if (includeRuleGroup(checkDcg, dcDcg, callType, rule)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every competitor must be included, and one failure rejects the group.
     */
    private boolean includeRulesGroups(DiscountCompositeGroup checkDcg, List<DiscountCompositeGroup> dcDcgs,
                                       int callType, List<PromotionSuperRule> rules) {
        for (DiscountCompositeGroup dcDcg : dcDcgs) {
            if (!includeRulesGroup(checkDcg, dcDcg, callType, rules)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Left is tested first, so a group that matches both sides is treated as left.
     */
    private MatchType getMatchRule(DiscountCompositeGroup checkDcg, PromotionSuperRule rule) {
        if (isMatchSuperLeft(checkDcg, rule)) {
            return MatchType.LEFT;
        }
        if (isMatchSuperRight(checkDcg, rule)) {
            return MatchType.RIGHT;
        }
        return MatchType.NONE;
    }

    /**
     * Left side: the rule's model type, with a rule uid of 0 matching any promotion rule of that
     * type.
     */
    private boolean isMatchSuperLeft(DiscountCompositeGroup checkDcg, PromotionSuperRule rule) {
        DiscountModel discountModel = checkDcg.getDiscountModel();
        // 匹配优惠模式
        if (discountModel.getDiscountModelType() != rule.getModelType()) {
            return false;
        }
        long currentPRUid = discountModel.getPromotionRuleConfiguration().getPromotionRule().getUid();
        // 匹配促销规则
        long ruleUid = rule.getPromotionRuleUid();
        return (ruleUid == 0) || (currentPRUid == ruleUid);
    }

    /**
     * Right side: the super model type, and the promotion rule's coupon origin must equal the
     * rule's coupon flag; for example, a rule with isSuperCouponType true only matches promotions
     * created from coupons.
     */
    private boolean isMatchSuperRight(DiscountCompositeGroup checkDcg, PromotionSuperRule rule) {
        DiscountModel discountModel = checkDcg.getDiscountModel();
        PromotionRule promotionRule = discountModel.getPromotionRuleConfiguration().getPromotionRule();
        // 优惠类型
        if (discountModel.getDiscountModelType() == rule.getSuperModelType()) {
            // 优惠券生成的促销
            if (rule.isSuperCouponType()) {
                if (promotionRule.isInitByCoupon()) {
                    return true;
                }
            } else {
                // 非优惠券生成的促销
                if (!promotionRule.isInitByCoupon()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order-level calls accept every rule, and product-level calls only rules with levelType 2.
     * The item overload below applies the same test.
     */
    private boolean isMatchCallType(PromotionSuperRule rule, int callType) {
        if (callType == callOrderType) {
            return true;
        }
        if (rule.getLevelType() == 2) {
            return true;
        }
        return false;
    }

    private boolean isMatchCallType(PromotionSuperRuleItem item, int callType) {
        if (callType == callOrderType) {
            return true;
        }
        if (item.getLevelType() == 2) {
            return true;
        }
        return false;
    }

    /**
     * Loads the super rules for callPromotionRuleUid once. If any loaded rule already has that
     * uid, nothing is fetched. Otherwise the rules for that uid are fetched without a date and
     * appended.
     */
    @Override
    public void addSuperRules(int userId, long callPromotionRuleUid, long superPromotionRuleUid) {
        PromotionSuperRule psr = null;
        for (PromotionSuperRule ps : rules) {
            if (ps.getPromotionRuleUid() == callPromotionRuleUid) {
                psr = ps;
                break;
            }
        }
        if (psr != null) {
            return;
        }
        List<PromotionSuperRule> prs = DataProviderManager.getDataProvider().getPromotionSuperRules(userId, null,
                callPromotionRuleUid);
        this.rules.addAll(prs);
    }

    /**
     * Exact uid comparison; unlike the side matches, 0 is not a wildcard here.
     */
    private boolean isMatchRuleItem(DiscountCompositeGroup checkDcg, PromotionSuperRuleItem item) {
        return checkDcg.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid() == item.getPromotionRuleUid();
    }

    /**
     * True means excluded. Among items that apply to the call type and whose uid equals the
     * group's, a superType 2 item excludes at once, and any other item marks inclusion. After
     * that, a rule of superType 1 that applies to the call type does not exclude. Otherwise the
     * group is excluded unless an including item matched. Example: a product-level call with a
     * levelType 2, superType 1 rule and no matching superType 2 item returns false.
     */
    private boolean exceptRuleGroup(DiscountCompositeGroup dcComposite, int callType, PromotionSuperRule rule) {
        boolean include = false;
        for (PromotionSuperRuleItem item : rule.getItems()) {
            if (!isMatchCallType(item, callType)) {
                continue;
            }
            if (!isMatchRuleItem(dcComposite, item)) {
                continue;
            }
            if (item.getSuperType() == 2) {
                return true;
            } else {
                include = true;
            }
        }
        if (isMatchCallType(rule, callType) && (rule.getSuperType() == 1)) {
            return false;
        }
        return !include;
    }

    /**
     * Mirror of exceptRuleGroup: a matching superType 2 item rejects, an applicable superType 1
     * rule includes, and otherwise inclusion depends on a matching item of another superType.
     */
    private boolean includeRuleGroup(DiscountCompositeGroup dcComposite, int callType, PromotionSuperRule rule) {
        boolean include = false;
        for (PromotionSuperRuleItem item : rule.getItems()) {
            if (!isMatchCallType(item, callType)) {
                continue;
            }
            if (!isMatchRuleItem(dcComposite, item)) {
                continue;
            }
            if (item.getSuperType() == 2) {
                return false;
            } else {
                include = true;
            }
        }
        if (isMatchCallType(rule, callType) && (rule.getSuperType() == 1)) {
            return true;
        }
        return include;
    }

    /**
     * Records which side of a super rule the checked group matched; NONE means the rule does not
     * concern that group.
     */
    public enum MatchType {
        NONE, LEFT, RIGHT
    }
}
