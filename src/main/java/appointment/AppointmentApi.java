/*
 * Builds request bodies for the point-of-sale appointment endpoints and sends them, covering the
 * appointment lifecycle plus customer lookup and cross-store print calls. Each method resolves its
 * path against ApiConfig.host, starts the top-level body from a copy of ApiConfig.baseParams, and
 * passes it to HttpClient.request with its own numeric code and the caller's callback. The paging
 * query is the exception: it queues an ApiRequest on the app's request queue instead.
 * addAppointmentList funnels into addAppointment, which flattens Product objects into plain maps
 * through buildProductMaps and, from there, buildAttributeMaps.
 */
package appointment;

import android.content.Context;
import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Appointment;
import cn.valririo.www.mo.AppointmentByPageRespond;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.appointment.KdsBakePrintInfo;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.AppointmentPayment;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.PrepaidCardCost;
import cn.valririo.www.vo.QueryAppointmentCondition;
import cn.valririo.www.vo.SdkCustomerSearch;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.ApiConfig;
import api2.ApiRequest;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import app.data.SessionState;

/**
 * 预约api
 *
 */
public class AppointmentApi {

    /**
     * @param customerUid       客户编号
     * @param appointAmount     预约金额
     * @param prepayAmount      预付金额
     * @param payments          支付详情
     * @param customerName      预约人称呼
     * @param customerTel       预约人电话
     * @param remarks           备注
     * @param beReservedor      被预约人
     * @param beginDateTime     预约开始时间
     * @param endDateTime       预约结束时间
     * @param products          商品
     * @param appointmentType   预约类型
     * @param areaNumber        区号
     * @param markNumber        桌号
     * @param serviceObjectName 服务对象
     * @param appointmentNo     预约订单号
     * @param appointDiscount   预约折扣
     */
    public static void addAppointment(Context context, long uid, long customerUid, BigDecimal appointAmount, BigDecimal prepayAmount,
                                      List<AppointmentPayment> payments, String customerName, String customerTel, String remarks, SdkGuider beReservedor, String beginDateTime, String endDateTime,
                                      List<Product> products, int appointmentType, long areaNumber, long markNumber, String serviceObjectName, int serviceObjectSex, String serviceObjectTypeName, long serviceObjectEntityKey, String customerAddress,
                                      String pickupType,
                                      String appointmentNo,
                                      BigDecimal appointDiscount,
                                      String sysAppointmentNo,
                                      BigDecimal requirePrepayAmount,
                                      List<PrepaidCardCost> prepaidCardCostList,
                                      ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/appointment/addappomient");

        // Both the outer body and the nested appointment map start as copies of the base
        // parameters, so those parameters are sent twice: once at the top level and again inside
        // "appointment". Copying leaves ApiConfig.baseParams itself untouched.
        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        Map<String, Object> appointmentData = new HashMap<>(ApiConfig.baseParams);


        appointmentData.put("uid", uid);
        appointmentData.put("customerUid", customerUid);
        // The reserved-for guider is optional and its key is omitted when it is null. When
        // present, its uid is sent only if it has a job number; a guider without a job number goes
        // out as uid 0.
        if (beReservedor != null) {
            appointmentData.put("beReservedorUid", beReservedor.getJobNumber() == null ? 0 : beReservedor.getUid());
        }
        appointmentData.put("beginDateTime", beginDateTime);
        appointmentData.put("endDateTime", endDateTime);
        appointmentData.put("customerName", customerName);
        appointmentData.put("customerTel", customerTel);
        appointmentData.put("remarks", remarks);

        // The creation time comes from the device clock and is formatted as yyyy-MM-dd HH:mm:ss in
        // the device's default time zone, so 2:05:09 pm gives a time part of 14:05:09.
        Date now = new Date();
        now.setTime(System.currentTimeMillis());
        String nowDatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
        appointmentData.put("createdDatetime", nowDatetime);


        appointmentData.put("prepayAount", prepayAmount);

        // localOrderNo is taken from the payments, and each non-null local order number overwrites
        // the previous one, so the last one wins. With payments A, null, B it is B, and if every
        // payment has null the key is still sent as null. Both payments and localOrderNo are left
        // out when the payment list is null or empty.
        String localOrderUid = null;
        if (ListUtil.isNotEmpty(payments)) {
            List<Map<String, Object>> payMaps = new ArrayList<>();
            for (AppointmentPayment payment : payments) {
                Map<String, Object> pay = new HashMap<>();
                pay.put("amount", payment.getAmount());
                pay.put("appointmentUid", uid);
                pay.put("appointmentType", appointmentType);
                pay.put("payMethod", payment.getPayMethod());
                pay.put("paymentId", payment.getPaymentId());
                pay.put("localOrderNo", payment.getLocalOrderNo());
                pay.put("externalOrderNo", payment.getExternalOrderNo());

                payMaps.add(pay);

                if (payment.getLocalOrderNo() != null) {
                    localOrderUid = payment.getLocalOrderNo();
                }
            }

            appointmentData.put("payments", payMaps);
            appointmentData.put("localOrderNo", localOrderUid);
        }

        // The unpaid balance is the appointment amount minus the prepayment, e.g. 100 - 30 = 70.
        // Both must be non-null or subtract throws. A prepayment above the amount yields a
        // negative balance, which is the case completeAppointment handles as a refund.
        BigDecimal restAmount = appointAmount.subtract(prepayAmount);
        appointmentData.put("appointAmount", appointAmount);
        appointmentData.put("restAmount", restAmount);
        // The top-level product name comes from the first product only, so products must be
        // non-empty with a non-null first entry. buildProductMaps below, by contrast, skips null
        // entries.
        appointmentData.put("ProductName", products.get(0).getSdkProduct().getName());
        // Requires a logged-in cashier in SessionState, whose uid is recorded on the appointment.
        appointmentData.put("cashierUid", SessionState.cashierData.getLoginCashier().getUid());

        appointmentData.put("products", buildProductMaps(products));
        appointmentData.put("appointmentType", appointmentType);

        appointmentData.put("areaNumber", areaNumber);
        appointmentData.put("markNumber", markNumber);
        appointmentData.put("serviceObjectName", serviceObjectName);
        appointmentData.put("serviceObjectSex", serviceObjectSex);
        appointmentData.put("serviceObjectTypeName", serviceObjectTypeName);
        appointmentData.put("serviceObjectEntityKey", serviceObjectEntityKey);
        // Optional fields are sent only when present: customerAddress, appointmentNo and
        // pickupType when non-null, sysAppointmentNo when non-empty, requirePrepayAmount when
        // non-null and the prepaid card list when non-empty. appointDiscount is always sent, even
        // when null.
        if (customerAddress != null) {
            appointmentData.put("customerAddress", customerAddress);
        }

        if (appointmentNo != null) {
            appointmentData.put("appointmentNo", appointmentNo);
        }

        if (pickupType != null) {
            appointmentData.put("pickupType", pickupType);
        }

        appointmentData.put("appointDiscount", appointDiscount);

        if (!TextUtils.isEmpty(sysAppointmentNo)) {
            appointmentData.put("sysAppointmentNo", sysAppointmentNo);
        }

        if (requirePrepayAmount != null) {
            appointmentData.put("requirePrepayAmount", requirePrepayAmount);
        }

        if (ListUtil.isNotEmpty(prepaidCardCostList)) {
            // The PrepaidCardCost objects are placed in the map as objects, not flattened into
            // maps the way products are.
            appointmentData.put("prepaidCardCostList",prepaidCardCostList);
        }

        requestData.put("appointment", appointmentData);

        // No response class is given here, unlike the customer and KDS lookups further down.
        HttpClient.request(url, context, requestData, null, 1, apiCallback);
    }

