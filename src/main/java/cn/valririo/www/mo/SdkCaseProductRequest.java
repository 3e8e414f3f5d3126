/*
 * Describes a request to unpack a case product. It names the unpack record, the case item product,
 * the case rule, and the minimum stock of that item needed. It also carries the type and uid of
 * the operation that needs the stock. It is a plain serializable holder with getters and setters
 * and no logic.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.io.Serializable;

/** A request to unpack a case product for a stock flow: which case item, how many at least, and the operation it serves. */
public class SdkCaseProductRequest implements Serializable {

    /**
     * Primitive long ids default to 0 when unset. So do the item product, rule and operate uids
     * below.
     */
    private long unPackUid;
    private long caseItemProductUid;
    private long caseProductItemRuleUId;
    /**
     * A BigDecimal lower bound on how much of the case item the operation must be able to draw. It
     * is null until set.
     */
    private BigDecimal atLeastNeedCaseItemProductStock;
    /**
     * The operation's kind is a free string, paired with operateUid to name the record being
     * served. This class fixes no set of allowed values.
     */
    private String operateType;
    private long operateUid;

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

    public long getCaseProductItemRuleUId() {
        return caseProductItemRuleUId;
    }

    public void setCaseProductItemRuleUId(long caseProductItemRuleUId) {
        this.caseProductItemRuleUId = caseProductItemRuleUId;
    }

    public BigDecimal getAtLeastNeedCaseItemProductStock() {
        return atLeastNeedCaseItemProductStock;
    }

    public void setAtLeastNeedCaseItemProductStock(BigDecimal atLeastNeedCaseItemProductStock) {
        this.atLeastNeedCaseItemProductStock = atLeastNeedCaseItemProductStock;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public long getOperateUid() {
        return operateUid;
    }

    public void setOperateUid(long operateUid) {
        this.operateUid = operateUid;
    }
}
