/*
 * Shows the product lines of one stock-flow sync document and lets the user count them, then
 * confirm or refuse the document against the server. onCreate reads the SdkSync from the intent,
 * and prepareSync loads its rows into productCks in the background. Counts arrive by camera scan,
 * bus InputEvent and EPCInfoEvent, delivery-number lookups, or the edit screens handled in
 * onActivityResult. In scan-check mode a count lives in each row's actualQuantity; otherwise it
 * lives in the actualQtys and giftQtys maps keyed by product uid. The next button runs
 * commitCheck, confirmAction, startSyncConfirm, submitSync, one of three confirm requests, and
 * then onConfirmSyncDone. Each of these steps reads the shared confirmResult and
 * varianceConfirmation.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import logging.Logger;

import app.ticket.calc.SellingManager;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncStockFlow;
import cn.garravan.valririo.sync.entity.SyncStockflowRemarksOption;
import cn.garravan.valririo.sync.entity.SyncUser;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductImageService;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.rfid.RfidStatusDialog;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.FlowSyncPrintJob;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.LabelPrintProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.mo.SdkStockFlowVariance;
import cn.valririo.www.mo.StockFlowItemRfid;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.EPCInfoEvent;
import cn.valririo.www.otto.FlowSyncPrintEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.EpcBarcodeKt;
import cn.valririo.www.util.ScaleUtils;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCheckDelivery;
import cn.valririo.www.vo.SdkCheckDeliveryItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSortDelivery;
import cn.valririo.www.vo.SdkSortDeliveryItem;
import cn.valririo.www.vo.SdkSupplier;
import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.SfItemRfList;
import cn.valririo.www.vo.SfItems;
import cn.refactor.library.SmoothCheckBox;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.MLCompoundBarcodeView;

import api2.ApiConfig;
import api2.ApiRequest;
import api2.BackgroundExecutor;
import network.TokenApiRequest;

import app.callback.ApiCallback;
import app.data.AppState;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.CaseProductItemDao;
import db.CaseSyncDao;
import app.db.DatabaseHelper;
import app.db.FlowDao;
import app.db.ProductCommonAttributeTable;
import app.db.ProductDao2;
import app.db.ProductCheckDao;
import db.StockflowRemarksOptionDao;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.pay.BarcodeSearcher;
import app.pay.DeviceMode;
import app.pay.StockFlowApi;
import app.settings.AppSettings;
import app.settings.CompressMode;

import com.squareup.otto.Subscribe;

import json.JsonCollectionUtils;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import connection.OfflineConnection;

import rfid.EpcQueueReader;
import rfid.ProductRfidHelper;

import operation.OperationLock;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.Size;

import com.journeyapps.barcodescanner.camera.CameraSettings;

/**
 * 进销存—单据详情
 * <ul>
 *     <li>{@link #actualQtys}、{@link #giftQtys}一开始是从原单获取的数量（实际数量、赠品数量）</li>
 * </ul>
 */

public class FlowSyncDetialActivity extends BaseActivity {
    /**
     * Prefixed onto every request tag this screen registers, for example tag + "sync-confirm", so
     * onHttpRespond can match only its own responses on the shared bus.
     */
    public final String tag = getClass().getSimpleName();

