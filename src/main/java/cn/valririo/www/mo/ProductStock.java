package cn.valririo.www.mo;

import java.math.BigDecimal;

import java.io.Serializable;

public class ProductStock implements Serializable {

    private int id;
    private long productUid;
    private BigDecimal stock;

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
}
