/*
 * Static helpers that keep locally held hang orders in step with a server by adding requests to
 * the app's shared request queue. Most methods read two SessionState maps: tableSameIds maps a
 * table uid to its list of sameIds, and sameIdReceipts maps each sameId to the receipts in that
 * group. getHangReceipts and getTablesWithHangOrders walk these maps to build views. addHangOrder
 * reprices a whole sameId group and calls uploadHangOrder for each receipt in it.
 * queryHangOrderPage fetches recent server records, and its callback sends deleteHangOrder for
 * each record the local database does not hold.
 */
package app.settings;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ClearTableItem;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SaleGuiderType;
import cn.valririo.www.mo.SdkSaleGuider;
import cn.valririo.www.mo.SelfHangCustomer;
import cn.valririo.www.mo.SelfHangOrder;
import cn.valririo.www.mo.SelfHangOrderContent;
import cn.valririo.www.mo.SelfHangOrderItem;
import cn.valririo.www.mo.SelfHangOrderTemp;
import cn.valririo.www.mo.SelfHangRestaurantArea;
import cn.valririo.www.mo.SelfHangRestaurantTable;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.QueryHangOrderTempFullInfoPageResult;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.android.volley.Response;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import api2.ApiConfig;
import api2.ApiRequest;
import app.data.SessionState;
import app.data.SettingsLoader;
import logging.Logger;
import app.ticket.calc.PromotionEngine;
import logging.AppLogger;
import app.db.HangReceiptDao;

/**
 * Has no state of its own; every method is static and works on SessionState, SettingsLoader and
 * the request queue.
 */
public class HangReceiptHelper {
    /**
     * 添加挂单
     *
     * @param orderAdded 新增订单
     */
    public static void addHangOrder(HangReceipt orderAdded) {
        // Nothing is repriced or uploaded unless table-side pay is on and restaurant areas are
        // loaded.
        if (SettingsLoader.tableSidePayEnabled
                && CollectionUtil.isNotEmpty(SessionState.restaurantAreas)) {
            // The group is expected to contain orderAdded itself, because its repriced products
            // are later copied from the group entry that has the same uid.
            List<HangReceipt> hangReceipts = SessionState.sameIdReceipts.get(orderAdded.getSameId());
            List<Product> products = new ArrayList<>();
            // Promotion uses orderAdded's customer, or else the first non-null customer met while
            // walking the group.
            SdkCustomer sdkCustomer = orderAdded.getSdkCustomer();
            for (HangReceipt hangReceipt : hangReceipts) {
                products.addAll(hangReceipt.getProducts());
                if (sdkCustomer == null && hangReceipt.getSdkCustomer() != null) {
                    sdkCustomer = hangReceipt.getSdkCustomer();
                }
            }
            //计算
            HangReceiptManager.PromotionResult result = HangReceiptManager.buildPromotionResult(
                    PromotionEngine.create(1).calculate(products, sdkCustomer, false), products);
            // Promotions are calculated once over the pooled products of the whole group.
            // assignProducts then splits the priced products back to each receipt by
            // hangReceiptUid and resets each receipt's amount to the sum of its own products.
            assignProducts(hangReceipts, result);
            // Starts from the group total and subtracts every other receipt's new amount, so
            // orderAdded gets the remainder. Example: a total of 100 with other receipts at 30 and
            // 25 leaves 45.
            BigDecimal amount = result.getAmount();
            for (HangReceipt hangReceipt : hangReceipts) {
                // The other receipts are uploaded right away with their repriced products and
                // amounts.
                if (hangReceipt.getUid() != orderAdded.getUid()) {
                    amount = amount.subtract(hangReceipt.getAmount());
                    uploadHangOrder(hangReceipt, "ManagerHangReceipt-addHangOrder");
                }
                if (hangReceipt.getUid() == orderAdded.getUid()) {
                    orderAdded.setProducts(hangReceipt.getProducts());
                }
            }
            // orderAdded is uploaded last, only after its remainder amount and products are set.
            orderAdded.setAmount(amount);
            uploadHangOrder(orderAdded, "ManagerHangReceipt-addHangOrder");
        }
    }

