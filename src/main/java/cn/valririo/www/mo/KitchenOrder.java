/*
 * Carries an order to the kitchen display rather than to a paper printer: the constructor marks it
 * as a KDS job, and printing it yields one line holding the whole object as Gson JSON. Its fields
 * cover the order itself, its items and payments, and bake appointment details such as the store,
 * the picker and the amounts. The fields are set only, so values leave the object only through
 * that JSON, and each field name serves as its key in the message.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

import app.printer.Printer;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.util.GsonUtil;

/**
 * An order as the kitchen display (KDS) takes it: a KDS job, sent as its JSON.
 */
public class KitchenOrder extends BaseReceipt {
    public KitchenOrder() {
        // Sets the flag inherited from BaseReceipt at creation, so every instance counts as a KDS
        // job without the caller setting it.
        isKdsJob = true;
    }

    /** The order's JSON, the one line a KDS takes. */
    @Override
    public List<String> toPrintStrings(Printer printer) {
        // Serializes this object with the shared Gson instance; inherited fields go into the JSON
        // too, since Gson includes superclass fields. The returned list is immutable, so adding to
        // it throws UnsupportedOperationException.
        return Collections.singletonList(GsonUtil.getGson().toJson(this));
    }

    private String cID;

    public void setCID(String cID) {
        this.cID = cID;
    }
    private String cashierName;

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }
    private String customerInfo;

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }
    private String datetime;

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }
    private int deliveryType;

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }
    private String edition;

    public void setEdition(String edition) {
        this.edition = edition;
    }
    /**
     * markNo is a long here, while hung receipts keep markNO as a String, so a mark number has to
     * be a number before it is set.
     */
    private long markNo;

    public void setMarkNo(long markNo) {
        this.markNo = markNo;
    }
    private int mealnotice;

    public void setMealnotice(int mealnotice) {
        this.mealnotice = mealnotice;
    }
    private String numberName;

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }
    private long orderId;

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }
    private String orderSn;

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }
    private String orderSource;

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }
    private int orderState;

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }
    private String orderType;

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }
    /**
     * Unset primitive fields such as this one stay 0 and still go into the JSON, since Gson writes
     * primitive values.
     */
    private long originalHangOrderUid;

    public void setOriginalHangOrderUid(long originalHangOrderUid) {
        this.originalHangOrderUid = originalHangOrderUid;
    }
    private List<SdkTicketPayment> payMethods;

    public void setPayMethods(List<SdkTicketPayment> payMethods) {
        this.payMethods = payMethods;
    }
    /**
     * The item and payment lists are stored as passed, so changes the caller makes before printing
     * appear in the JSON.
     */
    private List<SdkKitchenProductItem> productItems;

    public void setProductItems(List<SdkKitchenProductItem> productItems) {
        this.productItems = productItems;
    }
    private String remarks;

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
    private String reservationTime;

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }
    /**
     * No uid field is declared in this class; the setter writes the one inherited from
     * BaseReceipt, which the JSON also carries.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }
    private String webOrderNo;

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }
    private String account;

    public void setAccount(String account) {
        this.account = account;
    }
    // A bake appointment sent to the bake KDS: its number, store, picker, pickup and amounts.
    private String sysAppointmentNo;

    public void setSysAppointmentNo(String sysAppointmentNo) {
        this.sysAppointmentNo = sysAppointmentNo;
    }
    private String storeName;

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
    private String storeTel;

    public void setStoreTel(String storeTel) {
        this.storeTel = storeTel;
    }
    private String storeAddress;

    public void setStoreAddress(String storeAddress) {
        this.storeAddress = storeAddress;
    }
    private String pickupStoreName;

    public void setPickupStoreName(String pickupStoreName) {
        this.pickupStoreName = pickupStoreName;
    }
    private String pickerTel;

    public void setPickerTel(String pickerTel) {
        this.pickerTel = pickerTel;
    }
    private String pickerName;

    public void setPickerName(String pickerName) {
        this.pickerName = pickerName;
    }
    private long appointmentUid;

    public void setAppointmentUid(long appointmentUid) {
        this.appointmentUid = appointmentUid;
    }
    private String appointmentOrderNO;

    public void setAppointmentOrderNO(String appointmentOrderNO) {
        this.appointmentOrderNO = appointmentOrderNO;
    }
    private int takeType;

    public void setTakeType(int takeType) {
        this.takeType = takeType;
    }
    private String takeMsg;

    public void setTakeMsg(String takeMsg) {
        this.takeMsg = takeMsg;
    }
    /**
     * The three amounts are set independently: with totalAmount 50 and discountAmount 5,
     * realAmount stays null until it is set to 45 itself, and nothing here checks that it matches.
     */
    private BigDecimal totalAmount;

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }
    private BigDecimal discountAmount;

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }
    private BigDecimal realAmount;

    public void setRealAmount(BigDecimal realAmount) {
        this.realAmount = realAmount;
    }
}
