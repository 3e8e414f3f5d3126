/*
 * Shows a checkout popup that displays the cart total, offers recommended add-on products,
 * switches between the CURRENT and TAKE delivery types, and routes the choose button into one of
 * several payment flows. Cart state lives in the shared SessionState.sellingManager. Switching to
 * TAKE with a positive fee appends a fee product to its product list and recalculates, and
 * switching back or closing removes that product again. Recalculation results arrive through the
 * RefreshEvent subscriber, which redraws the total. Pay screens started from onClick report back
 * through onActivityResult, which dispatches on request and result codes to further pay screens, a
 * customer-balance payment or PayNavigator's success handling.
 */
package cn.valririo.www.android_phone_pos.newHys;

import app.util.NetworkUtil;
import logging.Logger;

import app.ticket.calc.MarkNoUtil;
import app.ticket.calc.SellingManager;
import app.ticket.calc.TicketCallback;
import app.ticket.calc.CheckoutTicket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.device.util.ExtPayLauncher;
import app.settings.AppSettings;
import app.settings.ErrorMessageProvider;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.newHys.adapter.ProductCoverAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.SpaceItemDecoration;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import feature.FeatureFlags;

import hys.PayNavigator;
import payui.PayViewUtil;

import app.navigation.ResourceUtil;

public class HysRecommendActivity extends PopBaseActivity {
    @Bind(R.id.close_tv)
    TextView close_tv;
    @Bind(R.id.tv_total_amount)
    TextView amountTv;
    @Bind(R.id.choose_tv)
    TextView chooseTv;
    @Bind(R.id.tv_delivery)
    TextView tvDelivery;
    @Bind(R.id.ll_delivery)
    LinearLayout llDelivery;
    @Bind(R.id.cb_delivery_type)
    CheckBox deliveryTypeCb;
    @Bind(R.id.recommend_rv)
    RecyclerView recommendRv;
    @Bind(R.id.tv_delivery_type_left)
    TextView deliveryLeftTv;
    @Bind(R.id.tv_delivery_type_right)
    TextView deliveryRightTv;
    @Bind(R.id.tv_recommend)
    TextView recommendTv;
    @Bind(R.id.tv_takeout_cost)
    TextView takeOutCost;
    @Bind(R.id.ll_recommend)
    LinearLayout llRecommend;
    @Bind(R.id.ll_dinner)
    LinearLayout llDinner;
    @Bind(R.id.delivery_fl)
    FrameLayout deliveryFl;

    /**
     * Created in onCreate only when cached recommendations exist; otherwise it stays null.
     */
    private ProductCoverAdapter recommendAdapter;
    /**
     * Starts as CURRENT and is switched to TAKE and back only by the check box listener. It is
     * passed to the ticket and to every pay screen that takes a delivery type.
     */
    private SdkTicketDeliveryType deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();

    /**
     * Holds the names from SessionState.payMethods in their order. It is a snapshot filled by
     * loadPayNames, so it is reloaded before the find methods search it.
     */
    private List<String> payNames = new ArrayList<>(SessionState.payMethods.size());
    /**
     * Parsed from settings in onCreate. A value of zero or less means no fee product and no fee
     * text.
     */
    private double deliveryFee;
    /**
     * Set by the request 2008 result handler just before a pay method screen is started with that
     * name.
     */
    private String selectedPayName = null;
    /**
     * Returns the first loaded name that contains either marker string, or null when none does.
     * Callers show the pay setting error on null.
     */
    private String findAliPayName() {
        String aliPayName = null;
        int size = payNames.size();
        for (int i = 0; i < size; i++) {
            String name = payNames.get(i);
            if (name.contains("支付宝") || name.contains("AliPay")) {
                aliPayName = name;
                break;
            }
        }
        return aliPayName;
    }

    /**
     * Same search as findAliPayName with the WeChat markers: first match wins, and null means no
     * match.
     */
    private String findWeChatPayName() {
        String weChatName = null;
        int size = payNames.size();
        for (int i = 0; i < size; i++) {
            String name = payNames.get(i);
            if (name.contains("微信") || name.contains("WxPay")) {
                weChatName = name;
                break;
            }
        }
        return weChatName;
    }

