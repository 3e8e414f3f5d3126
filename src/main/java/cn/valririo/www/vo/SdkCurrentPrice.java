/*
 * Pairs a product, identified by uid and barcode, with its price before and after an on-the-spot
 * change, using plain accessors only.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

/** A product's price changed on the spot: old and new price. */
public class SdkCurrentPrice implements Serializable {

    /**
     * Reads 0 when unset; productBarcode is stored separately and is never checked against it.
     */
    private long productUid;
    private String productBarcode;
    /**
     * Both prices may be null until set; nothing here compares them or checks that they differ.
     */
    private BigDecimal oldPrice;
    private BigDecimal currentPrice;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }
}
