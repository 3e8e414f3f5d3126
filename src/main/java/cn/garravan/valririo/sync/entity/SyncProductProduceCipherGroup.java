/*
 * Pairs a long groupUid with a cipher string through plain setters and getters; nothing here
 * checks either value or keeps groupUid unique.
 */
package cn.garravan.valririo.sync.entity;

/** A cipher of a kitchen cipher group. */
public class SyncProductProduceCipherGroup extends Entity {
    private long groupUid;
    private String cipher;

    public long getGroupUid() {
        return groupUid;
    }

    public void setGroupUid(long groupUid) {
        this.groupUid = groupUid;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }
}
