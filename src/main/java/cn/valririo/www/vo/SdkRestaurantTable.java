/*
 * Holds one restaurant table's data and live state. This covers identity, area, names, amount,
 * seat fee and seats, its status objects, service bell calls and booking. compareTo orders tables
 * by area uid, then by table number, comparing all-digit numbers by value and placing them before
 * other numbers. clone gives a shallow copy that shares lists and status objects with the
 * original. getTableFullName joins the area name and the table name for display.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

import java.io.Serializable;

import cn.valririo.www.hostclient.objects.AppointmentTableStatus;
import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.hostclient.objects.TableDishesStatus;
import cn.valririo.www.hostclient.objects.TableStatus;

import java.util.List;

/**
 * Comparable supplies the natural order defined in compareTo, and Cloneable lets clone below call
 * Object.clone without throwing.
 */
public class SdkRestaurantTable implements Serializable, Comparable<SdkRestaurantTable>, Cloneable {

    /**
     * amount is null until set, while the int and long fields read 0 until set.
     */
    private BigDecimal amount;
    private String areaSeatingFeeName;
    private int cnt;
    /**
     * combineMsg, hangReceiptIndex, isHost, payFlag, paymentInfo and sameId have setters but no
     * getters in this class.
     */
    private String combineMsg;
    private String createdDatetime;
    private String datetime;
    private int enable;
    private int hangReceiptIndex;
    private boolean isHost;
    private String name;
    /**
     * The number is a string and is the second sort key in compareTo, after restaurantAreaUid.
     */
    private String number;
    private int payFlag;
    private String paymentInfo;
    private String restaurantAreaName;
    private long restaurantAreaUid;
    private long sameId;
    private int serviceState;
    private String showName;
    private int showState;
    private long uid;
    private String updatedDatetime;
    // The table's current status; null while the table is free.
    private TableStatus tableStatus;
    // The seat fee per guest, the seats the table has and, for a split table, the part's name.
    private BigDecimal seatingFee;
    /**
     * seatingQuantity is an Integer, so it can be null, unlike the primitive int fields.
     */
    private Integer seatingQuantity;
    private String splitName;
    private String tableImage;
    // How far the table's dishes are served, its open service bell calls and its booking.
    private TableDishesStatus tableDishesStatus;
    private List<ServiceBell> serviceBells;
    private AppointmentTableStatus appointmentTableStatus;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getAreaSeatingFeeName() {
        return areaSeatingFeeName;
    }

    public void setAreaSeatingFeeName(String areaSeatingFeeName) {
        this.areaSeatingFeeName = areaSeatingFeeName;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setCombineMsg(String combineMsg) {
        this.combineMsg = combineMsg;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setHangReceiptIndex(int hangReceiptIndex) {
        this.hangReceiptIndex = hangReceiptIndex;
    }

    public void setIsHost(boolean isHost) {
        this.isHost = isHost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public int getServiceState() {
        return serviceState;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getShowState() {
        return showState;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public TableStatus getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(TableStatus tableStatus) {
        this.tableStatus = tableStatus;
    }

    public BigDecimal getSeatingFee() {
        return seatingFee;
    }

    public void setSeatingFee(BigDecimal seatingFee) {
        this.seatingFee = seatingFee;
    }

    public Integer getSeatingQuantity() {
        return seatingQuantity;
    }

    public void setSeatingQuantity(Integer seatingQuantity) {
        this.seatingQuantity = seatingQuantity;
    }

    public String getSplitName() {
        return splitName;
    }

    public void setSplitName(String splitName) {
        this.splitName = splitName;
    }

    public TableDishesStatus getTableDishesStatus() {
        return tableDishesStatus;
    }

    public void setTableDishesStatus(TableDishesStatus tableDishesStatus) {
        this.tableDishesStatus = tableDishesStatus;
    }

    public List<ServiceBell> getServiceBells() {
        return serviceBells;
    }

    public void setServiceBells(List<ServiceBell> serviceBells) {
        this.serviceBells = serviceBells;
    }

    public AppointmentTableStatus getAppointmentTableStatus() {
        return appointmentTableStatus;
    }

    public void setAppointmentTableStatus(AppointmentTableStatus appointmentTableStatus) {
        this.appointmentTableStatus = appointmentTableStatus;
    }

    /** By area, then by table number (numbers by value when both are numbers). */
    @Override
    public int compareTo(SdkRestaurantTable other) {
        // The area uid decides first, so tables from different areas never reach the number
        // comparison.
        int byArea = Long.compare(restaurantAreaUid, other.restaurantAreaUid);
        if (byArea != 0) {
            return byArea;
        }
        // A null number counts as the empty string. That string matches no digit pattern, so it
        // sorts as a non-number, ahead of every other non-number, because "" is less than any
        // non-empty string.
        String a = number == null ? "" : number;
        String b = other.number == null ? "" : other.number;
        // Only 1 to 18 plain digits count as a number. That keeps Long.parseLong from overflowing,
        // since eighteen nines is below Long.MAX_VALUE; a 19-digit number, a sign or a space falls
        // back to string order.
        boolean numA = a.matches("\\d{1,18}");
        boolean numB = b.matches("\\d{1,18}");
        if (numA && numB) {
            // By value, "2" sorts before "10", where string order would put "10" first. "007" and
            // "7" compare as equal and return 0.
            return Long.compare(Long.parseLong(a), Long.parseLong(b));
        }
        // When only one side is all digits, that side goes first; for example, "5" sorts before
        // "A1".
        if (numA != numB) {
            return numA ? -1 : 1;
        }
        // When both are non-numeric, plain String.compareTo applies, which is case-sensitive, so
        // "B1" comes before "a1" because uppercase code points are lower.
        return a.compareTo(b);
    }

    /** A shallow copy of the table. */
    @Override
    public SdkRestaurantTable clone() throws CloneNotSupportedException {
        // Object.clone copies field by field, so the copy shares tableStatus, tableDishesStatus,
        // serviceBells, appointmentTableStatus and amount with the original; adding to the copy's
        // bell list also changes the original's.
        return (SdkRestaurantTable) super.clone();
    }

    /** The table's area and name, e.g. "Hall A1". */
    public String getTableFullName() {
        // With restaurantAreaName null, only name is returned. With an area of "Hall" and a null
        // name, the result is "Hall null"; with both null, the result is null.
        return restaurantAreaName == null ? name : restaurantAreaName + " " + name;
    }

    /** The address of the table's ordering code image. */
    public String getTableImage() {
        return tableImage;
    }

    public void setTableImage(String tableImage) {
        this.tableImage = tableImage;
    }
}
