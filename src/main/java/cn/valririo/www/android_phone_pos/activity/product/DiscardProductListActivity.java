/*
 * Shows the products held in SessionState.sellingManager.funProducts and submits them either as a
 * discard or, when the selling mode is 12, as a price adjustment. Both adapters read funProducts
 * directly, so each edit from a dialog or child screen changes that shared list and is followed by
 * notifyDataSetChanged and refreshTotals. A discard asks for a remark and may need an
 * authorisation. It then walks the products one at a time on worker threads, watermarking,
 * compressing and uploading each photo before building its item, and posts the whole list. Replies
 * arrive over the event bus, update local stock or prices, and the screen closes on a matching
 * loading event.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import api2.ApiConfig;
import api2.ApiRequest;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputActivity;
import cn.valririo.www.android_phone_pos.activity.comm.CommRemarkInputExtActivity;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.ProductImageService;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.DiscardPrintJob;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkAdjustProductPriceUpload;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ImageUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.DiscardInventoryItem;
import cn.valririo.www.vo.DiscardInventoryProductBatch;
import cn.valririo.www.vo.DiscardProductImage;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;

import app.settings.CompressMode;

import core.AppPrintDataStoreFactory;
import app.data.CurrencySymbols;
import app.data.SessionState;

import app.db.ProductDao2;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import logging.Logger;

import app.ticket.calc.SellingManager;

import top.zibin.luban.Luban;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;

public class DiscardProductListActivity extends BaseActivity {

    @Bind(R.id.keyword_tv)
    TextView keywordTv;
    @Bind(R.id.clear_iv)
    ImageView clearIv;
    @Bind(R.id.discard_list_view)
    ListView discardListView;
    @Bind(R.id.discard_amount_tv)
    TextView discardAmountTv;
    @Bind(R.id.fun1_btn)
    Button fun1Btn;
    @Bind(R.id.discard_bottom_ll)
    LinearLayout discardBottomLl;
    @Bind(R.id.discard_subtotal_tv)
    TextView discardSubtotalTv;


    /**
     * Remark from the last remark screen, set to an empty string when none is returned. It is sent
     * with the discard, stored with the print job and handed back to the plain remark screen so an
     * earlier entry reappears.
     */
    private String remark;
    /**
     * Holds one of the two adapters below; both read funProducts live, so notifyDataSetChanged is
     * all a list change needs.
     */
    private BaseAdapter listAdapter;
    /**
     * Dialog for the submission in progress; submitDiscard and uploadDiscardRequest replace it,
     * and the error paths dismiss it.
     */
    private LoadingDialog loadingDialog;

    /**
     * 商品删除提示框的文字
     */
    private String deleteWarningText;
    /**
     * Message carried by the success event; onCreate sets it to the discard text, or to the price
     * adjustment text in mode 12.
     */
    private String finishText;

    /**
     * Items built so far in the current discard run, one per product in list order. The list is
     * cleared when a run starts and copied when it is sent.
     */
    private List<DiscardInventoryItem> discardItems = new ArrayList<>();

    /**
     * Index into funProducts of the product whose photo is being picked. It is set from the
     * preview result (case 325) and read when the picker returns (case 79), and is -1 until then.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_discard_result);
        ButterKnife.bind(this);
        initTitleBar();

        // Default discard label; mode 12 overwrites it further down.
        fun1Btn.setText(R.string.menu_discard);
        // 模式12为调价
        if (SessionState.sellingManager.mode == 12) {
            listAdapter = new AdjustPriceProductListAdapter();
        } else {
            listAdapter = new DiscardProductListAdapter();
        }
        discardListView.setAdapter(listAdapter);
        // position indexes funProducts directly, because both adapters show that list in order.
        discardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Product product = SessionState.sellingManager.funProducts.get(position);
                openProductDetail(product);

            }
        });
        discardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // deleteWarningText is read when the press happens, so the mode-specific text
                // assigned later in onCreate is the one shown. Returning true consumes the long
                // press, so no ordinary click follows it.
                BaseDialogFragment warningDialogFragment = WarningDialogFragment.newWithMessage(deleteWarningText);
                warningDialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onConfirm(Intent data) {
                        // Removing the last product makes refreshTotals disable the submit button.
                        SessionState.sellingManager.funProducts.remove(position);
                        listAdapter.notifyDataSetChanged();
                        refreshTotals();
                    }
                });
                warningDialogFragment.show(DiscardProductListActivity.this);

                return true;
            }
        });
        // Besides the totals text, this sets whether the submit button is enabled.
        refreshTotals();

        deleteWarningText = getString(R.string.discard_delete_warning);
        finishText = getString(R.string.finish_discard);
        // Both total views show by default; mode 12 hides only the amount and keeps the product
        // count line.
        discardAmountTv.setVisibility(View.VISIBLE);
        discardSubtotalTv.setVisibility(View.VISIBLE);
        if (SessionState.sellingManager.mode == 12) {
            discardAmountTv.setVisibility(View.INVISIBLE);
            fun1Btn.setText(R.string.commit_adjust_price);
            deleteWarningText = getString(R.string.adjust_price_product_delete_warning);
            finishText = getString(R.string.finish_adjust_price);
        }
    }

    @OnClick({R.id.fun1_btn, R.id.keyword_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fun1_btn:
                // Mode 12 submits price changes after a confirm dialog. Otherwise the bottom bar
                // is hidden and the remark screen opens 100 ms later; onActivityResult shows the
                // bar again when that screen returns.
                if (SessionState.sellingManager.mode == 12) {
                    submitAdjustPrice();
                } else {
                    discardBottomLl.setVisibility(View.GONE);

                    discardBottomLl.postDelayed(() -> {
                        openRemarkInput();
                    }, 100);

                }
                break;

            case R.id.keyword_tv:
                // The search result carrying the chosen product is handled in case 18 of
                // onActivityResult.
                Intent intent = new Intent(this, CodeSearchActivity.class);
                ActivityNavigator.launchIntentRequest18(this, intent);
                break;
        }
    }

    @Override
    public void onTitleRightClick(View v) {
        super.onTitleRightClick(v);
        Intent intent = new Intent(this, CodeSearchActivity.class);
        // Opens the same search screen with the extra toQrCode set to 1; its result is handled as
        // on the keyword path.
        intent.putExtra("toQrCode", 1);
        ActivityNavigator.launchIntentRequest18(this, intent);
    }

    private void openRemarkInput() {
        // Pad, touch and phone devices get the extended remark screen with two action labels, and
        // its result code picks the submit type. Other devices get the plain screen, seeded with
        // the previous remark, where only RESULT_OK submits.
        if (DeviceUtil.isPad() || DeviceUtil.isTouch() || DeviceUtil.isPhone()) {
            Intent intent = new Intent(DiscardProductListActivity.this, CommRemarkInputExtActivity.class);
            intent.putExtra("funStr", getString(R.string.discard_commit2));
            intent.putExtra("funStr2", getString(R.string.discard_affirm2));
            startActivityForResult(intent, 666);
        } else {
            Intent intent = new Intent(DiscardProductListActivity.this, CommRemarkInputActivity.class);
            intent.putExtra("remark", remark);
            ActivityNavigator.launchIntentRequest107(this, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 666:
            case 107:
                // No data means the remark screen closed without a result. The bar is restored and
                // the method returns early, so super.onActivityResult is skipped on this path.
                if (data == null) {
                    discardBottomLl.setVisibility(View.VISIBLE);
                    return;
                }

                remark = data.getStringExtra("remark");
                // From here on remark is never null.
                remark = StringUtil.defaultIfNull(remark, "");

                // An empty list submits nothing, which also keeps submitProductAt from reading
                // index 0 of an empty list.
                if (ListUtil.isNotEmpty(SessionState.sellingManager.funProducts)) {
                    if (DeviceUtil.isPad() || DeviceUtil.isTouch() || DeviceUtil.isPhone()) {
                        // RESULT_OK gives submit type 1 and result code 0 (RESULT_CANCELED) gives
                        // type 2, each gated by its own authority id. Without that authority an
                        // authorisation dialog runs and submits only on success; cancelling it
                        // submits nothing. Any other result code submits nothing.
                        if (resultCode == RESULT_OK) {
                            if (SessionState.hasAuth(1618890087942351499L)) {
                                submitDiscard(1);
                            } else {
                                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1618890087942351499L);
                                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onAuthSuccess(SdkCashier loginCashier) {
                                        submitDiscard(1);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                authDialogFragment.show(DiscardProductListActivity.this);
                            }
                        }

                        if (resultCode == 0) {
                            if (SessionState.hasAuth(1618890091548638272L)) {
                                submitDiscard(2);
                            } else {
                                AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1618890091548638272L);
                                authDialogFragment.setCallback(new AuthDialogFragment.AuthCallback() {
                                    @Override
                                    public void onAuthSuccess(SdkCashier loginCashier) {
                                        submitDiscard(2);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                authDialogFragment.show(DiscardProductListActivity.this);
                            }
                        }
                    } else {
                        // On the plain remark screen only RESULT_OK submits, with no submit type.
                        // No submitType parameter is then sent, and a successful reply reduces
                        // local stock for every product.
                        if (resultCode == RESULT_OK) {
                            submitDiscard(null);
                        }
                    }
                }

                // Restored whether or not a submission started.
                discardBottomLl.setVisibility(View.VISIBLE);
                break;

            case 79:
                if (resultCode == RESULT_OK) {
                    // Only the first photo and id are kept. Selecting none stores an empty path
                    // and a null id, which clears the product's photo.
                    ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    ArrayList<Integer> photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                    String photo = photos != null && photos.size() > 0 ? photos.get(0) : "";
                    Integer photoId = photoIds != null && photoIds.size() > 0 ? photoIds.get(0) : null;
                    // selectedPosition was set in case 325 before the picker opened.
                    Product product = SessionState.sellingManager.funProducts.get(selectedPosition);
                    product.setDiscardPhoto(photo);
                    product.setDiscardPhotoId(photoId);
                    listAdapter.notifyDataSetChanged();
                }
                break;

            case 325:
                if (resultCode == RESULT_OK) {
                    // The preview returns the position it was opened with. A missing (-1) or
                    // out-of-range position ends handling, again without calling super.
                    int position = data.getIntExtra("EXTRA_POSITION", -1);
                    selectedPosition = position;
                    if (position >= 0 && position < SessionState.sellingManager.funProducts.size()) {
                        Product product = SessionState.sellingManager.funProducts.get(selectedPosition);
                        openPhotoPicker(product);
                    } else {
                        return;
                    }
                }
                break;

            case 18:
                if (resultCode == RESULT_OK) {
                    // The returned product is matched to a list entry by equal SdkProduct. A match
                    // opens the detail screen for the listed entry with its current quantity;
                    // otherwise it opens for the returned product.
                    Product selectedProduct = (Product) data.getSerializableExtra("product");
                    Product product = selectedProduct;
                    for (Product p : SessionState.sellingManager.funProducts) {
                        if (p.getSdkProduct().equals(selectedProduct.getSdkProduct())) {
                            product = p;
                            break;
                        }
                    }
                    openProductDetail(product);
                }
                break;

            case 108:
                if (resultCode == RESULT_OK) {
                    // A qty above zero replaces the entry found by Product.equals or appends the
                    // product. Zero or less removes an existing entry and is otherwise ignored.
                    // Example: a listed product returned with qty 0 is removed, and the totals
                    // drop by its amount.
                    Product product = (Product) data.getSerializableExtra("product");
                    BigDecimal setQty = product.getQty();
                    List<Product> products = SessionState.sellingManager.funProducts;
                    int index = products.indexOf(product);
                    if (setQty.compareTo(BigDecimal.ZERO) > 0) {
                        if (index > -1) {
                            products.set(index, product);
                        } else {
                            products.add(product);
                        }
                    } else if (index > -1) {
                        products.remove(index);
                    }
                    listAdapter.notifyDataSetChanged();
                    refreshTotals();
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the per-product chain at index 0 with an empty discardItems. The chain goes on in
     * other threads, and uploadDiscardRequest replaces the dialog shown here when the list is
     * sent.
     */
    private void submitDiscard(Integer submitType) {
        discardItems.clear();
        submitProductAt(submitType, 0);

        loadingDialog = LoadingDialog.create(tag + "upload-discard", ResourceUtil.getString(R.string.commit_ing));
        loadingDialog.show(this);
    }


    private void submitDiscardList(Integer submitType) {
        // Sends with the logged-in cashier and the current time. The items are copied, so a later
        // clear of discardItems does not change the list passed to the request.
        long loginCashierUid = SessionState.cashierData.getLoginCashier().getUid();
        List<DiscardInventoryItem> items = new ArrayList<>(this.discardItems);
        uploadDiscardInventory(loginCashierUid, remark, DateUtil2.nowDateTimeSeconds(), items, submitType);
    }

    private void submitProductAt(Integer submitType, int index) {
        // index is the product to handle now, and addProductImages receives index + 1, the next
        // one. Example with three products: 0 passes 1, 1 passes 2, 2 passes 3, and 3 is not below
        // the size 3, so the list is sent.
        Product product = SessionState.sellingManager.funProducts.get(index);
        addProductImages(product, submitType, index + 1);
    }

    private void addProductImages(final Product product, final Integer submitType, final int index) {
        // A product has at most one image here: its discard photo with a remark string. No photo
        // means an empty list, and the item is built with no images.
        final List<DiscardProductImage> images = new ArrayList<>();
        if (!TextUtils.isEmpty(product.getDiscardPhoto())) {
            images.add(new DiscardProductImage(product.getDiscardPhoto(), getResources().getString(R.string.discard_tx)));
        }


        // Watermarking, compression and upload run off the main thread. The results come back
        // through runOnUiThread, so discardItems and funProducts are changed only on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<DiscardProductImage> uploadedImages = new ArrayList<>();
                    if (images.size() > 0) {
                        List<File> result;
                        if (images.size() == 1) {
                            // Compresses the watermarked copy into CompressMode.compressTarget.
                            // ignoreBy(100) is Luban's threshold in kilobytes, below which a file
                            // is left uncompressed, and get() blocks this thread.
                            result = Luban.with(DiscardProductListActivity.this)
                                    .load(addWatermark(images.get(0).getImageUrl()))
                                    .ignoreBy(100)
                                    .setTargetDir(CompressMode.compressTarget)
                                    .get();
                        } else {
                            result = Luban.with(DiscardProductListActivity.this)
                                    .load(addWatermark(images.get(0).getImageUrl()))
                                    .load(addWatermark(images.get(1).getImageUrl()))
                                    .ignoreBy(100)
                                    .setTargetDir(CompressMode.compressTarget)
                                    .get();
                        }

                        for (int i = 0; i < result.size(); i++) {
                            File file = result.get(i);
                            // Each upload gets a new key built from the user id and a fresh uid;
                            // the item stores this key, not the local path.
                            String key = "productImages/" + SessionState.account.getUserId() + "/" + NumberUtil2.generateUid() + ".jpg";
                            String fileKey = file.getAbsolutePath();
                            // Blocks this worker thread for up to 30 seconds per image. On a timeout
                            // or any other exception addItem is never posted, so the chain stops,
                            // no discard request is sent and the loading dialog is dismissed.
                            ApiRespondData apiRespondData = (ApiRespondData) ProductImageService.upload(key, fileKey).get(30 * 1000, TimeUnit.MILLISECONDS);

                            // A reply that is not successful skips only that image, and the
                            // product is still added. Only an exception stops the chain.
                            if (apiRespondData.isSuccess()) {
                                DiscardProductImage discardProductImage = new DiscardProductImage(key, images.get(i).getRemark());
                                uploadedImages.add(discardProductImage);

                                Logger.log("!!!" + GsonUtil.getGson().toJson(discardProductImage));
                            }
                        }
                    }

                    runOnUiThread(() -> addItem(product, uploadedImages, index, submitType));
                } catch (Exception e) {
                    // Later products are not processed and discardItems stays partial. Tapping
                    // submit again clears it and restarts from the first product.
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        if (loadingDialog != null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        showToast(R.string.net_error_warning);
                    });
                }
            }

            // Runs on the main thread. It builds one request item from the product and its
            // uploaded image keys, appends it, then either sends the list or starts the next
            // product.
            private void addItem(Product product,
                                 List<DiscardProductImage> images,
                                 int index,
                                 Integer submitType) {
                DiscardInventoryItem item = new DiscardInventoryItem();
                SdkProduct sdkProduct = product.getSdkProduct();
                item.setProductUid(sdkProduct.getUid());
                item.setBarcode(sdkProduct.getBarcode());
                item.setName(sdkProduct.getName());
                item.setCategory(sdkProduct.getSdkCategory().getName());
                item.setQuantity(product.getQty());
                // With a chosen unit, buy and sell prices are converted from the base unit's uid
                // to that unit's uid. Without one, the stored base prices are sent.
                if (product.getProductUnitUid() != null) {
                    item.setProductUnitUid(product.getProductUnitUid());
                    long fromUnitUid = sdkProduct.getBaseUnit().getSyncProductUnit().getUid();
                    long toUnitUid = product.getProductUnitUid();
                    BigDecimal convertBuyPrice = sdkProduct.getConvertUnitBuyPrice(fromUnitUid, toUnitUid, sdkProduct.getBuyPrice());
                    BigDecimal convertSellPrice = sdkProduct.getConvertUnitBuyPrice(fromUnitUid, toUnitUid, sdkProduct.getSellPrice());

                    item.setBuyPrice(convertBuyPrice);
                    item.setSellPrice(convertSellPrice);
                } else {
                    item.setBuyPrice(sdkProduct.getBuyPrice());
                    item.setSellPrice(sdkProduct.getSellPrice());
                }
                // Reason detail and uid are sent only when a reason was picked.
                SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
                if (syncDiscardReason != null) {
                    item.setReason(syncDiscardReason.getDetail());
                    item.setReasonUid(syncDiscardReason.getUid());
                }
                item.setImages(images);

                // Each batch is sent with its batch uid, the product's unit uid (which can be
                // null) and the batch quantity.
                if (ListUtil.isNotEmpty(product.getProductBatches())) {
                    List<DiscardInventoryProductBatch> pbs = new ArrayList<>();
                    for (SdkProductBatch spb : product.getProductBatches()) {
                        pbs.add(new DiscardInventoryProductBatch(spb.getProductBatch().getUid(), product.getProductUnitUid(), spb.getQty()));
                    }
                    item.setDiscardProductBatchs(pbs);
                }

                discardItems.add(item);

                // Temp files are cleaned after every product, before the next product's watermark
                // file is written.
                FileUtil.cleanTempFiles();
                // index is already the next position here, so reaching the list size means every
                // product has its item.
                if (index >= SessionState.sellingManager.funProducts.size()) {
                    submitDiscardList(submitType);
                } else {
                    submitProductAt(submitType, index);
                }
            }
        }).start();
    }

    /**
     * Draws the account, the cashier name and the current time in millis onto the image, at size
     * 24 from the top-left corner, and saves the result as a new temp file. If saving fails the
     * source path is returned, and the photo is uploaded without a watermark.
     */
    private String addWatermark(String srcImgPath) {
        String remark = SessionState.account.getAccount()
                + "-" + SessionState.cashierData.getLoginCashier().getName()
                + "-" + DateUtil2.nowDateTimeMillis();
        Bitmap bitmap = ImageUtil.loadBitmap(srcImgPath);
        Bitmap newBitmap = ImageUtil.drawWatermark(bitmap, remark, 24, getResources().getColor(deadline.statebutton.R.color.colorAccent), 0.0F, 0.0F);


        String newName = FileUtil.generateFileName();
        String outPath = FileUtil.getTempDir() + File.separator + newName;
        if (ImageUtil.saveBitmap(newBitmap, outPath)) {
            srcImgPath = outPath;
        }

        Logger.log("!!! watermarkPath = " + srcImgPath);

        return srcImgPath;
    }

    /**
     * Gets every ApiRespondData posted on the bus, but handles only tags that uploadDiscardRequest
     * added to requestTags.
     */
    @com.squareup.otto.Subscribe
    public void onHttpRespond(ApiRespondData rd) {
        String tag = rd.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        if (rd.isSuccess()) {
            // The success event carries finishText. The screen closes later, when onLoadingEvent
            // sees callback code 1 for this tag.
            if (tag.equals(this.tag + "upload-discard")) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag);
                event.setStatus(1);
                event.setMsg(finishText);
                BusProvider.getInstance().post(event);

                SellingManager sellingManager = SessionState.sellingManager;
                // In mode 12 each product's qty holds its new sell price, which is written into
                // the local product record.
                if (sellingManager.mode == 12) {
                    ProductDao2 productDao2 = ProductDao2.getInstance();
                    for (Product product : SessionState.sellingManager.funProducts) {
                        SdkProduct sp = product.getSdkProduct();
                        sp.setSellPrice(product.getQty());
                        productDao2.updateDefault(sp, 0);
                    }
                } else {
                    // The print job is built from the products and the remark, and is stored
                    // before stock changes.
                    DiscardPrintJob discardPrint = new DiscardPrintJob(sellingManager.funProducts, remark);
                    AppPrintDataStoreFactory.store.saveDiscardPrint(discardPrint);

                    Map requestMap = rd.getRequestMap();
                    // submitType 1 skips the local stock change. A submitType of 2, or none,
                    // subtracts each product's qty, in base units, from its local stock. Example:
                    // stock 10 with a discard qty of 3 becomes 7; 120 bottles less a case of 24, 96.
                    Integer submitType = (Integer) requestMap.get("submitType");

                    //直接更新本地库存
                    ProductDao2 productDao2 = ProductDao2.getInstance();
                    for (Product product : SessionState.sellingManager.funProducts) {
                        if (submitType != null && submitType == 1) {
                            continue;
                        } else {
                            SdkProduct sdkProduct = product.getSdkProduct();
                            sdkProduct.setStock(sdkProduct.getStock().subtract(product.getBaseUnitQty()));
                            productDao2.updateDefault(sdkProduct, 0);
                        }
                    }
                }
            }
        } else {
            // A reply with no Volley error sends its error messages to the dialog as status 2. A
            // Volley error dismisses the dialog and shows a network warning: as a dialog while the
            // screen is active, otherwise as a toast.
            hideLoading();
            if (rd.getVolleyError() == null) {
                LoadingEvent event = new LoadingEvent();
                event.setTag(tag);
                event.setStatus(2);
                event.setMsg(rd.getAllErrorMessage());
                BusProvider.getInstance().post(event);
            } else {
                loadingDialog.dismissAllowingStateLoss();

                if (isActive) {
                    NetWarningDialogFragment.newInstance().show(this);
                } else {
                    showToast(R.string.net_error_warning);
                }
            }

        }
    }

    @com.squareup.otto.Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        String tag = event.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        // Callback code 1 on an upload-discard tag ends the screen with RESULT_OK.
        int callBackCode = event.getCallBackCode();
        if (tag.contains("upload-discard") && callBackCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The submit button is enabled only with at least one product. The amount reads "***" unless
     * the cashier holds authority 1376879633495704861L, the same one that gates the low-price
     * warning in submitAdjustPrice.
     */
    private void updateTotals(int prodNum, BigDecimal totalQuantity, BigDecimal totalAmount) {
        if (prodNum > 0) {
            fun1Btn.setEnabled(true);
        } else {
            fun1Btn.setEnabled(false);
        }

        String discardAmountStr = "***";
        if (SessionState.cashierData.getLoginCashier().hasAuth(1376879633495704861L)) {
            discardAmountStr = getString(R.string.discard_amount) + CurrencySymbols.symbol + NumberUtil2.formatNumber(totalAmount);
        }

        SellingManager sellingManager = SessionState.sellingManager;
        if (sellingManager.mode == 12) {
            // Mode 12 shows only the product count; other modes show the count and the total
            // quantity.
            discardSubtotalTv.setText(getString(R.string.adjust_kuan, "" + prodNum));
        } else {
            discardSubtotalTv.setText(getString(R.string.outbound_cnt, "" + prodNum, NumberUtil2.formatNumber(totalQuantity)));
        }

        discardAmountTv.setText(discardAmountStr);
    }

    private void refreshTotals() {
        // Sums getDiscardAmount and qty over funProducts. Example: qty 2 with amount 4.00 plus qty
        // 3 with amount 9.00 gives 2 products, quantity 5 and amount 13.00. An empty list passes
        // zeros, which disables the button.
        if (SessionState.sellingManager.funProducts.size() > 0) {
            BigDecimal totalAmount = BigDecimal.ZERO;
            BigDecimal quantity = BigDecimal.ZERO;
            int prodNum = SessionState.sellingManager.funProducts.size();
            for (Product p : SessionState.sellingManager.funProducts) {
                totalAmount = totalAmount.add(p.getDiscardAmount());
                quantity = quantity.add(p.getQty());
            }
            updateTotals(prodNum, quantity, totalAmount);
        } else {
            BigDecimal total = BigDecimal.ZERO;
            updateTotals(0, total, total);
        }
    }

    /**
     * Builds the picker's preselection: an empty list for an empty or null path, otherwise a
     * mutable list holding that one path.
     */
    private ArrayList<String> toPhotoList(String filePath) {
        return TextUtils.isEmpty(filePath) ? new ArrayList<String>() : new ArrayList<>(Collections.singletonList(filePath));
    }

    /**
     * Same for the photo id: an empty list when the id is null.
     */
    private ArrayList<Integer> toIdList(Integer fileId) {
        return fileId == null ? new ArrayList<Integer>() : new ArrayList<>(Collections.singletonList(fileId));
    }

    /**
     * The picker allows one photo, with camera and GIFs, and preselects the current photo; its
     * result is handled as request 79.
     */
    private void openPhotoPicker(Product product) {
        Intent intent = new Intent(DiscardProductListActivity.this, PhotoPickerActivity.class);
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", 1);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("SELECTED_PHOTOS", toPhotoList(product.getDiscardPhoto()));
        intent.putExtra("SELECTED_PHOTO_IDS", toIdList(product.getDiscardPhotoId()));
        startActivityForResult(intent, 79);
    }

    /**
     * Mode 12 opens the price adjustment screen for the product, and other modes open the product
     * detail screen.
     */
    private void openProductDetail(Product product) {
        if (SessionState.sellingManager.mode == 12) {
            ActivityNavigator.openProductAdjustPrice(this, product);
        } else {
            ActivityNavigator.showProductDetailDefault(this, product);
        }
    }

    /**
     * Rows for discard mode, read live from funProducts; each row's position is also its item id.
     */
    class DiscardProductListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return SessionState.sellingManager.funProducts.size();
        }

        @Override
        public Object getItem(int i) {
            return SessionState.sellingManager.funProducts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Row views are recycled. A new row gets a holder stored as its tag, a reused row gets
            // its holder back from the tag, and bindProduct then rewrites every view.
            if (convertView == null) {
                convertView = LayoutInflater.from(DiscardProductListActivity.this).inflate(R.layout.discard_product_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.bindProduct(SessionState.sellingManager.funProducts.get(position), position);

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.barcode_tv)
            TextView barcodeTv;
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.reason_tv)
            TextView reasonTv;
            @Bind(R.id.qty_tv)
            TextView qtyTv;
            @Bind(R.id.ext_tv)
            TextView extTv;
            @Bind(R.id.discard_iv)
            ImageView discardIv;
            @Bind(R.id.batch_ll)
            LinearLayout batchLl;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            public void bindProduct(final Product product, final int position) {
                SdkProduct sdkProduct = product.getSdkProduct();
                // Uses the product's chosen unit name when the product has a base unit, else the
                // cnt_jian string.
                String unitName = sdkProduct.getBaseUnit() != null ? product.getProductUnitName() : ResourceUtil.getString(R.string.cnt_jian);
                barcodeTv.setText(sdkProduct.getBarcode());
                nameTv.setText(sdkProduct.getName());
                SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
                // Hiding the reason view when there is no reason keeps a recycled row from showing
                // the previous product's reason.
                if (syncDiscardReason != null) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(syncDiscardReason.getDetail());
                } else {
                    reasonTv.setVisibility(View.GONE);
                }

                qtyTv.setText(NumberUtil2.formatNumber(product.getQty()) + unitName);

                // In mode 12 the reason line shows the original sell price and the qty line shows
                // qty as a price.
                if (SessionState.sellingManager.mode == 12) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(getString(R.string.original_price) + " " + CurrencySymbols.symbol + sdkProduct.getSellPrice());
                    qtyTv.setText(CurrencySymbols.symbol + NumberUtil2.formatNumber(product.getQty()));
                }


                loadPhoto(discardIv, product.getDiscardPhoto());
                // Tapping the thumbnail opens the preview, whose result (case 325) opens the photo
                // picker for this position.
                discardIv.setOnClickListener(v -> onPhotoClick(product, position, v));

                bindBatches(product);
            }

            public void bindBatches(final Product product) {
                // Clears the rows from the previous bind first, because the row view is reused. A
                // null batch list hides the container; an empty one shows it with no rows.
                batchLl.removeAllViews();
                List<SdkProductBatch> productBatches = product.getProductBatches();
                if (productBatches != null) {
                    batchLl.setVisibility(View.VISIBLE);
                    for (SdkProductBatch productBatch : productBatches) {
                        View selectView = LayoutInflater.from(batchLl.getContext()).inflate(R.layout.item_batch_select, batchLl, false);
                        TextView tvBatch = (TextView) selectView.findViewById(R.id.batch_tv);
                        TextView tvQty = (TextView) selectView.findViewById(R.id.qty_tv);
                        tvBatch.setText(productBatch.getProductBatch().getBatchNo());
                        tvQty.setText("× " + NumberUtil2.formatNumber(productBatch.getQty()));

                        batchLl.addView(selectView);
                    }
                } else {
                    batchLl.setVisibility(View.GONE);
                }
            }

            private void onPhotoClick(Product product, int position, View view) {
                openPhotoPreview(product, position);
            }

            private void openPhotoPreview(Product product, int position) {
                // The preview receives the current photo in a list, the row position and
                // EXTRA_SELECT 0, and returns the position as EXTRA_POSITION.
                ArrayList<String> photos = new ArrayList<>(2);
                Collections.addAll(photos, product.getDiscardPhoto());
                Intent intent = new Intent(DiscardProductListActivity.this, DiscardPhotoPreviewActivity.class);
                intent.putExtra("SELECTED_PHOTOS", photos);
                intent.putExtra("EXTRA_POSITION", position);
                intent.putExtra("EXTRA_SELECT", 0);
                ActivityNavigator.launchIntentRequest325(DiscardProductListActivity.this, intent);
            }

            private void loadPhoto(ImageView iv, String imageUrl) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;  //按原图四分之一的尺寸解码
                // An empty or null path shows the add-photo icon instead.
                if (!TextUtils.isEmpty(imageUrl)) {
                    Bitmap bmp = BitmapFactory.decodeFile(imageUrl, options);
                    iv.setImageBitmap(bmp);
                } else {
                    iv.setImageResource(R.drawable.ic_add_photo);
                }
            }
        }
    }

    /**
     * Rows for mode 12. It uses the same data and recycling as the discard adapter, with no photo
     * or batches, and adds the product's plain attribute text when that text is not empty.
     */
    class AdjustPriceProductListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return SessionState.sellingManager.funProducts.size();
        }

        @Override
        public Object getItem(int i) {
            return SessionState.sellingManager.funProducts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(DiscardProductListActivity.this).inflate(R.layout.adjust_price_product_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            vh.bindProduct(SessionState.sellingManager.funProducts.get(position));

            return convertView;
        }

        class ViewHolder {
            @Bind(R.id.barcode_tv)
            TextView barcodeTv;
            @Bind(R.id.name_tv)
            TextView nameTv;
            @Bind(R.id.reason_tv)
            TextView reasonTv;
            @Bind(R.id.qty_tv)
            TextView qtyTv;
            @Bind(R.id.ext_tv)
            TextView extTv;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            public void bindProduct(Product product) {
                SdkProduct sdkProduct = product.getSdkProduct();
                String unitName = sdkProduct.getBaseUnit() != null ? product.getProductUnitName() : ResourceUtil.getString(R.string.cnt_jian);
                barcodeTv.setText(sdkProduct.getBarcode());
                nameTv.setText(sdkProduct.getName());
                SyncDiscardReason syncDiscardReason = product.getSyncDiscardReason();
                if (syncDiscardReason != null) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(syncDiscardReason.getDetail());
                } else {
                    reasonTv.setVisibility(View.GONE);
                }

                qtyTv.setText(NumberUtil2.formatNumber(product.getQty()) + unitName);

                // The attribute line is hidden when empty, so a recycled row does not keep old
                // text.
                String ext = SellingManager.getPlainAttribute(product.getSdkProduct());
                if (!TextUtils.isEmpty(ext)) {
                    extTv.setText(ext);
                    extTv.setVisibility(View.VISIBLE);
                } else {
                    extTv.setVisibility(View.GONE);
                }

                if (SessionState.sellingManager.mode == 12) {
                    reasonTv.setVisibility(View.VISIBLE);
                    reasonTv.setText(getString(R.string.original_price) + " " + CurrencySymbols.symbol + sdkProduct.getSellPrice());
                    qtyTv.setText(CurrencySymbols.symbol + NumberUtil2.formatNumber(product.getQty()));
                }

            }
        }
    }

    /**
     * Builds one price adjustment ticket with a fresh uid, the cashier and the current time,
     * holding one item per product whose qty is its new sell price. A confirm dialog comes first,
     * and only confirming sends the ticket through uploadDiscardRequest.
     */
    public void submitAdjustPrice() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/product/adjustProductPrice");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        SdkAdjustProductPriceUpload upload = new SdkAdjustProductPriceUpload();
        upload.setUid(NumberUtil2.generateUid());
        upload.setCashierUid(SessionState.cashierUid());
        upload.setCreatedDatetime(DateUtil2.nowWithMillis());
        List<SdkAdjustProductPriceUpload.UploadItem> items = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (Product p : SessionState.sellingManager.funProducts) {
            SdkAdjustProductPriceUpload.UploadItem item = new SdkAdjustProductPriceUpload.UploadItem();
            item.setProductUid(p.getSdkProduct().getUid());
            item.setSellPrice(p.getQty());/*判断客显*/
            // The customer price follows the new price only when isCustomerDiscount is 1;
            // otherwise the product's current customer price is kept.
            if (p.getSdkProduct().getIsCustomerDiscount() == 1) {
                item.setCustomerPrice(p.getQty());
            } else {
                item.setCustomerPrice(p.getSdkProduct().getCustomerPrice());
            }
            // A new price at or below the buy price adds the name, followed by a "、" separator.
            // Example: a new price of 5.00 against a buy price of 6.00 adds the name; 6.50 does
            // not.
            if (p.getQty().compareTo(p.getSdkProduct().getBuyPrice()) <= 0) {
                sb.append(p.getSdkProduct().getName()).append("、");
            }

            items.add(item);
        }
        upload.setItems(items);
        params.put("ticket", upload);

        String defaultMessage = getString(R.string.commit_adjust_price_affirm);
        if (sb.length() > 0) {
            // Drops the trailing separator. The warning replaces the plain confirm text only for
            // cashiers holding authority 1376879633495704861L; others see the plain text even when
            // prices are low.
            String productNames = sb.substring(0, sb.length() - 1);
            if (!TextUtils.isEmpty(productNames) && SessionState.hasAuth(1376879633495704861L)) {
                defaultMessage = getString(R.string.upload_adjust_price_warn, productNames);
            }
        }

        BaseDialogFragment dialogFragment = WarningDialogFragment.newWithMessage(defaultMessage);

        dialogFragment.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(@Nullable Intent data) {
                uploadDiscardRequest(url, params);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {

            }
        });
        dialogFragment.show(DiscardProductListActivity.this);
    }

    /**
     * Posts the discard with the cashier uid, remark, creation time and items. submitType is added
     * only when not null, and onHttpRespond reads it back from the request map to decide the stock
     * update.
     */
    public void uploadDiscardInventory(long cashierUid, String remarks, String createdDate, List<DiscardInventoryItem> items, Integer submitType) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/discardInventory/add");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("cashierUid", cashierUid);
        params.put("remarks", remarks);
        params.put("createdDateTime", createdDate);
        params.put("items", items);
        if (submitType != null) {
            params.put("submitType", submitType);
        }

        uploadDiscardRequest(url, params);
    }

    private void uploadDiscardRequest(String url, Map<String, Object> params) {
        // Both kinds of submission share this tag. Registering it in requestTags lets
        // onHttpRespond and onLoadingEvent accept its replies.
        String tag = this.tag + "upload-discard";
        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        requestTags.add(tag);

        // Any dialog from submitDiscard is replaced by one carrying the request tag.
        // executePendingTransactions makes the dialog fragment show at once rather than on a later
        // pass.
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
        loadingDialog = LoadingDialog.create(tag, ResourceUtil.getString(R.string.commit_ing));
        loadingDialog.show(this);
        getFragmentManager().executePendingTransactions();
    }
}