    @Bind(R.id.title_bar_rl)
    RelativeLayout titleBar;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.barcode_rl)
    RelativeLayout barcodeRl;
    @Bind(R.id.filter_ll)
    LinearLayout filterLl;
    @Bind(R.id.filter_cb)
    SmoothCheckBox filterCb;
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.next_btn)
    Button nextBtn;
    @Bind(R.id.state_iv)
    ImageView stateIv;
    @Bind(R.id.name_from_to)
    TextView nameFromTo;
    @Bind(R.id.summary_tv)
    TextView summaryTv;
    @Bind(R.id.total_cnt_tv)
    TextView totalCntTv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_dv)
    View remarkDv;
    @Bind(R.id.barcode_v)
    MLCompoundBarcodeView barcodeV;
    @Bind(R.id.light_iv)
    ImageView light_iv;
    @Bind(R.id.rfid_title_tv)
    TextView rfid_title_tv;
    @Bind(R.id.photo_mdf_ll)
    LinearLayout photoMdfLl;
    @Bind(R.id.photo_mdf_hsv)
    HorizontalScrollView photoMdfHsv;
    @Bind(R.id.left_iv)
    ImageView leftIv;
    @Bind(R.id.right_iv)
    ImageView right_iv;
    @Bind(R.id.scan_rect_iv)
    ImageView scan_rect_iv;
    @Bind(R.id.search_iv)
    ImageView searchIv;

    @Bind(R.id.dv2)
    View dv2;

    private SdkSync sdkSync;
    /**
     * Declared as HashMap so it can go into an intent as a Serializable extra ("all-qtys") and be
     * cast back when request 267 returns it. loadProducts seeds each entry with the row's
     * updateStock, and edit results in request 22 overwrite entries.
     */
    private HashMap<Long, BigDecimal> actualQtys = new HashMap<>();
    /**
     * Seeded in loadProducts from each row's giftQuantity. After an edit it is capped at that gift
     * quantity, and it is copied into actualGiftQuantity on print and after confirmation.
     */
    private Map<Long, BigDecimal> giftQtys = new HashMap<>();
    /**
     * Value 1 selects the camera preview (refreshScannerState starts it only then). Value 2 marks
     * the RFID/external mode that isRfidReady reports. onCreate and request 266 overwrite it from
     * AppSettings.
     */
    private int scanType = 1;
    /**
     * Value 0 keeps the database order, which sortProducts gets by re-querying. Value 1 sorts rows
     * by stock position.
     */
    private int sortType = AppSettings.getFlowSyncProductOrder();

    /**
     * Rows of the document. They are replaced wholesale by loadProducts, by sortProducts with type
     * 0 and by request 267, so adapters built earlier may still point at an older list.
     */
    private List<SdkProductCK> productCks;
    private ProductAdapter productAdapter;
    ProductDao2 productDbHelper = ProductDao2.getInstance();

    private List<StockFlowItemRfid> rfidItems = new ArrayList<>();

    /**
     * 同步单类型
     */
    private int syncType = -1;

    private ProductCheckDao syncProductDao;
    /**
     * Taken from the first row in loadProducts and null when there are no rows. Value 1 makes
     * confirmSync send system quantities and makes afterConfirm post a follow-up flow for the
     * differences.
     */
    private Integer varianceConfirmation;
    /**
     * Generated once per screen instance and sent as "uid" by postFlowOut, so every follow-up flow
     * posted from this screen carries the same uid.
     */
    private long requestUid;
    /**
     * Recomputed in each onResume. When false, handleProductInput first runs a loose substring
     * search across the rows before its exact match.
     */
    private boolean scanEnabled;

    private BeepManager beepManager = null;

    private String pendingBarcode;

    /**
     * Adapter position saved before an edit screen opens. Request 22 reads the row back through
     * the current adapter, so the index refers to the list that adapter shows, which may be the
     * filtered one.
     */
    private int selectedPosition;

    private boolean showPrice;

    /**
     * Set in loadProducts when any row's product is batch-enabled. It then blocks every row edit
     * and makes confirmSync leave out the variance list.
     */
    private boolean batchProductExists;

    /**
     * Decides whether closeActivity returns RESULT_OK or RESULT_CANCELED, and suppresses the exit
     * prompt in onTitleLeftClick once set.
     */
    private boolean dataChanged = false;

    String remark = "";

    /**
     * Replaced by a fresh instance in each startRfidCheck, so counts from an earlier reading
     * session are not carried over.
     */
    private StockCountScanner rfidManager = new StockCountScanner();

    private RfidStatusDialog rfidStatusDialog;

    /**
     * Set by confirmAction: 1 for confirm, 2 for refuse. It is read later, off the click path, by
     * submitSync, confirmSync and onConfirmSyncDone.
     */
    private int confirmResult = 0;
    /**
     * Reset by goConfirm and set from the checkbox in the request 390 result. When true and the
     * document ends confirmed, onConfirmSyncDone prints the document.
     */
    private boolean printAfterConfirm = false;
    /**
     * Distinguishes the two uses of request 107. True means the remark is a change reason that
     * precedes commitCheck; false means it is a refusal remark that submits a refusal.
     */
    private boolean awaitingRemark = false;
    /**
     * Filled from queryByDeliveryNo responses. Only the first delivery is used when adding
     * quantities.
     */
    private SdkSortDelivery[] sortDeliveries;
    /**
     * Loaded once by queryCheckDelivery for inbound types. Each entry's scanned flag is set the
     * first time its delivery number is matched, so a repeat scan is rejected.
     */
    private SdkCheckDelivery[] checkDeliveries;
    private String checkDeliveryTag = "queryCheckDelivery";
    /**
     * Both are reset on every next-button press and filled from the remark option whose content
     * equals the entered remark. The uid is sent as reasonUid, and both are needed before
     * postFlowOut sends the option fields.
     */
    private long remarkReasonUid;
    private long remarkReasonUserId;

    /**
     * Photo paths and ids from the picker (at most 5), shown only while some quantity was edited
     * on an unsent document with different from and to users.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    private ArrayList<String> photoNames = new ArrayList<>();
    private ArrayList<Integer> photoIds = new ArrayList<>();
    private String[] picFiles;
    /**
     * Counts finished uploads, failed ones included, so onPhotoUploaded can tell when every photo
     * has returned. It is atomic because upload callbacks may come back on other threads.
     */
    private AtomicInteger photoUploadCounter;
    /**
     * Once true, submitSync skips the photo step so the upload does not restart when
     * onPhotoUploaded calls back into it.
     */
    private boolean photosUploaded = false;

    private LoadingDialog loadingDialog;

    /**
     * Display strings ("quantity + unit") keyed by product uid, kept only for rows whose edited
     * quantity differs from the document. Rows with an entry show it instead of the document
     * quantity, and a non-empty map shows the photo panel.
     */
    private Map<Long, String> changedQtyRemarks = new HashMap<>();
    private Map<Long, String> changedGiftRemarks = new HashMap<>();


    private ScaleBarcodeSearchResult scaleSearchResult;
    /**
     * Adapter position painted with the press colour in scan-check mode. -1 means no row;
     * refreshScannerState resets it when the camera is off.
     */
    private int highlightPosition = -1;

    /**
     * Only the confirm button closes the screen; cancel and dismiss leave it open with its counts
     * intact.
     */
    private void showExitDialog() {
        WarningDialogFragment dialog = WarningDialogFragment.newWithMessage(getString(R.string.flow_sync_detail_exit));
        dialog.setDialogListener(new BaseDialogFragment.DialogActionListener() {
            @Override
            public void onConfirm(Intent data) {
                hideKeyboard();
                closeActivity();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.showIn(this);

    }

    /**
     * Besides answering, this records in rfidMode whether read-only RFID checking applies, so
     * canExit can restart a reading session.
     */
    @Override
    protected boolean isRfidReady() {
        rfidMode = scanType == 2 && AppSettings.isFlowScanCheck() && AppSettings.isFlowReadOnlyCheck();
        return scanType == 2;
    }

    private boolean rfidMode = false;

    /**
     * Returns false while the scanner reports it can finish. Otherwise a paused read-only RFID
     * session is restarted first, and leaving is allowed when reading, or when no status dialog is
     * attached.
     */
    @Override
    protected boolean canExit() {
        if (rfidManager.canFinish()) return false;
        if (!rfidReading && rfidMode) {
            startRfidCheck();
        }
        return rfidReading || rfidStatusDialog == null || !rfidStatusDialog.isAdded();
    }

    /**
     * Applies only to scanType 2 with scan check on. While reading, the status dialog is created
     * once and reset on later sessions. On pause, the scanner is marked finished, and the dialog
     * either closes and refreshes the totals or, while EPC lookups are still pending, shows a
     * pending state.
     */
    @Override
    protected void updateRfidState() {
        if (scanType == 2 && AppSettings.isFlowScanCheck()) {
            rfid_title_tv.setVisibility(View.VISIBLE);
            if (rfidReading) {
                rfid_title_tv.setText(R.string.check_recognizing);
                if (rfidStatusDialog == null) {
                    rfidStatusDialog = RfidStatusDialog.Companion.newInstance();
                    rfidStatusDialog.setOnCloseListener(() -> {
                        return null;
                    });
                } else {
                    rfidStatusDialog.reset();
                }
                rfidStatusDialog.showIn(this);
                // When EPCs were already queued before the dialog showed, it switches straight to
                // the reading view instead of waiting for onCount.
                if (rfidManager.getCount() > 0) {
                    rfidStatusDialog.startReading();
                }
            } else {
                rfid_title_tv.setText(R.string.check_pause);
                rfidManager.setFinished(true);
                if (!rfidManager.hasPending() && rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                    rfidStatusDialog.finishReading();
                    if (rfidManager.hasCount()) {
                        productAdapter.notifyDataSetChanged();
                        updateTotals(actualQtys);
                    }
                    return;
                }
                if (rfidManager.hasPending()) {
                    if (rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                        rfidStatusDialog.showPending();
                    }
                }
            }
        } else {
            rfid_title_tv.setVisibility(View.GONE);
        }
    }

    /**
     * Each session gets a new scanner seeded with the current rows, RFID list, search mode and
     * check deliveries. Its callbacks switch to the UI thread, EPCs carrying a delivery number
     * trigger a delivery lookup, and matched case items are recorded as unpack requests.
     */
    private void startRfidCheck() {
        rfidManager = new StockCountScanner();
        rfidManager.setScanData(productCks, rfidItems, scanEnabled, checkDeliveries);
        rfidManager.setCallback(new EpcQueueReader.Callback<String>() {
            @Override
            public void onCount(int count) {
                runOnUiThread(() -> rfidStatusDialog.startReading());
            }

            @Override
            public void close() {
                runOnUiThread(() -> {
                    if (rfidStatusDialog != null && rfidStatusDialog.isAdded()) {
                        rfidStatusDialog.finishReading();
                    }
                    productAdapter.notifyDataSetChanged();
                    updateTotals(actualQtys);
                });
            }

            @Override
            public void onEpc(@NonNull String epc, String deliveryNo) {
                runOnUiThread(() -> queryByDeliveryNo(deliveryNo));
            }
        });
        rfidManager.setListener(new StockCountScanner.OnCaseItemMatchedListener() {
            @Override
            public void onCaseItemMatched(SdkProduct product, SdkCaseProductItemForRetail item) {
                addCaseProductRequest(product, item);
            }
        });
    }

    /**
     * The intent must carry a bundle "mybundle" holding "sdkSync"; without a document, syncType
     * stays -1 and the header is left empty. Rows are not loaded here; prepareSync loads them
     * later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_sync_detial);
        ButterKnife.bind(this);
        initTitleBar();
        rfidSupported = true;
        rfidReadMode = 1;
        // When false, buy prices and the total amount show "***".
        showPrice = SessionState.hasAuth(1376879633495704861L);
        syncProductDao = ProductCheckDao.getInstance();

        SdkSync sdkSync1 = (SdkSync) getIntent().getBundleExtra("mybundle").getSerializable("sdkSync");
        sdkSync = sdkSync1;
        if (sdkSync != null) {
            syncType = sdkSync.getSyncTypeNumber();
            updateConfirmButton(sdkSync);
            // Types 12 and 35 get the inbound icon, title and button text, with the other party
            // shown as the source. Every other type is laid out as outbound.
            if (syncType == 12 || syncType == 35) {
                stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_in_icon));
                titleTv.setText(DateUtil2.formatFlowTitle(sdkSync.getDatetime()) + " " + getString(R.string.product_flow_in));
                // An empty source company name falls back to the "our shop" label on both ends.
                String tell = TextUtils.isEmpty(sdkSync.getFromSdkUser().getCompany()) ? getString(R.string.product_flow_our_shop) : sdkSync.getFromSdkUser().getCompany();
                nameFromTo.setText(tell + " → " + getString(R.string.product_flow_our_shop));
                nextBtn.setText(R.string.product_flow_in);
            } else {
                stateIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.flow_out_icon));
                titleTv.setText(DateUtil2.formatFlowTitle(sdkSync.getDatetime()) + " " + getString(R.string.product_flow_out));
                nameFromTo.setText(getString(R.string.product_flow_our_shop) + " → " + sdkSync.getFromSdkUser().getCompany());
                // The outbound button reads "next step" only when device check mode, scan check
                // and accurate check are all on, because commitCheck then leads to the
                // difference-check screen.
                if (DeviceMode.isCheckEnabled() && AppSettings.isFlowScanCheck() && AppSettings.isFlowAccurateCheck()) {
                    nextBtn.setText(R.string.next_step);
                } else {
                    nextBtn.setText(R.string.product_flow_out);
                }
            }
            if (StringUtil.isNotBlank(sdkSync.getRemarks())) {
                remarkTv.setText(sdkSync.getRemarks());
                remarkDv.setVisibility(View.VISIBLE);
                remarkLl.setVisibility(View.VISIBLE);
            } else {
                remarkDv.setVisibility(View.GONE);
                remarkLl.setVisibility(View.GONE);
            }
            // RFID pages start loading at once and are appended to rfidItems. getRfidEpcs and the
            // EPC lookups then prefer this list over local lookups.
            queryRfidPages(sdkSync.getStockFlowId());
        }
        // One uid per screen instance, reused by every postFlowOut call.
        requestUid = NumberUtil2.newUid();
        // scanType must be read before updateRfidState and refreshScannerState, which both depend
        // on it.
        scanType = AppSettings.getCameraFlowScanCheck();
        deviceReady = EpcBarcodeKt.isSelectedDeviceReady();
        updateRfidState();

        refreshScannerState();
        // The "only differences" filter is shown only with scan check and accurate check.
        // INVISIBLE keeps its space in the layout.
        if (AppSettings.isFlowScanCheck() && AppSettings.isFlowAccurateCheck()) {
            filterLl.setVisibility(View.VISIBLE);
        } else {
            filterLl.setVisibility(View.INVISIBLE);
        }
        filterCb.setOnCheckedChangeListener(this::onFilterChanged);
        hideKeyboard();
    }

    /**
     * Used after returning from the operate screen, where settings may have changed. It re-applies
     * button text, scanner and filter visibility, re-sorts only when the order option changed, and
     * always rebuilds the adapter.
     */
    private void refreshList(int order_option) {
        if (syncType == 13) {
            if (DeviceMode.isCheckEnabled() && AppSettings.isFlowScanCheck() && AppSettings.isFlowAccurateCheck()) {
                nextBtn.setText(getString(R.string.next_step));
            } else {
                nextBtn.setText(getString(R.string.product_flow_out));
            }
        }
        refreshScannerState();
        updateConfirmButton(sdkSync);
        if (AppSettings.isFlowScanCheck() && AppSettings.isFlowAccurateCheck()) {
            filterLl.setVisibility(View.VISIBLE);
        } else {
            filterLl.setVisibility(View.INVISIBLE);
        }
        // Switching to order 0 re-queries productCks from the database, so the rows become fresh
        // objects.
        if (sortType != order_option) {
            sortType = order_option;
            sortProducts();
        }
        // The adapter is rebuilt rather than notified, because productCks may now be a different
        // list object.
        List<SdkProductCK> filteredCks = filterProducts(filterCb.isChecked());
        productAdapter = new ProductAdapter(filteredCks);
        productLs.setAdapter(productAdapter);
    }

    /**
     * Called after request 267 replaced the document, map and rows. It marks the screen as changed
     * so closing returns RESULT_OK, and clears any chosen photos.
     */
    private void reloadList() {
        dataChanged = true;
        hidePhotoPanel();
        updateConfirmButton(sdkSync);
        refreshScannerState();
        List<SdkProductCK> filteredCks = filterProducts(filterCb.isChecked());
        productAdapter = new ProductAdapter(filteredCks);
        productLs.setAdapter(productAdapter);
    }

    /**
     * Only the adapter is swapped; the underlying rows and counts are untouched.
     */
    private void onFilterChanged(SmoothCheckBox checkBox, boolean isChecked) {
        List<SdkProductCK> filteredCks = filterProducts(isChecked);
        productAdapter = new ProductAdapter(filteredCks);
        productLs.setAdapter(productAdapter);
    }

    /**
     * 只显示有差异的商品时过滤列表
     */
    private List<SdkProductCK> filterProducts(boolean onlyDifferent) {
        if (!onlyDifferent) {
            // The unfiltered case returns productCks itself rather than a copy. Edits and sorts on
            // rows therefore show up in the adapter.
            return productCks;
        }
        // A row counts as different when its counted quantity is not equal to the document
        // quantity plus the gift quantity. For example, updateStock 10 and gift 2 with actual 12
        // is hidden, while actual 11 is shown.
        List<SdkProductCK> filteredCks = new ArrayList<>();
        for (SdkProductCK ck : productCks) {
            if (ck.getActualQuantity().compareTo(ck.getUpdateStock().add(ck.getGiftQuantity())) != 0) {
                filteredCks.add(ck);
            }
        }
        return filteredCks;
    }

    /**
     * Keywords with the "JXM" prefix go to the delivery lookup when scan check is on; anything
     * else is treated as a product with the given quantity.
     */
    private void handleScanKeyword(String keyword, BigDecimal qty) {
        if (keyword.startsWith("JXM") && AppSettings.isFlowScanCheck()) {
            queryByDeliveryNo(keyword);
        } else {
            handleProductInput(keyword, null, qty);
        }
    }

    /**
     * Uses only the first returned delivery and adds each item's checkQuantity to the first row
     * with the same product uid. At the first item with no row it refreshes and warns with that
     * product's local name (empty if unknown) and stops. Items handled before that keep their
     * added quantities; for example, items A(3) and B(2) with B missing leave A increased by 3.
     */
    private void onDeliveryResult(ApiRespondData responseData) {
        hideLoading();
        if (responseData.isSuccess()) {
            sortDeliveries = (SdkSortDelivery[]) responseData.getResult();
            if (sortDeliveries != null && sortDeliveries.length > 0) {
                SdkSortDelivery sortDelivery = sortDeliveries[0];
                List<SdkSortDeliveryItem> sdkSortDeliveryItems = sortDelivery.getItems();
                if (ListUtil.isNotEmpty(sdkSortDeliveryItems)) {
                    for (SdkSortDeliveryItem sortDeliveryItem : sdkSortDeliveryItems) {
                        boolean productExist = false;
                        for (int i = 0; i < productCks.size(); i++) {
                            SdkProductCK ck = productCks.get(i);
                            if (sortDeliveryItem.getProductUid() == ck.getSdkProduct().getUid()) {
                                // 累加到实际盘点数量中
                                BigDecimal actualQty = ck.getActualQuantity() == null ? BigDecimal.ZERO : ck.getActualQuantity();
                                actualQty = actualQty.add(sortDeliveryItem.getCheckQuantity());
                                Logger.info("lucky--->" + actualQty.toPlainString());
                                ck.setActualQuantity(actualQty);
                                printProductLabel(ck.getSdkProduct());
                                productExist = true;
                                break;
                            }
                        }
                        // The list and totals are refreshed before the warning so quantities added
                        // from earlier items are already visible.
                        if (!productExist) {
                            updateTotals(actualQtys);
                            productAdapter.notifyDataSetChanged();
                            SdkProduct product = productDbHelper.findByUid(sortDeliveryItem.getProductUid());
                            String productName = "";
                            if (product != null) {
                                productName = product.getName();
                            }
                            WarningDialogFragment.newWithMessage(getString(R.string.flow_prduct_no_exist, productName)).showIn(FlowSyncDetialActivity.this);
                            return;
                        }
                    }
                    updateTotals(actualQtys);
                    productAdapter.notifyDataSetChanged();
                }
            }
        } else if (responseData.getVolleyError() != null) {
            showToast(R.string.net_error_warning);
        } else {
            showToastText(responseData.getAllErrorMessage());
        }
    }

    private void onDeliveryError(VolleyError error) {
        hideLoading();
        showToast(R.string.net_error_warning);
    }

    /**
     * Pages of 500 are requested. A page holding 500 or more items triggers another request for
     * the same stock flow, and a shorter page ends the loading indicator. Any parse failure also
     * just ends it.
     */
    private void onRfidPageResult(long stockFlowId, ApiRespondData response) {
        if (response.isSuccess()) {
            String raw = response.getRaw();
            if (!TextUtils.isEmpty(raw)) {
                try {
                    String dataStr = response.getRawJson().getString("data");
                    List<StockFlowItemRfid> list;
                    list = JsonCollectionUtils.parseList(dataStr, "result", StockFlowItemRfid.class);
                    if (ListUtil.isNotEmpty(list)) {
                        rfidItems.addAll(list);
                    }
                    if (list.size() >= 500) {
                        queryRfidPages(stockFlowId);
                    } else {
                        hideLoading();
                    }
                } catch (Exception e) {
                    hideLoading();
                }
            } else {
                hideLoading();
            }
        } else {
            hideLoading();
        }
    }

    /**
     * A missing attribute or missing stock position compares as "", so such rows sort first. The
     * order is plain string order, so "A10" comes before "A2".
     */
    private static int compareByStockPosition(SdkProductCK o1, SdkProductCK o2) {
        SyncProductCommonAttribute attribute1 = o1.getSdkProduct().getProductCommonAttribute();
        SyncProductCommonAttribute attribute2 = o2.getSdkProduct().getProductCommonAttribute();
        String pos1 = attribute1 != null ? attribute1.getStockPosition() : "";
        String pos2 = attribute2 != null ? attribute2.getStockPosition() : "";
        if (pos1 == null) pos1 = "";
        if (pos2 == null) pos2 = "";
        return pos1.compareTo(pos2);
    }

    /**
     * Runs the query on a background executor and hands the results back to the UI thread, which
     * seeds the quantity maps and builds the adapter. Sorting by position happens before the
     * hand-off; order 0 needs no extra step because the query already returns database order.
     */
    private void loadProducts() {
        showLoading();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (sdkSync != null) {
                    productCks = syncProductDao.queryAllCks("syncUid=?", new String[]{sdkSync.getUid() + ""});
                } else {
                    return;
                }
                if (sortType == 1) {
                    sortProducts();
                }
                // Every row is assumed to carry the same varianceConfirmation, so the first row's
                // value stands for the whole document.
                if (productCks.size() > 0) {
                    varianceConfirmation = productCks.get(0).getVarianceConfirmation();
                } else {
                    varianceConfirmation = null;
                }
                Logger.info("varianceConfirmation = " + varianceConfirmation);
                // For inbound types on SN-capable devices, rows without an SN flag take enableSN
                // from the first common-attribute record of their product. Rows with no record
                // keep null.
                if ((syncType == 12 || syncType == 35) && DeviceUtil.isSnSupported()) {
                    for (SdkProductCK cachedProductCk : productCks) {
                        if (cachedProductCk.getEnableSn() == null) {
                            long productUid = cachedProductCk.getSdkProduct().getUid();
                            List<SyncProductCommonAttribute> cachedCommonAttributes = ProductCommonAttributeTable.getInstance().queryAttributes(
                                    "productUid=?", new String[]{productUid + ""});
                            if (cachedCommonAttributes.size() > 0) {
                                SyncProductCommonAttribute cachedCommonAttribute = cachedCommonAttributes.get(0);
                                cachedProductCk.setEnableSn(cachedCommonAttribute.getEnableSN());
                            }
                        }
                    }
                }
                // Map seeding must happen on the UI thread before the adapter exists, because
                // getView and updateTotals read the maps. Unedited rows therefore default to the
                // document quantities.
                runOnUiThread(() -> {
                    hideLoading();
                    for (SdkProductCK productCk : productCks) {
                        long productUid = productCk.getSdkProduct().getUid();
                        // Seeding from updateStock means a row counts as changed only after an
                        // edit sets a different value.
                        actualQtys.put(productUid, productCk.getUpdateStock());
                        giftQtys.put(productUid, productCk.getGiftQuantity());
                        if (productCk.getSdkProduct().getEnableBatch()) {
                            batchProductExists = true;
                        }
                    }
                    updateTotals(actualQtys);
                    productAdapter = new ProductAdapter(productCks);
                    productLs.setAdapter(productAdapter);
                    refreshScannerState();
                });
            }
        });
    }

    /**
     * 打印当前单据
     */
    private void printLabels() {
        // Rows are deep-copied so the printed quantities never alter the rows on screen. Outside
        // scan-check mode the map quantity becomes the copy's actualQuantity, and gift quantities
        // always come from giftQtys.
        if (sdkSync != null) {
            // 深拷贝
            ArrayList<SdkProductCK> printCks = new ArrayList<>(productCks.size());
            for (int i = 0; i < productCks.size(); i++) {
                SdkProductCK productCk = productCks.get(i).deepCopy();
                Long productUid = productCk.getSdkProduct().getUid();
                if (!AppSettings.isFlowScanCheck()) {
                    productCk.setActualQuantity(actualQtys.get(productUid));
                }
                productCk.setActualGiftQuantity(giftQtys.get(productUid));
                printCks.add(productCk);
            }
            FlowSyncPrintJob job = new FlowSyncPrintJob(sdkSync, printCks);
            AppState.printManager.enqueue(job);
        } else {
            showToast(R.string.not_select_order);
        }

    }

    /**
     * Response items are read as SdkSortDelivery[] and handled by onDeliveryResult; a network
     * failure goes to onDeliveryError.
     */
    private void queryByDeliveryNo(String deliveryNo) {
        showLoading();
        String url = ApiConfig.getUrl(ApiConfig.posHost, "pos/v1/stockFlow/queryBydeliveryNO");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("deliveryNO", deliveryNo);
        ApiRequest request = new ApiRequest<>(url, params, SdkSortDelivery[].class, null);
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener((Response.Listener<ApiRespondData>)
                this::onDeliveryResult)
                .setErrorListener(this::onDeliveryError);
    }

    /**
     * Runs only in device check mode and for inbound types. The response is not bound to a
     * listener; it comes back through onHttpRespond, matched by the registered tag.
     */
    private void queryCheckDelivery() {
        if (!DeviceMode.isCheckEnabled()) {
            return;
        }
        if (syncType != 12 && syncType != 35) {
            return;
        }
        long stockFlowId = sdkSync.getStockFlowId();
        String url = ApiConfig.getUrl(ApiConfig.posHost, "pos/v1/stockFlow/queryCheckDeliveryByStockFlowId");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("stockFlowId", stockFlowId);
        String tag = FlowSyncDetialActivity.this.tag + checkDeliveryTag;
        ApiRequest request = new ApiRequest<>(url, params, SdkCheckDelivery[].class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
        showLoading();
    }

    /**
     * Response JSON is parsed by hand in onRfidPageResult, so no result class is given. The stock
     * flow id is captured for the follow-up page request.
     */
    private void queryRfidPages(long stockFlowId) {
        showLoading();
        String url = ApiConfig.getUrl(ApiConfig.posHost, "pos/v1/stockFlow/queryStockFlowItemRfidPages");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("stockFlowId", stockFlowId);
        params.put("defaultPageSize", 500);
        String tag = "pos/v1/stockFlow/queryStockFlowItemRfidPages";
        ApiRequest request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        request.setSuccessListener((Response.Listener<ApiRespondData>)
                responseData -> onRfidPageResult(stockFlowId, responseData))
                .setErrorListener(this::onQueryRfidError);
    }

    private void onQueryRfidError(VolleyError error) {
        hideLoading();
    }

    /**
     * Same routing as handleScanKeyword, but a camera or hardware barcode always counts as one
     * unit.
     */
    private void handleBarcode(String barcode) {
        if (barcode.startsWith("JXM") && AppSettings.isFlowScanCheck()) {
            queryByDeliveryNo(barcode);
        } else {
            handleProductScan(barcode, null);
        }
    }

    private void handleProductScan(String barcode, SdkProduct product) {
        handleProductInput(barcode, product, BigDecimal.ONE);
    }

    /**
     * A null count is treated as 0 before qty is added. The row is highlighted, scrolled to,
     * label-printed and the totals refreshed. It always reports a match, which stops the caller's
     * search.
     */
    private boolean addQtyToProduct(int index, SdkProductCK ck, BigDecimal qty) {
        BigDecimal actualQty = ck.getActualQuantity() == null ? BigDecimal.ZERO : ck.getActualQuantity();
        actualQty = actualQty.add(qty);
        ck.setActualQuantity(actualQty);
        highlightPosition = index;
        productAdapter.notifyDataSetChanged();
        productLs.setSelection(index);
        printProductLabel(ck.getSdkProduct());
        updateTotals(actualQtys);
        return true;
    }

    /**
     * 检查是否是条码包装中的商品
     *
     * @param barcode 条码
     * @return 是否已经处理了
     */
    private boolean matchCasePackage(String barcode) {
        // Applies when the scanned barcode is a local product with a non-blank attribute5, treated
        // here as a case. The first row sharing that attribute5 and having a case item rule with
        // quantity above 1 gets the whole case quantity; a rule of 6 adds 6. An unpack request is
        // also recorded.
        SdkProduct product = productDbHelper.findByBarcodeLower(barcode);
        if (product == null || !StringUtil.isNotBlank(product.getAttribute5())) {
            return false;
        }
        String att5 = product.getAttribute5();
        CaseProductItemDao rizDb = CaseProductItemDao.getInstance();
        for (int i = 0; i < productCks.size(); i++) {
            SdkProductCK ck = productCks.get(i);
            if (ck == null) {
                continue;
            }
            SdkProduct ckProduct = ck.getSdkProduct();
            String ckAtt5 = ckProduct.getAttribute5();
            if (StringUtil.isNotBlank(ckAtt5) && ckAtt5.equals(att5)) {
                // The SQL already restricts to quantities above 1; the compareTo below repeats
                // that guard on the parsed value.
                List<SdkCaseProductItemForRetail> rizSet = rizDb.queryItems("caseProductUid=? AND caseItemProductUid=? AND caseItemProductQuantity>1", new String[]{product.getUid() + "", ckProduct.getUid() + ""});
                if (ListUtil.isEmpty(rizSet)) {
                    continue;
                }
                SdkCaseProductItemForRetail riz = rizSet.get(0);
                if (riz.getCaseItemProductQuantity().compareTo(BigDecimal.ONE) > 0) {
                    addQtyToProduct(i, ck, riz.getCaseItemProductQuantity());
                    addCaseProductRequest(product, riz);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Matching order: optional loose search, exact barcode or ext-barcode match, case package,
     * delivery number, then an attribute5 match abroad. Anything still unmatched ends in the
     * not-found handling.
     */
    private void handleProductInput(String barcode, SdkProduct product, BigDecimal qty) {
        String searchKey = barcode;
        boolean matched = false;
        // Loose search runs only when scanEnabled is false and no product was supplied. A row
        // matches if its barcode contains the input or an ext barcode equals it. For example,
        // input "123" matching "0123" and "1234" opens the product picker and stops here.
        if (!scanEnabled && product == null) {
            ArrayList<SdkProduct> list = new ArrayList<>();
            for (int i = 0; i < productCks.size(); i++) {
                SdkProductCK ck = productCks.get(i);
                if (ck.getSdkProduct().getBarcode().contains(barcode)) {
                    list.add(ck.getSdkProduct());
                    continue;
                }
                long count = DatabaseHelper.count("productextbarcodes", "productUid=? AND extBarcode=?",
                        new String[]{ck.getSdkProduct().getUid() + "", barcode
                        });
                if (count > 0) {
                    list.add(ck.getSdkProduct());
                }
            }
            if (list.size() > 1) {
                Intent intent = new Intent(this, PopProductSelectActivity.class);
                intent.putExtra("preBarcode", barcode);
                intent.putExtra("searchType", 1);
                intent.putExtra("target", 1);
                intent.putExtra("products", list);
                ActivityNavigator.startProductSelect(this, intent);
                return;
            }
            // A single loose hit swaps the search key for that row's full barcode, so the exact
            // match below finds it.
            if (list.size() == 1) {
                searchKey = list.get(0).getBarcode();
            }
        }
        // A product chosen elsewhere, by the picker or a scale barcode, takes priority and its
        // barcode becomes the key.
        if (product != null) {
            searchKey = product.getBarcode();
        }
        // Only the first matching row gets the quantity. The barcode is compared trimmed and
        // ignoring case, while the ext-barcode count uses the key as given.
        for (int i = 0; i < productCks.size(); i++) {
            SdkProductCK ck = productCks.get(i);
            long count = DatabaseHelper.count("productextbarcodes", "productUid=? AND extBarcode=?",
                    new String[]{ck.getSdkProduct().getUid() + "", searchKey
                    });
            if (ck.getSdkProduct().getBarcode().equalsIgnoreCase(searchKey.trim()) ||
                    count > 0) {
                matched = addQtyToProduct(i, ck, qty);
                // The success beep is played only in mode 2; camera scans already beep in the
                // barcode callback.
                if (scanType == 2) {
                    ClickUtil.playBeep();
                }
                break;
            }
        }
        // Case packages are tried only after no row matched directly.
        if (!matched) {
            matched = matchCasePackage(searchKey);
        }
        if (!matched) {
            // With check deliveries loaded, an unmatched key is tested as a delivery number. If it
            // is not one, the not-found path runs and nothing below is tried.
            if (checkDeliveries != null && checkDeliveries.length > 0) {
                SdkCheckDelivery matchedCheckDelivery = null;
                for (SdkCheckDelivery delivery : checkDeliveries) {
                    String deliveryNo = delivery.getDeliveryNo();
                    // 扫描的条码是否和这单货运匹配
                    if (searchKey.equals(deliveryNo)) {
                        matchedCheckDelivery = delivery;
                        break;
                    }
                }

                if (matchedCheckDelivery == null) {
                    if (isRfidReady()) {
                        onRfidNotFound(searchKey);
                    } else {
                        showBarcodeNotRecognized(searchKey);
                    }
                    return;
                }

                // A delivery can be applied once; a repeat pauses RFID reading and warns.
                if (matchedCheckDelivery.isHasScanDeliveryCode()) {
                    pauseRfid();
                    ClickUtil.playWarning();
                    ClickUtil.vibrate();
                    CommDialogFragment.newInstanceWithRes(R.string.has_scan_delivery_code).showIn(FlowSyncDetialActivity.this);
                    return;
                }

                // The flag is set before adding, so even a partly matched delivery cannot be
                // applied twice.
                matchedCheckDelivery.setHasScanDeliveryCode(true);
                List<SdkCheckDeliveryItem> items = matchedCheckDelivery.getItems();
                String lackProducts = "";// 单据中不包含的商品，需要提示给用户
                for (int i = 0; i < items.size(); i++) {
                    SdkCheckDeliveryItem item = items.get(i);
                    boolean productExist = false;
                    for (int j = 0; j < productCks.size(); j++) {
                        SdkProductCK ck = productCks.get(j);
                        if (item.getProductUid() == ck.getSdkProduct().getUid()) {
                            // 累加到实际盘点数量中
                            BigDecimal actualQty = ck.getActualQuantity() == null ? BigDecimal.ZERO : ck.getActualQuantity();
                            actualQty = actualQty.add(item.getCheckQuantity());
                            Logger.info("lucky--->" + actualQty.toPlainString());
                            ck.setActualQuantity(actualQty);
                            productExist = true;
                            printProductLabel(ck.getSdkProduct());
                            break;
                        }
                    }
                    if (productExist) {
                        updateTotals(actualQtys);
                    } else {
                        SdkProduct lackProduct = productDbHelper.findByUid(item.getProductUid());
                        if (lackProduct != null) {
                            lackProducts += lackProduct.getName() + "、";
                        }
                    }
                }
                productAdapter.notifyDataSetChanged();
                // Drops the trailing "、" left by the join loop.
                if (lackProducts.length() > 0) {
                    lackProducts = lackProducts.substring(0, lackProducts.length() - 1);
                }
                if (!lackProducts.isEmpty()) {
                    if (isRfidReady()) {
                        onRfidNotFound(searchKey);
                    } else {
                        WarningDialogFragment.newWithMessage(getString(R.string.flow_list_lack_some_product,
                                lackProducts)).showIn(FlowSyncDetialActivity.this);
                    }
                    ClickUtil.playWarning();
                }

                return;
            }

            // Outside domestic builds, a local product found by barcode adds to the first row
            // sharing its non-blank attribute5.
            if (!DeviceUtil.isDomestic()) {
                SdkProduct product1 = productDbHelper.findByBarcodeLower(searchKey);
                if (product1 != null) {
                    String att5 = product1.getAttribute5();
                    String ckAtt5;
                    if (StringUtil.isNotBlank(att5)) {
                        for (int i = 0; i < productCks.size(); i++) {
                            SdkProductCK ck = productCks.get(i);
                            if (ck == null) {
                                continue;
                            }
                            ckAtt5 = ck.getSdkProduct().getAttribute5();
                            if (att5.equals(ckAtt5)) {
                                BigDecimal actualQty = ck.getActualQuantity() == null ? BigDecimal.ZERO : ck.getActualQuantity();
                                actualQty = actualQty.add(qty);
                                ck.setActualQuantity(actualQty);
                                printProductLabel(ck.getSdkProduct());
                                updateTotals(actualQtys);
                                highlightPosition = i;
                                productAdapter.notifyDataSetChanged();
                                productLs.setSelection(i);
                                break;
                            }
                        }
                    }
                }
            }
            // In RFID mode unknown keys go to the RFID not-found handler; otherwise a dialog names
            // the key.
            if (isRfidReady()) {
                onRfidNotFound(searchKey);
            } else {
                showBarcodeNotRecognized(searchKey);
            }
        }
    }

    /**
     * The camera panel is used only with scan check and scanType 1. In every other case the
     * preview is paused, hidden and the row highlight cleared.
     */
    private void refreshScannerState() {
        if (AppSettings.isFlowScanCheck() && scanType == 1) {
            startBarcodeScan();
        } else {
            highlightPosition = -1;
            barcodeV.pause();
            barcodeRl.setVisibility(View.GONE);
        }
    }

    /**
     * Any non-zero confirmed state disables the button and dims it to half opacity.
     */
    private void updateConfirmButton(SdkSync sdkSync) {
        // 已经确认过的不可编辑
        if (sdkSync.getConfirmed() != 0) {
            nextBtn.setEnabled(false);
            nextBtn.setAlpha(0.5F);
        } else {
            nextBtn.setEnabled(true);
            nextBtn.setAlpha(1F);
        }
    }

    /**
     * Opening the check screen for this type is the confirm path; printAfterConfirm starts false
     * until the request 390 result sets it.
     */
    private void goConfirm(SdkSync sdkSync) {
        printAfterConfirm = false;
        ActivityNavigator.startFlowSyncCheck(this, syncType);
    }

    /**
     * Vibrates and shows the unrecognised key on its own line under the message; the listener
     * takes no action.
     */
    private void showBarcodeNotRecognized(String searchKey) {
        ClickUtil.vibrate();
        BaseDialogFragment dialog = CommDialogFragment.newInstance(getString(R.string.follow_sync_barcode_not_recognized) + "\n" + searchKey);
        dialog.setDialogListener(new BaseDialogFragment.DialogActionListener() {
            @Override
            public void onConfirm(Intent data) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
            }
        });
        dialog.showIn(FlowSyncDetialActivity.this);
    }

    private void sortProducts() {
        // Order 0 re-reads rows from the database and repeats the SN fill from loadProducts, since
        // the fresh rows lack it. Order 1 sorts the current list in place, and other values leave
        // it as is.
        if (sortType == 0) {
            productCks = syncProductDao.queryAllCks("syncUid=?", new String[]{sdkSync.getUid() + ""});
            if ((syncType == 12 || syncType == 35) && DeviceUtil.isSnSupported()) {
                for (SdkProductCK cachedProductCk : productCks) {
                    if (cachedProductCk.getEnableSn() == null) {
                        long productUid = cachedProductCk.getSdkProduct().getUid();
                        List<SyncProductCommonAttribute> cachedCommonAttributes = ProductCommonAttributeTable.getInstance().queryAttributes(
                                "productUid=?", new String[]{productUid + ""});
                        if (cachedCommonAttributes.size() > 0) {
                            SyncProductCommonAttribute cachedCommonAttribute = cachedCommonAttributes.get(0);
                            cachedProductCk.setEnableSn(cachedCommonAttribute.getEnableSN());
                        }
                    }
                }
            }

        } else if (sortType == 1) {
            // 按库位排序
            Collections.sort(productCks, (sdkProductCK, t1) -> {
                return compareByStockPosition(sdkProductCK, t1);
            });
        }
    }

    /**
     * Runs on the background thread from submitSync. Each row sends its quantity from the row
     * (scan check) or from the map, plus its reader-filtered EPCs when any remain. The response
     * arrives through onHttpRespond by tag.
     */
    private void confirmEnterpriseSaleOut(SdkSync sdkSync) {
        String url = ApiConfig.getUrl(ApiConfig.mainHost, "pos/v1/stockflow/ConfirmEnterpriseSaleOutStockFlow");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("userId", SessionState.sdkUser.getId());
        params.put("stockFlowId", sdkSync.getStockFlowId());
        SdkCashier sdkCashier = SessionState.cashierData.getLoginCashier();
        params.put("cashierUid", sdkCashier.getUid());
        // 盘点结果
        List<SfItems> sfItems = new ArrayList<>();
        List<SfItemRfList> sfItemRfList = new ArrayList<>();
        // The area uid is taken from the first row with a positive area uid and stays 0 when none
        // has one.
        long uid = 0L;
        for (int i = 0; i < productCks.size(); i++) {
            SdkProductCK ck = productCks.get(i);
            long productUid = ck.getSdkProduct().getUid();
            BigDecimal actualQty = BigDecimal.ZERO;
            if (uid == 0L && ck.getProductAreaUid() > 0L) {
                uid = ck.getProductAreaUid();
            }
            // Scan check takes the counted row quantity; otherwise the edited map value is used,
            // which may be null for a product without an entry.
            if (AppSettings.isFlowScanCheck()) {
                actualQty = ck.getActualQuantity();
            } else {
                actualQty = actualQtys.get(productUid);
            }
            SfItems sfItem = new SfItems();
            SfItemRfList rfItem = new SfItemRfList();
            sfItems.add(sfItem);
            sfItem.setProductUid(productUid);
            rfItem.setProductUid(productUid);
            sfItem.setUpdateStock(actualQty);
            List<String> productRfidEpc = getRfidEpcs(productUid);

            // Only EPCs the reader accepts are sent, and a product whose filtered list is empty is
            // left out of sfItemRfList.
            List<String> finalRfidList = SessionState.rfidReader.filterAvailable(productRfidEpc);

            if (ListUtil.isNotEmpty(finalRfidList)) {
                rfItem.setRfidCardEpcList(finalRfidList);
                sfItemRfList.add(rfItem);
            }
        }
        params.put("productAreaUid", uid);
        params.put("sfItems", sfItems);
        params.put("sfItemRfList", sfItemRfList);
        String tag = FlowSyncDetialActivity.this.tag + "pos/v1/stockflow/ConfirmEnterpriseSaleOutStockFlow";
        ApiRequest request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * Same request shape as the enterprise sale-out confirm but without an area uid, sent to the
     * api host; its response is also routed through onHttpRespond.
     */
    private void confirmStockFlowReturn(SdkSync sdkSync) {
        String url = ApiConfig.getUrl(ApiConfig.apiHost, "api/v1/stockflow/ConfirmStockFlowReturn");
        Map<String, Object> params = new HashMap(ApiConfig.baseParams);
        params.put("userId", SessionState.sdkUser.getId());
        params.put("stockFlowId", sdkSync.getStockFlowId());
        SdkCashier sdkCashier = SessionState.cashierData.getLoginCashier();
        params.put("cashierUid", sdkCashier.getUid());
        // 盘点结果
        List<SfItems> sfItems = new ArrayList<>();
        List<SfItemRfList> sfItemRfList = new ArrayList<>();
        // The lists are put into params before they are filled; because the same list objects are
        // filled in the loop, the request still carries every item.
        params.put("sfItems", sfItems);
        params.put("sfItemRfList", sfItemRfList);
        for (int i = 0; i < productCks.size(); i++) {
            SdkProductCK ck = productCks.get(i);
            long productUid = ck.getSdkProduct().getUid();
            BigDecimal actualQty = BigDecimal.ZERO;
            if (AppSettings.isFlowScanCheck()) {
                actualQty = ck.getActualQuantity();
            } else {
                actualQty = actualQtys.get(productUid);
            }
            SfItems sfItem = new SfItems();
            SfItemRfList rfItem = new SfItemRfList();
            sfItems.add(sfItem);
            sfItem.setProductUid(productUid);
            rfItem.setProductUid(productUid);
            sfItem.setUpdateStock(actualQty);
            List<String> productRfidEpc = getRfidEpcs(productUid);

            List<String> finalRfidList = SessionState.rfidReader.filterAvailable(productRfidEpc);

            if (ListUtil.isNotEmpty(finalRfidList)) {
                rfItem.setRfidCardEpcList(finalRfidList);
                sfItemRfList.add(rfItem);
            }
        }
        String tag = FlowSyncDetialActivity.this.tag + "api/v1/stockflow/ConfirmStockFlowReturn";
        ApiRequest request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * A row counts as a gift row only when its document gift quantity is positive; null or 0 is
     * not.
     */
    private boolean isGiftProduct(SdkProductCK productCk) {
        return productCk.getGiftQuantity() != null && productCk.getGiftQuantity().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * An EPC found in the loaded RFID list counts as its weight when that weight is positive, and
     * as 1 otherwise. An unknown EPC, or an empty list, also counts as 1; for example, a weight of
     * 2.5 adds 2.5.
     */
    private BigDecimal getRfidQuantity(InputEvent event) {

        BigDecimal result = BigDecimal.ZERO;

        if (ListUtil.isNotEmpty(rfidItems)) {
            StockFlowItemRfid stockFlowItemRfid = new StockFlowItemRfid();
            stockFlowItemRfid.setRfidCardEpc(event.getExtra());
            // Lookup uses indexOf with a probe that holds only the EPC, so a match depends on how
            // StockFlowItemRfid defines equals.
            int index = rfidItems.indexOf(stockFlowItemRfid);
            if (index > -1) {
                StockFlowItemRfid temp = rfidItems.get(index);
                if (temp.getWeight() != null && temp.getWeight().compareTo(BigDecimal.ZERO) > 0) {
                    result = result.add(temp.getWeight());
                } else {
                    result = result.add(BigDecimal.ONE);
                }
            } else {
                result = result.add(BigDecimal.ONE);
            }
        } else {
            result = result.add(BigDecimal.ONE);
        }

        return result;
    }

    /**
     * Returns 0 for an EPC that is missing from the list or whose period date is before now, so
     * the caller adds nothing for it. Without a loaded list it falls back to ProductRfidHelper.
     */
    private long getRfidProductUid(InputEvent event) {
        long result = 0L;

        if (ListUtil.isNotEmpty(rfidItems)) {
            StockFlowItemRfid stockFlowItemRfid = new StockFlowItemRfid();
            stockFlowItemRfid.setRfidCardEpc(event.getExtra());
            int index = rfidItems.indexOf(stockFlowItemRfid);
            if (index > -1) {
                StockFlowItemRfid temp = rfidItems.get(index);
                // A blank period date leaves the effective date at now, which passes the check.
                long now = DateUtil.nowMillis();
                long effectiveDate = now;
                if (!TextUtils.isEmpty(temp.getPeriodDate())) {
                    effectiveDate = DateUtil.parseDateTime(temp.getPeriodDate());
                }
                // 过滤掉过期的商品
                if (effectiveDate >= now) {
                    result = temp.getProductUid();
                }
            }
        } else {
            result = ProductRfidHelper.getProductUidByEpc(event);
        }

        return result;
    }

    /**
     * Runs on the background executor and blocks on a RequestFuture for up to 30 s, so it must
     * never be called on the UI thread. A copy of the document is sent with its json cleared and
     * confirmed set to confirmResult, leaving the shown document unchanged until
     * onConfirmSyncDone.
     */
    private void confirmSync(SdkSync sdkSync) {
        try {
            SdkSync tempSdkSync = (SdkSync) sdkSync.clone();
            tempSdkSync.setJson(null);
            int confirmed = confirmResult;
            tempSdkSync.setConfirmed(confirmed);
            String url = ApiConfig.getAuthUrl("auth/pad/sync/update/confirmed/");
            Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
            List<SdkStockFlowVariance> varianceList = new ArrayList<>(productCks.size());
            params.put("sdkSync", tempSdkSync);
            // Variances are sent only when there are no batch products and either the document is
            // confirmed, or RFID is enabled with no loaded RFID list. A refusal in other setups
            // sends the document alone.
            if (!batchProductExists && (confirmed == 1
                    || (SettingsLoader.rfidEnabled && ListUtil.isEmpty(rfidItems)))) {
                for (int i = 0; i < productCks.size(); i++) {
                    SdkProductCK ck = productCks.get(i);
                    long productUid = ck.getSdkProduct().getUid();
                    SdkStockFlowVariance variance = new SdkStockFlowVariance();
                    variance.setProductUid(productUid);
                    variance.setProductUnitName(ck.getUpdateUnitName());
                    BigDecimal systemNumber = ck.getUpdateStock();
                    // For gift rows, an edited gift quantity is sent when present and otherwise
                    // the row's recorded one. In non-scan mode with an unedited map value, the
                    // system quantity is sent as the actual quantity.
                    if (isGiftProduct(ck)) {
                        if (giftQtys.get(productUid) != null) {
                            variance.setActualGiftQuantity(giftQtys.get(productUid));
                            if (systemNumber.compareTo(actualQtys.get(productUid)) == 0 && !AppSettings.isFlowScanCheck()) {
                                variance.setActualQuantity(ck.getUpdateStock());
                            }
                        } else {
                            variance.setActualGiftQuantity(ck.getActualGiftQuantity());
                        }
                    }

                    // Example in scan check: document 10, counted 8 sends 8; counted 10 sends the
                    // system 10. Outside scan check the map value is sent, or the system number
                    // when the map has none.
                    if (AppSettings.isFlowScanCheck()) {
                        if (systemNumber.compareTo(ck.getActualQuantity()) != 0) {
                            variance.setActualQuantity(ck.getActualQuantity());
                        } else {
                            variance.setActualQuantity(systemNumber);
                        }
                    } else {
                        if (actualQtys.get(productUid) == null) {
                            variance.setActualQuantity(systemNumber);
                        } else {
                            variance.setActualQuantity(actualQtys.get(productUid));
                        }
                    }

                    // A confirmation with varianceConfirmation 1 always reports the system number;
                    // the difference travels instead as the separate flow posted in afterConfirm.
                    if (confirmed == 1 && varianceConfirmation != null && varianceConfirmation == 1) {
                        variance.setActualQuantity(systemNumber);
                    }
                    // Serial numbers chosen in the edit screen are attached only when the product
                    // holds any.
                    ArrayList<String> productSns = ck.getSdkProduct().getProductSns();
                    if (productSns != null && productSns.size() > 0) {
                        variance.setActualSns(ck.getSdkProduct().getProductSns());
                    }
                    List<String> productRfidEpc = getRfidEpcs(productUid);
                    List<String> finalRfidList = SessionState.rfidReader.filterAvailable(productRfidEpc);
                    if (ListUtil.isNotEmpty(finalRfidList)) {
                        variance.setActualRfidEpcs(finalRfidList);
                        // A product with EPCs but still no actual quantity falls back to the row's
                        // counted quantity.
                        if (variance.getActualQuantity() == null) {
                            variance.setActualQuantity(ck.getActualQuantity());
                        }
                    }
                    // Inbound types tag each variance with the session's product area rule when
                    // product areas are on both in settings and on the device.
                    if (SettingsLoader.productAreaEnabled && DeviceUtil.isProductAreaEnabled()) {
                        if (syncType == 12 || syncType == 35) {
                            SyncProductAreaRule rule = SessionState.productAreaRule;
                            if (rule != null) {
                                variance.setAreaUid(rule.getUid());
                            }
                        }
                    }
                    varianceList.add(variance);
                }
                params.put("sdkStockFlowVariances", varianceList);
            }
            // The reason uid is added only after a reason was matched in request 107 during this
            // confirm.
            params.put("cashierUid", SessionState.cashierData.getLoginCashier().getUid());
            if (remarkReasonUid != 0L) {
                params.put("reasonUid", remarkReasonUid);
            }
            String tag = FlowSyncDetialActivity.this.tag + "sync-confirm";
            RequestFuture future = RequestFuture.newFuture();
            TokenApiRequest request = new TokenApiRequest<>(url, params, null, future, SessionState.account.getValririoTocken().getAccessToken());
            ManagerApp.getRequestQueue().add(request);
            // A success calls onConfirmSyncDone with this tag. Server errors go through
            // showRequestError, and interruption or timeout posts a failed LoadingEvent from the
            // UI thread.
            ApiRespondData response = (ApiRespondData) future.get(30000L, TimeUnit.MILLISECONDS);
            if (response.isSuccess()) {
                onConfirmSyncDone(tag);
            } else {
                showRequestError(response);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            hideLoading();
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
            runOnUiThread(() -> showLoadingError(getString(R.string.net_error_warning)));
        }
    }

    /**
     * Renders any list handed to it, whether the full productCks or a filtered copy. Positions
     * therefore refer to that list, not to productCks.
     */
    class ProductAdapter extends BaseAdapter {

        private List<SdkProductCK> products;

        public ProductAdapter(List<SdkProductCK> products) {
            this.products = products;
        }

        @Override
        public int getCount() {
            // A null list shows as empty instead of failing.
            return products != null ? products.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * Looks up every row view once so getView can fill the texts and switch the sections.
         */
        class ProductViewHolder {
            TextView barcodeTv;
            TextView nameTv;
            TextView attrTv;
            TextView qtyTv;
            TextView buyPriceTv;
            TextView sellPriceTv;
            TextView stockPositionTv;
            LinearLayout stockPositionLl;
            TextView flowStrTv;
            TextView flowCheckStrTv;
            TextView qtyCheckTv;

            LinearLayout giftLl;
            TextView giftTv;

            LinearLayout qtyLl;
            LinearLayout qtyCheckLl;

            private View rootView;

            ProductViewHolder(View v) {
                rootView = v;
                barcodeTv = (TextView) v.findViewById(R.id.barcode_tv);
                nameTv = (TextView) v.findViewById(R.id.name_tv);
                attrTv = (TextView) v.findViewById(R.id.attr_tv);
                qtyTv = (TextView) v.findViewById(R.id.qty_tv);
                buyPriceTv = (TextView) v.findViewById(R.id.buy_price_tv);
                sellPriceTv = (TextView) v.findViewById(R.id.sell_price_tv);
                stockPositionTv = (TextView) v.findViewById(R.id.stock_position_tv);
                stockPositionLl = (LinearLayout) v.findViewById(R.id.stock_position_ll);
                flowStrTv = (TextView) v.findViewById(R.id.flow_str_tv);
                flowCheckStrTv = (TextView) v.findViewById(R.id.flow_check_str_tv);
                qtyCheckTv = (TextView) v.findViewById(R.id.qty_check_tv);

                giftLl = (LinearLayout) v.findViewById(R.id.gift_ll);
                giftTv = (TextView) v.findViewById(R.id.gift_tv);

                qtyLl = (LinearLayout) v.findViewById(R.id.qty_ll);
                qtyCheckLl = (LinearLayout) v.findViewById(R.id.qty_check_ll);
            }

        }

        /**
         * Fills one row from its product line, choosing the quantity text, edit rules, gift and
         * counted-quantity sections, and prices. Click listeners capture the position and row, so
         * they act on the list this adapter was built with.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = View.inflate(parent.getContext(), R.layout.adapter_flow_sync_detial, null);
            }
            ProductViewHolder vh = (ProductViewHolder) v.getTag();
            if (vh == null) {
                vh = new ProductViewHolder(v);
            }

            SdkProductCK sdkProductCK = products.get(position);
            SdkProduct product = sdkProductCK.getSdkProduct();

            String attrStr = SellingManager.getPlainAttribute(sdkProductCK.getSdkProduct());

            vh.barcodeTv.setText(sdkProductCK.getSdkProduct().getBarcode());
            vh.nameTv.setText(sdkProductCK.getSdkProduct().getName());
            if (!TextUtils.isEmpty(attrStr)) {
                vh.attrTv.setVisibility(View.VISIBLE);
                vh.attrTv.setText(attrStr);
            } else {
                vh.attrTv.setVisibility(View.GONE);
            }

            StringBuilder suffixBuilder = new StringBuilder();
            // The unit suffix starts as the row's update unit. A session unit name for the row's
            // unit uid replaces it and is also written back into the row.
            if (!TextUtils.isEmpty(sdkProductCK.getUpdateUnitName())) {
                suffixBuilder.append(sdkProductCK.getUpdateUnitName());
            }
            String productUnit = SessionState.getProductUnitName(sdkProductCK.getProductUnitUid());
            if (!TextUtils.isEmpty(productUnit)) {
                suffixBuilder = new StringBuilder();
                suffixBuilder.append(productUnit);
                sdkProductCK.setProductUnitName(suffixBuilder.toString());
            }
            // Recycled views keep the listeners and background of their previous row, so both are
            // cleared before this row sets its own.
            vh.rootView.setOnClickListener(null);
            vh.qtyCheckLl.setOnClickListener(null);
            v.setBackgroundColor(0);


            // Editing is allowed only on unsent documents. Inbound types need the cashier's
            // hasAuth for a fixed id, a non-null varianceConfirmation and scan check off. Type 13
            // needs varianceConfirmation null or 1 and scan check off.
            boolean allowEdit = false;
            if (sdkSync.getHasSent() == 0 && (syncType == 12 || syncType == 35)) {
                boolean d = SessionState.cashierData.getLoginCashier().hasAuth(1356752396878970742L);
                if (d && varianceConfirmation != null && !AppSettings.isFlowScanCheck()) {
                    allowEdit = true;
                } else {
                    allowEdit = false;
                }
            } else if (sdkSync.getHasSent() == 0 && syncType == 13) {
                if ((varianceConfirmation == null || varianceConfirmation == 1) && !AppSettings.isFlowScanCheck()) {
                    allowEdit = true;
                } else {
                    allowEdit = false;
                }
            } else {
                allowEdit = false;
            }
            // Types outside this set show only the document quantity and get no click handling or
            // gift section.
            if (syncType != 12 && syncType != 35 && syncType != 13 && syncType != 14 && syncType != 16 && syncType != 17 && syncType != 31) {
                vh.qtyTv.setText(sdkProductCK.getUpdateStock() + "" + suffixBuilder.toString());
                vh.giftLl.setVisibility(View.GONE);
            } else {
                boolean editable = allowEdit;
                // Every row of the listed types opens the edit screen; the editable flag decides
                // whether that screen lets the quantity change.
                vh.rootView.setOnClickListener(clicked -> openEditDialog(position, product, sdkProductCK, editable, clicked));

                // Editable rows show the edited string kept in the remark maps when one exists,
                // and otherwise the document quantity.
                if (editable) {
                    if (isGiftProduct(sdkProductCK)) {
                        if (changedGiftRemarks.get(product.getUid()) != null) {
                            vh.giftTv.setText(changedGiftRemarks.get(product.getUid()) + suffixBuilder.toString());
                        } else {
                            vh.giftTv.setText(sdkProductCK.getGiftQuantity() + "" + suffixBuilder.toString());
                        }

                    }

                    if (changedQtyRemarks.get(product.getUid()) != null) {
                        vh.qtyTv.setText(changedQtyRemarks.get(product.getUid()) + suffixBuilder.toString());
                    } else {
                        vh.qtyTv.setText(sdkProductCK.getUpdateStock() + "" + suffixBuilder.toString());
                    }
                } else {
                    // Read-only rows: unconfirmed type 13 in device check mode shows the map
                    // value. With no varianceConfirmation, or on a refused document, document
                    // values are shown. Otherwise "counted/document" is shown, for example
                    // "8pcs/10pcs" with unit "pcs".
                    if (syncType == 13 && DeviceMode.isCheckEnabled() && sdkSync.getConfirmed() == 0) {
                        vh.qtyTv.setText(actualQtys.get(product.getUid()).toPlainString() + "" + suffixBuilder.toString());
                    } else {
                        if (varianceConfirmation == null || sdkSync.getConfirmed() == 2) {
                            vh.qtyTv.setText(sdkProductCK.getUpdateStock() + "" + suffixBuilder.toString());
                            vh.giftTv.setText(sdkProductCK.getGiftQuantity() + "" + suffixBuilder.toString());
                        } else {
                            vh.qtyTv.setText(NumberUtil2.format(sdkProductCK.getActualQuantity()) + "" + suffixBuilder.toString()
                                    + "/" + NumberUtil2.format(sdkProductCK.getUpdateStock()) + suffixBuilder.toString());
                            vh.giftTv.setText(sdkProductCK.getActualGiftQuantity() + "" + suffixBuilder.toString()
                                    + "/" + NumberUtil2.format(sdkProductCK.getGiftQuantity()) + suffixBuilder.toString());
                        }
                    }
                }

                // The gift section is shown on gift rows only; its text was set above for every
                // path that leads here.
                if (isGiftProduct(sdkProductCK)) {
                    vh.giftLl.setVisibility(View.VISIBLE);
                } else {
                    vh.giftLl.setVisibility(View.GONE);
                }

                // In scan-check mode a null count is set to 0 here, so the comparison below and
                // the totals see a number.
                if (AppSettings.isFlowScanCheck()) {
                    vh.qtyCheckLl.setVisibility(View.VISIBLE);
                    if (sdkProductCK.getActualQuantity() == null) {
                        sdkProductCK.setActualQuantity(BigDecimal.ZERO);
                    }
                    // The pen icon marks that tapping opens a quantity editor rather than the
                    // decrement confirmation.
                    if (SettingsLoader.flowCheckQtyEditable) {
                        vh.qtyCheckTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flow_write_red, 0);
                    } else {
                        vh.qtyCheckTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    String unitName = sdkProductCK.getUpdateUnitName();
                    if (unitName == null) {
                        unitName = "";
                    }
                    vh.qtyCheckTv.setText(sdkProductCK.getActualQuantity() + unitName);

                    //设置背景颜色
                    if (sdkProductCK.getActualQuantity().compareTo(sdkProductCK.getUpdateStock().add(sdkProductCK.getGiftQuantity())) == 0) {
                        vh.qtyCheckLl.setActivated(false);
                    } else {
                        vh.qtyCheckLl.setActivated(true);
                    }
                    // Only the row last hit by a scan gets the press colour; other rows keep the
                    // transparent background set above.
                    if (highlightPosition > -1) {
                        if (highlightPosition == position) {
                            v.setBackgroundColor(getResources().getColor(R.color.flowSyncColorPress));
                        }
                    }


                    // Counted quantities can be changed only on unsent documents.
                    if (sdkSync.getHasSent() == 0) {
                        vh.qtyCheckLl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Batch products block any change to the counted quantity.
                                if (batchProductExists) {
                                    showToast(R.string.patch_product_cannot_edit);
                                    return;
                                }
                                // Editable mode opens the quantity editor with tag
                                // "EditFlowCheckQty", handled in request 22. Otherwise a
                                // confirmation for this position follows, and request 217 then
                                // removes one unit.
                                if (SettingsLoader.flowCheckQtyEditable) {
                                    selectedPosition = position;
                                    Product productTemp = new Product(sdkProductCK.getSdkProduct(), sdkProductCK.getActualQuantity());
                                    productTemp.setProductUnitUid(sdkProductCK.getProductUnitUid());
                                    productTemp.setProductUnitName(sdkProductCK.getUpdateUnitName());
                                    Intent intent = new Intent(FlowSyncDetialActivity.this, PopProductCheckActivity.class);
                                    intent.putExtra("tag_from", "EditFlowCheckQty");
                                    intent.putExtra("product", productTemp);
                                    ActivityNavigator.launchIntentRequest22(FlowSyncDetialActivity.this, intent);

                                } else {
                                    // 实际盘点数量为0时不允许操作
                                    if (sdkProductCK.getActualQuantity() != null && sdkProductCK.getActualQuantity().compareTo(BigDecimal.ZERO) <= 0) {
                                        showToast(R.string.flow_no_check_count);
                                        return;
                                    }
                                    // The position is passed along so the request 217 result can
                                    // find the same row again through the adapter.
                                    ActivityNavigator.startCommConfirm(FlowSyncDetialActivity.this, sdkProductCK.getSdkProduct(), position);
                                }
                            }
                        });

                    }

                } else {
                    vh.qtyCheckLl.setVisibility(View.GONE);
                }


            }

            // Buy price is hidden behind "***" without the price permission; the sell price is
            // always shown.
            if (showPrice) {
                vh.buyPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(sdkProductCK.getSdkProduct().getBuyPrice()));
            } else {
                vh.buyPriceTv.setText("***");
            }
            vh.sellPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(product.getSellPrice()));

            // The stock position line is hidden when blank, though its text still gets a "-"
            // placeholder.
            SyncProductCommonAttribute attribute = sdkProductCK.getSdkProduct().getProductCommonAttribute();
            if (attribute != null && !StringUtil.isBlank(attribute.getStockPosition())) {
                vh.stockPositionTv.setText(getString(R.string.stock_position, attribute.getStockPosition()));
                vh.stockPositionLl.setVisibility(View.VISIBLE);
            } else {
                vh.stockPositionTv.setText(getString(R.string.stock_position, "-"));
                vh.stockPositionLl.setVisibility(View.GONE);
            }

            // Inbound types label the quantity as received; all others as the outbound check
            // quantity.
            if (syncType == 12 || syncType == 35) {
                vh.flowStrTv.setText(R.string.flow_in_qty_tv);
            } else {
                vh.flowStrTv.setText(R.string.flow_out_check_qty);
            }

            if (syncType == 12 || syncType == 35) {
                vh.qtyLl.setBackground(getResources().getDrawable(R.drawable.other_btn_bg));
            } else {
                vh.qtyLl.setBackgroundResource(0);
            }
            return v;
        }

        /**
         * Blocks editing when batch products exist. Otherwise it opens the check screen with the
         * map quantity, SN flag, gift flag and current gift quantity; the result returns as
         * request 22 and is applied to selectedPosition.
         */
        private void openEditDialog(int position, SdkProduct product, SdkProductCK sdkProductCK, boolean allowEdit, View v) {
            selectedPosition = position;
            long productUid = product.getUid();
            if (batchProductExists) {
                showToast(R.string.patch_product_cannot_edit);
                return;
            }
            // The map value, not the row's counted quantity, seeds the editor, since this path
            // serves the non-scan mode.
            BigDecimal productQty = actualQtys.get(productUid);
            Product productTemp = new Product(product, productQty);
            productTemp.setEnableSn(sdkProductCK.getEnableSn());
            Intent intent = new Intent(FlowSyncDetialActivity.this, PopProductCheckActivity.class);
            intent.putExtra("tag_from", "FlowSyncDetialActivity");
            intent.putExtra("product", productTemp);
            intent.putExtra("gift", isGiftProduct(sdkProductCK));
            intent.putExtra("giftQty", "" + giftQtys.get(productUid));
            intent.putExtra("canEditQty", allowEdit);
            ActivityNavigator.launchIntentRequest22(FlowSyncDetialActivity.this, intent);
        }
    }


    /**
     * 获取某个商品的rfid列表
     *
     * @param productUid
     * @return
     */
    private List<String> getRfidEpcs(long productUid) {
        // Returns an empty list when RFID is disabled. Otherwise EPCs come from the loaded RFID
        // list, falling back to ProductRfidHelper when that list is empty.
        List<String> rfids = new ArrayList<>();
        if (SettingsLoader.rfidEnabled) {
            if (ListUtil.isNotEmpty(rfidItems)) {
                for (StockFlowItemRfid stockFlowItemRfid : rfidItems) {
                    if (stockFlowItemRfid.getProductUid() == productUid) {
                        rfids.add(stockFlowItemRfid.getRfidCardEpc());
                    }
                }
            } else {
                rfids = ProductRfidHelper.queryEpcsByUid(productUid);
            }
        }
        return rfids;
    }

    /**
     * Acts only while the panel is visible, clearing chosen photos so none are uploaded with a
     * later confirm.
     */
    private void hidePhotoPanel() {
        if (dv2.getVisibility() == View.VISIBLE) {
            photoIds.clear();
            photoPaths.clear();
            photoMdfLl.removeAllViews();
            dv2.setVisibility(View.GONE);
            photoMdfHsv.setVisibility(View.GONE);
        }
    }

    /**
     * Only scan-check mode counts; with it off this always returns false, so leaving never asks.
     */
    private boolean hasActualQuantity() {
        if (AppSettings.isFlowScanCheck()) {
            for (SdkProductCK ck : productCks) {
                if (ck.getActualQuantity() != null
                        && ck.getActualQuantity().compareTo(BigDecimal.ZERO) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The preview stays hidden when a non-offline connection is present, when the document is
     * confirmed, or when scanType is not 1. Otherwise the back camera is requested and single
     * decoding armed before the panel shows.
     */
    private void startBarcodeScan() {
        boolean isConnected = SessionState.connection != null && !(SessionState.connection instanceof OfflineConnection);
        boolean isConfirmed = sdkSync.getConfirmed() != 0;
        if (isConnected || isConfirmed || scanType != 1) {
            barcodeRl.setVisibility(View.GONE);
            return;
        }
        // Camera settings are changed only while the preview is paused, hence the pause before
        // applying them.
        if (ClickUtil.getCameraCount() > 1) {
            CameraSettings settings = barcodeV.getBarcodeView().getCameraSettings();
            if (settings.getRequestedCameraId() != Camera.CameraInfo.CAMERA_FACING_BACK) {
                settings.setRequestedCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
            }

            if (barcodeV.getBarcodeView().isPreviewActive()) {
                barcodeV.pause();
            }
            barcodeV.getBarcodeView().setCameraSettings(settings);
        }
        barcodeV.decodeSingle(barcodeCallback);
        if (beepManager == null) {
            beepManager = new BeepManager(FlowSyncDetialActivity.this);
        }
        barcodeRl.setVisibility(View.VISIBLE);
        barcodeV.resume();
    }

    /**
     * Results within 1000 ms of the last accepted one are dropped, so one barcode held in view
     * counts once. Each accepted scan pauses the preview, tries it as a scale barcode, then as a
     * normal barcode, and resumes after 1000 ms if the screen is active and the panel still shown.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        private long lastScanTime = 0;

        @Override
        public void barcodeResult(BarcodeResult result) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - lastScanTime;

            // 两次扫码间隔大于 1000 毫秒才处理
            if (elapsedTime > 1000) {
                // The time is recorded before handling, so a slow lookup does not widen the
                // window.
                lastScanTime = currentTime;
                barcodeV.pause();
                if (beepManager != null) {
                    beepManager.f();
                }
                String keyCode = result.getText().trim();

                Logger.debug("wzt", "keyCOde === $keyword");
                // Blank results are ignored. A scale barcode that handleScaleBarcode consumes is
                // not processed again as a plain barcode.
                if (!keyCode.trim().equals("") && !handleScaleBarcode(keyCode)) {
                    handleBarcode(keyCode);
                }

                // 延迟 1000 毫秒后再开启扫码
                barcodeV.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed resume checks isActive because the screen may have gone to
                        // the background during the delay.
                        if (isActive()) {
                            if (barcodeV != null && barcodeRl.getVisibility() == View.VISIBLE) {
                                barcodeV.resume();
                            }
                        }
                    }
                }, 1000);
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };

    /**
     * Asks before leaving only when nothing was confirmed here, some scanned quantity exists, and
     * the document is still unconfirmed; otherwise it closes at once.
     */
    @Override
    public void onTitleLeftClick(View v) {
        if (!dataChanged && hasActualQuantity() && sdkSync.getConfirmed() == 0) {
            showExitDialog();
        } else {
            closeActivity();
        }
    }

    /**
     * The copy button puts the document remarks on the clipboard. The light button toggles the
     * torch and its own activated state. The search button opens product search with the document,
     * quantity map and change maps.
     */
    @OnClick({R.id.next_btn, R.id.light_iv, R.id.search_iv, R.id.copy_remark_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.copy_remark_btn:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("flowRemark", sdkSync.getRemarks());
                clipboardManager.setPrimaryClip(clipData);
                ManagerApp.getInstance().showToast(R.string.remark_copy_success);
                break;
            case R.id.next_btn:
                // Reason fields are cleared on every attempt so a reason from an earlier confirm
                // is not sent again.
                remarkReasonUid = 0L;
                remarkReasonUserId = 0L;
                // For type 12 with remarks enabled and required, a reason is asked only when some
                // row's map quantity differs from its document quantity. After the remark, request
                // 107 continues into commitCheck.
                if (syncType == 12 && SettingsLoader.flowRemarkEnabled && SettingsLoader.flowRemarkRequired) {
                    //有数量变化，才弹出备注框
                    boolean quantityChanged = false;
                    for (SdkProductCK ck : productCks) {
                        BigDecimal qty = actualQtys.get(ck.getSdkProduct().getUid());
                        // Every row is expected to have a map entry (loadProducts seeds one); a
                        // missing entry throws here.
                        Objects.requireNonNull(qty);
                        if (qty.subtract(ck.getUpdateStock()).signum() != 0) {
                            quantityChanged = true;
                            break;
                        }
                    }

                    if (quantityChanged) {
                        awaitingRemark = true;
                        Intent intent = new Intent(FlowSyncDetialActivity.this, CommRemarkInputActivity.class);
                        intent.putExtra("title", getResources().getString(R.string.flow_out_remark_enter));
                        intent.putExtra("enble_quick_reason", true);
                        intent.putExtra("enble_flow_in_reason", true);
                        ActivityNavigator.launchIntentRequest107(FlowSyncDetialActivity.this, intent);
                        break;
                    }
                    commitCheck();
                    break;
                }
                commitCheck();
                break;
            case R.id.light_iv:
                if (light_iv.isActivated()) {
                    barcodeV.setTorchOff();
                } else {
                    barcodeV.setTorchOn();
                }
                light_iv.setActivated(!light_iv.isActivated());
                break;
            case R.id.search_iv: {
                Intent intent = new Intent(this, FlowProductSearchActivity.class);
                intent.putExtra("data", sdkSync);
                intent.putExtra("all-qtys", actualQtys);
                intent.putExtra("change-map", (Serializable) changedQtyRemarks);
                intent.putExtra("change-gift-map", (Serializable) changedGiftRemarks);
                intent.putExtra("varianceConfirmation", varianceConfirmation);
                ActivityNavigator.startFlowProductSearch(this, intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Called by the base class once the screen can sync. The framing rectangle is set 4 px smaller
     * than the scan frame view in each dimension, the session product area rule is cleared, and
     * rows and check deliveries load here.
     */
    @Override
    protected boolean prepareSync() {
        barcodeV.getBarcodeView().setFramingRectSize(new Size(scan_rect_iv.getWidth() - 4, scan_rect_iv.getHeight() - 4));
        SessionState.productAreaRule = null;
        loadProducts();
        queryCheckDelivery();
        return super.prepareSync();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With awaitingRemark, the remark is a change reason whose matching option supplies the
        // reason fields before commitCheck. Otherwise it is a refusal: remarks are saved, the
        // document is marked refused and submitted. A cancel clears pending case requests.
        if (requestCode == 107) {//拒绝原因
            if (resultCode == RESULT_OK) {
                remark = data.getStringExtra("remark");
                // A blank remark or one matching no option leaves both reason fields at 0.
                if (awaitingRemark) {
                    if (StringUtil.isNotBlank(remark)) {
                        List<SyncStockflowRemarksOption> reasonList = StockflowRemarksOptionDao.instance.query("content=?", new String[]{remark});
                        if (!reasonList.isEmpty()) {
                            remarkReasonUid = reasonList.get(0).getUid();
                            remarkReasonUserId = reasonList.get(0).getUserId();
                        }
                    }
                    awaitingRemark = false;
                    commitCheck();
                    return;
                }
                sdkSync.setRemarks(remark);
                sdkSync.setConfirmed(2);
                startSyncConfirm(sdkSync);
            } else if (resultCode == RESULT_CANCELED) {
                remark = data.getStringExtra("remark");
                CaseSyncDao.getInstance().deleteBySync(sdkSync);
            }
            awaitingRemark = false;
        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal giftQty = NumberUtil2.parse(data.getStringExtra("giftQty"));
                String tagFrom = data.getStringExtra("tag_from");
                SdkProduct remarkedSdkProduct = product.getSdkProduct();
                if ("EditFlowCheckQty".equals(tagFrom)) {
                    for (SdkProductCK checkListCk : productCks) {
                        if (!checkListCk.getSdkProduct().equals(remarkedSdkProduct)) {
                            continue;
                        }
                        checkListCk.setActualQuantity(product.getQty());
                        checkListCk.setUpdateUnitName(product.getProductUnitName());
                        printProductLabel(remarkedSdkProduct);
                        productAdapter.notifyDataSetChanged();
                        break;
                    }
                    updateTotals(actualQtys);
                    return;
                }
                SdkProductCK selectedCk = (SdkProductCK) productAdapter.getItem(selectedPosition);
                selectedCk.getSdkProduct().setProductSns(remarkedSdkProduct.getProductSns());
                // A quantity different from the document is stored with a display string; one
                // equal to it restores the document value and drops the string.
                if (product.getQty().compareTo(selectedCk.getUpdateStock()) != 0) {
                    String unit = SessionState.getProductUnitName(selectedCk.getProductUnitUid());
                    if (unit == null) {
                        unit = "";
                    }
                    actualQtys.put(remarkedSdkProduct.getUid(), product.getQty());
                    changedQtyRemarks.put(remarkedSdkProduct.getUid(), product.getQty() + unit);
                } else if (product.getQty().compareTo(selectedCk.getUpdateStock()) == 0) {
                    actualQtys.put(remarkedSdkProduct.getUid(), selectedCk.getUpdateStock());
                    changedQtyRemarks.remove(remarkedSdkProduct.getUid());
                }
                printProductLabel(product.getSdkProduct());
                updateTotals(actualQtys);

                // Gift quantity example with a document gift of 5: entering 3 stores 3 and a
                // change string; entering 5 restores it; entering 7 shows the maximum and stores
                // 5.
                if (isGiftProduct(selectedCk)) {
                    BigDecimal maxQuantity = selectedCk.getGiftQuantity();
                    // 赠品小于最大值
                    if (giftQty.compareTo(maxQuantity) < 0) {
                        String unit = SessionState.getProductUnitName(selectedCk.getProductUnitUid());
                        if (unit == null) {
                            unit = "";
                        }
                        giftQtys.put(remarkedSdkProduct.getUid(), giftQty);
                        changedGiftRemarks.put(remarkedSdkProduct.getUid(), giftQty + unit);
                    } else {
                        // 赠品等于最大值时,恢复原样
                        if (giftQty.compareTo(maxQuantity) == 0) {
                            giftQtys.put(remarkedSdkProduct.getUid(), maxQuantity);
                            changedGiftRemarks.remove(remarkedSdkProduct.getUid());

                            // 赠品大于最大值时,提示最大值
                        } else {
                            showToastText(getString(R.string.max_gift_qty, NumberUtil2.format(maxQuantity)));
                            giftQtys.put(remarkedSdkProduct.getUid(), maxQuantity);
                        }
                    }
                }
                productAdapter.notifyDataSetChanged();
            }
            // The photo panel appears once some quantity changed on an unsent document whose from
            // and to users differ. In every other case it is cleared by hidePhotoPanel.
            if (sdkSync.getHasSent() == 0 && !sdkSync.getFromSdkUser().equals(sdkSync.getToSdkUser())) {
                if (changedQtyRemarks != null && changedQtyRemarks.size() > 0) {
                    if (dv2.getVisibility() == View.GONE) {
                        dv2.setVisibility(View.VISIBLE);
                        photoMdfHsv.setVisibility(View.VISIBLE);
                        addPhotoAddView(photoMdfLl);
                    }
                    return;
                }
            }
            hidePhotoPanel();
        } else if (requestCode == 217) {
            if (resultCode == RESULT_OK) {

                int position = data.getIntExtra("position", -1);
                if (position >= 0) {
                    SdkProductCK checkListCk = (SdkProductCK) productAdapter.getItem(position);
                    if (checkListCk.getActualQuantity() != null && checkListCk.getActualQuantity().compareTo(BigDecimal.ZERO) > 0) {
                        BigDecimal qty = checkListCk.getActualQuantity().subtract(BigDecimal.ONE);
                        checkListCk.setActualQuantity(qty);
                        productAdapter.notifyDataSetChanged();
                        printProductLabel(checkListCk.getSdkProduct());
                        updateTotals(actualQtys);
                    }
                }
            }
        } else if (requestCode == 79 && resultCode == RESULT_OK) {
            if (data != null) {
                photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                refreshPhotos();
            }
        } else if (requestCode == 266) {
            sdkSync = (SdkSync) data.getSerializableExtra("sdkSync");
            scanType = AppSettings.getCameraFlowScanCheck();
            final int order_option = AppSettings.getFlowSyncProductOrder();
            updateRfidState();
            runOnUiThread(() -> refreshList(order_option));
        } else if (requestCode == 267 && resultCode == RESULT_OK) {
            boolean saveProductCks = data.getBooleanExtra("saveProductCks", false);
            if (saveProductCks) {
                setResult(RESULT_OK, data);
                finish();
            } else {
                sdkSync = (SdkSync) data.getSerializableExtra("sdkSync");
                actualQtys = (HashMap<Long, BigDecimal>) data.getSerializableExtra("allQtys");
                productCks = (List<SdkProductCK>) data.getSerializableExtra("sdkProductCks");
                runOnUiThread(() -> reloadList());
            }
        } else if (requestCode == 8 && resultCode == RESULT_OK) {
            SdkProduct chooseProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
            if (chooseProduct != null) {
                handleProductScan(pendingBarcode, chooseProduct);
            }
        } else if (requestCode == 390 && resultCode == RESULT_OK) {
            printAfterConfirm = data.getBooleanExtra("cbChecked", false);
            startSyncConfirm(sdkSync);
        }
    }

    /**
     * 先查询服务端的单据状态
     *
     * @param sdkSync
     */
    private void startSyncConfirm(SdkSync sdkSync) {
        // The server's current state is queried first so a document decided elsewhere is not
        // submitted again. The loading dialog uses the same "sync-confirm" tag that the later
        // success and error LoadingEvents carry.
        String tag = FlowSyncDetialActivity.this.tag + "getFlowStatus";
        StockFlowApi.queryStockFlowBySync(sdkSync, tag);
        addRequestTag(tag);
        loadingDialog = LoadingDialog.newInstance(FlowSyncDetialActivity.this.tag + "sync-confirm", ResourceUtil.getString(R.string.flow_ing));
        loadingDialog.showIn(this);
        // Runs pending fragment transactions at once so the dialog is shown before this method
        // returns.
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Back goes through the same exit check as the title's left button.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onTitleLeftClick(null);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Ignores responses whose tag this screen did not register. The check-delivery tag only stores
     * the deliveries; any confirm tag succeeding leads to onConfirmSyncDone; "flow-out" posts
     * success and closes the dialog; "getFlowStatus" decides whether to submit.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData response) {
        String tag = response.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }
        hideLoading();
        if (tag.equals(FlowSyncDetialActivity.this.tag + checkDeliveryTag)) {
            if (response.isSuccess()) {
                checkDeliveries = (SdkCheckDelivery[]) response.getResult();
            } else if (response.getVolleyError() != null) {
                showToast(R.string.net_error_warning);
            } else {
                showToastText(response.getAllErrorMessage());
            }
            return;
        }
        if (response.isSuccess()) {
            if (tag.equals(FlowSyncDetialActivity.this.tag + "sync-confirm")) {
                onConfirmSyncDone(tag);
            } else if (tag.equals(FlowSyncDetialActivity.this.tag + "api/v1/stockflow/ConfirmStockFlowReturn")) {
                String syncTag = FlowSyncDetialActivity.this.tag + "sync-confirm";
                onConfirmSyncDone(syncTag);
            } else if (tag.equals(FlowSyncDetialActivity.this.tag + "pos/v1/stockflow/ConfirmEnterpriseSaleOutStockFlow")) {
                String syncTag = FlowSyncDetialActivity.this.tag + "sync-confirm";
                onConfirmSyncDone(syncTag);
            } else if (tag.equals(FlowSyncDetialActivity.this.tag + "flow-out")) {
                if (response.isSuccess()) {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(FlowSyncDetialActivity.this.tag + "sync-confirm");
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(ResourceUtil.getString(R.string.flow_operate_success));
                    BusProvider.getInstance().post(loadingEvent);
                } else {
                    showToastText(response.getAllErrorMessage());
                }
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }
            }
            // A null or 0 server state submits the document. States 1, 2 and 3 mean it was already
            // decided, so the local copy is marked as sent with state 1 or 2, saved and reported.
            // A missing result saves the local copy and shows an error.
            if (tag.equals(FlowSyncDetialActivity.this.tag + "getFlowStatus")) {
                SyncStockFlow syncStockFlow = (SyncStockFlow) response.getResult();
                if (syncStockFlow != null) {
                    Integer confirmed = syncStockFlow.getConfirmed();
                    if (confirmed == null) {
                        submitSync(sdkSync);
                    } else if (confirmed == 0) {
                        submitSync(sdkSync);
                    } else {
                        loadingDialog.dismissAllowingStateLoss();
                        String errorInfo = null;
                        if (confirmed == 1) {
                            errorInfo = getString(R.string.stock_sync_ok);
                            sdkSync.setConfirmed(1);
                        } else if (confirmed == 2) {
                            errorInfo = getString(R.string.stock_sync_refuse);
                            sdkSync.setConfirmed(2);
                        } else if (confirmed == 3) {
                            errorInfo = getString(R.string.stock_sync_accept_refuse);
                            sdkSync.setConfirmed(2);
                        }
                        sdkSync.setHasSent(1);
                        updateConfirmButton(sdkSync);
                        // Pending case requests for this document are removed because it will not
                        // be submitted from here.
                        CaseSyncDao.getInstance().deleteBySync(sdkSync);
                        if (isActive) {
                            FlowDao.getInstance().saveSync(sdkSync);
                            WarningDialogFragment dialog = WarningDialogFragment.newWithMessage(errorInfo);
                            dialog.setSingleButton(true);
                            dialog.showIn(this);
                        } else {
                            showToastText(errorInfo);
                        }
                    }
                } else {
                    loadingDialog.dismissAllowingStateLoss();
                    if (isActive) {
                        FlowDao.getInstance().saveSync(sdkSync);
                        WarningDialogFragment dialog = WarningDialogFragment.newWithMessageRes(R.string.http_error_flow);
                        dialog.setSingleButton(true);
                        dialog.showIn(this);
                    } else {
                        showToast(R.string.http_error_flow);
                    }
                }
            }
        } else {
            showRequestError(response);
        }
    }

    /**
     * Always switches to the UI thread, since confirmSync calls it from the background. Network
     * errors close the dialog; other errors are posted as a failed LoadingEvent.
     */
    private void showRequestError(ApiRespondData response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (response.getVolleyError() != null) {
                    loadingDialog.dismissAllowingStateLoss();
                    if (isActive) {
                        NetWarningDialogFragment.newInstance().showIn(FlowSyncDetialActivity.this);
                    } else {
                        showToast(R.string.net_error_warning);
                    }
                } else {
                    showLoadingError(response.getAllErrorMessage());
                }
            }
        });
    }

    /**
     * Status 2 on the "sync-confirm" tag reports the failure with the given message.
     */
    private void showLoadingError(String errorInfo) {
        LoadingEvent loadingEvent = new LoadingEvent();
        loadingEvent.setTag(FlowSyncDetialActivity.this.tag + "sync-confirm");
        loadingEvent.setStatus(2);
        loadingEvent.setMsg(errorInfo);
        BusProvider.getInstance().post(loadingEvent);
    }

    /**
     * A callback code of 1 clears the photo panel, and for the confirm tag marks the screen as
     * changed so closing returns RESULT_OK.
     */
    @Subscribe
    public void onLoadingEvent(final LoadingEvent event) {
        if (event.getCallBackCode() == 1) {
            hidePhotoPanel();
            if (event.getTag().equals(FlowSyncDetialActivity.this.tag + "sync-confirm")) {
                dataChanged = true;
            }
        }
    }

    /**
     * The database work runs in the background. A confirmation writes the final counted and gift
     * quantities into each row and saves it, then the document is marked sent and saved, and
     * printed when requested. The UI part then runs afterConfirm.
     */
    private void onConfirmSyncDone(String tag) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                sdkSync.setConfirmed(confirmResult);
                if (sdkSync.getConfirmed() == 1) {
                    for (int i = 0; i < productCks.size(); i++) {
                        SdkProductCK ck = productCks.get(i);
                        long productUid = ck.getSdkProduct().getUid();
                        if (!AppSettings.isFlowScanCheck()) {
                            ck.setActualQuantity(actualQtys.get(productUid));
                        }
                        ck.setActualGiftQuantity(giftQtys.get(productUid));
                        syncProductDao.saveCk(ck);
                    }
                }
                sdkSync.setHasSent(1);
                FlowDao.getInstance().saveSync(sdkSync);
                if (sdkSync.getConfirmed() == 1 && printAfterConfirm) {
                    printLabels();
                }
                runOnUiThread(() -> afterConfirm(tag));
            }


            // Rebuilds the list in its confirmed state. A confirmation with varianceConfirmation
            // 1, outside types 14, 17 and 31, posts a follow-up flow for the differences; every
            // other case just posts a success event.
            private void afterConfirm(String tag) {
                updateConfirmButton(sdkSync);
                refreshScannerState();
                productAdapter = new ProductAdapter(filterProducts(filterCb.isChecked()));
                productLs.setAdapter(productAdapter);
                String msg;
                if (confirmResult == 1) {
                    msg = ResourceUtil.getString(R.string.confirm_ok);
                } else {
                    msg = ResourceUtil.getString(R.string.reject_ok);
                }
                if (confirmResult == 1 && varianceConfirmation != null && varianceConfirmation == 1 && syncType != 14 && syncType != 17 && syncType != 31) {
                    // 按差异数量生成新单
                    List<StockFlowsInItem> flowSyncItems = new ArrayList<>();
                    for (int i = 0; i < productCks.size(); i++) {
                        SdkProductCK ck = productCks.get(i);
                        long productUid = ck.getSdkProduct().getUid();
                        BigDecimal quantityDiff = null;
                        boolean needUpdate = false;
                        // Difference is document minus counted quantity: 10 and 7 gives 3, while
                        // 10 and 12 gives -2. Equal rows are skipped.
                        if (AppSettings.isFlowScanCheck()) {
                            if (ck.getUpdateStock().compareTo(ck.getActualQuantity()) == 0) {
                                needUpdate = false;
                            } else {
                                quantityDiff = ck.getUpdateStock().subtract(ck.getActualQuantity());
                                needUpdate = true;
                            }
                        } else {
                            if (ck.getUpdateStock().compareTo(actualQtys.get(productUid)) == 0) {
                                needUpdate = false;
                            } else {
                                quantityDiff = ck.getUpdateStock().subtract(actualQtys.get(productUid));
                                needUpdate = true;
                            }
                        }
                        if (needUpdate) {
                            SdkProduct product = ck.getSdkProduct();
                            SdkSupplier supplier = product.getSdkSupplier();
                            StockFlowsInItem item = new StockFlowsInItem(product.getUid(), product.getName(),
                                    product.getSdkCategory() != null ? product.getSdkCategory().getUid() : product.getCategoryUid(),
                                    quantityDiff, ck.getSdkProduct().getBuyPrice(), supplier != null ? supplier.getUid() : 0L,
                                    supplier != null ? supplier.getName() : null, product.getBarcode(), product.getSellPrice());
                            item.setProductUnitName(ck.getUpdateUnitName());
                            List<String> productRfidEpc = getRfidEpcs(productUid);
                            List<String> finalRfidList = SessionState.rfidReader.filterAvailable(productRfidEpc);
                            if (ListUtil.isNotEmpty(finalRfidList)) {
                                item.setRfidCardEpcs(finalRfidList);
                            }
                            if (SettingsLoader.productAreaEnabled && DeviceUtil.isProductAreaEnabled()) {
                                if (syncType == 12 || syncType == 35) {
                                    SyncProductAreaRule rule = SessionState.productAreaRule;
                                    if (rule != null) {
                                        item.setProductAreaUid(rule.getUid());
                                    }
                                }
                            }
                            flowSyncItems.add(item);
                        }
                    }
                    // With no differing rows the success event is posted directly; otherwise it
                    // waits for the "flow-out" response.
                    if (flowSyncItems.size() == 0) {
                        LoadingEvent loadingEvent = new LoadingEvent();
                        loadingEvent.setTag(tag);
                        loadingEvent.setStatus(1);
                        loadingEvent.setMsg(msg);
                        BusProvider.getInstance().post(loadingEvent);
                    } else {
                        // The follow-up flow goes to the original sender, built from the
                        // document's from-user fields, with isReturnOut set to 1.
                        SdkUser fromUser = sdkSync.getFromSdkUser();
                        SyncUser syncUser = new SyncUser();
                        syncUser.setAccount(fromUser.getAccount());
                        syncUser.setTel(fromUser.getTel());
                        syncUser.setAddress(fromUser.getAddress());
                        syncUser.setCompany(fromUser.getCompany());
                        syncUser.setEmail(fromUser.getEmail());
                        syncUser.setIndustry(fromUser.getIndustry());
                        postFlowOut(sdkSync.getStockFlowId(), null, true, flowSyncItems, syncUser, 1);
                    }
                } else {
                    LoadingEvent loadingEvent = new LoadingEvent();
                    loadingEvent.setTag(tag);
                    loadingEvent.setStatus(1);
                    loadingEvent.setMsg(msg);
                    BusProvider.getInstance().post(loadingEvent);
                }
            }
        });
    }

    /**
     * Posts the follow-up flow with the items and remark option. Its response is routed through
     * onHttpRespond under the "flow-out" tag.
     */
    private void postFlowOut(long originalStockFlowUid, BigDecimal paid, boolean confirmationRequired, List<StockFlowsInItem> stockFlowsInItems, SyncUser toSdkUser, int isReturnOut) {
        String url = ApiConfig.getAuthUrl("auth/pad/stockflows/in/");
        Map<String, Object> params = new HashMap<>(ApiConfig.baseParams);
        params.put("originalStockFlowUid", originalStockFlowUid);
        params.put("paid", paid);
        params.put("confirmationRequired", confirmationRequired);
        params.put("stockFlowsInItems", stockFlowsInItems);
        params.put("toSdkUser", toSdkUser);
        SdkCashier sdkCashier = SessionState.cashierData.getLoginCashier();
        params.put("cashierUid", sdkCashier.getUid());
        params.put("uid", requestUid);
        params.put("isReturnOut", isReturnOut);
        // Remark option fields are sent only when both the uid and the user id were matched.
        if (remarkReasonUid != 0L && remarkReasonUserId != 0L) {
            params.put("remarksOptionUserId", remarkReasonUserId);
            params.put("remarksOptionUid", remarkReasonUid);
        }
        // Uploaded photo paths are joined with '|', skipping null slots from failed uploads; for
        // example "a", null, "b" becomes "a|b". Nothing is sent when every slot is null.
        if (picFiles != null && picFiles.length > 0) {
            StringBuilder picFileBuilder = new StringBuilder(320);
            for (int i = 0; i < picFiles.length; i++) {
                String picFile = picFiles[i];
                if (picFile != null) {
                    picFileBuilder.append(picFile);
                    picFileBuilder.append('|');
                }
            }
            if (picFileBuilder.length() > 0) {
                picFileBuilder.deleteCharAt(picFileBuilder.length() - 1);
                params.put("picFile", picFileBuilder.toString());
            }
        }

        String tag = FlowSyncDetialActivity.this.tag + "flow-out";
        ApiRequest request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    /**
     * Each thumbnail is decoded with inSampleSize 4, a quarter of the width and height, to keep
     * memory low. Each delete button removes the same index from paths and ids before rebuilding.
     * The add tile is shown while fewer than 5 photos are chosen.
     */
    private void refreshPhotos() {
        if (photoMdfLl != null) {
            photoMdfLl.removeAllViews();
        }
        if (ListUtil.isNotEmpty(photoPaths)) {
            for (int i = 0; i < photoPaths.size(); i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);
                ImageView iv_product_add = (ImageView) v.findViewById(R.id.iv_product_add);
                ImageView iv_product_del = (ImageView) v.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                Logger.info("inSampleSize" + "   " + photoPaths.get(i) + "  ");
                Bitmap bm = BitmapFactory.decodeFile(photoPaths.get(i), options);
                iv_product_add.setImageBitmap(bm);
                final int index = i;
                iv_product_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoPaths.remove(index);
                        photoIds.remove(index);
                        refreshPhotos();
                    }
                });
                photoMdfLl.addView(v);
            }
        }
        // A null list also gets the add tile, so the user can always start choosing.
        if (photoPaths == null || photoPaths.size() < 5) {
            addPhotoAddView(photoMdfLl);
        }

    }

    /**
     * The tile shows "count/5" once photos exist and opens the picker with the current selection,
     * which returns as request 79.
     */
    private void addPhotoAddView(LinearLayout layout) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_add_view, null, false);
        ImageView addIconIv = (ImageView) v.findViewById(R.id.iv_ad_icon);
        TextView addTv = (TextView) v.findViewById(R.id.tv_add);
        addIconIv.setBackgroundResource(R.drawable.photo_picker_add_photo);
        if (photoPaths != null && photoPaths.size() > 0) {
            addTv.setText(photoPaths.size() + "/5");
        } else {
            addTv.setText(getString(R.string.add_picture));
        }
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FlowSyncDetialActivity.this, PhotoPickerActivity.class);
                intent.putExtra("column", 4);
                intent.putExtra("MAX_COUNT", 5);
                intent.putExtra("SHOW_CAMERA", true);
                intent.putExtra("SHOW_GIF", true);
                intent.putExtra("SELECTED_PHOTOS", photoPaths);
                intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
                intent.putExtra("ARG_TARGET", 1);
                ActivityNavigator.startPhotoPicker(FlowSyncDetialActivity.this, intent);
            }
        });
        layout.addView(v);
    }

    /**
     * Prefills the last remark; the result returns as request 107 with awaitingRemark false, so it
     * is handled as a refusal.
     */
    private void openRefuseRemark() {
        Intent intent = new Intent(this, CommRemarkInputActivity.class);
        intent.putExtra("title", getResources().getString(R.string.product_flow_refuse_title));
        intent.putExtra("remark", remark);
        ActivityNavigator.launchIntentRequest107(this, intent);
    }

    /**
     * Three modes. An editable unsent document sums the map and buy-price amounts. A refused
     * document sums only the map, so the amount stays 0. Every other case sums the rows' counted
     * quantities. Example: quantities 2, 0, 5 at buy prices 1.5, 4, 2 give 2 items, total 7,
     * amount 13.
     */
    private void updateTotals(Map<Long, BigDecimal> actualQtys) {
        BigDecimal totalQty = BigDecimal.ZERO;
        BigDecimal totalAmount = BigDecimal.ZERO;
        BigDecimal itemQty;
        SdkProductCK productCk;
        int zeroCtn = 0;
        // Items with quantity 0 are subtracted from the row count at the end.
        int productCount = productCks.size();
        // This condition mirrors the allowEdit rules in getView, so the totals follow what the
        // rows display.
        if (sdkSync.getHasSent() == 0 && (((syncType == 12 || syncType == 35)
                && SessionState.cashierData.getLoginCashier().hasAuth(1356752396878970742L) && varianceConfirmation != null)
                || (syncType == 13 && (varianceConfirmation == null || varianceConfirmation == 1)))) {
            Set<Map.Entry<Long, BigDecimal>> entrySet = actualQtys.entrySet();
            Iterator<Map.Entry<Long, BigDecimal>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, BigDecimal> entry = iterator.next();
                itemQty = entry.getValue();
                totalQty = totalQty.add(itemQty);
                if (itemQty.compareTo(BigDecimal.ZERO) == 0) {
                    zeroCtn++;
                } else {
                    productCk = null;
                    for (int i = 0; i < productCks.size(); i++) {
                        if (productCks.get(i).getSdkProduct().getUid() == entry.getKey()) {
                            productCk = productCks.get(i);
                            break;
                        }
                    }
                    // The row is found by product uid for its buy price; the map is keyed by the
                    // same uids loadProducts used.
                    totalAmount = totalAmount.add(productCk.getSdkProduct().getBuyPrice().multiply(itemQty));
                }

            }
        } else if (sdkSync.getConfirmed() == 2) {
            Collection<BigDecimal> values = actualQtys.values();
            Iterator<BigDecimal> iterator = values.iterator();
            while (iterator.hasNext()) {
                itemQty = iterator.next();
                totalQty = totalQty.add(itemQty);
            }
        } else {
            for (Iterator<SdkProductCK> productCkIter = productCks.iterator(); productCkIter.hasNext(); ) {
                productCk = productCkIter.next();
                totalQty = totalQty.add(productCk.getActualQuantity());
                if (productCk.getActualQuantity().compareTo(BigDecimal.ZERO) == 0) {
                    zeroCtn++;
                } else {
                    totalAmount = totalAmount.add(productCk.getSdkProduct().getBuyPrice().multiply(productCk.getActualQuantity()));

                }
            }
        }


        // Count shown is rows minus zero-quantity items.
        int cnt = productCount - zeroCtn;
        totalCntTv.setText(getString(R.string.flow_detail_total_cnt, cnt, totalQty.toPlainString()));
        String amount;
        if (showPrice) {
            amount = CurrencySymbols.symbol + NumberUtil2.format(totalAmount);
        } else {
            amount = "***";
        }
        String moneySumStr;
        // Type 13 uses the outbound amount label; all other types the inbound one.
        if (syncType == 13) {
            moneySumStr = getString(R.string.flow_detail_total_amount, amount);
        } else {
            moneySumStr = getString(R.string.flow_in_detail_total_amount, amount);
        }
        summaryTv.setText(moneySumStr);
    }

    /**
     * 压缩图片后上传
     */
    private void compressPhotos() {
        // Counter and slots are reset on each run; every photo is compressed asynchronously and
        // uploaded whether or not compression succeeds.
        photosUploaded = false;
        photoUploadCounter = new AtomicInteger(0);
        picFiles = new String[photoPaths.size()];
        for (int i = 0; i < photoPaths.size(); i++) {
            final String path = photoPaths.get(i);
            // A null result or an error uploads the original file instead, so every photo still
            // reaches the counter.
            top.zibin.luban.Luban.with(this).load(path).ignoreBy(100).setTargetDir(CompressMode.compressTarget).setCompressListener(new top.zibin.luban.OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    if (file != null) {
                        Logger.debug("bkn", "setCompressListener ==" + file.getAbsolutePath());
                        uploadPhoto(file.getAbsolutePath());
                    } else {
                        uploadPhoto(path);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    uploadPhoto(path);
                }
            }).launch();
        }
    }

    private void uploadPhoto(String localPath) {
        // Each upload gets a new uid-based name under the account's productImages folder.
        String remotePath = "productImages/" + SessionState.account.getUserId() + "/" + NumberUtil2.newUid() + ".jpg";
        ProductImageService.INSTANCE.upload(remotePath, localPath, new ApiCallback() {
            @Override
            public void error(ApiRespondData data) {
                photoUploadCounter.incrementAndGet();
                onPhotoUploaded();
            }

            @Override
            public void success(ApiRespondData data) {
                // The slot is chosen by completion order, not photo order. A failed upload still
                // increments the counter but leaves its slot null, which postFlowOut skips.
                int uploadedCount = photoUploadCounter.incrementAndGet();
                if (data.isSuccess()) {
                    picFiles[uploadedCount - 1] = remotePath;
                }
                onPhotoUploaded();
            }
        });
    }

    private void onPhotoUploaded() {
        // Once every photo has returned, the flag stops a second upload and submission resumes.
        if (photoUploadCounter.intValue() == photoPaths.size()) {
            photosUploaded = true;
            submitSync(sdkSync);
        }
    }

    /**
     * 提交单据，有待上传的图片时先上传图片
     */
    private void submitSync(final SdkSync sdkSync) {
        // Photos are uploaded first only when confirming with varianceConfirmation 1 and photos
        // not yet uploaded; onPhotoUploaded calls back in here afterwards.
        if (varianceConfirmation != null && varianceConfirmation == 1 && confirmResult == 1 && ListUtil.isNotEmpty(photoPaths) && !photosUploaded) {
            compressPhotos();
            return;
        }
        // The rest runs in the background because hasPendingCaseTransfer and confirmSync block.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (hasPendingCaseTransfer(sdkSync)) {
                    // Types 14 and 17 use the return confirm, type 31 the enterprise sale-out
                    // confirm, and all others the sync confirm.
                    if (syncType == 14 || syncType == 17) {
                        confirmStockFlowReturn(sdkSync);
                    } else if (syncType == 31) {
                        confirmEnterpriseSaleOut(sdkSync);
                    } else {
                        confirmSync(sdkSync);
                    }
                } else {
                    // Pending case requests that remain after processing stop the submission with
                    // a failed LoadingEvent.
                    showLoadingError(getString(R.string.case_product_item_fail));
                }
            }
        });
    }

    /**
     * 检查是否有待处理的
     *
     * @param sdkSync 订单详情
     * @return 如果有待处理商品,返回false
     */
    public static boolean hasPendingCaseTransfer(SdkSync sdkSync) {
        // Processes this document's case transfers under OperationLock first, then returns true
        // only when no "STOCKFLOW_TRANSFER" requests for it remain.
        OperationLock.process("STOCKFLOW_TRANSFER", sdkSync.getUid());
        CaseSyncDao createDao = CaseSyncDao.getInstance();
        //获取待处理
        List<SdkCaseProductRequest> sdkCaseProductRequests = createDao.queryRequests("operateType=? AND operateUid=?", new String[]{"STOCKFLOW_TRANSFER", sdkSync.getUid() + ""});
        return sdkCaseProductRequests.size() == 0;
    }

    /**
     * Acts only on unconfirmed documents. Action 1 opens the check screen and action 2 the refusal
     * remark. Inbound types need the same fixed-id permission, which a permitted cashier can grant
     * through the auth dialog.
     */
    private void confirmAction(int action) {
        if (sdkSync != null) {
            confirmResult = action;
            if (sdkSync.getConfirmed() == 0) {
                // 需要权限校验
                if (syncType == 12 || syncType == 35) {
                    long authId = 1356752396878970742L;
                    if (SessionState.hasAuth(authId)) {
                        if (action == 1) {
                            goConfirm(sdkSync);
                        } else if (action == 2) {
                            openRefuseRemark();
                        }

                    } else {
                        AuthDialogFragment fragment = AuthDialogFragment.newInstance(authId);
                        fragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthorized(SdkCashier cashier) {
                                if (action == 1) {
                                    goConfirm(sdkSync);
                                } else if (action == 2) {
                                    openRefuseRemark();
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        fragment.showIn(this);
                    }

                } else {
                    if (action == 1) {
                        goConfirm(sdkSync);
                    } else if (action == 2) {
                        openRefuseRemark();
                    }
                }
            } else {
                showToast(R.string.order_already_done);
            }
        } else {
            showToast(R.string.not_select_order);
        }
    }

    private void commitCheck() {
        // 用户勾选不能改为0的时候，所有实盘数不能为0
        if (sdkSync != null) {
            // Outside scan-check mode no check runs and confirmation starts at once.
            if (AppSettings.isFlowScanCheck()) {
                boolean flowAccurateCheck = AppSettings.isFlowAccurateCheck();
                // 记录含有差异的商品数量
                int different = 0;
                SdkProductCK ck;
                for (int i = 0; i < productCks.size(); i++) {
                    ck = productCks.get(i);
                    // Accurate check rejects the whole document if any row's counted quantity is
                    // 0.
                    if (flowAccurateCheck && ck.getActualQuantity().compareTo(BigDecimal.ZERO) == 0) {
                        showToast(R.string.flow_accurate_check_commit_error);
                        return;
                    }
                    // Inbound documents without varianceConfirmation must match the document plus
                    // gift exactly on every row.
                    if ((syncType == 12 || syncType == 35) && varianceConfirmation == null) {
                        BigDecimal givenQuantity = ck.getUpdateStock().add(ck.getGiftQuantity());
                        if (ck.getActualQuantity().compareTo(givenQuantity) != 0) {
                            showToast(R.string.flow_cant_edit_check_commit_error);
                            return;
                        }
                    }
                    // A difference means counted is not equal to document plus gift, the same test
                    // as the list filter.
                    BigDecimal givenQuantity = ck.getUpdateStock().add(ck.getGiftQuantity());
                    if (ck.getActualQuantity().compareTo(givenQuantity) != 0) {
                        different++;
                    }
                }

                // With differences a confirmation dialog appears; the wording switches to outbound
                // when not an inbound type, and in device check mode it names the difference
                // count.
                if (different > 0) {
                    String title = getString(R.string.check_and_confirm_the_purchase);
                    String btnName = getString(R.string.flow_in_confirm);
                    if (syncType != 12 && syncType != 35) {
                        title = getString(R.string.check_and_confirm_flow_out);
                        btnName = getString(R.string.flow_out_confirm);
                        if (flowAccurateCheck && DeviceMode.isCheckEnabled()) {
                            title = getString(R.string.flow_out_check_first_error, different);
                        }
                    }

                    CommDialogFragmentNew dialog = CommDialogFragmentNew.newInstance(title);
                    dialog.setCancelText(getString(R.string.back_to_check));
                    dialog.setConfirmText(btnName);
                    dialog.setConfirmTextColor(R.color.flow_out_check_error);

                    // With accurate check, types other than 13 outside device check mode cannot
                    // confirm with differences.
                    if (flowAccurateCheck && syncType != 13 && !DeviceMode.isCheckEnabled()) {
                        dialog.setConfirmEnabled(false);
                    }

                    // Type 13 in accurate device check mode gets a "continue to check" option, and
                    // its confirm opens the difference-check screen (request 267) instead of
                    // confirming.
                    if (flowAccurateCheck && syncType == 13 && DeviceMode.isCheckEnabled()) {
                        dialog.setShowNeutral(true);
                        dialog.setNeutralText(getString(R.string.continue_to_check));
                    }
                    dialog.setDialogListener(new BaseDialogFragment.DialogActionListener() {
                        @Override
                        public void onConfirm(Intent data) {
                            if (flowAccurateCheck && syncType == 13 && DeviceMode.isCheckEnabled()) {
                                ActivityNavigator.openFlowOutDiffCheck(FlowSyncDetialActivity.this, sdkSync, actualQtys, productCks);
                            } else {
                                confirmAction(1);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                    dialog.showIn(this);
                } else {
                    confirmAction(1);
                }
            } else {
                confirmAction(1);
            }
        } else {
            showToast(R.string.not_select_order);
        }
    }

    /**
     * One request is kept per case item product and document. The first scan creates it needing 1
     * unit, and each later scan adds 1, so three scans need 3. Requests are processed by
     * hasPendingCaseTransfer before submission.
     */
    private void addCaseProductRequest(SdkProduct hasCaseProduct, SdkCaseProductItemForRetail targetItem) {
        CaseSyncDao createDao = CaseSyncDao.getInstance();
        //获取待处理
        List<SdkCaseProductRequest> sdkCaseProductRequests = createDao.queryRequests("caseItemProductUid=? AND operateUid=?", new String[]{targetItem.getCaseItemProductUid() + "", sdkSync.getUid() + ""});
        //如果为0,则增加一个请求
        SdkCaseProductRequest caseProductRequest;
        if (ListUtil.isEmpty(sdkCaseProductRequests)) {
            caseProductRequest = new SdkCaseProductRequest();
            caseProductRequest.setUnPackUid(NumberUtil2.newUid());
            caseProductRequest.setCaseItemProductUid(targetItem.getCaseItemProductUid());
            caseProductRequest.setCaseProductItemRuleUId(targetItem.getUid());
            caseProductRequest.setAtLeastNeedCaseItemProductStock(BigDecimal.ONE);
            caseProductRequest.setOperateType("STOCKFLOW_TRANSFER");
            caseProductRequest.setOperateUid(sdkSync.getUid());
        } else {
            //获取旧的请求
            caseProductRequest = sdkCaseProductRequests.get(0);
            //添加数量
            caseProductRequest.setAtLeastNeedCaseItemProductStock(caseProductRequest.getAtLeastNeedCaseItemProductStock().add(BigDecimal.ONE));
        }
        // Saving both creates new requests and updates existing ones.
        createDao.saveRequest(caseProductRequest);
    }

    private void printProductLabel(SdkProduct productTemp) {
        // 是否需要走自动打印标签逻辑
        boolean printFlowCheckLabel = AppSettings.isFlowPrintLabelCheck();
        // When the label-print setting is on, each changed row queues one label built from a
        // zero-quantity product.
        if (printFlowCheckLabel) {
            Product product = new Product(productTemp, BigDecimal.ZERO);
            LabelPrintProduct labelPrinterProduct = new LabelPrintProduct(product);
            labelPrinterProduct.setPrintNum(1);
            LabelPrinter labelPrinter = new LabelPrinter(labelPrinterProduct, true);
            labelPrinter.setHaveToTrace(false);
            AppState.printManager.enqueue(labelPrinter);
        }
    }

    /**
     * Ignored while the screen is inactive. Type 9 inputs are mapped to a barcode and quantity,
     * via the RFID list when RFID is enabled. Type 0 inputs are tried as scale barcodes and then
     * as plain barcodes.
     */
    @Subscribe
    public void onInputEvent(InputEvent event) {
        if (!isActive) {
            return;
        }
        Logger.info("FlowSyncDetailActivity " + this + " scanner event =" + event);
        String barcode = event.getData();
        int barcodeType = event.getType();
        if (barcodeType == 9) {
            BigDecimal qty = BigDecimal.ONE;
            String keyword = "";
            if (SettingsLoader.rfidEnabled) {
                // An expired or unknown EPC yields uid 0, leaving the keyword empty so nothing is
                // counted.
                long productUid = getRfidProductUid(event);
                qty = getRfidQuantity(event);
                if (productUid > 0) {
                    for (int i = 0; i < productCks.size(); i++) {
                        SdkProductCK ck = productCks.get(i);
                        if (ck.getSdkProduct() != null && ck.getSdkProduct().getUid() == productUid) {
                            keyword = ck.getSdkProduct().getBarcode();
                            break;
                        }
                    }
                }
            } else if (StringUtil.isNotBlank(barcode)) {
                keyword = barcode.trim();
            }
            Logger.debug("bkn", "check mode searchKeyWord =" + keyword);
            if (!TextUtils.isEmpty(keyword)) {
                String finalBarcode = keyword;
                BigDecimal finalQty = qty;
                // Handling is posted to the UI thread because it touches views and adapters.
                runOnUiThread(() -> {
                    handleScanKeyword(finalBarcode, finalQty);
                });
            }
            return;
        }
        if (barcodeType == 0 && !StringUtil.isBlank(barcode) && !handleScaleBarcode(barcode)) {
            handleBarcode(barcode);
        }

    }

    /**
     * EPC batches are queued into the current RFID scanner; results come back through its
     * callbacks.
     */
    @Subscribe
    public void onInputEvent(EPCInfoEvent event) {
        rfidManager.addEpcInfos(event);
    }

    /**
     * Returns true when the barcode was consumed as a scale barcode. A single match is counted
     * with its quantity formatted by formatQty; multiple matches open the picker. It returns false
     * when nothing matches or no product can be built, so callers treat the input as a plain
     * barcode.
     */
    public boolean handleScaleBarcode(String scaleProduct) {
        scaleSearchResult = BarcodeSearcher.findByScaleBarcode(scaleProduct);
        if (scaleSearchResult != null) {
            Cursor cursor = scaleSearchResult.getCursor();
            if (cursor != null) {
                if (cursor.getCount() == 1) {
                    cursor.moveToFirst();
                    SdkProduct sdkProduct = ProductDao2.getInstance().readSdkProduct(cursor, false);
                    Product product = ScaleUtils.buildProductFromScaleBarcode(scaleSearchResult, sdkProduct);
                    scaleSearchResult = null;
                    if (product == null) {
                        cursor.close();
                        return false;
                    }
                    BigDecimal weightOrPrice = product.getQty();
                    // The weight or price quantity is normalised through formatQty before being
                    // added as the row quantity.
                    String qtyStr = NumberUtil2.formatQty(weightOrPrice.toString());
                    BigDecimal qty = new BigDecimal(qtyStr);
                    handleProductInput(scaleProduct, product.getSdkProduct(), qty);
                } else {
                    // 多个商品
                    Intent intent = new Intent(this, PopProductSelectActivity.class);
                    // Multiple matches consume the input without counting; the result returns as
                    // request 8, which uses pendingBarcode.
                    intent.putExtra("preBarcode", scaleSearchResult.getBarcode());
                    intent.putExtra("searchType", 1);
                    intent.putExtra("target", 1);
                    ActivityNavigator.startProductSelect(this, intent);
                }
                cursor.close();
                // The cursor is closed on every consuming path before returning.
                return true;
            }
        }
        return false;
    }

    /**
     * Any print event prints the current document with the latest counts.
     */
    @Subscribe
    public void onFlowSyncPrintEvent(FlowSyncPrintEvent event) {
        printLabels();
    }

    /**
     * Opens the operate screen for this document.
     */
    @Override
    public void onTitleRightClick(View v) {
        ActivityNavigator.openFlowSyncOperate(this, sdkSync);
    }

    /**
     * RESULT_OK tells the caller something changed so it can refresh; otherwise RESULT_CANCELED.
     */
    @Override
    public void closeActivity() {
        if (dataChanged) {
            setResult(RESULT_OK);
            finish();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * The camera preview is paused before the base class pauses.
     */
    @Override
    protected void onPause() {
        if (barcodeV != null) {
            barcodeV.pause();
        }
        super.onPause();
    }

    /**
     * Search mode and the camera are refreshed here because settings may change while the screen
     * is hidden. The preview resumes only if its panel is still visible.
     */
    @Override
    protected void onResume() {
        // Exact search is on for devices that are neither handheld nor dedicated scanners, or when
        // the accurate-search setting is on; otherwise loose search is used.
        scanEnabled = (!DeviceUtil.isHandheld() && !DeviceUtil.isDedicatedScanner()) || AppSettings.isFlowBarcodeSearchAccurately();
        if (AppSettings.isFlowScanCheck() && barcodeV != null && barcodeRl.getVisibility() == View.VISIBLE) {
            barcodeV.resume();
        }
        super.onResume();
    }

}
