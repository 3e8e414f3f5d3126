/*
 * Lets a cashier recharge a customer's stored balance, or refund one when a refund amount is
 * passed in. Charge rules are read from the local database at start and listed; a rule is either
 * tapped, which fills the amount and gift, or matched by scrolling to an amount typed on the
 * number keyboard. The pay-info screen's result starts an external, in-app or scanner payment, and
 * each path ends in doRecharge, which posts the request. Responses arrive on the event bus in
 * onHttpRespond, which updates the local balance and prints. onLoadingEvent then returns the
 * updated customer. rechargeUid, selectedChargeRule, moneyText and payData are shared across these
 * asynchronous steps.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.hardware.printer.oject.DrawerOpenReceipt;
import cn.valririo.www.hardware.printer.oject.ChargeReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ChargeRule;
import cn.valririo.www.mo.CommissionRuleSourceType;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SdkSchemeCommission;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkShoppingCard;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import api2.ApiRequest;
import api2.ApiConfig;

import app.callback.PayListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import loading.LoadingHolder;

import app.data.AppState;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;

import pay.allinhk.AllInHkPayUtils;

import app.device.util.ExtPayLauncher;

import app.pay.OnlinePayApi;

import app.pay.CustomerRepository;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;

import app.db.DatabaseHelper;
import db.ChargeRuleGiftItemRepository;
import db.ShoppingCardRepository;
import permission.CashierPermissionChecker;
import db.ChargeRuleTable;

import logging.Logger;
import logging.AppLogger;
import feature.FeatureFlags;
import com.squareup.otto.Subscribe;

/**
 * Fields marked with Bind are filled by the generated view binder when ButterKnife.bind runs in
 * onCreate, so none of them may be touched before that call.
 */
public class CustomerRechargeActivity extends BaseActivity {
    @Bind(R.id.left_iv)
    ImageView leftIv;

    @Bind(R.id.title_tv)
    AutofitTextView titleTv;

    @Bind(R.id.right_tv)
    TextView rightTv;

    @Bind(R.id.recharge_symbol_tv)
    TextView rechargeSymbolTv;

    @Bind(R.id.money_tv)
    TextView moneyTv;

    @Bind(R.id.money_ll)
    LinearLayout moneyLl;

    @Bind(R.id.gift_name_tv)
    TextView giftNameTv;

    @Bind(R.id.gift_symbol_tv)
    TextView giftSymbolTv;

    @Bind(R.id.gift_tv)
    TextView giftTv;

    @Bind(R.id.gift_ll)
    LinearLayout giftLl;

    @Bind(R.id.manual_recharge_ll)
    LinearLayout manualRechargeLl;

    @Bind(R.id.rule_ls)
    ListView ruleLs;

    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;

    @Bind(R.id.no_recharge_rules_tv)
    TextView noRechargeRulesTv;

    /**
     * Ordered by requireAmount, largest first; list row positions index straight into it, as the
     * item click handler and selectRuleForAmount rely on.
     */
    private List<ChargeRule> chargeRules;
    private RechargeRuleAdapter ruleAdapter;
    private NumberKeyboardFragment keyboardFragment;
    private SdkCustomer customer;
    private List<SdkShoppingCard> shoppingCards;
    /**
     * Null when the amount was typed by hand or the rule was toggled off; any edit to the amount
     * or gift text clears it unless suppressTextWatcher is set.
     */
    private ChargeRule selectedChargeRule;
    /**
     * Non-null switches the screen to refund mode: the title, the loading and success messages,
     * and rechargeType 1 in the request and on the receipt.
     */
    private String refundMoney;
    private List<SdkGuider> guiders;
    private boolean printReceipt;
    private String remark;
    private SdkCustomerPayMethod payMethod;
    /**
     * Raised while a tapped rule writes the amount and gift, so the text watchers do not clear the
     * rule they are being filled from.
     */
    private boolean suppressTextWatcher = false;
    /**
     * Sent as the request uid and used for online payment and its cancel. It is renewed whenever
     * the amount, gift or rule changes and after a failed payment or error reply, but
     * onDelayedRetry reuses it for the same recharge.
     */
    private long rechargeUid;
    /**
     * Created at the end of onCreate; it owns the loading dialog and the needLoading flag, and its
     * callbacks re-enter doRecharge and onRechargeSuccess.
     */
    private LoadingHolder appContext;

    /**
     * Read once when the activity is constructed; a value of 1 disables the gift row in onCreate.
     */
    private Integer rechargeToHeadquarterSetting = SessionState.userOption.getCustomerRechargeToHeadquarter();

    /**
     * Amount captured when a payment starts; retries and chargeCustomer read it instead of
     * moneyTv, and chargeCustomer falls back to moneyTv only while it is still null.
     */
    private String moneyText;
    /**
     * Auth data returned by the 220/221 results and passed to doRecharge as authCode; set to null
     * for the other payment paths.
     */
    private String payData;

    /**
     * Copy of the login cashier used only for the payment permission check; an authorization
     * replaces it. The request's cashierUid still comes from the session's login cashier.
     */
    private SdkCashier cashier = SessionState.cashierData.getLoginCashier().deepCopy();

