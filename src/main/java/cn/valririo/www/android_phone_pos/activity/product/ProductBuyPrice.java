/*
 * Resolves the buy price to use for one or more products before the caller continues, either from
 * the product's own fields or from a server price query cached in SessionState.flowOutPrices. When
 * StockFlowApi.isOperatorAllowed() is false, SettingsLoader.storeType picks a price field and the
 * callback runs at once. When it is true, only uids missing from the cache are queried, the
 * results are cached, and then the cached prices are applied before the callback runs. Both paths
 * first call fillEnableSn on every product. The cache is shared static state, so a uid fetched
 * once is not queried again.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductFlowOutPrice;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.data.SessionState;
import app.data.SettingsLoader;

import app.pay.StockFlowApi;

import app.db.ProductCommonAttributeTable;

import api2.ApiCallback;

public class ProductBuyPrice {

    /**
     * Receives the product after its buy price has been applied by an asynchronous fetch.
     */
    public interface BuyPriceCallback {
        void onProductReady(Product product);
    }

    /**
     * Reads the batch list or the single product from the intent, sets their buy prices and hands
     * the list to onReady. onReady runs synchronously unless some uid is missing from the cache.
     * In that case it runs from the query's success callback, and on a query error it is not
     * called.
     */
    public static void prepareProducts(BaseActivity baseActivity, Intent intent, Function1<List<Product>, Unit> onReady) {
        boolean colorSizeBatchSelect = intent.getBooleanExtra("colorSizeBatchSelect", false);
        List<Product> products = new ArrayList<>();
        // The batch flag decides which extra is read: colorSizeBatchProducts as a list, otherwise
        // one product under product.
        if (colorSizeBatchSelect) {
            products.addAll((List) intent.getSerializableExtra("colorSizeBatchProducts"));
        } else {
            products.add((Product) intent.getSerializableExtra("product"));
        }
        // Without operator permission no network call is made.
        if (!StockFlowApi.isOperatorAllowed()) {
            for (Product product : products) {
                fillEnableSn(product);
                SdkProduct sdkProduct = product.getSdkProduct();
                // Products already in the current selling state keep the buy price they have.
                if (!SessionState.sellingManager.sellingState.products.contains(product)) {
                    // Store type 2 copies the sell price into the buy price and 3 copies the
                    // second sell price. Any other value leaves the buy price as it is.
                    switch (SettingsLoader.storeType) {
                        case 2:
                            sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                            break;
                        case 3:
                            sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                            break;
                        default:
                            sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                            break;
                    }
                }
            }
            onReady.invoke(products);
            return;
        }
        // Only uids without a cached price are queried, so a batch of three with one cached sends
        // two uids.
        ArrayList missingUids = new ArrayList();
        for (Product product : products) {
            fillEnableSn(product);
            SdkProduct sdkProduct = product.getSdkProduct();
            if (SessionState.flowOutPrices.get(sdkProduct.getUid()) == null) {
                missingUids.add(Long.valueOf(sdkProduct.getUid()));
            }
        }
        if (missingUids.size() > 0) {
            baseActivity.showLoading(R.string.get_flow_out_price);
            SdkUser syncUser = SessionState.sdkUser;
            // With no signed-in user the query is sent with user id 0.
            long userId = 0;
            if (syncUser != null) {
                userId = syncUser.getId();
            }
            StockFlowApi.queryProductPrice((Long[]) missingUids.toArray(new Long[missingUids.size()]), userId, new ApiCallback<ProductFlowOutPrice[]>() {
                @Override
                public void success(ApiRespondData<ProductFlowOutPrice[]> apiRespondData) {
                    baseActivity.hideLoading();
                    ProductFlowOutPrice[] result = apiRespondData.getResult();
                    if (result != null) {
                        // cache the fetched prices, falling back to the product's own buy price
                        for (ProductFlowOutPrice productFlowOutPrice : result) {
                            BigDecimal price = BigDecimal.ZERO;
                            // The local product supplies the fallback when the server value is
                            // null. If the uid is not in the list, the price stays zero.
                            SdkProduct sdkProduct = findProductByUid(products, productFlowOutPrice.getProductUid());
                            Integer priceType = SettingsLoader.storeType;
                            // Unless the store type is 4 or 11, the server's buy price is used;
                            // those two types use its out price. A null store type takes the
                            // buy-price branch.
                            if (priceType == null || !(priceType.intValue() == 4 || SettingsLoader.storeType.intValue() == 11)) {
                                BigDecimal buyPrice = productFlowOutPrice.getBuyPrice();
                                if (buyPrice != null) {
                                    price = buyPrice;
                                } else if (sdkProduct != null) {
                                    price = sdkProduct.getBuyPrice();
                                }
                            } else {
                                BigDecimal outPrice = productFlowOutPrice.getOutPrice();
                                if (outPrice != null) {
                                    price = outPrice;
                                } else if (sdkProduct != null) {
                                    price = sdkProduct.getBuyPrice();
                                }
                            }
                            SessionState.flowOutPrices.put(productFlowOutPrice.getProductUid(), price);
                        }
                    }
                    // Applies cached prices to the whole list, including products that were cached
                    // before this query. A uid the server did not return keeps its current buy
                    // price.
                    for (Product product : products) {
                        long uid = product.getSdkProduct().getUid();
                        BigDecimal cachedPrice = SessionState.flowOutPrices.get(uid);
                        if (cachedPrice != null) {
                            product.getSdkProduct().setBuyPrice(cachedPrice);
                        }
                    }
                    onReady.invoke(products);
                }

                @Override
                public void error(ApiRespondData<ProductFlowOutPrice[]> apiRespondData) {
                    // The toast shows the server's error messages, and onReady is not invoked, so
                    // the caller does not proceed.
                    baseActivity.hideLoading();
                    baseActivity.showToast(apiRespondData.getAllErrorMessage());
                }
            });
            return;
        }
        onReady.invoke(products);
    }

    /**
     * Linear search that returns the SdkProduct of the first entry with a matching uid. Returns
     * null when the list is empty or nothing matches.
     */
    public static SdkProduct findProductByUid(List<Product> list, long uid) {
        if (ListUtil.isNotEmpty(list)) {
            for (Product product : list) {
                if (product.getSdkProduct().getUid() == uid) {
                    return product.getSdkProduct();
                }
            }
        }
        return null;
    }

    // returns true when the price is being fetched and the callback will be called later
    public static boolean fetchBuyPriceIfNeeded(BaseActivity baseActivity, Product product, BuyPriceCallback buyPriceCallback) {
        // Single-product variant. With operator permission and a cache miss, it queries the
        // server, returns true and calls buyPriceCallback only on success. On a cache hit it
        // returns false and leaves the price untouched. Without permission it applies the
        // store-type rule synchronously and returns false.
        SdkProduct sdkProduct = product.getSdkProduct();
        if (StockFlowApi.isOperatorAllowed()) {
            if (SessionState.flowOutPrices.get(sdkProduct.getUid()) == null) {
                // baseActivity may be null, in which case no loading indicator or error toast is
                // shown.
                if (baseActivity != null) {
                    baseActivity.showLoading(R.string.get_flow_out_price);
                }
                SdkUser syncUser = SessionState.sdkUser;
                long userId = syncUser != null ? syncUser.getId() : 0;
                StockFlowApi.queryProductPrice(new Long[]{Long.valueOf(sdkProduct.getUid())}, userId, new ApiCallback<ProductFlowOutPrice[]>() {
                    @Override
                    public void success(ApiRespondData<ProductFlowOutPrice[]> apiRespondData) {
                        if (baseActivity != null) {
                            baseActivity.hideLoading();
                        }
                        ProductFlowOutPrice[] result = apiRespondData.getResult();
                        if (result != null) {
                            for (ProductFlowOutPrice productFlowOutPrice : result) {
                                BigDecimal price = BigDecimal.ZERO;
                                Integer priceType = SettingsLoader.storeType;
                                if (priceType == null || !(priceType.intValue() == 4 || SettingsLoader.storeType.intValue() == 11)) {
                                    BigDecimal buyPrice = productFlowOutPrice.getBuyPrice();
                                    // Same rule as the batch path: types 4 and 11 take the out
                                    // price and others take the buy price. Each falls back to the
                                    // product's own buy price.
                                    price = buyPrice != null ? buyPrice : sdkProduct.getBuyPrice();
                                } else {
                                    BigDecimal outPrice = productFlowOutPrice.getOutPrice();
                                    if (outPrice != null) {
                                        price = outPrice;
                                    } else {
                                        price = sdkProduct.getBuyPrice();
                                    }
                                }
                                SessionState.flowOutPrices.put(productFlowOutPrice.getProductUid(), price);
                                if (productFlowOutPrice.getProductUid() == product.getSdkProduct().getUid()) {
                                    product.getSdkProduct().setBuyPrice(price);
                                }
                            }
                        }
                        // Also called when the result is null; the product then keeps its price
                        // and nothing is cached.
                        buyPriceCallback.onProductReady(product);
                    }

                    @Override
                    public void error(ApiRespondData<ProductFlowOutPrice[]> apiRespondData) {
                        if (baseActivity != null) {
                            baseActivity.hideLoading();
                            baseActivity.showToast(apiRespondData.getAllErrorMessage());
                        }
                    }
                });
                return true;
            }
            return false;
        }
        if (!SessionState.sellingManager.sellingState.products.contains(product)) {
            switch (SettingsLoader.storeType) {
                case 2:
                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice());
                    break;
                case 3:
                    sdkProduct.setBuyPrice(sdkProduct.getSellPrice2());
                    break;
                default:
                    sdkProduct.setBuyPrice(sdkProduct.getBuyPrice());
                    break;
            }
        }
        return false;
    }

    /**
     * Copies the serial-number flag from the first stored attribute row for the product's uid.
     * Nothing happens when serial numbers are disabled or the flag is already set. With no row the
     * flag stays null, so the table is queried again on the next call.
     */
    public static void fillEnableSn(Product product) {
        if (DeviceUtil.isSnEnabled() && product.getEnableSn() == null) {
            ProductCommonAttributeTable instance = ProductCommonAttributeTable.getInstance();
            List queryAttributes = instance.queryAttributes("productUid=?", new String[]{"" + product.getSdkProduct().getUid()});
            if (ListUtil.isNotEmpty(queryAttributes)) {
                product.setEnableSn(((SyncProductCommonAttribute) queryAttributes.get(0)).getEnableSN());
            }
        }
    }
}
