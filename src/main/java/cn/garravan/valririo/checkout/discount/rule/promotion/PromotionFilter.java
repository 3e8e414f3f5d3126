/*
 * Decides whether a basket item may take a further discount group, given the groups already
 * attached to it. One check tests a new group against each attached one: a group from the same
 * promotion always rejects it, and otherwise the models must combine in either direction or a
 * promotion must be allowed onto a third-party discount. The other check rejects items whose
 * attached groups, or their uncombined models, hit a list of excluded models. A per-user switch
 * read once at construction lets promotions stack on third-party discounts without the combo group
 * condition.
 */
package cn.garravan.valririo.checkout.discount.rule.promotion;

import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.util.BasketItemUtil;
import cn.garravan.valririo.checkout.util.DiscountModelTypeUtil;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModel;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountSwitch;
import cn.garravan.valririo.checkout.vo.ThirdDiscount;

import java.util.ArrayList;
import java.util.List;

public class PromotionFilter {
	
	// 上下文
	protected DiscountContext context;
	
	// 商品项
	protected List<BasketItem> basketItems;
	
	// 所有组合集合
	protected List<DiscountCompositeGroup> dcgs;
	
	// 三方优惠超级营销标志
	protected boolean enjoyThirdDiscount;
	
	/**
	 * The third-party flag is fixed here from the context's user id; initBasketItems later swaps
	 * items and groups but keeps this flag.
	 */
	public PromotionFilter(DiscountContext context, List<BasketItem> basketItems, List<DiscountCompositeGroup> dcgs) {
		this.context = context;
		this.basketItems = basketItems;
		this.dcgs = dcgs;
		
		// 初始化三方优惠超级营销标志
		enjoyThirdDiscount = DiscountSwitch.thirdDiscountSuperPromotion(context.getUserId());		
	}
	
	// 商品项 可享受 优惠模式过滤 （与 享受排除优惠属性 定义 区别开来）
	public List<BasketItem> basketItemsEnjoyDiscountModel(List<BasketItem> basketItems, DiscountCompositeGroup dcg) {
		// Returns a new list in input order and leaves the input list unchanged.
		List<BasketItem> bis = new ArrayList<>();
		
		for (BasketItem bi : basketItems) {
			if (enjoyDiscountModel(bi, dcg)) {
				bis.add(bi);
			}
		}

		return bis;
	}
	
	// 商品项 可享受 排除优惠属性过滤 （与 享受优惠模式 定义 区别开来）
	public List<BasketItem> basketItemsEnjoyExceptDiscountModel(List<BasketItem> basketItems, List<DiscountModel> exceptedDM) {
		List<BasketItem> bis = new ArrayList<>();
		
		for (BasketItem bi : basketItems) {
			if (enjoyExceptDiscountModel(bi, exceptedDM)) {
				bis.add(bi);
			}
		}

		return bis;
	}
	
	/**
	 * 商品项享受优惠模式校验
	 * 
	 * 商品项已享受的每个优惠组合都不能是同一促销，且必须能与当前优惠组合合并
	 * 
	 * @param bi
	 *            商品项
	 * @param dcg
	 *            优惠组合
	 * @return
	 */
	protected boolean enjoyDiscountModel(BasketItem bi, DiscountCompositeGroup dcg) {
		// 商品项全局享受标志逻辑比较
		if (!DiscountModelTypeUtil.enjoyDiscount(bi, dcg.getDiscountModel().getDiscountModelType())) {
			// The item-level flag check runs first, so an item barred from this model type is
			// rejected even with no groups attached.
			return false;
		}
		
		// 商品项享受优惠逻辑
		for (DiscountComposite dc : bi.getDiscountComposites()) {
			DiscountCompositeGroup dcg1 = dc.getDiscountCompositeGroup();
			
			// 同一促销必定互斥
			if (isSamePromotion(dcg, dcg1)) {
				// A group of the same promotion already on the item rejects it whatever the
				// combination settings say.
				return false;
			}
			
			// 已应用优惠不能与当前优惠合并
			if (!isMatchDiscountModel(dcg, dcg1)) {
				return false;
			}
			
		}

		// An item with no attached groups passes once the flag check succeeds.
		return true;
	}
	
	/**
	 * 商品项校验，用于 排除属性过滤
	 * 
	 * 商品项已享受的优惠组合及其未合并优惠都不能命中排除优惠。
	 * 
	 * 若商品项已享受三方优惠，在不享受三方超级营销前提下不满足排除条件。
	 * 
	 * @param bi
	 *            商品项
	 * @param exceptedDM
	 *            排除优惠项
	 * @return
	 */
	protected boolean enjoyExceptDiscountModel(BasketItem bi, List<DiscountModel> exceptedDM) {
		// 商品项全局享受标志逻辑比较
		for (DiscountModel dm : exceptedDM) {
			// Every excluded model's type must pass the item-level check, not just one of them.
			if (!DiscountModelTypeUtil.enjoyDiscount(bi, dm.getDiscountModelType())) {
				return false;
			}
		}
		
		// 商品享受优惠逻辑
		for (DiscountComposite dc : bi.getDiscountComposites()) {
			DiscountCompositeGroup dcg = dc.getDiscountCompositeGroup();
			
			// 已享受优惠命中排除条件
			if (BasketItemUtil.isMatchDiscountModel( exceptedDM, dcg.getDiscountModel())) {
				return false;
			}
			
			// 未合并优惠命中排除条件
			for (DiscountModel dm : dcg.getUncombinedDiscountModels()) {
				if (BasketItemUtil.isMatchDiscountModel(exceptedDM, dm)) {
					return false;
				}
			}
			
			// 三方优惠排除处理
			if (dcg.getDiscountModel().getDiscountModelType() == DiscountModelType.THIRD_DISCOUNT &&
					!enjoyThirdDiscount) {
				// Under the exclusion check, an attached third-party discount rejects the item
				// unless the per-user switch is on.
				return false;
			}
		}

		return true;
	}
		
