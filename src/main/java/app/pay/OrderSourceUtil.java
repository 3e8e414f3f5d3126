package app.pay;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.ApiConfig;
import api2.ApiRequest;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import app.data.SessionState;
import app.db.OrderCache;
import app.db.ProductDao2;
import app.db.SelfServiceOrderDao;
import app.ticket.calc.CheckoutTicket;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.TakeOutOrderAutoEvent;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.DeliverGoodsType;
import cn.valririo.www.vo.DeliverOrderCancelReason;
import cn.valririo.www.vo.DeliverType;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.OrderStateResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.TakeoutDeliverOrder;
import cn.valririo.www.vo.TakeoutDeliverOrderDetail;
import cn.valririo.www.vo.web_order.Item;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;
import cn.valririo.www.vo.web_order.ProductOrderInfo;
import cn.valririo.www.vo.web_order.Productorder;
import logging.Logger;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

/** The sources of web (takeout platform) orders, as their orders name them. */
public class OrderSourceUtil {
    private static final List<String> SOURCES = Arrays.asList("MEITUAN_WAIMAI", "ELEME_WAIMAI", "JDDJ_MIAOSONG", "DOUYIN_HOUR");

    /** The order source a ticket records for the web order's source code. */
    public static String fromCode(String code) {
        return code;
    }

    public static boolean isValidSource(String source) {
        return source != null && SOURCES.contains(source.toUpperCase());
    }

    /** The ticket uid of a web order: its number when it is one, else a new uid. */
    public static long toTicketUid(String webOrderNo) {
        if (webOrderNo != null && webOrderNo.matches("\\d{1,18}")) {
            return Long.parseLong(webOrderNo);
        }
        return NumberUtil2.nextUid();
    }

