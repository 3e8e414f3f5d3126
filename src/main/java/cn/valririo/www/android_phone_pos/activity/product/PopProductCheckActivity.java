/*
 * Lets the user adjust a product's quantity, unit, unit price or total, gift quantity, supplier,
 * serial numbers, batch numbers, stock position or sales area, then hands the edited product back.
 * onCreate reads the extras, binds views and calls fillProduct to seed the text fields and the
 * unit list. It then shapes the rows for the calling flow and attaches a number keyboard whose
 * change listener recalculates totals and the serial count, and whose confirm listener validates
 * and returns. onClick either retargets the keyboard or opens selectors whose answers arrive in
 * onActivityResult. Working values live as text in the TextViews and are parsed with NumberUtil2
 * only when needed.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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

import cn.garravan.valririo.sync.entity.SyncProductAreaRule;
import cn.garravan.valririo.sync.entity.SyncProductStockPositionRule;
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import logging.Logger;

import app.data.SessionState;
import app.data.CurrencySymbols;
import app.data.SettingsLoader;
import app.db.ProductCommonAttributeTable;
import app.db.StockPositionManager;
import app.db.stall.ProductAreaRuleDao;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.pay.ProductStockCheck;
import app.settings.AppSettings;

import outbound.PriceType;

import unit.UnitResolver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Single-product editor shown as a popup. It returns the edited Product, plus the caller's
 * "position" and "tag_from", through setResult. What is shown and what may be edited depend on
 * fromTag ("tag_from"), the cart's flowType and checkZero, and SessionState.hasAuth checks.
 */
public class PopProductCheckActivity extends PopBaseActivity {

