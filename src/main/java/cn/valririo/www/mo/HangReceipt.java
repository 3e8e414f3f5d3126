/*
 * Holds one hung order as a single object: its products, customer, guiders, tables, amounts, order
 * numbers, status and promotion data, mostly through plain getters and setters. Receipts sort by
 * their datetime string compared as text, and a missing time counts as empty, so it sorts first.
 * deepCloneWithoutProducts builds an independent copy through Java serialization with the product
 * list left out. During the copy it clears this receipt's own list and restores it afterwards, so
 * the receipt must not be read from another thread meanwhile. The expected rule, serving time and
 * promotion info can be set but not read back through this class.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class HangReceipt implements Serializable, Comparable<HangReceipt> {

    private BigDecimal amount;
    private long appointmentUid;
    private String cID;
    private long cashierUid;
    private int cnt;
    private BigDecimal customerRewardPoint;
    private String datetime;
    private int deliverType;
    private BigDecimal discount;
    // The promotion rules the cashier expects on the order.
    private cn.garravan.valririo.checkout.vo.ExpectedMatchingRule expectedRule;
    private String dishDelReason;
    private String edition;
    private List<app.ticket.calc.ExpectPromotion> expectPromotions;
    private String servingTime;
    private cn.valririo.www.vo.CustomerPromotionInfo customerPromotionInfo;
    /**
     * A boxed Integer, so unlike the int fields an unset flag reads as null, not 0; unboxing it to
     * an int while null throws NullPointerException.
     */
    private Integer flag;
    private String markNO;
    private String orderOperationName;
    private long originalOrderUid;
    private int payFlag;
    private String paymentInfo;
    private int pendingOrderNo;
    private List<Product> products;
    private String remark;
    private String reservationTime;
    private List<SdkSaleGuider> saleGuiderList;
    private long sameId;
    private SdkCustomer sdkCustomer;
    private SdkGuider sdkGuider;
    /**
     * The table objects kept here and their uids in tableUids are stored separately; nothing in
     * this class keeps the two lists in step.
     */
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private String selfOrderNo;
    /**
     * selfOrderNos and selfOrderUids are independent lists; nothing here keeps their sizes or
     * order matched with each other or with selfOrderNo.
     */
    private List<String> selfOrderNos;
    private List<Long> selfOrderUids;
    private long selfServiceOrderId;
    private BigDecimal serviceFee;
    private String showName;
    private int status;
    private List<Long> tableUids;
    private BigDecimal taxFee;
    private long uid;

    /**
     * Every field keeps its default, so BigDecimal amounts and lists start null and numeric ids
     * start at 0.
     */
    public HangReceipt() {
    }

    /**
     * Sets only the uid, time, mark number, products, customer and tables. The lists are stored as
     * passed, not copied, so later changes the caller makes to them show here.
     */
    public HangReceipt(long uid, String datetime, String markNO, List<Product> products, SdkCustomer sdkCustomer,
                       List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.datetime = datetime;
        this.markNO = markNO;
        this.products = products;
        this.sdkCustomer = sdkCustomer;
        this.sdkRestaurantTables = sdkRestaurantTables;
    }
    /**
     * This field is declared after the constructors, and neither constructor sets it, so it starts
     * null.
     */
    private String webOrderNo;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }

    public String getCID() {
        return cID;
    }

    public void setCID(String cID) {
        this.cID = cID;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public int getDeliverType() {
        return deliverType;
    }

    public void setDeliverType(int deliverType) {
        this.deliverType = deliverType;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setExpectedRule(cn.garravan.valririo.checkout.vo.ExpectedMatchingRule expectedRule) {
        this.expectedRule = expectedRule;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public List<app.ticket.calc.ExpectPromotion> getExpectPromotions() {
        return expectPromotions;
    }

    public void setExpectPromotions(List<app.ticket.calc.ExpectPromotion> expectPromotions) {
        this.expectPromotions = expectPromotions;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public String getOrderOperationName() {
        return orderOperationName;
    }

    public void setOrderOperationName(String orderOperationName) {
        this.orderOperationName = orderOperationName;
    }

    public long getOriginalOrderUid() {
        return originalOrderUid;
    }

    public void setOriginalOrderUid(long originalOrderUid) {
        this.originalOrderUid = originalOrderUid;
    }

    public int getPayFlag() {
        return payFlag;
    }

    public void setPayFlag(int payFlag) {
        this.payFlag = payFlag;
    }

    public String getPaymentInfo() {
        return paymentInfo;
    }

    public void setPaymentInfo(String paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    public int getPendingOrderNo() {
        return pendingOrderNo;
    }

    public void setPendingOrderNo(int pendingOrderNo) {
        this.pendingOrderNo = pendingOrderNo;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public List<SdkSaleGuider> getSaleGuiderList() {
        return saleGuiderList;
    }

    public void setSaleGuiderList(List<SdkSaleGuider> saleGuiderList) {
        this.saleGuiderList = saleGuiderList;
    }

    public long getSameId() {
        return sameId;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public String getSelfOrderNo() {
        return selfOrderNo;
    }

    public void setSelfOrderNo(String selfOrderNo) {
        this.selfOrderNo = selfOrderNo;
    }

    public List<String> getSelfOrderNos() {
        return selfOrderNos;
    }

    public void setSelfOrderNos(List<String> selfOrderNos) {
        this.selfOrderNos = selfOrderNos;
    }

    public List<Long> getSelfOrderUids() {
        return selfOrderUids;
    }

    public void setSelfOrderUids(List<Long> selfOrderUids) {
        this.selfOrderUids = selfOrderUids;
    }

    public long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public BigDecimal getServiceFee() {
        return serviceFee;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<Long> getTableUids() {
        return tableUids;
    }

    public void setTableUids(List<Long> tableUids) {
        this.tableUids = tableUids;
    }

    public BigDecimal getTaxFee() {
        return taxFee;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getWebOrderNo() {
        return webOrderNo;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    /** Hung receipts come in the order they were hung. */
    @Override
    public int compareTo(HangReceipt other) {
        // A null datetime on either side becomes the empty string, which sorts before any
        // non-empty one, so receipts without a time come first.
        String a = datetime == null ? "" : datetime;
        // The other receipt itself must not be null, since its datetime is read directly and would
        // throw NullPointerException.
        String b = other.datetime == null ? "" : other.datetime;
        // String order compares character by character, so it matches time order only when every
        // datetime has the same fixed-width format; for example, 9:05 sorts after 10:00 because 9
        // is greater than 1.
        return a.compareTo(b);
    }

    /** A copy of the receipt without its product lines. */
    public HangReceipt deepCloneWithoutProducts() {
        // Keeps the live list so the finally block can put it back.
        List<Product> kept = products;
        // Nulling the field before writing keeps the products out of the stream, so the copy reads
        // back with products null and Product objects are never serialized.
        products = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // Writes this receipt and every object it reaches; each non-null one must implement
            // Serializable, or writeObject throws NotSerializableException, which is an
            // IOException.
            out.writeObject(this);
            out.close();
            // Reading the bytes back builds new objects for every field, so the copy shares no
            // mutable object, such as its customer or table list, with this receipt.
            return (HangReceipt) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Wraps either failure in an unchecked exception so callers need no throws clause; the
            // finally block still runs first and restores the products.
            throw new IllegalStateException(e);
        } finally {
            // Runs on success and failure alike, so this receipt always gets back its own product
            // list, the same list object rather than a copy.
            products = kept;
        }
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public void setCustomerPromotionInfo(cn.valririo.www.vo.CustomerPromotionInfo customerPromotionInfo) {
        this.customerPromotionInfo = customerPromotionInfo;
    }
}
