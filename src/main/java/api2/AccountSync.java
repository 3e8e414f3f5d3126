package api2;

import android.content.ContentValues;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.tencent.wcdb.database.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.AppState;
import app.data.SessionState;
import app.db.CashierDao;
import app.db.CategoryDao;
import app.db.DatabaseHelper;
import app.db.GuiderDao;
import app.db.LabelPrintingTemplateTable;
import app.db.ProductCommonAttributeTable;
import app.db.ProductDao2;
import app.db.UserOptionCache;
import app.db.UserPrinterConfigDao;
import app.db.stall.ProductAreaRuleDao;
import cn.garravan.valririo.checkout.domain.CustomerPointRule;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule;
import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.garravan.valririo.sync.entity.SyncUserTicketTag;
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.vo.DeliverType;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkSemiFinishedProduct;
import cn.valririo.www.vo.SdkSyncIncomeExpenseStyle;
import cn.valririo.www.vo.SdkUserPrinter;
import db.DiscardReasonDao;
import db.IncomeExpenseStyleDao;
import logging.Logger;

/**
 * Downloads the signed-in account's data into the local database, each collection from
 * auth/pad/&lt;name&gt;/get/ through its DAO (the user options, kept by UserOptionCache, among them; the tables
 * that no DAO writes, such as the stock-taking templates, store areas and product unit rows, by their columns); the store's
 * pay methods (shown under their names) go to SessionState.payMethods and the loss reasons to
 * SessionState.discardReasons. Runs on the caller's (background) thread; progress goes
 * to the bus on the main thread as ProgressEvent: 100 when all is stored, -1 when a download
 * failed. The shop's user (kitchen) printers go to AppState.userPrinters, each with the local settings
 * saved for it (UserPrinterConfigDao), and the restaurant areas with their tables to
 * SessionState.restaurantAreas; a saved account's start loads these again (reload).
 */
public class AccountSync {
    private static final Gson GSON = new Gson();

    /**
     * @param incremental false clears the local rows first, true keeps them and replaces by uid
     * @param onDone      run on the main thread after progress 100; may be null
     */
    public static void sync(ValririoAccount account, boolean incremental, Runnable onDone) {
        try {
            ApiConfig.commonParams.put("account", account.getAccount());
            JSONArray cashiers = fetch("auth/pad/cashiers/get/");
            JSONArray categories = fetch("auth/pad/categories/get/");
            SdkProduct[] products = GSON.fromJson(fetch("auth/pad/products/get/").toString(), SdkProduct[].class);
            JSONArray labelTemplates = fetch("auth/pad/labelPrintingTemplates/get/");
            JSONArray userOptions = fetch("auth/pad/userOptions/get/");
            JSONArray incomeExpenseStyles = fetch("auth/pad/incomeExpenseStyles/get/");
            JSONArray discardReasons = fetch("auth/pad/discardReasons/get/");
            String[] cloudTables = {"prepaidCardRule", "stockTakingTemplate", "stockTakingTemplateSelectionRuleItem",
                    "ProductAreaRule", "ProductAreaStock", "producttag", "producttagmapping", "stocktakingShelvesSetting",
                    "promotionRule", "promotionComboGroup", "promotionCombo", "productUnitExchange", "syncProductPrice",
                    "paymethodMergeSetting"};
            JSONArray[] cloudRows = new JSONArray[cloudTables.length];
            for (int i = 0; i < cloudTables.length; i++) {
                cloudRows[i] = fetch("auth/pad/" + cloudTables[i] + "s/get/");
            }
            JSONArray commonAttributes = fetch("auth/pad/productCommonAttributes/get/");
            if (!incremental) {
                DatabaseHelper.deleteRows("cashier", null, null);
                DatabaseHelper.deleteRows("category", null, null);
                DatabaseHelper.deleteRows("product", null, null);
            }
            for (int i = 0; i < cashiers.length(); i++) {
                CashierDao.getInstance().save(GSON.fromJson(cashiers.getJSONObject(i).toString(), SdkCashier.class));
            }
            for (int i = 0; i < categories.length(); i++) {
                CategoryDao.getInstance().save(GSON.fromJson(categories.getJSONObject(i).toString(), SdkCategory.class));
            }
            if (incremental) {
                for (SdkProduct product : products) {
                    ProductDao2.getInstance().save(product);
                }
            } else {
                ProductDao2.getInstance().insertAll(products, 0, false);
            }
            for (int i = 0; i < labelTemplates.length(); i++) {
                LabelPrintingTemplateTable.getInstance().save(GSON.fromJson(labelTemplates.getJSONObject(i).toString(), SdkLabelPrintingTemplate.class));
            }
            if (userOptions.length() > 0) {
                UserOptionCache.getInstance().saveOption(GSON.fromJson(userOptions.getJSONObject(0).toString(), SyncUserOption.class));
            }
            IncomeExpenseStyleDao.getInstance().clear();
            for (int i = 0; i < incomeExpenseStyles.length(); i++) {
                IncomeExpenseStyleDao.getInstance().insert(GSON.fromJson(incomeExpenseStyles.getJSONObject(i).toString(), SdkSyncIncomeExpenseStyle.class),
                        incomeExpenseStyles.getJSONObject(i).optInt("enable", 1));
            }
            for (int i = 0; i < discardReasons.length(); i++) {
                SyncDiscardReason reason = GSON.fromJson(discardReasons.getJSONObject(i).toString(), SyncDiscardReason.class);
                DiscardReasonDao.getInstance().delete(reason);
                DiscardReasonDao.getInstance().insert(reason);
            }
            for (int i = 0; i < cloudTables.length; i++) {
                store(cloudTables[i], cloudRows[i], incremental);
            }
            for (int i = 0; i < commonAttributes.length(); i++) {
                ProductCommonAttributeTable.getInstance().saveAttribute(GSON.fromJson(commonAttributes.getJSONObject(i).toString(), SyncProductCommonAttribute.class));
            }
            loadSession();
            post(100, onDone);
        } catch (Exception e) {
            Logger.error("AccountSync", "sync failed: " + e);
            post(-1, null);
        }
    }