    /**
     * 删除桌台挂菜单
     */
    public static void clearTable(List<PendingOrderExtend> pendingReceiptItems) {
        // Sends a request even when the list is empty; the request then carries an empty
        // clearTableItems list.
        String clearTableUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/clearTable");
        List<ClearTableItem> clearTableItems = new ArrayList<>();
        if (!pendingReceiptItems.isEmpty()) {
            for (PendingOrderExtend item : pendingReceiptItems) {
                // Each item pairs a pending order's uid and table uid with a freshly generated
                // uid.
                ClearTableItem clearTableItem = new ClearTableItem(item.getOrder().getUid(), item.getOrder().getTableUid(), NumberUtil2.nextUid());
                clearTableItems.add(clearTableItem);
            }
        }
        // Copies the common params so that the shared map is not changed by the puts below.
        Map<String, Object> clearTableParams = new HashMap<>(ApiConfig.commonParams);
        // Reads the login cashier with no null check, so a cashier must be logged in when this is
        // called.
        clearTableParams.put("cashierUid", SessionState.cashierData.getLoginCashier().getUid());
        clearTableParams.put("clearTableItems", clearTableItems);
        // A null response class is passed and no listener is set, so the result is not handled
        // here.
        ApiRequest clearTableRequest = new ApiRequest<>(clearTableUrl, clearTableParams,
                null, "pos/v1/hangOrder/clearTable");
        ManagerApp.getRequestQueue().add(clearTableRequest);

    }

    /**
     * 合并挂单数据
     *
     * @param products 产品集合
     */
    public static List<Product> mergeProducts(List<Product> products) {
        // Lines merge when Product.equals matches; the first occurrence stays in place and has qty
        // and amount added to it directly. Example: [A qty 1 amt 5, B, A' qty 2 amt 10], where A
        // equals A', gives [A qty 3 amt 15, B]. The first of a set of equal input objects is
        // itself changed.
        List<Product> productSummaries = new LinkedList<>();

        for (Product product : products) {
            int index = productSummaries.indexOf(product);
            if (index > -1) {
                Product oldProduct = productSummaries.get(index);
                oldProduct.setQty(oldProduct.getQty().add(product.getQty()));
                oldProduct.setAmount(oldProduct.getAmount().add(product.getAmount()));
            } else {
                productSummaries.add(product);
            }

        }

        return productSummaries;
    }

    /**
     * 删除多个挂单
     *
     * @param receipts 欲删除数据
     */
    public static void deleteHangOrders(List<HangReceipt> receipts) {
        // Sends one delete request per receipt, only when the list is non-empty and table-side pay
        // with areas is active.
        if (CollectionUtil.isNotEmpty(receipts)
                && SettingsLoader.tableSidePayEnabled
                && CollectionUtil.isNotEmpty(SessionState.restaurantAreas)) {
            for (HangReceipt receipt : receipts) {
                deleteHangOrder(receipt.getUid(), "delHangOrderTempByUid");
            }
        }
    }

