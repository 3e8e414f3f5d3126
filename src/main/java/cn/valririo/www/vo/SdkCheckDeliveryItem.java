package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.io.Serializable;

/** A product line of a delivery to check: product and checked quantity. */
public class SdkCheckDeliveryItem implements Serializable {

    private long productUid;
    private BigDecimal checkQuantity;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public BigDecimal getCheckQuantity() {
        return checkQuantity;
    }

    public void setCheckQuantity(BigDecimal checkQuantity) {
        this.checkQuantity = checkQuantity;
    }
}
