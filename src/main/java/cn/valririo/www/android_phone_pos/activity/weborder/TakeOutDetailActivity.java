/*
 * Shows one takeout order and runs its workflow from this screen: accepting it, sending it to the
 * KDS, delivering it, cancelling or refunding it, and checking it out. onCreate takes the order
 * from the intent, or from OrderCache by the hang receipt's order number, and showOrderDetail
 * draws the items, fees, payments and delivery rows. Order actions go out through OrderSourceUtil
 * under tags built from this.tag. Their replies come back through onHttpRespond, which applies the
 * returned state to the buttons, to OrderCache and to the in-memory order. Logistics work runs
 * through ApiCallback callbacks and picker screens whose results return in onActivityResult; these
 * paths share logisticsOrderUid, pendingDeliverOrder, cancelPending, deliveryRequested and the
 * serial-number map. Checkout runs in this order: serial-number check, refreshed items, member
 * lookup, checkout request, then handling by pay type.
 */
package cn.valririo.www.android_phone_pos.activity.weborder;

import app.ticket.calc.SellingManager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api2.ApiConfig;
import api2.ApiRequest;
import api2.CouponApi;

import app.callback.ApiCallback;
import app.data.AppState;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.pay.OrderSourceUtil;
import app.pay.TakeoutCallback;

import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.logistics.LogisticsCompanyFragment;
import cn.valririo.www.android_phone_pos.activity.weborder.logistics.PopLogisticsActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BaseTicketPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.mo.couponPaySwitch.CouponCancelOrderResponse;
import cn.valririo.www.otto.BakeKdsEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.view.StaticListView;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.DeliverOrderCancelReason;
import cn.valririo.www.vo.LogisticsOrderDistributionInfo;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderShipmentInfo;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SingleItemSelectBean;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.ProductOrderItem;
import cn.valririo.www.vo.web_order.ProductOrderItemTakeawaySubItem;
import cn.valririo.www.vo.web_order.Productorder;
import cn.valririo.www.vo.web_order.ProductorderExtraFee;
import cn.valririo.www.vo.web_order.WeightRefundRequest;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import com.squareup.otto.Subscribe;

import json.JsonCollectionUtils;

import checkout.CheckoutStatusUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.OrderCache;
import app.db.ProductDao2;
import app.db.SyncProductSnManager;
import app.db.TicketCustomerDao;

import me.grantland.widget.AutofitTextView;

import logging.Logger;

import orderui.OrderFeeRow;
import orderui.OrderNavigator;

import logging.AppLogger;

public class TakeOutDetailActivity extends BaseActivity {

