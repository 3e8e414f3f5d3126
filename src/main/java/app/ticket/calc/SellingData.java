package app.ticket.calc;

import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.FindCouponResult;
import cn.valririo.www.mo.couponPaySwitch.ThirdCoupon;
import cn.valririo.www.vo.CustomerPromotionCoupon;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The sale being rung up: its product lines, the whole-order discount and
 * the discount result.
 * <p>Callers' other names for these fields (joined here): items, cartItems → products;
 * amount → payAmount; sdkCustomer → customer; sdkGuider, selectedGuider → guider;
 * restaurantTables, sdkRestaurantTables → tables; peopleCount → peopleNum;
 * orderRemark → remark; couponResults → findCouponResults;
 * promotionCoupons, selectedCoupons, coupons → usedCustomerCoupons;
 * resultProducts → resultPlus; usePassProduct → passProductUse; discountRate, discount (a rate) →
 * discountValue; discountInfo, discountCalculator, discount (a result) → discountResult;
 * sellingProducts → products; usedPoint → customerPointAmount; pointDeduction →
 * appliedMoneyFromCustomerPoint; manualDiscount → discountAmount; specifiedAmount → amountAfterDiscount;
 * totalAfterDiscount → payAmount; tempDiscountResult → savedDiscount; localPayTicket → presetPayment.
 */
public class SellingData {
    public List<Product> products = new ArrayList<>();
    /** The products as the order held them before this sale changed them. */
    public List<Product> originalProducts;
    // Lines sold by serial number; one serial number is sold once.
    public List<Product> snProducts = new ArrayList<>();
    // 1 while products are exchanged for points.
    public int exchangeMode;
    // Whole-order discount: -1 none, 1 a pass product pays.
    public int discountType = -1;
    public BigDecimal discountValue = BigDecimal.ZERO;
    // The last weight read from the scale and its group, cleared once a weighed product is sold.
    public BigDecimal weightCache;
    public String weightGroup;
    public DiscountResult discountResult;
    // The whole-order discount rate (percent) that the ticket carries as its discount.
    public BigDecimal entireDiscount = BigDecimal.ZERO;
    // What pass products pay of the order.
    public BigDecimal passProductPayAmount = BigDecimal.ZERO;
    // The amount the customer pays for this sale.
    public BigDecimal payAmount = BigDecimal.ZERO;
    public int peopleNum;
    // The customer on the sale, if any.
    public SdkCustomer customer;
    // The order remark (mark number) the sale is hung under.
    public String remark;
    // The mark number called out when the order is ready.
    public String markNo;
    // The tables the sale belongs to.
    public List<SdkRestaurantTable> tables = new ArrayList<>();
    // A payment made before checkout (a deposit), counted toward the ticket.
    public SdkTicketPayment presetPayment;
    // The pass products of the customer on the sale.
    public List<SyncCustomerPassProduct> customerPassProducts = new ArrayList<>();
    // The combos of the group the combo select screen shows.
    public List<SdkPromotionCombo> promotionCombos = new ArrayList<>();
    // True once a cashier has authorized this sale's checkout.
    public boolean authorized;
    // The appointment the sale fills, and the appointments taken into it.
    public Appointment appointment;
    public List<Appointment> appointments = new ArrayList<>();
    // The table's pending orders taken into the sale, and the one being paid.
    public List<PendingOrder> pendingOrders = new ArrayList<>();
    public PendingOrder pendingOrder;
    // Coupons: third-party ones, the customer's used ones, and the lookups that found them.
    public List<ThirdCoupon.CouponItem> thirdCouponItems;
    public List<CustomerPromotionCoupon> usedCustomerCoupons = new ArrayList<>();
    // The coupons the sale's customer holds, as the customer look-up gave them.
    public List<cn.valririo.www.mo.CustomerCoupon> customerCouponList = new ArrayList<>();
    public List<FindCouponResult> findCouponResults = new ArrayList<>();

