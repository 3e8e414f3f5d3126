package cn.valririo.www.vo;

import java.io.Serializable;

/** The package option chosen for a ticket line. */
public class SdkProductPackageOption implements Serializable {
    private long uid;
    private String name;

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

    /** A copy of this option, for storing apart from the line's own object. */
    public SdkProductPackageOption copy() {
        SdkProductPackageOption option = new SdkProductPackageOption();
        option.uid = uid;
        option.name = name;
        return option;
    }
}
