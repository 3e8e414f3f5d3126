package cn.garravan.valririo.sync.entity;

/** A synced travel-to-customer rule; enabled is 1 when the rule is on. */
public class SyncTravelToCustomerRule {
    private Integer enabled;

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }
}
