/*
 * Holds the ingredient's product uid, an optional unit uid and the quantity in that unit, and can
 * be cloned so a caller can change a copy without touching the original.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/** One ingredient of a produced product: how much of which product (in which unit) it takes. */
public class StockCost implements Serializable, Cloneable {

    private long productUid;
    /**
     * A boxed Long, unlike productUid, so an ingredient with no unit given keeps null here instead
     * of 0.
     */
    private Long productUnitUid;
    private BigDecimal productUnitQuantity;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public BigDecimal getProductUnitQuantity() {
        return productUnitQuantity;
    }

    public void setProductUnitQuantity(BigDecimal productUnitQuantity) {
        this.productUnitQuantity = productUnitQuantity;
    }

    /**
     * super.clone copies the three fields as they are; Long and BigDecimal are immutable, so
     * sharing them does not let one copy change the other's values.
     */
    @Override
    public StockCost clone() {
        try {
            return (StockCost) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable while the class implements Cloneable; the catch only satisfies the
            // checked exception that Object.clone declares.
            throw new AssertionError(e);
        }
    }
}
