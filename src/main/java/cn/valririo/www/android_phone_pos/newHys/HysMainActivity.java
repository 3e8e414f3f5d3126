/*
 * Drives the point-of-sale main screen: a category list and product grid feed a shared
 * SellingManager held in SessionState, and cart changes come back as Otto events that refresh
 * totals, the order list and the customer area. Three CartManager handlers (selling, exit and
 * stock check) share that state. currentMode points at one of them, and a switch normally calls
 * canLeave on the old handler before onEnter on the new one. Checkout runs through confirm, an
 * optional stock check and a chain of payment settings, and child screens report back through
 * onActivityResult by request code. Background work covers update checks, stock paging in check
 * mode and second-screen ad downloads.
 */
package cn.valririo.www.android_phone_pos.newHys;

import app.ticket.calc.CheckoutTicket;
import app.ticket.calc.MarkNoUtil;
import app.ticket.calc.SellingData;
import app.ticket.calc.SellingManager;
import app.ticket.calc.TicketCallback;

import download.DownloadQueue;
import download.DownloadQueueListener;
import download.DownloadTask;
import download.Downloader;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api2.ApiConfig;
import api2.BackgroundExecutor;
import app.callback.ApiCallback;
import app.callback.HttpClient;
import app.callback.PayListener;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.CheckHistoryDao;
import app.db.DatabaseHelper;
import app.db.ProductCheckDao;
import app.db.ProductDao2;
import manager.ProductStockStore;
import app.db.PromotionComboDao;
import app.main.adapter.OnItemActionListener;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.pay.BarcodeSearcher;
import app.pay.CashierHandover;
import app.pay.CheckSyncer;
import app.pay.CustomerRepository;
import app.device.util.ExtPayLauncher;
import app.settings.AppSettings;
import app.settings.CompressMode;
import app.util.NetworkUtil;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import update.UpdateDownloader;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.sync.entity.SyncSecondScreenAD;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.HysCommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.hang.HangTableActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.activity.product.CheckProductAdapter;
import cn.valririo.www.android_phone_pos.activity.product.ChooseProductCategoryActivity;
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysCategoryAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysMainOrderListAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.HysSubCategoryAdapter;
import cn.valririo.www.android_phone_pos.newHys.adapter.SpaceItemDecoration;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.HysUseCouponResultFragment;
import cn.valririo.www.android_phone_pos.view.UpdateDialogFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.payment_equipment.PayResultData;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ProductStock;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.HysThemeColorNotifyEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.FileUtils;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.PrintPrefs;
import cn.valririo.www.util.ScaleUtils;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.garravan.valririo.checkout.domain.PromotionCoupon;
import cn.valririo.www.vo.SdkTicketPayment;
import cn.valririo.www.vo.SdkUpgrade;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.adyen.AdyenPaymentMethodsResponse;
import cn.valririo.www.wxfacepay.WxApiHelper;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;

import com.squareup.otto.Subscribe;

import hys.CartFlyHelper;
import hys.PayNavigator;
import app.ui.ThemeHelper;

import app.main.adapter.ComboGroupAdapter;
import app.main.adapter.ProductAdapter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.AdyenApi;

import feature.FeatureFlags;
import mode.CartManager;

import me.grantland.widget.AutofitTextView;

import app.db.AppDatabase;

import logging.AppLogger;
import app.settings.AppSettings;

import logging.Logger;

import touch.TouchTracker;

