/*
 * Decides which basket items may take a given discount group when other promotions are also
 * present, using share rules loaded for the context's user and discount date.
 * basketItemsEnjoyDiscountModel first gathers the competing promotion groups from dcgs. If the
 * checked group is not a promotion, or nothing competes with it, each item is tested only by the
 * inherited per-item check. Otherwise rules are tried in list order: a rule must pass the
 * order-level test in enjoyOrder and then the product-level test for each item. The first rule
 * that yields any items decides the result.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.domain.PromotionShareRule;
import cn.garravan.valririo.checkout.domain.PromotionShareRuleExclusion;
import cn.garravan.valririo.checkout.domain.PromotionShareRuleOrder;
import cn.garravan.valririo.checkout.domain.PromotionShareRuleProduct;
import cn.garravan.valririo.checkout.domain.PromotionShareRuleProductSet;
import cn.garravan.valririo.checkout.domain.PromotionShareRuleSpecial;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.List;

public class PromotionShareRuleFilter extends PromotionFilter {

    /**
     * Share rules for the context's user and discount date, fixed at construction; their list
     * order is the priority order used by basketItemsEnjoyDiscountModel.
     */
    private List<PromotionShareRule> rules;

    /**
     * Level type of exclusions that apply at order level; isExclude compares each exclusion's
     * getLevelType against it.
     */
    private int OrderType = 1;
    private int ProductType = 2;

    /**
     * Filled by the constructor only when at least one share rule was loaded.
     */
    private List<PromotionShareRuleSpecial> specialExcludes = new ArrayList<>();

    public PromotionShareRuleFilter(DiscountContext discountContext, List<BasketItem> basketItems,
                                    List<DiscountCompositeGroup> dcgs) {
        super(discountContext, basketItems, dcgs);
        this.rules = DataProviderManager.getDataProvider().getPromotionShareRules(discountContext.getUserId(), discountContext.getDiscountDate2());
        if (!rules.isEmpty()) {
            initSpecialExclude();
        }
    }

    @Override
    public List<BasketItem> basketItemsEnjoyDiscountModel(List<BasketItem> basketItems, DiscountCompositeGroup discountCompositeGroup) {
        // 计算优惠,要处理优惠
        if (!this.isPromotion(discountCompositeGroup)) {
            return this.enjoyByNotPromotion(basketItems, discountCompositeGroup);
        }
        // 是否有其他促销
        List<DiscountCompositeGroup> others = new ArrayList<>();
        for (DiscountCompositeGroup dcg : dcgs) {
            if (this.isPromotion(dcg)) {
                if (this.isSamePromotion(discountCompositeGroup, dcg)) {
                    continue;
                }
                if (this.isEnjoyThirdDiscount(dcg)) {
                    continue;
                }
                others.add(dcg);
            }
        }
        // With no competing promotion, items are filtered exactly as for a non-promotion group.
        if (others.isEmpty()) {
            return this.enjoyByNotPromotion(basketItems, discountCompositeGroup);
        }
        // The first rule that passes enjoyOrder and leaves at least one item wins. A rule that
        // passes enjoyOrder but matches no item lets the next rule be tried. If every rule fails,
        // the result is empty and the discount applies to no item.
        for (PromotionShareRule rule : rules) {
            if (!enjoyOrder(discountCompositeGroup, others, rule)) {
                continue;
            }
            List<BasketItem> items = enjoyProduct(basketItems, discountCompositeGroup, rule);
            if (!items.isEmpty()) {
                return items;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Per-item check that ignores share rules and delegates to the inherited two-argument
     * enjoyDiscountModel.
     */
    private List<BasketItem> enjoyByNotPromotion(List<BasketItem> basketItems, DiscountCompositeGroup discountCompositeGroup) {
        List<BasketItem> eligibleItems = new ArrayList<>();
        for (BasketItem basketItem : basketItems) {
            // 能否计算优惠
            if (this.enjoyDiscountModel(basketItem, discountCompositeGroup)) {
                eligibleItems.add(basketItem);
            }
        }
        return eligibleItems;
    }

    /**
     * Keeps, in basketItems order, the items that pass the rule's product-level test for this
     * discount group.
     */
    private List<BasketItem> enjoyProduct(List<BasketItem> basketItems, DiscountCompositeGroup discountCompositeGroup,
                                          PromotionShareRule rule) {
        List<BasketItem> eligibleItems = new ArrayList<>();
        for (BasketItem basketItem : basketItems) {
            // 能否计算优惠
            if (this.enjoyDiscountModel(basketItem, discountCompositeGroup, rule)) {
                eligibleItems.add(basketItem);
            }
        }
        return eligibleItems;
    }

    /**
     * An item passes when its state allows the discount type and every discount already on it is
     * compatible with the checked group under this rule. An item already carrying the same
     * promotion is rejected. An item with no existing discounts passes after the state check
     * alone.
     */
    private boolean enjoyDiscountModel(BasketItem basketItem, DiscountCompositeGroup checkDcg,
                                       PromotionShareRule rule) {
        // 能否计算优惠,基于商品状态。
        if (!DiscountModelTypeUtil.enjoyDiscount(basketItem, checkDcg.getDiscountModel().getDiscountModelType())) {
            return false;
        }
        // Copy, so handleMatch can drop product sets without changing the rule's own list. The
        // same copy is narrowed across all existing discounts of this item, so a surviving set
        // must match the checked group and every earlier promotion on the item.
        List<PromotionShareRuleProductSet> ruleProductSets = new ArrayList<>(rule.getProductSets());
        if (isPromotion(checkDcg)){
            // Narrows the sets to those containing the checked group before any existing discount
            // is compared.
            handleMatch(checkDcg, rule, ruleProductSets);
        }
        for (DiscountComposite dc : basketItem.getDiscountComposites()) {
            DiscountCompositeGroup dcDcg = dc.getDiscountCompositeGroup();
            if (this.isSamePromotion(checkDcg, dcDcg)) {
                return false;
            }
            if (!this.enjoyDiscountModel(checkDcg, dcDcg, rule, ruleProductSets)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compatible when both groups are promotions and either the third-party allowance holds or the
     * rule's product stacking permits the pair. Otherwise, or when either group is not a
     * promotion, the inherited discount-model matching decides.
     */
    private boolean enjoyDiscountModel(DiscountCompositeGroup checkDcg, DiscountCompositeGroup dcDcg,
                                       PromotionShareRule rule, List<PromotionShareRuleProductSet> ruleProductSets) {
        if (this.isPromotion(checkDcg) && this.isPromotion(dcDcg)) {
            // 允许第三方,并且第三方创建的combo
            if (this.isEnjoyThirdDiscount(checkDcg, dcDcg)) {
                return true;
            }
            if (this.handleMatch(dcDcg, rule, ruleProductSets)) {
                return true;
            }
        }
        // 优惠模式互相匹配
        if (this.isMatchDiscountModel(checkDcg, dcDcg)) {
            return true;
        }
        return false;
    }

    /**
     * productStack 0 empties the sets, so later calls for this item also fail, and returns false.
     * 1 allows any pair. Any other value keeps only the sets with a product entry matching dcDcg.
     * Example: sets [A, B] and a checked group matching only A leave [A]; an existing discount
     * matching only B then empties the list, and the call returns false.
     */
    private boolean handleMatch(DiscountCompositeGroup dcDcg, PromotionShareRule rule,
                                List<PromotionShareRuleProductSet> productSets) {
        if (rule.getProductStack() == 0) {
            productSets.clear();
            return false;
        }
        if (rule.getProductStack() == 1) {
            return true;
        }
        // Iterates backwards so that removing by index does not skip the following element.
        for (int i = productSets.size() - 1; i >= 0; i--) {
            PromotionShareRuleProductSet ruleProductSet = productSets.get(i);
            if (!isMatch(dcDcg, ruleProductSet)) {
                productSets.remove(i);
            }
        }
        return !productSets.isEmpty();
    }

    /**
     * Order-level test of a rule. An order-level exclusion matching the checked group rejects the
     * rule outright. Type 1: every competing promotion must match one of the rule's orders, and
     * the checked group must also match an order, this time with others passed so same-type
     * sharing is enforced. Type 2: at most one competitor is allowed, and of the pair one must
     * match the rule's own model type and uid while the other matches an order. Any other type
     * fails.
     */
    private boolean enjoyOrder(DiscountCompositeGroup discountCompositeGroup,
                               List<DiscountCompositeGroup> others, PromotionShareRule rule) {
        // 订单单品例外
        if (isExclude(discountCompositeGroup, rule, OrderType)) {
            return false;
        }
        if (rule.getType() == 1) {
            // 所有促销匹配
            for (DiscountCompositeGroup dcg : others) {
                // others is null here, so the same-type check in the order match is skipped for
                // the competing promotions.
                if (!this.isMatch(dcg, null, rule.getOrders())) {
                    return false;
                }
            }
            if (this.isMatch(discountCompositeGroup, others, rule.getOrders())) {
                return true;
            }
        } else if (rule.getType() == 2) {
            // More than one competing promotion cannot satisfy a pairwise rule.
            if (others.size() >= 2) {
                return false;
            }
            if (others.size() <= 0) {
                return true;
            }
            DiscountCompositeGroup other = others.get(0);
            // The checked group is tried in the rule's own role first; only if it fails does the
            // other group take that role.
            if (isMatch(discountCompositeGroup, rule)) {
                if (this.isMatch(other, others, rule.getOrders())) {
                    return true;
                }
            } else if (this.isMatch(other, rule)) {
                if (this.isMatch(discountCompositeGroup, others, rule.getOrders())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when any exclusion of the given level type matches the group's model type and, unless
     * the exclusion's uid is 0, its promotion rule uid.
     */
    private boolean isExclude(DiscountCompositeGroup discountCompositeGroup, PromotionShareRule rule, int levelType) {
        for (PromotionShareRuleExclusion exclusion : rule.getExclusions()) {
            if (exclusion.getLevelType() != levelType) {
                continue;
            }
            if (isMatch(discountCompositeGroup, exclusion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Pairs of discount model types; isSpecialExclude treats each pair as unordered.
     */
    private void initSpecialExclude() {
        specialExcludes.add(new PromotionShareRuleSpecial(DiscountModelType.PROMOTION_COMBO, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
        specialExcludes.add(new PromotionShareRuleSpecial(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT, DiscountModelType.PROMOTION_GRADIENT_DISCOUNT));
        specialExcludes.add(new PromotionShareRuleSpecial(DiscountModelType.PROMOTION_PRODUCT_REDEMPTION, DiscountModelType.PROMOTION_PRODUCT_REDEMPTION));
        specialExcludes.add(new PromotionShareRuleSpecial(DiscountModelType.PROMOTION_GIFT, DiscountModelType.PROMOTION_GIFT));
        specialExcludes.add(new PromotionShareRuleSpecial(DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE, DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE));
        specialExcludes.add(new PromotionShareRuleSpecial(DiscountModelType.PROMOTION_COMBO, DiscountModelType.PROMOTION_COMBO));
    }

    /**
     * True when the two groups' model types form one of the specialExcludes pairs in either order;
     * for example, two gradient-discount groups match the second pair.
     */
    private boolean isSpecialExclude(DiscountCompositeGroup discountCompositeGroup, DiscountCompositeGroup dcDcg) {
        DiscountModelType type1 = discountCompositeGroup.getDiscountModel().getDiscountModelType();
        DiscountModelType type2 = dcDcg.getDiscountModel().getDiscountModelType();
        for (PromotionShareRuleSpecial special : specialExcludes) {
            if ((special.getModelType1() == type1) && (special.getModelType2() == type2)) {
                return true;
            }
            if ((special.getModelType1() == type2) && (special.getModelType2() == type1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the rule's own model type; a rule uid of 0 accepts any promotion rule of that type.
     */
    private boolean isMatch(DiscountCompositeGroup discountCompositeGroup, PromotionShareRule rule) {
        DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
        if (discountModel.getDiscountModelType() != rule.getModelType()) {
            return false;
        }
        if (rule.getPromotionRuleUid() == 0) {
            return true;
        }
        return discountModel.getPromotionRuleConfiguration().getPromotionRule().getUid() == rule.getPromotionRuleUid();
    }

    /**
     * True when any order entry matches; an empty order list never matches.
     */
    private boolean isMatch(DiscountCompositeGroup discountCompositeGroup, List<DiscountCompositeGroup> others,
                            List<PromotionShareRuleOrder> orders) {
        for (PromotionShareRuleOrder order : orders) {
            if (isMatch(discountCompositeGroup, others, order)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Model types must be equal, and an exact promotion rule uid match passes at once. A uid of 0
     * is a wildcard: if the order forbids same-type sharing and others is given, the group fails
     * when any group in others has the same model type. Any other uid mismatch fails.
     */
    private boolean isMatch(DiscountCompositeGroup discountCompositeGroup, List<DiscountCompositeGroup> others,
                            PromotionShareRuleOrder order) {
        DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
        if (discountModel.getDiscountModelType() != order.getModelType()) {
            return false;
        }
        if (discountModel.getPromotionRuleConfiguration().getPromotionRule().getUid() == order.getPromotionRuleUid()) {
            return true;
        }
        if (order.getPromotionRuleUid() == 0) {
            if (!order.isSameTypeShare() && others != null) {
                for (DiscountCompositeGroup other : others) {
                    if (other.getDiscountModel().getDiscountModelType() == discountModel.getDiscountModelType()) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same type-then-uid test as the rule match, with 0 as a wildcard uid.
     */
    private boolean isMatch(DiscountCompositeGroup discountCompositeGroup, PromotionShareRuleExclusion rule) {
        DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
        if (discountModel.getDiscountModelType() != rule.getModelType()) {
            return false;
        }
        if (rule.getPromotionRuleUid() == 0) {
            return true;
        }
        return discountModel.getPromotionRuleConfiguration().getPromotionRule().getUid() == rule.getPromotionRuleUid();
    }

    /**
     * A product set matches when any of its product entries matches; an empty set never does.
     */
    private boolean isMatch(DiscountCompositeGroup discountCompositeGroup, PromotionShareRuleProductSet ruleProductSet) {
        for (PromotionShareRuleProduct product : ruleProductSet.getProducts()) {
            if (isMatch(discountCompositeGroup, product)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Model type must match, and then either the product's uid is 0 or it equals the group's
     * promotion rule uid.
     */
    private boolean isMatch(DiscountCompositeGroup discountCompositeGroup, PromotionShareRuleProduct product) {
        DiscountModel discountModel = discountCompositeGroup.getDiscountModel();
        if (discountModel.getDiscountModelType() != product.getModelType()) {
            return false;
        }
        if (product.getPromotionRuleUid() == 0) {
            return true;
        }
        return discountModel.getPromotionRuleConfiguration().getPromotionRule().getUid() == product.getPromotionRuleUid();
    }
}
