package app.ticket.calc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import app.data.SessionState;
import app.db.PromotionComboGroupDao;
import app.db.PromotionRuleDao;
import cn.garravan.valririo.checkout.data.DataProviderManager;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionRule;
import promotion.PromotionProductScope;

/**
 * Runs the promotion calculation over a list of products: builds the basket (one item per line,
 * priced at the customer's price when a customer is on the order) and the result the hang and
 * checkout code read the amounts from. Type 1 calculates a local order, 2 an online (socket) one.
 * <p>Callers' other names (joined here): forType, newInstance → create.
 * <p>Works out which promotion, and which of its items, a coupon applies to.
 */
public class PromotionEngine {
    private final int type;

    private PromotionEngine(int type) {
        this.type = type;
    }

    public static PromotionEngine create(int type) {
        return new PromotionEngine(type);
    }

    public int getType() {
        return type;
    }

    /** The basket item of one product line, or null when the line holds no product. */
    public static BasketItem buildBasketItem(Product product, SdkCustomer customer) {
        if (product == null || product.getSdkProduct() == null || product.getQty() == null) {
            return null;
        }
        BasketItem item = new BasketItem(product.getSdkProduct().getUid(), product.getUid(), product.getQty());
        BigDecimal price = product.getSdkProduct().getSellPrice();
        if (customer != null && product.getSdkProduct().getCustomerPrice() != null) {
            price = product.getSdkProduct().getCustomerPrice();
        }
        item.setOriginalPrice(price == null ? BigDecimal.ZERO : price);
        item.setEnjoyPromotion(true);
        return item;
    }

    /** The discount result of the products for the customer (null: none), dated now. */
    public DiscountResult calculate(List<Product> products, SdkCustomer customer, boolean refund) {
        DiscountContext context = new DiscountContext((int) SessionState.currentShopUid(), new Date());
        context.getPaymethods().addAll(SessionState.sellingManager.sellingState.paymethods);
        for (Product product : products) {
            BasketItem item = buildBasketItem(product, customer);
            if (item != null) {
                context.getBasket().getBasketItems().add(item);
            }
        }
        DiscountResult result = new DiscountResult(context, DiscountRegistrator.getInstance().initDiscountHandlerContext(context));
        result.getDiscountBasketItems().addAll(context.getBasket().getBasketItems());
        return result;
    }

    /** A scope was found. */
    public static final int SCOPE_FOUND = 0;
    /** None of the coupon's promotions is in force for this order. */
    public static final int SCOPE_NOT_IN_ORDER = 1;
    /** The coupon's time is over. */
    public static final int SCOPE_EXPIRED = 2;
    /** The coupon belongs to no promotion. */
    public static final int SCOPE_NO_PROMOTION = 4;

    /** The answer of calculateScope: a result code and, for SCOPE_FOUND, the scope. */
    public static class ScopeResult {
        private final int resultCode;
        private final PromotionProductScope promotionProductScope;

        public ScopeResult(int resultCode, PromotionProductScope promotionProductScope) {
            this.resultCode = resultCode;
            this.promotionProductScope = promotionProductScope;
        }

        public int getResultCode() {
            return resultCode;
        }

        public PromotionProductScope getPromotionProductScope() {
            return promotionProductScope;
        }
    }

    /**
     * The scope of the first coupon: the combo group of one of its promotion rules, else the
     * product redemption of one of them that is in force now (with its products).
     */
    public static ScopeResult calculateScope(SdkCustomer customer, List<CustomerPromotionCoupon> coupons) {
        PromotionCoupon coupon = coupons.get(0).getPromotionCoupon();
        if (coupon instanceof SdkPromotionCoupon) {
            String endDate = ((SdkPromotionCoupon) coupon).getEndDate();
            if (endDate != null && !endDate.isEmpty() && endDate.compareTo(DateUtil2.nowDateTimeString()) < 0) {
                return new ScopeResult(SCOPE_EXPIRED, null);
            }
        }
        List<SdkPromotionRule> rules = PromotionRuleDao.getInstance().query("promotionCouponUid=?",
                new String[]{String.valueOf(coupon.getUid())});
        if (rules.isEmpty()) {
            return new ScopeResult(SCOPE_NO_PROMOTION, null);
        }
        for (SdkPromotionRule rule : rules) {
            PromotionComboGroup group = PromotionComboGroupDao.getInstance().findByRuleUid(rule.getUid());
            if (group != null) {
                return new ScopeResult(SCOPE_FOUND, new PromotionProductScope(group, null));
            }
        }
        List<PromotionRuleConfiguration> redemptions = DataProviderManager.getDataProvider().getPromotions(
                (int) SessionState.currentShopUid(), new Date(), DiscountModelType.PROMOTION_PRODUCT_REDEMPTION);
        for (PromotionRuleConfiguration redemption : redemptions) {
            for (SdkPromotionRule rule : rules) {
                if (redemption.getPromotionRule() != null && redemption.getPromotionRule().getUid() == rule.getUid()) {
                    List<Long> productUids = redemption instanceof PromotionProductRedemptionGroup
                            ? ((PromotionProductRedemptionGroup) redemption).getProductUids() : new ArrayList<Long>();
                    return new ScopeResult(SCOPE_FOUND, new PromotionProductScope(redemption, productUids));
                }
            }
        }
        return new ScopeResult(SCOPE_NOT_IN_ORDER, null);
    }

    /** The pay method pays amount of the sale: the discount calculation takes it in place of an earlier amount of it. */
    public static void applyPayMethod(cn.valririo.www.vo.SdkCustomerPayMethod payMethod, BigDecimal amount) {
        List<cn.garravan.valririo.checkout.vo.Paymethod> paymethods = SessionState.sellingManager.sellingState.paymethods;
        for (int i = paymethods.size() - 1; i >= 0; i--) {
            if (paymethods.get(i).getCode() == payMethod.getCode()) {
                paymethods.remove(i);
            }
        }
        cn.garravan.valririo.checkout.vo.Paymethod paymethod = new cn.garravan.valririo.checkout.vo.Paymethod();
        paymethod.setCode(payMethod.getCode());
        paymethod.setAmount(amount);
        paymethods.add(paymethod);
    }
}
