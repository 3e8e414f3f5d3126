/*
 * Computes the gift and product-redemption promotion matches a basket could still reach, given the
 * discounts already applied in an optional earlier result. The public calculate collects the
 * handlers for the two model types and builds a matchable basket without the quantities that
 * earlier discounts of excluded model types consumed. It then binds queried promotion
 * configurations to handlers and counts how often each promotion rule was already used. Finally it
 * runs the private calculate once per handler and concatenates the matches. Quantity changes
 * during basket building are made on cloned items, and one fresh DiscountResult is shared by every
 * buildPromotion call within one run.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.handler.PromotionRuleDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.PromotionTypeDiscountHandler;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionDSLRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionGiftRule;
import cn.garravan.valririo.checkout.discount.rule.promotion.impl.PromotionProductRedemptionWithOptionPackageRule;
import cn.garravan.valririo.checkout.domain.PromotionGift;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;
import cn.garravan.valririo.checkout.vo.PromotionGiftMatch;
import cn.garravan.valririo.checkout.vo.PromotionMatch;
import cn.garravan.valririo.checkout.vo.PromotionRedemptionMatch;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the exclusion list, which is set once in the static block, all per-run state lives in
 * locals and arguments, so the shared instance carries nothing from one calculation to the next.
 */
public class PromotionMatchCalculator {

    /**
     * Created and filled eagerly in the static initializer, so getInstance never returns null.
     */
    private static PromotionMatchCalculator instance;

    static {
        // The private constructor runs first, so excludeModelTypes exists before the nine types
        // are added to it.
        instance = new PromotionMatchCalculator();
        // Discounts of these nine model types count as having used up basket quantity:
        // getExcludeBasketItems removes such quantities from the matchable basket, and
        // initUsedTimes counts only groups of these types toward a rule's used times.
        instance.excludeModelTypes.add(DiscountModelType.PROMOTION_CASH_BACK);
        instance.excludeModelTypes.add(DiscountModelType.PROMOTION_COMBO);
        instance.excludeModelTypes.add(DiscountModelType.PROMOTION_GIFT);
        instance.excludeModelTypes.add(DiscountModelType.PROMOTION_GRADIENT_DISCOUNT);
        instance.excludeModelTypes.add(DiscountModelType.PROMOTION_PRODUCT_DISCOUNT);
        instance.excludeModelTypes.add(DiscountModelType.PROMOTION_PRODUCT_HALF_PRICE);
        instance.excludeModelTypes.add(DiscountModelType.PROMOTION_PRODUCT_REDEMPTION);
        instance.excludeModelTypes.add(DiscountModelType.CUSTOMER_PASS_PRODUCT_DISCOUNT);
        instance.excludeModelTypes.add(DiscountModelType.BATCH_PRICE_DISCOUNT);
    }

    public static PromotionMatchCalculator getInstance() {
        return instance;
    }

    /**
     * Read by getExcludeBasketItems and initUsedTimes; written only in the static block.
     */
    private List<DiscountModelType> excludeModelTypes;

    private PromotionMatchCalculator() {
        excludeModelTypes = new ArrayList<>();
    }

