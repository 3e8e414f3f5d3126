package cn.valririo.www.otto;

import java.util.List;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** Web orders that came in or changed (type 12: an order was modified on the server). */
public class WebOrderEvent {
    private final int type;
    private final List<ProductOrderAndItems> productOrderAndItems;

    public WebOrderEvent(int type, List<ProductOrderAndItems> productOrderAndItems) {
        this.type = type;
        this.productOrderAndItems = productOrderAndItems;
    }

    public int getType() {
        return type;
    }

    public List<ProductOrderAndItems> getProductOrderAndItems() {
        return productOrderAndItems;
    }
}
