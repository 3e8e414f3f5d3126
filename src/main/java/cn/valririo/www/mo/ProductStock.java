package cn.valririo.www.mo;

import java.math.BigDecimal;

/** A product's stock count within a stock-taking plan. */
public class ProductStock {
    private long productUid;
    private BigDecimal stock;
    private long planUid;

    public ProductStock(long productUid, BigDecimal stock, long planUid) {
        this.productUid = productUid;
        this.stock = stock;
        this.planUid = planUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public long getPlanUid() {
        return planUid;
    }
}