    /**
     * Acts only when a positive service fee rate is configured; with a rate of 0 nothing is
     * recalculated. Any delivery type other than CURRENT uses recalculateQuietly, while CURRENT or
     * a null type uses recalculate.
     */
    private void refreshServiceFee() {
        Logger.info("chl", "serviceFeeRate >>> " + SessionState.userOption.getServiceFeeRate());
        if (SessionState.userOption.getServiceFeeRate().compareTo(BigDecimal.ZERO) > 0) {
            if (deliveryType != null && !deliveryType.equals(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType())) {
                SessionState.sellingManager.recalculateQuietly();
            } else {
                SessionState.sellingManager.recalculate();
            }
        }
    }

    /**
     * Read from settings in onCreate. When false, the delivery controls get no listeners.
     */
    private boolean deliveryEnabled;

    /**
     * Static, so it is shared across instances of this activity; onCreate clears it each time.
     */
    private static List<Product> productList = new ArrayList<>();
    /**
     * Fixed uid that marks the fee line in the cart. removeDeliveryProduct finds the line by this
     * uid, not by object identity.
     */
    public static long deliveryProductUid = 123123123;
    /**
     * Static and assigned only when the fee is positive, so with a fee of zero or less it keeps
     * whatever value it already had.
     */
    public static Product deliveryProduct;

    /**
     * Rebuilds payNames from SessionState.payMethods in order. Returns true only when more than
     * one name was loaded: two methods give true, one or none give false.
     */
    private boolean loadPayNames() {
        payNames.clear();
        for (int i = 0; i < SessionState.payMethods.size(); i++) {
            String name = SessionState.payMethods.get(i).getName();
            Logger.debug("payName....." + name);
            payNames.add(name);
        }

        return payNames.size() > 1;
    }

