/*
 * When a product is added to the cart, checks whether it is the item of a case product: a row in
 * CaseProductItemDao whose caseItemProductUid is the product's uid. If it is, the case is
 * unpacked, on the server through CaseProductApi.requestUnpack when the network is up and with
 * CaseProductApi.unpackLocal otherwise. The returned stock and buy price are written into the
 * matching cart lines and into the product. The product then either goes straight to the callback
 * or waits for a LoadingEvent with this helper's tag. The helper registers on the event bus in its
 * constructor and unregisters when a path ends, so create it just before calling
 * handleCaseProduct.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import app.callback.ApiCallback;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.CaseProductItemDao;
import app.db.ProductDao2;
import logging.Logger;
import app.navigation.ResourceUtil;
import app.pay.CaseProductApi;
import app.util.NetworkUtil;
import app.ticket.calc.SellingManager;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkCaseProductResponse;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CaseProductStockHelper {
    private BaseActivity activity;
    /**
     * Set by register; unregister only calls the bus while this is true.
     */
    private boolean registered = false;
    private LoadingDialog loadingDialog;
    /**
     * Fixed at 9 by the constructor. It tags the unpack request so that success ignores responses
     * carrying another request type, and its string form becomes the tag.
     */
    private Integer requestType;
    private CaseProductCallback callback;
    /**
     * Set in applyCaseProducts when a response matches the product being added; onLoadingEvent
     * only calls back while this is non-null.
     */
    private Product pendingProduct;
    /**
     * Shared by the loading dialog and the posted LoadingEvent, so onLoadingEvent only reacts to
     * events about this request.
     */
    private String tag;

    /**
     * Registers at once so the LoadingEvent posted later by applyCaseProducts reaches
     * onLoadingEvent.
     */
    public CaseProductStockHelper(BaseActivity _activity, CaseProductCallback _callback) {
        activity = _activity;
        requestType = 9;
        tag = String.valueOf(requestType);
        callback = _callback;
        register();
    }

    /**
     * Dismisses with state loss allowed, so closing still works after the activity has saved its
     * state, and then leaves the bus.
     */
    private void finishLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }

        unregister();
    }

    private void register() {
        registered = true;
        BusProvider.getInstance().register(this);
    }

    /**
     * executePendingTransactions adds the dialog fragment right away rather than later, so it is
     * attached before the request goes on.
     */
    private void showLoading() {
        String tip = ResourceUtil.getString(R.string.case_product_item_for_retail_warning);
        loadingDialog = LoadingDialog.newInstance(tag, tip);
        loadingDialog.show(activity);
        activity.getFragmentManager().executePendingTransactions();
    }

    private void unregister() {
        if (registered) {
            BusProvider.getInstance().unregister(this);
        }
    }

    /**
     * 处理整品的加入购物车需求
     *
     * @param product
     * @param incQty  增加的数量
     * @return 是否有处理整品的逻辑
     */
    public boolean handleCaseProduct(Product product, BigDecimal incQty) {
        // Nothing to unpack, so the bus registration made by the constructor is released.
        if (product == null) {
            unregister();
            return false;
        }

        // Case handling applies only when the case-for-retail setting is on, the cart is in sale
        // mode and no special selling is active.
        if (!SettingsLoader.caseProductForRetail || !SellingManager.isSaleMode() || SellingManager.isSpecialSelling()) {
            unregister();
            return false;
        }

        String[] selectionArgs = new String[]{"" + product.getSdkProduct().getUid()};
        // Only the first mapping row is used, and it names the case product to unpack.
        List<SdkCaseProductItemForRetail> querySdkCaseProductItemForRetail = CaseProductItemDao.getInstance().queryItems("caseItemProductUid=?", selectionArgs);
        if (querySdkCaseProductItemForRetail.size() > 0) {
            final SdkCaseProductItemForRetail sdkCaseProductItemForRetail = querySdkCaseProductItemForRetail.get(0);
            final long caseProductUid = sdkCaseProductItemForRetail.getCaseProductUid();
            final SdkProduct caseProduct = ProductDao2.getInstance().findByUid(caseProductUid);
            // Without the case product in the local table there is nothing to unpack, so the
            // caller handles the product normally.
            if (caseProduct == null) {
                unregister();
                return false;
            }

            // Sums the quantity of every cart line of this product and adds incQty, giving the
            // least item stock the unpack must reach. Example: lines of 2 and 3 plus incQty 1 need
            // 6.
            BigDecimal totalBuy = BigDecimal.ZERO;
            List<Product> products = SessionState.sellingManager.sellingState.products;
            for (Product p : products) {
                if (p.getSdkProduct().getUid() == product.getSdkProduct().getUid()) {
                    totalBuy = totalBuy.add(p.getQty());
                }
            }
            BigDecimal needAtLeastCaseItemStock = totalBuy.add(incQty);
            // The loading dialog is shown only while the activity is active, and is posted to the
            // UI thread.
            if (activity.isActive()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });
            }

            // Offline, the unpack runs locally on the UI thread with the same quantities.
            if (!NetworkUtil.isAvailable()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestCaseProduct(product, needAtLeastCaseItemStock, incQty);
                    }
                });
            } else {
                SdkCaseProductRequest sdkCaseProductRequest = new SdkCaseProductRequest();
                // Each request carries a freshly generated unpack uid.
                sdkCaseProductRequest.setUnPackUid(NumberUtil2.generateUid());
                sdkCaseProductRequest.setCaseItemProductUid(product.getSdkProduct().getUid());
                sdkCaseProductRequest.setAtLeastNeedCaseItemProductStock(needAtLeastCaseItemStock);
                CaseProductApi.requestUnpack(sdkCaseProductRequest, requestType, new ApiCallback() {
                    @Override
                    public void success(ApiRespondData data) {
                        // Responses tagged with another request type are ignored here.
                        if (requestType.equals(data.getRequestType())) {
                            if (data.isSuccess()) {
                                // A non-empty result updates the stock tables and then the cart.
                                // An empty one just closes the loading dialog.
                                SdkCaseProductResponse[] sdkCaseProductResponses = (SdkCaseProductResponse[]) data.getResult();
                                final ArrayList<SdkCaseProductResponse> caseProductResponses = new ArrayList<>(Arrays.asList(sdkCaseProductResponses));
                                if (ListUtil.isNotEmpty(caseProductResponses)) {
                                    CaseProductApi.updateStocks(caseProductResponses);
                                    applyCaseProducts(product, caseProductResponses, incQty);
                                } else {
                                    finishLoading();
                                }
                            } else {
                                // On failure the dialog closes and the server's messages are
                                // shown. For the listed error codes, any stocks in the result are
                                // still saved.
                                finishLoading();
                                activity.showToast(data.getAllErrorMessage());
                                Integer code = data.getErrorCode();
                                Logger.debug("xyz", "errorCOde >>> " + code);
                                if (code != null && (code == 5011
                                        || code == 5012
                                        || code == 5013
                                        || code == 5014
                                        || code == 5015
                                        || code == 5016)) {
                                    if (data.getResult() != null) {
                                        SdkCaseProductResponse[] sdkCaseProductResponses = (SdkCaseProductResponse[]) data.getResult();
                                        final ArrayList<SdkCaseProductResponse> caseProductResponses = new ArrayList<>(Arrays.asList(sdkCaseProductResponses));
                                        if (ListUtil.isNotEmpty(caseProductResponses)) {
                                            CaseProductApi.updateStocks(caseProductResponses);
                                        }
                                    }

                                    // Deletes the local mapping rows for this product, so later
                                    // calls find no row and return false.
                                    if (code == 5014) {
                                        CaseProductItemDao.getInstance().deleteWhere("caseItemProductUid=?"
                                                , new String[]{"" + product.getSdkProduct().getUid()});
                                    }
                                }

                            }
                        }
                    }

                    @Override
                    public void error(ApiRespondData data) {
                        // A transport error falls back to local unpacking with the same
                        // quantities.
                        requestCaseProduct(product, needAtLeastCaseItemStock, incQty);
                    }
                });
            }

            // True means case handling has taken over; the product reaches the caller through the
            // callback.
            return true;
        } else {
            unregister();
            return false;
        }
    }

    /**
     * Local unpack path. It looks the mapping up again and closes the loading dialog when the row
     * is gone or unpacking yields nothing.
     */
    public void requestCaseProduct(Product product, BigDecimal needAtLeastCaseItemStock, BigDecimal incQty) {
        String[] selectionArgs = new String[]{"" + product.getSdkProduct().getUid()};
        List<SdkCaseProductItemForRetail> caseProductItems = CaseProductItemDao.getInstance().queryItems("caseItemProductUid=?", selectionArgs);
        if (caseProductItems.size() == 0) {
            finishLoading();
            return;
        }

        SdkCaseProductItemForRetail sdkCaseProductItemForRetail = caseProductItems.get(0);
        long caseProductUid = sdkCaseProductItemForRetail.getCaseProductUid();
        final SdkProduct caseProduct = ProductDao2.getInstance().findByUid(caseProductUid);
        ApiRespondData<List<SdkCaseProductResponse>> sdkCaseProductResponseApiRespondData =
                CaseProductApi.unpackLocal(null, caseProduct, product, needAtLeastCaseItemStock, sdkCaseProductItemForRetail, null);
        if (sdkCaseProductResponseApiRespondData.isSuccess()) {
            List<SdkCaseProductResponse> caseProductResponses = sdkCaseProductResponseApiRespondData.getResult();
            if (ListUtil.isNotEmpty(caseProductResponses)) {
                CaseProductApi.updateStocks(caseProductResponses);
                applyCaseProducts(product, caseProductResponses, incQty);
            } else {
                finishLoading();
            }
        } else {
            String errorMessage = sdkCaseProductResponseApiRespondData.getAllErrorMessage();
            // The error text is shown only when it is non-empty, but the loading dialog always
            // closes.
            if (StringUtil.isNotEmpty(errorMessage)) {
                ManagerApp.getInstance().showToast(errorMessage);
            }
            finishLoading();
        }
    }

    /**
     * For each response, copies its stock and buy price into every cart line with that uid and
     * into p when the uid is p's own; p then becomes pendingProduct. Finally checkStock decides
     * whether p goes straight to the callback or waits for the LoadingEvent.
     */
    public void applyCaseProducts(Product p, List<SdkCaseProductResponse> caseProductResponses, BigDecimal incQty) {
        Logger.debug("xyz", "caseProductResponses size >>>> " + caseProductResponses.size());
        for (SdkCaseProductResponse caseProductResponse : caseProductResponses) {
            long productUid = caseProductResponse.getProductUid();
            BigDecimal stock = caseProductResponse.getStock();
            BigDecimal buyPrice = caseProductResponse.getBuyPrice();
            List<Product> products = SessionState.sellingManager.sellingState.products;
            for (Product product : products) {
                if (productUid == product.getSdkProduct().getUid()) {
                    product.getSdkProduct().setStock(stock);
                    product.getSdkProduct().setBuyPrice(buyPrice);
                }
            }
            if (productUid == p.getSdkProduct().getUid()) {
                p.getSdkProduct().setStock(stock);
                p.getSdkProduct().setBuyPrice(buyPrice);
                pendingProduct = p;
            }
        }

        // The stock must cover the cart's lines of p plus incQty, as checkStock counts them.
        if (!SessionState.sellingManager.checkStock(p.getSdkProduct(), incQty).isResult()) {
            // Stock is still short. A user option with a non-zero stockBelowZero stops the add
            // with a toast. With no option or a zero value the product is marked as cased and
            // handed over anyway.
            SyncUserOption syncUserOption = SessionState.userOption;
            if (syncUserOption != null && syncUserOption.getStockBelowZero() != 0) {
                ManagerApp.getInstance().showToast(R.string.stock_not_enough);
                finishLoading();
            } else {
                finishLoading();
                p.getSdkProduct().setHasCased(true);
                if (callback != null) {
                    callback.onReady(p);
                }
            }
        } else {
            // Stock is enough. A status-1 event with this tag and the completion text is posted,
            // and the callback waits for onLoadingEvent.
            LoadingEvent downloadCompleteEvent = new LoadingEvent();
            downloadCompleteEvent.setTag(tag);
            downloadCompleteEvent.setStatus(1);
            String successMsg = ResourceUtil.getString(R.string.case_product_item_for_retail_complete);
            downloadCompleteEvent.setMsg(successMsg);
            BusProvider.getInstance().post(downloadCompleteEvent);
        }
    }

    /**
     * Bus subscriber. It calls back only for an event with this helper's tag, callBackCode 1 and a
     * pending product, and then leaves the bus.
     */
    @com.squareup.otto.Subscribe
    public void onLoadingEvent(LoadingEvent loadingEvent) {
        String tag = loadingEvent.getTag();
        Logger.debug("xyz", "tag  ==== " + tag);
        if (tag.equals(this.tag) && loadingEvent.getCallBackCode() == 1 && pendingProduct != null) {
            if (callback != null) {
                callback.onReady(pendingProduct);
                unregister();
            }
        }
    }

    /**
     * Receives the product once its stock has been refreshed from unpacking.
     */
    public interface CaseProductCallback {
        void onReady(Product prod);
    }
}
