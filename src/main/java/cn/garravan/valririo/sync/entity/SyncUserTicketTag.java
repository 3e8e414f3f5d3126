package cn.garravan.valririo.sync.entity;

/**
 * A ticket tag the store set up for its tickets; the checkout carries the chosen ones.
 */
public class SyncUserTicketTag extends Entity {
    private static final long serialVersionUID = 1L;

    private long uid;
    private long groupUid;
    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** The uid of the SyncUserTicketTagGroup the tag belongs to. */
    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
