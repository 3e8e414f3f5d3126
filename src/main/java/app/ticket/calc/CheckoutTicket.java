/*
 * Builds a sale, refund or hang-order ticket from the shared selling state (cart products,
 * discount result, customer) and from payments and settings given through setters, then stores it,
 * prints it and uploads it. The constructors capture SessionState's selling manager and cashier,
 * and the setters fill in the rest; save() or preSave() then calls createTicket, which calls
 * createTicketData and, for each product, createTicketItem to build the Ticket and its items. Once
 * the ticket is stored, updateAndPrint updates stock, writes coupon and third-party rows and
 * queues receipts, while uploadTicket or commitTicket posts the ticket-add rows to the server and
 * moves their sent state. The preSaved, saved and updatedAndPrinted flags stop these steps from
 * repeating on one object, and clearCurrentTicket undoes a stored ticket and gives back pass-card
 * times. Static helpers parse hang-order payments and work out third-party coupon discounts.
 */
package app.ticket.calc;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garravan.valririo.checkout.discount.DiscountAnalysor;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.checkout.domain.SceneMarketingRuleMatchResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountAnalysis;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountCompositeGroup;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.sync.entity.SyncInvoiceUserSetting;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.garravan.valririo.sync.entity.SyncProductReminderCycle;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.hardware.printer.oject.PassProductReceiptJob;
import cn.valririo.www.hardware.printer.oject.DotMatrixReceipt;
import cn.valririo.www.hardware.printer.oject.DrawerOpenReceipt;
import cn.valririo.www.hardware.printer.oject.TicketReceipt;
import cn.valririo.www.hostclient.communication.entity.ForwardBody;
import cn.valririo.www.hostclient.communication.entity.ForwardRequest;
import cn.valririo.www.hostclient.communication.entity.NoticeType;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.CouponDetail;
import cn.valririo.www.mo.CustomerBalanceUsedLogData;
import cn.valririo.www.mo.FindCouponResult;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.MatchSceneMarketingRule;
import cn.valririo.www.mo.MutiCodeToCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductOrderDiscountInfo;
import cn.valririo.www.mo.PromotionPassProductData;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkNextConsumptionReminder;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SelfServiceOrderSimpleInfo;
import cn.valririo.www.mo.ShoppingCardResult;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.mo.couponPaySwitch.ConsumeCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.mo.couponPaySwitch.ThirdCoupon;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCommonCouponV2ConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2;
import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.TicketUploadEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PayMethodUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CashCouponPaySummary;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.HangPaymentInfo;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.PrintDayNo;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketNextConsumptionReminder;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SelfserviceExtData;
import cn.valririo.www.vo.ShoppingCardCost;
import cn.valririo.www.vo.SubsidyAmount;
import cn.valririo.www.vo.TicketCashCouponPayItem;
import cn.valririo.www.vo.TicketCustomerPassProductCostPrint;
import cn.valririo.www.vo.TicketItemPackage;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import com.android.volley.DefaultRetryPolicy;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import api2.ApiConfig;
import api2.BackgroundExecutor;
import api.PayMethodConfig;

import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;

import calc.ShoppingCardCalculator;
import calc.TicketPostProcessor;

import app.db.CateDao;
import app.db.CreateCouponDao;
import app.db.CustomerPassProductTable;
import app.db.DatabaseHelper;
import app.db.InvoiceUserSettingTable;
import app.db.PassProductTable;
import app.db.PaymentTable;
import app.db.PrepaidCardCostTable;
import app.db.PrintDayNoTable;
import app.db.ProductReminderTable;
import app.db.PromotionRuleDao;
import app.db.ThirdPartyPaymentDao;
import app.db.TicketCustomerDao;
import app.db.TicketDao;
import app.db.TicketSyncDao;
import app.db.CouponUsageQuery;

import guider.GuiderConverter;

import host.HostClient;

import app.callback.ApiCallback;
import app.callback.HttpClient;
import http.ResultCallback;

import app.printer.KitchenPrinterService;

import app.settings.AppSettings;
import app.util.NetworkUtil;
import local.TicketOperationLog;
import local.TicketPersistence;

import logging.AppLogger;
import logging.Logger;

import manager.HangOrderSender;
import manager.HostEventBus;
import manager.PrintManager;
import manager.TvDisplayManager;

import order.KdsDataBuilder;
import order.KdsSender;
import order.OrderStateHelper;

import app.pay.OrderSourceUtil;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import rfid.EpcCache;
import rfid.ProductRfidHelper;

/**
 * createTicket, createTicketData, preSave and both save methods are synchronized on this instance;
 * updateAndPrint, clearCurrentTicket and the upload callbacks read and change the same fields
 * without that lock.
 */
public class CheckoutTicket {
    /**
     * Member for the ticket: a clone of the selling customer that createTicket takes when not
     * refunding, or of the customer passed to setCustomerPay. Null means a walk-in sale, which
     * gets a placeholder customer with uid 0; clearCurrentTicket sets it back to null.
     */
    private SdkCustomer customer;
    private int pointExchangeQuantity;
    private List<SdkRestaurantTable> guestTables;
    /**
     * The ticket built by createTicket; null until then and again after clearCurrentTicket.
     * saveCreateCoupon, updateAndPrint, save and the commit callbacks all dereference it, so they
     * need a ticket to have been built first.
     */
    private Ticket soldTicket;
    /**
     * When 1, createTicketData zeroes the reward points it takes from the discount result; the
     * value is also copied onto the ticket.
     */
    private Integer notNeedRewardPoint;
    private Long selfServiceOrderId;
    private Set<Long> selfServiceOrderIds;
    private List<SelfServiceOrderSimpleInfo> selfServiceOrderSimpleInfos;
    /**
     * Ticket serial. createTicket makes one through TicketSn only while this is null, so a rebuild
     * after clearCurrentTicket, or a value given to setSn, keeps the same serial; save advances
     * the TicketSn counter afterwards.
     */
    private String sn;
    @Nullable
    private List<UsePrepareCoupon> usePrepareCoupons;
    @Nullable
    private List<UsePrepareCouponV2> usePrepareCouponV2s;
    /**
     * Discount details for the ticket. External-discount tickets use the list as set; otherwise
     * createTicketData replaces it with the discount analysis and appends third-party coupon
     * details, and an appointment's own details replace it last.
     */
    private List<TicketDiscountDetailDto> discountDetails;
    /**
     * Third-party payment rows, stamped with the ticket sn and written by updateAndPrint when the
     * pay result is 0 or by saveCouponsAndThirdPayments when it is 1.
     */
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    private List<SdkProductOrderPackage> productOrderPackages;
    private String remark;
    private MutiCodeToCustomer travelCustomer;
    private String webOrderNo;
    private String daySeq;
    private long ticketGroupUid;
    private long sellTicketUid;
    /**
     * EPC lists keyed by product uid; createTicketItem copies the list for each item's product, so
     * every line of the same product gets the same list.
     */
    private Map<Long, List<String>> rfidCardEpcs;
    private Integer allProductHasRefund;
    private BigDecimal rounding;
    /**
     * Ticket time, taken afresh at the start of each createTicketData. createTicketItem reads it
     * for cycle products, and it is the default time for subsidies and the base for the
     * next-consumption reminder.
     */
    private String datetime;
    private String extraRemark;
    private List<Long> userTicketTagUids;
    private Integer wholeTicketRefund;
    private String reservationTime;
    private String inStoreTime;
    private int stockFlowType;
    private String warehouseUserName;
    private long warehouseUserId;
    /**
     * Items built by createTicketData, one per product in the products' order, rebuilt from
     * scratch on each build and then saved, printed and sent with the ticket.
     */
    private List<SdkTicketItem> soldTicketItems;
    private String webOriginalOrderSource;
    private String externalOrderNo;
    private String localOrderNo;
    private boolean noKitchenPrint;
    private BigDecimal shippingFee;
    private BigDecimal shippingFeeOrign;
    private List<Long> hangOrderTempUids;
    private TicketExt ticketExt;
    private List<SubsidyAmount> subsidyAmounts;
    /**
     * Cart lines to sell. createTicketData replaces this list with a new LinkedList holding the
     * same Product objects, after stamping hang item and ticket item uids on them.
     */
    private List<Product> products;
    private int pointExchangeRuleUserId;
    private long pointExchangeRuleUid;
    /**
     * Refund flag: it turns pass-card deductions into additions, skips customer cloning, pass-card
     * and shopping-card payments and punch coupons, and gives the ticket refund code 1, or 3
     * together with exchangeRefund.
     */
    private boolean refund = false;
    private boolean exchangeRefund = false;
    private boolean reversed = false;
    private boolean skipPunchCoupon = false;
    private boolean fromHangOrder = false;
    /**
     * The money fields below start as BigDecimal.ZERO; sharing one instance does not tie them
     * together, because BigDecimal is immutable and every update assigns a new object.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    private BigDecimal allDiscount = amount;
    /**
     * Amount charged before adjustments. createTicketData starts the ticket amount from it and
     * lowers it by any tuangouCouponDiscountAmount; updateAndPrint starts its receipt amount from
     * it.
     */
    private BigDecimal changePay = allDiscount;
    /**
     * Added to the sum of payments to give the paid amount, and stored on the ticket beside it.
     */
    private BigDecimal chargeMoney = allDiscount;
    /**
     * Balance paid; createTicketData overwrites it with the amount of the payment that matches the
     * pay method at position 1 of SessionState.payMethods, when such a payment exists.
     */
    private BigDecimal customerBalance = allDiscount;
    /**
     * Points paid. A nonzero value marks hasCustomerPay in createTicket, and a positive value lets
     * discount-disabled products keep their promotion discount in createTicketItem.
     */
    private BigDecimal customerPoint = allDiscount;
    private BigDecimal customerExtraPay = allDiscount;
    /**
     * Set by createTicket from the selling state's pass-product pay amount before the ticket is
     * built; it feeds both the ticket amount and the pass-card payment.
     */
    private BigDecimal passCardAmount = allDiscount;
    private BigDecimal appliedMoneyFromCustomerPoint = allDiscount;
    /**
     * Summed in createTicketData over point-exchange products (amount minus the points of the
     * selected attributes) and subtracted from the pre-discount total.
     */
    private BigDecimal pointExchangeAmount = allDiscount;
    /**
     * Amount of the selling state's preset payment, read once in the constructor and added into
     * the pre-discount total.
     */
    private BigDecimal presetPaymentAmount = allDiscount;
    /**
     * NULL delivery type by default; comparisons with the enum's types use reference equality, and
     * updateAndPrint turns NULL into CURRENT on the ticket in host-client mode.
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
    private String markNo = "0";
    private boolean needPrint = true;
    private boolean printItemDetail = true;
    /**
     * Set by createTicketData when a member's product uses a pass-card discount; createTicket,
     * which runs createTicketData first, then adds a pass-card payment.
     */
    private boolean hasPassProduct = false;
    private boolean hangReceipt = false;
    private boolean externalDiscount = false;
    private boolean marked = false;
    /**
     * Shopping-card costs; createTicket replaces the list with the calculator's result when a
     * positive balance payment is found, and stamps customer and ticket uids on the entries.
     */
    private List<ShoppingCardCost> shoppingCardCosts = new ArrayList<>();
    private BigDecimal taxFee;
    private BigDecimal serviceFee;
    private BigDecimal coverChargeOrign;
    private BigDecimal serviceFeeOrign;
    private BigDecimal packageFee;
    /**
     * Reward points for the ticket. Null means createTicketData takes them from the discount
     * result; once a value is set, later builds reuse it.
     */
    private BigDecimal customerRewardPoint;
    /**
     * True when the customer paid with member funds (points or extra pay, balance-type codes, pass
     * card, prepaid cards). save uses it to hold the ticket at sent state 12 instead of printing
     * and uploading at once.
     */
    private boolean hasCustomerPay;
    private String selfServiceRemark;
    private String payPlatformOrderNo;
    /**
     * Pay result: 1 gives the built ticket sent state 10 and lets saveCouponsAndThirdPayments
     * write rows; updateAndPrint does its work only when this is 0.
     */
    private int payResultCode;
    private BigDecimal surchargeAmount;
    private boolean invoiceRequired;
    private int prePay;
    /**
     * Prepaid card costs; stamped with the ticket sn, added into the ticket amount unless receipts
     * are combined, and deleted by sn in clearCurrentTicket.
     */
    private List<PrepaidCardCost> prepaidCardCosts;
    private BigDecimal changeSave;
    private BigDecimal gratuity;
    /**
     * Days until the next-consumption reminder; only a positive value creates one.
     */
    private int nextConsumptionDays;
    /**
     * When true, save treats the ticket like a member-paid one and holds it at sent state 12.
     */
    private boolean isWaitDirectUpload;
    /**
     * When true, the standard receipt is printed without the final cut.
     */
    private boolean noEndCut;
    /**
     * Passed to TicketPostProcessor at the end of createTicket.
     */
    private boolean strictCheck;
    /**
     * When false, createTicket skips TicketPostProcessor.
     */
    private boolean postProcessEnabled;
    private PromotionRuleDao promotionRuleDao;
    /**
     * Item and attribute totals; createTicketData resets both to zero and createTicketItem adds
     * each product's share.
     */
    private BigDecimal totalItemAmount;
    private BigDecimal totalAttributeAmount;
    /**
     * Receipts queued while the ticket is built (pass-card receipts). createTicket clears them
     * before a rebuild, updateAndPrint prints and clears them, and clearCurrentTicket drops them.
     */
    private List<BaseReceipt> pendingReceipts;
    /**
     * Guards updateAndPrint so stock, cashier data and printing happen at most once per object;
     * clearCurrentTicket does not reset it.
     */
    private boolean updatedAndPrinted;
    /**
     * Guards preSave. It is set before the attempt, so a failed pre-save cannot be retried on the
     * same object.
     */
    private boolean preSaved;
    /**
     * Guards save; clearCurrentTicket resets it so the ticket can be built and saved again.
     */
    private boolean saved;
    /**
     * Payments that setOnlinePayResult stamped with order numbers; save writes them onto the
     * pre-saved ticket's payment rows.
     */
    private ArrayList<SdkTicketPayment> onlinePayments;
    /**
     * Selling manager captured at construction; table mode, appointment mode and table-info
     * printing are read from it.
     */
    private SellingManager config;
    /**
     * Selling state read during the build (customer, discount result, coupons, appointments,
     * tables). Taken from config at construction and replaceable with setSellingData.
     */
    private SellingData orderContext;
    /**
     * Deep copy of the logged-in cashier, or a uid-0 placeholder when nobody is logged in;
     * createTicketData clears its auth list before attaching it to the ticket.
     */
    private SdkCashier cashier;
    private SdkGuider guider;
    private List<SdkSaleGuider> saleGuiders;
    /**
     * Self-cashiering flag from settings, forced to 0 by setRefund(true).
     */
    private int selfCashiering;
    /**
     * Uid of the ticket; save also uses it to find pre-saved rows in state 15, and commitTicket to
     * find ticket-add rows.
     */
    private long ticketUid;
    /**
     * Payments for the ticket. createTicket changes this list in place: it may append pass-card
     * and shopping-card payments, remove a zero payment or the balance payment, and lower the
     * balance payment's amount.
     */
    private List<SdkTicketPayment> payments;

    /**
     * Reads the shared cart and its selling state when the object is built. A later change to
     * SessionState.sellingManager is not seen unless setSellingData is called.
     */
    public CheckoutTicket() {
        // Fee fields start at zero, while customerRewardPoint stays null so that createTicketData
        // works it out.
        BigDecimal zero = BigDecimal.ZERO;
        taxFee = zero;
        serviceFee = zero;
        coverChargeOrign = zero;
        serviceFeeOrign = zero;
        packageFee = zero;
        customerRewardPoint = null;
        hasCustomerPay = false;
        selfServiceRemark = "";
        payPlatformOrderNo = "";
        payResultCode = 0;
        surchargeAmount = zero;
        invoiceRequired = false;
        prePay = 0;
        prepaidCardCosts = new ArrayList<>();
        changeSave = BigDecimal.ZERO;
        gratuity = changeSave;
        nextConsumptionDays = 0;
        isWaitDirectUpload = false;
        noEndCut = false;
        strictCheck = true;
        postProcessEnabled = true;
        promotionRuleDao = PromotionRuleDao.getInstance();
        totalAttributeAmount = totalItemAmount = BigDecimal.ZERO;
        pendingReceipts = new ArrayList<>(4);
        updatedAndPrinted = false;
        preSaved = false;
        saved = false;
        onlinePayments = new ArrayList<>(3);
        config = SessionState.sellingManager;
        orderContext = config.sellingState;
        // Without a logged-in cashier the ticket still gets a cashier object: uid 0, with the
        // null_str resource as both name and job number.
        if (SessionState.cashierData.getLoginCashier() != null) {
            cashier = SessionState.cashierData.getLoginCashier().deepCopy();
        } else {
            SdkCashier emptyCashier = cashier = new SdkCashier(0L);
            Context context = ManagerApp.getInstance();
            int nullStr = R.string.null_str;
            emptyCashier.setName(context.getString(nullStr));
            cashier.setJobNumber(ManagerApp.getInstance().getString(nullStr));
        }
        guider = new SdkGuider(0L);
        saleGuiders = new ArrayList<>();
        // The preset payment's amount is kept apart so createTicketData can add it into the
        // pre-discount total.
        SdkTicketPayment presetPayment = orderContext.presetPayment;
        if (presetPayment != null) {
            presetPaymentAmount = presetPayment.getAmount();
        }
        hasCustomerPay = false;
        selfCashiering = SettingsLoader.selfCashiering;
    }

