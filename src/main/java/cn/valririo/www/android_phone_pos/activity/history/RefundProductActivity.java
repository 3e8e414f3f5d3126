/*
 * Lets a cashier choose how much of a past sale to return and records the return as a new refund
 * ticket, paying the money back through the original payment route or as cash. onCreate loads the
 * sale's items and splits its payments into a main payment and a surcharge payment. The list
 * adapter edits refundQtys and refundAmounts, which share their indices with ticketItems. The
 * checkout button checks trace codes, can ask the server to validate, then shows a remark dialog
 * that leads either to a web-order refund or to refundByPayMethod. Direct refunds, successful
 * gateway replies (matched by request tag in onHttpResponse) and an OK result for request 16841
 * all call submitRefund. That path refreshes the customer, voids an uploaded invoice when needed,
 * and ends in calculateRefundAmount(false), which builds, saves and commits the refund ticket;
 * calculateRefundAmount(true) runs the same arithmetic without saving.
 */
package cn.valririo.www.android_phone_pos.activity.history;

import logging.Logger;

import app.ticket.calc.CheckoutTicket;
import app.ticket.calc.SellingManager;
import app.ticket.calc.TicketCallback;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;

import app.device.util.ExtPayLauncher;

import app.db.DatabaseHelper;
import app.db.CustomerPassProductTable;
import app.db.OrderDao;
import app.db.ProductCommonAttributeTable;
import app.db.ProductImageDao;
import app.db.ProductOrderPackageTable;
import app.db.SyncDataStore;
import app.db.ThirdPartyPaymentDao;
import app.db.TicketItemStore;
import app.db.UnionPayDao;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;

import app.pay.CustomerRepository;
import app.pay.OrderSourceUtil;
import paymethod.PayMethodChecker;
import app.pay.RefundApi;

import pay.allinhk.AllInHkPayUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.InnerPayEquipment;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.payment_equipment.RefundData;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkDiscountDetail;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketDiscountDetailDto;
import cn.valririo.www.mo.TicketExt;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PayMethodNameUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.vo.ClientRefundProductOrderItemInfoDTO;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.ProductBatchCost;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductOrderPackage;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TaiwanReplyResult;
import cn.valririo.www.vo.UnionPayResult;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderRefundExtra;
import cn.valririo.www.vo.web_order.ProductOrderTradeType;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import com.squareup.otto.Subscribe;

import api2.ApiConfig;
import api2.ApiRequest;
import api2.BackgroundExecutor;

import app.util.TagUtil;

import invoice.InvoiceClient;
import invoice.TaskDispatcher;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.AdyenApi;

import me.grantland.widget.AutofitTextView;

import feature.FeatureFlags;

import logging.AppLogger;

/**
 * 退货操作页面
 */
