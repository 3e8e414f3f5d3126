package app.ticket.calc;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import app.data.SessionState;
import cn.garravan.valririo.checkout.discount.DiscountRegistrator;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Runs the promotion calculation over a list of products: builds the basket (one item per line,
 * priced at the customer's price when a customer is on the order) and the result the hang and
 * checkout code read the amounts from. Type 1 calculates a local order, 2 an online (socket) one.
 * <p>Callers' other names (joined here): forType, newInstance → create.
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
}
