package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/** A rule that turns travel-agency tickets into customers. */
public class SyncTravelToCustomerRule extends Entity implements Serializable {
    private Integer enabled;

    public Integer getEnabled() {
        return enabled;
    }

    public void setEnabled(Integer enabled) {
        this.enabled = enabled;
    }
}
