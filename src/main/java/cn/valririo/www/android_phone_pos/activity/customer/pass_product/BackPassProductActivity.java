/*
 * Lets a cashier pick one of a customer's pass products from a list and refund it through one of
 * two server flows. A tap selects a usable card. The refund button checks permission and opens an
 * input or refund screen, whose result sets a pending flag that onResume turns into a network
 * request shown with a loading dialog. Replies arrive on the event bus in onHttpRespond, filtered
 * by registered tags; it updates the card list and local table, records the refund in the cash
 * session, optionally prints a receipt and posts a success LoadingEvent. When the dialog answers
 * with callback code 1, onLoadingEvent returns the refunded card to the caller and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.PassProductReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.mo.HairRefundCustomerPassProductItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CustomerEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.view.CommonAdapter.CommonAdapter;
import cn.valririo.www.view.CommonAdapter.ViewHolder;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.ValidateCustomerPassProduct;

import cn.valririo.www.android_phone_pos.activity.customer.v2.CustomerPassProductHelpers;

import api2.ApiRequest;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.data.AppState;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.db.CustomerPassProductTable;
import app.pay.CustomerRepository;
import logging.Logger;
import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

/**
 * 退次卡
 *
 */
public class BackPassProductActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.pass_product_ls)
    ListView passProductLs;
    @Bind(R.id.ok_back_tv)
    TextView okBackBtn;
    @Bind(R.id.ok_buy_tv)
    TextView okBuyTv;

    /**
     * Built over the same passProducts list the activity edits, so removing or changing entries
     * and then calling notifyDataSetChanged redraws the rows.
     */
    private CommonAdapter<CheckedPassProduct> passProductAdapter;
    private List<CheckedPassProduct> passProducts;
    private SdkCustomer customer;
    /**
     * The selected list entry and its pass product are kept as a pair. After a refund only the
     * product is cleared, so selectedPassProduct still names the refunded card when onLoadingEvent
     * returns it.
     */
    private CheckedPassProduct selectedPassProduct;
    private PassProduct selectedPassProductItem;
    /**
     * Taken once when the activity is created and compared as a string with each card's expire
     * date on tap, so validity is judged against this moment rather than the tap time.
     */
    private String currentDate = DateUtil2.nowDateTimeSeconds();
    /**
     * Set in onActivityResult and consumed in onResume, which sends the matching request and
     * clears the flag so it fires once.
     */
    private boolean backPending = false;
    private boolean refundPending = false;
    private LoadingDialog loadingDialog;

    // 来自退卡界面的暂存数据
    private SdkGuider guider;
    private String remark;
    private boolean printReceipt;
    
    // 来自退卡收银界面的暂存数据
    private String refundMoney;
    /**
     * Number of uses to refund, as returned by the input screen; the refund response subtracts it
     * from the card's available times and finishRefund prints it.
     */
    private int refundTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_buy_or_back_pass_product);
        ButterKnife.bind(this);
        setupViews();

        // The list read here is the one the adapter displays and the click handler indexes by
        // position.
        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        passProducts = (List<CheckedPassProduct>) getIntent().getSerializableExtra("passProducts");

        titleTv.setText(R.string.refund_pass_product);
        // Only the refund button is used on this screen, so the buy button from the shared layout
        // is hidden.
        okBuyTv.setVisibility(View.GONE);

        initPassProductAdapter();
        passProductLs.setAdapter(passProductAdapter);
        passProductLs.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CheckedPassProduct cpp = passProducts.get(position);
                        PassProduct passProduct = cpp.getPassProduct(); 
                        String expireDate = passProduct.getExpireDate();
                        // A card is selectable only when it is enabled, has more than zero uses
                        // left, and has either no expire date or one not earlier than currentDate.
                        // The string comparison relies on both dates having the same format.
                        // Otherwise the first matching reason is shown as a toast.
                        if (passProduct.getEnable() != 0 && passProduct.getAvailableTimes() > 0 && (StringUtil.isEmpty(expireDate) || expireDate.compareTo(currentDate) >= 0)) {
                            selectedPassProduct = cpp;
                            selectedPassProductItem = passProduct;
                            // Redraws the rows so the check mark moves to the newly selected card.
                            passProductAdapter.notifyDataSetChanged();
                        } else if (passProduct.getEnable() == 0) {
                            showToast(R.string.pass_product_invalid);
                        } else if (passProduct.getAvailableTimes() == 0) {
                            showToast(R.string.pass_product_cnt_zero);
                        } else if (!StringUtil.isEmpty(expireDate) && expireDate.compareTo(currentDate) < 0) {
                            showToast(R.string.pass_product_expired);
                        }
                    }
                }
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests are deferred to this point so the loading dialog fragment is shown while the
        // activity is resumed, rather than from onActivityResult. Clearing the flag first keeps a
        // later resume from sending the request again.
        if (backPending) {
            backPending = false;
            requestBackPassProduct(customer.getUid(), selectedPassProductItem.getCustomerPassProductUid());
        } else if (refundPending) {
            refundPending = false;
            requestHairRefund(customer.getUid(), selectedPassProductItem.getCustomerPassProductUid(), refundMoney, refundTimes);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 36 returns a guider, a remark and a print choice for removing the whole
        // card; 231 returns a refund amount and count for a partial refund. A cancelled or other
        // result sets neither flag, so nothing is sent.
        if (requestCode == 36 && resultCode == RESULT_OK) {
            guider = (SdkGuider) data.getSerializableExtra("singleGuider");
            remark = data.getStringExtra("remark");
            printReceipt = data.getBooleanExtra("have2Print", true);

            // 在onResume里发请求
            backPending = true;
        } else if (requestCode == 231 && resultCode == RESULT_OK) {
            refundMoney = data.getStringExtra("refundMoney");
            refundTimes = data.getIntExtra("refundTimes", 0);
            // A count of -1 means all remaining uses, so it is replaced by the card's current
            // available times; with 5 left, the request then refunds 5.
            if (refundTimes == -1) {
                refundTimes = selectedPassProductItem.getAvailableTimes();
            }
            // printReceipt is shared by both flows, and each one prints by default when its extra
            // is absent.
            printReceipt = data.getBooleanExtra("needPrint", true);

            refundPending = true;
        }
    }

    @OnClick(R.id.ok_back_tv)
    public void onClick() {
        // A card must be selected first. If the logged-in cashier holds the permission, the flow
        // starts at once; otherwise an authorization dialog asks for a cashier who has it, and
        // cancelling leaves the screen unchanged.
        if (selectedPassProductItem == null) {
            showToast(R.string.select_pass_product_first);
            return;
        }

        if (SessionState.cashierData.getLoginCashier().hasAuth(1369619075620298463L)) {
            startRefundFlow();
        } else {
            AuthDialogFragment authDialog = AuthDialogFragment.newInstance(1369619075620298463L);
            authDialog.setCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthSuccess(SdkCashier authCashier) {
                    startRefundFlow();
                }

                @Override
                public void onCancel() {
                }
            });
            authDialog.show(this);
        }
    }

    private void startRefundFlow() {
        // On tablets the input screen is preset with -1 when timeLimitable is set to anything but
        // 1, and otherwise with the card's available times. Other devices open the refund screen
        // with the whole card.
        if (DeviceUtil.isTabletMode()) {
            if (selectedPassProductItem.getTimeLimitable() != null && selectedPassProductItem.getTimeLimitable() != 1) {
                // 次卡时间不可控，提交剩余使用量
                ActivityNavigator.openPassProductInput(this, -1);
            } else {
                ActivityNavigator.openPassProductInput(this, selectedPassProductItem.getAvailableTimes());
            }
        } else {
            ActivityNavigator.startPassProductBack(this, selectedPassProductItem);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Only replies whose tags this activity registered are handled, so responses meant for
        // other screens on the bus are ignored.
        if (!pendingTags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            // Removing a card takes it out of the list shared with the adapter, then derives the
            // refund from the paid price in proportion to the unused times.
            if (tag.contains("backPassProduct")) {
                // 退次卡通用流程

                passProducts.remove(selectedPassProduct);
                Logger.log("ownPassProducts.size = " + passProducts.size());
                passProductAdapter.notifyDataSetChanged();

                Integer availableTimes = selectedPassProductItem.getAvailableTimes();
                BigDecimal total = BigDecimal.ZERO;
                if (availableTimes != null) {
                    total = new BigDecimal(availableTimes);
                }
                BigDecimal totalTimes = new BigDecimal(selectedPassProductItem.getActualTotalTimes());
                // refund = actualTotalPrice × availableTimes ÷ actualTotalTimes, kept to 9
                // decimals and rounded half up. For a card bought at 100 for 10 uses with 4 left,
                // 100 × 4 ÷ 10 = 40. A null availableTimes gives a refund of 0.
                BigDecimal refundAmount = selectedPassProductItem.getActualTotalPrice().multiply(total).divide(totalTimes, 9, BigDecimal.ROUND_HALF_UP);
                String payMethod = selectedPassProductItem.getPayMethod();

//                把当前余额添加到钱箱
                SessionState.cashierData.refundPpassProduct(refundAmount, payMethod);

//                打印
                if (printReceipt) {
                    // The receipt prints a clone whose times and price are set to this refund's
                    // count and amount.
                    PassProduct passProduct = selectedPassProductItem.clone();
                    passProduct.setTimes(availableTimes);
                    passProduct.setPrice(refundAmount);                    
                    // 在打印时，需要修改成本次退次的金额与次数，这里用现金，暂时没提供退给其他方式的选择
                    PassProductReceipt passProductRecipit = new PassProductReceipt(SessionState.cashierData.deepCopy(), customer, passProduct, ResourceUtil.getString(R.string.cash));
                    passProductRecipit.setRefund(true);
                    passProductRecipit.setGuiders(null);
                    AppState.printerBus.addPrintJob(passProductRecipit);
                }

//                移除已退的次卡
                CustomerPassProductTable.getInstance().remove(selectedPassProductItem.getCustomerPassProductUid());
                selectedPassProductItem = null;

                // The success event carries the removal tag, so the loading dialog opened with
                // that tag shows the success message.
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tagPrefix + "backPassProduct");
                loadingEvent.setStatus(1);
                loadingEvent.setType(0);
                loadingEvent.setMsg(ResourceUtil.getString(R.string.refund_pass_product_success));
                BusProvider.getInstance().post(loadingEvent);
            } else if (tag.equals(tagPrefix + "hairRefundPassProduct")) {
                // A partial refund lowers the card's uses in memory and in the local table, for
                // example 8 available minus 3 refunded leaves 5, and then revalidates the listed
                // cards before finishing.
                int remainingTimes = selectedPassProductItem.getAvailableTimes() - refundTimes;
                selectedPassProductItem.setAvailableTimes(remainingTimes);
                CustomerPassProductTable.getInstance().update(selectedPassProductItem);

                List<PassProduct> ownPassProductList = new ArrayList<>(passProducts.size());
                for (CheckedPassProduct pp : passProducts) {
                    ownPassProductList.add(pp.getPassProduct());
                }

                ArrayList<Long> ppUids = CustomerRepository.extractUids(ownPassProductList);
                // With no card uids to check, the refund completes at once; otherwise finishRefund
                // waits for the validation reply, whose tag is registered like the other requests.
                if (ListUtil.isNotEmpty(ppUids)) {
                    CustomerRepository.validateCustomerPassProducts(tagPrefix, customer.getUid(), ppUids);
                    registerTag(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
                } else {
                    finishRefund();
                }
            } else if (tag.equals(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
                ValidateCustomerPassProduct[] result = (ValidateCustomerPassProduct[]) apiRespondData.getResult();
                for (CheckedPassProduct cp : passProducts) {
                    PassProduct pp = cp.getPassProduct();

                    // Only cards with a non-zero usage limit type take the server's canUse and
                    // counting-window values. Each is matched to a result by customer pass product
                    // uid, stopping at the first match.
                    if (pp.getUsageLimitType() != 0) {
                        for (ValidateCustomerPassProduct r : result) {
                            if (r.getCustomerPassproductUid() == pp.getCustomerPassProductUid()) {
                                cp.setCanUse(r.getCanUse());
                                cp.setCountStartTime(r.getCountStartTime());
                                cp.setUseTimesFromCountStartTime(r.getUseTimesFromCountStartTime());
                                break;
                            }
                        }
                    }
                }

                finishRefund();
            }
        } else if (tag.equals(tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT")) {
            // The refund was already applied on the server; the cards keep their old validation values.
            finishRefund();
        } else {
            // A failed request reports with status 2 to its own dialog.
            LoadingEvent loadingEvent = new LoadingEvent();
            loadingEvent.setTag(tag);
            loadingEvent.setStatus(2);
            loadingEvent.setType(0);
            loadingEvent.setMsg(apiRespondData.getAllErrorMessage());
            BusProvider.getInstance().post(loadingEvent);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        Logger.log("BackPassProductActivity onLoadingEvent");
        // Callback code 1 returns the selected card to the caller as the result and closes the
        // screen; other codes are ignored.
        if (loadingEvent.getCallBackCode() == 1) {
            Logger.log("BackPassProductActivity RESULT_OK");
            Intent intent = new Intent();
            intent.putExtra("passProducts", selectedPassProduct);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void requestBackPassProduct(long customerUid, long customerPassProductUid) {
        // The body starts as a new map copied from the shared common parameters, so adding fields
        // here leaves the shared map untouched.
        HashMap<String, Object> body = new HashMap<>(api2.ApiConfig.commonParams);
        body.put("customerUid", customerUid);
        body.put("customerPassProductUid", customerPassProductUid);
        body.put("delCashierUid", SessionState.cashierData.getLoginCashier().getUid());
        body.put("delDate", DateUtil2.nowDateTimeSeconds());

        String url = api2.ApiConfig.buildUrl(api2.ApiConfig.baseUrl, "pos/v1/passproduct/deleteCustomerPassProduct");
        String tag = tagPrefix + "backPassProduct";
        ApiRequest request = new ApiRequest(url, body, null, tag);
        request.setRetryPolicy(api2.ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        // Registering the tag lets onHttpRespond accept the reply. The dialog is created with the
        // same tag, so LoadingEvents posted under it reach this dialog.
        registerTag(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.refund_pass_product));
        loadingDialog.show(this);
        // Executing pending transactions attaches the dialog immediately instead of on a later
        // pass.
        getFragmentManager().executePendingTransactions();
    }

    private void requestHairRefund(long customerUid, long customerPassProductUid, String refundMoney, int refundTimes) {
        HashMap<String, Object> body = new HashMap<>(api2.ApiConfig.commonParams);
        body.put("customerUid", customerUid);
        body.put("refundDate", DateUtil2.nowDateTimeSeconds());
        body.put("refundCashierUid", SessionState.cashierData.getLoginCashier().getUid());
        // Each request sends exactly one refund item, with a locally generated refundUid and the
        // money string parsed to a decimal.
        List<HairRefundCustomerPassProductItem> refundItems = new ArrayList<>();
        HairRefundCustomerPassProductItem refundItem = new HairRefundCustomerPassProductItem();
        refundItem.setCustomerPassProductUid(customerPassProductUid);
        refundItem.setRefundAmount(NumberUtil2.parseDecimal(refundMoney));
        // 客户端暂无提供其他退卡方式
        refundItem.setRefundPayMethodCode(1);
        refundItem.setRefundTimes(refundTimes);
        refundItem.setRefundUid(NumberUtil2.generateUid());
        refundItems.add(refundItem);
        body.put("refundItems", refundItems);

        String url = api2.ApiConfig.buildUrl(api2.ApiConfig.baseUrl, "pos/v1/passProduct/refundCustomerPassProduct");
        String tag = tagPrefix + "hairRefundPassProduct";
        ApiRequest request = new ApiRequest(url, body, null, tag);
        request.setRetryPolicy(api2.ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        registerTag(tag);

        loadingDialog = LoadingDialog.newInstance(tag, ResourceUtil.getString(R.string.refund_pass_product));
        loadingDialog.show(this);
        getFragmentManager().executePendingTransactions();
    }

    private void finishRefund() {
        // Shared end of the partial refund, reached after the validation reply or directly when
        // there are no uids. It redraws the list, posts a type 8 CustomerEvent with the updated
        // cards, records refundMoney in the cash session with no pay method, and prints if asked.
        passProductAdapter.notifyDataSetChanged();

        CustomerEvent customerEvent = new CustomerEvent();
        customerEvent.setType(8);
        customerEvent.setPassProducts(passProducts);
        BusProvider.getInstance().post(customerEvent);

        //把当前余额添加到钱箱
        SessionState.cashierData.refundPpassProduct(NumberUtil2.parseDecimal(refundMoney), null);

        //打印
        if (printReceipt) {
            PassProduct passProduct = selectedPassProductItem.clone();
            passProduct.setTimes(refundTimes);
            passProduct.setPrice(NumberUtil2.parseDecimal(refundMoney));
            // 在打印时，需要修改成本次退次的金额与次数，这里用现金，暂时没提供退给其他方式的选择
            PassProductReceipt passProductRecipit = new PassProductReceipt(SessionState.cashierData.deepCopy(), customer, passProduct, ResourceUtil.getString(R.string.cash));
            passProductRecipit.setRefund(true);
            AppState.printerBus.addPrintJob(passProductRecipit);
        }

        // Clearing the product deselects every row, because the adapter's check mark compares
        // against it.
        selectedPassProductItem = null;

        // The event uses the partial refund tag to match the dialog that requestHairRefund opened,
        // even when this runs after the validation reply.
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(tagPrefix + "hairRefundPassProduct");
        loadingEvent.setStatus(1);
        loadingEvent.setType(0);
        loadingEvent.setMsg(ResourceUtil.getString(R.string.refund_pass_product_success));
        BusProvider.getInstance().post(loadingEvent);

    }

    private void initPassProductAdapter() {
        // Rows are bound from the same list the activity edits. Each row draws its card through
        // the shared helper, then sets the check mark, the original price and the price visibility
        // itself.
        passProductAdapter = new CommonAdapter<CheckedPassProduct>(this, passProducts, R.layout.adapter_pass_product_buy_or_back) {
            @Override
            public void convert(ViewHolder holder, CheckedPassProduct checkedPassProduct, int position) {
                PassProduct passProduct = checkedPassProduct.getPassProduct();
                CustomerPassProductHelpers.Companion.getHelper().bindPassProduct(BackPassProductActivity.this, holder, passProduct);

                // Comparing by identity with selectedPassProductItem marks at most the selected
                // row, and no row once it is null.
                holder.setSelect(R.id.check_iv, passProduct == selectedPassProductItem);

                // The original price shows the currency symbol followed by actualTotalPrice, and
                // the separate price field is hidden.
                holder.setText(R.id.original_price_tv, BackPassProductActivity.this.getString(R.string.original_price) + CurrencySymbols.symbol + passProduct.getActualTotalPrice());
                holder.setVisible(R.id.price_tv, View.GONE);
            }
        };
    }

}