    /**
     * 获取sameId对应的选中挂单集合
     */
    public static List<HangReceipt> getHangReceipts(SdkRestaurantTable selectedTable) {
        // In the all-tables branch, this holds the sameIds already collected, so that a group
        // listed under several tables is not gathered twice.
        List<Long> sameIds = new LinkedList<>();
        List<HangReceipt> hangReceipts = new ArrayList<>();//合并后的挂单
        // With a table selected, the receipts of each of its sameIds are gathered; sameIds without
        // receipts are skipped. mergeHangReceipts then combines them. A table without sameIds
        // yields an empty list.
        if (selectedTable != null) {
            List<Long> tmpSameIds = SessionState.tableSameIds.get(selectedTable.getUid());
            if (CollectionUtil.isNotEmpty(tmpSameIds)) {
                List<HangReceipt> hangReceiptsTemp = new ArrayList<>();//没合并的挂单
                for (Long sameId : tmpSameIds) {
                    Logger.info("XXXXX sameId = " + sameId);
                    List<HangReceipt> tmpReceipts = SessionState.sameIdReceipts.get(sameId);
                    if (tmpReceipts != null) {
                        hangReceiptsTemp.addAll(tmpReceipts);
                    }
                }
                Logger.info("hangReceipts = " + hangReceiptsTemp);
                //合并不同桌台相同挂单
                hangReceipts = HangReceiptManager.mergeHangReceipts(hangReceiptsTemp);
            }
        } else {
            if (CollectionUtil.isNotEmpty(SessionState.restaurantAreas)) {
                List<HangReceipt> hangReceiptsTemp = new ArrayList<>();//没合并的挂单
                // A table's list is skipped only when every one of its sameIds was already
                // collected. Example: table 1 [7] then table 2 [7] skips the second, but a later
                // [7, 8] is not fully contained, so it is gathered whole, including 7.
                for (Long tempKey : SessionState.tableSameIds.keySet()) {
                    List<Long> tempSameIds = SessionState.tableSameIds.get(tempKey);
                    if (!sameIds.containsAll(tempSameIds)) {
                        for (Long sameId : tempSameIds) {
                            List<HangReceipt> tmpReceipts = SessionState.sameIdReceipts.get(sameId);
                            if (tmpReceipts != null) {
                                hangReceiptsTemp.addAll(tmpReceipts);
                            }
                        }
                        sameIds.addAll(tempSameIds);
                    }
                }
                hangReceipts = HangReceiptManager.mergeHangReceipts(hangReceiptsTemp);
            } else {
                // Without restaurant areas there is no table mapping, so the flat
                // SessionState.hangReceipts list is merged instead.
                hangReceipts = HangReceiptManager.mergeHangReceipts(SessionState.hangReceipts);
            }
        }
        return hangReceipts;
    }

    public static List<Long> getOrderUids(List<HangReceipt> receipts) {
        List<Long> orderUids = new ArrayList<>();
        // Returns an empty list unless table-side pay with areas is active and receipts were
        // given.
        if (SettingsLoader.tableSidePayEnabled
                && CollectionUtil.isNotEmpty(SessionState.restaurantAreas)
                && CollectionUtil.isNotEmpty(receipts)) {
            for (HangReceipt hangReceipt : receipts) {
                // A receipt that carries self-order uids contributes those in place of its own
                // uid.
                if (CollectionUtil.isNotEmpty(hangReceipt.getSelfOrderUids())) {
                    orderUids.addAll(hangReceipt.getSelfOrderUids());
                } else {
                    orderUids.add(hangReceipt.getUid());
                }
            }
        }
        return orderUids;
    }

