/*
 * Wraps one product in the label print queue with how many labels to print (one by default), a
 * status code and the RFID EPCs written for it. Status starts at 0, and isPrinted is true only
 * when the status is 3.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;


/**
 * A product in the label printing queue: how many labels, and its state
 * (0 waiting, 1 started, 2 printing, 3 finished, 4 error).
 */
public class LabelPrintProduct implements Serializable {

    private Product product;
    private int printNum = 1;
    private int status;
    /**
     * Starts as an empty mutable list, so EPCs can be added without a null check, unless a setter
     * call has replaced it with null.
     */
    private List<String> productRFIDEpcList = new ArrayList<>();
    private String createdDatetime;
    private String shelfLife;
    private String effectiveTime;
    private String producerName;

    public LabelPrintProduct(Product product) {
        this.product = product;
    }

    /**
     * Reads the uid from the wrapped product, so a product passed in as null makes this throw
     * NullPointerException.
     */
    public long getUid() {
        return product.getUid();
    }

    public boolean isPrinted() {
        return status == 3;
    }

    public Product getProduct() {
        return product;
    }

    public int getPrintNum() {
        return printNum;
    }

    public void setPrintNum(int printNum) {
        this.printNum = printNum;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<String> getProductRFIDEpcList() {
        return productRFIDEpcList;
    }

    public void setProductRFIDEpcList(List<String> productRFIDEpcList) {
        this.productRFIDEpcList = productRFIDEpcList;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getShelfLife() {
        return shelfLife;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getProducerName() {
        return producerName;
    }
}
