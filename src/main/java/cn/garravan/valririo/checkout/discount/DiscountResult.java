package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.handler.DiscountHandlerContext;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountOptimization;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of a discount calculation: the discounted basket items and the discount groups
 * applied to them.
 */
public class DiscountResult {
    private DiscountContext discountContext;
    private DiscountHandlerContext handlerContext;
    private List<BasketItem> discountBasketItems = new ArrayList<>();
    private List<DiscountCompositeGroup> discountCompositeGroups = new ArrayList<>();
    // The coupon the order earns, if any.
    private Coupon punchCoupon;
    private DiscountOptimization discountOptimization = new DiscountOptimization();
    private BigDecimal customerRewardPoint;
    // The tax, service fee and rounding the calculation adds to the order; none by default.
    private BigDecimal taxFee = BigDecimal.ZERO;
    private BigDecimal serviceFee = BigDecimal.ZERO;
    private BigDecimal rounding = BigDecimal.ZERO;

    public DiscountResult(DiscountContext discountContext, DiscountHandlerContext handlerContext) {
        this.discountContext = discountContext;
        this.handlerContext = handlerContext;
    }

    // Whether a group of the promotion's rule was applied.
    public boolean hasPromotion(PromotionRuleConfiguration promotion) {
        for (DiscountCompositeGroup group : discountCompositeGroups) {
            if (group.getDiscountModel().getPromotionRuleConfiguration().getPromotionRule().getUid() == promotion.getPromotionRule().getUid()) {
                return true;
            }
        }
        return false;
    }

    public DiscountContext getDiscountContext() {
        return discountContext;
    }

    public DiscountHandlerContext getHandlerContext() {
        return handlerContext;
    }

    public List<BasketItem> getDiscountBasketItems() {
        return discountBasketItems;
    }

    public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
        return discountCompositeGroups;
    }

    // The groups whose money is final on the ticket.
    public List<DiscountCompositeGroup> getTotalFinalOffset() {
        return discountCompositeGroups;
    }

    // The money of the discounted basket items before discounts, of one product or batch, or of the
    // items that take promotions or not; null: no filter.
    public BigDecimal getTotalOriginalMoney(Long productUid, Long batchUid, Boolean enjoyPromotion) {
        BigDecimal total = BigDecimal.ZERO;
        for (BasketItem bi : discountBasketItems) {
            if ((productUid == null || productUid == bi.getProductUid()) && (batchUid == null || batchUid == bi.getBatchUid())
                    && (enjoyPromotion == null || enjoyPromotion == bi.isEnjoyPromotion())) {
                total = total.add(bi.getOriginalPrice().multiply(bi.getQuantity()));
            }
        }
        return total;
    }

    // The money of the discounted basket items after their discounts, leaving the pass product
    // discounts out (those are paid by the customer's pass products, not taken off).
    public BigDecimal getTotalAmountWithoutPassDiscount() {
        BigDecimal total = getTotalOriginalMoney(null, null, null);
        for (BasketItem bi : discountBasketItems) {
            for (DiscountComposite dc : bi.getDiscountComposites()) {
                if (dc.getDiscountType() != DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT && dc.getDiscountMoney() != null) {
                    total = total.subtract(dc.getDiscountMoney());
                }
            }
        }
        return total;
    }

    public Coupon getPunchCoupon() {
        return punchCoupon;
    }

    public void setPunchCoupon(Coupon punchCoupon) {
        this.punchCoupon = punchCoupon;
    }

    public DiscountOptimization getDiscountOptimization() {
        return discountOptimization;
    }

    public void setDiscountOptimization(DiscountOptimization discountOptimization) {
        this.discountOptimization = discountOptimization;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public BigDecimal getRounding() {
        return rounding;
    }

    /** Fees added on top of the goods by name ("surcharge" ...). */
    private final java.util.Map<String, BigDecimal> additionalFees = new java.util.HashMap<>();
    private BigDecimal serviceTaxFee = BigDecimal.ZERO;

    /** The total of the added fees of this name, null when the order has none. */
    public BigDecimal getTotalAdditionalFee(String name) {
        return additionalFees.get(name);
    }

    public BigDecimal getServiceTaxFee() {
        return serviceTaxFee;
    }

    // The codes of the customer coupons the calculation took.
    private List<String> usedCouponCodes = new ArrayList<>();

    public List<String> getUsedCouponCodes() {
        return usedCouponCodes;
    }
}
