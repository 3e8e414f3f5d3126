/*
 * Holds one sale ticket as a mutable bean: a wrapped SdkTicket with the money taken and given
 * back, customer balance and points, and sent and printed states. Around these it keeps the
 * order's payments, card and coupon costs, tables, guiders, self-service and hang links, delivery
 * contact and invoice amount. The seven-argument constructor fills only the core ticket, money and
 * state values. Every other field starts at its Java default (null, 0 or false) until its setter
 * is called. Setters store references as given, so lists and sets are shared with the caller, and
 * several fields have a setter but no getter here.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SubsidyAmount;

import cn.valririo.www.vo.CashCouponPaySummary;

import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;

import cn.valririo.www.vo.SdkProductOrderPackage;

import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ShoppingCardCost;
import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

import java.io.Serializable;

public class Ticket implements Serializable {

    /**
     * Leaves every field at its default, so each reference getter returns null and each int or
     * long getter 0 until set; callers reading lists must allow for null.
     */
    public Ticket() {
    }

    /**
     * Sets the core ticket and six money and state values in one call, and the remaining fields
     * stay at their defaults. The sent and printed states are plain ints with no range check.
     */
    public Ticket(SdkTicket sdkTicket, BigDecimal takeMoney, BigDecimal changeMoney, BigDecimal customerBalance,
                  BigDecimal customerPoint, int sentState, int printedState) {
        this.sdkTicket = sdkTicket;
        this.takeMoney = takeMoney;
        this.changeMoney = changeMoney;
        this.customerBalance = customerBalance;
        this.customerPoint = customerPoint;
        this.sentState = sentState;
        this.printedState = printedState;
    }

    /**
     * A plain int, 0 in a new ticket; nothing here limits its values.
     */
    private int alreadyCalculatePointToMoney;
    /**
     * Null until set, unlike the int beside it, so a caller doing sums must check for null first.
     */
    private BigDecimal appliedMoneyFromCustomerPoint;
    private List<Long> appointmentUids;
    private BigDecimal changeMoney;
    private BigDecimal changeSave;
    private BigDecimal customerBalance;
    private String customerBalanceUsedLog;
    private BigDecimal customerPoint;
    private BigDecimal customerRewardPoint;
    /**
     * Held as a string; nothing here parses or checks it.
     */
    private String daySeq;
    private String dishDelReason;
    private String externalOrderNo;
    /**
     * A time held as text in whatever form the caller stores; no parsing happens here.
     */
    private String hangDatetime;
    /**
     * A list of long uids kept by reference and null until set.
     */
    private List<Long> hangOrderTempUids;
    private String inStoreTime;
    /**
     * A primitive boolean, so false in a new ticket. Its accessors are getIsExchangeMode and
     * setIsExchangeMode, so a JavaBeans tool sees the property as isExchangeMode rather than
     * exchangeMode.
     */
    private boolean isExchangeMode;
    /**
     * An int, not a boolean, so any value is accepted; 0 when unset.
     */
    private int isHangReceipt;
    /**
     * Like isHangReceipt, an int that reads 0 until set.
     */
    private int isSelfCashiering;
    private String localOrderNo;
    private String markNO;
    /**
     * A boxed Integer, so unlike the int fields it can be null when never set.
     */
    private Integer notNeedRewardPoint;
    private String orderOperationName;
    private String orderSource;
    /** The delivery platform's own number for the order. */
    private String orderSourceSn;
    /**
     * A primitive long, so an unset value reads 0 rather than null.
     */
    private long originalHangOrderUid;
    /**
     * Has a setter but no getter in this class, so its value is written here but never read back
     * through an accessor.
     */
    private int pendingOrderNo;
    private int pickupType;
    private int prePay;
    /**
     * A list of prepaid card costs, stored by reference and null until set.
     */
    private List<PrepaidCardCost> prepaidCardCostList;
    private int printedState;
    /**
     * Package lines of the order, kept as the caller's own list.
     */
    private List<SdkProductOrderPackage> productOrderPackages;
    private String remark;
    /**
     * Text time with no parsing here, like the other time fields.
     */
    private String reservationTime;
    /**
     * Boxed, so it can be null, while reverTime and reverRemark beside it are strings that stay
     * null until set.
     */
    private Long reverCashierUid;
    private String reverRemark;
    private String reverTime;
    /**
     * SdkSaleGuider, like TicketExt, MutiCodeToCustomer, SelfServiceOrderSimpleInfo and
     * TicketUsedCoupon, is named without an import, so it lives in this class's own package.
     */
    private List<SdkSaleGuider> saleGuiderList;
    private long sameId;
    /**
     * A single guider object, separate from the guider list above; setting one leaves the other as
     * it was.
     */
    private SdkGuider sdkGuider;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    /**
     * The wrapped core ticket: set by the seven-argument constructor or by setSdkTicket, and null
     * in a ticket built with no arguments.
     */
    private SdkTicket sdkTicket;
    /**
     * Payments of the ticket, kept by reference; null until set, including after the
     * seven-argument constructor.
     */
    private List<SdkTicketPayment> sdkTicketpayments;
    /**
     * Extra data held as an opaque string; nothing here reads its contents.
     */
    private String selfServiceOrderExtData;
    /**
     * A single boxed id and the set below are stored apart. Setting one leaves the other
     * unchanged, so a caller that uses both must keep them in step itself.
     */
    private Long selfServiceOrderId;
    private Set<Long> selfServiceOrderIds;
    private List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;
    /**
     * A primitive long, 0 until set.
     */
    private long sellTicketUid;
    private String sendWord;
    /**
     * Set by the seven-argument constructor or setSentState; any int is accepted.
     */
    private int sentState;
    private List<ShoppingCardCost> shoppingCardCostList;
    /**
     * Setter only; no getter reads it back in this class.
     */
    private String showName;
    private int stockFlowType;
    /**
     * Null until set, so it is not zero by default like the int and long fields.
     */
    private BigDecimal surchargeAmount;
    /**
     * An int count, 0 until set; no range check.
     */
    private int tableQuantity;
    /**
     * Filled by the seven-argument constructor along with changeMoney; neither is computed from
     * the other here.
     */
    private BigDecimal takeMoney;
    private List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints;
    /**
     * Setter and getter both exist for this object, while the print-info text below it has a
     * setter only; setting one leaves the other unchanged.
     */
    private TicketExt ticketExt;
    private String ticketExtPrintInfo;
    private long ticketGroupUid;
    /**
     * Setter only; this class gives no way to read it back.
     */
    private MutiCodeToCustomer travelCustomer;
    /**
     * Setter only, with no increment here; a caller must compute the new count and pass it in.
     */
    private int uploadCount;
    /**
     * Two coupon lists of different types sit side by side, each with its own accessors; neither
     * is built from the other.
     */
    private List<UsePrepareCouponV2> usePrepareCouponV2s;
    private List<UsePrepareCoupon> usePrepareCoupons;
    /**
     * Tag uids stored as the caller's list, null until set.
     */
    private List<Long> userTicketTagUids;
    /**
     * A primitive long id and a separate name; nothing here keeps the two in step.
     */
    private long warehouseUserId;
    private String warehouseUserName;
    /**
     * An int next to a string source; both start at Java defaults, 0 and null.
     */
    private int webOriginalDeliveryType;
    private String webOriginalOrderSource;

    public int getAlreadyCalculatePointToMoney() {
        return alreadyCalculatePointToMoney;
    }

    public void setAlreadyCalculatePointToMoney(int alreadyCalculatePointToMoney) {
        this.alreadyCalculatePointToMoney = alreadyCalculatePointToMoney;
    }

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return appliedMoneyFromCustomerPoint;
    }

    public void setAppliedMoneyFromCustomerPoint(BigDecimal appliedMoneyFromCustomerPoint) {
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this ticket;
     * the same holds for every list and set getter below.
     */
    public List<Long> getAppointmentUids() {
        return appointmentUids;
    }

    public void setAppointmentUids(List<Long> appointmentUids) {
        this.appointmentUids = appointmentUids;
    }

    public BigDecimal getChangeMoney() {
        return changeMoney;
    }

    public void setChangeMoney(BigDecimal changeMoney) {
        this.changeMoney = changeMoney;
    }

    public BigDecimal getChangeSave() {
        return changeSave;
    }

    public void setChangeSave(BigDecimal changeSave) {
        this.changeSave = changeSave;
    }

    public BigDecimal getCustomerBalance() {
        return customerBalance;
    }

    public void setCustomerBalance(BigDecimal customerBalance) {
        this.customerBalance = customerBalance;
    }

    public String getCustomerBalanceUsedLog() {
        return customerBalanceUsedLog;
    }

    public void setCustomerBalanceUsedLog(String customerBalanceUsedLog) {
        this.customerBalanceUsedLog = customerBalanceUsedLog;
    }

    public BigDecimal getCustomerPoint() {
        return customerPoint;
    }

    public void setCustomerPoint(BigDecimal customerPoint) {
        this.customerPoint = customerPoint;
    }

    public BigDecimal getCustomerRewardPoint() {
        return customerRewardPoint;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public String getDaySeq() {
        return daySeq;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public String getDishDelReason() {
        return dishDelReason;
    }

    public void setDishDelReason(String dishDelReason) {
        this.dishDelReason = dishDelReason;
    }

    public String getExternalOrderNo() {
        return externalOrderNo;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public String getHangDatetime() {
        return hangDatetime;
    }

    public void setHangDatetime(String hangDatetime) {
        this.hangDatetime = hangDatetime;
    }

    public List<Long> getHangOrderTempUids() {
        return hangOrderTempUids;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public String getInStoreTime() {
        return inStoreTime;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public boolean getIsExchangeMode() {
        return isExchangeMode;
    }

    public void setIsExchangeMode(boolean isExchangeMode) {
        this.isExchangeMode = isExchangeMode;
    }

    public int getIsHangReceipt() {
        return isHangReceipt;
    }

    public void setIsHangReceipt(int isHangReceipt) {
        this.isHangReceipt = isHangReceipt;
    }

    public int getIsSelfCashiering() {
        return isSelfCashiering;
    }

    public void setIsSelfCashiering(int isSelfCashiering) {
        this.isSelfCashiering = isSelfCashiering;
    }

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    public String getMarkNO() {
        return markNO;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public Integer getNotNeedRewardPoint() {
        return notNeedRewardPoint;
    }

    public void setNotNeedRewardPoint(Integer notNeedRewardPoint) {
        this.notNeedRewardPoint = notNeedRewardPoint;
    }

    public String getOrderOperationName() {
        return orderOperationName;
    }

    public void setOrderOperationName(String orderOperationName) {
        this.orderOperationName = orderOperationName;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public long getOriginalHangOrderUid() {
        return originalHangOrderUid;
    }

    public void setOriginalHangOrderUid(long originalHangOrderUid) {
        this.originalHangOrderUid = originalHangOrderUid;
    }

    public void setPendingOrderNo(int pendingOrderNo) {
        this.pendingOrderNo = pendingOrderNo;
    }

    public int getPickupType() {
        return pickupType;
    }

    public void setPickupType(int pickupType) {
        this.pickupType = pickupType;
    }

    public int getPrePay() {
        return prePay;
    }

    public void setPrePay(int prePay) {
        this.prePay = prePay;
    }

    public List<PrepaidCardCost> getPrepaidCardCostList() {
        return prepaidCardCostList;
    }

    public void setPrepaidCardCostList(List<PrepaidCardCost> prepaidCardCostList) {
        this.prepaidCardCostList = prepaidCardCostList;
    }

    public int getPrintedState() {
        return printedState;
    }

    public void setPrintedState(int printedState) {
        this.printedState = printedState;
    }

    public List<SdkProductOrderPackage> getProductOrderPackages() {
        return productOrderPackages;
    }

    public void setProductOrderPackages(List<SdkProductOrderPackage> productOrderPackages) {
        this.productOrderPackages = productOrderPackages;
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

    public Long getReverCashierUid() {
        return reverCashierUid;
    }

    public void setReverCashierUid(Long reverCashierUid) {
        this.reverCashierUid = reverCashierUid;
    }

    public String getReverRemark() {
        return reverRemark;
    }

    public void setReverRemark(String reverRemark) {
        this.reverRemark = reverRemark;
    }

    public String getReverTime() {
        return reverTime;
    }

    public void setReverTime(String reverTime) {
        this.reverTime = reverTime;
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

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public List<SdkTicketPayment> getSdkTicketpayments() {
        return sdkTicketpayments;
    }

    public void setSdkTicketpayments(List<SdkTicketPayment> sdkTicketpayments) {
        this.sdkTicketpayments = sdkTicketpayments;
    }

    public String getSelfServiceOrderExtData() {
        return selfServiceOrderExtData;
    }

    public void setSelfServiceOrderExtData(String selfServiceOrderExtData) {
        this.selfServiceOrderExtData = selfServiceOrderExtData;
    }

    public Long getSelfServiceOrderId() {
        return selfServiceOrderId;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    public Set<Long> getSelfServiceOrderIds() {
        return selfServiceOrderIds;
    }

    public void setSelfServiceOrderIds(Set<Long> selfServiceOrderIds) {
        this.selfServiceOrderIds = selfServiceOrderIds;
    }

    public List<SelfServiceOrderSimpleInfo> getSelfServiceOrderSimpleInfos() {
        return selfServiceOrderSimpleInfos;
    }

    public void setSelfServiceOrderSimpleInfos(List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos) {
        this.selfServiceOrderSimpleInfos = selfServiceOrderSimpleInfos;
    }

    public long getSellTicketUid() {
        return sellTicketUid;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    public String getSendWord() {
        return sendWord;
    }

    public void setSendWord(String sendWord) {
        this.sendWord = sendWord;
    }

    public int getSentState() {
        return sentState;
    }

    public void setSentState(int sentState) {
        this.sentState = sentState;
    }

    public List<ShoppingCardCost> getShoppingCardCostList() {
        return shoppingCardCostList;
    }

    public void setShoppingCardCostList(List<ShoppingCardCost> shoppingCardCostList) {
        this.shoppingCardCostList = shoppingCardCostList;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getStockFlowType() {
        return stockFlowType;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public BigDecimal getSurchargeAmount() {
        return surchargeAmount;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    public int getTableQuantity() {
        return tableQuantity;
    }

    public void setTableQuantity(int tableQuantity) {
        this.tableQuantity = tableQuantity;
    }

    public BigDecimal getTakeMoney() {
        return takeMoney;
    }

    public void setTakeMoney(BigDecimal takeMoney) {
        this.takeMoney = takeMoney;
    }

    public List<TicketCustomerPassProductCostPrint> getTicketCustomerPassProductCostPrints() {
        return ticketCustomerPassProductCostPrints;
    }

    public void setTicketCustomerPassProductCostPrints(List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints) {
        this.ticketCustomerPassProductCostPrints = ticketCustomerPassProductCostPrints;
    }

    public TicketExt getTicketExt() {
        return ticketExt;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    public void setTicketExtPrintInfo(String ticketExtPrintInfo) {
        this.ticketExtPrintInfo = ticketExtPrintInfo;
    }

    public long getTicketGroupUid() {
        return ticketGroupUid;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }

    public void setTravelCustomer(MutiCodeToCustomer travelCustomer) {
        this.travelCustomer = travelCustomer;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public List<UsePrepareCouponV2> getUsePrepareCouponV2s() {
        return usePrepareCouponV2s;
    }

    public void setUsePrepareCouponV2s(List<UsePrepareCouponV2> usePrepareCouponV2s) {
        this.usePrepareCouponV2s = usePrepareCouponV2s;
    }

    public List<UsePrepareCoupon> getUsePrepareCoupons() {
        return usePrepareCoupons;
    }

    public void setUsePrepareCoupons(List<UsePrepareCoupon> usePrepareCoupons) {
        this.usePrepareCoupons = usePrepareCoupons;
    }

    public List<Long> getUserTicketTagUids() {
        return userTicketTagUids;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }

    public long getWarehouseUserId() {
        return warehouseUserId;
    }

    public void setWarehouseUserId(long warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public String getWarehouseUserName() {
        return warehouseUserName;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    public int getWebOriginalDeliveryType() {
        return webOriginalDeliveryType;
    }

    public void setWebOriginalDeliveryType(int webOriginalDeliveryType) {
        this.webOriginalDeliveryType = webOriginalDeliveryType;
    }

    public String getWebOriginalOrderSource() {
        return webOriginalOrderSource;
    }

    public void setWebOriginalOrderSource(String webOriginalOrderSource) {
        this.webOriginalOrderSource = webOriginalOrderSource;
    }

    /** The pay methods a ticket names by text. */
    public enum PayMothor {
        /**
         * The only constant; getMethorName returns the text passed here unchanged.
         */
        PAYTYPE_CASH("现金");

        /**
         * Final, so each constant's text is fixed when the enum loads.
         */
        private final String methorName;

        /**
         * Enum constructors run once per constant at class load, so this stores the text exactly
         * once.
         */
        PayMothor(String methorName) {
            this.methorName = methorName;
        }

        public String getMethorName() {
            return methorName;
        }
    }

    // Contact of a delivery or reservation order.
    private String orderName;
    /**
     * Stored as given, with no format check.
     */
    private String orderTel;
    /**
     * Address and comment are plain strings, null until set.
     */
    private String orderAddress;
    private String orderComment;
    /**
     * A single summary object, unlike the list of used coupons below; both are null until set.
     */
    private CashCouponPaySummary cashCouponPaySummary;
    /**
     * Used coupons kept by reference, null until set.
     */
    private List<TicketUsedCoupon> ticketUsedCoupons;
    /**
     * A list of subsidy amounts, null until set; nothing here totals it.
     */
    private List<SubsidyAmount> subsidyAmoutList;

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderTel() {
        return orderTel;
    }

    public void setOrderTel(String orderTel) {
        this.orderTel = orderTel;
    }

    public String getOrderAddress() {
        return orderAddress;
    }

    public void setOrderAddress(String orderAddress) {
        this.orderAddress = orderAddress;
    }

    public String getOrderComment() {
        return orderComment;
    }

    public void setOrderComment(String orderComment) {
        this.orderComment = orderComment;
    }

    public CashCouponPaySummary getCashCouponPaySummary() {
        return cashCouponPaySummary;
    }

    public void setCashCouponPaySummary(CashCouponPaySummary cashCouponPaySummary) {
        this.cashCouponPaySummary = cashCouponPaySummary;
    }

    public List<TicketUsedCoupon> getTicketUsedCoupons() {
        return ticketUsedCoupons;
    }

    public void setTicketUsedCoupons(List<TicketUsedCoupon> ticketUsedCoupons) {
        this.ticketUsedCoupons = ticketUsedCoupons;
    }

    public List<SubsidyAmount> getSubsidyAmoutList() {
        return subsidyAmoutList;
    }

    /**
     * Stores the list as passed, so a null list is accepted.
     */
    public void setSubsidyAmoutList(List<SubsidyAmount> subsidyAmoutList) {
        this.subsidyAmoutList = subsidyAmoutList;
    }

    // The amount the invoice of the ticket is made out for, as the server gives it.
    private java.math.BigDecimal invoiceAmount;

    /**
     * Returns the stored value as is; it is null until set, so callers must handle a missing
     * amount before doing arithmetic.
     */
    public java.math.BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(java.math.BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    /**
     * Accessors for orderSourceSn, the field declared near the top next to orderSource; the two
     * values are stored separately and neither is derived from the other.
     */
    public String getOrderSourceSn() {
        return orderSourceSn;
    }

    public void setOrderSourceSn(String orderSourceSn) {
        this.orderSourceSn = orderSourceSn;
    }
}
