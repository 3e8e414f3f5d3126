package cn.valririo.www.otto;

import cn.valririo.www.vo.web_order.ProductOrderAndItems;

/** Tells the screens to reload; the type says what changed. */
public class RefreshEvent {
    private int type;
    /** The web order that changed, when one did. */
    private ProductOrderAndItems productOrderAndItems;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ProductOrderAndItems getProductOrderAndItems() {
        return productOrderAndItems;
    }

    public void setProductOrderAndItems(ProductOrderAndItems productOrderAndItems) {
        this.productOrderAndItems = productOrderAndItems;
    }

    /** The sale's lines once it was worked out again. */
    private java.util.List<cn.valririo.www.mo.Product> resultPlus;

    public java.util.List<cn.valririo.www.mo.Product> getResultPlus() {
        return resultPlus;
    }

    public void setResultPlus(java.util.List<cn.valririo.www.mo.Product> resultPlus) {
        this.resultPlus = resultPlus;
    }
}