    /**
     * Pays the full cart total with one customer pay method. It shows the paying dialog, builds a
     * CheckoutTicket from copies of the cart products, saves it, and commits it only when the
     * ticket carries a customer pay. The callback then closes the dialog and either prints and
     * reports success through PayNavigator, or shows a failure toast.
     */
    private void payByCustomer(SdkCustomerPayMethod payMethod) {
        // Posted to the view's message queue, so the dialog is shown on the UI thread once the
        // current work has finished.
        close_tv.post(this::showPayingDialog);

        // A single payment covering the whole current total.
        List<SdkTicketPayment> payments = new ArrayList<>(1);
        SdkTicketPayment payment = SdkTicketPayment.getTicketPayment(payMethod,
                SessionState.sellingManager.sellingState.totalAmount);
        Logger.debug("XXXX payment = " + payment.getPayMethod() + ", code = " + payment.getPayMethodCode() + ", "
                + "amount = " + payment.getAmount());
        payments.add(payment);

        final CheckoutTicket ticket = new CheckoutTicket(SessionState.sellingManager.exchangeRuleUid,
                SessionState.sellingManager.sellingState.totalAmount, payments);
        // Builds a new list of per-product copies rather than handing the selling state's own list
        // to the ticket.
        List<Product> cartProducts = new ArrayList<>();
        for (Product product : SessionState.sellingManager.sellingState.products) {
            cartProducts.add(product.deepCopy());
        }
        ticket.setProducts(cartProducts);
        String markNo = SessionState.sellingManager.sellingState.markNo;
        // markNoType 0 replaces the selling state's mark number with a freshly generated one; any
        // other type keeps the existing mark number.
        if (SettingsLoader.markNoType == 0) {
            markNo = MarkNoUtil.generate();
        }
        Logger.info("chl", "hys showMarkNo >> " + markNo);
        ticket.setMarkNo(markNo);
        ticket.setDeliveryType(deliveryType);
        // With no discount result, the tax, service fee and rounding are left unset on the ticket.
        DiscountResult discountResult = SessionState.sellingManager.sellingState.discountResult;
        if (null != discountResult) {
            ticket.setTaxFee(discountResult.getTaxFee());
            ticket.setServiceFee(SessionState.sellingManager.sellingState.discountResult.getServiceFee());
            ticket.setRounding(SessionState.sellingManager.sellingState.discountResult.getRounding());
        }
        // The customer is cloned before being attached. If cloning throws, the stack trace is
        // printed and the ticket gets no customer pay, so it is saved but not committed.
        if (SessionState.sellingManager.sellingState.customer != null) {
            SdkCustomer takeInCustomer = null;
            try {
                takeInCustomer = (SdkCustomer) SessionState.sellingManager.sellingState.customer.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            if (takeInCustomer != null) {
                // The point amount and point money are taken as they stand now. The two zero
                // arguments fill the other amounts that setCustomerPay takes.
                BigDecimal currentPointAmount = SessionState.sellingManager.sellingState.customerPointAmount.add(BigDecimal.ZERO);
                BigDecimal currentPointMoney = SessionState.sellingManager.sellingState.pointMoney.add(BigDecimal.ZERO);
                ticket.setCustomerPay(takeInCustomer, BigDecimal.ZERO, currentPointAmount, BigDecimal.ZERO,
                        currentPointMoney);
            }
        }
        // The ticket is saved before the commit is attempted, whatever its outcome.
        ticket.save();
        if (ticket.hasCustomerPay()) {
            TicketCallback ticketCallback = new TicketCallback() {
                @Override
                public void error(String code) {
                    // Both outcomes switch to the UI thread before touching toasts or the loading
                    // dialog.
                    runOnUiThread(this::showPayFailure);
                }

                /**
                 * the ticket is commit and be paid successfully with the customer.
                 * {@inheritDoc}
                 */
                @Override
                public void success() {
                    runOnUiThread(() -> onPaySuccess(ticket));
                }

                private void showPayFailure() {
                    // The error code is not used. With no network the network warning is shown;
                    // otherwise the generic pay failure is shown.
                    if (!NetworkUtil.isAvailable()) {
                        showToast(R.string.net_error_warning);
                    } else {
                        showToast(R.string.pay_fail);
                    }

                    dismissLoading();
                }

                private void onPaySuccess(CheckoutTicket ticket) {
                    dismissLoading();
                    // updateAndPrint runs before PayNavigator.onPaySuccess, so the ticket is
                    // updated and printed before success is reported.
                    if (null != ticket) {
                        ticket.updateAndPrint();
                        PayNavigator.onPaySuccess(HysRecommendActivity.this);
                    }
                }
            };
            ticket.customerTicketsCommit(ticketCallback);
        }
    }

    /**
     * Order matters: ButterKnife.bind must run before any bound view is used, and deliveryFee must
     * be parsed before updateAmountText reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hys_pop2);
        ButterKnife.bind(this);
        initPopWindow();
        PayViewUtil.setupChooseButton(this, chooseTv);
        takeOutCost.setVisibility(View.GONE);
        // Drops a fee line left in the shared cart by an earlier visit, so the screen starts as
        // CURRENT with no fee.
        removeDeliveryProduct();

        deliveryEnabled = AppSettings.isHysUseDelivery();

        productList.clear();
        // The setting is parsed as a double. For example, "3.5" gives a fee of 3.5 and builds a
        // fee product with sell and buy price 3.5 and quantity one, while "0" builds none.
        deliveryFee = Double.parseDouble(AppSettings.getHysTakeOutCost());
        if (deliveryFee > 0) {
            SdkProduct sdkProduct = new SdkProduct(deliveryProductUid);
            sdkProduct.setSellPrice(BigDecimal.valueOf(deliveryFee));
            sdkProduct.setBuyPrice(BigDecimal.valueOf(deliveryFee));
            sdkProduct.setName(getString(R.string.hys_delivery_hint));
            sdkProduct.setBarcode("");
            sdkProduct.setIsPoint(0);
            sdkProduct.setStock(BigDecimal.ONE);

            deliveryProduct = new Product(sdkProduct, BigDecimal.ONE);
        }
        // The check box is still unchecked here, so this shows the plain total.
        updateAmountText();

        PayViewUtil.setupDeliveryTabs(this, deliveryLeftTv, deliveryRightTv);
        // All delivery listeners are attached only here, so with delivery disabled the type stays
        // CURRENT for the whole screen.
        if (deliveryEnabled) {
            llDinner.setVisibility(View.VISIBLE);
            deliveryLeftTv.setActivated(true);
            deliveryRightTv.setActivated(false);
            deliveryLeftTv.setTextColor(PayViewUtil.activeColor);
            deliveryTypeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked means TAKE: the right tab is highlighted and the left tab is dimmed.
                    if (isChecked) {
                        deliveryLeftTv.setActivated(false);
                        deliveryLeftTv.setTextColor(getResources().getColor(R.color.hys_black));
                        deliveryRightTv.setActivated(true);
                        deliveryRightTv.setTextColor(PayViewUtil.activeColor);

                        deliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();

                        // With a positive fee, the red fee text is shown. The fee product is added
                        // and the cart recalculated only if the cart does not already contain it,
                        // so toggling does not add a second fee line.
                        if (deliveryFee > 0) {
                            takeOutCost.setVisibility(View.VISIBLE);
                            String takeoutText = getString(R.string.hys_delivery_hint) + "<br />"
                                    + wrapRedAmount("" + deliveryFee)
                                    + getString(R.string.hys_delivery_hint2);
                            takeOutCost.setText(Html.fromHtml(takeoutText));
                            if (!SessionState.sellingManager.sellingState.products.contains(deliveryProduct)) {
                                SessionState.sellingManager.sellingState.products.add(deliveryProduct);
                                SessionState.sellingManager.recalculate();
                            }
                        } else {
                            takeOutCost.setVisibility(View.GONE);
                            removeDeliveryProduct();
                        }
                    } else {
                        // Unchecked returns to CURRENT: the fee text is hidden, the fee line is
                        // removed and the left tab is highlighted again.
                        takeOutCost.setVisibility(View.GONE);
                        removeDeliveryProduct();
                        deliveryLeftTv.setActivated(true);
                        deliveryLeftTv.setTextColor(PayViewUtil.activeColor);
                        deliveryRightTv.setActivated(false);
                        deliveryRightTv.setTextColor(getResources().getColor(R.color.hys_black));

                        deliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                    }

                    // Runs after both branches, so every toggle ends with the service fee check,
                    // after any recalculation from adding or removing the fee line.
                    refreshServiceFee();
                }
            });

            // The left tab forces unchecked, the right tab forces checked, and the frame toggles.
            // All three go through the one check listener, and since setChecked notifies only on a
            // real change, tapping the tab that is already active does nothing.
            deliveryLeftTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliveryTypeCb.setChecked(false);
                }
            });

            deliveryRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliveryTypeCb.setChecked(true);
                }
            });

            deliveryFl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deliveryTypeCb.setChecked(!deliveryTypeCb.isChecked());
                }
            });
        }

        // Recommendations scroll horizontally, with spacing between items from the combo space
        // dimension.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRv.setHasFixedSize(true);
        recommendRv.setLayoutManager(layoutManager);
        recommendRv.addItemDecoration(new SpaceItemDecoration(0, ResourceUtil.getDimenPixels(R.dimen.hys_combo_space)));

        // The recommend row is shown only for a non-empty cached list. One, two or three items get
        // a matching fixed width; four or more keep MATCH_PARENT. For example, two items use
        // recommend_rv_width_2.
        if (SellingManager.cachedProducts != null && SellingManager.cachedProducts.size() > 0) {
            llRecommend.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ResourceUtil.getDimenPixels(R.dimen.recommend_rv_height));
            if (SellingManager.cachedProducts.size() == 1) {
                lp.width = ResourceUtil.getDimenPixels(R.dimen.recommend_rv_width_1);
            } else if (SellingManager.cachedProducts.size() == 2) {
                lp.width = ResourceUtil.getDimenPixels(R.dimen.recommend_rv_width_2);
            } else if (SellingManager.cachedProducts.size() == 3) {
                lp.width = ResourceUtil.getDimenPixels(R.dimen.recommend_rv_width_3);
            }
            lp.setMargins(0, ResourceUtil.getDimenPixels(R.dimen.recommend_rv_margin), 0,
                    ResourceUtil.getDimenPixels(R.dimen.recommend_rv_margin));
            recommendRv.setLayoutParams(lp);

            // Each cached product's quantity is reset to zero before the adapter is built, so each
            // opening starts from zero.
            for (int i = 0; i < SellingManager.cachedProducts.size(); i++) {
                SellingManager.cachedProducts.get(i).setQty(BigDecimal.ZERO);
            }
            recommendAdapter = new ProductCoverAdapter(this, SellingManager.cachedProducts);
            recommendRv.setAdapter(recommendAdapter);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the popup window whenever the activity returns to the foreground.
        refreshWindow();
    }

    /**
     * Calculating event handler.
     *
     * @param event calculating event
     */
    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        Logger.debug("HysRecommendActivity onCaculateEvent");
        // Mode 3 skips the update. In any other mode, the total is redrawn only when the event
        // carries a non-null resultPlus list.
        if (SessionState.sellingManager.mode != 3) {
            List resultPlus = event.getResultPlus();
            Logger.debug("resultPlus = " + resultPlus);
            if (null != resultPlus) {
                updateAmountText();
            }
        }
    }

