package cn.valririo.www.vo;

import java.io.Serializable;

/** One RFID tag of a product, as the self-sale identification box is told of it. */
public class SelfPcHostProductInfo implements Serializable {
    private String barcode;
    private String productName;
    private long productUid;
    private String epc;
    private int userId;
    private int productAttribute;

    public SelfPcHostProductInfo(String barcode, String productName, long productUid, String epc, int userId, int productAttribute) {
        this.barcode = barcode;
        this.productName = productName;
        this.productUid = productUid;
        this.epc = epc;
        this.userId = userId;
        this.productAttribute = productAttribute;
    }
}
