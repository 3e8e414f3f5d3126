/*
 * Closes a cashier's shift. It stamps the logout time on the shared SessionState.cashierData and,
 * when counted cash is given, also records the counted and expected cash there. It then either
 * reports the handover to the server or stores it in the local handover table. Each outcome posts
 * a LoadingEvent carrying the caller's tag: status 1 after server success, 2 for a server-reported
 * failure, and 3 for any offline save. clearCashierSession is a separate step that prints the
 * handover receipt and resets settings and session caches.
 */
package app.pay;

import android.content.Context;

import api2.ApiConfig;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.db.HandoverTable;
import logging.AppLogger;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import app.settings.AppSettings;
import cn.valririo.www.util.DeviceUtil;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BaseReceipt;
import cn.valririo.www.hardware.printer.oject.HandoverReceipt;
import cn.valririo.www.hardware.printer.oject.UmpHandoverReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CashierInputAmount;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.SdkCashier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收银员交班
 */
public class CashierHandover {

    /**
     * Entry point for a handover. cashMoney is the counted cash. When it is empty, no real cash,
     * blind flag or expected amount is set, and no cashierInputAmount is sent. tag is copied into
     * every LoadingEvent so the listener can match the result. The server call is asynchronous, so
     * this method can return before the outcome is known.
     */
    public static void handoverCashier(final Context context, String cashMoney, final String tag) {
        // One logout time is stored on the session, sent as endDatetime and written to the local
        // handover row, so all three agree.
        final String logoutDatetime = DateUtil2.getCurrentDateTime();
        SessionState.cashierData.setLogoutDatetime(logoutDatetime);

        List<CashierInputAmount> cashierInputAmounts = null;
        if (StringUtil.isNotEmpty(cashMoney)) {
            cashierInputAmounts = new ArrayList<>(1);
            SessionState.cashierData.setRealCash(NumberUtil2.toBigDecimal(cashMoney));
            SessionState.cashierData.setBlindHandover(true);
            // Expected cash comes from the session totals. For example, a counted "350" against an
            // expected 370 adds an input amount of (1, 350, 370), carrying both values.
            BigDecimal receivableCash = calculateExpectedCash();
            SessionState.cashierData.setReceivableAmount(receivableCash);
            cashierInputAmounts.add(new CashierInputAmount(1, NumberUtil2.toBigDecimal(cashMoney), receivableCash));
        }

        // With no network connection the server is not tried and the handover goes straight to
        // local storage in the last branch.
        if (DeviceUtil.isNetworkConnected()) {
            // 网络连接成功
            if (DatabaseHelper.getPendingCount() > 0) {
                // While any record is still pending in the local database, the server call is
                // skipped entirely. The handover is saved offline with the
                // receipt_update_next_time message and the current login cashier.
                saveOfflineHandover(tag, logoutDatetime, ManagerApp.getInstance().getString(R.string.receipt_update_next_time), SessionState.cashierData.getLoginCashier());
            } else {
                final CashierData cashierData = SessionState.cashierData;

                String url = ApiConfig.buildUrl("auth/pad/cashier/handover/");
                // Starts from a copy of the common parameters, so adding handover fields leaves
                // ApiConfig.commonParams itself unchanged.
                Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
                map.put("number", cashierData.getHandoverNumber());
                map.put("cashierUid", cashierData.getLoginCashier().getUid());
                map.put("revolvingAmount", cashierData.getRevolvingAmount());
                map.put("startDatetime", cashierData.getLoginDatetime());
                map.put("endDatetime", logoutDatetime);
                // cashierInputAmount is sent only for a blind handover, that is, when cashMoney
                // was given.
                if (ListUtil.isNotEmpty(cashierInputAmounts)) {
                    map.put("cashierInputAmount", cashierInputAmounts);
                }

                // Both callbacks use this cashier value, taken when the request is built, for any
                // offline fallback, instead of reading the session again once the response
                // arrives.
                final SdkCashier cashier = cashierData.getLoginCashier().deepCopy();

                AppLogger.getInstance().log("交接班：", "auth/pad/cashier/handover/", "，请求参数：" + GsonUtil.getGson().toJson(map));

                // Both callbacks branch the same way. A result with no Volley error is reported
                // with status 2 and its error messages. A result carrying a Volley error falls
                // back to saving the handover offline.
                HttpClient.request(url, context, map, null, 0, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData respondData) {
                        // 请求后台成功
                        if (respondData.isSuccess()) {
                            // 后台返回成功
                            long newHandoverId = HandoverTable.getInstance().insertLoginCashierHandover(1, logoutDatetime);
                            // A negative id means no local row was created, so the cashier data is
                            // not saved against it, but the success event below is still posted.
                            // This path passes 1 to saveCashierData, where the offline path passes
                            // 0.
                            if (newHandoverId > -1) {
                                CashierData.saveCashierData(newHandoverId, 1);
                            }

                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(tag);
                            loadingEvent.setStatus(1);
                            loadingEvent.setMsg(ManagerApp.getInstance().getString(R.string.handover_success));
                            BusProvider.getInstance().post(loadingEvent);
                        } else {
                            if (respondData.getVolleyError() == null) {
                                LoadingEvent loadingEvent = new LoadingEvent();
                                loadingEvent.setTag(tag);
                                loadingEvent.setStatus(2);
                                loadingEvent.setMsg(respondData.getAllErrorMessage());
                                BusProvider.getInstance().post(loadingEvent);
                            } else {
                                // 网络错误时改为离线交班
                                saveOfflineHandover(tag, logoutDatetime, ManagerApp.getInstance().getString(R.string.offline_handover_success), cashier);
                            }
                        }
                    }

                    @Override
                    public void error(ApiRespondData respondData) {
                        if (respondData.getVolleyError() == null) {
                            LoadingEvent loadingEvent = new LoadingEvent();
                            loadingEvent.setTag(tag);
                            loadingEvent.setStatus(2);
                            loadingEvent.setMsg(respondData.getAllErrorMessage());
                            BusProvider.getInstance().post(loadingEvent);
                        } else {
                            // 网络错误时改为离线交班
                            saveOfflineHandover(tag, logoutDatetime, ManagerApp.getInstance().getString(R.string.offline_handover_success), cashier);
                        }
                    }
                });
            }
        } else {
            saveOfflineHandover(tag, logoutDatetime, ManagerApp.getInstance().getString(R.string.offline_handover_success), SessionState.cashierData.getLoginCashier());
        }
    }

    /**
     * Sums what the drawer should hold at handover, and returns zero when there is no session or
     * no logged-in cashier. Example: ticket payments 120, revolving 200, recharge 50, pass
     * purchases 0, income/expense -30, prepay 10 and 15, customer return 5, and no card, gift
     * package, upgrade or coupon payments give 120+200+50-30+25+5 = 370.
     */
    private static BigDecimal calculateExpectedCash() {
        BigDecimal right = BigDecimal.ZERO;
        final CashierData cashierData = SessionState.cashierData;
        if (cashierData == null || cashierData.getLoginCashier() == null) {
            return right;
        }

        // 加上小票支付金额
        right = right.add(OnlinePayApi.sumPaymentAmount(cashierData.getCashierTicketPayments()));
        // 加上备用金
        right = right.add(cashierData.getRevolvingAmount());
        // 加上充值的现金金额
        BigDecimal rechargeAmount = BigDecimal.ZERO;
        // Only the first recharge payment with method code 1 is counted. The loop stops there, so
        // any later payment with that code adds nothing.
        for (CashierTicketPayment pay : SessionState.cashierData.getRechargePayments()) {
            if (pay.getSdkCustomerPayMethod().getCode() == 1) {
                rechargeAmount = pay.getAmount();
                break;
            }
        }
        right = right.add(rechargeAmount);

        // 加上购买通票的金额
        right = right.add(cashierData.getBuyPassProductCashAmount());
        // 加上收支金额
        right = right.add(cashierData.getIncomeExpenseAmount());

        // 加上预付款的现金金额
        BigDecimal prepayAmount = BigDecimal.ZERO;
        // Unlike the loops around it, this one adds every prepay payment with code 1, so two such
        // payments of 10 and 15 contribute 25.
        for (CashierTicketPayment pay : cashierData.getPrepayPayments()) {
            if (pay.getSdkCustomerPayMethod().getCode() == 1) {
                prepayAmount = prepayAmount.add(pay.getAmount());
            }
        }
        right = right.add(prepayAmount);

        // 加上客户退还金额
        right = right.add(cashierData.getCustomerReturnAmount());

        // 加上购买储值卡的金额
        BigDecimal buyCardAmount = BigDecimal.ZERO;
        // As with recharges, only the first card payment with code 1 is taken. The gift package,
        // upgrade and coupon loops below follow the same first-match rule.
        for (CashierTicketPayment pay : cashierData.getPrepaidCardPayments()) {
            if (pay.getSdkCustomerPayMethod().getCode() == 1) {
                buyCardAmount = pay.getAmount();
                break;
            }
        }
        right = right.add(buyCardAmount);

        // 加上购买礼包的金额
        BigDecimal buyGiftPackageAmount = BigDecimal.ZERO;
        for (CashierTicketPayment pay : cashierData.getBuyGiftPackagePayments()) {
            if (pay.getSdkCustomerPayMethod().getCode() == 1) {
                buyGiftPackageAmount = pay.getAmount();
                break;
            }
        }
        right = right.add(buyGiftPackageAmount);

        // 加上会员升级的金额
        BigDecimal memberUpgradeAmount = BigDecimal.ZERO;
        for (CashierTicketPayment pay : cashierData.getCustomerUpgradePayments()) {
            if (pay.getSdkCustomerPayMethod().getCode() == 1) {
                memberUpgradeAmount = pay.getAmount();
                break;
            }
        }
        right = right.add(memberUpgradeAmount);

        // 加上购买优惠券的金额
        BigDecimal couponAmount = BigDecimal.ZERO;
        for (CashierTicketPayment pay : cashierData.getBuyCouponPayments()) {
            if (pay.getSdkCustomerPayMethod().getCode() == 1) {
                couponAmount = pay.getAmount();
                break;
            }
        }
        right = right.add(couponAmount);

        return right;
    }

    /**
     * Enqueues a handover receipt only when needPrint is true and the fiscal mode is 0, 1, 4 or 6.
     * It then reloads settings and clears the session cache and login time. The receipt is built
     * from SessionState.cashierData before any of the reset steps run.
     */
    public static void clearCashierSession(boolean needPrint) {
        int fiscalModel = SettingsLoader.fiscalMode;
        if ((fiscalModel == 0 || fiscalModel == 1 || fiscalModel == 6 || fiscalModel == 4) && needPrint) {
            // The receipt's open-drawer flag is the inverse of this permission, so a cashier
            // holding it gets a receipt that does not ask to open the drawer.
            boolean isOpenDrawer = SessionState.hasAuth(1382324675028873891L);
            // appName is read before SettingsLoader.init() reloads settings below. "ump" selects
            // UmpHandoverReceipt, and any other value selects HandoverReceipt.
            if (SettingsLoader.appName.equals("ump")) {
                BaseReceipt umpHandoverReceipt = new UmpHandoverReceipt(SessionState.cashierData);
                umpHandoverReceipt.setNeedOpenDrawer(!isOpenDrawer);
                AppState.printManager.enqueue(umpHandoverReceipt);
            } else {
                BaseReceipt handoverReceipt = new HandoverReceipt(SessionState.cashierData);
                handoverReceipt.setNeedOpenDrawer(!isOpenDrawer);

                AppState.printManager.enqueue(handoverReceipt);
            }
        }

        // 重新加载设置
        SettingsLoader.init();
        // 清除设置缓存
        AppSettings.clear();

        // Only the cache and the login time are reset here. The cashierData object itself stays in
        // place.
        SessionState.cache.clear();
        SessionState.cashierData.setLoginDatetime("");
    }

    /**
     * Writes the handover row for the given cashier, saves the cashier data against the new id,
     * then reports status 3 with msg. It is reached with no network, with pending local records,
     * and on a network error from the server call, each passing its own message.
     */
    private static void saveOfflineHandover(final String tag, String logoutDatetime, final String msg, SdkCashier cashier) {
        AppLogger.getInstance().log("离线交接班,logoutDatetime = ", logoutDatetime, "，工号：", cashier.getJobNumber(), "，msg=", msg, "，cashierData = ", SessionState.cashierData.toString());
        long newHandoverId = HandoverTable.getInstance().insertHandover(1, logoutDatetime, cashier);
        AppLogger.getInstance().log("离线交接班id = ", newHandoverId);
        // Same negative-id check as the online path. On failure nothing is saved, but the event is
        // still posted.
        if (newHandoverId > -1) {
            CashierData.saveCashierData(newHandoverId, 0);
        }

        // The event is posted 500 ms later through the app handler, so listeners receive it after
        // this method has returned, even when it was called directly rather than from a network
        // callback.
        ManagerApp.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingEvent loadingEvent = new LoadingEvent();
                loadingEvent.setTag(tag);
                loadingEvent.setStatus(3);
                loadingEvent.setMsg(msg);
                BusProvider.getInstance().post(loadingEvent);
            }
        }, 500);
    }
}
