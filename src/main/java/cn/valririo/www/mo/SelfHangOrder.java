/*
 * Holds the header of a hung order: ids, customer, time, discount and total, people count, remark,
 * the area and tables both as objects and as JSON strings with their uids, and the sale guiders.
 * As in the other SelfHang classes, every field has a setter only.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class SelfHangOrder {
    private boolean allowCustomerBalance;

    public void setAllowCustomerBalance(boolean allowCustomerBalance) {
        this.allowCustomerBalance = allowCustomerBalance;
    }
    /**
     * The primitive ids (appointmentUid, markNo, uId, cashierUId) read 0 when never set, while
     * object and BigDecimal fields read null.
     */
    private long appointmentUid;

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }
    /**
     * The area is carried three ways: areaJson, the String areaUId, and the restaurantArea object,
     * whose own uId is a long. Each has its own setter, and nothing here makes them agree.
     */
    private String areaJson;

    public void setAreaJson(String areaJson) {
        this.areaJson = areaJson;
    }
    private String areaUId;

    public void setAreaUId(String areaUId) {
        this.areaUId = areaUId;
    }
    private String byName;

    public void setByName(String byName) {
        this.byName = byName;
    }
    private String customer;

    public void setCustomer(String customer) {
        this.customer = customer;
    }
    private String customerNumber;

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }
    private String datetime;

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
    private BigDecimal discount;

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }
    private long markNo;

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }
    private int peopleQty;

    public void setPeopleQty(int peopleQty) {
        this.peopleQty = peopleQty;
    }
    private String remark;

    public void setRemark(String remark) {
        this.remark = remark;
    }
    private SelfHangRestaurantArea restaurantArea;

    public void setRestaurantArea(SelfHangRestaurantArea restaurantArea) {
        this.restaurantArea = restaurantArea;
    }
    private List<SelfHangRestaurantTable> restaurantTable;

    public void setRestaurantTable(List<SelfHangRestaurantTable> restaurantTable) {
        this.restaurantTable = restaurantTable;
    }
    /**
     * Reuses SdkSaleGuider, so each guider brings its own commission list.
     */
    private List<SdkSaleGuider> saleGuiderList;

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }
    /**
     * Tables are likewise held three ways: as tableJson, as a single String tableUId, and as a
     * list of SelfHangRestaurantTable objects, each set independently.
     */
    private String tableJson;

    public void setTableJson(String tableJson) {
        this.tableJson = tableJson;
    }
    private String tableUId;

    public void setTableUId(String tableUId) {
        this.tableUId = tableUId;
    }
    private BigDecimal totalAmount;

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
    private long uId;

    public void setUId(long uId) {
        this.uId = uId;
    }
    private long cashierUId;

    public void setCashierUId(long cashierUId) {
        this.cashierUId = cashierUId;
    }
}
