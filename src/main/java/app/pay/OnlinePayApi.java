/*
 * Builds and sends the point-of-sale payment calls to the backend: paying with a scanned code,
 * getting a QR code for the customer to scan, polling payment status, cancelling and refunding.
 * Each request method copies ApiConfig.commonParams into a new map, adds its own fields, and then
 * does one of two things. Some methods add an ApiRequest to ManagerApp's request queue under a
 * caller-given tag, so the reply reaches whoever listens for that tag. Others go through
 * HttpClient.request, which delivers the reply to an ApiCallback. Many methods read shared
 * SessionState, such as the logged-in cashier's job number and the selling manager's order number,
 * remark and customer. Helper methods convert cart products into item lists, sum payment amounts,
 * check scanned code formats and turn a payment status into OnlinePayCallback calls.
 */
package app.pay;

import android.content.Context;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AliPayProductItem;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.OnlinePayBillInfo;
import cn.valririo.www.mo.OnlinePayExtParams;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.AmountFormatter;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.CashierTicketPayment;
import cn.valririo.www.vo.PayCancelData;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.PayQrCodeDataNew;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkOnlinePayCancelResult;
import cn.valririo.www.vo.SdkOnlinePayResult;
import cn.valririo.www.vo.SdkProduct;

import com.android.volley.RetryPolicy;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.ApiConfig;
import api2.ApiRequest;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import app.data.SessionState;
import app.data.SettingsLoader;
import logging.Logger;
import logging.AppLogger;
import app.settings.QtyChangeDialog;
import app.ticket.calc.SellingData;
import app.ticket.calc.SellingManager;

/**
 * The class has no fields, and every method is static, so all shared state comes from
 * SessionState, SettingsLoader and ApiConfig.
 */
@SuppressWarnings({"CopiedFixedSizedArray", "rawtypes", "unchecked"})
public class OnlinePayApi {

    /**
     * 查询主扫支付状态
     *
     * @param context
     * @param localOrderNo
     * @param retryCount
     */
    public static void queryWaitForUserPaying(Context context, String localOrderNo, int retryCount, ApiCallback callback) {
        // This is the same UnifiedPayment WaitForUserPaying endpoint that waitForUserPayingStatus
        // uses, but here the reply goes to the callback instead of a tagged queue listener.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/WaitForUserPaying");
        // The common parameters are copied into a new HashMap, so adding call-specific keys never
        // changes the shared ApiConfig.commonParams map.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("localOrderNo", localOrderNo);
        AppLogger.getInstance().info("主扫支付WaitForUserPaying：", url);
        AppLogger.getInstance().info("主扫支付WaitForUserPaying：", "{ localOrderNo: ", localOrderNo, " }");
        // The reply is parsed as OrderRemark. retryCount is passed unchanged to HttpClient,
        // together with the wait-specific retry policy rather than the default one.
        HttpClient.request(url, context, params, OrderRemark.class, retryCount, callback, ApiRequest.waitRetryPolicy());
    }