    /** The store's restaurant areas of the name a self-service order gives. */
    public static List<SdkRestaurantArea> findAreas(String areaName) {
        List<SdkRestaurantArea> areas = new ArrayList<>();
        if (SessionState.restaurantAreas != null) {
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                if (area.getName() != null && area.getName().equals(areaName)) {
                    areas.add(area);
                }
            }
        }
        return areas;
    }

    /** The table of the name in those areas; null when none has it. */
    public static SdkRestaurantTable findTable(String tableName, List<SdkRestaurantArea> areas) {
        for (SdkRestaurantArea area : areas) {
            if (area.getSdkRestaurantTables() != null) {
                for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                    if (table.getName() != null && table.getName().equals(tableName)) {
                        return table;
                    }
                }
            }
        }
        return null;
    }

    /** A self-service order taken into a table's order: marked hung (2) and out of the local orders to take. */
    public static void markHung(SyncSelfServiceOrder order) {
        order.setStatus(2);
        SelfServiceOrderDao.getInstance().deleteOrder(order);
    }

    // ---- web orders: the server's order actions; each answer (an OrderStateResult) goes to the bus under its tag

    /** Cancels the order on the server; false when there is no order number to send. */
    public static boolean requestCancel(String orderNo, String tag) {
        return requestState("productOrder/cancelOrder", orderNo, tag);
    }

    public static boolean requestCheckout(String orderNo, String tag) {
        return requestState("productOrder/checkoutOrder", orderNo, tag);
    }

    public static boolean requestDelivery(String orderNo, String tag) {
        return requestState("productOrder/deliveryOrder", orderNo, tag);
    }

    public static boolean requestReceive(String orderNo, String tag) {
        return requestState("productOrder/receiveOrder", orderNo, tag);
    }

    private static boolean requestState(String path, String orderNo, String tag) {
        if (StringUtil.isEmpty(orderNo)) {
            return false;
        }
        send(path, params("orderNo", orderNo), OrderStateResult.class, tag);
        return true;
    }

    /** The order as the server holds it now (lines, payments, weight refund). */
    public static ApiRequest<ProductOrderInfo> queryProductOrderInfo(String tag, String orderNo) {
        return send("productOrder/queryProductOrderInfoForClient", params("orderNo", orderNo), ProductOrderInfo.class, tag);
    }

    /** The order that the server's order info describes; the given order when there is none. */
    public static ProductOrderAndItems toOrderAndItems(ProductOrderInfo info, ProductOrderAndItems order) {
        return info != null ? info : order;
    }

    /** The web order's customer by number (an SdkCustomer), to the bus under the tag. */
    public static void queryCustomer(String customerNumber, String tag) {
        send("customer/queryByNumber", params("number", customerNumber), SdkCustomer.class, tag);
    }

    private static Map<String, Object> params(String key, Object value) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put(key, value);
        return params;
    }

    private static <T> ApiRequest<T> send(String path, Map<String, Object> params, Class<T> resultClass, String tag) {
        ApiRequest<T> request = new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.apiHost, path), params, resultClass, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /** Keeps the order's new state and tells the screens (the web order list among them). */
    public static void notifyOrderStateChanged(Integer deliveryType, int state, String orderNo) {
        Logger.debug("web order " + orderNo + " (delivery " + deliveryType + ") state " + state);
        BusProvider.getInstance().post(new TakeOutOrderAutoEvent(orderNo, state));
    }

    /** Tells the screens of the order's state after a change made here (a delivery handed to a platform). */
    public static void syncOrder(ProductOrderAndItems order) {
        notifyOrderStateChanged(order.getDeliveryType(), order.getState(), order.getOrderNo());
    }

    /** Keeps the checked-out order, so that its ticket and later refunds find it. */
    public static void saveCheckoutOrder(ProductOrderAndItems order) {
        OrderCache.getInstance().save(order);
    }

    // ---- checking a web order out on this device

    /** The order's lines as products of the cart; lines of products this device doesn't know are left out. */
    public static List<Product> getProducts(ProductOrderAndItems order) {
        List<Product> products = new ArrayList<>();
        if (order.getOrderItems() == null) {
            return products;
        }
        for (Item item : order.getOrderItems()) {
            SdkProduct sdkProduct = ProductDao2.getInstance().findByUid(item.getProductUid());
            if (sdkProduct == null || item.getState() == 2) {
                continue;
            }
            Product product = new Product(sdkProduct, item.getProductQuantity());
            product.setAmount(getItemPrice(order.getOrderSource(), item).multiply(item.getProductQuantity()));
            products.add(product);
        }
        return products;
    }

    /** Puts the order's products in the cart, which is emptied first. */
    public static void prepareCheckout(ProductOrderAndItems order) {
        SessionState.sellingManager.clearSelling(false, "webOrder");
        SessionState.sellingManager.addProducts(getProducts(order));
    }

    /** Saves the ticket of an order paid online: its products, paid by the order's payments, else by one payment of the whole amount (online payment, -20000, when it names no method code). */
    public static void createTicket(ProductOrderAndItems order, ArrayList<SdkTicketItem> sdkTicketItems, HangReceipt hangReceipt, TakeoutCallback callback) {
        prepareCheckout(order);
        List<SdkTicketPayment> payments = new ArrayList<>();
        if (order.getOrderPayinfos() != null && !order.getOrderPayinfos().isEmpty()) {
            for (OrderPayInfo info : order.getOrderPayinfos()) {
                payments.add(payment(info.getPayMethodName(), info.getPayMethodCode(), info.getPayAmount()));
            }
        } else {
            payments.add(payment(order.getPaymentMethod(), order.getPayMethodCode() == null ? -20000 : order.getPayMethodCode(), order.getTotalAmount()));
        }
        CheckoutTicket checkoutTicket = new CheckoutTicket(toTicketUid(order.getOrderNo()), order.getTotalAmount(), payments);
        checkoutTicket.setProducts(new ArrayList<>(SessionState.sellingManager.sellingState.products));
        checkoutTicket.setWebOrderNo(order.getOrderNo());
        checkoutTicket.save();
        callback.onTicketCreated(checkoutTicket.getSoldTicket());
    }

    private static SdkTicketPayment payment(String name, Integer code, BigDecimal amount) {
        SdkTicketPayment payment = new SdkTicketPayment();
        payment.setPayMethod(name);
        payment.setName(name);
        payment.setPayMethodCode(code);
        payment.setAmount(amount);
        return payment;
    }

    /** A line's price: what the platform charged for a platform order, the store's price otherwise. */
    public static BigDecimal getItemPrice(String orderSource, Item item) {
        BigDecimal price = isValidSource(orderSource) ? item.getProductPrice() : item.getProductSellPrice();
        return price != null ? price : item.getProductPrice() != null ? item.getProductPrice() : BigDecimal.ZERO;
    }

    /** The line's attributes and comment, joined by a space; the empty ones left out. */
    public static String buildRemark(String attributes, String comment) {
        if (StringUtil.isEmpty(comment)) {
            return attributes;
        }
        return StringUtil.isEmpty(attributes) ? comment : attributes + " " + comment;
    }

    /** A payment's name: the name it carries, else the name of its payment method. */
    public static String getPayMethodName(String name, OrderPayInfo info, boolean withCode) {
        if (StringUtil.isEmpty(name)) {
            name = getPaymentMethodName(String.valueOf(info.getPayMethodCode()));
        }
        return withCode && info.getPaymentNo() != null ? name + " " + info.getPaymentNo() : name;
    }

    /** The name of the store's pay method with this code or api name; the text itself when none has it. */
    public static String getPaymentMethodName(String payMethod) {
        for (cn.valririo.www.vo.SdkCustomerPayMethod method : SessionState.payMethods) {
            if (payMethod.equals(method.getApiName()) || payMethod.equals(String.valueOf(method.getCode()))) {
                return method.getName();
            }
        }
        return payMethod;
    }

    // ---- delivery by a logistics platform

    /** Whether the order goes to the customer (delivery type 0 or 4) and the store delivers through a platform. */
    public static boolean isDeliverPlatformEnabled(ProductOrderAndItems order) {
        Integer type = order.getDeliveryType();
        return (type == null || type == 0 || type == 4) && SessionState.deliverTypes.size() > 1;
    }

    /** The delivery way (of SessionState.deliverTypes) with this type id; null when the store has none. */
    public static DeliverType getDeliverType(int typeId) {
        for (DeliverType type : SessionState.deliverTypes) {
            if (type.getTypeId() == typeId) {
                return type;
            }
        }
        return null;
    }

    /** The type id of the delivery way that the platform serves; 0 (the store's own) when none does. */
    public static int getDeliverTypeId(String platform) {
        for (DeliverType type : SessionState.deliverTypes) {
            if (platform != null && platform.equals(cn.valririo.www.util.TextUtil.getLogisticsPlatform(type.getTypeId()))) {
                return type.getTypeId();
            }
        }
        return 0;
    }

    /** The name the store gives the platform's delivery way; the platform's own name when it has none. */
    public static String getPlatformName(String platform) {
        DeliverType type = getDeliverType(getDeliverTypeId(platform));
        return type != null && type.getTypeId() != 0 ? type.getType() : platform;
    }

    /** Hands the order to the platform as delivery order uid (a TakeoutDeliverOrder). */
    public static void createLogisticsOrder(ProductOrderAndItems order, long uid, String platform, int requestType, ApiCallback callback) {
        Map<String, Object> params = params("uid", uid);
        params.put("orderNo", order.getOrderNo());
        params.put("logisticsPlatform", platform);
        params.put("cargoType", order.getCargoType());
        params.put("cargoNum", order.getCargoNum());
        params.put("cargoWeight", order.getCargoWeight());
        params.put("isNeedPackage", order.getIsNeedPackage());
        params.put("customerName", order.getCustomerName());
        params.put("customerTel", order.getCustomerTel());
        params.put("customerAddress", order.getCustomerAddress());
        params.put("status", 1);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.apiHost, "logisticsOrder/createLogisticsOrder"), null, params,
                TakeoutDeliverOrder.class, requestType, callback);
    }

    /** The delivery order's steps so far (a TakeoutDeliverOrderDetail). */
    public static void queryLogisticsOrder(long uid, int requestType, ApiCallback callback) {
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.apiHost, "logisticsOrderDistributionInfo/queryLogisticsOrderDetail"), null, params("logisticsOrderUid", uid),
                TakeoutDeliverOrderDetail.class, requestType, callback);
    }

    /** The reasons the platform takes for cancelling a delivery (DeliverOrderCancelReason[]). */
    public static void queryCancelReasons(int requestType, String platform, ApiCallback callback) {
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.apiHost, "deliverCancelReason/queryCancelReasons"), null, params("logisticsPlatform", platform),
                DeliverOrderCancelReason[].class, requestType, callback);
    }

    /** Cancels delivery order uid for the reason. */
    public static void cancelLogisticsOrder(long uid, int reasonId, String reason, int requestType, ApiCallback callback) {
        Map<String, Object> params = params("uid", uid);
        params.put("cancelReasonId", reasonId);
        params.put("cancelReason", reason);
        params.put("status", -1);
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.apiHost, "logisticsOrder/cancelLogisticsOrder"), null, params,
                TakeoutDeliverOrder.class, requestType, callback);
    }

    /** The kinds of goods the platform carries (a DeliverGoodsType). */
    public static void queryCargoTypes(String platform, int requestType, ApiCallback callback) {
        HttpClient.request(ApiConfig.buildUrl(ApiConfig.apiHost, "deliverCargoType/queryCargoTypes"), null, params("logisticsPlatform", platform),
                DeliverGoodsType.class, requestType, callback);
    }

    // ---- printing a web order: the kitchen's copy and the delivery slip go to the kitchen printers

    /** The kitchen's copy of the order; kind 1 (a cancel) prints its lines as returned. */
    public static void printKitchenOrder(ProductOrderAndItems order, int kind) {
        app.printer.KitchenPrinterService.printKitchen(toPrintTicket(order), getProducts(order), 1, kind == 1 ? 1 : 0, order.getComment());
    }

    /** The delivery slip: the order's lines with the customer's name, phone and address. */
    public static void printDeliveryOrder(ProductOrderAndItems order) {
        String address = order.getCustomerName() + " " + order.getCustomerTel() + "\n" + order.getCustomerAddress();
        app.printer.KitchenPrinterService.printKitchen(toPrintTicket(order), getProducts(order), 3, 0, address);
    }

    /** The delivery slip again, copies times. */
    public static void reprintDeliveryOrder(ProductOrderAndItems order, int copies, boolean reprint) {
        for (int i = 0; i < copies; i++) {
            printDeliveryOrder(order);
        }
    }

    /** Sends the order to the kitchen. */
    public static void sendToKds(ProductOrderAndItems order) {
        printKitchenOrder(order, 0);
    }

    /** Sends a kitchen order to the bake KDS that the printer names; the answer goes to the bus under the tag. */
    public static void printToBakeKds(KitchenOrder kitchenOrder, LocalUserPrinter printer, String tag) {
        Map<String, Object> params = params("kitchenOrder", kitchenOrder);
        params.put("ip", printer.getIp());
        params.put("bakeKds", printer.getBakeKds());
        send("bakeKds/addKitchenOrder", params, null, tag);
    }

    /** A ticket that carries what the printed copies show of the order: its day number, time and number. */
    private static cn.valririo.www.mo.Ticket toPrintTicket(ProductOrderAndItems order) {
        cn.valririo.www.vo.SdkTicket sdkTicket = new cn.valririo.www.vo.SdkTicket(toTicketUid(order.getOrderNo()));
        sdkTicket.setWebOrderNo(order.getOrderNo());
        sdkTicket.setDatetime(order.getDatetime() == null ? "" : cn.valririo.www.util.DateUtil2.formatDefault(order.getDatetime()));
        cn.valririo.www.mo.Ticket ticket = new cn.valririo.www.mo.Ticket();
        ticket.setSdkTicket(sdkTicket);
        ticket.setMarkNO(order.getDaySeq());
        ticket.setRemark(order.getComment());
        return ticket;
    }

    /** A self-service order's line for a product added on this device (the seat fee), priced as the product. */
    public static SyncSelfServiceOrderItem toOrderItem(String orderNo, Product product) {
        SyncSelfServiceOrderItem item = new SyncSelfServiceOrderItem();
        item.setOrderNo(orderNo);
        item.setProductUid(product.getSdkProduct().getUid());
        item.setProductName(product.getSdkProduct().getName());
        item.setProductQuantity(product.getQty());
        item.setDiscountPrice(product.getSdkProduct().getSellPrice());
        item.setTotalAmount(product.getAmount());
        return item;
    }

    /** The name of a web order's source: its sub-source when it has one, else its platform's code. */
    public static String getOrderSource(String subOrderSource, int platType) {
        return subOrderSource != null && !subOrderSource.isEmpty() ? subOrderSource : String.valueOf(platType);
    }

    /** The number a kitchen display scans to find a web order: its source and the day's sequence. */
    public static String buildOrderSn(String orderSource, String daySeq) {
        return (orderSource == null ? "" : orderSource) + (daySeq == null ? "" : daySeq);
    }

    /** Refunds a web order's payment through the payment service, on the cashier's behalf. */
    public static void refundWebOrder(long cashierUid, String webOrderNo, BigDecimal amount, int payMethodCode, String tag) {
        Map<String, Object> map = new HashMap<>(ApiConfig.commonParams);
        map.put("cashierUid", cashierUid);
        map.put("webOrderNo", webOrderNo);
        map.put("totalAmount", amount);
        map.put("paymethodCode", payMethodCode);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.paymentUrl, "pos/v1/payment/refund"), map, null, tag));
    }

    /**
     * Hands the callback the order's mark number: the remark when one is given, else the web order's
     * number, else a new running number.
     */
    public static void requestMarkNo(String remark, String sn, String webOrderNo, boolean hasTables,
                                     kotlin.jvm.functions.Function1<String, kotlin.Unit> callback) {
        String markNo;
        if (!android.text.TextUtils.isEmpty(remark)) {
            markNo = remark;
        } else if (!android.text.TextUtils.isEmpty(webOrderNo)) {
            markNo = webOrderNo;
        } else {
            markNo = app.ticket.calc.MarkNoUtil.generate();
        }
        callback.invoke(markNo);
    }

    /** The pass product of the sale's customer that holds the product; 0 when none does. */
    public static long getPassProductUid(long productUid) {
        for (cn.garravan.valririo.sync.entity.SyncCustomerPassProduct customerPassProduct
                : app.data.SessionState.sellingManager.sellingState.customerPassProducts) {
            List<cn.garravan.valririo.sync.entity.SyncPassProductItem> items = app.db.PassProductItemTable.INSTANCE.queryItems(
                    "passProductUid=? AND productUid=?",
                    new String[]{customerPassProduct.getPassProductUid() + "", productUid + ""});
            if (!items.isEmpty()) {
                return customerPassProduct.getPassProductUid();
            }
        }
        return 0L;
    }
}
