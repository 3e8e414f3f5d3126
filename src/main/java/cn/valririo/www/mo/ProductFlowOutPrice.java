/*
 * Pairs a product uid with two prices, its buy price and its flow-out price. All three fields are
 * plain and settable. The prices stay null until set, and productUid stays 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A product's buying price and its price when it flows out to another store.
 */
public class ProductFlowOutPrice implements Serializable {
    /**
     * Identifies which product both prices belong to.
     */
    private long productUid;
    private BigDecimal buyPrice;
    private BigDecimal outPrice;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public BigDecimal getOutPrice() {
        return outPrice;
    }

    public void setOutPrice(BigDecimal outPrice) {
        this.outPrice = outPrice;
    }
}
