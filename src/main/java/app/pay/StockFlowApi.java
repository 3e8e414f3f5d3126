/*
 * Builds and enqueues HTTP requests for stock flows and product prices on the app's shared request
 * queue, and stores stock flow history fetched from the server in the local database. Every
 * request starts from a fresh copy of ApiConfig.defaultParams, adds its own fields and goes to
 * either the main or the push base URL. Results arrive asynchronously through the request tag or
 * an ApiCallback. queryProductPrice picks between the buy-price and out-price endpoints using the
 * store type and the session user's type. saveHistoryStockFlows writes one sync row per accepted
 * record, then one product check row per item, tied to that record's uid.
 */
package app.pay;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncStockFlow;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkStockFlowDetail;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.StockFlowItem;
import cn.valririo.www.vo.notification.HistoryStockFlowDTO;

import com.android.volley.Request;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api2.ApiCallback;
import api2.ApiConfig;
import api2.ApiRequest;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.FlowDao;
import app.db.ProductCheckDao;
import app.db.ProductUnitDao;

public class StockFlowApi {

    /**
     * Only the sync's uid is sent; the response is parsed as a single SyncStockFlow and delivered
     * under the given tag.
     */
    public static void queryStockFlowBySync(SdkSync sdkSync, String tag) {
        long syncUid = sdkSync.getUid();

        String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowBySyncUid");
        // Copying defaultParams leaves the shared map unchanged when fields are added.
        Map<String, Object> requestStringMap = new HashMap(ApiConfig.defaultParams);
        requestStringMap.put("syncUid", syncUid);
        ApiRequest request = new ApiRequest(requestUrl, requestStringMap, SyncStockFlow.class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Runs the same query for many uids at once and expects an array; the enqueued request is also
     * returned to the caller.
     */
    public static ApiRequest<SyncStockFlow[]> queryStockFlowBySyncUids(List<Long> syncUidsList, String tag) {
        String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowBySyncUids");
        Map<String, Object> requestStringMap = new HashMap(ApiConfig.defaultParams);
        requestStringMap.put("syncUids", syncUidsList);
        ApiRequest request = new ApiRequest(requestUrl, requestStringMap, SyncStockFlow[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        return request;
    }

    /**
     * Returns false only when a store type is set, it is neither 4 nor 11, and either there is no
     * session user or canViewBuyPrice rejects that user's type. A null store type, or type 4 or
     * 11, always returns true.
     */
    public static boolean isOperatorAllowed() {
        if (SettingsLoader.storeType != null && SettingsLoader.storeType != 4 && SettingsLoader.storeType != 11 && (SessionState.sdkUser == null || !DeviceMode.canViewBuyPrice(SessionState.sdkUser.getUserType()))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The tag is fixed to queryBuyPrice, the result goes to the callback, and the default retry
     * policy applies.
     */
    public static void queryBuyPrice(Long[] productUids, ApiCallback<ProductFlowOutPrice[]> callback) {
        final String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryBuyPrice");

        Map<String, Object> requestStringMap = new HashMap<>(ApiConfig.defaultParams);
        requestStringMap.put("productUids", productUids);

        Request request = new ApiRequest<>(requestUrl, requestStringMap, ProductFlowOutPrice[].class, "queryBuyPrice", callback);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * A null store type, or a user whose type passes canViewBuyPrice, leads to a buy-price query.
     * Otherwise out prices are queried only for store types 4 and 11, with supplierId sent as the
     * target user; for any other store type no request is made and the callback is not invoked.
     */
    public static void queryProductPrice(Long[] productUidArray, long supplierId, final ApiCallback<ProductFlowOutPrice[]> apiCallback) {
        if (SettingsLoader.storeType != null && !DeviceMode.canViewBuyPrice(SessionState.sdkUser.getUserType())) {
            Integer storeType = SettingsLoader.storeType;
            if (storeType != null && (storeType == 4 || storeType == 11)) {
                queryOutPrice(productUidArray, supplierId, apiCallback);
            }
        } else {
            queryBuyPrice(productUidArray, apiCallback);
        }
    }

    /**
     * Unlike most calls this goes to the push base URL. It sends a fixed pageSize of 30 with the
     * caller's startIndex, and attaches the same parameters as JSON encrypted with the logged-in
     * account's password.
     */
    public static void queryHistoryStockFlow(int firstRecord, String tag) {
        String url = ApiConfig.buildUrl(ApiConfig.pushBaseUrl, "PushNotification/v1/Notify/QueryHistoryStockflow");

        Map<String, Object> stringObjectMap = new HashMap<>(ApiConfig.defaultParams);
        stringObjectMap.put("pageSize", 30);
        stringObjectMap.put("startIndex", firstRecord);
        Class type = new HistoryStockFlowDTO[0].getClass();
        // The JSON is built after every field is added, so the encrypted copy carries the same
        // entries as the plain map.
        String strTemp = GsonUtil.getGson().toJson(stringObjectMap);
        String encodeInfo = CryptoUtil.encrypt(strTemp, SessionState.account.getPassword());

        Request request = new ApiRequest(url, stringObjectMap, type, tag, encodeInfo);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Each DTO is skipped when its sync uid is null or 0, or when it names a user other than the
     * session user; a DTO with no user is kept.
     */
    public static void saveHistoryStockFlows(List<HistoryStockFlowDTO> historyStockFlowDTOList, SyncUser[] syncUsers) {
        for (HistoryStockFlowDTO dto : historyStockFlowDTOList) {
            SdkUser sdkUser = dto.getUser();
            if (dto.getSyncUid() == null || dto.getSyncUid() == 0 || (sdkUser != null
                    && sdkUser.getId() != SessionState.sdkUser.getId())) {
                continue;
            }
            SdkSync sdkSync = new SdkSync(dto.getSyncId().longValue());
            sdkSync.setUid(dto.getSyncUid());
            sdkSync.setUserId(dto.getOperatorUserId().intValue());
            sdkSync.setStockFlowId(dto.getId().intValue());
            Integer stockflowTypeNumber = dto.getStockflowTypeNumber();
            sdkSync.setSyncTypeNumber(stockflowTypeNumber);
            // History rows are stored with an empty JSON body.
            sdkSync.setJson("");
            sdkSync.setRemarks(dto.getRemarks());
            sdkSync.setDatetime(dto.getCreatedDateTime());
            sdkSync.setConfirmed(dto.getConfirmed());
            sdkSync.setToUserId(dto.getToUserId().intValue());
            // The sender is first taken from the next-stock-flow user object, or failing that
            // looked up by id in syncUsers; an id with no match leaves the sender unset.
            if (dto.getNextStockFlowUser() != null) {
                sdkSync.setFromUserId(dto.getNextStockFlowUserId().intValue());
                sdkSync.setFromSdkUser(dto.getNextStockFlowUser());
            } else if (dto.getNextStockFlowUserId().intValue() != 0) {
                int userId = dto.getNextStockFlowUserId();
                for (SyncUser syncUser : syncUsers
                ) {
                    if (syncUser.getId() == userId) {
                        sdkSync.setFromUserId(syncUser.getId());
                        sdkSync.setFromSdkUser(new SdkUser(syncUser));
                        break;
                    }
                }
            }
            // This block runs after the one above, so a from-stock-flow user, or for type 12 the
            // operator found in syncUsers, replaces any sender set there.
            if (dto.getFromStockFlowUser() != null) {
                sdkSync.setFromUserId(dto.getFromStockFlowUser().getId());
                sdkSync.setFromSdkUser(dto.getFromStockFlowUser());
            } else if (stockflowTypeNumber == 12) {
                Integer fromUserId = dto.getOperatorUserId();
                if (fromUserId != null && fromUserId != 0) {
                    for (SyncUser syncUser : syncUsers) {
                        if (syncUser.getId() == fromUserId) {
                            sdkSync.setFromUserId(syncUser.getId());
                            sdkSync.setFromSdkUser(new SdkUser(syncUser));
                            break;
                        }
                    }
                }
            } else if (stockflowTypeNumber == 13) {

            } else if (stockflowTypeNumber == 1) {

            }


            sdkSync.setToUserId(dto.getToUserId().intValue());
            sdkSync.setToSdkUser(dto.getUser());
            // For id 5, to-user 7 and uid 123 the key is id:5_toUserid:7_uid:123.
            String key = String.format("id:%1$d_toUserid:%2$d_uid:%3$d", sdkSync.getId(), sdkSync.getToUserId(), sdkSync.getUid());
            sdkSync.setKey(key);

            // The sync row is inserted before its items, and each item is linked to it through
            // sdkSync.getUid().
            FlowDao.getInstance().insert(sdkSync);
            ProductCheckDao productRepository = ProductCheckDao.getInstance();

            for (HistoryStockFlowDTO.StockFlowItemsDTO stockFlowItemsDTO : dto.getStockFlowItems()) {
                SdkProduct sdkProduct = new SdkProduct(stockFlowItemsDTO.getProductUid().longValue());
                sdkProduct.setBarcode(stockFlowItemsDTO.getBarcode());
                sdkProduct.setName(stockFlowItemsDTO.getProductName());
                // A per-unit buy price is used in place of the plain buy price when present; the
                // same preference applies below to unit quantity over updateStock.
                BigDecimal unitBuyPrice = stockFlowItemsDTO.getUnitBuyPrice();
                if (unitBuyPrice != null) {
                    sdkProduct.setBuyPrice(unitBuyPrice);
                } else {
                    sdkProduct.setBuyPrice(stockFlowItemsDTO.getBuyPrice());
                }
                sdkProduct.setCategoryUid(stockFlowItemsDTO.getCategoryUid());
                sdkProduct.setSellPrice(stockFlowItemsDTO.getSellPrice());
                sdkProduct.setSdkSupplier(stockFlowItemsDTO.getSupplier());
                if (stockFlowItemsDTO.getProductInfo() != null) {
                    sdkProduct.setAttribute1(stockFlowItemsDTO.getProductInfo().getAttribute1());
                    sdkProduct.setAttribute2(stockFlowItemsDTO.getProductInfo().getAttribute2());
                    sdkProduct.setAttribute3(stockFlowItemsDTO.getProductInfo().getAttribute3());
                    sdkProduct.setAttribute4(stockFlowItemsDTO.getProductInfo().getAttribute4());
                    sdkProduct.setAttribute5(stockFlowItemsDTO.getProductInfo().getAttribute5());
                    sdkProduct.setAttribute6(stockFlowItemsDTO.getProductInfo().getAttribute6());
                    sdkProduct.setAttribute7(stockFlowItemsDTO.getProductInfo().getAttribute7());
                    sdkProduct.setAttribute8(stockFlowItemsDTO.getProductInfo().getAttribute8());
                    sdkProduct.setAttribute9(stockFlowItemsDTO.getProductInfo().getAttribute9());
                    sdkProduct.setAttribute10(stockFlowItemsDTO.getProductInfo().getAttribute10());
                }
                sdkProduct.setSellPrice2(stockFlowItemsDTO.getSellPrice2());
                SdkProductCK sdkProductCK = new SdkProductCK(sdkProduct, sdkSync.getUid());
                if (stockFlowItemsDTO.getUnitQuantity() != null) {
                    sdkProductCK.setUpdateStock(stockFlowItemsDTO.getUnitQuantity());
                } else {
                    sdkProductCK.setUpdateStock(stockFlowItemsDTO.getUpdateStock());
                }
                sdkProductCK.setRemarks(stockFlowItemsDTO.getRemarks());
                sdkProductCK.setVarianceConfirmation(dto.getVarianceConfirmation());
                sdkProductCK.setProductUnitUid(stockFlowItemsDTO.getProductUnitUid());
                // The unit name is looked up only for a positive unit uid, and is set only when
                // the local unit table holds that uid.
                if (stockFlowItemsDTO.getProductUnitUid() != null && stockFlowItemsDTO.getProductUnitUid() > 0) {
                    SyncProductUnit syncProductUnit = ProductUnitDao.getInstance().findByUid(stockFlowItemsDTO.getProductUnitUid());
                    if (syncProductUnit != null) {
                        sdkProductCK.setUpdateUnitName(syncProductUnit.getName());
                    }
                }
                // The gift quantity is taken from the base-unit value and is set only when the
                // item has an extension block.
                if (stockFlowItemsDTO.getStockFlowItemExt() != null) {
                    sdkProductCK.setGiftQuantity(stockFlowItemsDTO.getStockFlowItemExt().getGiftBaseUnitQuantity());
                }
                productRepository.insertCk(sdkProductCK);
            }
        }
    }

    /**
     * Sends the product uids with fromUserId as targetUserId. Like queryBuyPrice, it uses a fixed
     * tag (queryOutPrice), callback delivery and the default retry policy.
     */
    public static void queryOutPrice(Long[] productUids, long fromUserId, ApiCallback<ProductFlowOutPrice[]> callback) {
        final String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/queryOutPrice");

        Map<String, Object> requestStringMap = new HashMap<>(ApiConfig.defaultParams);
        requestStringMap.put("productUids", productUids);
        requestStringMap.put("targetUserId", fromUserId);
        Request request = new ApiRequest<>(requestUrl, requestStringMap, ProductFlowOutPrice[].class, "queryOutPrice", callback);
        request.setRetryPolicy(ApiRequest.defaultRetryPolicy());
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * The page window and time range are passed through unchanged; the response is an array of
     * SdkStockFlowDetail delivered under the tag.
     */
    public static void queryStockFlowPages(int startOfSet, int pageSize, String startTime, String excludeEndTime, String tag) {
        final String requestUrl = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowPages");

        Map<String, Object> requestStringMap = new HashMap<>(ApiConfig.defaultParams);
        requestStringMap.put("startOfSet", startOfSet);
        requestStringMap.put("defaultPageSize", pageSize);
        requestStringMap.put("startTime", startTime);
        requestStringMap.put("excludeEndTime", excludeEndTime);

        ApiRequest request = new ApiRequest(requestUrl, requestStringMap, SdkStockFlowDetail[].class, tag);
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * Goes to the push base URL rather than the main one. The item list is added to the parameters
     * unchanged, and null is given as the response type.
     */
    public static void updateStockFlow(long stockFlowId, ArrayList<StockFlowItem> stockFlowItems, String tag) {
        final String requestUrl = ApiConfig.buildUrl(ApiConfig.pushBaseUrl, "pos/v1/stockflow/UpdateStockFlow");

        Map<String, Object> requestStringMap = new HashMap<>(ApiConfig.defaultParams);
        requestStringMap.put("stockFlowId", stockFlowId);
        requestStringMap.put("stockFlowItems", stockFlowItems);

        ApiRequest request = new ApiRequest(requestUrl, requestStringMap, null, tag);
        ManagerApp.getRequestQueue().add(request);
    }


}
