/*
 * Runs the checkout screen of a point-of-sale app on top of the shared selling state in
 * SessionState.sellingManager: it shows the amount due, discount, how the bill is split over one
 * or two pay methods, and the change, and turns keypad input into new discounts or payment shares.
 * Each change to discount, coupons, points, customer or pay method calls recalculateSelling, and
 * the type-19 RefreshEvent that follows, handled by onRerunPromotion, reloads the amounts. OK runs
 * handleInput's chain of checks; any check that needs a dialog, another screen or the server stops
 * the chain and later re-sends OK. When every check passes, savePayment builds and saves a
 * CheckoutTicket on a worker thread and finishPay closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import app.util.NetworkUtil;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api2.ApiRequest;
import api2.ApiConfig;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.DiscountComposite;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.UnusedCouponItem;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CheckoutKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopDeliveryChooseActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkAndMarkNoActivity;
import cn.valririo.www.android_phone_pos.activity.customer.PopRemarkInputActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.payment_equipment.ThirdPayOrderInfo;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.OuterCustomer;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ClientDisplayEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SaleEvent;
import cn.valririo.www.otto.TakeOutPayEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import data.AppContext;
import app.data.CurrencySymbols;
import app.data.SessionState;

import deadline.statebutton.StateButton;

import app.device.util.ExtPayLauncher;

import com.squareup.otto.Subscribe;

import feature.FeatureFlags;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.AppLogger;
import log.DisplayEventSender;

import logging.Logger;

import me.grantland.widget.AutofitTextView;

import app.navigation.ActivityHelper;
import app.navigation.ActivityNavigator;

import app.pay.CustomerRepository;
import app.pay.OnlinePayApi;
import app.pay.OrderSourceUtil;

import promotion.CouponQueryHelper;
import promotion.ShoppingCardUtil;

import app.settings.AppSettings;
import app.settings.HangReceiptManager;
import settings.NetworkState;
import app.settings.QtyChangeDialog;

import app.ticket.calc.CheckoutTicket;
import app.ticket.calc.MarkNoUtil;
import app.ticket.calc.SellingData;
import app.ticket.calc.SellingManager;
import app.ticket.calc.TicketCallback;

import touch.TouchTracker;

/**
 * 这个类的功能： 管理付款页面。
 */