    /**
     * Short form: amount becomes both the ticket amount and changePay, while allDiscount and
     * chargeMoney stay zero. The payments list is kept, not copied, and createTicket changes it.
     */
    public CheckoutTicket(long uid, BigDecimal amount, List<SdkTicketPayment> sdkTicketPayments) {
        this();
        ticketUid = uid;
        this.amount = amount;
        changePay = amount;
        this.payments = sdkTicketPayments;
        selfCashiering = SettingsLoader.selfCashiering;
        hasCustomerPay = false;
    }

    /**
     * Full form: all five money values are taken as given, and the payments list is kept as
     * passed.
     */
    public CheckoutTicket(long uid, BigDecimal amount, BigDecimal allDiscount, BigDecimal changePay, BigDecimal chargeMoney, List<SdkTicketPayment> sdkTicketPayments) {
        this();
        ticketUid = uid;
        this.amount = amount;
        this.allDiscount = allDiscount;
        this.changePay = changePay;
        this.chargeMoney = chargeMoney;
        this.payments = sdkTicketPayments;
        Logger.debug("TicketUtil uid = " + uid + ", amount = " + amount + ", allDiscount = " + allDiscount + ", changePay = " + changePay
                + ", chargeMoney = " + chargeMoney);
        selfCashiering = SettingsLoader.selfCashiering;
        hasCustomerPay = false;
    }