    // The lines as the last calculation left them (split and discounted).
    public List<Product> resultPlus = new ArrayList<>();
    // The order-mode groups, in sale order and in reverse order.
    public List<cn.valririo.www.mo.GroupProduct> sortedGroups = new ArrayList<>();
    public List<cn.valririo.www.mo.GroupProduct> reverseGroups = new ArrayList<>();
    // The lines' total before the whole-order discount.
    public BigDecimal totalAmount = BigDecimal.ZERO;
    // The quantity of all lines, summed as the total is (the cart's count).
    public BigDecimal orderAmount = BigDecimal.ZERO;
    // Set when the sale takes the customer's discount (the appointment screen's customer).
    public boolean useCustomerDiscount;
    // The order-setting flag the appointment list reads.
    public int orderSettingFlag;
    // The amount the manual whole-order discount takes off, and whether the sale uses it.
    public BigDecimal discountAmount = BigDecimal.ZERO;
    public boolean useDiscountAmount;
    // The amount the cashier typed for the order after discount; null when none is pinned.
    public BigDecimal amountAfterDiscount;
    // What rounding the amount added or took off.
    public BigDecimal roundingAmount = BigDecimal.ZERO;
    // The service fee on the order.
    public BigDecimal serviceFee = BigDecimal.ZERO;
    public cn.valririo.www.vo.SdkGuider guider;
    // 0 while a pass product pays lines, 1 once it pays none, -1 not asked.
    public int passProductUse = -1;
    // What the pass products pay of the order.
    public BigDecimal passProductAmount = BigDecimal.ZERO;
    // Points: the customer's points used, the money they pay, the checked state and mode (0 amount, 1 points).
    public BigDecimal customerPointAmount = BigDecimal.ZERO;
    public BigDecimal appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
    public BigDecimal pointMoney = BigDecimal.ZERO;
    public BigDecimal pointExchangeAmount = BigDecimal.ZERO;
    public boolean customerPointChecked;
    public int customerPointMode;
    // The customer's balance and what of it the sale uses.
    public BigDecimal customerBalance = BigDecimal.ZERO;
    public BigDecimal customerBalanceUsed = BigDecimal.ZERO;
    public BigDecimal balanceDeduction = BigDecimal.ZERO;
    // What coupons take off the order.
    public BigDecimal couponAmount = BigDecimal.ZERO;
    // The customer's discount in percent (100 none).
    public BigDecimal customerDiscount = cn.valririo.www.util.NumberUtil2.DEFAULT_DISCOUNT;
    // The weight last read for the product on screen.
    public BigDecimal currentWeight;
    // The largest amount a group-buy coupon may book on this order; null for no limit.
    public BigDecimal maxBookAmount;
    // Group-buy coupon discounts that were consumed, and the coupons taken in before payment.
    public List<cn.garravan.valririo.checkout.vo.ThirdDiscount> thirdDiscounts = new ArrayList<>();
    public List<cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon> usePrepareCoupons;
    // The scanned group-buy coupon whose product or combo was added to the sale.
    public cn.valririo.www.mo.couponPaySwitch.PrepareCoupon preparedCoupon;
    public List<cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2> usePrepareCouponsV2;
    // The coupon consume answers of the current order and of a pending one.
    public cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo curV2ConsumeResponse;
    public cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo tempV2ConsumeResponse;
    // The customer's pass products checked for use on this sale.
    public List<cn.valririo.www.mo.CheckedPassProduct> checkedPassProducts = new ArrayList<>();
    // The customer found last, offered again by the customer search.
    public SdkCustomer recentCustomer;
    // 1 once a customer was chosen on the checkout.
    public int type;
    // The promotions expected on the hung order, and its self-service order.
    public List<ExpectPromotion> expectPromotions;
    public cn.garravan.valririo.sync.entity.SyncSelfServiceOrder selfServiceOrder;
    // The ticket being refunded while its payments are pending.
    public CheckoutTicket pendingTicket;
    // True while the table's order is prepared ahead (cooked before the guests come).
    public boolean isPrepare;
    public boolean callPrepare;
    // The cashier who took the table's order.
    public long cashierUid;
    // True while the checkout pays.
    public boolean paying;
    // The pay method code a pending online payment waits on.
    public String pendingPayMethodCode;
    // True when the appointment continues after this checkout.
    public boolean continueAppointment;
    // Products the RFID counter shows apart: special ones and hidden ones.
    public List<Product> specialProducts = new ArrayList<>();
    public List<Product> hiddenProducts = new ArrayList<>();
    // Each table's names of the orders booked on it, by table uid.
    public java.util.Map<Long, List<String>> tableNameMap = new java.util.HashMap<>();
    // A return and exchange rung up together: the lines of each side, their totals and the
    // difference, the lines of the side on screen, and the other side's discount while parked.
    public List<Product> tempReturnList = new ArrayList<>();
    public List<Product> tempExchangeList = new ArrayList<>();
    public List<Product> tempProducts = new ArrayList<>();
    public BigDecimal tempReturnAmount = BigDecimal.ZERO;
    public BigDecimal tempExchangeAmount = BigDecimal.ZERO;
    public BigDecimal amountDifference = BigDecimal.ZERO;
    public DiscountResult savedDiscount;

