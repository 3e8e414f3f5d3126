/*
 * Runs a stock transfer cart screen that shows, edits and submits the shared
 * SessionState.sellingManager.sellingState.products list. Lines are added by scanning, searching
 * or picking, edited or deleted through other screens, and always changed in that shared list
 * first. refreshList then copies the list into products, rebuilds realProducts (merged by barcode
 * when the merge checkbox is checked) and recomputes the footer totals. Started screens report
 * back through onActivityResult by request code. Submitting goes through remark input, a confirm
 * dialog, optional photo compression and upload, then submitFlowOut; the reply arrives in
 * onHttpRespond, which on success prints a receipt and closes the screen.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.garravan.valririo.sync.entity.SyncStockflowRemarksOption;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductImageService;
import cn.valririo.www.android_phone_pos.activity.main.PopProductSelectActivity;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickGuardUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.pay.BarcodeSearcher;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;

import api2.ApiConfig;
import api2.ApiRequest;
import app.callback.ApiCallback;
import logging.Logger;
import app.settings.CompressMode;
import app.ticket.calc.SellingManager;
import app.pay.ProductStockCheck;
import app.data.AppState;
import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductDao2;
import db.StockflowRemarksOptionDao;
import app.db.SyncProductSnManager;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * tag, requestTags, keyboardEventsEnabled, showToast, hideProgress and the title bar hooks used
 * here come from BaseActivity.
 */
public class FlowListActivity extends BaseActivity {
    @Bind(R.id.product_ls)
    ListView productLs;
    @Bind(R.id.null_tv)
    TextView nullTv;
    @Bind(R.id.null_ll)
    LinearLayout nullLl;
    @Bind(R.id.discard_amount_tv)
    TextView discardAmountTv;
    @Bind(R.id.fun1_btn)
    Button fun1Btn;
    @Bind(R.id.fun2_btn)
    Button fun2Btn;
    @Bind(R.id.ll_search)
    LinearLayout llSearch;
    @Bind(R.id.discard_subtotal_tv)
    TextView discardSubtotalTv;
    @Bind(R.id.flow_ntf_msg_tv)
    TextView flowNtfMsgTv;
    @Bind(R.id.flow_ntf_ll)
    LinearLayout flowNtfLl;
    @Bind(R.id.dv)
    View dv;
    @Bind(R.id.photo_mdf_ll)
    LinearLayout photoMdfLl;
    @Bind(R.id.photo_mdf_hsv)
    HorizontalScrollView photoMdfHsv;
    @Bind(R.id.product_merge_rb)
    CheckBox productMergeRb;
    @Bind(R.id.product_merge_ll)
    LinearLayout productMergeLl;

    /**
     * Reads realProducts; created in onCreate before the first refreshList.
     */
    private ProductAdapter adapter;

    /**
     * Copy of SessionState.sellingManager.sellingState.products, refilled on every refreshList.
     */
    public List<Product> products = new LinkedList<>();
    /**
     * Rows actually shown: the same lines as products when merge is off, one merged copy per
     * barcode when on; list positions index into this list.
     */
    public List<Product> realProducts = new LinkedList<>();
    /**
     * Maps each merge key to its merged row and is rebuilt by buildDisplayList; insertion order
     * keeps rows in first-seen order, and getMergedProducts reads it to find a row's original
     * lines.
     */
    private LinkedHashMap<String, Product> productMap = new LinkedHashMap<>();

    private LoadingDialog loadingDialog;
    /**
     * Local paths of chosen photos, at most five as the picker's MAX_COUNT allows;
     * selectedPhotoIDs is kept parallel to it by index.
     */
    private ArrayList<String> selectedPhotos = new ArrayList<>();
    private ArrayList<Integer> selectedPhotoIDs = new ArrayList<>();
    ProductDao2 productDao = ProductDao2.getInstance();