    /**
     * 主扫支付成功查询
     *
     * @param localOrderNo
     * @param tag
     */
    public static void waitForUserPayingStatus(String localOrderNo, String tag, RetryPolicy retryPolicy) {
        Logger.info("waitForUserPayingStatus localOrderNo = " + localOrderNo);
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/WaitForUserPaying");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("localOrderNo", localOrderNo);
        // The reply is parsed as OrderRemark and delivered under the caller's tag. The caller's
        // RetryPolicy is set as given, without a default fallback.
        ApiRequest apiRequest = new ApiRequest<>(url, params, OrderRemark.class, tag);
        apiRequest.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 查询二维码支付状态
     *
     * @param localOrderNo
     * @param tag
     */
    public static void waitOnlinePayStatus(String localOrderNo, String tag) {

        Logger.info("waitOnlinePayStatus localOrderNo = " + localOrderNo);
        // This polls the QrCodePayment endpoint rather than the UnifiedPayment one, and it always
        // uses the default retry policy.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/QrCodePayment/WaitForUserPaying");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("localOrderNo", localOrderNo);
        ApiRequest apiRequest = new ApiRequest<>(url, params, OrderRemark.class, tag);
        apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 按外部订单号扫码在线退款
     *
     * @param externalOrderNo
     * @param totalAmount
     */
    public static ApiRequest<ApiRespondData<Object>> onlinePayCancel(Integer payMethodCode, String externalOrderNo, BigDecimal totalAmount, String tag) {
        // buildPaymentUrl derives the base address from the pay method code, so a refund goes to
        // the service that matches the method that took the payment.
        String url = ApiConfig.buildPaymentUrl(payMethodCode, "/payment/refundByExternalOrderNo");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("externalOrderNo", externalOrderNo);
        params.put("totalAmount", totalAmount);
        // A new refundUid is generated on every call, so calling twice sends two requests with
        // different uids.
        params.put("refundUid", AmountFormatter.generateUid());
        // The request is queued before it is returned, so the caller gets a request that has
        // already been submitted. Its reply is parsed as SdkOnlinePayResult.
        ApiRequest<ApiRespondData<Object>> apiRequest = new ApiRequest(url, params, SdkOnlinePayResult.class, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        AppLogger.getInstance().info("扫码在线退款 /payment/refundByExternalOrderNo externalOrderNo=" + externalOrderNo + " ;totalAmount=" + AmountFormatter.format(totalAmount));
        return apiRequest;
    }

    /**
     * 取消支付
     *
     * @param paymentId
     * @param businessType
     */
    public static void cancelOnlinePay(long paymentId, String businessType, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("paymentId", paymentId);
        params.put("businessType", businessType);
        // The tag gets "onlinePayCancel" appended, so listeners must match the caller's tag plus
        // that suffix, not the bare tag.
        ApiRequest apiRequest = new ApiRequest<>(url, params, SdkOnlinePayCancelResult.class, tag + "onlinePayCancel");
        apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);

        // QtyChangeDialog is told about the cancellation as soon as the request is queued, before
        // any server reply, and without a local order number.
        QtyChangeDialog.onPaymentCancelled(null, paymentId);

        AppLogger.getInstance().info("取消支付 /pos/v1/UnifiedPayment/cancel paymentId=" + paymentId);
    }

    /**
     * 按paymentId取消支付
     *
     * @param context
     * @param paymentId
     * @param callback
     */
    public static void cancelOnlinePayByPaymentId(Context context, Long paymentId, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("paymentId", paymentId);
        // The retry count is fixed at 0, and the request sends no businessType, unlike
        // cancelOnlinePay.
        HttpClient.request(url, context, params, SdkOnlinePayCancelResult.class, 0, callback, ApiRequest.defaultRetryPolicy());

        QtyChangeDialog.onPaymentCancelled(null, paymentId);

        AppLogger.getInstance().info("取消支付 /pos/v1/UnifiedPayment/cancel paymentId=" + paymentId);
    }

    /**
     * 取消对应支付方式的支付，可传递localOrderNo和 paymentId
     *
     * @param localOrderNo
     * @param paymentId
     * @param paymethodCode
     */
    public static void cancelPaymentByOrderNo(Context context, String localOrderNo, Long paymentId, Integer paymethodCode, ApiCallback callback) {
        // Unlike the UnifiedPayment cancel calls, this URL is chosen by the pay method code, and
        // the request sends localOrderNo and paymethodCode as well as paymentId.
        String url = ApiConfig.buildPaymentUrl(paymethodCode, "/payment/cancel");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("localOrderNo", localOrderNo);
        params.put("paymentId", paymentId);
        params.put("paymethodCode", paymethodCode);
        // The reply is parsed as SdkOnlinePayResult, with retry count 0 and the default retry
        // policy.
        HttpClient.request(url, context, params, SdkOnlinePayResult.class, 0, callback, ApiRequest.defaultRetryPolicy());

        // The local notification happens right after the request is sent, whatever the server
        // replies, and this time includes the local order number.
        QtyChangeDialog.onPaymentCancelled(localOrderNo, paymentId);

        AppLogger.getInstance().info("取消支付 /payment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    /**
     * 取消对应支付方式的支付，可传递localOrderNo和 paymentId
     *
     * @param localOrderNo
     * @param paymentId
     * @param paymethodCode
     */
    public static void cancelPaymentAsync(String localOrderNo, Long paymentId, Integer paymethodCode, String tag) {
        String url = ApiConfig.buildPaymentUrl(paymethodCode, "/payment/cancel");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("localOrderNo", localOrderNo);
        params.put("paymentId", paymentId);
        params.put("paymethodCode", paymethodCode);
        // As in cancelOnlinePay, the tag is suffixed with "onlinePayCancel" for the listener that
        // receives the reply.
        ApiRequest apiRequest = new ApiRequest<>(url, params, SdkOnlinePayResult.class, tag + "onlinePayCancel");
        apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);

        // The notification happens right after queuing, before the cancel result is known.
        QtyChangeDialog.onPaymentCancelled(localOrderNo, paymentId);

        AppLogger.getInstance().info("取消支付 /payment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    /**
     * 取消统一支付，localOrderNo和paymentId非空时才传递
     *
     * @param localOrderNo
     * @param tag
     */
    public static void cancelUnifiedPayment(String localOrderNo, String paymentId, String tag) {

        Logger.info("waitForUserPayingStatus localOrderNo = " + localOrderNo);
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/cancel");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // A null or empty localOrderNo or paymentId is left out. If both are empty, the request
        // carries only the common parameters.
        if (!StringUtil.isEmpty(localOrderNo)) {
            params.put("localOrderNo", localOrderNo);
        }
        if (!StringUtil.isEmpty(paymentId)) {
            params.put("paymentId", paymentId);
        }
        // This reply is parsed as PayCancelData, not the SdkOnlinePayCancelResult that the other
        // UnifiedPayment cancel calls expect.
        ApiRequest apiRequest = new ApiRequest<>(url, params, PayCancelData.class, tag);
        apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);

        AppLogger.getInstance().info("取消支付 /pos/v1/UnifiedPayment/cancel localOrderNo=" + localOrderNo + " ;paymentId=" + paymentId);
    }

    // Returns null, not an empty list, when products is null or empty, so callers check the result
    // with CollectionUtil.isNotEmpty before sending it.
    public static List<AliPayProductItem> toAliPayProductItems(List<Product> products) {
        List<AliPayProductItem> productItems = null;
        if (CollectionUtil.isNotEmpty(products)) {
            productItems = new ArrayList<>(products.size());
            for (Product product : products) {
                AliPayProductItem item = new AliPayProductItem();
                // Each product is expected to have a non-null SdkProduct and quantity, because
                // both are dereferenced without checks.
                SdkProduct sdkProduct = product.getSdkProduct();
                item.setBarcode(sdkProduct.getBarcode());
                item.setName(sdkProduct.getName());
                item.setQuantity(product.getQty());
                item.setRemark(product.getRemarks());
                item.setItemDesc(sdkProduct.getDescription());

                // 商品单价
                if (product.getQty().compareTo(BigDecimal.ZERO) > 0) { // 数量大于零，则计算单价
                    // The unit price is the line amount divided by the quantity, to 2 places,
                    // rounding half up. For example, amount 10.00 with qty 3 gives 3.33.
                    item.setPrice(product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_UP));
                } else {// 数量不大于零时，取商品售价
                    // When the quantity is zero or negative, dividing is skipped, which avoids
                    // division by zero, and the product's sell price is used instead.
                    item.setPrice(sdkProduct.getSellPrice());
                }

                // The item amount is the product's line amount as given, not unit price times
                // quantity, so rounding in the unit price does not change it.
                item.setAmount(product.getAmount());

                productItems.add(item);
            }
        }

        return productItems;
    }

    static public List<AliPayProductItem> toAliPayItemsForMethod(int paymethod, List<Product> products) {
        List<AliPayProductItem> productItems;
        // Only codes 15 and -1200 produce an item list. Any other code returns null, so no product
        // items go with that method.
        switch (paymethod) {
            case 15:
                productItems = toAliPayProductItems(products);
                break;
            case -1200:
                productItems = toAliPayProductItems(products);
                break;
            default:
                productItems = null;
                break;
        }

        return productItems;
    }

    /**
     * 获取现金付款金额
     *
     * @param payments
     * @return BigDecimal
     */
    public static BigDecimal getCashPaidAmount(List<CashierTicketPayment> payments) {
        // The result stays zero when the list is null or empty, or when no payment has method code
        // 1.
        BigDecimal payAmount = BigDecimal.ZERO;
        if (CollectionUtil.isNotEmpty(payments)) {
            for (CashierTicketPayment payment : payments) {
                // Only the first payment with method code 1 counts, and the loop stops there.
                // Later code-1 payments are not added, unlike sumPaymentAmount.
                if (payment.getSdkCustomerPayMethod().getCode().intValue() == 1) {
                    payAmount = payment.getAmount();
                    break;
                }
            }
        }
        return payAmount;
    }

    /**
     * POS机支付
     *
     * @param paymentId
     * @param totalAmount
     * @param paymethod
     * @param code
     */
    public static void posScanOnlinePay(long paymentId, BigDecimal totalAmount, String paymethod, String code, String tag, RetryPolicy retryPolicy) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/posscanclient");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("totalAmount", totalAmount);
        // paymentId is sent as a string here, whereas getPrePayQrCode and payWithBusinessType send
        // it as a number.
        params.put("paymentId", String.valueOf(paymentId));
        params.put("paymethod", paymethod);
        params.put("code", code);
        params.put("remark", ClickUtil.getRemark());

        CashierData cashierData = SessionState.cashierData;
        // cashierNumber is included only when cashier data and a logged-in cashier both exist.
        // Otherwise the key is left out entirely.
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            params.put("cashierNumber", SessionState.cashierData.getLoginCashier().getJobNumber());
        }

        ApiRequest apiRequest = new ApiRequest<>(url, params, SdkOnlinePayResult.class, tag);
        apiRequest.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(apiRequest);
        // The parameters are logged as JSON after the request is queued, so the log shows exactly
        // what was sent.
        AppLogger.getInstance().info("被扫在线支付posscanclient：" + GsonUtil.getGson().toJson(params));
    }

    public static void queryPaymentStatus(Context context, String localOrderNo, SdkCustomerPayMethod payMethod, int retryCount, ApiCallback callback) {
        // payMethod must be non-null, because its code selects the payment service URL.
        String url = ApiConfig.buildPaymentUrl(payMethod.getCode(), "/payment/query");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("localOrderNo", localOrderNo);
        // The reply is parsed as SdkOnlinePayResult. retryCount goes to HttpClient along with the
        // default retry policy.
        HttpClient.request(url, context, params, SdkOnlinePayResult.class, retryCount, callback, ApiRequest.defaultRetryPolicy());
    }

    public static void queryPaymentStatusAsync(String localOrderNo, SdkCustomerPayMethod payMethod, String tag) {
        String url = ApiConfig.buildPaymentUrl(payMethod.getCode(), "/payment/query");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("localOrderNo", localOrderNo);
        // This sends the same query as queryPaymentStatus, but the reply goes to tag listeners
        // instead of a callback.
        ApiRequest apiRequest = new ApiRequest<>(url, params, SdkOnlinePayResult.class, tag);
        apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);
    }

