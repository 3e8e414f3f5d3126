/*
 * Shows a popup where the user records a loss (discard) for one product and returns the edited
 * product to the caller. onCreate reads a serialized Product from the "product" extra and a mode
 * from "type" (1 is RFID). It then resolves the unit and loads the reasons, and bindProductInfo
 * fills the rows, which in turn picks a stock batch, the unpacked case child and the RFID panel.
 * While the popup is open, a text watcher on the quantity field keeps the batch list and the case
 * child quantity in step with every edit. The unit, reason, batch and photo pickers all write into
 * shared fields (selectedUnit, discardReason, product, discardPhoto). confirmDiscard validates
 * stock against those fields and finishes with RESULT_OK and the product under the "product"
 * extra.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncDiscardReason;
import cn.garravan.valririo.sync.entity.SyncUhfRfidBinding;
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import app.data.SessionState;
import app.data.SettingsLoader;

import logging.Logger;

import app.pay.ProductStockCheck;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;

import app.db.ProductCommonAttributeTable;
import app.db.ProductDao2;
import db.DiscardReasonDao;
import app.db.SyncDataStore;
import app.db.CaseProductItemDao;

/**
 * 商品损溢弹窗。
 */
public class PopProductDiscardActivity extends PopBaseActivity {
    @Bind(com.airbnb.lottie.R.id.action_bar)
    FrameLayout actionBar;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;

    @Bind(R.id.barcode_tv)
    AutofitTextView barcodeTV;
    @Bind(R.id.name_tv)
    AutofitTextView nameTv;

    @Bind(R.id.discard_qty_ll)
    LinearLayout discardQtyLl;
    @Bind(R.id.discard_qty_tv)
    TextView discardQtyTv;
    /**
     * 选择商品损溢原因
     */
    @Bind(R.id.discard_reason_ll)
    LinearLayout discardReasonLl;
    @Bind(R.id.discard_reason_tv)
    TextView discardReasonTv;
    @Bind(R.id.discard_arrow_down)
    ImageView discardArrowDown;

    @Bind(R.id.unit_ll)
    LinearLayout unitLl;
    @Bind(R.id.unit_tv)
    TextView unitTv;
    @Bind(R.id.unit_arrow_down)
    ImageView unitArrowDown;

    @Bind(R.id.discard_dv)
    View discard_dv;

    @Bind(R.id.unit_dv)
    View unitDv;

    @Bind(R.id.fun_desc_tv)
    TextView funDescTv;
    @Bind(R.id.discard_iv)
    ImageView discardIv;
    @Bind(R.id.del_discard)
    ImageView delDiscard;

    /**
     * 批次商品
     */
    @Bind(R.id.batch_no_ll)
    LinearLayout batchNoLl;
    @Bind(R.id.batch_no_dv)
    View batchNoDv;
    @Bind(R.id.batch_no_tv)
    TextView batchNoTv;

    /**
     * 整箱打散
     */
    @Bind(R.id.case_product_down_arrow_iv)
    ImageView caseProductDownArrowIv;
    @Bind(R.id.case_product_ll)
    LinearLayout caseProductLl;
    @Bind(R.id.case_product_barcode_tv)
    TextView caseProductBarcodeTv;
    @Bind(R.id.case_product_name_tv)
    TextView caseProductNameTv;
    @Bind(R.id.case_product_qty_tv)
    TextView caseProductQtyTv;

    @Bind(R.id.number_ll)
    LinearLayout numberLl;
    /**
     * RFID商品追溯码
     */
    @Bind(R.id.trace_code_ll)
    LinearLayout traceCodeLl;
    @Bind(R.id.trace_code_tv)
    TextView traceCodeTv;
    @Bind(R.id.trace_date_tv)
    TextView traceDateTv;
    @Bind(R.id.cancel_btn)
    TextView cancelBtn;
    @Bind(R.id.ok_btn)
    TextView okBtn;

    /**
     * Created at the end of onCreate. The sub and add buttons check it for null and push their new
     * value through it rather than into the text view.
     */
    private NumberKeyboardFragment numberKeyboard;

    /**
     * The product being edited. It is mutated in place by the batch helpers and confirmDiscard,
     * and it is replaced outright by the batch screen's result.
     */
    private Product product;
    // 自定义原因的uid
    private final int otherReasonUid = -1000;

    /**
     * A single popup slot shared by the reason and unit pickers. While either one is showing, both
     * show methods return early.
     */
    private PopupWindow popupWindow;

    private List<SdkProductUnit> productUnits;
    private SdkProduct sdkProduct;

