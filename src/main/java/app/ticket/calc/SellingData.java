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
 */
public class SellingData {
    public List<Product> products = new ArrayList<>();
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
    // The discount taken off the whole order.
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
    public List<FindCouponResult> findCouponResults = new ArrayList<>();
}
