/*
 * Gives read-only access to a case item's product uid, unit uid and quantity.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;
import java.util.List;

public class SdkCaseProductItem {
    /**
     * A BigDecimal, so fractional quantities stay exact; null when never filled.
     */
    private BigDecimal caseItemProductQuantity;

    public BigDecimal getCaseItemProductQuantity() {
        return caseItemProductQuantity;
    }
    private long caseItemProductUid;

    public long getCaseItemProductUid() {
        return caseItemProductUid;
    }
    private long caseItemProductUnitUid;

    public long getCaseItemProductUnitUid() {
        return caseItemProductUnitUid;
    }
}