    private SyncDiscardReason discardReason;
    /**
     * 损益原因
     */
    private List<SyncDiscardReason> discardReasons;
    /**
     * Set by loadDiscardReasons. When true, the reason row is hidden unless a saved reason exists,
     * and tapping the row goes straight to the custom reason dialog.
     */
    private boolean reasonsEmpty = false;

    private SdkProductUnit selectedUnit;  // 选择的单位，初始值可能为空
    /**
     * An empty string means no photo. It is always changed together with discardPhotoId.
     */
    private String discardPhoto = "";
    private Integer discardPhotoId = null;
    /**
     * With value 1, batch mode is off, the unit row and number keyboard are hidden, and
     * bindRfidBinding may show the trace code panel.
     */
    private int discardType = 0;  // 1：RFID

    /**
     * Computed once in onCreate from the batch setting, the product's batch attribute and a
     * non-RFID type.
     */
    private boolean batchMode;//当前商品是否需要批次商品
    /**
     * 整箱打散：整箱商品对应的子商品
     */
    private SdkCaseProductItemForRetail caseItem;
    /**
     * The child product that a case unpacks into. It stays null when the lookup in loadCaseProduct
     * fails, and in that case the case row stays hidden.
     */
    private SdkProduct caseProduct;

    /**
     * Builds a fresh mutable list of zero or one path, so the picker receives the current photo as
     * its preselection.
     */
    private ArrayList<String> selectedPhotos() {
        return TextUtils.isEmpty(discardPhoto)
                ? new ArrayList<>()
                : new ArrayList<>(Collections.singletonList(discardPhoto));
    }

    private ArrayList<Integer> selectedPhotoIds() {
        return discardPhotoId == null
                ? new ArrayList<>()
                : new ArrayList<>(Collections.singletonList(discardPhotoId));
    }

    /**
     * Limits the picker to one photo. The result comes back in onActivityResult under request code
     * 79.
     */
    private void openPhotoPicker() {
        Intent intent = new Intent(this, PhotoPickerActivity.class);
        intent.putExtra("column", 4);
        intent.putExtra("MAX_COUNT", 1);
        intent.putExtra("SHOW_CAMERA", true);
        intent.putExtra("SHOW_GIF", true);
        intent.putExtra("SELECTED_PHOTOS", selectedPhotos());
        intent.putExtra("SELECTED_PHOTO_IDS", selectedPhotoIds());
        startActivityForResult(intent, 79);
    }

    public PopProductDiscardActivity() {
    }

    private void hideCaseProduct() {
        caseProductLl.setVisibility(View.GONE);
        caseProductDownArrowIv.setVisibility(View.GONE);
    }

    /**
     * Re-evaluated on every call, so it reads the current settings flags. It needs product to be
     * set and is true only when both flags are on and attribute9 equals "5".
     */
    private boolean isCaseMode() {
        return SettingsLoader.caseProductEnabled
                && SettingsLoader.caseProductUnpack
                && "5".equals(product.getSdkProduct().getAttribute9());
    }

    /**
     * Custom reasons are stored with enable 0 (see showCustomReasonDialog), so this query returns
     * the stored custom reasons.
     */
    private List<SyncDiscardReason> queryDisabledReasons() {
        return DiscardReasonDao.getInstance().query("enable=?", new String[]{"0"});
    }

    /**
     * Copies the session list into a new list instead of keeping a reference, then derives
     * reasonsEmpty from the copy. An empty session list yields an empty list and reasonsEmpty
     * true.
     */
    private void loadDiscardReasons() {
        discardReasons = new ArrayList<>();
        if (SessionState.discardReasons.size() > 0) {
            discardReasons.addAll(SessionState.discardReasons);
        }
        reasonsEmpty = !ListUtil.isNotEmpty(discardReasons);
    }

    /**
     * The unit is resolved in order: the base unit when the product has no unit uid or uid 0,
     * otherwise the unit whose uid matches, and the base unit again when nothing matches. With no
     * units at all, selectedUnit stays null.
     */
    private void loadSelectedUnit() {
        productUnits = sdkProduct.getSdkProductUnits();

        if (productUnits.size() > 0) {
            Long productUnitUid = product.getProductUnitUid();
            Logger.debug("productUnitUid = " + productUnitUid);
            if (productUnitUid == null || productUnitUid == 0) {
                selectedUnit = sdkProduct.getBaseUnit();
            } else {
                for (SdkProductUnit productUnit : productUnits) {
                    if (productUnit.getSyncProductUnit().getUid() == productUnitUid) {
                        selectedUnit = productUnit;
                        break;
                    }
                }

                if (selectedUnit == null) {
                    // reset to base unit
                    selectedUnit = sdkProduct.getBaseUnit();
                }
            }
        }
    }

