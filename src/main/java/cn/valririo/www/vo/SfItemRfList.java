package cn.valririo.www.vo;

import java.util.List;
import java.io.Serializable;

/** The RFID cards read for one product of a stock flow being confirmed. */
public class SfItemRfList implements Serializable {

    private long productUid;
    private List<String> rfidCardEpcList;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public List<String> getRfidCardEpcList() {
        return rfidCardEpcList;
    }

    public void setRfidCardEpcList(List<String> rfidCardEpcList) {
        this.rfidCardEpcList = rfidCardEpcList;
    }
}
