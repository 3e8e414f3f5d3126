/*
 * Keeps one reminder as a mutable bean whose getters and setters pass values through unchanged.
 */
package cn.garravan.valririo.sync.entity;

/**
 * A repurchase reminder of a product: remind the customer after cycleDays (doubled with quantity when doubleCycleWithQuantity is 1).
 */
public class SyncProductReminder extends Entity {
    /**
     * id, cycleDays and doubleCycleWithQuantity are Integer and may be null, so unboxing an unset
     * one, as in int d = getCycleDays(), throws NullPointerException; uid is a long and starts at
     * 0.
     */
    private Integer id;
    private long uid;
    private Integer cycleDays;
    private Integer doubleCycleWithQuantity;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public Integer getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(Integer cycleDays) {
        this.cycleDays = cycleDays;
    }

    public Integer getDoubleCycleWithQuantity() {
        return doubleCycleWithQuantity;
    }

    public void setDoubleCycleWithQuantity(Integer doubleCycleWithQuantity) {
        this.doubleCycleWithQuantity = doubleCycleWithQuantity;
    }
}
