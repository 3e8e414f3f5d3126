package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class SdkProductRequest {
    private String datetime;

    public String getDatetime() {
        return datetime;
    }
    private boolean isSent;

    public boolean getIsSent() {
        return isSent;
    }
    private List<Object> remarks;

    public List<Object> getRemarks() {
        return remarks;
    }
    private List<Object> sdkProductRequestItems;

    public List<Object> getSdkProductRequestItems() {
        return sdkProductRequestItems;
    }
}