    /**
     * Used only by the RFID panel's cancel button.
     */
    private void cancelAndExit(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onOkClicked(View view) {
        confirmDiscard();
    }

    /**
     * An empty path resets the image to the add-photo icon and hides the delete button. A real
     * path shows the delete button and decodes the file.
     */
    private void showDiscardPhoto(ImageView imageIv, ImageView deleteIv, String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteIv.setVisibility(View.VISIBLE);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 4 decodes a quarter of the width and height, for example a
            // 4000x3000 photo becomes 1000x750, which keeps the thumbnail light on memory.
            options.inSampleSize = 4;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            imageIv.setImageBitmap(bitmap);
        } else {
            deleteIv.setVisibility(View.GONE);
            imageIv.setImageResource(R.drawable.ic_add_photo);
        }
    }

    /**
     * 同步【数量布局】与【批次商品数量】数据
     */
    private void syncBatchQuantity() {
        // Does nothing outside batch mode. A zero quantity clears the batches. An empty batch list
        // is auto-filled by loadStockBatch. Otherwise a quantity that differs from the batch total
        // collapses the list to its first batch carrying the whole quantity, for example batches
        // of 2 and 3 with a typed 4 leave only the first batch with 4.
        if (batchMode) {
            BigDecimal qty = NumberUtil2.parseDecimal(discardQtyTv.getText().toString());
            if (qty.signum() == 0) {
                product.setProductBatches(null);
                product.setQty(qty);
                refreshBatchSummary(product);
                return;
            }

            List<SdkProductBatch> productBatches = product.getProductBatches();

            // loadStockBatch assigns the typed quantity to the batch it picks, so no further
            // adjustment is needed on this path.
            if (ListUtil.isEmpty(productBatches)) {
                loadStockBatch();
                refreshBatchSummary(product);
                return;
            }

            BigDecimal totalQty = BigDecimal.ZERO;
            for (SdkProductBatch productBatch : productBatches) {
                totalQty = totalQty.add(productBatch.getQty());
            }

            // When the quantity equals the sum, the batches are left untouched. That is why
            // restoring a total from the batch screen does not collapse a multi-batch selection.
            if (qty.compareTo(totalQty) != 0) {
                SdkProductBatch productBatch = productBatches.get(0);
                productBatch.setQty(qty);
                productBatches.clear();
                productBatches.add(productBatch);
                product.setProductBatches(productBatches);
                refreshBatchSummary(product);
            }
        }
    }

    /**
     * Beyond redrawing, this writes the batch total back into the product's qty. With no batches
     * it shows the select-batch placeholder in the regular style instead.
     */
    private void refreshBatchSummary(Product product) {
        BigDecimal totalQty = BigDecimal.ZERO;
        if (product != null && ListUtil.isNotEmpty(product.getProductBatches())) {
            for (SdkProductBatch productBatch : product.getProductBatches()) {
                totalQty = totalQty.add(productBatch.getQty());
            }
            product.setQty(totalQty);

            String txt = ResourceUtil.getString(
                    R.string.product_batch_flow_selected,
                    product.getProductBatches().size(),
                    NumberUtil2.formatNumber(totalQty)
            );
            batchNoTv.setText(txt);
            batchNoTv.setTypeface(Typeface.DEFAULT_BOLD);
            batchNoTv.setTextColor(getResources().getColor(R.color.gray01));
        } else {
            batchNoTv.setText(R.string.title_select_product_batch);
            batchNoTv.setTypeface(Typeface.DEFAULT);
            batchNoTv.setTextColor(getResources().getColor(R.color.flow_list_new_item_color));
        }
    }

    /**
     * 同步【整箱打散】数据
     */
    private void updateCaseQuantity(String quantityInput) {
        // Acts only when case mode holds and loadCaseProduct made the row visible, which
        // guarantees caseItem is set. The child quantity equals input times items per case, for
        // example 2 cases times 12 gives 24.
        if (isCaseMode() && caseProductLl.getVisibility() == View.VISIBLE) {
            BigDecimal qty = NumberUtil2.parseDecimal(quantityInput);
            caseProductQtyTv.setText(NumberUtil2.formatNumber(
                    qty.multiply(caseItem.getCaseItemProductQuantity())
            ));
        }
    }

