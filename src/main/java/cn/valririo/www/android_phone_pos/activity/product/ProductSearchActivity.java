/*
 * Product search screen. A keyword reaches the edit box by typing, from the on-screen number
 * keyboard, from input-bus events or from a QR result, and is looked up in the local product
 * tables. The result either fills the list or, when exactly one product matches, is acted on at
 * once. The "target" intent extra decides what happens to a chosen product. It may be added to the
 * shared cart in SessionState.sellingManager, handed back to the caller through setResult, or
 * passed on to label printing or product selection. A search tries, in order, the normal query, a
 * serial-number lookup, a scale-barcode lookup, and an exact barcode check that can raise the
 * disabled-product or barcode-not-found dialog. resultCursor, lastKeyword and selectedProduct
 * carry state between these steps and between successive keywords.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import app.ticket.calc.SellingManager;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.CategoryAuthManager;
import app.db.ProductDao2;
import app.db.SyncProductSnManager;
import app.evvovel.adapter.CombinedAreaItem;
import app.main.adapter.MainProductAdapter;
import app.main.adapter.ProductActionListener;
import app.navigation.ActivityHelper;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.pay.BarcodeSearcher;
import outbound.OutboundProductAdapter;
import outbound.PriceType;
import ui.adapter.MultipleAttributeProductCursorAdapter;
import com.squareup.otto.Subscribe;
import logging.Logger;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.LabelPrintProductCursorAdapter;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ScaleUtils;
import cn.valririo.www.util.ThreadUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ProductSearchActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.keyword_et)
    EditText keywordEt;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.main_car_iv)
    ImageView mainCarIv;
    @Bind(R.id.amount_symbol_tv)
    TextView amountSymbolTv;
    @Bind(R.id.amount_tv)
    TextView amountTv;
    @Bind(R.id.shopping_card_ll)
    LinearLayout shoppingCardLl;
    @Bind(R.id.right_iv)
    ImageView rightIv;
    @Bind(R.id.system_keyboard_ll)
    LinearLayout systemKeyboardLl;
    @Bind(R.id.cnt_tv)
    TextView cntTv;
    @Bind(R.id.cnt_dv)
    View cntDv;

    /**
     * 关联的桌台uid，用于查询商品
     */
    private long associatedTableUid = 0;

    /**
     * 通过哪里来到达商品查询
     * 1000        销售，选中的商品加入购物车
     * 1001        标签打印
     * 1005        出库单
     */
    private int targetType = 1000;
    /**
     * Read once when the activity is built. When true, label printing starts with the product's
     * stock as the label count instead of one.
     */
    private boolean useStockQty = SessionState.hasAuth(1369619075620456481L);
    /**
     * Serial-number record found when a keyword matched no product but matched a serial. The next
     * product built for the cart carries its sn, and the field is then cleared so the serial is
     * not reused.
     */
    private SyncProductSN pendingSn = null;

    /**
     * Ordinal of PriceType taken from the intent and passed to the list adapters.
     */
    private int priceType = PriceType.SELL_PRICE.ordinal();
    /**
     * When false, the next empty-text change skips its search once and turns the flag back on. The
     * RefreshEvent handler sets it just before it clears the box.
     */
    private boolean searchOnEmpty = true;
    private SellingManager cartManager;
    /**
     * Multiplier for the quantity in the default cart path, on images and for target 1010. With a
     * combined area of 3 tables, each pick adds 3.
     */
    private BigDecimal quantity = BigDecimal.ONE;
    private CombinedAreaItem combinedAreaItem;
    /**
     * Cart line added by the default path while lastKeyword was set. searchProduct uses it to take
     * one unit back out when a longer keyword containing lastKeyword then finds nothing.
     */
    private Product selectedProduct;
    /**
     * Read from the intent only for target 1002 and passed on to the product selection screen.
     */
    private int supplierType = 0;
    private ProductDao2 productDao = ProductDao2.getInstance();
    private NumberKeyboardFragment keyboardFragment;
    private CursorAdapter listAdapter;
    /**
     * A cancelled Timer cannot schedule again, so the text watcher replaces this timer on every
     * change.
     */
    private Timer searchTimer;
    /**
     * Cursor behind the current list. closeResultCursor is called before it is replaced so the old
     * cursor is released.
     */
    private Cursor resultCursor;
    /**
     * Keyword whose single hit was auto-selected. While the next keyword still contains it, no new
     * auto-selection happens. For example, after "69" auto-picks, "691" does not pick again.
     */
    private String lastKeyword;
    /**
     * Time of the last accepted input event. Events within 500 ms of it are dropped.
     */
    private long lastKeyboardEventTime = 0;
    /**
     * Kept when a scale barcode matched several products, so the product picked under request 8
     * can still be priced from the barcode.
     */
    private ScaleBarcodeSearchResult scaleSearchResult;
    /**
     * Set when the product came back from the add-product screen, and forwarded as
     * "fromProductAddResult" for targets 1002, 1007 and 1008.
     */
    private boolean fromProductAdd = false;

    private InputMethodManager inputMethodManager;

    /**
     * Set by an explicit search action, URL input or a QR result. It lets the not-found dialog
     * show even while the input method is active, and is cleared once the dialog is requested.
     */
    private boolean forceSearch;

    /** Off while the barcode-not-found dialog is up; BarcodeNotFoundCallback turns it back on. */
    boolean barcodeDialogEnabled = true;
    /** Set to keep external input (scans) out of the search box. */
    private boolean keyboardLocked;

    /**
     * Built only for target 1000 or custom mode; other targets hand the adapters a null listener.
     */
    private ProductActionListener productListener;

    /**
     * shopping_card_ll is bound but its case does nothing.
     */
    @OnClick({R.id.clear_iv, R.id.shopping_card_ll, R.id.right_iv,
            R.id.system_keyboard_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_iv:
                keyboardFragment.clearInput();
                break;
            case R.id.shopping_card_ll:
                break;
            case R.id.right_iv:
                ClickUtil.hideKeyboard(keywordEt);
                ActivityNavigator.openMenu(this);
                break;
            case R.id.system_keyboard_ll:
                // Removing FLAG_ALT_FOCUSABLE_IM, which onCreate added, lets the system soft
                // keyboard attach to keywordEt. The number keyboard fragment is hidden so the two
                // keyboards do not both show.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                keyboardFragment.clearInput();
                systemKeyboardLl.setVisibility(View.INVISIBLE);
                // commitAllowingStateLoss lets the hide go through even after the activity state
                // was saved.
                getSupportFragmentManager().beginTransaction().hide(keyboardFragment).commitAllowingStateLoss();
                ClickUtil.showKeyboard(keywordEt);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window is kept away from the system input method until the user asks for it, so the
        // on-screen number keyboard is the default input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(R.layout.activity_product_search);
        ButterKnife.bind(this);
        initView();

        if (getIntent() != null) {
            // Missing extras fall back to sale target 1000, the sell price and no table.
            targetType = getIntent().getIntExtra("target", 1000);
            priceType = getIntent().getIntExtra("priceType", PriceType.SELL_PRICE.ordinal());
            associatedTableUid = getIntent().getLongExtra("associated_table_uid", 0);
            combinedAreaItem = (CombinedAreaItem) getIntent().getSerializableExtra("combinedAreaItem");
            //合台区域对象
            if (combinedAreaItem != null) {
                // Every product picked for a combined area is added once per table in it.
                quantity = new BigDecimal(combinedAreaItem.getTables().size());
            }
        }

        if (targetType == 1002) {
            // supplierType is read only for target 1002; other targets keep 0.
            supplierType = getIntent().getIntExtra("typeSupplier", 0);
        }

        // Only the sale target and custom mode get cart actions in list rows; the label-print
        // target shows the right icon instead.
        if (targetType == 1000 || SellingManager.isCustomMode()) {
            initProductListener();
        } else if (targetType == 1001) {
            rightIv.setVisibility(View.VISIBLE);
        }

        cartManager = SessionState.sellingManager;

        keyboardFragment = new NumberKeyboardFragment();
        keyboardFragment.setKeyboardType(1);
        if (targetType == 1005) {
            keyboardFragment.setKeyboardType(1);
        }
        keyboardFragment.setShowDot(true);
        keyboardFragment.setOnConfirmListener(this::onKeyboardConfirm);
        keyboardFragment.setInputView(keywordEt);

        // With a hardware keyboard the system input method is allowed and the number keyboard
        // fragment is never added. Without one, the fragment is placed in keyboard_fl.
        if (DeviceUtil.isHardwareKeyboard()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            systemKeyboardLl.setVisibility(View.GONE);

        } else {
            keyboardFragment.setKeyboardType(1);
            addFragment(keyboardFragment, R.id.keyboard_fl, false);

            // consumeTouch returns false, so touches still reach the edit text.
            keywordEt.setOnTouchListener(ProductSearchActivity::consumeTouch);
        }

        // Enter-type keys search at once, skipping the 200 ms delay of the text watcher.
        keywordEt.setOnKeyListener(this::isKeyboardKeyCode);
        keywordEt.setOnEditorActionListener(this::onKeywordEditorAction);

        searchTimer = new Timer("timer-search");
        // Debounces searches. Each change cancels the pending search. Two or more characters
        // search 200 ms after the last change, one character does not search from typing, and
        // empty text searches at once to reset the list, unless searchOnEmpty was turned off.
        keywordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug("afterTextChanged = " + s);
                searchTimer.cancel();

                searchTimer = new Timer("timer-search");
                if (keywordEt.length() > 0) {
                    // The caret is moved to the end so further keys or scanner input append.
                    keywordEt.setSelection(keywordEt.length());
                    if (keywordEt.length() > 1) {
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the timer's own thread, and searchProduct
                                // touches views, so the search is posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        searchProduct();
                                    }
                                });
                            }
                        };

                        searchTimer.schedule(timerTask, 200);
                    }
                } else if (searchOnEmpty) {
                    searchProduct();
                } else {
                    searchOnEmpty = true;
                }
            }
        });

        ResourceUtil.setupListView(listView, 60);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                Logger.debug("productLs onItemClick id = " + id);
                ClickUtil.hideKeyboard(keywordEt);
                // The row id is the cursor's _id, which loadProductById treats as the product uid.
                loadProductById(id);
            }
        });

        keyboardEventsEnabled = true;

        if (SessionState.sellingManager.mode == 4) {
            rightIv.setVisibility(View.INVISIBLE);
        }

        if (DeviceUtil.isConvenienceStore()) {
            keywordEt.setHint(R.string.product_name_query_convenient_store);
        }

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed and the timer cancelled so no delayed search runs after the screen
        // is gone.
        closeResultCursor();
        searchTimer.cancel();
        searchTimer = null;

        super.onDestroy();
    }

    /**
     * Input pushed through the event bus. It is dropped while the not-found dialog is up, when its
     * type is not 0, 1 or 5, when keyboardLocked is set, or within 500 ms of the last accepted
     * event. For example, events at 0, 300 and 600 ms: the second is dropped and the third
     * accepted.
     */
    @Subscribe
    public void onKeyboardEvent(InputEvent event) {
        if (!barcodeDialogEnabled) {
            return;
        }

        String data = event.getData();
        int type = event.getType();
        if ((type != 1 && type != 5 && type != 0)
                || keyboardLocked
                || System.currentTimeMillis() - lastKeyboardEventTime < 500) {
            return;
        }

        // The time is recorded before the empty-data check, so an empty event still starts a new
        // 500 ms window.
        lastKeyboardEventTime = System.currentTimeMillis();

        if (data == null || data.equals("")) {
            return;
        }

        // A URL goes to the trace-code search instead of the edit box.
        if (handleUrlInput(data)) {
            return;
        }

        // Setting the text triggers the text watcher, which runs the search.
        keywordEt.setText(data);
    }

    @Subscribe
    public void onRefrushEvent(RefreshEvent event) {
        // Type 19 redraws the list. With a hardware keyboard it also clears the box without
        // searching and returns focus for the next scan.
        if (event.getType() == 19) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }

                    if (DeviceUtil.isHardwareKeyboard()) {
                        if (keywordEt != null) {
                            // Suppresses the empty-text search that setText("") would otherwise
                            // start.
                            searchOnEmpty = false;
                            keywordEt.setText("");
                            keywordEt.requestFocus();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refocusing on resume sends hardware-keyboard input straight to the search box.
        if (DeviceUtil.isHardwareKeyboard()) {
            keywordEt.requestFocus();
        }
    }

    @Override
    public void onTitleLeftClick(View view) {
        setResult(RESULT_CANCELED);
        ClickUtil.hideKeyboard(view);
        finish();
    }

    @Override
    public void onTitleRightClick(View view) {
        super.onTitleRightClick(view);
        ActivityNavigator.openMenu(this);
    }

    /**
     * Row actions for list items in the sale target and custom mode. Quantity and image-load
     * callbacks do nothing.
     */
    private void initProductListener() {
        productListener = new ProductActionListener() {
            @Override
            public void onQtyChanged(long uid, BigDecimal qty) {
            }

            @Override
            public void onQtyClicked(long uid) {
            }

            @Override
            public void onDeleteClicked(long uid) {
                // A cart line found by uid is removed through removeProductFromCart; otherwise
                // deleteProductByUid is tried. A toast is shown when that also fails.
                Product product = SessionState.sellingManager.getProductByUid(uid);
                if (product != null) {
                    SessionState.sellingManager.removeProductFromCart(product.getSdkProduct());
                } else {
                    if (!SessionState.sellingManager.deleteProductByUid(uid)) {
                        showToast(R.string.product_has_changed);
                        return;
                    }
                }
            }

            @Override
            public void onImageClicked(long uid) {
                SdkProduct sdkProduct = ProductDao2.getInstance().findByUid(uid);
                if (sdkProduct == null) {
                    showToast(R.string.product_not_found);
                    return;
                }

                String showBarcode = sdkProduct.getFirstPartBarcode();
                Product product = new Product(sdkProduct, quantity);
                product.setShowBarcode(showBarcode);

                // Index of the cart line with this uid, or -1 when the product is not in the cart.
                // In onActivityResult, position -1 means the returned product is added rather than
                // an existing line being updated.
                int position = -1;
                for (int i = 0; i < SessionState.sellingManager.sellingState.products.size(); i++) {
                    Product productTmp = SessionState.sellingManager.sellingState.products.get(i);
                    if (productTmp.getSdkProduct().getUid() == uid) {
                        position = i;
                        break;
                    }
                }

                Intent intent = new Intent();
                intent.setClass(ProductSearchActivity.this, ProductDetailActivity.class);
                intent.putExtra("product", product);
                intent.putExtra("position", position);
                ActivityNavigator.launchIntentRequest9(ProductSearchActivity.this, intent);
            }

            @Override
            public void onImagesLoaded(long uid, ImageView productImgIv, ImageView waitSubImgIv) {
            }
        };
    }

    /**
     * Resolves a list row id to a product and treats it as chosen; a missing product only shows a
     * toast.
     */
    private void loadProductById(long productUid) {
        SdkProduct sdkProduct = productDao.findByUid(productUid);
        if (sdkProduct == null) {
            showToast(R.string.product_not_exist);
            return;
        }

        handleSelectedProduct(sdkProduct);
    }

    /**
     * Acts on a chosen product according to targetType. Targets other than 1001, 1005 and 1010 and
     * the default case check for null first.
     */
    private void handleSelectedProduct(SdkProduct sdkProduct) {
        switch (targetType) {
            case 1001:
                if (sdkProduct == null) {
                    break;
                }

                Intent labelIntent = new Intent(this, PopProductLabelPrintActivity.class);
                BigDecimal labelQty = BigDecimal.ONE;
                BigDecimal stock = sdkProduct.getStock();
                // Label count is the stock when useStockQty is set and stock is at least 1,
                // otherwise 1. For example, stock 5 gives 5 labels, and stock 0.5 or null gives 1.
                if (useStockQty && (stock != null && stock.compareTo(BigDecimal.ONE) >= 0)) {
                    labelQty = stock;
                } else {
                    labelQty = BigDecimal.ONE;
                }
                labelIntent.putExtra("product", new Product(sdkProduct, labelQty));
                labelIntent.putExtra("intentType", 0x01);
                ActivityNavigator.launchIntentRequest84(ProductSearchActivity.this, labelIntent);

                break;
            // These targets return one unit of the product, with its base unit's name and uid, to
            // the caller.
            case 1004:
            case 1006:
            case 1009:
                if (sdkProduct == null) {
                    break;
                }

                Intent intentPur = new Intent();
                Product product2 = new Product(sdkProduct, BigDecimal.ONE);

                SdkProductUnit sdkProductUnit2 = sdkProduct.getBaseUnit();
                if (sdkProductUnit2 != null) {
                    SyncProductUnit syncProductUnit = sdkProductUnit2.getSyncProductUnit();
                    if (syncProductUnit != null) {
                        product2.setProductUnitName(syncProductUnit.getName());
                        product2.setProductUnitUid(syncProductUnit.getUid());
                    }
                }

                intentPur.putExtra("product", product2);
                setResult(RESULT_OK, intentPur);
                finish();

                break;
            // A product with attribute5 first goes to the product selection screen. For target
            // 1007 it is returned directly when its barcode equals lastKeyword ignoring case, such
            // as barcode "ABC1" after scanning "abc1".
            case 1002:
            case 1007:
            case 1008:
                if (sdkProduct == null) {
                    break;
                }

                // 有attribute5的商品先进入商品选择页
                if (!TextUtils.isEmpty(sdkProduct.getAttribute5()) && (targetType != 1007
                        || (!sdkProduct.getBarcode().equalsIgnoreCase(lastKeyword)))) {
                    // The selection screen gets the target and supplier type so it can finish the
                    // same flow.
                    Product product1 = new Product(sdkProduct, BigDecimal.ONE);
                    ActivityNavigator.startProductSelectTarget(ProductSearchActivity.this, product1, targetType, supplierType);
                } else {
                    Intent intent = new Intent();
                    Product product1 = new Product(sdkProduct, BigDecimal.ONE);

                    SdkProductUnit sdkProductUnit1 = sdkProduct.getBaseUnit();
                    if (sdkProductUnit1 != null) {
                        SyncProductUnit syncProductUnit = sdkProductUnit1.getSyncProductUnit();
                        if (syncProductUnit != null) {
                            product1.setProductUnitName(syncProductUnit.getName());
                            product1.setProductUnitUid(syncProductUnit.getUid());
                        }
                    }

                    intent.putExtra("product", product1);
                    intent.putExtra("fromProductAddResult", fromProductAdd);

                    setResult(RESULT_OK, intent);
                    finish();
                }

                break;
            case 1005:
                // In barcode-scan mode the product goes to selectProduct. Otherwise one unit is
                // returned to the caller, and low stock only shows a warning.
                if (DeviceUtil.isBarcodeScanMode()) {
                    selectProduct(sdkProduct);
                } else {
                    Product product3 = new Product(sdkProduct, BigDecimal.ONE);

                    // The stock check only warns here; the product is still returned.
                    if (!SessionState.sellingManager.isStockEnough(product3)) {
                        showToast(R.string.stock_below_zero_not_allow_outbound);
                    }

                    SdkProductUnit sdkProductUnit3 = sdkProduct.getBaseUnit();
                    if (sdkProductUnit3 != null) {
                        SyncProductUnit syncProductUnit = sdkProductUnit3.getSyncProductUnit();
                        if (syncProductUnit != null) {
                            product3.setProductUnitName(syncProductUnit.getName());
                            product3.setProductUnitUid(syncProductUnit.getUid());
                        }
                    }

                    Intent intentOutBound = new Intent();
                    intentOutBound.putExtra("product", product3);

                    setResult(RESULT_OK, intentOutBound);
                    finish();
                }

                break;
            case 1010: {
                Product product5 = new Product(sdkProduct, quantity);

                // Unlike target 1005, low stock stops target 1010 and nothing is returned.
                if (!SessionState.sellingManager.isStockEnough(product5)) {
                    showToast(R.string.stock_below_zero_not_allow_outbound);
                    break;
                }

                SdkProductUnit sdkProductUnit5 = sdkProduct.getBaseUnit();
                if (sdkProductUnit5 != null) {
                    SyncProductUnit syncProductUnit = sdkProductUnit5.getSyncProductUnit();
                    if (syncProductUnit != null) {
                        product5.setProductUnitName(syncProductUnit.getName());
                        product5.setProductUnitUid(syncProductUnit.getUid());
                    }
                }

                Intent intentResult = new Intent();
                intentResult.putExtra("product", product5);

                setResult(RESULT_OK, intentResult);
                finish();

                break;
            }
            default:
                if (sdkProduct == null) {
                    break;
                } else {
                    // Because && binds tighter than ||, this reads as (scan mode and mode 1) or
                    // order mode; order mode alone is enough.
                    if (DeviceUtil.isBarcodeScanMode() && SessionState.sellingManager.mode == 1
                            || (SessionState.sellingManager.isOrderMode())) {
                        selectProduct(sdkProduct);
                    } else {
                        SyncProductCommonAttribute timeAttribute = sdkProduct.getTimeAttribute();
                        BigDecimal timeQty = BigDecimal.ONE;
                        if (timeAttribute != null) {
                            // A time-priced product starts at its minimum amount divided by the
                            // sell price, to 9 decimals, rounding half-even. For example, minimum
                            // 30 at price 10 gives 3.000000000. A zero sell price makes divide
                            // throw ArithmeticException.
                            timeQty = timeAttribute.getAtLeastAmount().divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);
                        }

                        List<String> traceCodeList = new ArrayList<>();
                        // A scanned URL is kept as a trace code only when it produced a single
                        // hit. A null lastKeyword, as after a scale hit, adds no trace code.
                        if (resultCursor != null && resultCursor.getCount() == 1 && DeviceUtil.isUrlScanEnabled()
                                && lastKeyword != null && lastKeyword.toLowerCase().startsWith("http")) {
                            traceCodeList.add(lastKeyword);
                        }

                        // The unit count is multiplied by the table count, so 3 units for 2
                        // combined tables gives 6.
                        Product product = new Product(sdkProduct, timeQty.multiply(quantity));
                        if (ListUtil.isNotEmpty(traceCodeList)) {
                            product.setTraceCodeList(traceCodeList);
                        }

                        // A serial found by the SN lookup marks the line as serial-tracked and is
                        // consumed here.
                        if (pendingSn != null) {
                            product.setEnableSn(1);
                            product.setProductSn(pendingSn.getSn());
                            pendingSn = null;
                        }

                        // In these modes the product goes back to the caller instead of into the
                        // cart.
                        switch (SessionState.sellingManager.mode) {
                            case 3:
                            case 7:
                            case 8:
                            case 4:
                            case 9:
                            case 12:
                                ClickUtil.hideKeyboard(systemKeyboardLl);

                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("product", product);
                                setResult(RESULT_OK, resultIntent);
                                finish();

                                break;
                            default:

                                // A weighted product is added as waiting for weight when weighing
                                // is enabled.
                                if (DeviceUtil.isWeighingEnabled() && sdkProduct.isWeighting()) {
                                    product.setIsWaitWeigh(1);
                                }

                                cartManager.addProduct(product);
                                // Remembered only for an auto-selected single hit, so that
                                // searchProduct can reverse it.
                                if (lastKeyword != null) {
                                    selectedProduct = product;
                                }

                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * Used in barcode-scan and order flows. A product with attribute5 goes to the selection screen
     * unless the typed keyword equals its barcode exactly, case-sensitive. Otherwise it goes
     * through addSdkProductToCart.
     */
    private void selectProduct(final SdkProduct sdkProduct) {
        if (sdkProduct == null) {
            return;
        }

        String barcode = StringUtil.normalize(keywordEt.getText().toString().trim());
        if (!TextUtils.isEmpty(sdkProduct.getAttribute5()) && !TextUtils.equals(sdkProduct.getBarcode(), barcode)) {
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            ActivityNavigator.startProductSelectTarget(ProductSearchActivity.this, product, targetType, supplierType);
        } else {
            addSdkProductToCart(sdkProduct);
        }
    }

    /**
     * The store query also covers hidden products and hidden categories, per settings, and the
     * associated table. The plain query returns the first page.
     */
    private void queryProducts(String keyword) {
        if (DeviceUtil.isStoreQueryEnabled()) {
            resultCursor = productDao.searchDatasIncludeHiddenProduct(keyword, false, SessionState.getPageSize(), SessionState.sellingManager.mode, associatedTableUid, SettingsLoader.includeHiddenCategories, false);
        } else {
            resultCursor = productDao.queryPage(keyword, false, SessionState.getPageSize(), 0, SessionState.sellingManager.mode);
        }
    }

    /**
     * Only ACTION_DOWN of center, enter or numpad-enter searches and is consumed. The matching
     * ACTION_UP and all other keys fall through to the default handling.
     */
    private boolean isKeyboardKeyCode(View v, int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER: {
                        searchProduct();
                        return true;
                    }

                    default:
                        break;
                }
        }
        return false;
    }

    /**
     * The IME search action on empty text clears the list and auto-selection state. On non-empty
     * text it searches with forceSearch set so the not-found dialog can appear.
     */
    private boolean onKeywordEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                keywordEt.requestFocus();
                if (TextUtils.isEmpty(keywordEt.getText().toString())) {
                    listView.setAdapter(null);
                    lastKeyword = null;
                    selectedProduct = null;
                } else {
                    // Lets the not-found dialog show even while the input method is active.
                    forceSearch = true;
                    searchProduct();
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * Looks up products by a scanned trace code. A null cursor shows a failure toast. Otherwise
     * the count is shown and the results are listed, and a single hit is auto-selected.
     */
    private void searchByTraceCode(String code) {
        listView.setAdapter(null);
        closeResultCursor();

        ProductDao2 productDao2 = ProductDao2.getInstance();
        resultCursor = productDao2.queryByTraceCode(code);
        if (resultCursor != null) {
            showMessage("搜素数量：" + resultCursor.getCount());
            showSearchResults(code);
        } else {
            showToast(R.string.scan_trace_code_fail);
        }

    }

    /**
     * The adapter is detached before the cursor closes so the list never reads a closed cursor.
     */
    private void closeResultCursor() {
        listView.setAdapter(null);
        // resultCursor becomes null only when it was still open; an already-closed cursor stays
        // referenced.
        if (resultCursor != null && !resultCursor.isClosed()) {
            resultCursor.close();
            resultCursor = null;
        }
    }

    /**
     * Runs the search chain for the current text; steps that find nothing pass on to the next one.
     * Empty text resets the list, count label and auto-selection state.
     */
    private void searchProduct() {
        String keyword = keywordEt.getText().toString().trim();
        Logger.debug("searchProduct keyword = " + keyword);

        // The keyword is normalized before any lookup, so the queries, the dialogs and the
        // lastKeyword comparisons all see the normalized form.
        keyword = StringUtil.normalize(keyword);
        if (!StringUtil.isEmpty(keyword)) {
            clearIv.setVisibility(View.VISIBLE);

            listView.setAdapter(null);
            closeResultCursor();

            // Convenience stores try the plain query first, up to 11 rows. They fall back to
            // queryProducts only when it finds nothing.
            if (DeviceUtil.isConvenienceStore()) {
                resultCursor = productDao.queryPage(keyword, false, 11, 0, SessionState.sellingManager.mode);
                if (resultCursor == null || resultCursor.getCount() == 0) {
                    closeResultCursor();
                    queryProducts(keyword);
                }
            } else {
                queryProducts(keyword);
            }

            // For these targets and custom mode the hit count is shown, with 0 for a null cursor.
            if (targetType == 1007
                    || targetType == 1008
                    || SellingManager.isCustomMode()
                    || targetType == 1009) {
                cntTv.setVisibility(View.VISIBLE);
                cntDv.setVisibility(View.VISIBLE);
                cntTv.setText(getString(R.string.search_cnt, resultCursor == null ? 0 : resultCursor.getCount()));
            }

            // With no product hit, the keyword is tried as a serial number. A match re-queries by
            // the owning product uid and keeps the serial in pendingSn for the cart.
            if (resultCursor == null || resultCursor.getCount() == 0) {
                if (DeviceUtil.isSnLookupEnabled()) {
                    SyncProductSnManager syncProductSnManager = SyncProductSnManager.getInstance();
                    pendingSn = syncProductSnManager.findBySn(keyword);
                    if (pendingSn != null) {
                        closeResultCursor();
                        resultCursor = productDao.queryPage(pendingSn.getProductUid() + "", false, 9, 0, SessionState.sellingManager.mode);
                    }
                }
            }

            if (resultCursor == null || resultCursor.getCount() == 0) {
                // searchScaleBarcode returns true when it handled the keyword, and then nothing
                // below runs.
                if (!searchScaleBarcode(keyword)) {
                    if (targetType == 1005 || targetType == 1010) {
                        showToast(R.string.product_not_exist);
                        return;
                    }

                    // Looks for a product whose barcode column equals the keyword exactly. This
                    // drives the category-authority and disabled-product checks; a null result
                    // skips both.
                    SdkProduct sdkProduct = ProductDao2.getInstance().searchOne("barcode=?", new String[]{keyword});
                    if (sdkProduct != null) {
                        Integer limitProductAuth = null;
                        if (SessionState.cashierData.getLoginCashier() != null) {
                            limitProductAuth = SessionState.cashierData.getLoginCashier().getLimitProductAuth();
                        }

                        // In modes 4, 9, 12 and 16, a cashier with limitProductAuth 1 may not pick
                        // products from categories they lack authority for.
                        if ((SessionState.sellingManager.mode == 9
                                || SessionState.sellingManager.mode == 4
                                || SessionState.sellingManager.mode == 12
                                || SessionState.sellingManager.mode == 16)
                                && limitProductAuth != null && limitProductAuth == 1 && !CategoryAuthManager.getInstance().hasCategoryAuth(sdkProduct.getCategoryUid())) {
                            showToast(R.string.cashier_not_ctg_auth_hint);
                            return;
                        }

                        int productEnable = sdkProduct.getEnable();
                        // An enable value of 0 marks the product as disabled; the edit dialog
                        // replaces the not-found dialog.
                        if (productEnable == 0) {
                            showDisabledProductDialog(sdkProduct.getName(), sdkProduct);
                            return;
                        }
                    }

                    // 输入法未激活或强制搜索时提示条码商品不存在
                    if (!inputMethodManager.isActive() || forceSearch) {
                        forceSearch = false;
                        showBarcodeNotFoundDialog(keyword);
                    }

                    // A longer keyword that still contains the last auto-selected keyword and now
                    // finds nothing takes one unit of that cart line back out. Above 1 the
                    // quantity drops by 1; otherwise the line is removed, and totals are
                    // recalculated. For example, "6901" added 1 unit, then "69012" finds nothing
                    // and the line is removed.
                    if (lastKeyword != null && keyword.contains(lastKeyword) && selectedProduct != null) {
                        for (Product product : SessionState.sellingManager.sellingState.products) {
                            if (product.getSdkProduct().equals(selectedProduct.getSdkProduct())) {
                                if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
                                    product.setQty(product.getQty().subtract(BigDecimal.ONE));
                                } else {
                                    SessionState.sellingManager.sellingState.products.remove(product);
                                }
                                SessionState.sellingManager.recalculate();
                                break;
                            }
                        }
                    }
                }
            } else {
                showSearchResults(keyword);
            }
        } else {
            // Empty keyword: hide the clear icon, empty the list and forget the auto-selection.
            clearIv.setVisibility(View.INVISIBLE);
            listView.setAdapter(null);
            listView.setVisibility(View.VISIBLE);
            lastKeyword = null;
            selectedProduct = null;

            if (targetType == 1007
                    || targetType == 1008
                    || SellingManager.isCustomMode()
                    || targetType == 1009) {
                cntTv.setVisibility(View.GONE);
                cntDv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true and takes over when URL scanning is enabled and the input starts with "http",
     * ignoring case. The callers then skip their normal handling.
     */
    private boolean handleUrlInput(final String keyword) {
        if (DeviceUtil.isUrlScanEnabled()
                && keyword.toLowerCase().startsWith("http")) {
            forceSearch = true;
            clearIv.performClick();

            // The field is cleared through the clear icon and the trace-code search runs 500 ms
            // later with the original text.
            ThreadUtil.runDelayed(() -> searchByTraceCode(keyword), 500);
            return true;
        }

        return false;
    }

    /**
     * At most one not-found dialog at a time. The flag stays false until BarcodeNotFoundCallback
     * resets it, and input-bus events are ignored meanwhile.
     */
    private void showBarcodeNotFoundDialog(final String keyword) {
        if (!barcodeDialogEnabled) {
            return;
        }

        final SimpleWarningDialogFragment warningDialogFragment = SimpleWarningDialogFragment.newWithMessage(
                getString(R.string.barcode_product_not_found, keyword));
        warningDialogFragment.setCancelText(getString(R.string.skip));
        warningDialogFragment.setOkText(getString(R.string.menu_product_add));
        warningDialogFragment.setDialogCallback(new BarcodeNotFoundCallback(this, keyword));
        warningDialogFragment.show(this);
        // Cleared after show, so the flag also blocks onKeyboardEvent while the dialog is open.
        barcodeDialogEnabled = false;
    }

    /**
     * Picks the adapter for the target, with custom mode taking precedence over targets 1007 to
     * 1009. The caller must have checked that resultCursor is not null.
     */
    private void showSearchResults(final String keyword) {
        if (targetType == 1001) {
            listAdapter = new LabelPrintProductCursorAdapter(this, resultCursor, false);
            listView.setAdapter(listAdapter);
        } else if (SellingManager.isCustomMode()) {
            MultipleAttributeProductCursorAdapter adapter = new MultipleAttributeProductCursorAdapter(this, resultCursor, targetType, priceType);
            adapter.setListener(productListener);
            listAdapter = adapter;
            listView.setAdapter(adapter);
        } else if (targetType == 1007
                || targetType == 1008
                || targetType == 1009) {
            MultipleAttributeProductCursorAdapter adapter = new MultipleAttributeProductCursorAdapter(this, resultCursor, targetType, priceType);
            listAdapter = adapter;
            listView.setAdapter(adapter);
        } else if (targetType == 1005) {
            /* 出库 */
            OutboundProductAdapter outboundProductAdapter = new OutboundProductAdapter(this, resultCursor, priceType);
            listAdapter = outboundProductAdapter;
            listView.setAdapter(outboundProductAdapter);
        } else {
            MainProductAdapter productAdapter = new MainProductAdapter(this, resultCursor, false);
            productAdapter.setGroupMode(true);
            productAdapter.setListener(productListener);
            listAdapter = productAdapter;
            listView.setAdapter(productAdapter);
        }

        // A single hit is clicked through the list, unless the keyword still contains lastKeyword.
        // lastKeyword is set before the click so handleSelectedProduct can compare against it.
        if (resultCursor.getCount() == 1) {
            if (lastKeyword == null || !keyword.contains(lastKeyword)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lastKeyword = keyword;

                        resultCursor.moveToFirst();
                        listView.performItemClick(null, 0, resultCursor.getLong(resultCursor.getColumnIndex("_id")));
                    }
                });
            }
        } else {
            // Several hits end the auto-selection chain, so the next single hit auto-selects
            // again.
            lastKeyword = null;
            selectedProduct = null;
        }
    }

    /**
     * Without product-edit permission in settings, only a message is shown; otherwise confirming
     * opens the edit screen for the product.
     */
    private void showDisabledProductDialog(String productName, SdkProduct sdkProduct) {
        if (!SettingsLoader.productEditEnabled) {
            showMessage(getString(R.string.has_been_disabled, productName));
            return;
        }

        final WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage(getString(R.string.has_been_disabled, productName));
        warningDialogFragment.setOkText(getString(R.string.edit_this_product));
        warningDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onConfirm(@Nullable Intent data) {
                ActivityNavigator.openSingleProductEdit(ProductSearchActivity.this, new Product(sdkProduct, BigDecimal.ONE));
            }
        });
        warningDialogFragment.show(this);
    }

    /**
     * Low stock shows a toast in every mode but stops the add only in mode 1. For example, in mode
     * 2 the product is still added.
     */
    private void addProductToCart(Product product) {
        if (!SessionState.sellingManager.isStockEnough(product)) {
            showToast(R.string.stock_below_zero_not_allow_outbound);

            if (SessionState.sellingManager.mode == 1) {
                return;
            }
        }

        // Modes 1 and 2 add to the cart, attaching any pending serial; mode 14 returns the product
        // to the caller; other modes do nothing.
        switch (SessionState.sellingManager.mode) {
            case 1:
            case 2:
                if (pendingSn != null) {
                    product.setEnableSn(1);
                    product.setProductSn(pendingSn.getSn());
                    pendingSn = null;
                }

                cartManager.addProduct(product);

                break;
            case 14:
                Intent intent = new Intent();
                intent.putExtra("product", product);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the cart product for selectProduct. Time pricing and the trace code apply only in
     * mode 1, and the base unit is filled in only in mode 14.
     */
    private void addSdkProductToCart(SdkProduct sdkProduct) {
        if (sdkProduct == null) {
            return;
        }

        BigDecimal timeQty = BigDecimal.ONE;
        List<String> traceCodeList = new ArrayList<>();
        // Same time-quantity and trace-code rules as the default case of handleSelectedProduct,
        // without the table multiplier.
        if (SessionState.sellingManager.mode == 1) {
            SyncProductCommonAttribute timeAttribute = sdkProduct.getTimeAttribute();
            if (timeAttribute != null) {
                timeQty = timeAttribute.getAtLeastAmount().divide(sdkProduct.getSellPrice(), 9, BigDecimal.ROUND_HALF_EVEN);
            }

            if (resultCursor != null && resultCursor.getCount() == 1 && DeviceUtil.isUrlScanEnabled()
                    && lastKeyword != null && lastKeyword.toLowerCase().startsWith("http")) {
                traceCodeList.add(lastKeyword);
            }
        }

        Product product = new Product(sdkProduct, timeQty);
        if (ListUtil.isNotEmpty(traceCodeList)) {
            product.setTraceCodeList(traceCodeList);
        }

        // Mode 14 returns the product to the caller, so it carries its base unit's name and uid.
        if (SessionState.sellingManager.mode == 14) {
            SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
            if (sdkProductUnit != null) {
                SyncProductUnit syncProductUnit = sdkProductUnit.getSyncProductUnit();
                if (syncProductUnit != null) {
                    product.setProductUnitName(syncProductUnit.getName());
                    product.setProductUnitUid(syncProductUnit.getUid());
                }
            }
        }

        addProductToCart(product);
    }

    /**
     * Scale barcodes are tried for target 1005 always, and otherwise only in sale mode for targets
     * 1000 and 1010. Returns true whenever the scale lookup yields a cursor, whether it had one
     * match or several.
     */
    public boolean searchScaleBarcode(String keyword) {
        if (targetType != 1005) {
            if (!SellingManager.isSaleMode()) {
                return false;
            } else if (targetType != 1000 && targetType != 1010) {
                return false;
            }
        }

        scaleSearchResult = BarcodeSearcher.findByScaleBarcode(keyword);

        // The current cursor is closed even when the keyword turns out not to be a scale barcode.
        closeResultCursor();
        if (scaleSearchResult != null) {
            resultCursor = scaleSearchResult.getCursor();

            if (resultCursor != null) {
                if (resultCursor.getCount() == 1) {
                    resultCursor.moveToFirst();

                    // The single row is read into a product, and the scale barcode supplies the
                    // rest of the line. A null result makes the method return false, so
                    // searchProduct carries on with its later checks.
                    SdkProduct sdkProduct = ProductDao2.getInstance().readSdkProduct(resultCursor, false);
                    Product product = ScaleUtils.buildProductFromScaleBarcode(scaleSearchResult, sdkProduct);
                    scaleSearchResult = null;
                    if (product == null) {
                        return false;
                    }

                    if (targetType == 1005 || targetType == 1010) {
                        Intent intent = new Intent();
                        intent.putExtra("product", product);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        cartManager.addProduct(product);
                    }
                } else {
                    // Several matches open the selection screen with the barcode.
                    // scaleSearchResult stays set so the pick returned under request 8 is priced
                    // from it.
                    Intent intent = new Intent(this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", scaleSearchResult.getBarcode());
                    intent.putExtra("searchType", 1);
                    ActivityNavigator.startProductSelect(this, intent);
                }

                // The scale hits are listed with the sale adapter whatever the target.
                listAdapter = new MainProductAdapter(this, resultCursor, false);
                MainProductAdapter productAdapter = (MainProductAdapter) listAdapter;
                productAdapter.setGroupMode(true);
                productAdapter.setListener(productListener);
                listView.setAdapter(productAdapter);

                // Reached for both one and several matches.
                return true;
            }
        }
        return false;
    }

    /**
     * 修改特价商品展示价格
     */
    public void refreshCurrentPrice(SdkCurrentPrice sdkCurrentPrice) {
        // Updates the first product in SessionState.sellingManager.sellingState.products with this uid to the special price,
        // including its shown min and max price. The list refreshes only when a match was found.
        int updatePosition = -1;
        for (int i = 0; i < SessionState.sellingManager.sellingState.products.size(); i++) {
            Product product = SessionState.sellingManager.sellingState.products.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();
            if (sdkProduct.getUid() == sdkCurrentPrice.getProductUid()) {
                updatePosition = i;
                BigDecimal currentPrice = sdkCurrentPrice.getCurrentPrice();
                sdkProduct.setSellPrice(currentPrice);

                product.setShowMinPrice(currentPrice);
                product.setShowMaxPrice(currentPrice);
                break;
            }
        }

        Logger.debug("setCurrentPriceProduct updatePosition = " + updatePosition);

        if (updatePosition > -1) {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Dispatches the result of the screens opened here by request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 9:
            case 295: {
                if (resultCode != RESULT_OK) {
                    break;
                }

                // Outside sale mode the returned data passes straight through to this screen's
                // caller.
                if (!SellingManager.isSaleMode()) {
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }

                // A color and size batch pick adds every product in the list and ends handling.
                if (data.getBooleanExtra("colorSizeBatchSelect", false)) {
                    List<Product> products = (List<Product>) data.getSerializableExtra("colorSizeBatchProducts");

                    for (Product p : products) {
                        cartManager.addProduct(p);
                    }
                    break;
                }

                int position = data.getIntExtra("position", -1);
                Product receivedProduct = (Product) data.getSerializableExtra("product");
                Product giftProduct = (Product) data.getSerializableExtra("giftProduct");

                // A position other than -1 means the detail screen edited a product. The matching
                // cart line is found by SdkProduct equality and replaced when its quantity is
                // positive, or removed at 0 or below. No match adds it.
                if (position != -1) {
                    int updatePosition = -1;
                    for (int j = 0; j < SessionState.sellingManager.sellingState.products.size(); j++) {
                        Product product = SessionState.sellingManager.sellingState.products.get(j);
                        if (product.getSdkProduct().equals(receivedProduct.getSdkProduct())) {
                            updatePosition = j;
                            break;
                        }
                    }

                    if (updatePosition == -1) {
                        cartManager.addProduct(receivedProduct);
                    } else {
                        // signum gives 1, 0 or -1; for example, a quantity set to 0 removes the
                        // line.
                        int qtyResult = receivedProduct.getQty().signum();
                        if (qtyResult > 0) {
                            SessionState.sellingManager.setProductAtPosition(receivedProduct, updatePosition);
                        } else {
                            SessionState.sellingManager.removeProduct(updatePosition);
                        }
                    }
                } else {
                    //  自定义版本走这里
                    if (SellingManager.isCustomMode()) {
                        addProductToCart(receivedProduct);
                    } else {
                        cartManager.addProduct(receivedProduct);
                    }
                }

                // Any gift product from the detail screen is added or updated after the main
                // product.
                SessionState.sellingManager.addOrUpdateProduct(giftProduct);
                break;
            }
            case 14: {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    cartManager.addProduct(product);
                }

                break;
            }
            // A product chosen after a scale barcode matched several products. Its quantity is
            // raised to the product's minimum, for example 2 when miniQty is 2. It is then rebuilt
            // from the kept scale result; without that result nothing is added.
            case 8: {
                if (resultCode == RESULT_OK) {
                    SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");

                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    product.setDisableMergeAndSplit(product.getSdkProduct().ignoreMergeOrSplit() ? 1 : 0);
                    // Quantity starts at 1 and only goes up to the minimum, never down.
                    BigDecimal qty = product.getSdkProduct().getMiniQty();
                    if (product.getQty().compareTo(qty) < 0) {
                        product.setQty(qty);
                    }

                    // The scale result is consumed here, so a later pick is not priced from it
                    // again.
                    if (scaleSearchResult != null) {
                        product = ScaleUtils.buildProductFromScaleBarcode(scaleSearchResult, product.getSdkProduct());
                        scaleSearchResult = null;
                        if (product != null) {
                            if (targetType == 1005 || targetType == 1010) {
                                Intent intent = new Intent();
                                intent.putExtra("product", product);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                cartManager.addProduct(product);
                            }

                        }
                    }
                }
                break;
            }
            // A product just created on the add-product screen is handled as if picked from the
            // list, with fromProductAdd set.
            case 20: {
                if (resultCode == RESULT_OK) {
                    fromProductAdd = true;
                    SdkProduct product = (SdkProduct) data.getSerializableExtra("sdkProduct");
                    handleSelectedProduct(product);
                }
                break;
            }
            // A special price: the product's sell price is set and saved, the old and new prices
            // are recorded in currentPrices, the matching cart line is updated, and the product is
            // then added to the cart.
            case 11: {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("sdkProduct");
                    BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");

                    Logger.debug("XXXXXXXX currentPrice = " + currentPrice);

                    // 根据特价数据修改商品价格

                    SdkProduct sdkProduct = product.getSdkProduct();
                    BigDecimal oldPrice = sdkProduct.getSellPrice();

                    sdkProduct.setSellPrice(currentPrice);

                    // The new sell price is written to the product table.
                    ProductDao2.getInstance().updateDefault(sdkProduct, 0);

                    SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                    sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                    sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                    sdkCurrentPrice.setOldPrice(oldPrice);
                    sdkCurrentPrice.setCurrentPrice(currentPrice);

                    SessionState.sellingManager.currentPrices.add(sdkCurrentPrice);

                    refreshCurrentPrice(sdkCurrentPrice);

                    cartManager.addProduct(product);
                }
                break;
            }
            case 84: {
                if (resultCode == RESULT_OK) {
                    /* 商品结果处理 */
                    Product product = (Product) data.getSerializableExtra("product");
                    // The chosen product becomes the only entry of funProducts before the template
                    // screen opens. The cursor is closed and the list detached.
                    ArrayList<Product> products = new ArrayList<>(1);
                    products.add(product);
                    SessionState.sellingManager.funProducts.clear();
                    SessionState.sellingManager.funProducts.addAll(products);

                    /* 选择标签模板 */
                    ActivityNavigator.startLabelPrintTemplateSelect(this, false);

                    closeResultCursor();
                    resultCursor = null;
                }

                break;
            }
            // funProducts is cleared whatever the result. On success this screen closes with OK as
            // well.
            case 162: {
                SessionState.sellingManager.funProducts.clear();

                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }

                break;
            }
            // A QR result: URLs go to the trace-code search. Other text fills the box with
            // forceSearch set, so the text watcher's delayed search can raise the not-found
            // dialog.
            case 58: {
                if (resultCode == RESULT_OK) {
                    String result = data.getStringExtra("qrCode");

                    if (!StringUtil.isEmpty(result)) {
                        if (handleUrlInput(result)) {
                            return;
                        }

                        // Set before setText, so the search it triggers can raise the not-found
                        // dialog.
                        forceSearch = true;
                        keywordEt.setText(result);
                        keywordEt.setSelection(keywordEt.length());
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns false so the edit text still receives touches while the number keyboard is shown.
     */
    private static boolean consumeTouch(View v, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Confirming on the number keyboard closes the screen with RESULT_CANCELED, as the title back
     * button does.
     */
    private void onKeyboardConfirm(String s) {
        onTitleLeftClick(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