    /**
     * Returns clones of the context basket items minus the excluded quantities, matched by batch
     * uid. It consumes the exclusion map as it goes: fully covered entries are removed and partly
     * covered ones are reduced, so whatever is left afterwards is handled by
     * filterBasketItemByProductUid.
     */
    private List<BasketItem> filterBasketItemByBatchUid(DiscountContext discountContext, Map<Long, ExpectedMatchingBasketItem> excludeBasketItems) {
        List<BasketItem> result = new ArrayList<>();
        BasketItem basketItem, cloneBasketItem;
        ExpectedMatchingBasketItem expectedMatchingBasketItem;
        BigDecimal quantity = BigDecimal.ZERO;
        long batchUid;
        List<BasketItem> sourceBasketItems = discountContext.getBasket().getBasketItems();
        for (int i = 0, j = sourceBasketItems.size(); i < j; i++) {
            basketItem = sourceBasketItems.get(i);
            batchUid = basketItem.getBatchUid();
            expectedMatchingBasketItem = excludeBasketItems.get(batchUid);
            // Example: an item of batch 7 with quantity 5 against an exclusion of 2 removes the
            // entry and keeps a clone of quantity 3; an exclusion of exactly 5 removes the entry
            // and keeps nothing.
            if (expectedMatchingBasketItem != null) {
                // 数量够排除
                if (basketItem.getQuantity().compareTo(expectedMatchingBasketItem.getQuantity()) >= 0) {
                    excludeBasketItems.remove(batchUid);
                    quantity = basketItem.getQuantity().subtract(expectedMatchingBasketItem.getQuantity());
                    if (quantity.compareTo(BigDecimal.ZERO) > 0) {
                        cloneBasketItem = basketItem.clone();
                        cloneBasketItem.setQuantity(quantity);
                        // Called after setQuantity, as in the other splits of this class, so the
                        // clone's discount state is set up for the reduced quantity rather than
                        // copied from the source item.
                        cloneBasketItem.initDiscounted();
                        result.add(cloneBasketItem);
                    }
                    // Skips the shortfall update below, because the item was either fully excluded
                    // or its remainder has already been added.
                    continue;
                }
                // The item's quantity is below the exclusion, so the whole item is dropped and the
                // rest carries over to later items of the same batch or to the product pass.
                // Example: an exclusion of 3 against quantity 1 leaves 2.
                expectedMatchingBasketItem.setQuantity(expectedMatchingBasketItem.getQuantity().subtract(basketItem.getQuantity()));
            } else {
                // Items without an exclusion pass through as clones, so later quantity changes in
                // filterBasketItemByProductUid apply to the clone and not to the context's item.
                result.add(basketItem.clone());
            }
        }
        return result;
    }

    /**
     * Second exclusion pass, for quantities that could not be taken from items of their own batch.
     * The remaining exclusions are summed per product uid and then taken from any item of that
     * product. It changes and removes elements of the given list in place; that list holds the
     * clones made by filterBasketItemByBatchUid.
     */
    private List<BasketItem> filterBasketItemByProductUid(List<BasketItem> basketItemList, Map<Long, ExpectedMatchingBasketItem> excludeBasketItems) {
        Map<Long, BigDecimal> productQuantity = new HashMap<>();
        ExpectedMatchingBasketItem expectedMatchingBasketItem;
        for (Map.Entry<Long, ExpectedMatchingBasketItem> entry : excludeBasketItems.entrySet()) {
            expectedMatchingBasketItem = entry.getValue();
            long productUid = expectedMatchingBasketItem.getProductUid();
            BigDecimal quantity = productQuantity.get(productUid);
            if (quantity == null) {
                quantity = BigDecimal.ZERO;
            }
            productQuantity.put(productUid, quantity.add(expectedMatchingBasketItem.getQuantity()));
        }
        BasketItem basketItem;
        // Walking backwards means remove(i) does not shift indexes still to be visited, and the
        // last items of a product are reduced first. Example: need 2 for product 9 with items of
        // quantity 4 then 1; the 1 is removed, leaving need 1, then the 4 becomes 3.
        for (int i = basketItemList.size() - 1; i >= 0; i--) {
            basketItem = basketItemList.get(i);
            long productUid = basketItem.getProductUid();
            BigDecimal quantity = basketItem.getQuantity();
            BigDecimal needEnjoyQuantity = productQuantity.get(productUid);
            if (needEnjoyQuantity != null) {
                // Three cases: an item holding more than is needed shrinks and clears the need, an
                // exactly equal item is dropped and clears the need, and a smaller item is dropped
                // and the rest carries to earlier items.
                if (quantity.compareTo(needEnjoyQuantity) > 0) {
                    productQuantity.remove(productUid);
                    basketItem.setQuantity(quantity.subtract(needEnjoyQuantity));
                    basketItem.initDiscounted();
                } else if (quantity.compareTo(needEnjoyQuantity) == 0) {
                    productQuantity.remove(productUid);
                    basketItemList.remove(i);
                } else {
                    basketItemList.remove(i);
                    productQuantity.put(productUid, needEnjoyQuantity.subtract(quantity));
                }
            }
        }
        return basketItemList;
    }