    // What the checkout screen keeps of a sale while it is paid: the customer's discount and pay
    // info, the adjustment, card surcharge and point deduction, the auto-pay and point flags, the
    // Taiwan invoice booking, the shopping cards and the order number.
    public BigDecimal customerDiscountAmount = BigDecimal.ZERO;
    public Object customerPayInfo;
    public List<Object> customerPromotions = new ArrayList<>();
    public BigDecimal adjustAmount = BigDecimal.ZERO;
    public BigDecimal cardSurcharge = BigDecimal.ZERO;
    public boolean autoPayFlag;
    public int usePointFlag;
    public BigDecimal deductionAmount = BigDecimal.ZERO;
    public BigDecimal deductionMoney = BigDecimal.ZERO;
    public int deductionCount;
    public boolean pendingRefresh;
    public int payMode;
    public cn.valririo.www.vo.TaiwanReplyResult.BookeInvNumberResult invoiceResult;
    public cn.valririo.www.vo.ShoppingCardCost shoppingCardCost;
    public List<cn.valririo.www.vo.ShoppingCardCost> shoppingCards = new ArrayList<>();
    public String orderNo;
    // The name the hung order is shown under, the gratuity on it, the promotion rules the cashier
    // expects, the payments of its self-service order and the pass products expected to pay.
    public String showName;
    public BigDecimal gratuity;
    public cn.garravan.valririo.checkout.vo.ExpectedMatchingRule expectedRule;
    public List<cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo> selfServicePayInfos;
    public List<Long> expectedCustomerPassProductUids;
    // The customer or default discount was changed since the cart was last worked out.
    public boolean discountUpdated;

    // The pay methods chosen for the order, as the discount calculation takes them.
    public List<cn.garravan.valririo.checkout.vo.Paymethod> paymethods = new ArrayList<>();
    public List<cn.garravan.valririo.checkout.vo.Paymethod> payments = new ArrayList<>();
    // The coupons found for the sale and what they give; cleared with its coupons.
    public Object couponResult;
    public Object couponInfo;
    // The points a take-out order earns the customer, and the group its ticket belongs to.
    public BigDecimal customerRewardPoint;
    public long groupUid;
    // The kiosk's pay info for a sale that comes to nothing; such a sale is saved without paying.
    public cn.garravan.valririo.sync.entity.SyncSelfServiceOrderPayInfo zeroPayInfo;
    // Whether the customer's balance pays the sale (off when it falls short of the amount).
    public boolean useCustomerBalance = true;
}
