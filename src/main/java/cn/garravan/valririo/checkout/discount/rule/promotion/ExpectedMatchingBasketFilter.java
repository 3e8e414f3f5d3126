/*
 * Trims a basket down to what the current discount may still use when the customer has picked
 * expected discounts. The public filter resets every item's usable quantity and sorts the selected
 * expected rule items by handler position. It then sends each one to the before, current or after
 * branch by comparing that position with the current rule's. The current branch stores in the
 * context the quantities it claims, and the after branch reads them so the same units are not
 * claimed twice. The other branches subtract their claims from usable quantities, and items left
 * at exactly zero are dropped from the returned list.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.discount.handler.PromotionRuleDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.PromotionTypeDiscountHandler;
import cn.garravan.valririo.checkout.discount.handler.SingleDiscountHandler;
import cn.garravan.valririo.checkout.discount.rule.DiscountRule;
import cn.garravan.valririo.checkout.discount.rule.SingleDiscountRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.vo.BasketFilterContext;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBasketItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingBindItem;
import cn.garravan.valririo.checkout.vo.ExpectedMatchingRuleItem;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于 期望面单 清理商品 filterBasketItem
 * 
 * 
 */
public class ExpectedMatchingBasketFilter {

	/**
	 * 添加当前优惠
	 * 
	 * @param dfrFilterContext
	 *            过滤上下文
	 */
	private static DiscountCompositeGroup addCurDiscount(BasketFilterContext dfrFilterContext,
			List<BasketItem> basketItems) {

		// Builds a group for the rule under filtering, not for the handler being checked, so the
		// caller can see how the handler's rule reacts once this discount sits on the items. For
		// rule kinds other than SingleDiscountRule and PromotionDSLRule it returns null and
		// attaches nothing.
		DiscountRule rule = dfrFilterContext.getDiscountRule();

		DiscountCompositeGroup group = null;

		if (rule instanceof SingleDiscountRule) {
			group = ((SingleDiscountRule) rule).initDiscountCompositeGroup(dfrFilterContext.getContext());
		}
		else if (rule instanceof PromotionDSLRule) {
			group = ((PromotionDSLRule) rule)
					.initDiscountCompositeGroup(dfrFilterContext.getContext(), dfrFilterContext.getPromotion(), false);
		}

		if (group == null) {
			return null;
		}

		// Each composite is appended to the end of the item's list; removeCurDiscount relies on
		// this and takes off the last entry.
		for (BasketItem bi : basketItems) {
			DiscountComposite composite = new DiscountComposite(group, bi);

			group.addDiscountComposite(composite);

			bi.getDiscountComposites().add(composite);
		}
		return group;
	}

	/**
	 * Mutates and returns the context's own item list. An empty list or an empty selection returns
	 * at once, with usable quantities already reset. A selection holding only the current rule
	 * item also returns unchanged, since there is nothing else to reserve for.
	 */
	public static List<BasketItem> filter(BasketFilterContext dfrFilterContext) {
		List<BasketItem> basketItems = dfrFilterContext.getBasketItems();

		if (basketItems.size() <= 0) {
			return basketItems;
		}

		// 操作前先设置为原数量
		for (BasketItem bi : basketItems) {
			bi.setUsableQuantity(bi.getQuantity());
		}

		List<ExpectedMatchingRuleItem> selectedBasket = dfrFilterContext.getContext().getExpectedRule()
				.getSelectedBasket();

		if (selectedBasket.size() <= 0) {
			return basketItems;
		}

		// 如果只有一个篮子项且是当前的
		if (selectedBasket.size() == 1 && dfrFilterContext.getExpectedRuleItem() != null
				&& selectedBasket.contains(dfrFilterContext.getExpectedRuleItem())) {
			return basketItems;
		}

		// 获取当前位置
		initCurPosition(dfrFilterContext);

		// 按优惠顺序排序
		Collections.sort(selectedBasket, new ExpectRuleItemComparator(dfrFilterContext, selectedBasket));

		// Ascending order means the item at the current position is handled before any later one
		// and has filled the context's current quantity map by then. Items whose rule is gone have
		// position -1, sort first and are skipped. The sort also reorders the selection list held
		// by the expected rule itself.
		for (ExpectedMatchingRuleItem ruleItem : selectedBasket) {
			filter(dfrFilterContext, ruleItem);
		}

		// Walks backwards so that removing by index does not shift entries still to be visited;
		// only usable quantities of exactly zero are removed.
		for (int i = basketItems.size() - 1; i >= 0; i--) {
			BasketItem bi = basketItems.get(i);
			if (bi.getUsableQuantity().compareTo(BigDecimal.ZERO) == 0) {
				basketItems.remove(i);
			}
		}

		return basketItems;
	}

