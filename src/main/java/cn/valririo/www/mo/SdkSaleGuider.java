/*
 * Describes one sale guider attached to an order: job number, name and uid, an int append mode, a
 * guider type string and the guider's list of commission entries. All state is plain fields behind
 * getters and setters, and the last two fields are declared after the accessors of the first four.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

public class SdkSaleGuider implements Serializable {

    private int appendMode;
    private String guiderJobNumber;
    private String guiderName;
    /**
     * Primitive long, so a guider whose uid was never set reads 0.
     */
    private long guiderUid;

    public int getAppendMode() {
        return appendMode;
    }

    public void setAppendMode(int appendMode) {
        this.appendMode = appendMode;
    }

    public String getGuiderJobNumber() {
        return guiderJobNumber;
    }

    public void setGuiderJobNumber(String guiderJobNumber) {
        this.guiderJobNumber = guiderJobNumber;
    }

    public String getGuiderName() {
        return guiderName;
    }

    public void setGuiderName(String guiderName) {
        this.guiderName = guiderName;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    private String guiderType;

    public String getGuiderType() {
        return guiderType;
    }

    public void setGuiderType(String guiderType) {
        this.guiderType = guiderType;
    }

    /**
     * Each SdkSchemeCommission carries its own guiderType, held apart from the guiderType field
     * above. The list is stored and returned as given and is null until set.
     */
    private java.util.List<SdkSchemeCommission> sdkSchemeCommissions;

    public java.util.List<SdkSchemeCommission> getSdkSchemeCommissions() {
        return sdkSchemeCommissions;
    }

    public void setSdkSchemeCommissions(java.util.List<SdkSchemeCommission> sdkSchemeCommissions) {
        this.sdkSchemeCommissions = sdkSchemeCommissions;
    }
}