    /**
     * The views below are bound by ButterKnife.bind in onCreate, so none of them may be used
     * before that call. updateButtonStates and updateDeliverStatus restyle the four action
     * TextViews and the delivery-status rows.
     */
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.re_print_btn)
    Button re_print_btn;
    @Bind(R.id.datetime_tv)
    TextView dateTimeTv;
    @Bind(R.id.delivery_tv)
    TextView deliveryTv;
    @Bind(R.id.product_lv)
    StaticListView productLv;
    @Bind(R.id.order_fee_ll)
    LinearLayout orderFeeLl;
    @Bind(R.id.order_pay_ll)
    LinearLayout orderPayLl;
    @Bind(R.id.order_receive_tv)
    TextView orderReceiveTv;
    @Bind(R.id.order_checkout_tv)
    TextView orderCheckoutTv;
    @Bind(R.id.order_delivery_tv)
    TextView orderDeliveryTv;
    @Bind(R.id.order_kds_tv)
    TextView orderKdsTv;
    @Bind(R.id.customer_info_tv)
    TextView customerInfoTv;
    @Bind(R.id.company_tv)
    TextView companyTv;
    @Bind(R.id.trackingNo_tv)
    TextView trackingNoTv;
    @Bind(R.id.delivertype_iv)
    ImageView deliverTypeIv;
    @Bind(R.id.delivertype_tv)
    TextView deliverTypeTv;
    @Bind(R.id.deliver_status_tv)
    TextView deliverStatusTv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.delivery_ll)
    LinearLayout deliveryLl;
    @Bind(R.id.deliver_ll)
    LinearLayout deliverLl;
    @Bind(R.id.total_qty_tv)
    TextView totalQtyTv;
    @Bind(R.id.line_fl)
    FrameLayout lineFl;
    @Bind(R.id.indicator_iv)
    ImageView indicatorIv;
    @Bind(R.id.logistics_ll)
    LinearLayout logisticsLl;
    @Bind(R.id.order_kds_arrow)
    ImageView orderKdsArrow;
    @Bind(R.id.order_kds_ll)
    LinearLayout orderKdsLl;
    @Bind(R.id.copy_btn)
    Button copy_btn;
    @Bind(R.id.copy_tv)
    TextView copyTv;

    /**
     * Shows the serial-number count for items that need serial numbers. It shows either the total,
     * or "selected/total" once a selection has come back with request code 321.
     */
    @Bind(R.id.sn_select_info_tv)
    TextView sn_select_info_tv;

    /**
     * The order being shown. Every handler reads the current state from it. State changes are
     * written both here and to OrderCache, so that the list screens and this screen stay in step.
     */
    private ProductOrderAndItems order;
    /**
     * Non-null only when the screen was opened from a hang receipt. In that case
     * finishWithOrderState closes the screen with RESULT_OK, and the error dialog offers remove
     * and wait buttons instead of a single button.
     */
    private HangReceipt hangReceipt;
    /**
     * Uid of the logistics order this screen is tracking, or 0 when there is none. submitDelivery
     * replaces it with a newly generated uid, and a RESULT_OK return from DeliverDetailActivity
     * resets it to 0.
     */
    private long logisticsOrderUid;
    /**
     * Cancel reasons last loaded by requestCancelReasons. onActivityResult indexes this array by
     * the position picked in the reason picker, so the array and the picker list must come from
     * the same load.
     */
    private DeliverOrderCancelReason[] deliverCancelReasons;
    /**
     * Maps each item that has serial-number records to the serial numbers picked for it.
     * refreshSnSelection fills it with empty lists. The selection screen replaces it, and checkout
     * copies the lists onto the items.
     */
    private HashMap<Item, ArrayList<String>> productSnMap;

    /**
     * Set when a delivery slip has already been printed, or when delivery was requested
     * automatically. The later deliveryOrder reply then skips printing the slip a second time.
     */
    private boolean deliveryRequested = false;
    /**
     * Set when cancelling the order must first cancel a running logistics order. When the
     * logistics cancel succeeds, refundAndCancel continues the order cancellation.
     */
    private boolean cancelPending = false;

    /**
     * The logistics order returned by submitDelivery. DeliverTrackingCallback saves it into the
     * order once tracking reports a status other than -1, and clears it after every successful
     * tracking reply.
     */
    TakeoutDeliverOrder pendingDeliverOrder;

    /**
     * Sum of the integer quantities of the items that have serial-number records. It is the
     * denominator in the "selected/total" text.
     */
    private int totalSnCount = 0;

    /**
     * Shipment records from loadShipmentInfo. They are passed as JSON to PopLogisticsActivity, so
     * that screen opens with the shipments already recorded.
     */
    private List<OrderShipmentInfo> logisticsShipments = new ArrayList<>();
    /**
     * Set when the logistics prompt sends the user to PopLogisticsActivity. A RESULT_OK return
     * with request code 376 then goes on to request delivery and clears the flag.
     */
    private boolean returningFromLogistics = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_detail);
        // Binding must come before initTitleBar and showOrderDetail, because both write to the
        // bound views.
        ButterKnife.bind(this);

        initTitleBar();

        if (getIntent() != null) {
            // An order passed directly wins. The hang-receipt lookup only runs when the intent has
            // no order.
            order = (ProductOrderAndItems) getIntent().getSerializableExtra("args_order");
            hangReceipt = (HangReceipt) getIntent().getSerializableExtra("args_hang_receipt");

            if (order == null && hangReceipt != null) {
                String orderNo = hangReceipt.getWebOrderNo();
                order = OrderCache.getInstance().findByOrderNo(orderNo);
            }
        }

        // Without an order the layout stays as inflated and nothing else is set up.
        if (order == null) {
            return;
        }

        // The uid is copied before showOrderDetail because that method reads the field to decide
        // whether the tracking row is shown and queried.
        logisticsOrderUid = order.getLogisticsOrderUid();
        showOrderDetail();

        // Builds the serial-number map from the items just shown, and shows the serial-number
        // count only when serial numbers are enabled and the state is neither 4 nor 3.
        refreshSnSelection(order.getState());
    }

    /**
     * Draws the whole order from the order field. The event handler for type 45 calls it again
     * after a refresh, which is why the fee and payment containers are emptied before rows are
     * added.
     */
    private void showOrderDetail() {
        titleTv.setText(R.string.takeout_detail_title);
        rightTv.setText(R.string.order_cancel);
        rightTv.setClickable(true);


        DateFormat deliverFormat = new SimpleDateFormat("");
        Integer deliveryType = order.getDeliveryType();
        // Delivery type 1 and type 2 get fixed labels. Any other type shows the delivery time; if
        // that is missing, the reservation time with a prefix; if both are missing, the
        // deliver-now text.
        if (deliveryType == 1) {
            deliveryTv.setText(R.string.delivery_self);
        } else if (deliveryType == 2) {
            deliveryTv.setText(R.string.instore);
        } else {
            Date deliveryTime = order.getDeliveryTime();
            if (deliveryTime != null) {
                String dateString = deliverFormat.format(deliveryTime);

                deliveryTv.setText(dateString + deliveryTv.getResources().getString(R.string.takeout_order_delivery));
            } else {
                Date reservationTime = order.getReservationTime();
                if (reservationTime != null) {
                    String dateString = deliverFormat.format(reservationTime);
                    deliveryTv.setText(ResourceUtil.getString(R.string.takeout_reversation) + dateString);
                } else {
                    deliveryTv.setText(ResourceUtil.getString(R.string.takeout_order_delivery_now));
                }
            }
        }


        String customerName = order.getCustomerName();

        String customerTelePhone = order.getCustomerTel();
        String customerAddress = order.getCustomerAddress();

        // Name and phone go on the first line and the address on the second. A null part is
        // appended by StringBuilder as the text "null".
        StringBuilder customerStringBuilder = new StringBuilder();
        customerStringBuilder
                .append(customerName).append(" ")
                .append(customerTelePhone)
                .append("\n")
                .append(customerAddress);

        customerInfoTv.setText(customerStringBuilder);

        String comment = order.getComment();
        // The remark row is collapsed when the comment is null or empty.
        if (!TextUtils.isEmpty(comment)) {
            remarkLl.setVisibility(View.VISIBLE);
            remarkTv.setText(comment);
        } else {
            remarkLl.setVisibility(View.GONE);
        }

        SimpleDateFormat datetimeSdf = new SimpleDateFormat("");
        dateTimeTv.setText(datetimeSdf.format(order.getDatetime()));

        final List<Item> productList = order.getOrderItems();

        Logger.debug("", "productList size >>> " + productList.size());

        BigDecimal refundPrice = BigDecimal.ZERO;
        String price;

        // Quantities are added as BigDecimal, so fractional quantities keep their value. For
        // example, two items with quantities 2 and 1.5 show an item count of 2 and a total
        // quantity of 3.5.
        if (ListUtil.isNotEmpty(productList)) {
            BigDecimal totalQuantity = BigDecimal.ZERO;
            for (Item product : productList) {
                totalQuantity = totalQuantity.add(product.getProductQuantity());
            }

            totalQtyTv.setText(getString(R.string.web_order_total_qty, productList.size(), NumberUtil2.format(totalQuantity)));

            final ProductAdapter adapter = new ProductAdapter(this, productList);

            productLv.setAdapter(adapter);

            // Tapping an item that has takeaway sub-items lists them as name*quantity pairs. The
            // substring removes the trailing comma: "A*1,B*2," becomes "A*1,B*2". Items without
            // sub-items ignore the tap.
            productLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    Item productOrderItem = productList.get(position);
                    List<ProductOrderItemTakeawaySubItem> orderItemTakeawaySubItemList = productOrderItem.getOrderItemTakeawaySubItems();
                    if (ListUtil.isNotEmpty(orderItemTakeawaySubItemList)) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(ResourceUtil.getString(R.string.product_list_of_combo));
                        for (ProductOrderItemTakeawaySubItem subItem : orderItemTakeawaySubItemList) {
                            stringBuilder.append(subItem.getProductName());
                            stringBuilder.append("*");
                            stringBuilder.append(NumberUtil2.format(subItem.getProductQuantity()));
                            stringBuilder.append(",");
                        }

                        final WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage(stringBuilder.substring(0, stringBuilder.length() - 1));
                        warningDialogFragment.setSingleButton(true);
                        warningDialogFragment.show(TakeOutDetailActivity.this);
                    }
                }
            });


            // Items in state 2 are left out of the product total; the adapter marks these items
            // with the refund-success label. Example: items worth 10, 6 and 4, where the 6 item is
            // in state 2, give a total of 14.
            for (ProductOrderItem op : productList) {
                if (op.getState() == 2) {
                    continue;
                }

                refundPrice = refundPrice.add(TextUtil.getItemAmount((Item) op));
            }
        } else {
            productLv.setVisibility(View.GONE);
            totalQtyTv.setVisibility(View.GONE);
        }


        // The container is cleared so that a second showOrderDetail call does not stack a
        // duplicate set of fee rows.
        orderFeeLl.removeAllViews();
        String productTotalStr = ResourceUtil.getString(R.string.takeout_order_product_total_amount);
        price = CurrencySymbols.symbol + NumberUtil2.format(refundPrice);
        OrderFeeRow productTotal = new OrderFeeRow(this, productTotalStr, price);
        View productTotalRow = productTotal.getView();
        orderFeeLl.addView(productTotalRow);

        String feeStr = ResourceUtil.getString(R.string.takeout_order_shipping_fee);
        // The shipping fee row is always added, even when the fee is zero. The package fee and tax
        // rows below appear only when their values are greater than zero.
        price = "+" + CurrencySymbols.symbol + NumberUtil2.format(order.getShippingFee());
        OrderFeeRow shippingFeeTotal = new OrderFeeRow(this, feeStr, price);
        View shippingFeeRow = shippingFeeTotal.getView();
        orderFeeLl.addView(shippingFeeRow);

        addExtraFeeRows(order.getExtraFees());


        BigDecimal packageFee = order.getPackageFee();
        if (packageFee != null && packageFee.compareTo(BigDecimal.ZERO) > 0) {
            feeStr = ResourceUtil.getString(R.string.takeout_order_package_fee);
            price = "+" + CurrencySymbols.symbol + NumberUtil2.format(order.getPackageFee());
            OrderFeeRow takeoutOrderPacakgeFee = new OrderFeeRow(this, feeStr, price);
            View packageFeeRow = takeoutOrderPacakgeFee.getView();
            orderFeeLl.addView(packageFeeRow);
        }

        if (order.getTaxFee() != null && order.getTaxFee().compareTo(BigDecimal.ZERO) > 0) {
            feeStr = ResourceUtil.getString(R.string.tax_amount);
            price = "+" + CurrencySymbols.symbol + NumberUtil2.format(order.getTaxFee());
            OrderFeeRow taxFeeTotal = new OrderFeeRow(this, feeStr, price);
            View taxRow = taxFeeTotal.getView();
            orderFeeLl.addView(taxRow);
        }


        // The receivable amount is the order total minus any weight refund. For example, a total
        // of 50 with a refund of 5 shows 45.
        BigDecimal totalAmount = order.getTotalAmount();
        WeightRefundRequest weightRefundRequest = order.getWeightRefundRequest();
        if (weightRefundRequest != null) {
            totalAmount = totalAmount.subtract(weightRefundRequest.getRefundAmount());
        }

        feeStr = ResourceUtil.getString(R.string.takeout_order_receivable_amount);
        price = CurrencySymbols.symbol + NumberUtil2.format(totalAmount);
        OrderFeeRow totalAmountRow = new OrderFeeRow(this, feeStr, price);
        totalAmountRow.setKeyStyle(0, ResourceUtil.getColor(R.color.pp_blue));
        totalAmountRow.setValueStyle(0, ResourceUtil.getColor(R.color.pp_blue));

        orderFeeLl.addView(totalAmountRow.getView());


        // Each payment record becomes one row. When there are no payment records, a single row is
        // built from the payment method, the pay type or the order source, and shows the full
        // order total.
        orderPayLl.removeAllViews();
        List<OrderPayInfo> orderPayinfos = order.getOrderPayinfos();
        if (ListUtil.isNotEmpty(orderPayinfos)) {
            for (OrderPayInfo orderPayInfo : orderPayinfos) {
                String result = OrderSourceUtil.getPayMethodName(orderPayInfo.getPayMethodName(), orderPayInfo, true);

                price = CurrencySymbols.symbol + NumberUtil2.format(orderPayInfo.getPayAmount());

                // For these three order sources the amount column is left blank and only the
                // payment method name is shown.
                if ("JDDJ_MIAOSONG".equals(order.getOrderSource()) || "DOUYIN_HOUR".equals(order.getOrderSource())
                        || "AOXIANG".equals(order.getOrderSource())) {
                    price = "";
                }

                OrderFeeRow payMethodItem = new OrderFeeRow(this, result, price);

                orderPayLl.addView(payMethodItem.getView());
            }
        } else {
            String payMethod = order.getPaymentMethod();
            String payMethodName;
            // The fallback name follows a fixed priority: an explicit payment method, then pay
            // type 1, then the ZIYING_PLATFORM source, otherwise the generic online-payment label.
            if (!TextUtils.isEmpty(payMethod)) {
                payMethodName = OrderSourceUtil.getPaymentMethodName(payMethod);
            } else if (order.getPayType() == 1) {
                payMethodName = ResourceUtil.getString(R.string.takeout_order_cash_on_delivery);
            } else if (order.getOrderSource().equals("ZIYING_PLATFORM")) {
                payMethodName = ResourceUtil.getString(R.string.order_source_ziying_platform_pay);
            } else {
                payMethodName = ResourceUtil.getString(R.string.takeout_order_pay_online);
            }

            price = CurrencySymbols.symbol + NumberUtil2.format(order.getTotalAmount());

            if ("JDDJ_MIAOSONG".equals(order.getOrderSource()) || "DOUYIN_HOUR".equals(order.getOrderSource())
                    || "AOXIANG".equals(order.getOrderSource())) {
                price = "";
            }

            OrderFeeRow payOnlineFee = new OrderFeeRow(this, payMethodName, price);

            orderPayLl.addView(payOnlineFee.getView());
        }

        // The weight refund row goes after the payment rows and before the received total, so the
        // negative amount sits between the payments and the net figure.
        addWeightRefundView(weightRefundRequest);


        // This recomputes the same net amount as the receivable row: the order total minus the
        // weight refund when there is one.
        totalAmount = order.getTotalAmount();
        if (weightRefundRequest != null) {
            totalAmount = totalAmount.subtract(weightRefundRequest.getRefundAmount());
        }
        feeStr = ResourceUtil.getString(R.string.takeout_order_received_amount);
        price = NumberUtil2.format(totalAmount);

        OrderFeeRow totalFeeRow = new OrderFeeRow(this, feeStr, price);
        totalFeeRow.setKeyStyle(0, ResourceUtil.getColor(R.color.pp_blue));
        totalFeeRow.setValueStyle(0, ResourceUtil.getColor(R.color.pp_blue));

        orderPayLl.addView(totalFeeRow.getView());


        // The KDS row and its arrow are shown or hidden together, depending on the industry value
        // of the signed-in user.
        if (!"".equals(SessionState.sdkUser.getIndustry()) &&
                !"".equals(SessionState.sdkUser.getIndustry()) &&
                !"".equals(SessionState.sdkUser.getIndustry())
        ) {
            orderKdsLl.setVisibility(View.GONE);
            orderKdsArrow.setVisibility(View.GONE);
        } else {
            orderKdsLl.setVisibility(View.VISIBLE);
            orderKdsArrow.setVisibility(View.VISIBLE);
        }

        Integer state = order.getState();
        // Button styling happens first. The delivery button label is then set from the state, or
        // from the delivery type when the state is neither 101 nor -1.
        updateButtonStates(state);
        if (state == 101 || state == -1) {
            orderDeliveryTv.setText(getString(R.string.delivering));
        } else if (deliveryType == 0 || deliveryType == 4) {
            orderDeliveryTv.setText(R.string.order_delivery);
        } else {
            orderDeliveryTv.setText(R.string.instore);
        }

        // The tracking row appears only when a logistics order exists and the order is not in
        // state 3, the state whose button handling also hides these rows.
        if (logisticsOrderUid != 0
                && state != 3) {

            deliverLl.setVisibility(View.VISIBLE);
            lineFl.setVisibility(View.VISIBLE);

            // This runs after layout so that the measured widths and screen position used to
            // centre the indicator are valid. The tracking query is started from the same
            // callback.
            deliverLl.post(new Runnable() {
                @Override
                public void run() {

                    int[] p = new int[2];
                    orderDeliveryTv.getLocationOnScreen(p);

                    int l = p[0];
                    int w = indicatorIv.getMeasuredWidth();

                    // Centres the indicator under the delivery button. For example, a button at
                    // x=300 that is 200 wide, with a 40-wide indicator, gives l = 300 + 100 - 20 =
                    // 380, so the indicator spans 380 to 420.
                    l = l + orderDeliveryTv.getMeasuredWidth() / 2 - w / 2;

                    indicatorIv.layout(l, indicatorIv.getTop(), l + w, indicatorIv.getBottom());

                    // 获取物流信息
                    OrderSourceUtil.queryLogisticsOrder(logisticsOrderUid, 102, new DeliverTrackingCallback());
                }
            });
        } else {
            deliverLl.setVisibility(View.GONE);
            lineFl.setVisibility(View.GONE);
        }

        // Orders with a shipping template hide the delivery-time block; their logistics details
        // come from loadShipmentInfo instead.
        if (order.getShippingtemplateUid() > 0) {
            deliveryLl.setVisibility(View.GONE);
        }

        loadShipmentInfo();
    }

    /**
     * Adds a red "-" amount row to the payment list. With no weight refund request, nothing is
     * added.
     */
    private void addWeightRefundView(WeightRefundRequest weightRefundRequest) {
        if (weightRefundRequest != null) {
            String fee = ResourceUtil.getString(R.string.weight_refund);
            String price = "-" + CurrencySymbols.symbol + NumberUtil2.format(weightRefundRequest.getRefundAmount());
            OrderFeeRow totalFeeRow = new OrderFeeRow(this, fee, price);
            totalFeeRow.setValueStyle(0, ResourceUtil.getColor(R.color.themeRed));
            orderPayLl.addView(totalFeeRow.getView());
        }
    }

    /**
     * Bus handler for replies to the tagged order requests. Tags this screen did not register are
     * ignored, so replies meant for other screens do not change this order. Each branch ends by
     * hiding the loading indicator or by moving on to the next request.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        final String tag = apiRespondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        // A member lookup is the step before checkout. On success the member is stored as a
        // TicketCustomer for this order number, if one came back, and checkout is always
        // requested. On failure the flow stops with a toast.
        if (tag.equals(this.tag + "memberInfo")) {
            // verify customer
            if (apiRespondData.isSuccess()) {
                SdkCustomer sdkCustomer = (SdkCustomer) apiRespondData.getResult();
                if (sdkCustomer != null) {
                    TicketCustomer ticketCustomer = new TicketCustomer(sdkCustomer, order.getOrderNo());
                    TicketCustomerDao ticketCouponDao = TicketCustomerDao.getInstance();
                    ticketCouponDao.insert(ticketCustomer);
                }

                // checkout order
                requestCheckoutOrder(order.getOrderNo());
            } else {
                hideLoading();
                showToast(R.string.web_order_customer_error);
            }
            return;
        }

        // A refund reply leads straight into the order cancel request. Nothing is done here with
        // the reply's success flag.
        if (tag.contains("web_order_refund")) {
            showToast(R.string.refund_success);
            requestCancelOrder(order.getOrderNo());
            return;
        }

        // httpStatus becomes -1 when a failed reply cannot be explained by a checked-out or
        // cancelled state. That value triggers the error dialog below.
        long id = order.getId();
        int httpStatus = 1;
        if (apiRespondData.isSuccess()) {
            OrderStateResult result = (OrderStateResult) apiRespondData.getResult();
            if (result != null) {
                int resultState = result.getState();
                int payType = order.getPayType();
                // Cancel success: the new state is stored, the state-change notice is sent, and a
                // kitchen order is printed with mode 1 for the cancelled order.
                if (tag.equals(this.tag + "cancelOrder")) {
                    // cancel order
                    updateButtonStates(resultState);
                    OrderCache.getInstance().updateState(id, resultState);
                    order.setState(resultState);

                    finishWithOrderState();

                    hideLoading();

                    OrderSourceUtil.printKitchenOrder(order, 1);

                } else if (tag.equals(this.tag + "receivedOrder")) {
                    // received order
                    updateButtonStates(resultState);
                    OrderCache.getInstance().updateState(id, resultState);
                    order.setState(resultState);

                    hideLoading();
                } else if (tag.equals(this.tag + "deliveryOrder")) {
                    // request delivery order
                    if (!deliveryRequested && (order.getDeliveryType() == 0 || order.getDeliveryType() == 4)) {
                        OrderSourceUtil.printDeliveryOrder(order);
                    }
                    updateButtonStates(resultState);
                    OrderCache.getInstance().updateState(id, resultState);
                    order.setState(resultState);

                    hideLoading();

                    // For pay type 2, a successful delivery offers to check the order out straight
                    // away. Choosing yes runs the checkoutOnline chain.
                    if (payType == 2) {
                        final WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithTitleAndMessageRes(R.string.takeout_order_checkout_warning, R.string.takeout_order_checkout_warning_desc);
                        warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_not));
                        warningDialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_warning_yes));

                        warningDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                            @Override
                            public void onDismiss() {
                            }

                            @Override
                            public void onNegative() {
                                Logger.debug("", "发货成功 下次再说");
                            }

                            @Override
                            public void onPositive(Intent intent) {
                                Logger.debug("", "发货成功，收银单据");
                                checkoutOnline();
                            }
                        });
                        warningDialogFragment.show(this);
                    }
                } else if (tag.equals(this.tag + "checkoutOrder")) {
                    // check out order
                    updateButtonStates(resultState);
                    // Checkout success: the state is stored, the order is saved as checked out
                    // with isDirty cleared, and the action then depends on CheckoutStatusUtil.
                    // Status 0 goes to checkoutByPayType; any other status only reports that the
                    // order is already checked out.
                    OrderCache.getInstance().updateState(id, resultState);
                    order.setState(resultState);

                    hideLoading();

                    result.setIsDirty(0);
                    OrderSourceUtil.saveCheckoutOrder(order);

                    final int tmpResult = CheckoutStatusUtil.getCheckoutStatus(apiRespondData.isSuccess(), result);
                    if (tmpResult == 0) {
                        checkoutByPayType(order.getPayType());
                    } else {
                        showToast(R.string.takeout_order_have_checkouted);
                    }

                    OrderSourceUtil.notifyOrderStateChanged(order.getDeliveryType(), result.getState(), order.getOrderNo());
                }
            } else {
                hideLoading();
            }
        } else {
            // Failed replies may still carry the order's real state. A checkout reply that shows
            // state 4 is handled like a successful checkout, and state 3 closes the order. Any
            // other state, or no result at all, leads to the error dialog.
            OrderStateResult result = (OrderStateResult) apiRespondData.getResult();
            if (result != null) {
                int resultState = result.getState();
                order.setState(resultState);

                boolean isCheckOutOrder = tag.equals(this.tag + "checkoutOrder");
                if (isCheckOutOrder && resultState == 4) {
                    // In the state-4 checkout case, httpStatus takes the result's isDirty value,
                    // so the error dialog appears only if that value is -1.
                    httpStatus = result.getIsDirty();
                    final int tmpResult = CheckoutStatusUtil.getCheckoutStatus(apiRespondData.isSuccess(), result);
                    if (tmpResult == 0) {
                        checkoutByPayType(order.getPayType());
                    } else {
                        showToast(R.string.takeout_order_have_checkouted);
                    }

                    OrderSourceUtil.notifyOrderStateChanged(order.getDeliveryType(), result.getState(), order.getOrderNo());
                } else if (resultState == 3 /*已取消*/) {
                    finishWithOrderState();
                } else {
                    httpStatus = -1;
                }
                updateButtonStates(resultState);
                OrderCache.getInstance().updateState(id, resultState);
            } else {
                httpStatus = -1;
            }

            // With a hang receipt, the dialog's cancel button removes the order through
            // finishWithOrderState and the ok button only closes the dialog. Without one, there is
            // a single button. When the screen is not active, the message is shown as a toast
            // instead.
            if (httpStatus == -1) {
                String errorMessage = apiRespondData.getAllErrorMessage();
                final WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage(errorMessage);

                if (hangReceipt != null) {
                    warningDialogFragment.setCancelText(getString(R.string.remove_order));
                    warningDialogFragment.setOkText(getString(R.string.waiting_checkout));
                } else {
                    warningDialogFragment.setSingleButton(true);
                }

                warningDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onNegative() {
                        // remove order
                        finishWithOrderState();
                    }

                    @Override
                    public void onPositive(@Nullable Intent intent) {

                    }
                });

                if (isActive) {
                    warningDialogFragment.show(this);
                } else {
                    showToastText(errorMessage);
                }
            }

            hideLoading();
        }
    }

    /**
     * Pay type 2 builds a ticket from the order and then asks whether to print it, in both cases
     * ending with finishWithOrderState. Pay type 1 and every other value hand the order to the
     * checkout screen through prepareCheckout and OrderNavigator, then finish.
     */
    private void checkoutByPayType(int payType) {
        switch (payType) {
            case 2:
                final ArrayList<SdkTicketItem> sdkTicketItems = new ArrayList<>();
                // The dialog only appears if the screen is still active when the ticket callback
                // arrives. Otherwise the ticket is created without any prompt.
                OrderSourceUtil.createTicket(order, sdkTicketItems, hangReceipt, new TakeoutCallback() {
                    @Override
                    public void onTicketCreated(final Ticket ticket) {
                        if (isActive) {
                            final WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithTitleAndMessageRes(R.string.takeout_order_online, R.string.takeout_order_checkout_complete_desc);
                            warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_print));
                            warningDialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_checkout_completed));

                            warningDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onNegative() {
                                    Logger.debug("", "收银成功！打印小票");

                                    // The ticket is printed by posting a BaseTicketPrinter to the
                                    // printer bus, together with the order's product list.
                                    List<Product> list = OrderSourceUtil.getProducts(order);

                                    AppState.printerBus.post(new BaseTicketPrinter(ticket, list, 0, null));

                                    finishWithOrderState();
                                }

                                @Override
                                public void onPositive(Intent intent) {
                                    Logger.debug("", "收银成功！直接完成");
                                    finishWithOrderState();
                                }
                            });
                            warningDialogFragment.show(TakeOutDetailActivity.this);
                        }
                    }
                });

                break;

            case 1:
            default:
                OrderSourceUtil.prepareCheckout(order);
                OrderNavigator.openOrder(this, order);
                finishWithOrderState();

                break;
        }
    }

    /**
     * Always broadcasts the order's current state. It closes the screen only when the order came
     * from a hang receipt, so a screen opened with an order alone stays open.
     */
    private void finishWithOrderState() {
        if (order == null) {
            return;
        }

        OrderSourceUtil.notifyOrderStateChanged(order.getDeliveryType(), order.getState(), order.getOrderNo());
        if (hangReceipt != null) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void onStateError(VolleyError error) {
        hideLoading();
        showToast(R.string.net_error_warning);
    }

    /**
     * Runs before delivery. A weight refund request still in state 0 blocks delivery with a toast.
     * Without such a request, the delivery method choice begins. A failed reply shows the server's
     * messages.
     */
    private void handleWeightCheck(String orderNo, ApiRespondData apiRespondData) {
        hideLoading();
        if (apiRespondData.isSuccess()) {
            ProductOrderInfo productOrderInfo = (ProductOrderInfo) apiRespondData.getResult();

            if (productOrderInfo.getWeightRefundRequest() != null
                    && productOrderInfo.getWeightRefundRequest().getState() == 0) {
                showToast(R.string.web_order_weight_not_refund_cannot_delivery);
            } else {
                chooseDeliveryMethod(orderNo);
            }
        } else {
            showToastText(apiRespondData.getAllErrorMessage());
        }
    }

    private void chooseDeliveryMethod(String orderNo) {
        // The platform branch applies only when a delivery platform is enabled for this order and
        // the order has no shipping template. Orders with a template take the direct request or
        // the logistics prompt below.
        if (OrderSourceUtil.isDeliverPlatformEnabled(order) && order.getShippingtemplateUid() <= 0) {
            // With exactly two deliver types, the second one, at index 1, is used without showing
            // a picker. With any other count, the picker lists them all and the choice is handled
            // in onActivityResult.
            if (SessionState.deliverTypes.size() == 2) {
                final int deliverType = SessionState.deliverTypes.get(1).getTypeId();

                switch (deliverType) {
                    // Type 0 leaves the switch and reaches the logistics-uid check and the
                    // platform lookup below, unlike the picker path, which requests delivery
                    // directly for type 0.
                    case 0: {
                        break;
                    }

                    // Types 2, 5 and 11 first ask for the package count and weight. Types 4 and 8
                    // go through the cargo-type flow in deliverByPlatform.
                    case 2:
                    case 5:
                    case 11: {
                        showPackageDialog(deliverType);
                        return;
                    }

                    case 4: {
                        // 顺丰
                        deliverByPlatform(deliverType);
                        return;
                    }
                    case 8: {
                        // 闪送
                        deliverByPlatform(deliverType);
                        return;
                    }
                    default:
                        break;
                }

                // If a logistics order already exists, no second one is created.
                if (order.getLogisticsOrderUid() != 0) {
                    return;
                }

                final String platform = TextUtil.getLogisticsPlatform(deliverType);
                if (platform != null) {
                    submitDelivery(platform);
                } else {
                    showToast(R.string.delivery_platform_not_support);
                }
            } else {
                // 选择派送方式
                ArrayList<SingleItemSelectBean> singleItemSelectBeans = new ArrayList<>();
                // Each picker row pairs a deliver type name with its icon. The picked position
                // later indexes the same SessionState.deliverTypes list, so that list must not
                // change while the picker is open.
                for (int i = 0; i < SessionState.deliverTypes.size(); i++) {
                    String deliveryPlatformName = SessionState.deliverTypes.get(i).getType();
                    int drawableID = ResourceUtil.getDeliverIcon(SessionState.deliverTypes.get(i).getTypeId());
                    singleItemSelectBeans.add(new SingleItemSelectBean(drawableID, deliveryPlatformName));
                }
                // onActivityResult recognises the reply from this picker by the title_deliver_type
                // string in the returned title extra.
                ActivityNavigator.openSingleItemButtonSelect(this,
                        getString(R.string.title_deliver_type),
                        singleItemSelectBeans,
                        -1,
                        getString(R.string.deliver)
                );
            }
        } else if (!SettingsLoader.logisticsPromptEnabled || order.getShippingtemplateUid() <= 0) {
            // When the logistics prompt setting is off, or the order has no shipping template,
            // delivery is requested at once without asking.
            showLoading(R.string.takeout_order_deliverying);
            requestDeliveryOrder(orderNo);
        } else {
            final WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithTitleAndMessage(
                    ResourceUtil.getString(R.string.logistics_information),
                    ResourceUtil.getString(R.string.logistics_information_warn)
            );
            warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_not));
            warningDialogFragment.setOkText(ResourceUtil.getString(R.string.ok));
            warningDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onNegative() {
                    showLoading(R.string.takeout_order_deliverying);
                    requestDeliveryOrder(orderNo);
                }

                @Override
                public void onPositive(Intent intent) {
                    // The flag is set before PopLogisticsActivity opens, so that its RESULT_OK
                    // return requests delivery. Choosing the other button requests delivery
                    // without recording logistics.
                    returningFromLogistics = true;
                    final Intent i = new Intent(TakeOutDetailActivity.this, PopLogisticsActivity.class);
                    i.putExtra("args_order", order);
                    i.putExtra("args_logistics", GsonUtil.getGson().toJson(logisticsShipments));
                    ActivityNavigator.launchIntentRequest376(TakeOutDetailActivity.this, i);
                }

                @Override
                public void onDismiss() {

                }
            });
            warningDialogFragment.show(this);
        }
    }

    /**
     * An order in state 4 cannot be cancelled. Otherwise a pay method with code -5009 is cancelled
     * through CouponApi first, and the order cancel follows only if that call succeeds. Without
     * that pay method, the order cancel is sent directly.
     */
    private void refundAndCancel() {
        if (order.getState() == 4) {
            showToast(R.string.web_order_cancel_warning);
            return;
        }


        showLoading(R.string.takeout_order_canceling);
        boolean hasVirtualPay = false;
        // Payment records are checked first and the loop stops at the first match. The order-level
        // pay method code is checked only when there are no payment records.
        List<OrderPayInfo> orderPayinfos = order.getOrderPayinfos();
        if (ListUtil.isNotEmpty(orderPayinfos)) {
            for (OrderPayInfo orderPayInfo : orderPayinfos) {
                if (orderPayInfo.getPayMethodCode() == -5009) {
                    hasVirtualPay = true;
                    break;
                }
            }
        } else {
            hasVirtualPay = order.getPayMethodCode() != null && order.getPayMethodCode() == -5009;
        }

        if (hasVirtualPay) {
            String payMethod = "-5009";
            CouponApi.cancelOrder(payMethod, order.getOrderNo(), null)
                    .setResponseListener(this::handleRefundResponse)
                    .setErrorListener(this::onRefundError);
        } else {
            requestCancelOrder(order.getOrderNo());
        }
    }

    /**
     * Only the first response element is checked. Its status must be "success" for the order
     * cancel to go ahead; any other outcome shows the reply's messages and stops the loading
     * indicator.
     */
    private void handleRefundResponse(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            CouponCancelOrderResponse[] couponCancelOrderResponses = (CouponCancelOrderResponse[]) apiRespondData.getResult();
            if (couponCancelOrderResponses != null && couponCancelOrderResponses.length > 0) {
                CouponCancelOrderResponse couponCancelOrderResponse = couponCancelOrderResponses[0];
                if ("success".equals(couponCancelOrderResponse.getStatus())) {
                    requestCancelOrder(order.getOrderNo());
                } else {
                    showToastText(apiRespondData.getAllErrorMessage());
                    hideLoading();
                }
            } else {
                showToastText(apiRespondData.getAllErrorMessage());
                hideLoading();
            }
        } else {
            showToastText(apiRespondData.getAllErrorMessage());
            hideLoading();
        }
    }

    private void onRefundError(VolleyError volleyError) {
        hideLoading();
        showToast(R.string.net_error_warning);
    }

    private void onTimeoutError(VolleyError volleyError) {
        hideLoading();
        showToast(R.string.time_out_pls_check_net);
    }


    /**
     * The reply tag is registered only if OrderSourceUtil accepted the request. A rejected request
     * leaves nothing for onHttpRespond to match. The three request methods below follow the same
     * pattern.
     */
    public void requestCancelOrder(String orderNo) {
        String cancelOrderTag = tag + "cancelOrder";
        boolean isValid = OrderSourceUtil.requestCancel(orderNo, cancelOrderTag);
        if (isValid) {
            addRequestTag(cancelOrderTag);
        }
    }

    private void requestCheckoutOrder(String orderNo) {
        String checkOutTag = tag + "checkoutOrder";
        boolean isValid = OrderSourceUtil.requestCheckout(orderNo, checkOutTag);
        if (isValid) {
            addRequestTag(checkOutTag);
        }
    }

    private void requestDeliveryOrder(String orderNo) {
        String deliverTag = tag + "deliveryOrder";
        boolean isValid = OrderSourceUtil.requestDelivery(orderNo, deliverTag);
        if (isValid) {
            addRequestTag(deliverTag);
        }
    }

    private void requestReceiveOrder(String orderNo) {
        String receiveTag = tag + "receivedOrder";
        boolean isValid = OrderSourceUtil.requestReceive(orderNo, receiveTag);
        if (isValid) {
            addRequestTag(receiveTag);
        }
    }

    /**
     * When serial numbers are enabled, every item in the map must have at least as many serial
     * numbers as its integer quantity. For example, quantity 2 with one serial number selected
     * opens the warning screen and stops the checkout.
     */
    private void checkoutOnline() {
        if (DeviceUtil.isSnEnabled() && productSnMap != null && productSnMap.size() > 0) {
            for (Item p : productSnMap.keySet()) {
                if (p.getProductQuantity().intValue() > productSnMap.get(p).size()) {
                    ActivityNavigator.openPopSnProductWarning(this, productSnMap);
                    return;
                }
            }
        }

        showLoading(R.string.takeout_order_checkout_online);
        // Fresh order items are fetched before checkout, so that refunds made elsewhere are
        // reflected in the checked-out order.
        OrderSourceUtil.queryProductOrderInfo(tag + "orderService/queryProductOrderInfoForClient", order.getOrderNo())
                .setResponseListener(this::handleOrderItemsResponse)
                .setErrorListener(this::onTimeoutError);
    }

    /**
     * The refreshed items replace the order's items and refund logs, with the selected serial
     * numbers attached. A type 45 refresh event is posted, which updateProductOrderRefundResult
     * also handles when it reaches this screen. The member step follows even when no items could
     * be built.
     */
    private void handleOrderItemsResponse(ApiRespondData apiRespondData) {
        if (apiRespondData.isSuccess()) {
            ProductOrderInfo productOrderInfo = (ProductOrderInfo) apiRespondData.getResult();
            ProductOrderAndItems tmpProductOrderAndItems = OrderSourceUtil.toOrderAndItems(productOrderInfo, null);
            if (tmpProductOrderAndItems != null) {
                if (productSnMap != null && productSnMap.size() > 0) {
                    for (Item p : tmpProductOrderAndItems.getOrderItems()) {
                        p.setProductSns(productSnMap.get(p));
                    }
                }
                order.setOrderItems(tmpProductOrderAndItems.getOrderItems());
                order.setProductOrderPayInfoRefundLogList(tmpProductOrderAndItems.getProductOrderPayInfoRefundLogList());

                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(45);
                refreshEvent.setProductOrderAndItems(tmpProductOrderAndItems);

                BusProvider.getInstance().post(refreshEvent);
            }

            checkoutCustomer();
        } else {
            hideLoading();
            showToastText(apiRespondData.getAllErrorMessage());
        }
    }

    /**
     * Orders with a member number look up the member first, and the memberInfo reply then requests
     * checkout. Orders without one are checked out immediately.
     */
    private void checkoutCustomer() {
        String customerNumber = order.getCustomerNumber();

        if (!TextUtils.isEmpty(customerNumber)) {
            String customerTag = tag + "memberInfo";
            OrderSourceUtil.queryCustomer(customerNumber, customerTag);
            addRequestTag(customerTag);
        } else {
            requestCheckoutOrder(order.getOrderNo());
        }
    }

    /**
     * Marks the order as in delivery (state 101) with logistics type 0, the uid held in the field
     * and the platform from the logistics order, then saves it. DeliverTrackingCallback calls this
     * once tracking confirms the logistics order.
     */
    public void saveDeliverOrder(TakeoutDeliverOrder deliverOrder) {
        order.setState(101);

        order.setLogisticsOrderUid(logisticsOrderUid);
        order.setLogisticsOrderType(0);
        order.setLogisticsPlatform(deliverOrder.getLogisticsPlatform());

        OrderCache.getInstance().save(order);
    }

    @Override
    public void onTitleLeftClick(View v) {
        Logger.debug("", "onTitleLeftClick????");
        returnResultAndFinish();
    }

    /**
     * The possibly changed order is returned to the caller in the result intent before the screen
     * closes.
     */
    private void returnResultAndFinish() {
        Intent data = new Intent();
        data.putExtra("args_order", order);
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    /**
     * For the back key, the result intent is set before the default key handling runs, so the
     * caller receives the current order either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.debug("", "keyCode " + keyCode);

            returnResultAndFinish();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onTitleRightClick(View v) {
        Logger.debug("", "onTitleRightClick????");

        // State 3 needs no cancel dialog. The screen just reports it and broadcasts the state.
        if (order.getState() == 3) {
            showToast(R.string.takeout_order_canceed);
            finishWithOrderState();
        } else {
            BaseDialogFragment simpleWarningDialogFragment
                    = SimpleWarningDialogFragment.newWithMessage(getString(R.string.order_cancellation_warning));


            simpleWarningDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onNegative() {

                }

                @Override
                public void onPositive(Intent intent) {
                    AppLogger.getInstance()
                            .log(TakeOutDetailActivity.this.tag + " OrderNo = " + order.getOrderNo() + "");
                    cancelDelivery();
                }
            });
            simpleWarningDialogFragment.show(this);
        }
    }

    /**
     * A running logistics order of type 0 must be cancelled before the order itself. Without a
     * logistics uid, or with another logistics type, the order goes straight to refundAndCancel.
     */
    private void cancelDelivery() {
        if (order.getLogisticsOrderUid() == 0
                || order.getLogisticsOrderType() != 0) {
            refundAndCancel();
        } else {
            // 获取物流详情
            OrderSourceUtil.queryLogisticsOrder(logisticsOrderUid, 102, new ApiCallback() {
                @Override
                public void success(ApiRespondData respond) {
                    if (!respond.isSuccess()) {
                        String[] messageList = respond.getMessages();
                        Logger.debug("", " error message : " + messageList);
                        if (messageList != null && messageList.length > 0) {
                            ManagerApp.getInstance().showToast(messageList[0]);
                        }

                        return;
                    }

                    TakeoutDeliverOrderDetail deliverOrderDetail = (TakeoutDeliverOrderDetail) respond.getResult();

                    boolean isCancellable = true;
                    boolean isAutoRefund = false;
                    if (deliverOrderDetail != null
                            && deliverOrderDetail.getDistributionInfos() != null
                            && deliverOrderDetail.getDistributionInfos().length > 0) {

                        // Only the latest distribution record counts. Status 10 or 100, which
                        // updateDeliverStatus shows as courier details or delivered, blocks the
                        // cancel. Status 70 or 101 cancels the order without cancelling the
                        // logistics order first. Any other status asks for a cancel reason.
                        LogisticsOrderDistributionInfo[] logisticsOrderDistributionInfos = deliverOrderDetail.getDistributionInfos();
                        LogisticsOrderDistributionInfo recentDeliverOrder = logisticsOrderDistributionInfos[logisticsOrderDistributionInfos.length - 1];
                        Integer status = recentDeliverOrder.getCurrentStatus();
                        isCancellable = status != 10
                                && status != 100;

                        isAutoRefund = status == 70
                                || status == 101;
                    }

                    if (!isCancellable) {
                        showToastText(ResourceUtil.getString(R.string.order_delivering_cancel_fail));
                        return;
                    }

                    if (isAutoRefund) {
                        refundAndCancel();
                        return;
                    }

                    // cancelPending makes the logistics-cancel success in onActivityResult
                    // continue into refundAndCancel.
                    cancelPending = true;
                    requestCancelReasons();
                }

                @Override
                public void error(ApiRespondData errorRespond) {
                    String[] messageList = errorRespond.getMessages();
                    Logger.debug("", " error message : " + messageList);
                    if (messageList != null && messageList.length > 0) {
                        ManagerApp.getInstance().showToast(messageList[0]);
                    }
                }
            });
        }
    }

    /**
     * Loads the platform's cancel reasons into deliverCancelReasons and opens a picker with them.
     * onActivityResult recognises the reply by the title_cancel_reason title. An empty or missing
     * list stops the flow with a toast.
     */
    private void requestCancelReasons() {

        showLoading(ResourceUtil.getString(R.string.loading));
        OrderSourceUtil.queryCancelReasons(103,
                order.getLogisticsPlatform(), new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respond) {
                        hideLoading();

                        if (!respond.isSuccess()) {
                            String[] messageList = respond.getMessages();
                            Logger.debug("", " error message : " + messageList);
                            if (messageList != null && messageList.length > 0) {
                                ManagerApp.getInstance().showToast(messageList[0]);
                            }

                            return;
                        }

                        deliverCancelReasons = (DeliverOrderCancelReason[]) respond.getResult();
                        if (deliverCancelReasons == null || deliverCancelReasons.length == 0) {
                            showToast(R.string.can_not_get_message);
                            return;
                        }

                        ArrayList<SingleItemSelectBean> singleItemSelectBeans = new ArrayList<>();
                        for (DeliverOrderCancelReason deliverOrderCancelReason : deliverCancelReasons) {
                            singleItemSelectBeans.add(new SingleItemSelectBean(deliverOrderCancelReason.getReason()));
                        }
                        ActivityNavigator.openSingleItemButtonSelect(TakeOutDetailActivity.this,
                                getString(R.string.title_cancel_reason),
                                singleItemSelectBeans,
                                -1,
                                getString(R.string.deliver_cancel)
                        );
                    }

                    @Override
                    public void error(ApiRespondData errorRespond) {
                        hideLoading();

                        String[] messageList = errorRespond.getMessages();
                        Logger.debug("", " error message : " + messageList);
                        if (messageList != null && messageList.length > 0) {
                            ManagerApp.getInstance().showToast(messageList[0]);
                        }
                    }
                });
    }

    /**
     * Only orders with a shipping template have shipment records. A reply with an empty raw body,
     * or with an empty "result" list, leaves the logistics row as it was.
     */
    private void loadShipmentInfo() {
        if (order.getShippingtemplateUid() <= 0) {
            return;
        }

        final String url = ApiConfig.buildUrl(ApiConfig.apiHost, "order/new/queryOrderShipmentInfo");
        // The common parameters are copied into a new map, so adding orderNo does not change
        // ApiConfig.commonParams.
        final Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("orderNo", order.getOrderNo());

        final ApiRequest request = new ApiRequest(url, params, null, "order/new/queryOrderShipmentInfo");
        ManagerApp.getRequestQueue().add(request);

        request.setResponseListener(new Response.Listener<ApiRespondData>() {
            @Override
            public void onResponse(ApiRespondData result) {
                if (TextUtils.isEmpty(result.getRaw())) {
                    return;
                }

                final List<OrderShipmentInfo> orderShipmentInfos = JsonCollectionUtils.parseList(result.getRaw(), "result", OrderShipmentInfo.class);
                if (ListUtil.isNotEmpty(orderShipmentInfos)) {
                    // The list is replaced rather than appended, so repeated loads after
                    // PopLogisticsActivity returns do not duplicate shipments.
                    logisticsShipments.clear();
                    logisticsShipments.addAll(orderShipmentInfos);

                    logisticsLl.setVisibility(View.VISIBLE);

                    // Only the first shipment is shown on screen. Its carrier id is resolved to a
                    // name through LogisticsCompanyFragment.
                    OrderShipmentInfo info = orderShipmentInfos.get(0);
                    companyTv.setText(LogisticsCompanyFragment.Companion.getCompany(info.getCarrierId()).getName());
                    trackingNoTv.setText(info.getTrackingNo());

                    lineFl.setVisibility(View.VISIBLE);

                    // Alignment is posted until after the newly visible row is laid out, using the
                    // same centring sum as the tracking row in showOrderDetail.
                    logisticsLl.post(this::alignIndicator);
                }
            }

            private void alignIndicator() {
                int[] p = new int[2];
                orderDeliveryTv.getLocationOnScreen(p);

                int l = p[0];
                int w = indicatorIv.getMeasuredWidth();

                l = l + orderDeliveryTv.getMeasuredWidth() / 2 - w / 2;

                indicatorIv.layout(l, indicatorIv.getTop(), l + w, indicatorIv.getBottom());
            }
        })
                .setErrorListener(new Response.ErrorListener() {
                    // Network errors are ignored, so the logistics row stays as it was.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
    }

    /**
     * State pushes for other orders are ignored. A match updates the order and the buttons on the
     * UI thread, because the event may arrive on another thread.
     */
    @Subscribe
    public void onTakeOutOrderAutoEvent(TakeOutOrderAutoEvent takeOutOrderAutoEvent) {
        final int state = takeOutOrderAutoEvent.getState();
        if (takeOutOrderAutoEvent.getOrderNo().equals(order.getOrderNo())) {
            Logger.debug("", "Detail onTakeOutOrderAutoEvent");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    order.getState();
                    order.setState(state);
                    updateButtonStates(state);
                }
            });
        }
    }

    /**
     * All order action clicks pass through this method. A downgraded order only blocks the
     * checkout button, with a warning; the other actions still run.
     */
    @OnClick({R.id.order_receive_tv, R.id.order_checkout_tv, R.id.order_delivery_tv, R.id.order_kds_tv, R.id.re_print_btn, R.id.deliver_ll, R.id.copy_tv, R.id.copy_btn, R.id.logistics_ll})
    public void onClick(View v) {
        int id = v.getId();

        if (order.getDowngraded() == 1
                && id == R.id.order_checkout_tv) {
            SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.newWithMessageRes(R.string.web_order_downgrade_warning);
            simpleWarningDialogFragment.setSingleButton(true);
            simpleWarningDialogFragment.show(this);
            return;
        }

        final String orderNo = order.getOrderNo();
        final int state = order.getState();
        switch (v.getId()) {
            case R.id.copy_btn: {
                // The clip holds name, phone and, when present, address as separate items. Without
                // a clipboard service, nothing is copied and no toast is shown.
                final ClipboardManager cmb = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    final String address = order.getCustomerAddress();
                    final ClipData clipData = ClipData.newPlainText("storeapp", order.getCustomerName());

                    final String tel = order.getCustomerTel();
                    final ClipData.Item item = new ClipData.Item(tel);
                    clipData.addItem(item);

                    if (StringUtil.isNotEmpty(address)) {
                        final ClipData.Item itemAddress = new ClipData.Item(address);
                        clipData.addItem(itemAddress);
                    }

                    cmb.setPrimaryClip(clipData);

                    showToast(R.string.copy_success_hint);
                }
                break;
            }

            case R.id.copy_tv: {
                final ClipboardManager cmb = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    // Copies the tracking number exactly as shown in trackingNoTv.
                    final ClipData clipData = ClipData.newPlainText("storeapp", trackingNoTv.getText().toString());
                    cmb.setPrimaryClip(clipData);

                    showToast(R.string.copy_success_hint);
                }
                break;
            }

            case R.id.deliver_ll: {

                ActivityNavigator.startDeliverDetail(this, order);
                break;
            }

            case R.id.logistics_ll: {
                // Opens the logistics screen with the order and the current shipments. Its
                // RESULT_OK return with request code 376 reloads the shipments.
                final Intent i = new Intent(this, PopLogisticsActivity.class);
                i.putExtra("args_order", order);
                i.putExtra("args_logistics", GsonUtil.getGson().toJson(logisticsShipments));
                ActivityNavigator.launchIntentRequest376(this, i);
                break;
            }

            case R.id.order_receive_tv:
                showLoading(R.string.takeout_order_receiving);
                requestReceiveOrder(orderNo);
                break;

            case R.id.order_checkout_tv:
                checkoutOnline();
                break;

            case R.id.order_delivery_tv: {
                // Fast repeated taps are dropped, so that only one state query and one delivery
                // flow start.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                showLoading(R.string.get_web_order_state);

                // The current order info is fetched first, so that handleWeightCheck can block
                // delivery while a weight refund is still open.
                OrderSourceUtil.queryProductOrderInfo("", orderNo)
                        .setResponseListener((apiRespondData) -> {
                            handleWeightCheck(orderNo, apiRespondData);
                        })
                        .setErrorListener((error) -> {
                            onStateError(error);
                        });
                break;
            }

            case R.id.order_kds_tv: {
                final WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithTitleAndMessageRes(R.string.takeout_order_kds_confirm, R.string.takeout_order_kds_confirm_desc);
                warningDialogFragment.setCancelText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_not));
                warningDialogFragment.setOkText(ManagerApp.getInstance().getResources().getString(R.string.takeout_order_kds_confirm_yes));

                warningDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onNegative() {

                    }

                    @Override
                    public void onPositive(Intent intent) {
                        // Confirming marks the order as state 100 locally, unless it is already in
                        // that state, and then always sends it to the KDS. Resending an order
                        // already in state 100 does not change its state.
                        if (state != 100) {
                            final int resultState = 100;
                            updateButtonStates(resultState);
                            OrderCache.getInstance().updateState(order.getId(), resultState);
                            order.setState(resultState);
                        }

                        OrderSourceUtil.sendToKds(order);
                    }
                });
                warningDialogFragment.show(this);
                break;
            }

            case R.id.re_print_btn: {
                final SimpleWarningDialogFragment simpleWarningDialogFragment = SimpleWarningDialogFragment.newWithTitleAndMessageRes(R.string.takeout_order_kds_again,
                        R.string.reprint_kiechen_and_delivery_order);
                simpleWarningDialogFragment.setOkText(getString(R.string.reprint_kiechen));
                simpleWarningDialogFragment.setCancelText(getString(R.string.reprint_delivery_order));

                simpleWarningDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onNegative() {
                        // Cancel text reprints the delivery slip, which is allowed only for
                        // delivery types 0 and 4. Ok text reprints the kitchen order with mode 3.
                        if (order.getDeliveryType() != 0 &&
                                order.getDeliveryType() != 4
                        ) {
                            showToast(R.string.not_delivery_order_can_not_print);
                            return;
                        }

                        OrderSourceUtil.reprintDeliveryOrder(order, 1, true);
                    }

                    @Override
                    public void onPositive(@Nullable Intent intent) {
                        OrderSourceUtil.printKitchenOrder(order, 3);
                    }
                });
                simpleWarningDialogFragment.show(TakeOutDetailActivity.this);
                break;
            }
        }
    }

    /**
     * Only type 110 events carrying both a kitchen order and a printer are forwarded. The tag is
     * registered so that onHttpRespond accepts the reply.
     */
    @Subscribe
    public void onBakeKdsEvent(BakeKdsEvent event) {
        final int type = event.getType();
        if (type == 110) {
            final KitchenOrder kitchenOrder = event.getKitchenOrder();
            final LocalUserPrinter localUserPrinter = event.getLocalUserPrinter();
            if (kitchenOrder == null || localUserPrinter == null) {
                return;
            }

            final String bakeKdsTag = tag + "printToBakeKds";
            OrderSourceUtil.printToBakeKds(kitchenOrder, localUserPrinter, bakeKdsTag);
            addRequestTag(bakeKdsTag);
        }
    }

    /**
     * Adapter for the item list. It reads order from the enclosing activity for each row, so rows
     * follow the activity's current order source.
     */
    class ProductAdapter extends BaseAdapter {
        private Context context;
        private List<Item> productList;

        public ProductAdapter(Context context, List<Item> productList) {
            this.context = context;
            this.productList = productList;
        }

        @Override
        public int getCount() {
            return productList == null ? 0 : productList.size();
        }

        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ProductViewHolder viewHolder;
            // Standard view recycling: new rows get a holder stored as the view tag, and recycled
            // rows reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_takeout_detail, parent, false);
                viewHolder = new ProductViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ProductViewHolder) convertView.getTag();
            }

            viewHolder.bindItem(productList.get(position));

            return convertView;
        }

        class ProductViewHolder {
            @Bind(R.id.iv)
            NetworkImageView iv;
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.price_tv)
            TextView price_tv;
            @Bind(R.id.remark_tv)
            TextView remarkTv;
            @Bind(R.id.qty_tv)
            TextView qtyTv;
            @Bind(R.id.refund_success_tv)
            TextView refundSuccessTv;

            public ProductViewHolder(View itemView) {
                ButterKnife.bind(this, itemView);
            }

            public void bindItem(Item productOrderItem) {
                TextUtil.loadProductImage(iv, productOrderItem.getProductBarcode(), ManagerApp.getImageLoader());

                String productName = productOrderItem.getProductName();
                BigDecimal qty = productOrderItem.getProductQuantity();

                // For sources that isValidSource rejects, the local product record, if found, adds
                // its attribute text in brackets after the name.
                if (!OrderSourceUtil.isValidSource(order.getOrderSource())) {
                    SdkProduct product = ProductDao2.getInstance().findByUid(productOrderItem.getProductUid());
                    if (product != null) {
                        String attributeInfo = SellingManager.getPlainAttribute(product);
                        if (!TextUtils.isEmpty(attributeInfo)) {
                            productName = productName + "(" + attributeInfo + ")";
                        }
                    }
                }

                nameTv.setText(productName);

                // The unit price depends on the order source and is taken from OrderSourceUtil
                // rather than read from the item.
                BigDecimal price = OrderSourceUtil.getItemPrice(order.getOrderSource(), productOrderItem);
                price_tv.setText(CurrencySymbols.symbol + NumberUtil2.format(price));

                // Attributes and the item comment are merged into one remark line. The line is
                // collapsed when the merge gives an empty string.
                String attrString = TextUtil.formatAttributes(productOrderItem.getAttributes());
                attrString = OrderSourceUtil.buildRemark(attrString, productOrderItem.getComment());
                if (!TextUtils.isEmpty(attrString)) {
                    remarkTv.setVisibility(View.VISIBLE);
                    remarkTv.setText(attrString);
                } else {
                    remarkTv.setVisibility(View.GONE);
                }

                // Only the integer part of the quantity is shown, so 2.5 is displayed as 2.
                qtyTv.setText(qty.intValue() + "");

                // State 2 items show the refund-success label; showOrderDetail also leaves these
                // items out of the product total.
                if (productOrderItem.getState() == 2) {
                    refundSuccessTv.setVisibility(View.VISIBLE);
                } else {
                    refundSuccessTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Lists the platform's cargo types. The picked position maps back to the same goodsTypes list,
     * and delivery continues with that type for the given platform.
     */
    private void showCargoTypeDialog(DeliverGoodsType result, String deliverPlatform) {

        List<DeliverGoodsType.CargoTypesBean> goodsTypes = result.getCargoTypes();
        final ArrayList<SingleItemSelectBean> singleItemSelectBeans = new ArrayList<>();
        for (int i = 0; i < goodsTypes.size(); i++) {
            String goodsName = goodsTypes.get(i).getTypeName();
            singleItemSelectBeans.add(new SingleItemSelectBean(goodsName));
        }

        BaseDialogFragment dialogFragment = SingleItemButtonSelectDialog.newInstance(ResourceUtil.getString(R.string.title_deliver_goods_type),
                ResourceUtil.getString(R.string.deliver),
                singleItemSelectBeans,
                -1);
        dialogFragment.show(this);
        dialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {

            @Override
            public void onDismiss() {

            }

            @Override
            public void onNegative() {

            }

            @Override
            public void onPositive(@Nullable Intent intent) {
                // The picked position indexes goodsTypes directly, so the dialog must return a
                // position inside that list.
                int position = intent.getIntExtra("defaultPosition", -1);
                int cargoType = goodsTypes.get(position).getType();

                deliverWithCargoType(cargoType, deliverPlatform);
            }
        });
    }

    /**
     * Stores the cargo type and weight on the order, then submits the delivery. Cargo type 32 uses
     * total quantity times NumberUtil2.unitWeight; for example, quantities 2 and 3 give 5 ×
     * unitWeight. Every other type uses a weight of 1.
     */
    private void deliverWithCargoType(int cargoType, String deliverPlatform) {
        order.setCargoType(cargoType);

        if (cargoType == 32) {
            BigDecimal totalQty = BigDecimal.ZERO;
            for (ProductOrderItem productOrderItem : order.getOrderItems()) {
                totalQty = totalQty.add(productOrderItem.getProductQuantity());
            }
            order.setCargoWeight(totalQty.multiply(NumberUtil2.unitWeight));
        } else {
            order.setCargoWeight(BigDecimal.ONE);
        }

        submitDelivery(deliverPlatform);
    }

    /**
     * Types 4 and 8 resolve their platform name, then pick the cargo type. A type set in
     * SettingsLoader, meaning any value other than -1, is used directly. Otherwise a cached list
     * is shown, or the list is fetched from the server. Other types return without doing anything.
     */
    private void deliverByPlatform(int deliverType) {
        String deliverPlatform = null;
        if (deliverType == 4) {
            // 顺丰
            deliverPlatform = Productorder.LogisticsPlatform.ShunFeng.name();
            if (SettingsLoader.shunFengCargoType != -1) {
                deliverWithCargoType(SettingsLoader.shunFengCargoType, deliverPlatform);
                return;
            }

            DeliverGoodsType shunFengGoodsType = SettingsLoader.shunFengGoodsType;
            if (shunFengGoodsType != null) {
                List<DeliverGoodsType.CargoTypesBean> cargoTypeList = shunFengGoodsType.getCargoTypes();
                if (ListUtil.isNotEmpty(cargoTypeList)) {
                    showCargoTypeDialog(SettingsLoader.shunFengGoodsType, deliverPlatform);
                    return;
                }
            }
        } else if (deliverType == 8) {
            // 闪送
            deliverPlatform = Productorder.LogisticsPlatform.ShanSong.name();
            if (SettingsLoader.shanSongCargoType != -1) {
                deliverWithCargoType(SettingsLoader.shanSongCargoType, deliverPlatform);
                return;
            }

            DeliverGoodsType shanSongGoodsType = SettingsLoader.shanSongGoodsType;
            if (shanSongGoodsType != null) {
                List<DeliverGoodsType.CargoTypesBean> cargoTypeList = shanSongGoodsType.getCargoTypes();
                if (ListUtil.isNotEmpty(cargoTypeList)) {
                    showCargoTypeDialog(SettingsLoader.shanSongGoodsType, deliverPlatform);
                    return;
                }
            }
        } else {
            return;
        }

        // Only reached when there is no preset cargo type and no cached list. The fetched list is
        // cached in SettingsLoader, so the next delivery on this platform skips the request.
        showProgress();
        String finalDeliverPlatform = deliverPlatform;
        OrderSourceUtil.queryCargoTypes(deliverPlatform, 104, new ApiCallback() {
            @Override
            public void success(ApiRespondData respond) {

                hideLoading();

                if (!respond.isSuccess()) {
                    String[] messageList = respond.getMessages();
                    Logger.debug("", " error message : " + messageList);
                    if (messageList != null && messageList.length > 0) {
                        ManagerApp.getInstance().showToast(messageList[0]);
                    }

                    return;
                }

                DeliverGoodsType deliverGoodsType = (DeliverGoodsType) respond.getResult();
                if (deliverGoodsType == null || ListUtil.isEmpty(deliverGoodsType.getCargoTypes())) {
                    showToast(R.string.can_not_get_message);
                    return;
                }

                if (4 == deliverType) {
                    SettingsLoader.shunFengGoodsType = deliverGoodsType;
                } else if (8 == deliverType) {
                    SettingsLoader.shanSongGoodsType = deliverGoodsType;
                }

                // The dialog is shown through runOnUiThread because this callback may not run on
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showCargoTypeDialog(deliverGoodsType, finalDeliverPlatform);
                    }
                });
            }

            @Override
            public void error(ApiRespondData errorRespond) {
                hideLoading();
                String[] messageList = errorRespond.getMessages();
                if (messageList != null && messageList.length > 0) {
                    ManagerApp.getInstance().showToast(messageList[0]);
                }
            }
        });
    }

    /**
     * Handles tracking queries. It confirms a pending logistics order and replays the distribution
     * history into the status row.
     */
    class DeliverTrackingCallback implements ApiCallback {
        @Override
        public void success(ApiRespondData respond) {
            if (!respond.isSuccess()) {
                String[] messageList = respond.getMessages();
                Logger.debug("", " error message : " + messageList);
                if (messageList != null && messageList.length > 0) {
                    ManagerApp.getInstance().showToast(messageList[0]);
                }

                return;
            }

            TakeoutDeliverOrderDetail deliverOrderDetail = (TakeoutDeliverOrderDetail) respond.getResult();
            // A status of -1 leaves the pending logistics order unsaved. The pending order is
            // cleared either way, so it can be saved at most once.
            if (deliverOrderDetail.getStatus() != -1
                    && pendingDeliverOrder != null) {
                // save takeout deliver order model
                saveDeliverOrder(pendingDeliverOrder);
            }
            pendingDeliverOrder = null;

            if (deliverOrderDetail.getDistributionInfos() == null
                    || deliverOrderDetail.getDistributionInfos().length <= 0) {
                return;
            }

            LogisticsOrderDistributionInfo[] logisticsOrderDistributionInfos = deliverOrderDetail.getDistributionInfos();
            // Records are applied in order, and each one overwrites the status row. The loop stops
            // at the first record with status 101 or -1, so a failure stays on screen instead of
            // being replaced by later records.
            for (LogisticsOrderDistributionInfo distributionInfo : logisticsOrderDistributionInfos) {
                updateDeliverStatus(distributionInfo);

                if (distributionInfo.getCurrentStatus() == 101
                        || distributionInfo.getCurrentStatus() == -1) {
                    break;
                }
            }
        }

        @Override
        public void error(ApiRespondData errorRespond) {
            String[] messageList = errorRespond.getMessages();
            Logger.debug("", " error message : " + messageList);
            if (messageList != null && messageList.length > 0) {
                ManagerApp.getInstance().showToast(messageList[0]);
            }
        }
    }

    /**
     * Draws one distribution record into the status row. The icon, the platform name and the
     * default colour are reset first, so each call starts from a clean row.
     */
    private void updateDeliverStatus(LogisticsOrderDistributionInfo logisticsOrderDistributionInfo) {
        final int type = OrderSourceUtil.getDeliverTypeId(order.getLogisticsPlatform());
        deliverTypeIv.setImageResource(ResourceUtil.getDeliverIcon(type));
        deliverTypeTv.setText(OrderSourceUtil.getPlatformName(order.getLogisticsPlatform()));

        deliverStatusTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        deliverStatusTv.setTextColor(ResourceUtil.getColor(R.color.deliver_status_color));

        boolean autoCancelled = false;

        int currentStatus = logisticsOrderDistributionInfo.getCurrentStatus();
        switch (currentStatus) {
            // Status -1 falls through into the 101 case. It gets the same failure display but
            // skips the failure toast.
            case -1: {
                autoCancelled = true;
            }

            case 101: {

                if (!autoCancelled) {
                    // The record's own content is shown when it is present; otherwise the generic
                    // delivery-failed text is used.
                    final String content = logisticsOrderDistributionInfo.getContent();
                    if (StringUtil.isNotEmpty(content)) {
                        ManagerApp.getInstance().showToast(content);
                    } else {
                        ManagerApp.getInstance().showToast(R.string.deliver_fail);
                    }
                }

                Drawable drawable = getResources().getDrawable(R.drawable.error_deliver);
                deliverStatusTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                deliverStatusTv.setCompoundDrawablePadding(ResourceUtil.dpToPx(8));
                deliverStatusTv.setText(getString(R.string.deliver_fail));
                deliverStatusTv.setTextColor(ResourceUtil.getColor(R.color.deliver_fail_color));
                return;
            }

            case 5: {
                deliverStatusTv.setText(ResourceUtil.getString(R.string.deliver_waiting_take));
                return;
            }

            case 10: {
                String str = ResourceUtil.formatString(R.string.delivering_info,
                        logisticsOrderDistributionInfo.getDeliverName(),
                        logisticsOrderDistributionInfo.getDeliverTel());

                // The first six characters of the formatted text get the status colour at 16dp,
                // and the rest gets the order-number colour at 12dp. The split assumes that the
                // text before the courier details is six characters long.
                SpannableString aSpannableString = new SpannableString(str);
                aSpannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.deliver_status_color)),
                        0, 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                aSpannableString.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.deliver_order_no_color)), 6,
                        str.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                aSpannableString.setSpan(new AbsoluteSizeSpan(16, true), 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                aSpannableString.setSpan(new AbsoluteSizeSpan(12, true), 6, str.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                deliverStatusTv.setText(aSpannableString);

                return;
            }

            case 1: {
                deliverStatusTv.setText(ResourceUtil.getString(R.string.deliver_waiting_receive));
                return;
            }

            case 2: {
                deliverStatusTv.setText(ResourceUtil.getString(R.string.deliver_waiting_retry_receive));
                return;
            }

            case 100: {
                // When the record shows status 100 and the order is not in state 8, 2 or 4,
                // delivery is requested automatically. deliveryRequested stops the reply from
                // printing a second slip.
                Integer state = order.getState();
                if (state != 8
                        && state != 2
                        && state != 4) {
                    showLoading(R.string.takeout_order_deliverying);
                    deliveryRequested = true;
                    requestDeliveryOrder(order.getOrderNo());
                }

                // Shows the 11 characters from index 5 up to index 16 of the update time inside
                // the delivered text.
                String deliverTime = logisticsOrderDistributionInfo.getUpdateTime().substring(5, 16);
                deliverStatusTv.setText(ResourceUtil.formatString(R.string.deliver_success, deliverTime));
                return;
            }
        }
    }

    /**
     * Every action button is first reset to white and disabled. Then only the buttons valid for
     * the given state are highlighted and enabled, so any state not listed leaves all four
     * disabled.
     */
    private void updateButtonStates(int orderState) {
        orderReceiveTv.setBackgroundResource(R.color.white);
        orderReceiveTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_item_completed));
        orderKdsTv.setBackgroundResource(R.color.white);
        orderKdsTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_item_completed));
        orderDeliveryTv.setBackgroundResource(R.color.white);
        orderDeliveryTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_item_completed));
        orderCheckoutTv.setBackgroundResource(R.color.white);
        orderCheckoutTv.setTextColor(ResourceUtil.getColor(R.color.takeout_order_item_completed));

        orderReceiveTv.setEnabled(false);
        orderKdsTv.setEnabled(false);
        orderDeliveryTv.setEnabled(false);
        orderCheckoutTv.setEnabled(false);

        // The reprint button is offered only in states 2 and 4.
        if (orderState == 2 || orderState == 4) {
            re_print_btn.setVisibility(View.VISIBLE);
        } else {
            re_print_btn.setVisibility(View.GONE);
        }

        switch (orderState) {
            case 0:
            case 1:
                orderReceiveTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderReceiveTv.setTextColor(ResourceUtil.getColor(R.color.white));
                orderReceiveTv.setEnabled(true);
                break;

            case 2:
                orderCheckoutTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderCheckoutTv.setTextColor(ResourceUtil.getColor(R.color.white));
                orderCheckoutTv.setEnabled(true);
                break;

            // State 3 also hides the tracking rows and resets the delivery label, even if a
            // logistics order was shown earlier.
            case 3:
                orderDeliveryTv.setText(R.string.order_delivery);
                deliverLl.setVisibility(View.GONE);
                lineFl.setVisibility(View.GONE);
                break;

            case 5:
            case 8:
                orderKdsTv.setText(R.string.order_kds);
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderKdsTv.setTextColor(ResourceUtil.getColor(R.color.white));
                orderKdsTv.setEnabled(true);

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(ResourceUtil.getColor(R.color.white));
                orderDeliveryTv.setEnabled(true);

                break;

            // States 101 and -1 highlight the delivering label but keep the delivery button
            // disabled, so no second delivery can start while one is tracked.
            case 101:

            case -1:
                orderDeliveryTv.setText(ResourceUtil.getString(R.string.delivering));
                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(ResourceUtil.getColor(R.color.white));

                orderDeliveryTv.setEnabled(false);
                break;

            case 100:
                orderKdsTv.setText(R.string.takeout_order_kds_again);
                orderKdsTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderKdsTv.setTextColor(ResourceUtil.getColor(R.color.white));
                orderKdsTv.setEnabled(true);

                orderDeliveryTv.setBackgroundResource(R.drawable.takeout_order_state_bg);
                orderDeliveryTv.setTextColor(ResourceUtil.getColor(R.color.white));
                orderDeliveryTv.setEnabled(true);
                break;
        }

        // The serial-number text is hidden for states 4 and 3 and shown for every other state.
        if (orderState == 4
                || orderState == 3) {
            sn_select_info_tv.setVisibility(View.GONE);
        } else {
            sn_select_info_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one row per extra fee. Fees of zero or below are shown as their absolute value, so -3
     * appears as 3 and 2 appears as 2.
     */
    private void addExtraFeeRows(List<ProductorderExtraFee> extraFees) {
        if (!ListUtil.isNotEmpty(extraFees)) {
            return;
        }

        for (ProductorderExtraFee fee : extraFees) {
            BigDecimal d = fee.getFee();
            String ending = "";
            if (d.compareTo(BigDecimal.ZERO) > 0) {
                ending = "";
            } else {
                d = d.abs();
            }

            String key = fee.getDesc();
            String value = ending + CurrencySymbols.symbol + NumberUtil2.format(d);

            OrderFeeRow extraFeeRow = new OrderFeeRow(this, key, value);
            View tableRow = extraFeeRow.getView();
            orderFeeLl.addView(tableRow);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 215 carries the reply from the single-item picker. Deliver-type and cancel-reason
        // replies are told apart by the returned title text.
        if (requestCode == 215) {
            if (resultCode == Activity.RESULT_OK) {
                String operate = data.getStringExtra("title");
                if (getString(R.string.title_deliver_type).equals(operate)) {
                    int position = data.getIntExtra("defaultPosition", -1);

                    // The picked position indexes SessionState.deliverTypes, the same list
                    // chooseDeliveryMethod used to build the picker.
                    final int typeId = SessionState.deliverTypes.get(position).getTypeId();
                    switch (typeId) {
                        // Here type 0 requests delivery directly, without creating a logistics
                        // order.
                        case 0: {
                            showLoading(R.string.takeout_order_deliverying);
                            requestDeliveryOrder(order.getOrderNo());
                            return;
                        }

                        case 2:
                        case 5:
                        case 11: {
                            showPackageDialog(typeId);
                            return;
                        }

                        case 4: {
                            // 顺丰
                            deliverByPlatform(typeId);
                            return;
                        }

                        case 8: {
                            // 闪送
                            deliverByPlatform(typeId);
                            return;
                        }

                        default:
                            break;
                    }

                    // An existing logistics order stops the process, so picking a platform twice
                    // does not create two logistics orders.
                    if (order.getLogisticsOrderUid() != 0) {
                        return;
                    }

                    // Posted to the UI queue, so submitDelivery starts only after the picker
                    // result has been handled.
                    deliveryTv.post(new Runnable() {
                        @Override
                        public void run() {
                            final String platform = TextUtil.getLogisticsPlatform(typeId);
                            if (platform != null) {
                                submitDelivery(platform);
                            } else {
                                showToast(R.string.delivery_platform_not_support);
                            }
                        }
                    });
                } else if (getString(R.string.title_cancel_reason).equals(operate)) {
                    // The loading indicator is posted rather than shown at once, so it appears
                    // after the returning screen has settled.
                    rightTv.post(new Runnable() {
                        @Override
                        public void run() {
                            showLoading(ResourceUtil.getString(R.string.deliver_canceling));
                        }
                    });

                    // The position indexes deliverCancelReasons, which requestCancelReasons filled
                    // before opening this picker.
                    int position = data.getIntExtra("defaultPosition", -1);
                    OrderSourceUtil.cancelLogisticsOrder(logisticsOrderUid,
                            deliverCancelReasons[position].getId(),
                            deliverCancelReasons[position].getReason(),
                            3,
                            new ApiCallback() {
                                @Override
                                public void success(ApiRespondData respond) {
                                    hideLoading();

                                    if (!respond.isSuccess()) {
                                        String[] messageList = respond.getMessages();
                                        Logger.debug("", " error message : " + messageList);
                                        if (messageList != null && messageList.length > 0) {
                                            WarningDialogFragment warningDialogFragment =
                                                    WarningDialogFragment.newWithTitleAndMessage(ResourceUtil.getString(R.string.title_cancel_deliver_fail),
                                                            messageList[0]);
                                            warningDialogFragment.setSingleButton(true);
                                            warningDialogFragment.show(TakeOutDetailActivity.this);
                                        }

                                        return;
                                    }

                                    // After a successful logistics cancel, the order is saved as
                                    // state -1 with logistics type 1. Type 1 makes cancelDelivery
                                    // go straight to refundAndCancel next time.
                                    order.setState(-1);
                                    order.setLogisticsOrderType(1);
                                    OrderCache.getInstance().save(order);

                                    // When the cancel began from the order cancel button, the
                                    // order refund and cancel continue here, and the tracking row
                                    // is not refreshed.
                                    if (cancelPending) {
                                        refundAndCancel();
                                        return;
                                    }

                                    showToastText(ResourceUtil.getString(R.string.cancel_success));

                                    // The buttons switch to the -1 layout, and tracking is queried
                                    // again so the status row shows the cancelled record.
                                    updateButtonStates(-1);

                                    OrderSourceUtil.queryLogisticsOrder(logisticsOrderUid, 102, new DeliverTrackingCallback());
                                }

                                @Override
                                public void error(ApiRespondData errorRespond) {
                                    hideLoading();

                                    String[] messageList = errorRespond.getMessages();
                                    Logger.debug("", " error message : " + messageList);
                                    if (messageList != null && messageList.length > 0) {
                                        ManagerApp.getInstance().showToast(messageList[0]);
                                    }
                                }
                            });
                }
            }
        } else if (DeliverDetailActivity.deliverRequestCode == requestCode) {
            // RESULT_OK from the delivery detail screen drops the logistics order, hides the
            // tracking rows and requests delivery of the order itself.
            if (Activity.RESULT_OK == resultCode) {
                logisticsOrderUid = 0;
                order.setLogisticsOrderUid(logisticsOrderUid);
                OrderCache.getInstance().save(order);

                deliverLl.setVisibility(View.GONE);
                lineFl.setVisibility(View.GONE);

                showLoading(R.string.takeout_order_deliverying);
                requestDeliveryOrder(order.getOrderNo());
            } else if (1 == resultCode) {

                // Result code 1 carries an updated order. Its state and logistics fields are
                // copied over, and tracking is refreshed for the logistics uid it returns.
                ProductOrderAndItems productOrder = (ProductOrderAndItems) data.getSerializableExtra(DeliverDetailActivity.deliverEntityKey);
                int state = productOrder.getState();
                logisticsOrderUid = productOrder.getLogisticsOrderUid();

                int logisticsOrderType = productOrder.getLogisticsOrderType();
                String logisticsPlatform = productOrder.getLogisticsPlatform();

                order.setState(state);
                order.setLogisticsOrderUid(logisticsOrderUid);
                order.setLogisticsOrderType(logisticsOrderType);
                order.setLogisticsPlatform(logisticsPlatform);

                updateButtonStates(order.getState());

                OrderSourceUtil.queryLogisticsOrder(logisticsOrderUid, 102, new DeliverTrackingCallback());
            }
        } else if (requestCode == 321 && data != null) {
            // The returned map replaces productSnMap even when the selection was not confirmed.
            // The text then shows selected/total; for example, 3 serial numbers picked against a
            // total of 5 shows "3/5".
            productSnMap = (HashMap<Item, ArrayList<String>>)
                    data.getSerializableExtra("productSnMap");
            int size = 0;
            if (productSnMap != null && productSnMap.size() > 0) {
                for (ArrayList<String> snSet : productSnMap.values()) {
                    if (snSet != null) {
                        size += snSet.size();
                    }
                }

                sn_select_info_tv.setText("" + size + "/" + totalSnCount);
            }

            // A confirmed selection restarts checkoutOnline, which checks the counts again before
            // going on.
            if (resultCode == Activity.RESULT_OK) {
                checkoutOnline();
            }
        } else if (requestCode == 376
                && resultCode == Activity.RESULT_OK) {
            // Shipments are reloaded after every RESULT_OK return. Delivery is requested only when
            // the visit started from the logistics prompt in chooseDeliveryMethod.
            loadShipmentInfo();

            if (returningFromLogistics) {
                returningFromLogistics = false;
                showLoading(R.string.takeout_order_deliverying);
                requestDeliveryOrder(order.getOrderNo());
            }
        }
    }

    /**
     * Creates a logistics order on the given platform. The new uid is stored in the field before
     * the request, so the tracking query and saveDeliverOrder use the same uid. A failed reply
     * shows the first message in a dialog.
     */
    private void submitDelivery(@Nullable String platform) {
        showLoading(R.string.deliver_loading);
        logisticsOrderUid = NumberUtil2.generateUid();
        OrderSourceUtil.createLogisticsOrder(order, logisticsOrderUid, platform, 101,
                new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respond) {
                        hideLoading();

                        if (!respond.isSuccess()) {
                            String[] messageList = respond.getMessages();
                            Logger.debug("", " error message : " + messageList);
                            if (messageList != null && messageList.length > 0) {
                                WarningDialogFragment warningDialogFragment =
                                        WarningDialogFragment.newWithTitleAndMessage(ResourceUtil.getString(R.string.title_deliver_fail),
                                                messageList[0]);
                                warningDialogFragment.setSingleButton(true);
                                warningDialogFragment.show(TakeOutDetailActivity.this);
                            }

                            return;
                        }

                        // The logistics order is kept as pending until DeliverTrackingCallback
                        // confirms it and saves it into the order.
                        pendingDeliverOrder = (TakeoutDeliverOrder) respond.getResult();
                        updateButtonStates(101);
                        // Delivery types 0 and 4 print the delivery slip now. deliveryRequested
                        // stops the later deliveryOrder reply from printing it again.
                        if (order.getDeliveryType() == 0 || order.getDeliveryType() == 4) {
                            OrderSourceUtil.printDeliveryOrder(order);
                            deliveryRequested = true;
                        }
                        deliverLl.setVisibility(View.VISIBLE);
                        lineFl.setVisibility(View.VISIBLE);

                        OrderSourceUtil.queryLogisticsOrder(logisticsOrderUid, 102, new DeliverTrackingCallback());
                    }

                    @Override
                    public void error(ApiRespondData errorRespond) {
                        hideLoading();

                        String[] messageList = errorRespond.getMessages();
                        Logger.debug("", " error message : " + messageList);
                        if (messageList != null && messageList.length > 0) {
                            ManagerApp.getInstance().showToast(messageList[0]);
                        }
                    }
                });
    }

    /**
     * Asks for the package count, weight and packing need. Then the deliver type is mapped to a
     * platform name (types 2, 5 and 11) and the delivery is submitted.
     */
    private void showPackageDialog(int deliverType) {
        DeliverPackageDialog.show(this,
                order.getTotalQuantity(),
                OrderSourceUtil.getDeliverType(deliverType),
                new PopDeliverPackageFragment.OnPackageConfirmListener() {
                    @Override
                    public void onConfirm(BigDecimal totalNum, BigDecimal totalWeight, boolean isMustPack) {
                        // A count of zero or less ends the confirm without submitting. The
                        // repeat-click guard stops a double confirm from creating two logistics
                        // orders.
                        if (totalNum.compareTo(NumberUtil2.zero) <= 0) {
                            return;
                        }

                        if (ClickUtil.isRepeatClick("popDeliverPackageFragment")) {
                            return;
                        }

                        Logger.info("", totalNum,
                                "", totalWeight,
                                "", isMustPack);

                        order.setCargoNum(totalNum);
                        order.setCargoWeight(totalWeight);
                        order.setIsNeedPackage(isMustPack ? 1 : 0);

                        String platform = null;
                        // Any type other than 2, 5 or 11 leaves the platform null, and it is
                        // passed to submitDelivery as null.
                        switch (deliverType) {
                            case 2: {
                                platform = Productorder.LogisticsPlatform.FengNiao.name();
                                break;
                            }

                            case 5: {
                                platform = Productorder.LogisticsPlatform.FengNiaoPaoTui.name();
                                break;
                            }

                            case 11: {
                                platform = Productorder.LogisticsPlatform.FengNiaoKA.name();
                                break;
                            }

                            default:
                                break;
                        }

                        submitDelivery(platform);
                    }
                });
    }

    /**
     * Type 12 events for this order copy the day sequence, delivery time and comment into the
     * in-memory order. The screen is not redrawn here.
     */
    @Subscribe
    public void onWebOrderEvent(WebOrderEvent webOrderEvent) {
        if (webOrderEvent.getType() == 12) {
            List<ProductOrderAndItems> webOrders = webOrderEvent.getProductOrderAndItems();

            if (!ListUtil.isNotEmpty(webOrders)) {
                return;
            }

            ProductOrderAndItems uploadedOrder = webOrders.get(0);
            // Only the first order in the event is checked, by id, against the order shown.
            if (!order.getId().equals(uploadedOrder.getId())) {
                return;
            }

            order.setDaySeq(uploadedOrder.getDaySeq());
            order.setDeliveryTime(uploadedOrder.getDeliveryTime());
            order.setComment(uploadedOrder.getComment());
        }
    }

    /**
     * A type 55 refresh means the order was changed in the cloud. The screen reports this and
     * closes.
     */
    @Subscribe
    public void updateProductOrder(RefreshEvent refreshEvent) {
        if (refreshEvent.getType() == 55) {
            showToast(R.string.modify_order_in_the_cloud);
            finish();
        }
    }


    /**
     * A type 45 refresh for this order replaces its items, its refund and weight-refund data, its
     * comment and its state, then redraws the whole screen.
     */
    @Subscribe
    public void updateProductOrderRefundResult(RefreshEvent refreshEvent) {
        if (refreshEvent.getType() == 45) {
            ProductOrderAndItems uploadedOrder = refreshEvent.getProductOrderAndItems();
            if (uploadedOrder == null) {
                return;
            }

            if (order.getId().equals(uploadedOrder.getId())) {
                // The selected serial numbers are carried over to the refreshed items by map
                // lookup, so a redraw does not lose the selection.
                if (productSnMap != null && productSnMap.size() > 0) {
                    for (Item p : uploadedOrder.getOrderItems()) {
                        p.setProductSns(productSnMap.get(p));
                    }
                }

                order.setOrderItems(uploadedOrder.getOrderItems());
                order.setProductOrderPayInfoRefundLogList(uploadedOrder.getProductOrderPayInfoRefundLogList());
                order.setComment(uploadedOrder.getComment());

                order.setWeightRefundRequest(uploadedOrder.getWeightRefundRequest());
                order.setProductOrderPayInfoWeightRefundLogList(uploadedOrder.getProductOrderPayInfoWeightRefundLogList());
                order.setProductOrderWeightRefundRequestItemList(uploadedOrder.getProductOrderWeightRefundRequestItemList());

                order.setState(uploadedOrder.getState());

                showOrderDetail();
            }
        }
    }

    /**
     * Resets the serial-number state from the current items. Only items with serial-number records
     * get an entry and count toward the total. For example, two such items with quantities 2 and 3
     * give a total of 5.
     */
    private void refreshSnSelection(Integer state) {
        totalSnCount = 0;
        productSnMap = new HashMap<>(order.getOrderItems().size());
        for (Item p : order.getOrderItems()) {
            List<?> snList = SyncProductSnManager.getInstance().query(
                    "productUid=?", new String[]{
                            p.getProductUid() + ""
                    }
            );
            if (ListUtil.isNotEmpty(snList)) {
                // Each entry starts as an empty list sized to the integer quantity, so
                // checkoutOnline blocks until serial numbers have been picked.
                productSnMap.put(p, new ArrayList<>(p.getProductQuantity().intValue()));
                totalSnCount += p.getProductQuantity().intValue();
            }
        }

        // The count is shown only when serial numbers are enabled, the state is neither 4 nor 3,
        // and at least one item needs serial numbers.
        if (DeviceUtil.isSnEnabled()
                && state.intValue() != 4
                && state.intValue() != 3
                && productSnMap.size() > 0
        ) {
            sn_select_info_tv.setText("" + totalSnCount);
            sn_select_info_tv.setVisibility(View.VISIBLE);
        } else {
            sn_select_info_tv.setVisibility(View.GONE);
        }
    }
}
