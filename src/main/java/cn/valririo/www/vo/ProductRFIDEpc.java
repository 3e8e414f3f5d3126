package cn.valririo.www.vo;

import java.io.Serializable;

/** A request for RFID card codes: how many labels of a product are to be printed. */
public class ProductRFIDEpc implements Serializable {

    private long productUid;
    private int quantity;

    public ProductRFIDEpc(long productUid, int quantity) {
        this.productUid = productUid;
        this.quantity = quantity;
    }

    public long getProductUid() {
        return productUid;
    }

    public int getQuantity() {
        return quantity;
    }
}