public class CheckoutActivity extends BaseActivity {
    /**
     * Kept so showNetError can tell that a warning is already on screen and skip opening a second
     * one; its cancel handler sets it back to null.
     */
    private NetWarningDialogFragment netWarningDialog;
    private CommInputDialog commInputDialog;
    /**
     * Holds which pay methods are selected; getSelectedIndexes returns positions into payMethods,
     * and the first and second entries are paid with firstPay and secondPay. savePayment, the
     * online-pay detection in handleInput and the credit check all rely on that pairing.
     */
    private PayMethodAdapter payMethodAdapter;
    /**
     * Locked by disablePayInputs once payment starts and unlocked by enablePayInputs when a
     * customer-pay commit fails; onKeyDown swallows every key while it is locked.
     */
    private CheckoutKeyboardFragment keyboardFragment;
    /**
     * Both are set in initCheckoutData from SessionState.sellingManager; sellingData is that
     * manager's sellingState, so the discount, coupon, point and customer values written to it
     * here are what the recalculation reads.
     */
    private SellingManager sellingManager;
    private SellingData sellingData;
    /**
     * Amount due when the screen opened, or after a customer-change rerun; updatePayUI shows it
     * struck through whenever it differs from discountAmount.
     */
    private BigDecimal originalAmount;
    /**
     * Only assigned, to the original amount, when SessionState.userOption is null; with an option
     * present it is only logged.
     */
    private BigDecimal changePayAuto;
    /**
     * Current amount due after discounts and rounding; typed directly in amount mode and reloaded
     * from sellingData.payAmount on every rerun.
     */
    private BigDecimal discountAmount;
    /**
     * Share taken by the first selected pay method; secondPay holds the second method's share in
     * combined mode and stays zero in single mode.
     */
    private BigDecimal firstPay;
    /**
     * Coupons chosen for this ticket, taken from sellingData.usedCustomerCoupons; on OK they are
     * used one at a time through the server, each successful response removing the head of the
     * list.
     */
    private List<CustomerPromotionCoupon> coupons;
    /**
     * When present, initPreTicketUid derives the ticket uid from it instead of generating one, so
     * retries of a web order keep the same uid; it is also stored on the saved ticket.
     */
    private String webOrderNo;
    private String sourceRemark;
    private String webReservationTime;
    /**
     * True when the selling manager is in sell mode 2; a refund skips the customer refresh, the
     * balance shortfall and the point exchange button, and the saved ticket is flagged with it.
     */
    private boolean refund;
    /**
     * Deep copies of the basket taken at save time, so the saved ticket keeps the products as they
     * were when OK passed every check.
     */
    private List<Product> products;
    /**
     * Filled from the external pay device result; stored on the ticket, and its first entry
     * supplies the serial appended to the remark.
     */
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    /**
     * Stock flow type from the intent, 1 when the extra is absent; like the warehouse user fields
     * it is only passed through to the ticket.
     */
    private int stockFlowType;
    private String warehouseUserName;
    /**
     * Each keypad target is a pair: a text field and an ImageView tagged "cursor" whose
     * AnimationDrawable runs while that field is being typed into (amount, discount, received
     * amount, second pay).
     */
    @Bind(R.id.amount_cursor)
    ImageView amountCursor;
    @Bind(R.id.amount_ll)
    LinearLayout amountLl;
    @Bind(R.id.amount_symbol_tv)
    TextView amountSymbolTv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    private long warehouseUserId;
    private String orderSource;
    @Bind(R.id.cancel_ib)
    ImageButton cancelIb;
    @Bind(R.id.change_dv)
    View changeDv;
    @Bind(R.id.change_ll)
    LinearLayout changeLl;
    @Bind(R.id.change_symbol_tv)
    TextView changeSymbolTv;
    @Bind(R.id.change_tv)
    TextView changeTv;
    @Bind(R.id.check_cb)
    ImageView checkIv;
    @Bind(R.id.combine_pay_ll)
    LinearLayout combinePayLl;
    @Bind(R.id.coupon_btn)
    TextView couponBtn;
    @Bind(R.id.coupon_discount_btn_ll)
    LinearLayout couponDiscountBtnLl;
    @Bind(R.id.coupon_discount_ll)
    LinearLayout couponDiscountLl;
    @Bind(R.id.coupon_empty_ll)
    LinearLayout couponEmptyLl;
    @Bind(R.id.coupon_ll)
    LinearLayout couponLl;
    @Bind(R.id.coupon_tv)
    TextView couponTv;
    /**
     * Optional outer customer chosen under request 174; its mobile number is appended to the
     * ticket remark in brackets when saving.
     */
    private OuterCustomer outerCustomer;
    @Bind(R.id.delivery_type_tv)
    TextView deliveryTypeTv;
    @Bind(R.id.discount_cursor)
    ImageView discountCursor;
    @Bind(R.id.discount_dv)
    View discountDv;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;
    @Bind(R.id.discount_switch_btn)
    TextView discountSwitchBtn;
    @Bind(R.id.discount_switch_empty_ll)
    LinearLayout discountSwitchEmptyLl;
    @Bind(R.id.discount_tv)
    TextView discountTv;
    @Bind(R.id.ex_money_cursor)
    ImageView exMoneyCursor;
    @Bind(R.id.ex_money_symbol_tv)
    TextView exMoneySymbolTv;
    @Bind(R.id.ex_money_tv)
    TextView exMoneyTv;
    @Bind(R.id.ex_point_tv)
    TextView exPointTv;
    /**
     * Cashier remark; set by the remark screens, replaced by the force-complete text and extended
     * with the device serial, then combined in savePayment with sourceRemark and the outer
     * customer's mobile.
     */
    private String remark;
    @Bind(R.id.guider_tv)
    TextView guiderTv;
    /**
     * Points the cashier chose to exchange, set by the request-17 result and reset to zero by
     * selectDefaultPayMethod.
     */
    private float usedPoint;
    /**
     * Stays null when the intent carries no shipping fee; passed unchanged to the ticket.
     */
    private BigDecimal shippingFee;
    /**
     * Restore flag captured when the screen opens, also true on tablets; written back to
     * AppContext.checkoutRestoreFlag on destroy and when a rerun closes the screen after the title
     * right button.
     */
    private boolean savedFlag;
    /**
     * Set by finishPay once the ticket is saved; together with okClicked it decides whether the
     * next OK or title left press closes the screen at once.
     */
    private boolean balanceDone;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    /**
     * Records an OK or title left press made after payment started but before saving finished, so
     * finishPay closes the screen as soon as it runs.
     */
    private boolean okClicked;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    /**
     * Field the keypad types into; selectViews sets it to the last TextView it is given and clears
     * it on deselect, and handleInput ignores every key while it is null.
     */
    private TextView inputTv;
    /**
     * Cursor of the field being typed into; its animation starts on the first key after a
     * selection and is stopped again by selectViews.
     */
    private ImageView inputCursor;
    @Bind(R.id.number_tv)
    TextView numberTv;
    /**
     * Set by the title right button; the next rerun event restores the restore flag and finishes
     * with result code 1 and the original intent.
     */
    private boolean finishAfterRerun;
    @Bind(R.id.original_amount_tv)
    TextView originalAmountTv;
    @Bind(R.id.outer_customer_tv)
    TextView outerCustomerTv;
    @Bind(R.id.pay_method_rv)
    RecyclerView payMethodRv;
    @Bind(R.id.pay_type_dv)
    View payTypeDv;
    @Bind(R.id.point_dv)
    View pointDv;
    @Bind(R.id.point_ex_tv)
    TextView pointExTv;
    @Bind(R.id.point_ll)
    LinearLayout pointLl;
    @Bind(R.id.print_cb)
    ImageView printCb;
    @Bind(R.id.print_ll)
    LinearLayout printLl;
    @Bind(R.id.print_tv)
    TextView printTv;
    @Bind(R.id.real_take_cursor)
    ImageView realTakeCursor;
    @Bind(R.id.real_take_ll)
    LinearLayout realTakeLl;
    @Bind(R.id.real_take_str_tv)
    TextView realTakeStrTv;
    @Bind(R.id.real_take_symbol_tv)
    TextView realTakeSymbolTv;
    @Bind(R.id.real_take_tv)
    TextView realTakeTv;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.reverse_tv)
    TextView reverseTv;
    @Bind(R.id.right_sb)
    StateButton right_sb;
    @Bind(R.id.second_pay_cursor)
    ImageView secondPayCursor;
    @Bind(R.id.second_pay_ll)
    LinearLayout secondPayLl;
    @Bind(R.id.second_pay_symbol_tv)
    TextView secondPaySymbolTv;
    @Bind(R.id.second_pay_tv)
    TextView secondPayTv;
    @Bind(R.id.second_str_tv)
    TextView secondStrTv;
    private String onlineTradeNo;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    /**
     * Only filled on the device model checked through Build.MODEL, from the first third-party
     * payment; savePayment then writes this code and name in place of the selected method's.
     */
    private int thirdPayCode;
    private String thirdPayName;
    /**
     * Mark number for the ticket; taken from the selling state unless it is null or "0", otherwise
     * generated, and changeable through the remark and mark number screen.
     */
    private String markNo;
    private LoadingDialog loadingDialog;
    /**
     * Lowest discount the logged-in cashier may give; after a lower discount is authorized it
     * becomes the authorizing cashier's own limit.
     */
    private Integer lowestDiscount;
    /**
     * Code read by the scanner under request 58, sent as the payment code of the next online pay
     * request.
     */
    private String qrCode;
    /**
     * Loaded from the logged-in cashier and replaced with the authorizing cashier's value when the
     * lowest price check is authorized.
     */
    private BigDecimal lowestPrice;
    /**
     * Built on the save thread; read again when the wait-pay loading dialog reports success, so
     * the ticket can be updated and printed.
     */
    private CheckoutTicket checkoutTicket;
    /**
     * The part of sellingData.payAmount that may not be discounted and the rest, as split by
     * calcAmountAboutDiscount; both start at zero, and while canDiscountAmount is zero handleInput
     * refuses amount and discount keys, so it never reaches the division in amount mode.
     */
    private BigDecimal cannotDiscountAmount;
    private BigDecimal canDiscountAmount = cannotDiscountAmount = BigDecimal.ZERO;
    /**
     * Discount entered by the cashier, where NumberUtil2.FULL_DISCOUNT means none; derived from
     * the typed amount in amount mode, and a negative value blocks OK.
     */
    private BigDecimal discount;
    private BigDecimal secondPay;
    /**
     * Amount still to be paid, against which shares and change are measured; reset to
     * discountAmount on each rerun.
     */
    private BigDecimal payAfterPointEx;
    /**
     * Replaced in initPayMethods with the session's methods for refund or takeout; every index
     * from the adapter points into this list.
     */
    private List<SdkCustomerPayMethod> payMethods;
    /**
     * Money value of the customer's shopping cards, recomputed after each rerun and counted as
     * balance by checkBalance.
     */
    private BigDecimal equivalentShoppingCardMoney;
    /**
     * Copies of the selling state's tables made at open and attached to the ticket; a table whose
     * clone fails is added as it is.
     */
    private List<SdkRestaurantTable> cloneTables;
    private BigDecimal maxPoint;
    /**
     * Set just before savePayment starts; from then OK and the title left button close the screen
     * instead of paying again, and a failed customer-pay commit clears it.
     */
    private boolean payCompleted;
    /**
     * Set when the last coupon has been used on the server, so the replayed OK moves past the
     * coupon step.
     */
    private boolean couponsConsumed;
    /**
     * Set once money has been taken by online pay, the external device, force completion or a
     * cancel that finds the order paid; it skips the online step on the replayed OK and lets
     * keyboard events through while the activity is not active.
     */
    private boolean paidOnline;
    /**
     * Cleared whenever coupons are reset; resetAll goes through resetCoupon only while it is true.
     */
    private boolean couponActive;
    /**
     * Whether the mark number and remark prompts are done; each starts done when AppContext turns
     * that prompt off, and OK opens the missing screen until both are true.
     */
    private boolean printPrompted;
    private boolean remarkPrompted;
    /**
     * Set when the customer changes; the next rerun then resets the original amount, reselects the
     * default pay method and acts on customerTarget.
     */
    private boolean rerunPending;
    /**
     * Whether amount and discount editing is authorized; starts from the session's auth check and
     * becomes true after an auth dialog succeeds.
     */
    private boolean cashierPrompted;
    private boolean reservedFlag;
    /**
     * Set in a runnable posted to the pay method list at the end of onCreate, so clicks, keys and
     * keyboard events are ignored until the queued layout work has run.
     */
    private boolean ready;
    /**
     * Starts as the NULL delivery type, may come from the intent, and is set to CURRENT in
     * onCreate when delivery types are enabled outside takeout; any type other than CURRENT sends
     * recalculation down the delivery path.
     */
    private SdkTicketDeliveryType ticketDeliveryType;
    /**
     * Online method and amount chosen during OK; startOnlinePay, the card swipe result and the
     * force-complete record all read them.
     */
    private SdkCustomerPayMethod onlinePayMethod;
    private BigDecimal onlinePayAmount;
    /**
     * False while a customer is attached at open, until selectDefaultPayMethod has chosen a
     * method; onKeyboardEvent drops every event until then.
     */
    private boolean customerPayInited;
    private CouponQueryHelper couponHelper;
    /**
     * Guiders attached to the ticket; null unless the selling state already had one at
     * construction or the chooser returned a list.
     */
    private List<SdkGuider> guiders;
    /**
     * Which field the keypad edits; INPUT_TYPE_SURPLUS matches none of the editable fields, so
     * updatePayUI rewrites all of them and onKeyboardEvent recomputes nothing.
     */
    private final int INPUT_TYPE_AMOUNT;
    private final int INPUT_TYPE_DISCOUNT;
    private final int INPUT_TYPE_COUPON;
    private final int INPUT_TYPE_REAL_TAKE;
    private final int INPUT_TYPE_SECOND_TAKE;
    private final int INPUT_TYPE_POINT;
    private final int INPUT_TYPE_SURPLUS;
    /**
     * Starts in received-amount mode.
     */
    private int inputType;
    /**
     * When true the next key clears the field before typing; selectViews sets it on every new
     * selection.
     */
    private boolean firstInput;
    /**
     * Why the customer search was opened: after the customer rerun, CUSTOMER_TARGET_POINT reopens
     * point exchange, and the target then drops to NONE.
     */
    public final int CUSTOMER_TARGET_NONE;
    public final int CUSTOMER_TARGET_PAY;
    public final int CUSTOMER_TARGET_POINT;
    private int customerTarget;
    /**
     * Payment returned by the external pay device; when set, savePayment stores it as the only
     * payment instead of building one per selected method.
     */
    private SdkTicketPayment payType;
    private boolean fromTakeout;
    /**
     * Result code from the external device, reset on each pay method click and stored on the
     * ticket.
     */
    private int payResultCode;
    /**
     * Stored on the ticket through setMarked.
     */
    private boolean pendingCheck;
    /**
     * Becomes 1 when a card swipe starts a payment; saved as the ticket's pre-pay value, then
     * reset to 0 after saving or on any failed response.
     */
    private int cardPayStep;
    /**
     * Customer's discount: the category discount when the customer has a category, otherwise the
     * customer's own; FULL_DISCOUNT until a customer is set.
     */
    private BigDecimal customerDiscount;
    /**
     * Set when a code-2 method is clicked in single mode with a customer and no surcharge; the
     * rerun that follows runs checkBalanceAgain.
     */
    private boolean needCustomerPrompt;
    /**
     * Set when a pay method change triggered a recalculation; the rerun then rewrites the pay
     * fields with setPayData.
     */
    private boolean needRefresh;
    /**
     * Set once the cashier accepts paying on credit, so the next OK skips the balance check.
     */
    private boolean balanceSkipped;
    /**
     * Whether the customer may go into credit for the current shortfall; checkBalance sets it from
     * the customer and clears it when even the credit limit is not enough.
     */
    private boolean creditEnabled;
    /**
     * Views currently selected by selectViews; they are deselected on its next call.
     */
    private List<View> selectedViews;
    /**
     * The customer is fetched from the server once before the first customer payment; the search
     * response clears this.
     */
    private boolean customerRefreshNeeded;
    /**
     * Customer pay needs the password when the user option demands it and the customer has one;
     * cleared when request 43 returns OK.
     */
    private boolean passwordRequired;
    /**
     * Extra password prompt used when AppContext.passwordPromptEnabled is on and no positive
     * code-2 share was found; cleared together with passwordRequired.
     */
    private boolean passwordCheckPending;
    /**
     * Allows the external device step; cleared when the device returns a successful result, so the
     * replayed OK does not launch it again.
     */
    private boolean payCheckEnabled;
    /**
     * Set when a delivery change triggers a recalculation for the service fee; the rerun then only
     * rewrites the pay fields.
     */
    private boolean serviceFeeChanged;
    /**
     * Makes the next rerun switch input back to the received amount and click that row.
     */
    private boolean inputReset;
    /**
     * True from the cashier choosing retry on the network warning until the retry starts;
     * networkErrorTime records when that choice was made.
     */
    private boolean networkRetry;
    private long networkErrorTime;
    private boolean missedRerun;

    /**
     * Runs before onCreate, so the defaults here read AppContext and SessionState at construction
     * time; discount and customerDiscount both start at FULL_DISCOUNT and every pay amount at
     * zero.
     */
    public CheckoutActivity() {
        BigDecimal defaultDiscount = discount = NumberUtil2.FULL_DISCOUNT;
        payAfterPointEx = secondPay = BigDecimal.ZERO;
        payMethods = new ArrayList<>(10);
        equivalentShoppingCardMoney = BigDecimal.ZERO;
        cloneTables = new ArrayList<>();
        maxPoint = BigDecimal.ZERO;
        payCompleted = false;
        couponsConsumed = false;
        paidOnline = false;
        couponActive = false;
        // A prompt switched off in AppContext counts as already answered.
        printPrompted = !AppContext.markNoPrompt;
        remarkPrompted = !AppContext.remarkPrompt;
        rerunPending = false;
        cashierPrompted = false;
        reservedFlag = false;
        ready = false;
        ticketDeliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
        onlinePayMethod = null;
        onlinePayAmount = BigDecimal.ZERO;
        customerPayInited = true;
        couponHelper = new CouponQueryHelper();
        // Overrides the false set above with the session's auth check.
        cashierPrompted = SessionState.hasAuth(1356752344715408820L);
        SellingManager manager = SessionState.sellingManager;
        if (manager != null) {
            SellingData state = manager.sellingState;
            // Carries over a guider already chosen in the selling state; otherwise guiders stays
            // null.
            if (state != null && state.guider != null) {
                (guiders = new ArrayList<>()).add(SessionState.sellingManager.sellingState.guider);
            }
        }
        INPUT_TYPE_AMOUNT = 0;
        INPUT_TYPE_DISCOUNT = 1;
        INPUT_TYPE_COUPON = 2;
        INPUT_TYPE_REAL_TAKE = 3;
        INPUT_TYPE_SECOND_TAKE = 4;
        INPUT_TYPE_POINT = 5;
        INPUT_TYPE_SURPLUS = 6;
        inputType = 3;
        firstInput = true;
        CUSTOMER_TARGET_NONE = -1;
        CUSTOMER_TARGET_PAY = 0;
        CUSTOMER_TARGET_POINT = 1;
        customerTarget = 0;
        payType = null;
        fromTakeout = false;
        payResultCode = 0;
        pendingCheck = false;
        cardPayStep = 0;
        customerDiscount = defaultDiscount;
        needCustomerPrompt = false;
        needRefresh = false;
        balanceSkipped = false;
        creditEnabled = false;
        selectedViews = new ArrayList<>(2);
        customerRefreshNeeded = true;
        passwordRequired = false;
        passwordCheckPending = true;
        payCheckEnabled = true;
        serviceFeeChanged = false;
        inputReset = false;
        networkRetry = false;
        networkErrorTime = 0L;
        missedRerun = false;
    }

    /**
     * Loads the intent extras, the selling state and the starting amounts. It touches bound views,
     * so ButterKnife.bind must run first, and the extras are read before initPreTicketUid because
     * it depends on webOrderNo.
     */
    private void initCheckoutData() {
        Intent intent = getIntent();
        if (intent != null) {
            fromTakeout = getIntent().getBooleanExtra("isFromTakeout", false);
            webOrderNo = getIntent().getStringExtra("webOrderNo");
            sourceRemark = getIntent().getStringExtra("sourceRemark");
            webReservationTime = getIntent().getStringExtra("webReservationTime");
            stockFlowType = getIntent().getIntExtra("stockFlowType", 1);
            warehouseUserName = getIntent().getStringExtra("warehouseUserName");
            warehouseUserId = getIntent().getLongExtra("warehouseUserId", 0L);
            orderSource = getIntent().getStringExtra("orderSource");
            shippingFee = (BigDecimal) getIntent().getSerializableExtra("shippingFee");
            SdkTicketDeliveryType deliveryType = (SdkTicketDeliveryType) getIntent().getSerializableExtra("webDeliveryType");
            if (deliveryType != null) {
                ticketDeliveryType = deliveryType;
            }
            // Takeout orders hide the coupon and discount buttons.
            if (fromTakeout) {
                couponDiscountBtnLl.setVisibility(View.GONE);
            }
        }

        // The global flag is cleared after being saved; onDestroy puts the saved value back.
        savedFlag = AppContext.checkoutRestoreFlag || DeviceUtil.isTablet();
        AppContext.checkoutRestoreFlag = false;

        initPreTicketUid();

        sellingData = (sellingManager = SessionState.sellingManager).sellingState;

        // Runs before the amounts are set so canDiscountAmount matches this basket.
        calcAmountAboutDiscount();

        // originalAmount and discountAmount both start at payAmount; initAmounts may then round
        // discountAmount, and if rounding changes it updatePayUI shows the original struck
        // through.
        discountAmount = (originalAmount = sellingData.payAmount.add(BigDecimal.ZERO)).add(BigDecimal.ZERO);
        initAmounts();
        // Every pay amount starts from the rounded amount: the first method takes it all and the
        // second nothing.
        payAfterPointEx = discountAmount.add(BigDecimal.ZERO);
        discount = NumberUtil2.FULL_DISCOUNT;
        firstPay = discountAmount.add(BigDecimal.ZERO);
        secondPay = BigDecimal.ZERO;

        if (sellingData.customer != null) {
            setCustomerDiscount(sellingData.customer);
            maxPoint = sellingData.customer.getPoint();
        }

        // Shopping card value only counts when there is a customer and at least one card.
        if (sellingData.customer != null && ListUtil.isNotEmpty(sellingData.shoppingCards)) {
            equivalentShoppingCardMoney = ShoppingCardUtil.calc(sellingData.discountResult);
        }

        setCurrencySymbol(CurrencySymbols.symbol);

        updateCouponText();

        // Each table is cloned so the ticket gets its own objects; a table that cannot be cloned
        // is added itself.
        cloneTables.clear();
        if (ListUtil.isNotEmpty(sellingData.tables)) {
            for (SdkRestaurantTable table : sellingData.tables) {
                try {
                    cloneTables.add((SdkRestaurantTable) table.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    cloneTables.add(table);
                }
            }
        }

        checkCustomerPayAuth();

        Logger.info("initData firstPay = " + firstPay);
        Logger.info("initData maxPoint = " + maxPoint);
    }

    /**
     * Category discount wins over the customer's own; a null customer leaves customerDiscount
     * unchanged.
     */
    private void setCustomerDiscount(SdkCustomer customer) {
        if (customer != null) {
            if (customer.getSdkCustomerCategory() != null) {
                customerDiscount = customer.getSdkCustomerCategory().getDiscount();
            } else {
                customerDiscount = customer.getDiscount();
            }
        }
    }

    // 初始化初始ticketuid
    private void initPreTicketUid() {
        // Web orders turn their order number into the ticket uid, others get a new one; the online
        // pay failure paths call this again so a retry gets a fresh uid unless an order number
        // fixes it.
        if (!TextUtils.isEmpty(webOrderNo)) {
            // 网络单号
            SessionState.sellingManager.exchangeRuleUid = OrderSourceUtil.toTicketUid(webOrderNo);
        } else {
            SessionState.sellingManager.exchangeRuleUid = NumberUtil2.generateUid();
        }

        Logger.info("onCreateView preTicketUid = " + SessionState.sellingManager.exchangeRuleUid);
    }

    /**
     * focus goes to the screen as intent_type; the result comes back under requestCode, where 1058
     * replays OK and 1030 only stores remark and mark number.
     */
    private void startPopRemarkAndMarkNo(int requestCode, int focus) {
        Intent intent = new Intent(this, PopRemarkAndMarkNoActivity.class);
        intent.putExtra("intent_type", focus);
        intent.putExtra("intent_remark", remark);
        intent.putExtra("intent_markno", markNo);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The result comes back under requestCode: 1056 replays OK, 42 only stores the remark.
     */
    private void startRemarkInput(int requestCode) {
        Intent intent = new Intent(this, PopRemarkInputActivity.class);
        intent.putExtra("remark", remark);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Handles one keypad key. Digits, DEL and ALL_DEL edit inputTv and return true so
     * onKeyboardEvent recomputes the amounts; OK runs the payment checks in order and returns
     * false, except when it opens the password screen, where it returns true. Each check that
     * needs the cashier or the server stops here and later re-sends OK, so the chain restarts from
     * the top with the flag that check set.
     */
    private boolean handleInput(String inputText) {
        Logger.info("inputText = " + inputText);

        // No field selected means no key has any effect, OK included.
        if (inputTv != null) {
            // Runs before the OK test, so in amount or discount mode with nothing discountable
            // even OK is refused.
            if (canDiscountAmount.compareTo(BigDecimal.ZERO) == 0) {
                if (inputType == INPUT_TYPE_AMOUNT) {
                    showToast(R.string.order_can_not_change_amount);
                    return false;
                } else if (inputType == INPUT_TYPE_DISCOUNT) {
                    showToast(R.string.order_can_not_change_amount);
                    return false;
                }
            }

            if (inputText.equals("OK")) {
                // After payment, OK only closes: at once when saving has finished, otherwise by
                // marking okClicked for finishPay.
                if (payCompleted) {
                    if (balanceDone) {
                        setResult(Activity.RESULT_OK);
                        finish();
                        postTakeOutPayEvent();
                    } else {
                        okClicked = true;
                    }
                    return false;
                } else {
                    // Uses the typed discount or, when none was typed, the first non-full
                    // entire-order discount found in the promotion result.
                    BigDecimal discountLow = discount;

                    // 未手动打折时取整单折扣
                    if (discountLow.compareTo(NumberUtil2.FULL_DISCOUNT) == 0) {
                        DiscountResult discountResult = sellingData.discountResult;
                        if (discountResult != null) {
                            List<BasketItem> basketItems = discountResult.getDiscountBasketItems();
                            if (basketItems != null && ListUtil.isNotEmpty(basketItems)) {
                                for (BasketItem bi : basketItems) {
                                    List<DiscountComposite> discountComposites = bi.groupDiscountComposites();
                                    if (ListUtil.isNotEmpty(discountComposites)) {
                                        for (DiscountComposite dc : discountComposites) {
                                            if (dc != null && dc.getDiscount().compareTo(NumberUtil2.FULL_DISCOUNT) != 0 && dc.getDiscountType() == DiscountType.ENTIRE_DISCOUNT) {
                                                discountLow = dc.getDiscount();
                                                break;
                                            }
                                        }
                                    }
                                    // Stops scanning items as soon as one has given an
                                    // entire-order discount.
                                    if (discountLow.compareTo(NumberUtil2.FULL_DISCOUNT) != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    // 判断折扣是否低于最低折扣,低于则走验证流程
                    if (lowestDiscount != null && new BigDecimal(lowestDiscount.intValue()).compareTo(discountLow) > 0) {
                        showError(getString(R.string.lowest_discount_warning, "" + lowestDiscount, NumberUtil2.format(ClickUtil.normalize(discountLow))));
                        AuthDialogFragment fragment = AuthDialogFragment.newInstance(222222L);
                        fragment.setAuthValue(discountLow);
                        fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthorized(SdkCashier cashier) {
                                lowestDiscount = cashier.getLowestDiscount();
                                InputEvent inputEvent = new InputEvent();
                                inputEvent.setData("OK");
                                onKeyboardEvent(inputEvent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        fragment.show(this);
                        return false;
                    }

                    // Set only in amount mode and only when the typed amount differs from the
                    // original.
                    BigDecimal manualAmount = sellingData.discountAmount;

                    // 判断售价是否低于最低售价,低于则走验证流程
                    if ((manualAmount != null) && (lowestPrice != null)) {
                        BigDecimal realPrice = originalAmount.subtract(manualAmount);
                        if (lowestPrice.compareTo(realPrice) < 0) {
                            showError(getString(R.string.lowest_price_warning, NumberUtil2.format(lowestPrice), NumberUtil2.format(realPrice)));
                            AuthDialogFragment fragment = AuthDialogFragment.newInstance(222223L);
                            fragment.setAuthValue(realPrice);
                            fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                                @Override
                                public void onAuthorized(SdkCashier cashier) {
                                    lowestPrice = cashier.getLowestPrice();
                                    InputEvent inputEvent = new InputEvent();
                                    inputEvent.setData("OK");
                                    onKeyboardEvent(inputEvent);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            fragment.show(this);
                            return false;
                        }
                    }

                    List<Integer> payMethodIndexes = payMethodAdapter.getSelectedIndexes();

                    // A code-2 method needs a customer, so the customer search opens first.
                    for (Integer index : payMethodIndexes) {
                        if (payMethods.get(index.intValue()).getCode().intValue() == 2 && SessionState.sellingManager.sellingState.customer == null) {
                            ActivityNavigator.startCustomerSearch(this);
                            return false;
                        }
                    }

                    // discount turns negative when the typed amount is below cannotDiscountAmount.
                    if (discount.compareTo(BigDecimal.ZERO) < 0) {
                        showError(ActivityHelper.getString(R.string.order_can_not_less_than) + NumberUtil2.format(cannotDiscountAmount));
                        return false;
                    }

                    // Negative change means the entered shares do not cover the bill.
                    if (NumberUtil2.parseDecimal(changeTv.getText().toString()).signum() == -1) {
                        showToast(R.string.ticket_money_less);
                        return false;
                    }

                    // A required guider must be chosen first; the chooser result comes back
                    // without replaying OK.
                    if (AppContext.guiderRequired && ListUtil.isEmpty(guiders)) {
                        openGuiderChoose();
                        return false;
                    }

                    // Payment steps run only once both the remark and mark number prompts are
                    // done; otherwise the else branch opens the missing screen.
                    if (remarkPrompted && printPrompted) {
                        BigDecimal customerPayAmount = BigDecimal.ZERO;
                        int hasCustomerPay = 0;
                        int hasFirstCustomerPay = 0;
                        // Looks for a code-2 method with a positive share: position 0 pays
                        // firstPay, position 1 pays secondPay, and the first hit sets the amount
                        // the balance must cover.
                        for (int pos = 0; pos < payMethodIndexes.size(); pos++) {
                            Integer index = payMethodIndexes.get(pos);
                            if (payMethods.get(index.intValue()).getCode().intValue() == 2) {
                                if (pos == 0 && firstPay.compareTo(BigDecimal.ZERO) > 0) {
                                    hasCustomerPay = 1;
                                    customerPayAmount = firstPay.add(BigDecimal.ZERO);
                                    hasFirstCustomerPay = 1;
                                    break;
                                } else if (pos == 1 && secondPay.compareTo(BigDecimal.ZERO) > 0) {
                                    hasCustomerPay = 1;
                                    customerPayAmount = secondPay.add(BigDecimal.ZERO);
                                    hasFirstCustomerPay = 1;
                                    break;
                                }
                            }
                        }

                        // Products carrying the customer pass discount also count as customer pay
                        // but leave customerPayAmount at zero, so the balance check below does not
                        // run for them.
                        if (hasCustomerPay == 0) {
                            for (Product buyPro : sellingData.products) {
                                if (buyPro.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                                    hasCustomerPay = 1;
                                }
                            }
                        }

                        // 会员付款前刷新会员信息
                        if (!refund && hasCustomerPay != 0 && customerRefreshNeeded) {
                            showLoading(R.string.customer_refrush);
                            String requestTag = tagPrefix + "searchCustomers";
                            // The response for this tag stores the fresh customer, clears
                            // customerRefreshNeeded and replays OK.
                            CustomerRepository.saveCustomerSearch("" + sellingData.customer.getUid(), requestTag);
                            addRequestTag(requestTag);
                            return false;
                        }

                        // With too little balance checkBalance shows the recharge dialog and
                        // returns false; accepting credit sets balanceSkipped and replays OK, and
                        // the dialog's result path opens the customer detail screen.
                        if (hasCustomerPay != 0 && customerPayAmount.compareTo(BigDecimal.ZERO) > 0 && !balanceSkipped) {
                            if (!checkBalance(customerPayAmount, new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    if (creditEnabled) {
                                        balanceSkipped = true;
                                        InputEvent inputEvent = new InputEvent();
                                        inputEvent.setData("OK");
                                        onKeyboardEvent(inputEvent);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onResult(Intent data) {
                                    gotoCustomerDetail();
                                }
                            })) {
                                return false;
                            }
                        }

                        // POS-only mode checks a code -600 method against the customer's credit:
                        // arrears 300 plus firstPay 250 make 550, above a limit of 500, so OK is
                        // refused; a customer whose credit is not 1 cannot use it at all.
                        if (DeviceUtil.isPosOnlyMode() && sellingData.customer != null) {
                            for (Integer index : payMethodAdapter.getSelectedIndexes()) {
                                if (payMethods.get(index.intValue()).getCode().intValue() == -600) {
                                    if (sellingData.customer.getCredit() == 1) {
                                        BigDecimal hangAmount = BigDecimal.ZERO;
                                        if (sellingData.customer.getAmountInArrear() != null) {
                                            hangAmount = hangAmount.add(sellingData.customer.getAmountInArrear());
                                        }
                                        hangAmount = hangAmount.add(firstPay);
                                        if (sellingData.customer.getCreditLimit() != null && sellingData.customer.getCreditLimit().compareTo(hangAmount) < 0) {
                                            showError(getString(R.string.hanging_credit_notice, NumberUtil2.format(sellingData.customer.getCreditLimit()), NumberUtil2.format(sellingData.customer.getAmountInArrear())));
                                            return false;
                                        }
                                    } else {
                                        showError(getString(R.string.hang_not_allowed));
                                        return false;
                                    }
                                }
                            }
                        }

                        // The password screen answers under request 43, which clears both password
                        // flags and calls handleInput with OK; a fast second click returns without
                        // opening it again.
                        if (passwordRequired && hasCustomerPay != 0) {
                            if (ClickUtil.isFastClick()) {
                                return true;
                            }
                            ActivityNavigator.openCustomerPassword(this, sellingData.customer);
                            return true;
                        }

                        // This prompt also applies to the pass-discount case above, where no
                        // positive code-2 share was found.
                        if (AppContext.passwordPromptEnabled && passwordCheckPending && hasFirstCustomerPay == 0) {
                            if (sellingData.customer != null && sellingData.customer.getPassword() != null) {
                                if (ClickUtil.isFastClick()) {
                                    return true;
                                }
                                ActivityNavigator.openCustomerPassword(this, sellingData.customer);
                                return true;
                            }
                        }

                        // 外接支付设备收款
                        if (payCheckEnabled) {
                            // Only the first selected method with code 3 or an ERP pay method, and
                            // only while FeatureFlags.enabled, launches the external device under
                            // request 16842; OK stops here even when offline, and the device
                            // result replays it with payCheckEnabled cleared.
                            for (int pos = 0; pos < payMethodIndexes.size(); pos++) {
                                Integer index = payMethodIndexes.get(pos);
                                SdkCustomerPayMethod spm = payMethods.get(index);
                                Integer payCode = spm.getCode();

                                if ((payCode.intValue() == 3 || OnlinePayApi.isLandiErpPayMethod(payCode)) && FeatureFlags.enabled) {
                                    if (NetworkUtil.isAvailable()) {
                                        String orderInfo = null;
                                        BigDecimal realAmount = pos == 0 ? firstPay : secondPay;

                                        // The order JSON is only built when AppContext.payChannel
                                        // names the ERP channel.
                                        if (AppContext.payChannel.equals("landiERP")) {
                                            orderInfo = buildThirdPayJson(spm);
                                            Logger.log("chl", "orderInfo = " + orderInfo);
                                        }

                                        ExtPayLauncher.startPay(this, "" + SessionState.sellingManager.exchangeRuleUid, realAmount, spm, null, null, remark, orderInfo, 16842);
                                    }
                                    return false;
                                }
                            }
                        }

                        // Picks the online method: with two methods the first that the adapter
                        // lists as online wins, paid with its own share; with one method, the
                        // listed codes or a general open pay method take the whole firstPay.
                        onlinePayMethod = null;
                        onlinePayAmount = BigDecimal.ZERO;

                        if (payMethodIndexes.size() == 2) {
                            SdkCustomerPayMethod firstPayMethod = payMethods.get(payMethodIndexes.get(0));
                            SdkCustomerPayMethod secondPayMethod = payMethods.get(payMethodIndexes.get(1));
                            if (payMethodAdapter.containsMethod(firstPayMethod)) {
                                onlinePayMethod = firstPayMethod;
                                onlinePayAmount = onlinePayAmount.add(firstPay);
                            } else if (payMethodAdapter.containsMethod(secondPayMethod)) {
                                onlinePayMethod = secondPayMethod;
                                onlinePayAmount = onlinePayAmount.add(secondPay);
                            }
                        } else if (payMethodIndexes.size() == 1) {
                            SdkCustomerPayMethod payMethod = payMethods.get(payMethodAdapter.getSelectedIndexes().get(0));
                            Integer payCode = payMethod.getCode();
                            if (payCode.intValue() == 11 || payCode.intValue() == 13 || payCode.intValue() == 15
                                    || payCode.intValue() == -1100 || payCode.intValue() == 14 || payCode.intValue() == 12
                                    || payCode.intValue() == 16 || payCode.intValue() == -10004
                                    || payMethod.isGeneralOpenPay()) {
                                onlinePayMethod = payMethod;
                                onlinePayAmount = firstPay;
                            }
                        }

                        Logger.log("chl", "onlinePayAmount >>>>> " + onlinePayAmount);
                        // Online pay needs a positive amount and a network; card methods go to the
                        // swipe screen (request 141), others to the scanner (request 58), and
                        // those results start the request. paidOnline, set on success, skips this
                        // step on the replayed OK.
                        if (onlinePayMethod != null && !paidOnline) {
                            if (payAfterPointEx.compareTo(BigDecimal.ZERO) <= 0) {
                                showToast(R.string.online_pay_more_than_zero);
                                return false;
                            }

                            if (NetworkState.isOnline()) {
                                if (onlinePayMethod.needSwipingCard()) {
                                    ActivityNavigator.openSwipingCard(this);
                                } else {
                                    ActivityHelper.startScanActivity(this);
                                }
                            } else {
                                NetWarningDialogFragment.newInstance().show(this);
                            }

                            return false;
                        }

                        // Coupons are used on the server before saving; while the activity is not
                        // active the call is delayed by 30 ms.
                        if (ListUtil.isNotEmpty(coupons) && !couponsConsumed) {
                            if (!isActive) {
                                couponTv.postDelayed(() -> useFirstCoupon(), 30L);
                            } else {
                                useCoupon(coupons.get(0));
                            }
                            return false;
                        }

                        // Set before the inputs lock, so any later OK takes the close path instead
                        // of paying a second time.
                        payCompleted = true;

                        disablePayInputs();

                        savePayment(payType);
                    } else {
                        // With both prompts missing the combined screen opens at focus 0; with
                        // only the mark number missing it opens at focus 1; with only the remark
                        // missing the remark screen opens; each replays OK through its request
                        // code.
                        if (!remarkPrompted && !printPrompted) {
                            startPopRemarkAndMarkNo(1058, 0);
                        } else if (!printPrompted) {
                            startPopRemarkAndMarkNo(1058, 1);
                        } else if (!remarkPrompted) {
                            startRemarkInput(1056);
                        }
                    }

                    return false;
                }
            }

            // posModes 3 and 4 do not allow typing the received amount.
            if ((AppContext.posMode == 3 || AppContext.posMode == 4) && inputType == INPUT_TYPE_REAL_TAKE) {
                return false;
            }

            // In single mode only a code-1 method may have its received amount typed, since any
            // other method takes exactly the amount due.
            if (!combinePayLl.isActivated() && inputType == INPUT_TYPE_REAL_TAKE && payMethods.get(payMethodAdapter.getSelectedIndexes().get(0).intValue()).getCode().intValue() != 1) {
                showToast(R.string.no_cash_pay_can_not_change);
                return false;
            } else if (firstInput) {
                Logger.info("firstInput");
                inputTv.setText("");
                firstInput = false;

                inputTv.setSelected(false);
                if (inputCursor != null) {
                    Logger.info("firstInput 222");
                    Drawable bg = inputCursor.getBackground();
                    if (bg instanceof AnimationDrawable) {
                        ((AnimationDrawable) bg).start();
                    }
                }
            }

            // DEL drops the last character, ALL_DEL empties the field, and any other key is
            // appended as text.
            if (inputText.equals("DEL")) {
                if (inputTv.length() > 0) {
                    inputTv.setText(inputTv.getText().subSequence(0, inputTv.length() - 1));
                }
            } else if (inputText.equals("ALL_DEL")) {
                inputTv.setText("");
            } else {
                String typedText = inputTv.getText() + inputText;
                Logger.info("inputText = " + typedText);
                inputTv.setText(typedText);
            }

            // Typing in coupon mode drops the used coupons but keeps the coupon text.
            if (inputType == INPUT_TYPE_COUPON && ListUtil.isNotEmpty(coupons)) {
                resetCoupon(false);
            }

            return true;
        }

        return false;
    }

    /**
     * Freezes every input once payment is committed; enablePayInputs undoes exactly this list.
     */
    private void disablePayInputs() {
        keyboardFragment.lock();
        payMethodRv.setEnabled(false);
        payMethodAdapter.setSelectable(false);
        couponBtn.setEnabled(false);
        discountSwitchBtn.setEnabled(false);
        combinePayLl.setEnabled(false);
        combinePayLl.setClickable(false);
        amountLl.setEnabled(false);
        realTakeLl.setEnabled(false);
        secondPayLl.setEnabled(false);
        pointExTv.setEnabled(false);
        remarkTv.setEnabled(false);
        guiderTv.setEnabled(false);
        numberTv.setEnabled(false);
    }

    /**
     * Runs the balance check on the amount derived from the current selection, after a code-2
     * method was chosen in single mode; confirming sets balanceSkipped only when credit is
     * allowed, and the result path opens the customer detail screen.
     */
    private void checkBalanceAgain() {
        checkBalance(null, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                balanceSkipped = creditEnabled;
            }

            @Override
            public void onResult(Intent data) {
                gotoCustomerDetail();
            }
        });
    }

    /**
     * Drops every coupon here and in the selling state and zeroes the point exchange amount, posts
     * a type 3 SaleEvent, then recalculates; with clearCouponText the following rerun also moves
     * input back to the received amount.
     */
    private void resetCoupon(boolean clearCouponText) {
        Logger.info("resetCoupon");
        couponActive = false;
        couponsConsumed = false;
        if (clearCouponText) {
            inputReset = true;
            couponTv.setText("");
        }
        coupons = null;
        sellingData.usedCustomerCoupons = null;
        sellingData.couponAmount = null;
        sellingData.pointExchangeAmount = BigDecimal.ZERO;

        SaleEvent calcCancel = new SaleEvent();
        calcCancel.setType(3);
        BusProvider.getInstance().post(calcCancel);
        recalculateSelling();
    }

    /**
     * Undoes discount, points and coupons before leaving; with a customer the balance goes back to
     * the customer's discount and is used. Only one recalculation runs: through resetCoupon when
     * coupons were active, otherwise directly.
     */
    private void resetAll() {
        sellingData.discountValue = NumberUtil2.FULL_DISCOUNT;
        sellingData.pointExchangeAmount = sellingData.pointMoney = BigDecimal.ZERO;
        coupons = null;
        sellingData.usedCustomerCoupons = null;
        sellingData.discountAmount = null;

        if (sellingData.customer != null) {
            setCustomerBalance(customerDiscount);
            // 是否使用顾客账户余额
            setCustomerBalanceUsed(true);
        }

        if (couponActive) {
            resetCoupon(true);
        } else {
            recalculateSelling();
        }
    }

    /**
     * Selects the received-amount field, clears points, decides whether the point exchange button
     * shows, then clicks a pay method: the one stored on an existing ticket, the code-2 method for
     * a customer, or the first. Delayed clicks wait 150 ms after the smooth scroll so the target's
     * view holder exists.
     */
    private void selectDefaultPayMethod() {
        realTakeLl.performClick();

        usedPoint = 0.0F;
        sellingData.appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
        pointExTv.setVisibility(View.GONE);
        // The button shows only outside refunds, when exchange is enabled with type 1, an exchange
        // amount or rule exists, and the customer has points.
        if (!refund && SessionState.customerPointRule != null && SessionState.customerPointRule.getEnablePointExchange() == 1
                && SessionState.customerPointRule.getPointExchangeType() == 1
                && (SessionState.customerPointRule.getPointExchangeAmount().compareTo(BigDecimal.ZERO) > 0
                        || ListUtil.isNotEmpty(SessionState.pointExchangeRules))
                && sellingData.customer != null && sellingData.customer.getPoint().signum() > 0) {
            pointExTv.setVisibility(View.VISIBLE);
        } else {
            pointExTv.setVisibility(View.GONE);
        }

        // 已有单据时沿用原付款方式
        if (sellingManager.accumulatedPoints != 0L) {
            // An existing ticket (nonzero accumulatedPoints) must hold at least one payment; its
            // method is selected, and the list and combined mode are locked.
            SdkTicketPayment payment = sellingManager.ticketPayments.get(0);
            for (int index = 0; index < payMethods.size(); index++) {
                if (payMethods.get(index).getCode().equals(payment.getPayMethodCode())) {
                    payMethodRv.smoothScrollToPosition(index);
                    int finalIndex = index;
                    payMethodRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            payMethodRv.findViewHolderForAdapterPosition(finalIndex).itemView.performClick();
                        }
                    }, 150L);
                    break;
                }
            }
            payMethodRv.setEnabled(false);
            combinePayLl.setActivated(false);
            customerPayInited = true;
            return;
        }

        if (sellingData.customer != null) {
            // A customer's code-2 method is preselected unless this is a takeout order with clicks
            // not locked.
            if (ClickUtil.isClickLocked() || !fromTakeout) {
                int customerIndex = -1;
                for (int index = 0; index < payMethods.size(); index++) {
                    // 是否包含会员余额付款方式
                    if (payMethods.get(index).getCode().intValue() == 2) {
                        customerIndex = index;
                        break;
                    }
                }
                if (customerIndex > -1) {
                    payMethodRv.smoothScrollToPosition(customerIndex);
                    int finalCustomerIndex = customerIndex;
                    payMethodRv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (payMethodRv != null) {
                                payMethodRv.findViewHolderForAdapterPosition(finalCustomerIndex).itemView.performClick();
                                Logger.log("chl", "*********hasInitCustomerPay===+" + customerPayInited);
                                customerPayInited = true;
                            }
                        }
                    }, 150L);
                    return;
                }
                // No code-2 method: the first method is chosen.
                payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
                customerPayInited = true;
                return;
            }
            customerPayInited = true;
            payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        } else {
            payMethodRv.findViewHolderForAdapterPosition(0).itemView.performClick();
        }
    }

    /**
     * Resets the discount to full without moving the selection: FULL_DISCOUNT goes into discountTv
     * and an empty key is sent in discount mode, so onKeyboardEvent reads that text, stores it in
     * the selling state and recalculates. The empty key appends nothing to the selected field, and
     * firstInput false keeps it from being cleared; with nothing discountable handleInput refuses
     * the key with a toast and nothing is recalculated.
     */
    private void resetDiscountInput() {
        inputReset = true;
        int type = inputType;
        inputType = INPUT_TYPE_DISCOUNT;
        firstInput = false;
        discountTv.setText(NumberUtil2.format(ClickUtil.normalize(NumberUtil2.FULL_DISCOUNT)));
        InputEvent inputEvent = new InputEvent();
        inputEvent.setData("");
        onKeyboardEvent(inputEvent);
        inputType = type;
        firstInput = true;
    }

    /**
     * Snapshots the products on the calling thread, then builds and saves the ticket on a new
     * thread. Customer payments then commit to the server behind a wait-pay loading dialog whose
     * result arrives in onLoadingEvent; other tickets go straight to finishPay.
     */
    private void savePayment(final SdkTicketPayment payment) {
        products = new ArrayList<>(sellingData.products.size());
        for (Product product : sellingData.products) {
            products.add(product.deepCopy());
        }

        AppLogger.getInstance().log(tagPrefix, "开始保存单据， 商品数量：", products.size());

        Runnable saveRunnable = new Runnable() {
            @Override
            public void run() {
                BigDecimal change = NumberUtil2.parseDecimal(changeTv.getText().toString());
                List<SdkTicketPayment> payments = new ArrayList<>(2);

                // Without a device payment there is one payment per selected method with its
                // share; a code-1 share of 100 with 20 change is saved as 80.
                if (payment == null) {
                    List<Integer> payMethodIndexes = payMethodAdapter.getSelectedIndexes();
                    for (int i = 0; i < payMethodIndexes.size(); i++) {
                        if (payMethodIndexes.get(i) != null) {
                            SdkCustomerPayMethod payMethod = payMethods.get(payMethodIndexes.get(i));
                            SdkTicketPayment ticketPayment = new SdkTicketPayment();
                            ticketPayment.setPayMethod(payMethod.getApiName());
                            ticketPayment.setName(payMethod.getName());
                            if ("WPOS-MINI".equals(Build.MODEL) && thirdPayName != null) {
                                ticketPayment.setPayMethodCode(thirdPayCode);
                                ticketPayment.setPayMethod(thirdPayName);
                            } else {
                                ticketPayment.setPayMethodCode(payMethod.getCode());
                            }
                            BigDecimal realPay = (i == 0) ? firstPay : secondPay;
                            // 现金付款扣除找零
                            if (payMethod.getCode().intValue() == 1) {
                                realPay = realPay.subtract(change);
                            }
                            ticketPayment.setAmount(realPay);
                            payments.add(ticketPayment);
                        }
                    }
                } else {
                    payments.add(payment);
                }

                // With nothing selected a zero payment on the session's first method is saved.
                if (payments.size() == 0) {
                    SdkCustomerPayMethod payMethod = SessionState.payMethods.get(0);
                    SdkTicketPayment ticketPayment = new SdkTicketPayment();
                    ticketPayment.setPayMethod(payMethod.getName());
                    ticketPayment.setPayMethodCode(payMethod.getCode());
                    ticketPayment.setAmount(BigDecimal.ZERO);
                    payments.add(ticketPayment);
                }

                checkoutTicket = new CheckoutTicket(SessionState.sellingManager.exchangeRuleUid, originalAmount, canDiscountAmount, discountAmount, change, payments);
                checkoutTicket.setRefund(refund);
                checkoutTicket.setReversed(false);
                checkoutTicket.setProducts(products);
                checkoutTicket.setThirdPartyPayments(thirdPartyPayments);
                checkoutTicket.setPartialPayment(fromTakeout);
                checkoutTicket.setWebOrderNo(webOrderNo);
                checkoutTicket.setReservationTime(webReservationTime);

                // A hung order keeps its first receipt's time as the in-store time.
                if (ListUtil.isNotEmpty(sellingManager.hangReceipts)) {
                    checkoutTicket.setInStoreTime(sellingManager.hangReceipts.get(0).getDatetime());
                }
                // A single ERP payment also records its amount as change pay.
                if (ListUtil.isNotEmpty(payments) && payments.size() == 1 && OnlinePayApi.isLandiErpPayMethod(payments.get(0).getPayMethodCode())) {
                    checkoutTicket.setChangePay(payments.get(0).getAmount());
                }

                // The ticket gets a clone of the customer with the point money and the
                // point-derived amount; if cloning fails no customer pay is set.
                if (sellingData.customer != null) {
                    SdkCustomer ticketCustomer;
                    try {
                        ticketCustomer = (SdkCustomer) sellingData.customer.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        ticketCustomer = null;
                    }

                    if (ticketCustomer != null) {
                        BigDecimal pointMoney = sellingData.pointMoney.add(BigDecimal.ZERO);
                        BigDecimal appliedMoneyFromCustomerPoint = sellingData.appliedMoneyFromCustomerPoint.add(BigDecimal.ZERO);
                        checkoutTicket.setCustomerPay(ticketCustomer, BigDecimal.ZERO, pointMoney, BigDecimal.ZERO, appliedMoneyFromCustomerPoint);
                    }
                }
                checkoutTicket.setRestaurantTables(cloneTables);
                checkoutTicket.setGuiders(guiders);
                checkoutTicket.setDeliveryType(ticketDeliveryType);

                // The prefix is joined with the mark number, and only an empty result becomes "0".
                String markNoStr = AppContext.markNoPrefix + markNo;
                Logger.log("chl", "markNOStr == " + markNoStr);
                if (markNoStr.equals("")) {
                    markNoStr = "0";
                }
                checkoutTicket.setMarkNo(markNoStr);
                // The print toggle becomes the stored default whenever it differs from it.
                boolean printChecked = printLl.isActivated();
                if (AppContext.printReceipt != printChecked) {
                    AppSettings.setPrintCheckout(printChecked);
                    AppContext.printReceipt = printChecked;
                }
                checkoutTicket.setNeedPrint(printChecked);
                checkoutTicket.setHangReceipt(sellingManager.hasPendingOrder);
                checkoutTicket.setSpecialFlag(sellingManager.hangReceiptFlag);
                checkoutTicket.setSkipPrintAfterPay(sellingManager.skipPrintFlag);

                // Example: sourceRemark "A", remark "B" and an outer customer give "A  B[mobile]";
                // with no remark the result is "A[mobile]".
                String remarkString;
                if (!TextUtils.isEmpty(sourceRemark)) {
                    remarkString = sourceRemark + (remark != null ? "  " + remark : "");
                } else {
                    remarkString = remark;
                }
                if (outerCustomer != null) {
                    if (remarkString != null) {
                        remarkString += "[" + outerCustomer.getMobile() + "]";
                    } else {
                        remarkString = "[" + outerCustomer.getMobile() + "]";
                    }
                }

                checkoutTicket.setRemark(remarkString);

                checkoutTicket.setSellTicketUid(sellingManager.accumulatedPoints);

                if (sellingData.discountResult != null) {
                    checkoutTicket.setTaxFee(sellingData.discountResult.getTaxFee());
                    checkoutTicket.setServiceFee(sellingData.discountResult.getServiceFee());
                    checkoutTicket.setRounding(sellingData.discountResult.getRounding());
                }

                checkoutTicket.setPayResultCode(payResultCode);
                checkoutTicket.setMarked(pendingCheck);
                checkoutTicket.setPrePay(cardPayStep);
                checkoutTicket.setStockFlowType(stockFlowType);
                checkoutTicket.setWarehouseUserName(warehouseUserName);
                checkoutTicket.setWarehouseUserId(warehouseUserId);
                checkoutTicket.setWebOriginalOrderSource(orderSource);
                checkoutTicket.setShippingFee(shippingFee);
                // cardPayStep returns to 0 after saving so the next ticket does not carry the
                // swipe step.
                checkoutTicket.save();
                cardPayStep = 0;

                // The dialog is created and flushed on the UI thread, then the commit callbacks
                // post status 1 on success or 2 on failure under the wait-pay tag, the failure
                // message depending on whether the network is online.
                if (checkoutTicket.hasCustomerPay()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingDialog = LoadingDialog.newInstance(tagPrefix + "waitPay", refund ? getString(R.string.refunding) : getString(R.string.paying));
                            loadingDialog.show(CheckoutActivity.this);
                            getFragmentManager().executePendingTransactions();
                        }
                    });
                    checkoutTicket.customerTicketsCommit(new TicketCallback() {
                        @Override
                        public void error(String failWarning) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        LoadingEvent loadingEvent = new LoadingEvent();
                                        loadingEvent.setTag(tagPrefix + "waitPay");
                                        loadingEvent.setStatus(2);
                                        loadingEvent.setMsg(ActivityHelper.getString(NetworkState.isOnline() ? R.string.pay_fail : R.string.net_error_warning));
                                        BusProvider.getInstance().post(loadingEvent);
                                    }
                                }
                            });
                        }

                        @Override
                        public void success() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null) {
                                        LoadingEvent loadingEvent = new LoadingEvent();
                                        loadingEvent.setTag(tagPrefix + "waitPay");
                                        loadingEvent.setStatus(1);
                                        loadingEvent.setMsg(ActivityHelper.getString(R.string.pay_success));
                                        BusProvider.getInstance().post(loadingEvent);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    finishPay();
                }
            }
        };
        new Thread(saveRunnable).start();
    }

    private void setCurrencySymbol(String symbol) {
        amountSymbolTv.setText(symbol);
        realTakeSymbolTv.setText(symbol);
        secondPaySymbolTv.setText(symbol);
        changeSymbolTv.setText(symbol);
        exMoneySymbolTv.setText(symbol);
    }

    /**
     * Returns true when a customer is attached, after setting whether and at what discount the
     * balance applies, so callers recalculate. With AppContext.shoppingCardOnly the customer
     * discount and balance apply only when the single selected method is code 2; otherwise the
     * full discount applies with no balance.
     */
    private boolean updateCustomerState() {
        if (sellingData.customer != null) {
            if (AppContext.shoppingCardOnly) {
                List<SdkCustomerPayMethod> selectMethods = new ArrayList<>(2);
                for (Integer integer : payMethodAdapter.getSelectedIndexes()) {
                    selectMethods.add(payMethods.get(integer.intValue()));
                }

                if (selectMethods.size() == 1 && selectMethods.get(0).getCode().equals(2)) {
                    setCustomerBalance(customerDiscount);
                    setCustomerBalanceUsed(true);
                    return true;
                }
                setCustomerBalance(NumberUtil2.FULL_DISCOUNT);
                setCustomerBalanceUsed(false);
                return true;
            }

            setCustomerBalance(customerDiscount);
            // 是否使用顾客账户余额
            setCustomerBalanceUsed(true);
            return true;
        }

        return false;
    }

    /**
     * Writes the amount, received, second pay and discount fields and resets change to zero;
     * unlike updatePayUI it also overwrites the field being typed into.
     */
    private void setPayData() {
        Logger.info("setPayData firstPay = " + firstPay);

        amountTv.setText(NumberUtil2.format(discountAmount));
        realTakeTv.setText(NumberUtil2.format(firstPay.add(secondPay)));
        secondPayTv.setText(NumberUtil2.format(secondPay));
        discountTv.setText(NumberUtil2.format(ClickUtil.normalize(discount)));
        changeTv.setText(NumberUtil2.format(BigDecimal.ZERO));
    }

    /**
     * Loads the methods available for refund or takeout into a horizontal list and wires the
     * selection, item click, online-pay and combined-pay handlers. Each handler that changes the
     * selection ends with updateCustomerState and, when a customer is attached, a recalculation
     * marked by needRefresh.
     */
    private void initPayMethods() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        payMethodRv.setLayoutManager(layoutManager);
        payMethodRv.setHasFixedSize(true);

        payMethods = SessionState.getAvailablePayments(refund, fromTakeout);

        PayMethodAdapter.SelectListener selectListener = new PayMethodAdapter.SelectListener() {
            // Number of methods selected before the current click, recorded in onItemClick; 2
            // means an existing pair was changed, and onSelect then swaps the shares.
            private int selectCount = 1;

            @Override
            public boolean onSelect(int position) {
                // Single mode: the selected method takes the whole amount due and change is reset.
                if (!combinePayLl.isActivated()) {
                    firstPay = payAfterPointEx.add(BigDecimal.ZERO);
                    Logger.info("payAfterPointEx = " + payAfterPointEx);
                    secondPay = BigDecimal.ZERO;
                    realTakeTv.setText(NumberUtil2.format(payAfterPointEx));
                    changeTv.setText("0");
                    SdkCustomerPayMethod payMethod = payMethods.get(position);
                    realTakeStrTv.setText(payMethod.getDisplayName());

                    if (updateCustomerState()) {
                        needRefresh = true;
                        recalculateSelling();
                    }

                    return true;
                }

                List<Integer> selectedIndexes = payMethodAdapter.getSelectedIndexes();
                // Down to one method in combined mode: a synthetic "0" in second-pay mode hands
                // everything back to the first method, then the received amount is selected.
                if (selectedIndexes.size() == 1) {
                    SdkCustomerPayMethod firstPayMethod = payMethods.get(selectedIndexes.get(0));
                    realTakeStrTv.setText(firstPayMethod.getDisplayName());

                    inputType = INPUT_TYPE_SECOND_TAKE;
                    firstInput = true;
                    InputEvent inputEvent = new InputEvent();
                    inputEvent.setType(4);
                    inputEvent.setData("0");
                    onKeyboardEvent(inputEvent);

                    secondPayLl.setVisibility(View.GONE);

                    realTakeLl.performClick();
                } else if (selectedIndexes.size() == 2) {
                    SdkCustomerPayMethod firstPayMethod = payMethods.get(selectedIndexes.get(0));
                    realTakeStrTv.setText(firstPayMethod.getDisplayName());
                    SdkCustomerPayMethod secondPayMethod = payMethods.get(selectedIndexes.get(1));
                    secondStrTv.setText(secondPayMethod.getDisplayName());

                    secondPayLl.setVisibility(View.VISIBLE);

                    if (selectCount == 2) {
                        BigDecimal tmpFirstPay = firstPay.add(BigDecimal.ZERO);
                        firstPay = secondPay;
                        secondPay = tmpFirstPay;
                    }

                    // Underpaid: the second method takes the shortfall, so due 100 with first 70
                    // (change -30) gives second 30.
                    BigDecimal changeAmount = NumberUtil2.parseDecimal(changeTv.getText().toString());
                    if (changeAmount.signum() == -1) {
                        secondPay = changeAmount.abs();
                        updatePayUI();
                    } else if (firstPayMethod.getCode().intValue() == 1) {
                        firstPay = BigDecimal.ZERO;
                        secondPay = payAfterPointEx.add(BigDecimal.ZERO);
                        inputType = INPUT_TYPE_SURPLUS;
                        updatePayUI();
                        realTakeLl.performClick();
                    } else if (secondPayMethod.getCode().intValue() == 1) {
                        firstPay = payAfterPointEx.add(BigDecimal.ZERO);
                        secondPay = BigDecimal.ZERO;
                        inputType = INPUT_TYPE_SURPLUS;
                        updatePayUI();
                        secondPayLl.performClick();
                    } else {
                        Logger.info("firstPay = " + firstPay + ", payAfterPointEx = " + payAfterPointEx);
                        // Otherwise the first share is capped at the amount due: due 100 with
                        // first 120 gives 100 and 0, with first 60 gives a second share of 40.
                        if (firstPay.compareTo(payAfterPointEx) > 0) {
                            firstPay = payAfterPointEx.add(BigDecimal.ZERO);
                            secondPay = BigDecimal.ZERO;
                        } else {
                            secondPay = payAfterPointEx.subtract(firstPay);
                        }

                        Logger.info("secondPay = " + secondPay);
                        inputType = INPUT_TYPE_SURPLUS;
                        updatePayUI();
                        secondPayLl.performClick();
                    }
                }

                if (updateCustomerState()) {
                    needRefresh = true;
                    recalculateSelling();
                }

                return true;
            }

            @Override
            public boolean onItemClick(int position) {
                payResultCode = 0;

                int posMode = AppContext.posMode;
                if (posMode == 0 || posMode == 1) {
                    selectCount = payMethodAdapter.getSelectedIndexes().size();

                    needCustomerPrompt = false;
                    if (payMethods.get(position).getCode().intValue() == 2) {
                        if (sellingData.customer == null) {
                            // 选的第一个是会员付款就提示设置会员
                            if (position == 0 && AppSettings.isShowCustomerSet()) {
                                showCustomerSettingPrompt();
                            } else {
                                customerTarget = CUSTOMER_TARGET_PAY;
                                ActivityNavigator.startCustomerSearch(CheckoutActivity.this);
                            }
                        } else if (!DeviceUtil.isPosOnlyMode() && !combinePayLl.isActivated() && !payMethods.get(position).hasSurcharge()) {
                            needCustomerPrompt = true;
                        }
                    }
                }

                return true;
            }
        };

        (payMethodAdapter = new PayMethodAdapter(payMethods, selectListener)).setOnlinePayListener(new PayMethodAdapter.OnlinePayListener() {
            @Override
            public void onEnter() {
                Logger.info("onlinePayEnter");
                combinePayLl.setEnabled(false);
            }

            @Override
            public void onExit() {
                Logger.info("onlinePayExit");
                combinePayLl.setEnabled(true);
            }
        });
        payMethodRv.setAdapter(payMethodAdapter);

        VerticalDividerItemDecoration dividerItemDecoration = new VerticalDividerItemDecoration.Builder(this)
                .margin(5, 5)
                .colorResId(R.color.checkout_pay_type_divider)
                .size(1).build();
        payMethodRv.addItemDecoration(dividerItemDecoration);

        combinePayLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = combinePayLl.isActivated();
                Logger.info("combinePayCb setOnClickListener isChecked = " + isChecked);

                // Turning combined mode on keeps the current shares and focuses the received
                // amount.
                if (!isChecked) {
                    combinePayLl.setActivated(true);
                    payMethodAdapter.setMultiSelect(true);
                    payTypeDv.setVisibility(View.VISIBLE);
                    secondPayLl.setVisibility(View.VISIBLE);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SdkCustomerPayMethod customerPayMethod = payMethods.get(payMethodAdapter.getSelectedIndexes().get(0).intValue());
                            realTakeStrTv.setText(customerPayMethod.getDisplayName());
                            realTakeTv.setText(NumberUtil2.format(firstPay));
                            realTakeLl.performClick();
                        }
                    });
                } else {
                    // Turning it off gives the whole amount to the first selected method.
                    combinePayLl.setActivated(false);
                    payMethodAdapter.setMultiSelect(false);
                    payTypeDv.setVisibility(View.GONE);
                    secondPayLl.setVisibility(View.GONE);
                    SdkCustomerPayMethod customerPayMethod = payMethods.get(payMethodAdapter.getSelectedIndexes().get(0).intValue());
                    realTakeStrTv.setText(customerPayMethod.getDisplayName());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            realTakeLl.performClick();
                        }
                    });

                    firstPay = payAfterPointEx;
                    secondPay = BigDecimal.ZERO;
                    inputType = INPUT_TYPE_SURPLUS;
                    updatePayUI();
                }

                if (updateCustomerState()) {
                    needRefresh = true;
                    recalculateSelling();
                }
            }
        });
    }

    /**
     * Moves the input selection: previously selected views are deselected and their cursors
     * stopped on frame 0, then the given views are selected. inputTv becomes the last TextView
     * given and inputCursor the last ImageView tagged "cursor"; null only clears. firstInput is
     * set so the first key replaces the text.
     */
    private void selectViews(View... views) {
        if (selectedViews.size() > 0) {
            for (View view : selectedViews) {
                view.setSelected(false);
                view.setActivated(false);

                String tag = (String) view.getTag();
                Logger.info("dis select view tag = " + tag);

                if (view instanceof ImageView && tag != null && tag.equals("cursor")) {
                    Drawable bg = ((ImageView) view).getBackground();
                    if (bg instanceof AnimationDrawable) {
                        Logger.info("setSelectedViews 111 stop");
                        ((AnimationDrawable) bg).stop();
                        ((AnimationDrawable) bg).selectDrawable(0);
                    }
                }
            }
            selectedViews.clear();
            inputTv = null;
        }

        if (views == null) {
            return;
        }

        for (View view : views) {
            view.setSelected(true);
            view.setActivated(true);
            selectedViews.add(view);

            if (view instanceof TextView) {
                inputTv = (TextView) view;
            }

            String tag = (String) view.getTag();
            Logger.info("select view tag = " + tag);

            if (view instanceof ImageView && tag != null && tag.equals("cursor")) {
                inputCursor = (ImageView) view;
                Drawable bg = inputCursor.getBackground();
                if (bg instanceof AnimationDrawable) {
                    Logger.info("setSelectedViews 222 stop");
                    ((AnimationDrawable) bg).stop();
                    ((AnimationDrawable) bg).selectDrawable(0);
                }
            }
        }
        firstInput = true;
    }

    /**
     * Shows the coupon row in place of the coupon and discount buttons, with the cancel button
     * that returns to the received amount.
     */
    private void showCouponLayout() {
        couponDiscountBtnLl.setVisibility(View.GONE);
        couponDiscountLl.setVisibility(View.VISIBLE);
        discountLl.setVisibility(View.GONE);
        discountDv.setVisibility(View.VISIBLE);
        couponLl.setVisibility(View.VISIBLE);
        cancelIb.setVisibility(View.VISIBLE);
    }

    /**
     * Cancel, confirm and close each fall back to the method at position 1 when one exists;
     * confirm also stops this prompt from showing again, and the result path opens the customer
     * search for payment.
     */
    private void showCustomerSettingPrompt() {
        HangWarningDialogFragment fragment = HangWarningDialogFragment.newInstanceWithHint(R.string.customer_setting_desc);
        fragment.setNoPromptText(getString(R.string.no_longer_prompt));
        fragment.setCancelText(getString(R.string.use_other_pay));
        fragment.setConfirmText(getString(R.string.set_now));
        fragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                if (payMethods.size() > 1) {
                    payMethodRv.findViewHolderForAdapterPosition(1).itemView.performClick();
                }
            }

            @Override
            public void onConfirm() {
                AppSettings.setShowCustomerSet(false);
                if (payMethods.size() > 1) {
                    payMethodRv.findViewHolderForAdapterPosition(1).itemView.performClick();
                }
            }

            @Override
            public void onResult(Intent data) {
                customerTarget = CUSTOMER_TARGET_PAY;
                ActivityNavigator.startCustomerSearch(CheckoutActivity.this);
            }
        });
        fragment.setCloseListener(new HangWarningDialogFragment.CloseListener() {
            @Override
            public void onClose() {
                if (payMethods.size() > 1) {
                    payMethodRv.findViewHolderForAdapterPosition(1).itemView.performClick();
                }
            }
        });
        fragment.show(this);
    }

    /**
     * Lets the cashier finish an online payment by typing its trade number; on a result the number
     * goes into the remark, paidOnline is set, OK replays and the forced completion is recorded
     * with the online method and amount.
     */
    private void showForceCompleteDialog(String tag) {
        (commInputDialog = new CommInputDialog()).setTitle(getString(R.string.history_order_pay_input_trade_no));
        commInputDialog.setHint(getString(R.string.history_order_pay_input_trade_no_warning));
        commInputDialog.setConfirmWarning(getString(R.string.history_order_pay_force_complete_confirm_warning));
        commInputDialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            // Cancel drops the pending request and restarts online pay with loading style 0.
            @Override
            public void onCancel() {
                ManagerApp.getRequestQueue().cancelAll(tag);
                pendingTags.remove(tag);
                startOnlinePay(0);
            }

            @Override
            public void onResult(Intent data) {
                if (data != null) {
                    showToast(R.string.pay_success);
                    String inputString = data.getStringExtra("input_result");
                    remark = getString(R.string.history_order_pay_force_completed_remark, inputString);
                    paidOnline = true;

                    InputEvent inputEvent = new InputEvent();
                    inputEvent.setData("OK");
                    onKeyboardEvent(inputEvent);

                    // 记录强制完成日志
                    QtyChangeDialog.recordForceComplete(SessionState.sellingManager.exchangeRuleUid, onlinePayMethod.getCode(), onlinePayAmount, inputString);
                }
            }
        });
        commInputDialog.show(this);
    }

    /**
     * Opens the guider chooser with the current list in multi-select mode; onActivityResult's
     * request-41 branch reads the list back.
     */
    private void openGuiderChoose() {
        Intent intent = new Intent(this, GuiderChooseActivity.class);
        intent.putExtra("sdkGuiders", (Serializable) guiders);
        intent.putExtra("singleSelect", false);
        ActivityNavigator.launchIntentRequest41(this, intent);
    }

    /**
     * Shows one network warning at a time. Retry cancels every pending request, records the time
     * and shows a checking progress; onDeviceChange then restarts the payment when the network
     * returns or gives up after five minutes. Cancel restarts the payment at once.
     */
    private void showNetError() {
        if (netWarningDialog != null && netWarningDialog.isAdded()) {
            return;
        }

        networkRetry = false;
        (netWarningDialog = NetWarningDialogFragment.newInstance()).setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                for (String tag : pendingTags) {
                    Logger.info("showNetError tag = " + tag);
                    ManagerApp.getRequestQueue().cancelAll(tag);
                }
                pendingTags.clear();

                networkRetry = true;
                networkErrorTime = System.currentTimeMillis();

                netWarningDialog.dismissAllowingStateLoss();
                showLoading(R.string.checking_network);
            }

            @Override
            public void onCancel() {
                // The cancelled warning is still added until its removal runs: the retry's error shows a new one.
                netWarningDialog = null;
                startOnlinePay(10);
            }
        });
        netWarningDialog.show(this);
    }

    private void showWarningDialog(String message) {
        WarningDialogFragment fragment = WarningDialogFragment.newWithMessage(message);
        fragment.setSingleButton(true);
        fragment.show(this);
    }

    /**
     * Sends the payment for the chosen online method: general open pay through posScanOnlinePay
     * under its own tag with the wait retry policy, others through startOnlinePayRequest.
     * loadingStyle goes to the loading dialog: 0 from the retry choices, 10 from the scan result
     * and network recovery.
     */
    private void startOnlinePay(int loadingStyle) {
        if (onlinePayMethod != null) {
            Logger.log("chl", "startOnlinePay name = >>> " + onlinePayMethod.getName());
            if (onlinePayMethod.isGeneralOpenPay()) {
                String requestTag = tagPrefix + "generalCodeCheckRequest";
                OnlinePayApi.posScanOnlinePay(SessionState.sellingManager.exchangeRuleUid, onlinePayAmount, onlinePayMethod.getName(), qrCode, requestTag, ApiRequest.waitRetryPolicy());
                addRequestTag(requestTag);
                (loadingDialog = LoadingDialog.newInstanceWithMode(requestTag, ActivityHelper.getString(R.string.online_pay_ing), 3, loadingStyle)).show(this);
                getFragmentManager().executePendingTransactions();
            } else {
                startOnlinePayRequest(SessionState.sellingManager.exchangeRuleUid, qrCode, onlinePayAmount, onlinePayMethod, loadingStyle);
            }
        }
    }

    private void postTakeOutPayEvent() {
        TakeOutPayEvent takeOutPayEvent = new TakeOutPayEvent();
        BusProvider.getInstance().post(takeOutPayEvent);
    }

    /**
     * Undoes disablePayInputs after a failed customer-pay commit.
     */
    private void enablePayInputs() {
        keyboardFragment.unlock();
        payMethodRv.setEnabled(true);
        payMethodAdapter.setSelectable(true);
        couponBtn.setEnabled(true);
        discountSwitchBtn.setEnabled(true);
        combinePayLl.setEnabled(true);
        combinePayLl.setClickable(true);
        amountLl.setEnabled(true);
        realTakeLl.setEnabled(true);
        secondPayLl.setEnabled(true);
        pointExTv.setEnabled(true);
        remarkTv.setEnabled(true);
        guiderTv.setEnabled(true);
        numberTv.setEnabled(true);
    }

    /**
     * Refreshes the fields from the amounts, skipping the field being typed so keys are not
     * overwritten. Change is received minus due, and in single mode only firstPay counts: due 85
     * with first 100 gives 15; combined shares of 50 and 30 give -5.
     */
    private void updatePayUI() {
        Logger.info("updatePayUI originalAmount = " + originalAmount);
        Logger.info("updatePayUI discountAmount = " + discountAmount);
        Logger.info("updatePayUI discount = " + discount);
        Logger.info("updatePayUI firstPay = " + firstPay);
        Logger.info("updatePayUI secondPay = " + secondPay);
        Logger.info("updatePayUI inputType = " + inputType);

        if (originalAmount.compareTo(discountAmount) != 0) {
            originalAmountTv.setText(CurrencySymbols.symbol + NumberUtil2.format(originalAmount));
            originalAmountTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            originalAmountTv.setVisibility(View.VISIBLE);
        } else {
            originalAmountTv.setText("");
            originalAmountTv.setVisibility(View.GONE);
        }

        if (payMethodAdapter.getSelectedIndexes().size() == 1) {
            secondPayLl.setVisibility(View.GONE);
        } else {
            secondPayLl.setVisibility(View.VISIBLE);
        }

        if (inputType != INPUT_TYPE_AMOUNT) {
            amountTv.setText(NumberUtil2.format(discountAmount));
        }
        if (inputType != INPUT_TYPE_DISCOUNT) {
            discountTv.setText(NumberUtil2.formatScale(ClickUtil.normalize(discount), "0", 2));
        }
        if (inputType != INPUT_TYPE_REAL_TAKE) {
            Logger.info("updatePayUI 111 firstPay = " + firstPay);
            realTakeTv.setText(NumberUtil2.format(firstPay));
        }
        if (inputType != INPUT_TYPE_SECOND_TAKE) {
            Logger.info("updatePayUI 111 secondPay = " + secondPay);
            secondPayTv.setText(NumberUtil2.format(secondPay));
        }

        BigDecimal realTake = firstPay;
        if (combinePayLl.isActivated()) {
            realTake = firstPay.add(secondPay);
        }

        Logger.info("realTake = " + realTake);
        BigDecimal changeAmount = realTake.subtract(payAfterPointEx);
        changeTv.setText(NumberUtil2.format(changeAmount));
    }

    /**
     * Asks the server to use one coupon for this ticket and customer, sending customer uid 0 when
     * there is none; the use_coupon branch of onHttpRespond handles the answer.
     */
    private void useCoupon(final CustomerPromotionCoupon coupon) {
        showProgress();
        String url = ApiConfig.getUrl("auth/promotioncouponcode/use/");
        Map<String, Object> params = new HashMap<>(ApiConfig.headers);
        params.put("code", coupon.getCode());
        params.put("customerUid", sellingData.customer == null ? 0L : sellingData.customer.getUid());
        params.put("ticketUid", SessionState.sellingManager.exchangeRuleUid);
        params.put("promotionCouponUid", coupon.getPromotionCouponUid());
        String requestTag = tagPrefix + "use_coupon";
        ApiRequest request = new ApiRequest<>(url, params, null, requestTag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(requestTag);
    }

    /**
     * Leaves the screen after clearing pending hang orders: POS-only mode cancels at once, an
     * unpaid takeout order cannot leave, printer-only mode resets and cancels, and otherwise a
     * pending or paid order returns OK while any other resets and cancels.
     */
    private void handleBack() {
        HangReceiptManager.clearPendingHangOrders();

        if (DeviceUtil.isPosOnlyMode()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        if (fromTakeout && !payCompleted) {
            showToast(R.string.takeout_order_checkout_back_tip);
            return;
        }

        if (DeviceUtil.isPrinterOnly()) {
            resetAll();
            setResult(Activity.RESULT_CANCELED);
        } else if (sellingManager.hasPendingOrder || payCompleted) {
            setResult(Activity.RESULT_OK);
        } else {
            resetAll();
            setResult(Activity.RESULT_CANCELED);
        }

        finish();
    }

    /**
     * Shows the discount input when authorized; otherwise the auth dialog sets cashierPrompted and
     * clicks the switch again.
     */
    private void onDiscountSwitch() {
        if (cashierPrompted) {
            inputType = INPUT_TYPE_DISCOUNT;
            couponDiscountBtnLl.setVisibility(View.GONE);
            couponDiscountLl.setVisibility(View.VISIBLE);
            couponLl.setVisibility(View.GONE);
            discountDv.setVisibility(View.VISIBLE);
            discountLl.setVisibility(View.VISIBLE);
            cancelIb.setVisibility(View.VISIBLE);
            selectViews(discountTv, discountCursor);
        } else {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1356752344715408820L);
            fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier cashier) {
                    cashierPrompted = true;
                    onClick(discountSwitchBtn);
                }

                @Override
                public void onCancel() {

                }
            });
            fragment.show(this);
        }
    }

    /**
     * Returns from coupon or discount entry to typing the received amount, resetting the discount
     * to full and dropping the coupons.
     */
    private void showRealTakeMode() {
        inputType = INPUT_TYPE_REAL_TAKE;
        couponDiscountLl.setVisibility(View.GONE);
        discountLl.setVisibility(View.GONE);
        couponLl.setVisibility(View.GONE);
        discountDv.setVisibility(View.GONE);
        cancelIb.setVisibility(View.GONE);
        couponDiscountBtnLl.setVisibility(View.VISIBLE);
        selectViews(realTakeTv, realTakeCursor);

        resetDiscountInput();
        resetCoupon(true);
    }

    /**
     * Returns true when the customer's balance covers needBalance or this is a refund; otherwise
     * shows the recharge dialog with the callback and returns false. A null needBalance is derived
     * from the selection: in combined mode with one method it is payAfterPointEx minus firstPay,
     * with two it is firstPay; in single mode the whole payAfterPointEx.
     */
    private boolean checkBalance(BigDecimal needBalance, BaseDialogFragment.DialogCallback callback) {
        Logger.info("equivalentShoppingCardMoney = " + equivalentShoppingCardMoney);
        if (needBalance == null) {
            needBalance = BigDecimal.ZERO;
            List<Integer> selectedIndexes = payMethodAdapter.getSelectedIndexes();
            if (combinePayLl.isActivated()) {
                if (selectedIndexes.size() == 1) {
                    needBalance = payAfterPointEx.subtract(firstPay);
                } else if (selectedIndexes.size() == 2) {
                    needBalance = firstPay.add(BigDecimal.ZERO);
                }
            } else {
                needBalance = payAfterPointEx.add(BigDecimal.ZERO);
            }
        }
        Logger.info("needBalance = " + needBalance);

        BigDecimal money = sellingData.customer.getMoney();
        BigDecimal realBalance;
        // Positive money adds to the cards: money 50 and cards 30 make 80, so needing 100 asks for
        // a recharge of 20.
        if (money.compareTo(BigDecimal.ZERO) > 0) {
            realBalance = money.add(equivalentShoppingCardMoney);
        } else {
            realBalance = equivalentShoppingCardMoney.add(BigDecimal.ZERO);
        }
        Logger.info("realBalance = " + realBalance);

        if (!refund && needBalance.compareTo(realBalance) > 0) {
            // Negative money counts against the cards: money -20 and cards 30 leave 10.
            if (money.compareTo(BigDecimal.ZERO) <= 0) {
                realBalance = realBalance.add(money);
            }
            BigDecimal rechargeAmount = needBalance.subtract(realBalance);
            Logger.info("rechargeAmount = " + rechargeAmount);
            StringBuilder builder = new StringBuilder(16);
            builder.append(ActivityHelper.formatString(R.string.customer_balance_need_recharge,
                    CurrencySymbols.symbol + NumberUtil2.format(rechargeAmount)));

            // Credit lets the shortfall through unless it exceeds balance plus limit: 80 plus a
            // limit of 10 is 90, below 100, so credit is refused; with negative money the shown
            // available credit shrinks, a limit of 100 with money -20 giving 80.
            creditEnabled = sellingData.customer.getCredit() == 1;
            if (creditEnabled) {
                BigDecimal creditLimit = sellingData.customer.getCreditLimit();
                if (creditLimit != null && needBalance.compareTo(realBalance.add(creditLimit)) > 0) {
                    BigDecimal availableCredit = money.compareTo(BigDecimal.ZERO) < 0 ? creditLimit.add(money) : creditLimit;
                    builder.append("，\n");
                    builder.append(ActivityHelper.formatString(R.string.credit_limit_not_enough,
                            NumberUtil2.format(creditLimit), NumberUtil2.format(availableCredit)));
                    creditEnabled = false;
                }
            }

            CustomerRechargeDialogFragment fragment = CustomerRechargeDialogFragment.newInstance(builder.toString());
            fragment.setCreditAllowed(creditEnabled);
            fragment.setDialogCallback(callback);
            fragment.show(this);
            return false;
        }
        return true;
    }

    /**
     * Only ever sets passwordRequired to true; the request-43 result is what clears it.
     */
    private void checkCustomerPayAuth() {
        if (SessionState.userOption != null && SessionState.userOption.getCustomerPayAuth() == 1) {
            SdkCustomer customer = sellingData.customer;
            if (customer != null && !StringUtil.isEmpty(customer.getPassword())) {
                passwordRequired = true;
            }
        }
    }

    /**
     * With a user option the amount due is rounded by TextUtil.round; without one changePayAuto is
     * set to the original amount.
     */
    private void initAmounts() {
        if (SessionState.userOption != null) {
            discountAmount = TextUtil.round(discountAmount);
            Logger.info("changePayAuto = " + changePayAuto);
        } else {
            changePayAuto = originalAmount.add(BigDecimal.ZERO);
        }
    }

    /**
     * Takeout orders never recalculate, so no rerun event follows; a delivery type other than
     * CURRENT uses the delivery recalculation, and the progress shown here is hidden in
     * onRerunPromotion.
     */
    private void recalculateSelling() {
        if (fromTakeout) {
            return;
        }
        showProgress();
        SdkTicketDeliveryType deliveryType = ticketDeliveryType;
        if (deliveryType != null && !deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
            sellingManager.recalculateForDelivery();
        } else {
            sellingManager.recalculate();
        }
    }

    /**
     * Only a positive service fee rate triggers a recalculation, and the flag makes that rerun
     * only refresh the pay fields.
     */
    private void checkServiceFee() {
        Logger.log("chl", "serviceFeeRate >>> " + SessionState.userOption.getServiceFeeRate());
        if (SessionState.userOption.getServiceFeeRate().compareTo(BigDecimal.ZERO) > 0) {
            serviceFeeChanged = true;
            recalculateSelling();
        }
    }

    /**
     * May be called from the save thread, so closing happens on the UI thread: at once when OK was
     * already pressed or the balance keep window is 0, otherwise when OK or the title left button
     * is pressed.
     */
    private void finishPay() {
        HangReceiptManager.flushHangOrders();

        balanceDone = true;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.info("hasClickedOK = " + okClicked);
                Logger.info("getBalanceKeepWindow = " + (SessionState.userOption == null ? null : SessionState.userOption.getBalanceKeepWindow()));

                if (okClicked || (SessionState.userOption != null && SessionState.userOption.getBalanceKeepWindow() == 0)) {
                    setResult(Activity.RESULT_OK);
                    finish();
                    postTakeOutPayEvent();
                }
            }
        });
    }

    /**
     * A mark number of "0" or null in the selling state counts as unset and a new one is
     * generated.
     */
    private void initMarkNo() {
        String stateMarkNo = sellingData.markNo;
        if (stateMarkNo != null && !stateMarkNo.equals("0")) {
            markNo = sellingData.markNo;
            Logger.log("chl", "markNo == " + markNo);
        } else {
            markNo = MarkNoUtil.generate();
        }
    }

    /**
     * Builds the order JSON for the external device: the ticket uid as external order number, the
     * whole payAmount as one payment under the method's name, and one line per product with price,
     * quantity, discount rates, total and attributes.
     */
    private String buildThirdPayJson(SdkCustomerPayMethod payMethod) {
        ThirdPayOrderInfo thirdPayOrderInfo = new ThirdPayOrderInfo();
        thirdPayOrderInfo.setTicketStoreAppIdOrAccount(SessionState.sdkUser.getAccount());
        thirdPayOrderInfo.setDateTime(DateUtil2.nowDateTimeSeconds());
        thirdPayOrderInfo.setTotalAmount(sellingData.payAmount);
        thirdPayOrderInfo.setExternalOrderNo("" + SessionState.sellingManager.exchangeRuleUid);
        if (sellingData.discountResult != null) {
            thirdPayOrderInfo.setRounding(sellingData.discountResult.getRounding());
        }
        thirdPayOrderInfo.setTicketType("SELL");
        thirdPayOrderInfo.setDiscount(sellingData.discountValue);

        List<ThirdPayOrderInfo.ThirdPayment> thirdPayments = new ArrayList<>(1);
        ThirdPayOrderInfo.ThirdPayment thirdPayment = thirdPayOrderInfo.new ThirdPayment();
        thirdPayment.setAmount(sellingData.payAmount);
        thirdPayment.setName(payMethod.getName());
        thirdPayments.add(thirdPayment);
        thirdPayOrderInfo.setThirdPayments(thirdPayments);

        List<ThirdPayOrderInfo.ThirdProductItem> thirdProductItems = new ArrayList<>(sellingData.products.size());
        for (Product product : sellingData.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            ThirdPayOrderInfo.ThirdProductItem thirdProductItem = thirdPayOrderInfo.new ThirdProductItem();
            thirdProductItem.setName(sdkProduct.getName());
            thirdProductItem.setSellPrice(sdkProduct.getSellPrice());
            thirdProductItem.setQuantity(product.getQty());

            List<SdkDiscountDetail> discountDetails = product.getDiscountDetails();
            if (ListUtil.isNotEmpty(discountDetails)) {
                // Each detail overwrites the earlier rate of its kind, so the last customer
                // discount and the last other discount are the ones kept.
                for (SdkDiscountDetail discountDetail : discountDetails) {
                    if (discountDetail.getDiscountType().equals(DiscountType.CUSTOMER_DISCOUNT.name())) {
                        thirdProductItem.setCustomerDiscount(discountDetail.getDiscountRate());
                        thirdProductItem.setIsCustomerDiscount(BigDecimal.ONE);
                    } else {
                        thirdProductItem.setDiscount(discountDetail.getDiscountRate());
                    }
                }
            }

            thirdProductItem.setTotalAmount(product.getAmount());
            thirdProductItem.setProductUid(sdkProduct.getUid());

            List<SdkProductAttribute> tags = product.getTags();
            if (ListUtil.isNotEmpty(tags)) {
                List<ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute> thirdProductAttributes = new ArrayList<>(tags.size());
                for (SdkProductAttribute attribute : tags) {
                    ThirdPayOrderInfo.ThirdProductItem.ThirdProductAttribute thirdProductAttribute = thirdProductItem.new ThirdProductAttribute();
                    thirdProductAttribute.setAttributeName(attribute.getAttributeName());
                    thirdProductAttribute.setAttributeValue(attribute.getAttributeValue());
                    thirdProductAttributes.add(thirdProductAttribute);
                }
                thirdProductItem.setThirdProductAttributes(thirdProductAttributes);
            }

            thirdProductItems.add(thirdProductItem);
        }

        thirdPayOrderInfo.setThirdProductItems(thirdProductItems);

        return GsonUtil.getGson().toJson(thirdPayOrderInfo);
    }

    /**
     * Opens the customer detail screen with target 1; its request code is handled in
     * onActivityResult by reloading coupons and rerunning with rerunPending.
     */
    private void gotoCustomerDetail() {
        Intent intent = new Intent(this, CustomerDetailActivityNew.class);
        intent.putExtra("target", 1);
        ActivityNavigator.launchIntentRequest28(this, intent);
    }

    /**
     * Also reloads coupons from the selling state, so after this the two lists are the same
     * object.
     */
    private void updateCouponText() {
        if (ListUtil.isNotEmpty(coupons = sellingData.usedCustomerCoupons)) {
            int couponsSize = coupons.size();
            couponTv.setText(getString(R.string.coupon_use_num, Integer.valueOf(couponsSize)));
            showCouponLayout();
        } else {
            couponTv.setText("");
        }
    }

    /**
     * Sends an online payment under the onlinePay tag: codes 79 and 78 go through
     * posScanOnlinePay, others to the PayOnline endpoint with ticket uid, code, amount as plain
     * text, method code and, when any, the product list built by OnlinePayApi; codes 11 and 13 use
     * the wait retry policy.
     */
    public void startOnlinePayRequest(long ticketUid, String qrCode, BigDecimal amount, SdkCustomerPayMethod payMethod, int loadingStyle) {
        int payMethodCode = payMethod.getCode();
        String onlinePayMethodName = payMethod.getName();
        String requestTag = tagPrefix + "onlinePay";

        if (payMethodCode != 79 && payMethodCode != 78) {
            String url = ApiConfig.joinUrl(ApiConfig.baseUrl, "pos/v1/payment/PayOnline/");
            Map<String, Object> params = new HashMap<>(ApiConfig.headers);
            params.put("ticketUid", ticketUid);
            params.put("code", qrCode);
            params.put("totalAmount", amount.toPlainString());
            params.put("paymethodCode", payMethodCode);

            List<AliPayProductItem> aliPayProductItems = OnlinePayApi.toAliPayProductItems(sellingData.products);
            if (ListUtil.isNotEmpty(aliPayProductItems)) {
                params.put("products", aliPayProductItems);
            }

            Request request = new ApiRequest<>(url, params, null, requestTag);
            if (payMethodCode != 11 && payMethodCode != 13) {
                request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            } else {
                request.setRetryPolicy(ApiRequest.waitRetryPolicy());
            }

            ManagerApp.getRequestQueue().add(request);
            addRequestTag(requestTag);
            AppLogger.getInstance().log(tagPrefix, "在线支付PayOnline：", GsonUtil.getGson().toJson(params));
        } else {
            OnlinePayApi.posScanOnlinePay(ticketUid, amount, onlinePayMethodName, qrCode, requestTag, ApiRequest.defaultRetryPolicy());
            addRequestTag(requestTag);
        }

        (loadingDialog = LoadingDialog.newInstanceWithMode(tagPrefix + "onlinePay", ActivityHelper.getString(R.string.online_pay_ing), 3, loadingStyle)).show(this);
        // Shown at once: the dialog listens from here, so an answer that comes first is not lost.
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Every touch goes to TouchTracker before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        TouchTracker.getInstance().track(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Picks the default pay method and fills the pay fields before the base class's own data
     * setup.
     */
    @Override
    protected boolean initData() {
        selectDefaultPayMethod();
        setPayData();
        return super.initData();
    }

    /**
     * Routes each screen's result by request code; most branches store the result, then either
     * recalculate or replay OK to continue the payment chain.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 积分抵现
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                // A positive point count shows the exchanged points and money; zero turns the
                // exchange display off.
                if ((usedPoint = data.getFloatExtra("usePoint", 0.0F)) > 0.0F) {
                    pointExTv.setText(R.string.point_has_ex);
                    pointExTv.setActivated(true);
                    pointDv.setVisibility(View.VISIBLE);
                    pointLl.setVisibility(View.VISIBLE);
                    exPointTv.setText(getString(R.string.point_ex, NumberUtil2.formatPoint(usedPoint)));
                    exMoneyTv.setText(NumberUtil2.format(SessionState.sellingManager.sellingState.appliedMoneyFromCustomerPoint));
                } else {
                    pointExTv.setText(R.string.use_point);
                    pointExTv.setActivated(false);
                    pointDv.setVisibility(View.GONE);
                    pointLl.setVisibility(View.GONE);
                }
                // The chosen point count itself is stored as pointMoney and pointExchangeAmount,
                // and inputReset sends input back to the received amount after the rerun.
                sellingData.pointMoney = new BigDecimal(usedPoint);
                sellingData.pointExchangeAmount = new BigDecimal(usedPoint);
                sellingData.usePointFlag = 1;
                inputReset = true;
                recalculateSelling();
            }
            return;
        }

        // Request 42 from the remark button only stores the remark; 1056 from the OK prompt
        // replays OK.
        if (requestCode == 42 || requestCode == 1056) {
            if (resultCode == Activity.RESULT_OK) {
                if (!StringUtil.isEmpty(remark = data.getStringExtra("remark"))) {
                    remarkTv.setActivated(true);
                } else {
                    remarkTv.setActivated(false);
                }
                remarkPrompted = true;
                if (requestCode == 1056) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            InputEvent inputEvent = new InputEvent();
                            inputEvent.setData("OK");
                            onKeyboardEvent(inputEvent);
                        }
                    });
                }
            }
            return;
        }

        if (requestCode == 41) {
            if (resultCode == Activity.RESULT_OK) {
                // An empty or missing list marks the guider button inactive.
                if (ListUtil.isNotEmpty(guiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders"))) {
                    guiderTv.setActivated(true);
                } else {
                    guiderTv.setActivated(false);
                }
            }
            return;
        }

        // Request 1030 from the number button only stores; 1058 from the OK prompt replays OK in a
        // post to the keyboard frame.
        if (requestCode == 1030 || requestCode == 1058) {
            if (resultCode == Activity.RESULT_OK) {
                remark = data.getStringExtra("intent_remark");
                markNo = data.getStringExtra("intent_markno");
                if (!StringUtil.isEmpty(remark)) {
                    remarkTv.setActivated(true);
                } else {
                    remarkTv.setActivated(false);
                }
                printPrompted = true;
                remarkPrompted = true;
                if (requestCode == 1058) {
                    keyboardFl.post(new Runnable() {
                        @Override
                        public void run() {
                            InputEvent inputEvent = new InputEvent();
                            inputEvent.setData("OK");
                            onKeyboardEvent(inputEvent);
                        }
                    });
                }
            }
            return;
        }

        if (requestCode == 27) {
            if (resultCode == Activity.RESULT_OK) {
                // The customer was chosen elsewhere and is read back from the selling state;
                // rerunPending makes the rerun reset the amounts and pay method.
                keyboardFl.post(new Runnable() {
                    @Override
                    public void run() {
                        checkCustomerPayAuth();
                        updateCouponText();
                        sellingData.customer = SessionState.sellingManager.sellingState.customer;
                        setCustomerDiscount(sellingData.customer);
                        rerunPending = true;
                        recalculateSelling();
                    }
                });
            }
            return;
        }

        if (requestCode == CustomerDetailActivityNew.Companion.getRequestCode()) {
            updateCouponText();
            rerunPending = true;
            recalculateSelling();
            return;
        }

        // 会员密码验证
        if (requestCode == 43) {
            if (resultCode == Activity.RESULT_OK) {
                // Clears both password flags so handleInput's OK passes the password steps.
                passwordRequired = false;
                passwordCheckPending = false;
                handleInput("OK");
            }
            return;
        }

        // 扫码结果
        if (requestCode == 58) {
            if (resultCode == Activity.RESULT_OK) {
                // The scanned code is kept for startOnlinePay, which reads it as qrCode.
                qrCode = data.getStringExtra("qrCode");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startOnlinePay(10);
                    }
                });
            }
            return;
        }

        // 外接支付设备结果
        if (requestCode == 16842) {
            Logger.info("resultCode = " + resultCode);
            // With RESULT_OK any device code counts as paid: code 0 shows success, others show the
            // device message or an unconfirmed warning, and OK replays with the device payment and
            // payCheckEnabled cleared.
            PayResultData payResultData = (PayResultData) data.getSerializableExtra("payResultData");
            int code = payResultCode = payResultData.getResultCode();
            if (resultCode == Activity.RESULT_OK) {
                if (code == 0) {
                    showToast(R.string.pay_success);
                } else {
                    String errorMsg = payResultData.getErrorMsg();
                    if (errorMsg != null) {
                        showError(errorMsg);
                    } else {
                        showWarningDialog(getString(R.string.order_pay_unconfirm_warning));
                    }
                }
                payType = (SdkTicketPayment) data.getSerializableExtra("pay_type");
                payCheckEnabled = false;
                if (ListUtil.isNotEmpty(thirdPartyPayments = payResultData.getSdkThirdPartyPayments())) {
                    if ("WPOS-MINI".equals(Build.MODEL)) {
                        thirdPayCode = thirdPartyPayments.get(0).getPayCode();
                        thirdPayName = thirdPartyPayments.get(0).getPayName();
                    }
                    String sn = thirdPartyPayments.get(0).getSn();
                    Logger.log("chl", "thirdPaySn >>> " + sn);
                    // The first serial is appended to the remark: remark "A" with serial "123"
                    // becomes "A(123)", and no remark becomes just "123".
                    remark = remark != null ? remark + "(" + sn + ")" : sn;
                }
                paidOnline = true;
                handleInput("OK");
            } else {
                // A failed device payment gets a new ticket uid so the next attempt uses another
                // uid.
                showError(payResultData.getErrorMsg());
                SessionState.sellingManager.exchangeRuleUid = NumberUtil2.generateUid();
            }
            return;
        }

        if (requestCode == 78) {
            if (data != null) {
                // Delivery type is updated even when the screen was cancelled, but the service fee
                // is only rechecked on OK.
                ticketDeliveryType = (SdkTicketDeliveryType) data.getSerializableExtra("deliveryType");
                Logger.log("chl", "deliveryType = " + (ticketDeliveryType == null ? null : ticketDeliveryType.getName()));
                if (ticketDeliveryType == null) {
                    deliveryTypeTv.setActivated(false);
                } else {
                    deliveryTypeTv.setActivated(true);
                }
                if (resultCode == Activity.RESULT_OK) {
                    checkServiceFee();
                }
            }
            return;
        }

        // 刷卡结果
        if (requestCode == 141) {
            if (resultCode == Activity.RESULT_OK) {
                String cardNo = data.getStringExtra("card_no");
                Logger.log("chl", ">>>>>>>>>>" + cardNo + " -------- " + cardPayStep);
                // The swiped card number is sent as the payment code with the wait retry policy,
                // and the dialog is flushed at once as in startOnlinePayRequest.
                cardPayStep = 1;
                SdkCustomerPayMethod payMethod = onlinePayMethod;
                String requestTag = tagPrefix + "generalCodeCheckRequest";
                OnlinePayApi.posScanOnlinePay(SessionState.sellingManager.exchangeRuleUid, onlinePayAmount, payMethod.getName(), cardNo, requestTag, ApiRequest.waitRetryPolicy());
                addRequestTag(requestTag);
                (loadingDialog = LoadingDialog.newInstanceWithMode(requestTag, ActivityHelper.getString(R.string.online_pay_ing), 3, 10)).show(this);
                getFragmentManager().executePendingTransactions();
            }
            return;
        }

        if (requestCode == 174) {
            if (resultCode == Activity.RESULT_OK) {
                // A null outer customer marks the button inactive.
                if ((outerCustomer = (OuterCustomer) data.getSerializableExtra("OUT_CUSTOMER")) != null) {
                    outerCustomerTv.setActivated(true);
                } else {
                    outerCustomerTv.setActivated(false);
                }
            }
            return;
        }

        // 优惠券选择
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                // Coupon selection applies to the selling state; picked coupons zero the point
                // exchange amount, and with none picked the screen also leaves coupon mode when it
                // was shown.
                List<CustomerPromotionCoupon> selectedCoupons = coupons = sellingData.usedCustomerCoupons;
                inputType = INPUT_TYPE_SURPLUS;
                if (ListUtil.isNotEmpty(selectedCoupons)) {
                    sellingData.pointExchangeAmount = BigDecimal.ZERO;
                    updateCouponText();
                    recalculateSelling();
                } else {
                    if (cancelIb.getVisibility() == View.VISIBLE) {
                        showRealTakeMode();
                    }
                    updateCouponText();
                    recalculateSelling();
                }
            } else if (ListUtil.isEmpty(coupons)) {
                if (cancelIb.getVisibility() == View.VISIBLE) {
                    showRealTakeMode();
                }
                updateCouponText();
            }
        }
    }

    /**
     * Ignored until ready and while a recalculation runs, so taps cannot change input during a
     * rerun.
     */
    @OnClick({R.id.amount_ll, R.id.discount_ll, R.id.cancel_ib, R.id.discount_switch_btn, R.id.discount_switch_empty_ll,
            R.id.coupon_ll, R.id.real_take_ll, R.id.coupon_btn, R.id.coupon_empty_ll, R.id.second_pay_ll, R.id.point_ll,
            R.id.guider_tv, R.id.delivery_type_tv, R.id.point_ex_tv, R.id.outer_customer_tv, R.id.number_tv, R.id.remark_tv,
            R.id.print_ll})
    public void onClick(View view) {
        if (!ready || SellingManager.isCalculating) {
            return;
        }

        switch (view.getId()) {
            case R.id.amount_ll:
                if (cashierPrompted) {
                    inputType = INPUT_TYPE_AMOUNT;
                    selectViews(amountTv, amountCursor);
                    break;
                }
                // Amount editing without authorization opens the auth dialog, which sets
                // cashierPrompted and taps the row again.
                AuthDialogFragment fragment = AuthDialogFragment.newInstance(1356752344715408820L);
                fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onAuthorized(SdkCashier cashier) {
                        cashierPrompted = true;
                        amountLl.performClick();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                fragment.show(this);
                break;
            case R.id.cancel_ib:
                showRealTakeMode();
                break;
            case R.id.coupon_btn:
                ActivityNavigator.openCustomerCouponSelect(this, false, null);
                break;
            case R.id.coupon_empty_ll:
                ActivityNavigator.openCustomerCouponSelect(this, false, null);
                break;
            case R.id.coupon_ll:
                ActivityNavigator.openCustomerCouponSelect(this, false, null);
                break;
            case R.id.delivery_type_tv:
                Intent intent = new Intent(this, PopDeliveryChooseActivity.class);
                if (ticketDeliveryType != null) {
                    Bundle deliveryBundle = new Bundle();
                    deliveryBundle.putSerializable("deliveryType", ticketDeliveryType);
                    intent.putExtras(deliveryBundle);
                }
                ActivityNavigator.launchIntentRequest78(this, intent);
                break;
            case R.id.discount_ll:
                inputType = INPUT_TYPE_DISCOUNT;
                selectViews(discountTv, discountCursor);
                break;
            case R.id.discount_switch_btn:
                onDiscountSwitch();
                break;
            case R.id.discount_switch_empty_ll:
                onDiscountSwitch();
                break;
            case R.id.guider_tv:
                openGuiderChoose();
                break;
            case R.id.number_tv:
                startPopRemarkAndMarkNo(1030, 1);
                break;
            case R.id.outer_customer_tv:
                ActivityNavigator.openOuterCustomer(this, outerCustomer);
                break;
            case R.id.point_ex_tv:
            case R.id.point_ll:
                // Point exchange needs a customer; otherwise the search opens with
                // CUSTOMER_TARGET_POINT so the rerun reopens point exchange.
                SdkCustomer customer = sellingData.customer;
                if (customer == null) {
                    customerTarget = CUSTOMER_TARGET_POINT;
                    ActivityNavigator.startCustomerSearch(this);
                    break;
                }
                ActivityNavigator.openPointExMoney(this, usedPoint, customer.getPoint(), discountAmount);
                break;
            case R.id.print_ll:
                printLl.setActivated(!printLl.isActivated());
                break;
            case R.id.real_take_ll:
                inputType = INPUT_TYPE_REAL_TAKE;
                selectViews(realTakeTv, realTakeCursor);
                break;
            case R.id.remark_tv:
                startRemarkInput(42);
                break;
            case R.id.second_pay_ll:
                inputType = INPUT_TYPE_SECOND_TAKE;
                selectViews(secondPayTv, secondPayCursor);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the screen only when a cashier is logged in: binds views, loads checkout data, adds
     * the keypad fragment and sets up labels, pay methods and limits. ready is set in a post at
     * the end, so input waits until the queued setup has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (createAborted) {
            return;
        }
        CashierData cashierData = SessionState.cashierData;
        // Without a logged-in cashier no layout is set and nothing below runs.
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            setContentView(R.layout.activity_checkout);
            ButterKnife.bind(this);
            initTitleBar();
            initCheckoutData();
            keyboardFragment = new CheckoutKeyboardFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            CheckoutKeyboardFragment fragment = keyboardFragment;
            transaction.add(R.id.keyboard_fl, fragment, fragment.getClass().getName()).commit();

            // refund is set after initCheckoutData, so initCheckoutData always sees false.
            refund = sellingManager.sellMode == 2;
            if (refund) {
                titleTv.setText(R.string.return_goods);
            } else {
                titleTv.setText(R.string.check_out);
            }
            originalAmountTv.getPaint().setAntiAlias(true);
            initMarkNo();
            // Table orders show the table label; otherwise the number button is active only with a
            // real mark number.
            if (ListUtil.isNotEmpty(sellingData.tables)) {
                numberTv.setActivated(true);
                numberTv.setText(R.string.hang_type_table);
            } else if (!StringUtil.isEmpty(markNo) && !markNo.equals("0")) {
                numberTv.setActivated(true);
            } else {
                numberTv.setActivated(false);
            }
            numberTv.setVisibility(AppContext.markNoEnabled ? View.VISIBLE : View.GONE);
            if (ListUtil.isNotEmpty(guiders)) {
                guiderTv.setActivated(true);
            } else {
                guiderTv.setActivated(false);
            }
            // Outside takeout, enabled delivery types start as CURRENT, replacing any delivery
            // type from the intent.
            if (AppSettings.isDeliveryTypeEnabled() && !fromTakeout) {
                deliveryTypeTv.setVisibility(View.VISIBLE);
                deliveryTypeTv.setActivated(true);
                ticketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
            } else {
                deliveryTypeTv.setVisibility(View.GONE);
            }
            initPayMethods();
            printLl.setActivated(AppContext.printReceipt);
            // Discount and price floors come from the logged-in cashier and only change when
            // another cashier authorizes.
            lowestDiscount = SessionState.cashierData.getLoginCashier().getLowestDiscount();
            lowestPrice = SessionState.cashierData.getLoginCashier().getLowestPrice();
            if (AppContext.outerCustomerMode > 0) {
                outerCustomerTv.setVisibility(View.VISIBLE);
            } else {
                outerCustomerTv.setVisibility(View.GONE);
            }
            payMethodRv.post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            });
            // Opens the guider chooser only when guiders are required and a list already exists.
            if (AppContext.guiderRequired && ListUtil.isNotEmpty(guiders)) {
                openGuiderChoose();
            }
            // Keyboard events stay blocked until selectDefaultPayMethod has chosen the customer's
            // pay method.
            if (sellingData.customer != null) {
                customerPayInited = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the flag that initCheckoutData cleared.
        AppContext.checkoutRestoreFlag = savedFlag;
        super.onDestroy();
    }

    @Subscribe
    public void onDeviceChange(DeviceEvent event) {
        Logger.info("onDeviceChange event = " + event);

        // 网络状态变化
        if (event.getDevice() == 5) {
            // Type 1 resumes a pending retry; any other type more than 300000 ms (five minutes)
            // after retry was chosen gives up and shows the network warning again.
            int type = event.getType();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isActive) {
                        if (type == 1) {
                            if (networkRetry) {
                                hideProgress();
                                networkRetry = false;
                                startOnlinePay(10);
                            }
                        } else if (networkRetry && System.currentTimeMillis() - networkErrorTime > 300000L) {
                            hideProgress();
                            showToast(R.string.online_pay_fail);
                            if (isActive) {
                                showNetError();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Handles server answers for tags this screen registered and ignores the rest. Successes
     * advance the coupon, online pay, customer refresh and cancel flows; failures with a
     * VolleyError are transport errors, handled with retry dialogs, while others carry the
     * server's error message.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        Logger.info("PayFragment respondTag = " + respondTag);

        if (!pendingTags.contains(respondTag)) {
            return;
        }

        Logger.info("data.isSuccess() = " + respondData.isSuccess());

        hideProgress();

        if (respondData.isSuccess()) {
            if (respondTag.equals(tagPrefix + "use_coupon")) {
                // Each successful use removes the used coupon; the next one is sent, or when none
                // remain the chain continues with OK.
                if (coupons.size() > 0) {
                    coupons.remove(0);
                }

                if (coupons.size() > 0) {
                    useCoupon(coupons.get(0));
                } else {
                    couponActive = false;
                    couponsConsumed = true;
                    handleInput("OK");
                }
            } else if (respondTag.equals(tagPrefix + "onlinePay") || respondTag.equals(tagPrefix + "generalCodeCheckRequest")) {
                if (respondData.getResult() != null) {
                    AppLogger.getInstance().log(tagPrefix, "在线支付返回成功：", GsonUtil.getGson().toJson(respondData.getResult()));
                } else {
                    AppLogger.getInstance().log(tagPrefix, "在线支付返回成功：", respondData.getRaw());
                }

                // A success that arrives while the force-complete dialog is open completes the
                // payment directly.
                if (commInputDialog != null && commInputDialog.isAdded()) {
                    Logger.log("chl", "forceCheckoutDialog isAdd >>> " + commInputDialog.isAdded());
                    commInputDialog.dismissAllowingStateLoss();

                    paidOnline = true;
                    InputEvent inputEvent = new InputEvent();
                    inputEvent.setData("OK");
                    onKeyboardEvent(inputEvent);
                } else {
                    // Otherwise the loading dialog gets status 1 and reports back through
                    // onLoadingEvent.
                    if (loadingDialog != null) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(respondTag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(ActivityHelper.getString(R.string.pay_success));
                        BusProvider.getInstance().post(loadingEvent);
                    }
                }
            } else if (respondTag.equals(tagPrefix + "waitOnlinePayStatus")) {
                return;
            } else if (respondTag.equals(tagPrefix + "searchCustomers")) {
                hideProgress();
                SdkCustomer customer = (SdkCustomer) respondData.getResult();
                if (customer == null) {
                    hideProgress();
                    showToast(R.string.search_no_customers);
                } else {
                    // The refreshed customer replaces the one in the selling state before OK is
                    // replayed.
                    sellingData.customer = customer;
                    customerRefreshNeeded = false;
                    setCustomerDiscount(customer);

                    InputEvent inputEvent = new InputEvent();
                    inputEvent.setData("OK");
                    onKeyboardEvent(inputEvent);
                }
            } else if (respondTag.equals(tagPrefix + "onlinePayCancel")) {
                pendingTags.remove(respondTag);
                SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) respondData.getResult();
                Logger.info("cancelResult = " + cancelResult);
                if (cancelResult != null) {
                    AppLogger.getInstance().log(tagPrefix, "取消支付的结果：", GsonUtil.getGson().toJson(cancelResult));
                    // A cancel that finds the order already paid reports status 3; a completed or
                    // empty cancel result reports status 1.
                    if (cancelResult.isPayed()) {
                        if (loadingDialog != null) {
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(respondTag);
                            loadingEvent.setStatus(3);
                            loadingEvent.setMsg(ActivityHelper.getString(R.string.pay_success_already));
                            BusProvider.getInstance().post(loadingEvent);
                        }
                    } else {
                        if (loadingDialog != null) {
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(respondTag);
                            loadingEvent.setStatus(1);
                            loadingEvent.setMsg(ActivityHelper.getString(R.string.pay_cancel_already));
                            BusProvider.getInstance().post(loadingEvent);
                        }
                    }
                } else {
                    AppLogger.getInstance().log(tagPrefix, "取消支付的结果：", getString(R.string.pay_cancel_already));
                    if (loadingDialog != null) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(respondTag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(getString(R.string.pay_cancel_already));
                        BusProvider.getInstance().post(loadingEvent);
                    }
                }
            }
        } else {
            // Any failure ends the card swipe step.
            cardPayStep = 0;
            VolleyError volleyError = respondData.getVolleyError();
            Logger.info("volleyError = " + volleyError);

            if (volleyError != null) {
                // A failed online request gets a new ticket uid so the retry is a separate order,
                // unless a web order number fixes it.
                if (respondTag.equals(tagPrefix + "onlinePay") || respondTag.equals(tagPrefix + "generalCodeCheckRequest")) {
                    AppLogger.getInstance().log(tagPrefix, "在线支付返回失败：", "ticketUid: ", SessionState.sellingManager.exchangeRuleUid, ", VolleyError");
                    // 重新设置ticketUid
                    initPreTicketUid();
                }

                if (respondTag.equals(tagPrefix + "waitOnlinePayStatus")) {
                    if (loadingDialog != null) {
                        loadingDialog.dismissAllowingStateLoss();
                    }

                    // A timeout while waiting for the online pay status polls again; other errors
                    // clear the customer display with event 6.
                    if (volleyError.getClass() == TimeoutError.class) {
                        String requestTag = tagPrefix + "waitOnlinePayStatus";
                        OnlinePayApi.waitOnlinePayStatus(onlineTradeNo, requestTag);
                        addRequestTag(requestTag);
                    } else {
                        ClientDisplayEvent clearDisplayEvent = new ClientDisplayEvent(6);
                        BusProvider.getInstance().post(clearDisplayEvent);
                        DisplayEventSender.send(clearDisplayEvent);
                    }

                    return;
                }

                Logger.info("loadingDialog dismiss");
                hideProgress();
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }

                // If online pay already succeeded, a coupon failure drops the coupons and
                // continues with OK; otherwise coupons are reset.
                if (respondTag.equals(tagPrefix + "use_coupon")) {
                    if (paidOnline) {
                        couponTv.setText("");
                        coupons = null;
                        couponsConsumed = false;
                        sellingData.usedCustomerCoupons = null;
                        InputEvent inputEvent = new InputEvent();
                        inputEvent.setData("OK");
                        onKeyboardEvent(inputEvent);
                        return;
                    }
                    resetCoupon(true);
                }

                // Online pay errors get the retry warning from showNetError; other requests get a
                // plain network warning, or only a toast while the screen is not active.
                if (isActive) {
                    if (respondTag.equals(tagPrefix + "onlinePay") || respondTag.equals(tagPrefix + "generalCodeCheckRequest")) {
                        showNetError();
                    } else {
                        NetWarningDialogFragment.newInstance().show(this);
                    }
                } else {
                    showToast(R.string.net_error_warning);
                }
            } else {
                // Server-side errors end the request: online requests and cancels report status 2
                // with the message to their loading dialog.
                pendingTags.remove(respondTag);

                if (respondTag.equals(tagPrefix + "onlinePay") || respondTag.equals(tagPrefix + "onlinePayCancel") || respondTag.equals(tagPrefix + "generalCodeCheckRequest")) {
                    if (respondTag.equals(tagPrefix + "onlinePay") || respondTag.equals(tagPrefix + "generalCodeCheckRequest")) {
                        AppLogger.getInstance().log(tagPrefix, "在线支付返回失败：", "ticketUid: " + SessionState.sellingManager.exchangeRuleUid, ", " + respondData.getAllErrorMessage());
                        // 重新设置ticketUid
                        initPreTicketUid();
                    }

                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(respondTag);
                    loadingEvent.setStatus(2);
                    loadingEvent.setMsg(respondData.getAllErrorMessage());
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    showError(respondData.getAllErrorMessage());

                    if (respondTag.equals(tagPrefix + "use_coupon")) {
                        if (paidOnline) {
                            couponTv.setText("");
                            coupons = null;
                            couponsConsumed = false;
                            sellingData.usedCustomerCoupons = null;
                            InputEvent inputEvent = new InputEvent();
                            inputEvent.setData("OK");
                            onKeyboardEvent(inputEvent);
                        } else {
                            resetCoupon(true);
                        }
                    } else if (respondTag.equals(tagPrefix + "waitOnlinePayStatus")) {
                        ClientDisplayEvent clearDisplayEvent = new ClientDisplayEvent(6);
                        BusProvider.getInstance().post(clearDisplayEvent);
                        DisplayEventSender.send(clearDisplayEvent);
                    } else if (respondTag.equals(tagPrefix + "searchCustomers")) {
                        hideProgress();
                    }
                }
            }
        }
    }

    /**
     * Back works only when ready, unlocked and not recalculating; in every other state all keys
     * are swallowed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (ready && !keyboardFragment.isLocked() && !SellingManager.isCalculating) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                handleBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Applies one key through handleInput and, when it edited a field, recomputes the amounts for
     * the current input type. Replays made while the activity is not active pass only after an
     * online payment, and nothing runs during a recalculation, before ready or before the
     * customer's pay method is set.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent inputEvent) {
        Logger.info("onKeyboardEvent isActive = " + isActive);
        Logger.log("chl", "onKeyboardEvent hasInitCustomerPay===+" + customerPayInited);
        Logger.log("chl", "onKeyboardEvent hasIninted===+" + ready);

        if ((paidOnline || isActive) && !SellingManager.isCalculating && ready && customerPayInited) {
            String inputText = inputEvent.getData();
            Logger.info("onKeyboardEvent = " + inputText);
            if (handleInput(inputText)) {
                if (inputType == INPUT_TYPE_AMOUNT) {
                    // Example: cannotDiscountAmount 20, canDiscountAmount 80 and a typed amount of
                    // 60 give 40 × FULL_DISCOUNT / 80, half of FULL_DISCOUNT, at 9 decimals with
                    // rounding mode 6, half-even.
                    discountAmount = NumberUtil2.parseDecimal(inputTv.getText().toString());
                    BigDecimal tmpValue = discountAmount.subtract(cannotDiscountAmount);
                    BigDecimal fullDiscount = NumberUtil2.FULL_DISCOUNT;
                    discount = tmpValue.multiply(fullDiscount).divide(canDiscountAmount, 9, 6);
                    // The typed amount drives the result through sellingData.discountAmount, so
                    // the discount value stays full; the amount is cleared when it equals the
                    // original.
                    sellingData.discountValue = fullDiscount;

                    if (discountAmount.compareTo(originalAmount) != 0) {
                        sellingData.discountAmount = discountAmount;
                    } else {
                        sellingData.discountAmount = null;
                    }

                    sellingData.pointExchangeAmount = BigDecimal.ZERO;
                    recalculateSelling();
                }
                if (inputType == INPUT_TYPE_DISCOUNT) {
                    // Unreadable text falls back to no discount.
                    discount = NumberUtil2.parseDecimalOrDefault(discountTv.getText().toString(), NumberUtil2.FULL_DISCOUNT);
                    discount = ClickUtil.normalize(discount);
                    sellingData.discountAmount = null;
                    sellingData.discountValue = discount;
                    sellingData.pointExchangeAmount = BigDecimal.ZERO;
                    recalculateSelling();
                }
                if (inputType == INPUT_TYPE_REAL_TAKE) {
                    Logger.info("payAfterPointEx = " + payAfterPointEx);
                    // A method other than code 1 cannot take more than due: typing 120 against 100
                    // is cut to 100; in combined mode with two methods the second takes the rest.
                    firstPay = NumberUtil2.parseDecimal(inputTv.getText().toString());
                    // 非现金付款不能超过应付金额
                    if (firstPay.compareTo(payAfterPointEx) > 0 && payMethods.get(payMethodAdapter.getSelectedIndexes().get(0).intValue()).getCode().intValue() != 1) {
                        firstPay = payAfterPointEx;
                        inputTv.setText(NumberUtil2.format(firstPay));
                    }
                    if (combinePayLl.isActivated() && payMethodAdapter.getSelectedIndexes().size() > 1 && firstPay.compareTo(payAfterPointEx) < 0) {
                        secondPay = payAfterPointEx.subtract(firstPay);
                    } else {
                        secondPay = BigDecimal.ZERO;
                    }
                    updatePayUI();
                }
                if (inputType == INPUT_TYPE_SECOND_TAKE) {
                    // With two methods the second share is capped at the amount due, the first
                    // taking the remainder: due 100 and second 130 give 100 and 0, second 30 gives
                    // first 70; with one method the second share is zero.
                    if (payMethodAdapter.getSelectedIndexes().size() == 2) {
                        secondPay = NumberUtil2.parseDecimal(inputTv.getText().toString());
                        if (secondPay.compareTo(payAfterPointEx) > 0) {
                            secondPay = payAfterPointEx;
                            firstPay = payAfterPointEx.subtract(payAfterPointEx);
                            inputTv.setText(NumberUtil2.format(secondPay));
                        } else {
                            firstPay = payAfterPointEx.subtract(secondPay);
                        }
                    } else {
                        secondPay = BigDecimal.ZERO;
                        firstPay = payAfterPointEx.add(secondPay);
                    }
                    updatePayUI();
                }
            }
        }
    }

    /**
     * Reacts to loading dialog outcomes by tag: the wait-pay dialog finishes or reopens the
     * payment, the cancel dialog resets, retries or completes, and the online pay dialogs
     * complete, retry, force-complete or ask before cancelling.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String tag = loadingEvent.getTag();

        Logger.info("CheckoutActivity onLoadingEvent = " + loadingEvent);

        // Callback 1 after the customer-pay commit prints and finishes; callback 2 reopens every
        // input for another try.
        if (tag.equals(tagPrefix + "waitPay")) {
            if (loadingEvent.getCallBackCode() == 1) {
                checkoutTicket.updateAndPrint();
                finishPay();
            } else if (loadingEvent.getCallBackCode() == 2) {
                payCompleted = false;
                enablePayInputs();
            }
        } else if (!tag.equals(tagPrefix + "onlinePay") && !tag.equals(tagPrefix + "generalCodeCheckRequest")) {
            if (tag.equals(tagPrefix + "onlinePayCancel")) {
                Logger.info("TAG_ONLINE_PAY_CANCEL = " + loadingEvent);
                int callbackCode = loadingEvent.getCallBackCode();

                // Callback 1 after a cancel gives the next attempt a new ticket uid, 2 retries the
                // payment, and 4 treats the order as paid.
                if (callbackCode == 1) {
                    // 取消成功，重新创建单据
                    SessionState.sellingManager.exchangeRuleUid = NumberUtil2.generateUid();
                } else if (callbackCode == 2) {
                    startOnlinePay(10);
                } else if (callbackCode == 4) {
                    paidOnline = true;
                    InputEvent inputEvent = new InputEvent();
                    inputEvent.setData("OK");
                    onKeyboardEvent(inputEvent);
                }
            }
        } else {
            // Callback 1 means the online payment went through, so OK replays past the online
            // step.
            if (loadingEvent.getCallBackCode() == 1) {
                paidOnline = true;
                InputEvent inputEvent = new InputEvent();
                inputEvent.setData("OK");
                onKeyboardEvent(inputEvent);
                return;
            }

            // Action 3 retries the payment while the screen is active, otherwise cancels and
            // closes.
            if (loadingEvent.getActionCode() == 3) {
                if (isActive) {
                    startOnlinePay(10);
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                return;
            }

            if (loadingEvent.getActionCode() == 5) {
                showForceCompleteDialog(tag);
                return;
            }

            // Action 1 asks before cancelling: the cancel choice sends the server cancel under its
            // own tag, the other choice starts the payment again with loading style 0.
            if (loadingEvent.getActionCode() == 1) {
                // 放弃在线支付前二次确认
                WarningDialogFragment warningFragment = WarningDialogFragment.newWithMessageRes(R.string.online_cancel_warning);
                warningFragment.setShowClose(false);
                warningFragment.setCancelText(getString(R.string.online_pay_cancel));
                warningFragment.setOkText(getString(R.string.online_pay_continue));
                warningFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {
                        ManagerApp.getRequestQueue().cancelAll(tag);
                        pendingTags.remove(tag);

                        loadingDialog = LoadingDialog.newInstance(tagPrefix + "onlinePayCancel", ActivityHelper.getString(R.string.cancel));
                        loadingDialog.show(CheckoutActivity.this);
                        OnlinePayApi.cancelOnlinePay(SessionState.sellingManager.exchangeRuleUid, null, tagPrefix);
                        addRequestTag(tagPrefix + "onlinePayCancel");
                        AppLogger.getInstance().log(tagPrefix, "手动取消支付：", SessionState.sellingManager.exchangeRuleUid);
                    }

                    @Override
                    public void onResult(Intent data) {
                        ManagerApp.getRequestQueue().cancelAll(tag);
                        pendingTags.remove(tag);
                        startOnlinePay(0);
                    }
                });
                warningFragment.show(this);
            }
        }
    }

    /**
     * Runs after each type-19 refresh: reloads the amount due, resets the shares and shopping card
     * value, then on the UI thread applies whichever follow-up the triggering change asked for and
     * filters coupons that no longer apply. Events arriving while not ready, inactive or finishing
     * only set missedRerun.
     */
    @Subscribe
    public void onRerunPromotion(RefreshEvent event) {
        Logger.info("CheckoutActivity onRerunPromotion type = " + event.getType());
        if (ready && event.getType() == 19 && isActive && !isFinishing()) {
            hideProgress();

            // finish does not stop the rest of this handler from running.
            if (finishAfterRerun) {
                finishAfterRerun = false;
                AppContext.checkoutRestoreFlag = savedFlag;
                setResult(1, getIntent());
                finish();
            }

            Logger.info("onRerunPromotion sellingData.payAmount = " + sellingData.payAmount);
            // Every rerun gives the first method the whole new amount due and the second nothing.
            discountAmount = sellingData.payAmount;
            initAmounts();
            Logger.info("onRerunPromotion discountAmount = " + discountAmount);
            payAfterPointEx = discountAmount.add(BigDecimal.ZERO);
            firstPay = discountAmount.add(BigDecimal.ZERO);
            secondPay = BigDecimal.ZERO;
            Logger.info("onRerunPromotion firstPay = " + firstPay);

            if (sellingData.customer != null && ListUtil.isNotEmpty(sellingData.shoppingCards)) {
                equivalentShoppingCardMoney = ShoppingCardUtil.calc(sellingData.discountResult);
            }
            Logger.info("onRerunPromotion equivalentShoppingCardMoney = " + equivalentShoppingCardMoney);
            Logger.info("onRerunPromotion appliedMoneyFromCustomerPoint = " + sellingData.appliedMoneyFromCustomerPoint);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After a customer change the new amount also becomes the original amount, and
                    // the default pay method is chosen again.
                    if (rerunPending) {
                        rerunPending = false;
                        originalAmount = discountAmount.add(BigDecimal.ZERO);
                        selectDefaultPayMethod();
                        setPayData();

                        Logger.info("customerTargetType = " + customerTarget);
                        if (customerTarget == CUSTOMER_TARGET_POINT) {
                            onClick(pointExTv);
                        }

                        customerTarget = CUSTOMER_TARGET_NONE;
                        return;
                    }

                    if (serviceFeeChanged) {
                        serviceFeeChanged = false;
                        setPayData();
                        return;
                    }

                    if (needRefresh) {
                        needRefresh = false;
                        setPayData();

                        if (needCustomerPrompt) {
                            checkBalanceAgain();
                        }
                    }

                    // A reset first switches to SURPLUS so updatePayUI rewrites every field, then
                    // selects the received amount.
                    if (inputReset) {
                        inputType = INPUT_TYPE_SURPLUS;
                    }

                    updatePayUI();

                    if (inputReset) {
                        inputReset = false;

                        realTakeLl.performClick();
                        Logger.info("realTakeLl.performClick()");
                    }

                    Logger.info("appliedMoneyFromCustomerPoint = " + sellingData.appliedMoneyFromCustomerPoint);
                    // The point button is active only while points actually reduced the amount.
                    if (sellingData.appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) > 0) {
                        pointExTv.setActivated(true);
                    } else {
                        pointExTv.setActivated(false);
                    }

                    // 重新计算后过滤不可用的优惠券
                    if (ListUtil.isNotEmpty(coupons)) {
                        // Coupons are filtered after the rerun; when none remain the coupon row
                        // closes and the buttons come back, and any warning text about dropped
                        // coupons is shown.
                        List<UnusedCouponItem> unusedList = couponHelper.getUnusedCouponItems();
                        String warnings = couponHelper.buildWarningText(unusedList);
                        List<CustomerPromotionCoupon> filterCoupons = couponHelper.filterCoupons(coupons);
                        coupons.clear();
                        coupons.addAll(filterCoupons);
                        sellingData.usedCustomerCoupons.clear();
                        sellingData.usedCustomerCoupons.addAll(filterCoupons);

                        if (ListUtil.isNotEmpty(filterCoupons)) {
                            int couponsSize = sellingData.usedCustomerCoupons.size();
                            couponTv.setText(getString(R.string.coupon_use_num, Integer.valueOf(couponsSize)));
                        } else {
                            couponActive = false;
                            coupons = null;
                            sellingData.usedCustomerCoupons = null;
                            updateCouponText();
                            couponDiscountLl.setVisibility(View.GONE);
                            couponLl.setVisibility(View.GONE);
                            cancelIb.setVisibility(View.GONE);
                            couponDiscountBtnLl.setVisibility(View.VISIBLE);
                        }

                        if (!TextUtils.isEmpty(warnings)) {
                            WarningDialogFragment fragment = WarningDialogFragment.newWithSubMessage(warnings);
                            fragment.setSingleButton(true);
                            fragment.show(hostActivity);
                        }
                    }
                }
            });
            return;
        }
        missedRerun = true;
    }

    /**
     * Acts like OK once payment has started; before that it is the back action.
     */
    @Override
    public void onTitleLeftClick(View view) {
        if (payCompleted) {
            if (balanceDone) {
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                okClicked = true;
            }
        } else {
            handleBack();
        }
    }

    /**
     * Blocked for an unpaid takeout order; otherwise resetAll recalculates and finishAfterRerun
     * closes the screen when that rerun finishes.
     */
    @Override
    public void onTitleRightClick(View view) {
        if (fromTakeout && !payCompleted) {
            showToast(R.string.takeout_order_checkout_back_tip);
            return;
        }

        AppSettings.setCheckoutNewVersion(true);
        AppContext.forceRecalc = true;
        finishAfterRerun = true;
        resetAll();
    }

    /**
     * Splits sellingData.payAmount into what may and may not be discounted; POS-only mode skips
     * this, so both values keep their zero starting values and amount and discount entry are
     * refused. Example: a no-discount product of 30 plus a tag priced 5 outside discounts on
     * quantity 2 give 40 undiscountable, so a payAmount of 100 leaves 60 discountable.
     */
    public void calcAmountAboutDiscount() {
        if (DeviceUtil.isPosOnlyMode()) {
            return;
        }

        Logger.info("KKKKK caculateAmountAboutDiscount");
        canDiscountAmount = cannotDiscountAmount = BigDecimal.ZERO;
        for (Product product : sellingData.products) {
            // A no-discount product counts whole unless it carries the customer pass discount;
            // other products only count their priced tags that do not take discounts, times
            // quantity.
            if (!product.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT) && product.getSdkProduct().isDisableDiscountProduct()) {
                Logger.info("KKKKKK product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount());
                cannotDiscountAmount = cannotDiscountAmount.add(product.getAmount());
            } else {
                List<SdkProductAttribute> tags = product.getTags();
                if (ListUtil.isNotEmpty(tags)) {
                    BigDecimal allTagPrice = BigDecimal.ZERO;
                    for (SdkProductAttribute spa : tags) {
                        BigDecimal tagPrice = NumberUtil2.parseDecimal(spa.getAttributeValue());
                        if (tagPrice.compareTo(BigDecimal.ZERO) != 0 && !spa.enjoyDiscount()) {
                            allTagPrice = allTagPrice.add(tagPrice.multiply(product.getQty()));
                        }
                    }

                    Logger.info("allTagPrice = " + allTagPrice);
                    cannotDiscountAmount = cannotDiscountAmount.add(allTagPrice);
                }
            }
        }
        // 服务费没有设置参与打折的话
        if (!AppContext.serviceFeeDiscountable) {
            // Service fee and its tax join the undiscountable part only when a promotion result
            // exists.
            DiscountResult discountResult = sellingData.discountResult;
            if (discountResult != null) {
                cannotDiscountAmount = cannotDiscountAmount.add(discountResult.getServiceFee()).add(sellingData.discountResult.getServiceTaxFee());
            }
        }

        // canDiscountAmount can turn out zero or negative when everything is undiscountable.
        canDiscountAmount = sellingData.payAmount.subtract(cannotDiscountAmount);

        Logger.info("KKKKKK cannotDiscountAmount = " + cannotDiscountAmount + ", canDiscountAmount = " + canDiscountAmount);
    }

    /**
     * Runs from the delayed post in handleInput and uses the coupon at the head of the list.
     */
    private void useFirstCoupon() {
        useCoupon(coupons.get(0));
    }

    /**
     * Both setters write straight into the session's selling state, which the recalculation reads.
     */
    private void setCustomerBalance(BigDecimal customerBalance) {
        SessionState.sellingManager.sellingState.customerBalance = customerBalance;
    }

    private void setCustomerBalanceUsed(boolean customerBalanceUsed) {
        SessionState.sellingManager.sellingState.useCustomerBalance = customerBalanceUsed;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
