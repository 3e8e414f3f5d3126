package app.pay;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import api2.ApiConfig;
import api2.ApiRequest;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.mo.CustomerAttachedInfo;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerCouponStatus;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkPromotionCoupon;
import logging.Logger;

/**
 * The customer (member) look-ups that the screens share, through the cloud API. A request with a
 * tag answers on the bus (or to the listeners set on the returned request); one with an
 * ApiCallback answers to it.
 */
public class CustomerRepository {
    static final String CUSTOMER_QUERY = "pos/v1/customer/queryCustomer";
    static final String CUSTOMER_SEARCH = "pos/v1/customer/queryCustomerPage";

    private static <T> ApiRequest<T> send(String path, String key, Object value, Class<T> resultClass, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put(key, value);
        ApiRequest<T> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, path), params, resultClass, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** The customer with this uid (result SdkCustomer, null when none). */
    public static ApiRequest<SdkCustomer> getCustomer(String customerUid, String tag) {
        return send(CUSTOMER_QUERY, "uid", Long.parseLong(customerUid), SdkCustomer.class, tag);
    }

    public static ApiRequest<SdkCustomer> requestCustomer(String customerUid, String tag) {
        return getCustomer(customerUid, tag);
    }

    /** Fetches the customer again, for the balance and points now on the server. */
    public static ApiRequest<SdkCustomer> refreshCustomer(String customerUid, String tag) {
        return getCustomer(customerUid, tag);
    }

    public static ApiRequest<SdkCustomer> saveCustomerSearch(String customerUid, String tag) {
        return getCustomer(customerUid, tag);
    }

    /** The one customer found by a uid, number or phone (result SdkCustomer). */
    public static ApiRequest<SdkCustomer> searchCustomer(String keyword, String tag) {
        return send(CUSTOMER_QUERY, "keyword", keyword, SdkCustomer.class, tag);
    }

    /** The customer with exactly this number (result SdkCustomer). */
    public static ApiRequest<SdkCustomer> searchCustomerByNumber(String number, String tag) {
        return send(CUSTOMER_QUERY, "number", number, SdkCustomer.class, tag);
    }

    /** The customers whose name, number or phone hold the keyword (result SdkCustomerSearch). */
    public static ApiRequest<SdkCustomerSearch> searchCustomers(String keyword, String tag) {
        return send(CUSTOMER_SEARCH, "keyword", keyword, SdkCustomerSearch.class, tag);
    }

