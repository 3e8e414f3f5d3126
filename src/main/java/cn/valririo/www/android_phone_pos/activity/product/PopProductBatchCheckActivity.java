/*
 * Shows a dialog-style screen for editing one product line's quantity, price, gift quantity,
 * supplier, serial numbers and batches. The "tag_from" extra decides which rows appear and which
 * checks run on confirm. A number keyboard fragment edits whichever TextView is currently its
 * input view. Its change listener recomputes totals and serial counts, and its confirm listener
 * validates the input, writes it onto the product and returns it with RESULT_OK. Selected batches
 * live in product.productBatches. They are kept in step with the batch quantity field, the batch
 * date and the child screens, whose answers arrive through onActivityResult.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import logging.Logger;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductBatchTable;
import app.db.SyncDataStore;
import app.db.ProductCommonAttributeTable;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.pay.ProductStockCheck;
import app.settings.AppSettings;
import outbound.PriceType;
import unit.UnitResolver;

import cn.garravan.valririo.sync.entity.SyncProductBatch;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

/**
 * 商品数量与批次录入弹窗。
 *
 * <p>状态字段：
 * - {@link #batchEnabled} 批次管理已开启且该商品启用批次；
 * - 已选批次挂在 product.productBatches 上，随结果一起返回。
 */
public class PopProductBatchCheckActivity extends PopBaseActivity {
    /**
     * Operation codes for adjustQty. Any other value leaves the quantity unchanged but still
     * rewrites the quantity and total texts.
     */
    private static final int BUTTON_ADD = 0;
    private static final int BUTTON_SUBTRACT = 1;

