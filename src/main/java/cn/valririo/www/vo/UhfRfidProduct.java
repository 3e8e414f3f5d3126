/*
 * Pairs a product uid with an RFID card's EPC and a card status, as a plain bean.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** An RFID card bound to a product when its label is printed. */
public class UhfRfidProduct implements Serializable {

    private long productUid;
    private String rfidCardEpc;
    /**
     * An int whose values are not interpreted here. Like productUid it is 0 until set, while the
     * EPC starts null.
     */
    private int rfidCardStatus;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getRfidCardEpc() {
        return rfidCardEpc;
    }

    public void setRfidCardEpc(String rfidCardEpc) {
        this.rfidCardEpc = rfidCardEpc;
    }

    public int getRfidCardStatus() {
        return rfidCardStatus;
    }

    public void setRfidCardStatus(int rfidCardStatus) {
        this.rfidCardStatus = rfidCardStatus;
    }
}
