package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

/** A counted stock flow line sent on confirming: product and actual quantity. */
public class SfItems implements Serializable {

    private long productUid;
    private BigDecimal updateStock;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }
}