    /**
     * These fields are written by ButterKnife.bind in onCreate and cleared by the binder's unbind,
     * so they must not be private. They are null before setContentView and bind have run.
     */
    @Bind(R.id.barcode_tv)
    TextView barcodeTv;
    @Bind(R.id.current_stock_ll)
    LinearLayout currentStockLl;
    /**
     * Despite its name, this view holds the quantity being entered. It is the keyboard's default
     * input, confirm parses it into product.qty, and refreshBatchSummary overwrites it with the
     * batch total.
     */
    @Bind(R.id.current_stock_tv)
    TextView currentStockTv;
    /**
     * Holds the unit price, or "***" when an outbound price is masked. In FlowSyncDetialActivity
     * gift mode it holds the gift quantity instead, and confirm returns it under "giftQty".
     */
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.current_price_ll)
    LinearLayout currentPriceLl;

    @Bind(R.id.name_tv)
    TextView nameTv;

    @Bind(R.id.dv)
    View dv;
    @Bind(R.id.dv2)
    View dv2;
    @Bind(R.id.dv3)
    View dv3;

    @Bind(R.id.price_tv)
    TextView priceTv;
    @Bind(R.id.title_tv)
    TextView titleTv;

    /**
     * 键盘容器
     */
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.add_iv)
    ImageButton addIv;
    @Bind(R.id.sub_iv)
    ImageButton subIv;
    /**
     * 所有项的根布局
     */
    @Bind(R.id.root_rl)
    LinearLayout rootRl;

    @Bind(R.id.unit_ll)
    LinearLayout unitLl;
    @Bind(R.id.unit_content_ll)
    LinearLayout unitContentLl;
    @Bind(R.id.current_unit_tv)
    TextView currentUnitTv;
    @Bind(R.id.arrow_down)
    ImageView arrowDown;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_rl)
    RelativeLayout remarkRl;
    @Bind(R.id.remark_title_tv)
    TextView remarkTitleTv;
    @Bind(R.id.sn_rl)
    RelativeLayout snRl;
    @Bind(R.id.sn_tv)
    TextView snTv;
    @Bind(R.id.gift_ll)
    LinearLayout giftLl;
    @Bind(R.id.gift_dv)
    View giftDv;
    @Bind(R.id.gift_sub_iv)
    ImageView giftSubIv;
    @Bind(R.id.gift_qty_tv)
    TextView giftQtyTv;
    @Bind(R.id.gift_add_iv)
    ImageView giftAddIv;
    @Bind(R.id.total_current_price_tv)
    TextView totalCurrentPriceTv;
    @Bind(R.id.total_price_ll)
    LinearLayout totalPriceLl;
    @Bind(R.id.total_price_tv)
    TextView totalPriceTv;

    @Bind(R.id.batch_no_rl)
    RelativeLayout batchNoRl;
    @Bind(R.id.batch_no_tv)
    TextView batchNoTv;
    @Bind(R.id.ok_btn)
    Button okBtn;
    @Bind(R.id.batch_qty_ll)
    LinearLayout batchQtyLl;
    @Bind(R.id.batch_qty_tv)
    TextView batchQtyTv;
    @Bind(R.id.batch_qty_title_tv)
    TextView batchQtyTitleTv;
    @Bind(R.id.batch_qty_dv)
    View batchQtyDv;
    @Bind(R.id.batch_created_datetime_ll)
    LinearLayout batchCreatedDatetimeLl;
    @Bind(R.id.batch_date_title_tv)
    TextView batchDateTitleTv;
    @Bind(R.id.batch_created_datetime_tv)
    TextView batchCreatedDatetimeTv;
    @Bind(R.id.batch_created_datetime_dv)
    View batchCreatedDatetimeDv;

    /**
     * Set only by the date picker result, where the time is zeroed to midnight, or by createBatch
     * in batch number modes 0 and 3. While it is null, fillBatchFromQty creates nothing in modes 1
     * and 2.
     */
    private Calendar batchDate;

    /**
     * 数字按键fragment
     */
    private GenNumberKeyboardFragment keyboardFragment;
    private Product product;
    private SdkProduct sdkProduct;

    /**
     * 上一次的输入值
     */
    private BigDecimal lastInputQty;
    /**
     * Both come from UnitResolver in loadProduct. A null selectedUnit hides the unit row, and the
     * unit popup lists units in this order, so an item's position indexes straight into this list.
     */
    private List<SdkProductUnit> units;
    private SdkProductUnit selectedUnit;
    /**
     * A string, not a number. It is set from giftQtyTv by the gift buttons and on FlowInNew
     * confirm, or from the "giftQty" extra in FlowSyncDetialActivity. refreshSnCount and the
     * serial-number check add it to the quantity.
     */
    private String giftQty;
    private SdkSupplier supplier;

    // 调整[是否显示原始库存]为根据[账号权限管理]进行管理，标识-1369619075620456481
    private boolean showStock = false;
    /**
     * Read from "tag_from" and compared against FlowInNew, outboundProduct, FlowOut,
     * FlowSyncDetialActivity, RefundProduct and EditFlowCheckQty. Any other value keeps the
     * generic layout, and loadProduct passes whether it is empty to the unit resolver.
     */
    private String fromTag = "";

    /* typeSupplier
         0 不显示供应商
         1 显示供应商不可点击
         2 显示供应商可点击
     */
    private int supplierType = 0;
    private PopupWindow unitPopup;
    /**
     * When false, keyboard input is disabled and the plus and minus buttons are turned off. The
     * price, gift and batch rows stay usable.
     */
    private boolean canEditQty = true;

    /**
     * Replaced from the intent only for outboundProduct. With the purchase-price or last-buy-price
     * types, outbound prices show as "***" unless alwaysShowPrice is true or the price was edited
     * on this line.
     */
    private int priceType = PriceType.LAST_BUY_PRICE.ordinal();

    /**
     * Evaluated once, when the activity is constructed. When true, totals always use the entered
     * unit price, whatever the price type or tag.
     */
    private boolean alwaysShowPrice = SessionState.hasAuth(1376879633495704861L);
    /**
     * Passed on unchanged to the supplier selector in FlowInNew and outbound; nothing else reads
     * it.
     */
    private long supplierUid;
    /**
     * Echoed back unchanged in the result so the caller can find which of its rows was edited; -1
     * when not supplied.
     */
    private int position = -1;

    /**
     * 批次管理已开启且该商品启用批次时为 true，此时批次入口（批次行 + 输入逻辑）才生效。
     */
    private boolean batchEnabled;
    /**
     * 批次选择返回后回写 batchQtyTv 时，跳过一次 onBatchQtyChanged。
     */
    private boolean batchRecalcEnabled = true;

    /**
     * The id list matches the views the binder wires to this method. A view added to one list must
     * be added to the other, or its taps never arrive.
     */
    @OnClick({R.id.close_ib, R.id.unit_ll, R.id.current_stock_ll, R.id.add_iv,
            R.id.sub_iv, R.id.gift_qty_tv, R.id.gift_sub_iv, R.id.gift_add_iv,
            R.id.sn_rl, R.id.ok_btn, R.id.total_price_ll, R.id.remark_rl,
            R.id.batch_no_rl, R.id.batch_qty_tv, R.id.batch_created_datetime_ll, R.id.current_price_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                // Finishing with RESULT_CANCELED returns no intent, so the caller receives none of
                // the edits made here.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.unit_ll:
                showUnitPopup();
                break;
            case R.id.add_iv:
                adjustQty(BUTTON_ADD);
                break;
            case R.id.sub_iv:
                adjustQty(BUTTON_SUBTRACT);
                break;
            // Shows the keyboard and points it at the quantity. The three rows' selected and
            // activated states are switched together so that only the row being edited is
            // highlighted.
            case R.id.current_stock_ll:
                showKeyboard();
                keyboardFragment.setInputView(currentStockTv);
                currentStockLl.setSelected(true);
                currentStockTv.setActivated(true);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                break;
            case R.id.total_price_ll:
                // The total is editable only in FlowInNew and only with the edit permission. In
                // other tags the tap does nothing, which is why outbound styles this row as
                // read-only.
                if ("FlowInNew".equals(fromTag)) {
                    if (!SessionState.hasAuth(1350603183915852799L)) {
                        showMessage(R.string.no_edit_jurisdiction);
                        return;
                    }

                    showKeyboard();
                    keyboardFragment.setInputView(totalCurrentPriceTv);
                    totalPriceLl.setSelected(true);
                    totalCurrentPriceTv.setActivated(true);
                    currentStockLl.setSelected(false);
                    currentStockTv.setActivated(false);
                    currentPriceLl.setSelected(false);
                    currentPriceTv.setActivated(false);
                }

                break;
            case R.id.gift_add_iv:
                // The current text is stored in giftQty before the increment. The new value exists
                // only in giftQtyTv until confirm copies it again. There is no upper limit.
                String giftQtyStr = giftQtyTv.getText().toString();
                giftQty = giftQtyStr;
                BigDecimal giftQtyBg = NumberUtil2.parseAmount(giftQtyStr);
                giftQtyBg = giftQtyBg.add(BigDecimal.ONE);
                giftQtyTv.setText(NumberUtil2.formatAmount(giftQtyBg));
                break;
            case R.id.gift_qty_tv:
                showKeyboard();
                keyboardFragment.setInputView(giftQtyTv);
                giftLl.setSelected(true);
                giftQtyTv.setActivated(true);
                break;
            case R.id.gift_sub_iv:
                String giftQtyStr2 = giftQtyTv.getText().toString();
                giftQty = giftQtyStr2;
                BigDecimal giftQtyBg2 = NumberUtil2.parseAmount(giftQtyStr2);
                // Subtracts only while the value is above zero, so a gift quantity of 0 stays at
                // 0.
                if (giftQtyBg2.signum() > 0) {
                    giftQtyBg2 = giftQtyBg2.subtract(BigDecimal.ONE);
                }
                giftQtyTv.setText(NumberUtil2.formatAmount(giftQtyBg2));
                break;
            case R.id.sn_rl:
                // In selling mode 4, the tap opens a different serial-number screen and returns at
                // once, without copying the quantity onto the product first.
                if (SessionState.sellingManager.mode == 4) {
                    ActivityNavigator.openFlowOutSnSelect(PopProductBatchCheckActivity.this, product);
                    return;
                }

                // The typed quantity is copied onto the product before launching so the
                // serial-number screen sees it. The edited product comes back as request 270 and
                // replaces the field.
                BigDecimal checkQty = NumberUtil2.parseAmount(currentStockTv.getText().toString());
                product.setQty(checkQty);
                Intent snIntent = new Intent(this, PopSerialNumberInputActivity.class);
                snIntent.putExtra("entity", product);
                snIntent.putExtra("giftQty", giftQty);
                ActivityNavigator.launchIntentRequest270(PopProductBatchCheckActivity.this, snIntent);
                break;
            case R.id.current_price_ll:
                // In FlowSyncDetialActivity this row holds the gift quantity. Its taps are ignored
                // here, so it is never opened for editing.
                if ("FlowSyncDetialActivity".equals(fromTag)) {
                    return;
                }
                if (!SessionState.hasAuth(1350603183915852799L)) {
                    showMessage(R.string.no_edit_jurisdiction);
                    return;
                }

                showKeyboard();
                keyboardFragment.setInputView(currentPriceTv);
                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                currentPriceLl.setSelected(true);
                currentPriceTv.setActivated(true);
                break;
            case R.id.remark_rl:
                // FlowInNew and outbound use a selector that also receives the product uid,
                // supplierUid and tag. Every other tag passes only the current supplier.
                if (!"FlowInNew".equals(fromTag) && !"outboundProduct".equals(fromTag)) {
                    ActivityNavigator.startFlowSupplierSelect(PopProductBatchCheckActivity.this, this.supplier);
                } else {
                    ActivityNavigator.openFlowSupplierSelect(PopProductBatchCheckActivity.this, this.supplier, sdkProduct.getUid(), supplierUid, fromTag);
                }
                break;
            case R.id.batch_no_rl:
                // 收货与其它场景使用不同的批次录入方式
                int batchInputType = !"FlowInNew".equals(fromTag) ? 1 : 0;
                ActivityNavigator.startBatchNoInput(PopProductBatchCheckActivity.this, product, batchInputType);
                break;
            case R.id.ok_btn:
                // OK does not build the result itself. It asks the keyboard to confirm, which runs
                // the ConfirmListener set up in onCreate.
                keyboardFragment.confirm();
                break;

            case R.id.batch_qty_tv:
                showKeyboard();
                keyboardFragment.setInputView(batchQtyTv);
                batchQtyTv.setSelected(true);
                batchQtyTv.setActivated(true);
                break;
            case R.id.batch_created_datetime_ll:
                // Opens the date picker. The chosen date comes back in onActivityResult, which
                // resets and regenerates the batches.
                ActivityNavigator.startDatePicker(this, 2, getString(R.string.start_timer), null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All extras are read before the null check. A missing "product" closes the screen before
        // any view is bound.
        product = (Product) getIntent().getSerializableExtra("product");
        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        fromTag = getIntent().getStringExtra("tag_from");
        canEditQty = getIntent().getBooleanExtra("canEditQty", true);
        position = getIntent().getIntExtra("position", -1);
        supplierUid = getIntent().getLongExtra("supplierUid", 0);

        if (product == null) {
            showMessage(R.string.product_not_exist);
            finish();
            return;
        }
        // Must be computed before loadProduct, which uses it to decide whether to create or pick a
        // batch.
        batchEnabled = SettingsLoader.enableBatchManagement && ProductCommonAttributeTable.getInstance().isEnableBatch(product.getSdkProduct().getUid());
        if ("outboundProduct".equals(fromTag)) {
            priceType = getIntent().getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
        }

        sdkProduct = product.getSdkProduct();
        // 原始库存根据账号是否拥有[显示原始库存]权限进行显示
        showStock = SessionState.hasAuth(1369619075620456481L);
        setContentView(R.layout.dialog_product_batch_check_new);
        // Binding must come after setContentView and before loadProduct, because loadProduct
        // writes into the bound views.
        ButterKnife.bind(this);

        loadProduct(product);
        // Reused further down to decide whether the price divider is shown in FlowOut and
        // FlowInNew.
        boolean noUnit = units.size() == 0;
        // The unit row is hidden when there are no units, in zero-check mode, or when no unit was
        // resolved. The later tag branches may hide it again.
        if (noUnit || SessionState.sellingManager.checkZero || selectedUnit == null) {
            dv.setVisibility(View.GONE);
            unitLl.setVisibility(View.GONE);
        } else {
            currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
            dv.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);
            /*
              计量单位在多单位时才有修改权限
             */
            if (units.size() == 1) {
                // With exactly one unit the row still shows the unit name, but it cannot be tapped
                // and the arrow is hidden.
                unitLl.setEnabled(false);
                arrowDown.setVisibility(View.GONE);
            }
        }

        StringBuilder sbName = new StringBuilder(32);
        sbName.append(sdkProduct.getName());
        // The name shows the current stock in brackets only with the show-stock permission.
        // Several tags later replace the name with the plain product name.
        if (showStock) {
            String stockStr = getString(R.string.original_stock, NumberUtil2.formatAmount(sdkProduct.getStock()));
            sbName.append(stockStr);
        } else {
            getString(R.string.original_stock, "***");
        }
        nameTv.setText(sbName.toString());
        barcodeTv.setText(product.getSdkProduct().getBarcode());

        snRl.setVisibility(View.GONE);
        // The serial-number row appears only when the product has enableSn equal to 1 and the tag
        // is not FlowSyncDetialActivity. Outbound hides it again later.
        if (product.getEnableSn() != null && product.getEnableSn() == 1) {
            // 有序列号时才显示
            if (!fromTag.equals("FlowSyncDetialActivity")) {
                snRl.setVisibility(View.VISIBLE);
            }
        }

        // Runs after loadProduct, which may already have summed existing batches into product.qty.
        // The batch quantity field therefore starts from that total.
        if (batchEnabled) {
            batchNoRl.setVisibility(View.VISIBLE);

            /* 开启批次数量录入时显示批次数量行 */
            if (SettingsLoader.batchQtyEnabled) {
                batchQtyLl.setVisibility(View.VISIBLE);
                // The watcher that turns this text into batches is added at the end of onCreate.
                // Setting the text here does not create or change any batch.
                batchQtyTv.setText(NumberUtil2.formatAmount(product.getQty()));
                if ("FlowInNew".equals(fromTag)) {
                    batchQtyTitleTv.setText(getString(R.string.flow_in_qty));
                } else if ("outboundProduct".equals(fromTag)) {
                    batchQtyTitleTv.setText(getString(R.string.outbound_count));
                }
                batchQtyDv.setVisibility(View.VISIBLE);

                /* 仅收货且批号生成方式为 1/2 时显示批次日期行 */
                if ("FlowInNew".equals(fromTag)
                        && (SettingsLoader.batchNoMode == 1 || SettingsLoader.batchNoMode == 2)) {
                    // The date row appears only in FlowInNew with batch number modes 1 or 2. It
                    // shows the date stored on the product, and mode 1 relabels it as the valid
                    // date.
                    batchCreatedDatetimeLl.setVisibility(View.VISIBLE);
                    batchCreatedDatetimeDv.setVisibility(View.VISIBLE);
                    if (SettingsLoader.batchNoMode == 1) {
                        batchDateTitleTv.setText(getString(R.string.batch_valid_date));
                    }
                    batchCreatedDatetimeTv.setText(product.getBatchGeneralDate());
                } else {
                    batchCreatedDatetimeLl.setVisibility(View.GONE);
                    batchCreatedDatetimeDv.setVisibility(View.GONE);
                }
            } else {
                batchQtyLl.setVisibility(View.GONE);
                batchQtyDv.setVisibility(View.GONE);
            }
        }

        // The keyboard is created after loadProduct. It edits the quantity by default, allows 9
        // characters, or 2 in zero-check mode, and uses input type 1 for outbound.
        keyboardFragment = GenNumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(currentStockTv);
        keyboardFragment.setMaxLength(9);
        if (SessionState.sellingManager.checkZero) {
            keyboardFragment.setMaxLength(2);
        }
        if ("outboundProduct".equals(fromTag)) {
            keyboardFragment.setInputType(1);
        }
        // Runs on every keystroke. It recomputes the price or total for the field being typed
        // into, then refreshes the serial-number count.
        keyboardFragment.setInputChangeListener(new GenNumberKeyboardFragment.InputChangeListener() {
            @Override
            public boolean onInputChanged(String input) {
                refreshPriceFromTotal();

                refreshSnCount();

                return false;
            }
        });

        // Validates in order: the recovery shortcut, then the tag's stock and batch checks, then
        // the FlowInNew batch total, then the serial count. Any failed step returns and leaves the
        // dialog open.
        keyboardFragment.setConfirmListener(new GenNumberKeyboardFragment.ConfirmListener() {
            @Override
            public void onConfirm(String input) {
                Intent intent = new Intent();

                // The quantity always comes from the quantity field, not from the text being
                // typed. When the keyboard is editing price or batch quantity, confirm still uses
                // this field.
                BigDecimal qty = NumberUtil2.parseAmount(currentStockTv.getText().toString());
                // The special RECOVERY input replaces the quantity with the product's stock or a
                // default quantity, depending on the device setting, and marks the product with a
                // flag.
                if (input.equals("RECOVERY")) {
                    qty = DeviceUtil.isStockRecoverable() ? sdkProduct.getStock() : NumberUtil2.DEFAULT_QTY;

                    product.setFlag(-993684);
                }
                if ("outboundProduct".equals(fromTag)) {
                    // For outbound, a failed stock check only shows a warning; the batch checks
                    // below still run.
                    if (!ProductStockCheck.checkOutboundStock(qty, product.getSdkProduct(), false)) {
                        showMessage(R.string.stock_below_zero_not_allow_outbound);
                    }
                    /* 出库数量 > 0 时必须已选批次，且每条批次的已选数量不能超过其库存 */
                    if (batchEnabled && qty.signum() > 0) {
                        // Each selected batch's quantity must not exceed its current stock. For
                        // example, a batch holding 5 with 6 selected shows a message naming that
                        // batch number.
                        List<SdkProductBatch> selectedBatches = product.getProductBatches();
                        if (ListUtil.isEmpty(selectedBatches)) {
                            showMessage(R.string.select_batch_first);
                            return;
                        }
                        for (SdkProductBatch sb : selectedBatches) {
                            if (sb.getProductBatch().getCurrentStock().compareTo(sb.getQty()) < 0) {
                                showMessage(getString(R.string.batch_stock_no_enough, sb.getProductBatch().getBatchNo()));
                                return;
                            }
                        }
                    }

                } else {
                    // For all tags except outbound, a failed stock check returns without a message
                    // from this method.
                    if (!ProductStockCheck.checkStock(qty, product.getSdkProduct())) {
                        return;
                    }
                }

                // The quantity is stored on the product before the FlowInNew checks. A confirm
                // rejected below still leaves the new quantity on the product.
                product.setQty(qty);

                String price = currentPriceTv.getText().toString();

                // In FlowInNew with batches, the selected batch total must equal the quantity. A
                // quantity of 10 with batches of 4 and 6 passes; 4 and 5 is rejected.
                if ("FlowInNew".equals(fromTag)) {
                    /* 收货时已选批次总数量必须等于本次入库数量；
                       不相等时阻止保存并提示。 */
                    if (batchEnabled && qty.signum() > 0) {
                        List<SdkProductBatch> selectedBatches = product.getProductBatches();
                        if (ListUtil.isEmpty(selectedBatches)) {
                            showMessage(R.string.select_batch_first);
                            return;
                        }
                        BigDecimal batchTotal = BigDecimal.ZERO;
                        for (SdkProductBatch sb : selectedBatches) {
                            batchTotal = batchTotal.add(sb.getQty());
                        }
                        if (qty.compareTo(batchTotal) != 0) {
                            showMessage(R.string.product_batch_qty_error);
                            return;
                        }
                        /* 剔除数量为 0 的批次 */
                        Iterator<SdkProductBatch> iterator = selectedBatches.iterator();
                        // Batches with zero quantity are removed only after the totals match.
                        // Removing them never changes the total that was just checked.
                        while (iterator.hasNext()) {
                            SdkProductBatch sb = iterator.next();
                            if (sb.getQty().compareTo(BigDecimal.ZERO) == 0) {
                                iterator.remove();
                            }
                        }
                    }

                    // When the entered price differs from the current buy price, the old buy price
                    // is kept as the last buy price. The new price itself is written a few lines
                    // below.
                    BigDecimal newBuyPrice = NumberUtil2.parseAmount(price);
                    if (newBuyPrice.compareTo(sdkProduct.getBuyPrice()) != 0) {
                        product.setLastBuyPrice(sdkProduct.getBuyPrice());
                    }

                    String giftQtyStr = giftQtyTv.getText().toString();
                    giftQty = giftQtyStr;
                    product.setGiftUnitQuantity(NumberUtil2.parseAmount(giftQty));
                }
                // A visible outbound price becomes the outbound price. In every other case the
                // parsed price text becomes the product's buy price.
                if ("outboundProduct".equals(fromTag) && !"***".equals(price)) {
                    product.setOutboundPrice(NumberUtil2.parseAmount(price));
                } else {
                    product.getSdkProduct().setBuyPrice(NumberUtil2.parseAmount(price));
                }

                Logger.log("PopCheckInputFragment qty = " + qty);

                Logger.log("back selectedUnit = " + selectedUnit);
                // The unit name and uid are copied only when a unit is selected. Otherwise the
                // product keeps whatever unit it arrived with.
                if (selectedUnit != null) {
                    Logger.log("back selectedUnit.name = " + selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                }
                if (supplier != null) {
                    product.getSdkProduct().setSdkSupplier(supplier);
                }

                // Result extras are "product", "position", "tag_from" and, in
                // FlowSyncDetialActivity, "giftQty".
                intent.putExtra("product", product);
                intent.putExtra("position", position);
                // In this tag the price row was relabelled as gift quantity, so its text is what
                // goes back as "giftQty".
                if ("FlowSyncDetialActivity".equals(fromTag)) {
                    intent.putExtra("giftQty", currentPriceTv.getText().toString());
                }
                // Applies only to FlowInNew or FlowOut with serial numbers enabled on both the
                // device and the product.
                if ("FlowInNew".equals(fromTag) || "FlowOut".equals(fromTag)) {
                    if (DeviceUtil.isSnEnabled()) {
                        if (product.getEnableSn() != null && product.getEnableSn() == 1) {
                            List<?> sns = product.getSdkProduct().getProductSns();
                            if (ListUtil.isNotEmpty(sns)) {
                                // When the quantity plus gift is above zero and there are serials,
                                // it must equal the number of serials. For example, 3 plus 1 with
                                // 3 serials opens a dialog, while 4 serials passes.
                                BigDecimal setStockQtyBg = qty.add(NumberUtil2.parseAmount(giftQty));
                                if (setStockQtyBg.compareTo(BigDecimal.ZERO) > 0 && setStockQtyBg.compareTo(new BigDecimal(sns.size())) != 0) {
                                    String msg = null;
                                    if ("FlowOut".equals(fromTag)) {
                                        msg = getString(R.string.sn_no_same_as_qty, getString(R.string.flow_out));
                                    } else {
                                        msg = getString(R.string.sn_no_same_as_qty, getString(R.string.product_flow_in));
                                    }

                                    CommDialogFragmentNew dialogFragment = CommDialogFragmentNew.newInstance(msg);
                                    dialogFragment.setSingleButton(true);
                                    dialogFragment.show(PopProductBatchCheckActivity.this);

                                    return;
                                }
                            }
                        }
                    }
                }

                intent.putExtra("tag_from", fromTag);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Per-tag layout runs after the keyboard exists. Each branch may override rows and
        // dividers already set from the units and batch settings above.
        if ("FlowSyncDetialActivity".equals(fromTag)) {
            boolean isGift = getIntent().getBooleanExtra("gift", false);
            giftQty = getIntent().getStringExtra("giftQty");
            if (isGift) {
                currentPriceLl.setVisibility(View.VISIBLE);

                priceTv.setText(getString(R.string.gift_qty));
                currentPriceTv.setText(giftQty);
            }
            // The divider shows only in gift mode, when the price row is reused to display the
            // gift quantity.
            dv.setVisibility(isGift ? View.VISIBLE : View.GONE);

            unitLl.setVisibility(View.GONE);
            nameTv.setText(sdkProduct.getName());

            titleTv.setText(getResources().getString(R.string.product_flow_change_qty));
        } else if ("FlowOut".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(SessionState.sellingManager.mode == 4 ? getString(R.string.flow_out_qty) : getString(R.string.flow_in_qty));

            // In selling mode 9, the price row and its divider depend on the price permission. The
            // divider is also hidden when there are no units.
            if (SessionState.sellingManager.mode == 9) {
                if (!SessionState.hasAuth(1376879633495704861L)) {
                    currentPriceLl.setVisibility(View.GONE);

                    dv2.setVisibility(View.GONE);
                } else {
                    currentPriceLl.setVisibility(View.VISIBLE);
                    if (noUnit) {
                        dv.setVisibility(View.VISIBLE);
                        dv2.setVisibility(View.GONE);
                    } else {
                        dv.setVisibility(View.VISIBLE);
                        dv2.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if ("RefundProduct".equals(fromTag)) {
            titleTv.setText(getString(R.string.refund_product_qty));
        } else if ("FlowInNew".equals(fromTag)) {
            // The title depends on whether the batch row is visible. That visibility was set
            // earlier from batchEnabled, so this branch must run after that block.
            nameTv.setText(sdkProduct.getName());

            /* 显示批次行时使用批次入库标题，否则保持"入库数量"。 */
            if (batchNoRl.getVisibility() == View.VISIBLE) {
                titleTv.setText(R.string.product_batch_flow_in);
            } else {
                titleTv.setText(getString(R.string.flow_in_qty));
            }

            dv3.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);

            // The gift row appears only when flow-in gifts are enabled, starting from the
            // product's stored gift quantity.
            if (AppSettings.isEnableFlowInGift()) {
                giftLl.setVisibility(View.VISIBLE);
                giftDv.setVisibility(View.VISIBLE);
                giftQtyTv.setText(NumberUtil2.formatAmount(product.getGiftUnitQuantity()));
            }

            // Runs again after the layout is set so that the batch summary, total and quantity
            // field reflect the batches loaded by loadProduct.
            refreshBatchSummary(product);

            // Without the price permission, FlowInNew hides the unit price row and its divider.
            // Totals still show, priced by the sell price inside refreshBatchSummary.
            if (!SessionState.hasAuth(1376879633495704861L)) {
                currentPriceLl.setVisibility(View.GONE);
                dv2.setVisibility(View.GONE);
            } else {
                currentPriceLl.setVisibility(View.VISIBLE);
                if (noUnit) {
                    dv.setVisibility(View.VISIBLE);
                    dv2.setVisibility(View.GONE);
                } else {
                    dv.setVisibility(View.VISIBLE);
                    dv2.setVisibility(View.VISIBLE);
                }
            }

        } else if ("outboundProduct".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.title_outbound_product));

            currentPriceLl.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);
            // Outbound shows the total in grey as read-only. Its tap is ignored anyway, because
            // the total case in onClick acts only in FlowInNew.
            totalPriceLl.setBackgroundColor(getResources().getColor(R.color.gray09));
            totalCurrentPriceTv.setTextColor(getResources().getColor(R.color.gray03));

            dv2.setVisibility(View.VISIBLE);

            unitLl.setVisibility(View.GONE);
            snRl.setVisibility(View.GONE);
            priceTv.setText(getString(R.string.outbound_price2));
            totalPriceTv.setText(R.string.total_outbound_price);

            remarkTv.setTextColor(getResources().getColor(R.color.gray01));
            remarkTv.setHintTextColor(getResources().getColor(R.color.gray04));
        } else if ("EditFlowCheckQty".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());

            titleTv.setText(getResources().getString(R.string.edit_check_qty));
        }

        // Supplier type 1 shows the supplier read-only and type 2 makes it selectable. Type 0
        // leaves the row as the layout defines it.
        if (supplierType == 2 || supplierType == 1) {
            remarkRl.setVisibility(View.VISIBLE);
            remarkTitleTv.setText(R.string.supplier);
            supplier = product.getSdkProduct().getSdkSupplier();
            if (supplier != null) {
                remarkTv.setText(supplier.getName());
            } else if (supplierType == 1) {
                remarkTv.setText(getString(R.string.null_str));
            } else {
                remarkTv.setHint(R.string.please_select);
            }

            // Clearing the listener works only because ButterKnife.bind has already attached one.
            // Moving bind after this line would make the row clickable again.
            if (supplierType==1){
                remarkRl.setOnClickListener(null);
                remarkTv.setCompoundDrawables(null,null,null,null);
            }
        }

        /*
         有一些逻辑需要等入库数量初始化完成才能执行
         */
        refreshSnCount();

        // Disabling is applied after the initial texts are set, so the starting quantity is still
        // shown; only further edits are blocked.
        if (!canEditQty) {
            keyboardFragment.disableInput();
            addIv.setEnabled(false);
            subIv.setEnabled(false);
        }

        /*
        默认隐藏数字键盘
         */
        getSupportFragmentManager().beginTransaction().hide(keyboardFragment).commit();

        /*
        批次数量变化时同步批次
         */
        batchQtyTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // The watcher is added last so that texts set during setup, and in loadProduct, never
            // reach onBatchQtyChanged before the keyboard exists.
            @Override
            public void afterTextChanged(Editable s) {
                /* 批次选择返回后回写文本时跳过一次，避免覆盖已选批次。 */
                if (batchRecalcEnabled) {
                    onBatchQtyChanged();
                }
                // The flag is reset after every change, so clearing it skips exactly the one text
                // change that follows.
                batchRecalcEnabled = true;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware keys go to the keyboard only while it is shown and only when it handles them.
        // Otherwise the activity's default handling, such as back, applies.
        if (keyboardFragment.isVisible() && keyboardFragment.handleKeyDown(keyCode)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so full-screen mode is applied again after returning from a
        // child screen.
        if (SettingsLoader.displayMode == 4) {
            enterFullScreen();
        }
    }

    @Override
    protected boolean isDialogStyle() {
        return super.isDialogStyle();
    }

    /**
     * Sets the product, units, initial quantity and price texts, then the starting batches. It is
     * called from onCreate after binding and before the keyboard is created.
     */
    public void loadProduct(Product product) {
        this.product = product;
        this.sdkProduct = product.getSdkProduct();
        this.lastInputQty = product.getQty();

        Logger.log("PopProductCheck lastInputQty = " + lastInputQty);
        Logger.log("PopProductCheck checkZero = " + SessionState.sellingManager.checkZero);

        /*
            筛选合适的unit
        */
        Pair<List<SdkProductUnit>, SdkProductUnit> unitPair = UnitResolver.resolveUnits(product, "".equals(fromTag));
        // Units are resolved once here. The unit row and the popup read these fields later.
        units = unitPair.getFirst();
        selectedUnit = unitPair.getSecond();

        // Zero-check mode changes the title here. A tag branch in onCreate may still replace it
        // afterwards.
        if (SessionState.sellingManager.checkZero) {
            titleTv.setText(R.string.menu_product_check_zero);
        }

        String input = null;
        // Starting quantity: the product's previous quantity if set. Otherwise "0" in zero-check
        // mode or without the show-stock permission, otherwise the current stock, so stock 12
        // shows "12".
        if (lastInputQty != null) {
            input = NumberUtil2.formatAmount(lastInputQty);
        } else if (SessionState.sellingManager.checkZero || !showStock) {
            input = "0";
        } else {
            input = NumberUtil2.formatAmount(sdkProduct.getStock());
        }
        Logger.log("input = " + input);

        currentStockTv.setText(input);
        currentStockTv.setActivated(true);

        // selectProduct records whether the product already appears in the selling manager's list,
        // compared by SdkProduct equality. FlowInNew treats it as present.
        boolean selectProduct = false;
        for (Product product2 : SessionState.sellingManager.funProducts) {
            if (product2.getSdkProduct().equals(product.getSdkProduct())) {
                selectProduct = true;
                break;
            }
        }

        if ("FlowInNew".equals(fromTag)) {
            selectProduct = true;
        }

        // The price starts as the buy price. Selling mode 4 uses the flow-out price for products
        // not yet in the list.
        BigDecimal tempPrice = product.getSdkProduct().getBuyPrice();
        if (SessionState.sellingManager.mode == 4 && !selectProduct) {
            tempPrice = sdkProduct.getFlowOutPrice();
        }
        // For a product not yet in the list that has a previous quantity, the price field shows
        // the line total; a price of 2.5 with quantity 4 shows 10.
        if (!selectProduct && lastInputQty != null) {
            tempPrice = tempPrice.multiply(product.getQty());
        }

        // The outbound price and total show when alwaysShowPrice is set, the price type is not
        // purchase or last-buy, or the price was already edited. Otherwise both show "***".
        if ("outboundProduct".equals(fromTag)) {
            BigDecimal outboundPrice = product.getOutboundPrice();
            BigDecimal totalOutboundPrice = outboundPrice.multiply(product.getQty());
            if (alwaysShowPrice || (priceType != PriceType.PURCHASE_PRICE.ordinal() && priceType != PriceType.LAST_BUY_PRICE.ordinal()) || product.hasEditOutboundPrice()) {
                currentPriceTv.setText(NumberUtil2.formatAmount(outboundPrice));
                totalCurrentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(totalOutboundPrice));
            } else {
                currentPriceTv.setText("***");
                totalCurrentPriceTv.setText("***");
            }
        } else {
            currentPriceTv.setText(NumberUtil2.formatAmount(tempPrice));
        }

        // 初始化批次：收货时自动生成，出库时自动选择有库存的批次
        if (batchEnabled) {
            // batchDate is always null at this point, so in batch number modes 1 and 2 FlowInNew
            // gets no automatic batch until a date is picked.
            if ("FlowInNew".equals(fromTag)) {
                fillBatchFromQty();
            } else if ("outboundProduct".equals(fromTag)) {
                loadBatchFromStock();
            }
            refreshBatchSummary(product);
        }
    }


    /**
     * 各种事件回调返回值
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Replies are routed by request code. The 270, 311 and 316 paths replace the product field
        // with the returned object, so later reads see the child screen's edits.
        super.onActivityResult(requestCode, resultCode, data);

        // 供应商选择结果回显
        if (requestCode == 169) {
            // A null supplier is stored but leaves the old text on screen, so the row can show a
            // name that confirm will not write.
            if (resultCode == RESULT_OK) {
                SdkSupplier s = (SdkSupplier) data.getSerializableExtra("supplier");
                supplier = s;
                if (s != null) {
                    remarkTv.setText(s.getName());
                }
            }
        } else if (requestCode == 270) {
            // 序列号录入返回
            if (resultCode == RESULT_OK) {
                // Only the serial count is refreshed after this. Other texts keep their values
                // until they are next recomputed.
                product = (Product) data.getSerializableExtra("entity");
                refreshSnCount();
            }
        } else if (requestCode == 311) {
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("product");
                refreshSnCount();
            }
        } else if (requestCode == 316) {
            // 批次选择返回，把批次总数写到批次数量框
            if (resultCode == RESULT_OK) {
                // Cleared before setText so the watcher skips this change. Otherwise
                // onBatchQtyChanged would treat the batch total as a new quantity.
                batchRecalcEnabled = false;
                product = (Product) data.getSerializableExtra("entity");
                // The batch total becomes the quantity: batches of 2 and 3 give "5" and qty 5.
                BigDecimal sum = BigDecimal.ZERO;
                if (ListUtil.isNotEmpty(product.getProductBatches())) {
                    for (SdkProductBatch b : product.getProductBatches()) {
                        sum = sum.add(b.getQty());
                    }
                }
                batchQtyTv.setText(NumberUtil2.formatAmount(sum));
                product.setQty(sum);
                refreshBatchSummary(product);
            }
        } else if (requestCode == 160) {
            // 批次日期选择返回
            if (resultCode == RESULT_OK) {
                Calendar calendar = (Calendar) data.getSerializableExtra("calendar");
                String date = DateUtil2.formatDateOfCalendar(calendar);
                batchDate = calendar;
                // Only hours, minutes and seconds are cleared, so the batch number built from this
                // date depends on the chosen day.
                batchDate.set(Calendar.HOUR_OF_DAY, 0);
                batchDate.set(Calendar.MINUTE, 0);
                batchDate.set(Calendar.SECOND, 0);
                product.setBatchGeneralDate(date);
                batchCreatedDatetimeTv.setText(date);
                // Batches are cleared first because fillBatchFromQty does nothing while batches
                // exist. It then rebuilds one batch from the quantity still shown in the batch
                // field.
                product.setProductBatches(null);
                product.setQty(BigDecimal.ZERO);
                fillBatchFromQty();
                refreshBatchSummary(product);
            }
        }
    }

    /**
     * 收货场景下按批号生成方式自动生成批次并填入 product.productBatches，
     * 数量来自 batchQtyTv。
     */
    private void fillBatchFromQty() {
        // This does nothing unless batch quantity entry is enabled, and it never replaces batches
        // already chosen.
        if (!SettingsLoader.batchQtyEnabled) {
            return;
        }
        if (!ListUtil.isEmpty(product.getProductBatches())) {
            return;
        }

        if (SettingsLoader.batchNoMode == 1 || SettingsLoader.batchNoMode == 2) {
            /* 批号生成方式为 1/2 时基于用户选定的批次日期生成批号 */
            if (batchDate == null) {
                // In modes 1 and 2 nothing is created until a date has been picked.
                return;
            }
            // The quantity comes from the batch quantity text, not from product.qty. The date
            // string is the compact form of the chosen date.
            createBatch(NumberUtil2.parseAmount(batchQtyTv.getText().toString()), DateUtil2.formatCompactDate(batchDate));
            refreshBatchSummary(product);
        } else {
            /* 其它方式基于当天日期生成批号 */
            createBatch(NumberUtil2.parseAmount(batchQtyTv.getText().toString()), DateUtil2.todayCompactDate());
            // Other modes use today's compact date.
            refreshBatchSummary(product);
        }

    }

    /**
     * 出库场景下自动选择第一条有库存的批次，数量来自 batchQtyTv。
     */
    private void loadBatchFromStock() {
        // Like fillBatchFromQty, this never overrides existing batches and is skipped when batch
        // quantity entry is off.
        if (!SettingsLoader.batchQtyEnabled) {
            return;
        }
        if (!ListUtil.isEmpty(product.getProductBatches())) {
            return;
        }
        /* 出库时仅允许选择当前还有库存的批次 */
        List<SdkProductBatch> availables =
                SyncDataStore.getInstance().queryBatches(
                        "productUid=? and enabled=? and currentStock>?",
                        new String[]{product.getSdkProduct().getUid() + "", "1", "0"});
        // When no batch has stock, nothing is selected. The outbound confirm then asks for a batch
        // if the quantity is positive.
        if (ListUtil.isNotEmpty(availables)) {
            // The first row the store returns is chosen.
            SdkProductBatch selected = availables.get(0);
            // The typed quantity is assigned without comparing it to the batch's stock. Confirm
            // rejects it later if it is too large.
            selected.setQty(NumberUtil2.parseAmount(batchQtyTv.getText().toString()));
            List<SdkProductBatch> batches = new ArrayList<>();
            batches.add(selected);
            product.setProductBatches(batches);
        }
    }

    /**
     * 优先复用批号以该日期开头的已有批次，否则生成新批次
     */
    private void createBatch(BigDecimal qty, String dateString) {
        // Looks for an enabled stored batch of this product whose number starts with the date
        // string. The first match is reused with the new quantity and nothing new is created.
        List<SyncProductBatch> details = ProductBatchTable.getInstance()
                .queryBatches("productUid=? AND enabled=1", new String[]{product.getSdkProduct().getUid() + ""});
        for (SyncProductBatch detail : details) {
            if (detail.getBatchNo().startsWith(dateString)) {
                SdkProductBatch batch = new SdkProductBatch(detail, qty);
                List<SdkProductBatch> batches = new ArrayList<>();
                batches.add(batch);
                product.setProductBatches(batches);
                refreshBatchSummary(product);
                return;
            }
        }
        // In modes 0 and 3 the batch date is always the current time. Modes 1 and 2 rely on the
        // date already picked.
        if (SettingsLoader.batchNoMode == 0 || SettingsLoader.batchNoMode == 3) {
            /* 批号生成方式为 0/3 时批次日期取当前时间，不由用户选择 */
            batchDate = Calendar.getInstance();
        }
        // A new batch gets a number built from batchDate. It is only attached to the product here
        // and is not written to the batch table.
        String batchNo = NumberUtil2.formatBatchNo(batchDate);
        SyncProductBatch batch = new SyncProductBatch();
        batch.setBatchNo(batchNo);
        /* 批号生成方式为 2 时，生产日期=批次日期，失效日期=生产日期+保质期；
           保质期大于 0 才生成。 */
        if (SettingsLoader.batchNoMode == 2) {
            // In mode 2 the production date is the date string and the expiry is that date plus
            // the shelf life in days. Both are set only for a positive shelf life whose expiry
            // date could be computed.
            int shelfLife = sdkProduct.getShelfLife();
            if (shelfLife > 0) {
                String production = dateString;
                String expiry = DateUtil2.addDaysToDate(production, shelfLife);
                if (expiry != null) {
                    batch.setProductionDate(DateUtil2.parseDateOnly(production));
                    batch.setExpiryDate(DateUtil2.parseDateOnly(expiry));
                }
            }
        }
        // This path attaches the batch without refreshing the summary, so callers call
        // refreshBatchSummary afterwards.
        SdkProductBatch sdkProductBatch = new SdkProductBatch(batch, qty);
        List<SdkProductBatch> batches = new ArrayList<>();
        batches.add(sdkProductBatch);
        product.setProductBatches(batches);
    }

    /**
     * 批次数量变化时同步商品数量与批次（仅收货/出库，且键盘正对 batchQtyTv 输入时）：
     * - 数量为 0：清空已选批次；
     * - 没有批次：收货自动生成批次，出库自动选择有库存的批次；
     * - 批次合计与数量不一致：只保留首个批次并改为该数量。
     */
    private void onBatchQtyChanged() {
        // Runs only with batch quantity entry enabled and only for FlowInNew or outbound.
        if (!SettingsLoader.batchQtyEnabled) {
            return;
        }
        if (!"FlowInNew".equals(fromTag)
            && !"outboundProduct".equals(fromTag)) {
            return;
        }
        // Batches change only when the keyboard is typing into the batch quantity. Text set by
        // code while the keyboard points elsewhere leaves them alone.
        TextView targetView = keyboardFragment.getInputView();
        if (targetView != batchQtyTv) {
            return;
        }
        BigDecimal qty = NumberUtil2.parseAmount(batchQtyTv.getText().toString());
        product.setQty(qty);

        // A quantity of zero clears every selected batch.
        if (qty.signum() == 0) {
            product.setProductBatches(null);
            product.setQty(qty);
            refreshBatchSummary(product);
            return;
        }
        List<SdkProductBatch> existing = product.getProductBatches();
        if (!ListUtil.isEmpty(existing)) {
            BigDecimal total = BigDecimal.ZERO;
            for (SdkProductBatch b : existing) {
                total = total.add(b.getQty());
            }
            // When the batches no longer add up, only the first is kept, carrying the new
            // quantity. Batches of 3 and 2 with a new quantity of 4 become a single batch of 4. A
            // matching total changes nothing.
            if (qty.compareTo(total) != 0) {
                SdkProductBatch first = existing.get(0);
                first.setQty(qty);
                existing.clear();
                existing.add(first);
                product.setProductBatches(existing);
                refreshBatchSummary(product);
            }
            return;
        }
        /* 没有批次时，收货模式自动生成批次号，出库模式自动选择有库存的批次。 */
        if ("FlowInNew".equals(fromTag)) {
            // With no batches yet, FlowInNew creates one and outbound picks one with stock, both
            // using the quantity just typed.
            fillBatchFromQty();
        } else if ("outboundProduct".equals(fromTag)) {
            loadBatchFromStock();
        }
        refreshBatchSummary(product);
    }

    /**
     * 刷新已选批次合计（几条/总数）+ 行内汇总文案。
     */
    private void refreshBatchSummary(Product product) {
        // Called after every batch change. It keeps the batch label, product.qty, the total and
        // the quantity field consistent with one another.
        BigDecimal sum = BigDecimal.ZERO;
        // When batches exist, product.qty becomes their sum. When there are none, qty is left
        // unchanged and the label shows a prompt that differs for FlowInNew.
        if (product != null && ListUtil.isNotEmpty(product.getProductBatches())) {
            for (SdkProductBatch b : product.getProductBatches()) {
                sum = sum.add(b.getQty());
            }
            product.setQty(sum);
            String summary = ResourceUtil.getString(R.string.product_batch_flow_selected,
                    product.getProductBatches().size(), NumberUtil2.formatAmount(sum));
            batchNoTv.setText(summary);
            batchNoTv.setTypeface(Typeface.DEFAULT_BOLD);
            batchNoTv.setTextColor(getResources().getColor(R.color.gray01));
        } else {
            /* 未选择批次 */
            if ("FlowInNew".equals(fromTag)) {
                batchNoTv.setText(R.string.select_or_add_batch);
            } else {
                batchNoTv.setText(R.string.title_select_product_batch);
            }
            batchNoTv.setTypeface(Typeface.DEFAULT);
            batchNoTv.setTextColor(getResources().getColor(R.color.flow_list_new_item_color));
        }

        /* 有进价权限时按进价计算总价，否则按售价。 */
        BigDecimal totalPrice;
        // The total is quantity times buy price with the price permission, otherwise quantity
        // times sell price. Batches of 2 and 3 at a buy price of 1.5 give qty 5 and a total of
        // 7.5.
        if (SessionState.hasAuth(1376879633495704861L)) {
            totalPriceTv.setText(R.string.total_flow_in_buy_price);
            totalPrice = product.getSdkProduct().getBuyPrice().multiply(product.getQty());
        } else {
            totalPriceTv.setText(R.string.total_flow_in_sell_price);
            totalPrice = product.getSdkProduct().getSellPrice().multiply(product.getQty());
        }
        totalCurrentPriceTv.setText("￥" + NumberUtil2.formatAmount(totalPrice));

        // 数量框显示商品数量
        currentStockTv.setText(NumberUtil2.formatAmount(product.getQty()));
    }

    /**
     * 刷新序列号数量
     */
    private void refreshSnCount() {
        // Shows the entered serial count against the quantity plus gift: 2 serials with quantity 3
        // and gift 1 show "2/4". Products without serials are skipped.
        if (product.getEnableSn() != null && product.getEnableSn() == 1) {
            List<?> sdkProductSns = product.getSdkProduct().getProductSns();
            BigDecimal qty = NumberUtil2.parseAmount(currentStockTv.getText().toString());
            qty = qty.add(NumberUtil2.parseAmount(giftQty));

            int count = sdkProductSns == null ? 0 : sdkProductSns.size();
            snTv.setText(count + "/" + qty.toPlainString());
        }
    }

    /**
     * 根据输入刷新单价或总价
     */
    private void refreshPriceFromTotal() {
        // While the FlowInNew total is being typed, the unit price is derived as total divided by
        // quantity.
        if ("FlowInNew".equals(fromTag) && keyboardFragment.getInputView() == totalCurrentPriceTv) {
            BigDecimal total = NumberUtil2.parseAmount(totalCurrentPriceTv.getText().toString());
            BigDecimal qty = NumberUtil2.parseAmount(currentStockTv.getText().toString());
            BigDecimal newPrice;
            // A zero quantity gives a price of 0 instead of dividing by zero.
            if (qty.signum() == 0) {
                newPrice = BigDecimal.ZERO;
            } else {
                // Nine decimals with half-even rounding. A total of 10 over quantity 3 gives
                // 3.333333333 before formatAmount formats it.
                newPrice = total.divide(qty, 9, BigDecimal.ROUND_HALF_EVEN);
            }
            currentPriceTv.setText(NumberUtil2.formatAmount(newPrice));
        } else if (("outboundProduct".equals(fromTag) || "FlowInNew".equals(fromTag))
                && (keyboardFragment.getInputView() == currentStockTv
                || keyboardFragment.getInputView() == currentPriceTv)) {
            // Typing an outbound price marks it as edited. From then on it is shown unmasked here,
            // in adjustQty and the next time this product is loaded.
            if ("outboundProduct".equals(fromTag) && keyboardFragment.getInputView() == currentPriceTv) {
                product.setHasEditOutboundPrice(true);
            }

            BigDecimal stock = NumberUtil2.parseAmount(currentStockTv.getText().toString());
            String total;
            // Total rules match adjustQty: the entered price when alwaysShowPrice is set, outbound
            // masking by price type unless the price was edited, and otherwise the sell price
            // times quantity.
            if (alwaysShowPrice) {
                BigDecimal price = NumberUtil2.parseAmount(currentPriceTv.getText().toString());
                total = CurrencySymbols.symbol + NumberUtil2.formatAmount(price.multiply(stock));
            } else if ("outboundProduct".equals(fromTag)) {
                if (priceType != PriceType.PURCHASE_PRICE.ordinal() && priceType != PriceType.LAST_BUY_PRICE.ordinal()) {
                    BigDecimal price = NumberUtil2.parseAmount(currentPriceTv.getText().toString());
                    total = CurrencySymbols.symbol + NumberUtil2.formatAmount(price.multiply(stock));
                } else {
                    if (product.hasEditOutboundPrice()) {
                        BigDecimal price = NumberUtil2.parseAmount(currentPriceTv.getText().toString());
                        total = CurrencySymbols.symbol + NumberUtil2.formatAmount(price.multiply(stock));
                    } else {
                        total = "***";
                    }
                }
            } else {
                // FlowInNew without alwaysShowPrice lands here, so the total uses the sell price
                // even when a buy price was typed.
                BigDecimal price = product.getSdkProduct().getSellPrice().multiply(stock);
                total = CurrencySymbols.symbol + NumberUtil2.formatAmount(price);
            }

            totalCurrentPriceTv.setText(total);
        }
    }

    private void showKeyboard() {
        // The show transaction is committed only while the keyboard is hidden, so repeated taps do
        // not queue extra transactions.
        if (keyboardFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(keyboardFragment).commit();
        }
    }

    private void showUnitPopup() {
        // A new popup and adapter are built on each open unless one is already showing, so the
        // list always reflects the current units.
        if (unitPopup != null && unitPopup.isShowing()) {
            return;
        }

        unitPopup = new PopupWindow(PopProductBatchCheckActivity.this);
        int layoutRes = R.layout.pop_discard_reason_selector;
        View content = View.inflate(PopProductBatchCheckActivity.this, layoutRes, null);
        int listRes = R.id.reason_list;
        // This local list view shadows the units field, which is why the item listener reaches the
        // field through the outer instance.
        ListView units = (ListView) content.findViewById(listRes);

        UnitAdapter adapter = new UnitAdapter();
        units.setAdapter(adapter);
        AdapterView.OnItemClickListener onClick = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no unit chosen yet, the product's base unit is treated as the unit the
                // current price is in.
                if (selectedUnit == null) {
                    /*
                     * 未选单位时以基本单位作为换算前的单位
                     */
                    selectedUnit = sdkProduct.getBaseUnit();
                }

                // 换算前后的单位 uid
                Long fromUnitUid = selectedUnit.getSyncProductUnit().getUid();
                // The price is converted from the old unit to the new one by uid. Only the price
                // text changes here, and the quantity keeps its number.
                selectedUnit = PopProductBatchCheckActivity.this.units.get(position);
                Long toUnitUid = selectedUnit.getSyncProductUnit().getUid();

                BigDecimal currentPrice = NumberUtil2.parseAmount(currentPriceTv.getText().toString());
                BigDecimal newPrice = sdkProduct.getConvertUnitBuyPrice(fromUnitUid, toUnitUid, currentPrice);

                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                currentPriceTv.setText(NumberUtil2.formatAmount(newPrice));

                // Only FlowInNew recomputes the total straight away. Other tags update it on the
                // next quantity or price change.
                if (fromTag.equals("FlowInNew")) {
                    BigDecimal totalPrice = newPrice.multiply(NumberUtil2.parseAmount(currentStockTv.getText().toString()));
                    totalCurrentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(totalPrice));
                }

                if (unitPopup != null && unitPopup.isShowing()) {
                    unitPopup.dismiss();
                }
            }
        };

        units.setOnItemClickListener(onClick);
        unitPopup.setContentView(content);
        unitPopup.setWidth(ResourceUtil.dpToPx(180));
        unitPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        unitPopup.setBackgroundDrawable(ContextCompat.getDrawable(PopProductBatchCheckActivity.this, R.drawable.white_rect));
        unitPopup.setOutsideTouchable(true);
        unitPopup.setFocusable(true);

        // FlowInNew anchors the popup under the inner unit content, and other tags anchor it under
        // the whole unit row.
        if (fromTag.equals("FlowInNew")) {
            unitPopup.showAsDropDown(unitContentLl);
        } else {
            unitPopup.showAsDropDown(unitLl);
        }
    }

    /**
     * 调整库存数和总价
     *
     * @param operation 0 加一，1 减一
     */
    private void adjustQty(int operation) {
        // Buttons step by whole units from the parsed quantity, so 2.5 becomes 3.5 after a tap on
        // plus.
        BigDecimal stock = NumberUtil2.parseAmount(currentStockTv.getText().toString());
        switch (operation) {
            case BUTTON_ADD:
                stock = stock.add(BigDecimal.ONE);
                break;
            case BUTTON_SUBTRACT:
                // The quantity never goes below zero. A tap on minus at 0 returns before any text
                // changes.
                if (stock.compareTo(BigDecimal.ZERO) > 0) {
                    stock = stock.subtract(BigDecimal.ONE);
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        // Only the quantity text changes. Batches and product.qty are updated later by confirm or
        // by the batch quantity field, not by these buttons.
        currentStockTv.setText(NumberUtil2.formatAmount(stock));

        String total = null;
        // The total is chosen by the same rules as in refreshPriceFromTotal, because the buttons
        // do not trigger the keyboard's change listener.
        if (alwaysShowPrice) {
            BigDecimal price = NumberUtil2.parseAmount(currentPriceTv.getText().toString());
            total = CurrencySymbols.symbol + NumberUtil2.formatAmount(price.multiply(stock));
        } else if ("outboundProduct".equals(fromTag)) {
            if (product.hasEditOutboundPrice() || (priceType != PriceType.PURCHASE_PRICE.ordinal() && priceType != PriceType.LAST_BUY_PRICE.ordinal())) {
                BigDecimal price = NumberUtil2.parseAmount(currentPriceTv.getText().toString());
                total = CurrencySymbols.symbol + NumberUtil2.formatAmount(price.multiply(stock));
            } else {
                total = "***";
            }
        } else {
            BigDecimal price = product.getSdkProduct().getSellPrice().multiply(stock);
            total = CurrencySymbols.symbol + NumberUtil2.formatAmount(price);
        }

        totalCurrentPriceTv.setText(total);
        // The buttons change the quantity without a keystroke, so the serial count is refreshed
        // here directly.
        refreshSnCount();
    }

    /**
     * Lists the resolved units by name for the unit popup. Item ids are positions, matching the
     * index the click listener uses.
     */
    class UnitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int position) {
            return units.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Holders travel in the view tag so recycled rows reuse them. A recycled view without
            // a tag gets a new holder.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.adapter_text, null);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
                if (holder == null) {
                    holder = new ViewHolder(convertView);
                }
            }

            // A row is re-bound only when its holder last showed another position. A new holder
            // starts at -1, so it always binds the first time.
            if (holder.boundPosition != position) {
                holder.bind(position);
                convertView.setTag(holder);
            }

            return convertView;
        }

        class ViewHolder {
            TextView textTv;

            int boundPosition = -1;

            ViewHolder(View view) {
                textTv = (TextView) view.findViewById(R.id.text_tv);
            }

            void bind(int position) {
                SdkProductUnit unit = units.get(position);
                textTv.setText(unit.getSyncProductUnit().getName());
                boundPosition = position;
            }
        }

    }
}
