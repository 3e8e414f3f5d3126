package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** A case product's stock (and buy price, when the server sends one) as the server answers it. */
public class SdkCaseProductResponse implements Serializable {
    private long productUid;
    private BigDecimal stock;
    private BigDecimal buyPrice;

    public SdkCaseProductResponse() {
    }

    public SdkCaseProductResponse(long productUid, BigDecimal stock, BigDecimal buyPrice) {
        this.productUid = productUid;
        this.stock = stock;
        this.buyPrice = buyPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }
}
