/*
 * Mutable holder for one self-service order's header: identifiers, customer details, seating,
 * status and fees. Each getter returns its field unchanged and each setter stores its argument
 * with no check, so the object carries whatever the loader put in. The primitive fields (id,
 * peopleNum, guiderUid, status) read 0 until set, and the String and BigDecimal fields read null.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/** An order a customer placed at a self-service point (table, people, fees), before the cashier takes it. */
public class SyncSelfServiceOrder {
    /**
     * A primitive long, so a caller cannot tell an unset id from a real id of 0.
     */
    private long id;
    private String orderNo;
    private String customerNumber;
    private String customerTel;
    private String customerName;
    private int peopleNum;
    private String restaurantAreaName;
    private String restaurantTableName;
    private String comment;
    /**
     * Kept as text rather than a date type; nothing here parses it or checks its format.
     */
    private String createTime;
    private long guiderUid;
    /**
     * Any int is accepted, and no values are defined in this class.
     */
    private int status;
    /**
     * Both fees are BigDecimal and start null, so a caller that sums them must handle null first,
     * because BigDecimal.add throws NullPointerException on a null argument.
     */
    private BigDecimal seatingFee;
    private BigDecimal serviceFee;
    /**
     * A second order number, held apart from orderNo; the class neither links nor compares the
     * two.
     */
    private String mainOrderNo;
    /**
     * Free text stored as given; this class does not read or validate any structure inside it.
     */
    private String extData;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(int peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public String getRestaurantTableName() {
        return restaurantTableName;
    }

    public void setRestaurantTableName(String restaurantTableName) {
        this.restaurantTableName = restaurantTableName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getMainOrderNo() {
        return mainOrderNo;
    }

    public void setMainOrderNo(String mainOrderNo) {
        this.mainOrderNo = mainOrderNo;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }
}