	/**
	 * 重新初始化 商品项
	 * 
	 * @param basketItems
	 * @param dcgs
	 */
	public void initBasketItems(List<BasketItem> basketItems, List<DiscountCompositeGroup> dcgs) {
		this.basketItems = basketItems;
		this.dcgs = dcgs;
	}
		
	/**
	 * 当前优惠必须是三方优惠，且享受三方优惠超级营销
	 * 
	 * @param dcg
	 *            当前优惠组合
	 */
	protected boolean isEnjoyThirdDiscount(DiscountCompositeGroup dcg) {
		
		// Needs both the switch and a third-party model type on the given group.
		return enjoyThirdDiscount && dcg.getDiscountModel().getDiscountModelType() == DiscountModelType.THIRD_DISCOUNT;
	}
	
	/**
	 * 优惠互斥标志，比较过程只存在以下几种逻辑
	 * 
	 * 1、商品项已存在优惠可以向下合并，满足优惠组合才可应用
	 * 2、商品项已存在优惠可以由自己向上合并，满足优惠组合才可应用
	 * 3、三方优惠，促销可享受已应用的三方优惠时允许叠加
	 * 
	 * 
	 * @param dcg
	 *            当前要应用的优惠
	 * @param dcg1
	 *            已应用的优惠
	 * @return
	 */
	protected boolean isMatchDiscountModel(DiscountCompositeGroup dcg, DiscountCompositeGroup dcg1) {
		// 三方优惠排除处理
		if (isPromotion(dcg) && isEnjoyThirdDiscount(dcg, dcg1)) {
			// A promotion may stack on an attached third-party discount before either combination
			// list is consulted.
			return true;
		}
		
		// 1、当前可以合并已存在优惠
		if (BasketItemUtil.isMatchDiscountModel(dcg.getCombinedDiscountModels(), dcg1.getDiscountModel())) {
			// Combining is accepted from either side: the new group listing the attached model, or
			// the attached group listing the new one.
			return true;
		}
		
		// 2、已存在可以向上合并当前优惠
		if (BasketItemUtil.isMatchDiscountModel(dcg1.getCombinedDiscountModels(), dcg.getDiscountModel())) {
			return true;
		}
		
		return false;
	}
	
	
	// 是否同一促销
	protected boolean isSamePromotion(DiscountCompositeGroup dcg, DiscountCompositeGroup dcg1) {
		DiscountModel dm = dcg.getDiscountModel();
		PromotionRuleConfiguration prc = dm.getPromotionRuleConfiguration();
		
		DiscountModel dm1 = dcg1.getDiscountModel();
		PromotionRuleConfiguration prc1 = dm1.getPromotionRuleConfiguration();
		
		// Needs both the model match and equal promotion rule uids to count as the same promotion.
		return dm1.isMatch(dm) && prc1.getPromotionRule().getUid() == prc.getPromotionRule().getUid();
	}
	
	/**
	 * 已应用的优惠必须是三方优惠
	 * 
	 * 三方优惠排除，必须满足 三方优惠享受超级营销，或是组合条件已被扣减参选
	 * 
	 * @param dcg
	 *            当前优惠组合
	 * @param dcg1
	 *            已应用的优惠
	 */
	protected boolean isEnjoyThirdDiscount(DiscountCompositeGroup dcg, DiscountCompositeGroup dcg1) {
		// 如果不是三方优惠
		if (dcg1.getDiscountModel().getDiscountModelType() != DiscountModelType.THIRD_DISCOUNT) {
			return false;
		}
		
		// 如果非三方优惠
		ThirdDiscount thirdDiscount = dcg1.getDiscountModel().getThirdDiscount();
		// A third-party model with no ThirdDiscount data never allows stacking.
		if (thirdDiscount == null) {
			return false;
		}
		
		// 如果是超级营销直接返回true，不需要下面的组合条件判断
		if (enjoyThirdDiscount) {
			return true;
		}
		
		// 组合优惠必须
		PromotionRuleConfiguration prc = dcg.getDiscountModel().getPromotionRuleConfiguration();
		// Without the switch, stacking needs the new group's promotion configuration to be a combo
		// group whose uid the third-party discount lists.
		if (!(prc instanceof PromotionComboGroup)) {
			return false;
		}
		
		// 三方优惠排除的组合条件必须为当前商品正在参与的组合条件
		return thirdDiscount.hasComboGroupUid((((PromotionComboGroup) prc).getUid()));
	}
	
	public void addSuperRules(int position, long parentRuleUid, long ruleUid) {
		
	}
	
	// 当前优惠组合是否促销
	protected boolean isPromotion(DiscountCompositeGroup dcg) {
		PromotionRuleConfiguration prc = dcg.getDiscountModel().getPromotionRuleConfiguration();
		
		// A rule uid above zero marks the group as a promotion; zero or below does not.
		return prc.getPromotionRule().getUid() > 0;
	}	

}