    // 列表中高亮显示的位置
    private int selectedPosition = -1;
    /**
     * 2 after fun1Btn, 1 after fun2Btn, null before either; sent to the server only when not null.
     */
    private Integer transferAddMode;
    /**
     * Filled only when the entered remark matches a saved remark option. Otherwise it is 0.
     */
    private long remarksOptionUserId;
    /**
     * Uid of the matched remark option; it is reset to 0 together with remarksOptionUserId on
     * every remark result.
     */
    private long remarksOptionUid;
    /**
     * Remark from the input screen; it is sent with the request and printed on the receipt.
     */
    private String remark = "";
    /**
     * Counts finished photo uploads, whether they succeeded or failed; a new counter is created
     * for each upload round.
     */
    private AtomicInteger index;
    /**
     * Object keys of uploaded photos, sized to the photo count; a slot stays null when no
     * successful upload filled it.
     */
    private String[] photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_list);
        // Fields must be bound before any of them is touched below.
        ButterKnife.bind(this);
        initTitleBar();

        // Lets onInputEvent handle scanned codes, and makes onHttpRespond show the network dialog
        // rather than a toast.
        keyboardEventsEnabled = true;
        adapter = new ProductAdapter();

        productLs.setAdapter(adapter);

        // Mode 9 only relabels the main button. Every other mode reads sourceUser and targetUser
        // for the company line and may add the direct-out button and the photo strip.
        if (SessionState.sellingManager.mode == 9) {
            fun1Btn.setText(getString(R.string.flow_in_btn));
        } else {
            flowNtfLl.setVisibility(View.VISIBLE);
            flowNtfMsgTv.setText(SessionState.sourceUser.getCompany() + " -> " + SessionState.targetUser.getCompany());
            fun1Btn.setText(getString(R.string.flow_out_commit));

            if (SessionState.hasAuth(1718891192022030901L)) {
                fun2Btn.setVisibility(View.VISIBLE);
                fun2Btn.setText(getString(R.string.flow_out_direct));
            }

            // Photo attachments are offered only when the target's isReturnOut is 1; the strip
            // starts with just the add button.
            if (SessionState.targetUser.getIsReturnOut() == 1) {
                dv.setVisibility(View.VISIBLE);
                photoMdfHsv.setVisibility(View.VISIBLE);
                addAddPhotoButton(photoMdfLl);
            }
        }

        productLs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessageRes(R.string.flow_out_delete_warning);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent emtIntent) {
                        // A merged row stands for several original lines, so all of them are
                        // removed. Unmerged rows line up one to one with the shared list, because
                        // products is a plain copy of it.
                        if (productMergeRb.isChecked()) {
                            SessionState.sellingManager.sellingState.products.removeAll(realProducts.get(position).getExtProducts());
                        } else {
                            SessionState.sellingManager.sellingState.products.remove(position);
                        }
                        refreshList();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                warningDialogFragment.show(FlowListActivity.this);
                return true;
            }
        });

        productLs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // In merge mode the row is a summed copy, so the first original line behind it is
                // opened instead.
                Product product = productMergeRb.isChecked() ? realProducts.get(position).getExtProducts().get(0) : realProducts.get(position);
                ArrayList<Product> packProducts = getMergedProducts(product);

                // In custom mode, a merged row whose product has attribute8 equal to "1" opens
                // product selection with all of the row's original lines.
                if (productMergeRb.isChecked() && SellingManager.isCustomMode() && TextUtils.equals(product.getSdkProduct().getAttribute8(), "1")) {
                    ActivityNavigator.openProductSelect(FlowListActivity.this, product, SessionState.sellingManager.mode, 0, packProducts);
                    return;
                }
                Intent intent;
                // Mode 4 uses the check screen variant with stock; both variants receive tag_from
                // FlowOut and the product.
                if (SessionState.sellingManager.mode == 4) {
                    intent = new Intent(FlowListActivity.this, PopProductCheckWithStockActivity.class);
                } else {
                    intent = new Intent(FlowListActivity.this, PopProductCheckActivity.class);
                }
                intent.putExtra("tag_from", "FlowOut");
                intent.putExtra("product", product);
                ActivityNavigator.launchIntentRequest22(FlowListActivity.this, intent);
            }
        });

        // Merging starts on only when the device setting enables it; otherwise the toggle row is
        // hidden and rows are never merged.
        if (DeviceUtil.isMergeEnabled()) {
            productMergeRb.setChecked(true);
        } else {
            productMergeLl.setVisibility(View.GONE);
        }

        // Runs after the adapter is attached and the merge state is set, since both shape the
        // first rendering.
        refreshList();

        // 勾选框的点击交给外层布局处理
        productMergeRb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event keeps the checkbox from toggling itself; the flip
                // and the refresh happen only in the row's click handler.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    productMergeLl.performClick();
                }
                return true;
            }
        });
    }

    /**
     * Adds the product at the front of the shared list, or raises its matching line (found by
     * indexOf) by one and moves that line to the front. Stock must pass first for one unit, then
     * for the new total. Example: an existing line of qty 2 is checked for 3, becomes qty 3 at
     * index 0 and is highlighted. When a check fails nothing changes; the caller refreshes.
     */
    private void addOrIncreaseProduct(Product product) {
        if (!ProductStockCheck.checkStock(BigDecimal.ONE, product.getSdkProduct())) {
            return;
        }

        int pIndex = SessionState.sellingManager.sellingState.products.indexOf(product);
        if (pIndex > -1) {
            Product old = SessionState.sellingManager.sellingState.products.get(pIndex);
            if (!ProductStockCheck.checkStock(old.getQty().add(BigDecimal.ONE), product.getSdkProduct())) {
                return;
            }

            selectedPosition = 0;
            old.setQty(old.getQty().add(BigDecimal.ONE));
            SessionState.sellingManager.sellingState.products.remove(pIndex);
            SessionState.sellingManager.sellingState.products.add(0, old);
        } else {
            SessionState.sellingManager.sellingState.products.add(0, product);
            selectedPosition = 0;
        }
    }


    /**
     * If fetchBuyPriceIfNeeded returns true, this method stops and the add step runs only from its
     * callback; if it returns false, the step runs here at once. addProductMode 0 opens the
     * product check screen; any other value adds one unit straight away and refreshes.
     */
    private void checkAndAddProduct(Product product) {
        if (ProductBuyPrice.fetchBuyPriceIfNeeded(this, product, new ProductBuyPrice.BuyPriceCallback() {
            @Override
            public void onProductReady(Product p) {
                if (SettingsLoader.addProductMode == 0) {
                    openProductCheck(p);
                } else {
                    addOrIncreaseProduct(p);
                    refreshList();
                }
            }
        })) {
            return;
        }

        if (SettingsLoader.addProductMode == 0) {
            openProductCheck(product);
        } else {
            addOrIncreaseProduct(product);
            refreshList();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 19: a single prepared product without attribute5 opens the check screen;
        // otherwise each product is added or raised by one, then the list refreshes once.
        if (requestCode == 19) {
            if (resultCode == RESULT_OK) {
                ProductBuyPrice.prepareProducts(this, data, new Function1<List<Product>, Unit>() {
                    @Override
                    public Unit invoke(List<Product> products) {
                        if (products.size() == 1 && TextUtils.isEmpty(products.get(0).getSdkProduct().getAttribute5())) {
                            openProductCheck(products.get(0));
                        } else {
                            for (Product p : products) {
                                addOrIncreaseProduct(p);
                            }
                            refreshList();
                        }
                        return null;
                    }
                });
            }
        } else if (requestCode == 22) {
            if (resultCode == RESULT_OK) {
                // The returned product carries its edited quantity. A positive quantity puts it at
                // the front, replacing its old line; zero or less deletes the line.
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal result = product.getQty();
                int pIndex = SessionState.sellingManager.sellingState.products.indexOf(product);

                // Example: qty 3 for a line at index 4 removes it there and reinserts it at index
                // 0 with the new quantity.
                if (result.compareTo(BigDecimal.ZERO) > 0) {
                    if (pIndex > -1) {
                        selectedPosition = 0;
                        SessionState.sellingManager.sellingState.products.remove(pIndex);
                        SessionState.sellingManager.sellingState.products.add(0, product);
                    } else {
                        SessionState.sellingManager.sellingState.products.add(0, product);
                        selectedPosition = 0;
                    }

                    showToast(R.string.flow_out_add_success);
                } else {
                    //数量不大于0且商品原先在列表中，则删除。
                    if (pIndex > -1) {
                        SessionState.sellingManager.sellingState.products.remove(pIndex);
                    }
                }

                refreshList();


            }
        } else if (requestCode == 112) {
            // Requests 112 and 111 close this screen with RESULT_OK when the started screen
            // succeeded.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 111) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }else if (requestCode == 206) {
            if (resultCode == RESULT_OK) {
                refreshList();
            }
        } else if (requestCode == 107) {
            if (resultCode == RESULT_OK) {
                // Both the confirm text and the request need the target user, so without one this
                // result is ignored.
                if (SessionState.targetUser == null) {
                    return;
                }

                remark = data.getStringExtra("remark");
                // Both ids are reset to 0 so that a typed remark never carries the ids of an
                // earlier matched option.
                remarksOptionUserId = 0;
                remarksOptionUid = 0;

                if (StringUtil.isNotBlank(remark)) {
                    // Matches on the exact text; when several options share it, the first one
                    // returned is used.
                    List<SyncStockflowRemarksOption> list = StockflowRemarksOptionDao.instance.query("content=?"
                            , new String[]{remark});
                    if (!list.isEmpty()) {
                        remarksOptionUserId = list.get(0).getUserId();
                        remarksOptionUid = list.get(0).getUid();
                    }
                }
                // The count shown is the number of lines in the shared list, not the sum of their
                // quantities.
                CommDialogFragment commDialogFragment = CommDialogFragment.newWithMessage(getString(R.string.flow_out_commit_affirm, SessionState.sellingManager.sellingState.products.size(), SessionState.sellingManager.getCartLabel(), SessionState.targetUser.getCompany()));
                commDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent emtIntent) {
                        // The dialog tag shares the flow-out suffix with the request;
                        // onHttpRespond dismisses it.
                        loadingDialog = LoadingDialog.create(FlowListActivity.this.tag + "flow-out", ResourceUtil.getString(R.string.flow_out_ing));
                        loadingDialog.show(FlowListActivity.this);

                        // With photos, submission waits until every upload has finished, after
                        // which tryCommitAfterUploads calls submitFlowOut.
                        if (ListUtil.isNotEmpty(selectedPhotos)) {
                            compressAndUploadPictures();
                        } else {
                            submitFlowOut(true, SessionState.targetUser, transferAddMode);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });

                commDialogFragment.show(this);
            }
        } else if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                // Request 8: the chosen product enters with quantity one and follows the same buy
                // price and add path as a scanned one.
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("chooseProduct");
                Product product = new Product(sdkProduct, BigDecimal.ONE);

                checkAndAddProduct(product);
            }
        } else if (requestCode == 79) {
            if (resultCode == RESULT_OK && data != null) {
                // The picker returns the whole selection, which replaces both lists instead of
                // being appended.
                selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                selectedPhotoIDs = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                refreshPhotoViews();
            }

        } else if (requestCode == 295) {
            if (resultCode == RESULT_OK) {
                // Request 295 returns either a batch of products or a single one. For a batch,
                // oldProductList captures the original lines of the merged row of its first
                // product, taken before refreshList rebuilds productMap.
                boolean batchSelect = data.getBooleanExtra("colorSizeBatchSelect", false);

                List<Product> productList = new ArrayList<>();
                List<Product> oldProductList = new ArrayList<>();
                if (batchSelect) {
                    productList.addAll((List<Product>) data.getSerializableExtra("colorSizeBatchProducts"));
                    if (ListUtil.isNotEmpty(productList)) {
                        oldProductList.addAll(getMergedProducts(productList.get(0)));
                    }
                } else {
                    Product product = (Product) data.getSerializableExtra("product");
                    productList.add(product);

                }

                for (Product product : productList) {
                    int pIndex = SessionState.sellingManager.sellingState.products.indexOf(product);
                    // Unlike request 22, an existing line is replaced in place, so it keeps its
                    // position, and that position is highlighted.
                    if (product.getQty().compareTo(BigDecimal.ZERO) > 0) {
                        if (pIndex > -1) {
                            selectedPosition = pIndex;
                            SessionState.sellingManager.sellingState.products.set(pIndex, product);
                        } else {
                            SessionState.sellingManager.sellingState.products.add(0, product);
                            selectedPosition = 0;
                        }
                    } else {
                        //数量不大于0且商品原先在列表中，则删除。
                        if (pIndex > -1) {
                            SessionState.sellingManager.sellingState.products.remove(pIndex);
                        }
                    }
                }

                // 原合并行中未再选中的商品从列表中删除
                if (ListUtil.isNotEmpty(oldProductList) && ListUtil.isNotEmpty(productList)) {
                    for (Product product : oldProductList) {
                        // Example: a row built from lines A, B and C comes back as A and D; D was
                        // added above, and B and C are removed here.
                        int index = productList.indexOf(product);
                        if (index < 0) {
                            int pIndex = SessionState.sellingManager.sellingState.products.indexOf(product);
                            if (pIndex > -1) {
                                SessionState.sellingManager.sellingState.products.remove(pIndex);
                            }

                        }
                    }
                }

                refreshList();
            }
        }

    }

    @OnClick(R.id.ll_search)
    public void onClick(View view) {
        // Opens the category search with -999 as the category and, as the last argument, 1008 in
        // mode 4 or 1000 otherwise.
        if (view.getId() == R.id.ll_search) {
            ActivityNavigator.openProductSearchByCategory(this, -999L, SessionState.sellingManager.mode == 4 ? 1008 : 1000);
        }
    }

    @OnClick({R.id.fun1_btn, R.id.fun2_btn, R.id.product_merge_ll, R.id.product_merge_rb})
    public void onViewClicked(View view) {
        // Clicks are dropped while ClickGuardUtil reports a block.
        if (ClickGuardUtil.isBlocked()) {
            return;
        }
        switch (view.getId()) {
            case R.id.fun1_btn:
                // fun1Btn and fun2Btn differ only in the transferAddMode they record for
                // submitFlowOut; both then enter the remark flow.
                transferAddMode = 2;
                showRemarkDialog();
                break;
            case R.id.fun2_btn:
                transferAddMode = 1;
                showRemarkDialog();
                break;
            case R.id.product_merge_ll:
                // The checkbox is toggled here rather than by itself (see the touch listener in
                // onCreate); its own id only reaches the default case.
                productMergeRb.setChecked(!productMergeRb.isChecked());
                refreshList();
                break;
            default:
                break;
        }
    }

    private void showRemarkDialog() {
        // Mode 4 asks for a remark with request 107, whose result opens the confirm dialog. A
        // non-empty stock warning is shown first, and only confirming it continues.
        if (SessionState.sellingManager.mode == 4) {
            // When isReturnOut is 1, the title changes to the reason text and quick reasons are
            // turned on.
            boolean skipRegularReasons = SessionState.targetUser.getIsReturnOut() == 1;
            String warningMessage = ProductStockCheck.getWarningMessage();
            if (!TextUtils.isEmpty(warningMessage)) {
                WarningDialogFragment warningDialogFragment = WarningDialogFragment
                        .newWithMessage(warningMessage);
                warningDialogFragment.setCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirm(Intent emtIntent) {
                        Intent intent = new Intent(FlowListActivity.this, CommRemarkInputActivity.class);
                        intent.putExtra("title", getResources().getString(skipRegularReasons ? R.string.str_stock_flow_reason : R.string.flow_out_remark_enter));
                        intent.putExtra("enble_quick_reason", skipRegularReasons);
                        ActivityNavigator.launchIntentRequest107(FlowListActivity.this, intent);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                warningDialogFragment.show(this);
            } else {
                Intent intent = new Intent(FlowListActivity.this, CommRemarkInputActivity.class);
                intent.putExtra("title", getResources().getString(skipRegularReasons ? R.string.str_stock_flow_reason : R.string.flow_out_remark_enter));
                intent.putExtra("enble_quick_reason", skipRegularReasons);
                ActivityNavigator.launchIntentRequest107(FlowListActivity.this, intent);
            }

        } else if (SessionState.sellingManager.mode == 9) {
            // Mode 9 opens the advance check instead, passing whether the session lacks that
            // permission; other modes do nothing here.
            ActivityNavigator.startPopAdvanceCheck(this, !SessionState.hasAuth(1356752396878970742L), null, null);
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);

        // The right title button opens scanning: the transfer scan search in mode 4, the code
        // search with toQrCode 1 otherwise.
        if (SessionState.sellingManager.mode == 4) {
            ActivityNavigator.openFlowTransferScanSearch(this);

        } else {
            Intent intent = new Intent(this, CodeSearchActivity.class);
            intent.putExtra("toQrCode", 1);
            ActivityNavigator.launchIntentRequest18(this, intent);
        }
    }

    /**
     * Returns attribute5 when it is non-empty, else attribute4, which may itself be empty; callers
     * then fall back to the standard barcode.
     */
    private String getCustomBarcode(Product product) {
        return TextUtils.isEmpty(product.getSdkProduct().getAttribute5()) ? product.getSdkProduct().getAttribute4() : product.getSdkProduct().getAttribute5();
    }


    /**
     * Rebuilds realProducts from products. When merging, lines sharing a key (custom barcode, else
     * barcode) collapse into one row: a copy of the first line with summed quantity, whose
     * extProducts hold the original lines, in first-seen order. Example: A(X, qty 2), B(X, qty 3),
     * C(Y, qty 1) give row X with qty 5 and [A, B], and row Y with qty 1 and [C].
     */
    private void buildDisplayList() {
        realProducts.clear();
        productMap.clear();

        if (productMergeRb.isChecked()) {
            // 条码相同的商品合并为一行显示
            for (Product product : products) {
                String barcode = TextUtils.isEmpty(getCustomBarcode(product)) ? product.getSdkProduct().getBarcode() : getCustomBarcode(product);

                if (productMap.containsKey(barcode)) {
                    productMap.get(barcode).setQty(productMap.get(barcode).getQty().add(product.getQty()));
                } else {
                    // The row is built from deepCopy rather than from the line itself, because its
                    // quantity is summed across the group afterwards.
                    productMap.put(barcode, product.deepCopy());
                    productMap.get(barcode).setExtProducts(new ArrayList<Product>());
                }

                if (productMap.get(barcode).getExtProducts() != null) {
                    productMap.get(barcode).getExtProducts().add(product);
                }
            }

            for (String barcode : productMap.keySet()) {
                realProducts.add(productMap.get(barcode));
            }
        } else {
            realProducts.addAll(products);
        }
    }

    /**
     * Must run after every change to the shared list: it copies the list, rebuilds the rows,
     * redraws, and updates the footer. The empty view shows only when the shared list is empty.
     */
    private void refreshList() {
        if (SessionState.sellingManager.sellingState.products.size() > 0) {
            products.clear();
            products.addAll(SessionState.sellingManager.sellingState.products);

            buildDisplayList();
            adapter.notifyDataSetChanged();

            nullLl.setVisibility(View.GONE);
        } else {
            products.clear();

            buildDisplayList();
            adapter.notifyDataSetChanged();
            nullLl.setVisibility(View.VISIBLE);
        }

        refreshTotals();
    }

    /**
     * If the shared list already holds a line with an equal SdkProduct, that line and its current
     * quantity are sent to the check screen instead of the new product.
     */
    private void openProductCheck(Product p) {

        Intent intent = new Intent(this, PopProductCheckActivity.class);
        for (Product product : SessionState.sellingManager.sellingState.products) {
            if (product.getSdkProduct().equals(p.getSdkProduct())) {
                p = product;
                break;
            }
        }
        intent.putExtra("tag_from", "FlowOut");
        intent.putExtra("product", p);
        ActivityNavigator.launchIntentRequest22(this, intent);

    }


    /**
     * Draws realProducts; the positions it reports are the ones the click handlers and
     * selectedPosition refer to.
     */
    class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return realProducts.size();
        }

        @Override
        public Object getItem(int i) {
            return realProducts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(viewGroup.getContext(), R.layout.adapter_flow_list_product, null);
            }

            ViewHolder viewHolder = (ViewHolder) view.getTag();

            if (viewHolder == null) {
                viewHolder = new ViewHolder(view);
            }

            Product product = realProducts.get(i);
            SdkProduct sdkProduct = product.getSdkProduct();

            viewHolder.nameTv.setText(sdkProduct.getName());

            String extStr;
            // Merged rows show the art number text and plain rows the attribute text, each in its
            // own gray.
            if (productMergeRb.isChecked()) {
                extStr = SellingManager.getArtNoText(sdkProduct);
            } else {
                extStr = SellingManager.getPlainAttribute(sdkProduct);
            }

            if (TextUtils.isEmpty(extStr)) {
                viewHolder.extStrTv.setVisibility(View.GONE);
            } else {
                viewHolder.extStrTv.setText(extStr);
                viewHolder.extStrTv.setVisibility(View.VISIBLE);
                viewHolder.extStrTv.setTextColor(productMergeRb.isChecked() ? getResources().getColor(R.color.gray01) : getResources().getColor(R.color.gray03));
            }

            String unitName = StringUtil.isEmpty(product.getProductUnitName()) ? getString(R.string.flow_out_num) : product.getProductUnitName();
            String sub = getString(R.string.subtotal);
            // The quantity is dark in merged rows and blue in plain ones.
            String color = productMergeRb.isChecked() ? "#212121" : "#0099cc";

            viewHolder.qtyTv.setText(Html.fromHtml(wrapColoredText(product.getQty() + unitName, color)));


            // Mode 4 shows buy prices only with that permission and masks them as ** otherwise;
            // other modes show sell price times quantity.
            if (SessionState.sellingManager.mode == 4) {
                if (SessionState.hasAuth(1487215197754462327L)) {
                    // A merged row shows the range of its lines' buy prices and the sum of each
                    // buy price times its quantity. Example: 10 x 2 and 12 x 1 show 10~12 with a
                    // subtotal of 32; equal prices show a single value.
                    if (productMergeRb.isChecked()) {
                        List<Product> extProducts = product.getExtProducts();
                        BigDecimal buyPriceTotal = BigDecimal.ZERO;
                        List<BigDecimal> buyPriceList = new ArrayList<>();
                        for (Product extProduct : extProducts) {
                            BigDecimal buyPrice = extProduct.getSdkProduct().getBuyPrice();
                            buyPriceList.add(buyPrice);
                            buyPriceTotal = buyPriceTotal.add(buyPrice.multiply(extProduct.getQty()));
                        }

                        // Every merged row holds at least the line that created it, so max and min
                        // always have input.
                        BigDecimal maxBuyPrice = Collections.max(buyPriceList);
                        BigDecimal minBuyPrice = Collections.min(buyPriceList);
                        if (maxBuyPrice.compareTo(minBuyPrice) != 0) {
                            viewHolder.priceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(minBuyPrice) + "~" + NumberUtil2.format(maxBuyPrice));
                        } else {
                            viewHolder.priceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(maxBuyPrice));
                        }

                        viewHolder.totalTv.setText("/" + sub + CurrencySymbols.symbol + NumberUtil2.format(buyPriceTotal));
                    } else {
                        BigDecimal buyPrice = sdkProduct.getBuyPrice();
                        viewHolder.priceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(buyPrice));
                        viewHolder.totalTv.setText("/" + sub + CurrencySymbols.symbol + NumberUtil2.format(buyPrice.multiply(product.getQty())));
                    }

                } else {
                    viewHolder.priceTv.setText("**");
                    viewHolder.totalTv.setText("/" + sub + "**");
                }
            } else {
                BigDecimal sellPrice = sdkProduct.getSellPrice();
                viewHolder.priceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(sellPrice));
                viewHolder.totalTv.setText("/" + sub + CurrencySymbols.symbol + NumberUtil2.format(sellPrice.multiply(product.getQty())));
            }

            // Highlights the row at selectedPosition, which the add paths set to the index of the
            // line they touched.
            view.setActivated(i == selectedPosition);

            return view;
        }

        class ViewHolder {
            TextView nameTv;
            TextView qtyTv;
            TextView priceTv;
            TextView extStrTv;
            TextView totalTv;

            ViewHolder(View view) {
                nameTv = (TextView) view.findViewById(R.id.name_tv);
                qtyTv = (TextView) view.findViewById(R.id.qty_tv);
                priceTv = (TextView) view.findViewById(R.id.price_tv);
                extStrTv = (TextView) view.findViewById(R.id.ext_str_tv);
                totalTv = (TextView) view.findViewById(R.id.total_tv);
            }
        }
    }


    /**
     * Wraps the text in a font tag for Html.fromHtml, with a non-breaking space on each side.
     */
    private String wrapColoredText(String text, String color) {
        return "&nbsp<font color=\"" + color + "\">" + text + "&nbsp</font>";
    }

    /**
     * Totals come from the shared list, not from merged rows: categoryNum counts lines and
     * totalNum sums their quantities.
     */
    private void refreshTotals() {
        if (SessionState.sellingManager.sellingState.products.size() > 0) {
            int categoryNum = SessionState.sellingManager.sellingState.products.size();
            BigDecimal totalNum = BigDecimal.ZERO;
            BigDecimal totalAmount = BigDecimal.ZERO;
            for (Product product : SessionState.sellingManager.sellingState.products) {
                BigDecimal qty = product.getQty();
                totalNum = totalNum.add(qty);
                SdkProduct sdkProduct = product.getSdkProduct();
                // Amount per line is buy price x qty in mode 4, and in mode 9 with that
                // permission; otherwise it is sell price x base-unit quantity. Example: buy price
                // 5 with qty 3 adds 15.
                totalAmount = totalAmount.add(SessionState.sellingManager.mode == 9 ?
                                (SessionState.hasAuth(1376879633495704861L) ? sdkProduct.getBuyPrice().multiply(product.getQty())
                                        : sdkProduct.getSellPrice().multiply(product.getBaseUnitQty()))
                        : (SessionState.sellingManager.mode == 4 ?
                        sdkProduct.getBuyPrice().multiply(product.getQty())
                        : sdkProduct.getSellPrice().multiply(product.getBaseUnitQty())));
            }

            updateFooter(categoryNum, totalNum, totalAmount);
        } else {
            updateFooter(0, BigDecimal.ZERO, BigDecimal.ZERO);
        }
    }

    private void updateFooter(int categoryNum, BigDecimal num, BigDecimal amount) {
        // Both submit buttons are enabled only while the list has lines.
        if (categoryNum > 0) {
            fun1Btn.setEnabled(true);
            fun2Btn.setEnabled(true);
        } else {
            fun1Btn.setEnabled(false);
            fun2Btn.setEnabled(false);
        }


        // In mode 9 the label is the in amount or the sell amount depending on permission; other
        // modes use the out amount. Mode 4 then overrides it with the out amount or a ** mask,
        // based on its own permission.
        String totalStr = SessionState.sellingManager.mode == 9 ? (SessionState.hasAuth(1376879633495704861L) ? getString(R.string.flow_in_amount) + CurrencySymbols.symbol + NumberUtil2.format(amount) : getString(R.string.flow_sell_amount) + CurrencySymbols.symbol + NumberUtil2.format(amount)) : getString(R.string.flow_out_amount) + CurrencySymbols.symbol + NumberUtil2.format(amount);
        String buyPriceTotals = SessionState.sellingManager.mode == 4 ? (SessionState.hasAuth(1487215197754462327L) ? getString(R.string.flow_out_amount) + CurrencySymbols.symbol + NumberUtil2.format(amount) :  getString(R.string.flow_out_amount) + "**") : totalStr;

        discardSubtotalTv.setText(getString(R.string.outbound_cnt, "" + categoryNum, NumberUtil2.format(num)));
        discardAmountTv.setText(buyPriceTotals);
    }

    /**
     * Redraws the photo strip from selectedPhotos: thumbnails decoded at a quarter size, each with
     * a delete control, then the add button while fewer than five are chosen.
     */
    private void refreshPhotoViews() {
        if (photoMdfLl != null) {
            photoMdfLl.removeAllViews();
        }

        if (ListUtil.isNotEmpty(selectedPhotos)) {
            for (int i = 0; i < selectedPhotos.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);

                ImageView imageView = view.findViewById(R.id.iv_product_add);
                ImageView delImg = view.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // 采样率为4，宽高各缩小为原来的1/4
                options.inSampleSize = 4;
                Logger.debug("inSampleSize   " + selectedPhotos.get(i) + "  ");
                Bitmap bitmap = BitmapFactory.decodeFile(selectedPhotos.get(i), options);
                imageView.setImageBitmap(bitmap);
                // A copy of the loop index, so each delete control removes its own photo.
                int position = i;
                delImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPhotos.remove(position);
                        // position is an int, so this removes by index from the Integer list and
                        // keeps both lists parallel; the redraw then rebinds every index.
                        selectedPhotoIDs.remove(position);
                        refreshPhotoViews();
                    }
                });
                photoMdfLl.addView(view);
            }
        }

        // Five matches the picker's MAX_COUNT; a null list also gets the button.
        if (selectedPhotos == null || selectedPhotos.size() < 5) {
            addAddPhotoButton(photoMdfLl);
        }
    }

    /**
     * 创建添加图片按钮
     */
    private void addAddPhotoButton(LinearLayout layoutPhoto) {
        View addView = LayoutInflater.from(this).inflate(R.layout.item_add_view, null, false);
        ImageView imageView = addView.findViewById(R.id.iv_ad_icon);
        TextView tvAdd = addView.findViewById(R.id.tv_add);
        imageView.setBackgroundResource(R.drawable.photo_picker_add_photo);
        // Once any photo is chosen, the label shows the count out of five.
        if (selectedPhotos != null && selectedPhotos.size() > 0) {
            tvAdd.setText(selectedPhotos.size() + "/5");
        } else {
            tvAdd.setText(getString(R.string.add_picture));
        }
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FlowListActivity.this, PhotoPickerActivity.class);
                // 每列显示的图片个数
                intent.putExtra("column", 4);
                // 设置每次选择几张照片
                intent.putExtra("MAX_COUNT", 5);
                // 使用相机
                intent.putExtra("SHOW_CAMERA", true);
                // 显示动图
                intent.putExtra("SHOW_GIF", true);
                intent.putExtra("SELECTED_PHOTOS", selectedPhotos);
                intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIDs);
                intent.putExtra("ARG_TARGET", 1);
                ActivityNavigator.launchIntentRequest79(FlowListActivity.this, intent);
            }
        });
        layoutPhoto.addView(addView);
    }

    /**
     * Uploads one file under productImages/<user id>/<new uid>.jpg. Each finished upload, error or
     * success, raises index once and calls tryCommitAfterUploads. Only a successful response
     * stores the key, in the slot given by the order of finishing, so slots not filled this way
     * stay null.
     */
    private void uploadPicture(String filePath) {
        String objectKey = "productImages/" + SessionState.sdkUser.getId() + "/" + NumberUtil2.generateUid() + ".jpg";
        ProductImageService.instance.uploadImage(
                objectKey,
                filePath,
                new ApiCallback() {
                    @Override
                    public void error(ApiRespondData apiRespondData) {
                        index.incrementAndGet();
                        tryCommitAfterUploads();
                    }

                    @Override
                    public void success(ApiRespondData apiRespondData) {
                        int i = index.incrementAndGet();
                        if (apiRespondData.isSuccess()) {
                            photos[i - 1] = objectKey;
                        }
                        tryCommitAfterUploads();
                    }
                }
        );
    }


    /**
     * Starts one compression for each selected path, with Luban's ignoreBy set to 100 KB. Each
     * listener callback uploads once: the compressed file, or the original path when compression
     * returns no file or fails.
     */
    private void compressAndUploadPictures() {
        // A new counter and slot array for this round, sized to the current selection that
        // tryCommitAfterUploads compares against.
        index = new AtomicInteger(0);
        photos = new String[selectedPhotos.size()];
        for (int i = 0; i < selectedPhotos.size(); i++) {
            final String path = selectedPhotos.get(i);
            Luban.with(this)
                    .load(path) // 图片路径
                    .ignoreBy(100) // 单位 KB
                    .setTargetDir(CompressMode.compressTarget)
                    .setCompressListener(new OnCompressListener() { // 压缩监听
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File file) { // 成功
                            if (file != null) {
                                Logger.info("dev", "setCompressListener ==" + file.getAbsolutePath());
                                uploadPicture(file.getAbsolutePath());
                            } else {
                                uploadPicture(path);
                            }
                        }

                        @Override
                        public void onError(Throwable e) { // 失败时上传原图
                            uploadPicture(path);

                        }
                    })
                    .launch(); // 启动压缩
        }
    }

    // 所有图片上传结束后提交
    private void tryCommitAfterUploads() {
        // Submits once the finished count equals the number of photos; earlier finishes do
        // nothing.
        if (index.intValue() == selectedPhotos.size()) {
            submitFlowOut(true, SessionState.targetUser, transferAddMode);
        }
    }

    /**
     * Builds one StockFlowsInItem per line of the shared list and posts them with the target user,
     * remark, remark option ids, cashier and a new uid. A missing category or supplier becomes uid
     * 0, and a missing supplier a null name. The reply comes back through onHttpRespond under this
     * request's tag.
     */
    public void submitFlowOut(boolean confirmationRequired, SdkUser sdkUser, Integer transferAddMode) {
        List<StockFlowsInItem> stockFlowsInItems = new ArrayList<>();

        BigDecimal total = BigDecimal.ZERO;
        for (Product product : SessionState.sellingManager.sellingState.products) {
            SdkProduct sdkProduct = product.getSdkProduct();
            SdkSupplier sdkSupplier = sdkProduct.getSdkSupplier();

            StockFlowsInItem stockFlowsInItem = new StockFlowsInItem(
                    sdkProduct.getUid(),
                    sdkProduct.getName(),
                    sdkProduct.getSdkCategory() == null ? 0L : sdkProduct.getSdkCategory().getUid(),
                    product.getQty(),
                    sdkProduct.getBuyPrice(),
                    sdkSupplier == null ? 0L : sdkSupplier.getUid(),
                    sdkSupplier == null ? null : sdkSupplier.getName(),
                    sdkProduct.getBarcode(),
                    sdkProduct.getSellPrice());
            stockFlowsInItem.setProductUnitUid(product.getProductUnitUid());
            stockFlowsInItem.setProductUnitName(product.getProductUnitName());
            stockFlowsInItem.setSns(product.getSdkProduct().getProductSns());

            // Each batch carries its number and quantity, plus expiry and production dates in YMD
            // style when they are set.
            if (ListUtil.isNotEmpty(product.getProductBatches())) {
                List<StockFlowsInItem.StockFlowItemBatch> batchList = new ArrayList<>();
                for (SdkProductBatch batch : product.getProductBatches()) {
                    SyncProductBatch productBatch = batch.getProductBatch();
                    StockFlowsInItem.StockFlowItemBatch flowItemBatch = new StockFlowsInItem.StockFlowItemBatch(productBatch.getBatchNo(), batch.getQty());
                    if (productBatch.getExpiryDate() != null) {
                        flowItemBatch.setExpiryDate(DateUtil2.formatDateWithStyle(productBatch.getExpiryDate(), "YMD"));
                    }
                    if (productBatch.getProductionDate() != null) {
                        flowItemBatch.setProductionDate(DateUtil2.formatDateWithStyle(productBatch.getProductionDate(), "YMD"));
                    }
                    batchList.add(flowItemBatch);
                }
                stockFlowsInItem.setStockFlowItemBatchs(batchList);
            }
            // With self service active, the product's own area is used first, then the default
            // area rule; with neither, no area is set.
            if (SettingsLoader.isSelfServiceActive()) {
                if (product.getProductArea() != null) {
                    stockFlowsInItem.setProductAreaUid(product.getProductArea().getUid());
                } else if (SessionState.defaultAreaRule != null) {
                    stockFlowsInItem.setProductAreaUid(SessionState.defaultAreaRule.getUid());
                }
            }
            stockFlowsInItems.add(stockFlowsInItem);
            total = total.add(sdkProduct.getSellPrice().multiply(product.getQty()));
        }

        String url = ApiConfig.buildUrl("auth/pad/stockflows/in/");
        Map<String, Object> params = new HashMap<>(ApiConfig.defaultParams);

        params.put("confirmationRequired", confirmationRequired);
        params.put("stockFlowsInItems", stockFlowsInItems);
        params.put("toSdkUser", sdkUser);
        String remark = this.remark;
        params.put("remark", remark);
        params.put("cashierUid", SessionState.cashierData.getLoginCashier().getUid());
        params.put("uid", NumberUtil2.generateUid());
        params.put("isReturnOut", sdkUser.getIsReturnOut());
        // Null when no submit button has set it yet; the key is then left out.
        if (transferAddMode != null) {
            params.put("transferAddMode", transferAddMode);
        }
        params.put("remarksOptionUserId", remarksOptionUserId);
        params.put("remarksOptionUid", remarksOptionUid);

        // 已上传图片的路径以 | 分隔
        if (photos != null && photos.length > 0) {
            StringBuilder photoUrls = new StringBuilder(320);
            // Null slots are skipped and the trailing separator removed; for example, [a, null, b]
            // gives a|b. When every slot is null, no picFile is sent.
            for (int i = 0; i < photos.length; i++) {
                String photo = photos[i];
                if (photo != null) {
                    photoUrls.append(photo).append('|');
                }
            }
            if (photoUrls.length() > 0) {
                photoUrls.deleteCharAt(photoUrls.length() - 1);
                params.put("picFile", photoUrls.toString());
            }
        }

        // addRequestTag registers the tag so that onHttpRespond accepts the reply; the loading
        // dialog uses the same suffix.
        String tag = this.tag + "flow-out";
        ApiRequest request = new ApiRequest<>(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // Replies to requests not registered by this screen are ignored.
        if (!requestTags.contains(tag)) {
            return;
        }

        hideProgress();

        if (tag.equals(this.tag + "flow-out")) {
            if (apiRespondData.isSuccess()) {

                // The receipt is built before targetUser is cleared and before finish, from the
                // shared list and the remark that was sent.
                StockFlowReceipt receipt = new StockFlowReceipt(SessionState.targetUser.getCompany(), SessionState.sellingManager.sellingState.products, remark, 0);
                AppState.printManager.enqueue(receipt);

                showToast(R.string.flow_out_success);
                // Clearing the target ends this transfer; the calling screen receives RESULT_OK.
                SessionState.targetUser = null;
                loadingDialog.dismissAllowingStateLoss();
                setResult(RESULT_OK);
                finish();
            } else {
                // A transport error shows the network dialog while the screen takes input, a toast
                // otherwise. A server-side failure shows its error message.
                if (apiRespondData.getVolleyError() != null) {
                    if (keyboardEventsEnabled) {
                        NetWarningDialogFragment.newInstance().show(this);
                    } else {
                        showToast(R.string.net_error_warning);
                    }
                } else {
                    showToast(getString(R.string.flow_out_failed) + apiRespondData.getAllErrorMessage());
                }
                loadingDialog.dismissAllowingStateLoss();
            }
        }
    }


    @Subscribe
    public void onInputEvent(InputEvent event) {
        // Only input type 0 is handled, and only while keyboardEventsEnabled is true. The database search
        // runs on the posting thread; the result is handled on the UI thread.
        if (event.getType() == 0 && keyboardEventsEnabled) {
            String barcode = event.getData();
            if (StringUtil.isNotBlank(barcode)) {
                // A scale code is searched by the product code it carries.
                ScaleBarcodeSearchResult scaleResult = BarcodeSearcher.findByScaleBarcode(barcode);
                if (scaleResult != null) {
                    scaleResult.getCursor().close();
                    barcode = scaleResult.getBarcode();
                }
                Cursor cursor = ProductDao2.getInstance().searchCursor(barcode, 1);
                String finalBarcode = barcode;
                runOnUiThread(() -> handleScannedBarcode(cursor, finalBarcode));
            }
        }
    }

    private void handleScannedBarcode(Cursor cursor, String barcode) {
        // With no cursor or no match, a serial number lookup is tried when enabled; otherwise the
        // no-product toast is shown between the guard's hold and release.
        if (cursor == null || cursor.getCount() == 0) {
            // 未找到商品时按序列号查找
            if (DeviceUtil.isSnEnabled()) {
                SyncProductSN productSN = SyncProductSnManager.getInstance().findBySn(barcode);
                if (productSN != null) {
                    SdkProduct sdkProduct = productDao.findByUid(productSN.getProductUid());
                    BigDecimal sellPrice = SessionState.resolvePrice(sdkProduct);
                    // The found serial number is attached and SN mode enabled before the usual add
                    // path.
                    Product product = new Product(sdkProduct, sellPrice);
                    product.setEnableSn(1);
                    product.setProductSn(productSN.getSn());
                    checkAndAddProduct(product);
                    if (cursor != null) {
                        cursor.close();
                    }
                    return;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            ClickGuardUtil.hold();
            showToast(R.string.store_has_no_add_product_auth);
            ClickGuardUtil.release();
            return;
        }

        // The guard starts only once a product match exists, before adding it or opening the
        // selection.
        ClickGuardUtil.start();

        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            Product product = productDao.toProductFromCursor(cursor);
            // When the product has a base unit, that unit becomes the line's unit.
            SdkProductUnit productUnit = product.getSdkProduct().getBaseUnit();
            if (productUnit != null) {
                product.setProductUnitUid(productUnit.getSyncProductUnit().getUid());
                product.setProductUnitName(productUnit.getSyncProductUnit().getName());
            }

            checkAndAddProduct(product);
        } else {
            // Several matches open the selection screen, seeded with the scanned code.
            Intent intent = new Intent(FlowListActivity.this, PopProductSelectActivity.class);
            intent.putExtra("preBarcode", barcode);
            intent.putExtra("searchType", 1);
            intent.putExtra("target", 3);
            ActivityNavigator.startProductSelect(FlowListActivity.this, intent);
        }

        // Closing here covers the single-match and multi-match branches; the no-match branch
        // closed the cursor before returning.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Returns the original lines behind the merged row with the same key, as built by the last
     * buildDisplayList. Returns null when merge is off or no such row exists.
     */
    public ArrayList<Product> getMergedProducts(Product product) {
        String barcode = TextUtils.isEmpty(getCustomBarcode(product)) ? product.getSdkProduct().getBarcode() : getCustomBarcode(product);
        return (productMergeRb.isChecked()) && productMap.containsKey(barcode) ? productMap.get(barcode).getExtProducts() : null;
    }
}
