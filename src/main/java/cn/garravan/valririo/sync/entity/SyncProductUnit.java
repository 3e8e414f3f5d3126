package cn.garravan.valririo.sync.entity;

/**
 * A unit a product is sold or bought in, as synced from the server.
 */
public class SyncProductUnit extends Entity {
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
}
