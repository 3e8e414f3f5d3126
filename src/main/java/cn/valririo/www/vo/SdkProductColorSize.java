package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductColorSize implements Serializable {

    private String name;
    private long groupUid;
    /** A code the product already uses: it stays selected. */
    private boolean unRemove;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public boolean isUnRemove() {
        return unRemove;
    }

    public void setUnRemove(boolean unRemove) {
        this.unRemove = unRemove;
    }
}
