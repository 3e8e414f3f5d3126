/*
 * Represents one applied discount that owns its composites, one per basket item it reaches, along
 * with lists of the models it combines with and does not combine with, and a use count that starts
 * at 1. The composites grow only through addDiscountComposite or the live list, and the group's
 * total is the sum of their money.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One applied discount: its model, the models it may combine with, and a composite per basket
 * item it reaches.
 */
public class DiscountCompositeGroup {
    private DiscountModel discountModel;
    private List<DiscountModel> combinedDiscountModels = new ArrayList<>();
    private List<DiscountModel> uncombinedDiscountModels = new ArrayList<>();
    private List<DiscountComposite> discountComposites = new ArrayList<>();
    private int useCount = 1;

    public DiscountCompositeGroup(DiscountModel discountModel) {
        this.discountModel = discountModel;
    }

    public void addDiscountComposite(DiscountComposite discountComposite) {
        discountComposites.add(discountComposite);
    }

    // The money all composites of the group take off.
    public BigDecimal getTotalFinaOffsetMoney() {
        // Sums each composite's money starting from zero, so an empty group gives zero; composites
        // of 2.50 and 1.00 give 3.50.
        BigDecimal total = BigDecimal.ZERO;
        for (DiscountComposite dc : discountComposites) {
            total = total.add(dc.getDiscountMoney());
        }
        return total;
    }

    public DiscountModel getDiscountModel() {
        return discountModel;
    }

    public List<DiscountModel> getCombinedDiscountModels() {
        return combinedDiscountModels;
    }

    public List<DiscountModel> getUncombinedDiscountModels() {
        return uncombinedDiscountModels;
    }

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public int getUseCount() {
        return useCount;
    }

    public void setUseCount(int useCount) {
        this.useCount = useCount;
    }
}