	/**
	 * 之后商品逻辑
	 * 
	 * @param dfrFilterContext
	 *            过滤上下文
	 * @param ruleItem
	 *            当前期望优惠项
	 */
	private static void filterAfterBasket(BasketFilterContext dfrFilterContext, ExpectedMatchingRuleItem ruleItem) {
		// Passing the current quantity map makes units already reserved for the current rule item
		// unavailable here, so a later rule item only claims what is left.
		ExpectBasket expectBasket = getExpectBasket(dfrFilterContext, ruleItem);

		if (expectBasket.getBasketItems().size() <= 0)
			return;

		// 获取期望满足的项
		Map<BasketItem, BigDecimal> needOccupyItems = getNeedOccupyItems(ruleItem, expectBasket.getBasketItems(),
				dfrFilterContext.getCurQtyDict());

		// 移除本次可享受后商品项
		releaseEnjoyQty(needOccupyItems, expectBasket.getEnjoyCurBasketItems());

		// 扣减后商品数量
		occupyQty(dfrFilterContext, needOccupyItems);
	}

	/**
	 * 之前商品逻辑
	 * 
	 * @param dfrFilterContext
	 *            过滤上下文
	 * @param ruleItem
	 *            当前期望优惠项
	 */
	private static void filterBeforeBasket(BasketFilterContext dfrFilterContext, ExpectedMatchingRuleItem ruleItem) {
		// Unlike the later branch, no current quantity map is passed, so earlier rule items claim
		// against usable quantity alone.
		ExpectBasket expectBasket = getExpectBasket(dfrFilterContext, ruleItem);

		if (expectBasket.getBasketItems().size() <= 0)
			return;

		// 获取期望满足的项
		Map<BasketItem, BigDecimal> needOccupyItems = getNeedOccupyItems(ruleItem, expectBasket.getBasketItems(),
				null);

		// 移除本次享受后商品项
		releaseEnjoyQty(needOccupyItems, expectBasket.getEnjoyCurBasketItems());

		// 扣减后商品数量
		occupyQty(dfrFilterContext, needOccupyItems);
	}

	/**
	 * 当前商品逻辑
	 * 
	 * @param dfrFilterContext
	 *            过滤上下文
	 * @param ruleItem
	 *            当前期望优惠项
	 */
	private static void filterCurBasket(BasketFilterContext dfrFilterContext, ExpectedMatchingRuleItem ruleItem) {
		// 只获取期望项
		Map<BasketItem, BigDecimal> needOccupyItems = getNeedOccupyItems(ruleItem,
				new ExpectBasket(dfrFilterContext.getBasketItems(), null).getBasketItems(), null);
		// 所有项都需要
		dfrFilterContext.setCurQtyDict(needOccupyItems);
	}

