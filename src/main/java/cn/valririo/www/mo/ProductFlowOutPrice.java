package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;

/** A product's buy price and flow-out price, as the server gives them. */
public class ProductFlowOutPrice implements Serializable {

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
