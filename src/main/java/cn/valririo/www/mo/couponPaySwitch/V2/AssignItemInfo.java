package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;

/** One item a coupon is assigned to; a null uid matches any. */
public class AssignItemInfo implements Serializable {
    private Long productUid;
    private Long comboGroupUid;

    public Long getProductUid() {
        return productUid;
    }

    public void setProductUid(Long productUid) {
        this.productUid = productUid;
    }

    public Long getComboGroupUid() {
        return comboGroupUid;
    }

    public void setComboGroupUid(Long comboGroupUid) {
        this.comboGroupUid = comboGroupUid;
    }
}