    /**
     * Convenience form for appointments without table or service-object details. It forwards to
     * addAppointment with appointmentType 0, area and table numbers 0, and the service-object
     * name, sex, type name and entity key set to null, 0, null and 0.
     */
    public static void addAppointmentList(Context context, long uid, long customerUid, BigDecimal appointAmount, BigDecimal prepayAmount,
                                          ArrayList<AppointmentPayment> payments, String customerName, String customerTel, String remarks, SdkGuider beReservedor, String beginDateTime, String endDateTime,
                                          List<Product> products, String customerAddress, String pickupType, String appointmentNo, BigDecimal appointDiscount, String sysAppointmentNo, BigDecimal requirePrepayAmount, List<PrepaidCardCost> prepaidCardCostList, ApiCallback apiCallback) {
        addAppointment(context, uid, customerUid, appointAmount, prepayAmount, payments, customerName, customerTel, remarks, beReservedor, beginDateTime,
                endDateTime, products, 0, 0, 0, null, 0, null, 0, customerAddress, pickupType, appointmentNo, appointDiscount, sysAppointmentNo, requirePrepayAmount,prepaidCardCostList, apiCallback);
    }

    /**
     * Turns each non-null Product into a request map; null entries are skipped, so the result can
     * be shorter than the input. Each call generates fresh line uids with NumberUtil2.generateUid,
     * so building the same list twice gives different uids.
     */
    public static List buildProductMaps(List<Product> products) {
        List<Map> resultList = new ArrayList<>();
        for (int i = 0; i < products.size(); i++) {
            Product product = products.get(i);
            if (product != null) {
                SdkProduct sdkProduct = product.getSdkProduct();
                Map<String, Object> productMap = new HashMap<>();
                productMap.put("uid", NumberUtil2.generateUid());
                productMap.put("productUid", sdkProduct.getUid());
                productMap.put("quantity", product.getQty());
                productMap.put("ProductName", sdkProduct.getName());
                // Attributes are added only when the product has at least one tag, which also
                // keeps buildAttributeMaps from receiving a null tag list.
                if (product.getTags() != null && product.getTags().size() > 0) {
                    productMap.put("attributes", buildAttributeMaps(product));
                }
                // sellPrice is the list price of the underlying SdkProduct, while appointAmount is
                // the product's discounted sell price.
                productMap.put("sellPrice", product.getSdkProduct().getSellPrice());
                productMap.put("appointAmount", product.getDiscountedSellPrice());
                productMap.put("appointDiscount", product.getManualDiscount());
                productMap.put("remarks", product.getRemarks());
                productMap.put("groupBatchUId", product.getGroupBatchUId());
                // Discount details are sent as a single JSON string produced by Gson rather than
                // as a nested list, and only when the list is non-empty.
                if (ListUtil.isNotEmpty(product.getDiscountDetails())) {
                    productMap.put("discountDetails", GsonUtil.getGson().toJson(product.getDiscountDetails()));
                }
                productMap.put("discountType", product.getManualDiacountType());
                productMap.put("images", product.getImages());

                resultList.add(productMap);
            }

        }

        return resultList;
    }

