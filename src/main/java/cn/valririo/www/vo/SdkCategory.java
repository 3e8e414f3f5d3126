package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategory implements Serializable {

    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
