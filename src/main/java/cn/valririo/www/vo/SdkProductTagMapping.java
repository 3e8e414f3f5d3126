/*
 * Holds one link from a product to a tag, plus the place the product takes under that tag. It is a
 * plain serializable holder with getters and setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A product's place under one of its tags (table producttagmapping). */
public class SdkProductTagMapping implements Serializable {
    private long productUid;
    private long productTagUid;
    /**
     * The product's position among the tag's products. Since it is a primitive int, it reads 0
     * when never set.
     */
    private int productTagOrder;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getProductTagUid() {
        return productTagUid;
    }

    public void setProductTagUid(long productTagUid) {
        this.productTagUid = productTagUid;
    }

    public int getProductTagOrder() {
        return productTagOrder;
    }

    public void setProductTagOrder(int productTagOrder) {
        this.productTagOrder = productTagOrder;
    }
}