    /**
     * Produces one map per tag of the product, in tag order. The tag list must be non-null, which
     * buildProductMaps checks before calling. These five fields are the same ones AppointmentOrder
     * copies back from ProductAttribute when it rebuilds products.
     */
    public static List buildAttributeMaps(Product product) {
        List<Map> resultList = new ArrayList<>();

        List<SdkProductAttribute> sdkProductAttributes = product.getTags();
        for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
            Map<String, Object> attributeMap = new HashMap<>();
            attributeMap.put("productAttributeUid", sdkProductAttribute.getUid());
            attributeMap.put("attributeGroup", sdkProductAttribute.getAttributeGroup());
            attributeMap.put("attributeName", sdkProductAttribute.getAttributeName());
            attributeMap.put("attributeValue", sdkProductAttribute.getAttributeValue());
            attributeMap.put("packageUid", sdkProductAttribute.getPackageUid());

            resultList.add(attributeMap);
        }

        return resultList;
    }

    public static void deleteAppointment(Context context, Appointment appointment, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/appointment/delAppointment");

        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        // The condition map also starts from the base parameters, so they appear both at the top
        // level and inside condition. Only the appointment's uid selects what is deleted.
        Map<String, Object> condition = new HashMap<>(ApiConfig.baseParams);

        condition.put("uid", appointment.getUid());

        requestData.put("condition", condition);

        HttpClient.request(url, context, requestData, null, 4, apiCallback);
    }

    public static void updateAppointment(Context context, Appointment appointment, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/appointment/updateAppointment");

        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        // The whole Appointment object goes into the body as it is, not converted into a map as in
        // addAppointment.
        requestData.put("appointment", appointment);

        HttpClient.request(url, context, requestData, null, 3, apiCallback);
    }

    /**
     * This call takes no Context or callback. It builds an ApiRequest that parses the reply as
     * AppointmentByPageRespond, carries tag, and joins the app's shared request queue. begin is
     * sent as currentPage and size as pageSize, and the condition map holds only the query fields,
     * without base parameters.
     */
    public static void queryAppointmentByPage(int begin, int size, QueryAppointmentCondition queryCondition, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/appointment/queryAppointmentByPage");
        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        Map<String, Object> conditionMap = new HashMap<>();

        conditionMap.put("timeType", queryCondition.getTimeType());
        conditionMap.put("beginDateTime", queryCondition.getBeginDateTime());
        conditionMap.put("endDateTime", queryCondition.getEndDateTime());
        conditionMap.put("produceStatus", queryCondition.getProduceStatus());
        conditionMap.put("shipStatus", queryCondition.getShipStatus());
        conditionMap.put("status", queryCondition.getStatus());
        conditionMap.put("munalInputStr", queryCondition.getMunalInputStr());
        requestData.put("condition", conditionMap);
        requestData.put("currentPage", begin);
        requestData.put("pageSize", size);
        ApiRequest request = new ApiRequest(url, requestData, AppointmentByPageRespond.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    public static void addCrossStorePrintInfo(Context context, List<KdsBakePrintInfo> printInfoList, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/crossStorePrint/addCrossStorePrintInfo");
        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        // The print info list is sent as it is under printInfos.
        requestData.put("printInfos", printInfoList);
        HttpClient.request(url, context, requestData, null, 11, apiCallback);
    }

    public static void queryCustomerByNumber(Context context, String number, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/customer/queryCustomerPageByEqualsCondition");

        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);

        // The number is sent at the top level, and the reply is requested as SdkCustomerSearch.
        requestData.put("number", number);

        HttpClient.request(url, context, requestData, SdkCustomerSearch.class, 7, apiCallback);
    }

    /**
     * 完成预约
     *
     * @param context     上下文
     * @param appointment 预约
     * @param ticketUid   小票uid
     * @param apiCallback 回调
     */
    public static void completeAppointment(Context context, Appointment appointment, Long ticketUid, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/appointment/completeAppointment");

        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);

        // The initial size fits the two keys that are always present; the map grows when the three
        // refund keys are added.
        Map<String, Object> condition = new HashMap<>(2);
        condition.put("uid", appointment.getUid());
        condition.put("ticketUid", ticketUid);

        // A negative rest amount is turned into a refund of its absolute value: restAmount -20
        // gives refundAmount 20, with useAmount set to the appointment amount and
        // refundPayMethodCode 1. A null, zero or positive rest amount sends only uid and
        // ticketUid, and ticketUid may itself be null.
        BigDecimal refundAmount = appointment.getRestAmount() != null && appointment.getRestAmount().signum() < 0 ? appointment.getRestAmount().abs() : null;
        if (refundAmount != null) {
            condition.put("useAmount", appointment.getAppointAmount());
            condition.put("refundAmount", refundAmount);
            condition.put("refundPayMethodCode", 1);
        }

        requestData.put("condition", condition);

        HttpClient.request(url, context, requestData, null, 5, apiCallback);
    }

    public static void queryCrossStoreKdsSettings(Context context, ApiCallback apiCallback) {
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/crossStorePrint/queryCanUseCrossStoreKdsSettings");
        Map<String, Object> requestData = new HashMap<>(ApiConfig.baseParams);
        // Only base parameters are sent, and the reply is parsed as an array of KdsBakeResult.
        HttpClient.request(url, context, requestData, KdsBakeResult[].class, 10, apiCallback);
    }

}
