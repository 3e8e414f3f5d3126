/*
 * Represents one basket line whose quantity splits into a usable part left for discounts and the
 * discount composites already applied to it. The constructor sets the usable quantity to the full
 * quantity, and initDiscounted puts the line back to that state. clone gives a copy that no longer
 * shares its composite list or property bag with the original.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One line of the basket the discounts are computed on.
 */
public class BasketItem implements Cloneable {
    private long productUid;
    private long batchUid;
    private BigDecimal quantity;
    // The unit price before any discount.
    private BigDecimal originalPrice = BigDecimal.ZERO;
    /**
     * usableQuantity starts equal to quantity and changes only through setUsableQuantity or
     * initDiscounted; setQuantity leaves it as it is.
     */
    private BigDecimal usableQuantity;
    // False for a product that takes no promotion.
    private boolean enjoyPromotion = true;
    private List<DiscountComposite> discountComposites = new ArrayList<>();
    private PropertyBag propertyBag = new PropertyBag();

    public BasketItem(long productUid, long batchUid, BigDecimal quantity) {
        this.productUid = productUid;
        this.batchUid = batchUid;
        this.quantity = quantity;
        this.usableQuantity = quantity;
    }

    // A copy with its own composite list and property bag.
    @Override
    public BasketItem clone() {
        try {
            BasketItem copy = (BasketItem) super.clone();
            // The list is new, but the composites in it are the same objects, so a change to one
            // composite shows on both items.
            copy.discountComposites = new ArrayList<>(discountComposites);
            copy.propertyBag = new PropertyBag();
            return copy;
        } catch (CloneNotSupportedException e) {
            // This cannot happen because the class implements Cloneable, so it becomes an
            // AssertionError.
            throw new AssertionError(e);
        }
    }

    // Back to undiscounted: no composites, the whole quantity usable.
    public void initDiscounted() {
        discountComposites = new ArrayList<>();
        usableQuantity = quantity;
    }

    // The composites with money, one per discount group.
    public List<DiscountComposite> groupDiscountComposites() {
        List<DiscountComposite> result = new ArrayList<>();
        List<DiscountCompositeGroup> groups = new ArrayList<>();
        for (DiscountComposite dc : discountComposites) {
            // contains uses equals on DiscountCompositeGroup; composites of groups A, B, A give a
            // result holding the first A composite and the B composite.
            if (!groups.contains(dc.getDiscountCompositeGroup())) {
                groups.add(dc.getDiscountCompositeGroup());
                result.add(dc);
            }
        }
        return result;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getBatchUid() {
        return batchUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getUsableQuantity() {
        return usableQuantity;
    }

    public void setUsableQuantity(BigDecimal usableQuantity) {
        this.usableQuantity = usableQuantity;
    }

    public boolean isEnjoyPromotion() {
        return enjoyPromotion;
    }

    public void setEnjoyPromotion(boolean enjoyPromotion) {
        this.enjoyPromotion = enjoyPromotion;
    }

    public List<DiscountComposite> getDiscountComposites() {
        return discountComposites;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }
}
