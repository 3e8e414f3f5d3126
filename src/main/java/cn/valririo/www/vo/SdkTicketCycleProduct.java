/*
 * Serializable holder pairing a product id with a cycle length and start time, given at
 * construction and changeable through setters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/** A ticket item's product sold on a consumption cycle: the cycle in days from the sale's time. */
public class SdkTicketCycleProduct implements Serializable {
    private long productUid;
    /**
     * An Integer, so it may be null, unlike productUid.
     */
    private Integer cycleDays;
    /**
     * Kept as text; no format is parsed or checked here.
     */
    private String startDatetime;

    /**
     * The only constructor, so every instance is built with all three values supplied.
     */
    public SdkTicketCycleProduct(long productUid, Integer cycleDays, String startDatetime) {
        this.productUid = productUid;
        this.cycleDays = cycleDays;
        this.startDatetime = startDatetime;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Integer getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(Integer cycleDays) {
        this.cycleDays = cycleDays;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }
}