    /**
     * Hides the row first, so each failure path below leaves it hidden and confirmDiscard falls
     * back to the normal product path.
     */
    private void loadCaseProduct() {
        hideCaseProduct();

        if (isCaseMode()) {
            String itemSql = "caseProductUid=?";
            String[] itemArgs = {sdkProduct.getUid() + ""};
            List<SdkCaseProductItemForRetail> caseProductItems = CaseProductItemDao.getInstance().queryItems(itemSql, itemArgs);
            if (caseProductItems.isEmpty()) {
                showWarning(getString(R.string.is_not_case_product));
            } else {
                // Only the first case item is used, even if the query returns several.
                caseItem = caseProductItems.get(0);
                caseProduct = ProductDao2.getInstance().findByUid(caseItem.getCaseItemProductUid());
                if (caseProduct == null) {
                    //没有子商品时，报错
                    showWarning(getString(R.string.unpack_product_fail_warn));
                } else {
                    caseProductLl.setVisibility(View.VISIBLE);
                    caseProductDownArrowIv.setVisibility(View.VISIBLE);

                    StringBuilder sb = new StringBuilder();
                    sb.append(caseProduct.getName());
                    if (!TextUtils.isEmpty(caseProduct.getAttribute6())) {
                        sb.append(" ").append(caseProduct.getAttribute6());
                    }
                    if (caseProduct.getBaseUnit() != null) {
                        sb.append(" / ").append(caseProduct.getBaseUnit().getSyncProductUnit().getName());
                    }
                    caseProductNameTv.setText(sb.toString());
                    caseProductBarcodeTv.setText(caseProduct.getBarcode());

                    // Uses the quantity already shown, so the child quantity is correct before the
                    // text watcher exists.
                    BigDecimal qty = NumberUtil2.parseDecimal(discardQtyTv.getText().toString());
                    caseProductQtyTv.setText(NumberUtil2.formatNumber(
                            qty.multiply(caseItem.getCaseItemProductQuantity())
                    ));
                }
            }
        }
    }

    /**
     * Needs productUnits, selectedUnit and discardReasons to be loaded already, which is why
     * onCreate calls the two loaders before this method.
     */
    private void bindProductInfo() {
        String qrText = sdkProduct.getBarcode();
        String name = sdkProduct.getName();
        barcodeTV.setText(qrText);
        nameTv.setText(name);
        // In case mode the name row adds attribute6 and the base unit name, in the same format
        // used for the case child row.
        if (isCaseMode()) {
            StringBuilder sb = new StringBuilder();
            sb.append(sdkProduct.getName());
            if (!TextUtils.isEmpty(sdkProduct.getAttribute6())) {
                sb.append(" ").append(sdkProduct.getAttribute6());
            }
            if (sdkProduct.getBaseUnit() != null) {
               sb.append(" / ").append(sdkProduct.getBaseUnit().getSyncProductUnit().getName());
            }
            nameTv.setText(sb.toString());
        }

        // A product without a quantity starts at "0", which the batch and case helpers below then
        // parse.
        BigDecimal qty = product.getQty();
        if (qty != null) {
            discardQtyTv.setText(NumberUtil2.formatNumber(qty));
        } else {
            discardQtyTv.setText("0");
        }
        discardQtyTv.setActivated(true);

        // A reason already stored on the product wins. Otherwise the first available reason is
        // preselected, so confirmDiscard normally has a reason unless the list is empty.
        discardReason = product.getSyncDiscardReason();
        if (discardReason != null) {
            discardReasonTv.setActivated(true);
            discardReasonTv.setText(discardReason.getDetail());
        } else {
            if (reasonsEmpty) {
                discard_dv.setVisibility(View.GONE);
                discardReasonLl.setVisibility(View.GONE);
            } else {
                discard_dv.setVisibility(View.VISIBLE);
                discardReasonLl.setVisibility(View.VISIBLE);


                discardReason = discardReasons.get(0);
                discardReasonTv.setText(discardReasons.get(0).getDetail());
                discardArrowDown.setVisibility(View.VISIBLE);

                discardReasonTv.setActivated(true);
            }

        }

        // 商品单位相关UI
        if (!ListUtil.isNotEmpty(productUnits) || isCaseMode() || discardType == 1) {
            // Units are hidden when the product has none, in case mode (the child is always
            // reported in its base unit), and for RFID entries.
            unitLl.setVisibility(View.GONE);
            unitDv.setVisibility(View.GONE);
        } else {
            if (selectedUnit != null) {
                unitTv.setText(selectedUnit.getSyncProductUnit().getName());
                unitTv.setActivated(true);
            }
        }

        // 预设售价模式
        if (SessionState.sellingManager.mode == 12) {
            // In this selling mode the reason and unit rows are hidden and the field shows the
            // product's sell price instead of its quantity. confirmDiscard still reads this field
            // as the quantity.
            funDescTv.setText(getString(R.string.preset_sell_price));

            discard_dv.setVisibility(View.GONE);
            discardReasonLl.setVisibility(View.GONE);

            unitLl.setVisibility(View.GONE);
            unitDv.setVisibility(View.GONE);

            // 显示预设售价
            BigDecimal sellPrice = product.getSdkProduct().getSellPrice();
            if (sellPrice != null) {
                discardQtyTv.setText(NumberUtil2.formatNumber(sellPrice));
            } else {
                discardQtyTv.setText("0");
            }
        }

        // Restores any photo already attached to the product so that reopening the popup keeps it.
        discardPhoto = product.getDiscardPhoto();
        discardPhotoId = product.getDiscardPhotoId();
        showDiscardPhoto(discardIv, delDiscard, discardPhoto);

        //展示批次商品数据
        loadStockBatch();
        // loadStockBatch, called just above, may have attached an auto-selected batch, and this
        // call then shows it and syncs the product's qty to it.
        refreshBatchSummary(product);

        loadCaseProduct();

        bindRfidBinding();
    }

