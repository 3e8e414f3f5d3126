/*
 * Keeps one cycle entry, tied to a reminder by productReminderUid, as a mutable bean.
 */
package cn.garravan.valririo.sync.entity;

/**
 * One reminder cycle of a product reminder.
 */
public class SyncProductReminderCycle extends Entity {
    private Integer id;
    private long productReminderUid;
    /**
     * cycleDays here is a primitive int that defaults to 0, unlike the nullable Integer id, so a
     * stored 0 cannot be told apart from unset.
     */
    private int cycleDays;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public long getProductReminderUid() {
        return productReminderUid;
    }

    public void setProductReminderUid(long productReminderUid) {
        this.productReminderUid = productReminderUid;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }
}
