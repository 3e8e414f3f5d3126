/*
 * Holds a product, its uid, the quantity to produce and the unit uid, each with a getter and
 * setter; it is Serializable.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

/** A product to produce: how many, in which unit. */
public class ProduceProductVo implements Serializable {

    /**
     * The product object and productUid are set separately, and setting one never updates the
     * other, so callers must keep them in step.
     */
    private SdkProduct product;
    private long productUid;
    private BigDecimal produceQty;
    private long productUnitUid;

    public SdkProduct getProduct() {
        return product;
    }

    public void setProduct(SdkProduct product) {
        this.product = product;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getProduceQty() {
        return produceQty;
    }

    public void setProduceQty(BigDecimal produceQty) {
        this.produceQty = produceQty;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }
}
