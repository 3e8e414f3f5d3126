/*
 * Holds one product's stock figure and the stock-taking plan it belongs to. The plan is fixed
 * through the three-argument constructor, while id, product and stock can also be changed by
 * setters.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

import java.io.Serializable;

/** A product's stock count, within a stock-taking plan where one is given. */
public class ProductStock implements Serializable {

    /**
     * Set only through setId. Neither constructor assigns it, so it stays 0 until then.
     */
    private int id;
    private long productUid;
    private BigDecimal stock;
    /**
     * Has a getter but no setter, so only the three-argument constructor sets it. The no-argument
     * constructor leaves it at 0.
     */
    private long planUid;

    public ProductStock() {
    }

    public ProductStock(long productUid, BigDecimal stock, long planUid) {
        this.productUid = productUid;
        this.stock = stock;
        this.planUid = planUid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }

    public long getPlanUid() {
        return planUid;
    }
}