    /**
     * Splits off the quantities this promotion already used as gift or redemption in
     * discountResult and flags them. The flag is a property bag entry keyed by the promotion rule
     * uid. Without a promotion, or with nothing to mark, the list is returned unchanged.
     */
    private List<BasketItem> getBasketItemByMark(List<BasketItem> enjoyMatchBasketItem, DiscountResult discountResult, PromotionRuleConfiguration promotion) {
        if (promotion == null) {
            return enjoyMatchBasketItem;
        }
        Map<Long, ExpectedMatchingBasketItem> markBasketItems = getMarkBasketItems(discountResult, promotion);
        if (markBasketItems.size() <= 0) {
            return enjoyMatchBasketItem;
        }
        return markBasketItemByBatchUid(enjoyMatchBasketItem, markBasketItems, promotion);
    }

    /**
     * Chooses the basket one promotion is evaluated on. If the earlier result contains this
     * promotion, the basket is rebuilt: quantities consumed by other promotions are removed, while
     * this promotion's own are kept and flagged by getBasketItemByMark. Otherwise a new list over
     * the shared enjoyMatchBasketItem elements is returned, so adding to or removing from it
     * leaves the shared list intact.
     */
    private List<BasketItem> getCalBasket(DiscountContext discountContext, DiscountResult discountResult, List<BasketItem> clonedBasketItems, PromotionRuleConfiguration clonedConfiguration) {
        if (discountResult != null && discountResult.hasPromotion(clonedConfiguration)) {
            // 获取除未享受自身以外的rule的已折扣计算过的商品
            return getBasketItemByMark(getEnjoyMatchBasketItem(discountContext, discountResult, clonedConfiguration), discountResult, clonedConfiguration);
        } else {
            return new ArrayList<>(clonedBasketItems);
        }
    }

    /**
     * Only these two model types are calculated. Each call returns a fresh list, and
     * getNeedInitModelTypes copies it before adding to it.
     */
    private List<DiscountModelType> getCalModelTypes() {
        List<DiscountModelType> calModelTypes = new ArrayList<>();
        calModelTypes.add(DiscountModelType.PROMOTION_GIFT);
        calModelTypes.add(DiscountModelType.PROMOTION_PRODUCT_REDEMPTION);
        return calModelTypes;
    }

    /**
     * Concatenates the registered handlers of each type in the given order, so handler order
     * follows model type order and nothing is deduplicated.
     */
    private List<DiscountHandler> getDiscountHandlers(DiscountHandlerContext discountHandlerContext, List<DiscountModelType> calModelTypes) {
        List<DiscountHandler> discountHandlers = new ArrayList<>();
        for (DiscountModelType modelType : calModelTypes) {
            discountHandlers.addAll(discountHandlerContext.getDiscountHandlers(modelType));
        }
        return discountHandlers;
    }

    /**
     * Builds the matchable basket. With no earlier result, or nothing to exclude, it is a new list
     * of the context's own basket items, not clones. Otherwise excluded quantities are taken per
     * batch first and any leftover per product. When promotion is null, no discount is treated as
     * the promotion's own.
     */
    private List<BasketItem> getEnjoyMatchBasketItem(DiscountContext discountContext, DiscountResult discountResult, PromotionRuleConfiguration promotion) {
        if (discountResult == null) {
            return new ArrayList<>(discountContext.getBasket().getBasketItems());
        }
        Map<Long, ExpectedMatchingBasketItem> excludeBasketItems = getExcludeBasketItems(discountResult, promotion);
        if (excludeBasketItems.size() <= 0) {
            return new ArrayList<>(discountContext.getBasket().getBasketItems());
        }
        List<BasketItem> enjoyMatchBasketItems = filterBasketItemByBatchUid(discountContext, excludeBasketItems);
        // filterBasketItemByBatchUid removed every fully satisfied entry, so a non-empty map here
        // means some batch lacked enough quantity.
        if (excludeBasketItems.size() > 0) {
            enjoyMatchBasketItems = filterBasketItemByProductUid(enjoyMatchBasketItems, excludeBasketItems);
        }
        return enjoyMatchBasketItems;
    }

