/*
 * Sums the discount amounts that consumed group-buy coupons report, in either response format, and
 * caps the sum at the products' total amount. Each method walks every response and each coupon
 * inside it, skips null lists and null amounts, and then passes the sum to cap.
 */
package app.ticket.calc;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;

/**
 * The discount that consumed third-party (group-buy) coupons give a sale: the sum of their
 * discounts, never more than the products' amount.
 */
public class CouponDiscountCalculator {
    public static BigDecimal calcConsumeCouponDiscount(List<ConsumeCouponResponseDTO> consumeCoupons, List<Product> products, boolean refund) {
        BigDecimal discount = BigDecimal.ZERO;
        if (consumeCoupons != null) {
            for (ConsumeCouponResponseDTO consumeCoupon : consumeCoupons) {
                if (consumeCoupon.getPrepareCouponResponseDTOs() != null) {
                    for (PrepareCouponResponseDTO dto : consumeCoupon.getPrepareCouponResponseDTOs()) {
                        discount = add(discount, dto.getDiscountAmount());
                    }
                }
            }
        }
        // For example, coupons worth 30 and 25 on products totalling 40 give 40, while a null
        // product list returns the full 55.
        return cap(discount, products);
    }

    public static BigDecimal calcConsumeCouponV2Discount(List<ThirdPartyConsumeResponseInfo> consumeInfos, List<Product> products) {
        BigDecimal discount = BigDecimal.ZERO;
        if (consumeInfos != null) {
            for (ThirdPartyConsumeResponseInfo info : consumeInfos) {
                if (info.getConsumeInfo() != null) {
                    for (ThirdPartyCommonCouponV2ConsumeResponseInfo consumeInfo : info.getConsumeInfo()) {
                        discount = add(discount, consumeInfo.getDiscountAmount());
                    }
                }
            }
        }
        return cap(discount, products);
    }

    /**
     * A null value adds nothing, so a coupon or product without an amount counts as zero.
     */
    private static BigDecimal add(BigDecimal sum, BigDecimal value) {
        return value == null ? sum : sum.add(value);
    }

    /**
     * A null product list means no cap, but an empty list gives a total of 0, so a positive
     * discount becomes 0.
     */
    private static BigDecimal cap(BigDecimal discount, List<Product> products) {
        if (products == null) {
            return discount;
        }
        BigDecimal total = BigDecimal.ZERO;
        for (Product product : products) {
            total = add(total, product.getAmount());
        }
        return discount.min(total);
    }
}