    // 存在互斥支付方式时不计算三方券优惠
    public static boolean allowThirdCouponDiscount(List<SdkTicketPayment> payments) {
        // With the exclusive-method check off this is always true. Otherwise any payment whose
        // code maps to true in the exclusive map gives false; codes missing from the map count as
        // not exclusive, and an empty list gives true.
        if (SettingsLoader.checkExclusivePayMethods) {
            HashMap<Integer, Boolean> exclusiveMap = PayMethodConfig.getExclusiveMap();
            for (SdkTicketPayment payment : payments) {
                Boolean exclusive = exclusiveMap.get(payment.getPayMethodCode());
                if (exclusive != null && exclusive) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns null for a null or empty list; otherwise one entry per product with a nonzero
     * promotion pass-product uid, holding its quantity and amount, so the result can be empty.
     * Entries do not record which uid they came from.
     */
    public static List<PromotionPassProductData> getPromotionPassProductData(List<Product> products) {
        if (ListUtil.isNotEmpty(products)) {
            List<PromotionPassProductData> dataList = new ArrayList<>(products.size());
            for (Product product : products) {
                Logger.log("dev", ">>>>>> product promotionpassProductUid == " + product.getPromotionPassProductUid());
                if (product.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = product.getQty();
                    data.totalAmount = product.getAmount();
                    dataList.add(data);
                }
            }
            return dataList;
        }
        return null;
    }

    /**
     * Records a coupon issued by this sale. soldTicket must already be built; the customer uid
     * comes from the selling state's customer, 0 when there is none. A null coupon writes nothing.
     */
    private void saveCreateCoupon(Coupon coupon, int sendState) {
        if (coupon != null) {
            SdkCreateCoupon createCoupon = new SdkCreateCoupon();
            createCoupon.setCode(coupon.getCode());
            createCoupon.setTicketUid(soldTicket.getSdkTicket().getUid());
            SdkCustomer sellingCustomer = orderContext.customer;
            createCoupon.setCustomerUid(sellingCustomer == null ? 0L : sellingCustomer.getUid());
            createCoupon.setPromotionCouponUid(coupon.getPromotionCoupon().getUid());
            createCoupon.setSendState(sendState);
            // A pre-saved ticket's coupon (state 3) takes the new state instead of a second row.
            if (DatabaseHelper.count("createCoupon", "ticketUid=? AND code=?", new String[]{String.valueOf(createCoupon.getTicketUid()), String.valueOf(coupon.getCode())}) == 0) {
                CreateCouponDao.getInstance().insert(createCoupon);
            } else {
                CreateCouponDao.getInstance().save(createCoupon);
            }
        }
    }

    private void saveCouponsAndThirdPayments() {
        // Writes only when payResultCode is 1; updateAndPrint writes the punch coupon and
        // third-party rows when the code is 0, so each of those two codes has its own writer.
        if (payResultCode == 1) {
            DiscountResult discountResult = orderContext.discountResult;
            if (discountResult != null) {
                saveCreateCoupon(discountResult.getPunchCoupon(), 0);
            }
            List<SdkThirdPartyPayment> partyPayments = thirdPartyPayments;
            if (partyPayments != null && !partyPayments.isEmpty()) {
                for (SdkThirdPartyPayment payment : thirdPartyPayments) {
                    payment.setSn(soldTicket.getSdkTicket().getSn());
                    // Refund rows keep the status they came with; sale rows are stored with status
                    // 0.
                    if (!refund) {
                        payment.setStatus(0);
                    }
                    ThirdPartyPaymentDao.getInstance().insert(payment);
                }
            }
        }
    }

    /**
     * Same rule as getPromotionPassProductData, read from the items' quantity and total amount.
     */
    public static List<PromotionPassProductData> getItemPromotionPassProductData(List<SdkTicketItem> items) {
        if (ListUtil.isNotEmpty(items)) {
            List<PromotionPassProductData> dataList = new ArrayList<>(items.size());
            for (SdkTicketItem item : items) {
                Logger.log("dev", ">>>>>> SdkTicketItem promotionpassProductUid == " + item.getPromotionPassProductUid());
                if (item.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = item.getQuantity();
                    data.totalAmount = item.getTotalAmount();
                    dataList.add(data);
                }
            }
            return dataList;
        }
        return null;
    }

    /**
     * Same as getItemPromotionPassProductData apart from its log text.
     */
    public static List<PromotionPassProductData> getProductItemPromotionPassProductData(List<SdkTicketItem> items) {
        if (ListUtil.isNotEmpty(items)) {
            List<PromotionPassProductData> dataList = new ArrayList<>(items.size());
            for (SdkTicketItem item : items) {
                Logger.log("dev", ">>>>>> product promotionpassProductUid == " + item.getPromotionPassProductUid());
                if (item.getPromotionPassProductUid() != 0L) {
                    PromotionPassProductData data = new PromotionPassProductData();
                    data.totalQty = item.getQuantity();
                    data.totalAmount = item.getTotalAmount();
                    dataList.add(data);
                }
            }
            return dataList;
        }
        return null;
    }

    /**
     * Picks the reminder source in order: the product's own reminders; else the product's reminder
     * cycles; else the cycles of its product reminder; else that product reminder alone. When none
     * yields a reminder, the item gets null.
     */
    private void fillNextConsumptionReminders(Product product, SdkTicketItem item) {
        List<SdkNextConsumptionReminder> nextConsumptionReminders = product.getNextConsumptionReminders();
        if (ListUtil.isEmpty(nextConsumptionReminders)) {
            nextConsumptionReminders = new ArrayList<>();
            SdkProduct sdkProduct = product.getSdkProduct();
            ArrayList<SyncProductReminderCycle> syncProductReminderCycles = sdkProduct.getSyncProductReminderCycles();
            if (ListUtil.isNotEmpty(syncProductReminderCycles)) {
                addCycleReminders(nextConsumptionReminders, syncProductReminderCycles);
            } else {
                SyncProductReminder syncProductReminder = product.getSdkProduct().getSyncProductReminder();
                if (syncProductReminder != null) {
                    List<SyncProductReminderCycle> reminderCycles = sdkProduct.getSyncProductReminderCycles(syncProductReminder.getUid());
                    if (ListUtil.isNotEmpty(reminderCycles)) {
                        addCycleReminders(nextConsumptionReminders, reminderCycles);
                    } else {
                        addProductReminder(product, nextConsumptionReminders);
                    }
                }
            }
        }
        for (SdkNextConsumptionReminder reminder : nextConsumptionReminders) {
            // 数量不为1时，按设置决定提醒周期是否随数量翻倍
            if (reminder.getProductReminderId() != null && product.getQty().compareTo(BigDecimal.ONE) != 0) {
                // Only reminders tied to a product reminder are scaled, because cycle-based ones
                // carry a null reminder id. Example: cycle 7 with quantity 1.5 gives (int)(7 ×
                // 1.5f) = 10, and the next consumption time is recomputed from now with 10.
                Long productReminderId = reminder.getProductReminderId();
                List<SyncProductReminder> reminders = ProductReminderTable.getInstance().query("id=?", new String[]{"" + productReminderId});
                if (ListUtil.isNotEmpty(reminders)) {
                    SyncProductReminder productReminder = reminders.get(0);
                    Integer doubleCycleWithQuantity = productReminder.getDoubleCycleWithQuantity();
                    // Doubling off or unset, or a cycle that no longer equals the stored
                    // reminder's cycle, keeps the reminder unscaled with its cycle cleared. When
                    // no reminder row is found for the id, scaling goes ahead.
                    if (doubleCycleWithQuantity == null || doubleCycleWithQuantity.intValue() == 0
                            || reminder.getCycleDays().intValue() != productReminder.getCycleDays()) {
                        reminder.setCycleDays(null);
                        continue;
                    }
                }
                Integer cycleDays = (int) (reminder.getCycleDays().intValue() * product.getQty().floatValue());
                reminder.setCycleDays(cycleDays);
                reminder.setNextconsumptiontime(DateUtil2.addToDateTime(DateUtil2.nowDateTimeSeconds(), "yyyy-MM-dd HH:mm:ss", 5, cycleDays));
            }
            // Every reminder leaves with cycleDays cleared; only the next consumption time is kept
            // on the item.
            reminder.setCycleDays(null);
        }
        if (ListUtil.isNotEmpty(nextConsumptionReminders)) {
            item.setTicketItemNextConsumptionReminders(nextConsumptionReminders);
        } else {
            item.setTicketItemNextConsumptionReminders(null);
        }
    }

    /**
     * One reminder per cycle, timed from now plus that cycle. The product reminder id stays null,
     * which keeps fillNextConsumptionReminders from scaling these by quantity.
     */
    private void addCycleReminders(List<SdkNextConsumptionReminder> reminders, List<SyncProductReminderCycle> cycles) {
        for (SyncProductReminderCycle cycle : cycles) {
            SdkNextConsumptionReminder reminder = new SdkNextConsumptionReminder();
            int cycleDays = cycle.getCycleDays();
            String nextTime = DateUtil2.addToDateTime(DateUtil2.nowDateTimeSeconds(), "yyyy-MM-dd HH:mm:ss", 5, cycleDays);
            reminder.setCycleDays(cycleDays);
            reminder.setNextconsumptiontime(nextTime);
            reminder.setRemindType(0);
            reminder.setProductReminderId(null);
            Integer id = cycle.getId();
            if (id != null) {
                reminder.setSyncProductReminderCycleId(id.longValue());
            }
            reminders.add(reminder);
        }
    }

    /**
     * Uploads the ticket-add rows in state 1 for the uid; with no such rows nothing is sent and no
     * event is posted. ticket, orderAndItems, orderSn and products are optional and used only
     * after a successful upload.
     */
    public static void uploadTicket(long ticketUid, Ticket ticket, ProductOrderAndItems orderAndItems, String orderSn, List<Product> products) {
        Map<String, Object> params = new HashMap<>();
        List<SdkTicketAdd> ticketAdds = TicketDao.getInstance().queryAddByUidAndState(ticketUid, 1);
        if (ListUtil.isNotEmpty(ticketAdds)) {
            TicketPersistence.prepareUpload(ticketAdds);
            // Only the first row's refund flag is checked: push rounding is reset for non-refunds,
            // and for refunds only in sell mode 2.
            if (ticketAdds.get(0).getRefund() != 1
                    || ticketAdds.get(0).getRefund() == 1 && SessionState.sellingManager.sellMode == 2) {
                for (SdkTicketAdd add : ticketAdds) {
                    add.resetPushRounding();
                }
            }
            params.put("tickets", ticketAdds);
            params.putAll(ApiConfig.commonParams);
            // Volley retry policy: 8 s timeout, one retry, no backoff growth.
            DefaultRetryPolicy policy = new DefaultRetryPolicy(8000, 1, 0.0F);
            HttpClient.request(ApiConfig.ticketAddUrl, null, ManagerApp.getInstance(), params, null, null, policy, new ApiCallback() {
                @Override
                public void success(ApiRespondData data) {
                    HashMap<Long, Integer> uploadStates = new HashMap<>(1);
                    // On success a web order is completed when one is given, else the local order
                    // by sn when both sn and products are present.
                    if (data.isSuccess()) {
                        if (orderAndItems != null) {
                            ArrayList<ProductOrderAndItems> orders = new ArrayList<>();
                            orders.add(orderAndItems);
                            OrderStateHelper.completeWebOrders(orders);
                        } else {
                            String sn = orderSn;
                            if (sn != null) {
                                List<Product> orderProducts = products;
                                if (orderProducts != null) {
                                    OrderStateHelper.completeOrder(sn, orderProducts);
                                }
                            }
                        }
                        for (SdkTicketAdd add : ticketAdds) {
                            int state;
                            // Uploaded rows go to state 5 when reversed and 0 otherwise, with
                            // their upload count reset to 0.
                            if (add.getReversedFlag()) {
                                state = 5;
                            } else {
                                state = 0;
                            }
                            TicketDao.getInstance().updateSentStateBySn(add, state, 0);
                            uploadStates.put(add.getUid(), state);
                            // The response data may carry balance-usage logs; they are stored only
                            // for the row whose uid matches the first log's ticket uid, and a
                            // parse failure is logged and ignored.
                            if (data.getResult() != null) {
                                try {
                                    CustomerBalanceUsedLogData logData = GsonUtil.getGson()
                                            .fromJson(data.getRawJson().get("data").toString(),
                                            CustomerBalanceUsedLogData.class);
                                    if (logData != null && !logData.getCustomerBalanceUsedLogsBean().isEmpty()
                                            && ((CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean) logData.getCustomerBalanceUsedLogsBean()
                                            .get(0)).getTicketUid() == add.getUid()) {
                                        TicketDao.getInstance().updateUsedLog(((CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean) logData.getCustomerBalanceUsedLogsBean()
                                                .get(0)).getTicketUid(), data.getRawJson().get("data").toString());
                                        if (ticket != null) {
                                            ticket.setCustomerBalanceUsedLog(data.getRawJson().get("data").toString());
                                        }
                                    }
                                } catch (Exception e) {
                                    Logger.log("ticek/add: ", e.getMessage());
                                }
                            }
                        }
                        // Refund uploads can release the products' RFID tags from the reader and
                        // from the shared EPC cache, looked up by each product's uid.
                        if (SettingsLoader.releaseRfidOnRefund && ticketAdds.get(0).getRefund() == 1 && ListUtil.isNotEmpty(products)) {
                            List<String> epcs = new ArrayList<>();
                            for (Product product : products) {
                                if (product.getSdkProduct() != null) {
                                    epcs.addAll(ProductRfidHelper.queryEpcsByUid(product.getSdkProduct().getUid()));
                                }
                            }
                            SessionState.rfidReader.removeEpcs(epcs);
                            EpcCache.Companion.getInstance().removeEpcs(epcs);
                        }
                    } else if (CheckoutTicket.isDuplicateError(data.getAllErrorMessage())) {
                        // A duplicate-type error counts as uploaded: rows get the same states as
                        // on success, but no order is completed, no log is stored and no tags are
                        // released.
                        for (SdkTicketAdd add : ticketAdds) {
                            int state;
                            if (add.getReversedFlag()) {
                                state = 5;
                            } else {
                                state = 0;
                            }
                            TicketDao.getInstance().updateSentStateBySn(add, state, 0);
                            uploadStates.put(add.getUid(), state);
                        }
                    } else {
                        // Any other failure marks the rows 6 and adds one to their upload count.
                        for (SdkTicketAdd add : ticketAdds) {
                            TicketDao.getInstance().updateSentStateBySn(add, 6, add.getUploadCount() + 1);
                            uploadStates.put(add.getUid(), 6);
                        }
                    }
                    // Listeners get each row uid with its new state; the error callback below
                    // updates rows but posts no event.
                    TicketUploadEvent event = new TicketUploadEvent(uploadStates);
                    BusProvider.getInstance().post(event);
                }

                @Override
                public void error(ApiRespondData data) {
                    // Transport errors follow the same duplicate rule as a failed response.
                    if (CheckoutTicket.isDuplicateError(data.getAllErrorMessage())) {
                        for (SdkTicketAdd add : ticketAdds) {
                            int state = add.getReversedFlag() ? 5 : 0;
                            TicketDao.getInstance().updateSentStateBySn(add, state, 0);
                        }
                    } else {
                        for (SdkTicketAdd add : ticketAdds) {
                            TicketDao.getInstance().updateSentStateBySn(add, 6, add.getUploadCount() + 1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Completes the local order and uploads the ticket, either now or on a background thread after
     * 500 ms. The delayed runnable reads soldTicket, products and ticketUid when it runs, not when
     * it is queued.
     */
    private void completeAndUpload(boolean needDelay) {
        if (!needDelay) {
            OrderStateHelper.completeOrder(soldTicket.getSdkTicket().getSn(), products);
            uploadTicket(ticketUid, null, null, soldTicket.getSdkTicket().getSn(), products);
        } else {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AppLogger.getInstance().log("saveLocalOrder needDelay==true");
                    SystemClock.sleep(500L);
                    OrderStateHelper.completeOrder(CheckoutTicket.this.soldTicket.getSdkTicket().getSn(), CheckoutTicket.this.products);
                    CheckoutTicket.uploadTicket(CheckoutTicket.this.ticketUid, null, null, CheckoutTicket.this.soldTicket.getSdkTicket().getSn(), CheckoutTicket.this.products);
                }
            });
        }
    }

    // 服务端返回以下错误时，视为单据已上传
    public static boolean isDuplicateError(String errorMessage) {
        // A null or empty message gives false; otherwise containing any phrase from the fixed list
        // gives true, so text around the phrase does not matter.
        return !TextUtils.isEmpty(errorMessage) && (errorMessage.equals("") || errorMessage.contains("\u8ba2\u5355\u91cd\u590d")
                || errorMessage.contains("\u4f18\u60e0\u5238\u5931\u6548") || errorMessage.contains("\u4f18\u60e0\u5238\u5df2\u505c\u7528")
                || errorMessage.contains("\u4f18\u60e0\u5238\u53f7\u4e0d\u8db3")
                || errorMessage.contains("\u4f18\u60e0\u5238\u53f7\u5df2\u7ecf\u5b58\u5728"));
    }

    /**
     * Builds soldTicket and settles its payment list. The order matters: the customer is cloned
     * and passCardAmount read before createTicketData, and the pass-card and shopping-card
     * payments are added afterwards because they depend on the flag and uids that createTicketData
     * sets.
     */
    private synchronized void createTicket(boolean needUploadImmediately) {
        if (sn == null) {
            sn = TicketSn.create(invoiceRequired, webOriginalOrderSource, webOrderNo);
        }
        // Pass-card receipts from an earlier build are dropped so that a rebuild does not print
        // them twice.
        pendingReceipts.clear();
        if (!refund) {
            SdkCustomer sellingCustomer = orderContext.customer;
            if (sellingCustomer != null) {
                try {
                    customer = (SdkCustomer) sellingCustomer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Points or extra pay mark a member payment even when no payment row says so. If
                // cloning fails, customer keeps its earlier value.
                if (customerPoint.compareTo(BigDecimal.ZERO) != 0 || customerExtraPay.compareTo(BigDecimal.ZERO) != 0) {
                    hasCustomerPay = true;
                }
            }
        }
        this.passCardAmount = orderContext.passProductPayAmount.add(BigDecimal.ZERO);
        soldTicket = createTicketData(needUploadImmediately);
        AppLogger.getInstance().info("\u751f\u6210\u5355\u636e\uff1a", soldTicket);
        Logger.debug("DDDDD soldTicket.profit = " + soldTicket.getSdkTicket().getTotalProfit());
        // Index of the balance payment that funds the shopping card; it stays -1 unless a positive
        // balance payment is found below.
        int shoppingCardIndex = -1;
        if (!refund) {
            boolean addPassCardPayment = true;
            // The pass-card payment is added when a pass-card discount was used or passCardAmount
            // is nonzero; both come from this build, since createTicketData set hasPassProduct
            // just above.
            if (!hasPassProduct) {
                BigDecimal passAmount = this.passCardAmount;
                if (passAmount == null || passAmount.compareTo(BigDecimal.ZERO) == 0) {
                    addPassCardPayment = false;
                }
            }
            if (addPassCardPayment) {
                // 次卡支付
                SdkTicketPayment passPayment = new SdkTicketPayment();
                passPayment.setPayMethod("\u6b21\u5361");
                passPayment.setName("\u6b21\u5361");
                passPayment.setPayMethodCode(4);
                passPayment.setAmount(this.passCardAmount);
                payments.add(passPayment);
                // The first non-pass payment with a zero amount, if any, is then removed, and only
                // that one. Example: [X 0, Y 30] plus pass 20 becomes [Y 30, pass 20].
                if (payments.size() > 1) {
                    int removeIndex = -1;
                    for (int index = 0; index < payments.size(); index++) {
                        SdkTicketPayment payment = payments.get(index);
                        if (!payment.getPayMethodCode().equals(4)
                                && payment.getAmount().compareTo(BigDecimal.ZERO) == 0) {
                            removeIndex = index;
                            break;
                        }
                    }
                    if (removeIndex > -1) {
                        payments.remove(removeIndex);
                    }
                }
                hasCustomerPay = true;
            }
        }
        List<SdkTicketPayment> ticketPayments = new ArrayList<>();
        BigDecimal shoppingCardAmount = BigDecimal.ZERO;
        // ticketPayments mirrors payments index for index, which lets the shopping-card split
        // below remove the same index from both lists.
        for (int index = 0; index < payments.size(); index++) {
            SdkTicketPayment payment = payments.get(index);
            ticketPayments.add(payment);
            // Codes 2, 19 and -2003 count as member payment; 19 is also the code that the
            // split-off shopping-card payment gets below.
            if (payment.getPayMethodCode().intValue() == 2 || payment.getPayMethodCode().intValue() == 19
                    || payment.getPayMethodCode().intValue() == -2003) {
                hasCustomerPay = true;
            }
            if (!refund) {
                BigDecimal balancePayAmount;
                // Only a code-2 payment is tracked as a balance amount, and not when shopping
                // cards are restricted on a device without support; in every other case
                // balancePayAmount stays null.
                if (SettingsLoader.shoppingCardRestricted && !DeviceUtil.isShoppingCardSupported() || payment.getPayMethodCode().intValue() != 2) {
                    balancePayAmount = null;
                } else {
                    Logger.debug("xxxx sdkTicketPayment amount = " + payment.getAmount());
                    balancePayAmount = payment.getAmount();
                    if (balancePayAmount.compareTo(BigDecimal.ZERO) > 0) {
                        // The card cost is capped at the balance payment. Example: balance 50 with
                        // card cost 80 gives 50. With several positive code-2 payments, the last
                        // one sets the costs and the index.
                        ShoppingCardResult result = ShoppingCardCalculator.calculate(orderContext.discountResult);
                        shoppingCardAmount = NumberUtil2.nullToZero(result.getShoppingCardCostAmount());
                        if (shoppingCardAmount.compareTo(balancePayAmount) > 0) {
                            shoppingCardAmount = balancePayAmount;
                        }
                        shoppingCardCosts = result.getShoppingCardCosts();
                        shoppingCardIndex = index;
                    }
                }
                // Costs get customer and ticket uids on every pass of the outer loop; on the
                // balance payment's pass each cost is also capped to what is left. Example:
                // balance 50 with costs 30 and 40 gives 30 and 20.
                List<ShoppingCardCost> costs = shoppingCardCosts;
                if (costs != null && customer != null) {
                    for (ShoppingCardCost cost : costs) {
                        cost.setCustomerUid(customer.getUid());
                        cost.setTicketUid(soldTicket.getSdkTicket().getUid());
                        if (balancePayAmount != null) {
                            if (balancePayAmount.compareTo(BigDecimal.ZERO) > 0 && cost.getAmount().compareTo(balancePayAmount) > 0) {
                                cost.setAmount(balancePayAmount);
                            }
                            balancePayAmount = balancePayAmount.subtract(cost.getAmount());
                        }
                    }
                }
            }
            // A coupon payment's summary is copied first; buildCashCouponSummary then builds on
            // it.
            if (isCouponPayment(payment)) {
                soldTicket.setCashCouponPaySummary(payment.getCashCouponPaySummary());
            }
        }
        buildCashCouponSummary();
        soldTicket.setShoppingCardCostList(shoppingCardCosts);
        soldTicket.setPrepaidCardCostList(prepaidCardCosts);
        if (ListUtil.isNotEmpty(prepaidCardCosts)) {
            hasCustomerPay = true;
        }
        if (!refund) {
            // 购物卡金额从会员储值支付中拆出
            if (shoppingCardAmount.compareTo(BigDecimal.ZERO) > 0) {
                SdkTicketPayment cardPayment = new SdkTicketPayment();
                cardPayment.setPayMethod("\u8d2d\u7269\u5361");
                cardPayment.setName("\u8d2d\u7269\u5361");
                cardPayment.setPayMethodCode(19);
                cardPayment.setAmount(shoppingCardAmount);
                Logger.debug("xxxx \u8d2d\u7269\u5361 = " + shoppingCardAmount);
                // Example: balance 100 with card 30 leaves balance 70 plus card 30; balance 30
                // with card 30 removes the balance payment from both lists. The card payment
                // always goes at the end.
                BigDecimal balanceAmount = payments.get(shoppingCardIndex).getAmount();
                if (shoppingCardAmount.compareTo(balanceAmount) == 0) {
                    payments.remove(shoppingCardIndex);
                    ticketPayments.remove(shoppingCardIndex);
                } else if (shoppingCardAmount.compareTo(balanceAmount) < 0) {
                    payments.get(shoppingCardIndex).setAmount(balanceAmount.subtract(shoppingCardAmount));
                }
                payments.add(cardPayment);
                ticketPayments.add(cardPayment);
            }
            // For each balance payment, the part above the customer's stored money becomes credit.
            // Example: payment 120 with money 100 gives credit 20; negative money is not
            // subtracted, so the whole payment becomes credit. The last code-2 payment with credit
            // wins.
            if (customer != null) {
                for (SdkTicketPayment payment : ticketPayments) {
                    if (payment.getPayMethodCode().intValue() == 2) {
                        BigDecimal creditAmount = payment.getAmount();
                        if (customer.getMoney().compareTo(BigDecimal.ZERO) >= 0) {
                            creditAmount = creditAmount.subtract(customer.getMoney());
                        }
                        Logger.log("dev", "==========creditAmount ==" + creditAmount);
                        if (creditAmount.compareTo(BigDecimal.ZERO) > 0) {
                            soldTicket.getSdkTicket().setCreditAmount(creditAmount);
                        }
                    }
                }
            }
        }
        AppLogger.getInstance().info("hasCustomerPay:", hasCustomerPay, "--isWaitDirectUpload:", isWaitDirectUpload, "--payResultCode:", payResultCode);
        // The ticket keeps ticketPayments, which after the split holds the same entries as
        // payments.
        soldTicket.setSdkTicketpayments(ticketPayments);
        soldTicket.setProductOrderPackages(productOrderPackages);
        soldTicket.setTicketExt(ticketExt);
        // The post processor gets the rebuilt products, the items and the final payments, with
        // strictCheck passed through.
        if (postProcessEnabled) {
            TicketPostProcessor.process(products, soldTicket, soldTicketItems, ticketPayments, strictCheck);
        }
    }

    /**
     * Merges used member coupons and third-party coupon items into a cash-coupon summary, starting
     * from the summary a coupon payment put on the ticket, or from zeros. It runs only when both
     * the used-coupon list and the coupon search results are non-empty, and reads SessionState's
     * selling state rather than orderContext.
     */
    private void buildCashCouponSummary() {
        if (ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.usedCustomerCoupons) && ListUtil.isNotEmpty(SessionState.sellingManager.sellingState.findCouponResults)) {
            CashCouponPaySummary cashCouponPaySummary = soldTicket.getCashCouponPaySummary();
            BigDecimal allCouponTotalAmount = BigDecimal.ZERO;
            ArrayList<TicketCashCouponPayItem> useItems = new ArrayList<>(4);
            BigDecimal cashCouponUnUseTotalAmount;
            BigDecimal cashCouponUseTotalAmount;
            if (cashCouponPaySummary != null) {
                allCouponTotalAmount = cashCouponPaySummary.getCashCouponTotalAmount();
                cashCouponUnUseTotalAmount = cashCouponPaySummary.getCashCouponUnUseTotalAmount();
                cashCouponUseTotalAmount = cashCouponPaySummary.getCashCouponUseTotalAmount();
                useItems.addAll(cashCouponPaySummary.getCashCouponPayItems());
            } else {
                cashCouponUnUseTotalAmount = allCouponTotalAmount;
                cashCouponUseTotalAmount = cashCouponUnUseTotalAmount;
            }
            // A coupon found in the search results adds its pay amount plus any platform amount to
            // both totals; for example 10 + 2 adds 12. A coupon not found is listed with zero
            // amounts and its original coupon code instead of its number.
            for (CustomerPromotionCoupon couponInfo : SessionState.sellingManager.sellingState.usedCustomerCoupons) {
                if (SessionState.sellingManager.sellingState.findCouponResults != null) {
                    CouponDetail couponDetail = findCouponDetail(couponInfo.getCode());
                    String source = null;
                    if (couponDetail != null) {
                        BigDecimal payAmount = couponDetail.getPayAmount();
                        if (couponDetail.getPlatformAmount() != null) {
                            payAmount = payAmount.add(couponDetail.getPlatformAmount());
                        }
                        if (couponInfo.getPromotionCoupon().getSimpleCodeInfo() != null) {
                            source = couponInfo.getPromotionCoupon().getSimpleCodeInfo().getSourceType().toString();
                        }
                        useItems.add(new TicketCashCouponPayItem(payAmount, BigDecimal.ZERO, payAmount, source,
                                couponInfo.getPromotionCoupon().getName(), couponInfo.getOriginalCouponNo(), payAmount));
                        allCouponTotalAmount = allCouponTotalAmount.add(payAmount);
                        cashCouponUseTotalAmount = cashCouponUseTotalAmount.add(payAmount);
                        continue;
                    }
                    if (couponInfo.getPromotionCoupon().getSimpleCodeInfo() != null) {
                        source = couponInfo.getPromotionCoupon().getSimpleCodeInfo().getSourceType().toString();
                    }
                    useItems.add(new TicketCashCouponPayItem(BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, source,
                            couponInfo.getPromotionCoupon().getName(), couponInfo.getOriginalCouponCode(), BigDecimal.ZERO));
                }
            }
            // Third-party items add their par value to the total but only their pay amount to the
            // used total; the unused total keeps its starting value.
            List<ThirdCoupon.CouponItem> thirdCouponItems = SessionState.sellingManager.sellingState.thirdCouponItems;
            if (thirdCouponItems != null) {
                for (ThirdCoupon.CouponItem couponItem : thirdCouponItems) {
                    useItems.add(new TicketCashCouponPayItem(couponItem.getParValue(), BigDecimal.ZERO, couponItem.getPayAmount(),
                            couponItem.getCouponName(), couponItem.getCouponName(), couponItem.getCouponCode(), couponItem.getPayableAmount()));
                    allCouponTotalAmount = allCouponTotalAmount.add(couponItem.getParValue());
                    cashCouponUseTotalAmount = cashCouponUseTotalAmount.add(couponItem.getPayAmount());
                }
            }
            CashCouponPaySummary summary = new CashCouponPaySummary(allCouponTotalAmount, cashCouponUnUseTotalAmount,
                    cashCouponUseTotalAmount, useItems);
            soldTicket.setCashCouponPaySummary(summary);
        }
    }

    /**
     * Builds the Ticket and its items from products and the selling state and works out its
     * amounts. Returns null, before building anything, when the discount is not external and the
     * discount result has an empty basket.
     */
    private synchronized Ticket createTicketData(boolean needUploadImmediately) {
        Logger.debug("createTicketDataNew = " + this.amount + ", entireDiscount = " + orderContext.entireDiscount);
        if (!externalDiscount) {
            DiscountResult discountResult = orderContext.discountResult;
            if (discountResult != null && discountResult.getDiscountBasketItems().isEmpty()) {
                return null;
            }
        }
        soldTicketItems = new ArrayList<>();
        BigDecimal totalCost = BigDecimal.ZERO;
        // Position 1 in SessionState.payMethods names the balance method; the matching payment's
        // amount becomes customerBalance.
        int balanceIndex = indexOfPayMethod(1);
        if (balanceIndex > -1) {
            this.customerBalance = payments.get(balanceIndex).getAmount().add(BigDecimal.ZERO);
        }
        BigDecimal ticketDiscount = orderContext.entireDiscount;
        // Reset because createTicketItem adds to both on every build.
        totalAttributeAmount = totalItemAmount = BigDecimal.ZERO;
        // 获取当前时间，精确到秒。如果是补录单模式，设置补录日期
        datetime = DateUtil2.nowDateTimeSeconds();
        // The replenish value replaces everything before the eleventh character of now, keeping
        // its time part.
        if (!TextUtils.isEmpty(AppSettings.getReplenishTicketDateValue())) {
            datetime = AppSettings.getReplenishTicketDateValue() + datetime.substring(10);
        }
        List<Product> newProducts = new LinkedList<>();
        List<TicketCustomerPassProductCostPrint> ticketCustomerPassProductCostPrints = new ArrayList<>();
        // tuangouCouponDiscountAmount comes from the coupon payments' consume responses and is
        // taken off the ticket amount below.
        BigDecimal tuangouCouponDiscountAmount = getCouponDiscountAmount(payments, this.products);
        AppLogger.getInstance().info("tuangouCouponDiscountAmount\uff1a", tuangouCouponDiscountAmount);
        // Item uids already used in this ticket; a repeat makes the loop wait 10 ms and draw one
        // new uid, which the product then carries too.
        Set<Long> itemUids = new HashSet<>();
        // Combo products sharing a group batch uid deduct pass-card times once: the first deducts,
        // later ones get use time 0. Only the last batch uid is remembered, so this relies on such
        // products being next to each other.
        long lastGroupBatchUid = 0L;
        for (Product product : this.products) {
            SdkCustomer ticketCustomer = customer;
            if (ticketCustomer != null && ticketCustomer.getUid() != 0L) {
                List<DiscountType> discountTypes = product.getDiscountTypes();
                if (discountTypes != null) {
                    if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        hasPassProduct = true;
                        DiscountType comboType = DiscountType.PROMOTION_COMBO;
                        if (discountTypes.contains(comboType) && lastGroupBatchUid != 0L && lastGroupBatchUid == product.getGroupBatchUId()) {
                            SdkCustomerPassProductCost sdkCustomerPassProductCost = product.getSdkCustomerPassProductCost();
                            sdkCustomerPassProductCost.setUseTime(0);
                            product.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
                        } else {
                            lastGroupBatchUid = product.getGroupBatchUId();
                            CustomerPassProductTable customerPassProductTable = CustomerPassProductTable.getInstance();
                            PassProductTable passProductTable = PassProductTable.getInstance();
                            List<SyncCustomerPassProduct> customerPassProducts = customerPassProductTable.query("uid=?",
                                    new String[]{"" + product.getSdkCustomerPassProductCost().getUid()});
                            if (customerPassProducts != null && !customerPassProducts.isEmpty()) {
                                SyncCustomerPassProduct customerPassProduct = customerPassProducts.get(0);
                                int qty;
                                // Times to deduct: the product quantity truncated to int, so 2.5
                                // gives 2; for combos the package quantity, or 1 without a
                                // package.
                                if (!discountTypes.contains(comboType)) {
                                    qty = product.getQty().intValue();
                                } else {
                                    TicketItemPackage ticketItemPackage = product.getTicketItemPackage();
                                    if (ticketItemPackage != null) {
                                        qty = ticketItemPackage.getQty().intValue();
                                    } else {
                                        qty = 1;
                                    }
                                }
                                int availableTimes = customerPassProduct.getAvailableTimes();
                                int leftTimes;
                                // A refund gives the times back. The local table is updated at
                                // once; clearCurrentTicket reverses it if the ticket is dropped.
                                if (!refund) {
                                    leftTimes = availableTimes - qty;
                                } else {
                                    leftTimes = availableTimes + qty;
                                }
                                customerPassProduct.setAvailableTimes(leftTimes);
                                customerPassProductTable.update(customerPassProduct);
                                List<?> passProducts = passProductTable.query("uid=?", new String[]{"" + customerPassProduct.getPassProductUid()});
                                if (passProducts != null && !passProducts.isEmpty()) {
                                    PassProduct passProduct = (PassProduct) passProducts.get(0);
                                    // With combined printing the usage goes onto the ticket's own
                                    // receipt; otherwise a separate receipt is queued, and only
                                    // when printing is wanted.
                                    if (SettingsLoader.combinedTicketPrint) {
                                        ticketCustomerPassProductCostPrints.add(new TicketCustomerPassProductCostPrint(passProduct, qty, leftTimes));
                                    } else if (needPrint) {
                                        PassProductReceiptJob passProductPrinter = new PassProductReceiptJob(cashier.deepCopy(), customer, passProduct,
                                                qty, leftTimes);
                                        pendingReceipts.add(passProductPrinter);
                                    }
                                }
                            }
                        }
                    } else if (discountTypes.contains(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT)) {
                        // Points shown as attribute values are taken off the product amount; each
                        // attribute value must parse as a number. Example: amount 15, attributes 5
                        // and 3, quantity 1 adds 7 to pointExchangeAmount.
                        BigDecimal selectedPoint = BigDecimal.ZERO;
                        List<SdkProductAttribute> tags = product.getTags();
                        if (tags != null && !tags.isEmpty()) {
                            for (SdkProductAttribute attribute : tags) {
                                selectedPoint = selectedPoint.add(new BigDecimal(attribute.getAttributeValue())
                                        .multiply(product.getQty()));
                            }
                        }
                        pointExchangeAmount = pointExchangeAmount.add(product.getAmount().subtract(selectedPoint));
                    }
                }
            }
            // Each product gets a hang item uid if it lacks one; createTicketItem stores it as the
            // kitchen order item uid.
            if (product.getHangItemUid() == 0L) {
                product.setHangItemUid(NumberUtil2.nextUid());
            }
            newProducts.add(product);
            SdkTicketItem sdkTicketItem = createTicketItem(product, NumberUtil2.PERCENT_BASE);
            if (!itemUids.add(sdkTicketItem.getUid())) {
                SystemClock.sleep(10L);
                sdkTicketItem.setUid(NumberUtil2.nextUid());
                AppLogger.getInstance().info("ticketItem uid\u91cd\u590d\uff0c\u91cd\u65b0\u521b\u5efa:", sdkTicketItem.getUid());
                product.setTicketItemUid(sdkTicketItem.getUid());
            }
            soldTicketItems.add(sdkTicketItem);
            // Cost: a no-code product counts at its sold amount, any other at buy price ×
            // quantity, e.g. 3.50 × 2 = 7.00.
            if (product.getIsNoCode()) {
                totalCost = totalCost.add(product.getAmount());
            } else {
                totalCost = totalCost.add(product.getSdkProduct().getBuyPrice().multiply(product.getQty()));
            }
        }
        Logger.debug("soldTicketItems.size = " + soldTicketItems.size());
        // The product list becomes the new list built above, holding the same objects.
        this.products = newProducts;
        SdkTicket sdkTicket = new SdkTicket(ticketUid);
        this.cashier.setSdkCashierAuths(new ArrayList<>());
        sdkTicket.setSdkCashier(this.cashier);
        // A walk-in ticket gets a placeholder customer with uid 0 and a fixed creation date.
        SdkCustomer ticketCustomer = customer;
        if (ticketCustomer != null) {
            sdkTicket.setSdkCustomer(ticketCustomer);
        } else {
            Logger.debug("DDDDDD BBK8888");
            SdkCustomer customerNull = new SdkCustomer(0L);
            customerNull.setUid(0L);
            customerNull.setCreatedDate("1970-01-01 00:00:00");
            sdkTicket.setSdkCustomer(customerNull);
        }
        sdkTicket.setDatetime(datetime);
        sdkTicket.setLocked(0);
        // Refund code: 3 for an exchange refund, 1 for a refund, 2 for a sale in a refund session,
        // 0 otherwise.
        sdkTicket.setRefund(refund ? exchangeRefund ? 3 : 1 : SessionState.isRefundSession() ? 2 : 0);
        sdkTicket.setIsWholeTicketRefund(wholeTicketRefund);
        sdkTicket.setAllProductHasRefund(allProductHasRefund);
        sdkTicket.setReversed(reversed ? 1 : 0);
        sdkTicket.setWebOrderNo(webOrderNo);
        sdkTicket.setShippingFee(shippingFee);
        sdkTicket.setShippingFeeOrign(shippingFeeOrign);
        sdkTicket.setPackageFee(packageFee);
        List<Product> soldProducts = this.products;
        if (soldProducts != null && !soldProducts.isEmpty()) {
            // When several products are hotpot bases, the last one's data is what the ticket
            // keeps.
            for (Product soldProduct : this.products) {
                if (soldProduct.getIsHotpotBase()) {
                    SelfserviceExtData extData = new SelfserviceExtData();
                    extData.setIsHotpotBaseProduct(soldProduct.getIsHotpotBase());
                    extData.setHotpotType(soldProduct.getHotpotType());
                    sdkTicket.setSelfServiceOrderExtData(GsonUtil.getGson().toJson(extData));
                }
            }
        }
        BigDecimal prepaidCardCostAmount = BigDecimal.ZERO;
        // Prepaid card costs count toward the amount only when receipts are not combined.
        if (!SettingsLoader.combinedTicketPrint) {
            List<PrepaidCardCost> cardCosts = this.prepaidCardCosts;
            if (cardCosts != null && !cardCosts.isEmpty()) {
                for (PrepaidCardCost prepaidCardCost : this.prepaidCardCosts) {
                    prepaidCardCostAmount = prepaidCardCostAmount.add(prepaidCardCost.getAmount());
                }
            }
        }
        // Example: changePay 100, pass card 20, preset 0, prepaid 10, point exchange 5 gives 125.
        BigDecimal preDiscountTotal = changePay.add(this.passCardAmount).add(presetPaymentAmount).add(prepaidCardCostAmount).subtract(pointExchangeAmount);
        // 剔除三方优惠券均摊的优惠金额
        BigDecimal ticketAmount = preDiscountTotal.subtract(tuangouCouponDiscountAmount);
        // The final offset of every discount group except third-party ones is added back into
        // ticketAmount.
        DiscountResult discountResult = orderContext.discountResult;
        if (discountResult != null) {
            for (DiscountCompositeGroup group : discountResult.getTotalFinalOffset()) {
                if (group.getDiscountModel().getDiscountModelType() == DiscountModelType.THIRD_DISCOUNT) {
                    continue;
                }
                BigDecimal totalFinaOffsetMoney = group.getTotalFinaOffsetMoney();
                if (totalFinaOffsetMoney != null && totalFinaOffsetMoney.signum() != 0) {
                    ticketAmount = ticketAmount.add(totalFinaOffsetMoney);
                }
            }
        }
        // Third-party coupons raise the pre-discount total by their par value and the ticket
        // amount by their pay amount; the discount is then their ratio scaled by PERCENT_BASE, to
        // 9 places, half up. Example: 90 over 120 gives 0.75 × PERCENT_BASE. A zero total keeps
        // the entire-cart discount.
        List<ThirdCoupon.CouponItem> thirdCouponItems = orderContext.thirdCouponItems;
        if (thirdCouponItems != null) {
            for (ThirdCoupon.CouponItem couponItem : thirdCouponItems) {
                preDiscountTotal = preDiscountTotal.add(couponItem.getParValue());
                ticketAmount = ticketAmount.add(couponItem.getPayAmount());
            }
            if (preDiscountTotal.compareTo(BigDecimal.ZERO) != 0) {
                ticketDiscount = ticketAmount.multiply(NumberUtil2.PERCENT_BASE).divide(preDiscountTotal, 9, BigDecimal.ROUND_HALF_UP);
            }
            sdkTicket.setDiscountDetails(discountDetails);
        }
        // A nonzero tuangouCouponDiscountAmount lowers changePay, which updateAndPrint reads
        // later, and sets the discount by the same ratio.
        if (tuangouCouponDiscountAmount.compareTo(BigDecimal.ZERO) != 0) {
            changePay = changePay.subtract(tuangouCouponDiscountAmount);
            if (preDiscountTotal.compareTo(BigDecimal.ZERO) != 0) {
                ticketDiscount = ticketAmount.multiply(NumberUtil2.PERCENT_BASE).divide(preDiscountTotal, 9, BigDecimal.ROUND_HALF_UP);
            }
        }
        Logger.debug("FFFFFFFF ticketDiscount = " + ticketDiscount);
        sdkTicket.setDiscount(ticketDiscount);
        Logger.debug("FFFFFFFF amount = " + this.amount + ", changePay = " + changePay);
        sdkTicket.setRounding(rounding);
        sdkTicket.setSdkTicketDeliveryType(deliveryType);
        sdkTicket.setSn(sn);
        sdkTicket.setTaxFee(taxFee);
        sdkTicket.setServiceFee(serviceFee);
        sdkTicket.setCoverChargeOrign(coverChargeOrign);
        sdkTicket.setServiceFeeOrign(serviceFeeOrign);
        sdkTicket.setGratuity(gratuity);
        // With tax-inclusive prices the original tax is 0; otherwise it is left null.
        if (SettingsLoader.taxIncluded) {
            sdkTicket.setTaxFeeOrign(BigDecimal.ZERO);
        } else {
            sdkTicket.setTaxFeeOrign(null);
        }
        // 外送、自提单需要做成出库单
        SdkTicketDeliveryType type = deliveryType;
        // 1 only for the SEND and TAKE types; NULL and every other type give 0.
        sdkTicket.setSpendOutStore(type != null && type != SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType() && (deliveryType
                == SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType()
                || deliveryType == SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType()) ? 1 : 0);
        // Head count is copied only in table mode or for a hang receipt.
        if (config.tableMode || hangReceipt) {
            sdkTicket.setPeopleNum(orderContext.peopleNum);
        }
        for (SdkTicketItem ticketItem : soldTicketItems) {
            ticketItem.setSdkTicket(sdkTicket);
        }
        BigDecimal balanceAmount = this.customerBalance;
        BigDecimal givenAmount = BigDecimal.ZERO;
        BigDecimal paidAmount;
        // Paid amount is the ticket amount when there are no payments, else the payment sum plus
        // chargeMoney. givenAmount is the last payment with code -5012 or -506 and is added to the
        // total. Example: payments 80 and 20 (code -506) with chargeMoney 5 give paid 105 and add
        // 20 to the total.
        if (ListUtil.isEmpty(payments)) {
            paidAmount = this.amount;
        } else {
            BigDecimal totalPaidAmount = BigDecimal.ZERO;
            for (SdkTicketPayment payment : payments) {
                totalPaidAmount = totalPaidAmount.add(payment.getAmount());
                if (payment.getPayMethodCode().intValue() != -5012 && payment.getPayMethodCode().intValue() != -506) {
                    continue;
                }
                givenAmount = payment.getAmount();
            }
            paidAmount = totalPaidAmount.add(chargeMoney);
        }
        BigDecimal totalAmount = ticketAmount.add(givenAmount);
        // 利润 = 金额 - 成本 - 税费 - 服务费 - 附加费 - 小费
        BigDecimal totalProfit = totalAmount.subtract(totalCost);
        // Each deduction applies only when positive, and tax only when prices exclude tax.
        // Example: total 200, cost 120, service 10, tip 5, no tax gives profit 65.
        if (!SettingsLoader.taxIncluded) {
            BigDecimal tax = taxFee;
            if (tax != null && tax.compareTo(BigDecimal.ZERO) > 0) {
                totalProfit = totalProfit.subtract(taxFee);
            }
        }
        BigDecimal service = serviceFee;
        if (service != null && service.compareTo(BigDecimal.ZERO) > 0) {
            totalProfit = totalProfit.subtract(serviceFee);
        }
        BigDecimal surcharge = this.surchargeAmount;
        if (surcharge != null && surcharge.compareTo(BigDecimal.ZERO) > 0) {
            totalProfit = totalProfit.subtract(this.surchargeAmount);
        }
        BigDecimal tip = gratuity;
        if (tip != null && tip.compareTo(BigDecimal.ZERO) > 0) {
            totalProfit = totalProfit.subtract(gratuity);
        }
        sdkTicket.setTotalAmount(totalAmount);
        sdkTicket.setTotalProfit(totalProfit);
        // A web order without a member takes its customer from the rows stored for that order
        // number, and those rows are deleted, so a second build finds none.
        if (!TextUtils.isEmpty(webOrderNo) && customer == null) {
            List<TicketCustomer> ticketCustomers = TicketCustomerDao.getInstance().query("sn=?", new String[]{webOrderNo});
            if (!ticketCustomers.isEmpty()) {
                SdkCustomer sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
                for (TicketCustomer ticketCustomerItem : ticketCustomers) {
                    TicketCustomerDao.getInstance().delete(ticketCustomerItem);
                }
                sdkTicket.setSdkCustomer(sdkCustomer);
            }
        }
        // Sent state: 15 for a pre-save, 10 when the pay result is 1, else 1.
        int state = payResultCode == 1 ? 10 : 1;
        int sentState = needUploadImmediately ? 15 : state;
        Ticket ticket = new Ticket(sdkTicket, paidAmount, chargeMoney, balanceAmount, customerPoint, sentState, -999);
        ticket.setSdkRestaurantTables(guestTables);
        ticket.setMarkNO(markNo);
        ticket.setSdkGuider(guider);
        ticket.setSaleGuiderList(saleGuiders);
        ticket.setAlreadyCalculatePointToMoney(1);
        ticket.setSellTicketUid(sellTicketUid);
        if (sdkTicket.getSelfServiceOrderExtData() != null) {
            ticket.setSelfServiceOrderExtData(sdkTicket.getSelfServiceOrderExtData());
        }
        // Reward points are taken from the discount result only once; a missing value, or
        // notNeedRewardPoint 1, gives zero.
        if (!externalDiscount && customerRewardPoint == null) {
            DiscountResult result = orderContext.discountResult;
            if (result != null) {
                customerRewardPoint = result.getCustomerRewardPoint();
            }
            Logger.log("dev", "XXXXXX customerRewardPoint = " + customerRewardPoint);
            if (customerRewardPoint != null) {
                Integer noRewardPoint = notNeedRewardPoint;
                if (noRewardPoint != null && noRewardPoint.intValue() == 1) {
                    customerRewardPoint = BigDecimal.ZERO;
                }
            } else {
                customerRewardPoint = BigDecimal.ZERO;
            }
        }
        ticket.setCustomerRewardPoint(customerRewardPoint);
        ticket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);
        Logger.debug("QQQQQ sdkTicketpayments set");
        // The remark field itself gets the extra remark in parentheses and the replenish note in
        // brackets.
        if (StringUtil.isNotEmpty(extraRemark)) {
            remark = remark + "(" + extraRemark + ")";
        }
        if (!TextUtils.isEmpty(AppSettings.getReplenishTicketDateValue())) {
            remark = remark + "[" + ManagerApp.getInstance().getString(R.string.replenish_ticket_model_date, DateUtil2.todayDate()) + "]";
        }
        // Business type 4 puts the self-service text, and any pay platform order number, in front
        // of the remark.
        if (SettingsLoader.businessType == 4) {
            String markInfo = ManagerApp.getInstance().getString(R.string.self_service) + selfServiceRemark;
            Logger.log("dev",
                    " \u5907\u6ce8\u5907\u6ce8\u5907\u6ce8\u5566\u5566\u5566\u5566 \uff1a\uff1a\uff1a\uff1a\uff1a" + markInfo);
            if (!StringUtil.isEmpty(payPlatformOrderNo)) {
                markInfo = markInfo + "(\u652f\u4ed8\u5e73\u53f0\u5355\u53f7:" + payPlatformOrderNo + ")";
            }
            ticket.setRemark(StringUtil.isNotEmpty(remark) ? markInfo + remark : markInfo);
        } else {
            ticket.setRemark(remark);
        }
        ticket.setUserTicketTagUids(userTicketTagUids);
        ticket.setSurchargeAmount(this.surchargeAmount);
        ticket.setReservationTime(reservationTime);
        ticket.setInStoreTime(inStoreTime);
        ticket.setPrePay(prePay);
        ticket.setWarehouseUserName(warehouseUserName);
        ticket.setStockFlowType(stockFlowType);
        ticket.setWarehouseUserId(warehouseUserId);
        ticket.setChangeSave(changeSave);
        ticket.setExternalOrderNo(externalOrderNo);
        ticket.setLocalOrderNo(localOrderNo);
        // orderSource, when set, replaces the source derived from webOriginalOrderSource.
        if (!TextUtils.isEmpty(webOriginalOrderSource)) {
            ticket.setOrderSource(OrderSourceUtil.fromCode(webOriginalOrderSource));
        }
        if (!TextUtils.isEmpty(orderSource)) {
            ticket.setOrderSource(orderSource);
        }
        ticket.setWebOriginalOrderSource(webOriginalOrderSource);
        ticket.setIsHangReceipt(hangReceipt ? 1 : 0);
        // Prepaid costs and subsidies are stamped with this ticket's sn or uid; subsidies without
        // a time take the ticket time.
        List<PrepaidCardCost> cardCosts = this.prepaidCardCosts;
        if (cardCosts != null && !cardCosts.isEmpty()) {
            for (PrepaidCardCost prepaidCardCost : this.prepaidCardCosts) {
                prepaidCardCost.setSn(sdkTicket.getSn());
            }
            ticket.setPrepaidCardCostList(this.prepaidCardCosts);
        }
        if (ListUtil.isNotEmpty(subsidyAmounts)) {
            for (SubsidyAmount subsidyAmount : subsidyAmounts) {
                subsidyAmount.setTicketUid(ticketUid);
                if (StringUtil.isEmpty(subsidyAmount.getSubsidyDateTime())) {
                    subsidyAmount.setSubsidyDateTime(datetime);
                }
            }
            ticket.setSubsidyAmoutList(subsidyAmounts);
        }
        // In appointment mode the reservation time set above is replaced by the appointment's
        // begin and end, each cut to its first 16 characters and joined by a dash.
        if (config.appointmentMode) {
            Appointment appointment = orderContext.appointment;
            if (appointment != null) {
                ticket.setPickupType(appointment.getPickupType());
                String beginDateTime = orderContext.appointment.getBeginDateTime();
                String endDateTime = orderContext.appointment.getEndDateTime();
                if (!TextUtils.isEmpty(beginDateTime) && !TextUtils.isEmpty(endDateTime)) {
                    ticket.setReservationTime(beginDateTime.substring(0, 16) + "-" + endDateTime.substring(0, 16));
                }
            }
        }
        ticket.setHangOrderTempUids(hangOrderTempUids);
        ticket.setTicketCustomerPassProductCostPrints(ticketCustomerPassProductCostPrints);
        // 有设置下次消费提醒
        if (nextConsumptionDays > 0) {
            // The reminder time is the ticket time plus the days, and the reminder copies the
            // remark, which is why this comes after setRemark.
            SdkTicketNextConsumptionReminder reminder = new SdkTicketNextConsumptionReminder();
            reminder.setRemindType(0);
            reminder.setNextConsumptionTime(DateUtil2.addDaysToDateTime(datetime, nextConsumptionDays));
            reminder.setRemark(ticket.getRemark());
            sdkTicket.setSdkTicketNextConsumptionReminder(reminder);
        }
        ticket.setTicketExtPrintInfo(null);
        // 积点兑换
        sdkTicket.setPointExchangeRuleUserId(pointExchangeRuleUserId);
        sdkTicket.setPointExchangeRuleUid(pointExchangeRuleUid);
        sdkTicket.setPointExchangeQuantity(pointExchangeQuantity);
        // External discounts keep the details as given. Otherwise the discount analysis builds
        // them, its pass products are registered on the session's selling manager, and coupon
        // payment details are appended when no exclusive payment method is present.
        if (externalDiscount) {
            sdkTicket.setDiscountDetails(discountDetails);
        } else {
            DiscountResult result = orderContext.discountResult;
            if (result != null) {
                if (result.getDiscountContext() != null) {
                    List<DiscountAnalysis> discountAnalyses = new DiscountAnalysor(orderContext.discountResult.getDiscountContext(), orderContext.discountResult).analyze();
                    SessionState.sellingManager.addPassProducts(discountAnalyses);
                    if (ListUtil.isNotEmpty(discountAnalyses)) {
                        discountDetails = TicketDiscountDetailDto.discountAnalysisConvert(discountAnalyses);
                    }
                }
                // 计算三方优惠券的优惠明细
                if (allowThirdCouponDiscount(payments)) {
                    addConsumeCouponDetails();
                    addConsumeCouponV2Details();
                }
                sdkTicket.setDiscountDetails(discountDetails);
                sdkTicket.setTotalOriginalMoneyWithTax(orderContext.discountResult.getTotalOriginalMoney(null, null, null));
            }
        }
        Appointment appointment = orderContext.appointment;
        // An appointment's own discount details replace everything above, clearing the list in
        // place.
        if (appointment != null && appointment.getDiscountDetailDTOs() != null) {
            if (discountDetails == null) {
                discountDetails = new ArrayList<>();
            }
            discountDetails.clear();
            discountDetails.addAll(orderContext.appointment.getDiscountDetailDTOs());
            sdkTicket.setDiscountDetails(discountDetails);
        }
        ticket.setNotNeedRewardPoint(notNeedRewardPoint);
        ticket.setIsSelfCashiering(selfCashiering);
        ticket.setUsePrepareCoupons(usePrepareCoupons);
        ticket.setSelfServiceOrderId(selfServiceOrderId);
        ticket.setSelfServiceOrderIds(selfServiceOrderIds);
        ticket.setSelfServiceOrderSimpleInfos(selfServiceOrderSimpleInfos);
        // Appointment uids come from the appointment list when it has entries, else from the
        // single appointment.
        if (ListUtil.isNotEmpty(orderContext.appointments)) {
            List<Long> appointmentUids = new ArrayList<>(orderContext.appointments.size());
            for (Appointment selectedAppointment : orderContext.appointments) {
                appointmentUids.add(Long.valueOf(selectedAppointment.getUid()));
            }
            ticket.setAppointmentUids(appointmentUids);
        } else if (orderContext.appointment != null) {
            List<Long> appointmentUids = new ArrayList<>(1);
            appointmentUids.add(Long.valueOf(orderContext.appointment.getUid()));
            ticket.setAppointmentUids(appointmentUids);
        }
        ticket.setTravelCustomer(travelCustomer);
        ticket.setDaySeq(daySeq);
        // Exchange mode needs sell mode 2 and device support.
        ticket.setIsExchangeMode(SessionState.sellingManager.sellMode == 2 && DeviceUtil.isExchangeSupported());
        ticket.setTicketGroupUid(ticketGroupUid);
        // The hang time is the first pending order's open-table time without milliseconds.
        if (ListUtil.isNotEmpty(orderContext.pendingOrders)) {
            ticket.setHangDatetime(DateUtil2.formatWithoutMillis(orderContext.pendingOrders.get(0).getOpenTableTime()));
        }
        if (ListUtil.isNotEmpty(orderContext.tables)) {
            ticket.setTableQuantity(orderContext.tables.size());
        }
        return ticket;
    }

    /**
     * Returns the first coupon detail with the given code across all search results in
     * SessionState, or null.
     */
    private CouponDetail findCouponDetail(String couponCode) {
        for (FindCouponResult findCouponResult : SessionState.sellingManager.sellingState.findCouponResults) {
            CouponDetail[] couponDetails = findCouponResult.getCouponDetails();
            if (couponDetails != null && couponDetails.length > 0) {
                for (CouponDetail couponDetail : couponDetails) {
                    if (couponDetail.getCode().equals(couponCode)) {
                        return couponDetail;
                    }
                }
            }
        }
        return null;
    }

    public static boolean isInvoiceEnabled(String webOriginalOrderSource) {
        // A non-empty source that is not a valid order source gives false. Otherwise the first
        // invoice setting row decides: only invoiceEnable 1 gives true, and no rows gives false.
        boolean empty = TextUtils.isEmpty(webOriginalOrderSource);
        boolean enabled = false;
        if (!empty && !OrderSourceUtil.isValidSource(webOriginalOrderSource)) {
            return false;
        }
        List settings = InvoiceUserSettingTable.getInstance().query(null, null);
        if (ListUtil.isNotEmpty(settings)) {
            Integer invoiceEnable = ((SyncInvoiceUserSetting) settings.get(0)).getInvoiceEnable();
            if (invoiceEnable != null && invoiceEnable.intValue() == 1) {
                enabled = true;
            }
        }
        return enabled;
    }

    private void addProductReminder(Product product, List<SdkNextConsumptionReminder> reminders) {
        // Adds one reminder from the product's reminder, carrying its id so that
        // fillNextConsumptionReminders can scale it by quantity; the reminder's id must be set.
        SyncProductReminder syncProductReminder = product.getSdkProduct().getSyncProductReminder();
        if (syncProductReminder != null) {
            SdkNextConsumptionReminder reminder = new SdkNextConsumptionReminder();
            int cycleDays = syncProductReminder.getCycleDays();
            String nextTime = DateUtil2.addToDateTime(DateUtil2.nowDateTimeSeconds(), "yyyy-MM-dd HH:mm:ss", 5, cycleDays);
            reminder.setCycleDays(cycleDays);
            reminder.setNextconsumptiontime(nextTime);
            reminder.setRemindType(0);
            reminder.setProductReminderId(syncProductReminder.getId().longValue());
            reminders.add(reminder);
        }
    }

    // 解析挂单的支付方式，可能是单个或数组形式的JSON，也可能是支付方式名称
    @Nullable
    public static List<SdkTicketPayment> parseHangPayments(String payMethodName, BigDecimal amount) {
        Logger.logArgs("dev", " ====hangorder methorName ==", payMethodName);
        // A null input gives null. JSON type 0 is read as one payment object and 1 as an array;
        // anything else is taken as a method name, matched ignoring case, with the given amount.
        // Unknown names keep the name as the label with code -20000. JSON entries carry their own
        // amounts, so amount is not used for them.
        if (payMethodName == null) {
            return null;
        }
        List<SdkTicketPayment> hangPayments = new ArrayList<>();
        int jsonType = GsonUtil.getJsonType(payMethodName);
        if (jsonType == 0) {
            hangPayments.add(toPayment(GsonUtil.getGson().fromJson(payMethodName, HangPaymentInfo.class)));
        } else if (jsonType == 1) {
            Type listType = new TypeToken<List<HangPaymentInfo>>() {}.getType();
            List<HangPaymentInfo> infos = GsonUtil.getGson().fromJson(payMethodName, listType);
            for (HangPaymentInfo info : infos) {
                hangPayments.add(toPayment(info));
            }
        } else {
            SdkTicketPayment payment = new SdkTicketPayment();
            if (payMethodName.equalsIgnoreCase("Cash")) {
                payment.setPayMethod("\u8d27\u5230\u4ed8\u6b3e");
                payment.setPayMethodCode(6);
            } else if (payMethodName.equalsIgnoreCase("CustomerBalance")) {
                payment.setPayMethod("\u7f51\u5e97\u4f1a\u5458\u50a8\u503c");
                payment.setPayMethodCode(7);
            } else if (payMethodName.equalsIgnoreCase("AliPay") || payMethodName.equalsIgnoreCase("FastAliPay")) {
                payment.setPayMethod("\u7f51\u5e97\u652f\u4ed8\u5b9d");
                payment.setPayMethodCode(8);
            } else if (payMethodName.equalsIgnoreCase("Wxpay")) {
                payment.setPayMethod("\u7f51\u5e97\u5fae\u4fe1");
                payment.setPayMethodCode(17);
            } else {
                payment.setPayMethod(payMethodName);
                payment.setPayMethodCode(-20000);
            }
            payment.setAmount(amount);
            hangPayments.add(payment);
        }
        return hangPayments;
    }

    /**
     * Copies code, amount and order numbers, then labels by code: five codes have fixed labels,
     * others take the display name and name of the matching configured pay method, and a code with
     * no match gets the same label as -20000.
     */
    private static SdkTicketPayment toPayment(HangPaymentInfo info) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethodCode(info.getPayMethodCode());
        payment.setLocalOrderNo(info.getLocalOrderNo());
        payment.setAmount(info.getPayAmount());
        payment.setExternalOrderNo(info.getExternalOrderNo());
        int payMethodCode = info.getPayMethodCode();
        switch (payMethodCode) {
            case -20000:
                payment.setPayMethod("\u5728\u7ebf\u652f\u4ed8");
                break;
            case 17:
                payment.setPayMethod("\u7f51\u5e97\u5fae\u4fe1");
                break;
            case 6:
                payment.setPayMethod("\u8d27\u5230\u4ed8\u6b3e");
                break;
            case 7:
                payment.setPayMethod("\u7f51\u5e97\u4f1a\u5458\u50a8\u503c");
                break;
            case 8:
                payment.setPayMethod("\u7f51\u5e97\u652f\u4ed8\u5b9d");
                break;
            default:
                SdkCustomerPayMethod method = PayMethodUtil.findPayMethod(info.getPayMethodCode());
                if (method == null) {
                    payment.setPayMethod("\u5728\u7ebf\u652f\u4ed8");
                } else {
                    payment.setPayMethod(method.getDisplayName());
                    payment.setName(method.getName());
                }
                break;
        }
        return payment;
    }

    public static BigDecimal getCouponDiscountAmount(List<SdkTicketPayment> payments, List<Product> products) {
        // Zero when an exclusive method is present. Otherwise the first coupon payment's V1
        // consume responses are used when present; when they are null, that payment's V2
        // responses, which may be null too, go to the V2 calculator.
        if (!allowThirdCouponDiscount(payments)) {
            return BigDecimal.ZERO;
        }
        List<ConsumeCouponResponseDTO> consumeCoupons = null;
        for (SdkTicketPayment payment : payments) {
            if (isCouponPayment(payment)) {
                consumeCoupons = payment.getConsumeCoupons();
                break;
            }
        }
        if (consumeCoupons != null) {
            return CouponDiscountCalculator.calcConsumeCouponDiscount(consumeCoupons, products, false);
        }
        List<ThirdPartyConsumeResponseInfo> consumeCouponV2s = null;
        for (SdkTicketPayment payment : payments) {
            if (isCouponPayment(payment)) {
                consumeCouponV2s = payment.getConsumeCouponV2s();
                break;
            }
        }
        return CouponDiscountCalculator.calcConsumeCouponV2Discount(consumeCouponV2s, products);
    }

    /**
     * Gives each product the discounts that the payments' third-party coupons put on it (by product
     * uid), as its discount details, so the items saved and printed carry the settled sale's coupon
     * discounts. Nothing is applied when an exclusive payment method is present.
     */
    public static void applyPayments(List<SdkTicketPayment> payments, List<Product> products) {
        if (payments == null || !allowThirdCouponDiscount(payments)) {
            return;
        }
        for (SdkTicketPayment payment : payments) {
            if (!isCouponPayment(payment) || payment.getConsumeCouponV2s() == null) {
                continue;
            }
            for (ThirdPartyConsumeResponseInfo info : payment.getConsumeCouponV2s()) {
                if (info.getConsumeInfo() == null) {
                    continue;
                }
                for (ThirdPartyCommonCouponV2ConsumeResponseInfo consumeInfo : info.getConsumeInfo()) {
                    if (consumeInfo.getDiscountInfoList() == null) {
                        continue;
                    }
                    for (cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCouponDiscountInfoV2 discountInfo : consumeInfo.getDiscountInfoList()) {
                        // Only the first product with the matching uid receives the detail, so a
                        // second line of the same product gets none; the amount is used for both
                        // the discount and its total.
                        for (Product product : products) {
                            if (product.getSdkProduct().getUid() == discountInfo.getProductUid()) {
                                cn.valririo.www.mo.SdkDiscountDetail detail = new cn.valririo.www.mo.SdkDiscountDetail();
                                detail.setDiscountAmount(discountInfo.getDiscountAmount());
                                detail.setDiscountTotalAmount(discountInfo.getDiscountAmount());
                                if (product.getDiscountDetails() == null) {
                                    product.setDiscountDetails(new ArrayList<>());
                                }
                                product.getDiscountDetails().add(detail);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void addConsumeCouponDetails() {
        // Appends one detail per prepared coupon response of the first coupon payment, named after
        // that payment and each used once. The list is created when null, so this works on a
        // ticket with no analysed discounts.
        SdkTicketPayment couponPayment = null;
        List<ConsumeCouponResponseDTO> consumeCoupons = null;
        for (SdkTicketPayment payment : payments) {
            if (isCouponPayment(payment)) {
                couponPayment = payment;
                consumeCoupons = payment.getConsumeCoupons();
                break;
            }
        }
        if (couponPayment != null && ListUtil.isNotEmpty(consumeCoupons)) {
            if (discountDetails == null) {
                discountDetails = new ArrayList<>(4);
            }
            for (ConsumeCouponResponseDTO consumeCoupon : consumeCoupons) {
                for (PrepareCouponResponseDTO dto : consumeCoupon.getPrepareCouponResponseDTOs()) {
                    ProductOrderDiscountInfo.DiscountDetailsBean bean = new ProductOrderDiscountInfo.DiscountDetailsBean();
                    bean.setActivityName(couponPayment.getName());
                    bean.setDiscountAmount(dto.getDiscountAmount());
                    bean.setUsedTimes(1);
                    TicketDiscountDetailDto detailDto = new TicketDiscountDetailDto(bean);
                    discountDetails.add(detailDto);
                }
            }
        }
    }

    private void addConsumeCouponV2Details() {
        // Appends one detail per V2 consume entry of the first coupon payment, named after the
        // coupon and typed with the response's discount code.
        SdkTicketPayment couponPayment = null;
        List<ThirdPartyConsumeResponseInfo> consumeInfos = null;
        for (SdkTicketPayment payment : payments) {
            if (isCouponPayment(payment)) {
                couponPayment = payment;
                consumeInfos = payment.getConsumeCouponV2s();
                break;
            }
        }
        if (couponPayment != null && ListUtil.isNotEmpty(consumeInfos)) {
            if (discountDetails == null) {
                discountDetails = new ArrayList<>(4);
            }
            for (ThirdPartyConsumeResponseInfo info : consumeInfos) {
                for (ThirdPartyCommonCouponV2ConsumeResponseInfo consumeInfo : info.getConsumeInfo()) {
                    ProductOrderDiscountInfo.DiscountDetailsBean bean = new ProductOrderDiscountInfo.DiscountDetailsBean();
                    bean.setActivityName(consumeInfo.getCouponName());
                    bean.setDiscountAmount(consumeInfo.getDiscountAmount());
                    bean.setActivityType(info.getDiscountCode());
                    bean.setUsedTimes(1);
                    TicketDiscountDetailDto detailDto = new TicketDiscountDetailDto(bean);
                    discountDetails.add(detailDto);
                }
            }
        }
    }

    private int indexOfPayMethod(int payMethodIndex) {
        // payMethodIndex is a position in SessionState.payMethods, not a pay method code; returns
        // the first payment of the same type, or -1.
        int size = payments.size();
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                if (payments.get(index).sameType(SessionState.payMethods.get(payMethodIndex))) {
                    return index;
                }
            }
        }
        return -1;
    }

    public synchronized void preSave(ResultCallback callback) {
        // Builds the ticket with sent state 15 and stores it so that payment can continue, then
        // records the punch coupon and used coupons. No printing, stock change or upload happens
        // here; save later finds the state-15 rows and finishes them.
        if (preSaved) {
            callback.error(ManagerApp.getInstance().getString(R.string.can_not_pre_save));
            return;
        }
        preSaved = true;
        AppLogger.getInstance().log("\u9884\u4fdd\u5b58\u8ba2\u5355 ticketUid = " + ticketUid);
        createTicket(true);
        // On a failed store the ticket is dropped and pass-card times given back through
        // clearCurrentTicket.
        if (!TicketPersistence.save(soldTicket, soldTicketItems, ticketExt)) {
            callback.error(ManagerApp.getInstance().getString(R.string.database_cannot_be_inserted));
            clearCurrentTicket();
            return;
        }
        DiscountResult discountResult = orderContext.discountResult;
        if (discountResult != null) {
            // The punch coupon is recorded with send state 3 at pre-save; saveCouponsAndThirdPayments
            // later moves it to 0.
            saveCreateCoupon(discountResult.getPunchCoupon(), 3);
            ArrayList<TicketUsedCoupon> usedCoupons = getTicketUsedCoupons();
            soldTicket.setTicketUsedCoupons(usedCoupons);
            CouponUsageQuery.getInstance().insert(usedCoupons);
        }
        callback.success();
    }

    public void setGuiders(List<SdkGuider> guiders) {
        // The first guider becomes the ticket's guider; an empty or null list keeps the current
        // one, while saleGuiders is always replaced by the converter's output.
        if (ListUtil.isNotEmpty(guiders)) {
            guider = guiders.get(0);
        }
        saleGuiders = GuiderConverter.toSaleGuiders(guiders);
    }

    public synchronized void save() {
        save(false);
    }

    public synchronized void save(boolean needDelay) {
        // Runs once per object until clearCurrentTicket resets saved. The selling manager's hang
        // receipts supply the ids whose kitchen orders are deleted at the end and whose print-day
        // number moves to this ticket.
        if (saved) {
            return;
        }
        saved = true;
        List<Long> sameIds = new ArrayList<>();
        List<Long> hangReceiptUids = new ArrayList<>();
        if (ListUtil.isNotEmpty(SessionState.sellingManager.hangReceipts)) {
            for (HangReceipt receipt : SessionState.sellingManager.hangReceipts) {
                if (!sameIds.contains(receipt.getSameId())) {
                    sameIds.add(Long.valueOf(receipt.getSameId()));
                }
                if (!hangReceiptUids.contains(receipt.getUid())) {
                    hangReceiptUids.add(Long.valueOf(receipt.getUid()));
                }
            }
        }
        PrintDayNoTable printDayNoTable = PrintDayNoTable.INSTANCE;
        List<PrintDayNo> printDayNos = printDayNoTable.queryByHangReceiptUids(hangReceiptUids);
        if (ListUtil.isNotEmpty(printDayNos)) {
            // Only the first matching print-day number row is moved to this ticket.
            PrintDayNo printDayNo = printDayNos.get(0);
            printDayNo.setTicketUid(ticketUid);
            printDayNoTable.update(printDayNo);
        }
        // 已预保存的单据
        if (TicketDao.getInstance().existsUidWithState(ticketUid, 15)) {
            // Pre-saved branch: soldTicket from the earlier build is reused, not rebuilt; only the
            // coupon summary, order numbers, remark, invoice flag and online payment numbers are
            // written over the stored rows.
            if (soldTicket.getCashCouponPaySummary() != null) {
                TicketDao.getInstance().updateCashCouponPaySummary(ticketUid, soldTicket.getCashCouponPaySummary());
            }
            if (localOrderNo != null || externalOrderNo != null || !TextUtils.isEmpty(remark)) {
                TicketDao.getInstance().updateOrderInfo(ticketUid, localOrderNo, externalOrderNo, remark, invoiceRequired ? Integer.valueOf(1) : null);
            }
            // Online payments are collected by setOnlinePayResult; their order numbers and coupon fee
            // are written on the pre-saved rows of the ticket sn.
            if (!this.onlinePayments.isEmpty()) {
                for (SdkTicketPayment payment : this.onlinePayments) {
                    PaymentTable.getInstance().updatePayment(payment, sn);
                }
            }
            AppLogger.getInstance().log("\u9884\u4fdd\u5b58\u8ba2\u5355\u6b63\u5f0f\u63d0\u4ea4 saveLocalOrder ticketUid = " + ticketUid);
            // Without member pay and not waiting, the ticket is either parked at state 14 (for a
            // fixed company setting with a pending order) or set to state 1, printed and uploaded.
            if (!hasCustomerPay && !isWaitDirectUpload) {
                if (SettingsLoader.company.equals("liangpin") && orderContext.pendingOrder != null) {
                    soldTicket.setSentState(14);
                    TicketDao.getInstance().updateSentState(ticketUid, 14, 0);
                    TicketPersistence.save(soldTicket, soldTicketItems, ticketExt);
                } else {
                    TicketDao.getInstance().updateSentState(ticketUid, 1, 0);
                    updateAndPrint();
                    saveCouponsAndThirdPayments();
                    completeAndUpload(needDelay);
                }
            } else {
                // Member-paid or waiting tickets are held at state 12 and only the order is
                // completed; customerTicketsCommit later uploads rows in that state.
                soldTicket.setSentState(12);
                TicketDao.getInstance().updateSentState(ticketUid, 12, 0);
                OrderStateHelper.completeOrder(soldTicket.getSdkTicket().getSn(), products);
            }
        } else {
            AppLogger.getInstance().log("\u4fdd\u5b58\u8ba2\u5355 saveLocalOrder ticketUid = " + ticketUid);
            // New ticket: built with sent state 1, or 10 when the pay result is 1, with its used
            // coupons recorded before storing.
            createTicket(false);
            ArrayList<TicketUsedCoupon> usedCoupons = getTicketUsedCoupons();
            soldTicket.setTicketUsedCoupons(usedCoupons);
            AppLogger.getInstance().log("hasCustomerPay = " + hasCustomerPay + "isWaitDirectUpload = " + isWaitDirectUpload);
            CouponUsageQuery.getInstance().insert(usedCoupons);
            if (!hasCustomerPay && !isWaitDirectUpload) {
                if (SettingsLoader.company.equals("liangpin") && orderContext.pendingOrder != null) {
                    soldTicket.setSentState(14);
                    TicketPersistence.save(soldTicket, soldTicketItems, ticketExt);
                } else {
                    TicketPersistence.save(soldTicket, soldTicketItems, ticketExt);
                    updateAndPrint();
                    saveCouponsAndThirdPayments();
                    completeAndUpload(needDelay);
                }
            } else {
                // A member-paid ticket with pay result 1 keeps state 10 and has its coupon and
                // third-party rows written; any other is stored at 12.
                if (payResultCode != 1) {
                    soldTicket.setSentState(12);
                }
                TicketPersistence.save(soldTicket, soldTicketItems, ticketExt);
                if (payResultCode == 1) {
                    hasCustomerPay = false;
                    updateAndPrint();
                    saveCouponsAndThirdPayments();
                }
                OrderStateHelper.completeOrder(soldTicket.getSdkTicket().getSn(), products);
            }
        }
        // The serial counter moves on and is persisted once per save, whichever branch ran.
        TicketSn.advance();
        TicketSn.persist();
        // In table mode for business type 1, the hang receipts' kitchen orders are deleted without
        // a kitchen print.
        if (SettingsLoader.businessType == 1 && SessionState.sellingManager.tableMode) {
            HangOrderDel del = new HangOrderDel();
            del.setIsNotKitchenPrint(true);
            del.setDeleteReceiptUids(sameIds);
            HangOrderSender.send(del);
        }
    }

    public void setCustomerPay(SdkCustomer customer, BigDecimal customerBalance, BigDecimal customerPoint, BigDecimal customerExtraPay, BigDecimal appliedMoneyFromCustomerPoint) {
        // customer must not be null; it is cloned, and a failed clone leaves the old value. For a
        // sale, createTicket clones the selling state's customer again when there is one, and
        // createTicketData may overwrite customerBalance.
        try {
            this.customer = (SdkCustomer) customer.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.customerBalance = customerBalance;
        this.customerPoint = customerPoint;
        this.customerExtraPay = customerExtraPay;
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
        Logger.debug("XXXXXXX222 customerPoint = " + customerPoint);
        Logger.debug("XXXXXXX222 appliedMoneyFromCustomerPoint = " + appliedMoneyFromCustomerPoint);
    }

    public void clearCurrentTicket() {
        // Undoes a stored ticket: gives back pass-card times, deletes its rows and logs the
        // removal. Does nothing before a ticket is built; preSaved and updatedAndPrinted keep
        // their values.
        if (soldTicket != null) {
            AppLogger logger = AppLogger.getInstance();
            logger.log("\u5220\u9664\u5f53\u524d\u8ba2\u5355 clearCurrentTicket ticketUid = " + soldTicket.getSdkTicket().getUid());
            SdkCustomer ticketCustomer = customer;
            int operationType;
            if (ticketCustomer != null && ticketCustomer.getUid() != 0L) {
                // 恢复次卡可用次数
                long lastGroupBatchUid = 0L;
                // Mirrors createTicketData's deduction, with the same quantity rule and the same
                // skip for later combo products of one batch, and the direction swapped for
                // refunds.
                for (Product product : products) {
                    List<DiscountType> discountTypes = product.getDiscountTypes();
                    if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                        boolean combo = discountTypes.contains(DiscountType.PROMOTION_COMBO);
                        if (combo && lastGroupBatchUid != 0L && lastGroupBatchUid == product.getGroupBatchUId()) {
                            continue;
                        }
                        lastGroupBatchUid = product.getGroupBatchUId();
                        CustomerPassProductTable customerPassProductTable = CustomerPassProductTable.getInstance();
                        List<SyncCustomerPassProduct> customerPassProducts = customerPassProductTable.query("uid=?",
                                new String[]{"" + product.getSdkCustomerPassProductCost().getUid()});
                        if (ListUtil.isNotEmpty(customerPassProducts)) {
                            SyncCustomerPassProduct customerPassProduct = customerPassProducts.get(0);
                            int qty = product.getQty().intValue();
                            if (combo) {
                                TicketItemPackage ticketItemPackage = product.getTicketItemPackage();
                                qty = ticketItemPackage != null ? ticketItemPackage.getQty().intValue() : 1;
                            }
                            int availableTimes = customerPassProduct.getAvailableTimes();
                            customerPassProduct.setAvailableTimes(!refund ? availableTimes + qty : availableTimes - qty);
                            customerPassProductTable.update(customerPassProduct);
                        }
                    }
                }
                // The log's operation type is 9 for a member ticket and 11 otherwise.
                operationType = 9;
            } else {
                operationType = 11;
            }
            pendingReceipts.clear();
            // Rows are removed by ticket, by sn (payments and prepaid costs) and by ticket uid
            // (sync rows and coupon usage).
            TicketDao.getInstance().deleteTicket(soldTicket);
            PaymentTable.getInstance().deletePaymentsBySn(soldTicket.getSdkTicket().getSn());
            if (ListUtil.isNotEmpty(prepaidCardCosts)) {
                PrepaidCardCostTable.getInstance().deleteBySn(soldTicket.getSdkTicket().getSn());
            }
            TicketSyncDao.getInstance().deleteByTicketUid(soldTicket.getSdkTicket().getUid());
            CouponUsageQuery.getInstance().deleteByTicketUid(soldTicket.getSdkTicket().getUid());
            TicketOperationLog.record(soldTicket, operationType);
            boolean hasOldOnlinePay = false;
            for (SdkTicketPayment payment : soldTicket.getSdkTicketpayments()) {
                if (payment.isOldOnlinePay()) {
                    hasOldOnlinePay = true;
                    break;
                }
            }
            // When a payment is an old online pay, the next ticket gets a fresh uid, taken from
            // the web order number when there is one, so it does not reuse this one.
            if (hasOldOnlinePay) {
                if (!TextUtils.isEmpty(webOrderNo)) {
                    SessionState.sellingManager.nextTicketUid = OrderSourceUtil.toTicketUid(webOrderNo);
                } else {
                    SessionState.sellingManager.nextTicketUid = NumberUtil2.nextUid();
                }
            }
            // products is kept, so that a later save() can rebuild the ticket from it.
            soldTicket = null;
            saved = false;
            customer = null;
        }
    }

    public void commitTicket(CommitCallback callback, int state, String tag) {
        // Uploads the stored rows in the given state and reports through callback. No network, no
        // rows, or a failed upload each drop the local ticket with clearCurrentTicket before
        // reporting the error.
        if (!NetworkUtil.isAvailable()) {
            clearCurrentTicket();
            callback.error("\u7f51\u7edc\u5f02\u5e38");
            AppLogger.getInstance().log(tag, " \u7f51\u7edc\u5f02\u5e38\uff0c\u6e05\u7a7a\u5355\u636e");
            return;
        }
        String url = ApiConfig.ticketAddUrl;
        Map<String, Object> params = new HashMap<>();
        List<SdkTicketAdd> ticketAdds = TicketDao.getInstance().queryAddByUidAndState(this.ticketUid, state);
        if (ListUtil.isEmpty(ticketAdds)) {
            clearCurrentTicket();
            callback.error("\u67e5\u4e0d\u5230\u5bf9\u5e94\u7684Ticket");
            AppLogger.getInstance().log(tag, " \u67e5\u4e0d\u5230\u5bf9\u5e94\u7684Ticket\uff0c\u6e05\u7a7a\u5355\u636e");
            return;
        }
        TicketPersistence.prepareUpload(ticketAdds);
        params.put("tickets", ticketAdds);
        params.putAll(ApiConfig.commonParams);
        // Volley retry policy: 15 s timeout, up to 7 retries, no backoff growth.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(15000, 7, 0.0F);
        HttpClient.request(url, null, ManagerApp.getInstance(), params, null, null, policy, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                // A duplicate-type error counts as uploaded: rows go to state 0 and the coupon and
                // third-party rows are written.
                if (CheckoutTicket.isDuplicateError(data.getAllErrorMessage())) {
                    for (SdkTicketAdd add : ticketAdds) {
                        TicketDao.getInstance().updateSentStateBySn(add, 0, 0);
                    }
                    CheckoutTicket.this.saveCouponsAndThirdPayments();
                    callback.success();
                } else {
                    CheckoutTicket.this.clearCurrentTicket();
                    String volleyErrorMessage = data.getVolleyErrorMessage();
                    callback.error(volleyErrorMessage);
                    AppLogger.getInstance().log(tag, " ticketAdd\u51fa\u9519\uff0c\u6e05\u7a7a\u5355\u636e:", volleyErrorMessage);
                }
            }

            @Override
            public void success(ApiRespondData data) {
                Integer errorCode = data.getErrorCode();
                int uploadState = 1;
                // Accepted on error code 9010, on success, or on a duplicate-type error. Code 9010
                // leaves the rows at state 1; the others set 0. Reversed rows get no separate
                // state here.
                if (errorCode != null && errorCode.intValue() == 9010 || data.isSuccess()
                        || CheckoutTicket.isDuplicateError(data.getAllErrorMessage())) {
                    if (errorCode == null || errorCode.intValue() != 9010) {
                        uploadState = 0;
                    }
                    for (SdkTicketAdd add : ticketAdds) {
                        TicketDao.getInstance().updateSentStateBySn(add, uploadState, 0);
                        // Balance-usage logs are stored as in uploadTicket, and here the text is
                        // also set on soldTicket.
                        if (data.getResult() != null) {
                            try {
                                CustomerBalanceUsedLogData logData = GsonUtil.getGson()
                                        .fromJson(data.getRawJson().get("data").toString(),
                                        CustomerBalanceUsedLogData.class);
                                if (logData != null && !logData.getCustomerBalanceUsedLogsBean().isEmpty()
                                        && ((CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean) logData.getCustomerBalanceUsedLogsBean()
                                        .get(0)).getTicketUid() == add.getUid()) {
                                    TicketDao.getInstance().updateUsedLog(((CustomerBalanceUsedLogData.CustomerBalanceUsedLogsBean) logData.getCustomerBalanceUsedLogsBean()
                                            .get(0)).getTicketUid(), data.getRawJson().get("data").toString());
                                    CheckoutTicket.this.soldTicket.setCustomerBalanceUsedLog(data.getRawJson().get("data").toString());
                                }
                            } catch (Exception e) {
                                Logger.log("ticek/add: ", e.getMessage());
                            }
                        }
                    }
                    CheckoutTicket.this.saveCouponsAndThirdPayments();
                    callback.success();
                } else {
                    CheckoutTicket.this.clearCurrentTicket();
                    String volleyErrorMessage = data.getVolleyErrorMessage();
                    callback.error(volleyErrorMessage);
                    AppLogger.getInstance().log(tag, " ticketAdd\u5931\u8d25\uff0c\u6e05\u7a7a\u5355\u636e:", volleyErrorMessage);
                }
            }
        });
    }

    public void updateAndPrint() {
        // Finishes a saved sale: cashier totals, stock, punch coupon, third-party rows, receipts,
        // then kitchen output and TvDisplayManager. Runs once per object and only for pay result
        // 0.
        AppLogger.getInstance().log("\u6536\u94f6\u5b8c\u6210updateAndPrint:", updatedAndPrinted, "--payResultCode:", payResultCode);
        if (!updatedAndPrinted && payResultCode == 0) {
            AppLogger.getInstance().log("\u6536\u94f6\u5b8c\u6210updateAndPrint");
            updatedAndPrinted = true;
            BigDecimal receiptAmount = changePay.add(BigDecimal.ZERO);
            if (SettingsLoader.combinedTicketPrint && ListUtil.isNotEmpty(prepaidCardCosts)) {
                BigDecimal prepaidAmount = BigDecimal.ZERO;
                for (PrepaidCardCost cost : prepaidCardCosts) {
                    prepaidAmount = prepaidAmount.add(cost.getAmount());
                }
                receiptAmount.subtract(prepaidAmount);
            }
            BigDecimal totalAmount = soldTicket.getSdkTicket().getTotalAmount();
            // Cashier totals record this ticket's total, refund flag, payments, fees and the
            // promotion pass-product data of products.
            SessionState.cashierData.saveReceiptData(false, refund, totalAmount, payments, webOrderNo, taxFee, serviceFee, getPromotionPassProductData(products),
                    soldTicket.getSdkTicket().getUid(), webOriginalOrderSource, surchargeAmount);
            // Stock is updated for every product, with the direction set by whether this is a
            // refund.
            TicketPersistence.updateStock(products, !refund);
            DiscountResult discountResult;
            Coupon punchCoupon;
            // No punch coupon for refunds, skipped coupons or hang-order tickets. When it goes to
            // the client display it is placed in SessionState for that display and an event is
            // posted, it is not saved here and it stays off the receipt; otherwise it is saved
            // with state 0 and printed.
            if (!refund && !skipPunchCoupon && !this.fromHangOrder && (discountResult = orderContext.discountResult) != null) {
                punchCoupon = discountResult.getPunchCoupon();
                Logger.debug("GGGGGGG saveLocalOrder coupon = " + punchCoupon);
                if (punchCoupon != null) {
                    if (SettingsLoader.showPunchCouponOnClientDisplay) {
                        SessionState.punchCouponInfo.coupon = punchCoupon;
                        SessionState.punchCouponInfo.ticketUid = soldTicket.getSdkTicket().getUid();
                        SdkCustomer sellingCustomer = orderContext.customer;
                        SessionState.punchCouponInfo.customerUid = sellingCustomer == null ? 0L : sellingCustomer.getUid();
                        ClientDisplayEvent event = new ClientDisplayEvent(12);
                        BusProvider.getInstance().post(event);
                        HostEventBus.post(event);
                        punchCoupon = null;
                    } else {
                        saveCreateCoupon(punchCoupon, 0);
                    }
                    Logger.debug("GGGGGGG has coupon");
                }
            } else {
                punchCoupon = null;
            }
            List<SdkThirdPartyPayment> partyPayments = thirdPartyPayments;
            if (partyPayments != null && !partyPayments.isEmpty()) {
                for (SdkThirdPartyPayment payment : thirdPartyPayments) {
                    payment.setSn(soldTicket.getSdkTicket().getSn());
                    if (!refund) {
                        payment.setStatus(0);
                    }
                    ThirdPartyPaymentDao.getInstance().insert(payment);
                }
            }
            CashierData.saveCashierData();
            PrintManager printManager = AppState.printManager;
            AppLogger.getInstance().log("\u662f\u5426\u9700\u8981\u6253\u5370 = " + needPrint);
            if (!needPrint) {
                // 不打印小票时，有现金支付仍需开钱箱
                for (SdkTicketPayment payment : payments) {
                    if (payment.getPayMethodCode().intValue() == 1) {
                        printManager.enqueue(DrawerOpenReceipt.getInstance());
                        break;
                    }
                }
            } else {
                // Pending pass-card receipts print first, then one main receipt path is chosen.
                if (ListUtil.isNotEmpty(pendingReceipts)) {
                    for (BaseReceipt receipt : pendingReceipts) {
                        printManager.enqueue(receipt);
                    }
                    pendingReceipts.clear();
                }
                if (SettingsLoader.businessType == 4 && AppSettings.isCategoryKitchenPrintEnabled()) {
                    // 按分类绑定的打印机分单打印
                    CateDao cateDao = CateDao.getInstance();
                    // Each product is added once per printer uid listed on each of its categories;
                    // uids are comma-separated and must parse as long. Example: a category listing
                    // "3,7" puts the product on printers 3 and 7. Uids not found in
                    // AppState.userPrinters get no receipt.
                    Map<Long, List<Product>> printerProducts = new HashMap<>();
                    for (Product product : products) {
                        List<SyncCate> cates = cateDao.query("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
                        if (!cates.isEmpty()) {
                            for (SyncCate cate : cates) {
                                String printerUids = cate.getPrinterUids();
                                if (printerUids != null && !printerUids.equals("")) {
                                    String[] printerUidTexts = printerUids.split(",");
                                    for (String printerUidText : printerUidTexts) {
                                        Long printerUid = Long.parseLong(printerUidText);
                                        List<Product> printerProductList = printerProducts.get(printerUid);
                                        if (printerProductList == null) {
                                            printerProductList = new ArrayList<>(5);
                                        }
                                        printerProductList.add(product);
                                        printerProducts.put(printerUid, printerProductList);
                                    }
                                }
                            }
                        }
                    }
                    for (Long printerUid : printerProducts.keySet()) {
                        List<Product> printerProductList = printerProducts.get(printerUid);
                        if (printerProductList != null && !printerProductList.isEmpty()) {
                            for (LocalUserPrinter printer : AppState.userPrinters) {
                                if (printer.getUserPrinter().getUid() == printerUid.longValue()) {
                                    printManager.enqueue(new TicketReceipt(soldTicket, printerProductList, 0, punchCoupon, printer.getUserPrinter().getName()));
                                    break;
                                }
                            }
                        }
                    }
                } else if ("\u9488\u5f0f\u57fa\u7840\u6a21\u677f".equals(SettingsLoader.receiptTemplate)) {
                    // The dot-matrix receipt is chosen when the template setting equals a fixed
                    // name, and gets only the ticket and products.
                    printManager.enqueue(new DotMatrixReceipt(soldTicket, products));
                } else if (SettingsLoader.kdsMode == 2) {
                    // KDS mode 2 hands the ticket to KdsSender instead of printing a receipt.
                    KdsSender.sendTicket(soldTicket, soldTicketItems, 0);
                } else {
                    // The standard receipt shows table info per the manager's setting, item detail
                    // per printItemDetail, and is cut unless noEndCut is set.
                    TicketReceipt ticketReceipt = new TicketReceipt(soldTicket, products, 0, punchCoupon);
                    ticketReceipt.setShowTableInfo(config.showTableInfo);
                    ticketReceipt.setPrintItemDetail(printItemDetail);
                    ticketReceipt.needEndCut = !noEndCut;
                    // A cash sale's receipt opens the drawer when the setting (autoOpenCashBox) is on.
                    for (SdkTicketPayment payment : payments) {
                        if (payment.getPayMethodCode().intValue() == 1) {
                            ticketReceipt.needOpenDrawer = AppState.openDrawerEnabled;
                            break;
                        }
                    }
                    printManager.enqueue(ticketReceipt);
                }
            }
            // Kitchen output is skipped for hang receipts; for reversed, external-discount or
            // refund tickets unless kitchen printing for refunds is on; when noKitchenPrint is
            // set; and for plain sales from a hang order.
            if (hangReceipt) {
                return;
            }
            boolean reversedTicket = reversed;
            if ((reversedTicket || externalDiscount || refund) && !SettingsLoader.kitchenPrintForRefund) {
                return;
            }
            if (noKitchenPrint) {
                return;
            }
            int refundFlag = refund ? 1 : 0;
            int printType;
            if (refundFlag != 0) {
                // Refunds use print type -164133 with refund flag 1; sales use 0 for both.
                printType = -164133;
            } else {
                printType = 0;
            }
            if (this.fromHangOrder && !reversedTicket && refundFlag == 0) {
                return;
            }
            // In host-client mode a NULL delivery type becomes CURRENT on the ticket, output goes
            // to KdsSender when its mode is above 0, and the host is sent the ticket uid.
            if (SettingsLoader.hostClientMode) {
                if (deliveryType == SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType()) {
                    soldTicket.getSdkTicket()
                            .setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
                }
                if (SettingsLoader.kdsMode > 0) {
                    KdsSender.sendOrder(new KdsDataBuilder().build(orderContext, 0L, 0L), 0, 0, null, soldTicket.getMarkNO());
                    KdsSender.sendItems(soldTicket, soldTicketItems, false);
                } else {
                    KitchenPrinterService.printKitchen(soldTicket, products, printType, refundFlag, null);
                    KitchenPrinterService.printLabels(soldTicket, products, refundFlag);
                }
                ForwardBody body = new ForwardBody(NoticeType.QueryTicktUid.getValue(), soldTicket.getSdkTicket().getUid());
                ForwardRequest request = new ForwardRequest(GsonUtil.getGson().toJson(body));
                HostClient.getInstance().forward(request);
            } else {
                KitchenPrinterService.printKitchen(soldTicket, products, printType, refundFlag, null);
                KitchenPrinterService.printLabels(soldTicket, products, refundFlag);
            }
            TvDisplayManager.getInstance().show(TvMarkVo.buildByTicket(soldTicket));
        }
    }

    public void setOnlinePayResult(SdkOnlinePayResult result, int payMethodCode) {
        // Stores the order numbers on the ticket and on the first payment with the given code,
        // together with its coupon fee; that payment is queued for save's pre-saved update. With
        // no matching payment only the ticket fields change.
        externalOrderNo = result.getExternalOrderNo();
        localOrderNo = result.getLocalOrderNo();
        if (ListUtil.isNotEmpty(payments)) {
            for (SdkTicketPayment payment : payments) {
                Integer code = payment.getPayMethodCode();
                if (code != null && code.equals(payMethodCode)) {
                    payment.setLocalOrderNo(result.getLocalOrderNo());
                    payment.setExternalOrderNo(result.getExternalOrderNo());
                    payment.setCouponFee(result.getCouponFee());
                    onlinePayments.add(payment);
                    return;
                }
            }
        }
    }

    public SdkTicketItem createTicketItem(Product product, BigDecimal discount) {
        // Builds one item from a product, stamps the new item uid on the product, and adds the
        // product's amounts into totalItemAmount and totalAttributeAmount.
        SdkProduct sdkProduct = product.getSdkProduct();
        long itemUid = NumberUtil2.nextUid();
        SdkTicketItem item = new SdkTicketItem(itemUid);
        product.setTicketItemUid(itemUid);
        if (product.getIsHotpotBase()) {
            SelfserviceExtData extData = new SelfserviceExtData();
            extData.setIsHotpotBaseProduct(product.getIsHotpotBase());
            extData.setHotpotType(product.getHotpotType());
            item.setSelfServiceOrderExtData(GsonUtil.getGson().toJson(extData));
        }
        item.setBuyPrice(sdkProduct.getBuyPrice());
        BigDecimal percentBase = NumberUtil2.PERCENT_BASE;
        item.setCustomerDiscount(percentBase);
        item.setCustomerPrice(sdkProduct.getCustomerPrice());
        List<DiscountType> discountTypes = product.getDiscountTypes();
        // Discount: the product's item discount when set; else its promotion discount; for
        // discount-disabled products the promotion discount only when points are paid, otherwise
        // PERCENT_BASE.
        if (product.getTickeItemDiscount() != null) {
            item.setDiscount(product.getTickeItemDiscount());
        } else if (!product.getSdkProduct().isDisableDiscountProduct()) {
            item.setDiscount(product.getPromotionDiscount());
        } else {
            BigDecimal point = this.customerPoint;
            if (point != null && point.compareTo(BigDecimal.ZERO) > 0) {
                item.setDiscount(product.getPromotionDiscount());
            } else {
                item.setDiscount(percentBase);
            }
        }
        item.setIsCustomerDiscount(sdkProduct.getIsCustomerDiscount());
        item.setName(sdkProduct.getName());
        item.setSdkProduct(sdkProduct);
        item.setSellPrice(sdkProduct.getSellPrice());
        BigDecimal itemAmount = product.getAmount();
        BigDecimal attributeAmount = BigDecimal.ZERO;
        List<SdkProductAttribute> tags = product.getTags();
        List<SdkProductAttribute> attributes = new ArrayList<>();
        if (tags != null && !tags.isEmpty()) {
            // 按选中数量拆成单个口味
            for (SdkProductAttribute attribute : tags) {
                // Example: a tag with value 2, selected quantity 3 and product quantity 2 becomes
                // three single copies, each adding 2 × 2, 12 in all. The attribute amount goes
                // into the totals but not into the item's total amount.
                for (int i = 0; i < attribute.getSelectedQty(); i++) {
                    SdkProductAttribute singleAttribute = attribute.deepCopy();
                    singleAttribute.setSelectedQty(1);
                    attributes.add(singleAttribute);
                    attributeAmount = attributeAmount.add(new BigDecimal(attribute.getAttributeValue()).multiply(product.getQty()));
                }
            }
        }
        totalAttributeAmount = totalAttributeAmount.add(attributeAmount);
        totalItemAmount = totalItemAmount.add(itemAmount).add(attributeAmount);
        item.setTotalAmount(itemAmount);
        product.setAmount(itemAmount);
        BigDecimal cost = sdkProduct.getBuyPrice().multiply(product.getQty());
        // Profit is 0 for no-code products, else amount minus buy price × quantity.
        item.setTotalProfit(product.getIsNoCode() ? BigDecimal.ZERO : itemAmount.subtract(cost));
        long promotionUid = product.getPromotionUid();
        // A promotion uid of 0 gets a placeholder rule with uid 0; a nonzero uid with no stored
        // rule leaves the rule unset.
        if (promotionUid != 0L) {
            ArrayList<SdkPromotionRule> promotionRules = promotionRuleDao.query("uid=?", new String[]{"" + promotionUid});
            if (!promotionRules.isEmpty()) {
                item.setSdkPromotionRule(promotionRules.get(0));
            }
        } else {
            item.setSdkPromotionRule(new SdkPromotionRule(0L));
        }
        item.setQuantity(product.getQty());
        item.setProductAttribute1(sdkProduct.getAttribute1());
        item.setProductAttribute2(sdkProduct.getAttribute2());
        item.setRemarks(product.getRemarks());
        item.setGiveReason(product.getGiftReason());
        item.setSdkProductAttributes(attributes);
        item.setProductPackageOption(product.getPackageOption());
        // A price change appends its remark after "; ", stamps the change time and replaces the
        // give reason.
        if (!StringUtil.isEmpty(product.getChangePriceRemarks())) {
            item.setOperateDiscountDatetime(DateUtil2.nowDateTime());
            if (!StringUtil.isEmpty(item.getRemarks())) {
                item.setRemarks(item.getRemarks() + "; " + product.getChangePriceRemarks());
            } else {
                item.setRemarks(product.getChangePriceRemarks());
            }
            item.setGiveReason(product.getChangePriceRemarks());
        }
        List<String> discountTypeNames = new ArrayList<>();
        // discountTypes must not be null here; null entries are skipped and the rest stored by
        // name.
        for (DiscountType type : discountTypes) {
            if (type != null) {
                discountTypeNames.add(type.name());
            }
        }
        item.setDiscountTypes(discountTypeNames);
        item.setSdkCustomerPassProductCost(product.getSdkCustomerPassProductCost());
        item.setKitchenOrderItemUid(product.getHangItemUid());
        item.setTaxFee(product.getTaxFee());
        item.setServiceFee(product.getServiceFee());
        item.setDisableMergeAndSplit(product.getDisableMergeAndSplit());
        item.setDiscountDetails(product.getDiscountDetails());
        item.setPromotionPassProductUid(product.getPromotionPassProductUid());
        item.setProductionDate(sdkProduct.getProductionDate());
        item.setShelfLife(sdkProduct.getShelfLife());
        item.setSdkSaleGuiders(GuiderConverter.toItemSaleGuiders(product.getSdkGuiders(), product));
        item.setPackageUid(product.getPackageUid());
        // Reminders need sell mode 1, reminders enabled and a member; the cycle product needs only
        // the first two and reads datetime, so this must run after createTicketData has set it.
        if (SessionState.sellingManager.sellMode == 1 && SettingsLoader.isReminderEnabled() && customer != null) {
            fillNextConsumptionReminders(product, item);
        }
        if (SessionState.sellingManager.sellMode == 1 && SettingsLoader.isReminderEnabled()) {
            item.setSdkTicketCycleProduct(sdkProduct.getSdkTicketCycleProduct(datetime));
        }
        item.setMatchSceneMarketingRuleList(product.getMatchSceneMarketingRuleList());
        DiscountResult discountResult = orderContext.discountResult;
        // Scene-marketing rules whose basket items include this product's uid are added once each,
        // as judged by the rule object's equals.
        if (discountResult != null && discountResult.getDiscountOptimization() != null) {
            SceneMarketingRuleMatchResult sceneMarketingRuleMatchedBasketItems = orderContext.discountResult.getDiscountOptimization()
                    .getSceneMarketingRuleMatchedBasketItems();
            if (sceneMarketingRuleMatchedBasketItems != null) {
                for (SceneMarketingRuleMatchResult.SceneMarketingRuleMatchResultItem resultItem : sceneMarketingRuleMatchedBasketItems.getItems()) {
                    for (BasketItem basketItem : resultItem.getBasketItems()) {
                        if (basketItem.getProductUid() == sdkProduct.getUid()) {
                            MatchSceneMarketingRule rule = new MatchSceneMarketingRule();
                            rule.setRuleUid(resultItem.getSceneMarketingRule().getUid());
                            rule.setRuleUserId(resultItem.getSceneMarketingRule().getUserId());
                            ArrayList<MatchSceneMarketingRule> matchSceneMarketingRuleList = item.getMatchSceneMarketingRuleList();
                            if (matchSceneMarketingRuleList == null) {
                                matchSceneMarketingRuleList = new ArrayList<>(4);
                                item.setMatchSceneMarketingRuleList(matchSceneMarketingRuleList);
                            }
                            if (!matchSceneMarketingRuleList.contains(rule)) {
                                matchSceneMarketingRuleList.add(rule);
                            }
                        }
                    }
                }
            }
        }
        item.setProductOrderItemId(product.getProductOrderItemId());
        // A product SN list, when present, replaces the single SN set just above.
        if (StringUtil.isNotEmpty(product.getProductSn())) {
            List<String> productSns = new ArrayList<>();
            productSns.add(product.getProductSn());
            item.setProductSns(productSns);
        }
        if (ListUtil.isNotEmpty(product.getProductSnList())) {
            List<String> productSns = new ArrayList<>();
            for (SyncProductSN productSn : product.getProductSnList()) {
                productSns.add(productSn.getSn());
                item.setProductSns(productSns);
            }
        }
        item.setProductExtPrice(product.getProductExtPrice());
        item.setOriginalTicketItemUid(product.getOriginalTicketItemUid());
        // Only batches with a positive quantity are kept, and each cost entry holds that quantity.
        if (ListUtil.isNotEmpty(product.getProductBatches())) {
            List<ProductBatchCost> batchCosts = new ArrayList<>();
            for (SdkProductBatch batch : product.getProductBatches()) {
                if (batch.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    ProductBatchCost batchCost = new ProductBatchCost();
                    batchCost.setBatchNo(batch.getProductBatch().getBatchNo());
                    batchCost.setBatchUid(batch.getProductBatch().getUid());
                    batchCost.setCost(batch.getQty());
                    batchCost.setProductUid(product.getSdkProduct().getUid());
                    batchCosts.add(batchCost);
                }
            }
            item.setBatchCosts(batchCosts);
        }
        item.setProductTraceAbilityCodes(product.getTraceCodeList());
        // 新品标记：创建日期距今不超过设置天数
        if (SettingsLoader.newlyProductDays > 0 && sdkProduct.getNewlyState() == 1 && sdkProduct.getCreatedDatetime() != null) {
            // Days are counted from the first 10 characters of the created time; a parse failure
            // counts as 99999 days. Example: created 3 days ago with a 7-day setting marks the
            // item new.
            String createdDate = sdkProduct.getCreatedDatetime().substring(0, 10);
            int days;
            try {
                days = DateUtil2.daysBetween(createdDate, DateUtil2.todayDate());
            } catch (ParseException e) {
                e.printStackTrace();
                days = 99999;
            }
            if (days <= SettingsLoader.newlyProductDays) {
                item.setIsNewlyProduct(1);
            }
        }
        item.setDiscountedSellPrice(product.getDiscountedSellPrice());
        item.setSellAmount(product.getSellAmount());
        item.setCaseProductDiningMode(product.getSdkProduct().getCaseProductDiningMode());
        item.setGroupUId(product.getGroupUid());
        item.setGroupBatchUId(product.getGroupBatchUId());
        item.setTicketItemPackage(product.getTicketItemPackage());
        item.setTicketItemStandardPackage(product.getTicketItemStandardPackage());
        item.setIsNoCode(product.getIsNoCode() ? 1 : 0);
        // A scale barcode becomes the item's only weigh log SN.
        if (!TextUtils.isEmpty(product.getScaleBarCode())) {
            List<String> weighLogSns = new ArrayList<>();
            weighLogSns.add(product.getScaleBarCode());
            item.setTagWeighLogSns(weighLogSns);
        }
        Map<Long, List<String>> epcMap = rfidCardEpcs;
        if (epcMap != null) {
            // EPCs are looked up by product uid, so lines of the same product share them.
            List<String> epcs = epcMap.get(product.getSdkProduct().getUid());
            if (ListUtil.isNotEmpty(epcs)) {
                item.setRfidCardEpcs(epcs);
            }
        }
        item.setCashierUid(product.getCashierUid());
        return item;
    }

    public void customerTicketsCommit(CommitCallback callback) {
        // Uploads the rows that save held at state 12 (member-paid or waiting tickets).
        commitTicket(callback, 12, "customerTicketsCommit");
    }

    public ArrayList<TicketUsedCoupon> getTicketUsedCoupons() {
        // Groups the selling state's used coupons by TicketUsedCoupon equality once uid, ticket
        // uid and type are set. The first of a group sums every basket composite with its
        // promotion coupon uid; later ones only raise the count. Example: two coupons of one
        // promotion give count 2 and one summed discount. Returns null without used coupons, and
        // an empty list without a discount result.
        ArrayList<TicketUsedCoupon> usedCoupons;
        if (ListUtil.isNotEmpty(orderContext.usedCustomerCoupons)) {
            usedCoupons = new ArrayList<>(orderContext.usedCustomerCoupons.size());
            DiscountResult discountResult = orderContext.discountResult;
            if (discountResult != null) {
                List<BasketItem> discountBasketItems = discountResult.getDiscountBasketItems();
                for (CustomerPromotionCoupon coupon : orderContext.usedCustomerCoupons) {
                    TicketUsedCoupon usedCoupon = new TicketUsedCoupon();
                    usedCoupon.setUid(coupon.getPromotionCouponUid());
                    usedCoupon.setTicketUid(ticketUid);
                    usedCoupon.setType(coupon.getType());
                    int indexOf = usedCoupons.indexOf(usedCoupon);
                    if (indexOf == -1) {
                        usedCoupon.setName(coupon.getPromotionCoupon().getName());
                        usedCoupon.setCount(1);
                        BigDecimal totalDiscountPrice = BigDecimal.ZERO;
                        if (ListUtil.isNotEmpty(discountBasketItems)) {
                            for (BasketItem basketItem : discountBasketItems) {
                                List<DiscountComposite> composites = basketItem.groupDiscountComposites();
                                if (ListUtil.isNotEmpty(composites)) {
                                    for (DiscountComposite composite : composites) {
                                        Long promotionCouponUid = composite.getPromotionCouponUid();
                                        if (promotionCouponUid != null
                                                && promotionCouponUid.longValue() == coupon.getPromotionCouponUid()) {
                                            totalDiscountPrice = totalDiscountPrice.add(composite.getDiscountMoney());
                                        }
                                    }
                                }
                            }
                        }
                        usedCoupon.setTotalDiscountPrice(totalDiscountPrice);
                        usedCoupons.add(usedCoupon);
                        continue;
                    }
                    TicketUsedCoupon existingCoupon = usedCoupons.get(indexOf);
                    existingCoupon.setCount(existingCoupon.getCount() + 1);
                }
            }
        } else {
            usedCoupons = null;
        }
        return usedCoupons;
    }

    public void setRefund(boolean refund) {
        // Turning refund on also clears selfCashiering; turning it off does not restore it.
        this.refund = refund;
        if (refund) {
            selfCashiering = 0;
        }
    }

    public static boolean isCouponPayment(SdkTicketPayment payment) {
        // A payment counts as a coupon payment when it is a coupon or when isAbcJiaxingScan is
        // true.
        return payment.isCoupon() || payment.isAbcJiaxingScan();
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setRounding(BigDecimal rounding) {
        this.rounding = rounding;
    }

    public void setSaleGuiders(List<SdkSaleGuider> saleGuiders) {
        this.saleGuiders = saleGuiders;
    }

    /**
     * The object is attached as given, and createTicketData clears its auth list.
     */
    public void setCashier(SdkCashier cashier) {
        this.cashier = cashier;
    }

    /**
     * Must be set before building; createTicketData then replaces it with its own list of the same
     * products.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setRestaurantTables(List<SdkRestaurantTable> tables) {
        guestTables = tables;
    }

    /**
     * Setting false lets save run again on this object.
     */
    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setGuider(SdkGuider guider) {
        this.guider = guider;
    }

    public void setDeliveryType(SdkTicketDeliveryType type) {
        deliveryType = type;
    }

    public void setAllProductHasRefund(Integer allProductHasRefund) {
        this.allProductHasRefund = allProductHasRefund;
    }

    public void setSelfServiceOrderId(Long selfServiceOrderId) {
        this.selfServiceOrderId = selfServiceOrderId;
    }

    /**
     * changePay starts the ticket amount and is lowered by any tuangouCouponDiscountAmount during
     * the build.
     */
    public void setChangePay(BigDecimal changePay) {
        this.changePay = changePay;
    }

    public void setSelfServiceOrderIds(Set<Long> selfServiceOrderIds) {
        this.selfServiceOrderIds = selfServiceOrderIds;
    }

    public void setChargeMoney(BigDecimal chargeMoney) {
        this.chargeMoney = chargeMoney;
    }

    public void setSelfServiceOrderSimpleInfos(List<SelfServiceOrderSimpleInfo> infos) {
        selfServiceOrderSimpleInfos = infos;
    }

    public void setCoverChargeOrign(BigDecimal coverChargeOrign) {
        this.coverChargeOrign = coverChargeOrign;
    }

    public void setSellTicketUid(long sellTicketUid) {
        this.sellTicketUid = sellTicketUid;
    }

    /**
     * Only orderContext changes; config, buildCashCouponSummary and findCouponDetail keep reading
     * the session's manager.
     */
    public void setSellingData(SellingData sellingData) {
        orderContext = sellingData;
    }

    public void setCustomerRewardPoint(BigDecimal customerRewardPoint) {
        this.customerRewardPoint = customerRewardPoint;
    }

    public void setServiceFee(BigDecimal serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setDaySeq(String daySeq) {
        this.daySeq = daySeq;
    }

    public void setServiceFeeOrign(BigDecimal serviceFeeOrign) {
        this.serviceFeeOrign = serviceFeeOrign;
    }

    public void setExternalOrderNo(String externalOrderNo) {
        this.externalOrderNo = externalOrderNo;
    }

    public void setShippingFee(BigDecimal shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setInvoiceRequired(boolean invoiceRequired) {
        this.invoiceRequired = invoiceRequired;
    }

    /**
     * Replaced in createTicket when a positive balance payment is found.
     */
    public void setShoppingCardCosts(List<ShoppingCardCost> costs) {
        shoppingCardCosts = costs;
    }

    public void setHangOrderTempUids(List<Long> hangOrderTempUids) {
        this.hangOrderTempUids = hangOrderTempUids;
    }

    public void setStockFlowType(int stockFlowType) {
        this.stockFlowType = stockFlowType;
    }

    public void setNoKitchenPrint(boolean noKitchenPrint) {
        this.noKitchenPrint = noKitchenPrint;
    }

    public void setSurchargeAmount(BigDecimal surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    /**
     * createTicket may set it back to true from payments, points or prepaid costs.
     */
    public void setHasCustomerPay(boolean hasCustomerPay) {
        this.hasCustomerPay = hasCustomerPay;
    }

    /**
     * Hang-order tickets skip the punch coupon and, unless reversed or refunded, kitchen output.
     */
    public void setFromHangOrder(boolean fromHangOrder) {
        this.fromHangOrder = fromHangOrder;
    }

    /**
     * True makes updateAndPrint do nothing.
     */
    public void setUpdatedAndPrinted(boolean updatedAndPrinted) {
        this.updatedAndPrinted = updatedAndPrinted;
    }

    public void setTaxFee(BigDecimal taxFee) {
        this.taxFee = taxFee;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public void setThirdPartyPayments(List<SdkThirdPartyPayment> payments) {
        thirdPartyPayments = payments;
    }

    /**
     * A hang receipt carries the head count, is flagged on the ticket and gets no kitchen output.
     */
    public void setHangReceipt(boolean hangReceipt) {
        this.hangReceipt = hangReceipt;
    }

    public void setTicketExt(TicketExt ticketExt) {
        this.ticketExt = ticketExt;
    }

    /**
     * External discount skips the empty-basket check and the discount-result reward points and
     * details, using discountDetails as set.
     */
    public void setExternalDiscount(boolean externalDiscount) {
        this.externalDiscount = externalDiscount;
    }

    public void setTicketGroupUid(long ticketGroupUid) {
        this.ticketGroupUid = ticketGroupUid;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setTicketUid(long ticketUid) {
        this.ticketUid = ticketUid;
    }

    public void setWholeTicketRefund(Integer wholeTicketRefund) {
        this.wholeTicketRefund = wholeTicketRefund;
    }

    public void setTravelCustomer(MutiCodeToCustomer customer) {
        travelCustomer = customer;
    }

    public void setLocalOrderNo(String localOrderNo) {
        this.localOrderNo = localOrderNo;
    }

    /**
     * True keeps updateAndPrint from issuing the punch coupon.
     */
    public void setSkipPunchCoupon(boolean skipPunchCoupon) {
        this.skipPunchCoupon = skipPunchCoupon;
    }

    public void setMarkNo(String markNo) {
        this.markNo = markNo;
    }

    public void setUsePrepareCouponV2s(@Nullable List<UsePrepareCouponV2> list) {
        usePrepareCouponV2s = list;
    }

    public void setStrictCheck(boolean strictCheck) {
        this.strictCheck = strictCheck;
    }

    public void setUsePrepareCoupons(@Nullable List<UsePrepareCoupon> list) {
        usePrepareCoupons = list;
    }

    public void setPostProcessEnabled(boolean postProcessEnabled) {
        this.postProcessEnabled = postProcessEnabled;
    }

    public void setUserTicketTagUids(List<Long> userTicketTagUids) {
        this.userTicketTagUids = userTicketTagUids;
    }

    public void setNoEndCut(boolean noEndCut) {
        this.noEndCut = noEndCut;
    }

    public void setWarehouseUserId(long warehouseUserId) {
        this.warehouseUserId = warehouseUserId;
    }

    public void setPrintItemDetail(boolean printItemDetail) {
        this.printItemDetail = printItemDetail;
    }

    public void setWarehouseUserName(String warehouseUserName) {
        this.warehouseUserName = warehouseUserName;
    }

    /**
     * False suppresses receipts and pass-card receipt jobs, though a payment with code 1 still
     * opens the drawer.
     */
    public void setNeedPrint(boolean needPrint) {
        this.needPrint = needPrint;
    }

    public void setWebOrderNo(String webOrderNo) {
        this.webOrderNo = webOrderNo;
    }

    public void setWebOriginalOrderSource(String webOriginalOrderSource) {
        this.webOriginalOrderSource = webOriginalOrderSource;
    }

    public void setPackageFee(BigDecimal packageFee) {
        this.packageFee = packageFee;
    }

    /**
     * 1 stores sent state 10 and routes coupon rows through saveCouponsAndThirdPayments; only 0
     * lets updateAndPrint run.
     */
    public void setPayResultCode(int payResultCode) {
        this.payResultCode = payResultCode;
    }

    /**
     * The list is kept as given and changed in place by createTicket.
     */
    public void setPayments(List<SdkTicketPayment> payments) {
        this.payments = payments;
    }

    public void setPointExchangeQuantity(int quantity) {
        pointExchangeQuantity = quantity;
    }

    public boolean hasCustomerPay() {
        return hasCustomerPay;
    }

    public void setPointExchangeRuleUid(long pointExchangeRuleUid) {
        this.pointExchangeRuleUid = pointExchangeRuleUid;
    }

    public void setPointExchangeRuleUserId(int pointExchangeRuleUserId) {
        this.pointExchangeRuleUserId = pointExchangeRuleUserId;
    }

    public void setPrePay(int prePay) {
        this.prePay = prePay;
    }

    /**
     * After a build this is the list createTicketData made.
     */
    public List<Product> getProducts() {
        return products;
    }

    /**
     * A serial set here is kept, since createTicket makes one only when none is set.
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setPrepaidCardCosts(List<PrepaidCardCost> prepaidCardCosts) {
        this.prepaidCardCosts = prepaidCardCosts;
    }

    public void setProductOrderPackages(List<SdkProductOrderPackage> packages) {
        productOrderPackages = packages;
    }

    public void setPayPlatformOrderNo(String payPlatformOrderNo) {
        this.payPlatformOrderNo = payPlatformOrderNo;
    }

    /**
     * The build appends the extra and replenish notes to this field.
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public void setNextConsumptionDays(int nextConsumptionDays) {
        this.nextConsumptionDays = nextConsumptionDays;
    }

    private boolean specialFlag;
    private boolean skipPrintAfterPay;
    private boolean partialPayment;
    private Integer payMethodCode;
    private String webOrderExtra;

    public void setSpecialFlag(boolean specialFlag) {
        this.specialFlag = specialFlag;
    }

    public void setSkipPrintAfterPay(boolean skipPrintAfterPay) {
        this.skipPrintAfterPay = skipPrintAfterPay;
    }

    public void setPartialPayment(boolean partialPayment) {
        this.partialPayment = partialPayment;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public void setWebOrderExtra(String webOrderExtra) {
        this.webOrderExtra = webOrderExtra;
    }
    /** The ticket that save() made; null before. */
    public Ticket getSoldTicket() {
        return soldTicket;
    }

    /** The order source a refund keeps from the ticket it refunds. */
    private String orderSource;
    /** The refund is made from the sales history, against a saved ticket. */
    private boolean historyRefund;

    /**
     * When non-empty, overrides the source derived from webOriginalOrderSource.
     */
    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public void setHistoryRefund(boolean historyRefund) {
        this.historyRefund = historyRefund;
    }

    // Whether the invoice slip prints when the order is placed.
    private boolean printSlip;

    public boolean isPrintSlip() {
        return printSlip;
    }

    public void setPrintSlip(boolean printSlip) {
        this.printSlip = printSlip;
    }
}