	/**
	 * 获取符合条件的篮子项，如果有享受后优惠，也需要获取一下，方便做数量移除
	 * 
	 * @param dfrFilterContext
	 *            过滤上下文
	 * @param ruleItem
	 *            当前期望
	 * @return 满足的篮子项
	 */
	private static ExpectBasket getExpectBasket(BasketFilterContext dfrFilterContext, ExpectedMatchingRuleItem ruleItem) {
		// Each matching handler is fed the list returned by the previous one, so handler order
		// matters. For each handler the current discount is attached to the items for a moment and
		// the handler rule's group is built. The rule filter then keeps the items that could still
		// take that group alongside the current discount, and the temporary attachment is removed.
		// The last handler that gets that far decides the enjoy list.
		List<BasketItem> basketItems = dfrFilterContext.getBasketItems();
		DiscountContext discountContext = dfrFilterContext.getContext();
		DiscountHandlerContext handlerContext = dfrFilterContext.getResult().getHandlerContext();

		List<BasketItem> enjoyCurBasketItems = null;

		List<DiscountHandler> handlers = handlerContext.getDiscountHandlers(ruleItem.getDiscountType());
		for (DiscountHandler handler : handlers) {
			DiscountRule discountRule = handler.getDiscountRule();
			if (handler instanceof SingleDiscountHandler) {
				SingleDiscountRule singleDiscountRule = (SingleDiscountRule) discountRule;
				basketItems = singleDiscountRule.filterBasketItems(discountContext, handlerContext, basketItems);

				// An empty result skips only this handler, but every following handler then
				// receives the same empty list.
				if (basketItems.size() <= 0)
					continue;

				DiscountCompositeGroup tmpGroup = addCurDiscount(dfrFilterContext, basketItems);

				// 模拟当前操作后的过滤
				DiscountCompositeGroup group = singleDiscountRule.initDiscountCompositeGroup(discountContext);
				// These items could take both discounts, so releaseEnjoyQty later takes them out
				// of the claim instead of reserving their quantity.
				enjoyCurBasketItems = handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems, group);

				// 移除
				removeCurDiscount(basketItems, tmpGroup);
			}
			else if (handler instanceof PromotionRuleDiscountHandler) {
				PromotionRuleConfiguration promotion = ((PromotionRuleDiscountHandler) handler).getPromotion();
				// A promotion handler only counts when its promotion rule uid equals the expected
				// rule item's uid; otherwise the list passes through untouched.
				if (promotion != null && promotion.getPromotionRule().getUid() == ruleItem.getRuleUid()) {
					PromotionDSLRule promotionDSLRule = (PromotionDSLRule) discountRule;
					basketItems = promotionDSLRule.filterBasketItems(discountContext, handlerContext, promotion,
							basketItems, ruleItem);

					if (basketItems.size() <= 0)
						continue;

					DiscountCompositeGroup tmpGroup = addCurDiscount(dfrFilterContext, basketItems);

					// 模拟当前操作后的过滤
					DiscountCompositeGroup group = promotionDSLRule.initDiscountCompositeGroup(discountContext,
							promotion, false);
					enjoyCurBasketItems = handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems,
							group);

					// 移除
					removeCurDiscount(basketItems, tmpGroup);
				}
			}
			else if (handler instanceof PromotionTypeDiscountHandler) {
				List<PromotionRuleConfiguration> promotions = ((PromotionTypeDiscountHandler) handler).getPromotions();
				// Only the first promotion with a matching rule uid is used; break ends the search
				// whether or not items remain.
				for (PromotionRuleConfiguration promotion : promotions) {
					if (promotion.getPromotionRule().getUid() == ruleItem.getRuleUid()) {
						PromotionDSLRule promotionDSLRule = (PromotionDSLRule) discountRule;
						basketItems = promotionDSLRule.filterBasketItems(discountContext, handlerContext, promotion,
								basketItems, ruleItem);

						if (basketItems.size() <= 0)
							break;

						DiscountCompositeGroup tmpGroup = addCurDiscount(dfrFilterContext, basketItems);

						// 模拟当前操作后的过滤
						DiscountCompositeGroup group = promotionDSLRule.initDiscountCompositeGroup(discountContext,
								promotion, false);
						enjoyCurBasketItems = handlerContext.getRuleFilter().basketItemsEnjoyDiscountModel(basketItems,
								group);

						// 移除
						removeCurDiscount(basketItems, tmpGroup);

						break;
					}
				}
			}
		}
		// enjoyCurBasketItems stays null when no handler got past its filter, and releaseEnjoyQty
		// then has nothing to release.
		return new ExpectBasket(basketItems, enjoyCurBasketItems);
	}

	/**
	 * 获取需要扣除数量的商品项字典
	 * 
	 * @param ruleItem
	 *            当前期望
	 * @param basketItems
	 *            当前篮子项
	 * @param curQtyDict
	 *            当前未享受优惠商品项，有值说明需要扣除
	 * @return 需要扣除数量的商品项字典
	 */
	private static Map<BasketItem, BigDecimal> getNeedOccupyItems(ExpectedMatchingRuleItem ruleItem,
			List<BasketItem> basketItems, Map<BasketItem, BigDecimal> curQtyDict) {
		// Bind items are claimed before assigned items, both into this one map, so assigned items
		// only get what bind items left. With a non-null current map, its amounts are first taken
		// out of each item's usable quantity.
		HashMap<BasketItem, BigDecimal> occupied = new HashMap<>();

		// 按批次号分组
		Map<Long, List<BasketItem>> batchDict = BasketItemUtil.groupItemsByBatchUid(basketItems);

		// 按商品号分组
		Map<Long, List<BasketItem>> productDict = BasketItemUtil.groupItemsByProductUid(basketItems);

		// 扣除绑定项
		occupyBindItems(ruleItem, occupied, batchDict, productDict, curQtyDict);

		// 扣除固定项
		occupyAssignItem(ruleItem, occupied, batchDict, curQtyDict);

		return occupied;
	}

	/**
	 * 初始化目标当前位置
	 * 
	 * @param dfrFilterContext
	 *            过滤上下文
	 */
	private static void initCurPosition(BasketFilterContext dfrFilterContext) {
		// With no promotion the uid 0 is passed, and the position is looked up by the current
		// rule's model type.
		PromotionRuleConfiguration promotion = dfrFilterContext.getPromotion();
		long promotionUid = promotion != null ? promotion.getPromotionRule().getUid() : 0L;
		dfrFilterContext.setCurPosition(dfrFilterContext.getResult().getHandlerContext()
				.getPosition(dfrFilterContext.getDiscountRule().getDiscountModelType(), promotionUid));
	}

	/**
	 * 占固定项
	 * 
	 * @param ruleItem
	 *            内容
	 * @param assignOccupied
	 *            占用后
	 * @param batchItems
	 *            所有批次号项
	 * @param curQtyDict
	 *            占用当前方案字典
	 */
	private static void occupyAssignItem(ExpectedMatchingRuleItem ruleItem, Map<BasketItem, BigDecimal> assignOccupied,
			Map<Long, List<BasketItem>> batchItems, Map<BasketItem, BigDecimal> curQtyDict) {

		// Assigned items always match by batch uid; one whose batch is not in the basket is
		// skipped.
		for (ExpectedMatchingBasketItem emBasketItem : ruleItem.getAssignItem().getBasketItems().getDatas()) {
			List<BasketItem> basketItems = batchItems.get(emBasketItem.getBatchUid());
			if (basketItems == null) {
				continue;
			}
			// 占用项
			occupyBasketItems(basketItems, assignOccupied, emBasketItem.getQuantity(), curQtyDict);
		}
	}

	/**
	 * 占单个篮子项
	 * 
	 * @param basketItem
	 *            占项
	 * @param basketItemOccupied
	 *            占用后
	 * @param occurUsableQty
	 *            需要满足
	 * @param curQtyDict
	 *            占用当前方案字典
	 * @return 剩余
	 */
	private static BigDecimal occupyBasketItem(BasketItem basketItem, Map<BasketItem, BigDecimal> basketItemOccupied,
			BigDecimal occurUsableQty, Map<BasketItem, BigDecimal> curQtyDict) {
		// The available amount is the usable quantity, minus what the current rule item holds,
		// minus what this map already claims. Example: usable 5, current holds 2, map holds 1,
		// need 3. Then 2 are available, the map entry grows to 3, and 1 is returned as still
		// needed.
		BigDecimal usableQty = basketItem.getUsableQuantity();

		if (curQtyDict != null) {
			BigDecimal curItemOccupied = curQtyDict.get(basketItem);
			if (curItemOccupied != null) {
				usableQty = usableQty.subtract(curItemOccupied);
			}
		}

		BigDecimal oldOccupied = basketItemOccupied.get(basketItem);
		if (oldOccupied != null) {
			usableQty = usableQty.subtract(oldOccupied);
		}
		else {
			oldOccupied = BigDecimal.ZERO;
		}

		// An item with nothing left leaves the need untouched, so the caller moves on to the next
		// item.
		if (usableQty.compareTo(BigDecimal.ZERO) == 0) {
			return occurUsableQty;
		}
		else if (usableQty.compareTo(occurUsableQty) >= 0) {
			basketItemOccupied.put(basketItem, oldOccupied.add(occurUsableQty));
			return BigDecimal.ZERO;
		}
		else {
			basketItemOccupied.put(basketItem, oldOccupied.add(usableQty));
			return occurUsableQty.subtract(usableQty);
		}
	}

	/**
	 * 占一组
	 * 
	 * @param basketItems
	 *            多个同类商品
	 * @param occupied
	 *            占后
	 * @param occurUsableQty
	 *            需要满足
	 * @param curQtyDict
	 *            占用当前方案字典
	 */
	private static void occupyBasketItems(List<BasketItem> basketItems, Map<BasketItem, BigDecimal> occupied,
			BigDecimal occurUsableQty, Map<BasketItem, BigDecimal> curQtyDict) {

		// Items are drawn from in list order, so earlier items in a batch or product group are
		// emptied first; the loop stops once the need reaches zero.
		for (BasketItem basketItem : basketItems) {
			occurUsableQty = occupyBasketItem(basketItem, occupied, occurUsableQty, curQtyDict);
			if (occurUsableQty.compareTo(BigDecimal.ZERO) <= 0) {
				break;
			}
		}

	}

	/**
	 * 占绑定项
	 * 
	 * @param ruleItem
	 *            内容
	 * @param bindOccupied
	 *            占后
	 * @param batchDict
	 *            批次号字典
	 * @param productDict
	 *            商品号字典
	 * @param curQtyDict
	 *            占用当前方案字典
	 */
	private static void occupyBindItems(ExpectedMatchingRuleItem ruleItem, Map<BasketItem, BigDecimal> bindOccupied,
			Map<Long, List<BasketItem>> batchDict, Map<Long, List<BasketItem>> productDict,
			Map<BasketItem, BigDecimal> curQtyDict) {
		for (ExpectedMatchingBindItem bindItem : ruleItem.getBindItems()) {
			for (ExpectedMatchingBasketItem emBasketItem : bindItem.getBasketItems().getDatas()) {
				// Match type 1 looks items up by product uid; any other value uses batch uid.
				List<BasketItem> basketItems = bindItem.getMatchType() == 1
						? productDict.get(emBasketItem.getProductUid())
						: batchDict.get(emBasketItem.getBatchUid());

				if (basketItems == null) {
					continue;
				}
				// 最大匹配数量默认MAX
				Integer matchCount = bindItem.getMatchCount();
				// Without a match count, the need becomes quantity times Integer.MAX_VALUE, large
				// enough that every available unit of the group is claimed. With a count, quantity
				// 2 and count 3 give a need of 6.
				if (matchCount == null) {
					matchCount = Integer.MAX_VALUE;
				}

				// 占用项
				occupyBasketItems(basketItems, bindOccupied,
						emBasketItem.getQuantity().multiply(new BigDecimal(matchCount)), curQtyDict);
			}
		}
	}

	/**
	 * 扣减篮子项
	 * 
	 * @param dfrFilterContext
	 *            过滤上下文
	 * @param occurDict
	 *            需要扣减的商品
	 */
	private static void occupyQty(BasketFilterContext dfrFilterContext, Map<BasketItem, BigDecimal> occurDict) {

		if (occurDict.size() <= 0)
			return;

		// Only items that still hold a positive usable quantity and appear in the map are reduced,
		// each by the map's amount as is.
		for (BasketItem basketItem : dfrFilterContext.getBasketItems()) {
			BigDecimal oldQty = basketItem.getUsableQuantity();
			if (oldQty.compareTo(BigDecimal.ZERO) <= 0) {
				continue;
			}
			BigDecimal itemDecOccurQty = occurDict.get(basketItem);
			if (itemDecOccurQty == null) {
				continue;
			}
			basketItem.setUsableQuantity(oldQty.subtract(itemDecOccurQty));
		}

	}

	/**
	 * 释放享受后减少的数量
	 * 
	 * @param occurDict
	 *            当前需要扣减商品数量字典
	 * @param enjoyCurBasketItems
	 *            当前享受后项
	 */
	private static void releaseEnjoyQty(Map<BasketItem, BigDecimal> occurDict, List<BasketItem> enjoyCurBasketItems) {
		// Dropping these items from the map means their usable quantity is not reduced at all,
		// even when only part of it was claimed.
		if (enjoyCurBasketItems == null || enjoyCurBasketItems.size() <= 0)
			return;

		for (BasketItem bi : enjoyCurBasketItems) {
			occurDict.remove(bi);
		}
	}

	/**
	 * 删除当前优惠
	 * 
	 * @param items
	 *            当前过滤前商品项
	 * 
	 * @param dcg
	 *            当前临时优惠项
	 */
	private static void removeCurDiscount(List<BasketItem> items, DiscountCompositeGroup dcg) {
		if (dcg == null)
			return;

		// Removing the last composite assumes nothing was appended to the item's list since
		// addCurDiscount ran. The composite is then unlinked from both sides and the group
		// emptied.
		for (DiscountComposite dc : dcg.getDiscountComposites()) {
			BasketItem basketItem = dc.getBasketItem();
			basketItem.getDiscountComposites().remove(basketItem.getDiscountComposites().size() - 1);
			dc.setDiscountCompositeGroup(null);
			dc.setBasketItem(null);
		}

		dcg.getDiscountComposites().clear();
	}

	/**
	 * 主过滤方法
	 * 
	 * @param dfrFilterContext
	 *            过滤上下文
	 * @param ruleItem
	 *            当前所处理应用优惠项
	 */
	private static void filter(BasketFilterContext dfrFilterContext, ExpectedMatchingRuleItem ruleItem) {
		// The position is the handler order for this rule item's discount type and rule uid; -1
		// means no handler holds it.
		int position = dfrFilterContext.getResult().getHandlerContext().getPosition(ruleItem.getDiscountType(),
				ruleItem.getRuleUid());

		// 优惠已不存在
		if (position == -1) {
			return;
		}

		// Earlier rule items are processed only when the context asks for it; otherwise they
		// reserve nothing.
		if (position < dfrFilterContext.getCurPosition()) {
			if (dfrFilterContext.isFilterBefore()) {
				filterBeforeBasket(dfrFilterContext, ruleItem);
			}
		}
		else if (position == dfrFilterContext.getCurPosition()) {
			filterCurBasket(dfrFilterContext, ruleItem);
		}
		else {
			filterAfterBasket(dfrFilterContext, ruleItem);
		}
	}

	/**
	 * 期望优惠项排序器
	 * 
	 * 
	 */
	private static class ExpectRuleItemComparator implements Comparator<ExpectedMatchingRuleItem> {
		/**
		 * Positions are looked up once in the constructor so comparisons do not query the handler
		 * context again; every item in the list passed in gets an entry.
		 */
		private Map<ExpectedMatchingRuleItem, Integer> posDict = new HashMap<>();

		public ExpectRuleItemComparator(BasketFilterContext dfrFilterContext, List<ExpectedMatchingRuleItem> items) {
			for (ExpectedMatchingRuleItem item : items) {
				int position = dfrFilterContext.getResult().getHandlerContext().getPosition(item.getDiscountType(),
						item.getRuleUid());
				posDict.put(item, position);
			}
		}

		@Override
		public int compare(ExpectedMatchingRuleItem o1, ExpectedMatchingRuleItem o2) {
			// Sorts ascending by position; an item not given to the constructor has no entry and
			// would fail here on a null position.
			return posDict.get(o1) - posDict.get(o2);
		}

	}

	/**
	 * 获取优惠的商品结果，这里会包含享受后的商品，有时候需要剔除这些商品
	 * 
	 * 
	 */
	private static class ExpectBasket {
		/**
		 * Carries the handler-filtered items together with those that may share the current
		 * discount; the second list may be null.
		 */
		public ExpectBasket(List<BasketItem> basketItems, List<BasketItem> enjoyCurBasketItems) {
			this.basketItems = basketItems;
			this.enjoyCurBasketItems = enjoyCurBasketItems;
		}

		/**
		 * 期望满足的篮子项
		 */
		private List<BasketItem> basketItems;
		/**
		 * 当前优惠过滤后的项(也是享受后的项)
		 */
		private List<BasketItem> enjoyCurBasketItems;

		public List<BasketItem> getBasketItems() {
			return basketItems;
		}

		public List<BasketItem> getEnjoyCurBasketItems() {
			return enjoyCurBasketItems;
		}

		public void setBasketItems(List<BasketItem> basketItems) {
			this.basketItems = basketItems;
		}

		public void setEnjoyCurBasketItems(List<BasketItem> enjoyCurBasketItems) {
			this.enjoyCurBasketItems = enjoyCurBasketItems;
		}
	}
}
