package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * One line of the discount breakdown: a discount (model and type) on a basket item, and the money
 * it took off.
 */
public class DiscountAnalysis {
    private DiscountModel discountModel;
    private DiscountType discountType;
    private BasketItem basketItem;
    private BigDecimal discountMoney;

    public DiscountAnalysis(DiscountModel discountModel, DiscountType discountType, BasketItem basketItem, BigDecimal discountMoney) {
        this.discountModel = discountModel;
        this.discountType = discountType;
        this.basketItem = basketItem;
        this.discountMoney = discountMoney;
    }

    public DiscountModel getDiscountModel() {
        return discountModel;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public BasketItem getBasketItem() {
        return basketItem;
    }

    public BigDecimal getDiscountMoney() {
        return discountMoney;
    }
}