    /**
     * Sums, per batch uid, the quantities of the result's discounted items that carry at least one
     * discount of an excluded model type from a promotion rule other than the given one. When
     * promotion is null, every such discount counts.
     */
    private Map<Long, ExpectedMatchingBasketItem> getExcludeBasketItems(DiscountResult discountResult, PromotionRuleConfiguration promotion) {
        Map<Long, ExpectedMatchingBasketItem> expectedMatchingBasketItems = new HashMap<>();
        BasketItem basketItem;
        long batchUid;
        List<BasketItem> basketItems = discountResult.getDiscountBasketItems();
        ExpectedMatchingBasketItem expectedMatchingBasketItem;
        for (int i = 0, j = basketItems.size(); i < j; i++) {
            basketItem = basketItems.get(i);
            // 排除自身以及不需要排除的折扣
            boolean exclude = false;
            for (DiscountComposite discountComposite : basketItem.getDiscountComposites()) {
                DiscountModel discountModel = discountComposite.getDiscountCompositeGroup().getDiscountModel();
                // 排除自己，减价使用过自己的商品才需要排除
                if (promotion == null || discountModel.getPromotionRuleConfiguration().getPromotionRule().getUid() != promotion.getPromotionRule().getUid()) {
                    DiscountModelType modelType = discountModel.getDiscountModelType();
                    if (excludeModelTypes.contains(modelType)) {
                        exclude = true;
                        // One qualifying discount is enough; the item's quantity is added once,
                        // not once per discount.
                        break;
                    }
                }
            }
            if (exclude) {
                batchUid = basketItem.getBatchUid();
                expectedMatchingBasketItem = expectedMatchingBasketItems.get(batchUid);
                if (expectedMatchingBasketItem == null) {
                    expectedMatchingBasketItem = new ExpectedMatchingBasketItem(batchUid, basketItem.getProductUid(), BigDecimal.ZERO);
                    expectedMatchingBasketItems.put(batchUid, expectedMatchingBasketItem);
                }
                // Several discounted items can share a batch uid, so their quantities add up.
                // Example: entries of batch 7 with quantities 1 and 2 give an exclusion of 3.
                expectedMatchingBasketItem.setQuantity(expectedMatchingBasketItem.getQuantity().add(basketItem.getQuantity()));
            }
        }
        return expectedMatchingBasketItems;
    }

    /**
     * Same accumulation as getExcludeBasketItems, but only for discounts of the given promotion
     * whose model type and composite discount type are both gift or both product redemption.
     * promotion must be non-null, because its rule uid is read for every composite.
     */
    private Map<Long, ExpectedMatchingBasketItem> getMarkBasketItems(DiscountResult discountResult, PromotionRuleConfiguration promotion) {
        Map<Long, ExpectedMatchingBasketItem> expectedMatchingBasketItems = new HashMap<>();
        BasketItem basketItem;
        long batchUid;
        List<BasketItem> basketItems = discountResult.getDiscountBasketItems();
        ExpectedMatchingBasketItem expectedMatchingBasketItem;
        for (int i = 0, j = basketItems.size(); i < j; i++) {
            basketItem = basketItems.get(i);
            // 收集本促销已赠送或换购过的商品
            boolean exclude = false;
            for (DiscountComposite discountComposite : basketItem.getDiscountComposites()) {
                DiscountModel discountModel = discountComposite.getDiscountCompositeGroup().getDiscountModel();
                // 只看自己，赠送或换购使用过自己的商品才需要标记
                if (discountModel.getPromotionRuleConfiguration().getPromotionRule().getUid() == promotion.getPromotionRule().getUid()) {
                    DiscountModelType modelType = discountModel.getDiscountModelType();
                    DiscountType discountType = discountComposite.getDiscountType();
                    if ((modelType == DiscountModelType.PROMOTION_GIFT && discountType == DiscountType.PROMOTION_GIFT) || (modelType == DiscountModelType.PROMOTION_PRODUCT_REDEMPTION && discountType == DiscountType.PROMOTION_PRODUCT_REDEMPTION)) {
                        exclude = true;
                        break;
                    }
                }
            }
            if (exclude) {
                batchUid = basketItem.getBatchUid();
                expectedMatchingBasketItem = expectedMatchingBasketItems.get(batchUid);
                if (expectedMatchingBasketItem == null) {
                    expectedMatchingBasketItem = new ExpectedMatchingBasketItem(batchUid, basketItem.getProductUid(), BigDecimal.ZERO);
                    expectedMatchingBasketItems.put(batchUid, expectedMatchingBasketItem);
                }
                expectedMatchingBasketItem.setQuantity(expectedMatchingBasketItem.getQuantity().add(basketItem.getQuantity()));
            }
        }
        return expectedMatchingBasketItems;
    }