    @Bind(R.id.current_stock_tv)
    TextView currentStockTv;
    @Bind(R.id.current_unit_tv)
    TextView currentUnitTv;
    @Bind(R.id.arrow_down)
    ImageView arrowDown;
    @Bind(R.id.unit_ll)
    LinearLayout unitLl;
    @Bind(R.id.unit_content_ll)
    LinearLayout unitContentLl;
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.dv)
    View dv;
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.current_stock_ll)
    LinearLayout currentStockLl;
    @Bind(R.id.price_tv)
    TextView priceTv;
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.current_price_ll)
    LinearLayout currentPriceLl;
    @Bind(R.id.dv2)
    View dv2;
    @Bind(R.id.total_price_tv)
    TextView totalPriceTv;
    @Bind(R.id.total_current_price_tv)
    TextView totalCurrentPriceTv;
    @Bind(R.id.total_price_ll)
    LinearLayout totalPriceLl;
    @Bind(R.id.dv3)
    View dv3;
    @Bind(R.id.remark_rl)
    RelativeLayout remarkRl;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_title_tv)
    TextView remarkTitleTv;
    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.sn_rl)
    RelativeLayout snRl;
    @Bind(R.id.barcode_tv)
    TextView barcodeTv;
    @Bind(R.id.sn_tv)
    TextView snTv;
    @Bind(R.id.add_iv)
    ImageButton addIv;
    @Bind(R.id.sub_iv)
    ImageButton subIv;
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
    @Bind(R.id.batch_no_rl)
    RelativeLayout batchNoRl;
    @Bind(R.id.batch_no_tv)
    TextView batchNoTv;
    @Bind(R.id.stock_position_rl)
    RelativeLayout stockPositioRl;
    @Bind(R.id.stock_position_tv)
    TextView stockPositionTv;
    @Bind(R.id.sales_price_tv)
    TextView salesPriceTv;
    @Bind(R.id.sales_price)
    TextView salesPrice;
    @Bind(R.id.inventory_num_tv)
    TextView inventoryNumTv;
    @Bind(R.id.inventory_num)
    TextView inventoryNum;
    @Bind(R.id.area_rl)
    RelativeLayout areaRl;
    @Bind(R.id.area_tv)
    TextView areaTv;


    /**
     * Units the unit popup offers, filled by fillProduct from UnitResolver; an empty list hides
     * the unit row in onCreate.
     */
    private List<SdkProductUnit> productUnits;
    /**
     * Unit whose name and uid are written to the product on confirm; may be null, in which case
     * the product's unit is left as it was.
     */
    private SdkProductUnit selectedUnit;
    /**
     * Kept so showUnitPopup can refuse to open a second popup while one is showing, and so the
     * item click can dismiss it.
     */
    private PopupWindow popupWindow;
    private Product product;
    /**
     * The product's quantity when the dialog opened; null makes fillProduct choose a default of
     * the stock or zero.
     */
    private BigDecimal lastInputQty;
    /**
     * Created in onCreate. Whichever TextView it currently targets is the field keystrokes edit,
     * and updateTotalPrice branches on that target.
     */
    private GenNumberKeyboardFragment keyboardFragment;
    // 库存
    private boolean canViewStock = false;
    /**
     * Same object as product.getSdkProduct(), cached in onCreate and again in fillProduct.
     */
    private SdkProduct sdkProduct;
    /**
     * Name of the calling flow from the "tag_from" extra; layout, editing rights and confirm
     * handling all branch on string comparisons against it.
     */
    private String fromTag = "";
    /**
     * Supplier shown in the remark row, taken from the product or from a request 169 result, and
     * written into the SdkProduct on confirm when non-null.
     */
    private SdkSupplier supplier;
    /**
     * Gift quantity as text. It is added to the quantity in the serial count and the serial check,
     * and read from giftQtyTv on gift clicks and on FlowInNew confirm.
     */
    private String giftQty;
    /**
     * 1 or 2 turns the remark row into a supplier row; with 1 the row's click listener is removed,
     * so the supplier cannot be changed.
     */
    private int supplierType = 0;
    /**
     * Reloaded on each stock position click so that the index returned through request 75 refers
     * to the same list.
     */
    private ArrayList<SyncProductStockPositionRule> stockPositions;
    /**
     * From the "canEditQty" extra; when false onCreate disables keyboard input and the plus and
     * minus buttons.
     */
    private boolean canEditQty = true;
    /**
     * Read from the intent only for "outboundProduct". With no price permission, the last buy and
     * purchase price types hide the price as "***" until the user edits it.
     */
    private int priceType = PriceType.LAST_BUY_PRICE.ordinal();
    /**
     * Evaluated once when the activity is constructed; the same permission check also decides
     * whether the price row is shown for FlowOut and FlowInNew.
     */
    private boolean canEditPrice = SessionState.hasAuth(1376879633495704861L);
    /**
     * Caller's list index, echoed back unchanged in the result so the caller knows which row was
     * edited.
     */
    private int position = -1;
    /**
     * Area rules for the logged-in cashier, loaded in fillProduct only when self service is
     * active; area indices returned through request 75 are looked up here.
     */
    private List<SyncProductAreaRule> areaRules = new ArrayList<>();
    /**
     * The product's own area, or the session default when it has none; written back to the product
     * when the user picks another.
     */
    private SyncProductAreaRule productArea;
    /**
     * Request 75 carries just an index, so this flag tells onActivityResult whether it indexes
     * stockPositions or areaRules; each click handler sets it right before opening its selector.
     */
    private boolean areaMode = false;

    /**
     * Focus switching always returns the keyboard to the quantity field by simulating a tap on its
     * row before the base handling runs.
     */
    @Override
    protected boolean onFocusSwitch() {
        currentStockLl.performClick();
        return super.onFocusSwitch();
    }

    /**
     * From the "supplierUid" extra, defaulting to 0; passed to the supplier selector only in the
     * FlowInNew and outbound flows.
     */
    private long supplierUid;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 169 returns a chosen supplier in "supplier"; a null supplier leaves the previous
        // choice and text in place.
        if (requestCode == 169) {
            if (resultCode == RESULT_OK) {
                supplier = (SdkSupplier) data.getSerializableExtra("supplier");
                if (supplier != null) {
                    remarkTv.setText(supplier.getName());
                }
            }
        } else if (requestCode == 270) {
            // Request 270 comes back from PopSerialNumberInputActivity (launched from sn_rl). The
            // returned product replaces the local one wholesale, so its serial list drives the
            // refreshed count.
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("entity");
                refreshSnCount();
            }
        } else if (requestCode == 311) {
            // Request 311 also hands back a whole product, under the "product" key, and is handled
            // the same way as 270.
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("product");
                refreshSnCount();
            }
        } else if (requestCode == 316) {
            // Request 316 returns the product with its batches; only the batch text is refreshed,
            // from that new product.
            if (resultCode == RESULT_OK) {
                product = (Product) data.getSerializableExtra("entity");
                showBatchNos(product);
            }
        } else if (requestCode == 75 && data != null) {
            // "defaultPosition" is the picked index, with -1 for no pick. The size checks ignore
            // an index past the end of the list it refers to.
            int type = data.getIntExtra("defaultPosition", -1);

            if (type != -1) {
                if (!areaMode && stockPositions.size() > type) {
                    // The stock position is stored as the rule's parameter name on the SdkProduct,
                    // which is what the stockPositionAcquiring confirm check later requires to be
                    // non-empty.
                    product.getSdkProduct().setStockPosition(stockPositions.get(type).getParameterName());
                    stockPositionTv.setText(product.getSdkProduct().getStockPosition());
                } else if (areaMode && areaRules.size() > type) {
                    productArea = areaRules.get(type);
                    product.setProductArea(productArea);
                    areaTv.setText(productArea.getAreaName());
                }
            }
        }
    }

    @OnClick({R.id.close_ib, R.id.unit_ll, R.id.current_stock_ll, R.id.sub_iv, R.id.add_iv, R.id.current_price_ll, R.id.total_price_ll,
            R.id.remark_rl, R.id.gift_qty_tv, R.id.gift_add_iv, R.id.gift_sub_iv, R.id.sn_rl, R.id.batch_no_rl, R.id.stock_position_rl, R.id.area_rl})
    public void onClick(View view) {
        // Only rows that retarget the keyboard update the selected and activated states; actions
        // that open other screens leave the highlighted field unchanged.
        switch (view.getId()) {
            case R.id.close_ib:
                // Closing returns RESULT_CANCELED with no data, so none of the edits reach the
                // caller.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.unit_ll:
                showUnitPopup();
                break;
            case R.id.current_stock_ll:
                // Pointing the keyboard at a field also switches the row's selected and the text's
                // activated state, and clears both on the other two editable rows so exactly one
                // of them is highlighted.
                keyboardFragment.setInputView(currentStockTv);
                currentStockLl.setSelected(true);
                currentStockTv.setActivated(true);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                break;
            case R.id.current_price_ll:
                // The flow sync detail screen reuses this row for the gift quantity, and a tap
                // there never makes it editable.
                if ("FlowSyncDetialActivity".equals(fromTag)) {
                    return;
                }

                if (!SessionState.hasAuth(1350603183915852799L)) {
                    showToast(R.string.no_edit_jurisdiction);
                    return;
                }
                keyboardFragment.setInputView(currentPriceTv);
                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                currentPriceLl.setSelected(true);
                currentPriceTv.setActivated(true);
                break;
            case R.id.total_price_ll:
                // Only FlowInNew lets the user type a total; updateTotalPrice then derives the
                // unit price from it.
                if (!"FlowInNew".equals(fromTag)) {
                    return;
                }

                if (!SessionState.hasAuth(1350603183915852799L)) {
                    showToast(R.string.no_edit_jurisdiction);
                    return;
                }
                keyboardFragment.setInputView(totalCurrentPriceTv);
                totalPriceLl.setSelected(true);
                totalCurrentPriceTv.setActivated(true);
                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;

            case R.id.gift_qty_tv:
                // Gift quantity is highlighted without clearing the other rows, so two rows can
                // appear selected at once.
                keyboardFragment.setInputView(giftQtyTv);
                giftLl.setSelected(true);
                giftQtyTv.setActivated(true);
                break;
            case R.id.add_iv:
                // changeQty takes 0 for plus one and 1 for minus one.
                changeQty(0);
                break;
            case R.id.sub_iv:
                changeQty(1);
                break;
            case R.id.gift_add_iv:
                giftQty = giftQtyTv.getText().toString();
                // The text is parsed, incremented and reformatted, for example "2" becomes "3".
                BigDecimal giftQtyBigDecimal = NumberUtil2.toBigDecimal(giftQty).add(BigDecimal.ONE);
                giftQtyTv.setText(NumberUtil2.format(giftQtyBigDecimal));
                break;
            case R.id.gift_sub_iv:
                giftQty = giftQtyTv.getText().toString();
                giftQtyBigDecimal = NumberUtil2.toBigDecimal(giftQty);
                // One is subtracted only while the value is positive, so "0" stays "0".
                if (giftQtyBigDecimal.signum() > 0) {
                    giftQtyBigDecimal = giftQtyBigDecimal.subtract(BigDecimal.ONE);
                }
                giftQtyTv.setText(NumberUtil2.format(giftQtyBigDecimal));
                break;
            case R.id.remark_rl:
                // These two flows use the selector variant that also receives the product uid and
                // supplierUid; every other flow gets only the current supplier.
                if ("FlowInNew".equals(fromTag) || "outboundProduct".equals(fromTag)) {
                    ActivityNavigator.openFlowSupplierSelect(this, supplier, sdkProduct.getUid(), supplierUid, fromTag);
                } else {
                    ActivityNavigator.startFlowSupplierSelect(this, supplier);
                }
                break;
            case R.id.sn_rl:
                // In selling mode 4 serial numbers are chosen in a different screen, and the
                // current quantity is not copied into the product first.
                if (SessionState.sellingManager.mode == 4) {
                    ActivityNavigator.openFlowOutSnSelect(PopProductCheckActivity.this, product);
                    break;
                }

                // The typed quantity is copied into the product before launching, so the serial
                // input screen compares against what is on screen rather than the quantity at
                // open.
                BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
                product.setQty(qty);
                Intent intent = new Intent(PopProductCheckActivity.this, PopSerialNumberInputActivity.class);
                intent.putExtra("entity", product);
                intent.putExtra("giftQty", giftQty);
                ActivityNavigator.launchIntentRequest270(PopProductCheckActivity.this, intent);
                break;
            case R.id.batch_no_rl:
                // Batch input is told 0 for FlowInNew and 1 for every other flow.
                int outbound = !"FlowInNew".equals(fromTag) ? 1 : 0;
                ActivityNavigator.startBatchNoInput(PopProductCheckActivity.this, product, outbound);
                break;
            case R.id.stock_position_rl:
                stockPositions = StockPositionManager.getInstance().query(null, null);

                // With no stock positions defined a toast replaces the selector, and areaMode
                // keeps its previous value.
                if (stockPositions.isEmpty()) {
                    showToast(R.string.stock_position_empty);
                    return;
                }

                String[] items = new String[stockPositions.size()];
                String stockPosition = product.getSdkProduct().getStockPosition();
                int defaultPosition = -1;

                for (int i = 0; i < stockPositions.size(); i++) {
                    items[i] = stockPositions.get(i).getParameterName();

                    // Preselects the entry matching the product's current position; when none
                    // matches it stays -1, and with duplicate names the last match wins.
                    if (items[i].equals(stockPosition)) {
                        defaultPosition = i;
                    }
                }

                areaMode = false;
                ActivityNavigator.startSingleItemSelector(this, getString(R.string.stock_position_acquiring), items, defaultPosition, false, null);
                break;
            case R.id.area_rl:
                List<String> names = new ArrayList<>();

                // Defaults to the first area when no rule matches. The row is visible only after
                // fillProduct has loaded areaRules and set productArea.
                defaultPosition = 0;
                String areaName;
                for (int i = 0; i < areaRules.size(); i++) {
                    SyncProductAreaRule rule = areaRules.get(i);
                    areaName = rule.getAreaName();
                    names.add(areaName);

                    if (rule.getUid() == productArea.getUid()) {
                        defaultPosition = i;
                    }
                }
                areaMode = true;
                ActivityNavigator.showChoicePrompt(PopProductCheckActivity.this, getString(R.string.stall), names.toArray(new String[]{}), defaultPosition, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All extras are read before the null check so that a missing product can finish early,
        // before setContentView runs.
        product = (Product) getIntent().getSerializableExtra("product");
        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        fromTag = getIntent().getStringExtra("tag_from");
        canEditQty = getIntent().getBooleanExtra("canEditQty", true);
        position = getIntent().getIntExtra("position", -1);
        supplierUid = getIntent().getLongExtra("supplierUid", 0);

        if (product == null) {
            showToast(R.string.product_not_exist);
            finish();
            return;
        }

        // 出库价格类型
        if ("outboundProduct".equals(fromTag)) {
            // Only the outbound flow takes a price type from the caller; all others keep
            // LAST_BUY_PRICE.
            priceType = getIntent().getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
        }

        sdkProduct = product.getSdkProduct();
        // Must be set before fillProduct, which uses it to decide whether the default quantity
        // shows the stock.
        canViewStock = SessionState.hasAuth(1369619075620456481L);
        setContentView(R.layout.dialog_product_check_new);
        // Views are bound before fillProduct because it writes straight into them.
        ButterKnife.bind(this);
        fillProduct(product);

        // The unit row is hidden when there are no units or no selected unit. It is shown but
        // locked with the arrow hidden when there is one unit, in ProduceFlowOut, or while
        // checking zero stock.
        if (productUnits.size() == 0 || selectedUnit == null) {
            dv.setVisibility(View.GONE);
            unitLl.setVisibility(View.GONE);
        } else {
            currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
            dv.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);

            if (productUnits.size() == 1 || "ProduceFlowOut".equals(fromTag) || SessionState.sellingManager.checkZero) {
                unitLl.setEnabled(false);
                arrowDown.setVisibility(View.GONE);
            }
        }

        StringBuilder sbName = new StringBuilder(32);
        sbName.append(sdkProduct.getName());

        // The title line appends the original stock only when stock may be viewed; otherwise it
        // shows just the name.
        if (canViewStock) {
            sbName.append(getString(R.string.original_stock, NumberUtil2.format(sdkProduct.getStock())));
        } else {
            getString(R.string.original_stock, "***");
        }

        nameTv.setText(sbName.toString());
        barcodeTv.setText(product.getSdkProduct().getBarcode());

        snRl.setVisibility(View.GONE);
        // Serial numbers are offered only when the product has them enabled, and never in the flow
        // sync detail screen.
        if (product.getEnableSn() != null && product.getEnableSn() == 1 && !fromTag.equals("FlowSyncDetialActivity")) {
            snRl.setVisibility(View.VISIBLE);
        }
        // Batch numbers need both the global batch setting and the product's own batch attribute.
        if (SettingsLoader.enableBatchManagement && ProductCommonAttributeTable.getInstance().isEnableBatch(product.getSdkProduct().getUid())) {
            batchNoRl.setVisibility(View.VISIBLE);
        }

        // The keyboard starts on the quantity field; the checkZero and outbound flags adjust its
        // input type and limit mode before any input arrives.
        keyboardFragment = GenNumberKeyboardFragment.newInstance();
        addFragment(keyboardFragment, R.id.keyboard_fl, false);
        keyboardFragment.setInputView(currentStockTv);
        keyboardFragment.setInputType(9);
        if (SessionState.sellingManager.checkZero) {
            keyboardFragment.setInputType(2);
        }


        if ("outboundProduct".equals(fromTag)) {
            keyboardFragment.setLimitMode(1);
        }

        // Runs on every keystroke, so totals and the serial counter follow what is typed.
        keyboardFragment.setInputChangeListener(new GenNumberKeyboardFragment.InputChangeListener() {
            @Override
            public boolean onInputChanged(String oldInput) {
                updateTotalPrice();
                refreshSnCount();
                return false;
            }
        });

        // On confirm, the quantity is parsed first, then stock is checked, then prices, unit and
        // supplier are applied to the product, then the serial and stock position checks run, and
        // only then is the result set. An early return keeps the dialog open, but changes already
        // applied to product stay on it.
        keyboardFragment.setConfirmListener(new GenNumberKeyboardFragment.ConfirmListener() {
            @Override
            public void onConfirm(String input) {
                Intent data = new Intent();
                BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
                // The "RECOVERY" input replaces the typed quantity with the product's stock or
                // NumberUtil2.DEFAULT_QTY, depending on a device setting, and flags the product.
                if (input.equals("RECOVERY")) {
                    qty = DeviceUtil.useStockOnRecovery() ? sdkProduct.getStock() : NumberUtil2.DEFAULT_QTY;
                    product.setFlag(-993684);
                }

                if ("outboundProduct".equals(fromTag)) {
                    // A failed stock check returns without closing, so the user can correct the
                    // quantity.
                    if (!ProductStockCheck.checkStock(qty, product.getSdkProduct())) {
                        return;
                    }
                } else {
                    if (!ProductStockCheck.checkStock(qty, product.getSdkProduct())) {
                        return;
                    }
                }

                product.setQty(qty);

                String currentPrice = currentPriceTv.getText().toString();

                // 进货时初始化
                if ("FlowInNew".equals(fromTag)) {
                    // When the typed unit price differs from the stored buy price, the old price
                    // is saved as the last buy price before the buy price is overwritten below.
                    // For example, stored 5.00 and typed 5.50 give a last buy price of 5.00 and a
                    // buy price of 5.50.
                    if (NumberUtil2.toBigDecimal(currentPrice).compareTo(sdkProduct.getBuyPrice()) != 0) {
                        product.setLastBuyPrice(sdkProduct.getBuyPrice());
                    }
                    giftQty = giftQtyTv.getText().toString();
                    product.setGiftUnitQuantity(NumberUtil2.toBigDecimal(giftQty));

                }

                // 出库时初始化单价
                if ("outboundProduct".equals(fromTag) && !"***".equals(currentPrice)) {
                    BigDecimal newPrice = NumberUtil2.toBigDecimal(currentPrice);
                    product.setOutboundPrice(newPrice);
                } else if (!"FlowSyncDetialActivity".equals(fromTag)) {
                    // The flow sync detail edits no price: there the field holds the gift quantity.
                    product.getSdkProduct().setBuyPrice(NumberUtil2.toBigDecimal(currentPrice));
                }

                Logger.debug("PopCheckInputFragment qty = " + qty);
                Logger.debug("back selectedUnit = " + selectedUnit);

                if (selectedUnit != null) {
                    Logger.debug("back selectedUnit.name = " + selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                }

                if (supplier != null) {
                    product.getSdkProduct().setSdkSupplier(supplier);
                }

                data.putExtra("product", product);
                data.putExtra("position", position);
                if ("FlowSyncDetialActivity".equals(fromTag)) {
                    // Here the price field holds the gift quantity, so it is returned under
                    // "giftQty" alongside the product.
                    data.putExtra("giftQty", currentPriceTv.getText().toString());
                }

                // 如果商品需要填写序列号，则判断序列号数与数量是否一致
                if (("FlowInNew".equals(fromTag)
                        || "FlowOut".equals(fromTag)
                        || "ProduceFlowOut".equals(fromTag)) && DeviceUtil.isSnQtyCheckEnabled()
                        && product.getEnableSn() != null
                        && product.getEnableSn() == 1
                        && ListUtil.isNotEmpty(product.getSdkProduct().getProductSns())) {
                    // The check runs only when at least one serial is recorded. For example, a
                    // quantity of 3 plus a gift of 1 against 3 serials gives 4 ≠ 3, so a prompt
                    // appears and the dialog stays open; a total of zero skips the check.
                    BigDecimal snCount = new BigDecimal(product.getSdkProduct().getProductSns().size());
                    BigDecimal qtyTotal = qty.add(NumberUtil2.toBigDecimal(giftQty));
                    if (qtyTotal.compareTo(BigDecimal.ZERO) > 0 && qtyTotal.compareTo(snCount) != 0) {
                        String prompt = null;
                        if ("FlowOut".equals(fromTag) || "ProduceFlowOut".equals(fromTag)) {
                            prompt = getString(R.string.sn_no_same_as_qty, getString(R.string.flow_out));
                        } else {
                            String type = getString(R.string.product_flow_in);
                            prompt = getString(R.string.sn_no_same_as_qty, type);
                        }

                        CommDialogFragmentNew promptHelper = CommDialogFragmentNew.newInstance(prompt);
                        promptHelper.setSingleButton(true);
                        promptHelper.show(PopProductCheckActivity.this);
                        return;
                    }
                }

                // 未选择库位时提示
                if ("stockPositionAcquiring".equals(fromTag)
                        && TextUtils.isEmpty(product.getSdkProduct().getStockPosition())) {
                    showToast(R.string.select_stock_position_first);
                    return;
                }

                data.putExtra("tag_from", fromTag);

                setResult(RESULT_OK, data);
                finish();
            }
        });

        // Each flow tag sets its own title and row visibility on top of what fillProduct and the
        // unit logic already set; tags not listed keep those defaults.
        if ("FlowSyncDetialActivity".equals(fromTag)) {
            boolean gift = getIntent().getBooleanExtra("gift", false);
            giftQty = getIntent().getStringExtra("giftQty");
            // With a gift, the price row is relabelled and shows the gift quantity instead of a
            // price.
            if (gift) {
                currentPriceLl.setVisibility(View.VISIBLE);
                priceTv.setText(getString(R.string.gift_qty));
                currentPriceTv.setText(giftQty);
            }

            dv.setVisibility(gift ? View.VISIBLE : View.GONE);
            unitLl.setVisibility(View.GONE);
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.product_flow_change_qty));
        } else if ("FlowOut".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(SessionState.sellingManager.mode == 4 ? getString(R.string.flow_out_qty) : getString(R.string.flow_in_qty));
            // In selling mode 9 the price row follows the price permission. The second divider is
            // shown only when units exist, since it sits between the unit and price rows.
            if (SessionState.sellingManager.mode == 9) {
                if (SessionState.hasAuth(1376879633495704861L)) {
                    currentPriceLl.setVisibility(View.VISIBLE);
                    if (productUnits.size() == 0) {
                        dv.setVisibility(View.VISIBLE);
                        dv2.setVisibility(View.GONE);
                    } else {
                        dv.setVisibility(View.VISIBLE);
                        dv2.setVisibility(View.VISIBLE);
                    }
                } else {
                    currentPriceLl.setVisibility(View.GONE);
                    dv2.setVisibility(View.GONE);
                }
            }
        } else if ("ProduceFlowOut".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getString(R.string.flow_out_qty));
        } else if ("RefundProduct".equals(fromTag)) {
            titleTv.setText(getString(R.string.refund_product_qty));
        } else if ("FlowInNew".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getString(R.string.flow_in_qty));
            dv3.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);
            if (AppSettings.isEnableFlowInGift()) {
                giftLl.setVisibility(View.VISIBLE);
                giftDv.setVisibility(View.VISIBLE);
                giftQtyTv.setText(NumberUtil2.format(product.getGiftUnitQuantity()));
            }

            // With the price permission the total is buy price × quantity, otherwise sell price ×
            // base unit quantity. For example, a buy price of 2.50 and a quantity of 4 show the
            // currency symbol followed by 10.00.
            BigDecimal totalPrice;
            if (SessionState.hasAuth(1376879633495704861L)) {
                totalPriceTv.setText(R.string.total_flow_in_buy_price);
                totalPrice = product.getSdkProduct().getBuyPrice().multiply(product.getQty());
            } else {
                totalPriceTv.setText(R.string.total_flow_in_sell_price);
                totalPrice = product.getSdkProduct().getSellPrice().multiply(product.getBaseUnitQty());
            }
            totalCurrentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(totalPrice));

            if (SessionState.hasAuth(1376879633495704861L)) {
                currentPriceLl.setVisibility(View.VISIBLE);
                if (productUnits.size() == 0) {
                    dv.setVisibility(View.VISIBLE);
                    dv2.setVisibility(View.GONE);
                } else {
                    dv.setVisibility(View.VISIBLE);
                    dv2.setVisibility(View.VISIBLE);
                }
            } else {
                currentPriceLl.setVisibility(View.GONE);
                dv2.setVisibility(View.GONE);
            }
        } else if ("outboundProduct".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.title_outbound_product));
            // Outbound always shows the price and total rows, and greys the total row. The unit
            // and serial rows are hidden even if earlier logic showed them.
            currentPriceLl.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);
            totalPriceLl.setBackgroundColor(getResources().getColor(R.color.gray09));
            totalCurrentPriceTv.setTextColor(getResources().getColor(R.color.gray03));
            dv2.setVisibility(View.VISIBLE);
            // 出库时隐藏单位
            unitLl.setVisibility(View.GONE);
            // 出库时隐藏序列号
            snRl.setVisibility(View.GONE);
            priceTv.setText(getString(R.string.outbound_price2));
            totalPriceTv.setText(R.string.total_outbound_price);
            remarkTv.setTextColor(getResources().getColor(R.color.gray01));
            remarkTv.setHintTextColor(getResources().getColor(R.color.gray04));
        } else if ("EditFlowCheckQty".equals(fromTag)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.edit_check_qty));
        } else if ("stockPositionAcquiring".equals(fromTag)) {
            titleTv.setText(getResources().getString(R.string.stock_position_acquiring));
            nameTv.setText(sdkProduct.getName());
            // In this flow the quantity row is hidden. The price row shows the selling price and
            // the total row shows stock, masked without the stock permission.
            currentStockLl.setVisibility(View.GONE);
            currentPriceLl.setVisibility(View.VISIBLE);

            totalPriceLl.setVisibility(View.VISIBLE);
            priceTv.setText(getString(R.string.selling_price));
            currentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));
            totalPriceTv.setText(R.string.stock);
            if (SessionState.hasAuth(1369619075620456481L)) {
                totalCurrentPriceTv.setText(NumberUtil2.format(sdkProduct.getStock()));
            } else {
                totalCurrentPriceTv.setText("***");
            }

            stockPositioRl.setVisibility(View.VISIBLE);
            stockPositionTv.setText(sdkProduct.getStockPosition());
        }

        // Types 1 and 2 reuse the remark row for the supplier. When no supplier is set, type 1
        // shows an empty marker while type 2 prompts for a selection.
        if (supplierType == 2 || supplierType == 1) {
            remarkRl.setVisibility(View.VISIBLE);
            remarkTitleTv.setText(R.string.supplier);
            supplier = product.getSdkProduct().getSdkSupplier();
            if (supplier != null) {
                remarkTv.setText(supplier.getName());
            } else {
                if (supplierType == 1) {
                    remarkTv.setText(getString(R.string.null_str));
                } else {
                    remarkTv.setHint(R.string.please_select);
                }
            }

            if (supplierType == 1) {
                // Removing the listener and the drawable makes the supplier row read-only for type
                // 1.
                remarkRl.setOnClickListener(null);
                remarkTv.setCompoundDrawables(null, null, null, null);
            }
        }

        // Run once here, after giftQty may have been set from the intent, so the counter starts
        // correct.
        refreshSnCount();

        if (!canEditQty) {
            keyboardFragment.disableInput();
            addIv.setEnabled(false);
            subIv.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware keys go to the keyboard while it is visible; any key it does not handle falls
        // through to the base activity.
        if (keyboardFragment.isVisible()) {
            if (keyboardFragment.handleKeyDown(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is re-entered on each resume while display mode 4 is configured.
        if (SettingsLoader.displayMode == 4) {
            enterFullScreen();
        }
    }

    /**
     * Steps the quantity by one and recomputes the total. Unlike updateTotalPrice, it does so for
     * every flow, not only outbound and FlowInNew.
     */
    private void changeQty(int operate) {
        BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());

        if (operate == 0) {
            qty = qty.add(BigDecimal.ONE);
        } else if (operate == 1) {
            // Subtracting is skipped once the quantity is zero or less, so a minus tap at "0"
            // changes nothing.
            if (qty.compareTo(BigDecimal.ZERO) <= 0) {
                return;
            }
            qty = qty.subtract(BigDecimal.ONE);
        }

        currentStockTv.setText(NumberUtil2.format(qty));

        String totalPrice;
        // With the price permission the total is the typed price × quantity, for example 2.5 × 3
        // gives 7.50 after formatAmount. Outbound without the permission reveals the total only
        // after a price edit or for price types other than last buy and purchase. Any other case
        // uses the sell price.
        if (canEditPrice) {
            BigDecimal price = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
            totalPrice = CurrencySymbols.symbol + NumberUtil2.formatAmount(price.multiply(qty));
        } else if ("outboundProduct".equals(fromTag)) {
            if (product.hasEditOutboundPrice() || (priceType != PriceType.LAST_BUY_PRICE.ordinal() && priceType != PriceType.PURCHASE_PRICE.ordinal())) {
                BigDecimal price = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                totalPrice = CurrencySymbols.symbol + NumberUtil2.format(price.multiply(qty));
            } else {
                totalPrice = "***";
            }
        } else {
            BigDecimal price = product.getSdkProduct().getSellPrice();
            totalPrice = CurrencySymbols.symbol + NumberUtil2.formatAmount(price.multiply(qty));
        }

        totalCurrentPriceTv.setText(totalPrice);
        refreshSnCount();
    }

    private void showBatchNos(Product product) {
        // Each batch number is written in brackets followed by a space, for example "[A1] [B2] ".
        // A null product or an empty batch list leaves the previous text.
        if (product != null && ListUtil.isNotEmpty(product.getProductBatches())) {
            StringBuilder batchNoBuilder = new StringBuilder();
            for (SdkProductBatch productBatch : product.getProductBatches()) {
                batchNoBuilder.append("[").append(productBatch.getProductBatch().getBatchNo()).append("] ");
            }

            batchNoTv.setText(batchNoBuilder.toString());
        }
    }

    // 刷新已扫描个数
    private void refreshSnCount() {
        // Shows recorded serials over expected units, where expected is quantity plus gift
        // quantity. For example, 2 serials with a quantity of 3 and a gift of 1 show "2/4".
        // Nothing changes when serials are not enabled.
        if (product.getEnableSn() != null && product.getEnableSn() == 1) {
            List<?> productSns = product.getSdkProduct().getProductSns();
            BigDecimal inputQty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString()).add(NumberUtil2.toBigDecimal(giftQty));
            int sn = 0;
            if (productSns != null) {
                sn = productSns.size();
            }

            snTv.setText(sn + "/" + inputQty.toPlainString());
        }
    }

    private void updateTotalPrice() {
        // While a FlowInNew total is being typed, the unit price is derived as total ÷ quantity at
        // 9 decimal places with half-even rounding. For example, 10 ÷ 3 gives 3.333333333 before
        // formatPrice. A zero quantity yields a price of 0 instead of dividing.
        if ("FlowInNew".equals(fromTag) && keyboardFragment.getInputView() == totalCurrentPriceTv) {
            BigDecimal totalNum = NumberUtil2.toBigDecimal(totalCurrentPriceTv.getText().toString());
            BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
            BigDecimal currentNum = qty.signum() == 0 ? BigDecimal.ZERO : totalNum.divide(qty, 9, BigDecimal.ROUND_HALF_EVEN);
            currentPriceTv.setText(NumberUtil2.formatPrice(currentNum));
        } else if (("outboundProduct".equals(fromTag) || "FlowInNew".equals(fromTag)) && (keyboardFragment.getInputView() == currentStockTv || keyboardFragment.getInputView() == currentPriceTv)) {
            if ("outboundProduct".equals(fromTag) && keyboardFragment.getInputView() == currentPriceTv) {
                // The first keystroke on the outbound price marks it edited, which from then on
                // unmasks the price and total both here and in changeQty.
                product.setHasEditOutboundPrice(true);
            }

            BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
            String totalPrice;
            if (canEditPrice) {
                BigDecimal price = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                totalPrice = CurrencySymbols.symbol + NumberUtil2.formatAmount(price.multiply(qty));
            } else if ("outboundProduct".equals(fromTag)) {
                // In this branch only the edited flag decides whether the outbound total is
                // revealed; priceType is not consulted.
                if (product.hasEditOutboundPrice()) {
                    BigDecimal price = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                    totalPrice = CurrencySymbols.symbol + NumberUtil2.format(price.multiply(qty));
                } else {
                    totalPrice = "***";
                }
            } else {
                BigDecimal price = product.getSdkProduct().getSellPrice();
                totalPrice = CurrencySymbols.symbol + NumberUtil2.formatAmount(price.multiply(qty));
            }
            totalCurrentPriceTv.setText(totalPrice);
        }
    }

    private void showUnitPopup() {
        // Returns early if a popup is already showing, so repeated taps on the unit row do not
        // stack popups.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        popupWindow = new PopupWindow(this);

        View content = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView lv = content.findViewById(R.id.reason_list);
        lv.setAdapter(new ProductUnitAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a prior unit, the base unit is taken as the unit being converted from.
                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.getBaseUnit();
                }
                Long fromUnitUid = selectedUnit.getSyncProductUnit().getUid();
                selectedUnit = productUnits.get(position);
                Long toUiUid = selectedUnit.getSyncProductUnit().getUid();
                BigDecimal buyPrice = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                // The price on screen is converted from the old unit to the newly picked unit
                // using the two unit uids.
                buyPrice = sdkProduct.getConvertUnitBuyPrice(fromUnitUid, toUiUid, buyPrice);
                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                currentPriceTv.setText(NumberUtil2.format(buyPrice));

                // Only FlowInNew recomputes the total after a unit change; other flows keep the
                // total they showed.
                if (fromTag.equals("FlowInNew")) {
                    BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
                    BigDecimal totalBuyPrice = buyPrice.multiply(qty);
                    totalCurrentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.formatAmount(totalBuyPrice));
                }

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setContentView(content);
        popupWindow.setWidth(ResourceUtil.dpToPx(180));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        popupWindow.setOutsideTouchable(true);
        // Being focusable and touchable outside lets a tap outside or the back key dismiss the
        // popup.
        popupWindow.setFocusable(true);

        if (fromTag.equals("FlowInNew")) {
            popupWindow.showAsDropDown(unitContentLl);
        } else {
            popupWindow.showAsDropDown(unitContentLl);
        }
    }

    /**
     * Lists productUnits for the unit popup; the item position matches the index that onItemClick
     * looks up.
     */
    class ProductUnitAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return productUnits.size();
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
                convertView = View.inflate(parent.getContext(), R.layout.adapter_text, null);
            }

            // The holder is kept in the row's tag; a recycled row is rebound only when it now
            // shows a different position.
            UnitViewHolder unitViewHolder = (UnitViewHolder) convertView.getTag();

            if (unitViewHolder == null) {
                unitViewHolder = new UnitViewHolder(convertView);
            }

            if (unitViewHolder.boundPosition != position) {
                unitViewHolder.bindUnit(position);
                convertView.setTag(unitViewHolder);
            }

            return convertView;
        }

        class UnitViewHolder {
            int boundPosition = -1;
            TextView unitNameTv;

            public UnitViewHolder(View view) {
                unitNameTv = view.findViewById(R.id.text_tv);
            }

            public void bindUnit(int position) {
                SdkProductUnit productUnit = productUnits.get(position);
                String name4print = productUnit.getSyncProductUnit().getName();
                unitNameTv.setText(name4print);

                boundPosition = position;
            }
        }
    }

    /**
     * Seeds the bound views from product: the default quantity, the unit list, the price and
     * total, optional sales price and inventory, batch numbers and the sales area. It needs
     * ButterKnife binding done and canViewStock set first, and it resets product and sdkProduct.
     */
    public void fillProduct(Product product) {
        this.product = product;
        this.sdkProduct = product.getSdkProduct();
        lastInputQty = product.getQty();
        Logger.debug("PopProductCheck lastInputQty = " + lastInputQty);

        Logger.debug("PopProductCheck checkZero = " + SessionState.sellingManager.checkZero);

        // The units and the preselected unit come from UnitResolver; its boolean argument is true
        // only when fromTag is the empty string.
        Pair<List<SdkProductUnit>, SdkProductUnit> pair = UnitResolver.resolveUnits(product, "".equals(fromTag));

        productUnits = pair.getFirst();
        selectedUnit = pair.getSecond();

        if (SessionState.sellingManager.checkZero) {
            titleTv.setText(R.string.menu_product_check_zero);
        }

        String qty;
        // Without a previous quantity, the default is "0" when checking zero stock, otherwise the
        // stock when it may be viewed and "0" when not. An existing quantity is always shown as
        // is.
        if (lastInputQty == null) {
            if (SessionState.sellingManager.checkZero) {
                qty = "0";
            } else {
                // 有查看库存权限时默认显示当前库存
                qty = canViewStock ? NumberUtil2.format(sdkProduct.getStock()) : "0";
            }
        } else {
            qty = NumberUtil2.format(lastInputQty);
        }

        Logger.debug("input = " + qty);
        currentStockTv.setText(qty);
        currentStockTv.setActivated(true);

        boolean productCanEdit = false;
        // A product counts as editable when its SdkProduct equals one in funProducts; FlowInNew
        // makes every product editable.
        for (Product productCe : SessionState.sellingManager.funProducts) {
            if (productCe.getSdkProduct().equals(product.getSdkProduct())) {
                productCanEdit = true;
                break;
            }
        }

        if ("FlowInNew".equals(fromTag)) {
            productCanEdit = true;
        }

        BigDecimal newBuyPrice = product.getSdkProduct().getBuyPrice();

        // In selling mode 4 a product that is not editable shows its flow out price instead of its
        // buy price.
        if (SessionState.sellingManager.mode == 4 && !productCanEdit) {
            newBuyPrice = sdkProduct.getFlowOutPrice();
        }

        if ("outboundProduct".equals(fromTag)) {
            BigDecimal outboundPrice = product.getOutboundPrice();
            // The total uses the product's stored quantity, which matches the quantity field at
            // this point.
            BigDecimal total = outboundPrice.multiply(product.getQty());

            // The outbound price and total are masked only when the user lacks the price
            // permission, the price type is purchase or last buy, and the price has not yet been
            // edited.
            if (!canEditPrice && (priceType == PriceType.PURCHASE_PRICE.ordinal() || priceType == PriceType.LAST_BUY_PRICE.ordinal()) && !product.hasEditOutboundPrice()) {
                currentPriceTv.setText("***");
                totalCurrentPriceTv.setText("***");
            } else {
                currentPriceTv.setText(NumberUtil2.format(outboundPrice));
                totalCurrentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(total));
            }
        } else {
            currentPriceTv.setText(NumberUtil2.formatPrice(newBuyPrice));
        }

        if (AppSettings.isEnableShowPrice()) {
            salesPriceTv.setVisibility(View.VISIBLE);
            salesPrice.setVisibility(View.VISIBLE);
            salesPrice.setText("￥" + NumberUtil2.format(sdkProduct.getSellPrice()));
        } else {
            salesPriceTv.setVisibility(View.GONE);
            salesPrice.setVisibility(View.GONE);
        }

        if (AppSettings.isEnableShowInventory()) {
            inventoryNumTv.setVisibility(View.VISIBLE);
            inventoryNum.setVisibility(View.VISIBLE);
            inventoryNum.setText(SessionState.hasAuth(1369619075620456481L) ? NumberUtil2.format(sdkProduct.getStock()) : "***");
        } else {
            inventoryNumTv.setVisibility(View.GONE);
            inventoryNum.setVisibility(View.GONE);
        }

        showBatchNos(product);

        areaRl.setVisibility(View.GONE);
        // The area row appears only in self service. It loads the logged-in cashier's area rules
        // and falls back to the session default area when the product has none.
        if (SettingsLoader.isSelfServiceActive()) {
            areaRl.setVisibility(View.VISIBLE);
            areaRules = ProductAreaRuleDao.Companion.getInstance().listByCashier(SessionState.cashierData.getLoginCashier().getUid());

            if (product.getProductArea() != null) {
                productArea = product.getProductArea();
            } else {
                productArea = SessionState.defaultAreaRule;
            }
            areaTv.setText(productArea.getAreaName());
        }
    }
}
