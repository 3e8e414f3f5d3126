/*
 * Wraps an SdkProduct together with the state of one stock-check or stock-flow record: quantities,
 * gift quantities, unit, area, plan, participant, order numbers, RFID EPCs and several flags. Most
 * members are plain getters and setters. The unit setter maps a null uid to 0. deepCopy clones the
 * whole record through Java serialization, so the wrapped product and any list set here must be
 * serializable too. convertToProduct turns the record into a Product line, carrying only some of
 * the fields.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;
import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SdkProductCK implements Serializable {

    public SdkProductCK() {
    }

    /**
     * Sets only the product and sync uid. Every other field keeps its default: 0 for primitives
     * and null for objects.
     */
    public SdkProductCK(SdkProduct sdkProduct, long syncUid) {
        this.sdkProduct = sdkProduct;
        this.syncUid = syncUid;
    }

    private BigDecimal actualGiftQuantity;
    private BigDecimal actualQuantity;
    /**
     * Plain ints default to 0. The boxed Integer and Long fields nearby (enableSn, participantUid,
     * planUid, varianceConfirmation) can be null and default to it.
     */
    private int adjustType;
    private Integer enableSn;
    private BigDecimal giftQuantity;
    private Long participantUid;
    private Long planUid;
    private long productAreaUid;
    private String productRequestOrderNumber;
    private String productUnitName;
    private long productUnitUid;
    private String remarks;
    /**
     * Stored by reference. deepCopy gives the copy its own list, but the setter and getter share
     * the caller's.
     */
    private List<String> rfidCardEpcs;
    private SdkProduct sdkProduct;
    private String stockFlowOrderNo;
    private int stockReset;
    private long syncUid;
    private BigDecimal updateStock;
    private String updateUnitName;
    private Integer varianceConfirmation;

    public BigDecimal getActualGiftQuantity() {
        return actualGiftQuantity;
    }

    public void setActualGiftQuantity(BigDecimal actualGiftQuantity) {
        this.actualGiftQuantity = actualGiftQuantity;
    }

    public BigDecimal getActualQuantity() {
        return actualQuantity;
    }

    public void setActualQuantity(BigDecimal actualQuantity) {
        this.actualQuantity = actualQuantity;
    }

    public int getAdjustType() {
        return adjustType;
    }

    public void setAdjustType(int adjustType) {
        this.adjustType = adjustType;
    }

    public Integer getEnableSn() {
        return enableSn;
    }

    public void setEnableSn(Integer enableSn) {
        this.enableSn = enableSn;
    }

    public BigDecimal getGiftQuantity() {
        return giftQuantity;
    }

    public void setGiftQuantity(BigDecimal giftQuantity) {
        this.giftQuantity = giftQuantity;
    }

    public Long getParticipantUid() {
        return participantUid;
    }

    public void setParticipantUid(Long participantUid) {
        this.participantUid = participantUid;
    }

    public Long getPlanUid() {
        return planUid;
    }

    public void setPlanUid(Long planUid) {
        this.planUid = planUid;
    }

    public long getProductAreaUid() {
        return productAreaUid;
    }

    public void setProductAreaUid(long productAreaUid) {
        this.productAreaUid = productAreaUid;
    }

    public String getProductRequestOrderNumber() {
        return productRequestOrderNumber;
    }

    public void setProductRequestOrderNumber(String productRequestOrderNumber) {
        this.productRequestOrderNumber = productRequestOrderNumber;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    /** A flow item synced without a unit (null) keeps 0, no unit. */
    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid == null ? 0 : productUnitUid;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public List<String> getRfidCardEpcs() {
        return rfidCardEpcs;
    }

    public void setRfidCardEpcs(List<String> rfidCardEpcs) {
        this.rfidCardEpcs = rfidCardEpcs;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public String getStockFlowOrderNo() {
        return stockFlowOrderNo;
    }

    public void setStockFlowOrderNo(String stockFlowOrderNo) {
        this.stockFlowOrderNo = stockFlowOrderNo;
    }

    public int getStockReset() {
        return stockReset;
    }

    public void setStockReset(int stockReset) {
        this.stockReset = stockReset;
    }

    public long getSyncUid() {
        return syncUid;
    }

    public void setSyncUid(long syncUid) {
        this.syncUid = syncUid;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public String getUpdateUnitName() {
        return updateUnitName;
    }

    public void setUpdateUnitName(String updateUnitName) {
        this.updateUnitName = updateUnitName;
    }

    public Integer getVarianceConfirmation() {
        return varianceConfirmation;
    }

    public void setVarianceConfirmation(Integer varianceConfirmation) {
        this.varianceConfirmation = varianceConfirmation;
    }

    /** A copy that shares nothing with this one (serialized and read back). */
    public SdkProductCK deepCopy() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Java serialization walks every reachable field. If the wrapped product or the list
            // holds an object that is not serializable, writeObject throws
            // NotSerializableException, an IOException caught below.
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(this);
            // Closing before toByteArray flushes the object stream's buffer. Without it the bytes
            // could be incomplete and the read below would fail.
            out.close();
            // The cast holds because the bytes were written from this same object.
            return (SdkProductCK) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Wraps the checked exceptions as an unchecked one, so callers need no try block but
            // get a runtime failure if copying fails.
            throw new IllegalStateException(e);
        }
    }

    /** This record as a counted line: the product with its count, unit and remarks, under its record uid. */
    public Product convertToProduct() {
        // The constructor gets updateStock, not actualQuantity or giftQuantity. Fields such as
        // planUid, giftQuantity, rfidCardEpcs and stockFlowOrderNo are not copied onto the Product
        // at all.
        Product product = new Product(sdkProduct, updateStock);
        // The Product's uid is set to syncUid after construction, so the line is keyed by this
        // record's sync uid.
        product.setUid(syncUid);
        // productUnitUid is never null here, because the setter maps null to 0. A record without a
        // unit hands 0 on.
        product.setProductUnitUid(productUnitUid);
        product.setProductUnitName(productUnitName);
        product.setRemarks(remarks);
        product.setAdjustType(adjustType);
        product.setEnableSn(enableSn);
        return product;
    }
}