    /**
     * Adds to the calculated model types the discount type of each expected rule item that has
     * bind items or an assign item, skipping types already present. Handlers of those types
     * therefore also get promotions bound, even though only gift and redemption handlers are
     * calculated.
     */
    private List<DiscountModelType> getNeedInitModelTypes(DiscountContext discountContext, List<DiscountModelType> calModelTypes) {
        List<DiscountModelType> needInitModelTypes = new ArrayList<>(calModelTypes);
        List<ExpectedMatchingRuleItem> expectedMatchingRuleItems = discountContext.getExpectedRule().getExpectedRuleItems();
        ExpectedMatchingRuleItem expectedMatchingRuleItem;
        for (int i = 0, j = expectedMatchingRuleItems.size(); i < j; i++) {
            expectedMatchingRuleItem = expectedMatchingRuleItems.get(i);
            if (expectedMatchingRuleItem.getBindItems().size() > 0 || expectedMatchingRuleItem.getAssignItem() != null) {
                if (!needInitModelTypes.contains(expectedMatchingRuleItem.getDiscountType())) {
                    needInitModelTypes.add(expectedMatchingRuleItem.getDiscountType());
                }
            }
        }
        return needInitModelTypes;
    }

    /**
     * Collects the distinct rules behind promotion rule and promotion type handlers in first-seen
     * order; other handler kinds are ignored, and distinctness relies on the rules' equals.
     */
    private List<PromotionDSLRule> getPromotionRules(List<DiscountHandler> discountHandlers) {
        List<PromotionDSLRule> promotionRules = new ArrayList<>();
        PromotionDSLRule promotionDSLRule;
        for (int j = discountHandlers.size(), k = 0; k < j; k++) {
            DiscountHandler discountHandler = discountHandlers.get(k);
            if (discountHandler instanceof PromotionRuleDiscountHandler || discountHandler instanceof PromotionTypeDiscountHandler) {
                promotionDSLRule = (PromotionDSLRule) discountHandler.getDiscountRule();
                if (promotionRules.contains(promotionDSLRule)) {
                    continue;
                }
                promotionRules.add(promotionDSLRule);
            }
        }
        return promotionRules;
    }

    /**
     * Binds promotions to handlers. A rule handler takes the configuration whose rule uid equals
     * its promotion uid, found from the end of the list, and that configuration is removed from
     * the list so no later rule handler can take it. A type handler receives its rule's list,
     * minus configurations claimed by rule handlers earlier in the loop, or an empty list.
     */
    private void initPromotionHandlers(List<DiscountHandler> discountHandlers, Map<PromotionDSLRule, List<PromotionRuleConfiguration>> promotions) {
        for (int i = 0, j = discountHandlers.size(); i < j; i++) {
            DiscountHandler discountHandler = discountHandlers.get(i);
            if (discountHandler instanceof PromotionRuleDiscountHandler) {
                PromotionRuleDiscountHandler promotionRuleDiscountHandler = (PromotionRuleDiscountHandler) discountHandler;
                // Reset first, so the handler ends up with null when no configuration matches its
                // promotion uid; the private calculate then returns null for it.
                promotionRuleDiscountHandler.setPromotion(null);
                List<PromotionRuleConfiguration> promotionRuleConfigurations = promotions.get((PromotionDSLRule) promotionRuleDiscountHandler.getDiscountRule());
                if (promotionRuleConfigurations != null) {
                    for (int k = promotionRuleConfigurations.size() - 1; k >= 0; k--) {
                        PromotionRuleConfiguration promotionRuleConfiguration = promotionRuleConfigurations.get(k);
                        if (promotionRuleDiscountHandler.getPromotionUid() == promotionRuleConfiguration.getPromotionRule().getUid()) {
                            promotionRuleDiscountHandler.setPromotion(promotionRuleConfiguration);
                            promotionRuleConfigurations.remove(k);
                            break;
                        }
                    }
                }
            } else if (discountHandler instanceof PromotionTypeDiscountHandler) {
                PromotionTypeDiscountHandler promotionTypeDiscountHandler = (PromotionTypeDiscountHandler) discountHandler;
                List<PromotionRuleConfiguration> promotionRuleConfigurations = promotions.get((PromotionDSLRule) promotionTypeDiscountHandler.getDiscountRule());
                if (promotionRuleConfigurations != null) {
                    promotionTypeDiscountHandler.setPromotions(promotionRuleConfigurations);
                } else {
                    promotionTypeDiscountHandler.setPromotions(new ArrayList<PromotionRuleConfiguration>(0));
                }
            }
        }
    }

