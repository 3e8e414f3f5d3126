/*
 * Groups the items a customer deposits with a remark. It is a plain serializable holder whose list
 * is stored as given.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.util.List;

/** Products a customer leaves with the store, to take later. */
public class SdkProductDeposit implements Serializable {
    private String remark;
    /**
     * Stored and returned by reference, and null until set. A deposit built without items has
     * null, not an empty list.
     */
    private List<SdkProductDepositItem> items;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public List<SdkProductDepositItem> getItems() {
        return items;
    }

    public void setItems(List<SdkProductDepositItem> items) {
        this.items = items;
    }
}
