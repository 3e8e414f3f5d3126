package cn.valririo.www.vo;

import java.io.Serializable;

/** A promotion rule, by uid. */
public class SdkPromotionRule implements Serializable {
    private long uid;
    private String name;

    public SdkPromotionRule(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
