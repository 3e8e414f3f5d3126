package cn.valririo.www.mo;

import java.io.Serializable;

/** A tag given to a customer, named by the tag's uid. */
public class CustomerTagMapping implements Serializable {
    private long customerTagUid;

    public long getCustomerTagUid() {
        return customerTagUid;
    }

    public void setCustomerTagUid(long customerTagUid) {
        this.customerTagUid = customerTagUid;
    }
}