    /**
     * Counts, per promotion rule uid, how often earlier discount groups of the excluded model
     * types were used, summing getUseCount. Groups with rule uid 0 are skipped, and no earlier
     * result yields an empty map. Example: two groups of rule 42 with use counts 1 and 2 give 42
     * mapped to 3.
     */
    private Map<Long, Integer> initUsedTimes(DiscountContext discountContext, DiscountResult discountResult) {
        Map<Long, Integer> uidToTimes = new HashMap<>();

        if (discountResult == null) {
            return uidToTimes;
        }

        List<DiscountCompositeGroup> discountCompositeGroups = discountResult.getDiscountCompositeGroups();
        DiscountCompositeGroup discountCompositeGroup;
        for (int i = 0, j = discountCompositeGroups.size(); i < j; i++) {
            discountCompositeGroup = discountCompositeGroups.get(i);
            long ruleUid = discountCompositeGroup.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid();
            if (ruleUid == 0) {
                continue;
            }
            DiscountModelType discountModelType = discountCompositeGroup.getDiscountModel().getDiscountModelType();
            if (!excludeModelTypes.contains(discountModelType)) {
                continue;
            }
            Integer calTime = uidToTimes.get(ruleUid);
            if (calTime == null) {
                calTime = 0;
            }
            uidToTimes.put(ruleUid, calTime + discountCompositeGroup.getUseCount());
        }
        return uidToTimes;
    }

    /**
     * For each item whose batch was marked, it returns an unflagged clone for any quantity above
     * the marked amount and a flagged clone for the marked part. Unmarked items pass through as
     * the same objects. The map is consumed as in filterBasketItemByBatchUid. Example: quantity 5
     * with 2 marked becomes a clone of 3 and a flagged clone of 2.
     */
    private List<BasketItem> markBasketItemByBatchUid(List<BasketItem> enjoyMatchBasketItem, Map<Long, ExpectedMatchingBasketItem> expectedMatchBasketItems, PromotionRuleConfiguration promotion) {
        List<BasketItem> result = new ArrayList<>();
        BasketItem basketItem, cloneBasketItem;
        ExpectedMatchingBasketItem expectedMatchingBasketItem;
        BigDecimal quantity = BigDecimal.ZERO;
        long batchUid;
        List<BasketItem> sourceBasketItems = enjoyMatchBasketItem;
        for (int i = 0, j = sourceBasketItems.size(); i < j; i++) {
            basketItem = sourceBasketItems.get(i);
            batchUid = basketItem.getBatchUid();
            expectedMatchingBasketItem = expectedMatchBasketItems.get(batchUid);
            if (expectedMatchingBasketItem != null) {
                quantity = basketItem.getQuantity();
                if (quantity.compareTo(expectedMatchingBasketItem.getQuantity()) > 0) {
                    expectedMatchBasketItems.remove(batchUid);
                    cloneBasketItem = basketItem.clone();
                    cloneBasketItem.setQuantity(quantity.subtract(expectedMatchingBasketItem.getQuantity()));
                    cloneBasketItem.initDiscounted();
                    result.add(cloneBasketItem);

                    cloneBasketItem = basketItem.clone();
                    cloneBasketItem.setQuantity(expectedMatchingBasketItem.getQuantity());
                    cloneBasketItem.initDiscounted();
                    // The flag key is the rule uid turned into a string, so rule 42 gives the key
                    // "42".
                    cloneBasketItem.getPropertyBag().putProperty(promotion.getPromotionRule().getUid() + "", Boolean.TRUE);
                    result.add(cloneBasketItem);
                } else if (quantity.compareTo(expectedMatchingBasketItem.getQuantity()) == 0) {
                    expectedMatchBasketItems.remove(batchUid);
                    cloneBasketItem = basketItem.clone();
                    cloneBasketItem.getPropertyBag().putProperty(promotion.getPromotionRule().getUid() + "", Boolean.TRUE);
                    result.add(cloneBasketItem);
                } else {
                    // The whole item is flagged, and the remaining marked quantity carries over to
                    // later items of the same batch.
                    expectedMatchingBasketItem.setQuantity(expectedMatchingBasketItem.getQuantity().subtract(basketItem.getQuantity()));
                    cloneBasketItem = basketItem.clone();
                    cloneBasketItem.getPropertyBag().putProperty(promotion.getPromotionRule().getUid() + "", Boolean.TRUE);
                    result.add(cloneBasketItem);
                }
            } else {
                result.add(basketItem);
            }
        }
        return result;
    }