    /**
     * Does nothing if no payment config exists for the current method's code. Otherwise it shows
     * progress and starts the payment. The recharge is posted only from the success callback,
     * using the moneyText captured in submitRecharge. On error it shows the returned message, or a
     * generic failure text when the message is empty.
     */
    private void payOnline(BigDecimal amount) {
        ThirdPartyDrivePayConfig config = AllInHkPayUtils.fetchPayConfig(payMethod.getCode());
        if (config == null) {
            return;
        }

        showProgress();
        AllInHkPayUtils.startPay(amount, rechargeUid, config, new PayListener() {
            @Override
            public void error(String msg) {
                dismissProgress();
                if (TextUtils.isEmpty(msg)) {
                    showToast(R.string.online_pay_fail);
                } else {
                    showMessage(msg);
                }
            }

            @Override
            public void success() {
                dismissProgress();
                showToast(R.string.pay_success);
                payData = null;
                appContext.needLoading = true;
                doRecharge(moneyText, payData);
            }
        });
    }

    /**
     * Returns an empty list when chargeMoney is not valid. Otherwise it selects enabled rules
     * whose start and expiry bracket the current time, whose chargeType is null or 0, and that
     * match the customer's category. The rules are ordered by requireAmount, largest first. When
     * customerNotHasMoney is true or requireAmount is zero, no upper bound on requireAmount is
     * applied. A last pass keeps only rules whose cron expression allows the current moment.
     */
    private List<ChargeRule> queryChargeRules(boolean customerNotHasMoney, BigDecimal requireAmount, BigDecimal chargeMoney) {
        List<ChargeRule> result = new ArrayList<>();
        if (!NumberUtil.isValid(chargeMoney)) {
            return result;
        }

        ChargeRuleTable chargeRuleTable = ChargeRuleTable.getInstance();

        // Taken from the nested category object first, then from the plain category uid; it stays
        // 0 when neither is set, and then only rules with no category links and
        // customerCategoryUid 0 match.
        long curSdkCustomerCategoy = 0;
        if (customer.getSdkCustomerCategory() != null) {
            curSdkCustomerCategoy = customer.getSdkCustomerCategory().getUid();
        } else if (customer.getCustomerCategoryUid() != 0) {
            curSdkCustomerCategoy = customer.getCustomerCategoryUid();
        }

        StringBuffer sql = new StringBuffer(128);
        // A rule with no link rows matches if its own category is 0 or the customer's. A linked
        // rule matches only through a link row for the customer's category. Example, customer
        // category 5: a rule linked to categories 3 and 5 joins into two rows, and the row with
        // newCtgUid 5 passes. GROUP BY then collapses any duplicates.
        String join = " AND ((crcc.ruleUid IS NULL AND (cr.customerCategoryUid=0 OR cr.customerCategoryUid=" + curSdkCustomerCategoy + "))" +
                " OR (crcc.ruleUid IS NOT NULL AND newCtgUid=" + curSdkCustomerCategoy + "))";

        if (customerNotHasMoney || BigDecimal.ZERO.compareTo(requireAmount) == 0) {
            sql.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ")
                    .append("chargerule")
                    .append(" cr")
                    .append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid")
                    .append(" WHERE (expiredDate IS NULL OR expiredDate>='")
                    .append(DateUtil.nowDateTimeSeconds())
                    .append("')")
                    .append(" AND (startDate IS NULL OR startDate<='")
                    .append(DateUtil.nowDateTimeSeconds())
                    .append("')")
                    .append(" AND cr.enable=1")
                    .append(" AND (cr.chargeType IS NULL OR cr.chargeType IS 0)")
                    .append(join)
                    .append(" GROUP BY cr.uid")
                    .append(" ORDER BY requireAmount DESC");
        } else {
            // The bound is written into the SQL as formatted text; rules needing more than this
            // amount are excluded.
            String requireAmountStr = NumberUtil.format(requireAmount);
            sql.append("SELECT cr.*,crcc.ruleUid,crcc.customerCategoryUid newCtgUid FROM ")
                    .append("chargerule")
                    .append(" cr")
                    .append(" LEFT JOIN chargerulecustomercategory crcc ON crcc.ruleUid=cr.uid")
                    .append(" WHERE (expiredDate IS NULL OR expiredDate>='")
                    .append(DateUtil.nowDateTimeSeconds())
                    .append("')")
                    .append(" AND (startDate IS NULL OR startDate<='")
                    .append(DateUtil.nowDateTimeSeconds())
                    .append("')")
                    .append(" AND cr.requireAmount<=").append(requireAmountStr)
                    .append(" AND cr.enable=1")
                    .append(" AND (cr.chargeType IS NULL OR cr.chargeType IS 0)")
                    .append(join)
                    .append(" GROUP BY cr.uid")
                    .append(" ORDER BY requireAmount DESC");
        }

        Logger.log("sql = " + sql);

        // The query result is converted to ChargeRule objects.
        result = chargeRuleTable.readRules(DatabaseHelper.getDatabase().rawQuery(sql.toString(), null));
        // The cron check needs the current Date, which the SQL cannot evaluate, so it runs after
        // the query; the list is refilled in place with the rules that pass.
        if (ListUtil.isNotEmpty(result)) {
            List<ChargeRule> canUsedChargeRules = new ArrayList<>();
            Date nowDateTime = DateUtil.now();
            for (ChargeRule chargeRule : result) {
                if (PromotionUtils.canUseRuleAtTheTime(nowDateTime, chargeRule.getCronExpression(), null, null)) {
                    canUsedChargeRules.add(chargeRule);
                }
            }

            result.clear();
            result.addAll(canUsedChargeRules);
        }

        return result;
    }

    /**
     * Finds the session pay method with the same code as the returned payment and makes it
     * current; a null payment or an unmatched code leaves payMethod as it was.
     */
    private void updatePayMethodFromPayment(SdkTicketPayment sdkTicketPayment) {
        if (sdkTicketPayment != null) {
            int payMethodCode = sdkTicketPayment.getPayMethodCode();
            for (SdkCustomerPayMethod sdkCustomerPayMethod : SessionState.payMethods) {
                if (payMethodCode == sdkCustomerPayMethod.getCode()) {
                    payMethod = sdkCustomerPayMethod;
                    Logger.logWithTag("chl", " sdkCustomerPayMethod name = " + payMethod.getName());
                    break;
                }
            }
        }
    }