    /** A saved account's start: the session's part of the account's data comes again (loadSession). */
    public static void reload(ValririoAccount account) {
        try {
            ApiConfig.commonParams.put("account", account.getAccount());
            loadSession();
        } catch (Exception e) {
            Logger.error("AccountSync", "reload failed: " + e);
        }
    }

    /**
     * What the session holds beside the tables: the store's pay methods (with the self-service QR and
     * scan lists), the loss reasons kept in their table, the user (kitchen) printers and the restaurant
     * areas with their tables (the areas also kept in restaurantArea); the delivery ways, the guides and
     * employees (kept in guider and employee), the customer screen's ads, the product units (kept in
     * productUnit), the semi-finished products, the default (sale) area, the pass products, the ticket
     * tags and the point rules.
     */
    private static void loadSession() throws Exception {
        SessionState.payMethods = fetchList("paymethods", SdkCustomerPayMethod[].class);
        SessionState.qrcodePayMethods.clear();
        SessionState.scanPayMethods.clear();
        for (SdkCustomerPayMethod payMethod : SessionState.payMethods) {
            payMethod.setDisplayName(payMethod.getName());
            // Self-service pay shows the QR codes of the general open pays (clientscanpos) and
            // scans the customer's code for the POS-scan ones (posscanclient).
            if (payMethod.getEnable() == 1 && payMethod.isGeneralOpenPay()) {
                SessionState.qrcodePayMethods.add(payMethod);
            }
            if (payMethod.getEnable() == 1 && payMethod.isPosScanClient()) {
                SessionState.scanPayMethods.add(payMethod);
            }
        }
        SessionState.discardReasons = DiscardReasonDao.getInstance().query("enable=?", new String[]{"1"});
        SdkUserPrinter[] userPrinters = GSON.fromJson(fetch("auth/pad/userPrinters/get/").toString(), SdkUserPrinter[].class);
        List<LocalUserPrinter> localPrinters = new ArrayList<>();
        for (SdkUserPrinter printer : userPrinters) {
            List<LocalUserPrinter> saved = UserPrinterConfigDao.getInstance().query("userPrinterUid=?", new String[]{printer.getUid() + ""});
            LocalUserPrinter local = saved.isEmpty() ? new LocalUserPrinter() : saved.get(0);
            local.setUserPrinter(printer);
            localPrinters.add(local);
        }
        AppState.userPrinters = localPrinters;
        JSONArray areas = fetch("auth/pad/restaurantAreas/get/");
        store("restaurantArea", areas, false);
        SessionState.restaurantAreas = new ArrayList<>(Arrays.asList(GSON.fromJson(areas.toString(), SdkRestaurantArea[].class)));
        SessionState.deliverTypes = fetchList("deliverTypes", DeliverType[].class);
        store("guider", fetch("auth/pad/guiders/get/"), false);
        SessionState.guiders = GuiderDao.getInstance().queryWhere(null, null);
        store("employee", fetch("auth/pad/employees/get/"), false);
        // The customer screen's ads, which the kiosk downloads (HysMainActivity.downloadAds).
        SessionState.secondScreenAds = fetchList("secondScreenAds", SyncSecondScreenAD[].class);
        JSONArray units = fetch("auth/pad/productUnits/get/");
        store("productUnit", units, false);
        SessionState.productUnitMap.clear();
        for (SyncProductUnit unit : GSON.fromJson(units.toString(), SyncProductUnit[].class)) {
            SessionState.productUnitMap.put(unit.getUid(), unit);
        }
        SessionState.semiFinishedProducts = fetchList("semiFinishedProducts", SdkSemiFinishedProduct[].class);
        // The default area is the store's sale area (isSale), of the area rules kept in ProductAreaRule.
        SessionState.defaultAreaRule = null;
        for (SyncProductAreaRule rule : ProductAreaRuleDao.Companion.getInstance().listEnabled()) {
            if (rule.getIsSale() == 1) {
                SessionState.defaultAreaRule = rule;
                break;
            }
        }
        SessionState.passProductList = fetchList("storePassProducts", PassProduct[].class);
        SessionState.userTicketTagGroups = fetchList("userTicketTagGroups", SyncUserTicketTagGroup[].class);
        SessionState.userTicketTags = fetchList("userTicketTags", SyncUserTicketTag[].class);
        List<CustomerPointRule> pointRules = fetchList("customerPointRules", CustomerPointRule[].class);
        SessionState.customerPointRule = pointRules.isEmpty() ? null : pointRules.get(0);
        SessionState.pointExchangeRules = fetchList("customerPointExchangeRules", SyncCustomerPointExchangeRule[].class);
    }