public class RefundProductActivity extends BaseActivity {
    /**
     * Title-bar and summary views injected by ButterKnife.bind in onCreate; they stay null until
     * that call has run, so nothing may touch them earlier.
     */
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.car_info_ll)
    LinearLayout carInfoLl;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    /**
     * Hosts one ProductAdapter row per entry of ticketItems.
     */
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.checkout_btn)
    TextView checkoutBtn;

    /**
     * The sale being refunded, taken from the "ticket" intent extra. Its items, customer,
     * payments, rounding, surcharge and reward points feed every amount worked out here.
     */
    private Ticket ticket;
    /**
     * Loaded from TicketItemStore by the sale ticket uid. The order of this list fixes the index
     * used by refundQtys, refundAmounts, the adapter rows and the "position" extras of returning
     * activities.
     */
    private List<SdkTicketItem> ticketItems;
    /**
     * The sale's customer; a customer search reply can replace it, or leave it null when the
     * search returns no customer.
     */
    private SdkCustomer customer;
    /**
     * Filled only when request 16841 returns RESULT_OK, and handed to the saved refund ticket
     * through setThirdPartyPayments.
     */
    private List<SdkThirdPartyPayment> thirdPartyPayments;
    /**
     * 该订单已经退货了多少金额
     */
    private BigDecimal allRefundedAmount;
    /**
     * Set only for web orders whose pay type is 2. It prefers the web order number and falls back
     * to the order number, and is used for package lookups and routed online refunds.
     */
    private String orderNo = null;

    private ProductAdapter adapter;
    /* 与ticketItems一一对应 */
    private List<BigDecimal> refundQtys;
    /**
     * Per-item refund amounts, prorated as refundQty / item quantity by setItemRefundQty and by
     * the request 22 handler. Totals shown and saved are recomputed by calculateRefundAmount, not
     * summed from here.
     */
    private List<BigDecimal> refundAmounts;
    /**
     * True when money goes back as cash instead of through the original method. It changes
     * rounding, the payment that is built and the data given to the pay equipment, and
     * submitRefund overwrites it each time.
     */
    private boolean cashRefund = false;
    /* 订单商品总数量 */
    private BigDecimal totalQty = BigDecimal.ZERO;
    /**
     * Surcharge share of the current refund. calculateRefundAmount resets and recomputes it on
     * every call, and the gateway refund branches add it to the amount they send.
     */
    private BigDecimal surchargeRefundAmount = BigDecimal.ZERO;
    /**
     * Payment whose pay method code is -5012 or -506; if the sale has several, the last one wins.
     * Its amount is overwritten with the surcharge refund share when the refund ticket is saved.
     */
    private SdkTicketPayment surchargePayment = null;
    /**
     * Remark typed in the refund dialog; copied onto every refunded item clone when the ticket is
     * built.
     */
    private String remarks = "";

    /**
     * Memo of product uid to trace-code flag, so each product's database lookup runs once per
     * activity.
     */
    private HashMap<Long, Boolean> traceableCache = new HashMap<>();

    /**
     * Row whose quantity editor was opened with request 22; the result handler ignores it unless
     * it lies inside ticketItems.
     */
    public int selectedPosition = -1;

    private LoadingDialog loadingDialog;

    /**
     * Refund ticket built by calculateRefundAmount(false). onLoadingEvent calls updateAndPrint on
     * it after a customer payment commit succeeds, so it must exist before that event arrives.
     */
    private CheckoutTicket ticketUtil;

    private SdkTicket sdkTicket;

    /**
     * Remaining paid amount from the "surplus" extra. When the whole quantity is returned as cash,
     * the rounded value of this replaces the computed payout.
     */
    private BigDecimal surplusAmount = BigDecimal.ZERO;

    /**
     * Last payment whose code is not a surcharge code. The refund route, the proportional-pay rule
     * and the rounding rules all branch on its pay method code.
     */
    private SdkTicketPayment mainPayment;

    /**
     * Web order matching the sale's web order number, or null. When present it supplies order
     * source data and the package fees to refund.
     */
    private ProductOrderAndItems webOrder;

    /**
     * Batches per ticket item uid. It is created lazily by getItemBatches, filled by the batch
     * picker (request 283), and read again when products are built for the saved ticket.
     */
    private HashMap<Long, List<SdkProductBatch>> batchCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_product);
        ButterKnife.bind(this);
        initTitleBar();

        // Pulls the sale and two amounts passed by the caller. allRefundedAmount may be null;
        // calculateRefundAmount then treats the whole ticket amount as still unrefunded.
        ticket = (Ticket) getIntent().getSerializableExtra("ticket");
        allRefundedAmount = (BigDecimal) getIntent().getSerializableExtra("allRefundedAmount");
        surplusAmount = (BigDecimal) getIntent().getSerializableExtra("surplus");

        // Items come from local storage rather than the serialized ticket. Attributes are then
        // rebuilt with TagUtil so the adapter can read each attribute's name, value and selected
        // quantity.
        ticketItems = TicketItemStore.getInstance().queryItemsByTicket(ticket.getSdkTicket().getUid());
        for (SdkTicketItem ticketItem : ticketItems) {
            ticketItem.setSdkProductAttributes(TagUtil.toProductAttributeList(ticketItem.getSdkProductAttributes()));
        }

        customer = ticket.getSdkTicket().getSdkCustomer();
        // Splits payments by code: -5012 and -506 become surchargePayment and any other code
        // becomes mainPayment. If a code repeats, the later payment replaces the earlier one.
        for (SdkTicketPayment payment : ticket.getSdkTicketpayments()) {
            // 附加费的支付单独记录
            if (payment.getPayMethodCode().intValue() != -5012 && payment.getPayMethodCode().intValue() != -506) {
                mainPayment = payment;
            } else {
                surchargePayment = payment;
            }
        }
        sdkTicket = ticket.getSdkTicket();

        titleTv.setText(R.string.return_goods);

        // Builds the parallel lists at zero so nothing is selected for return at first, and sums
        // every item quantity into totalQty. For example, items of 2 and 3 give totalQty 5, and a
        // refund counts as a full return only when the selected quantities add up to 5.
        refundQtys = new ArrayList<>(ticketItems.size());
        refundAmounts = new ArrayList<>(ticketItems.size());
        for (int i = 0; i < ticketItems.size(); i++) {
            SdkTicketItem ticketItem = ticketItems.get(i);
            totalQty = totalQty.add(ticketItem.getQuantity());
            refundQtys.add(BigDecimal.ZERO);
            refundAmounts.add(BigDecimal.ZERO);
        }

        // With no items there is nothing to return, so the user is told and the activity is
        // closed.
        if (ListUtil.isEmpty(ticketItems)) {
            showToast(R.string.no_refund_products);
            finish();
        }

        // A fresh uid for this refund session. It is reused as the refund reference for Adyen and
        // the external pay launcher, in the web-order refund extra, and as the CheckoutTicket uid,
        // so it must be set before any of those run.
        SessionState.sellingManager.exchangeRuleUid = NumberUtil2.generateUid();

        // Links the sale to its web order, if one exists, and copies the order source, delivery
        // type and day sequence onto the ticket so the saved refund carries them.
        webOrder = OrderDao.getInstance().findByWebOrderNo(sdkTicket.getWebOrderNo());
        if (webOrder != null) {
            ticket.setOrderSource(OrderSourceUtil.getOrderSource(webOrder.getSubOrderSource(), webOrder.getPlatType()));
            ticket.setWebOriginalOrderSource(webOrder.getOrderSource());
            ticket.setWebOriginalDeliveryType(webOrder.getDeliveryType());
            ticket.setDaySeq(webOrder.getDaySeq());
        }

        // Only pay type 2 sets orderNo. Otherwise it stays null, and the package query and routed
        // refunds receive null.
        if (webOrder != null && webOrder.getPayType().intValue() == 2) {
            orderNo = webOrder.getWebOrderNo();
            if (orderNo == null) {
                orderNo = webOrder.getOrderNo();
            }
        }
    }

    @Override
    protected boolean initData() {
        // The adapter reads ticketItems and refundQtys directly, so it can only be created once
        // onCreate has filled them.
        adapter = new ProductAdapter();
        productLs.setAdapter(adapter);

        refreshAmountAndQty();

        return super.initData();
    }

    /**
     * 刷新数量和金额
     */
    private void refreshAmountAndQty() {
        // Quantity is the sum of refundQtys. Amount is the payable total from
        // calculateRefundAmount(true), which already includes tax, service fee, rounding and
        // payment-method rules, so it can differ from the plain sum of item totals. With no items
        // both stay zero.
        BigDecimal amount = BigDecimal.ZERO;
        BigDecimal qty = BigDecimal.ZERO;
        for (int i = 0; i < ticketItems.size(); i++) {
            qty = qty.add(refundQtys.get(i));
            amount = calculateRefundAmount(true);
        }

        amountTv.setText(getString(R.string.shopping_car_amount, CurrencySymbols.symbol + NumberUtil2.format(amount)));
        qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.format(qty)));
    }


    /**
     * Handles four child results: 22 for the quantity editor, 283 for the batch picker, 402 for
     * the trace-code scanner and 16841 for an external refund. Each returns a position or uses
     * selectedPosition to find the row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");

                BigDecimal qty = product.getQty();
                // Guards against a stale selectedPosition, which starts at -1 before any editor
                // has been opened.
                if (selectedPosition > -1 && selectedPosition < ticketItems.size()) {
                    SdkTicketItem ticketItem = ticketItems.get(selectedPosition);
                    BigDecimal totalAmount = ticketItem.getTotalAmount();
                    // A quantity below the sold quantity is prorated; anything else is clamped to
                    // the full item. Example: total 30 for quantity 3 and an entered quantity of 1
                    // gives 30 × 1 / 3 = 10.000000000; an entered 5 becomes 3 with amount 30.
                    if (qty.compareTo(ticketItem.getQuantity()) < 0) {
                        refundQtys.set(selectedPosition, qty);
                        BigDecimal amount = totalAmount.multiply(qty).divide(ticketItem.getQuantity(), 9, BigDecimal.ROUND_HALF_UP);
                        refundAmounts.set(selectedPosition, amount);
                    } else {
                        refundQtys.set(selectedPosition, ticketItem.getQuantity());
                        refundAmounts.set(selectedPosition, totalAmount);
                    }

                    adapter.notifyDataSetChanged();
                    refreshAmountAndQty();
                }
            }
        } else if (requestCode == 283) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                int ticketItemPosition = data.getIntExtra("position", -1);

                SdkTicketItem ticketItem = ticketItems.get(ticketItemPosition);
                batchCache.put(ticketItem.getUid(), product.getProductBatches());

                // 计算商品数量
                BigDecimal qty = BigDecimal.ZERO;
                for (SdkProductBatch productBatch : product.getProductBatches()) {
                    qty = qty.add(productBatch.getQty());
                }
                setItemRefundQty(ticketItem, ticketItemPosition, qty);

                refreshAmountAndQty();
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 402) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> traceCodeList = data.getStringArrayListExtra("data");
                int ticketItemPosition = data.getIntExtra("position", -1);

                SdkTicketItem ticketItem = ticketItems.get(ticketItemPosition);
                ticketItem.setProductTraceAbilityCodes(traceCodeList);
                // In quantity-check mode each code counts as one unit, so 3 codes give a refund
                // quantity of 3, capped by setItemRefundQty.
                if (SettingsLoader.traceCodeQtyCheck) {
                    setItemRefundQty(ticketItem, ticketItemPosition, new BigDecimal(traceCodeList.size()));
                } else {
                    // 第一次有码，无法确定数量，默认为1
                    if (refundQtys.get(ticketItemPosition) == null || refundQtys.get(ticketItemPosition).compareTo(BigDecimal.ZERO) <= 0) {
                        setItemRefundQty(ticketItem, ticketItemPosition, new BigDecimal(1));
                    }
                }

                refreshAmountAndQty();
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 16841) {
            PayResultData payResultData = data == null ? null : (PayResultData) data.getSerializableExtra("payResultData");
            if (resultCode == Activity.RESULT_OK) {
                thirdPartyPayments = payResultData.getSdkThirdPartyPayments();

                // 直接退款
                showToast(R.string.refund_success);
                submitRefund(false);
            } else if (payResultData != null) {
                showToastText(payResultData.getErrorMsg());
            }
        }
    }

    /**
     * 设置退货数量
     */
    private void setItemRefundQty(SdkTicketItem ticketItem, int ticketItemPosition, BigDecimal qty) {
        // The cap is the item quantity, except that in trace-code quantity mode on a supporting
        // device the cap is the number of codes recorded on the item. Example: total 40, cap 4,
        // qty 1 gives 40 × 1 / 4 = 10.000000000; qty 6 clamps to 4 and amount 40.
        BigDecimal totalAmount = ticketItem.getTotalAmount();
        BigDecimal ticketItemQty;
        if (isTraceableProduct(ticketItem.getSdkProduct()) && SettingsLoader.traceCodeQtyCheck && DeviceUtil.supportsTraceCode()) {
            ticketItemQty = new BigDecimal(ticketItem.getProductTraceAbilityCodeCount());
        } else {
            ticketItemQty = ticketItem.getQuantity();
        }
        if (qty.compareTo(ticketItemQty) < 0) {
            refundQtys.set(ticketItemPosition, qty);
            BigDecimal amount = totalAmount.multiply(qty).divide(ticketItemQty, 9, BigDecimal.ROUND_HALF_UP);
            refundAmounts.set(ticketItemPosition, amount);
        } else {
            refundQtys.set(ticketItemPosition, ticketItemQty);
            refundAmounts.set(ticketItemPosition, totalAmount);
        }
    }

    /**
     * Resets cashRefund, because every refund route decides it again through submitRefund or a
     * dialog.
     */
    @OnClick(R.id.checkout_btn)
    public void onClick() {
        cashRefund = false;

        boolean hasRefund = false;
        // A null or zero entry does not count, so the button only proceeds when at least one row
        // has a positive quantity.
        for (BigDecimal qty : refundQtys) {
            if (qty != null && qty.compareTo(BigDecimal.ZERO) > 0) {
                hasRefund = true;
                break;
            }
        }

        // In trace-code-quantity mode, every traceable item being returned must have codes, and the
        // code count must equal its refund quantity.
        if (SettingsLoader.traceCodeQtyCheck && DeviceUtil.supportsTraceCode()) {
            // 提交的时候，效验追溯码数量
            for (int i = 0; i < ticketItems.size(); i++) {
                SdkTicketItem sdkTicketItem = ticketItems.get(i);
                // Example: a traceable row with refund quantity 2 and only 1 scanned code shows
                // the warning and stops the refund.
                if (isTraceableProduct(sdkTicketItem.getSdkProduct()) && refundQtys.get(i).compareTo(BigDecimal.ZERO) > 0) {
                    List<String> codes = sdkTicketItem.getProductTraceAbilityCodes();
                    if (ListUtil.isEmpty(codes) || refundQtys.get(i).compareTo(new BigDecimal(codes.size())) != 0) {
                        WarningDialogFragment.newWithMessage(getString(R.string.product_trace_code_qty_error, sdkTicketItem.getSdkProduct().getName())).show(this);
                        return;
                    }
                }
            }
        }

        // When refund validation is enabled the server is asked first, and the remark dialog opens
        // only on a true result.
        if (hasRefund) {
            if (SettingsLoader.refundValidationEnabled) {
                validateRefund();
            } else {
                showRefundRemarkDialog();
            }
        } else {
            showToast(R.string.return_null_error);
        }
    }

    /**
     * Sends the returned goods to the order service instead of a payment gateway; the reply
     * arrives in onHttpResponse, which then saves the refund ticket. Each row with a positive
     * quantity becomes one DTO carrying its refund quantity.
     */
    private void refundWebOrderProducts(String webOrderNo) {
        String tag;
        AppLogger.getInstance().record(this.tag, " 订单中心-网单商品退款");
        tag = this.tag + "orderService/refundGoodsForPos";
        List<ClientRefundProductOrderItemInfoDTO> refundProducts = new ArrayList<>();
        ClientRefundProductOrderItemInfoDTO itemInfoDTO;
        for (int i = 0; i < ticketItems.size(); i++) {
            if (refundQtys.get(i).compareTo(BigDecimal.ZERO) > 0) {
                SdkTicketItem sdkTicketItem = ticketItems.get(i);
                BigDecimal itemAmount = sdkTicketItem.getTotalAmount();

                // Rows tied to a web order item report the summed totals of every row sharing that
                // order item id rather than a prorated amount. Example: two rows with id 7 and
                // totals 5 and 8 both report 13.
                if (sdkTicketItem.getProductOrderItemId() > 0) {
                    itemAmount = BigDecimal.ZERO;

                    for (SdkTicketItem ticketItem : ticketItems) {
                        if (sdkTicketItem.getProductOrderItemId() == ticketItem.getProductOrderItemId()) {
                            itemAmount = itemAmount.add(ticketItem.getTotalAmount());
                        }
                    }
                }
                itemInfoDTO = new ClientRefundProductOrderItemInfoDTO(sdkTicketItem.getSdkProduct().getUid(), sdkTicketItem.getSdkProduct().getName(), refundQtys.get(i), itemAmount);
                refundProducts.add(itemInfoDTO);
            }
        }

        // Registering the tag lets onHttpResponse accept the reply. The loading dialog stays up
        // until that reply arrives.
        RefundApi.refundGoods(webOrderNo, refundProducts, tag);
        registerTag(tag);
        showLoading(R.string.refunding);
    }

    /**
     * Picks how money goes back, based on mainPayment: Adyen, the AllInHk family, old online pay,
     * general open or face pay, external or code 3 payments, or a direct save. refundAmount is the
     * amount-only total, computed before cashRefund is changed by any dialog.
     */
    private void refundByPayMethod() {
        BigDecimal refundAmount = calculateRefundAmount(true);
        Logger.debug("refund", "====退货金额===" + NumberUtil2.format(refundAmount));
        final int payMethodCode = mainPayment.getPayMethodCode();
        final String payMethodName = PayMethodNameUtil.getPaymentName(mainPayment);

        ProductOrderRefundExtra productOrderRefundExtra = ProductOrderRefundExtra.buildProductOrderRefundExtra(webOrder, SessionState.sellingManager.exchangeRuleUid, ProductOrderTradeType.REFUND);

        long sellTickeUid = sdkTicket.getUid();
        // Routed refunds need a payment id; when the payment has none, the sale ticket uid is used
        // instead.
        long paymentId = mainPayment.getPaymentId() != 0 ? mainPayment.getPaymentId() : sellTickeUid;
        // Adyen: Cancel refunds as cash; OK asks the gateway to send the money back, and its
        // reply, tagged with the refundPayment suffix, is treated as success in onHttpResponse.
        if (mainPayment.isAdyenPay()) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage(getString(R.string.refund_product_back_paymeth, payMethodName));
            warningDialogFragment.setCancelText(getString(R.string.refund_product_by_cash));
            warningDialogFragment.setOkText(getString(R.string.refund_product_ok));
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelClicked() {
                    AppLogger.getInstance().record(tag, " 点击我退现金");
                    cashRefund = true;
                    submitRefund(true);
                }

                @Override
                public void onOkClicked(Intent intent) {
                    AppLogger.getInstance().record(tag, " 点击了原路返回-> " + payMethodName);
                    // 获取交易单号
                    String customerCheckOut = tag + "adyen/transaction/refundPayment";
                    // Local order number for the gateway: the sale uid as text, or the web order's
                    // order number when the sale came from a web order. It shadows the orderNo
                    // field.
                    String orderNo = sdkTicket.getUid() + "";
                    if (webOrder != null) {
                        orderNo = webOrder.getOrderNo();
                    }

                    // Code -1633 reverses the refund amount plus the surcharge share. Other Adyen
                    // codes need an API key and call refundPay, passing null as the amount when
                    // the whole quantity is returned. Example: totalQty 5 with 5 selected sends
                    // null, while 3 selected sends the amount plus surcharge.
                    if (payMethodCode == -1633) {
                        showLoading();
                        AdyenApi.reversePay(orderNo, refundAmount.add(surchargeRefundAmount), customerCheckOut);
                        registerTag(customerCheckOut);
                    } else {
                        if (TextUtils.isEmpty(SettingsLoader.adyenApiKey)) {
                            showToast(R.string.set_adyen_setting_warning);
                            return;
                        }

                        // 获取是全部退货还是一部分商品
                        showLoading();
                        BigDecimal refundQty = BigDecimal.ZERO;
                        for (int i = 0; i < ticketItems.size(); i++) {
                            refundQty = refundQty.add(refundQtys.get(i));
                        }

                        BigDecimal partialAmount = null;
                        if (refundQty.compareTo(totalQty) != 0) {
                            partialAmount = refundAmount.add(surchargeRefundAmount);
                        }
                        AdyenApi.refundPay(orderNo, SessionState.sellingManager.exchangeRuleUid + "", partialAmount, customerCheckOut);
                        registerTag(customerCheckOut);
                    }
                }

                @Override
                public void onClose() {

                }
            });

            warningDialogFragment.show(this);
        } else if (AllInHkPayUtils.isAllInHkPayCode(mainPayment.getPayMethodCode())) {
            // Code -3222 can only refund as cash: OK then means cash and Cancel does nothing. For
            // the other codes Cancel means cash and OK goes back through the gateway.
            boolean refundCash = mainPayment.getPayMethodCode().intValue() == -3222;
            String message = refundCash ? getString(R.string.refund_product_back_cash, payMethodName) : getString(R.string.refund_product_back_paymeth,
                    payMethodName);
            String okText = refundCash ? getString(R.string.refund_product_by_cash) : getString(R.string.refund_product_ok);
            String cancelText = refundCash ? getString(R.string.cancel) : getString(R.string.refund_product_by_cash);
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage(message);
            warningDialogFragment.setCancelText(cancelText);
            warningDialogFragment.setOkText(okText);
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelClicked() {
                    if (!refundCash) {
                        AppLogger.getInstance().record(tag, " 点击我退现金");
                        cashRefund = true;
                        submitRefund(true);
                    }
                }

                @Override
                public void onOkClicked(Intent intent) {
                    if (refundCash) {
                        cashRefund = true;
                        submitRefund(true);
                    } else {
                        // Without a pay config for this code the dialog action ends with nothing
                        // sent and nothing saved.
                        if (AllInHkPayUtils.fetchPayConfig(mainPayment.getPayMethodCode()) == null) {
                            return;
                        }

                        AppLogger.getInstance().record(tag, " 点击了原路返回-> " + payMethodName);
                        // 获取交易单号
                        SdkTicket sdkTicket = ticket.getSdkTicket();
                        String userId = String.valueOf(SessionState.sdkUser.getId());
                        String sourceTicketUid = String.valueOf(sdkTicket.getUid());
                        String selection = "userId=? AND ticketUid=?";
                        // The gateway refund needs the stored pay result of this user for the sale
                        // ticket; the first match is used, and a missing one stops the refund with
                        // a toast.
                        List<UnionPayResult> unionPayResults = UnionPayDao.INSTANCE.query(selection, new String[]{userId, sourceTicketUid});

                        if (ListUtil.isEmpty(unionPayResults)) {
                            showToastText("查不到支付单据");
                            return;
                        }

                        UnionPayResult unionPayResult = unionPayResults.get(0);
                        BigDecimal amount = refundAmount.add(surchargeRefundAmount);

                        showLoading();
                        // Reuses the Adyen refund tag suffix, so onHttpResponse treats the reply
                        // exactly like an Adyen refund success.
                        String tag = RefundProductActivity.this.tag + "adyen/transaction/refundPayment";
                        AllInHkPayUtils.createRefundRequest(amount, unionPayResult, tag);
                        registerTag(tag);
                    }
                }

                @Override
                public void onClose() {

                }
            });

            warningDialogFragment.show(this);
        } else if (mainPayment.isOldOnlinePay()) {
            WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage(getString(R.string.refund_product_back_paymeth, payMethodName));
            warningDialogFragment.setCancelText(getString(R.string.refund_product_by_cash));
            warningDialogFragment.setOkText(getString(R.string.refund_product_ok));
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelClicked() {
                    AppLogger.getInstance().record(tag, " 点击我退现金");

                    cashRefund = true;
                    submitRefund(true);
                }

                @Override
                public void onOkClicked(Intent intent) {
                    AppLogger.getInstance().record(tag, " 点击了原路返回-> " + payMethodName);

                    if (refundAmount.compareTo(BigDecimal.ZERO) == 0) {
                        submitRefund(false);
                    } else {
                        String customerCheckOut = tag + "orderReverse";
                        RefundApi.refundTicketPaymentRouted(ticket.getLocalOrderNo(), orderNo, paymentId, mainPayment, refundAmount, customerCheckOut, productOrderRefundExtra);
                        registerTag(customerCheckOut);

                        showLoading();
                    }
                }

                @Override
                public void onClose() {

                }
            });
            warningDialogFragment.show(this);
        } else if (mainPayment.isGeneralOpenPay() || mainPayment.isGeneralFacePay()) {
            WarningDialogFragment warningDialogFragment =
                    WarningDialogFragment.newWithMessage(getString(R.string.refund_product_back_paymeth, payMethodName));
            warningDialogFragment.setCancelText(getString(R.string.refund_product_by_cash));
            warningDialogFragment.setOkText(getString(R.string.refund_product_ok));
            warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelClicked() {
                    AppLogger.getInstance().record(tag, " 点击我退现金");

                    submitRefund(true);
                }

                @Override
                public void onOkClicked(Intent intent) {
                    AppLogger.getInstance().record(tag, " 点击了原路返回-> " + payMethodName);

                    if (refundAmount.compareTo(BigDecimal.ZERO) == 0) {
                        submitRefund(false);
                    } else {
                        String customerCheckOut = tag + "generalPayReverse";
                        RefundApi.refundOnlinePayment(ticket.getLocalOrderNo(), orderNo, paymentId, payMethodCode, refundAmount, customerCheckOut, productOrderRefundExtra);
                        registerTag(customerCheckOut);

                        showLoading();
                    }
                }

                @Override
                public void onClose() {

                }
            });
            warningDialogFragment.show(this);
        } else {
            // Code 3 qualifies except under the app name "sunmi", as do codes in
            // SessionState.externalPayCodes. Only when FeatureFlags.enabled is set does the user
            // get a choice; otherwise the refund is saved directly.
            if ((payMethodCode == 3 && !SettingsLoader.appName.equals("sunmi"))
                    || SessionState.externalPayCodes.contains(payMethodCode)) {
                if (FeatureFlags.enabled) {
                    WarningDialogFragment warningDialogFragment =
                            WarningDialogFragment.newWithMessage(getString(R.string.refund_product_back_paymeth, payMethodName));
                    warningDialogFragment.setCancelText(getString(R.string.refund_product_cash));
                    warningDialogFragment.setOkText(getString(R.string.refund_product_ok));
                    warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancelClicked() {
                            AppLogger.getInstance().record(tag, " 点击我退现金");

                            submitRefund(true);
                        }

                        @Override
                        public void onOkClicked(Intent intent) {
                            AppLogger.getInstance().record(tag, " 点击了原路返回-> " + payMethodName);

                            // Hands the refund to ExtPayLauncher with the sale sn and this
                            // session's refund uid; this branch itself saves nothing.
                            ExtPayLauncher.startRefund(RefundProductActivity.this, ticket.getSdkTicket().getSn(), SessionState.sellingManager.exchangeRuleUid, refundAmount, payMethodCode);
                        }

                        @Override
                        public void onClose() {

                        }
                    });

                    warningDialogFragment.show(this);
                } else {
                    submitRefund(false);
                }
            } else {
                // Any other payment method needs no gateway call, so the refund ticket is saved
                // directly with the cash flag cleared.
                submitRefund(false);
            }
        }
    }

    /**
     * Single entry point for saving. It stores the cash choice, then refreshes a known customer
     * first (the reply continues into voidTaiwanInvoice), or goes straight to voidTaiwanInvoice.
     * Both paths end in calculateRefundAmount(false).
     */
    private void submitRefund(boolean refundCash) {
        cashRefund = refundCash;
        if (customer != null && customer.getUid() != 0L) {
            searchCustomer(customer);
        } else {
            voidTaiwanInvoice();
        }
    }

    /**
     * Tells the built-in pay equipment about a refund only when equipment exists, exactly one
     * payment is refunded, its code is 1 or 2, and third-party records exist for the sale sn. A
     * refund that adds a surcharge payment carries two payments and is therefore not offered.
     */
    private void offerRefundToEquipment(List<SdkTicketPayment> sdkTicketPayments, String ticketSn) {
        if (ListUtil.isEmpty(sdkTicketPayments)) {
            return;
        }

        // 通知支付设备退款情况
        InnerPayEquipment innerPayEquipment = ManagerApp.payEquipmentManager.getEquipment(ManagerApp.getContext());
        if (innerPayEquipment == null || sdkTicketPayments.size() != 1) {
            return;
        }

        SdkTicketPayment sdkTicketPayment = sdkTicketPayments.get(0);
        int payCode = sdkTicketPayment.getPayMethodCode();
        if (payCode != 1 && payCode != 2) {
            return;
        }

        List<SdkThirdPartyPayment> thirdPayments = ThirdPartyPaymentDao.getInstance().query("sn=?", new String[]{ticketSn});
        if (thirdPayments.size() <= 0) {
            return;
        }

        // Fills the refund from the first third-party record for the pay uid and first reserve
        // field; the sale ticket uid goes into reserve2, and the cash choice is passed along.
        RefundData refundData = new RefundData();
        refundData.setPaycode(payCode);
        refundData.setAmount(sdkTicketPayment.getAmount());
        refundData.setPayUid(thirdPayments.get(0).getPayUid());
        refundData.setPackageName(ClickUtil.getPackageName());
        refundData.setSdkThirdPartyPayments(thirdPayments);
        refundData.setReserve1(thirdPayments.get(0).getReserve1());
        refundData.setReserve2(sdkTicket.getUid() + "");
        refundData.setCashRefund(cashRefund);
        innerPayEquipment.offerRefundOrderInfo(refundData, null);
    }

    /**
     * 获取金额
     *
     * @param amountOnly 仅仅获取金额，不保存订单
     * @return 退款金额
     */
    private synchronized BigDecimal calculateRefundAmount(boolean amountOnly) {
        // 退款的商品
        List<SdkTicketItem> refundTicketItems = new ArrayList<>();

        // Builds the refund from refundQtys. It clones each row being returned, prorates its money
        // fields, adds package fees, derives tax, service fee, rounding and surcharge shares from
        // the sale, and applies payment-method rules to get the payout. With amountOnly it returns
        // that payout; otherwise it also builds, saves and commits a refund CheckoutTicket and may
        // finish the activity.
        BigDecimal passProductAmount = BigDecimal.ZERO;// 次卡商品总金额
        List<SdkProductOrderPackage> refundPackages = new ArrayList<>();
        BigDecimal refundAmount = BigDecimal.ZERO;// 总退款金额
        BigDecimal packageFee = BigDecimal.ZERO;// 打包费
        BigDecimal refundProfit = BigDecimal.ZERO;

        BigDecimal allAmount = BigDecimal.ZERO;
        // allAmount sums the original totals of every sale row, whether returned or not; the
        // proportional-pay rule divides by it. Only rows with a positive refund quantity are
        // cloned.
        for (int i = 0, cnt = ticketItems.size(); i < cnt; i++) {
            SdkTicketItem ticketItem = ticketItems.get(i);
            allAmount = allAmount.add(ticketItem.getOldTotalAmount());
            BigDecimal refundQty = refundQtys.get(i);
            if (refundQty != null && refundQty.compareTo(BigDecimal.ZERO) > 0) {
                // The original row is flagged as refunded even in amount-only mode; the clone
                // carries the changed quantity and amounts.
                ticketItem.setHasRefund(true);
                try {
                    SdkTicketItem newTicketItem = (SdkTicketItem) ticketItem.clone();

                    BigDecimal oldItemQty = ticketItem.getQuantity();
                    BigDecimal totalAmount = ticketItem.getTotalAmount();
                    BigDecimal totalProfit = ticketItem.getTotalProfit();
                    BigDecimal taxFee = ticketItem.getTaxFee();
                    BigDecimal serviceFee = ticketItem.getServiceFee();
                    BigDecimal sellAmount = ticketItem.getSellAmount();

                    newTicketItem.setOldQty(oldItemQty);
                    // A partial return scales every money field by refundQty / oldQty at 9
                    // decimals. Example: quantity 4, total 20, refund 1 gives total 5; tax,
                    // service fee and sell amount are scaled the same way when they are non-zero.
                    if (oldItemQty.compareTo(refundQty) != 0) {
                        newTicketItem.setQuantity(refundQty);
                        totalAmount = totalAmount.multiply(refundQty);
                        totalAmount = totalAmount.divide(oldItemQty, 9, BigDecimal.ROUND_HALF_UP);

                        totalProfit = totalProfit.multiply(refundQty);
                        totalProfit = totalProfit.divide(oldItemQty, 9, BigDecimal.ROUND_HALF_UP);

                        if (taxFee != null && taxFee.compareTo(BigDecimal.ZERO) != 0) {
                            taxFee = taxFee.multiply(refundQty);
                            taxFee = taxFee.divide(oldItemQty, 9, BigDecimal.ROUND_HALF_UP);
                        }

                        if (serviceFee != null && serviceFee.compareTo(BigDecimal.ZERO) != 0) {
                            serviceFee = serviceFee.multiply(refundQty);
                            serviceFee = serviceFee.divide(oldItemQty, 9, BigDecimal.ROUND_HALF_UP);
                        }

                        if (sellAmount != null && sellAmount.compareTo(BigDecimal.ZERO) != 0) {
                            sellAmount = sellAmount.multiply(refundQty);
                            sellAmount = sellAmount.divide(oldItemQty, 9, BigDecimal.ROUND_HALF_UP);
                        }
                    }


                    // For web orders, the first order item with the same product uid gives a
                    // package uid. Its package row, found by orderNo and package uid, is scaled
                    // like the item, and its total counts as a package fee to refund, with profit
                    // set equal to that amount.
                    if (this.webOrder != null) {
                        Long productPackageUid = null;
                        for (Item item : this.webOrder.getOrderItems()) {
                            ProductOrderItem productOrderItem = item;
                            if (productOrderItem.getProductUid().longValue() == ticketItem.getSdkProduct().getUid()) {
                                productPackageUid = productOrderItem.getProductPackageUid();
                                break;
                            }
                        }

                        if (productPackageUid != null) {
                            ArrayList<SdkProductOrderPackage> productOrderPackages = ProductOrderPackageTable.INSTANCE.queryPackages("orderNo=? AND packageUid=?",
                                    new String[]{this.orderNo, "" + productPackageUid});
                            if (ListUtil.isNotEmpty(productOrderPackages)) {
                                SdkProductOrderPackage productOrderPackage = productOrderPackages.get(0);
                                if (oldItemQty.compareTo(refundQty) != 0) {
                                    BigDecimal productTotalAmount = productOrderPackage.getProductTotalAmount();
                                    productTotalAmount = productTotalAmount.multiply(refundQty);
                                    productTotalAmount = productTotalAmount.divide(oldItemQty, 9, RoundingMode.HALF_UP);

                                    productOrderPackage.setProductQuantity(refundQty);
                                    productOrderPackage.setProductTotalAmount(productTotalAmount);
                                    productOrderPackage.setProductTotalProfit(productTotalAmount);
                                }

                                packageFee = packageFee.add(productOrderPackage.getProductTotalAmount());
                                refundPackages.add(productOrderPackage);
                            }
                        }
                    }


                    newTicketItem.setTotalAmount(totalAmount);
                    newTicketItem.setTotalProfit(totalProfit);
                    newTicketItem.setTaxFee(taxFee);
                    newTicketItem.setServiceFee(serviceFee);
                    newTicketItem.setSellAmount(sellAmount);

                    newTicketItem.setRemarks(remarks);

                    refundAmount = refundAmount.add(newTicketItem.getTotalAmount());

                    refundProfit = refundProfit.add(newTicketItem.getTotalProfit());

                    refundTicketItems.add(newTicketItem);
                } catch (CloneNotSupportedException cnse) {
                    cnse.printStackTrace();
                }
            }
        }

        // Package fees are refunded in full as part of goods and profit.
        refundAmount = refundAmount.add(packageFee);
        refundProfit = refundProfit.add(packageFee);

        SdkTicket sdkTicket = ticket.getSdkTicket();
        BigDecimal ticketTotalAmount = sdkTicket.getTotalAmount();
        BigDecimal ticketTaxFee = sdkTicket.getTaxFee();
        BigDecimal ticketServiceFee = sdkTicket.getServiceFee();
        BigDecimal surchargeAmount = ticket.getSurchargeAmount();
        // The sale's rounding is negated here and negated back when set on the refund ticket.
        BigDecimal rounding = sdkTicket.getRounding().negate();
        BigDecimal refundRounding = BigDecimal.ZERO;
        surchargeRefundAmount = BigDecimal.ZERO;
        BigDecimal customerRewardPoint = ticket.getCustomerRewardPoint();
        BigDecimal pointTotalAmount = BigDecimal.ZERO;// 原单能获取积分的商品总金额

        // Reduces the sale total to a net goods base: tax is removed only when prices exclude tax,
        // service fee and rounding are removed, and the surcharge is removed only when a surcharge
        // payment exists. The shares below are taken from this base.
        if (!SettingsLoader.taxIncluded && ticketTaxFee != null && ticketTaxFee.compareTo(BigDecimal.ZERO) != 0) {
            ticketTotalAmount = ticketTotalAmount.subtract(ticketTaxFee);
        }
        if (ticketServiceFee != null && ticketServiceFee.compareTo(BigDecimal.ZERO) != 0) {
            ticketTotalAmount = ticketTotalAmount.subtract(ticketServiceFee);
        }
        if (rounding != null && rounding.compareTo(BigDecimal.ZERO) != 0) {
            ticketTotalAmount = ticketTotalAmount.subtract(rounding);
        }
        if (NumberUtil2.hasAmount(surchargeAmount) && surchargePayment != null) {
            ticketTotalAmount = ticketTotalAmount.subtract(surchargeAmount);
        }

        BigDecimal refundServiceFee;// 服务费退款
        BigDecimal refundTaxFee;// 税费退款
        // A zero or negative base yields zero tax, service fee and rounding shares. This also
        // keeps the divisions below away from a zero divisor.
        if (ticketTotalAmount.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal itemTaxFee = BigDecimal.ZERO;
            if (ticketTaxFee != null && ticketTaxFee.compareTo(BigDecimal.ZERO) != 0) {
                for (SdkTicketItem refundTicketItem : refundTicketItems) {
                    itemTaxFee = itemTaxFee.add(refundTicketItem.getTaxFee());
                }
            }

            refundServiceFee = BigDecimal.ZERO;
            if (ticketServiceFee != null && ticketServiceFee.compareTo(BigDecimal.ZERO) != 0) {
                for (SdkTicketItem refundTicketItem : refundTicketItems) {
                    refundServiceFee = refundServiceFee.add(refundTicketItem.getServiceFee());
                }
            }

            BigDecimal taxFeeRate = SessionState.userOption.getTaxFeeRate();
            // 服务费产生的税费退款
            BigDecimal serviceFeeTax = BigDecimal.ZERO;
            if (SettingsLoader.serviceFeeTaxable && refundServiceFee != null && refundServiceFee.compareTo(BigDecimal.ZERO) != 0 && taxFeeRate != null
                    && taxFeeRate.compareTo(BigDecimal.ZERO) != 0) {
                // Service-fee tax is the refunded service fee × tax rate / 100 at 5 decimals.
                // Example: service fee 10 at rate 6 gives 0.60000 extra tax refund.
                serviceFeeTax = refundServiceFee.multiply(taxFeeRate).divide(NumberUtil2.HUNDRED, 5, BigDecimal.ROUND_HALF_EVEN);
            }
            refundTaxFee = itemTaxFee.add(serviceFeeTax);

            // Rounding and surcharge are prorated by refundAmount / base. Example: base 100, goods
            // refund 25 and surcharge 4 give a surcharge share of 1.00000.
            if (rounding != null && rounding.compareTo(BigDecimal.ZERO) != 0) {
                refundRounding = rounding.multiply(refundAmount).divide(ticketTotalAmount, 5, BigDecimal.ROUND_HALF_UP);
            }
            if (NumberUtil2.hasAmount(surchargeAmount)) {
                surchargeRefundAmount = surchargeAmount.multiply(refundAmount).divide(ticketTotalAmount, 5, RoundingMode.HALF_UP);
            }
        } else {
            refundTaxFee = BigDecimal.ZERO;
            refundServiceFee = BigDecimal.ZERO;
            refundRounding = BigDecimal.ZERO;
        }
        Logger.print("rounding = " + rounding + ",backRounding = " + refundRounding);

        // Payout is goods plus tax (only when prices exclude tax) plus service fee, plus the
        // rounding share unless the main payment has code 1 or the refund is in cash.
        BigDecimal payAmount;
        if (!SettingsLoader.taxIncluded && refundTaxFee != null && refundTaxFee.compareTo(BigDecimal.ZERO) != 0) {
            payAmount = refundAmount.add(refundTaxFee);
        } else {
            payAmount = refundAmount;
        }
        if (refundServiceFee != null && refundServiceFee.compareTo(BigDecimal.ZERO) != 0) {
            payAmount = payAmount.add(refundServiceFee);
        }
        if (refundRounding != null && refundRounding.compareTo(BigDecimal.ZERO) != 0 && mainPayment.getPayMethodCode().intValue() != 1 && !cashRefund) {
            payAmount = payAmount.add(refundRounding);
        }
        // Proportional and minimum-amount methods scale the payout by what is still unrefunded
        // over the sum of original row totals, at 2 decimals. Example: payout 20, ticket 100,
        // already refunded 40, allAmount 100 gives 12.00; minimum-amount methods are floored at
        // 0.01.
        if (PayMethodChecker.isProportionalPay(mainPayment.getPayMethodCode()) || PayMethodChecker.isMinimumAmountPay(mainPayment.getPayMethodCode())) {
            BigDecimal ticketAmount = sdkTicket.getTotalAmount();
            BigDecimal restAmount = allRefundedAmount != null ? ticketAmount.subtract(allRefundedAmount) : ticketAmount;
            payAmount = payAmount.multiply(restAmount).divide(allAmount, 2, BigDecimal.ROUND_HALF_UP);
            if (PayMethodChecker.isMinimumAmountPay(mainPayment.getPayMethodCode()) && payAmount.compareTo(new BigDecimal("0.01")) < 0) {
                payAmount = new BigDecimal("0.01");
            }
        }
        // Cash payouts are rounded for cash. Returning every unit pays the rounded surplusAmount
        // instead of the computed figure. The rounding recorded is payout minus goods, kept only
        // when it is negative: payout 9.95 on goods 10.00 records -0.05, and a payout above goods
        // records 0.
        if (mainPayment.getPayMethodCode().intValue() == 1 || cashRefund) {
            BigDecimal refundQtySum = BigDecimal.ZERO;
            for (int i = 0; i < ticketItems.size(); i++) {
                refundQtySum = refundQtySum.add(refundQtys.get(i));
            }
            if (refundQtySum.compareTo(totalQty) == 0) {
                payAmount = NumberUtil2.roundCash(surplusAmount);
            } else {
                payAmount = NumberUtil2.roundCash(payAmount);
            }
            refundRounding = payAmount.subtract(refundAmount);
            if (refundRounding.compareTo(BigDecimal.ZERO) > 0) {
                refundRounding = BigDecimal.ZERO;
            }
        }

        // Amount-only callers stop here, before any payment object, stored flag or ticket is
        // changed in storage.
        if (amountOnly) {
            return payAmount;
        }

        SdkTicketPayment payment;
        // Cash refunds get a new payment with code 1 and the cash label; otherwise the sale's
        // first payment object is reused and its amount is overwritten with the payout.
        if (cashRefund) {
            payment = new SdkTicketPayment();
            payment.setPayMethod(getString(R.string.refund_product_cash));
            payment.setName(getString(R.string.refund_product_cash));
            payment.setPayMethodCode(1);
        } else {
            payment = (SdkTicketPayment) ticket.getSdkTicketpayments().get(0);
        }
        payment.setAmount(payAmount);
        List<SdkTicketPayment> payments = new ArrayList<>();
        payments.add(payment);
        // The surcharge payment is added as a second payment only when a positive surcharge share
        // exists.
        if (surchargePayment != null && surchargeRefundAmount.compareTo(BigDecimal.ZERO) > 0) {
            surchargePayment.setAmount(surchargeRefundAmount);
            payments.add(surchargePayment);
        }

        BigDecimal paidAmount = BigDecimal.ZERO;
        String payMethod = payment.getPayMethod();
        // paidAmount stays zero when the payment's method label equals either of the two excluded
        // literals; otherwise it is the payout.
        if (!"次卡".equals(payMethod) && !"赊账".equals(payMethod)) {
            paidAmount = payment.getAmount();
        }

        BigDecimal discountTotalAmount = BigDecimal.ZERO;
        HashMap<Long, BigDecimal> categoryAmounts = new HashMap<>(10);
        BigDecimal pointAmount = BigDecimal.ZERO;// 退货商品中能获取积分的金额
        // For each returned clone the refund flag is written to storage, and discount detail
        // totals become the unit discount × refund quantity, summed for the ticket.
        for (SdkTicketItem refundTicketItem : refundTicketItems) {
            refundTicketItem.setHasRefund(true);
            TicketItemStore.getInstance().updateRefundFlag(refundTicketItem);

            if (ListUtil.isNotEmpty(refundTicketItem.getDiscountDetails())) {
                for (SdkDiscountDetail discountDetail : refundTicketItem.getDiscountDetails()) {
                    if (discountDetail.getDiscountAmount() != null) {
                        BigDecimal detailTotalAmount = discountDetail.getDiscountAmount().multiply(refundTicketItem.getQuantity());
                        discountDetail.setDiscountTotalAmount(detailTotalAmount);
                        discountTotalAmount = discountTotalAmount.add(detailTotalAmount);
                    }
                }
            }

            // For a known customer, items bought with a customer pass discount add their total to
            // passProductAmount and get a new pass cost whose use time is the refund quantity,
            // truncated to an int. Amounts are also grouped by category uid, falling back to the
            // product's category object.
            if (customer != null && customer.getUid() != 0L) {
                CustomerPassProductTable passProductDao = CustomerPassProductTable.getInstance();
                List<String> discountTypes = refundTicketItem.getDiscountTypes();
                if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                    passProductAmount = passProductAmount.add(refundTicketItem.getTotalAmount());
                    List<SyncCustomerPassProduct> passProducts = passProductDao.query("uid=?",
                            new String[]{"" + refundTicketItem.getSdkCustomerPassProductCost().getUid()});
                    if (ListUtil.isNotEmpty(passProducts)) {
                        SyncCustomerPassProduct passProduct = passProducts.get(0);
                        SdkCustomerPassProductCost passProductCost = new SdkCustomerPassProductCost();
                        passProductCost.setUid(passProduct.getUid());
                        passProductCost.setUseTime(refundTicketItem.getQuantity().intValue());
                        Logger.print("SdkCustomerPassProductCost = " + passProductCost.getUseTime());
                        refundTicketItem.setSdkCustomerPassProductCost(passProductCost);
                    }
                }

                SdkProduct sdkProduct = refundTicketItem.getSdkProduct();
                Long categoryUid = sdkProduct.getCategoryUid();
                if (categoryUid == null || categoryUid.longValue() == 0L) {
                    if (sdkProduct.getSdkCategory() == null) {
                        categoryUid = 0L;
                    } else {
                        categoryUid = sdkProduct.getSdkCategory().getUid();
                    }
                }
                if (categoryUid != null && categoryUid.longValue() != 0L) {
                    BigDecimal categoryAmount = categoryAmounts.get(categoryUid);
                    BigDecimal ctgAmount;
                    if (categoryAmount == null) {
                        ctgAmount = refundTicketItem.getTotalAmount();
                    } else {
                        ctgAmount = categoryAmount.add(refundTicketItem.getTotalAmount());
                    }
                    Logger.print("XXXXXX categoryUid = " + categoryUid + ", ctgAmount = " + ctgAmount);
                    categoryAmounts.put(categoryUid, ctgAmount);
                }
            }

            // Only when the sale earned reward points, amounts of products whose point flag is
            // null or 1 are added to the point base.
            if (customerRewardPoint != null && customerRewardPoint.compareTo(BigDecimal.ZERO) > 0) {
                Integer isPoint = refundTicketItem.getSdkProduct().getIsPoint();
                if (isPoint == null || isPoint.intValue() == 1) {
                    pointAmount = pointAmount.add(refundTicketItem.getTotalAmount());
                }
            }
        }

        // Every ticket-level discount detail receives the same summed discount of the returned
        // items.
        if (discountTotalAmount.compareTo(BigDecimal.ZERO) > 0 && ListUtil.isNotEmpty(sdkTicket.getDiscountDetails())) {
            for (TicketDiscountDetailDto discountDetailDto : sdkTicket.getDiscountDetails()) {
                discountDetailDto.setDiscountTotalAmount(discountTotalAmount);
            }
        }

        // Points to take back = returned point-eligible amount × points earned / point-eligible
        // total of the whole sale. Example: 50 points, eligible total 200, returned 40 gives 10.
        BigDecimal refundPoint;
        if (pointAmount.compareTo(BigDecimal.ZERO) > 0) {
            for (SdkTicketItem sellTicketItem : TicketItemStore.getInstance().queryItems("ticketUid=?", new String[]{"" + sdkTicket.getUid()})) {
                Integer isPoint = sellTicketItem.getSdkProduct().getIsPoint();
                if (isPoint != null && isPoint.intValue() != 1) {
                    continue;
                }
                pointTotalAmount = pointTotalAmount.add(sellTicketItem.getTotalAmount());
            }
            refundPoint = pointAmount.multiply(customerRewardPoint).divide(pointTotalAmount, 9, BigDecimal.ROUND_HALF_UP);
        } else {
            refundPoint = BigDecimal.ZERO;
        }

        // The pass-product total is written into shared selling state before the ticket is built.
        // The ticket reuses the session's refund uid and copies sale metadata and the derived
        // fees.
        SellingManager sellingManager = SessionState.sellingManager;
        sellingManager.sellingState.passProductAmount = passProductAmount;
        ticketUtil = new CheckoutTicket(sellingManager.exchangeRuleUid, paidAmount, payments);
        Logger.debug("refund", "refundProductActivity ticketUtil === " + ticketUtil);
        ticketUtil.setRefund(true);
        ticketUtil.setMarkNo(ticket.getMarkNO());
        ticketUtil.setDaySeq(ticket.getDaySeq());
        ticketUtil.setRestaurantTables(ticket.getSdkRestaurantTables());
        ticketUtil.setDeliveryType(ticket.getSdkTicket().getSdkTicketDeliveryType());
        ticketUtil.setSellTicketUid(ticket.getSdkTicket().getUid());
        ticketUtil.setTaxFee(refundTaxFee);
        ticketUtil.setServiceFee(refundServiceFee);
        ticketUtil.setCustomerRewardPoint(refundPoint);
        if (refundRounding != null) {
            ticketUtil.setRounding(refundRounding.negate());
        }
        if (customer != null && customer.getUid() != 0L) {
            // A known customer is attached with zero customer-pay amounts, which lets
            // hasCustomerPay below decide whether a commit step follows.
            ticketUtil.setCustomerPay(customer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
        }

        BigDecimal productQty = BigDecimal.ZERO;
        List<Product> products = new ArrayList<>();
        // Each clone becomes a product with a new uid that points back to the original sale row.
        // Batches come from the cache when the sold quantity was above 1; otherwise batch costs
        // are reloaded and the first batch is set to quantity 1.
        for (SdkTicketItem refundTicketItem : refundTicketItems) {
            Product product = SellingManager.toProduct(refundTicketItem);
            productQty = productQty.add(product.getQty());
            if (refundTicketItem.getOriginalTicketItemUid() != 0L) {
                product.setOriginalTicketItemUid(refundTicketItem.getOriginalTicketItemUid());
            } else {
                product.setOriginalTicketItemUid(refundTicketItem.getUid());
            }
            product.setUid(NumberUtil2.generateUid());
            if (batchCache != null && refundTicketItem.getOldQty().compareTo(BigDecimal.ONE) > 0) {
                product.setProductBatches(batchCache.get(refundTicketItem.getUid()));
            } else if (ListUtil.isNotEmpty(refundTicketItem.getBatchCosts())) {
                List<SdkProductBatch> productBatches = getItemBatches(refundTicketItem);
                if (ListUtil.isNotEmpty(productBatches)) {
                    productBatches.get(0).setQty(BigDecimal.ONE);
                }
                product.setProductBatches(productBatches);
            }
            products.add(product);
        }
        ticketUtil.setProducts(products);
        AppLogger.getInstance().record(tag, "保存单据，商品数量=", products.size());
        ticketUtil.setReversed(false);
        ticketUtil.setHistoryRefund(true);
        ticketUtil.setRemark(ticket.getRemark());
        ticketUtil.setGuider(ticket.getSdkGuider());
        ticketUtil.setSaleGuiders(ticket.getSaleGuiderList());
        ticketUtil.setStockFlowType(ticket.getStockFlowType());
        ticketUtil.setWarehouseUserId(ticket.getWarehouseUserId());
        ticketUtil.setThirdPartyPayments(thirdPartyPayments);
        ticket.setCustomerPoint(null);
        ticketUtil.setOrderSource(ticket.getOrderSource());
        ticketUtil.setWebOrderNo(sdkTicket.getWebOrderNo());
        ticketUtil.setLocalOrderNo(ticket.getLocalOrderNo());
        ticketUtil.setPackageFee(packageFee);
        ticketUtil.setProductOrderPackages(refundPackages);
        ticketUtil.setSurchargeAmount(surchargeRefundAmount);
        ticketUtil.setTicketGroupUid(ticket.getTicketGroupUid());
        // 是否全部退货
        if (productQty.compareTo(totalQty) == 0) {
            ticketUtil.setAllProductHasRefund(1);
        } else {
            ticketUtil.setAllProductHasRefund(0);
        }
        // 首次退货且全部退货
        if (DatabaseHelper.count("ticket", "sellTicketUid=?", new String[]{String.valueOf(ticket.getSdkTicket().getUid())}) < 1L
                && productQty.compareTo(totalQty) == 0) {
            ticketUtil.setWholeTicketRefund(1);
        } else {
            ticketUtil.setWholeTicketRefund(0);
        }
        // The ticket is saved before the equipment is notified and before any customer commit.
        ticketUtil.save();
        offerRefundToEquipment(payments, ticket.getSdkTicket().getSn());

        // With customer pay the activity stays open behind a loading dialog tagged waitPay. The
        // commit callbacks post a LoadingEvent with that tag from the UI thread, and
        // onLoadingEvent finishes the activity. executePendingTransactions attaches the dialog
        // before any event can arrive.
        if (ticketUtil.hasCustomerPay()) {
            loadingDialog = LoadingDialog.create(tag + "waitPay", getString(R.string.refunding));
            loadingDialog.show(this);
            getFragmentManager().executePendingTransactions();
            ticketUtil.customerTicketsCommit(new TicketCallback() {
                @Override
                public void error(String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingDialog != null) {
                                LoadingEvent loadingEvent = new LoadingEvent();
                                loadingEvent.setTag(tag + "waitPay");
                                loadingEvent.setStatus(2);
                                loadingEvent.setMsg(getString(R.string.pay_fail));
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
                                loadingEvent.setTag(tag + "waitPay");
                                loadingEvent.setStatus(1);
                                loadingEvent.setMsg(getString(R.string.pay_success));
                                BusProvider.getInstance().post(loadingEvent);
                            }
                        }
                    });
                }
            });
        } else {
            // Without customer pay the refund is complete: the pending ticket is cleared and the
            // caller receives RESULT_OK.
            SessionState.sellingManager.sellingState.pendingTicket = null;
            setResult(RESULT_OK);
            finish();
        }

        return payAmount;
    }

    /**
     * 从本地数据库中获取商品对应的批次
     *
     * @param sdkTicketItem
     * @return 批次商品
     */
    private List<SdkProductBatch> getItemBatches(SdkTicketItem sdkTicketItem) {
        // Returns the batches for an item's batch costs, creating the cache on first use. Each
        // cost whose batch row exists becomes a batch with originalQty set to the cost and qty 0;
        // missing rows are skipped. The list is cached even when empty, so later calls reuse it.
        List<ProductBatchCost> productBatchCostList = sdkTicketItem.getBatchCosts();
        List<SdkProductBatch> productBatches = null;    // 当前商品批次
        if (batchCache == null) {
            batchCache = new HashMap<>();
        } else {
            productBatches = batchCache.get(sdkTicketItem.getUid());    // 从缓存中取出
        }

        if (productBatches == null) {
            productBatches = new ArrayList<>();
            for (ProductBatchCost batchCost : productBatchCostList) {
                List<SdkProductBatch> sdkProductBatches = SyncDataStore.getInstance().queryBatches("uid=?", new String[]{"" + batchCost.getBatchUid()});
                if (sdkProductBatches.size() > 0) {
                    SdkProductBatch sdkProductBatch = sdkProductBatches.get(0);
                    sdkProductBatch.setOriginalQty(batchCost.getCost());
                    sdkProductBatch.setQty(BigDecimal.ZERO);
                    productBatches.add(sdkProductBatch);
                }
            }

            batchCache.put(sdkTicketItem.getUid(), productBatches);
        }

        return productBatches;
    }

    /**
     * 显示退货备注对话框
     */
    private void showRefundRemarkDialog() {
        // Refunds involving shopping cards, or more than one prepaid card, are refused before any
        // remark is asked for.
        if (ListUtil.isNotEmpty(ticket.getShoppingCardCostList())) {
            showToast(R.string.can_no_support_shopping_card_refund);
            return;
        }

        List<PrepaidCardCost> prepaidCardCostList = ticket.getPrepaidCardCostList();
        if (prepaidCardCostList != null && prepaidCardCostList.size() > 1) {
            showToast(R.string.prepaidcard_refund_error);
            return;
        }

        ReverseTicketDialogFragment dialogFragment = ReverseTicketDialogFragment.newInstance(new ReverseTicketDialogFragment.RemarkCallback() {
            @Override
            public void onConfirm(String remarks, Boolean isPrint) {
                AppLogger.getInstance().record(tag, " 填写备注弹窗点击确定退款");
                // The remark is stored for calculateRefundAmount, and the cash flag is cleared
                // before a route is chosen.
                RefundProductActivity.this.remarks = remarks;
                cashRefund = false;

                String webOrderNo = ticket.getSdkTicket().getWebOrderNo();
                // The order-service refund is used only when enabled, when the sale has a web
                // order number, and when the main payment is neither Adyen nor AllInHk; those two
                // go through their own gateways in refundByPayMethod.
                if (SettingsLoader.webOrderRefundEnabled && !TextUtils.isEmpty(webOrderNo)
                        && !mainPayment.isAdyenPay() && !AllInHkPayUtils.isAllInHkPayCode(mainPayment.getPayMethodCode())) {
                    refundWebOrderProducts(webOrderNo);
                } else {
                    refundByPayMethod();
                }
            }

            @Override
            public void onReverse(String s, Boolean aBoolean) {
            }

            @Override
            public void onCancel() {

            }
        });
        dialogFragment.setRefundMode(true);
        dialogFragment.show(this);
    }

    /**
     * 效验退货
     */
    private void validateRefund() {
        // Asks the server whether this sale can still be refunded. The endpoint is the full-refund
        // one when the selected quantity equals totalQty and the partial one otherwise. Only a
        // successful reply with a true result opens the remark dialog; a network error just hides
        // the loading dialog.
        showLoading();

        BigDecimal allQty = BigDecimal.ZERO;
        for (BigDecimal qty : refundQtys) {
            allQty = allQty.add(qty);
        }

        String url = "ticketRefund/refund/valid";
        if (allQty.compareTo(totalQty) != 0) {
            url = "ticketRefund/partRefund/valid";
        }

        url = ApiConfig.buildUrl(ApiConfig.apiHost, url);
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);
        params.put("uid", ticket.getSdkTicket().getUid());
        ApiRequest validRefundRequest = new ApiRequest(url, params, null, null);
        ManagerApp.getRequestQueue().add(validRefundRequest);
        validRefundRequest.setResponseListener(new Response.Listener<ApiRespondData>() {
                    @Override
                    public void onResponse(ApiRespondData response) {
                        hideLoading();
                        if (!response.isSuccess() || response.getResult() == null || !(Boolean) response.getResult()) {
                            showToastText(response.getAllErrorMessage());
                        } else {
                            showRefundRemarkDialog();
                        }
                    }
                })
                .setErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                    }
                });
    }

    /**
     * 作废台湾发票
     */
    private void voidTaiwanInvoice() {
        // When the sale's invoice upload succeeded (flag 1), the invoice is voided on a background
        // thread first. Success and failure both return to the UI thread and save the refund, so a
        // failed void only shows its message.
        TicketExt ticketExt = ticket.getTicketExt();
        if (ticketExt != null && ticketExt.getIsTwInvoiceUploadSuccess() == 1) {
            showLoading("上傳作廢發票...");
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    TaskDispatcher.voidInvoice(ticket, new InvoiceClient.Callback() {
                        @Override
                        public void onError(final Exception exception) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();

                                    if (TextUtils.isEmpty(exception.getMessage())) {
                                        showToastText("作廢失敗");
                                    } else {
                                        showToastText(exception.getMessage());
                                    }

                                    calculateRefundAmount(false);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(final Object result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    TaiwanReplyResult.Reply reply = (TaiwanReplyResult.Reply) result;
                                    showToastText(reply.message);
                                    calculateRefundAmount(false);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            calculateRefundAmount(false);
        }
    }

    /**
     * 查找该客户
     *
     * @param customer
     */
    private void searchCustomer(SdkCustomer customer) {
        // The reply is matched in onHttpResponse by the searchCustomers tag, which replaces the
        // customer and continues to voidTaiwanInvoice.
        showLoading();

        String tag = this.tag + "searchCustomers";
        CustomerRepository.searchCustomer(customer.getUid() + "", tag);
        registerTag(tag);
    }

    /**
     * 商品是否启用追溯码
     *
     * @param sdkProduct
     * @return
     */
    public boolean isTraceableProduct(SdkProduct sdkProduct) {
        // Looks the flag up in the product common attribute table on first use and keeps it in
        // traceableCache for the life of the activity.
        Boolean traceable = traceableCache.get(sdkProduct.getUid());
        if (traceable == null) {
            traceable = ProductCommonAttributeTable.getInstance().isEnableTraceabilityCode(sdkProduct.getUid());
            traceableCache.put(sdkProduct.getUid(), traceable);
        }

        return traceable;
    }

    /**
     * 退货单产品适配器
     */
    class ProductAdapter extends BaseAdapter {
        /**
         * Click types stored under tag_type on each row control. The shared clickListener reads
         * the type together with tag_position to decide what a tap does.
         */
        final int typeSubtract = -1;
        final int typeQty = 0;
        final int typeAdd = 1;
        final int typeTrace = 2;

        private LayoutInflater inflater;

        public ProductAdapter() {
            // Uses the activity's inflater, so rows are built with the activity's theme.
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return ticketItems.size();
        }

        @Override
        public Object getItem(int position) {
            return ticketItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_refund_product, parent, false);
            }

            // The holder is kept in the row view's tag; a recycled view brings its old holder
            // along.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            // Binding is skipped when the holder already shows this position, which avoids
            // reloading the image on every notifyDataSetChanged. Quantity texts below are
            // refreshed on every call because they change without a rebind.
            if (holder.position != position) {
                holder.bind(position);
            }

            BigDecimal refundQty = refundQtys.get(position);
            holder.qtyEt.setText(NumberUtil2.format(refundQty));
            holder.traceTv.setText(NumberUtil2.format(refundQty));

            SdkTicketItem ticketItem = ticketItems.get(position);

            // In trace-code quantity mode the trace quantity area shows only while the row has a
            // positive refund quantity.
            if (isTraceableProduct(ticketItem.getSdkProduct()) && DeviceUtil.supportsTraceCode()) {
                if (SettingsLoader.traceCodeQtyCheck) {
                    if (refundQty.compareTo(BigDecimal.ZERO) > 0) {
                        holder.traceQtyLl.setVisibility(View.VISIBLE);
                    } else {
                        holder.traceQtyLl.setVisibility(View.GONE);
                    }
                }
            }

            convertView.setTag(holder);
            return convertView;
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer position = (Integer) v.getTag(R.id.tag_position);
                if (position == null) {
                    return;
                }

                Integer type = (Integer) v.getTag(R.id.tag_type);
                if (type == null) {
                    return;
                }

                // Items with batch costs and a sold quantity above 1 always use the batch picker
                // for quantity changes; its result (request 283) sets the quantity from the chosen
                // batches.
                SdkTicketItem ticketItem = ticketItems.get(position);
                if ((type == typeQty || type == typeAdd || type == typeSubtract) && ticketItem.getQuantity().compareTo(BigDecimal.ONE) > 0 && ListUtil.isNotEmpty(ticketItem.getBatchCosts())) {
                    /* 批次商品另做处理 */
                    openBatchPicker(ticketItem, position);
                    return;
                }

                // Opens the quantity editor for the row; its result comes back as request 22 and
                // is applied to selectedPosition.
                if (type == typeQty) {
                    selectedPosition = position;
                    Intent intent = new Intent(RefundProductActivity.this, PopProductCheckActivity.class);
                    intent.putExtra("product", SellingManager.toProduct(ticketItem));
                    intent.putExtra("tag_from", "RefundProduct");
                    ActivityNavigator.launchIntentRequest22(RefundProductActivity.this, intent);
                } else if (type == typeTrace) {
                    // The scanner receives a copy of the codes already scanned. The expected
                    // quantity is the current code count in quantity-check mode and the sold
                    // quantity otherwise; its result comes back as request 402.
                    ArrayList<String> traceCodeList = new ArrayList<>();
                    if (ListUtil.isNotEmpty(ticketItem.getProductTraceAbilityCodes())) {
                        traceCodeList.addAll(ticketItem.getProductTraceAbilityCodes());
                    }

                    BigDecimal quantity;
                    if (SettingsLoader.traceCodeQtyCheck) {
                        quantity = new BigDecimal(ticketItem.getProductTraceAbilityCodeCount());
                    } else {
                        quantity = ticketItem.getQuantity();
                    }

                    Product product = new Product(ticketItem.getSdkProduct(), quantity);
                    product.setTraceCodeList(traceCodeList);
                    ActivityNavigator.openProductTraceCodeSearch(RefundProductActivity.this, product, position);
                } else {
                    BigDecimal qty = refundQtys.get(position);
                    // Minus only applies at 1 or more, and plus only while the quantity is at most
                    // sold − 1, so steps stay within 0 and the sold quantity. Example: sold 3, at
                    // 2 plus gives 3; at 3 plus is ignored.
                    if (type == typeSubtract) {
                        if (qty.compareTo(BigDecimal.ONE) >= 0) {
                            qty = qty.subtract(BigDecimal.ONE);
                            setItemRefundQty(ticketItem, position, qty);
                        }
                    } else if (type == typeAdd) {
                        if (qty.compareTo(ticketItem.getQuantity().subtract(BigDecimal.ONE)) <= 0) {
                            qty = qty.add(BigDecimal.ONE);
                            setItemRefundQty(ticketItem, position, qty);
                        }
                    }

                    Logger.print("ProduceAdapter position = " + position + ", qty = " + qty);

                    adapter.notifyDataSetChanged();
                    refreshAmountAndQty();
                }
            }
        };

        /**
         * Prefills the picker with the item's batches and sold quantity; the chosen batches come
         * back to onActivityResult as request 283.
         */
        private void openBatchPicker(SdkTicketItem ticketItem, int position) {
            List<SdkProductBatch> productBatches = getItemBatches(ticketItem);
            Product product = new Product(ticketItem.getSdkProduct(), ticketItem.getQuantity());
            product.setProductBatches(productBatches);
            ActivityNavigator.openProductBatch(activity, product, position, true);
        }

        class ViewHolder {
            @Bind(R.id.img)
            NetworkImageView img;
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.attrs_tv)
            TextView attrsTv;
            @Bind(R.id.price_tv)
            TextView priceTv;
            @Bind(R.id.group_product_ls)
            NonScrollListView groupProductLs;
            @Bind(R.id.qty_ll)
            LinearLayout qtyLl;
            @Bind(R.id.qty_tv)
            TextView qtyTv;
            @Bind(R.id.subtract_iv)
            ImageView subtractIv;
            @Bind(R.id.qty_et)
            EditText qtyEt;
            @Bind(R.id.add_iv)
            ImageView addIv;
            @Bind(R.id.ext_ll)
            LinearLayout extLl;
            @Bind(R.id.discount_tv)
            TextView discountTv;
            @Bind(R.id.trace_qty_ll)
            LinearLayout traceQtyLl;
            @Bind(R.id.trace_tv)
            TextView traceTv;
            @Bind(R.id.trace_code_ll)
            LinearLayout traceCodeLl;
            @Bind(R.id.trace_scan_btn)
            TextView traceScanBtn;

            /**
             * Position shown by this holder; -1 forces the first getView to bind.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            private void loadImage(SdkProduct sdkProduct) {
                // The last cover image with a non-empty path wins. The view's tag remembers the
                // loaded path so the same URL is not requested again, and a missing path clears
                // the image and the tag.
                SdkProductImage cover = null;
                List<SdkProductImage> productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{sdkProduct.getBarcode(), "1"});
                if (productImages.size() > 0) {
                    for (SdkProductImage sdkProductImage : productImages) {
                        if (sdkProductImage.getPath() != null && !sdkProductImage.getPath().equals("")) {
                            sdkProductImage.setPath(ImagePathUtil.fixPath(sdkProductImage.getPath()));
                            cover = sdkProductImage;
                        }
                    }
                }

                String tag = (String) img.getTag();

                img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
                img.setErrorImageResId(ResourceUtil.getDefaultImageResId());
                if (StringUtil.isEmpty(cover != null ? cover.getPath() : null)) {
                    img.setImageUrl(null, ManagerApp.getImageLoader());
                    img.setTag(null);
                } else if (StringUtil.isEmpty(tag) || !tag.equals(cover.getPath())) {
                    String url = ApiConfig.getImageHost() + cover.getPath();
                    img.setImageUrl(url, ManagerApp.getImageLoader());
                    img.setTag(cover.getPath());
                }
            }

            void bind(int position) {
                SdkTicketItem sdkTicketItem = ticketItems.get(position);

                loadImage(sdkTicketItem.getSdkProduct());

                // Adds "(attribute1/attribute2)" to the name only when both attributes are
                // non-empty.
                SdkProduct product = sdkTicketItem.getSdkProduct();
                StringBuilder productName = new StringBuilder();
                if (product != null && StringUtil.isNotEmpty(product.getAttribute1()) && StringUtil.isNotEmpty(product.getAttribute2())) {
                    productName.append(" (").append(product.getAttribute1()).append("/").append(product.getAttribute2()).append(")");
                }
                nameTv.setText(sdkTicketItem.getName() + productName);

                BigDecimal amount = sdkTicketItem.getTotalAmount();

                BigDecimal quantity = sdkTicketItem.getQuantity();

                // Unit price is total / quantity at 9 decimals; a zero quantity leaves price null
                // for the formatter.
                BigDecimal price = null;
                if (quantity.compareTo(BigDecimal.ZERO) != 0) {
                    price = amount.divide(quantity, 9, BigDecimal.ROUND_HALF_UP);
                }
                priceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(price));

                qtyTv.setText(getString(R.string.shopping_car_qty, NumberUtil2.format(quantity)));

                // Each control is tagged with its row position and click type so a single listener
                // serves every row.
                subtractIv.setTag(R.id.tag_position, position);
                subtractIv.setTag(R.id.tag_type, typeSubtract);
                subtractIv.setOnClickListener(clickListener);

                addIv.setTag(R.id.tag_position, position);
                addIv.setTag(R.id.tag_type, typeAdd);
                addIv.setOnClickListener(clickListener);

                qtyEt.setTag(R.id.tag_position, position);
                qtyEt.setTag(R.id.tag_type, typeQty);
                qtyEt.setOnClickListener(clickListener);

                traceScanBtn.setTag(R.id.tag_position, position);
                traceScanBtn.setTag(R.id.tag_type, typeTrace);
                traceScanBtn.setOnClickListener(clickListener);

                BigDecimal attributeAmount = BigDecimal.ZERO;

                String remarks = sdkTicketItem.getRemarks();
                List<SdkProductAttribute> productAttributes = sdkTicketItem.getSdkProductAttributes();
                List<String> productSns = sdkTicketItem.getProductSns();
                // The attribute line is hidden when there are no remarks, attributes or serial
                // numbers. Otherwise it joins the remarks, then each attribute as name plus a
                // signed price in brackets (no bracket when the price is zero) plus "X" and the
                // count when more than 1 was selected, then the first serial number.
                if (StringUtil.isEmpty(remarks) && !ListUtil.isNotEmpty(productAttributes) && !ListUtil.isNotEmpty(productSns)) {
                    attrsTv.setText("");
                    attrsTv.setVisibility(View.GONE);
                } else {
                    StringBuilder attrsStringBuilder = new StringBuilder(20);
                    if (ListUtil.isNotEmpty(productAttributes)) {
                        int size = productAttributes.size();
                        for (int i = 0; i < size; i++) {
                            SdkProductAttribute attribute = productAttributes.get(i);
                            BigDecimal attrPrice = new BigDecimal(attribute.getAttributeValue());
                            attributeAmount = attributeAmount.add(attrPrice);

                            String attrPriceStr = "";
                            if (attrPrice.signum() == 1) {
                                attrPriceStr = "(+" + NumberUtil2.format(attrPrice) + ")";
                            } else if (attrPrice.signum() == -1) {
                                attrPriceStr = "(" + NumberUtil2.format(attrPrice) + ")";
                            }
                            attrsStringBuilder.append(attribute.getAttributeName() + attrPriceStr);

                            // 规格数量描述
                            if (attribute.getSelectedQty() > 1) {
                                attrsStringBuilder.append("X" + attribute.getSelectedQty());
                            }

                            if (i != size - 1) {
                                attrsStringBuilder.append(",");
                            }
                        }
                    }

                    String filterRemarkStr = "";
                    if (!StringUtil.isEmpty(remarks) && attrsStringBuilder.length() > 0) {
                        filterRemarkStr = ", ";
                    }
                    String attrsText = new StringBuilder()
                            .append(StringUtil.isEmpty(remarks) ? "" : remarks)
                            .append(filterRemarkStr)
                            .append(attrsStringBuilder)
                            .toString();

                    if (ListUtil.isNotEmpty(productSns)) {
                        String snText = "SN: " + productSns.get(0);
                        attrsText = attrsText + (StringUtil.isEmpty(attrsText) ? "" : ", ") + snText;
                    }

                    attrsTv.setText(attrsText);
                    attrsTv.setVisibility(View.VISIBLE);
                }

                // Traceable products on supporting devices show the scan area. Quantity-check mode
                // hides the manual quantity controls, since codes set the quantity; otherwise both
                // show. Non-traceable rows make the scan area invisible but keep its space.
                boolean isTraceable = isTraceableProduct(sdkTicketItem.getSdkProduct());
                if (isTraceable && DeviceUtil.supportsTraceCode()) {
                    if (SettingsLoader.traceCodeQtyCheck) {
                        qtyLl.setVisibility(View.GONE);
                        traceCodeLl.setVisibility(View.VISIBLE);
                    } else {
                        traceQtyLl.setVisibility(View.GONE);
                        qtyLl.setVisibility(View.VISIBLE);
                        traceCodeLl.setVisibility(View.VISIBLE);
                    }
                } else {
                    qtyLl.setVisibility(View.VISIBLE);
                    traceCodeLl.setVisibility(View.INVISIBLE);
                }

                this.position = position;
            }
        }

    }

    /**
     * Handles only replies whose tag this activity registered. A reply fails only when it is
     * unsuccessful and AllInHkPayUtils also does not treat its raw body as a success; a Volley
     * error then shows a network warning, or a toast when the activity is not active.
     */
    @Subscribe
    public void onHttpResponse(ApiRespondData apiRespondData) {
        if (requestTags.contains(apiRespondData.getTag())) {
            hideLoading();
            if (!apiRespondData.isSuccess() && !AllInHkPayUtils.isSuccess(apiRespondData.getRaw())) {
                if (apiRespondData.getVolleyError() == null) {
                    showToastText(apiRespondData.getAllErrorMessage());
                } else {
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showToast(R.string.net_error_warning);
                    }
                }
            } else if (apiRespondData.getTag().equals(tag + "searchCustomers")) {
                // The customer is reset first, so an empty search result leaves none attached and
                // the refund is saved without customer data.
                customer = null;
                SdkCustomer customer = (SdkCustomer) apiRespondData.getResult();
                if (customer != null) {
                    this.customer = customer;
                }

                voidTaiwanInvoice();
            } else if (apiRespondData.getTag().contains("orderReverse")
                    || apiRespondData.getTag().contains("generalPayReverse")
                    || apiRespondData.getTag().contains("adyen/transaction/refundPayment")) {
                showToast(R.string.refund_success);

                submitRefund(false);
            } else if (apiRespondData.getTag().contains(tag + "orderService/refundGoodsForPos")) {
                submitRefund(false);
            }
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        if (!isActive) {
            return;
        }

        // Reacts to events for the waitPay dialog: callback code 1 updates and prints the saved
        // ticket, then closes with RESULT_OK; code 2 closes with RESULT_CANCELED. Events are
        // ignored while the activity is not active.
        if (loadingEvent.getTag().equals(tag + "waitPay")) {
            if (loadingEvent.getCallBackCode() == 1) {
                ticketUtil.updateAndPrint();
                finishWithResult();
            } else if (loadingEvent.getCallBackCode() == 2) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Clears the pending ticket and closes with RESULT_OK on the UI thread, so it can be called
     * from any thread.
     */
    private void finishWithResult() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SessionState.sellingManager.sellingState.pendingTicket = null;
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