    /**
     * Applies only to type 1 with an RFID binding present. It swaps the barcode and quantity block
     * for the trace code panel and gives the action bar its own cancel and OK handlers.
     */
    private void bindRfidBinding() {
        if (discardType == 1
                && product.getUhfRfidProductBinding() != null) {
            //RFID商品简化面板
            barcodeTV.setVisibility(View.GONE);
            numberLl.setVisibility(View.GONE);
            traceCodeLl.setVisibility(View.VISIBLE);
            actionBar.setVisibility(View.VISIBLE);

            SyncUhfRfidBinding binding = product.getUhfRfidProductBinding();

            traceCodeTv.setText(binding.getRfidCardEpc());
            // A missing period date is shown as "--" instead of being passed to the date
            // formatter.
            String periodDate = TextUtils.isEmpty(binding.getPeriodDate()) ? "--" : DateUtil.formatDate(binding.getPeriodDate(), "yyyy/MM/dd HH:mm");
            traceDateTv.setText(periodDate);

            cancelBtn.setOnClickListener(v -> cancelAndExit(v));
            okBtn.setOnClickListener(v -> onOkClicked(v));
        }
    }

    private void showReasonPopup() {

        // Returning here keeps the shared popupWindow from being replaced while the unit or reason
        // list is open.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        popupWindow = new PopupWindow(this);
        View view = View.inflate(this, R.layout.pop_discard_reason_selector, null);

        ListView reasonList = (ListView) view.findViewById(R.id.reason_list);

        ReasonAdapter reasonAdapter = new ReasonAdapter();
        reasonList.setAdapter(reasonAdapter);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight into discardReasons because the adapter reads that same
                // list.
                discardReason = discardReasons.get(position);
                // The popup is dismissed before the dialog opens, and discardReason already holds
                // the sentinel until the dialog returns a real one.
                if (discardReason.getUid() == otherReasonUid) {
                    // 自定义输入

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                    showCustomReasonDialog();
                } else {
                    discardReasonTv.setText(discardReason.getDetail());
                    discardReasonTv.setActivated(true);

                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setWidth(ResourceUtil.dpToPx(180));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        // A background drawable together with outside-touchable lets a tap outside close the
        // popup, and focusable lets it take key and back events.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int offsetX = 0;
        int offsetY = 0;
        popupWindow.showAsDropDown(discardReasonTv, offsetX, offsetY);
    }

    /**
     * Reads discardReasons live, so a reload replaces what the list shows the next time the popup
     * is built.
     */
    private class ReasonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return discardReasons.size();
        }

        @Override
        public Object getItem(int position) {
            return discardReasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(PopProductDiscardActivity.this);
                convertView = inflater.inflate(R.layout.adapter_reason_text, parent, false);
            }

            ReasonViewHolder viewHolder = (ReasonViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ReasonViewHolder(convertView);
            }

            // The holder remembers the last bound position, so a recycled row that already shows
            // this position is not rebound. A new holder starts at -1 and always binds.
            if (viewHolder.position != position) {
                viewHolder.bind(position);
                convertView.setTag(viewHolder);
            }

