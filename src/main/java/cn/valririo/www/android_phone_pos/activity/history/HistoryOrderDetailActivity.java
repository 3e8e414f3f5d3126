/*
 * Shows one saved sale or refund ticket, together with the return tickets linked to it, and runs
 * the refund, reverse, reprint, payment-query and fill-order actions on it. onCreate loads the
 * ticket, its non-reversed tickets linked by sellTicketUid, and each ticket's items from local
 * stores. refreshView then renders quantities, amounts and payments and decides which action
 * buttons are enabled. A reverse runs as a re-entrant chain: verifyAndReverse validates coupons,
 * and needsPreRefundSteps starts at most one pending remote step and returns true while that step
 * is in flight. Each step's callback, mostly onHttpRespond, calls verifyAndReverse again until
 * checkInvoiceAndReverse and finishReverse complete the reverse locally. Flags such as
 * customerSearched, orderDeleted, couponCanceled and extPayStarted stop finished steps from
 * running twice.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import app.ticket.calc.CheckoutTicket;
import app.ticket.calc.SellingManager;

import logging.Logger;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.hang.HistoryOrderItemAdapter;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.printer.oject.BaseTicketPrinter;
import cn.valririo.www.hardware.printer.oject.TicketPrintSelector;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.communication.entity.ActionRequestCallbackData;
import cn.valririo.www.hostclient.communication.entity.NotifyInformation;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.mo.couponPaySwitch.V2.CancelCouponInfo;
import cn.valririo.www.mo.couponPaySwitch.V2.CancelCouponInfoResult;
import cn.valririo.www.mo.outerCoupon.UseOuterCoupon;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DimenUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.PayMethodNameUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticExpandableListView;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.RevokePayResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TicketsBySellTicket;
import cn.valririo.www.vo.UnionPayResult;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;
import cn.valririo.www.vo.web_order.ProductOrderTradeType;
import cn.valririo.www.vo.web_order.Productorder;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import api2.ApiRequest;
import api2.BackgroundExecutor;
import api2.ThirdPartyCouponApi;
import api2.ProviderRegistry;

import app.callback.ApiCallback;
import app.callback.PayListener;

import app.pos.tableorder.TableOrderKt;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;

import app.pay.OnlinePayApi;
import app.pay.RefundApi;
import app.pay.CustomerRepository;
import app.pay.OrderSourceUtil;
import app.api.AdyenApi;

import feature.FeatureFlags;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.data.CurrencySymbols;
import app.data.AppState;

import logging.AppLogger;
import app.log.EventBus;

import app.settings.AppSettings;
import app.util.NetworkUtil;
import local.TicketPersistence;

import app.device.util.ExtPayLauncher;
import app.device.util.SettingsUtils;

import app.printer.KitchenPrinterService;

import app.analytics.Tracker;

import app.db.AppointmentDao;
import app.db.UnionPayDao;
import app.db.OrderCache;
import app.db.OrderDao;
import app.db.HandoverTable;
import app.db.ProductDao2;
import app.db.OuterCouponDao;
import app.db.ThirdPartyPaymentDao;
import app.db.TicketDao;
import app.db.TicketItemStore;
import app.db.PaymentTable;

import app.order.remote.PaymentQueryApi;
import app.order.remote.PartnerRefundApi;

import app.util.TagUtil;

import pay.allinhk.AllInHkPayUtils;

import appointment.AppointmentApi;
import appointment.AppointmentFlow;

import com.squareup.otto.Subscribe;

import ui.popup.PrintSelectPopup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;

public class HistoryOrderDetailActivity extends BaseActivity {
    /**
     * Action codes passed to requestAction and compared in runRefundAction and onTicketsLoaded:
     * refundType selects the refund flow and reverseType selects the reverse flow.
     */
    private static int refundType = 0;
    private static int reverseType = 1;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.data_ls)
    ScrollView dataLs;
    @Bind(R.id.history_order_els)
    StaticExpandableListView historyOrderEls;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.payments_ls)
    NonScrollListView paymentsLs;
    @Bind(R.id.subtotal_ll)
    LinearLayout subtotalLl;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;
    @Bind(R.id.discount_tv)
    TextView discountTv;
    @Bind(R.id.pay_ll)
    LinearLayout payLl;
    @Bind(R.id.pay_amount_tv)
    TextView payAmountTv;
    @Bind(R.id.table_ll)
    LinearLayout tableLl;
    @Bind(R.id.table_tv)
    TextView tableTv;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.customer_ll)
    LinearLayout customerLl;
    @Bind(R.id.customer_tv)
    TextView customerTv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.real_take_tv)
    TextView realTakeTv;
    @Bind(R.id.tax_fee_ll)
    LinearLayout taxFeeLl;
    @Bind(R.id.tax_fee_tv)
    TextView taxFeeTv;
    @Bind(R.id.service_fee_ll)
    LinearLayout serviceFeeLl;
    @Bind(R.id.service_fee_tv)
    TextView serviceFeeTv;
    @Bind(R.id.tipping_ll)
    LinearLayout tippingLl;
    @Bind(R.id.tipping_tv)
    TextView tippingTv;
    @Bind(R.id.surcharge_ll)
    LinearLayout surchargeLl;
    @Bind(R.id.surcharge_tv)
    TextView surchargeTv;
    @Bind(R.id.refund_btn)
    TextView refundBtn;
    @Bind(R.id.print_btn)
    TextView printBtn;
    @Bind(R.id.deliver_fee_ll)
    LinearLayout deliverFeeLl;
    @Bind(R.id.deliver_fee_tv)
    TextView deliverFeeTv;
    @Bind(R.id.shipping_fee_ll)
    LinearLayout shippingFeeLl;
    @Bind(R.id.shipping_fee_tv)
    TextView shippingFeeTv;
    @Bind(R.id.query_btn)
    TextView queryBtn;
    @Bind(R.id.car_info_ll)
    LinearLayout carInfoLl;
    @Bind(R.id.reverse_btn)
    TextView reverseBtn;
    @Bind(R.id.real_take_text)
    TextView realTakeText;
    @Bind(R.id.normal_opera_ll)
    LinearLayout normal_opera_ll;
    @Bind(R.id.fill_order_btn)
    Button fill_order_btn;
    @Bind(R.id.reuse_btn)
    TextView reuse_btn;

    /**
     * Read from the "uid" intent extra. A value of 0 means the extra was absent, and onCreate then
     * closes the screen.
     */
    private long ticketUid;
    /**
     * Index 0 always holds the displayed ticket itself, followed by its non-reversed return
     * tickets. refreshView and computeTotalAmount rely on this order.
     */
    private List<Ticket> relatedTickets;
    Ticket ticket;
    /**
     * Runs parallel to relatedTickets, so entry i holds the items of relatedTickets.get(i). Both
     * lists are rebuilt together in onCreate and onTicketsLoaded.
     */
    private List<List<SdkTicketItem>> itemsByTicket;
    private SdkTicket sdkTicket;
    /**
     * Always the same list as itemsByTicket.get(0), the main ticket's items. It is used for
     * totals, printing, reverse and receipt saving.
     */
    private List<SdkTicketItem> ticketItems;
    /**
     * 线上订单
     */
    private ProductOrderAndItems webOrder;
    /**
     * 反结账备注
     */
    public String reverseRemark;
    /**
     * Copied from sdkTicket.getRefund(). A value of 1 marks a refund ticket, which switches the
     * title, shows payment amounts negated and disables several actions.
     */
    private int refundFlag;
    /**
     * Refilled on every refreshView with this ticket's outer coupons in state "1".
     * needsPreRefundSteps blocks the reverse while any listed coupon is not in state 2.
     */
    private List<UseOuterCoupon> outerCoupons;
    /**
     * Ticket uids that onClick refuses to refund or reverse. Loaded once in onCreate, after the
     * first render.
     */
    private List<Long> depositTicketUids = null;
    /**
     * Read from the "from" intent extra. Only 0 lets the reverse dialog show the reuse option, and
     * 1 also disables that option.
     */
    private int fromType = 0;
    /**
     * Set by refreshView to the last payment whose code is -5012 or -506. A ticket with several
     * payments keeps the refund button enabled only when such a payment exists.
     */
    private SdkTicketPayment specialPayment = null;

    public boolean loading = false;
    /**
     * Filled by computeTotalAmount with the summed totals of the return tickets, or of the ticket
     * itself when it is a refund. It stays zero for a plain sale and is passed to the refund page.
     */
    private BigDecimal sumAmount = BigDecimal.ZERO;

    /**
     * Reset to true on each refreshView and cleared when any item's discount type contains
     * CUSTOMER_PASS_PRODUCT_DISCOUNT. When false, both refund and the reuse option are blocked.
     */
    private boolean allowRefund = true;

    /**
     * Set when any payment has code 19. It disables the reuse option in the reverse dialog.
     */
    private boolean hasSpecialPayment = false;
    /**
     * The ticket's first linked appointment, set by checkAppointment. It is left null when no
     * appointment exists or the stored one already has status -1.
     */
    private Appointment appointment = null;
    /**
     * Handles the appointment delete request. Only a success with request type 4 marks the
     * appointment as status -1 locally and resumes the reverse chain using the stored reuseTicket
     * flag.
     */
    private final ApiCallback deleteCallback = new ApiCallback() {
        @Override
        public void success(ApiRespondData apiRespondData) {
            dismissLoading();

            if (apiRespondData.isSuccess() && apiRespondData.getRequestType() == 4) {
                appointment.setStatus(-1);
                AppointmentDao.getInstance().update(appointment);

                // Both checks must report that nothing is pending before the screen closes. Either
                // one may start another asynchronous step instead, and that step resumes the chain
                // later.
                if (!needsPreRefundSteps() && checkInvoiceAndReverse(reuseTicket)) {
                    finishWithResult(reuseTicket);
                }
            }
        }

        @Override
        public void error(ApiRespondData errorRespondData) {
            dismissLoading();
        }
    };
    /**
     * Set by verifyAndReverse and reread by every resumed step. When true, finishReverse reloads
     * or re-hangs the ticket, and finishWithResult returns result code 1 instead of RESULT_OK.
     */
    public boolean reuseTicket = false;
    /**
     * Chosen in the reverse dialog. finishReverse uses it to decide whether to print, and passes
     * it to hangTicket when the ticket is put back on a table.
     */
    public boolean restoreTable = true;

    /**
     * Set once the customer lookup in needsPreRefundSteps has succeeded, so the chain does not
     * look the customer up again on later re-entries.
     */
    private boolean customerSearched = false;
    private SdkCustomer searchedCustomer = null;
    /**
     * Set only after every coupon payment has been cancelled, so finishReverse skips the
     * cancellation on re-entry. Any cancellation failure resets it so the next attempt starts
     * over.
     */
    private boolean couponCanceled = false;
    /**
     * Makes finishReverse launch the external reverse app at most once per attempt.
     * onActivityResult clears it when that app returns without RESULT_OK, which allows a retry.
     */
    private boolean extPayStarted = false;
    /**
     * Set after a remote refund or reverse request succeeds. While true, needsPreRefundSteps skips
     * the web-order, prepay, platform, appointment and payment steps and returns false.
     */
    private boolean orderDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_detail);
        // Binding must happen before initView and before any @Bind field is used, because those
        // fields stay null until ButterKnife fills them.
        ButterKnife.bind(this);

        initView();

        ticketUid = getIntent().getLongExtra("uid", 0);
        fromType = getIntent().getIntExtra("from", 0);

        if (ticketUid == 0) {
            showMessage(R.string.error_ticket);
            finish();
            return;
        }

        // The intent uid is matched against stored tickets. If nothing matches, the screen shows
        // an error and closes instead of rendering.
        List<Ticket> tickets = TicketDao.getInstance().queryAllTickets("uid=?", new String[]{ticketUid + ""});
        if (ListUtil.isEmpty(tickets)) {
            showMessage(R.string.error_ticket);
            finish();
            return;
        }
        ticket = tickets.get(0);
        sdkTicket = ticket.getSdkTicket();
        refundFlag = sdkTicket.getRefund();

        // Return tickets are those whose sellTicketUid equals this ticket's uid and that are not
        // reversed. They are appended after the main ticket, so index 0 remains the sale.
        List<Ticket> addTickets = TicketDao.getInstance().queryAllTickets("sellTicketUid=? AND reversed=0", new String[]{ticket.getSdkTicket().getUid() + ""});
        relatedTickets = new ArrayList<>(addTickets.size() + 1);
        relatedTickets.add(0, ticket);
        if (ListUtil.isNotEmpty(addTickets)) {
            relatedTickets.addAll(addTickets);
        }

        itemsByTicket = new ArrayList<>(relatedTickets.size());
        for (Ticket mTicket : relatedTickets) {
            SdkTicket sdkTicket = mTicket.getSdkTicket();
            // Every related ticket must have stored items. If any ticket's item list is empty, the
            // whole screen shows an error and closes.
            List<SdkTicketItem> allItems = TicketItemStore.getInstance().queryItems("ticketUid=?", new String[]{sdkTicket.getUid() + ""});
            if (!ListUtil.isNotEmpty(allItems)) {
                showMessage(R.string.error_ticket);
                finish();
                return;
            }
            // Each item's attributes are passed through TagUtil.toProductAttributeList before
            // display. refreshView later prices the resulting attributes.
            for (SdkTicketItem item : allItems) {
                List<SdkProductAttribute> attributes = item.getSdkProductAttributes();
                List<SdkProductAttribute> list = TagUtil.toProductAttributeList(attributes);
                item.setSdkProductAttributes(list);
            }
            itemsByTicket.add(allItems);
        }

        ticketItems = itemsByTicket.get(0);

        // The discount row is hidden when ClickUtil.isHideDiscount is set. refreshView still
        // computes and writes the discount text.
        if (ClickUtil.isHideDiscount()) {
            discountLl.setVisibility(View.GONE);
        }

        // refreshView reads relatedTickets, itemsByTicket and ticketItems, so it must come after
        // all three are built.
        refreshView();

        depositTicketUids = TicketDao.getInstance().getDepositTicketUids();

        // Sent state 15 marks an exception order. The title changes, and only the fill-order
        // button is offered in place of the normal action row.
        if (ticket.getSentState() == 15) {
            titleTv.setText(R.string.exception_order);
            fill_order_btn.setVisibility(View.VISIBLE);
            normal_opera_ll.setVisibility(View.GONE);
        } else {
            normal_opera_ll.setVisibility(View.VISIBLE);
            fill_order_btn.setVisibility(View.GONE);
        }

        // The reuse button is hidden on handheld devices. There, reuse is offered only inside the
        // reverse dialog.
        if (DeviceUtil.isHandheldDevice()) {
            reuse_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Set by queryPayStatus to the ticket's first online payment. It is then passed to fillOrder
     * when the remote query reports the payment as complete.
     */
    SdkTicketPayment onlinePayment = null;

    /**
     * Applies a successful result from the external pay or query app, or a forced completion when
     * payType is null. It re-enables print, reverse and, with enableRefundPay, refund. It appends
     * the third-party serial to the remark and sets sent state 1. When payType is given, it swaps
     * that payment in for the external one and recomputes the total. Finally it persists the
     * ticket and runs saveReceipt.
     */
    private void applyPayResult(PayResultData payResultData, SdkTicketPayment payType) {

        showMessage(R.string.pay_success);
        printBtn.setEnabled(true);
        realTakeText.setText(R.string.product_real_take);
        queryBtn.setVisibility(View.GONE);
        if (!reverseBtn.isEnabled()) {
            reverseBtn.setEnabled(true);
        }

        if (FeatureFlags.enableRefundPay && !refundBtn.isEnabled()) {
            refundBtn.setEnabled(true);
        }

        // The result must carry at least one third-party payment. Only the first one's serial
        // number is used.
        String thirdPaySn = payResultData.getSdkThirdPartyPayments().get(0).getSn();
        Logger.log("devlog", "thirdPaySn >>> " + thirdPaySn);
        if (!TextUtils.isEmpty(thirdPaySn)) {
            String remark;

            // Under the "landiERP" app name the serial replaces the remark. Otherwise it is
            // appended in parentheses, so remark "T1" with serial "AB" becomes "T1(AB)", and a
            // null remark becomes just the serial.
            if (SettingsLoader.appName.equals("landiERP")) {
                remark = thirdPaySn;
            } else {
                remark = ticket.getRemark() != null ? (ticket.getRemark() + "(" + thirdPaySn + ")") : thirdPaySn;
            }

            ticket.setRemark(remark);
        }
        // Sent state 1 leaves the pending state 10 and failed state 11 behind, so refreshView
        // shows normal buttons and an enabled print button.
        ticket.setSentState(1);

        if (payType != null) {
            PaymentTable paymentTable = PaymentTable.getInstance();

            List<SdkTicketPayment> paymentList = new ArrayList<>(1);
            BigDecimal total = BigDecimal.ZERO;

            // With exactly two payments, each payment whose code is in externalPayCodes is
            // replaced by payType, both in the list and in PaymentTable, and the other payment is
            // kept. For example, cash 10 plus external 20 with a payType of 20 gives a total of
            // 30.
            if (ticket.getSdkTicketpayments().size() == 2) {
                for (SdkTicketPayment payment : ticket.getSdkTicketpayments()) {
                    if (SessionState.externalPayCodes.contains(payment.getPayMethodCode())) {
                        paymentTable.deletePayment(payment, ticket.getSdkTicket().getSn());
                        paymentTable.insertPayment(payType, ticket.getSdkTicket().getSn());

                        paymentList.add(payType);
                        total = total.add(payType.getAmount());
                    } else {
                        paymentList.add(payment);
                        total = total.add(payment.getAmount());
                    }
                }
            } else {
                // With any other count, the list becomes just payType and the total becomes its
                // amount. The stored row is swapped only when the old first payment's code is
                // external.
                paymentList.add(payType);
                total = payType.getAmount();

                SdkTicketPayment oldPayment = ticket.getSdkTicketpayments().get(0);
                if (SessionState.externalPayCodes.contains(oldPayment.getPayMethodCode())) {
                    paymentTable.deletePayment(oldPayment, ticket.getSdkTicket().getSn());
                    paymentTable.insertPayment(payType, ticket.getSdkTicket().getSn());
                }
            }

            // The ticket's payments, total amount and take money all take the recomputed values
            // before refreshView redraws the screen.
            ticket.setSdkTicketpayments(paymentList);
            ticket.getSdkTicket().setTotalAmount(total);
            ticket.setTakeMoney(total);

            refreshView();
        }

        // The ticket is persisted even when payType is null, which keeps the new remark and sent
        // state.
        TicketDao.getInstance().updateTicket(ticket);

        // The third-party payments are passed along so saveReceipt can stamp each one with the
        // ticket's sn.
        saveReceipt(payResultData.getSdkThirdPartyPayments());
    }

    private void showReverseDialog(SdkCashier reverseCashier) {
        // Cleared so that a remark from an earlier, abandoned attempt does not reach
        // finishReverse.
        reverseRemark = null;

        ReverseTicketDialogFragment fragment = ReverseTicketDialogFragment.newWithCallback(new ReverseTicketDialogFragment.ReverseCallback() {
            @Override
            public void onReuse(String remark, Boolean restoreTable) {
                // Reuse goes ahead only when findTableStatus returns no current status for the
                // ticket's tables. Otherwise the message depends on whether the table is waiting
                // to be cleared.
                TableStatus newestTableStatus = TableOrderKt.findTableStatus(ticket.getSdkRestaurantTables());
                if (newestTableStatus == null) {
                    AppLogger.getInstance().debug(tagPrefix, " 复用反结账");
                    HistoryOrderDetailActivity.this.restoreTable = restoreTable;
                    verifyAndReverse(remark, true);
                    Logger.debug("reverseTicket reuse");
                } else {
                    // 判断餐桌是否待清理状态
                    if (newestTableStatus.getStatus() == TableInStatus.ToBeCleared) {
                        showMessage(R.string.ticket_table_to_be_cleared);
                    } else {
                        showMessage(R.string.ticket_table_booked_up);
                    }
                }
            }

            @Override
            public void onDirect(String remark, Boolean restoreTable) {
                // A direct reverse always proceeds. The dialog's restoreTable choice is stored
                // first because finishReverse reads it.
                AppLogger.getInstance().debug(tagPrefix, " 直接反结账");
                HistoryOrderDetailActivity.this.restoreTable = restoreTable;
                verifyAndReverse(remark, false);
                Logger.debug("reverseTicket direct");
            }

            @Override
            public void onCancel() {
            }
        });

        // Reuse is disabled by a pass-product discount, a code-19 payment, a refund ticket, or a
        // "from" value of 1.
        fragment.setReuseDisabled(!allowRefund || hasSpecialPayment || refundFlag == 1 || fromType == 1);
        // The reuse option is shown only on handheld devices, for screens opened with from 0, and
        // for non-refund tickets.
        fragment.setShowReuse(
                DeviceUtil.isHandheldDevice()
                        && fromType == 0
                        && refundFlag == 0
        );

        // The cashier who authorised the reverse. It is null when the logged-in cashier already
        // held the permission.
        fragment.setCashier(reverseCashier);

        fragment.show(this);
    }

    private void deleteAppointment() {
        showLoadingText(R.string.delete_going);
        // The delete result arrives in deleteCallback, which dismisses the loading text set here.
        AppointmentApi.deleteAppointment(this, appointment, deleteCallback);
    }

    /**
     * Looks through the payments in order and, at the first one OnlinePayApi.isLandiErpPayMethod
     * accepts, launches the external reprint with the ticket's sn, uid and pay code, then returns
     * true. It returns false when no payment matches, so callers fall back to the local reprint.
     */
    private boolean tryThirdPartyRefund() {
        SdkTicketPayment refundPayment = null;

        Ticket refundTicket = ticket;

        for (SdkTicketPayment payment : refundTicket.getSdkTicketpayments()) {
            Integer payCode = payment.getPayMethodCode();
            if (OnlinePayApi.isLandiErpPayMethod(payCode)) {
                refundPayment = payment;
            }

            if (refundPayment != null) {
                SdkTicket sdkTicket = refundTicket.getSdkTicket();
                ExtPayLauncher.startReprint(this, sdkTicket.getSn(), sdkTicket.getUid(), refundPayment.getPayMethodCode());

                return true;
            }
        }

        return false;
    }

    /**
     * Shows the query error, or a default "unconfirmed" text when the error is empty, together
     * with an offer to force completion. The dialog's onResult marks the remark as confirmed by
     * hand and applies the result with a null payType, so the stored payments stay as they are.
     */
    private void showForceCompleteDialog(PayResultData payResultData) {
        String errorMsg = payResultData.getErrorMsg();

        WarningDialogFragment fragment = WarningDialogFragment.newWithMessage(
                (TextUtils.isEmpty(errorMsg) ? getString(R.string.history_order_query_unconfirm) : errorMsg)
                        + "\n或者点击\"强制完成\"直接完成订单"
        );
        fragment.setOkText("强制完成");
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onResult(Intent data) {
                // A null remark becomes just "人工确认". Any other remark gets it appended after "， ".
                if (ticket.getRemark() == null) {
                    ticket.setRemark("人工确认");
                } else {
                    ticket.setRemark(ticket.getRemark() + "， " + "人工确认");
                }

                applyPayResult(payResultData, null);
            }
        });

        fragment.show(this);
    }

    /**
     * Two pay codes map to fixed labels, and every other code takes its name from
     * PayMethodNameUtil.getPaymentName.
     */
    private String getPaymentDisplayName(SdkTicketPayment payment) {
        int payCode = payment.getPayMethodCode();
        Logger.debug("getRealPaymentName code = " + payCode);
        switch (payCode) {
            case -20001:
                return ResourceUtil.getString(R.string.takeout_order_pay_online);
            case 96:
                return ResourceUtil.getString(R.string.order_source_ziying_platform_pay);
            default:
                return PayMethodNameUtil.getPaymentName(payment);
        }
    }

    /**
     * Returns the ticket total minus the totals of every ticket whose sellTicketUid is this uid,
     * reversed ones included. For example, a total of 100 with linked totals of 30 and 20 gives
     * 50. With no linked tickets, the total is returned unchanged.
     */
    private BigDecimal getRefundableAmount() {
        BigDecimal arrivedAmount = sdkTicket.getTotalAmount();
        BigDecimal addAmount = BigDecimal.ZERO;

        String tSelection = "sellTicketUid=?";
        String[] tSelectionArgs = new String[]{String.valueOf(ticketUid)};
        List<Ticket> tickets = TicketDao.getInstance().queryAllTickets(tSelection, tSelectionArgs);

        if (tickets.isEmpty()) {
            return arrivedAmount;
        }

        for (Ticket tk : tickets) {
            SdkTicket sdkTk = tk.getSdkTicket();
            addAmount = addAmount.add(sdkTk.getTotalAmount());
        }

        return arrivedAmount.subtract(addAmount);
    }

    /**
     * Despite its name, this reprints the ticket with print type 3 and no extra flag. It first
     * copies the web order's items onto the ticket when a web order exists. It is reached only
     * through checkReprintAuth.
     */
    private void saveReverseRecord() {
        if (webOrder != null) {
            TextUtil.fillWebOrderItems(ticket, webOrder);
        }

        SellingManager.printTicket(ticket, ticketItems, 3, false);
    }

    private void goToRefundPage() {
        AppLogger.getInstance().debug(tagPrefix, " 进入退款页面");

        // The refund page receives the summed return amount from computeTotalAmount and the
        // refundable amount computed at the moment of the click.
        ActivityNavigator.openRefundProduct(this, ticket, sumAmount, getRefundableAmount());
    }

    /**
     * Runs the refund or reverse permission check chosen by the action code. Any other value does
     * nothing.
     */
    private void runRefundAction(int netResult) {
        if (netResult == refundType) {
            checkRefundAuth();
        } else if (netResult == reverseType) {
            checkReverseAuth();
        }
    }

    private void checkRefundAuth() {
        //退款密码
        if (SessionState.hasAuth(1382324675028800625L)) {
            goToRefundPage();
        } else {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1382324675028800625L);
            fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onAuthorized(SdkCashier cashier) {
                    goToRefundPage();
                }
            });
            fragment.show(this);
        }
    }

    private void checkReverseAuth() {
        //反结账密码
        if (SessionState.hasAuth(1377242648924369935L)) {
            showReverseDialog(null);
        } else {
            final AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1377242648924369935L);
            authFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onCancel() {
                    authFragment.dismissAllowingStateLoss();
                }

                @Override
                public void onAuthorized(SdkCashier cashier) {
                    showReverseDialog(cashier);
                    authFragment.dismissAllowingStateLoss();
                }
            });
            authFragment.show(this);
        }
    }

    /**
     * True when any payment's code is in SessionState.externalPayCodes. An empty list gives false.
     */
    private boolean hasSpecialPayMethod(List<SdkTicketPayment> payments) {
        for (SdkTicketPayment payment : payments) {
            if (SessionState.externalPayCodes.contains(payment.getPayMethodCode())) {
                return true;
            }
        }
        return false;
    }

    private boolean isPartnerSelfRetail() {
        // True only under the "guoquanSelfRetail" app name. That build also hides the customer row
        // and disables refund in refreshView.
        return "guoquanSelfRetail".equals(SettingsLoader.appName);
    }

    /**
     * Handles the response to one coupon cancellation. Success moves on to the next coupon. Any
     * failure resets couponCanceled, drops the loading state and shows a message, which ends the
     * reverse chain until the user retries.
     */
    private void onRevokeResponse(boolean supportedByProvider, ApiRespondData apiRespondData,
                                  List<SdkTicketPayment> remainingCouponPayments) {
        if (supportedByProvider) {
            // Logging sits in its own try block so that a failure to read the raw JSON cannot stop
            // the response from being handled.
            try {
                AppLogger.getInstance().debug("retailpartner:revoke response " + apiRespondData.getRawJson());
            } catch (Exception ignored) {
            }
        }
        if (apiRespondData.isSuccess()) {
            if (supportedByProvider) {
                cancelNextCoupon(remainingCouponPayments);
            } else {
                try {
                    // For codes the provider registry does not support, success depends on the
                    // first entry of result.cancelCouponInfoList having state "SUCCESS". An empty
                    // list counts as failure.
                    String json = apiRespondData.getRawJson().getJSONObject("result").toString();
                    CancelCouponInfoResult cancelCouponInfoResult = GsonUtil.getGson().fromJson(json, CancelCouponInfoResult.class);
                    List<CancelCouponInfo> cancelCouponInfos = cancelCouponInfoResult.getCancelCouponInfoList();
                    if (!cancelCouponInfos.isEmpty()) {
                        if (cancelCouponInfos.get(0).getCancelCouponState().equals("SUCCESS")) {
                            cancelNextCoupon(remainingCouponPayments);
                        } else {
                            couponCanceled = false;
                            dismissLoading();
                            showError(cancelCouponInfos.get(0).getDesc());
                        }
                    } else {
                        couponCanceled = false;
                        dismissLoading();
                        showMessage(R.string.tuangou_coupon_cancel_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    couponCanceled = false;
                    dismissLoading();
                    showMessage(R.string.tuangou_coupon_cancel_fail);
                }

            }
        } else {
            couponCanceled = false;
            dismissLoading();
            showError(apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * Receives the print popup's choice: 0 runs the reprint path, trying the external app first,
     * and 1 prints an invoice. Returning null fills the Kotlin Unit return type the popup's lambda
     * expects.
     */
    private Unit onPrintMenuSelected(Integer code) {
        if (code == 0) {
            if (!tryThirdPartyRefund()) {
                checkReprintAuth();
            }
        } else if (code == 1) {
            TableOrderKt.printInvoice(this, ticket);
        }
        return null;
    }

    /**
     * Reacts only to action notifications whose callback tag equals this screen's tagPrefix.
     * Action 2009 is the pending-order reverse, and action 2007 is the order-status change.
     */
    private void onNotifyInformation(NotifyInformation pendingOrderNotifyInformation) {
        dismissLoading();
        if (pendingOrderNotifyInformation.getNotifyType() == NotifyType.NOTIFY_ACTION) {
            ActionRequestCallbackData callbackData = pendingOrderNotifyInformation.getCallbackData();
            if (tagPrefix.equals(callbackData.getActionTag())) {
                if (callbackData.getActionType() == 2009) {
                    // On success a RefreshEvent of type 54 is posted and the screen closes with
                    // result code 1. On failure a single-button warning is shown and
                    // FinishDialogCallback handles its close.
                    if (pendingOrderNotifyInformation.getCode() == 0) {
                        // 成功，反结账成功回调
                        RefreshEvent event = new RefreshEvent();
                        event.setType(54);
                        BusProvider.getInstance().post(event);
                        finishWithResult(true);
                    } else {
                        // 提示失败
                        WarningDialogFragment pendingOrderDialogFragment = WarningDialogFragment.newWithMessage(pendingOrderNotifyInformation.getMsg());
                        pendingOrderDialogFragment.setSingleButton(true);
                        pendingOrderDialogFragment.show(this);

                        pendingOrderDialogFragment.setCallback(new FinishDialogCallback(this));
                    }
                } else if (callbackData.getActionType() == 2007) {
                    if (pendingOrderNotifyInformation.getCode() == 0) {
                        // 成功
                        WarningDialogFragment pendingOrderDialogFragment = WarningDialogFragment.newWithMessage(getString(R.string.order_status_modified_successfully));
                        pendingOrderDialogFragment.setSingleButton(true);
                        pendingOrderDialogFragment.show(this);
                    } else {
                        // 提示失败
                        WarningDialogFragment pendingOrderDialogFragment = WarningDialogFragment.newWithMessage(pendingOrderNotifyInformation.getMsg());
                        pendingOrderDialogFragment.setSingleButton(true);
                        pendingOrderDialogFragment.show(this);
                    }
                }
            }
        }
    }

    /**
     * Handles the server's answer to requestAction. Return tickets found on the server but absent
     * locally are matched to the original items, stored, and the screen state is reloaded. After
     * that, a reverse is refused, while a refund continues unless returns block it. With no new
     * returns, or a failed request, the requested action goes ahead unchanged.
     */
    private void onTicketsLoaded(long ticketUid, int netResult, ApiRespondData apiRespondData) {
        dismissLoading();

        if (apiRespondData.isSuccess()) {
            TicketsBySellTicket result = (TicketsBySellTicket) apiRespondData.getResult();
            if (ListUtil.isNotEmpty(result.getRefundTickets())) {
                TicketDao ticketDao = TicketDao.getInstance();
                TicketItemStore tiStore = TicketItemStore.getInstance();
                for (SdkTicketAdd ticketAdd : result.getRefundTickets()) {
                    // Only tickets with no local row of the same uid are inserted, so repeated
                    // loads do not duplicate returns.
                    if (ticketDao.queryAllTickets("uid=?", new String[]{ticketAdd.getUid() + ""}).size() == 0) {
                        SdkTicketItem originItem = null;
                        List<SdkTicketItem> originItems = ticketItems;
                        for (SdkTicketAddItem addItem : ticketAdd.getTicketItems()) {
                            originItem = null;
                            // An item matches when it has the same product uid, the same trimmed
                            // remark and the same unit price to 9 places. For example, 30 for 2
                            // and 45 for 3 both give 15.000000000. The first match wins.
                            for (SdkTicketItem ticketItem : originItems) {
                                String addItemRemark = addItem.getRemark() != null ? addItem.getRemark().getRemark() : "";
                                String ticketItemRemarks = TextUtils.isEmpty(ticketItem.getRemarks()) ? "" : ticketItem.getRemarks();
                                //如果是同款商品，附加属性也相同，认为是同一个商品
                                BigDecimal addItemUnitPrice = addItem.getTotalAmount().divide(addItem.getQuantity(), 9, BigDecimal.ROUND_HALF_UP);
                                BigDecimal itemUnitPrice = ticketItem.getTotalAmount().divide(ticketItem.getQuantity(), 9, BigDecimal.ROUND_HALF_UP);
                                if (addItem.getProductUid() == ticketItem.getSdkProduct().getUid()
                                        && ticketItemRemarks.trim().equals(addItemRemark.trim())
                                        && addItemUnitPrice.compareTo(itemUnitPrice) == 0
                                ) {
                                    originItem = ticketItem;
                                    break;
                                }
                            }

                            // A matched item carries over the original's kitchen item uid and item
                            // uid. Unmatched items are stored without these links.
                            if (originItem != null) {
                                addItem.setKitchenOrderItemUid(originItem.getKitchenOrderItemUid());
                                addItem.setOriginalTicketItemUid(originItem.getUid());
                            }
                        }
                        // Items are stored before the ticket, and the ticket is stored with its
                        // sellTicketUid set to this screen's uid and the customer found by an
                        // earlier lookup, if any.
                        tiStore.insertAddItems(ticketAdd.getTicketItems(), ticketAdd.getUid(), ticketAdd.getDatetime());
                        ticketAdd.setSellTicketUid(ticketUid);
                        ticketDao.insertTicketAdd(ticketAdd, searchedCustomer);
                    }
                }

                // The reload repeats onCreate's queries but skips the empty-item check, so a
                // ticket with no items yields an empty group.
                List<Ticket> tickets = TicketDao.getInstance().queryAllTickets("uid=?", new String[]{ticketUid + ""});
                ticket = tickets.get(0);
                sdkTicket = ticket.getSdkTicket();
                refundFlag = sdkTicket.getRefund();

                List<Ticket> addTickets = TicketDao.getInstance().queryAllTickets("sellTicketUid=? AND reversed=0", new String[]{ticket.getSdkTicket().getUid() + ""});
                relatedTickets = new ArrayList<>(addTickets.size() + 1);
                relatedTickets.add(0, ticket);
                if (ListUtil.isNotEmpty(addTickets)) {
                    relatedTickets.addAll(addTickets);
                }

                itemsByTicket = new ArrayList<>(relatedTickets.size());
                for (Ticket mTicket : relatedTickets) {
                    SdkTicket sdkTicket = mTicket.getSdkTicket();
                    List<SdkTicketItem> allItems = tiStore.queryItems("ticketUid=?", new String[]{sdkTicket.getUid() + ""});
                    itemsByTicket.add(allItems);
                }

                ticketItems = itemsByTicket.get(0);

                refreshView();

                // Once returns exist, a reverse is always refused. A refund continues to the
                // permission check unless refundAfterReturnDisabled is set.
                if (netResult == reverseType || SettingsLoader.refundAfterReturnDisabled) {
                    showMessage(R.string.reverse_error);
                } else {
                    checkRefundAuth();
                }
            } else {
                runRefundAction(netResult);
            }
        } else {
            runRefundAction(netResult);
        }
    }

    private void onNetError(VolleyError error) {
        dismissLoading();
        // A null error shows the generic network warning. Otherwise the error's message is shown.
        if (error == null) {
            showMessage(R.string.net_error_warning);
        } else {
            showError(error.getMessage());
        }
    }

    /**
     * True when any payment has code -1670. finishReverse then skips cancelling the
     * provider-supported coupon payments.
     */
    private boolean hasCouponCancelExemptPayment(List<SdkTicketPayment> payments) {
        for (SdkTicketPayment payment : payments) {
            if (payment.getPayMethodCode() == -1670) {
                return true;
            }
        }
        return false;
    }

    private void checkReprintAuth() {
        // Uses the logged-in cashier's own permission. Without it, another cashier must authorise
        // before the reprint runs.
        if (SessionState.cashierData.getLoginCashier().hasAuth(1369619075620792870L)) {
            saveReverseRecord();
        } else {
            // 重打票据密码
            final AuthDialogFragment authFragment = AuthDialogFragment.newInstance(1369619075620792870L);
            authFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onCancel() {
                    authFragment.dismissAllowingStateLoss();
                }

                @Override
                public void onAuthorized(SdkCashier cashier) {
                    saveReverseRecord();
                }
            });
            authFragment.show(this);
        }
    }

    /**
     * Handles the fill-order button. When online-pay queries are enabled and the ticket has an
     * online payment, it asks the server for that payment's status and branches on it. Otherwise
     * it goes straight to the manual fill dialog. The duplicate-click check stops a second query
     * from starting while one is open.
     */
    private void queryPayStatus() {
        if (ClickUtil.isDuplicateClick("queryPayStatus")) {
            return;
        }

        if (SettingsLoader.onlinePayQueryEnabled) {
            for (SdkTicketPayment sdkTicketPayment : ticket.getSdkTicketpayments()) {
                if (sdkTicketPayment.isOnlinePay()) {
                    onlinePayment = sdkTicketPayment;
                    break;
                }
            }

            if (onlinePayment != null) {
                showLoadingText(R.string.query_pay_result);
                String sdkQueryPaymentTag = tagPrefix + "newPaymentQuery";
                ApiRequest apiRequest = PaymentQueryApi.Companion.queryPayment(onlinePayment.getPayMethodCode(), ticket.getSdkTicket().getUid(), null, sdkQueryPaymentTag);
                apiRequest.onSuccess(new Response.Listener<ApiRespondData>() {
                    @Override
                    public void onResponse(ApiRespondData response) {
                        dismissLoading();

                        if (response.isSuccess()) {
                            boolean canFillOrder;
                            String notice;
                            SdkOnlinePayResult sdkOnlinePayResult = (SdkOnlinePayResult) response.getResult();

                            // Status 3 fills the order from the query result. Status 2 warns but
                            // allows a retry. Statuses 4, 5 and 6 warn with a single button. Any
                            // other status opens the manual fill dialog.
                            switch (sdkOnlinePayResult.getPayStatus()) {
                                case 2:
                                    notice = getString(R.string.online_pay_status_paying);
                                    canFillOrder = true;
                                    break;

                                case 3:
                                    fillOrder(ticket, null, sdkOnlinePayResult, onlinePayment);
                                    return;

                                case 4:
                                    notice = getString(R.string.online_pay_status_has_closed);
                                    canFillOrder = false;
                                    break;

                                case 5:
                                    notice = getString(R.string.online_pay_status_has_cancelled);
                                    canFillOrder = false;
                                    break;

                                case 6:
                                    notice = getString(R.string.online_pay_status_has_refunded);
                                    canFillOrder = false;
                                    break;

                                default:
                                    showFillOrderDialog(ticket);
                                    return;
                            }
                            // The status text is wrapped in the not-allowed message, and
                            // canFillOrder decides whether the warning offers to continue into the
                            // manual dialog.
                            notice = getString(R.string.fill_order_not_allowed, notice);
                            showFillOrderWarning(ticket, notice, canFillOrder);
                        } else {
                            // A failed query still allows a manual fill, because the warning is
                            // shown with retry enabled.
                            String notice = getString(R.string.fill_order_notice, response.getAllErrorMessage());
                            showFillOrderWarning(ticket, notice, true);
                        }
                    }
                });
                apiRequest.onError(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissLoading();
                        showFillOrderWarning(ticket, getString(R.string.fill_order_notice, ApiRespondData.getVolleyErrorString(error)), true);
                    }
                });

                // This request reports through its own listeners rather than through
                // onHttpRespond, so its tag is not tracked.
                ManagerApp.getRequestQueue().add(apiRequest);
            } else {
                showFillOrderDialog(ticket);
            }
        } else {
            showFillOrderDialog(ticket);
        }
    }

    private void requestAction(final int netResult) {
        // The uid is captured before the asynchronous call, and onTicketsLoaded reloads by this
        // captured value.
        final long ticketUid = sdkTicket.getUid();
        showLoading();

        CustomerRepository.queryTicketByUid(ticketUid, tagPrefix).onSuccess(data -> {
            HistoryOrderDetailActivity.this.onTicketsLoaded(ticketUid, netResult, data);
        }).onError(error -> {
            HistoryOrderDetailActivity.this.onNetError(error);
        });

    }

    /**
     * Returns false when the ticket has no appointment uids, the first uid finds nothing, or the
     * found appointment already has status -1, in which case the field is cleared. Otherwise it
     * returns true, and first starts a delete when AppointmentFlow.confirmAppointment returns
     * false.
     */
    private boolean checkAppointment(Ticket appointTicket) {
        if (ListUtil.isEmpty(appointTicket.getAppointmentUids())) {
            return false;
        }

        List<Appointment> appts = AppointmentDao.getInstance().findByUid(appointTicket.getAppointmentUids().get(0));
        if (ListUtil.isNotEmpty(appts)) {
            this.appointment = appts.get(0);
            if (this.appointment != null && this.appointment.getStatus() == -1) {
                this.appointment = null;
                return false;
            }

            if (this.appointment != null && !AppointmentFlow.confirmAppointment(null, this, this.appointment)) {
                deleteAppointment();
            }
            return true;
        }
        return false;

    }

    /**
     * Starts the reverse chain and is also where the chain resumes. It stores the remark and reuse
     * choice that later steps read, then validates the ticket's coupons by sn. On success, the
     * screen closes only when needsPreRefundSteps has nothing pending and checkInvoiceAndReverse
     * completes at once.
     */
    public void verifyAndReverse(String remark, boolean isReuseTicket) {
        reuseTicket = isReuseTicket;
        reverseRemark = remark;

        showLoading();
        PayListener payListener = new PayListener() {
            @Override
            public void error(String errorMsg) {
                dismissLoading();
                // An empty error message falls back to the generic coupon verification failure
                // text.
                if (TextUtils.isEmpty(errorMsg)) {
                    showMessage(R.string.coupon_verification_failed);
                } else {
                    showError(errorMsg);
                }
            }

            @Override
            public void success() {
                dismissLoading();
                if (!needsPreRefundSteps() && checkInvoiceAndReverse(isReuseTicket)) {
                    finishWithResult(isReuseTicket);
                }
            }
        };
        RefundApi.validateCoupon(sdkTicket.getSn(), payListener);
    }

    /**
     * 检查票据并执行反结
     *
     * @return true-直接完成，false-需要额外操作处理
     */
    public boolean checkInvoiceAndReverse(boolean isReuseTicket) {
        TicketExt ticketExt = ticket.getTicketExt();
        // Only an attached ext whose upload flag equals 1 takes the voiding path. A null ext goes
        // straight to finishReverse.
        boolean invoiceUploaded = ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1;

        if (invoiceUploaded) {
            showLoading("上傳作廢發票...");
            // The voiding runs on BackgroundExecutor with the reuse flag, and false tells the
            // caller to keep the screen open until onInvalidateFinished.
            BackgroundExecutor.getInstance().execute(new OrderRequestTask(HistoryOrderDetailActivity.this, isReuseTicket));

            return false;
        } else {
            return finishReverse(isReuseTicket);
        }
    }

    /**
     * The voiding of the uploaded invoice has ended (either way): the reverse goes on as
     * checkInvoiceAndReverse's caller would have gone on.
     */
    void onInvalidateFinished(boolean isReuseTicket) {
        if (finishReverse(isReuseTicket)) {
            finishWithResult(isReuseTicket);
        }
    }

    /**
     * 执行反结账前提操作
     *
     * @return true-还有操作没有处理完，false-可以直接结账
     */
    public boolean needsPreRefundSteps() {
        // Outer coupons whose state is not 2 open the outer-coupon dialog under a loading state.
        // The chain resumes outside this method.
        if (ListUtil.isNotEmpty(outerCoupons)) {
            List<UseOuterCoupon> pendingOuterCoupons = new ArrayList<>();
            for (UseOuterCoupon outerCoupon : outerCoupons) {
                if (outerCoupon.getState() != 2) {
                    pendingOuterCoupons.add(outerCoupon);
                }
            }
            if (ListUtil.isNotEmpty(pendingOuterCoupons)) {
                SettingsUtils.showOuterCouponDialog(this, sdkTicket.getUid(), pendingOuterCoupons);
                showLoading();
                return true;
            }
        }

        if (SettingsUtils.shouldShowCouponDialog(this, ticket)) {
            return true;
        }

        // The customer is reread from the ticket each time, but the remote lookup runs only once.
        // Its result arrives in onHttpRespond's searchCustomers branch.
        searchedCustomer = ticket.getSdkTicket().getSdkCustomer();

        if (searchedCustomer != null && searchedCustomer.getUid() != 0 && !customerSearched) {
            // 查询客户信息
            showLoading();
            String searchTag = tagPrefix + "searchCustomers";
            CustomerRepository.searchCustomers(String.valueOf(searchedCustomer.getUid()), searchTag);
            trackRequest(searchTag);
            return true;
        }

        // After a remote refund or reverse has succeeded, every later money step is skipped and
        // finishReverse may run.
        if (orderDeleted) {
            return false;
        }

        if (isMiniAppWxOrder()) {
            showLoading();
            List<SdkTicketPayment> ticketPayments = ticket.getSdkTicketpayments();
            // The refund amount defaults to the web order total. With two or more payments, the
            // first payment named "Wxpay" (ignoring case) supplies the amount instead. For
            // example, an order of 50 paid 20 in cash and 30 by Wxpay refunds 30.
            BigDecimal amount = webOrder.getTotalAmount();

            if (ticketPayments.size() >= 2) {
                for (SdkTicketPayment payment : ticketPayments) {
                    if (payment.getName().equalsIgnoreCase("Wxpay")) {
                        amount = payment.getAmount();
                        break;
                    }
                }
            }
            OrderSourceUtil.refundWebOrder(SessionState.cashierData.getLoginCashier().getUid(), webOrder.getOrderNo(), amount,
                    34, tagPrefix + "web_order_refund");
            trackRequest(tagPrefix + "web_order_refund");
            return true;
        }

        // Prepay tickets are refunded by local order number for the full ticket total.
        if (ticket.getPrePay() == 1) {
            // 执行退款
            showLoading();
            String reverseTag = tagPrefix + "generalPayReverse";
            RefundApi.refundPaymentById(ticket.getLocalOrderNo(), sdkTicket.getUid(), ticket.getSdkTicket().getTotalAmount(), reverseTag);
            trackRequest(reverseTag);
            return true;
        }

        // Platform and presale web orders are refunded through the order service by their order
        // number.
        if (isPlatformOrder() || isYushouOrder()) {
            // 执行订单退款
            showLoading();
            String reverseTag = tagPrefix + "orderService/orderRefund";
            RefundApi.refundOrder(webOrder.getOrderNo(), reverseTag);
            trackRequest(reverseTag);
            return true;
        }

        // 取消预订单
        if (checkAppointment(ticket)) {
            return true;
        }

        // The payment to reverse is the first one by default. With two or more payments, it is the
        // first one matching any of the online, face, open, wallet, mini-app or provider checks.
        List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();
        SdkTicketPayment reversePayment = payments.get(0);
        if (payments.size() >= 2) {
            for (SdkTicketPayment ticketPayment : payments) {
                if (ticketPayment.isGeneralOpenPay() || ticketPayment.isGeneralFacePay() || ticketPayment.isWxOrAliPay()
                        || ticketPayment.isMiniAppPay() || AdyenApi.isAdyenPayMethod(ticketPayment.getPayMethodCode())
                        || AllInHkPayUtils.isAllInHkPayCode(ticketPayment.getPayMethodCode())) {
                    reversePayment = ticketPayment;
                    break;
                }
            }
        }

        // The ticket's web order number is used, unless the web order has pay type 2. Then the web
        // order's own number is used, falling back to its order number when that is null.
        String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
        if (webOrder != null && webOrder.getPayType() == 2) {
            webOrderNo = webOrder.getWebOrderNo();
            if (webOrderNo == null) {
                webOrderNo = webOrder.getOrderNo();
            }
        }
        return reversePayment(reversePayment, webOrderNo);
    }

    /**
     * Starts the remote reversal that fits the payment type. It returns true when a request is in
     * flight or a configuration problem stops the reverse, and false when nothing remote is
     * needed, so the local reverse can proceed.
     */
    private boolean reversePayment(SdkTicketPayment reversePayment, String webOrderNo) {
        // A zero or negative amount needs no remote reversal.
        if (reversePayment.getAmount().signum() <= 0) {
            return false;
        }

        if (reversePayment.isAdyenPay()) {
            // Without the Adyen configuration, a warning is shown and true is returned, which
            // stops the chain without any request.
            if (TextUtils.isEmpty(SettingsLoader.adyenConfig)) {
                showMessage(R.string.set_adyen_setting_warning);

                return true;
            }

            showLoading();

            String ridAdyenTag = tagPrefix + "orderReverse";

            // The serial is the ticket uid, or the web order number when a web order exists. Code
            // -1633 is voided for its amount. Other codes are refunded with the reference uid plus
            // "R", so uid 123 gives "123R".
            String paySerialNo = String.valueOf(ticket.getSdkTicket().getUid());
            if (webOrder != null) {
                paySerialNo = webOrder.getOrderNo();
            }

            if (reversePayment.getPayMethodCode() == -1633) {
                AdyenApi.reversePay(paySerialNo, reversePayment.getAmount(), ridAdyenTag);
            } else {
                AdyenApi.refundPay(paySerialNo, ticket.getSdkTicket().getUid() + "R", null, ridAdyenTag);
            }

            trackRequest(ridAdyenTag);

            return true;
        }

        if (AllInHkPayUtils.isAllInHkPayCode(reversePayment.getPayMethodCode())) {
            // Without a stored config for this code, true stops the chain without a message.
            if (AllInHkPayUtils.fetchPayConfig(reversePayment.getPayMethodCode()) == null) {
                return true;
            }

            // The stored pay result is looked up by the current user id and this ticket's uid. If
            // none exists the reverse stops with an error, otherwise the first one drives the
            // request.
            List<UnionPayResult> unionPayResults = UnionPayDao.INSTANCE.query("userId=? AND ticketUid=?", new String[]{String.valueOf(SessionState.sdkUser.getId()), String.valueOf(sdkTicket.getUid())});
            if (ListUtil.isEmpty(unionPayResults)) {
                showError("查不到支付单据");
                return true;
            }
            UnionPayResult unionPayResult = unionPayResults.get(0);
            BigDecimal refundAmount = reversePayment.getAmount();

            showLoading();

            String ridAllInHkTag = tagPrefix + "orderReverse";

            // When shouldRefund() is true, createVoidRequest is sent, and otherwise
            // createRefundRequest. Both use the payment's full amount.
            if (unionPayResult.shouldRefund()) {
                AllInHkPayUtils.createVoidRequest(refundAmount, unionPayResult, ridAllInHkTag);
            } else {
                AllInHkPayUtils.createRefundRequest(refundAmount, unionPayResult, ridAllInHkTag);
            }
            trackRequest(ridAllInHkTag);

            return true;
        }

        if (reversePayment.isOldOnlinePay() || reversePayment.isGeneralFacePay() || reversePayment.isGeneralOpenPay() || reversePayment.isGeneralBlindBoxPrepayment() || reversePayment.isGuoquanPayMethod()) {
            String newOrderNo = ticket.getLocalOrderNo();
            // The POS order number is the first self-service order's number when there is one, and
            // the ticket's local order number otherwise.
            String posOrderNo = (ListUtil.isNotEmpty(ticket.getSelfServiceOrderSimpleInfos())) ?
                    ticket.getSelfServiceOrderSimpleInfos().get(0).getOrderNo() : newOrderNo;

            // When the ticket's web order number differs from its sn, it replaces the number
            // chosen by needsPreRefundSteps.
            if (sdkTicket != null && !sdkTicket.getSn().equals(sdkTicket.getWebOrderNo())) {
                webOrderNo = sdkTicket.getWebOrderNo();
            }

            long posUid = ticket.getSdkTicket().getUid();
            // A non-zero payment id replaces the ticket uid as the id sent with the refund.
            if (reversePayment.getPaymentId() != 0) {
                posUid = reversePayment.getPaymentId();
            }

            ProductOrderRefundExtra extra = ProductOrderRefundExtra.buildProductOrderRefundExtra(
                    webOrder, sdkTicket.getUid(), ProductOrderTradeType.REVERSE
            );
            String tag;
            // The order-service refund is used when web-order refunds are enabled or the payment
            // is a blind-box prepayment, but only if a web order number exists and a web order is
            // loaded. Otherwise the request is routed by payment type.
            if (((SettingsLoader.webOrderRefundEnabled || reversePayment.isGeneralBlindBoxPrepayment()) && !TextUtils.isEmpty(webOrderNo) && webOrder != null)) {
                tag = tagPrefix + "orderService/orderRefund";
                RefundApi.refundOrder(webOrder.getOrderNo(), tag);
            } else {
                if (reversePayment.isGeneralOpenPay()) {
                    tag = tagPrefix + "generalPayReverse";
                    RefundApi.refundOnlinePayment(ticket.getLocalOrderNo(), webOrderNo, posUid, reversePayment.getPayMethodCode(), reversePayment.getAmount(),
                            tag, extra);
                } else if (reversePayment.isGuoquanPayMethod()) {
                    tag = tagPrefix + "orderReverse";
                    PartnerRefundApi.instance.getService().reverseOrder(
                            ticket.getSdkTicket().getSn(),
                            tag
                    );
                } else {
                    tag = tagPrefix + "orderReverse";
                    RefundApi.refundTicketPaymentRouted(posOrderNo, webOrderNo, posUid, reversePayment, reversePayment.getAmount(), tag, extra);
                }
            }
            // Tracking the tag lets onHttpRespond accept the response. That response then sets
            // orderDeleted and resumes the chain.
            trackRequest(tag);

            showLoading();

            return true;
        }

        return false;
    }

    /**
     * Runs the last stage of the reverse. It cancels coupon payments once, launches the external
     * reverse app once for qualifying payments, then reverses and prints the ticket locally and
     * handles reuse. It returns true when the caller should close the screen. It returns false
     * while a step is pending, or after the ticket has been hung back on a table.
     */
    final boolean finishReverse(boolean isReuse) {
        // 看是否还需要做额外的反结账处理
        List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();

        if (!couponCanceled) {
            // A payment is queued when it has a force-complete code and a local order number, or
            // when the provider registry supports its code and no -1670 payment exempts it.
            List<SdkTicketPayment> couponPayment = new ArrayList<>();
            boolean exemptFromCouponCancel = hasCouponCancelExemptPayment(payments);
            for (SdkTicketPayment p : payments) {
                boolean isCouponCode = ProviderRegistry.Companion.get().supports(p.getPayMethodCode()) && !exemptFromCouponCancel;
                if (isForceCompleteCode(p.getPayMethodCode()) && !TextUtils.isEmpty(p.getLocalOrderNo()) || isCouponCode) {
                    couponPayment.add(p);
                }
            }
            if (!couponPayment.isEmpty()) {
                showLoadingText(R.string.tuangou_coupon_canceling);
                // cancelNextCoupon works through the queue and, once it is empty, sets
                // couponCanceled and calls verifyAndReverse, so this block is skipped on re-entry.
                cancelNextCoupon(couponPayment);
                return false;
            }
        }

        for (SdkTicketPayment payment : payments) {
            Integer payCode = payment.getPayMethodCode();
            // Code 3 counts here except under one app-name build; codes in externalPayCodes always
            // count.
            if (payCode == 3 && !SettingsLoader.appName.equals("sunmi") || SessionState.externalPayCodes.contains(payCode)) {
                // Only positive amounts with FeatureFlags.enabled launch the external reverse, and
                // the first launch returns false. When onActivityResult re-enters after a
                // successful reverse, extPayStarted skips the launch and the loop falls through.
                BigDecimal amount = payment.getAmount();
                if (amount.compareTo(BigDecimal.ZERO) > 0 && FeatureFlags.enabled) {
                    if (!extPayStarted) {
                        extPayStarted = true;
                        SdkTicket sdkTicket = ticket.getSdkTicket();
                        Logger.debug("ExtPay.startReverse");
                        ExtPayLauncher.startReverse(this, sdkTicket.getSn(), sdkTicket.getUid(), amount, payCode);

                        return false;
                    }
                }
            }
        }

        // 反结账备注
        if (reverseRemark != null) {
            // The remark has to be on the ticket before reverseTicket runs, because that call
            // receives the ticket as it stands here.
            ticket.setReverRemark(reverseRemark);
        }
        SessionState.sellingManager.reverseTicket(ticket, ticketItems);

        // Printing follows restoreTable. On a handheld device a reuse also suppresses it, so a
        // handheld reuse with restoreTable true prints nothing.
        boolean print = restoreTable;
        if (DeviceUtil.isHandheldDevice()) {
            print = print & !isReuse;
        }
        SellingManager.printTicket(ticket, ticketItems, 6, print);
        // On handheld devices, a reuse with no tables lets the caller finish, while a reuse with
        // tables hangs the ticket back and keeps the screen open. Other devices load the ticket
        // into the selling manager.
        if (isReuse) {
            if (DeviceUtil.isHandheldDevice()) {
                if (ListUtil.isEmpty(ticket.getSdkRestaurantTables())) {
                    return true;
                } else {
                    TableOrderKt.hangTicket(this, ticket, ticketItems, restoreTable);
                    return false;
                }
            } else {
                SessionState.sellingManager.loadFromTicket(ticket, ticketItems, true);
            }
        }

        return true;
    }

    /**
     * 计算合计和小计
     */
    private void computeTotalAmount() {
        //假如有退货单
        if (relatedTickets.size() > 1 || refundFlag == 1) {
            // With returns present the loop starts at index 1 and sums only the return tickets. A
            // lone refund ticket starts at 0 and sums itself. For example, a sale with returns of
            // 30 and 20 gives a sumAmount of 50, and only the total is kept.
            BigDecimal total = BigDecimal.ZERO;
            BigDecimal quantities = BigDecimal.ZERO;

            for (int i = relatedTickets.size() <= 1 ? 0 : 1; i < relatedTickets.size(); i++) {
                SdkTicket sdkTicket = relatedTickets.get(i).getSdkTicket();
                total = total.add(sdkTicket.getTotalAmount());

                List<SdkTicketItem> items = itemsByTicket.get(i);
                for (SdkTicketItem item : items) {
                    quantities = quantities.add(item.getQuantity());
                }
            }

            SdkTicketPayment payment = relatedTickets.get(0).getSdkTicketpayments().get(0);

            sumAmount = total;
        }

    }

    /**
     * Rebuilds the whole display and the enabled state of every button from relatedTickets,
     * itemsByTicket and the web order matched by the main ticket's web order number. It must run
     * after those lists are rebuilt. It also sets webOrder, outerCoupons, sumAmount, allowRefund,
     * specialPayment and hasSpecialPayment, which the refund and reverse steps read later.
     */
    private void refreshView() {
        SdkTicket smallSdkTicket = relatedTickets.get(0).getSdkTicket();
        webOrder = OrderDao.getInstance().findByWebOrderNo(smallSdkTicket.getWebOrderNo());

        boolean isOldPlatformOrder = false;
        boolean refreshSellPrice = false;
        // The web order's source, delivery type and day sequence are copied onto every related
        // ticket. Pay type 2 marks an old platform order. A pay info with code -171 makes item
        // sell prices reload from the product table.
        if (webOrder != null) {
            String orderSource;
            String oldPlatformType = webOrder.getSubOrderSource();
            orderSource = OrderSourceUtil.getOrderSource(oldPlatformType, webOrder.getPlatType());
            ticket.setOrderSource(orderSource);
            for (Ticket rttTicket : relatedTickets) {
                rttTicket.setOrderSource(orderSource);
                rttTicket.setWebOriginalOrderSource(webOrder.getOrderSource());
                rttTicket.setWebOriginalDeliveryType(webOrder.getDeliveryType());
                rttTicket.setDaySeq(webOrder.getDaySeq());
            }
            isOldPlatformOrder = webOrder.getPayType() == 2;
            List<OrderPayInfo> payInfos = webOrder.getOrderPayinfos();
            if (ListUtil.isNotEmpty(payInfos)) {
                for (OrderPayInfo payInfo : payInfos) {
                    if (payInfo.getPayMethodCode() == -171) {
                        refreshSellPrice = true;
                        break;
                    }
                }
            }
        }

        //退款单
        if (refundFlag == 1) {
            // The share icon is added only for sale receipts, matching onTitleRightClick, which
            // acts only while the title is the sale receipt.
            titleTv.setText(R.string.back_receipt);
        } else {
            titleTv.setText(R.string.sale_receipt);
            Drawable rdr = getResources().getDrawable(R.drawable.icon_share);
            rightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, rdr, null);
            rightTv.setPadding(0, 0, DimenUtil.dpToPx(this, 10.0F), 0);
        }

        List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();

        // The text starts with the first table's area name, then lists each table name followed by
        // a comma, drops the last comma, and adds a positive people count. Area "A" with tables
        // "1" and "2" for 4 people gives "A1,2 4" plus the unit.
        if (ListUtil.isNotEmpty(sdkRestaurantTables)) {
            StringBuilder preferentialName = new StringBuilder(32);
            preferentialName.append(sdkRestaurantTables.get(0).getRestaurantAreaName());
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                preferentialName.append(table.getName()).append(',');
            }
            //删除最后一个,号
            preferentialName.deleteCharAt(preferentialName.length() - 1);

            Integer peopleNum = sdkTicket.getPeopleNum();
            if (peopleNum != null && peopleNum > 0) {
                preferentialName.append(' ').append(peopleNum).append(getString(R.string.unit_ren));
            }

            tableTv.setText(preferentialName.toString());
        } else {
            // With no tables the mark number is shown, unless it is blank or "0", in which case
            // the no-table text is used.
            String markNo = relatedTickets.get(0).getMarkNO();
            if (!StringUtil.isBlank(markNo) && !markNo.equals("0")) {
                tableTv.setText(markNo);
            } else {
                tableTv.setText(getString(R.string.no_table_number));
            }
        }

        //客户
        customerLl.setVisibility("guoquanSelfRetail".equals(SettingsLoader.appName) ? View.GONE : View.VISIBLE);
        SdkCustomer customer = sdkTicket.getSdkCustomer();
        // A uid of 0 counts as no customer, the same rule needsPreRefundSteps uses before looking
        // a customer up.
        if (customer != null && customer.getUid() != 0) {
            customerTv.setText(customer.getName());
        } else {
            customerTv.setText(R.string.no_customer);
        }

        //备注
        String remark = ticket.getRemark();
        if (StringUtil.isBlank(remark)) {
            remarkTv.setText(R.string.no_remark);
        } else {
            remarkTv.setText(remark);
        }

        HistoryOrderItemAdapter adapter = new HistoryOrderItemAdapter(relatedTickets, itemsByTicket);
        historyOrderEls.setAdapter(adapter);

        int groupCount = historyOrderEls.getCount();
        // Every group is expanded, and the group click listener returns true to consume clicks, so
        // groups cannot be collapsed.
        for (int i = 0; i < groupCount; i++) {
            historyOrderEls.expandGroup(i);
        }
        //不可响应group的click事件
        historyOrderEls.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        BigDecimal pointExProductAmount = BigDecimal.ZERO;

        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal amount = totalQty;

        // allowRefund is reset here so that only the current items can block refund.
        allowRefund = true;
        boolean hasRefundByMoneyPromotion = false;
        //商品数量商品合计
        for (SdkTicketItem item : ticketItems) {
            // When the web order carries a -171 pay info, each item's price is replaced with the
            // current product sell price before being summed.
            if (refreshSellPrice) {
                BigDecimal price = ProductDao2.getInstance().getSellPrice(item.getSdkProduct().getUid());
                item.setSellPrice(price);
                item.getSdkProduct().setSellPrice(price);
            }

            totalQty = totalQty.add(item.getQuantity());

            List<String> discountTypes = item.getDiscountTypes();
            if (ListUtil.isNotEmpty(discountTypes)) {
                for (String type : discountTypes) {
                    Logger.debug("discountType = " + type);
                    // The pass-discount check matches any type that contains the name, while the
                    // point-exchange check below needs an exact match.
                    if (type.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                        allowRefund = false;
                    }

                    //积分兑换商品
                    if (type.equals(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT.name())) {
                        // A point-exchanged item adds sell price times quantity, so a price of 8
                        // with quantity 2 adds 16. That sum is later taken out of the discount and
                        // listed as a point line.
                        BigDecimal exAmount = item.getSdkProduct().getSellPrice().multiply(item.getQuantity());
                        Logger.debug("amount = " + exAmount);
                        pointExProductAmount = pointExProductAmount.add(exAmount);
                    }
                }
            }

            //商品金额= 单价 * 数量 + 属性小计
            //属性的小计
            List<SdkProductAttribute> attributes = item.getSdkProductAttributes();
            BigDecimal attributeAmount = BigDecimal.ZERO;
            if (ListUtil.isNotEmpty(attributes)) {
                for (SdkProductAttribute attr : attributes) {
                    //属性的价格
                    BigDecimal attrPrice = NumberUtil2.parseAmount(attr.getOriginalAttributeValue());
                    // Only positive parsed attribute prices count, multiplied by the quantity. An
                    // attribute worth 2 on 3 units adds 6.
                    if (attrPrice.compareTo(BigDecimal.ZERO) > 0) {
                        attributeAmount = attributeAmount.add(attrPrice.multiply(item.getQuantity()));
                    }
                }
            }

            // Any item tied to a promotion pass product disables refund through
            // hasRefundByMoneyPromotion.
            if (item.getPromotionPassProductUid() != 0) {
                hasRefundByMoneyPromotion = true;
            }

            BigDecimal itemSellAmount = item.getSellAmount();

            // A stored sell amount is used as it is. Otherwise price times quantity plus
            // attributes is rounded to 2 places half-up, so 3.335 for one unit gives 3.34.
            if (itemSellAmount != null) {
                amount = amount.add(itemSellAmount);
            } else {
                BigDecimal sellAmount = item.getSellPrice().multiply(item.getQuantity()).add(attributeAmount).setScale(2, BigDecimal.ROUND_HALF_UP);
                amount = amount.add(sellAmount);
            }
        }

        Logger.debug("pointExProductAmount = " + pointExProductAmount);

        qtyTv.setText(NumberUtil2.formatAmount(totalQty));

        StringBuilder viewText = new StringBuilder(32);
        viewText.append(CurrencySymbols.symbol).append(NumberUtil2.formatAmount(amount));
        // With tax included, the ticket's tax fee is shown beside the amount instead of in its own
        // row.
        if (SettingsLoader.taxIncluded) {
            viewText.append(", ")
                    .append(getString(R.string.product_include_tax))
                    .append(": ")
                    .append(CurrencySymbols.symbol)
                    .append(NumberUtil2.formatAmount(sdkTicket.getTaxFee()));
        }
        amountTv.setText(viewText.toString());

        //支付方式
        List<PaymentLine> payments = new ArrayList<>(4);

        boolean hasInvoiceBarcode = false;
        boolean hasAdyenPayment = false;
        boolean hasReverseBlockingPayment = false;
        boolean needCheckStuBallance = false;
        boolean refundOnlyPayment = false;
        boolean webOrderPaid = false;
        boolean hasBlindBoxPay = false;

        List<SdkTicketPayment> tickPayments = ticket.getSdkTicketpayments();
        int size = tickPayments.size();
        //总共付款金额
        BigDecimal totalPayAmount = BigDecimal.ZERO;
        BigDecimal changeMoney = ticket.getChangeMoney();
        for (int i = 0; i < size; i++) {
            SdkTicketPayment payment = tickPayments.get(i);

            // If several payments have these codes, the last one seen is kept.
            if (payment.getPayMethodCode() == -5012 || payment.getPayMethodCode() == -506) {
                specialPayment = payment;
            }

            totalPayAmount = totalPayAmount.add(payment.getAmount());

            //支付方式
            String paymentName = getPaymentDisplayName(payment);
            if (payment.isGeneralBlindBoxPrepayment()) {
                hasBlindBoxPay = true;
            }

            int payMethodCode = payment.getPayMethodCode();
            // These tests form an else-if chain, so each payment sets at most one of the four
            // flags.
            if (payMethodCode == 11 ||
                    payMethodCode == 13 ||
                    payMethodCode == 12 ||
                    payMethodCode == 16 ||
                    payMethodCode == 15 ||
                    payMethodCode == -1100 ||
                    payMethodCode == 14 ||
                    payMethodCode == 17 ||
                    payMethodCode == 8 ||
                    payment.isGeneralOpenPay()) {
                hasInvoiceBarcode = true;
            } else if (payMethodCode == -879) {
                needCheckStuBallance = true;
            } else if (payMethodCode == -1633) {
                hasAdyenPayment = true;
            } else if (payMethodCode == -501) {
                hasReverseBlockingPayment = true;
            }

            if (payMethodCode == -3222) {
                refundOnlyPayment = true;
            }

            // A code 17 or 8 payment counts as a paid web order only when the ticket has a web
            // order number. This later blocks the reverse.
            if (!StringUtil.isBlank(sdkTicket.getWebOrderNo()) && (payMethodCode == 17 || payMethodCode == 8)) {
                webOrderPaid = true;
            }

            if (payMethodCode == 19) {
                hasSpecialPayment = true;
            }

            //有找零时金额加上找零
            BigDecimal payAmount = payment.getAmount();
            // For code 1 with non-zero change, the row shows the tendered amount, and positive
            // change also gets its own row. For example, 95 paid with 5 change shows 100 and a
            // change row of 5.
            if (payMethodCode == 1
                    && changeMoney.compareTo(BigDecimal.ZERO) != 0) {
                payAmount = payAmount.add(changeMoney);
            }

            PaymentLine line = new PaymentLine();
            line.displayName = paymentName;
            line.amount = payAmount;
            payments.add(line);
        }

        if (changeMoney.compareTo(BigDecimal.ZERO) > 0) {
            PaymentLine line = new PaymentLine();
            line.displayName = getString(R.string.change);
            line.amount = changeMoney;
            payments.add(line);
        }

        //积分抵现
        BigDecimal allSumOf = ticket.getAppliedMoneyFromCustomerPoint();
        if (allSumOf == null) {
            allSumOf = BigDecimal.ZERO;
        }

        // The discount is the item amount minus the ticket total minus point cash, plus tax (when
        // not included), service, surcharge and delivery fees, minus point-exchanged items. For
        // example, items 100, total 90, points 5 and service 10 give 15. The tip is shown but not
        // added.
        BigDecimal realTake = sdkTicket.getTotalAmount();
        Logger.debug("appliedMoneyFromCustomerPoint = " + allSumOf);
        //折扣
        BigDecimal discount = amount.subtract(realTake).subtract(allSumOf);
        //税费
        BigDecimal taxFee = sdkTicket.getTaxFee();
        //服务费
        BigDecimal serviceCost = sdkTicket.getServiceFee();
        //送餐费
        BigDecimal deliveryFee = sdkTicket.getShippingFee();

        //附加费
        BigDecimal surchareAmount = ticket.getSurchargeAmount();

        //小费
        BigDecimal tipping = sdkTicket.getGratuity();

        // A fee row is hidden when the fee is null or normalises to zero, and only a shown fee is
        // added to the discount. Included tax stays hidden and is not added.
        if (taxFee == null || NumberUtil2.normalizeAmount(taxFee).compareTo(BigDecimal.ZERO) == 0) {
            taxFeeLl.setVisibility(View.GONE);
        } else if (!SettingsLoader.taxIncluded) {
            discount = discount.add(taxFee);
            taxFeeTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(taxFee));
            taxFeeLl.setVisibility(View.VISIBLE);
        } else {
            taxFeeLl.setVisibility(View.GONE);
        }

        if (serviceCost == null || NumberUtil2.normalizeAmount(serviceCost).compareTo(BigDecimal.ZERO) == 0) {
            serviceFeeLl.setVisibility(View.GONE);
        } else {
            discount = discount.add(serviceCost);
            serviceFeeTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(serviceCost));
            serviceFeeLl.setVisibility(View.VISIBLE);
        }

        if (surchareAmount == null || NumberUtil2.normalizeAmount(surchareAmount).compareTo(BigDecimal.ZERO) == 0) {
            surchargeLl.setVisibility(View.GONE);
        } else {
            discount = discount.add(surchareAmount);
            surchargeTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(surchareAmount));
            surchargeLl.setVisibility(View.VISIBLE);
        }

        if (tipping == null || NumberUtil2.normalizeAmount(tipping).compareTo(BigDecimal.ZERO) == 0) {
            tippingLl.setVisibility(View.GONE);
        } else {
            tippingTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(tipping));
            tippingLl.setVisibility(View.VISIBLE);
        }

        if (deliveryFee == null || NumberUtil2.normalizeAmount(deliveryFee).compareTo(BigDecimal.ZERO) == 0) {
            shippingFeeLl.setVisibility(View.GONE);
        } else {
            discount = discount.add(deliveryFee);
            shippingFeeTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(deliveryFee));
            shippingFeeLl.setVisibility(View.VISIBLE);
        }

        //去掉积分兑换商品金额
        discount = discount.subtract(pointExProductAmount);

        // Point cash and point-exchanged items both appear as payment rows under the same label.
        if (allSumOf.compareTo(BigDecimal.ZERO) > 0) {
            PaymentLine line = new PaymentLine();
            line.displayName = getString(R.string.point_ex_money);
            line.amount = allSumOf;
            payments.add(line);
        }

        if (pointExProductAmount.compareTo(BigDecimal.ZERO) > 0) {
            PaymentLine line = new PaymentLine();
            line.displayName = getString(R.string.point_ex_money);
            line.amount = pointExProductAmount;
            payments.add(line);
        }
        discountTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(discount));

        payAmountTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(sdkTicket.getTotalAmount()));

        PaymentAdapter paymentAdapter = new PaymentAdapter(payments);
        paymentsLs.setAdapter(paymentAdapter);

        // Refund tickets get the activated style on the received amount and its label.
        if (refundFlag == 1) {
            realTakeText.setActivated(true);
            realTakeTv.setActivated(true);
        }

        realTakeTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(realTake));

        // These coupons must be reloaded before the refund rules below, which disable refund
        // whenever any exist.
        outerCoupons = OuterCouponDao.INSTANCE.query("ticketUid=? AND state=?", new String[]{sdkTicket.getUid() + "", "1"});

        // Runs after the payment rows so that sumAmount reflects the current related tickets.
        computeTotalAmount();

        int PrePay = ticket.getPrePay();

        Logger.log("devlog", "history prePay ===  " + PrePay);

        // True when the ticket is a refund or has return tickets. Together with an invoice-barcode
        // payment or an old platform order, it blocks refund below.
        boolean objectBackTicket = refundFlag == 1 || relatedTickets.size() > 1;

        // Refund is disabled by any of these: fiscal mode 4 outside two named builds, a refund
        // ticket, a pass-product discount, several payments without a special one, external pay
        // without enableRefundPay, prepay, a first payment of code 48 or a coupon, a promotion
        // pass item, a low-end device, pending outer coupons, the partner build, or a blind-box
        // payment.
        if ((SettingsLoader.fiscalMode == 4 && !SettingsLoader.appName.equals("tyro") && !SettingsLoader.appName.toLowerCase().contains(
                ("selfRetail").toLowerCase()
        ))
                || refundFlag != 0
                || !allowRefund
                || (size > 1 && specialPayment == null)
                ||
                (
                        FeatureFlags.enabled
                                && (tickPayments.get(0).getPayMethodCode() == 3
                                || hasSpecialPayMethod(tickPayments))
                                && !FeatureFlags.enableRefundPay)
                || PrePay != 0
                || (tickPayments.get(0).getPayMethodCode() == 48)
                || SdkCustomerPayMethod.isCoupon(tickPayments.get(0).getPayMethodCode())
                || hasRefundByMoneyPromotion
                || DeviceUtil.isLowEndDevice()
                || !ListUtil.isEmpty(outerCoupons)
                || "guoquanSelfRetail".equals(SettingsLoader.appName)
                || hasBlindBoxPay
        ) {
            refundBtn.setEnabled(false);
        } else {
            refundBtn.setEnabled(true);
        }
        // Any payment code SessionState.isRefundBlocked reports also disables refund. The loop
        // stops at the first such code.
        Iterator<SdkTicketPayment> iterator = tickPayments.iterator();
        while (iterator.hasNext()) {
            SdkTicketPayment sdkTicketPayment = iterator.next();
            if (SessionState.isRefundBlocked(sdkTicketPayment.getPayMethodCode())) {
                refundBtn.setEnabled(false);
                break;
            }
        }

        if ((isOldPlatformOrder || hasInvoiceBarcode) && objectBackTicket && !hasAdyenPayment) {
            refundBtn.setEnabled(false);
        }

        // Tickets with unconfirmed (10) or failed (11) payment cannot be refunded.
        if (ticket.getSentState() == 10 ||
                ticket.getSentState() == 11) {
            refundBtn.setEnabled(false);
        }

        // For platform orders, an empty refund mode or "1" disables refund. Mode "0" disables it
        // only when the first pay info has code 96.
        if (webOrder != null && "ZIYING_PLATFORM".equals(webOrder.getOrderSource())) {
            if (TextUtils.isEmpty(SettingsLoader.platformRefundMode) || "1".equals(SettingsLoader.platformRefundMode)) {
                refundBtn.setEnabled(false);
            } else if ("0".equals(SettingsLoader.platformRefundMode)
                    && ListUtil.isNotEmpty(webOrder.getOrderPayinfos())
                    && webOrder.getOrderPayinfos().get(0).getPayMethodCode() == 96) {
                refundBtn.setEnabled(false);
            }
        }

        // Mini-app Wxpay and platform orders are refunded in needsPreRefundSteps, so their web
        // payment does not block the reverse.
        boolean hasWebOrder = webOrderPaid;
        if (isMiniAppWxOrder() || isPlatformOrder()) {
            hasWebOrder = false;
        }

        //部分反结账不能进行反结账
        if (relatedTickets.size() > 1
                || hasWebOrder
                || ticket.getSentState() == 10
                || ticket.getSentState() == 11
                || (refundFlag == 1 && (hasInvoiceBarcode || hasSpecialPayMethod(tickPayments) || hasAdyenPayment || hasReverseBlockingPayment))
                || (ticket.getAppointmentUids() != null && ticket.getAppointmentUids().size() > 1)) {

            // These checks run in order and later blocks override earlier ones. Prepay 1 turns
            // reverse back on, and a -3222 payment forces refund on and reverse off, whatever was
            // decided before.
            reverseBtn.setEnabled(false);
        } else {
            reverseBtn.setEnabled(true);
        }

        if (PrePay == 1) {
            reverseBtn.setEnabled(true);
        }

        if (needCheckStuBallance) {
            refundBtn.setEnabled(false);
        }

        if (refundOnlyPayment) {
            refundBtn.setEnabled(true);
            reverseBtn.setEnabled(false);
        }

        // State 10 shows the query button and the unconfirmed label, state 11 shows the failed
        // label, and both disable printing. Every other state restores normal printing.
        if (ticket.getSentState() == 10) {
            queryBtn.setVisibility(View.VISIBLE);
            realTakeText.setText(R.string.history_order_pay_unconfirm);
            printBtn.setEnabled(false);
        } else if (ticket.getSentState() == 11) {
            queryBtn.setVisibility(View.GONE);
            realTakeText.setText(R.string.history_order_pay_fail);
            printBtn.setEnabled(false);
        } else {
            queryBtn.setVisibility(View.GONE);
            if (refundFlag == 0) {
                realTakeText.setText(R.string.product_real_take);
            } else {
                realTakeText.setText(R.string.order_refund);
            }
            printBtn.setEnabled(true);
        }

    }

    /**
     * Does nothing unless the screen's ticket has sent state 15. An empty trade number becomes the
     * "not filled" placeholder text, and the duplicate-click check ignores repeated confirms.
     */
    private void showFillOrderDialog(Ticket targetTicket) {
        if (ticket.getSentState() == 15) {
            CommInputDialog fillOrderDialog = new CommInputDialog();
            fillOrderDialog.setTitle(getString(R.string.fill_order));
            fillOrderDialog.setHint(getString(R.string.force_complete_hint));
            fillOrderDialog.setWarning(getString(R.string.history_order_pay_input_trade_no_warning));
            fillOrderDialog.setConfirmText(getString(R.string.confirm_fill_order));
            fillOrderDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onConfirm() {
                }

                @Override
                public void onResult(@Nullable Intent data) {
                    if (data != null) {
                        if (ClickUtil.isDuplicateClick("unknownPayStateForceCompleteDialog")) {
                            return;
                        }

                        String tradeNo = data.getStringExtra("input_result");

                        if (TextUtils.isEmpty(tradeNo)) {
                            tradeNo = getString(R.string.cashier_unfill_trade_no);
                        }
                        fillOrder(targetTicket, tradeNo, null, null);
                    }
                }
            });
            fillOrderDialog.show(this);
        }

    }

    /**
     * The ticket parameter receives the external and local order numbers, while this.ticket
     * receives the remark and sent state 1 before being saved. The callers shown pass this.ticket,
     * so both refer to the same object. A query result with an external order number overrides
     * tradeNo and updates the stored payment.
     */
    private void fillOrder(Ticket ticket, String tradeNo, SdkOnlinePayResult sdkOnlinePayResult, SdkTicketPayment sdkTicketPayment) {
        String cashierName = "";
        if (SessionState.cashierData.getLoginCashier() != null) {
            // The remark text includes the cashier's job number and the current time. It is left
            // empty when no cashier is logged in.
            cashierName = getString(R.string.fill_order_cashier) +
                    SessionState.cashierData.getLoginCashier().getJobNumber() + " " +
                    getString(R.string.fill_order_time) +
                    DateUtil2.nowDateTimeSeconds();
        }
        if (sdkOnlinePayResult != null && !TextUtils.isEmpty(sdkOnlinePayResult.getExternalOrderNo())) {
            tradeNo = sdkOnlinePayResult.getExternalOrderNo();
            ticket.setExternalOrderNo(sdkOnlinePayResult.getExternalOrderNo());
            ticket.setLocalOrderNo(sdkOnlinePayResult.getLocalOrderNo());
            if (sdkTicketPayment != null) {
                sdkTicketPayment.setExternalOrderNo(sdkOnlinePayResult.getExternalOrderNo());
                sdkTicketPayment.setLocalOrderNo(sdkOnlinePayResult.getLocalOrderNo());
            }
            PaymentTable paymentTable = PaymentTable.getInstance();
            paymentTable.updatePayment(sdkTicketPayment, ticket.getSdkTicket().getSn());
        }
        this.ticket.setRemark(getString(R.string.fill_order_remark, cashierName, tradeNo));
        this.ticket.setSentState(1);
        // On a successful save the normal action row comes back. Grouped tickets continue through
        // fillPendingOrder, while others just show a success dialog.
        if (TicketDao.getInstance().supplementTicket(true, this.ticket, ticketItems)) {
            Tracker.getInstance().trackEvent(11200008L, null);
            normal_opera_ll.setVisibility(View.VISIBLE);
            fill_order_btn.setVisibility(View.GONE);
            if (this.ticket.getTicketGroupUid() != 0) {
                TableOrderKt.fillPendingOrder(HistoryOrderDetailActivity.this, this.ticket);
            } else {
                WarningDialogFragment pendingOrderDialogFragment = WarningDialogFragment.newWithMessage(getString(R.string.order_status_modified_successfully));
                pendingOrderDialogFragment.setSingleButton(true);
                pendingOrderDialogFragment.show(this);
            }
        } else {
            showError(getString(R.string.order_status_modified_fail));
        }
    }

    /**
     * With retry enabled, the cancel-side button is labelled "continue" and reopens the manual
     * fill dialog, while the OK button just closes. Without retry, a single button only closes.
     */
    private void showFillOrderWarning(Ticket targetTicket, String message, Boolean retry) {
        WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage(message);
        if (retry) {
            warningDialogFragment.setCancelText(getString(R.string.fill_order_continue));
            warningDialogFragment.setTransparentCancel(true);
            warningDialogFragment.setOkText(getString(R.string.fill_order_cancel));
        } else {
            warningDialogFragment.setSingleButton(true);
        }
        warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onResult(Intent data) {
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                if (retry) {
                    showFillOrderDialog(targetTicket);
                }
            }
        });
        warningDialogFragment.show(this);
    }

    /**
     * Changes the response only under the partner self-retail build. There, a RevokePayResult with
     * status 3 counts as success. Status 4 fails with a retry-later message, any other status
     * fails with a still-refunding message, and a result of another type fails with no message
     * set.
     */
    private void adjustRevokeResult(ApiRespondData apiRespondData) {
        if (isPartnerSelfRetail()) {
            if (apiRespondData.getResult() instanceof RevokePayResult) {
                RevokePayResult revokePayResult = (RevokePayResult) apiRespondData.getResult();
                int refundStatus = revokePayResult.getRefundStatus();
                if (refundStatus == 3) {
                    apiRespondData.setSuccess(true);
                } else {
                    apiRespondData.setSuccess(false);
                    apiRespondData.setStatus(null);
                    apiRespondData.setMessage(
                            refundStatus == 4 ? "退款失败，请稍后重试" : "退款中，请稍后重试"
                    );
                }
            } else {
                apiRespondData.setSuccess(false);
                apiRespondData.setStatus(null);
            }
        }
    }

    /**
     * True only for mini-app web orders paid by Wxpay (ignoring case). These are refunded through
     * OrderSourceUtil.refundWebOrder.
     */
    private boolean isMiniAppWxOrder() {
        return webOrder != null && "ZIYING_MINIAPP".equals(webOrder.getOrderSource())
                && "Wxpay".equalsIgnoreCase(webOrder.getPaymentMethod());
    }

    private boolean isPlatformOrder() {
        return webOrder != null && "ZIYING_PLATFORM".equals(webOrder.getOrderSource());
    }

    private boolean isYushouOrder() {
        return webOrder != null && "ZIYING_YUSHOU".equals(webOrder.getOrderSource());
    }

    /**
     * Takes the first payment off the front of the shared list and builds its cancel request.
     * Provider-supported codes cancel by the ticket's sn, and other codes cancel by pay code and
     * local order number. The shortened list is passed to onRevokeResponse. An empty list means
     * all cancellations are done, so couponCanceled is set and the chain restarts.
     */
    private void cancelNextCoupon(List<SdkTicketPayment> couponPayment) {
        if (!couponPayment.isEmpty()) {
            SdkTicketPayment sdkTicketPayment = couponPayment.get(0);
            couponPayment.remove(0);
            boolean supportedCouponPayCode = ProviderRegistry.Companion.get().supports(sdkTicketPayment.getPayMethodCode());
            ApiRequest<?> request = supportedCouponPayCode ?
                    ProviderRegistry.Companion.get().createCancelRequest(ticket.getSdkTicket().getSn()) :
                    ThirdPartyCouponApi.cancelCoupon(
                            sdkTicketPayment.getPayMethodCode().toString(), sdkTicketPayment.getLocalOrderNo(), null, null
                    );
            request.onSuccess(response -> onRevokeResponse(supportedCouponPayCode, response, couponPayment));
        } else {
            dismissLoading();
            showMessage(R.string.tuangou_coupon_cancel_success);
            couponCanceled = true;
            verifyAndReverse(reverseRemark, reuseTicket);
        }
    }

    /**
     * These two codes are queued for coupon cancellation in finishReverse when the payment carries
     * a local order number.
     */
    private boolean isForceCompleteCode(int payMethodCode) {
        return payMethodCode == -5000 || payMethodCode == -5008;
    }

    /**
     * The caller gets the reversed uid as "reverse_uid", with result code 1 for a reuse and
     * RESULT_OK for a direct reverse.
     */
    public void finishWithResult(boolean isReuseTicket) {
        Intent data = new Intent();
        data.putExtra("reverse_uid", ticket.getSdkTicket().getUid());
        if (isReuseTicket) {
            setResult(1, data);
        } else {
            setResult(RESULT_OK, data);
        }

        finish();
    }

    /**
     * Runs the chain again from the invoice check with the stored reuse choice. Only a reuse
     * closes the screen here, and only when the check completes at once.
     */
    public void retryReverse() {
        if (reuseTicket) {
            if (checkInvoiceAndReverse(true)) {
                finishWithResult(true);
            }
        } else {
            checkInvoiceAndReverse(false);
        }
    }

    /**
     * Records the receipt with the ticket's amounts and payments, turns the items into products to
     * update stock, and stamps each third-party payment with the ticket sn. It then saves cashier
     * data and posts the print jobs. The extra ticket is printed only when printExtraTicket is
     * set, and the kitchen and ticket-selector prints always run.
     */
    public void saveReceipt(List<SdkThirdPartyPayment> payments) {
        SessionState.cashierData.saveReceiptData(
                false, false,
                sdkTicket.getTotalAmount(), ticket.getSdkTicketpayments(), sdkTicket.getWebOrderNo(),
                sdkTicket.getTaxFee(), sdkTicket.getServiceFee(),
                CheckoutTicket.getItemPromotionPassProductData(ticketItems),
                sdkTicket.getUid(),
                ticket.getOrderSource(),
                ticket.getSurchargeAmount());

        //保存item
        List<Product> products = new ArrayList<>();
        for (SdkTicketItem item : ticketItems) {
            products.add(SellingManager.toProduct(item));
        }

        TicketPersistence.updateStock(products, true);

        if (payments != null && payments.size() > 0) {
            for (SdkThirdPartyPayment item : payments) {
                item.setSn(ticket.getSdkTicket().getSn());
                ThirdPartyPaymentDao.getInstance().update(item);
            }
        }

        CashierData.saveCashierData();

        final EventBus eventBus = AppState.printerBus;
        if (SettingsLoader.printExtraTicket) {
            eventBus.post(new BaseTicketPrinter(ticket, products, 0, null));
        }
        KitchenPrinterService.printKitchen(ticket, products, 0, 0, null);
        eventBus.post(new TicketPrintSelector(ticket, products, 0L));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Request 57 only passes RESULT_OK up to the caller and closes. Any other result is
        // ignored.
        if (requestCode == 57) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 16841) {
            // A missing result Intent or operation extra is treated as 16843.
            PayResultData payResultData = data != null ? (PayResultData) data.getSerializableExtra("payResultData") : null;
            int operation = data != null ? data.getIntExtra("operation", 16843) : 16843;
            Logger.log("devlog", "operation  === " + operation);
            // With RESULT_OK, operation 16843 re-enters finishReverse, where extPayStarted skips
            // the launch. Operation 16848 follows the external reprint with the local reprint. Any
            // other operation is a pay result: 0 applies it, -1 marks the ticket failed, and any
            // other code stays unconfirmed.
            if (resultCode == RESULT_OK) {
                if (operation == 16843) {
                    showMessage(R.string.refund_success);
                    if (reverseRemark != null) {
                        ticket.setReverRemark(reverseRemark);
                    }
                    if (finishReverse(reuseTicket)) {
                        finishWithResult(reuseTicket);
                    }
                } else if (operation == 16848) {
                    showMessage(R.string.reprint_success);
                    checkReprintAuth();
                } else {
                    int payResultCode = payResultData.getResultCode();
                    if (payResultCode == 0) {
                        applyPayResult(payResultData, (SdkTicketPayment) data.getSerializableExtra("pay_type"));
                    } else if (payResultCode == -1) {
                        showError(payResultData.getErrorMsg());
                        //如果付款不成功,不可以打印
                        printBtn.setEnabled(false);
                        realTakeText.setText(R.string.history_order_pay_fail);
                        queryBtn.setVisibility(View.GONE);

                        //付款失败
                        ticket.setSentState(11);
                        TicketDao.getInstance().updateTicket(ticket);
                    } else {
                        // Only under the "landiERP" app name, with the query confirmation setting
                        // on, can an unconfirmed payment be force-completed.
                        if (SettingsLoader.appName.equalsIgnoreCase("landiERP") && AppSettings.isLandiQueryConfirm()) {
                            showForceCompleteDialog(payResultData);
                        } else {
                            showMessage(R.string.history_order_query_unconfirm);
                        }
                    }
                }
            } else {
                // Without RESULT_OK the error is shown when a result exists. A reprint still falls
                // back to the local reprint, and a reverse clears extPayStarted so that retrying
                // can relaunch the app.
                if (payResultData != null) {
                    showError(payResultData.getErrorMsg());
                }
                if (operation == 16848) {
                    checkReprintAuth();
                } else if (operation == 16843) {
                    extPayStarted = false;
                }
            }
        }


    }

    @Override
    public void onBackPressed() {
        // While a request is loading, back is ignored unless the screen is already finishing.
        if (isLoading() && !isFinishing())
            return;
        super.onBackPressed();
    }

    @OnClick(value = {R.id.refund_btn, R.id.reverse_btn, R.id.print_btn, R.id.query_btn, R.id.fill_order_btn, R.id.reuse_btn})
    public void onClick(View view) {
        // Rapid repeated taps are dropped before any branch runs.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.refund_btn:
                if (isYushouOrder()) {
                    showMessage(R.string.yushou_order_only_support_reverse);
                    return;
                }

                if (depositTicketUids != null && depositTicketUids.contains(ticket.getSdkTicket().getUid())) {
                    showMessage(R.string.deposit_ticket_not_allow_refund);
                    return;
                }
                if (!SettingsLoader.allowRefundBeforeHandover) {
                    String lastHandoverTime = HandoverTable.getInstance().getLastEndDatetime();
                    // The ticket time and the last handover end time are compared as strings, so
                    // both must share one sortable format. A ticket from before the last handover
                    // cannot be refunded unless allowRefundBeforeHandover is set.
                    if (lastHandoverTime != null
                            && sdkTicket.getDatetime().compareTo(lastHandoverTime) < 0) {
                        WarningDialogFragment dialogFragment = WarningDialogFragment.newWithMessageRes(R.string.refund_handover_ticket_error);
                        dialogFragment.setSingleButton(true);
                        dialogFragment.show(this);
                        return;
                    }
                }

                //退货
                AppLogger.getInstance().debug(tagPrefix, " 点击退款按钮");
                requestAction(refundType);

                break;

            case R.id.reuse_btn:
                // Loads the ticket into the selling manager without reversing it, and closes with
                // result code 1.
                SessionState.sellingManager.loadFromTicket(ticket, ticketItems, false);
                setResult(1);
                finish();
                break;

            case R.id.reverse_btn:
                if (depositTicketUids != null && depositTicketUids.contains(ticket.getSdkTicket().getUid())) {
                    showMessage(R.string.deposit_ticket_not_allow_refund);
                    return;
                }

                if (!SettingsLoader.allowReverseBeforeHandover) {
                    String lastHandoverTime_ = HandoverTable.getInstance().getLastEndDatetime();
                    // The same string comparison as for refund, controlled by
                    // allowReverseBeforeHandover instead.
                    if (lastHandoverTime_ != null
                            && sdkTicket.getDatetime().compareTo(lastHandoverTime_) < 0) {
                        WarningDialogFragment dialogFragment = WarningDialogFragment.newWithMessageRes(R.string.reverse_handover_ticket_error);
                        dialogFragment.setSingleButton(true);
                        dialogFragment.show(this);
                        return;
                    }
                }
                AppLogger.getInstance().debug(tagPrefix, " 点击反结账按钮");
                requestAction(reverseType);
                break;

            case R.id.print_btn:

                boolean invoiceCancelEnabled = CheckoutTicket.isInvoiceEnabled(ticket.getOrderSource());
                // The print choice popup appears only for unreversed sale tickets whose order
                // source has invoices enabled. Other tickets go straight to the reprint path.
                boolean reprint = refundFlag == 0 && ticket.getSdkTicket().getReversed() == 0 && invoiceCancelEnabled;
                if (reprint) { // 正向单据
                    new PrintSelectPopup(this, this::onPrintMenuSelected).showAboveAnchor(printBtn);
                } else {
                    if (!tryThirdPartyRefund()) {
                        checkReprintAuth();
                    }
                }
                break;

            case R.id.query_btn:
                SdkTicket sdkTicket = ticket.getSdkTicket();
                // The query result comes back through onActivityResult, where it is handled like a
                // pay result.
                ExtPayLauncher.startQuery(this, sdkTicket.getSn(), sdkTicket.getUid());
                break;

            case R.id.fill_order_btn:
                queryPayStatus();
                break;

            default:
                break;
        }

    }

    /**
     * Receives the responses of every request this screen tracked and ignores all other tags.
     * Refund, reverse and coupon-cancel responses either resume the chain or show an error.
     * Customer lookups restore the ticket's customer and then resume.
     */
    @Subscribe
    public void onHttpRespond(final ApiRespondData apiRespondData) throws JSONException {
        String tag = apiRespondData.getTag();
        if (!tags.contains(tag)) {
            return;
        }

        dismissLoading();
        if (tag.contains("orderReverse") || tag.contains("generalPayReverse")
                || tag.contains("web_order_refund") || tag.contains(tagPrefix + "orderService/orderRefund")
                || tag.contains("thirdPartyCoupon/customer/cancelOrder")
                || tag.contains("thirdPartyCouponV2/cancel")
        ) {
            adjustRevokeResult(apiRespondData);
            // A response counts as successful when isSuccess() is true, after adjustRevokeResult
            // has run, or when AllInHkPayUtils.isSuccess() accepts the raw body.
            if (apiRespondData.isSuccess() || AllInHkPayUtils.isSuccess(apiRespondData.getRaw())) {
                dismissLoading();
                // Requests started by this screen set orderDeleted so later steps skip the money
                // steps. A web-order refund also stores state 3 in the order cache and clears
                // webOrder. Other matching tags go to the appointment delete flow and stop here.
                if (tag.startsWith(tagPrefix) || tag.contains("web_order_refund")) {
                    orderDeleted = true;
                    showMessage(R.string.del_success);
                    if (webOrder != null && tag.contains("web_order_refund")) {
                        OrderCache.getInstance().updateState(webOrder.getId(), 3);
                        webOrder = null;
                    }
                } else {
                    AppointmentFlow.handleDeleteResult(this, apiRespondData, appointment, deleteCallback);
                    deleteAppointment();

                    return;
                }

                verifyAndReverse(reverseRemark, reuseTicket);
            } else {
                // A failure clears orderDeleted. A response with no network error shows the server
                // message, an unavailable network shows the network dialog, and any other error
                // shows its message when there is one.
                orderDeleted = false;
                if (apiRespondData.getVolleyError() == null) {
                    showError(apiRespondData.getAllErrorMessage());
                } else if (!NetworkUtil.isAvailable()) {
                    NetWarningDialogFragment.newInstance().show(this);
                } else if (apiRespondData.getAllErrorMessage() != null) {
                    showError(apiRespondData.getAllErrorMessage());
                }
            }
        } else if (tag.contains("searchCustomers")) {
            if (apiRespondData.isSuccess()) {
                SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                // A null customer stops the chain with a not-found message.
                if (customer == null) {
                    dismissLoading();

                    showMessage(R.string.search_no_customers);

                    return;
                }

                ticket.getSdkTicket().setSdkCustomer(customer);

                customerSearched = true;

                // The appointment check runs here before resuming the chain, and waits whenever it
                // returns true.
                if (checkAppointment(ticket)) {
                    return;
                }

                verifyAndReverse(reverseRemark, reuseTicket);
            } else {
                if (apiRespondData.getVolleyError() == null) {
                    String errorMessage = apiRespondData.getAllErrorMessage();
                    showError(StringUtil.isBlank(errorMessage) ? getString(R.string.http_error_search_customer) : errorMessage);
                } else {
                    showMessage(R.string.net_error_warning);
                }
            }
        }
    }

    @Subscribe
    public void onPendingOrderNotifyEvent(final PendingOrderNotifyEvent pendingOrderNotifyEvent) {
        final NotifyInformation pendingOrderNotifyInformation = pendingOrderNotifyEvent.getNotifyInformation();
        Logger.warn(tagPrefix, " onPendingOrderNotifyEvent type = ", pendingOrderNotifyInformation.getNotifyType());
        // Hands the work to the main thread so the dialogs and finish in onNotifyInformation run
        // there, whichever thread posted the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onNotifyInformation(pendingOrderNotifyInformation);
            }
        });
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        // Acts only while the title is the sale receipt. It builds a share text from the company
        // name, the customer name when there is one, and a link holding the user id and ticket
        // uid, then copies it to the clipboard.
        if (TextUtils.equals(titleTv.getText().toString(), getString(R.string.sale_receipt))) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null) {
                String shareContent;
                String company = SessionState.sdkUser.getCompany();
                SdkCustomer customer = ticket.getSdkTicket().getSdkCustomer();
                String shareLink = "https://shop.example/landing/sale/index.html?env=prod&userId="
                        + SessionState.sdkUser.getId() + "&ticketUid=" + ticket.getSdkTicket().getUid();
                if (customer != null && !TextUtils.isEmpty(customer.getName())) {
                    shareContent = getString(R.string.receipt_share_content1, company, customer.getName(), shareLink);
                } else {
                    shareContent = getString(R.string.receipt_share_content2, company, shareLink);
                }
                ClipData mClipData = ClipData.newPlainText("shopapp", shareContent);
                cmb.setPrimaryClip(mClipData);
                showMessage(R.string.receipt_share_toast);
            }
        }
    }

    @Override
    public void closeActivity() {
        if (isLoading() && !isFinishing())
            return;
        super.closeActivity();
    }

    /**
     * One row in the payment list: a label and an unsigned amount. The adapter negates the amount
     * for refund tickets.
     */
    class PaymentLine {
        String displayName;
        BigDecimal amount;
    }

    /**
     * Shows the payment rows built by refreshView. Each refresh creates a new adapter instead of
     * changing this one's list.
     */
    class PaymentAdapter extends BaseAdapter {
        private List<PaymentLine> lines;
        private LayoutInflater inflater = (LayoutInflater) HistoryOrderDetailActivity.this.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );

        public PaymentAdapter(List<PaymentLine> lines) {
            this.lines = lines;
        }

        @Override
        public int getCount() {
            return lines.size();
        }

        @Override
        public Object getItem(int position) {
            return lines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views keep their holder in the view tag. A new holder is made only for a
            // fresh view, and the row is rebound only when the requested position differs from the
            // last one bound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_history_order_payment, parent, false);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ViewHolder(convertView);
            }

            if (viewHolder.boundPosition != position) {
                viewHolder.bind(position);
            }

            convertView.setTag(viewHolder);
            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.amount_tv)
            TextView amountTv;
            int boundPosition = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            void bind(int position) {
                nameTv.setText(lines.get(position).displayName);
                // Refund tickets show each amount negated, so a payment of 10 displays as -10.
                String amountStr = refundFlag == 1 ? NumberUtil2.formatAmount(lines.get(position).amount.negate())
                        : NumberUtil2.formatAmount(lines.get(position).amount);
                amountTv.setText(amountStr);
                boundPosition = position;
            }
        }
    }
}
