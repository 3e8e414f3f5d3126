package api2;

import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.data.SessionState;
import app.db.CashierDao;
import app.db.CategoryDao;
import app.db.DatabaseHelper;
import app.db.LabelPrintingTemplateTable;
import app.db.ProductDao2;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import logging.Logger;

/**
 * Downloads the signed-in account's data into the local database, each collection from
 * auth/pad/&lt;name&gt;/get/ through its DAO; the store's pay methods go to SessionState.payMethods. Runs on the caller's (background) thread; progress goes
 * to the bus on the main thread as ProgressEvent: 100 when all is stored, -1 when a download
 * failed.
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
            SessionState.payMethods = new ArrayList<>(Arrays.asList(GSON.fromJson(fetch("auth/pad/paymethods/get/").toString(), SdkCustomerPayMethod[].class)));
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
            post(100, onDone);
        } catch (Exception e) {
            Logger.error("AccountSync", "sync failed: " + e);
            post(-1, null);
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
