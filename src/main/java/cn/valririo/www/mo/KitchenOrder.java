package cn.valririo.www.mo;

import cn.valririo.www.vo.*;

import java.math.BigDecimal;
import java.util.List;

public class KitchenOrder {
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
    private long originalHangOrderUid;

    public void setOriginalHangOrderUid(long originalHangOrderUid) {
        this.originalHangOrderUid = originalHangOrderUid;
    }
    private List<SdkTicketPayment> payMethods;

    public void setPayMethods(List<SdkTicketPayment> payMethods) {
        this.payMethods = payMethods;
    }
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
    private long uid;

    public void setUid(long uid) {
        this.uid = uid;
    }
    private String webOrderNo;

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }
}
