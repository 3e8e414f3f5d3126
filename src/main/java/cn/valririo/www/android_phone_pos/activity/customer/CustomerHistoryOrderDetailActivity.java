/*
 * Shows the detail of one past sale of a customer. onCreate reads the customer, the ticket serial
 * and the ticket user id from the intent and queues a tagged request. The reply comes back through
 * the @Subscribe handler, which stores the parsed ticket in ticketAdd and passes it to showTicket.
 * showTicket fills the header and total rows, then attaches PaymentAdapter to the payment list and
 * ProductAdapter to the item list; ProductAdapter reads ticketAdd in its constructor, so it can
 * only be built after a successful reply.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.AmountFormatter;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.NonScrollListView;
import cn.valririo.www.view.StaticListView;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketPayment;

import api2.ApiConfig;
import api2.ApiRequest;

import logging.Logger;

import app.data.CurrencySymbols;
import app.data.SettingsLoader;
import app.navigation.ResourceUtil;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CustomerHistoryOrderDetailActivity extends BaseActivity {

    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.customer_tv)
    TextView customerTv;
    @Bind(R.id.customer_ll)
    LinearLayout customerLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.info_tv)
    TextView infoTv;
    @Bind(R.id.qty_tv)
    TextView qtyTv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.deliver_fee_tv)
    TextView deliverFeeTv;
    @Bind(R.id.deliver_fee_ll)
    LinearLayout deliverFeeLl;
    @Bind(R.id.tax_fee_tv)
    TextView taxFeeTv;
    @Bind(R.id.tax_fee_ll)
    LinearLayout taxFeeLl;
    @Bind(R.id.service_fee_tv)
    TextView serviceFeeTv;
    @Bind(R.id.service_fee_ll)
    LinearLayout serviceFeeLl;
    @Bind(R.id.discount_tv)
    TextView discountTv;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;
    @Bind(R.id.pay_amount_tv)
    TextView payAmountTv;
    @Bind(R.id.payments_ls)
    NonScrollListView paymentsLs;
    @Bind(R.id.real_take_tv)
    TextView realTakeTv;
    @Bind(R.id.pay_ll)
    LinearLayout payLl;
    @Bind(R.id.subtotal_ll)
    LinearLayout subtotalLl;
    @Bind(R.id.data_ls)
    ScrollView dataLs;
    @Bind(R.id.print_btn)
    TextView printBtn;
    @Bind(R.id.car_info_ll)
    LinearLayout carInfoLl;
    @Bind(R.id.history_order_ls)
    StaticListView historyOrderLs;

    //历史订单
    private SdkCustomer customer;
    /**
     * Null until the detail reply succeeds. It is set before showTicket runs, so showTicket and
     * ProductAdapter read the same ticket.
     */
    private SdkTicketAdd ticketAdd;
    private String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customer_history_order_detail);
        ButterKnife.bind(this);
        initView();

        customer = (SdkCustomer) getIntent().getSerializableExtra("customer");
        sn = getIntent().getStringExtra("sn");
        long ticketUserId = getIntent().getLongExtra("ticketUserId", 0);
        loadTicketDetail(ticketUserId, sn);
    }

    /**
     * Queues the detail query without waiting for it. The body starts as a copy of the common
     * parameters, so adding ticketUserId and ticketSn leaves the shared map untouched. The tag is
     * registered with addRequestTag, because onHttpRespond acts only on tags in requestTags. The
     * loading view shown here is hidden again in onHttpRespond.
     */
    private void loadTicketDetail(long ticketUserId, String sn) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/ticket/queryTicketDetails");
        final HashMap<String, Object> bodyMap = new HashMap<>(ApiConfig.commonParams);
        bodyMap.put("ticketUserId", ticketUserId);
        bodyMap.put("ticketSn", sn);
        String tag = tagPrefix + "ticket_detail";
        ApiRequest apiRequest = new ApiRequest(url, bodyMap, SdkTicketAdd.class, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
        showLoading();
    }

    /**
     * Receives replies posted on the event bus and ignores any whose tag this screen did not
     * register. Each reply it keeps hides the loading view first. A failure without a network
     * error carries a server message, shown as a toast. A network error opens the warning dialog
     * while the screen is active and shows a toast otherwise.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        final String tag = respondData.getTag();
        if (requestTags.contains(tag)) {
            hideLoading();
            if (respondData.isSuccess()) {
                if (tag.contains("ticket_detail")) {
                    ticketAdd = (SdkTicketAdd) respondData.getResult();
                    showTicket(ticketAdd);
                }
            } else {
                if (respondData.getVolleyError() == null) {
                    showToast(respondData.getAllErrorMessage());
                } else {
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showToastRes(R.string.net_error_warning);
                    }
                }
            }
        }
    }

    /**
     * Quantity and the pre-discount amount are summed over the items, as quantity and as quantity
     * times sell price. The discount is that amount minus the ticket total, plus the tax fee when
     * shown and the service fee when non-zero. Example: items 2 × 10 and 1 × 5, total 23, shown
     * tax 1 and no service fee give quantity 3, amount 25 and discount 25 − 23 + 1 = 3.
     */
    private void showTicket(SdkTicketAdd ticket) {
        // A refund flag of exactly 1 puts the refund label before the serial; any other value
        // shows the serial alone.
        if (ticket.getRefund() == 1) {
            titleTv.setText(getString(R.string.customer_history_order_refund) + ticket.getSn());
        } else {
            titleTv.setText(ticket.getSn());
        }
        customerTv.setText(customer.getName() + "/" + customer.getNumber());

        String remark = ticket.getRemark();
        if (StringUtil.isEmpty(remark)) {
            remarkTv.setText(R.string.no_remark);
        } else {
            remarkTv.setText(remark);
        }

        infoTv.setText(ticketAdd.getDatetime() + getString(R.string.customer_history_order_infotv, ticketAdd.getTicketItems().size() + ""));

        ProductAdapter adapter = new ProductAdapter();
        historyOrderLs.setAdapter(adapter);

        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal originTotal = BigDecimal.ZERO;
        BigDecimal total = ticketAdd.getTotalAmount();
        for (SdkTicketAddItem item : ticketAdd.getTicketItems()) {
            qty = qty.add(item.getQuantity());
            originTotal = originTotal.add(item.getQuantity().multiply(item.getSellPrice()));
        }

        qtyTv.setText(AmountFormatter.format(qty));
        amountTv.setText(CurrencySymbols.symbol + AmountFormatter.format(originTotal));

        payAmountTv.setText(CurrencySymbols.symbol + AmountFormatter.format(total));

        BigDecimal taxFee = ticketAdd.getTaxFee();
        BigDecimal serviceFee = ticketAdd.getServiceFee();
        BigDecimal discount = originTotal.subtract(total);
        // A fee that rounds to zero counts as absent, and its row is hidden just as for a null
        // fee. When the hideTaxFee setting is on, a non-zero tax fee is neither shown nor added to
        // the discount.
        if (taxFee != null && AmountFormatter.round(taxFee).compareTo(BigDecimal.ZERO) != 0) {
            if (!SettingsLoader.hideTaxFee) {
                discount = discount.add(taxFee);
                taxFeeTv.setText(CurrencySymbols.symbol + AmountFormatter.format(taxFee));
                taxFeeLl.setVisibility(View.VISIBLE);
            } else {
                taxFeeLl.setVisibility(View.GONE);
            }

        } else {
            taxFeeLl.setVisibility(View.GONE);
        }
        // The service fee has no hiding setting: any amount that does not round to zero is shown
        // and added to the discount.
        if (serviceFee != null && AmountFormatter.round(serviceFee).compareTo(BigDecimal.ZERO) != 0) {
            discount = discount.add(serviceFee);
            serviceFeeTv.setText(CurrencySymbols.symbol + AmountFormatter.format(serviceFee));
            serviceFeeLl.setVisibility(View.VISIBLE);
        } else {
            serviceFeeLl.setVisibility(View.GONE);
        }

        discountTv.setText(CurrencySymbols.symbol + AmountFormatter.format(discount));

        List<SdkTicketPayment> payments = ticketAdd.getSdkTicketpayments();
        PaymentAdapter paymentAdapter = new PaymentAdapter(payments);
        paymentsLs.setAdapter(paymentAdapter);

        // The amount received shown here is the ticket total, the same value as the pay amount
        // above.
        BigDecimal realTake = ticket.getTotalAmount();

        realTakeTv.setText(CurrencySymbols.symbol + AmountFormatter.format(realTake));
    }

    /**
     * Lists the ticket's payments, one row for each entry, with the row position as the item id.
     * The inflater is taken from the activity when the adapter is created.
     */
    class PaymentAdapter extends BaseAdapter {

        private List<SdkTicketPayment> payments;
        private LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public PaymentAdapter(List<SdkTicketPayment> payments) {
            this.payments = payments;
        }

        @Override
        public int getCount() {
            return payments.size();
        }

        @Override
        public Object getItem(int position) {
            return payments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row and the holder kept in its tag, creating either one when absent.
         * The holder rebinds only when asked for a position other than the one it last showed. A
         * new holder starts at -1, so its first use always binds.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_history_order_payment, parent, false);
            }


            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder(convertView);
            }

            if (holder.position != position) {
                holder.bind(position);
            }

            convertView.setTag(holder);

            return convertView;
        }


        class ViewHolder {
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.amount_tv)
            TextView amountTv;

            /**
             * -1 means nothing has been bound yet, since positions start at 0.
             */
            int position = -1;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * A pay method name with the prefix tested below that splits on dots into exactly
             * three parts shows only its middle part, so prefix.alpha.beta is shown as alpha. Any
             * other part count, or a name without the prefix, is shown whole, and a null name goes
             * to setText unchanged.
             */
            void bind(int position) {
                String name = payments.get(position).getPayMethod();
                if (name != null && name.startsWith("pospalopenpay")) {
                    final String[] split = name.split("\\.");
                    if (split.length == 3) {
                        name = split[1];
                    }
                }
                nameTv.setText(name);
                amountTv.setText(AmountFormatter.format(payments.get(position).getAmount()));
                this.position = position;
            }
        }
    }

    /**
     * 历史订单产品适配器
     *
     */
    class ProductAdapter extends BaseAdapter {

        /**
         * Taken from ticketAdd when the adapter is built, so showTicket must have stored the
         * ticket first. Reassigning ticketAdd later does not change the list this adapter holds.
         */
        private List<SdkTicketAddItem> ticketItems;

        public ProductAdapter() {
            this.ticketItems = ticketAdd.getTicketItems();
        }

        @Override
        public int getCount() {
            Logger.log("ProductAdapter getCount = " + ticketItems.size());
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

        /**
         * Rebinds only when the row's holder shows a different item by equals, so a recycled row
         * already showing the same item is left as is. The tag is written only on rebind; a new
         * holder has no item yet, so it always binds and gets stored.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_customer_history_order_product, null);
            }
            ProductViewHolder holder = (ProductViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ProductViewHolder(convertView);
            }
            SdkTicketAddItem item = ticketItems.get(position);
            Logger.log("ProductAdapter item = " + item);
            if (holder.item == null || !holder.item.equals(item)) {
                holder.bind(item);
                convertView.setTag(holder);
            }
            return convertView;
        }

        /**
         * Finds the three row views with findViewById rather than binding annotations. It keeps
         * the item last shown so that getView can skip rebinding.
         */
        private class ProductViewHolder {

            TextView nameTv;
            TextView qtyTv;
            TextView remarkTv;

            SdkTicketAddItem item;
            ProductViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                qtyTv = (TextView) view.findViewById(R.id.qty_tv);
                remarkTv = (TextView) view.findViewById(R.id.remark_tv);
            }

            /**
             * Copies the attribute list so that removing an entry leaves the item's own attributes
             * unchanged. The first attribute whose product attribute uid is -1 supplies its name
             * as a serial text and is dropped. Each remaining attribute is written as its name
             * plus its value in brackets: with a plus sign when positive, as is when negative, and
             * nothing when zero. They are joined by commas, so serial S1, Large at 2 and Ice at 0
             * give "S1, Large(+f),Ice" with f the formatted 2.
             */
            void bind(SdkTicketAddItem item) {
                nameTv.setText(item.getName());

                qtyTv.setText("x" + AmountFormatter.format(item.getQuantity()));

                List<SdkTicketAddItemAttribute> itemList = new ArrayList<>(item.getTicketItemAttributes());
                String sn = null;
                for (int i = 0; i < itemList.size(); i++) {
                    SdkTicketAddItemAttribute scanAttr = itemList.get(i);
                    if (scanAttr.getProductAttributeUid() == -1) {
                        sn = scanAttr.getAttributeName();
                        itemList.remove(i);
                        break;
                    }
                }
                // The row is hidden only when there is neither a serial nor any other attribute.
                // With a serial but no other attributes, the text ends in the separator after the
                // serial.
                if (StringUtil.isEmpty(sn) && !ListUtil.isNotEmpty(itemList)) {
                    remarkTv.setText("");
                    remarkTv.setVisibility(View.GONE);
                } else {
                    StringBuffer sb = new StringBuffer(20);
                    if (ListUtil.isNotEmpty(itemList)) {
                        for (int i = 0, size = itemList.size(); i < size; i++) {
                            SdkTicketAddItemAttribute ticketItemAttribute = itemList.get(i);

                            // attributeValue must be a numeric string; the BigDecimal constructor
                            // throws NumberFormatException for anything else.
                            BigDecimal pri = new BigDecimal(ticketItemAttribute.getAttributeValue());
                            String amountStr = "";
                            if (pri.signum() == 1) {
                                amountStr = "(+" + AmountFormatter.format(pri) + ")";
                            } else if (pri.signum() == -1) {
                                amountStr = "(" + AmountFormatter.format(pri) + ")";
                            }

                            sb.append(ticketItemAttribute.getAttributeName() + amountStr);
                            if (i != size - 1) {
                                sb.append(",");
                            }
                        }
                    }
                    String lastRemarkStr = (StringUtil.isEmpty(sn) ? "" : (sn + ", ")) + sb;
                    remarkTv.setText(ResourceUtil.getString(R.string.remark) + ": " + lastRemarkStr);
                    remarkTv.setVisibility(View.VISIBLE);
                }
                // Recorded last so that getView compares against the item actually shown.
                this.item = item;
            }
        }
    }
}
