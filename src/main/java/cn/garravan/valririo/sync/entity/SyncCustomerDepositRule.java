/*
 * Holds only the rule's uid, which reads 0 until set; it is serializable through Entity as well as
 * directly.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** The store's rule for customers' deposits. */
public class SyncCustomerDepositRule extends Entity implements Serializable {
    private long uid;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
