/*
 * Lets a cashier search products by keyword or scanned code and see each match's stock, optionally
 * hiding items whose stock is zero or below. Typing restarts a 500 ms timer that runs
 * searchProducts on the UI thread, and scans arrive through the bus in onInputEvent or through the
 * scan result. searchProducts fills the shared products list from the local product store.
 * loadStockInfo then installs a new adapter and asks either the server (chain store) or
 * CheckSyncer for stock. The answer is kept in stockList, and removeZeroStockProducts prunes
 * products before refreshing the adapter.
 */
package cn.valririo.www.android_phone_pos.activity.wholesale;

import logging.Logger;

import app.ticket.calc.SellingManager;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import app.db.CaseProductItemDao;
import app.db.ProductDao2;
import app.db.ProductImageDao;
import app.navigation.ActivityHelper;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.pay.CheckSyncer;

import api2.ApiConfig;

import com.squareup.otto.Subscribe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.TotalProductStock;

import com.android.volley.toolbox.NetworkImageView;

import json.JsonCollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 商品查询
 */
public class WholeSaleStockSearchActivity extends BaseActivity {
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    @Bind(R.id.filter_cb)
    CheckBox filterCb;
    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.search_ls)
    ListView searchLs;
    @Bind(R.id.notice_tv)
    TextView noticeTv;

    private ProductDao2 productService;
    /**
     * Results of the last search, shared by the adapter, the row click handler and the zero-stock
     * filter, which removes entries from it in place.
     */
    private List<SdkProduct> products;
    /**
     * Debounce timer. Each text change cancels it and builds a fresh one, since a cancelled
     * java.util.Timer can no longer schedule tasks.
     */
    private Timer searchTimer;
    StockSearchAdapter adapter;
    /**
     * Computed once in onCreate; it gates row clicks and the automatic opening of the stock list.
     */
    private boolean canViewStock = false;
    /**
     * Stock figures for the current products, matched to rows by product uid. It is replaced when
     * a stock answer arrives and read in getView to fill each row's stock.
     */
    private List<ProductStock> stockList;
    /**
     * Marks the next search as explicit (Enter key or scan). loadStockInfo only auto-opens the
     * stock list while it is set, and searchProducts resets it after any non-empty keyword.
     */
    private boolean searchTriggered = false;

    public WholeSaleStockSearchActivity() {
        productService = ProductDao2.getInstance();
    }

    @Override
    public void onTitleLeftClick(View v) {
        // Hides the soft keyboard before leaving, so it does not stay open over the previous
        // screen.
        ClickUtil.hideKeyboard(keywordEt);
        super.onTitleLeftClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class reports appRecycled, setup stops here and no views or listeners are
        // bound.
        if (appRecycled) {
            return;
        }
        setContentView(R.layout.activity_wholesale_stocksearch);
        ButterKnife.bind(this);
        initTitleBar();
        isSearchScreen = true;

        searchTimer = new Timer("timer-search");

        canViewStock = isStockViewAllowed();
        keywordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug("afterTextChanged = " + s);

                // An emptied box clears the list at once instead of waiting for the timer.
                // Otherwise the cursor moves to the end, which matters when text was set by a
                // scan.
                if (s.length() == 0) {
                    searchLs.setAdapter((BaseAdapter) null);
                } else {
                    keywordEt.setSelection(keywordEt.length());
                }

                // 清空定时器
                searchTimer.cancel();
                // Because a cancelled timer is unusable, a new one is made. A keystroke within 500
                // ms therefore drops the pending search: typing "a" then "b" quickly runs only one
                // search, for "ab".
                searchTimer = new Timer("timer-search");


                // 启动定时器进行搜索
                if (keywordEt.length() > 0) {
                    // The timer thread must not touch views, so the search is handed to the UI
                    // thread.
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    searchProducts();
                                }
                            });
                        }
                    }, 500);
                }
            }
        });

        // 按下确定键时调用
        keywordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only flags the next search as explicit; returning false leaves the key to the
                // EditText's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    searchTriggered = true;
                }

                return false;
            }
        });

        ResourceUtil.setupListView(searchLs, 60);
        searchLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Rows do nothing without stock view permission, and a position outside the
                // current list is ignored.
                if (!canViewStock) {
                    return;
                }

                if (products.size() == 0 || position >= products.size()) {
                    return;
                }

                // The chain store stock query setting is required on every device; without it a
                // warning is shown instead of the list.
                if (!SettingsLoader.queryChainStoreStock) {
                    WarningDialogFragment.newWithMessage(getString(R.string.lack_query_chain_store_stock_auth))
                            .show(WholeSaleStockSearchActivity.this);
                    return;
                }

                // Single-store devices also need the authority. If the cashier lacks it, another
                // cashier can pass the dialog, and the list then opens from onPass. Multi-store
                // devices skip this check.
                if (!DeviceUtil.isMultiStore()) {
                    if (!SessionState.hasAuth(1369619075620859455L)) {
                        AuthDialogFragment fragment = AuthDialogFragment.newInstance(1369619075620859455L);
                        fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onPass(SdkCashier authCashier) {
                                // position is captured, so the product is read from products as it
                                // stands when authorization passes.
                                Product p = new Product(products.get(position), SessionState.getStepQty(products.get(position)));
                                ActivityNavigator.openBrotherStockList(WholeSaleStockSearchActivity.this, p);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        fragment.show(WholeSaleStockSearchActivity.this);
                        return;
                    }
                }

                // Reached on multi-store devices, or when the cashier already holds the authority.
                Product p = new Product(products.get(position), SessionState.getStepQty(products.get(position)));
                ActivityNavigator.openBrotherStockList(WholeSaleStockSearchActivity.this, p);
            }
        });

        filterCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The search reruns on every toggle. Unchecking therefore brings zero-stock items
                // back, since filtering only removes entries from products.
                if (isChecked) {
                    noticeTv.setText(getString(R.string.zero_unvisible));
                } else {
                    noticeTv.setText(getString(R.string.zero_visible));
                }
                searchProducts();

                noticeTv.setVisibility(View.VISIBLE);
                // The notice fades from opaque to transparent over 3000 ms and is then hidden by
                // onAnimationEnd. setFillAfter(false) drops the faded state once the animation
                // ends.
                Animation a = new AlphaAnimation(1.0f, 0.0f);
                a.setDuration(3000);
                a.setFillAfter(false);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        noticeTv.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                noticeTv.setAnimation(a);
            }
        });

        // 发送一次固定条码的扫码输入事件
        InputEvent in = new InputEvent();
        in.setData("6991888666881");
        in.setType(0);
        // Type 0 is the only type onInputEvent accepts as scanner input.
        BusProvider.getInstance().post(in);
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending search so the timer thread does not call back into a destroyed
        // screen.
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 58 is handled. The scanned text from qrCode is
        // searched at once; setText also starts the debounce timer, so the same search runs again
        // 500 ms later.
        if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            String qr = data.getStringExtra("qrCode");
            if (!StringUtil.isNullOrEmpty(qr)) {
                keywordEt.setText(qr);
                keywordEt.setSelection(keywordEt.length());

                searchProducts();
            }
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        String data = event.getData();
        // Accepts only type 0 input with text while the screen is active. Setting searchTriggered
        // before setText makes the search that the text watcher schedules count as explicit, so a
        // single match can auto-open the stock list.
        if (isActive && event.getType() == 0 && !StringUtil.isNullOrEmpty(data)) {
            searchTriggered = true;
            keywordEt.setText(data);
            keywordEt.setSelection(keywordEt.length());
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        ActivityHelper.startScanActivity(this);
    }

    @OnClick({R.id.clear_iv})
    public void onViewClicked(View view) {
        // Fast repeated taps and taps while the screen is finishing are ignored.
        if (ClickUtil.isFastClick()) {
            return;
        }

        if (isFinishing()) {
            return;
        }

        switch (view.getId()) {
            case R.id.clear_iv:
                clearKeyword();
                break;
        }
    }


    private boolean isStockViewAllowed() {
        // Masters may always view stock; other accounts need the allowStockQuery setting.
        return SessionState.account.getIsMaster() || SettingsLoader.allowStockQuery;
    }

    private boolean isChainStockQuery() {
        // Decides the stock source in loadStockInfo. The server endpoint is used only on
        // multi-store devices that allow stock viewing; otherwise CheckSyncer is used.
        return DeviceUtil.isMultiStore() && isStockViewAllowed();
    }

    private void clearKeyword() {
        // Posted to the list's message queue, so the clear runs after the current click finishes.
        // Emptying the text fires afterTextChanged, which empties the list and cancels any pending
        // search.
        searchLs.post(new Runnable() {
            @Override
            public void run() {
                keywordEt.setText("");
                keywordEt.requestFocus();
                keywordEt.setSelection(0);
                keywordEt.requestFocus();
            }
        });
    }

    private void searchProducts() {
        String keyword = keywordEt.getText().toString();
        Logger.debug("searchProduct keyword = " + keyword);

        keyword = StringUtil.normalize(keyword);

        if (!StringUtil.isNullOrEmpty(keyword)) {
            clearIv.setVisibility(View.VISIBLE);
            searchLs.setAdapter((BaseAdapter) null);
            // Each search replaces products, so the adapter, the click handler and the filter all
            // work on the new list from here on.
            products = productService.searchList(keyword, true, 0, 500, 16, true);
            if (products != null && products.size() > 0) {
                // When exactly one product matches, the item product from its case entry is
                // appended, if there is one, so both appear in the list.
                if (products.size() == 1) {
                    SdkProduct caseSourceProduct = findCaseSourceProduct(products.get(0));
                    if (caseSourceProduct != null) {
                        products.add(caseSourceProduct);
                    }
                }
                loadStockInfo();
            } else {
                showToast(R.string.product_not_found);
            }

            // The explicit-search flag is consumed only by a non-empty keyword; an empty keyword
            // leaves it set.
            searchTriggered = false;
        } else {
            // Empty keyword: hides the clear icon and empties the list without querying.
            clearIv.setVisibility(View.INVISIBLE);
            searchLs.setAdapter((BaseAdapter) null);
            searchLs.setVisibility(View.VISIBLE);
        }

    }

    private SdkProduct findCaseSourceProduct(SdkProduct sourceProduct) {
        // Only products with minimum stock management are looked up. The first case item row whose
        // caseProductUid equals this product's uid is used, and its item uid is resolved through
        // the product store. If no row matches, null is returned.
        if (sourceProduct.isProductMinStockManage()) {
            List<SdkCaseProductItemForRetail> caseProductItems = CaseProductItemDao.getInstance().queryItems("caseProductUid=?", new String[]{"" + sourceProduct.getUid()});
            if (caseProductItems.size() == 0) {
                return null;
            }

            SdkCaseProductItemForRetail caseProductItemForRetail = caseProductItems.get(0);
            long itemProductUid = caseProductItemForRetail.getCaseItemProductUid();
            return ProductDao2.getInstance().findByUid(itemProductUid);
        }

        return null;
    }

    private void removeZeroStockProducts() {
        if (stockList == null || stockList.size() <= 0) {
            return;
        }

        // Filtering mutates products in place. For each stock entry at or below zero, the first
        // product with that uid is removed; for example, stocks 5, 0 and -2 for three products
        // leave only the first. With the box unchecked nothing is removed, but the adapter still
        // refreshes so the stock figures appear.
        if (filterCb.isChecked()) {
            for (ProductStock ps : stockList) {
                if (ps.getStock().compareTo(BigDecimal.ZERO) <= 0) {
                    // 去除这个商品
                    int i = -1;
                    for (int j = 0; j < products.size(); j++) {
                        if (products.get(j).getUid() == ps.getProductUid()) {
                            i = j;
                            break;
                        }
                    }

                    if (i != -1 && products.size() >= i) {
                        //去除这个商品
                        products.remove(products.get(i));
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void loadStockInfo() {
        // The list is shown before stock is fetched; removeZeroStockProducts refreshes it once
        // stockList is replaced.
        adapter = new StockSearchAdapter();
        searchLs.setAdapter(adapter);

        // Auto-opens the stock list only for a single match of an explicit search, and only when
        // stock viewing, the chain store stock query setting and the authority check all pass.
        if (products.size() == 1 && searchTriggered && canViewStock && SettingsLoader.queryChainStoreStock && SessionState.hasAuth(1369619075620859455L)) {
            Product product = new Product(products.get(0), SessionState.getStepQty(products.get(0)));

            ActivityNavigator.openBrotherStockList(this, product);
        }

        List<Long> productUids = new ArrayList<>();
        for (SdkProduct p : products) {
            productUids.add(p.getUid());
        }

        // Drops HTTP requests still pending for this screen before starting a new stock request.
        HttpClient.cancelAll(this);
        showLoading(getString(R.string.get_new_stock));

        if (ListUtil.isNotEmpty(productUids)) {

            if (isChainStockQuery()) {
                String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/product/countStockInAllWareHouseByProductUids");

                // Copies the shared base parameters, so adding productUids leaves
                // ApiConfig.baseParams unchanged.
                Map<String, Object> body = new HashMap<>(ApiConfig.baseParams);
                body.put("productUids", productUids);

                HttpClient.request(url, this, body, null, 122, new ApiCallback() {
                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        hideLoading();
                        Logger.debug("response....." + apiRespondData.getRaw());

                        if (apiRespondData.getMessage() != null) {
                            showToastText(apiRespondData.getMessage());
                        }
                    }

                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        Logger.debug("response....." + apiRespondData.getRaw());
                        hideLoading();

                        // Only a failure that carries a message stops here; a failed answer
                        // without a message is still parsed.
                        if (!apiRespondData.isSuccess() && apiRespondData.getMessage() != null) {
                            showToastText(apiRespondData.getMessage());
                            return;
                        }

                        // Stock is read from the data object of the raw JSON. A missing object or
                        // list leaves stockList and the rows unchanged.
                        TotalProductStock totalProductStock = JsonCollectionUtils.parseObject(apiRespondData.getRaw(), "data", TotalProductStock.class);
                        if (totalProductStock == null || totalProductStock.getTotalProductStockList() == null) {
                            return;
                        }

                        stockList = totalProductStock.getTotalProductStockList();
                        removeZeroStockProducts();
                    }
                });
            } else {
                CheckSyncer.queryProductStocks(productUids, new Function2<ArrayList<ProductStock>, String, Unit>() {
                    @Override
                    public Unit invoke(ArrayList<ProductStock> productStocks, String errorMsg) {
                        // Both outcomes hide the loader, and an error message takes precedence
                        // over any stock list.
                        hideLoading();

                        if (errorMsg != null) {
                            showToastText(errorMsg);
                        } else {
                            stockList = productStocks;
                            removeZeroStockProducts();
                        }

                        return null;
                    }
                });
            }
        }
    }

    /**
     * Rows read the activity's products and stockList directly, so any change to those lists must
     * be followed by notifyDataSetChanged.
     */
    class StockSearchAdapter extends BaseAdapter {
        class ViewHolder2 {
            TextView nameTv;
            TextView allStockStrTv;
            TextView allStockTv;
            TextView priceTv;
            NetworkImageView productImage;
            TextView extTv;
            TextView barcodeTv;
            LinearLayout stockPositionLl;
            TextView stockPositionTv;

            /**
             * Record the row position and product this holder last bound.
             */
            int position = -1;
            SdkProduct product = null;

            public ViewHolder2(View convertView) {
                nameTv = (TextView) convertView
                        .findViewById(R.id.name_tv);
                allStockStrTv = (TextView) convertView.findViewById(R.id.all_stock_str_tv);
                allStockTv = (TextView) convertView.findViewById(R.id.all_stock);
                priceTv = (TextView) convertView
                        .findViewById(R.id.price_tv);

                productImage = (NetworkImageView) convertView
                        .findViewById(R.id.img);
                extTv = (TextView) convertView.findViewById(R.id.ext_tv);
                barcodeTv = (TextView) convertView.findViewById(R.id.barcode_tv);
                stockPositionLl = (LinearLayout) convertView.findViewById(R.id.stock_position_ll);
                stockPositionTv = (TextView) convertView.findViewById(R.id.stock_position_tv);
            }

            @SuppressWarnings("deprecation")
            void bind(int pos) {
                SdkProduct p = products.get(pos);
                this.product = p;
                position = pos;

                nameTv.setText(p.getName());

                // Multi-store devices label the figure as total stock, others as plain stock.
                if (DeviceUtil.isMultiStore()) {
                    allStockStrTv.setText("总库存");
                } else {
                    allStockStrTv.setText(R.string.stock);
                }

                priceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(p.getSellPrice()));

                bindItem(product, this);
            }
        }

        private void bindItem(SdkProduct product, ViewHolder2 viewHolder2) {
            // Cover images are found by barcode. When several have a path, the last one wins, and
            // each one's path is rewritten in place to its request form.
            List<SdkProductImage> sdkProductImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{product.getBarcode(), "1"});
            String requestPath = "";
            String oriPicPath = null;
            SdkProductImage sdkProductImage = null;
            if (sdkProductImages.size() > 0) {
                for (SdkProductImage productImage : sdkProductImages) {
                    if (!TextUtils.isEmpty(productImage.getPath())) {
                        sdkProductImage = productImage;
                        oriPicPath = productImage.getPath();
                        requestPath = ImagePathUtil.toRequestPath(oriPicPath);
                        productImage.setPath(requestPath);
                    }
                }
            }

            String url = null;
            // The image view keeps the last loaded path in its tag, so it reloads only when the
            // path differs; rebinding the same product keeps the current image and click listener.
            String tag = (String) viewHolder2.productImage.getTag();

            viewHolder2.productImage.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
            viewHolder2.productImage.setErrorImageResId(ResourceUtil.getDefaultImageResId());

            if (sdkProductImage != null) {
                url = sdkProductImage.getPath();
            }

            if (StringUtil.isNullOrEmpty(url)) {
                // No image: clears any earlier image and tag, and a tap shows a toast instead of
                // opening the viewer.
                viewHolder2.productImage.setImageUrl(null, ManagerApp.getImageLoader());
                viewHolder2.productImage.setTag(null);
                viewHolder2.productImage.setOnClickListener(WholeSaleStockSearchActivity.StockSearchAdapter.this::onNoImageClick);
            } else {
                boolean reload = StringUtil.isNullOrEmpty(tag) || !tag.equals(url);
                if (reload) {
                    String u = ApiConfig.getImageHost() + url;
                    viewHolder2.productImage.setImageUrl(u, ManagerApp.getImageLoader());
                    viewHolder2.productImage.setTag(url);

                    // The viewer gets the original path, not the request path, prefixed with the
                    // image host.
                    String originPath = ApiConfig.getImageHost() + oriPicPath;
                    viewHolder2.productImage.setOnClickListener(v -> onImageClick(originPath, v));
                }
            }

            // extTv is cleared first so stale text from an earlier product is not kept. It is
            // shown only when attribute text was added.
            viewHolder2.extTv.setText("");
            String tip = SellingManager.getPlainAttribute(product);
            if (StringUtil.isNotNullOrEmpty(tip)) {
                viewHolder2.extTv.append(tip);
            }

            if (viewHolder2.extTv.length() > 0) {
                viewHolder2.extTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder2.extTv.setVisibility(View.GONE);
            }


            // Only goods-number and style-number industries show attribute4 as the goods number;
            // all others hide the field.
            if (DeviceUtil.isGoodsNumberIndustry() || DeviceUtil.isStyleNumberIndustry()) {
                viewHolder2.barcodeTv.setText("");
                String number = product.getAttribute4();
                if (!StringUtil.isNullOrEmpty(number)) {
                    viewHolder2.barcodeTv.append(getString(R.string.goods_number_ph, number));
                    viewHolder2.barcodeTv.setVisibility(View.VISIBLE);
                } else {
                    viewHolder2.barcodeTv.setVisibility(View.GONE);
                }
            } else {
                viewHolder2.barcodeTv.setVisibility(View.GONE);
            }

            if (product.getProductCommonAttribute() != null) {
                String stockPosition = product.getProductCommonAttribute().getStockPosition();
                if (StringUtil.isNullOrEmpty(stockPosition)) {
                    viewHolder2.stockPositionLl.setVisibility(View.GONE);
                } else {
                    viewHolder2.stockPositionTv.setText(stockPosition);
                    viewHolder2.stockPositionLl.setVisibility(View.VISIBLE);
                    // The product is stored on the text view so the shared stockPositionListener
                    // can read it back on click.
                    viewHolder2.stockPositionTv.setTag(product);
                    viewHolder2.stockPositionLl.setOnClickListener(stockPositionListener);
                }
            } else {
                viewHolder2.stockPositionLl.setVisibility(View.GONE);
            }
        }

        private void onNoImageClick(View v) {
            showToast(R.string.product_image_null);
        }

        private void onImageClick(String path, View v) {
            ActivityNavigator.startBrowseImage(WholeSaleStockSearchActivity.this, path);
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A holder is created and bound whenever the row view carries no holder in its tag.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(),
                        R.layout.adapter_stock_search_product, null);
            }

            ViewHolder2 holder = (ViewHolder2) convertView.getTag();

            if (holder == null) {
                holder = new ViewHolder2(convertView);
                holder.bind(position);
            }

            // The stock figure starts hidden and is shown only when stockList has an entry with
            // this row's uid; the first matching entry is used.
            holder.allStockTv.setVisibility(View.INVISIBLE);
            if (stockList != null && stockList.size() > 0) {
                for (ProductStock ps : stockList) {
                    if (ps.getProductUid() == products.get(position).getUid()) {
                        holder.allStockTv.setText(NumberUtil2.format(ps.getStock()));
                        holder.allStockTv.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * Shared by all rows. It reads the product from the tag that bindItem set on
     * stock_position_tv, and acts only when that text view has text.
     */
    private View.OnClickListener stockPositionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v.findViewById(R.id.stock_position_tv);
            if (TextUtil.hasText(textView)) {
                SdkProduct product = (SdkProduct) textView.getTag();
                ActivityNavigator.openProductStockPosition(WholeSaleStockSearchActivity.this, product);
            }
        }
    };
}
