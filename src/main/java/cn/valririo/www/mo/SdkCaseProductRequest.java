package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/** An unpack request: open cases of a product so that at least the needed stock of its items is there. */
public class SdkCaseProductRequest implements Serializable {
    private long unPackUid;
    private long caseItemProductUid;
    private BigDecimal atLeastNeedCaseItemProductStock;

    public long getUnPackUid() {
        return unPackUid;
    }

    public void setUnPackUid(long unPackUid) {
        this.unPackUid = unPackUid;
    }

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }

    public void setCaseItemProductUid(long caseItemProductUid) {
        this.caseItemProductUid = caseItemProductUid;
    }

    public BigDecimal getAtLeastNeedCaseItemProductStock() {
        return atLeastNeedCaseItemProductStock;
    }

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) {
        this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock;
    }
}