    @OnClick({R.id.close_tv, R.id.choose_tv})
    public void onClick(View view) {
        // Close removes the fee line before finishing, so the shared cart does not keep the fee
        // after the popup is gone.
        switch (view.getId()) {
            case R.id.close_tv:
                // Remove delivery product on close
                removeDeliveryProduct();
                finish();
                break;
            case R.id.choose_tv:
                // Returning here means no pay flow starts until the current recalculation has
                // finished and the total is settled.
                if (SellingManager.isCalculating) {
                    // Ignore event if user clicks while recalculate processing.
                    return;
                }

                // Tyro: Customer Pay entry
                if (FeatureFlags.enabled && SettingsLoader.appName.equals("tyro")) {
                    // Both the feature flag and the app name must match. This branch then skips
                    // all the other pay settings below.
                    if (AppSettings.isTyroShowCustomerPay()) {
                        PayNavigator.startCustomerAction(HysRecommendActivity.this, 0);
                    } else {
                        openPaymentPage();
                    }
                    break;
                }

                // Settings are checked in a fixed order and the first match wins: nets, WeeboPay,
                // multi pay, then usePayment with more than one name. If none match, the pay
                // method screen opens with no preselected name. Request 2008 results are
                // dispatched in onActivityResult.
                if (AppSettings.isHysNetsPay()) {
                    PayNavigator.startPayActivity(this, 2008, "nets");
                } else if (AppSettings.isHysWeeBoPay()) {
                    PayNavigator.startPayActivity(this, 2008, "WeeboPay");
                } else if (AppSettings.isHysMultiPay()) {
                    // Multi pay: more than one name, or exactly one (false from loadPayNames but
                    // hasPayMethods true), opens the normal pay screen. No methods at all falls
                    // back to the default pay.
                    boolean selectModel = loadPayNames();
                    if (selectModel) {
                        PayNavigator.startPayActivity(this, 2008, "normal");
                    } else {
                        if (hasPayMethods()) {
                            PayNavigator.startPayActivity(this, 2008, "normal");
                        } else {
                            PayNavigator.startDefaultPay(this);
                        }
                    }
                } else if (AppSettings.isUsePayment() && loadPayNames()) {
                    PayNavigator.startPayActivity(this, 2008, "normal");
                } else {
                    PayNavigator.startPayMethod(this, deliveryType, null);
                }
                break;
        }
    }

