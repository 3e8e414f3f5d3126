package cn.garravan.valririo.sync.entity;

/**
 * A group of the store's ticket tags; a required group (isRequired 1) needs one of its tags on the ticket.
 */
public class SyncUserTicketTagGroup extends Entity {
    private static final long serialVersionUID = 1L;

    private long uid;
    private String name;
    private short isRequired;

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

    public short getIsRequired() {
        return isRequired;
    }

    public void setIsRequired(short isRequired) {
        this.isRequired = isRequired;
    }
}
