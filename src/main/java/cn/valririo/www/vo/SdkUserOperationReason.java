package cn.valririo.www.vo;

import java.io.Serializable;

/** A reason the shop offers for a cashier operation of a type (2: giving a dish away). */
public class SdkUserOperationReason implements Serializable {
    private long uid;
    private int type;
    private String detail;
    private int enable;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }
}