    /**
     * 构建支付账单信息
     */
    public static OnlinePayBillInfo buildOnlinePayBillInfo() {
        OnlinePayBillInfo onlinePayBillInfo = new OnlinePayBillInfo();
        // Requires SessionState.sellingManager to be non-null. ticketUid and orderUid both come from
        // exchangeRuleUid, and the order type is always 1.
        onlinePayBillInfo.setSn(SessionState.sellingManager.sellingState.orderNo);
        onlinePayBillInfo.setTicketUid(SessionState.sellingManager.exchangeRuleUid);
        onlinePayBillInfo.setOrderUid(SessionState.sellingManager.exchangeRuleUid);
        onlinePayBillInfo.setOrderType(1);

        // The customer uid is set only when a customer is attached to the current sale. Otherwise
        // it stays unset.
        SdkCustomer sdkCustomer = SessionState.sellingManager.sellingState.customer;
        if (sdkCustomer != null) {
            onlinePayBillInfo.setCustomerUid(sdkCustomer.getUid());
        }

        return onlinePayBillInfo;
    }

    /**
     * 主扫客户的支付二维码
     */
    public static void getCustomerPayQrCode(long paymentId, BigDecimal totalAmount, List<String> paymethods, RetryPolicy retryPolicy, String tag) {
        Logger.info("getCustomerPayQrCode paymethods = " + paymethods);
        // This is the same clientscanpos endpoint as requestCustomerPayQrCode. Here the reply,
        // parsed as PayQrCodeData, goes to tag listeners.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/clientscanpos");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("totalAmount", totalAmount);
        params.put("paymentId", String.valueOf(paymentId));
        // paymethods is sent as a list, so one QR code request can name several methods.
        params.put("paymethods", paymethods);
        params.put("remark", ClickUtil.getRemark());

        CashierData cashierData = SessionState.cashierData;
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            params.put("cashierNumber", SessionState.cashierData.getLoginCashier().getJobNumber());
        }


