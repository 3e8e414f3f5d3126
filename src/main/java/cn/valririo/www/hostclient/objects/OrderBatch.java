/*
 * Serializable record of one ordering round. Each accessor only reads or writes its own field,
 * with no checks, so guiders keeps exactly the JSON text it was given. Unset fields read as null,
 * 0 or false.
 */
package cn.valririo.www.hostclient.objects;

import java.io.Serializable;

/** One round of ordering on a table order: who sent it, when, with which guiders (JSON). */
public class OrderBatch implements Serializable {
    private long cashierUid;
    private String createdDateTime;
    private String guiders;
    /**
     * False until set; nothing here makes only one batch the initial one.
     */
    private boolean initialOrder;

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(String createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getGuiders() {
        return guiders;
    }

    public void setGuiders(String guiders) {
        this.guiders = guiders;
    }

    public boolean isInitialOrder() {
        return initialOrder;
    }

    public void setInitialOrder(boolean initialOrder) {
        this.initialOrder = initialOrder;
    }
}
