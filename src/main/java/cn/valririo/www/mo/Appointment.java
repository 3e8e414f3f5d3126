/*
 * A customer's appointment (an advance order): its numbers, time window, customer, stores,
 * products, discounts, payments and money amounts, plus a numeric status and pickup type. It is a
 * plain bean of paired getters and setters with no logic. Values are never checked or derived
 * here; for example, restAmount holds whatever is set, not a sum of the other amounts.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;

/**
 * Because the class is Serializable, every field added must hold a serializable value, or Java
 * serialization of an appointment throws NotSerializableException.
 */
public class Appointment implements Serializable {

    /**
     * Amounts are BigDecimal and start as null, since nothing here defaults them to zero. Readers
     * must handle null.
     */
    private BigDecimal appointAmount;
    /**
     * Kept apart from sysAppointmentNo; the two numbers are set independently.
     */
    private String appointmentNo;
    private long beReservedorUid;
    /**
     * Date-times are kept as strings and never parsed here, so their format is whatever the setter
     * was given.
     */
    private String beginDateTime;
    private String createdDatetime;
    private String customerAddress;
    private String customerName;
    private String customerTel;
    private List<TicketDiscountDetailDto> discountDetailDTOs;
    private String endDateTime;
    private String pickupStoreName;
    /**
     * pickupType and status are plain ints with no constants in this class, and they stay 0 until
     * set.
     */
    private int pickupType;
    private BigDecimal prepayAount;
    /**
     * Neither the getter nor the setter copies this list, so changes made through a returned list
     * change the appointment.
     */
    private List<ApProduct> products;
    private String remarks;
    private BigDecimal restAmount;
    private int status;
    private String storeName;
    private String sysAppointmentNo;
    /**
     * Stays 0 until set.
     */
    private long uid;

    public BigDecimal getAppointAmount() {
        return appointAmount;
    }

    public void setAppointAmount(BigDecimal appointAmount) {
        this.appointAmount = appointAmount;
    }

    public String getAppointmentNo() {
        return appointmentNo;
    }

    public void setAppointmentNo(String appointmentNo) {
        this.appointmentNo = appointmentNo;
    }

    public long getBeReservedorUid() {
        return beReservedorUid;
    }

    public void setBeReservedorUid(long beReservedorUid) {
        this.beReservedorUid = beReservedorUid;
    }

    public String getBeginDateTime() {
        return beginDateTime;
    }

    public void setBeginDateTime(String beginDateTime) {
        this.beginDateTime = beginDateTime;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public List<TicketDiscountDetailDto> getDiscountDetailDTOs() {
        return discountDetailDTOs;
    }

    public void setDiscountDetailDTOs(List<TicketDiscountDetailDto> discountDetailDTOs) {
        this.discountDetailDTOs = discountDetailDTOs;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }

    public String getPickupStoreName() {
        return pickupStoreName;
    }

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public BigDecimal getPrepayAount() {
        return prepayAount;
    }

    public void setPrepayAount(BigDecimal prepayAount) {
        this.prepayAount = prepayAount;
    }

    public List<ApProduct> getProducts() {
        return products;
    }

    public void setProducts(List<ApProduct> products) {
        this.products = products;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public BigDecimal getRestAmount() {
        return restAmount;
    }

    public void setRestAmount(BigDecimal restAmount) {
        this.restAmount = restAmount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSysAppointmentNo() {
        return sysAppointmentNo;
    }

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /** The discount taken off the appointment (a group-buy coupon's). */
    private BigDecimal appointDiscount;
    /**
     * Null until set. Like products, this list is shared, not copied.
     */
    private List<cn.valririo.www.vo.AppointmentPayment> payments;

    public BigDecimal getAppointDiscount() {
        return appointDiscount;
    }

    public void setAppointDiscount(BigDecimal appointDiscount) {
        this.appointDiscount = appointDiscount;
    }

    public List<cn.valririo.www.vo.AppointmentPayment> getPayments() {
        return payments;
    }

    public void setPayments(List<cn.valririo.www.vo.AppointmentPayment> payments) {
        this.payments = payments;
    }

    /** The store that ordered, the one it is picked up at and the one that bakes it (null: this one). */
    private long userId;
    /**
     * Boxed Integers, unlike the primitive userId, so each can be null, which the store comment
     * above reads as "this store".
     */
    private Integer pickupStoreId;
    private Integer produceStoreId;
    private String produceStoreName;
    /** The prepayment asked of the customer; prepayAount is what was paid. */
    private BigDecimal requirePrepayAmount;

    /**
     * A long here, whereas BargainOrderDetail keeps its userId as an int.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public Integer getPickupStoreId() {
        return pickupStoreId;
    }

    public void setPickupStoreId(Integer pickupStoreId) {
        this.pickupStoreId = pickupStoreId;
    }

    public Integer getProduceStoreId() {
        return produceStoreId;
    }

    public void setProduceStoreId(Integer produceStoreId) {
        this.produceStoreId = produceStoreId;
    }

    public String getProduceStoreName() {
        return produceStoreName;
    }

    public void setProduceStoreName(String produceStoreName) {
        this.produceStoreName = produceStoreName;
    }

    public BigDecimal getRequirePrepayAmount() {
        return requirePrepayAmount;
    }

    public void setRequirePrepayAmount(BigDecimal requirePrepayAmount) {
        this.requirePrepayAmount = requirePrepayAmount;
    }
}
