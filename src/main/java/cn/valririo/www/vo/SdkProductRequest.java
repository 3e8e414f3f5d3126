/*
 * Carries a product request as read-only data: its time, a sent flag, remarks and its item lines.
 * The class has getters only and no setters.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class SdkProductRequest {
    private String datetime;

    public String getDatetime() {
        return datetime;
    }
    private int isSent;

    public int getIsSent() {
        return isSent;
    }
    private String remarks;

    public String getRemarks() {
        return remarks;
    }
    /**
     * Each line is one SdkProductRequestItem, and the list is null until it is filled.
     */
    private List<SdkProductRequestItem> sdkProductRequestItems;

    public List<SdkProductRequestItem> getSdkProductRequestItems() {
        return sdkProductRequestItems;
    }
}
