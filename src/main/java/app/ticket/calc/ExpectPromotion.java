package app.ticket.calc;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.checkout.vo.BasketItem;

/** A promotion a hung order expects to get again: the rule's uid and the basket items it covers. */
public class ExpectPromotion {
    private long promotionUid;
    private List<BasketItem> basketItems = new ArrayList<>();

    public long getPromotionUid() {
        return promotionUid;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }
}