    /** The customer with this uid, answered to the callback (result SdkCustomer). */
    public static void queryCustomer(Context context, String customerUid, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("uid", Long.parseLong(customerUid));
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, CUSTOMER_QUERY), null, context, params,
                SdkCustomer.class, null, null, callback);
    }

    public static void queryCustomerAttachedInfo(Context context, String customerUid, ApiCallback callback) {
        queryCustomer(context, customerUid, callback);
    }

    /** The customer's pass products, answered to the callback (result CustomerAttachedInfo). */
    public static void queryCustomerPassProducts(Context context, long customerUid, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customer/queryCustomerPassProducts"), null, context, params,
                CustomerAttachedInfo.class, null, null, callback);
    }

    /** The customer's pass products as the checkout's passes (the pass, its product, the times left). */
    public static List<PassProduct> convert(SyncCustomerPassProduct[] customerPassProducts) {
        List<PassProduct> passProducts = new ArrayList<>(customerPassProducts.length);
        for (SyncCustomerPassProduct customerPassProduct : customerPassProducts) {
            PassProduct passProduct = new PassProduct();
            passProduct.setUid(customerPassProduct.getPassProductUid());
            passProduct.setProductUid(customerPassProduct.getProductUid());
            passProduct.setAvailableTimes(customerPassProduct.getAvailableTimes());
            passProduct.setCustomerPassProductUid(customerPassProduct.getUid());
            passProducts.add(passProduct);
        }
        return passProducts;
    }

    /** The customer categories (result SdkCustomerCategory[]), for the upgrade screen. */
    public static ApiRequest<SdkCustomerCategory[]> requestCategories(String tag) {
        return send("pos/v1/customerCategory/queryCustomerCategories", "enable", 1, SdkCustomerCategory[].class, tag);
    }

    /** The uids of the customer's own copies of these passes, for validating them. */
    public static ArrayList<Long> extractUids(List<PassProduct> passProducts) {
        ArrayList<Long> uids = new ArrayList<>(passProducts.size());
        for (PassProduct passProduct : passProducts) {
            if (passProduct.getCustomerPassProductUid() != null) {
                uids.add(passProduct.getCustomerPassProductUid());
            }
        }
        return uids;
    }

    /** The promotion coupon that this code belongs to, when the code is still valid (result SdkPromotionCoupon). */
    /**
     * The coupons the customer can use now, each as a customer's coupon of its code; those no longer
     * usable go to invalidCoupons and those past their date to expiredCoupons (the invalid coupons
     * screen lists the two).
     */
    public static List<CustomerPromotionCoupon> getValidCoupons(List<CustomerCoupon> customerCoupons,
                                                                List<CustomerPromotionCoupon> invalidCoupons,
                                                                List<CustomerPromotionCoupon> expiredCoupons) {
        List<CustomerPromotionCoupon> validCoupons = new ArrayList<>();
        for (CustomerCoupon customerCoupon : customerCoupons) {
            if (customerCoupon.getPromotionCoupon() == null) {
                continue;
            }
            CustomerPromotionCoupon coupon = new CustomerPromotionCoupon.Builder(customerCoupon.getCode(), customerCoupon.getPromotionCoupon()).create();
            if (customerCoupon.getStatus() == CustomerCouponStatus.VALID) {
                validCoupons.add(coupon);
            } else if (customerCoupon.getStatus() == CustomerCouponStatus.INVALID) {
                invalidCoupons.add(coupon);
            } else if (customerCoupon.getStatus() == CustomerCouponStatus.EXPIRED) {
                expiredCoupons.add(coupon);
            }
        }
        return validCoupons;
    }

    /** The dates the customer's coupon is valid between, as "start ~ end". */
    public static String getValidTimeStr(CustomerPromotionCoupon coupon) {
        SdkPromotionCoupon promotionCoupon = coupon.getPromotionCoupon();
        String start = promotionCoupon.getStartDate();
        if (coupon.getCreatedDateTime() != null && (start == null || coupon.getCreatedDateTime().compareTo(start) > 0)) {
            start = coupon.getCreatedDateTime();
        }
        return (start == null ? "" : start) + " ~ " + (promotionCoupon.getEndDate() == null ? "" : promotionCoupon.getEndDate());
    }

    public static ApiRequest<SdkPromotionCoupon> fetchPromotionCoupon(String code, String tag) {
        return send("pos/v1/promotionCoupon/validateCouponCode", "code", code, SdkPromotionCoupon.class,
                tag == null ? ApiRequest.requestTag() : tag);
    }

    public static ApiRequest<SdkPromotionCoupon> validCoupon(String code, String tag) {
        return fetchPromotionCoupon(code, tag);
    }

    /** Checks several coupon codes at once (result: one BatchValidPromotionCouponResponse a code). */
    public static ApiRequest<cn.valririo.www.vo.BatchValidPromotionCouponResponse[]> batchValidCoupon(List<String> codes, String tag) {
        return send("pos/v1/promotionCoupon/batchValidateCouponCode", "codes", codes,
                cn.valririo.www.vo.BatchValidPromotionCouponResponse[].class, tag == null ? ApiRequest.requestTag() : tag);
    }

    public static ApiRequest<SdkPromotionCoupon> validateCouponCode(String code, String tag) {
        return fetchPromotionCoupon(code, tag);
    }

    /** Asks leave to upload one file into the folder (result FileAuthSuccessResponse, read from the raw answer). */
    public static void requestUploadAuth(String fileUid, String md5, String folder, ApiCallback callback) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("fileUid", fileUid);
        params.put("md5", md5);
        params.put("folder", folder);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/file/getUploadAuth"), null, null, params,
                Object.class, null, null, callback);
    }

    /** PUTs the file's bytes to the address the upload leave gave, with its signed headers. */
    public static void uploadFile(String uploadUrl, String path, String md5, String gmtDate, String authorization,
                                  final ApiCallback callback) {
        final byte[] body;
        try {
            body = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
        } catch (java.io.IOException e) {
            callback.error(new ApiRespondData());
            return;
        }
        final Map<String, String> headers = new HashMap<>();
        headers.put("Date", gmtDate);
        headers.put("Authorization", authorization);
        headers.put("Content-MD5", md5);
        ManagerApp.getRequestQueue().add(new StringRequest(Request.Method.PUT, uploadUrl,
                response -> {
                    ApiRespondData data = new ApiRespondData();
                    data.setSuccess(true);
                    data.setRaw(response);
                    callback.success(data);
                },
                error -> {
                    ApiRespondData data = new ApiRespondData();
                    data.setVolleyError(error);
                    callback.error(data);
                }) {
            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }

            @Override
            public String getBodyContentType() {
                return "image/jpeg";
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        });
    }

    /** Uses the customer's coupon on the sale being paid (ticketUid: the sale's pre-ticket uid). */
    public static ApiRequest<Object> useCoupon(CustomerPromotionCoupon coupon, String tag) {
        return useCouponOn(coupon, app.data.SessionState.sellingManager.exchangeRuleUid, tag);
    }

    /** Uses the customer's coupon on the deposit of the appointment. */
    public static ApiRequest<Object> useCouponForDeposit(CustomerPromotionCoupon coupon, long appointmentUid, String tag) {
        return useCouponOn(coupon, appointmentUid, tag);
    }

    private static ApiRequest<Object> useCouponOn(CustomerPromotionCoupon coupon, long ticketUid, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("code", coupon.getCode());
        cn.valririo.www.vo.SdkCustomer customer = app.data.SessionState.sellingManager.sellingState.customer;
        params.put("customerUid", customer == null ? 0L : customer.getUid());
        params.put("ticketUid", ticketUid);
        params.put("promotionCouponUid", coupon.getPromotionCouponUid());
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "auth/promotioncouponcode/use/"), params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** The customer's shopping cards as last fetched, for the screens that show them. */
    public static List<cn.valririo.www.vo.SdkShoppingCard> shoppingCards = new ArrayList<>();

    /** The customer's shopping cards (result SdkShoppingCard[]). */
    public static ApiRequest<cn.valririo.www.vo.SdkShoppingCard[]> getShoppingCards(long customerUid, String tag) {
        return send("pos/v1/shoppingCard/queryShoppingCards", "customerUid", customerUid, cn.valririo.www.vo.SdkShoppingCard[].class, tag);
    }

    public static void saveShoppingCards(List<cn.valririo.www.vo.SdkShoppingCard> cards) {
        shoppingCards = cards;
    }

    /** Keeps a payment taken outside a sale (a recharge...) in the payment table, under its uid as the sn. */
    public static void recordPayment(java.math.BigDecimal amount, cn.valririo.www.vo.SdkCustomerPayMethod payMethod, long uid, String name) {
        cn.valririo.www.vo.SdkTicketPayment payment = new cn.valririo.www.vo.SdkTicketPayment();
        payment.setPayMethod(payMethod.getApiName());
        payment.setPayMethodCode(payMethod.getCode());
        payment.setName(name);
        payment.setAmount(amount);
        app.db.PaymentTable.getInstance().insertPayment(payment, String.valueOf(uid));
    }

    /** Whether the customer can use each of these passes now (result ValidateCustomerPassProduct[], tag prefix + VALIDATE_CUSTOMER_PASS_PRODUCT). */
    public static ApiRequest<cn.valririo.www.vo.ValidateCustomerPassProduct[]> validateCustomerPassProducts(String tagPrefix, long customerUid, ArrayList<Long> customerPassProductUids) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("customerPassProductUids", customerPassProductUids);
        ApiRequest<cn.valririo.www.vo.ValidateCustomerPassProduct[]> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/passProduct/validateCustomerPassProducts"),
                params, cn.valririo.www.vo.ValidateCustomerPassProduct[].class, tagPrefix + "VALIDATE_CUSTOMER_PASS_PRODUCT");
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** What a coupon can be used on: the names of its promotion rules. */
    public static String getScopeStr(long promotionCouponUid) {
        StringBuilder names = new StringBuilder();
        for (cn.valririo.www.vo.SdkPromotionRule rule : app.db.PromotionRuleDao.getInstance().query("promotionCouponUid=?", new String[]{"" + promotionCouponUid})) {
            names.append(names.length() == 0 ? "" : ",").append(rule.getName());
        }
        return names.toString();
    }

    /** How often the rule has been exchanged, in all and by the customer (result CountCustomerExchangeTimesDto[]). */
    public static ApiRequest<cn.valririo.www.mo.CountCustomerExchangeTimesDto[]> countCustomerExchangeTimes(long customerUid, long ruleUid, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("ruleUid", ruleUid);
        ApiRequest<cn.valririo.www.mo.CountCustomerExchangeTimesDto[]> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customerPointExchange/countCustomerExchangeTimes"),
                params, cn.valririo.www.mo.CountCustomerExchangeTimesDto[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** Moves the customer up to a paid category (the upgrade record as the body). */
    public static ApiRequest<Object> submitUpgrade(cn.valririo.www.mo.CustomerUpgrade upgrade, String tag) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("payUpGradeCategoryDto", upgrade);
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/customerUpgrade/upgradeCustomerCategory"), params, null, tag);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** The refund tickets the server holds for the sale ticket with this uid (result TicketsBySellTicket). */
    public static ApiRequest<cn.valririo.www.vo.TicketsBySellTicket> queryTicketByUid(long ticketUid, String tag) {
        return send("pos/v1/ticket/queryTicketsBySellTicket", "sellTicketUid", ticketUid, cn.valririo.www.vo.TicketsBySellTicket.class, tag);
    }

    /**
     * What the customer holds besides the account (result CustomerAttachedInfo); each flag (1: yes)
     * asks for one part of it, in the server's order (the third: the coupons).
     */
    public static ApiRequest<CustomerAttachedInfo> searchCustomerAttachedInfo(String tag, long customerUid, int... flags) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("customerUid", customerUid);
        params.put("flags", flags);
        ApiRequest<CustomerAttachedInfo> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl,
                "pos/v1/customer/queryCustomerAttachedInfo"), params, CustomerAttachedInfo.class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** The customer's coupons that can be used now. */
    public static List<CustomerPromotionCoupon> toPromotionCoupons(List<CustomerCoupon> customerCoupons) {
        return getValidCoupons(customerCoupons, new ArrayList<CustomerPromotionCoupon>(), new ArrayList<CustomerPromotionCoupon>());
    }

    /** Marks the customer's coupon used by the paid sale. */
    public static ApiRequest<Object> submitCouponUse(CustomerPromotionCoupon coupon, String tag) {
        return send("pos/v1/customerPromotionCoupon/useCoupon", "code", coupon.getCode(), Object.class, tag);
    }

    /** Whether the server knows a customer with this uid; waits for the answer, so not on the main thread. */
    public static boolean exists(String customerUid) {
        RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("uid", Long.parseLong(customerUid));
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, CUSTOMER_QUERY), params,
                SdkCustomer.class, ApiRequest.requestTag()).setResponseListener(future).setErrorListener(future));
        try {
            ApiRespondData respond = future.get(30, TimeUnit.SECONDS);
            return respond.isSuccess() && respond.getResult() != null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } catch (Exception e) {
            Logger.error("CustomerRepository.exists", customerUid, e);
            return false;
        }
    }
}