    /**
     * discountResult may be null. The method returns an empty list when there are no gift or
     * redemption handlers, or when there is no earlier result and the basket is empty. Otherwise
     * it returns the matches of all handlers in handler order.
     */
    public List<PromotionMatch> calculate(DiscountContext discountContext, DiscountResult discountResult) {
        DiscountHandlerContext discountHandlerContext = DiscountRegistrator.getInstance().initDiscountHandlerContext(discountContext);
        List<DiscountModelType> calModelTypes = getCalModelTypes();
        List<DiscountHandler> discountHandlers = getDiscountHandlers(discountHandlerContext, calModelTypes);
        if (discountHandlers.size() <= 0) {
            return new ArrayList<>();
        }
        List<BasketItem> enjoyMatchBasketItem = getEnjoyMatchBasketItem(discountContext, discountResult, null);
        // With an earlier result the run goes on even with an empty matchable basket, because
        // redemption promotions contained in that result rebuild their own basket from it.
        if (enjoyMatchBasketItem.size() <= 0 && discountResult == null) {
            return new ArrayList<>();
        }
        // 获取需要初始化的handler
        List<DiscountHandler> needInitHandlers = getDiscountHandlers(discountHandlerContext, getNeedInitModelTypes(discountContext, calModelTypes));
        // Promotions are queried for the rules of every handler that needs initialising, not only
        // for the calculated ones.
        Map<PromotionDSLRule, List<PromotionRuleConfiguration>> promotions = getPromotionRules(discountContext, discountHandlerContext, getPromotionRules(needInitHandlers));
        // 将促销与命中原则相对应
        initPromotionHandlers(needInitHandlers, promotions);
        // 获取原则的已经使用的次数
        Map<Long, Integer> uidToTimes = initUsedTimes(discountContext, discountResult);
        // A fresh result is built here, so rule building works on its own result object and not on
        // the given discountResult; the same instance is shared by all handlers in the loop.
        DiscountResult cloneDiscountResult = new DiscountResult(discountContext, discountHandlerContext);
        List<PromotionMatch> result = new ArrayList<>();
        List<PromotionMatch> disUglyResults;
        for (DiscountHandler discountHandler : discountHandlers) {
            // A handler that returns null or an empty list adds nothing to the result.
            disUglyResults = calculate(discountContext, cloneDiscountResult, discountResult, discountHandler, enjoyMatchBasketItem, uidToTimes);
            if (disUglyResults != null && !disUglyResults.isEmpty()) {
                result.addAll(disUglyResults);
            }
        }
        return result;
    }

    /**
     * For each rule, it queries candidate configurations, lets the rule filter that list in place,
     * drops rules left with none and sorts the rest. The sorted order is the order in which a type
     * handler's promotions are evaluated.
     */
    private Map<PromotionDSLRule, List<PromotionRuleConfiguration>> getPromotionRules(DiscountContext discountContext, DiscountHandlerContext discountHandlerContext, List<PromotionDSLRule> promotionRules) {
        Map<PromotionDSLRule, List<PromotionRuleConfiguration>> promotions = new HashMap<>();
        List<PromotionRuleConfiguration> promotionRuleConfigurations;
        PromotionDSLRule promotionDSLRule;
        for (int i = 0, j = promotionRules.size(); i < j; i++) {
            promotionDSLRule = promotionRules.get(i);
            promotionRuleConfigurations = promotionDSLRule.queryPromotions(discountContext, discountHandlerContext);

            promotionDSLRule.filterPromotions(discountContext, discountHandlerContext, promotionRuleConfigurations);
            if (promotionRuleConfigurations.isEmpty()) {
                continue;
            }

            promotionDSLRule.sortPromotions(discountContext, discountHandlerContext, promotionRuleConfigurations);
            promotions.put(promotionDSLRule, promotionRuleConfigurations);
        }
        return promotions;
    }