public class HysMainActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    LinearLayout titleBar;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.title_tv)
    AutofitTextView titleTv;
    @Bind(R.id.right_tv)
    TextView rightTv;
    @Bind(R.id.opera_ll)
    LinearLayout operaLl;
    @Bind(R.id.ctg_ll)
    LinearLayout ctgLl;

    /**
     * ctgLs and productGv hold the selling-side categories and product grid, while hysCtgLs and
     * hysProductLs are filled in check mode (mode 3); both category lists end in
     * showCategoryProducts.
     */
    @Bind(R.id.ctg_ls)
    ListView ctgLs;
    @Bind(R.id.product_gv)
    GridView productGv;
    @Bind(R.id.car_iv)
    ImageView carIv;
    @Bind(R.id.qty_amount_tv)
    TextView qtyAmountTv;
    @Bind(R.id.rl_main)
    RelativeLayout rlMain;
    @Bind(R.id.hys_ctg_ls)
    ListView hysCtgLs;
    @Bind(R.id.hys_product_ls)
    ListView hysProductLs;

    @Bind(R.id.hys_opera_ll)
    LinearLayout hysOperaLl;
    @Bind(R.id.product_ls_header_tv)
    TextView productLsHeaderTv;
    @Bind(R.id.hys_product_ls_header_tv)
    TextView hysProductLsHeaderTv;
    @Bind(R.id.ll_original_price)
    LinearLayout llOriginalPrice;
    @Bind(R.id.original_price_tv)
    TextView originalPriceTv;
    @Bind(R.id.left_bottom_tv)
    TextView leftBottomTv;
    @Bind(R.id.ll_discount_btn)
    LinearLayout llDiscountBtn;
    @Bind(R.id.ll_discount)
    LinearLayout llDiscount;
    @Bind(R.id.my_orderitem_ll)
    LinearLayout myOrderItemLl;
    @Bind(R.id.my_order_ll)
    LinearLayout myOrderLl;
    /**
     * Time of the last accepted grid tap; addProductToCart drops taps that come less than 30 ms
     * after it.
     */
    private long lastClickTime = 0;
    /**
     * Reloaded in onResume from AppSettings.isHysDiscountPay; when false, the discount button and
     * its label act as cancel-order and call resetSale instead of opening discount pay.
     */
    private boolean discountEnabled = true;
    //商品列表适配器
    private CheckProductAdapter checkProductAdapter;
    /**
     * The three handlers are built once in initModes; currentMode is compared against them by
     * reference in onClick, onKeyDown and onActivityResult.
     */
    private SellModeHandler sellMode;
    private ExitModeHandler exitMode;
    private CheckModeHandler checkMode;
    /**
     * The active handler; checkout, back key, product results and long-press toggling all go
     * through it.
     */
    private CartManager currentMode;
    private CartFlyHelper cartFlyHelper;
    /**
     * Remembered by addProductToCart when a product needs a two-option tag choice, so the request
     * 2006 result can fly these views to the cart after the choice.
     */
    public ImageView lastTagImageView;
    public ImageView productFlyImageView;
    //客户信息
    @Bind(R.id.customer_ll)
    LinearLayout customerLl;
    @Bind(R.id.customer_login_tv)
    TextView customerLoginTv;
    @Bind(R.id.customer_detail_ll)
    LinearLayout customerDetailLl;
    @Bind(R.id.customer_avatar)
    NetworkImageView customerAvatar;
    @Bind(R.id.customer_name_tv)
    TextView customerNameTv;
    @Bind(R.id.customer_balance_tv)
    TextView customerBalanceTv;

    ProductDao2 productDb = ProductDao2.getInstance();
    //购物车路径相关
    private PathMeasure pathMeasure;
    /**
     * Receives the x,y pair from PathMeasure.getPosTan on each animation frame in flyToCart.
     */
    private float[] pathPosition = new float[2];

    @Bind(R.id.ll_checkout_btn)
    LinearLayout llCheckoutBtn;
    @Bind(R.id.order_list_rv)
    RecyclerView orderListRv;
    /**
     * Idle clock updated by onUserInteraction; countdownMs is the auto-logout timeout read in
     * onResume, and 0 disables the logout dialog.
     */
    private long lastActivityTime;
    private int countdownMs = 0;
    /**
     * Paging cursor for stock downloads: reset to 0 when check mode resyncs, and set to the last
     * id of each full page.
     */
    private int lastStockId = 0;
    private boolean netWarningShown = false;
    //库存缓存
    ProductStockStore productStockCache = ProductStockStore.getInstance();
    /**
     * Set by showCategoryProducts; addProductToCart, removeProductFromCart and onImageClick test
     * its uid for the combo category (-998).
     */
    private SdkCategoryOption selectedCategoryOption;
    /**
     * Groups shown by the combo adapter; grid positions index into this list while a combo
     * category is selected.
     */
    private List<SdkPromotionComboGroup> comboGroups = new ArrayList<>();
    private ComboGroupAdapter comboAdapter;
    private ProductAdapter productAdapter;
    private HysMainOrderListAdapter orderListAdapter;

    /**
     * Current grid contents; positions from adapter callbacks index this list, so it is replaced
     * together with the adapter.
     */
    public ArrayList<Product> products;
    /**
     * Kept between searchScaleBarcode and the request 8 result when a scale barcode matched more
     * than one product.
     */
    private ScaleBarcodeSearchResult scaleResult;
    GridLayoutManager orderLayoutManager;
    /**
     * Position and top offset captured before the order list adapter is rebuilt.
     */
    private int firstVisiblePosition = 0;
    private int firstVisibleTop = 0;
    private OnItemActionListener itemListener;
    /**
     * Message id for the delayed refresh that onCaculateEvent sends to uiHandler.
     */
    protected int refreshWhat = 4396;
    private SdkCategoryOption selectedOption;
    /**
     * Reused popup for subcategories; refreshCategories and a child selection dismiss it.
     */
    private PopupWindow subcategoryPopup;
    private HysCategoryAdapter categoryAdapter;


    /**
     * Handles the refresh that onCaculateEvent delays by 550 ms; any other message id is ignored.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == refreshWhat) {
                // Shows the new pay amount with a 500 ms pulse from 1.3x down to 1x, then redraws
                // the category, combo and product adapters against the updated cart.
                qtyAmountTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(SessionState.sellingManager.sellingState.payAmount));
                Animation animation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(500);
                animation.setRepeatMode(Animation.RESTART);
                animation.setFillAfter(false);
                qtyAmountTv.startAnimation(animation);
                categoryAdapter.notifyDataSetChanged();

                if (comboAdapter != null) {
                    comboAdapter.notifyDataSetChanged();
                }
                if (productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                if (orderListAdapter != null) {
                    // The first visible position and its top are read before the adapter is
                    // replaced; the new list is then scrolled to the last group product, e.g. 5
                    // group products scroll to index 4, and an empty cart clamps to 0.
                    firstVisiblePosition = orderLayoutManager.findFirstVisibleItemPosition();
                    View firstVisibleView = orderLayoutManager.findViewByPosition(firstVisiblePosition);
                    if (firstVisibleView != null) {
                        firstVisibleTop = firstVisibleView.getTop();
                    }
                    // A new HysMainOrderListAdapter replaces the old one instead of being
                    // notified; resetSale detaches the RecyclerView adapter but leaves this field
                    // set, so the next refresh attaches a fresh adapter.
                    orderListAdapter = new HysMainOrderListAdapter(HysMainActivity.this, itemListener);
                    orderListRv.setAdapter(orderListAdapter);
                    int totalItems = SessionState.sellingManager.groupProducts.size();
                    orderLayoutManager.scrollToPosition(Math.max(totalItems - 1, 0));
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finishing comes from BaseActivity; when it is set, creation stops before any layout or
        // session state is built.
        if (finishing) {
            return;
        }


        setContentView(R.layout.activity_hys_main);
        created = true;

        SettingsLoader.hysStyle = true;
        ButterKnife.bind(this);
        initLayout();

        ThemeHelper.applyTheme(this);
        ThemeHelper.applyThemeViews(this, titleBar, llCheckoutBtn, myOrderItemLl);

        // Each creation starts a fresh SellingManager in SessionState, so a recreated activity
        // begins with an empty cart; exchangeRuleUid gets a new uid here and again before each
        // external payment.
        SessionState.sellingManager = new SellingManager();
        SessionState.sellingManager.exchangeRuleUid = NumberUtil2.nextUid();
        cartFlyHelper = CartFlyHelper.attach(this);
        setMyOrderVisible(true);
        initModes();
        // Fiscal mode 4 starts in the exit handler, whose canLeave demands cashier authorization
        // before the menu opens; other modes start in plain selling.
        if (SettingsLoader.fiscalMode == 4) {
            currentMode = exitMode;
            currentMode.onEnter();
        } else {
            currentMode = sellMode;
            currentMode.onEnter();
        }
        //商品列表横向数量
        productGv.setNumColumns(AppSettings.isUseMode() ? 2 : 3);

        ctgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                Logger.info("ctgLs position = " + position);
                AppLogger.getInstance().log("ctgLs onItemClick:" + position);
                // The work is posted to the list's queue so it runs after the click dispatch
                // returns; performItemClick calls from showCategoryPanel, refreshCategories,
                // onPageEnter and onSubCategorySelected reach the same runnable.
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        // In check mode (mode 3) a combo category in slot 0 (uid -998) is refused
                        // with a warning, whose text depends on cashierMode, and no products are
                        // loaded.
                        if (SessionState.sellingManager.mode == 3
                                && position == 0
                                && SessionState.categoryOptions.get(0).getSdkCategory().getUid() == -998) {
                            showWarning(SessionState.sellingManager.cashierMode ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
                            return;
                        }
                        long parentCateogryUid = SessionState.categoryOptions.get(position).getSdkCategory().getUid();
                        // subCategoryMap is keyed by the parent category uid; a non-empty child
                        // list opens the popup beside the tapped row, and the parent's products
                        // are still loaded below.
                        List<SdkCategoryOption> options = SessionState.subCategoryMap.get(parentCateogryUid);
                        if (CollectionUtil.isNotEmpty(options)) {
                            Logger.info("showSubcategoryPop");
                            showSubcategoryPopup(view, position, options);
                        }
                        productLsHeaderTv.setVisibility(View.GONE);

                        categoryAdapter.setSelectedPosition(position);
                        showCategoryProducts(position);
                    }
                });
            }
        });


        hysCtgLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long l) {
                Logger.info("ctgLs position = " + position);
                AppLogger.getInstance().log("hysCtgLs onItemClick:" + position);
                // Mirrors the ctgLs handler for the check-mode list but hides the check-mode
                // header and uses the check-zero warning in every case; the runnable is posted
                // through ctgLs.
                ctgLs.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SessionState.sellingManager.mode == 3
                                && position == 0
                                && SessionState.categoryOptions.get(0).getSdkCategory().getUid() == -998) {
                            showWarning(R.string.combo_can_not_check_zero);
                            return;
                        }
                        long parentCateogryUid = SessionState.categoryOptions.get(position).getSdkCategory().getUid();
                        List<SdkCategoryOption> options = SessionState.subCategoryMap.get(parentCateogryUid);
                        if (CollectionUtil.isNotEmpty(options)) {
                            Logger.info("showSubcategoryPop");
                            showSubcategoryPopup(view, position, options);
                        }
                        hysProductLsHeaderTv.setVisibility(View.GONE);

                        categoryAdapter.setSelectedPosition(position);
                        showCategoryProducts(position);
                    }
                });
            }
        });

        // Check-mode product taps pass null image views, so no fly animation can start from this
        // list.
        hysProductLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Logger.info("productLs onItemClick = " + i);
                addProductToCart(i, null, null);
            }
        });


        initItemListener();
        // Categories are loaded into SessionState before the adapter is created; the click
        // handlers index SessionState.categoryOptions by the clicked position, so list and adapter
        // must stay in step.
        SessionState.sellingManager.loadCategoryAll();
        categoryAdapter = new HysCategoryAdapter(this);
        ctgLs.setAdapter(categoryAdapter);
        hideSystemUi();
        SessionState.appReady = true;
        // A long press on the title bar goes through toggleMode; returning false leaves the press
        // unconsumed.
        titleBar.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleMode();
                return false;
            }
        });

        // The order list is a two-column vertical grid; uiHandler reads orderLayoutManager to
        // scroll after each rebuild.
        orderLayoutManager = new GridLayoutManager(this, 2);
        orderLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        orderListRv.setLayoutManager(orderLayoutManager);
        orderListRv.setHasFixedSize(true);
        orderListRv.addItemDecoration(new SpaceItemDecoration(
                ResourceUtil.getDimenPx(R.dimen.hys_order_rv_space),
                0,
                0,
                ResourceUtil.getDimenPx(R.dimen.hys_order_rv_bottom_space)
        ));
        orderListAdapter = new HysMainOrderListAdapter(this, itemListener);
        orderListRv.setAdapter(orderListAdapter);

        WxApiHelper.initWxpayface(null);

        // The first theme color gets a red label on the left bottom button and other themes gray;
        // onHysThemeColorNotifyEvent repeats this after a theme change.
        if (ThemeHelper.currentTheme == ThemeHelper.themeColors[0]) {
            leftBottomTv.setTextColor(getResources().getColor(R.color.hys_red));
        } else {
            leftBottomTv.setTextColor(getResources().getColor(R.color.gray02));
        }

        subscribeCurrencies();
    }

    /**
     * Selects the first product category in the check-mode list: when slot 0 is the combo entry
     * (uid -998) it clicks slot 1 instead, and nothing happens when the adapter holds just the
     * combo entry or the category list is empty.
     */
    private void selectFirstCategory() {
        if (SessionState.categoryOptions.size() > 0) {
            // -998 为套餐分类
            if (SessionState.categoryOptions.get(0).getSdkCategory().getUid() == -998) {
                if (categoryAdapter.getCount() > 1) {
                    hysCtgLs.performItemClick(null, 1, 0);
                }
            } else {
                hysCtgLs.performItemClick(null, 0, 0);
            }
        }
    }

    UpdateDialogFragment updateDialogFragment;

    @Override
    protected void onDestroy() {
        // Releases the update downloader if checkUpdate created one.
        super.onDestroy();

        if (upgradeDownloader != null) {
            upgradeDownloader.release();
        }

    }

    //升级
    private void checkUpdate() {
        // Asks the server whether a newer build is published for this account: the body carries
        // the account and a client type string, and CryptoUtil.encrypt over that JSON with the
        // user's password is sent as the signature. A result is acted on when its edition is above
        // the installed version code and its expiry is later than now; quiet updates are forced,
        // others offer a dialog.
        Map<String, String> queryNewVersionMap = new HashMap<String, String>(3);
        queryNewVersionMap.put("account", SessionState.sdkUser.getAccount());
        queryNewVersionMap.put("clientType", "ANDROID_PHONE_POS_" + "valririoWk".toUpperCase());

        String json = GsonUtil.getGson().toJson(queryNewVersionMap);
        String signature = CryptoUtil.encrypt(json, SessionState.sdkUser.getPassword());
        String req = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/version/queryLatestUserUpdateVersion");
        HttpClient.postJson(req, this, queryNewVersionMap, SdkUpgrade.class, null, signature, new ApiCallback() {
            @Override
            public void success(ApiRespondData respondData) {
                if (respondData.isSuccess()) {
                    Log.i("jcs---->", respondData.getRaw());
                    SdkUpgrade sdkUpgrade = (SdkUpgrade) respondData.getResult();
                    if (sdkUpgrade != null) {

                        // Both tests use compareTo, so edition and expiry must be in the same
                        // format as ClickUtil's version code and date-time values.
                        if (sdkUpgrade.getEdition().compareTo(ClickUtil.getAppVersionCode()) > 0
                                && sdkUpgrade.getExpiredDateTime().compareTo(ClickUtil.getCurrentDateTime()) > 0) {
                            upgradeDownloader = new UpdateDownloader(HysMainActivity.this);

                            upgradeDownloader.setProgressListener(new UpdateDownloader.ProgressListener() {
                                @Override
                                public void onProgress(int has, int total) {
                                    // Widens to long before multiplying by 100, so large byte
                                    // counts stay in range; e.g. has 512 of total 2048 gives 51200
                                    // / 2048 = 25 percent.
                                    long percentage = ((long) has * 100) / total;
                                    Logger.info("下载进度>>>>>" + percentage + "%");
                                    if (updateDialogFragment != null) {
                                        updateDialogFragment.setProgress((int) percentage);
                                        // At 100 percent the progress dialog closes and the field
                                        // is cleared, so a later startUpgrade opens a new one.
                                        if (percentage == 100) {
                                            updateDialogFragment.dismissAllowingStateLoss();
                                            updateDialogFragment = null;
                                        }
                                    }
                                }

                                @Override
                                public void success() {
                                    if (updateDialogFragment != null) {
                                        updateDialogFragment.dismissAllowingStateLoss();
                                    }
                                    if (!autoInstall) {
                                        upgradeDownloader.startInstall();
                                    } else {
                                        if (isActive) {
                                            showInstallDialog();
                                        } else {
                                            pendingInstall = true;
                                        }
                                    }
                                }

                                @Override
                                public void error() {
                                    if (updateDialogFragment != null) {
                                        updateDialogFragment.dismissAllowingStateLoss();
                                        updateDialogFragment = null;
                                    }
                                }
                            });

                            // getQuiet() == 1 marks a forced update: on Wi-Fi it downloads without
                            // asking and later shows an install dialog without a close control;
                            // off Wi-Fi the user confirms before downloading.
                            if (sdkUpgrade.getQuiet() != null && sdkUpgrade.getQuiet() == 1) {
                                forceUpdate = true;
                                if (ClickUtil.isWifiConnected(HysMainActivity.this)) {
                                    autoInstall = true;
                                    upgradeDownloader.download(sdkUpgrade.getUrl(), sdkUpgrade.getEdition(), ClickUtil.getAppVersionName() + sdkUpgrade.getEdition(),
                                            ClickUtil.getAppVersionName());
                                } else {
                                    WarningDialogFragment fragment = WarningDialogFragment.newWithTitleAndMessage(getString(R.string.title_new_vsesion), getString(R.string.tips_no_wifi_update));
                                    fragment.setOkText(getString(R.string.update_now));
                                    fragment.show(HysMainActivity.this);
                                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onPositive(Intent data) {
                                            startUpgrade(sdkUpgrade);
                                        }

                                        @Override
                                        public void onNegative() {
                                        }

                                        @Override
                                        public void onNeutral() {
                                        }
                                    });
                                }
                            } else {
                                // Optional update: the server's news text is shown, or a generic
                                // upgrade message with the installed version name when that text
                                // is empty.
                                forceUpdate = false;
                                String desc = sdkUpgrade.getNews();
                                if (TextUtils.isEmpty(desc)) {
                                    desc = getString(R.string.app_upgrade, ClickUtil.getAppVersionName());
                                }
                                WarningDialogFragment fragment = WarningDialogFragment.newWithTitleAndMessage(getString(R.string.title_new_vsesion), desc);
                                fragment.setOkText(getString(R.string.update_now));
                                fragment.show(HysMainActivity.this);
                                fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onPositive(Intent data) {
                                        startUpgrade(sdkUpgrade);
                                    }

                                    @Override
                                    public void onNegative() {
                                    }

                                    @Override
                                    public void onNeutral() {
                                    }
                                });
                            }
                        } else {
                            Logger.info("已经是最新版本了");
                        }
                    } else {
                        Logger.info("云端未配置该账号UserUpdateVersion或该更新已过期");
                    }
                } else {
                    showError(getString(R.string.query_new_version_error));
                }
            }

            @Override
            public void error(ApiRespondData respondData) {
                showError(getString(R.string.query_new_version_error));
            }
        });
    }

    /**
     * Holds the name picked for the Alipay or WeChat results of request 2008.
     */
    private String selectedPayName;
    /**
     * Rebuilt by hasPayMethods and searched by findAliPayName and findWxPayName; the initial
     * capacity is read from payMethods at construction time.
     */
    private List<String> payNames = new ArrayList<>(SessionState.payMethods.size());

    /**
     * Returns the first collected pay method name that contains the Chinese or English Alipay
     * label, or null; payNames must be filled by hasPayMethods first, which the request 2008
     * handler does.
     */
    private String findAliPayName() {
        for (int i = 0; i < payNames.size(); i++) {
            String name = payNames.get(i);
            if (name.contains("支付宝") || name.contains("AliPay")) {
                return name;
            }
        }

        return null;
    }

    /**
     * Same search as findAliPayName for the WeChat labels, over the same payNames list.
     */
    private String findWxPayName() {
        for (int i = 0; i < payNames.size(); i++) {
            String name = payNames.get(i);
            if (name.contains("微信") || name.contains("WxPay")) {
                return name;
            }
        }

        return null;
    }


    /**
     * Acts on uid -999 alone: the product_check and checkHistory tables are dropped by SQL and
     * deleteAll then runs on both DAOs, leaving the stock-check data empty when check mode exits.
     */
    private void clearLocalData(long uid) {
        ProductCheckDao productCheckDao = ProductCheckDao.getInstance();
        if (uid == -999) {//沽清
            DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS product_check");
            DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS checkHistory");
            productCheckDao.deleteAll();
            CheckHistoryDao.getInstance().deleteAll();
        }
    }


    /**
     * Ends the current sale in place: clears the SellingManager cart, resets the amount label to
     * 0.00, hides the order panel, redraws the product lists, detaches the order list adapter and
     * redraws the customer area from whatever customer remains.
     */
    private void resetSale() {
        this.rightTv.setVisibility(View.INVISIBLE);
        SessionState.sellingManager.clearSelling(true, tagPrefix);
        qtyAmountTv.setText(CurrencySymbols.symbol + "0.00");
        setMyOrderVisible(false);
        categoryAdapter.notifyDataSetChanged();
        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        orderListRv.setAdapter(null);
        refreshCustomerInfo();
    }

    /**
     * Adds the tapped grid product: taps less than 30 ms after the previous one are dropped, combo
     * positions go to onComboItemClick, check mode opens the check popup, and selling searches the
     * local product table to choose between a selection screen and a direct add.
     */
    private void addProductToCart(int i, ImageView lastTagImageView, ImageView productFlyImageView) {
        if (System.currentTimeMillis() - lastClickTime < 30) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (selectedCategoryOption != null
                && selectedCategoryOption.getSdkCategory().getUid() == -998) {
            onComboItemClick(i);
            return;
        }
        Product product = products.get(i);
        SdkProduct sdkProduct = product.getSdkProduct();
        // In check mode the popup gets the product already in passProducts when one matches, so an
        // earlier counted entry is edited instead of starting a new one; the popup's result
        // arrives as request 22.
        if (SessionState.sellingManager.mode == 3) {  //沽清
            Intent intent = new Intent(HysMainActivity.this, PopProductCheckActivity.class);
            Product pp = new Product(sdkProduct, null);
            for (Product p : SessionState.sellingManager.passProducts) {
                if (p.getSdkProduct().equals(sdkProduct)) {
                    pp = p;
                    break;
                }
            }
            intent.putExtra("product", pp);
            ActivityNavigator.launchIntentRequest22(this, intent);
        } else {
            Cursor cur;
            String barcode = sdkProduct.getFirstPartBarcode();
            Product tmpProduct = new Product(sdkProduct, BigDecimal.ONE);
            tmpProduct.setShowBarcode(barcode);
            int searchType;
            // attribute5, when set, is searched with type 5; otherwise a barcode containing '-'
            // uses type 1 if splitBarcode is on, else type 4. E.g. barcode 1001-2 with
            // splitBarcode true is searched with type 1.
            if (!TextUtils.isEmpty(sdkProduct.getAttribute5())) {
                searchType = 5;
                cur = productDb.searchCursorDefault(sdkProduct.getAttribute5(), searchType, SessionState.sellingManager.mode);
            } else {
                searchType = SettingsLoader.splitBarcode && barcode.contains("-") ? 1 : 4;
                cur = productDb.searchCursorDefault(barcode, searchType, SessionState.sellingManager.mode);
            }
            if (cur != null) {
                // Several matches open PopProductSelectActivity, whose result arrives as request
                // 8; one match adds a quantity-1 copy through the current handler; zero matches do
                // nothing.
                if (cur.getCount() > 1) {
                    Intent intent = new Intent(HysMainActivity.this, PopProductSelectActivity.class);
                    intent.putExtra("preBarcode", barcode);
                    intent.putExtra("attribute5", sdkProduct.getAttribute5());
                    intent.putExtra("searchType", searchType);
                    ActivityNavigator.startProductSelect(this, intent);
                } else if (cur.getCount() == 1) {
                    currentMode.onProductSelected(tmpProduct);

                    // The fly animation starts here for products without a two-option tag choice
                    // and with enough stock; tagged products store their image views in the fields
                    // so the request 2006 result can fly them after the choice.
                    if (!product.tagHas2Select()) {
                        if (SessionState.sellingManager.isStockEnough(tmpProduct)) {
                            flyToCart(lastTagImageView, productFlyImageView);
                        }
                    }

                    //有2个选项的时候标记下
                    if (product.tagHas2Select()) {
                        this.lastTagImageView = lastTagImageView;
                        this.productFlyImageView = productFlyImageView;
                    }
                }
                cur.close();
            }
        }
    }

    /**
     * Undoes one add from the grid's minus control. For combos it finds the first group product
     * without a main product whose group uid equals the tapped group's rule uid, marks it through
     * markGroupSelected and returns before recalculate. For plain products it removes one unit
     * from a matching cart line.
     */
    private void removeProductFromCart(int position) {
        if (selectedCategoryOption.getSdkCategory().getUid() == -998) {
            if (CollectionUtil.isNotEmpty(comboGroups)) {
                SdkPromotionComboGroup group = comboGroups.get(position);
                int size = SessionState.sellingManager.groupProducts.size();
                for (int i = 0; i < size; i++) {
                    GroupProduct groupProduct = SessionState.sellingManager.groupProducts.get(i);
                    if (groupProduct.getMainProduct() != null) {
                        continue;
                    }
                    Long uid = groupProduct.getGroupUid();
                    if (uid != null && uid == group.getSdkPromotionRule().getUid()) {
                        SessionState.sellingManager.markGroupSelected(i, true);
                        return;
                    }
                }
            }
            return;
        } else {
            // Matching lines are the same product or, for products with more variants, a line
            // whose barcode contains the shown barcode. Lines with remarks or tags are passed over
            // while a plain match exists, so [tagged A, plain A qty 2] turns into [tagged A, plain
            // A qty 1]; if only tagged lines match, the first of them is used.
            Product product = products.get(position);
            List<Product> items = SessionState.sellingManager.sellingState.products;
            int delPosition = -1;
            int firstPosition = -1;
            for (int i = 0; i < items.size(); i++) {
                Product item = items.get(i);
                if ((product.isHasMore() && item.getSdkProduct().getBarcode().contains(product.getShowBarcode()))
                        || (item.isSameProduct(product))) {
                    // 有备注或标签的商品优先保留
                    if (!StringUtil.isBlank(item.getRemarks()) || (item.getTags() != null && item.getTags().size() != 0)) {
                        if (firstPosition == -1) {
                            Logger.info("GGGGG firstPosition = " + i);
                            firstPosition = i;
                        }
                        continue;
                    }
                    Logger.info("GGGGG delPosition = " + i);
                    delPosition = i;
                    break;
                }
            }
            if (delPosition == -1 && firstPosition != -1) {
                delPosition = firstPosition;
            }
            Logger.info("GGGGGG delPosition = " + delPosition);
            if (delPosition != -1) {
                Product delProduct = items.get(delPosition);
                Logger.info("GGGGGG delProduct = " + delProduct.getQty());
                // A quantity of 1 or less removes the line; otherwise one unit is subtracted, e.g.
                // 3 becomes 2.
                if (delProduct.getQty().compareTo(BigDecimal.ONE) <= 0) {
                    items.remove(delPosition);
                } else {
                    delProduct.setQty(delProduct.getQty().subtract(BigDecimal.ONE));
                    items.set(delPosition, delProduct);
                }
            }
        }
        SessionState.sellingManager.recalculate();
    }

    /**
     * Checkout path when directPay is 0: the button is dimmed and disabled while a worker thread
     * reloads SellingManager.cachedProducts with recommended products, then the UI thread restores
     * the button and opens the first payment screen the settings allow.
     */
    private void loadPayMethodsAndCheckout() {
        llCheckoutBtn.setAlpha(0.5f);
        llCheckoutBtn.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The list is cleared and replaced on the worker thread; the posted UI runnable
                // reads the new list to decide on the pay-choice screen.
                SellingManager.cachedProducts.clear();
                SellingManager.cachedProducts = SessionState.sellingManager.loadRecommendedProductList();
                llCheckoutBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        llCheckoutBtn.setAlpha(1.0f);
                        llCheckoutBtn.setEnabled(true);
                        // Order of checks: delivery or recommended products open the pay choice;
                        // then the tyro app; then the Nets, WeeboPay and Shengsida settings; then
                        // the general method list, falling back to startPayByName with no method.
                        if (AppSettings.isHysUseDelivery() || (SellingManager.cachedProducts != null && SellingManager.cachedProducts.size() > 0)) {
                            PayNavigator.openPayChoice(HysMainActivity.this);
                            return;
                        }

                        // With the feature flag on and app name tyro: a terminal address plus tyro
                        // pay methods opens method screen 2, the customer-pay setting opens screen
                        // 0, otherwise client scan runs.
                        if (FeatureFlags.enabled && SettingsLoader.appName.equals("tyro")) {
                            String mqttPorInfo = AppSettings.getPosTerminalConnectionAddress();
                            if (!TextUtils.isEmpty(mqttPorInfo)
                                    && !SessionState.getTyroPayMethods().isEmpty()) {
                                PayNavigator.openPayMethod(HysMainActivity.this, 2);
                            } else if (AppSettings.isTyroShowCustomerPay()) {//Customer Pay
                                PayNavigator.openPayMethod(HysMainActivity.this, 0);
                            } else {
                                payByClientScan();
                            }
                            return;
                        }
                        if (AppSettings.isHysNetsPay()) {
                            PayNavigator.startPayMethod(HysMainActivity.this, 2008, "nets");
                            return;
                        }
                        if (AppSettings.isHysWeeBoPay()) {
                            PayNavigator.startPayMethod(HysMainActivity.this, 2008, "WeeboPay");
                            return;
                        }
                        if (AppSettings.isHysShengsidaPay()) {
                            // Shengsida opens the method list when there are two or more named
                            // methods or any customer pay method, otherwise pay settings.
                            if (hasPayMethods() || hasCustomerPayMethods()) {
                                PayNavigator.startPayMethod(HysMainActivity.this, 2008, "normal");
                            } else {
                                PayNavigator.openPaySetting(HysMainActivity.this);
                            }
                            return;
                        }
                        // hasPayMethods needs two or more methods; a method with code -880 also
                        // opens the method list through hasRestrictedCode.
                        if ((AppSettings.isUsePayment() && hasPayMethods()) || hasRestrictedCode()) {
                            PayNavigator.startPayMethod(HysMainActivity.this, 2008, "normal");
                        } else {
                            PayNavigator.startPayByName(HysMainActivity.this, null, null);
                        }
                    }
                });

            }
        }).start();

    }

    /**
     * True when SessionState holds at least one pay method.
     */
    private boolean hasCustomerPayMethods() {
        return CollectionUtil.isNotEmpty(SessionState.payMethods);
    }

    /**
     * Builds the listener shared by ProductAdapter, ComboGroupAdapter and HysMainOrderListAdapter;
     * a tap goes to addProductToCart, a minus to removeProductFromCart, and an image tap to the
     * detail or selection screen.
     */
    private void initItemListener() {
        itemListener = new OnItemActionListener() {

            @Override
            public void onImageClick(int i) {
                // 套餐
                if (selectedCategoryOption.getSdkCategory().getUid() == -998) {
                    return;
                }
                // Image taps on combos return above; for products the shown barcode is searched
                // again with type 1 when it contains '-' and type 4 otherwise.
                Product product = products.get(i);
                String barcode = product.getShowBarcode();
                ProductDao2.getInstance();
                int searchType = barcode.contains("-") ? 1 : 4;
                Cursor cur = productDb.searchCursorDefault(barcode, searchType, SessionState.sellingManager.mode);
                if (cur != null) {
                    // Sale mode alone reacts: one match opens the detail screen as request 9,
                    // several open the selection screen with target 1 so the request 8 result
                    // opens details instead of adding, and none shows a warning. The cursor is
                    // closed in every mode.
                    if (SellingManager.isSaleMode()) {
                        if (cur.getCount() == 1) {
                            Intent intent = new Intent();
                            intent.setClass(HysMainActivity.this, ProductDetailActivity.class);
                            intent.putExtra("product", product);
                            ActivityNavigator.launchIntentRequest9(HysMainActivity.this, intent);
                        } else if (cur.getCount() > 1) {
                            Intent intent = new Intent(HysMainActivity.this, PopProductSelectActivity.class);
                            intent.putExtra("preBarcode", barcode);
                            intent.putExtra("searchType", searchType);
                            intent.putExtra("target", 1);
                            ActivityNavigator.startProductSelect(HysMainActivity.this, intent);
                        } else {
                            showWarning(R.string.product_not_found);
                        }
                    }
                    cur.close();
                }
            }

            @Override
            public void onDecrease(int i) {
                removeProductFromCart(i);
            }

            @Override
            public void onItemClick(int position, ImageView lastTagImageView, ImageView productFlyImageView) {
                addProductToCart(position, lastTagImageView, productFlyImageView);
            }

        };
    }

    private void setMyOrderVisible(boolean visible) {
        myOrderLl.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Stock-check handler: onEnter switches SellingManager to mode 3 with cashierMode on and syncs
     * stock when the last sync is over five minutes old; canLeave restores selling mode 1 and
     * wipes the check tables. Both post their work to ctgLl, so it runs on the UI thread after the
     * current event.
     */
    class CheckModeHandler implements CartManager {
        @Override
        public boolean canLeave() {
            // Returns true in every case; the reset itself is posted, so a caller that changes
            // currentMode right after sees the switch before the views change.
            ctgLl.post(new Runnable() {

                @Override
                public void run() {
                    AppLogger.getInstance().log("退出沽清");
                    SdkUser user = SessionState.sdkUser;
                    if (user != null && user.getCompany() != null) {
                        titleTv.setText(SessionState.sdkUser.getCompany());
                    }
                    SessionState.sellingManager.mode = 1;
                    SessionState.sellingManager.loadCategoryAll();
                    leftIv.setVisibility(View.GONE);
                    customerLl.setVisibility(View.VISIBLE);
                    rightTv.setVisibility(View.INVISIBLE);
                    rightTv.setText(getString(R.string.hys_cancel_order));
                    hysOperaLl.setVisibility(View.GONE);
                    categoryAdapter = new HysCategoryAdapter(HysMainActivity.this);
                    ctgLs.setAdapter(categoryAdapter);
                    checkProductAdapter = null;
                    hysProductLs.setAdapter(null);
                    SessionState.sellingManager.cashierMode = false;
                    SessionState.sellingManager.passProducts.clear();
                    // Runs the -999 branch of clearLocalData, removing the saved check tables.
                    clearLocalData(-999);
                }
            });
            return true;
        }


        @Override
        public void onEnter() {
            ctgLl.post(new Runnable() {

                @Override
                public void run() {
                    AppLogger.getInstance().log("进入沽清");
                    SessionState.sellingManager.cashierMode = true;
                    SessionState.sellingManager.mode = 3;
                    leftIv.setVisibility(View.VISIBLE);
                    customerLl.setVisibility(View.GONE);
                    rightTv.setVisibility(View.VISIBLE);
                    rightTv.setText(getString(R.string.commit));
                    titleTv.setText(R.string.menu_product_check_zero);
                    // 5 * 60 * 1000 = 300000 ms; an older sync clears the stock cache, resets the
                    // paging id to 0 and calls refreshStock, whose pages arrive in onHttpRespond.
                    if (System.currentTimeMillis() - CheckSyncer.lastSyncTime > 5 * 60 * 1000) {
                        showLoading();
                        CheckSyncer.resetSync();
                        productStockCache.clear();
                        lastStockId = 0;
                        refreshStock();
                    }
                    SessionState.sellingManager.loadCategoryAll();
                    hysOperaLl.setVisibility(View.VISIBLE);
                    categoryAdapter = new HysCategoryAdapter(HysMainActivity.this);
                    hysCtgLs.setAdapter(categoryAdapter);
                    // selectFirstCategory runs here and again from refreshStockDone once a sync
                    // finishes.
                    selectFirstCategory();
                }
            });
        }


        /**
         * Adds the checked product and sets it in place, then calls onCaculateEvent with null; the
         * mode 3 branch there does not read the event.
         */
        @Override
        public void onProductSelected(Product product) {
            SessionState.sellingManager.addProduct(product);
            SessionState.sellingManager.setProductAt(product);

            onCaculateEvent(null);
        }


        /**
         * Opens the check commit screen when passProducts is non-empty, otherwise warns that
         * nothing was counted.
         */
        @Override
        public void confirm() {
            if (CollectionUtil.isNotEmpty(SessionState.sellingManager.passProducts)) {
                ActivityNavigator.openCheckCommit(HysMainActivity.this, 0);
            } else {
                showWarning(R.string.check_zero_car_empty);
            }
        }
    }


    /**
     * Normal selling handler: canLeave refuses while the cart has products, onEnter sets mode 1
     * and selects the first category, onProductSelected adds through CartFlyHelper after a stock
     * check, and confirm starts checkout.
     */
    class SellModeHandler implements CartManager {
        @Override
        public boolean canLeave() {
            if (SessionState.sellingManager.sellingState.products.size() > 0) {
                showWarning(R.string.selling_warning);
                return false;
            }
            return true;
        }

        @Override
        public void onEnter() {
            SessionState.sellingManager.mode = 1;
            showCategoryPanel();
        }

        @Override
        public void onProductSelected(Product product) {
            if (SessionState.sellingManager.isStockEnough(product)) {
                cartFlyHelper.addProduct(product);
                // lastSellTime feeds isRecentSell, so a checkout press within delayMs (1000 ms) of
                // this add is ignored.
                lastSellTime = System.currentTimeMillis();
                Logger.info("HysMainActivity......" + lastSellTime);
            } else {
                ClickUtil.playWarnSound();
                showWarning(R.string.sell_out);
            }
        }

        @Override
        public void confirm() {
            if (isRecentSell()) return;
            if (CollectionUtil.isNotEmpty(SessionState.sellingManager.sellingState.products)) {
                // Refuses checkout when no payment route exists: feature flag off, no pay methods,
                // extra pay off, none of the Nets, WeeboPay, Shengsida, customer or food-card
                // settings, and the account not containing the literal string tested last.
                if (!FeatureFlags.enabled
                        && SessionState.payMethods.size() == 0
                        && !SettingsLoader.extraPayEnabled
                        && SessionState.payMethods.size() == 0
                        && !AppSettings.isHysNetsPay()
                        && !AppSettings.isHysWeeBoPay()
                        && !AppSettings.isHysShengsidaPay()
                        && !AppSettings.isHysUseCustomer()
                        && !AppSettings.isHysUseFoodCard()
                        && !SessionState.sdkUser.getAccount().contains("13900000000")) {
                    showWarning(R.string.hys_no_payments);
                    return;
                }
                // With stock checking enabled and stockBelowZero == 1 in the user option, stock is
                // checked on the server first; otherwise checkout proceeds at once.
                if (SettingsLoader.stockCheckEnabled && SessionState.userOption != null && SessionState.userOption.getStockBelowZero() == 1) {
                    checkStockThenCheckout();
                } else {
                    checkoutOrPay();
                }
            } else {
                showWarning(R.string.car_empty);
            }
        }


        /**
         * Makes the category column visible and clicks ctgLs slot 0 after the current layout pass;
         * an empty category list just shows the column.
         */
        protected void showCategoryPanel() {
            ctgLl.post(new Runnable() {
                @Override
                public void run() {
                    if (ctgLl.getVisibility() == View.GONE) {
                        ctgLl.setVisibility(View.VISIBLE);
                    }
                    if (SessionState.categoryOptions.size() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                }
            });
        }
    }

    /**
     * Exit handler used in fiscal mode 4 and after leaving check mode: it sells like
     * SellModeHandler, but canLeave returns true just for an empty cart outside fiscal mode 4; in
     * fiscal mode 4 it shows cashier authorization, opens the menu on success and still returns
     * false.
     */
    class ExitModeHandler extends SellModeHandler {
        @Override
        public boolean canLeave() {
            AppLogger.getInstance().log("HysMode exit");
            if (SessionState.sellingManager.sellingState.products.size() > 0) {
                showWarning(R.string.hys_tv_selling_warning);
            } else {
                if (SettingsLoader.fiscalMode == 4) {
                    AuthDialogFragment fragment = AuthDialogFragment.newInstance(-1L);
                    fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthSuccess(SdkCashier cashier) {
                            ActivityNavigator.openMenu(HysMainActivity.this);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    fragment.setTitle(getString(R.string.cashier_auth_title));
                    fragment.show(HysMainActivity.this);
                } else {
                    return true;
                }
            }
            return false;
        }

        /**
         * super.onEnter sets mode 1 and clicks the first category; the amount label is then reset
         * to 0.00.
         */
        @Override
        public void onEnter() {
            super.onEnter();
            AppLogger.getInstance().log("HysMode enter");
            SessionState.sellingManager.mode = 1;
            qtyAmountTv.setText(CurrencySymbols.symbol + "0.00");
        }
    }

    /**
     * Cashiers passing the hasAuth check go straight to the handover screen; others confirm a
     * warning, then a tagged handover request runs behind a loading dialog, and onLoadingEvent
     * sends the app to cashier login when that tag reports callback code 1 or 4.
     */
    public void goToHandover(SdkCashier cashier) {
        Logger.info("go2Handover");
        if (cashier.hasAuth(1369619075620681065L)) {
            ActivityNavigator.startHandover(HysMainActivity.this);
        } else {
            BaseDialogFragment fragment = WarningDialogFragment.newWithMessageRes(R.string.handover_warning);
            fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onPositive(Intent data) {
                    String handoverTag = tagPrefix + "handover";
                    addRequestTag(handoverTag);
                    loadingDialog = LoadingDialog.newInstance(handoverTag, ResourceUtil.getString(R.string.handover_ing));
                    loadingDialog.show(HysMainActivity.this);
                    CashierHandover.handoverCashier(HysMainActivity.this, null, handoverTag);
                }

                @Override
                public void onNegative() {
                }

                @Override
                public void onNeutral() {
                }
            });
            fragment.show(HysMainActivity.this);
        }
    }

    /**
     * On page entry: selects the first selling category or warns that no products exist, hides the
     * order panel, downloads ads on the background executor and checks for updates.
     */
    @Override
    protected boolean onPageEnter() {
        if (categoryAdapter.getCount() > 0) {
            ctgLs.performItemClick(null, 0, 0);
        } else {
            WarningDialogFragment fragment = WarningDialogFragment.newWithMessageRes(R.string.product_empty_hint);
            fragment.setSingleButton(true);
            fragment.show(HysMainActivity.this);
        }

        setMyOrderVisible(false);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                downloadAds();
            }
        });

        checkUpdate();

        return super.onPageEnter();
    }

    /**
     * autoInstall marks a quiet Wi-Fi download that asks before installing; pendingInstall defers
     * the install dialog to onResume; forceUpdate removes the dialog's cancel options.
     */
    private boolean autoInstall = false;
    private boolean pendingInstall = false;
    private boolean forceUpdate = false;

    /**
     * A forced update shows one button and no close control; tapping it starts installation and
     * sets pendingInstall, so the dialog appears again on the next onResume.
     */
    private void showInstallDialog() {
        WarningDialogFragment fragment = WarningDialogFragment.newWithTitleAndMessage(getString(R.string.hint_apk_install_now),
                ResourceUtil.getString(forceUpdate ? R.string.force_install_app_hint : R.string.message_install_app_hint));
        if (forceUpdate) {
            fragment.setSingleButton(true);
            fragment.setShowClose(false);
        }
        fragment.show(HysMainActivity.this);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onPositive(Intent data) {
                upgradeDownloader.startInstall();
                pendingInstall = true;
            }

            @Override
            public void onNegative() {
            }

            @Override
            public void onNeutral() {
            }
        });
    }

    /**
     * Queries Adyen payment methods when a merchant account is configured and stores the returned
     * currency.
     */
    private void subscribeCurrencies() {
        if (TextUtils.isEmpty(SettingsLoader.adyenMerchantAccount)) {
            return;
        }

        AdyenApi.getInstance().queryPaymentMethods(data -> setCurrencyFromResponse(data));
    }

    /**
     * Takes the first currency of a successful response; a failed response or empty currency list
     * leaves AdyenApi's currency as it was.
     */
    private static void setCurrencyFromResponse(ApiRespondData data) {
        if (data.isSuccess()) {
            AdyenPaymentMethodsResponse adyenPaymentMethodsResponse = (AdyenPaymentMethodsResponse) data.getResult();
            if (CollectionUtil.isNotEmpty(adyenPaymentMethodsResponse.getCurrency())) {
                AdyenApi.setCurrency(adyenPaymentMethodsResponse.getCurrency().get(0));
            }
        }
    }


    /**
     * Runs CheckSyncer.checkStock over the cart behind a loading message; failure shows the server
     * text in a one-button dialog and clicks the first check-mode category, success continues to
     * checkoutOrPay.
     */
    private void checkStockThenCheckout() {
        showLoadingRes(R.string.checking_stock);
        CheckSyncer.checkStock(HysMainActivity.this, SessionState.sellingManager.sellingState.products, new PayListener() {//判断是否足够库存
            @Override
            public void error(String errorMessage) {
                hideLoading();
                WarningDialogFragment fragment = WarningDialogFragment.newWithMessage(errorMessage);
                fragment.setSingleButton(true);
                fragment.show(HysMainActivity.this);
                hysCtgLs.performItemClick(null, 0, 0);
            }

            @Override
            public void success() {
                hideLoading();
                checkoutOrPay();
            }
        });
    }

    /**
     * A non-zero directPay opens the pay check screen; zero takes the loadPayMethodsAndCheckout
     * chain, which requests 2013 and 2020 also re-enter after storing a mark number.
     */
    private void checkoutOrPay() {
        if (SettingsLoader.directPay != 0) {
            PayNavigator.openPayCheck(HysMainActivity.this);
        } else {
            loadPayMethodsAndCheckout();
        }
    }

    /**
     * Routes the bound buttons: the left icon asks to leave check mode, checkout is ignored while
     * SellingManager.isCalculating is set, the discount button opens discount pay or cancels
     * depending on discountEnabled, the customer area logs out or opens login, and the right text
     * commits a count in check mode or cancels the sale.
     */
    @OnClick({R.id.ll_discount_btn, R.id.ll_checkout_btn, R.id.left_iv, R.id.right_tv, R.id.customer_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_iv:
                showExitModeDialog();
                break;
            case R.id.ll_checkout_btn:
                if (SellingManager.isCalculating) {
                    return;
                }
                currentMode.confirm();
                break;
            case R.id.ll_discount_btn:
                if (discountEnabled) {
                    if (CollectionUtil.isEmpty(SessionState.sellingManager.sellingState.products)) {
                        showWarning(R.string.hys_choose_coupon_after_add_product);
                        return;
                    }
                    // Clears the chosen customer coupons and recalculates before opening discount
                    // pay, so the new calculation starts without a coupon.
                    SessionState.sellingManager.sellingState.usedCustomerCoupons = null;
                    SessionState.sellingManager.recalculate();
                    PayNavigator.startDiscountPay(HysMainActivity.this);
                } else {
                    resetSale();
                }
                break;
            case R.id.customer_ll:
                // isFastClick filters double taps; logging out clears the customer and
                // appointment, recalculates and redraws the grid.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (SessionState.sellingManager.sellingState.customer != null) {
                    BaseDialogFragment fragment = HysCommDialogFragment.newWithMessageRes(R.string.hys_customer_logout);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onPositive(Intent data) {
                            SessionState.sellingManager.sellingState.customer = null;
                            SessionState.sellingManager.resetAppointment();
                            SessionState.sellingManager.recalculate();
                            if (productAdapter != null) {
                                productAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onNegative() {
                        }

                        @Override
                        public void onNeutral() {
                        }
                    });
                    fragment.show(HysMainActivity.this);
                } else {
                    PayNavigator.openPayLogin(this, "login");
                }
                break;
            case R.id.right_tv:
                if (currentMode == checkMode) {
                    currentMode.confirm();
                } else {
                    resetSale();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Reloads categories on the UI thread after product data changes: an open subcategory popup
     * closes, a new category adapter is built and the first category is reselected. In active
     * check mode a cashier count restarts at the first category while other counts leave through
     * onTitleLeftClick; inactive check mode just replaces the adapter field.
     */
    public void refreshCategories() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (subcategoryPopup != null && subcategoryPopup.isShowing()) {
                    subcategoryPopup.dismiss();
                }
                SessionState.sellingManager.loadCategoryAll();
                categoryAdapter = new HysCategoryAdapter(HysMainActivity.this);
                if (SessionState.sellingManager.mode == 3) {
                    if (isActive) {
                        if (SessionState.sellingManager.cashierMode) {
                            showWarning(R.string.check_zero_ctg_or_product_is_updated);
                            hysCtgLs.setAdapter(categoryAdapter);
                            ctgLs.setAdapter(categoryAdapter);
                            selectFirstCategory();
                        } else {
                            showWarning(R.string.check_ctg_or_product_is_updated);
                            onTitleLeftClick(null);
                        }
                    }
                } else {
                    ctgLs.setAdapter(categoryAdapter);
                    if (categoryAdapter.getCount() > 0) {
                        ctgLs.performItemClick(null, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * Handles a recalculated cart. Check mode redraws its adapters. Selling copies
     * event.getResultPlus() into sellingState.products, shows the order panel when group products
     * exist, schedules the uiHandler refresh, posts RefreshEvent type 19, shows the original
     * total, revalidates the chosen coupon and may ask about pass products; a null result list
     * leaves all but the customer area as is.
     */
    @Subscribe
    public void onCaculateEvent(RefreshEvent event) {
        Logger.info("MainActivity onCaculateEvent");
        if (SessionState.sellingManager.mode == 3) {
            if (checkProductAdapter != null) {
                checkProductAdapter.notifyDataSetChanged();
            }
            categoryAdapter.notifyDataSetChanged();
        } else {
            List<Product> resultPlus = event.getResultPlus();
            Logger.info("resultPlus = " + resultPlus);
            refreshCustomerInfo();
            if (resultPlus != null) {
                boolean notEmpty = CollectionUtil.isNotEmpty(resultPlus);
                rightTv.setVisibility(notEmpty ? View.VISIBLE : View.INVISIBLE);
                SessionState.sellingManager.sellingState.products.clear();
                SessionState.sellingManager.sellingState.products.addAll(resultPlus);
                SessionState.sellingManager.sellingState.products.clear();
                SessionState.sellingManager.sellingState.products.addAll(resultPlus);
                if (SessionState.sellingManager.groupProducts.size() > 0) {
                    setMyOrderVisible(true);
                } else {
                    setMyOrderVisible(false);
                }
                uiHandler.sendEmptyMessageDelayed(refreshWhat, 550);
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(19);
                BusProvider.getInstance().post(refreshEvent);

                // Sums getOriginalAmount over the result, e.g. 10.00 + 5.00 = 15.00; it is shown
                // struck through when it differs from payAmount, say 12.00 after discounts, and
                // hidden when equal.
                BigDecimal totoalOrigonPrices = BigDecimal.ZERO;
                for (int i = 0; i < resultPlus.size(); i++) {
                    Product product = resultPlus.get(i);
                    BigDecimal price = product.getOriginalAmount();
                    totoalOrigonPrices = totoalOrigonPrices.add(price);
                }
                if (totoalOrigonPrices.compareTo(SessionState.sellingManager.sellingState.payAmount) != 0) {
                    originalPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(totoalOrigonPrices));
                    originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //文字加中划线
                    llOriginalPrice.setVisibility(View.VISIBLE);
                } else {
                    originalPriceTv.setText("");
                    llOriginalPrice.setVisibility(View.INVISIBLE);
                }

                // A chosen coupon is kept when the calculation gave a non-zero coupon amount and
                // discountResult lists its code; a zero coupon amount clears the coupons and
                // returns before the pass-product check.
                if (CollectionUtil.isNotEmpty(SessionState.sellingManager.sellingState.usedCustomerCoupons)) {
                    if (SessionState.sellingManager.sellingState.couponAmount.compareTo(BigDecimal.ZERO) == 0) {
                        SessionState.sellingManager.sellingState.usedCustomerCoupons = null;
                        return;
                    } else {
                        List<String> usedCouponCodes = SessionState.sellingManager.sellingState.discountResult.getUsedCouponCodes();
                        if (CollectionUtil.isNotEmpty(usedCouponCodes)) {
                            if (!usedCouponCodes.contains(SessionState.sellingManager.sellingState.usedCustomerCoupons.get(0).getCode())) {
                                showError(getString(R.string.coupon_can_not_use, SessionState.sellingManager.sellingState.usedCustomerCoupons.get(0).getCode()));
                                SessionState.sellingManager.sellingState.usedCustomerCoupons = null;
                            }
                        } else {
                            showError(getString(R.string.coupon_can_not_use, SessionState.sellingManager.sellingState.usedCustomerCoupons.get(0).getCode()));
                            SessionState.sellingManager.sellingState.usedCustomerCoupons = null;
                        }
                    }
                }

                showPassProductUseDialog();
            }
        }
    }


    /**
     * Client-scan fallbacks: a client-scan method for code -2047 is used by name; otherwise Adyen
     * client pay when a merchant account is set; otherwise the first customer pay method through
     * ExtPayLauncher with a fresh exchangeRuleUid and request 16842; otherwise a settings error.
     */
    private void payByClientScan() {
        SdkCustomerPayMethod payScanMehtod = SdkCustomerPayMethod.findPayMethodClientScan(-2047);
        if (payScanMehtod != null) {
            PayNavigator.startPayByName(this, null, payScanMehtod.getName());
        } else {
            if (!TextUtils.isEmpty(SettingsLoader.adyenMerchantAccount)) {
                PayNavigator.startPayClient(this, null);
            } else if (hasCustomerPayMethods()) {
                SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) SessionState.payMethods.get(0);

                SessionState.sellingManager.exchangeRuleUid = NumberUtil2.nextUid();

                ExtPayLauncher.startPay(this, SessionState.sellingManager.exchangeRuleUid + "", SessionState.sellingManager.sellingState.payAmount, payMethod, null, null, null, null, 16842);
            } else {
                showError(getString(R.string.hys_tv_pay_setting_error));
            }

        }
    }


    /**
     * Animates a copy of the product image from the tapped item to the cart icon; null views or a
     * missing drawable stop it. The copy is added to rlMain, moves along a curve for 600 ms while
     * shrinking to zero, and is removed when the position animator ends.
     */
    private void flyToCart(ImageView lastTagImageView, ImageView productFlyImageView) {
        if (lastTagImageView == null || productFlyImageView == null) {
            return;
        }
        if (productFlyImageView.getDrawable() == null) {
            return;
        }
        // 初始化飞行的图标
        final ImageView imageView = new ImageView(this);
        // newDrawable().mutate() gives the flying view its own drawable state, separate from the
        // grid item's.
        Drawable drawable = productFlyImageView.getDrawable();
        Drawable.ConstantState constantState = drawable.getConstantState();
        Drawable newDrawable = constantState.newDrawable();
        newDrawable = newDrawable.mutate();
        imageView.setImageDrawable(newDrawable);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(productFlyImageView.getWidth(), productFlyImageView.getHeight());
        rlMain.addView(imageView, params);
        // 计算起点坐标
        int locationB[] = new int[2];
        rlMain.getLocationInWindow(locationB);
        int locationA[] = new int[2];
        lastTagImageView.getLocationInWindow(locationA);
        int locationC[] = new int[2];
        carIv.getLocationInWindow(locationC);
        // Coordinates are relative to rlMain. E.g. rlMain at (0,100) and a 40x40 tag icon at
        // (500,900): start = (500-0-40, 900-100-40) = (460,760). Cart at (60,1700) with an 80x90
        // fly image: end = (60-0-40, 1700-100-30) = (20,1570).
        float startX = locationA[0] - locationB[0] - lastTagImageView.getWidth();
        float startY = locationA[1] - locationB[1] - lastTagImageView.getHeight();
        // 计算终点坐标
        float endX = locationC[0] - locationB[0] - productFlyImageView.getWidth() / 2;
        float endY = locationC[1] - locationB[1] - productFlyImageView.getHeight() / 3;
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits at the horizontal midpoint and the start height, here (240,760),
        // so the path bends from level toward the cart.
        path.quadTo((startX + endX) / 2, startY, endX, endY);
        pathMeasure = new PathMeasure(path, false);

        final AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator sx = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0f);
        ObjectAnimator sy = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0f);
        final ValueAnimator mAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        mAnimatorSet.setDuration(600);
        mAnimatorSet.setInterpolator(new AccelerateInterpolator());
        // Scale and position animators play together under an accelerating interpolator; the
        // update listener turns the travelled distance into x,y through getPosTan.
        mAnimatorSet.play(sx).with(sy).with(mAnimator);
        mAnimatorSet.start();

        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = (Float) valueAnimator.getAnimatedValue();
                // 获取当前点坐标并赋值给imageView
                pathMeasure.getPosTan(progress, pathPosition, null);
                imageView.setTranslationX(pathPosition[0]);
                imageView.setTranslationY(pathPosition[1]);
            }
        });
        mAnimator.start();

        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                rlMain.removeView(imageView);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Passes each touch to TouchTracker before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        TouchTracker.getInstance().track(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Opens combo selection for the tapped group. Modes 3, 4, 5, 7 and 9 show a refusal warning;
     * otherwise, when checkAccountPermission is false, the group's combos are read from
     * PromotionComboDao and an empty result warns instead of opening the selector. When it is true
     * nothing happens.
     */
    public void onComboItemClick(int i) {
        Logger.info("comboItemClickListener position = " + i);
        int mode = SessionState.sellingManager.mode;
        Logger.info("comboGroups = " + comboGroups);
        if (comboGroups.size() > 0) {
            if (mode == 3) {
                showWarning(SessionState.sellingManager.cashierMode ? R.string.combo_can_not_check_zero : R.string.combo_can_not_check);
            } else if (mode == 5) {
                showWarning(R.string.combo_can_not_flow_in);
            } else if (mode == 4) {
                showWarning(R.string.combo_can_not_flow_out);
            } else if (mode == 9) {
                showWarning(R.string.combo_can_not_flow_in);
            } else if (mode == 7) {
                showWarning(R.string.combo_can_not_discard);
            } else if (!SessionState.sellingManager.checkAccountPermission()) {
                SdkPromotionComboGroup group = comboGroups.get(i);
                List combos = PromotionComboDao.getInstance().query("promotionComboGroupUid=?", new String[]{"" + group.getUid()});
                Logger.info("combos.size = " + combos.size());
                if (combos.size() == 0) {
                    showWarning(R.string.combo_product_not_exist);
                } else {
                    PayNavigator.startComboSelect(this, group.getDefaultImagePath(), group.getComboName(), combos, group.getComboPrice(), group.getComboPriceMax(), -1);
                }
            }
        }
    }

    //扫描
    public boolean searchScaleBarcode(String barcode) {
        // Tries the input as a scale barcode. One match builds a weighed product with ScaleUtils
        // and adds it, and a null build returns false; no scale result also returns false, while
        // other paths return true.
        scaleResult = BarcodeSearcher.findByScaleBarcode(barcode);
        if (scaleResult != null) {
            Cursor cursor = scaleResult.getCursor();
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                SdkProduct sdkProduct = ProductDao2.getInstance().readSdkProductFromCursor(cursor);
                Product product = ScaleUtils.buildProductFromScaleBarcode(scaleResult, sdkProduct);
                if (scaleResult.getCursor() != null) {
                    scaleResult.getCursor().close();
                }
                scaleResult = null;
                if (product == null) {
                    cursor.close();
                    return false;
                } else {
                    SessionState.sellingManager.addProductToSelling(product);
                }
            } else {
                // More than one match, or none, opens the selection screen with searchType 1;
                // scaleResult stays set so the request 8 result can build the weighed product.
                Intent intent = new Intent(HysMainActivity.this, PopProductSelectActivity.class);
                intent.putExtra("preBarcode", scaleResult.getBarcode());
                intent.putExtra("searchType", 1);
                ActivityNavigator.startProductSelect(HysMainActivity.this, intent);
            }

            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Handles scanned or typed codes: an enabled product with exactly this barcode is added when
     * stock allows, else the scale lookup runs, and an error names the code when both fail.
     * Messages go through runOnUiThread so they show on the UI thread whichever thread calls this.
     */
    public void searchKeyword(String barcode) {
        AppLogger.getInstance().log(tagPrefix + "searchKeywords" + " keyword = " + barcode);
        ProductDao2 productDb = ProductDao2.getInstance();
        SdkProduct sdkProduct = productDb.searchOne("barcode=? AND enable=1", new String[]{barcode});
        if (sdkProduct != null) {
            Product product = new Product(sdkProduct, BigDecimal.ONE);
            if (SessionState.sellingManager.isStockEnough(product)) {
                SessionState.sellingManager.addProductToSelling(product);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWarning(R.string.sell_out);
                    }
                });
            }
        } else {
            if (!searchScaleBarcode(barcode)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showError("搜索不到该条码商品：" + barcode);
                    }
                });
            }
        }
    }

    public void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                    }
                });
    }

    /**
     * After the base logout, WelcomeActivity is launched.
     */
    @Override
    protected void onLogout() {
        super.onLogout();
        ActivityNavigator.launchIntent(this, new Intent(this, WelcomeActivity.class));
    }

    /**
     * In fiscal mode 4 the user state is refreshed, the idle auto-logout timer starts from now
     * when a timeout is set, and the title shows the check-zero text or the company. Each resume
     * also reloads the discount setting, relabels the left bottom button and shows a deferred
     * install dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (SettingsLoader.fiscalMode == 4) {
            refreshUserState();
            countdownMs = ClickUtil.getIdleTimeout();
            if (countdownMs > 0) {
                lastActivityTime = System.currentTimeMillis();
                scheduleAutoLogout(countdownMs);
            }
            if (SessionState.sellingManager.cashierMode) {
                titleTv.setText(R.string.menu_product_check_zero);
            } else {
                SdkUser user = SessionState.sdkUser;
                if (user != null && user.getCompany() != null) {
                    titleTv.setText(SessionState.sdkUser.getCompany());
                }
            }
        }
        if (netWarningShown) {
            if (AppSettings.getNetType() == 1) {
                netWarningShown = false;
            } else {
                NetWarningDialogFragment fragment = NetWarningDialogFragment.newInstance();
                fragment.show(HysMainActivity.this);
            }
        }
        ManagerApp.getInstance().onResume(this);
        discountEnabled = AppSettings.isHysDiscountPay();
        leftBottomTv.setText(discountEnabled ? R.string.hys_use_discount : R.string.hys_cancel_order);
        if (pendingInstall) {
            pendingInstall = false;
            showInstallDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ManagerApp.getInstance().onPause();
    }

    /**
     * True when the last add was within delayMs; e.g. 400 ms ago gives 0 < 400 < 1000, true. A
     * lastSellTime of 0 gives a difference far above 1000, so false.
     */
    private boolean isRecentSell() {
        // 判断是否刚卖出
        long timeD = System.currentTimeMillis() - lastSellTime;
        Logger.info("HysMainActivity......timeD=" + timeD);
        return 0L < timeD && timeD < delayMs;
    }

    /**
     * Fires after delay and, while active, opens idle authorization once the user has been idle
     * longer than countdownMs minus 500 ms; otherwise it reschedules for the remainder. E.g.
     * countdownMs 60000 and last touch 40000 ms ago reschedules in 20000 ms. An inactive activity
     * ends the chain, and onResume starts a new one.
     */
    private void scheduleAutoLogout(final int delay) {
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive) {
                    long nowTime = System.currentTimeMillis();
                    if (nowTime - lastActivityTime > countdownMs - 500) {
                        if (countdownMs != 0) {
                            PayNavigator.openIdleAuth(HysMainActivity.this);
                        }
                    } else {
                        int delayTime = (int) (countdownMs - (nowTime - lastActivityTime));
                        scheduleAutoLogout(delayTime);
                    }
                }
            }
        }, delay);
    }

    //计时
    @Override
    public void onUserInteraction() {
        // Resets the idle clock read by both timers and by onRefreshEvent.
        Logger.info("ActivityMain onUserInteraction");
        lastActivityTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    /**
     * Same pattern with a 20 s window: once the user has been idle about 19.5 s the categories
     * refresh, otherwise it waits the remaining time, e.g. last touch 5000 ms ago waits 15000 ms.
     */
    private void scheduleIdleCheck(final int delay) {
        operaLl.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isActive) {
                    long newTime = System.currentTimeMillis();
                    if (newTime - lastActivityTime > 20 * 1000 - 500) {
                        //每20秒刷新一下
                        refreshCategories();
                    } else {
                        scheduleIdleCheck((int) (20 * 1000 - (newTime - lastActivityTime)));
                    }
                }
            }
        }, delay);
    }

    /**
     * Rebuilds payNames from SessionState.payMethods and returns true for two or more; one method
     * gives false, which without a -880 code sends the final checkout branch to startPayByName.
     */
    private boolean hasPayMethods() {
        payNames.clear();
        for (int i = 0; i < SessionState.payMethods.size(); i++) {
            String payName = SessionState.payMethods.get(i).getName();
            Logger.info("payName....." + payName);
            payNames.add(payName);
        }

        return payNames.size() > 1;
    }

    /**
     * True when some pay method has code -880.
     */
    private boolean hasRestrictedCode() {
        boolean restricted = false;
        for (int i = 0; i < SessionState.payMethods.size(); i++) {
            if (SessionState.payMethods.get(i).getCode() == -880) {
                restricted = true;
                break;
            }
        }

        return restricted;
    }

    /**
     * Types 10, 11, 12, 16, 17 and 22 request a category refresh, done at once when the user has
     * been idle over 19.5 s, else deferred through scheduleIdleCheck.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        final int type = event.getType();
        Logger.info("onRefreshEvent type = " + type);
        if ((type == 12
                || type == 10
                || type == 11
                || type == 16
                || type == 17
                || type == 22)
        ) {
            Logger.info("onRefreshEvent currentFragment = " + currentFragment);
            long now = System.currentTimeMillis();
            if (now - lastActivityTime > 19.5 * 1000) {
                refreshCategories();
            } else {
                int delayTime = (int) (20 * 1000 - (now - lastActivityTime));
                scheduleIdleCheck(delayTime);
            }


        }

        // Type 24 re-applies the grid column count before reloading categories.
        if (type == 24) {
            productGv.setNumColumns(AppSettings.isUseMode() ? 2 : 3);
            refreshCategories();
        }
        // Type 28 downloads ads on the background executor.
        if (type == 28) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    downloadAds();
                }
            });
        }
    }


    /**
     * Shows the logged-in customer with name or phone, balance and points (each when non-null and
     * non-zero, e.g. balance 0 and 30 points shows just points) and the photo from imageBaseUrl or
     * the default avatar; without a customer the login prompt returns.
     */
    private void refreshCustomerInfo() {
        SdkCustomer customer = SessionState.sellingManager.sellingState.customer;
        if (customer != null) {
            customerLl.setVisibility(View.VISIBLE);
            customerDetailLl.setVisibility(View.VISIBLE);
            customerLoginTv.setVisibility(View.GONE);
            customerNameTv.setText(TextUtils.isEmpty(customer.getName()) ? customer.getTel() : customer.getName());
            StringBuilder sb = new StringBuilder();
            if (customer.getMoney() != null && customer.getMoney().signum() != 0) {
                sb.append(getString(R.string.balance));
                sb.append(":");
                sb.append(CurrencySymbols.symbol + NumberUtil2.formatAmount(customer.getMoney()));
                sb.append(" ");
            }
            if (customer.getPoint() != null && customer.getPoint().signum() != 0) {
                sb.append(getString(R.string.point));
                sb.append(":");
                sb.append(NumberUtil2.formatAmount(customer.getPoint()));
            }
            customerBalanceTv.setText(sb.toString());

            customerAvatar.setDefaultImageResId(R.drawable.hys_avatar);
            customerAvatar.setErrorImageResId(R.drawable.hys_avatar);
            String photoPath = SessionState.sellingManager.sellingState.customer.getPhotoPath();
            if (StringUtil.isNotEmpty(photoPath)) {
                customerAvatar.setImageUrl(ApiConfig.imageBaseUrl + photoPath, ManagerApp.getImageLoader());

            } else {
                customerAvatar.setImageResource(R.drawable.hys_avatar);
            }


        } else {
            customerLoginTv.setVisibility(View.VISIBLE);
            customerDetailLl.setVisibility(View.GONE);
            customerAvatar.setImageResource(R.drawable.hys_avatar);
        }
    }

    /**
     * Fills the grid for a top-level category. The combo entry (uid -998) shows combo groups minus
     * those whose rule uid is in the comma-separated hidden list from PrintPrefs, e.g. hidden
     * "12,34" drops rule uids 12 and 34. Uid -996 reads every product under its parent category;
     * other categories use loadProductsByCategory and copy SessionState.displayProducts.
     */
    private void showCategoryProducts(int position) {
        selectedCategoryOption = SessionState.categoryOptions.get(position);
        // 套餐分类
        if (selectedCategoryOption.getSdkCategory().getUid() == -998) {
            comboGroups = new ArrayList<>(SessionState.sellingManager.promotionComboGroups.size());
            String hiddenComboUids = PrintPrefs.getString(this, PrintPrefs.KEY_HIDDEN_COMBOS);
            if (!StringUtil.isBlank(hiddenComboUids)) {
                String[] uids = hiddenComboUids.split(",");
                for (SdkPromotionComboGroup group : SessionState.sellingManager.promotionComboGroups) {
                    boolean hidden = false;
                    for (int i = 0; i < uids.length; i++) {
                        if (uids[i].equals("" + group.getSdkPromotionRule().getUid())) {
                            hidden = true;
                            break;
                        }
                    }
                    if (!hidden) {
                        comboGroups.add(group);
                    }
                }
            } else {
                // With no hidden list the shared promotionComboGroups list is used directly rather
                // than copied.
                comboGroups = SessionState.sellingManager.promotionComboGroups;
            }
            comboAdapter = new ComboGroupAdapter(this, comboGroups, itemListener);
            productGv.setAdapter(comboAdapter);
            return;
        }
        // The -996 entry reads products by its parent uid; a cursor with no rows yields an empty
        // list.
        if (selectedCategoryOption.getSdkCategory().getUid() == -996) {
            Cursor cursor = ProductDao2.getInstance().queryByParentCategory(selectedCategoryOption.getSdkCategory().getParentUid());
            int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();
                products = new ArrayList<>(count);
                while (!cursor.isAfterLast()) {
                    Product product = productDb.readProduct(cursor, BigDecimal.ONE);
                    if (product != null) {
                        products.add(product);
                    }
                    cursor.moveToNext();
                }
                DatabaseHelper.closeCursor(cursor);
            } else {
                DatabaseHelper.closeCursor(cursor);
                products = new ArrayList<>(1);
            }
        } else {
            SessionState.sellingManager.loadProductsByCategory(selectedCategoryOption, SessionState.sellingManager.mode);
            products = new ArrayList<>(SessionState.displayProducts);
        }
        Logger.info("result.size = " + products.size());
        Logger.info("TTTTTTT currentMode = " + SessionState.sellingManager.mode);
        // Check mode shows products in hysProductLs through CheckProductAdapter; selling uses the
        // grid with ProductAdapter.
        if (SessionState.sellingManager.mode == 3) {
            checkProductAdapter = new CheckProductAdapter(this, products);
            hysProductLs.setAdapter(checkProductAdapter);
        } else {
            productAdapter = new ProductAdapter(this, products, itemListener);
            productGv.setAdapter(productAdapter);
        }
    }

    /**
     * Shows the subcategory popup beside the tapped row, centred on the row and kept between the
     * status bar and navigation bar, with an arrow on the row centre. Picking a child writes
     * "Parent > Child" into the current mode's header, using the display name or else the category
     * name, and loads that child.
     */
    private void showSubcategoryPopup(View rootView, int position, List<SdkCategoryOption> options) {
        Logger.info("showSubcategoryPop rootView = " + rootView);
        if (rootView == null) {
            return;
        }
        int[] rootViewXY = new int[2];
        rootView.getLocationOnScreen(rootViewXY);
        Logger.info("rootViewXY = " + rootViewXY[0] + ", " + rootViewXY[1]);
        View popView = ((LayoutInflater) getSystemService("layout_inflater"))
                .inflate(R.layout.hys_pop_subcategory, null, false);
        // measure(0,0) gives the arrow a measured height before the window is shown.
        popView.measure(0, 0);
        ImageView arrowIv = (ImageView) popView.findViewById(R.id.arrow_iv);
        ListView subcategoryLv = (ListView) popView.findViewById(R.id.subcategory_lv);
        subcategoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (subcategoryPopup != null && subcategoryPopup.isShowing()) {
                    subcategoryPopup.dismiss();
                }
                SdkCategoryOption parentOption = SessionState.categoryOptions.get(position);
                String parentName = parentOption.geteShopDisplayName();
                if (StringUtil.isBlank(parentName)) {
                    parentName = parentOption.getSdkCategory().getName();
                }
                SdkCategoryOption subOption = options.get(i);
                String subName = subOption.geteShopDisplayName();
                if (StringUtil.isBlank(subName)) {
                    subName = subOption.getSdkCategory().getName();
                }
                if (SessionState.sellingManager.mode == 3) {
                    hysProductLsHeaderTv.setText(parentName + " > " + subName);
                    hysProductLsHeaderTv.setVisibility(View.VISIBLE);
                } else {
                    productLsHeaderTv.setText(parentName + " > " + subName);
                    productLsHeaderTv.setVisibility(View.VISIBLE);
                }
                // The child is loaded in a posted runnable after the popup is dismissed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSubCategorySelected(subOption);
                    }
                });
            }
        });
        subcategoryLv.setAdapter(new HysSubCategoryAdapter(this, options));
        // Fits at most four rows of main_ctg_mini_height plus 1 px each, plus 1.5 truncated; e.g.
        // 80 px rows and 6 options give 81 * 4 + 1.5 = 325.5, so 325.
        int popupWindowHeight = (int) ((options.size() > 4
                ? (ResourceUtil.getDimenPx(R.dimen.main_ctg_mini_height) + 1) * 4
                : (ResourceUtil.getDimenPx(R.dimen.main_ctg_mini_height) + 1) * options.size())
                + 1.5);
        Logger.info("popupWindowHeight = " + popupWindowHeight);
        // 弹窗相对于分类项的纵向偏移，超出屏幕上下边界时修正弹窗与箭头位置
        int rootOffsetY = -rootView.getHeight() / 2;
        int halfPopupHeight = popupWindowHeight / 2;
        int offsetY = rootOffsetY - halfPopupHeight;
        int rootCenterY = rootViewXY[1] + rootView.getHeight() / 2;
        int statusBarHeight = ClickUtil.getStatusBarHeight(this);
        int popupTop = rootCenterY - halfPopupHeight;
        // A top above the status bar is pushed down by statusBar - popupTop, e.g. 24 - (-22) = 46,
        // and the arrow margin shrinks by the same 46 so it stays on the row centre.
        if (popupTop < statusBarHeight) {
            offsetY += halfPopupHeight - rootCenterY + statusBarHeight;
        }
        int navigationBarHeight = ClickUtil.getNavigationBarHeight(this);
        int screenHeight = ClickUtil.getScreenSize(this).y;
        int halfArrowHeight = arrowIv.getMeasuredHeight() / 2;
        int defaultArrowTopMargin = halfPopupHeight - halfArrowHeight;
        int arrowTopMargin;
        if (popupTop < statusBarHeight) {
            arrowTopMargin = defaultArrowTopMargin - (statusBarHeight - popupTop);
        } else {
            arrowTopMargin = defaultArrowTopMargin;
        }
        int popupBottom = rootCenterY + halfPopupHeight;
        int visibleBottom = screenHeight - navigationBarHeight;
        // A bottom below the navigation bar moves the popup up by the overflow and the arrow down
        // by the same overflow; when the row centre lies within half an arrow of the visible
        // bottom, the default margin is added instead.
        if (popupBottom > visibleBottom) {
            offsetY -= popupBottom - visibleBottom;
            if (halfArrowHeight + rootCenterY > visibleBottom) {
                arrowTopMargin += defaultArrowTopMargin;
            } else {
                arrowTopMargin += halfPopupHeight - (visibleBottom - rootCenterY);
            }
            Logger.info("arrowTopMargin = " + arrowTopMargin);
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrowIv.getLayoutParams();
        layoutParams.topMargin = arrowTopMargin;
        arrowIv.setLayoutParams(layoutParams);
        // Width -2 is WRAP_CONTENT; with a background set, outside touches close the popup, and
        // focusable false leaves focus with the activity.
        subcategoryPopup = new PopupWindow(popView, -2, popupWindowHeight);
        subcategoryPopup.setBackgroundDrawable(new ColorDrawable(ResourceUtil.getColor(R.color.transparent)));
        subcategoryPopup.setOutsideTouchable(true);
        subcategoryPopup.setFocusable(false);
        subcategoryPopup.showAsDropDown(rootView, ResourceUtil.getDimenPx(R.dimen.hys_pop_margin_left), offsetY);
    }


    /**
     * A child with categoryUid 0 reselects the first top-level category through ctgLs; a child of
     * the combo parent (-998) shows sorted combo groups for its uid; other children load products
     * into the adapter of the current mode.
     */
    private void onSubCategorySelected(SdkCategoryOption option) {

        if (option.getCategoryUid() == 0) {
            //查看父级的第一个
            selectedOption = SessionState.categoryOptions.get(0);
            ctgLs.performItemClick(null, 0, 0);
        } else {
            //显示当前的数据
            if (option.getSdkCategory().getParentUid() == -998) {
                selectedOption = option;
                List<SdkPromotionComboGroup> groups = SessionState.sellingManager.getSortedComboGroups(true, option.getCategoryUid(), null);
                this.comboGroups = groups;
                comboAdapter = new ComboGroupAdapter(HysMainActivity.this, comboGroups, itemListener);
                productGv.setAdapter(comboAdapter);
            } else {
                selectedOption = option;
                SessionState.sellingManager.loadProductsByCategory(option, SessionState.sellingManager.mode);
                products = new ArrayList<>(SessionState.displayProducts);
                if (SessionState.sellingManager.mode != 3) {
                    productAdapter = new ProductAdapter(HysMainActivity.this, products, itemListener);
                    productGv.setAdapter(productAdapter);
                } else {
                    checkProductAdapter = new CheckProductAdapter(HysMainActivity.this, products);
                    hysProductLs.setAdapter(checkProductAdapter);
                }
            }
        }
    }


    /**
     * Init type 0 initializes AppDatabase.
     */
    @Subscribe
    public void onSericeInitedOK(InitEvent event) {
        Logger.info("DDDDDDDDD onSericeInitedOK");
        int initType = event.getType();
        if (initType == 0) {
            AppDatabase.initialize();
        }
        if (initType == 1) {
            event.getStatus();
        }
    }

    /**
     * Re-applies the theme to the title bar, checkout button and order header, then recolors the
     * left bottom label.
     */
    @Subscribe
    public void onHysThemeColorNotifyEvent(HysThemeColorNotifyEvent event) {
        if (event.getType().equals("ThemeColorNotify")) {
            ThemeHelper.applyTheme(this);
            ThemeHelper.applyThemeViews(this, titleBar, llCheckoutBtn, myOrderItemLl);
            if (ThemeHelper.currentTheme == ThemeHelper.themeColors[0]) {
                leftBottomTv.setTextColor(getResources().getColor(R.color.hys_red));
            } else {
                leftBottomTv.setTextColor(getResources().getColor(R.color.gray02));
            }
        }
    }

    /**
     * Input is ignored while inactive; a true checkAccountPermission or a disabled sale setting
     * blocks it with a message; type 0 input is searched as a barcode.
     */
    @Subscribe
    public void onInputEvent(InputEvent event) {
        if (!isActive) {
            return;
        }
        if (SessionState.sellingManager.checkAccountPermission()) {
            showWarning(R.string.manager_account_can_not_sale);
            return;
        }

        if (!SettingsLoader.saleEnabled) {
            ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
            return;
        }

        String bcg = event.getData();
        switch (event.getType()) {
            case 0:
                Logger.debug("lucky", "onInputEvent=====data=" + bcg);
                searchKeyword(bcg);
                break;
            default:
                break;
        }
    }


    /**
     * Back is consumed in each mode: selling with an empty cart starts handover, check mode asks
     * to exit, and the exit handler re-enters itself when canLeave allows, which in fiscal mode 4
     * shows cashier authorization instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentMode == sellMode) {
                if (currentMode.canLeave()) {
                    goToHandover(SessionState.cashierData.getLoginCashier());
                }
            } else if (currentMode == checkMode) {
                showExitModeDialog();
            } else if (currentMode.canLeave()) {
                currentMode = exitMode;
                currentMode.onEnter();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming calls canLeave on the current handler, ignoring its result, then switches to the
     * exit handler; from check mode canLeave posts the selling reset first.
     */
    private void showExitModeDialog() {
        BaseDialogFragment fragment = HysCommDialogFragment.newWithMessageRes(R.string.check_zero_exit);
        fragment.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onPositive(Intent data) {
                currentMode.canLeave();
                currentMode = exitMode;
                currentMode.onEnter();
            }

            @Override
            public void onNegative() {
            }

            @Override
            public void onNeutral() {
            }
        });
        fragment.show(HysMainActivity.this);
    }

    /**
     * From the exit handler a permitted leave opens the menu; from other handlers it switches to
     * the exit handler. A refusal from canLeave, e.g. a non-empty cart, stops both.
     */
    private void toggleMode() {
        if (currentMode.canLeave()) {
            if (currentMode == exitMode) {
                ActivityNavigator.openMenu(this);
            } else {
                currentMode = exitMode;
                exitMode.onEnter();
            }
        }
    }

    /**
     * The one-second window used by isRecentSell, measured from lastSellTime.
     */
    private final int delayMs = 1000;//一秒内不能重复卖
    private long lastSellTime = 0L;

    /**
     * Handles HTTP responses for tags this activity registered. Coupon uses go one at a time: a
     * success drops the first coupon and submits the next, resetting the sale when none remain,
     * while a failure clears them and resets. Stock pages and product queries finish the
     * check-mode sync.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String respondTag = respondData.getTag();
        Logger.info("respondTag = " + respondTag + ", isSuccess = " + respondData.isSuccess());

        // Responses whose tag was never passed to addRequestTag are ignored.
        if (!pendingTags.contains(respondTag)) {
            return;
        }
        hideLoading();
        if (respondTag.contains("use-coupon")) {
            if (respondData.isSuccess()) {
                if (respondTag.equals(tagPrefix + "use-coupon")) {
                    Logger.info("hkg------>优惠券使用成功");

                    if (SessionState.sellingManager.sellingState.usedCustomerCoupons.size() > 0) {
                        SessionState.sellingManager.sellingState.usedCustomerCoupons.remove(0);
                    }
                    if (SessionState.sellingManager.sellingState.usedCustomerCoupons.size() > 0) {
                        useCoupon(SessionState.sellingManager.sellingState.usedCustomerCoupons.get(0));
                    } else {
                        resetSale();
                    }
                    return;
                }
            } else {
                Logger.info("hkg-------->" + respondData.getAllErrorMessage());
                VolleyError volleyError = respondData.getVolleyError();
                if (respondTag.equals(tagPrefix + "use-coupon")) {
                    SessionState.sellingManager.sellingState.usedCustomerCoupons = null;

                    resetSale();
                }

                if (volleyError != null) {
                    if (isActive) {
                        NetWarningDialogFragment fragment = NetWarningDialogFragment.newInstance();
                        fragment.show(HysMainActivity.this);
                    } else {
                        showWarning(R.string.net_error_warning);
                    }
                }
            }
        }


        netWarningShown = false;
        if (respondTag.contains("update-stock")) {
            if (respondData.isSuccess()) {
                //可能存在数据量大的情况，丢到后台线程去执行
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A full page of 1000 records stores the last id as the next cursor and
                        // requests again, e.g. ids 1 to 1000 fetch the page after id 1000; a
                        // shorter page applies the cached stocks.
                        ProductStock[] productStocks = (ProductStock[]) respondData.getResult();
                        Logger.info("productStocks.size = " + productStocks.length);
                        productStockCache.saveStocks(productStocks);
                        if (productStocks.length == 1000) {
                            lastStockId = productStocks[productStocks.length - 1].getId();
                            refreshStock();
                        } else {
                            productStockCache.applyStocks();
                            // While CheckSyncer still reports syncing, a queryProductsByUids tag
                            // is registered and its response finishes the sync; otherwise the
                            // temporary productStocks table is dropped and the sync is reported
                            // done.
                            if (CheckSyncer.isSyncing(tagPrefix)) {
                                String requestTag = tagPrefix + "queryProductsByUids";
                                addRequestTag(requestTag);
                            } else {
                                if (DatabaseHelper.tableExists("productStocks")) {
                                    DatabaseHelper.dropTable("productStocks");
                                }
                                refreshStockDone();
                            }
                        }
                    }
                }).start();
            } else {
                handleRequestError(respondData);
            }
        } else {
            if (respondData.isSuccess()) {
                // Returned products are inserted locally, and the sync is finished here once
                // CheckSyncer reports no further syncing.
                if (respondTag.endsWith("queryProductsByUids")) {
                    SdkProduct[] sdkProducts = (SdkProduct[]) respondData.getResult();
                    ProductDao2.getInstance().insertAll(sdkProducts, 0, false);
                    if (!CheckSyncer.isSyncing(tagPrefix)) {
                        CheckSyncer.finishSync();
                        refreshStockDone();
                    }
                }
            } else {
                hideLoading();
                if (respondTag.endsWith("queryProductsByUids")) {
                    CheckSyncer.finishSync();
                    handleRequestError(respondData);
                }
            }
        }
    }

    /**
     * Server errors show their message; network errors show the network dialog when active, else a
     * warning.
     */
    private void handleRequestError(ApiRespondData respondData) {
        if (respondData.getVolleyError() == null) {
            showError(respondData.getAllErrorMessage());
        } else if (isActive) {
            NetWarningDialogFragment.newInstance().show(this);
        } else {
            showWarning(R.string.net_error_warning);
        }
    }

    /**
     * Requests the stock page after lastStockId and registers the update-stock tag so
     * onHttpRespond accepts the reply.
     */
    private void refreshStock() {
        CheckSyncer.requestStockUpdate(tagPrefix, lastStockId);
        String stockTag = tagPrefix + "update-stock";
        addRequestTag(stockTag);
        Logger.info("onHttpRespond 00 data = " + stockTag);
    }

    /**
     * On the UI thread: reselects the first check category, hides the loader when active, confirms
     * with a message and stamps CheckSyncer.lastSyncTime, which check mode's onEnter compares
     * against five minutes.
     */
    private void refreshStockDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectFirstCategory();
                if (isActive) {
                    hideLoading();
                }
                showWarning(R.string.get_stock_ok);
                CheckSyncer.lastSyncTime = System.currentTimeMillis();
            }
        });
    }


    /**
     * A handover-tagged loading event with callback code 1 or 4 ends the cashier session and
     * returns to login.
     */
    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        Logger.info(event);
        String respondTag = event.getTag();
        if (pendingTags.contains(respondTag)) {
            int callBackCode = event.getCallBackCode();
            if (respondTag.contains("handover") && (callBackCode == 1 || callBackCode == 4)) {

                goToCashierLogin();
            }
        }
    }

    /**
     * Clears the cashier session, opens CashierLoginActivity with from=1, finishes this screen and
     * marks the app not ready.
     */
    private void goToCashierLogin() {
        CashierHandover.clearCashierSession(true);
        Intent intent = new Intent(this, CashierLoginActivity.class);
        intent.putExtra("from", 1);
        startActivity(intent);
        finish();
        SessionState.appReady = false;
    }


    /**
     * Must run before onCreate picks currentMode, since the handler fields start null.
     */
    private void initModes() {
        sellMode = new SellModeHandler();
        exitMode = new ExitModeHandler();
        checkMode = new CheckModeHandler();
    }

    private LoadingDialog loadingDialog;

    /**
     * When the cart holds pass products and no choice was made yet (passProductUse 0), asks once
     * while active: yes sets 1, while no or neutral sets -1, zeroes passProductAmount and
     * recalculates.
     */
    public void showPassProductUseDialog() {
        Logger.debug("chl", "========showPassProductUseDialog==========");
        if (isActive) {
            SellingData sellingState = SessionState.sellingManager.sellingState;
            if (sellingState.passProductUse == 0) {
                boolean hasPassProduct = false;
                for (Product product : sellingState.products) {
                    if (product.getSdkCustomerPassProductCost() != null) {
                        hasPassProduct = true;
                        break;
                    }
                }
                if (hasPassProduct) {
                    BaseDialogFragment fragment = WarningDialogFragment.newWithMessageRes(R.string.confirm_use_pass_product);
                    fragment.setCallback(new BaseDialogFragment.DialogCallback() {
                        @Override
                        public void onNegative() {
                            SellingData state = SessionState.sellingManager.sellingState;
                            state.passProductUse = -1;
                            state.passProductAmount = BigDecimal.ZERO;
                            SessionState.sellingManager.recalculate();
                        }

                        @Override
                        public void onNeutral() {
                            SellingData state = SessionState.sellingManager.sellingState;
                            state.passProductUse = -1;
                            state.passProductAmount = BigDecimal.ZERO;
                            SessionState.sellingManager.recalculate();
                        }

                        @Override
                        public void onPositive(Intent data) {
                            SessionState.sellingManager.sellingState.passProductUse = 1;
                        }
                    });
                    fragment.show(HysMainActivity.this);
                }
            }
        }
    }

    /**
     * Applies a changed current price to the matching entry in SessionState.displayProducts (sell,
     * min and max price) and redraws the grid; no match leaves the grid as is.
     */
    public void updatePrice(SdkCurrentPrice sdkCurrentPrice) {
        long productUid = sdkCurrentPrice.getProductUid();
        int updatePosition = -1;
        for (int i = 0; i < SessionState.displayProducts.size(); i++) {
            Product p = SessionState.displayProducts.get(i);
            SdkProduct sp = p.getSdkProduct();
            if (sp.getUid() == productUid) {
                BigDecimal price = sdkCurrentPrice.getCurrentPrice();
                sp.setSellPrice(price);
                p.setShowMinPrice(price);
                p.setShowMaxPrice(price);
                updatePosition = i;
                break;
            }
        }
        Logger.info("setCurrentPriceProduct updatePosition = " + updatePosition);
        if (updatePosition > -1) {
            productAdapter.notifyDataSetChanged();
        }
    }


    private UpdateDownloader upgradeDownloader = null;

    /**
     * Starts the download with upgradeDownloader created in checkUpdate, then replaces any open
     * progress dialog with a new one.
     */
    private void startUpgrade(SdkUpgrade sdkUpgrade) {
        upgradeDownloader.download(sdkUpgrade.getUrl(), sdkUpgrade.getEdition(), ClickUtil.getAppVersionName() + sdkUpgrade.getEdition(),
                ClickUtil.getAppVersionName());
        if (updateDialogFragment != null) {
            updateDialogFragment.dismissAllowingStateLoss();
        }
        updateDialogFragment = UpdateDialogFragment.newInstance();
        updateDialogFragment.show(HysMainActivity.this);
    }


    /**
     * Tasks for the current ad sync, cleared at the start of each downloadAds run.
     */
    List<DownloadTask> adDownloadTasks = new ArrayList<>();

    /**
     * Syncs second-screen ad files with SessionState.secondScreenAds. Enabled cloud ads (range
     * type 1) missing on disk are queued, and files of other ads are deleted when their path
     * contains StringUtil.ADS_SEGMENT. When something is queued, stale local images are pruned and
     * the queue downloads one file at a time, posting RefreshEvent type 29 at the start and after
     * each completion.
     */
    private void downloadAds() {
        if (adDownloadTasks != null) {
            adDownloadTasks.clear();
        }
        if (CollectionUtil.isNotEmpty(SessionState.secondScreenAds)) {
            for (SyncSecondScreenAD ad : SessionState.secondScreenAds) {
                String name = ad.getFileUrl();
                String localPath;
                // Type 0 goes to the image directory, other types to the video directory, named by
                // StringUtil.toFileName of the URL path.
                if (ad.getAdType() == 0) { // 图片
                    localPath = CompressMode.adImageDir + StringUtil.toFileName(name);
                } else { // 视频
                    localPath = CompressMode.adVideoDir + StringUtil.toFileName(name);
                }
                String downloadUrl = ApiConfig.getImageBaseUrl() + name;
                Logger.info("startADDownload...url = " + downloadUrl);
                Logger.info("startADDownload...path = " + localPath);
                File file = new File(localPath);
                if (ad.getEnabled() == 1 && ad.getRangeType() == 1) {// 在使用且是云端广告
                    // A directory at the target path also leads to a download.
                    if (!file.exists() || file.isDirectory()) {// 不存在才下载
                        DownloadTask task = Downloader.getInstance().setUrl(downloadUrl).setPath(localPath).setTag(ad.getUid());
                        adDownloadTasks.add(task);
                    }
                } else {// 不在使用或不是云端广告
                    if (file.exists() && file.isFile()) {// 存在且是标准文件
                        String path = file.getPath();
                        if (path != null && path.contains(StringUtil.ADS_SEGMENT)) {
                            file.delete();
                        }
                    }
                }
            }
        }
        if (CollectionUtil.isNotEmpty(adDownloadTasks)) {
            DownloadQueueListener queueListener = new DownloadQueueListener() {
                @Override
                protected void onPending(DownloadTask task) {
                }

                @Override
                protected void onStarted(DownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void onConnected(DownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void onProgress(DownloadTask task, int soFarBytes, int totalBytes) {
                    Logger.info("queueTarget progress task = " + task + ", soFarBytes = " + soFarBytes + ", totalBytes = " + totalBytes);
                }

                @Override
                protected void onPaused(DownloadTask task, int soFarBytes, int totalBytes) {
                    Logger.info("queueTarget paused = " + task);
                }

                @Override
                protected void onError(DownloadTask task, Throwable e) {
                    Logger.info("queueTarget error = " + e);
                }

                @Override
                protected void onWarn(DownloadTask task) {
                    Logger.info("queueTarget warn = " + task);
                }

                @Override
                protected void onCompleted(DownloadTask task) {
                    Logger.info("queueTarget completed = " + task);
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(29);
                    BusProvider.getInstance().post(refreshEvent);
                }

                @Override
                protected void onRetry(DownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
                    Logger.info("queueTarget retry = " + retryingTimes);
                }
            };
            DownloadQueue queueTarget = new DownloadQueue(queueListener);
            File dir = new File(CompressMode.adImageDir);
            // Image files that no cloud image ad matches by file name are deleted when their path
            // contains ADS_SEGMENT; this pruning runs only when at least one download was queued.
            if (dir.exists() && dir.isDirectory()) {// 本地广告存在
                File[] files = dir.listFiles();
                for (File f : files) {
                    if (f.isFile() && FileUtils.isImageFile(f)) {
                        String path = f.getAbsolutePath();
                        Logger.info("startADDownload...本地存在的图片=" + path);
                        boolean isContain = false;
                        for (SyncSecondScreenAD ad : SessionState.secondScreenAds) {
                            String pathName = StringUtil.toFileName(ad.getFileUrl());
                            if (ad.getAdType() == 0 && ad.getRangeType() == 1) {
                                Logger.info("startADDownload...云端存在的图片路径=" + pathName);
                                if (path.contains(pathName)) {
                                    isContain = true;
                                    break;
                                }
                            }
                        }
                        if (!isContain) {// 云端广告不存在，则删除本地广告
                            if (f.getPath() != null && f.getPath().contains(StringUtil.ADS_SEGMENT)) {
                                Logger.info("startADDownload...云端不存在的图片路径=" + path);
                                f.delete();
                            }
                        }
                    }
                }
            }
            queueTarget.reset();
            queueTarget.setParallelCount(1); //设置串行
            Logger.info("start download ads");
            // Downloader.init runs with this activity before the tasks are enqueued and started.
            Downloader.init(this);
            queueTarget.enqueue(adDownloadTasks);
            queueTarget.start();
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(29);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    /**
     * Submits one customer coupon use under the use-coupon tag and shows a loader; coupons of the
     * source type flagged by TextUtil are refused with a warning and nothing is submitted.
     */
    private void useCoupon(CustomerPromotionCoupon coupon) {
        PromotionCoupon.SimpleCodeInfo codeInfo = coupon.getPromotionCoupon().getSimpleCodeInfo();
        if (codeInfo != null && codeInfo.getSourceType() != null && TextUtil.isDouyinSource(codeInfo.getSourceType())) {
            showWarning(R.string.douyin_coupon_un_support_tip);
        } else {
            String requestTag = tagPrefix + "use-coupon";
            CustomerRepository.submitCouponUse(coupon, requestTag);
            addRequestTag(requestTag);
            showLoading();
        }

    }

    /**
     * Starts the coupon chain with the first chosen coupon, or resets the sale when none were
     * chosen; used after results of requests 2005 and 2002.
     */
    private void useFirstCoupon() {
        if (CollectionUtil.isNotEmpty(SessionState.sellingManager.sellingState.usedCustomerCoupons)) {
            useCoupon(SessionState.sellingManager.sellingState.usedCustomerCoupons.get(0));
        } else {
            resetSale();
        }
    }

    /**
     * Dispatches child screen results by request code. Most branches return after handling;
     * payment completions go through PayNavigator.completePay, coupon results through
     * useFirstCoupon, and codes 9 and 295 reach the final block that adds or replaces a product.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.info("requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        // Request 8 is product selection. In check mode the chosen product goes to the check
        // popup. In selling a pending scaleResult takes priority and builds a weighed product;
        // otherwise target 0 adds the product and target 1 opens its detail screen. A cancel
        // closes the scale cursor.
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                if (SessionState.sellingManager.mode == 3) {
                    Intent toIntent = new Intent(this, PopProductCheckActivity.class);
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    toIntent.putExtra("product", product);
                    ActivityNavigator.launchIntentRequest22(this, toIntent);
                } else {
                    Product product = new Product(sdkProduct, BigDecimal.ONE);
                    if (scaleResult != null) {
                        Product scaledProduct = ScaleUtils.buildProductFromScaleBarcode(scaleResult, product.getSdkProduct());
                        if (scaleResult.getCursor() != null) {
                            scaleResult.getCursor().close();
                        }
                        scaleResult = null;
                        if (scaledProduct != null) {
                            SessionState.sellingManager.addProductToSelling(scaledProduct);
                        }
                        return;
                    }
                    int target = data.getIntExtra("target", 0);
                    if (target == 0) {
                        currentMode.onProductSelected(product);
                    } else {
                        Intent toIntent = new Intent();
                        toIntent.setClass(this, ProductDetailActivity.class);
                        toIntent.putExtra("product", product);
                        ActivityNavigator.launchIntentRequest9(this, toIntent);
                    }
                }
            } else {
                if (scaleResult != null) {
                    if (scaleResult.getCursor() != null) {
                        scaleResult.getCursor().close();
                    }
                    scaleResult = null;
                }
            }
            return;
        }
        // Request 7 carries a menu index: 0 handover, 12 settings (directly for cashiers with
        // backend auth, else after authorization), 3 add customer, 4 order history, 5 add product,
        // 6 category choice, 7 check mode, 16 hang table, 17 serving.
        if (requestCode == 7) {
            if (resultCode == RESULT_OK) {
                int menu = data.getIntExtra("menu", -1);
                if (menu > -1) {
                    switch (menu) {
                        case 0:
                            goToHandover(SessionState.cashierData.getLoginCashier());
                            break;
                        case 12:
                            if (SessionState.cashierData.getLoginCashier().getAuthBackend() == 1) {
                                ActivityNavigator.openSetting(this);
                            } else {
                                AuthDialogFragment fragment = AuthDialogFragment.newInstance(222220L);
                                fragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onAuthSuccess(SdkCashier cashier) {
                                        ActivityNavigator.openSetting(HysMainActivity.this);
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                                fragment.show(this);
                            }
                            break;
                        case 3:
                            ActivityNavigator.openCustomerAdd(this);
                            break;
                        case 4:
                            ActivityNavigator.openHistoryOrderList(this);
                            break;
                        case 5:
                            ActivityNavigator.openProductAdd(this, null);
                            break;
                        case 6:
                            Intent intent = new Intent(this, ChooseProductCategoryActivity.class);
                            ActivityNavigator.launchIntentRequest21(this, intent);
                            break;
                        case 7:
                            currentMode = checkMode;
                            currentMode.onEnter();
                            break;
                        case 16:
                            ActivityNavigator.launchIntentRequest47(this, new Intent(this, HangTableActivity.class));
                            break;
                        case 17:
                            ActivityNavigator.openServing(this);
                            break;
                        default:
                            break;
                    }
                }
            }
            return;
        }
        // Success leaves the current handler through canLeave and enters the exit or sell handler
        // by fiscal mode, then reloads categories; result 1 clears the session, finishes and
        // relaunches WelcomeActivity with relogin.
        if (requestCode == 59) {
            if (resultCode == RESULT_OK) {
                if (SettingsLoader.fiscalMode == 4) {
                    if (currentMode != exitMode) {
                        currentMode.canLeave();
                    }
                    currentMode = exitMode;
                    currentMode.onEnter();
                } else {
                    if (currentMode != sellMode) {
                        currentMode.canLeave();
                    }
                    currentMode = sellMode;
                    currentMode.onEnter();
                }
                refreshCategories();
            } else if (resultCode == 1) {
                ManagerApp.session.clear();
                finish();
                Intent intent = new Intent(this, WelcomeActivity.class);
                intent.putExtra("relogin", true);
                ActivityNavigator.launchIntent(this, intent);
            }
            return;
        }
        // These checks do not return; the codes then pass the later tests without a match and end
        // at a return.
        if (requestCode == 15 && (resultCode == 1 || resultCode == RESULT_OK)) {
            resetSale();
        }
        if (requestCode == 2004 && resultCode == RESULT_OK) {
            PayNavigator.completePay(this);
        }
        if (requestCode == 2010 && resultCode == RESULT_OK) {
            PayNavigator.completePay(this);
        }
        if (requestCode == 2017 && resultCode == RESULT_OK) {
            PayNavigator.completePay(this);
        }
        if (requestCode == 2021 && resultCode == RESULT_OK) {
            PayNavigator.completePay(this);
        }
        if (requestCode == 2022 && resultCode == RESULT_OK) {
            PayNavigator.completePay(this);
        }
        if (requestCode == 2005 && resultCode == RESULT_OK) {
            useFirstCoupon();
        }
        if (requestCode == 2002) {
            useFirstCoupon();
        }
        // Request 11 returns a new current price: the product is saved with it, recorded in
        // currentPrices with old and new prices, applied to the grid and added to the cart.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                Product sdkProductWrap = (Product) data.getSerializableExtra("sdkProduct");
                BigDecimal currentPrice = (BigDecimal) data.getSerializableExtra("currentPrice");
                Logger.info("XXXXXXXX currentPrice = " + currentPrice);
                SdkProduct sdkProduct = sdkProductWrap.getSdkProduct();
                BigDecimal oldPrice = sdkProduct.getSellPrice();
                sdkProduct.setSellPrice(currentPrice);
                ProductDao2.getInstance().updateDefault(sdkProduct, 0);
                SdkCurrentPrice sdkCurrentPrice = new SdkCurrentPrice();
                sdkCurrentPrice.setProductUid(sdkProduct.getUid());
                sdkCurrentPrice.setProductBarcode(sdkProduct.getBarcode());
                sdkCurrentPrice.setOldPrice(oldPrice);
                sdkCurrentPrice.setCurrentPrice(currentPrice);
                SessionState.sellingManager.currentPrices.add(sdkCurrentPrice);
                updatePrice(sdkCurrentPrice);
                cartFlyHelper.addProduct(sdkProductWrap);
            }
            return;
        }
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, CashierLoginActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                finish();
                SessionState.appReady = false;
            }
            return;
        }
        if (requestCode != 9 && requestCode != 295) {
            // Payment method screen results: -31 Alipay by name, -21 WeChat by name, -100 the
            // first customer method, -99 settings, -41, -51 and -61 Nets types, -81 card, -71 code
            // pay, -91 to -98 bank routes, -101 the returned method through ExtPayLauncher.
            // hasPayMethods runs first so the name lookups have payNames filled.
            if (requestCode == 2008) {
                hasPayMethods();
                if (resultCode == -31) {
                    String payName = findAliPayName();
                    selectedPayName = payName;
                    if (payName != null) {
                        PayNavigator.startPayByName(HysMainActivity.this, null, payName);
                    } else {
                        showError(getString(R.string.hys_tv_pay_setting_error));
                    }
                } else if (resultCode == -21) {
                    String payName = findWxPayName();
                    selectedPayName = payName;
                    if (payName != null) {
                        PayNavigator.startPayByName(HysMainActivity.this, null, payName);
                    } else {
                        showError(getString(R.string.hys_tv_pay_setting_error));
                    }
                } else if (resultCode == -100) {
                    if (hasCustomerPayMethods()) {
                        PayNavigator.startPayByName(HysMainActivity.this, null, SessionState.payMethods.get(0).getName());
                    } else {
                        showError(getString(R.string.hys_tv_pay_setting_error));
                    }
                } else if (resultCode == -99) {
                    PayNavigator.openPaySetting(this);
                } else if (resultCode == -41) {
                    PayNavigator.startPayByType(HysMainActivity.this, null, "nets");
                } else if (resultCode == -51) {
                    PayNavigator.startPayByType(HysMainActivity.this, null, "nets_flash");
                } else if (resultCode == -61) {
                    PayNavigator.startPayByType(HysMainActivity.this, null, "nets_qr");
                } else if (resultCode == -81) {
                    PayNavigator.startPayByType(HysMainActivity.this, null, "cardit_card");
                } else if (resultCode == -71) {
                    PayNavigator.startPayByCode(HysMainActivity.this, null, 2009);
                } else if (resultCode == -91) {
                    PayNavigator.startPayByBank(HysMainActivity.this, null, "C200", null);
                } else if (resultCode == -96 || resultCode == -98) {
                    PayNavigator.startPayByBank(HysMainActivity.this, null, "C610", null);
                } else if (resultCode == -92) {
                    PayNavigator.startPayByBank(HysMainActivity.this, null, "C640", "GrabPay");
                } else if (resultCode == -93) {
                    PayNavigator.startPayByBank(HysMainActivity.this, null, "C640", AppSettings.isWeeBoPayDbsMaxPayNow() ? "DBSMAX PAYNOW" : "OCBC PAYNOW");
                } else if (resultCode == -94) {
                    PayNavigator.startPayByBank(HysMainActivity.this, null, "C640", "Wechat");
                } else if (resultCode == -95) {
                    PayNavigator.startPayByBank(HysMainActivity.this, null, "C640", "Alipay");
                } else if (resultCode == -97) {
                    PayNavigator.startPayByBank(HysMainActivity.this, null, "C640", "Singtel Dash");
                } else if (resultCode == -101) {
                    SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payMethod");
                    SessionState.sellingManager.exchangeRuleUid = NumberUtil2.nextUid();
                    ExtPayLauncher.startPay(this, SessionState.sellingManager.exchangeRuleUid + "", SessionState.sellingManager.sellingState.payAmount, payMethod, null, null, null, null, 16842);
                }
            }
            if (requestCode == 2009 && resultCode == RESULT_OK) {
                PayNavigator.completePay(this);
            }
            // Request 2006 returns a product after its option choice; the image views stored by
            // addProductToCart fly to the cart before it is added.
            if (requestCode == 2006) {
                if (resultCode == RESULT_OK) {
                    flyToCart(lastTagImageView, productFlyImageView);
                    Product product = (Product) data.getSerializableExtra("product");
                    cartFlyHelper.addProduct(product);
                }
                return;
            }
            // Request 2007 replaces the group product at the returned position; -1 leaves the cart
            // as is.
            if (requestCode == 2007) {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    int position = data.getIntExtra("position", -1);
                    if (position > -1) {
                        SessionState.sellingManager.replaceGroupProduct(product, position);
                    }
                }
                return;
            }
            if (requestCode == 22) {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    currentMode.onProductSelected(product);
                }
                return;
            }
            if (requestCode == 18) {
                if (resultCode == 1) {
                    currentMode.confirm();
                }
                return;
            }
            if (requestCode == 12) {
                if (resultCode == RESULT_OK) {
                    Product product = (Product) data.getSerializableExtra("product");
                    SessionState.sellingManager.addProductToSelling(product);
                }
                return;
            }
            if (requestCode != 2013 && requestCode != 2020) {
                // Request 92: success switches to the exit handler; result 1 clears passProducts
                // and restarts check mode at the first category.
                if (requestCode == 92) {
                    if (resultCode == RESULT_OK) {
                        currentMode.canLeave();
                        currentMode = exitMode;
                        currentMode.onEnter();
                    } else if (resultCode == 1) {
                        SessionState.sellingManager.passProducts.clear();
                        currentMode.onEnter();
                        selectFirstCategory();
                    }
                }
                // Success completes payment; other results with data show the error from
                // PayResultData.
                if (requestCode == 16841) {
                    Logger.info("resultCode = " + resultCode);
                    if (resultCode == RESULT_OK) {
                        PayNavigator.completePay(this);
                    } else if (data != null) {
                        showError(((PayResultData) data.getSerializableExtra("payResultData")).getErrorMsg());
                    }
                    return;
                }
                if (requestCode == 2016) {
                    if (resultCode == RESULT_OK) {
                        Logger.info("jcs---->couponChooseOk");
                        HysUseCouponResultFragment fragment = HysUseCouponResultFragment.newInstance(true);
                        fragment.show(HysMainActivity.this);
                    }
                    return;
                }
                // Request 2018 is the pay choice: a returned payMethod starts that payment;
                // otherwise selectPayType 0 pays from customer balance and 1 uses client scan.
                if (requestCode == 2018) {
                    if (resultCode == RESULT_OK) {
                        if (data != null && data.hasExtra("payMethod")) {
                            SdkCustomerPayMethod payMethod = (SdkCustomerPayMethod) data.getSerializableExtra("payMethod");
                            SessionState.sellingManager.exchangeRuleUid = NumberUtil2.nextUid();
                            ActivityNavigator.startPay(this, payMethod, SessionState.sellingManager.sellingState.payAmount);
                            return;
                        }
                        int selectPayType = data.getIntExtra("selectPayType", 0);
                        switch (selectPayType) {
                            case 0:
                                SdkCustomer customer = SessionState.sellingManager.sellingState.customer;
                                // Balance payment needs a logged-in, enabled, unexpired customer
                                // whose balance covers payAmount; no customer opens login as
                                // request 2019, whose success reopens the method screen. E.g.
                                // balance 8.00 against 10.00 shows the low-balance error with
                                // 8.00.
                                if (customer == null) {
                                    PayNavigator.startPayLogin(this, "login", 2019, SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
                                    return;
                                }
                                if (customer.getEnable() == 0) {
                                    showWarning(R.string.customer_disable);
                                    return;
                                }
                                String expiryDateTime = SessionState.sellingManager.sellingState.customer.getExpiryDate();
                                // Expiry is compared as a string with
                                // DateUtil2.nowDateTimeSeconds, so both must share one date-time
                                // format.
                                if (!StringUtil.isBlank(expiryDateTime) && expiryDateTime.compareTo(DateUtil2.nowDateTimeSeconds()) < 0) {
                                    showWarning(R.string.customer_expired);
                                    return;
                                }
                                BigDecimal balance = NumberUtil2.nullToZero(customer.getMoney());
                                BigDecimal amount = SessionState.sellingManager.sellingState.payAmount;

                                if (balance.compareTo(amount) < 0) {
                                    showError(getString(R.string.hys_customer_balance_less) + NumberUtil2.formatAmount(balance));
                                } else {
                                    SessionState.sellingManager.exchangeRuleUid = NumberUtil2.nextUid();
                                    payByCustomerBalance(SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(2));
                                }
                                break;
                            case 1:
                                payByClientScan();
                                break;
                            default:
                                break;
                        }
                    }
                    return;
                }
                if (requestCode == 2019) {
                    if (resultCode == RESULT_OK) {
                        PayNavigator.openPayMethod(HysMainActivity.this, 1);
                    }
                    return;
                }
                if (requestCode == 389 && resultCode == RESULT_OK) {
                    PayNavigator.completePay(this);
                }
                return;
            }
            // Requests 2013 and 2020 store the returned mark number and continue checkout.
            if (resultCode == RESULT_OK) {
                SessionState.sellingManager.sellingState.markNo = data.getStringExtra("markNo");
                loadPayMethodsAndCheckout();
            }
            return;
        }
        // Requests 9 and 295: position -1 adds the product, otherwise it replaces the cart line at
        // that position.
        if (resultCode == RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            Product product = (Product) data.getSerializableExtra("product");
            if (position == -1) {
                SessionState.sellingManager.addProductToSelling(product);
            } else {
                SessionState.sellingManager.setProductAtPosition(product, position);
            }
        }
    }

    private void showPayingLoading() {
        showLoading(getString(R.string.paying));
    }

    /**
     * Pays the whole amount from customer balance: builds a CheckoutTicket with one payment of
     * payAmount, deep-copied cart products, a mark number, fees from the discount result and a
     * customer clone, saves it, then commits customer tickets; success updates, prints and
     * completes payment, failure shows a network or pay-failed warning.
     */
    private void payByCustomerBalance(SdkCustomerPayMethod method) {
        ctgLs.post(() -> showPayingLoading());
        List<SdkTicketPayment> ticketPayments = new ArrayList<>(1);
        SdkTicketPayment ticketPayment = SdkTicketPayment.getTicketPayment(method, SessionState.sellingManager.sellingState.payAmount);
        Logger.info("XXXX payment = " + ticketPayment.getPayMethod() + ", code = " + ticketPayment.getPayMethodCode() + ", amount = " + ticketPayment.getAmount());
        ticketPayments.add(ticketPayment);
        CheckoutTicket ticket = new CheckoutTicket(SessionState.sellingManager.exchangeRuleUid, SessionState.sellingManager.sellingState.payAmount, ticketPayments);
        List<Product> productList = new ArrayList<>();
        for (Product cartProduct : SessionState.sellingManager.sellingState.products) {
            productList.add(cartProduct.deepCopy());
        }
        ticket.setProducts(productList);
        String markNo = SessionState.sellingManager.sellingState.markNo;
        // directPay 0 draws a new mark number here; otherwise the one stored by request 2013 or
        // 2020 is used.
        if (SettingsLoader.directPay == 0) {
            markNo = MarkNoUtil.nextMarkNo();
        }
        Logger.debug("chl", "hys showMarkNo >> " + markNo);
        ticket.setMarkNo(markNo);
        DiscountResult discountResult = SessionState.sellingManager.sellingState.discountResult;
        if (discountResult != null) {
            ticket.setTaxFee(discountResult.getTaxFee());
            ticket.setServiceFee(SessionState.sellingManager.sellingState.discountResult.getServiceFee());
            ticket.setRounding(SessionState.sellingManager.sellingState.discountResult.getRounding());
        }
        SdkCustomer customer = SessionState.sellingManager.sellingState.customer;
        if (customer != null) {
            try {
                SdkCustomer customerClone = (SdkCustomer) customer.clone();
                if (customerClone != null) {
                    BigDecimal customerMoney = BigDecimal.ZERO;
                    // The clone carries customer money 0 and points from pointMoney, with the
                    // initial point amount from customerPointAmount.
                    BigDecimal customerPoint = SessionState.sellingManager.sellingState.pointMoney.add(BigDecimal.ZERO);
                    BigDecimal initCustomerMoney = BigDecimal.ZERO;
                    BigDecimal initCustomerPoint = SessionState.sellingManager.sellingState.customerPointAmount.add(BigDecimal.ZERO);
                    ticket.setCustomerPay(customerClone, customerMoney, customerPoint, initCustomerMoney, initCustomerPoint);
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        ticket.save();
        // The commit depends on hasCustomerPay; both callbacks switch to the UI thread before
        // touching views.
        if (ticket.hasCustomerPay()) {
            ticket.customerTicketsCommit(new TicketCallback() {
                @Override
                public void success() {
                    runOnUiThread(() -> onPaySuccess(ticket));
                }

                @Override
                public void error(String errorMessage) {
                    runOnUiThread(() -> showPayFailed());
                }

                private void onPaySuccess(CheckoutTicket ticketData) {
                    hideLoading();
                    if (ticketData != null) {
                        ticketData.updateAndPrint();
                        PayNavigator.completePay(HysMainActivity.this);
                    }
                }

                private void showPayFailed() {
                    if (!NetworkUtil.isAvailable()) {
                        showWarning(R.string.net_error_warning);
                    } else {
                        showWarning(R.string.pay_fail);
                    }
                    hideLoading();
                }
            });
        }
    }
}