            return convertView;
        }

        class ReasonViewHolder {
            TextView textView;

            int position = -1;

            ReasonViewHolder(View rootView) {
                textView = (TextView) rootView.findViewById(R.id.text_tv);
            }

            void bind(int p) {
                SyncDiscardReason reason = discardReasons.get(p);

                textView.setText(reason.getDetail());

                if (reason.getUid() == otherReasonUid) {
                    textView.setActivated(true);
                } else {
                    textView.setActivated(false);
                }

                position = p;
            }
        }
    }

    /**
     * A confirmed input becomes a new reason with a generated uid and enable 0 and is selected
     * immediately. It is then stored while keeping at most five stored custom reasons: with five
     * present, the first returned is deleted before inserting, which leaves five.
     */
    private void showCustomReasonDialog() {
        CommInputDialog inputDialog = new CommInputDialog();
        inputDialog.setTitle(getString(R.string.input_discard_reason));
        inputDialog.setHint(getString(R.string.input_discard_reason_warning));
        inputDialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onResult(Intent data) {
                // A null result is ignored, so the previous reason and its text stay as they were.
                if (data != null) {
                    String reason = data.getStringExtra("input_result");
                    SyncDiscardReason r = new SyncDiscardReason();
                    r.setUid(NumberUtil2.generateUid());
                    r.setEnable(0);
                    r.setDetail(reason);
                    r.setUserId(1);
                    discardReason = r;

                    discardReasonTv.setText(reason);
                    discardReasonTv.setActivated(true);
                    discardArrowDown.setVisibility(View.VISIBLE);

                    List<SyncDiscardReason> disabledDiscardReasons = queryDisabledReasons();
                    if (disabledDiscardReasons != null && disabledDiscardReasons.size() >= 5) {
                        DiscardReasonDao.getInstance().delete(disabledDiscardReasons.get(0));
                    }

                    DiscardReasonDao.getInstance().insert(r);
                    // This reloads from the session list, not from the DAO, so the new row appears
                    // in the list only if the session list contains it.
                    loadDiscardReasons();
                }
            }
        });
        inputDialog.show(PopProductDiscardActivity.this);
    }

    /**
     * Reuses the reason selector layout and list id. Only the adapter and click handling differ.
     */
    private void showUnitPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        popupWindow = new PopupWindow(this);
        View view = View.inflate(this, R.layout.pop_discard_reason_selector, null);

        ListView reasonList = (ListView) view.findViewById(R.id.reason_list);

        UnitAdapter unitAdapter = new UnitAdapter();
        reasonList.setAdapter(unitAdapter);
        reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Changing the unit only updates the selection and label. The quantity is
                // converted to base units later, in confirmDiscard.
                selectedUnit = productUnits.get(position);
                unitTv.setText(selectedUnit.getSyncProductUnit().getName());
                unitTv.setActivated(true);

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setWidth(ResourceUtil.dpToPx(180));
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        int offsetX = 0;
        int offsetY = 0;
        popupWindow.showAsDropDown(unitTv, offsetX, offsetY);
    }

    private class UnitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 when productUnits is null.
            return productUnits == null ? 0 : productUnits.size();
        }

        @Override
        public Object getItem(int position) {
            return productUnits.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(PopProductDiscardActivity.this);
                convertView = inflater.inflate(R.layout.adapter_reason_text, parent, false);
            }

            UnitViewHolder viewHolder = (UnitViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new UnitViewHolder(convertView);
            }

            if (viewHolder.position != position) {
                viewHolder.bind(position);
                convertView.setTag(viewHolder);
            }

            return convertView;
        }

        class UnitViewHolder {
            TextView textView;
            int position = -1;

            UnitViewHolder(View rootView) {
                textView = (TextView) rootView.findViewById(R.id.text_tv);
            }

            void bind(int p) {
                SdkProductUnit unit = productUnits.get(p);

                textView.setText(unit.getSyncProductUnit().getName());

                position = p;
            }
        }
    }

    /**
     * Runs only in batch mode with auto-select enabled and when no batch is chosen yet. It takes
     * the first enabled batch with stock above zero and gives it the whole typed quantity. When no
     * batch matches, the product is left without batches.
     */
    private void loadStockBatch() {
        if (!batchMode || !SettingsLoader.autoSelectBatch) {
            return;
        }
        if (!ListUtil.isEmpty(product.getProductBatches())) {
            return;
        }

        String productUid = product.getSdkProduct().getUid() + "";
        String sql = "productUid=? and enabled=? and currentStock>?";
        String[] args = {productUid, "1", "0"};

        List<SdkProductBatch> productBatches = SyncDataStore.getInstance().queryBatches(sql, args);

        if (ListUtil.isNotEmpty(productBatches)) {
            SdkProductBatch sdkProductBatch = productBatches.get(0);
            sdkProductBatch.setQty(NumberUtil2.parseDecimal(discardQtyTv.getText().toString()));

            productBatches = new ArrayList<>();
            productBatches.add(sdkProductBatch);
            product.setProductBatches(productBatches);
        }
    }

    /**
     * 确认【商品损溢】
     */
    private void confirmDiscard() {
        // Takes one of two paths. An unpacked case returns a new Product for the child, while any
        // other product is validated and returned as the same product object. Each path finishes
        // with RESULT_OK and stays open when a check fails.
        Intent intent = new Intent();
        BigDecimal qty = NumberUtil2.parseDecimal(discardQtyTv.getText().toString());

        if (isCaseMode() && caseProductLl.getVisibility() == View.VISIBLE) {
            // The child quantity is cases times items per case, for example 2 times 12 gives 24.
            BigDecimal tQuantity = qty.multiply(caseItem.getCaseItemProductQuantity());

            BigDecimal stockQty;
            if (selectedUnit == null || selectedUnit.getSyncProductUnit() == null) {
                stockQty = tQuantity;
            } else {
                // Converts from the selected unit into the product's base unit before the stock
                // check. With no unit selected, the quantity is used as is.
                stockQty = sdkProduct.getBaseUnitQty(tQuantity, selectedUnit.getSyncProductUnit().getUid());
            }

            // When the stock check fails, the method returns without a result and the popup stays
            // open.
            if (!ProductStockCheck.checkStock(stockQty, caseProduct)) {
                return;
            }

            Product tProduct = new Product(caseProduct, tQuantity);
            // A line in the selling list that matches this new product by indexOf has its quantity
            // added, for example 24 now plus 6 already listed gives 30.
            int index = SessionState.sellingManager.funProducts.indexOf(tProduct);
            if (index > -1) {
                Product item = SessionState.sellingManager.funProducts.get(index);
                tProduct.setQty(tProduct.getQty().add(item.getQty()));
            }

            tProduct.setSyncDiscardReason(discardReason);
            tProduct.setDiscardPhoto(discardPhoto);
            tProduct.setDiscardPhotoId(discardPhotoId);

            // The child is always recorded in its base unit, when it has one.
            if (caseProduct.getBaseUnit() != null) {
                tProduct.setProductUnitName(caseProduct.getBaseUnit().getSyncProductUnit().getName());
                tProduct.setProductUnitUid(caseProduct.getBaseUnit().getSyncProductUnit().getUid());
            }

            // The list sums each line's loss at buy price.
            tProduct.setDiscardAmount(stockQty.multiply(caseProduct.getBuyPrice()));
            intent.putExtra("product", tProduct);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // 库存校验
        BigDecimal currentProductQty = selectedUnit != null && selectedUnit.getSyncProductUnit() != null
                ? sdkProduct.getBaseUnitQty(qty, selectedUnit.getSyncProductUnit().getUid())
                : qty;
        // The typed quantity is converted into base units, for example 2 of a unit worth 10 base
        // units gives 20. This base quantity is checked against stock and later priced.
        if (!ProductStockCheck.checkStock(currentProductQty, product.getSdkProduct())) {
            return;
        }

        // A nonzero quantity needs at least one batch, and no batch may carry more than its
        // current stock. A zero quantity passes with no batches.
        if (batchMode) {
            if (ListUtil.isEmpty(product.getProductBatches()) && qty.signum() != 0) {
                showToast(R.string.select_batch_first);
                return;
            }

            if (ListUtil.isNotEmpty(product.getProductBatches())) {
                for (SdkProductBatch productBatch : product.getProductBatches()) {
                    if (productBatch.getProductBatch().getCurrentStock().compareTo(productBatch.getQty()) < 0) {
                        showWarning(getString(R.string.batch_stock_no_enough, productBatch.getProductBatch().getBatchNo()));
                        return;
                    }
                }
            }
        }

        // Only at this point are the typed quantity and chosen unit copied into the product.
        // Earlier edits stay in the view and fields.
        product.setQty(qty);
        product.setSyncDiscardReason(discardReason);
        if (selectedUnit != null) {
            product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
            product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
        }

        product.setDiscardPhoto(discardPhoto);
        product.setDiscardPhotoId(discardPhotoId);
        // The amount uses the base-unit quantity, so a quantity in a larger unit is priced per
        // base unit.
        product.setDiscardAmount(currentProductQty.multiply(sdkProduct.getBuyPrice()));

        intent.putExtra("product", product);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean onDefaultAction() {
        // Triggers the quantity row's click, which routes to onClick and marks the row selected.
        discardQtyTv.performClick();
        return super.onDefaultAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 79 && resultCode == RESULT_OK) {
            if (data != null) {
                ArrayList<String> photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
                ArrayList<Integer> photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");

                // An empty or missing list clears the photo, with the path set to "" and the id
                // set to null.
                String path = photoPaths != null && photoPaths.size() > 0 ? photoPaths.get(0) : "";
                Integer photoId = photoIds != null && photoIds.size() > 0 ? photoIds.get(0) : null;
                discardPhoto = path;
                discardPhotoId = photoId;
                showDiscardPhoto(discardIv, delDiscard, path);
            }

            return;
        }

        if (requestCode == 316 && resultCode == RESULT_OK) {
            // The returned product replaces the field, including its batch selection.
            product = (Product) data.getSerializableExtra("entity");

            BigDecimal qty = BigDecimal.ZERO;
            if (ListUtil.isNotEmpty(product.getProductBatches())) {
                for (SdkProductBatch productBatch : product.getProductBatches()) {
                    qty = qty.add(productBatch.getQty());
                }
            }

            // Setting the text fires the watcher. syncBatchQuantity then finds the typed total
            // equal to the batch sum and keeps every returned batch.
            discardQtyTv.setText(NumberUtil2.formatNumber(qty));
            refreshBatchSummary(product);

            return;
        }
    }

    /**
     * The id list here must match the views that the ViewBinder attaches listeners to.
     */
    @OnClick({R.id.close_ib, R.id.sub_iv, R.id.add_iv, R.id.discard_qty_ll,
            R.id.discard_reason_ll, R.id.discard_iv, R.id.del_discard,
            R.id.unit_ll, R.id.batch_no_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.unit_ll:
                showUnitPopup();
                break;

            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;

            case R.id.sub_iv:
                // Subtracts only when the value is at least 1, so it never goes below zero, for
                // example 1.5 becomes 0.5 and 0.5 stays unchanged.
                if (!TextUtils.isEmpty(discardQtyTv.getText()) && numberKeyboard != null) {
                    BigDecimal v = new BigDecimal(discardQtyTv.getText().toString());
                    if (v.compareTo(BigDecimal.ONE) >= 0) {
                        String newValue = v.subtract(BigDecimal.ONE).toString();
                        numberKeyboard.setNumber(newValue);
                    }
                }
                break;

            case R.id.add_iv:
                if (!TextUtils.isEmpty(discardQtyTv.getText()) && numberKeyboard != null) {
                    BigDecimal v = new BigDecimal(discardQtyTv.getText().toString());
                    String newValue = v.add(BigDecimal.ONE).toString();

                    // Caps the text at ten characters, for example 9999999999 plus 1 gives an
                    // eleven-character value and is not applied.
                    if (newValue.length() < 11) {
                        numberKeyboard.setNumber(newValue);
                    }
                }
                break;

            case R.id.discard_qty_ll:
                discardQtyLl.setSelected(true);
                break;

            case R.id.discard_reason_ll:
                // With no reasons to choose from, the row opens free-text entry directly.
                if (reasonsEmpty) {
                    showCustomReasonDialog();
                } else {
                    showReasonPopup();
                }
                break;

            case R.id.discard_iv:
                openPhotoPicker();
                break;

            case R.id.del_discard:
                // Clears the photo in the same way as an empty picker result, without opening the
                // picker.
                delDiscard.setVisibility(View.GONE);
                discardPhoto = "";
                discardPhotoId = null;
                discardIv.setImageResource(R.drawable.ic_add_photo);
                break;
            case R.id.batch_no_ll:
                // The chosen batches come back through onActivityResult, where the request code
                // 316 branch reads them.
                ActivityNavigator.startBatchNoInput(this, product, 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_product_discard);
        ButterKnife.bind(this);

        // A missing product ends the popup before any other field is read, because every later
        // step dereferences product.
        product = (Product) getIntent().getSerializableExtra("product");
        discardType = getIntent().getIntExtra("type", 0);

        if (product == null) {
            showToast(R.string.product_not_exist);
            finish();
            return;
        }

        sdkProduct = product.getSdkProduct();

        // RFID entries never use batches, even for products that have batch tracking enabled.
        batchMode = SettingsLoader.enableBatchManagement
                && ProductCommonAttributeTable.getInstance().isEnableBatch(product.getSdkProduct().getUid())
                && discardType != 1;
        if (batchMode) {
            batchNoLl.setVisibility(View.VISIBLE);
            batchNoDv.setVisibility(View.VISIBLE);
        }

        // The order matters here: units and reasons must be loaded before bindProductInfo reads
        // them.
        loadSelectedUnit();
        loadDiscardReasons();
        bindProductInfo();

        // The watcher is added after bindProductInfo has set the initial text, so that first value
        // does not trigger a batch or case resync.
        discardQtyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                syncBatchQuantity();
                updateCaseQuantity(s.toString());
            }
        });

        // The keyboard edits discardQtyTv directly, and its confirm key runs the same
        // confirmDiscard as the rest of the screen.
        numberKeyboard = NumberKeyboardFragment.newInstance();
        addFragment(numberKeyboard, R.id.keyboard_fl, false);
        numberKeyboard.setInputView(discardQtyTv);
        numberKeyboard.setKeyboardInputListener(new NumberKeyboardFragment.KeyboardInputListener() {
            @Override
            public void onConfirm(String value) {
                confirmDiscard();
            }
        });

        // RFID entries have no editable quantity, so the keyboard container is hidden.
        if (discardType == 1) {
            keyboardFl.setVisibility(View.GONE);
        }
    }
}
