package cn.garravan.valririo.sync.entity;

/**
 * A group of colour/size codes (as "colour" or "size"); its codes name it by groupUid.
 */
public class SyncProductColorSizeGroup extends Entity {
    private long uid;
    private String groupName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