    private void updateAmountText() {
        // The fee note is added only for TAKE with a positive fee. For example, a total of 20 and
        // a fee of 3.5 show the formatted total followed by a gray "(… 3.5 …)". The fee is
        // concatenated as a double, so a fee of 3 prints as 3.0.
        if (deliveryFee > 0 && deliveryTypeCb.isChecked()) {
            String head = CurrencySymbols.symbol + NumberUtil2.format(SessionState.sellingManager.sellingState.totalAmount);
            String foot = "(" + getResources().getString(R.string.hys_contain_takeout)
                    + deliveryFee
                    + getResources().getString(R.string.hys_delivery_hint2) + ")";
            amountTv.setText(Html.fromHtml(head + wrapGrayAmount(foot)));
        } else {
            amountTv.setText(CurrencySymbols.symbol + NumberUtil2.format(SessionState.sellingManager.sellingState.totalAmount));
        }
    }

    private void openPaymentPage() {
        // An empty pay config falls back to the first customer pay method. With none loaded, the
        // pay setting error is shown.
        if (!TextUtils.isEmpty(SettingsLoader.hysPayConfig)) {
            PayNavigator.startPayPage(this, deliveryType);
        } else if (hasPayMethods()) {
            SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) SessionState.payMethods.get(0);
            // A new exchangeRuleUid is generated before each external pay starts. The pay is
            // launched with request code 16842 and the current delivery type.
            SessionState.sellingManager.exchangeRuleUid = NumberUtil2.generateUid();
            ExtPayLauncher.startPayWithDelivery(this, SessionState.sellingManager.exchangeRuleUid,
                    SessionState.sellingManager.sellingState.totalAmount, payMethod, null, null, 16842, deliveryType);
        } else {
            showToast(getString(R.string.hys_tv_pay_setting_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 2004 && resultCode == RESULT_OK) {
            PayNavigator.onPaySuccess(this);
        }

        // For request 2002, any result code sets RESULT_OK and closes the popup.
        if (requestCode == 2002) {
            setResult(RESULT_OK);
            finish();
        }

        if (requestCode == 2008) {
            // payNames is reloaded first, so the name lookups below see the current pay methods.
            loadPayNames();
            // -31 and -21 open the pay method screen preset to the found AliPay or WeChat name; no
            // matching name shows the pay setting error.
            if (resultCode == -31) {
                selectedPayName = findAliPayName();
                if (selectedPayName != null) {
                    PayNavigator.startPayMethod(this, deliveryType, selectedPayName);
                } else {
                    showToast(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -21) {
                selectedPayName = findWeChatPayName();
                if (selectedPayName != null) {
                    PayNavigator.startPayMethod(this, deliveryType, selectedPayName);
                } else {
                    showToast(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -100) {
                // -100 opens the pay method screen without a preset name, but only when pay
                // methods are loaded.
                if (hasPayMethods()) {
                    PayNavigator.startPayMethod(this, deliveryType, null);
                } else {
                    showToast(getString(R.string.hys_tv_pay_setting_error));
                }
            } else if (resultCode == -99) {
                PayNavigator.startDefaultPay(this);
            } else if (resultCode == -41) {
                PayNavigator.startPayWithCode(this, deliveryType, "nets");
            } else if (resultCode == -51) {
                PayNavigator.startPayWithCode(this, deliveryType, "nets_flash");
            } else if (resultCode == -91 || resultCode == -96 || resultCode == -98) {
                PayNavigator.startPayByCode(this, null, "C200", null);
            } else if (resultCode == -92) {
                PayNavigator.startPayByCode(this, null, "C640", "GrabPay");
            } else if (resultCode == -93) {
                PayNavigator.startPayByCode(this, null, "C640", "DBSMAX PAYNOW");
            } else if (resultCode == -94) {
                PayNavigator.startPayByCode(this, null, "C640", "Wechat");
            } else if (resultCode == -95) {
                PayNavigator.startPayByCode(this, null, "C640", "Alipay");
            } else if (resultCode == -97) {
                PayNavigator.startPayByCode(this, null, "C640", "Singtel Dash");
            } else if (resultCode == -71) {
                PayNavigator.startAction(this, deliveryType, 2009);
            } else if (resultCode == -101) {
                // -101 reads the chosen pay method from the result data, then generates a new
                // exchangeRuleUid before launching the external pay.
                SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payMethod");
                SessionState.sellingManager.exchangeRuleUid = NumberUtil2.generateUid();
                ExtPayLauncher.startPay(this, "" + SessionState.sellingManager.exchangeRuleUid, SessionState.sellingManager.sellingState.totalAmount, payMethod, null, null, null, null, 16842);
            }
        }

        if (requestCode == 2010) {
            if (resultCode == RESULT_OK) {
                PayNavigator.onPaySuccess(this);
            } else if (resultCode == -212) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }

        if (requestCode == 2021) {
            if (resultCode == RESULT_OK) {
                PayNavigator.onPaySuccess(this);
            } else if (resultCode == -2021 || resultCode == -2022) {
                setResult(RESULT_CANCELED);
                finish();
            }
            // Request 2021 returns here whatever the result, so no later check runs for it.
            return;
        }

        if (requestCode == 2009) {
            if (resultCode == RESULT_OK) {
                PayNavigator.onPaySuccess(this);
            }
        }

        if (requestCode == 2006 && resultCode == RESULT_OK) {
            // A product picked from the recommendations comes back with its list position. Its
            // quantity is set to one, it is added to the cart, and it replaces that adapter slot
            // before the item is redrawn. A position of -1 or a null product is ignored.
            Product product = (Product) data.getSerializableExtra("product");
            int pos = data.getIntExtra("position", -1);
            if (pos != -1 && product != null) {
                product.setQty(BigDecimal.ONE);
                SessionState.sellingManager.addProductToSelling(product);
                recommendAdapter.getProducts().set(pos, product);
                recommendAdapter.notifyItemChanged(pos);
            }
        }

        if (requestCode == 16841) {
            Logger.debug("resultCode = " + resultCode);
            if (resultCode == RESULT_OK) {
                PayNavigator.onPaySuccess(this);
            } else if (data != null) {
                PayResultData payResultData = (PayResultData) data.getSerializableExtra("payResultData");
                showToast(payResultData.getErrorMsg());
            }
            return;
        }

        if (requestCode == 2022) {
            if (resultCode == RESULT_OK) {
                PayNavigator.onPaySuccess(this);
            }
            return;
        }

        if (requestCode == 2017) {
            if (resultCode == RESULT_OK) {
                PayNavigator.onPaySuccess(this);
            } else if (resultCode == -1001) {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        }

        if (requestCode == 2018) {
            if (resultCode == RESULT_OK) {
                // Type 0 pays from the customer balance and type 1 opens the payment page. Any
                // other type does nothing.
                int type = data.getIntExtra("selectPayType", 0);
                if (type == 0) {
                    // Checks run in order. With no customer, the login screen opens for request
                    // 2019 (fast repeat clicks are ignored). A disabled customer gets a toast. An
                    // expiry string that compares lower than the current time means expired. A
                    // balance below the total shows the balance. Only a customer passing all
                    // checks pays through payByCustomer.
                    if (SessionState.sellingManager.sellingState.customer == null) {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        PayNavigator.startLoginFor(this, "login", 2019, deliveryType);
                    } else if (SessionState.sellingManager.sellingState.customer.getEnable() == 0) {
                        showToast(R.string.customer_disable);
                    } else {
                        String expiryDate = SessionState.sellingManager.sellingState.customer.getExpiryDate();
                        if (!StringUtil.isEmpty(expiryDate) && expiryDate.compareTo(DateUtil2.nowDateTimeSeconds()) < 0) {
                            showToast(R.string.customer_expired);
                        } else if (NumberUtil2.nullToZero(SessionState.sellingManager.sellingState.customer.getMoney()).compareTo(SessionState.sellingManager.sellingState.totalAmount) < 0) {
                            showToast(getString(R.string.hys_customer_balance_less) + NumberUtil2.format(SessionState.sellingManager.sellingState.customer.getMoney()));
                        } else {
                            SessionState.sellingManager.exchangeRuleUid = NumberUtil2.generateUid();
                            payByCustomer(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
                        }
                    }
                } else if (type == 1) {
                    openPaymentPage();
                }
            }
            return;
        }

        if (requestCode == 2019) {
            // After a successful login, the customer action screen opens again with argument 1.
            if (resultCode == RESULT_OK) {
                PayNavigator.startCustomerAction(HysRecommendActivity.this, 1);
            }
        }
    }

    private void showPayingDialog() {
        // Shows the loading dialog with the paying text. The payByCustomer callbacks close it with
        // dismissLoading.
        String tip = getString(R.string.paying);
        showLoading(tip);
    }

    /**
     * Does nothing and returns false while deliveryProduct is null. Otherwise it removes the first
     * cart line whose uid equals deliveryProductUid, recalculates and returns true. At most one
     * line is removed per call.
     */
    public boolean removeDeliveryProduct() {
        if (deliveryProduct != null) {
            int size = SessionState.sellingManager.sellingState.products.size();
            for (int i = 0; i < size; i++) {
                if (SessionState.sellingManager.sellingState.products.get(i).getSdkProduct().getUid() == deliveryProductUid) {
                    SessionState.sellingManager.sellingState.products.remove(i);
                    SessionState.sellingManager.recalculate();
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasPayMethods() {
        // True when SessionState.payMethods holds at least one method, as judged by
        // ListUtil.isNotEmpty.
        return ListUtil.isNotEmpty(SessionState.payMethods);
    }

    /**
     * Builds an HTML font fragment for Html.fromHtml, padded with a non-breaking space on each
     * side. It is used for the fee in the take-away hint.
     */
    private String wrapRedAmount(String amount) {
        String msg = "&nbsp<font color=\"#f44335\">" + amount + "&nbsp</font>";
        return msg;
    }

    /**
     * Same HTML wrapping as wrapRedAmount in a dark gray. It is used for the fee note after the
     * total.
     */
    private String wrapGrayAmount(String amount) {
        String msg = "&nbsp<font color=\"#333333\">" + amount + "&nbsp</font>";
        return msg;
    }
}