    /**
     * A rule with gift type 1 needs the customer's refreshed shopping cards before the local
     * balance is charged. For those rules it fetches the cards, and the getShoppingCard branch of
     * onHttpRespond finishes the job. For any other case it charges now with the current cards and
     * shows the success or refund message on the given tag.
     */
    private void onRechargeSuccess(String tag) {
        if (selectedChargeRule != null && selectedChargeRule.getGiftType() == 1) {
            String tag2 = tagPrefix + "getShoppingCard";
            CustomerRepository.getShoppingCards(customer.getUid(), tag2);
            addRequestTag(tag2);
        } else {
            chargeCustomer(shoppingCards);
            int msgId = R.string.customer_recharge_success;
            if (refundMoney != null) {
                msgId = R.string.customer_refund_success;
            }
            appContext.showMessage(tag, msgId);
        }
    }

    /**
     * Rejects a zero amount. The external launcher is tried first, then the in-app online payment,
     * then a direct request with no auth code. The first two return here and re-enter doRecharge
     * later from their own result callbacks.
     */
    private void submitRecharge() {
        moneyText = moneyTv.getText().toString();
        BigDecimal moneyBigDecimal = NumberUtil.parse(moneyText);
        if (moneyBigDecimal.compareTo(BigDecimal.ZERO) == 0) {
            showToast(R.string.input_recharge_money);
            return;
        }

        Integer code = payMethod.getCode();

        // Reads as (code 3 on any app but one named app, or any external pay code) and the feature
        // flag on. Example: code 3 on that named app with the flag on goes external only if 3 is
        // also in externalPayCodes; otherwise it falls through.
        if ((code == 3 && !SettingsLoader.appName.equals("sunmi") || SessionState.externalPayCodes.contains(code)) && FeatureFlags.enabled) {
            // The fast-click guard drops a repeated tap, so the external payment screen is not
            // launched twice.
            if (!ClickUtil.isFastClick()) {
                ExtPayLauncher.startPay(CustomerRechargeActivity.this, rechargeUid + "", moneyBigDecimal, payMethod, null, null, null, null, 16845);
            }
            return;
        } else if (AllInHkPayUtils.isAllInHkPayCode(code)) {
            payOnline(moneyBigDecimal);
            return;
        }

        // needLoading is set so doRecharge opens the loading dialog for this fresh attempt.
        payData = null;
        appContext.needLoading = true;
        doRecharge(moneyText, null);
    }

