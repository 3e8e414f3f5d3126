/*
 * Describes one order line awaiting allocation to stores as a plain bean of identifiers,
 * quantities in several units, route placement and state. Quantities are stored with their own
 * unit: quantity with productUnitUid, sortingQty with sortingProductUnitUid, and
 * originalRequestQuantity with originalRequestProductUnitUid and its name. Nothing here converts
 * between units or checks that the figures agree. Each getter returns exactly what a setter or
 * deserializer stored, and allocationItems must be parsed by the caller to reach the individual
 * allocations.
 */
package cn.valririo.www.mo.sorting;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * An order item whose quantity waits to be allocated (sorted) to stores; allocationItems holds its allocations as JSON.
 */
public class NeedAllocationOrderItem implements Serializable {
    /**
     * A local int id, separate from the three source strings that name the order's source type,
     * the order and the line.
     */
    private int id;
    private String orderSourceType;
    private String orderSourceKey;
    private String orderItemSourceKey;
    /**
     * Primitive uids read 0 until they are set, so a missing uid cannot be told apart from one
     * that is 0.
     */
    private long productUid;
    private long supplierUid;
    /**
     * BigDecimal quantities may be null when the data leaves them out, so arithmetic on them needs
     * a null check first.
     */
    private BigDecimal quantity;
    private long productUnitUid;
    private String remark;
    private BigDecimal sortingQty;
    private long sortingProductUnitUid;
    private String productUnitName;
    /**
     * shortageQuantity and shortageState are separate fields; nothing here sets one from the
     * other.
     */
    private BigDecimal shortageQuantity;
    /**
     * The route id and the store sort number are boxed and may be null, unlike the primitive uids,
     * so sorting by them must handle null.
     */
    private Integer deliveryRouteId;
    private Integer deliveryRouteStoreSortNumber;
    /**
     * The original request keeps its own quantity, unit uid and unit name, stored apart from
     * quantity and productUnitUid.
     */
    private BigDecimal originalRequestQuantity;
    private long originalRequestProductUnitUid;
    private String originalRequestProductUnitName;
    /**
     * An assist quantity kept next to sortingQty; no unit uid of its own is stored for it.
     */
    private BigDecimal sortingAssistQty;
    /**
     * A JSON string, not a list; the caller decodes it into AllocationItem values and must write
     * the whole string back after any change.
     */
    private String allocationItems;
    /**
     * Boxed, so it may be null; its codes are not defined in this class.
     */
    private Integer status;
    /**
     * Gift and plain request quantities are stored apart from originalRequestQuantity, and no
     * total of them is kept.
     */
    private BigDecimal requestGiftQuantity;
    private BigDecimal requestQuantity;
    private Integer shortageState;
    /**
     * A price per unit as received; this class multiplies nothing by it.
     */
    private BigDecimal productUnitPrice;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderSourceType() {
        return orderSourceType;
    }

    public void setOrderSourceType(String orderSourceType) {
        this.orderSourceType = orderSourceType;
    }

    public String getOrderSourceKey() {
        return orderSourceKey;
    }

    public void setOrderSourceKey(String orderSourceKey) {
        this.orderSourceKey = orderSourceKey;
    }

    public String getOrderItemSourceKey() {
        return orderItemSourceKey;
    }

    public void setOrderItemSourceKey(String orderItemSourceKey) {
        this.orderItemSourceKey = orderItemSourceKey;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public long getProductUnitUid() {
        return productUnitUid;
    }

    public void setProductUnitUid(long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public BigDecimal getSortingQty() {
        return sortingQty;
    }

    public void setSortingQty(BigDecimal sortingQty) {
        this.sortingQty = sortingQty;
    }

    public long getSortingProductUnitUid() {
        return sortingProductUnitUid;
    }

    public void setSortingProductUnitUid(long sortingProductUnitUid) {
        this.sortingProductUnitUid = sortingProductUnitUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public BigDecimal getShortageQuantity() {
        return shortageQuantity;
    }

    public void setShortageQuantity(BigDecimal shortageQuantity) {
        this.shortageQuantity = shortageQuantity;
    }

    public Integer getDeliveryRouteId() {
        return deliveryRouteId;
    }

    public void setDeliveryRouteId(Integer deliveryRouteId) {
        this.deliveryRouteId = deliveryRouteId;
    }

    public Integer getDeliveryRouteStoreSortNumber() {
        return deliveryRouteStoreSortNumber;
    }

    public void setDeliveryRouteStoreSortNumber(Integer deliveryRouteStoreSortNumber) {
        this.deliveryRouteStoreSortNumber = deliveryRouteStoreSortNumber;
    }

    public BigDecimal getOriginalRequestQuantity() {
        return originalRequestQuantity;
    }

    public void setOriginalRequestQuantity(BigDecimal originalRequestQuantity) {
        this.originalRequestQuantity = originalRequestQuantity;
    }

    public long getOriginalRequestProductUnitUid() {
        return originalRequestProductUnitUid;
    }

    public void setOriginalRequestProductUnitUid(long originalRequestProductUnitUid) {
        this.originalRequestProductUnitUid = originalRequestProductUnitUid;
    }

    public String getOriginalRequestProductUnitName() {
        return originalRequestProductUnitName;
    }

    public void setOriginalRequestProductUnitName(String originalRequestProductUnitName) {
        this.originalRequestProductUnitName = originalRequestProductUnitName;
    }

    public BigDecimal getSortingAssistQty() {
        return sortingAssistQty;
    }

    public void setSortingAssistQty(BigDecimal sortingAssistQty) {
        this.sortingAssistQty = sortingAssistQty;
    }

    public String getAllocationItems() {
        return allocationItems;
    }

    public void setAllocationItems(String allocationItems) {
        this.allocationItems = allocationItems;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public BigDecimal getRequestGiftQuantity() {
        return requestGiftQuantity;
    }

    public void setRequestGiftQuantity(BigDecimal requestGiftQuantity) {
        this.requestGiftQuantity = requestGiftQuantity;
    }

    public BigDecimal getRequestQuantity() {
        return requestQuantity;
    }

    public void setRequestQuantity(BigDecimal requestQuantity) {
        this.requestQuantity = requestQuantity;
    }

    public Integer getShortageState() {
        return shortageState;
    }

    public void setShortageState(Integer shortageState) {
        this.shortageState = shortageState;
    }

    public BigDecimal getProductUnitPrice() {
        return productUnitPrice;
    }

    public void setProductUnitPrice(BigDecimal productUnitPrice) {
        this.productUnitPrice = productUnitPrice;
    }
}