    /**
     * Evaluates each configuration bound to one handler. It returns null when the handler has no
     * promotions and skips configurations whose basket is empty. Each build receives the used
     * count of its promotion rule uid, or 0 if the uid is missing. Handlers whose rule is neither
     * a gift rule nor an option-package redemption rule produce an empty list.
     */
    private List<PromotionMatch> calculate(DiscountContext discountContext, DiscountResult cloneDiscountResult, DiscountResult discountResult, DiscountHandler discountHandler, List<BasketItem> enjoyMatchBasketItem, Map<Long, Integer> uidToTimes) {
        DiscountRule discountRuleStandard = discountHandler.getDiscountRule();
        List<PromotionRuleConfiguration> promotionRules = null;
        if (discountHandler instanceof PromotionRuleDiscountHandler) {
            PromotionRuleConfiguration promotion = ((PromotionRuleDiscountHandler) discountHandler).getPromotion();
            if (promotion != null) {
                promotionRules = Collections.singletonList(promotion);
            }
        } else if (discountHandler instanceof PromotionTypeDiscountHandler) {
            promotionRules = ((PromotionTypeDiscountHandler) discountHandler).getPromotions();
        }
        if (promotionRules == null || promotionRules.isEmpty()) {
            return null;
        }
        List<PromotionMatch> promotionMatches = new ArrayList<>();
        for (PromotionRuleConfiguration clonedConfiguration : promotionRules) {
            if (discountRuleStandard instanceof PromotionGiftRule) {
                // Gift rules always pass null here, so they see a copy of the shared matchable
                // basket without own-usage flags.
                List<BasketItem> clonedBasketItems = getCalBasket(discountContext, null, enjoyMatchBasketItem, clonedConfiguration);
                if (clonedBasketItems.isEmpty()) {
                    continue;
                }
                Integer calTime = uidToTimes.get(clonedConfiguration.getPromotionRule().getUid());
                calTime = calTime == null ? 0 : calTime;
                PromotionGiftMatch promotionGiftMatch = ((PromotionGiftRule) discountRuleStandard).buildPromotion(discountContext, cloneDiscountResult, (PromotionGift) clonedConfiguration, clonedBasketItems, calTime);
                if (promotionGiftMatch != null) {
                    promotionMatches.add(promotionGiftMatch);
                }
            } else if (discountRuleStandard instanceof PromotionProductRedemptionWithOptionPackageRule) {
                // 加价购需要参考已有的折扣结果来取商品
                List<BasketItem> clonedBasketItems = getCalBasket(discountContext, discountResult, enjoyMatchBasketItem, clonedConfiguration);
                if (clonedBasketItems.isEmpty()) {
                    continue;
                }
                // Example: with uidToTimes holding 42 mapped to 3, a configuration of rule 42 is
                // built with calTime 3; a rule missing from the map gets 0.
                Integer calTime = uidToTimes.get(clonedConfiguration.getPromotionRule().getUid());
                calTime = calTime == null ? 0 : calTime;
                // The same cloneDiscountResult is passed for every configuration and every handler
                // of this run.
                List<PromotionRedemptionMatch> promotionRedemptionMatches = ((PromotionProductRedemptionWithOptionPackageRule) discountRuleStandard).buildPromotion(
                        discountContext, cloneDiscountResult, (PromotionProductRedemptionGroup) clonedConfiguration, clonedBasketItems, calTime);
                if (promotionRedemptionMatches != null && !promotionRedemptionMatches.isEmpty()) {
                    promotionMatches.addAll(promotionRedemptionMatches);
                }
            }
        }
        return promotionMatches;
    }
}
