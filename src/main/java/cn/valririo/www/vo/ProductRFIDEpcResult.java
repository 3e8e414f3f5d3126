package cn.valririo.www.vo;

import java.io.Serializable;

/** The RFID code range given for a product: quantity codes from start on. */
public class ProductRFIDEpcResult implements Serializable {

    private long productUid;
    private int quantity;
    private long start;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }
}