    /** The items of auth/pad/&lt;name&gt;/get/ as a list of the given type. */
    private static <T> List<T> fetchList(String name, Class<T[]> type) throws Exception {
        return new ArrayList<>(Arrays.asList(GSON.fromJson(fetch("auth/pad/" + name + "/get/").toString(), type)));
    }

    /**
     * Keeps the rows of a table that no DAO writes: each item's fields that are columns of the table,
     * replacing the row with the same unique key; a full download empties the table first.
     */
    private static void store(String table, JSONArray items, boolean incremental) throws JSONException {
        if (!incremental) {
            DatabaseHelper.deleteRows(table, null, null);
        }
        List<String> columns = Arrays.asList(DatabaseHelper.getColumns(table));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (columns.contains(key) && !item.isNull(key)) {
                    values.put(key, item.get(key).toString());
                }
            }
            DatabaseHelper.getDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /** The items that the path answers; waits for the answer. */
    private static JSONArray fetch(String path) throws Exception {
        RequestFuture<ApiRespondData> future = RequestFuture.newFuture();
        ApiRequest<Object> request = new ApiRequest<>(ApiConfig.buildUrl(path), ApiConfig.commonParams, null, ApiRequest.requestTag());
        request.setResponseListener(future);
        ManagerApp.getRequestQueue().add(request);
        ApiRespondData data = future.get(30, TimeUnit.SECONDS);
        if (!data.isSuccess()) {
            throw new IOException(path + ": " + data.getAllErrorMessage());
        }
        JSONArray items = data.getRawJson().optJSONArray("result");
        return items == null ? new JSONArray() : items;
    }

    private static void post(int progress, Runnable onDone) {
        ManagerApp.getInstance().getHandler().post(() -> {
            BusProvider.getInstance().post(new ProgressEvent(progress));
            if (onDone != null) {
                onDone.run();
            }
        });
    }
}
