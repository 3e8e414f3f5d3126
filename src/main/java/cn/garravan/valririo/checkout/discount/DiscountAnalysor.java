/*
 * Flattens a finished discount result into a list of analyses, one for each discount composite on
 * each discounted basket item. Each entry carries the composite group's model, the discount type,
 * the item and the money.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Breaks a discount result down into one analysis per discount on each basket item.
 */
public class DiscountAnalysor {
    private final DiscountContext context;
    private final DiscountResult result;

    public DiscountAnalysor(DiscountContext context, DiscountResult result) {
        this.context = context;
        this.result = result;
    }

    /**
     * Items are walked in the result's order, and each item's composites in their own order. An
     * item with no composites adds nothing, and an empty result gives an empty list.
     */
    public List<DiscountAnalysis> analyze() {
        List<DiscountAnalysis> analyses = new ArrayList<>();
        for (BasketItem basketItem : result.getDiscountBasketItems()) {
            for (DiscountComposite dc : basketItem.getDiscountComposites()) {
                analyses.add(new DiscountAnalysis(dc.getDiscountCompositeGroup().getDiscountModel(), dc.getDiscountType(), basketItem, dc.getDiscountMoney()));
            }
        }
        return analyses;
    }
}
