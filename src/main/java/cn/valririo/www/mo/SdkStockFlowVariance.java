/*
 * Holds the counted figures for one product line of a received stock flow. These are the product
 * uid and unit name, the counted quantity and counted gift quantity kept apart, the serial numbers
 * and RFID EPC codes actually found, and the area uid. It is a plain serializable holder with
 * accessors and no checks.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;
import java.io.Serializable;

/** The counted difference of one product of a received stock flow, as it is sent on confirming. */
public class SdkStockFlowVariance implements Serializable {

    private long productUid;
    private String productUnitName;
    private BigDecimal actualQuantity;
    /**
     * The gift quantity is a separate figure from actualQuantity and nothing here adds them, so a
     * caller that wants the whole received count sums both.
     */
    private BigDecimal actualGiftQuantity;
    /**
     * Both lists are kept by reference as passed to their setters and are null until set. Their
     * sizes are not checked against the quantities.
     */
    private List<String> actualSns;
    private List<String> actualRfidEpcs;
    private long areaUid;

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public BigDecimal getActualGiftQuantity() {
        return actualGiftQuantity;
    }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) {
        this.actualGiftQuantity = actualGiftQuantity;
    }

    public List<String> getActualSns() {
        return actualSns;
    }

    public void setActualSns(List<String> actualSns) {
        this.actualSns = actualSns;
    }

    public List<String> getActualRfidEpcs() {
        return actualRfidEpcs;
    }

    public void setActualRfidEpcs(List<String> actualRfidEpcs) {
        this.actualRfidEpcs = actualRfidEpcs;
    }

    public long getAreaUid() {
        return areaUid;
    }

    public void setAreaUid(long areaUid) {
        this.areaUid = areaUid;
    }
}