    /**
     * 获取桌台列表，有挂单的桌台按挂单逐个列出
     */
    public static List<SdkRestaurantTable> getTablesWithHangOrders() {
        // Tables with showState 0 are left out. States 2 and 5 expand into one clone per non-empty
        // sameId group, and any other state is added as the shared table object itself.
        List<SdkRestaurantTable> tables = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(SessionState.restaurantAreas)) {
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                List<SdkRestaurantTable> sdkRestaurantTables = area.getSdkRestaurantTables();
                for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                    int showState = sdkRestaurantTable.getShowState();
                    switch (showState) {
                        case 0:
                            break;
                        case 2:
                        case 5:
                            String orderStr = sdkRestaurantTable.getName();
                            //挂单索引记录
                            List<Long> sameIds = SessionState.tableSameIds.get(sdkRestaurantTable.getUid());
                            for (int i = 0; i < sameIds.size(); i++) {
                                Long sameId = sameIds.get(i);
                                List<HangReceipt> list = SessionState.sameIdReceipts.get(sameId);
                                if (!CollectionUtil.isNotEmpty(list)) {
                                    continue;
                                }
                                SdkRestaurantTable table = null;
                                try {
                                    // Cloning lets each entry carry its own amount, count and
                                    // index without changing the shared table in the area.
                                    table = (SdkRestaurantTable) sdkRestaurantTable.clone();
                                    // The first receipt of the group supplies the amount, count
                                    // and time shown for the whole group.
                                    HangReceipt hangReceipt = list.get(0);
                                    table.setName(orderStr);
                                    table.setAmount(hangReceipt.getAmount());
                                    table.setCnt(hangReceipt.getCnt());
                                    // The index is the position in the table's full sameIds list,
                                    // counting skipped empty groups. Example: for [4, 9] with
                                    // group 4 empty, only one clone is made, and its index is 1.
                                    table.setHangReceiptIndex(i);
                                    table.setDatetime(hangReceipt.getDatetime());
                                    // State 5 clones keep state 5; state 2 clones are shown as
                                    // state 1.
                                    if (showState != 5) {
                                        table.setShowState(1);
                                    }
                                    tables.add(table);
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        default:
                            tables.add(sdkRestaurantTable);
                            break;
                    }

                }

            }
        }
        return tables;
    }

    /**
     * 客户信息 转 json 字符串
     */
    public static String customerToJson(SdkCustomer sdkCustomer) {
        // Copies the customer fields into a SelfHangCustomer and serializes it with the shared
        // Gson. A null customer gives null.
        if (sdkCustomer != null) {
            SelfHangCustomer customer = new SelfHangCustomer();
            customer.setNumber(sdkCustomer.getNumber());
            customer.setPoint(sdkCustomer.getPoint());
            customer.setDiscount(sdkCustomer.getDiscount());
            customer.setMoney(sdkCustomer.getMoney());
            customer.setBirthday(sdkCustomer.getBirthday());
            customer.setQq(sdkCustomer.getQq());
            customer.setEmail(sdkCustomer.getEmail());
            customer.setCreatedDate(sdkCustomer.getCreatedDate());
            customer.setRemarks(sdkCustomer.getRemarks());
            customer.setCredit(sdkCustomer.getCredit());
            customer.setCreditLimit(sdkCustomer.getCreditLimit());
            customer.setActive(sdkCustomer.getActive());
            customer.setAccount(sdkCustomer.getAccount());
            customer.setPassword(sdkCustomer.getPassword());
            customer.setCustomerCategoryUId(sdkCustomer.getCustomerCategoryUid());
            customer.setSdkCustomerCategory(sdkCustomer.getSdkCustomerCategory());
            customer.setAddress(sdkCustomer.getAddress());
            customer.setUId(sdkCustomer.getUid());
            customer.setName(sdkCustomer.getName());
            customer.setTel(sdkCustomer.getTel());
            // createdDatetime is filled from the same getCreatedDate value as createdDate.
            customer.setCreatedDatetime(sdkCustomer.getCreatedDate());
            return GsonUtil.getGson().toJson(customer);
        }
        return null;
    }

    /**
     * 对比本地挂单，删除脏数据
     * @param responseData 获取到的数据
     */
    private static void onHangOrderQueried(String url, ApiRespondData responseData) {
        // On success, each returned record whose uid the local HangReceiptDao lacks gets a delete
        // request, so the server is pruned to orders known locally. A failed response is only
        // logged.
        if (responseData.isSuccess()) {
            QueryHangOrderTempFullInfoPageResult result = (QueryHangOrderTempFullInfoPageResult) responseData.getResult();
            List<SelfHangOrderTemp> datum = result.getResult();
            if (CollectionUtil.isNotEmpty(datum)) {
                for (SelfHangOrderTemp item : datum) {
                    if (!HangReceiptDao.getInstance().existsByUid(item.getUid())) {
                        AppLogger.getLogger().warn("对比本地挂单，清除脏数据！");
                        // The query path is passed as the delete request's tag; the delete
                        // endpoint itself is fixed inside deleteHangOrder.
                        HangReceiptHelper.deleteHangOrder(item.getUid(), "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
                    }
                }
            }
        } else {
            AppLogger.getLogger().warn(url, "，请求出错：", responseData.getAllErrorMessage());
        }
    }

    /**
     * 按分组uid查询挂单
     */
    public static ApiRequest<SelfHangOrderTemp[]> queryHangOrdersByGroup(long tableUids) {
        // The tableUids argument is sent as groupUid together with toLock 0. The request is queued
        // before it is returned to the caller.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/queryHangOrderTempByGroupUid");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("groupUid", tableUids);
        params.put("toLock", 0);
        ApiRequest apiRequest = new ApiRequest<>(url, params, SelfHangOrderTemp[].class, "pos/v1/hangOrder/queryHangOrderTempByGroupUid");
        ManagerApp.getRequestQueue().add(apiRequest);
        return apiRequest;
    }

    /**
     * 查询云端自助下单
     */
    public static void queryHangOrderPage() {
        // Does nothing unless the dirty-data cleanup setting is on.
        if(!AppSettings.isSelfOrderCleanDirtyData()) {
            return;
        }
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        // Only the first page of at most 60 records from the last two days is fetched, so records
        // beyond that page are not checked.
        params.put("currentPage", 0);
        params.put("pageSize", 60);
        params.put("startDate", DateUtil.dateTimeAfterDays(-2));
        params.put("endDate", DateUtil.nowDateTimeSeconds());
        ApiRequest request = new ApiRequest<>(url, params, QueryHangOrderTempFullInfoPageResult.class,
                "pos/v1/hangOrder/queryHangorderTempFullInfoPage");
        // The listener is attached before the request is queued, so the response goes to
        // onHangOrderQueried.
        request.setResponseListener((Response.Listener<ApiRespondData>) responseData -> onHangOrderQueried(url, responseData));
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * 找到产品，然后依次赋值
     */
    public static void assignProducts(List<HangReceipt> receipts, HangReceiptManager.PromotionResult result) {
        // For each receipt, scans every priced product and keeps those whose hangReceiptUid equals
        // the receipt uid. Example: products for uid 1 at 10 and 5 and for uid 2 at 8 give amounts
        // of 15 and 8. A product matching no receipt is assigned to none. Tax and service fees are
        // reset to zero.
        List<Product> products = result.getProducts();
        for (HangReceipt hangReceipt : receipts) {
            long orderUid = hangReceipt.getUid();
            List<Product> orderProducts = new ArrayList<>(10);
            BigDecimal amount = BigDecimal.ZERO;
            for (Product product : products) {
                if (product.getHangReceiptUid() == orderUid) {
                    orderProducts.add(product);
                    amount = amount.add(product.getAmount());
                }
            }
            hangReceipt.setProducts(orderProducts);
            hangReceipt.setAmount(amount);
            hangReceipt.setTaxFee(BigDecimal.ZERO);
            hangReceipt.setServiceFee(BigDecimal.ZERO);
        }
    }


    /**
     * 保存挂单
     *
     * @param hangReceipt 挂单数据
     */
    public static void uploadHangOrder(HangReceipt hangReceipt, String url) {
        // Uploads only when table-side pay is on and restaurant areas are loaded; otherwise the
        // receipt is ignored.
        if (SettingsLoader.tableSidePayEnabled && CollectionUtil.isNotEmpty(SessionState.restaurantAreas)) {
            AppLogger.getLogger().info("开启桌边付，上传挂单单据：" + hangReceipt.toString());
            SelfHangOrderTemp selfHangOrderTemp = new SelfHangOrderTemp();
            selfHangOrderTemp.setUid(hangReceipt.getUid());
            // Only the receipt's first table is used for the table number and the table entry, so
            // the receipt needs at least one table.
            SdkRestaurantTable sdkRestaurantTable = hangReceipt.getSdkRestaurantTables().get(0);
            selfHangOrderTemp.setTableNo(sdkRestaurantTable.getUid() + ";");
            selfHangOrderTemp.setHangTime(DateUtil.nowDateTimeSeconds());
            selfHangOrderTemp.setStatus(0);
            selfHangOrderTemp.setOrderNo(hangReceipt.getSelfOrderNo());
            SelfHangOrderContent selfHangOrderContent = new SelfHangOrderContent();
            SelfHangOrder selfHangOrder = new SelfHangOrder();
            // This new uid identifies the order inside the details, and every item links back to
            // it through hangOrderUId.
            long uId = NumberUtil2.nextUid();
            selfHangOrder.setUId(uId);
            selfHangOrder.setDatetime(DateUtil.nowDateTimeSeconds());
            // The area is found by the table's area uid; without a match, a placeholder with uid 0
            // is kept.
            SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0L);
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                if (area.getUid() == sdkRestaurantTable.getRestaurantAreaUid()) {
                    sdkRestaurantArea = area;
                    break;
                }
            }
            // The copy carries only name and uid, so the area JSON and the SelfHangRestaurantArea
            // hold just those fields; an unmatched area keeps uid 0 and an unset name.
            SdkRestaurantArea sdkRestaurantAreaClone = new SdkRestaurantArea(0L);
            if (sdkRestaurantArea.getUid() != 0) {
                sdkRestaurantAreaClone.setName(sdkRestaurantArea.getName());
                sdkRestaurantAreaClone.setUid(sdkRestaurantArea.getUid());
            }
            selfHangOrder.setAreaUId("" + sdkRestaurantAreaClone.getUid());
            selfHangOrder.setAreaJson(GsonUtil.getGson().toJson(sdkRestaurantAreaClone));
            SelfHangRestaurantArea restaurantArea = new SelfHangRestaurantArea(sdkRestaurantAreaClone.getUid(), sdkRestaurantAreaClone.getName());
            selfHangOrder.setRestaurantArea(restaurantArea);
            // tableJson serializes every table of the receipt, while restaurantTable below lists
            // only the first one.
            selfHangOrder.setTableJson(GsonUtil.getGson().toJson(hangReceipt.getSdkRestaurantTables()));
            selfHangOrder.setTableUId(sdkRestaurantTable.getUid() + ";");
            SelfHangRestaurantTable selfHangRestaurantTable = new SelfHangRestaurantTable();
            selfHangRestaurantTable.setUId(sdkRestaurantTable.getUid());
            selfHangRestaurantTable.setEnable(sdkRestaurantTable.getEnable());
            selfHangRestaurantTable.setName(sdkRestaurantTable.getName());
            selfHangRestaurantTable.setNumber(sdkRestaurantTable.getNumber());
            selfHangRestaurantTable.setRestaurantAreaUId(restaurantArea.getUId());
            selfHangRestaurantTable.setCreatedDatetime(sdkRestaurantTable.getCreatedDatetime());
            selfHangRestaurantTable.setUpdatedDatetime(sdkRestaurantTable.getUpdatedDatetime());
            List<SelfHangRestaurantTable> tables = new ArrayList<>(1);
            tables.add(selfHangRestaurantTable);
            selfHangOrder.setRestaurantTable(tables);
            selfHangOrder.setMarkNo(hangReceipt.getSameId());
            // The cashier uid is set only when a cashier is logged in.
            if (SessionState.cashierData.getLoginCashier() != null) {
                selfHangOrder.setCashierUId(SessionState.cashierData.getLoginCashier().getUid());
            }
            selfHangOrder.setDiscount(NumberUtil2.defaultDiscount);
            selfHangOrder.setTotalAmount(hangReceipt.getAmount());
            selfHangOrder.setPeopleQty(hangReceipt.getCnt());
            selfHangOrder.setRemark(hangReceipt.getRemark());
            selfHangOrder.setAppointmentUid(hangReceipt.getAppointmentUid());
            selfHangOrder.setByName(hangReceipt.getShowName());
            // A guider becomes a single sale-guider entry of type RANDOM.
            if (hangReceipt.getSdkGuider() != null) {
                List<SdkSaleGuider> sdkSaleGuiders = new ArrayList<>();
                SdkSaleGuider sdkSaleGuider = new SdkSaleGuider();
                sdkSaleGuider.setGuiderUid(hangReceipt.getSdkGuider().getUid());
                sdkSaleGuider.setGuiderName(hangReceipt.getSdkGuider().getName());
                sdkSaleGuider.setGuiderJobNumber(hangReceipt.getSdkGuider().getJobNumber());
                sdkSaleGuider.setGuiderType(SaleGuiderType.RANDOM.toString());
                sdkSaleGuider.setAppendMode(0);
                sdkSaleGuiders.add(sdkSaleGuider);
                selfHangOrder.setSaleGuiderList(sdkSaleGuiders);
            }
            selfHangOrder.setAllowCustomerBalance(true);
            if (hangReceipt.getSdkCustomer() != null) {
                selfHangOrder.setCustomerNumber(hangReceipt.getSdkCustomer().getNumber());
                selfHangOrder.setCustomer(customerToJson(hangReceipt.getSdkCustomer()));
            }
            selfHangOrderContent.setOrder(selfHangOrder);
            List<SelfHangOrderItem> selfHangOrderItems = new ArrayList<>();
            // Each product becomes one item with its own new uid.
            for (Product product : hangReceipt.getProducts()) {
                SelfHangOrderItem selfHangOrderItem = new SelfHangOrderItem();
                selfHangOrderItem.setUId(NumberUtil2.nextUid());
                selfHangOrderItem.setHangOrderUId(uId);
                selfHangOrderItem.setProductUId(product.getSdkProduct().getUid());
                selfHangOrderItem.setQuantity(product.getQty());
                selfHangOrderItem.setBarcode(product.getSdkProduct().getBarcode());
                selfHangOrderItem.setRemarks(product.getRemarks());
                selfHangOrderItem.setSort(0);
                selfHangOrderItem.setGroupUId(product.getGroupUid());
                // These nulls are set on the product's own SdkProduct before it is serialized, so
                // the local product loses its tags and attribute packages too.
                product.getSdkProduct().setAllTags(null);
                product.getSdkProduct().setAttributePackages(null);
                selfHangOrderItem.setBelongProduct(product.getSdkProduct());
                selfHangOrderItem.setDisableMergeAndSplit(product.getDisableMergeAndSplit() == 1);
                selfHangOrderItem.setDatetime(DateUtil.nowDateTimeSeconds());
                // A missing package is sent as the literal string "null"; tags below do the same.
                if (product.getTicketItemPackage() != null) {
                    selfHangOrderItem.setPackage(GsonUtil.getGson().toJson(product.getTicketItemPackage()));
                } else {
                    selfHangOrderItem.setPackage("null");
                }
                selfHangOrderItem.setGroupBatchUId(product.getGroupBatchUId());
                selfHangOrderItem.setManualDiscount(product.getManualDiscount());
                // The price starts as the sell price, which is used when amount is null or qty is
                // zero.
                BigDecimal currPrice = product.getSdkProduct().getSellPrice();
                if (product.getAmount() != null && product.getQty().compareTo(BigDecimal.ZERO) != 0) {
                    // Unit price is amount divided by qty at two decimals, rounded half-even. For
                    // example, 25 / 3 gives 8.33. A zero qty or null amount keeps the sell price.
                    currPrice = product.getAmount().divide(product.getQty(), 2, RoundingMode.HALF_EVEN);
                    // A manual discount different from the default restores the sell price in
                    // place of the derived unit price.
                    if (product.getManualDiscount().compareTo(NumberUtil2.defaultDiscount) != 0) {
                        currPrice = product.getSdkProduct().getSellPrice();
                    }
                }
                // For items without a package, the attribute values are summed and subtracted from
                // the price. Example: amount 30 and qty 2 give 15, and tags adding 2 and 1 leave
                // 12.
                if (product.getTags() != null) {
                    selfHangOrderItem.setTags(GsonUtil.getGson().toJson(product.getTags()));
                    if (product.getTicketItemPackage() == null) {
                        //解析属性加价，并在原来的价格上面减掉加价.
                        BigDecimal amountAdd = BigDecimal.ZERO;
                        for (SdkProductAttribute sdkProductAttribute : product.getTags()) {
                            amountAdd = amountAdd.add(NumberUtil2.parseDecimal(sdkProductAttribute.getAttributeValue()));
                        }
                        currPrice = currPrice.subtract(amountAdd);
                    }
                } else {
                    selfHangOrderItem.setTags("null");
                }
                // The same price is sent as both the current and the promotional price.
                selfHangOrderItem.setCurrPrice(currPrice);
                selfHangOrderItem.setPromotionalPrice(currPrice);
                selfHangOrderItems.add(selfHangOrderItem);
            }
            selfHangOrderContent.setHangOrderItems(selfHangOrderItems);
            // The whole order and its items go into details as one JSON string.
            selfHangOrderTemp.setDetails(GsonUtil.getGson().toJson(selfHangOrderContent));
            String saveHangOrderUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/saveHangOrder");
            Map<String, Object> saveHangOrderParams = new HashMap<>(ApiConfig.commonParams);
            saveHangOrderParams.put("hangOrderTemp", selfHangOrderTemp);
            // The url argument is used only as the request tag; the endpoint is always
            // saveHangOrder.
            ApiRequest saveHangOrderRequest = new ApiRequest<>(saveHangOrderUrl, saveHangOrderParams,
                    SelfHangOrderTemp.class, url);
            ManagerApp.getRequestQueue().add(saveHangOrderRequest);
        }
    }

    /**
     * 删除云端挂单
     *
     * @param hangOrderUid 单据主键
     */

    public static void deleteHangOrder(long hangOrderUid, String url) {
        // Sends the delete request with no settings check; the url argument is only the request
        // tag.
        String deleteHangOrderUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/delHangOrderTempByUid");
        Map<String, Object> deleteHangOrderParams = new HashMap<>(ApiConfig.commonParams);
        deleteHangOrderParams.put("hangOrderUid", hangOrderUid);
        ApiRequest deleteHangOrderRequest = new ApiRequest<>(deleteHangOrderUrl, deleteHangOrderParams,
                null, url);
        ManagerApp.getRequestQueue().add(deleteHangOrderRequest);
    }


    /**
     * 修改自助下单单据状态
     */
    public static void updateSelfServiceStatus(String orderNo, int status) {
        // Sends the status change only when table-side pay with areas is active.
        if (SettingsLoader.tableSidePayEnabled && CollectionUtil.isNotEmpty(SessionState.restaurantAreas)) {
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/selfServiceOrder/updateSelfServiceOrderStatus");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            params.put("orderNo", orderNo);
            params.put("status", status);
            ApiRequest apiRequest = new ApiRequest<>(url, params, null, "updateSelfServiceOrderStatus");
            ManagerApp.getRequestQueue().add(apiRequest);
        }
    }

    public static void uploadTableHangOrders(SdkRestaurantTable table, String url) {
        // Re-uploads every receipt of every sameId group on the table without repricing it. The
        // table must have an entry in tableSameIds, and groups without receipts are skipped.
        List<Long> sameIds = SessionState.tableSameIds.get(table.getUid());
        for (Long sameId : sameIds) {
            List<HangReceipt> hangReceipts = SessionState.sameIdReceipts.get(sameId);
            if (hangReceipts != null) {
                for (HangReceipt hangReceipt : hangReceipts) {
                    //保存到api服务器
                    HangReceiptHelper.uploadHangOrder(hangReceipt, url);
                }
            }
        }
    }
}