    /**
     * Returns false when it leaves to the scanner or to an authorization dialog, and true once a
     * request is queued. For codes 11 and 13 and general open-pay methods, an empty authCode sends
     * the cashier to the scanner; a later call carrying auth data, such as from the 220/221
     * results, goes on. If the copied cashier lacks permission for the method, an authorized
     * cashier replaces it and the call is repeated with the same arguments.
     */
    private boolean doRecharge(String moneyStr, String authCode) {
        final Integer code = payMethod.getCode();

        if ((code == 11 || code == 13 || payMethod.isGeneralOpenPay()) && StringUtil.isEmpty(authCode)) {
            BigDecimal money = NumberUtil.parse(moneyStr);
            ActivityNavigator.openCheckoutScanner(this, payMethod, money, false);
            return false;
        }

        if (!CashierPermissionChecker.instance.isPermitted(payMethod.getCode(), cashier)) {
            showMessage(getString(R.string.current_cashier_not_allow_payment, payMethod.getDisplayName()));
            final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(-1L);
            authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                @Override
                public void onAuthorized(SdkCashier authorizedCashier) {
                    cashier = authorizedCashier;
                    doRecharge(moneyStr, authCode);
                }

                @Override
                public void onCancel() {
                }
            });
            authDialogFragment.show(this);
            return false;
        }

        String tag = tagPrefix + "customerRecharge";

        // The shared base parameters are copied, so the puts below do not change
        // ApiConfig.baseParams.
        Map<String, Object> parameters = new HashMap<>(ApiConfig.baseParams);

        // The gift is sent as shown on screen; a tapped rule has already written its own gift
        // amount there.
        String giftMoney = giftTv.getText().toString();

        // With several guiders, each becomes a sale guider entry carrying one commission scheme
        // tagged as a customer recharge; saleGuiderList is put even when it stays null. With a
        // single guider, only the first guider's uid is sent.
        if (SettingsLoader.multiGuider) {
            List<SdkSaleGuider> sdkSaleGuiders = null;
            if (ListUtil.isNotEmpty(guiders)) {
                sdkSaleGuiders = new ArrayList<>(guiders.size());
                for (SdkGuider sdkGuider : guiders) {
                    SdkSaleGuider sdkSaleGuider = new SdkSaleGuider();
                    sdkSaleGuider.setGuiderUid(sdkGuider.getUid());
                    sdkSaleGuider.setGuiderName(sdkGuider.getName());
                    sdkSaleGuider.setGuiderJobNumber(sdkGuider.getJobNumber());
                    sdkSaleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSaleGuider.setAppendMode(0);

                    SdkSchemeCommission sdkSchemeCommission = new SdkSchemeCommission();
                    sdkSchemeCommission.setGuiderType(SaleGuiderType.RANDOM.toString());
                    sdkSchemeCommission.setCommissionRuleSourceType(CommissionRuleSourceType.CUSTOMER_RECHARGE.toString());

                    ArrayList<SdkSchemeCommission> sdkSchemeCommissions = new ArrayList<>(1);
                    sdkSchemeCommissions.add(sdkSchemeCommission);

                    sdkSaleGuider.setSdkSchemeCommissions(sdkSchemeCommissions);

                    sdkSaleGuiders.add(sdkSaleGuider);
                }
            }

            parameters.put("saleGuiderList", sdkSaleGuiders);
        } else {
            if (ListUtil.isNotEmpty(guiders)) {
                parameters.put("guiderUid", guiders.get(0).getUid());
            }
        }

        String payMethodName = payMethod.getApiName();
        // Code 13 sends a fixed pay method name instead of the method's API name.
        if (code == 13) {
            payMethodName = "微信";
        }

        // Stored in the field so that chargeCustomer can print the same time on the receipt.
        rechargeDatetime = DateUtil.nowDateTimeSeconds();
        parameters.put("customerUid", customer.getUid());
        parameters.put("rechargeMoney", moneyStr);
        parameters.put("giftMoney", giftMoney);
        parameters.put("cashierUid", SessionState.cashierData.getLoginCashier().getUid());
        parameters.put("payMethod", payMethodName);
        parameters.put("datetime", rechargeDatetime);
        // 0 marks a recharge made without a rule.
        parameters.put("chargeRuleUid", selectedChargeRule == null ? 0L : selectedChargeRule.getUid());
        parameters.put("uid", rechargeUid);
        parameters.put("payMethodCode", code);

        // rechargeType 0 means a recharge and 1 means a refund, matching the receipt's setting in
        // chargeCustomer.
        if (refundMoney == null) {
            parameters.put("rechargeType", 0);
        } else {
            parameters.put("rechargeType", 1);
        }

        parameters.put("rechargeChannelCode", payMethod.getRechargeChannelCode());
        parameters.put("remark", remark);

        // Online methods go through the payment service instead of the plain recharge endpoint.
        // With the online pay API enabled, all recharge parameters travel as JSON business data.
        // The reason is prefixed by the user's company, or by the lowercased account when the
        // company is empty. Otherwise a unified-payment request is posted, with rechargeUid as
        // paymentId and the parameters nested as extraData.
        if (code == 11 || code == 13 || payMethod.isGeneralOpenPay()) {
            if (SettingsLoader.onlinePayApiEnabled) {
                String data = GsonUtil.getGson().toJson(parameters);
                String reason = getString(R.string.customer_recharge);
                if (SessionState.sdkUser != null) {
                    if (TextUtils.isEmpty(SessionState.sdkUser.getCompany())) {
                        reason = SessionState.sdkUser.getAccount().toLowerCase() + " " + reason;
                    } else {
                        reason = SessionState.sdkUser.getCompany() + " " + reason;
                    }
                }
                DefaultRetryPolicy retryPolicy = ApiRequest.defaultRetryPolicy();
                OnlinePayApi.payWithBusinessType(rechargeUid, authCode, NumberUtil.parse(moneyStr), code, null, "customerrecharge", data, reason, tag, retryPolicy);
            } else {
                String payName = payMethod.getName();

                Map<String, Object> allInHkParameters = new HashMap<>(ApiConfig.baseParams);
                String billNo = rechargeUid + "";
                allInHkParameters.put("totalAmount", moneyStr);
                allInHkParameters.put("paymentId", billNo);
                allInHkParameters.put("paymethod", payName);
                allInHkParameters.put("code", authCode);

                String commands = GsonUtil.getGson().toJson(parameters);
                allInHkParameters.put("extraData", commands);
                allInHkParameters.put("businessType", "customerrecharge");

                if (SessionState.cashierData != null && SessionState.cashierData.getLoginCashier() != null) {
                    allInHkParameters.put("cashierNumber", SessionState.cashierData.getLoginCashier().getJobNumber());
                }

                String allInHkUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/UnifiedPayment/PosScanClient");
                Logger.log("DDDDDD url = " + allInHkUrl);

                Request request = new ApiRequest<>(allInHkUrl, allInHkParameters, null, tag);
                // This path uses the wait retry policy, while the plain recharge below uses the
                // default one.
                request.setRetryPolicy(ApiRequest.waitRetryPolicy());
                ManagerApp.getRequestQueue().add(request);
            }
        } else {
            String url = ApiConfig.url("auth/pad/customer/recharge/");

            Logger.log("DDDDDD url = " + url);

            Request request = new ApiRequest<>(url, parameters, null, tag);
            request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
            ManagerApp.getRequestQueue().add(request);
        }
        // The tag is registered so that onHttpRespond accepts the reply; replies with unregistered
        // tags are ignored.
        addRequestTag(tag);
        // needLoading is false on the delayed retry path, so a retry does not open a second
        // dialog. The dialog is posted to the UI thread because doRecharge is also reached from
        // payment and authorization callbacks.
        if (appContext.needLoading) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRechargeLoading(code);
                }
            });
        }

        return true;
    }

    /**
     * Records the recharge locally after the server accepts it: it updates the session's cashier
     * totals, then either prints a receipt or, without a receipt and for code 1, opens the drawer.
     * It then sets the new balance and records the payment.
     */
    private void chargeCustomer(List<SdkShoppingCard> shoppingCards) {
        if (moneyText == null) {
            moneyText = moneyTv.getText().toString();
        }
        BigDecimal chargeAmount = NumberUtil.parse(moneyText);
        final BigDecimal giftLeft;
        // Without a rule, the gift is whatever the gift field shows; with a rule, the rule's own
        // gift amount is used.
        if (selectedChargeRule == null) {
            giftLeft = NumberUtil.parse(giftTv.getText().toString());
        } else {
            giftLeft = selectedChargeRule.getGiftAmount();
        }

        SessionState.cashierData.chargeCustomerMoney(chargeAmount, giftLeft, payMethod);
        try {
            // The clone is taken before setMoney below, so the receipt shows the balance from
            // before this recharge.
            final SdkCustomer sdkCustomerOld = (SdkCustomer) customer.clone();

            if (printReceipt) {
                ChargeReceipt rp = new ChargeReceipt(SessionState.cashierData, sdkCustomerOld, sdkCustomerOld.getMoney(), chargeAmount, giftLeft, rechargeDatetime);
                rp.setGuiders(guiders);
                rp.setChargeRule(selectedChargeRule);
                rp.setShoppingCards(shoppingCards);
                rp.setPayMethodName(payMethod.getDisplayName());
                if (remark != null) {
                    rp.setRemark(remark);
                }

                if (refundMoney == null) {
                    rp.setRechargeType(0);
                } else {
                    rp.setRechargeType(1);
                }
                AppState.printerBus.addPrintJob(rp);
            } else if (payMethod.getCode() == 1) {
                DrawerOpenReceipt drawerReceipt = DrawerOpenReceipt.getInstance();
                AppState.printerBus.addPrintJob(drawerReceipt);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Example: a balance of 100 and a charge of 200 with a gift-type 0 rule giving 20 ends at
        // 320. Gift type 4 adds only its money items, those of type 0 with an amount. Any other
        // gift type adds no money.
        BigDecimal customerNewMoney = customer.getMoney().add(chargeAmount);
        if (selectedChargeRule == null) {
            customerNewMoney = customerNewMoney.add(giftLeft);
        } else if (selectedChargeRule.getGiftType() == 0) {
            customerNewMoney = customerNewMoney.add(giftLeft);
        } else if (selectedChargeRule.getGiftType() == 4) {
            List<SyncChargeRuleGiftItem> giftItems = ChargeRuleGiftItemRepository.getInstance().query("chargeRuleUid=?", new String[]{selectedChargeRule.getUid() + ""});
            if (ListUtil.isNotEmpty(giftItems)) {
                for (SyncChargeRuleGiftItem giftItem : giftItems) {
                    if (giftItem.getGiftType() == 0 && giftItem.getGiftAmount() != null) {
                        customerNewMoney = customerNewMoney.add(giftItem.getGiftAmount());
                    }
                }
            }
        }
        customer.setMoney(customerNewMoney);
        CustomerRepository.recordPayment(NumberUtil.parse(moneyText), payMethod, rechargeUid, "会员充值");
    }

    /**
     * Set in doRecharge and read by the receipt in chargeCustomer.
     */
    private String rechargeDatetime = null;

    /**
     * Views are bound before any field access. payMethod defaults to the first session pay method,
     * so that list must not be empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_recharge);
        ButterKnife.bind(this);

        afterSetContentView();

        customer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        shoppingCards = (List<SdkShoppingCard>) getIntent().getSerializableExtra("shoppingCard");
        refundMoney = getIntent().getStringExtra("refundMoney");

        payMethod = SessionState.payMethods.get(0);

        // The refund amount is written before the text watchers are added below, so it does not
        // clear a rule or trigger rule scrolling.
        if (refundMoney == null) {
            titleTv.setText(R.string.customer_recharge);
        } else {
            titleTv.setText(R.string.customer_refund_str);
            moneyTv.setText(refundMoney);
        }

        rechargeSymbolTv.setText(CurrencySymbols.symbol);
        giftSymbolTv.setText(CurrencySymbols.symbol);

        if (rechargeToHeadquarterSetting == 1) {
            giftLl.setEnabled(false);
        }

        // In rule-only mode there is no keyboard and no text watchers, so keyboardFragment stays
        // null and the amount can come only from a tapped rule.
        if (SettingsLoader.onlyRuleRecharge) {
            manualRechargeLl.setVisibility(View.GONE);

        } else {
            manualRechargeLl.setVisibility(View.VISIBLE);
            keyboardFragment = new NumberKeyboardFragment();
            // Holders of this permission id may type two decimal digits on the keyboard.
            if (SessionState.hasAuth(1546936769524765052L)) {
                keyboardFragment.setDecimalDigits(2);
            }
            addFragment(keyboardFragment, R.id.keyboard_fl, false);
            keyboardFragment.setKeyboardInputListener(new NumberKeyboardFragment.KeyboardInputListener() {
                @Override
                public void onInputDone(String result) {
                    // Passes the selected rule's allowed pay methods, or an empty string when no
                    // rule is selected; the single-guider flag is the inverse of multiGuider.
                    String paymethods = "";
                    if (selectedChargeRule != null) {
                        paymethods = selectedChargeRule.getPaymethods();
                    }
                    ActivityNavigator.openPayInfo(CustomerRechargeActivity.this, NumberUtil.parse(moneyTv.getText().toString()), 0, !SettingsLoader.multiGuider, guiders, paymethods);
                }
            });

            moneyTv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Set while a tapped rule fills the fields, so that rule is not cleared here.
                    if (suppressTextWatcher) {
                        return;
                    }

                    // A typed amount resets the gift and drops any selected rule. The list then
                    // scrolls to the richest rule the amount reaches, and a new uid marks the
                    // changed recharge.
                    giftNameTv.setText(R.string.customer_recharge_gift);
                    giftTv.setText("0");
                    if (ruleAdapter != null) {
                        AppLogger.getInstance().log(tagPrefix + "moneyTv afterTextChanged selectedChargeRule = null");
                        selectedChargeRule = null;
                        ruleAdapter.clearSelected();
                    }

                    String tmpMoneyStr = moneyTv.getText().toString();
                    BigDecimal money = NumberUtil.parse(tmpMoneyStr);

                    selectRuleForAmount(money);
                    rechargeUid = NumberUtil.newUid();
                }
            });
            giftTv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (suppressTextWatcher) {
                        return;
                    }

                    giftNameTv.setText(R.string.customer_recharge_gift);

                    if (ruleAdapter != null) {
                        AppLogger.getInstance().log(tagPrefix + "giftTv afterTextChanged selectedChargeRule = null");
                        selectedChargeRule = null;
                        ruleAdapter.clearSelected();
                    }

                    String giftMoneyStr = giftTv.getText().toString();
                    BigDecimal giftMoney = NumberUtil.parse(giftMoneyStr);

                    Logger.log("giftMoneyStr = " + giftMoneyStr);
                    Logger.log("giftMoney = " + giftMoney);

                    // A zero gift scrolls by the recharge amount as in the amount watcher; any
                    // other gift scrolls back to the top of the list.
                    if (giftMoney.compareTo(BigDecimal.ZERO) == 0) {
                        String rechargeMoneyStr = moneyTv.getText().toString();
                        BigDecimal rechargeMoney = NumberUtil.parse(rechargeMoneyStr);
                        selectRuleForAmount(rechargeMoney);
                    } else if (chargeRules.size() > 0) {
                        ruleLs.setSelection(0);
                    }

                    rechargeUid = NumberUtil.newUid();
                }
            });
        }

        ruleLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppLogger.getInstance().log(tagPrefix + "ruleLs position = " + position);

                // toggleSelected returns false when the tapped rule was already selected. In that
                // case the fields are reset through the watchers, which clear the rule again.
                // Otherwise the amount and gift are filled with the watchers suppressed, so the
                // rule stays selected.
                selectedChargeRule = chargeRules.get(position);

                if (!ruleAdapter.toggleSelected(selectedChargeRule)) {
                    selectedChargeRule = null;
                    moneyTv.setText("0.00");
                    giftNameTv.setText(R.string.customer_recharge_gift);
                    giftTv.setText("0.00");
                } else {
                    suppressTextWatcher = true;
                    moneyTv.setText(NumberUtil.format(selectedChargeRule.getRequireAmount()));

                    // Gift type 0 is money and keeps the generic gift label; other types show the
                    // rule's shopping card rule name.
                    if (selectedChargeRule.getGiftType() == 0) {
                        giftNameTv.setText(R.string.customer_recharge_gift);
                    } else {
                        giftNameTv.setText(selectedChargeRule.getGiftShoppingCardRuleName());
                    }

                    giftTv.setText(NumberUtil.format(selectedChargeRule.getGiftAmount()));

                    suppressTextWatcher = false;
                }

                rechargeUid = NumberUtil.newUid();

                // The keyboard's pending input is cleared so the next key starts a fresh amount
                // instead of appending to the rule's value.
                if (keyboardFragment != null) {
                    keyboardFragment.clearInput();
                }

                // In rule-only mode, a tap that selects a rule goes straight to pay info with the
                // rule's required amount.
                if (selectedChargeRule != null && SettingsLoader.onlyRuleRecharge) {
                    ActivityNavigator.openPayInfo(CustomerRechargeActivity.this, selectedChargeRule.getRequireAmount(), 0, !SettingsLoader.multiGuider, guiders, selectedChargeRule.getPaymethods());
                }
            }
        });

        // A delayed retry reuses the captured moneyText and payData without opening another
        // dialog; a confirmed payment finishes through onRechargeSuccess.
        appContext = new LoadingHolder(this) {
            @Override
            public void onDelayedRetry(String tag) {
                needLoading = false;
                doRecharge(moneyText, payData);
            }

            @Override
            public void onPaySuccess(String tag) {
                onRechargeSuccess(tag);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 39 brings back the pay method, the guiders, the print flag (true by default) and
        // the remark, then submits. A single guider with uid 0 counts as none. A cancel in
        // rule-only mode toggles the tapped rule back off.
        if (requestCode == 39) {
            if (resultCode == Activity.RESULT_OK) {
                payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payType");
                if (SettingsLoader.multiGuider) {
                    guiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                } else {
                    SdkGuider guider = (SdkGuider) data.getSerializableExtra("singleGuider");
                    if (guider == null || guider.getUid() == 0) {
                        guiders = null;
                    } else {
                        guiders = new ArrayList<>(1);
                        guiders.add(guider);
                    }
                }
                printReceipt = data.getBooleanExtra("have2Print", true);
                remark = data.getStringExtra("remark");

                submitRecharge();
            } else {
                if (SettingsLoader.onlyRuleRecharge) {
                    ruleAdapter.toggleSelected(selectedChargeRule);
                    selectedChargeRule = null;
                }
            }
        } else if (requestCode == 220 || requestCode == 221) {
            if (resultCode == Activity.RESULT_OK) {
                if (SettingsLoader.onlyRuleRecharge) {
                    if (selectedChargeRule != null) {
                        moneyText = NumberUtil.format(selectedChargeRule.getRequireAmount());
                    }
                } else {
                    moneyText = moneyTv.getText().toString();
                }
                payData = data.getStringExtra("data");
                appContext.needLoading = true;
                doRecharge(moneyText, payData);
            } else {
                if (SettingsLoader.onlyRuleRecharge) {
                    ruleAdapter.toggleSelected(selectedChargeRule);
                    selectedChargeRule = null;
                }
            }
        } else if (requestCode == 16841) { // 支付结果
            Logger.log("resultCode = " + resultCode);
            PayResultData payResultData = data == null ? null : (PayResultData) data.getSerializableExtra("payResultData");

            if (Activity.RESULT_OK == resultCode) {
                showToast(R.string.pay_success);

                moneyText = moneyTv.getText().toString();

                updatePayMethodFromPayment((SdkTicketPayment) data.getSerializableExtra("pay_type"));
                payData = null;
                appContext.needLoading = true;
                doRecharge(moneyText, payData);

            } else { // 失败或取消
                String failReason = payResultData == null ? null : payResultData.getErrorMsg();
                if (failReason != null) {
                    showMessage(failReason);
                } else {
                    showToast(R.string.pay_fail);
                }

                rechargeUid = NumberUtil.newUid();
            }
        }
    }

    @Override
    protected boolean initData() {
        // A zero requireAmount always takes the query branch without an upper bound, so every rule
        // that matches the date, enabled and category filters is listed.
        chargeRules = queryChargeRules(SettingsLoader.onlyRuleRecharge, BigDecimal.ZERO, BigDecimal.ZERO);
        ruleAdapter = new RechargeRuleAdapter(chargeRules, ruleLs, this);
        ruleLs.setAdapter(ruleAdapter);
        if (SettingsLoader.onlyRuleRecharge && ListUtil.isEmpty(chargeRules)) {
            noRechargeRulesTv.setVisibility(View.VISIBLE);
        }
        // Makes the amount row the keyboard's initial input target.
        moneyLl.performClick();
        return super.initData();
    }

    /**
     * The amount row needs no permission. The gift row needs the permission id shown, or an
     * authorization through the dialog, before it becomes the keyboard target. Both branches swap
     * the selected and activated states, so only one field shows as active.
     */
    @OnClick({R.id.gift_ll, R.id.money_ll})
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.money_ll) {
            giftLl.setSelected(false);
            moneyLl.setSelected(true);
            giftTv.setActivated(false);
            moneyTv.setActivated(true);
            if (keyboardFragment != null) {
                keyboardFragment.setInputView(moneyTv);
            }
        } else if (i == R.id.gift_ll) {
            if (!SessionState.hasAuth(1597596779113425240L)) {
                final AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1597596779113425240L);
                authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                    @Override
                    public void onAuthorized(SdkCashier authorizedCashier) {
                        moneyLl.setSelected(false);
                        giftLl.setSelected(true);
                        moneyTv.setActivated(false);
                        giftTv.setActivated(true);
                        if (keyboardFragment != null) {
                            keyboardFragment.setInputView(giftTv);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                authDialogFragment.show(this);
            } else {
                moneyLl.setSelected(false);
                giftLl.setSelected(true);
                moneyTv.setActivated(false);
                giftTv.setActivated(true);
                if (keyboardFragment != null) {
                    keyboardFragment.setInputView(giftTv);
                }
            }
        }
    }

    /**
     * Rules are ordered largest requirement first, so the first one at or below the amount is the
     * largest the amount reaches. Example: rules of 500, 200 and 100 with an amount of 250 give
     * index 1; an amount of 50 matches none and the list falls back to index 0. The list is only
     * scrolled; no rule is selected.
     */
    private void selectRuleForAmount(BigDecimal money) {
        if (chargeRules.size() > 0) {
            int select = -1;
            for (int idx = 0; idx < chargeRules.size(); ++idx) {
                if (chargeRules.get(idx).getRequireAmount().compareTo(money) <= 0) {
                    select = idx;
                    ruleLs.setSelection(select);
                    break;
                }
            }

            if (select == -1) {
                ruleLs.setSelection(0);
            }
        }
    }

    /**
     * The cancel option appears only for codes 11 and 13. The dialog uses the recharge request's
     * tag, so its LoadingEvents reach the customerRecharge branch of onLoadingEvent.
     */
    private void showRechargeLoading(int payMethodCode) {
        int hasCancel = 0;
        if (payMethodCode == 11 || payMethodCode == 13) {
            hasCancel = 1;
        }
        String msg = ResourceUtil.getString(R.string.customer_recharge);
        if (refundMoney != null) {
            msg = ResourceUtil.getString(R.string.customer_refund_str);
        }
        appContext.setDialog(LoadingDialog.newInstance(tagPrefix + "customerRecharge", msg, hasCancel, 10));
        appContext.getDialog().show(this);
        // Pending transactions run now, so the dialog is attached before any later call reaches it
        // through appContext.
        getFragmentManager().executePendingTransactions();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        final String tag = apiRespondData.getTag();
        // Replies for tags this activity never registered, including other screens' requests on
        // the shared bus, are dropped.
        if (!pendingTags.contains(tag)) {
            return;
        }

        if (apiRespondData.isSuccess()) {
            if (tag.contains("customerRecharge")) {
                Integer code = payMethod.getCode();
                // With the online pay API, the reply only starts the payment flow, so it goes to
                // appContext instead of charging the balance directly.
                if (SettingsLoader.onlinePayApiEnabled && (code == 11 || code == 13 || payMethod.isGeneralOpenPay())) {
                    appContext.onHttpResult(apiRespondData, tag, 0);
                    return;
                }
                onRechargeSuccess(tag);

            } else if (tag.contains("getShoppingCard")) {
                dismissProgress();

                SdkShoppingCard[] sdkShoppingCardArr = (SdkShoppingCard[]) apiRespondData.getResult();
                List<SdkShoppingCard> sdkShoppingCardList = null;
                // Only cards whose shopping card rule is enabled in the local table are kept; a
                // null or empty reply gives an empty list, which is then saved and used.
                if (sdkShoppingCardArr != null && sdkShoppingCardArr.length > 0) {
                    sdkShoppingCardList = new ArrayList<>(sdkShoppingCardArr.length);
                    ShoppingCardRepository shoppingCardRepository = ShoppingCardRepository.getInstance();
                    for (SdkShoppingCard sdkShoppingCard : sdkShoppingCardArr) {
                        if (shoppingCardRepository.query("uid=? AND enable=1", new String[]{sdkShoppingCard.getShoppingCardRuleUid() + ""}).size() > 0) {
                            sdkShoppingCardList.add(sdkShoppingCard);
                        }
                    }
                } else {
                    sdkShoppingCardList = new ArrayList<>(0);
                }

                CustomerRepository.saveShoppingCards(sdkShoppingCardList);
                shoppingCards = sdkShoppingCardList;

                chargeCustomer(sdkShoppingCardList);
                int msgId = R.string.customer_recharge_success;
                if (refundMoney != null) {
                    msgId = R.string.customer_refund_success;
                }

                // Shown under the recharge tag because that tag's loading dialog is the one still
                // open.
                appContext.showMessage(tagPrefix + "customerRecharge", msgId);
            } else if (tag.equals(tagPrefix + "onlinePayCancel")) {
                pendingTags.remove(tag);

                // With the online pay API enabled, appContext handles the cancel reply with code
                // 1.
                if (SettingsLoader.onlinePayApiEnabled) {
                    appContext.onHttpResult(apiRespondData, tag, 1);
                    return;
                }

                SdkOnlinePayCancelResult cancelResult = (SdkOnlinePayCancelResult) apiRespondData.getResult();

                Logger.log("cancelResult = " + cancelResult);

                if (cancelResult != null) {
                    AppLogger.getInstance().log(tagPrefix, "取消支付的结果：", GsonUtil.getGson().toJson(cancelResult));
                    if (cancelResult.isPayed()) {
                        appContext.showSuccessMessage(tag, ResourceUtil.getString(R.string.pay_success_already));
                    } else {
                        appContext.showMessage(tag, R.string.pay_cancel_already);
                    }
                } else {
                    AppLogger.getInstance().log(tagPrefix, "取消支付的结果：", getString(R.string.pay_cancel_already));
                    appContext.showMessage(tag, R.string.pay_cancel_already);
                }
            }
        } else {
            // For a network error, progress and the loading dialog are closed and a warning is
            // shown; rechargeUid is kept.
            if (apiRespondData.getVolleyError() != null) {
                dismissProgress();
                appContext.getDialog().dismissAllowingStateLoss();

                if (showNetWarning) {
                    BaseDialogFragment netDialog = NetWarningDialogFragment.newInstance();
                    netDialog.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onResult(Intent data) {

                        }
                    });

                    netDialog.show(this);
                } else {
                    showToast(R.string.net_error_warning);
                }

                return;
            }

            // A failed card fetch is reported under the recharge tag, because that dialog is the
            // one on screen.
            String confirmTag = tag;
            if (confirmTag.contains("getShoppingCard")) {
                confirmTag = tagPrefix + "customerRecharge";
            }

            // A server-side error gets a new uid, so the next attempt is sent as a new recharge.
            rechargeUid = NumberUtil.newUid();
            appContext.showErrorText(confirmTag, apiRespondData.getAllErrorMessage());
        }
    }

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();
        // Callback code 1 on the recharge dialog returns the updated customer and cards to the
        // caller and closes the screen. Action code 1 cancels the queued recharge request, shows a
        // cancel dialog and asks the server to cancel the payment made under the same rechargeUid.
        if (tag.contains("customerRecharge")) {
            if (event.getCallBackCode() == 1) {
                Intent intent = new Intent();
                intent.putExtra("sdkCustomer", customer);
                intent.putExtra("shoppingCard", (Serializable) shoppingCards);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
            if (event.getActionCode() == 1) {
                ManagerApp.getRequestQueue().cancelAll(tagPrefix + "customerRecharge");

                appContext.setDialog(LoadingDialog.newSimpleInstance(tagPrefix + "onlinePayCancel", ResourceUtil.getString(R.string.cancel)));
                appContext.getDialog().show(this);
                OnlinePayApi.cancelOnlinePay(rechargeUid, "customerrecharge", tagPrefix);
                addRequestTag(tagPrefix + "onlinePayCancel");
            }
        } else if (tag.equals(tagPrefix + "onlinePayCancel")) {
            Logger.log("TAG_ONLINE_PAY_CANCEL = " + event);

            // Callback 1 means the cancel went through, so a new uid is made. Callback 4 means the
            // payment went through anyway, so the recharge is finished as in onRechargeSuccess.
            // The message is posted to the view queue, so the dialog opened just before it is in
            // place to show it.
            int code = event.getCallBackCode();
            if (code == 1) {
                rechargeUid = NumberUtil.newUid();
            } else if (code == 4) {
                Logger.log("selectedChargeRule = " + selectedChargeRule);

                showRechargeLoading(1);
                if (selectedChargeRule != null && selectedChargeRule.getGiftType() == 1) {
                    String parentTag = tagPrefix + "getShoppingCard";
                    CustomerRepository.getShoppingCards(customer.getUid(), parentTag);
                    addRequestTag(parentTag);

                    showLoading();
                } else {
                    chargeCustomer(shoppingCards);
                    final int msgId = refundMoney != null ? R.string.customer_refund_success : R.string.customer_recharge_success;
                    leftIv.post(new Runnable() {
                        @Override
                        public void run() {
                            appContext.showMessage(tagPrefix + "customerRecharge", msgId);
                        }
                    });
                }
            }
        }
    }
}
