package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.util.Set;

/** The products and combos a consumed coupon is assigned to; ALL_SUITABLE_BARCODE limits it to the items listed. */
public class ThirdPartyCouponAssignInfo implements Serializable {
    private String assignType;
    private Set<AssignItemInfo> assignItemInfoSet;

    public String getAssignType() {
        return assignType;
    }

    public void setAssignType(String assignType) {
        this.assignType = assignType;
    }

    public Set<AssignItemInfo> getAssignItemInfoSet() {
        return assignItemInfoSet;
    }

    public void setAssignItemInfoSet(Set<AssignItemInfo> assignItemInfoSet) {
        this.assignItemInfoSet = assignItemInfoSet;
    }
}