        ApiRequest apiRequest = new ApiRequest<>(url, params, PayQrCodeData.class, tag);
        // A null retry policy falls back to ApiRequest.defaultRetryPolicy().
        apiRequest.setRetryPolicy(retryPolicy == null ? ApiRequest.defaultRetryPolicy() : retryPolicy);
        ManagerApp.getRequestQueue().add(apiRequest);

        AppLogger.getInstance().info("主扫在线支付clientscanpos：" + GsonUtil.getGson().toJson(params));
    }


    /**
     * 主扫客户的支付二维码
     */
    public static void requestCustomerPayQrCode(Context context, long paymentId, BigDecimal totalAmount, List<String> paymethods, ApiCallback callback) {
        // This builds the same parameters as getCustomerPayQrCode but delivers the reply to the
        // callback, with retry count 0 and the default retry policy.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/pos/v1/UnifiedPayment/clientscanpos");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("totalAmount", totalAmount);
        params.put("paymentId", String.valueOf(paymentId));
        params.put("paymethods", paymethods);
        params.put("remark", ClickUtil.getRemark());

        CashierData cashierData = SessionState.cashierData;
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            params.put("cashierNumber", SessionState.cashierData.getLoginCashier().getJobNumber());
        }

        AppLogger.getInstance().info("主扫在线支付:" + url);
        AppLogger.getInstance().info("主扫在线支付clientscanpos：" + GsonUtil.getGson().toJson(params));
        HttpClient.request(url, context, params, PayQrCodeData.class, 0, callback, ApiRequest.defaultRetryPolicy());
    }


    public static void getPrePayQrCode(Context context, long paymentId, BigDecimal totalAmount, int payMethodCode, List<AliPayProductItem> productItems, ApiCallback callback) {
        // Unlike clientscanpos, this URL depends on one pay method code, and the reply is parsed
        // as PayQrCodeDataNew.
        String url = ApiConfig.buildPaymentUrl(payMethodCode, "/payment/prePay");
        AppLogger.getInstance().info("获取主扫二维码：" + url);
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // paymentId is sent as a number here, not a string as in the clientscanpos calls.
        params.put("paymentId", paymentId);
        params.put("totalAmount", totalAmount);
        params.put("paymethodCode", payMethodCode);
        // Products are attached only when the list is non-empty, so a null list, such as one from
        // toAliPayItemsForMethod, sends no products key.
        if (CollectionUtil.isNotEmpty(productItems)) {
            params.put("products", productItems);
        }

        //按支付方式附带订单备注
        OnlinePayExtParams payExtParams = new OnlinePayExtParams();
        // Dereferences SessionState.sellingManager.sellingState without a null check, so a selling
        // session must exist. The remark is attached according to the pay method code.
        payExtParams.setOrderRemarkByPayMethodCode(SessionState.sellingManager.sellingState.remark, payMethodCode);
        params.put("extParams", payExtParams);
        // The cashier number comes from SessionState.getCashierNumber() and is always put, rather
        // than being read from the logged-in cashier under a null check.
        params.put("cashierNumber", SessionState.getCashierNumber());

        AppLogger.getInstance().info("获取主扫二维码：" + GsonUtil.getGson().toJson(params));
        HttpClient.request(url, context, params, PayQrCodeDataNew.class, 0, callback, ApiRequest.defaultRetryPolicy());
    }


    // Turns a payment result into exactly one call on onlinePayCallback. needStatusRet matters
    // only when the pay status is 2.
    public static void dispatchPayResult(SdkOnlinePayResult onlinePayResult, SdkCustomerPayMethod payMethod, OnlinePayCallback onlinePayCallback, int needStatusRet) {
        AppLogger.getInstance().info("CheckoutComm <<新>>支付返回结果：", GsonUtil.getGson().toJson(onlinePayResult), ", handleType=", needStatusRet);
        switch (onlinePayResult.getPayStatus()) {
            case 2:
                // For status 2, needStatusRet 0 or 2 starts the payment flow and 1 fails with a
                // status error. Any other value fails with a message that includes it, for example
                // 5 gives "支付失败:未知状态 PayStatus = 5".
                if (needStatusRet == 0) {
                    onlinePayCallback.onPayStart();
                } else if (needStatusRet == 1) {
                    onlinePayCallback.payFail("该单据状态出错");
                } else if (needStatusRet == 2) {
                    onlinePayCallback.onPayStart();
                } else {
                    onlinePayCallback.payFail("支付失败:未知状态 PayStatus = " + needStatusRet);
                }
                break;
            case 3:
                // 支付成功
                onlinePayCallback.onPaySuccess(payMethod, onlinePayResult);
                break;
            case 4:
                onlinePayCallback.payFail("该单据已经关闭");
                break;
            case 5:
                onlinePayCallback.payFail("该单据已经取消");
                break;
            case 6:
                onlinePayCallback.payFail("该单据已经退款");
                break;
            default:
                // Any status other than 2 to 6, including 0, 1 and anything above 6, ends as a
                // generic failure asking to retry.
                onlinePayCallback.payFail("支付失败，请重试");
                break;
        }
    }

    // Whether the store's pay method with this code is paid through an online channel.
    public static boolean isOnlinePayCode(int paymethodCode) {
        // A code that PayMethodUtil cannot find returns false, the same as a method that is found
        // but not online.
        SdkCustomerPayMethod payMethod = cn.valririo.www.util.PayMethodUtil.findPayMethod(paymethodCode);
        return payMethod != null && payMethod.isOnlinePay();
    }

    // 是否为fuiou渠道下的支付方式
    public static boolean isFuiouPayMethod(int paymethodCode) {
        // Both conditions must hold: the code is in SessionState.externalPayCodes, and the app name
        // equals "fuiou" exactly, case-sensitive.
        return SessionState.externalPayCodes.contains(paymethodCode) && "fuiou".equals(SettingsLoader.appName);
    }

    // 是否为landiERP渠道下的支付方式
    public static boolean isLandiErpPayMethod(int paymethodCode) {
        // Both conditions must hold: the code is in SessionState.externalPayCodes, and the app
        // name equals "landiERP" exactly, case-sensitive.
        return SessionState.externalPayCodes.contains(paymethodCode) && "landiERP".equals(SettingsLoader.appName);
    }

    // True only for a non-empty code of exactly 18 characters that begins with 10 to 15. For
    // example, "134567890123456789" is true, and the same digits with one dropped are false.
    public static boolean isPayCodeEighteen(String code) {
        return !TextUtils.isEmpty(code) && code.length() == 18 && (code.startsWith("10")
                || code.startsWith("11")
                || code.startsWith("12")
                || code.startsWith("13")
                || code.startsWith("14")
                || code.startsWith("15"));
    }

    // True only for a code of 16 to 24 characters inclusive that begins with 25 to 30. A
    // 25-character code starting with 28 is false.
    public static boolean isPayCodeSixteenToTwentyFour(String code) {
        return !TextUtils.isEmpty(code) && (code.length() >= 16 && code.length() <= 24) && (code.startsWith("25")
                || code.startsWith("26")
                || code.startsWith("27")
                || code.startsWith("28")
                || code.startsWith("29")
                || code.startsWith("30"));
    }

    public static void payOnlineByTicket(long paymentId, String code, BigDecimal totalAmount, int payMethodCode, int needStatusRet, List<Product> products, String tag) {
        // This sends to the PayOnline endpoint on the base URL, not the per-method payment service
        // that payWithBusinessType uses.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/payment/PayOnline/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // The payment id is sent under the key ticketUid, not paymentId.
        params.put("ticketUid", paymentId);
        params.put("code", code);
        // toPlainString avoids scientific notation, so an amount held as 1E+2 is sent as "100".
        // totalAmount must be non-null.
        params.put("totalAmount", totalAmount.toPlainString());
        params.put("paymethodCode", payMethodCode);
        // The item list is built for every pay method, without the per-code selection of
        // toAliPayItemsForMethod.
        List<AliPayProductItem> items = toAliPayProductItems(products);
        if (CollectionUtil.isNotEmpty(items)) {
            params.put("products", items);
        }
        Logger.info("onlinePay new ApiRequest");
        ApiRequest apiRequest = new ApiRequest<>(url, params, SdkOnlinePayResult.class, tag);
        apiRequest.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(apiRequest);

        AppLogger.getInstance().info("在线支付PayOnline：" + GsonUtil.getGson().toJson(params));
    }

    public static void payOnline(long paymentId, String code, BigDecimal totalAmount, int paymethodCode, List<Product> products, String tag) {
        // This is payWithBody with no body and the default retry policy, which in turn passes null
        // businessType and extraData.
        payWithBody(paymentId, code, totalAmount, paymethodCode, products, null, tag, ApiRequest.defaultRetryPolicy());
    }

    // This is the base of payOnline, payWithBody and this method itself. It posts /payment/pay to
    // the service chosen by paymethodCode, and the reply, parsed as SdkOnlinePayResult, goes to
    // the tag.
    public static void payWithBusinessType(long paymentId, String code, BigDecimal totalAmount, int paymethodCode, List<Product> products, String businessType, String extraData, String body, String tag, RetryPolicy retryPolicy) {
        String url = ApiConfig.buildPaymentUrl(paymethodCode, "/payment/pay");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("paymentId", paymentId);
        params.put("code", code);
        params.put("totalAmount", totalAmount.toPlainString());
        params.put("paymethodCode", paymethodCode);
        List<AliPayProductItem> items = toAliPayProductItems(products);
        if (CollectionUtil.isNotEmpty(items)) {
            params.put("products", items);
        }
        // businessType and extraData are put even when null, so the map holds those keys with null
        // values.
        params.put("businessType", businessType);
        CashierData cashierData = SessionState.cashierData;
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            params.put("cashierNumber", SessionState.cashierData.getLoginCashier().getJobNumber());
        }
        params.put("extraData", extraData);

        //按支付方式附带订单备注
        OnlinePayExtParams payExtParams = new OnlinePayExtParams();
        // Requires SessionState.sellingManager and its sellingState to be non-null.
        payExtParams.setOrderRemarkByPayMethodCode(SessionState.sellingManager.sellingState.remark, paymethodCode);
        params.put("extParams", payExtParams);

        //追加账单信息和客户信息
        params.put("billInfo", buildOnlinePayBillInfo());

        // A null or empty body is left out, not sent as an empty value.
        if (!TextUtils.isEmpty(body)) {
            params.put("body", body);
        }


        // The customer uid is also sent at the top level, in addition to the customer uid inside
        // billInfo.
        SellingManager sellingManager = SessionState.sellingManager;
        if (sellingManager != null) {
            SellingData sellingData = sellingManager.sellingState;
            if (sellingData != null) {
                SdkCustomer sdkCustomer = sellingData.customer;
                if (sdkCustomer != null) {
                    params.put("customerUid", sdkCustomer.getUid());
                }
            }
        }

        Logger.info("onlinePay new ApiRequest");
        ApiRequest apiRequestNew = new ApiRequest(url, params, SdkOnlinePayResult.class, tag);
        apiRequestNew.setRetryPolicy(retryPolicy);
        ManagerApp.getRequestQueue().add(apiRequestNew);
        AppLogger.getInstance().info("<<<新>>>在线支付payment/pay：" + GsonUtil.getGson().toJson(params));
    }

    /**
     * 新支付
     *
     * @param paymentId
     *            账单uid
     * @param code
     *            条码
     * @param terminalParams
     *            支付宝直连时传递的终端参数，为空则不传
     * @param totalAmount
     *            支付金额
     * @param payMethod
     *            付款方式
     * @param products
     *            商品列表
     */
    public static void payOnlineNew(Context context, long paymentId, String code, String terminalParams, BigDecimal totalAmount, final SdkCustomerPayMethod payMethod, List<Product> products, final OnlinePayCallback onlinePayCallback) {
        // Like payWithBusinessType, this posts /payment/pay, but it sends no billInfo,
        // businessType or body, and the reply is handled inline through onlinePayCallback.
        String url = ApiConfig.buildPaymentUrl(payMethod.getCode(), "/payment/pay");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("paymentId", paymentId);
        params.put("code", code);
        // terminalParams is sent only when the method is flagged as Alipay direct-connect and the
        // value is non-empty. payOnlineNewDefault passes "", so it never sends terminalParams.
        if (payMethod.isAlipayDirectConnect() && !TextUtils.isEmpty(terminalParams)) {
            params.put("terminalParams", terminalParams);
            AppLogger.getInstance().error("onlinePayNew terminalParams = " + terminalParams + " ticketUid " + paymentId + " onlinePayMethod code " + payMethod.getCode());
        }
        params.put("totalAmount", totalAmount.toPlainString());
        params.put("paymethodCode", payMethod.getCode());
        List<AliPayProductItem> items = toAliPayProductItems(products);
        if (CollectionUtil.isNotEmpty(items)) {
            params.put("products", items);
        }
        CashierData cashierData = SessionState.cashierData;
        if (cashierData != null && cashierData.getLoginCashier() != null) {
            params.put("cashierNumber", SessionState.cashierData.getLoginCashier().getJobNumber());
        }

        //按支付方式附带订单备注
        OnlinePayExtParams payExtParams = new OnlinePayExtParams();
        // This dereferences SessionState.sellingManager.sellingState before the guarded customer
        // lookup below, so a selling session must exist.
        payExtParams.setOrderRemarkByPayMethodCode(SessionState.sellingManager.sellingState.remark, payMethod.getCode());
        params.put("extParams", payExtParams);

        SellingManager sellingManager = SessionState.sellingManager;
        if (sellingManager != null) {
            SellingData sellingData = sellingManager.sellingState;
            if (sellingData != null) {
                SdkCustomer sdkCustomer = sellingData.customer;
                if (sdkCustomer != null) {
                    params.put("customerUid", sdkCustomer.getUid());
                }
            }
        }

        // The anonymous callback captures payMethod, onlinePayCallback and paymentId. Every reply
        // path ends in exactly one dispatch or payFail call.
        HttpClient.request(url, null, context, params, SdkOnlinePayResult.class, 13, ApiRequest.defaultRetryPolicy(), new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                if (data.isSuccess()) {
                    // needStatusRet 0 is passed, so a pay status of 2 here starts the payment flow
                    // rather than failing.
                    dispatchPayResult((SdkOnlinePayResult) data.getResult(), payMethod, onlinePayCallback, 0);
                    AppLogger.getInstance().error("onlinePayNew success ticketUid " + paymentId + ", onlinePayMethod code " + payMethod.getCode());
                } else {
                    // The server's combined error message is used when non-empty. Otherwise the
                    // generic retry message is shown.
                    String errorMsg = StringUtil.isNotEmpty(data.getAllErrorMessage()) ? data.getAllErrorMessage() : "支付失败，请重试";
                    onlinePayCallback.payFail(errorMsg);
                    AppLogger.getInstance().error("onlinePayNew fail ticketUid " + paymentId + ", msg = " + errorMsg);
                }
            }

            @Override
            public void error(ApiRespondData data) {
                // A transport or request error takes the same fallback message as a server-side
                // failure.
                String errorMsg = StringUtil.isNotEmpty(data.getAllErrorMessage()) ? data.getAllErrorMessage() : "支付失败，请重试";
                onlinePayCallback.payFail(errorMsg);
                AppLogger.getInstance().error("onlinePayNew error ticketUid " + paymentId + ", msg = " + errorMsg);
            }
        });
        // This log runs right after the request is handed to HttpClient, without waiting for the
        // reply.
        AppLogger.getInstance().info("<<<新>>>在线支付payment/pay222：" + GsonUtil.getGson().toJson(params));
    }

    /**
     * 新默认支付
     *
     * @param paymentId
     *            账单uid
     * @param code
     *            条码
     * @param totalAmount
     *            支付金额
     * @param payMethod
     *            付款方式
     * @param products
     *            商品列表
     */
    public static void payOnlineNewDefault(Context context, long paymentId, String code, BigDecimal totalAmount, SdkCustomerPayMethod payMethod, List<Product> products, final OnlinePayCallback onlinePayCallback) {
        // Passing "" for terminalParams means the direct-connect check in payOnlineNew always
        // leaves terminalParams out.
        payOnlineNew(context, paymentId, code, "", totalAmount, payMethod, products, onlinePayCallback);
    }

    public static void payWithBody(long paymentId, String code, BigDecimal totalAmount, int paymethodCode, List<Product> products, String body, String tag, RetryPolicy retryPolicy) {
        // businessType and extraData are passed as null, so payWithBusinessType sends both keys
        // with null values.
        payWithBusinessType(paymentId, code, totalAmount, paymethodCode, products, null, null, body, tag, retryPolicy);
    }


    /** The total of the shift's ticket payments. */
    public static BigDecimal sumPaymentAmount(List<CashierTicketPayment> payments) {
        // A null list gives zero, and payments with a null amount are skipped. For example,
        // amounts 5.00, null and 2.50 sum to 7.50.
        BigDecimal total = BigDecimal.ZERO;
        if (payments != null) {
            for (CashierTicketPayment payment : payments) {
                if (payment.getAmount() != null) {
                    total = total.add(payment.getAmount());
                }
            }
        }
        return total;
    }
}
