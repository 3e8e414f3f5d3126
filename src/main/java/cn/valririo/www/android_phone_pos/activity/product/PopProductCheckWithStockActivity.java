/*
 * Shows a popup screen where the user enters one product's quantity and, depending on the flow
 * tag, its price, total, unit, gift count, supplier, serials, batch and area. onCreate reads the
 * product and the tag from the intent, binds the views, fills them through bindProduct, and
 * attaches a number keyboard that writes into whichever text view is its current input. Keystrokes
 * and the +/- buttons recompute the total and the serial count from the on-screen text. Child
 * screens report back through onActivityResult. The keyboard's confirm validates the values,
 * writes them into the product and finishes with RESULT_OK.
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
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNew;
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkSupplier;

import com.android.volley.toolbox.NetworkImageView;

import api2.ApiConfig;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductCommonAttributeTable;
import app.db.ProductImageDao;
import app.db.stall.ProductAreaRuleDao;
import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;
import app.pay.ProductStockCheck;
import app.settings.AppSettings;
import outbound.PriceType;

import logging.Logger;
import unit.UnitResolver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * @descrip 盘点提示框
 */
public class PopProductCheckWithStockActivity extends PopBaseActivity {
    /**
     * Holds the quantity being entered. The keyboard writes here by default, and confirm, both
     * total calculations and the serial count all parse this text.
     */
    @Bind(R.id.current_stock_tv)
    TextView currentStockTv;              // 实际库存数量
    @Bind(R.id.current_unit_tv)
    TextView currentUnitTv;              // 当前选择的单位
    @Bind(R.id.arrow_down)
    ImageView arrowDown;              // 单位箭头
    @Bind(R.id.unit_ll)
    LinearLayout unitLl;              // 单位查询按钮
    @Bind(R.id.unit_content_ll)
    LinearLayout unitContentLl;              // 单位查询按钮

    /**
     * Container that holds the number keyboard fragment added in onCreate.
     */
    @Bind(R.id.keyboard_fl)
    FrameLayout keyboardFl;
    @Bind(R.id.root_rl)
    LinearLayout rootRl;
    @Bind(R.id.dv)
    View dv;
    /**
     * onCreate first sets this to the product name followed by the original stock. Most flow tags
     * later overwrite it with the plain name.
     */
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.current_stock_ll)
    LinearLayout currentStockLl;
    @Bind(R.id.price_tv)
    TextView priceTv;
    /**
     * Normally shows the unit price. In the gift case of FlowSyncDetialActivity it shows the gift
     * count instead, and confirm sends this text back as giftQty.
     */
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.current_price_ll)
    LinearLayout currentPriceLl;
    @Bind(R.id.dv2)
    View dv2;
    @Bind(R.id.total_price_tv)
    TextView totalPriceTv;
    /**
     * Shows the line total, or "***" when an outbound price is masked. In FlowInNew this field can
     * be edited directly, and the unit price is then derived from it.
     */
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
    /**
     * Shows the serials held over the serials required, for example 2/4. It is written only for
     * serial-enabled products.
     */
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
    /**
     * Shows the gift count in FlowInNew. Confirm copies it into giftQty and into the product.
     */
    @Bind(R.id.gift_qty_tv)
    TextView giftQtyTv;
    @Bind(R.id.gift_add_iv)
    ImageView giftAddIv;
    @Bind(R.id.batch_no_rl)
    RelativeLayout batchNoRl;
    @Bind(R.id.batch_no_tv)
    TextView batchNoTv;
    @Bind(R.id.img)
    NetworkImageView img;
    @Bind(R.id.stock_tv)
    TextView stockTv;
    @Bind(R.id.stock_tag_tv)
    TextView stockTagTv;
    @Bind(R.id.area_tv)
    TextView areaTv;
    @Bind(R.id.area_rl)
    RelativeLayout areaRl;

    /**
     * 其中tagFrom意思：
     * 进货为FlowInNew
     * 报损报溢为FlowOut
     * 编辑进货为FlowSyncDetialActivity
     * 退货为RefundProduct
     * 盘点为EditFlowCheckQty
     */
    private String tagFrom = "";

    private Product product;                 // 当前盘点的商品

    private BigDecimal lastInputQty;         // 上一次输入的键盘数量

    /**
     * Gift count kept as text, used by the serial count and the confirm checks. It comes from the
     * intent in FlowSyncDetialActivity, from giftQtyTv on FlowInNew confirm, or from the gift +/-
     * taps. It stays null until one of these runs.
     */
    private String giftQty;

    private GenNumberKeyboardFragment keyboard;   // 自定义键盘提示框

    /**
     * Set from a permission in onCreate before bindProduct runs. bindProduct reads it to decide
     * whether the stored stock may seed the quantity.
     */
    private boolean stockVisible = false;

    private int supplierType = 0;   // 0：不走入货；1：选择后不允许修改；2：可以选择或者更改


    private boolean canEditQty = true;   // 是否可以编辑商品数量

    private SdkProduct sdkProduct;

    /**
     * Holds a PriceType ordinal. The intent can override it only in the outboundProduct flow.
     * There, LAST_BUY_PRICE and PURCHASE_PRICE keep the price masked until it is edited.
     */
    private int priceType = PriceType.LAST_BUY_PRICE.ordinal();

    /**
     * Evaluated once when the activity object is built, before onCreate. When true, every total is
     * the price field times the quantity, shown unmasked.
     */
    private boolean useBuyPrice = SessionState.hasAuth(1376879633495704861L);

    /**
     * Row index of the caller, only echoed back in the result. It is -1 when the intent carries
     * none.
     */
    private int position = -1;

    /**
     * Kept so that a second tap on the unit row does nothing while the list is open, and so that
     * the item click can close the list.
     */
    private PopupWindow popupWindow;
    private List<SdkProductUnit> units;           // 所有单位列表
    private SdkProductUnit selectedUnit;          // 当前选择的单位
    /**
     * Starts empty and is filled only when product areas are enabled. Its order must not change
     * between opening the area prompt and reading the result, because the result is an index into
     * this list.
     */
    private List<SyncProductAreaRule> areaRules = new ArrayList<>();
    /**
     * The current area, taken from the product or else from the session default.
     */
    private SyncProductAreaRule areaRule;
    /**
     * The supplier that was chosen or inherited. Confirm writes it into the product only when it
     * is non-null.
     */
    private SdkSupplier supplier;

    /**
     * Runs only for serial-enabled products. It compares the serials on the product with the
     * quantity field plus giftQty. For example, 2 serials, quantity 3 and gift 1 show "2/4". A
     * missing serial list counts as 0.
     */
    private void refreshSnCount() {
        if (product.getEnableSn() != null && product.getEnableSn() == 1) {
            List<?> productSns = product.getSdkProduct().getProductSns();
            BigDecimal flowCount = NumberUtil2.toBigDecimal(currentStockTv.getText().toString()).add(NumberUtil2.toBigDecimal(giftQty));
            int currentCount = productSns == null ? 0 : productSns.size();
            snTv.setText(currentCount + "/" + flowCount.toPlainString());
        }
    }

    /**
     * 采购进货时，总价和进价相关联
     */
    private void updateTotalPrice() {
        // Applies in FlowInNew while the total field is being typed. The unit price is derived as
        // total divided by quantity, to 9 decimals with half-even rounding; total 10 and quantity
        // 4 give 2.5. A zero quantity gives price 0 instead of dividing, and the total itself is
        // left as typed.
        if ("FlowInNew".equals(tagFrom) && keyboard.getInputView() == totalCurrentPriceTv) {
            BigDecimal total = NumberUtil2.toBigDecimal(totalCurrentPriceTv.getText().toString());
            BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
            BigDecimal price = BigDecimal.ZERO.signum() == qty.signum() ? BigDecimal.ZERO : total.divide(qty, 9, RoundingMode.HALF_EVEN);
            currentPriceTv.setText(NumberUtil2.format(price));
            return;
        }

        // Beyond that case, only the outbound and FlowInNew flows recompute the total, and only
        // while the quantity or the price is being typed.
        if (!("outboundProduct".equals(tagFrom) || "FlowInNew".equals(tagFrom))) {
            return;
        }
        if (!(keyboard.getInputView() == currentStockTv || keyboard.getInputView() == currentPriceTv)) {
            return;
        }
        // Typing an outbound price marks the product as edited. From then on, the product's totals
        // are unmasked in this method and in bindProduct.
        if ("outboundProduct".equals(tagFrom) && keyboard.getInputView() == currentPriceTv) {
            product.setHasEditOutboundPrice(true);
        }

        String totalPrice;
        BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
        // With the buy-price permission the total is the price field times the quantity. Outbound
        // stays "***" until its price is edited. Other flows use the sell price: sell price 3 and
        // quantity 4 show the currency symbol plus 12.
        if (useBuyPrice) {
            BigDecimal totalPriceValue = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString()).multiply(qty);
            totalPrice = CurrencySymbols.symbol + NumberUtil2.format(totalPriceValue);
        } else if ("outboundProduct".equals(tagFrom)) {
            if (!product.hasEditOutboundPrice()) {
                totalPrice = "***";
            } else {
                BigDecimal totalPriceValue = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString()).multiply(qty);
                totalPrice = CurrencySymbols.symbol + NumberUtil2.format(totalPriceValue);
            }
        } else {
            BigDecimal totalPriceValue = product.getSdkProduct().getSellPrice().multiply(qty);
            totalPrice = CurrencySymbols.symbol + NumberUtil2.format(totalPriceValue);
        }
        totalCurrentPriceTv.setText(totalPrice);
    }


    /**
     * Opens a dropdown of the resolved units. It builds a new PopupWindow on each call unless one
     * is already showing.
     */
    private void showUnitPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        popupWindow = new PopupWindow(this);
        View view = View.inflate(this, R.layout.pop_discard_reason_selector, null);
        ListView reasonLv = (ListView) view.findViewById(R.id.reason_list);
        ReasonAdapter reasonAdapter = new ReasonAdapter();
        reasonLv.setAdapter(reasonAdapter);
        reasonLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // When no unit has been chosen yet, the base unit counts as the previous unit for
                // the price conversion.
                if (selectedUnit == null) {
                    selectedUnit = sdkProduct.getBaseUnit();
                }
                // The product converts the buy price on screen from the previous unit's uid to the
                // new unit's uid. The result is only right if the price field still holds the
                // price in the previous unit.
                Long beforeUnitID = selectedUnit.getSyncProductUnit().getUid();
                selectedUnit = units.get(i);
                Long now = selectedUnit.getSyncProductUnit().getUid();
                BigDecimal buyPrice = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                BigDecimal nowPrice = sdkProduct.getConvertUnitBuyPrice(beforeUnitID, now, buyPrice);

                currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
                currentPriceTv.setText(NumberUtil2.format(nowPrice));

                // In FlowInNew the total is also rewritten as the converted price times the
                // quantity on screen, with the currency symbol.
                if (tagFrom.equals("FlowInNew")) {
                    BigDecimal total = nowPrice.multiply(NumberUtil2.toBigDecimal(currentStockTv.getText().toString()));
                    totalCurrentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(total));
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setContentView(view);
        popupWindow.setWidth(ResourceUtil.dpToPx(180));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect));
        // Outside touch and focus let the list close when the user taps elsewhere, and let it take
        // key events while open.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // FlowInNew opens the list under the inner unit content view. The other flows open it
        // under the whole unit row.
        if (tagFrom.equals("FlowInNew")) {
            popupWindow.showAsDropDown(unitContentLl);
        } else {
            popupWindow.showAsDropDown(unitLl);
        }
    }

    /**
     * Every bound click arrives here and is told apart by view id. The selected and activated
     * pairs highlight only the field the keyboard is currently writing to.
     */
    @OnClick({R.id.close_ib, R.id.current_stock_ll, R.id.area_rl, R.id.batch_no_rl,
            R.id.current_price_ll, R.id.remark_rl, R.id.unit_ll,
            R.id.sn_rl, R.id.sub_iv, R.id.add_iv, R.id.gift_sub_iv, R.id.gift_qty_tv, R.id.gift_add_iv,
            R.id.total_price_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.current_stock_ll:
                keyboard.setInputView(currentStockTv);
                currentStockLl.setSelected(true);
                currentStockTv.setActivated(true);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                break;
            case R.id.current_price_ll:
                // Price is never editable in the FlowSyncDetialActivity flow, where the field may
                // hold the gift count. In other flows it needs the permission checked below.
                if ("FlowSyncDetialActivity".equals(tagFrom)) {
                    return;
                }
                if (!SessionState.hasAuth(1350603183915852799L)) {
                    showToast(R.string.no_edit_jurisdiction);
                    return;
                }
                keyboard.setInputView(currentPriceTv);
                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);
                totalPriceLl.setSelected(false);
                totalCurrentPriceTv.setActivated(false);
                currentPriceLl.setSelected(true);
                currentPriceTv.setActivated(true);
                break;
            case R.id.total_price_ll:
                // The total can be edited only in FlowInNew, and it needs the same permission as
                // the price.
                if (!"FlowInNew".equals(tagFrom)) {
                    return;
                }
                if (!SessionState.hasAuth(1350603183915852799L)) {
                    showToast(R.string.no_edit_jurisdiction);
                    return;
                }
                keyboard.setInputView(totalCurrentPriceTv);
                totalPriceLl.setSelected(true);
                totalCurrentPriceTv.setActivated(true);
                currentStockLl.setSelected(false);
                currentStockTv.setActivated(false);
                currentPriceLl.setSelected(false);
                currentPriceTv.setActivated(false);
                break;
            case R.id.sn_rl:
                // In sellingManager mode 4, serials are picked from a list screen. Otherwise the
                // typed quantity is stored on the product first, so the serial input screen
                // receives it together with giftQty; its result comes back as request 270.
                if (SessionState.sellingManager.mode == 4) {    //为报损
                    ActivityNavigator.openFlowOutSnSelect(PopProductCheckWithStockActivity.this, product);
                } else {
                    String input = currentStockTv.getText().toString();
                    BigDecimal flowInCount = NumberUtil2.toBigDecimal(input);
                    product.setQty(flowInCount);
                    Intent intentSN = new Intent(PopProductCheckWithStockActivity.this, PopSerialNumberInputActivity.class);
                    intentSN.putExtra("entity", product);
                    intentSN.putExtra("giftQty", giftQty);
                    ActivityNavigator.launchIntentRequest270(this, intentSN);
                }
                break;
            case R.id.sub_iv:
                adjustQty(1);
                break;
            case R.id.add_iv:
                adjustQty(0);
                break;
            case R.id.remark_rl:
                // The chosen supplier comes back under request 169 in onActivityResult.
                ActivityNavigator.startFlowSupplierSelect(PopProductCheckWithStockActivity.this, supplier);
                break;
            case R.id.gift_qty_tv:
                // The keyboard moves to the gift field, but the stock, price and total highlights
                // are left as they were.
                keyboard.setInputView(giftQtyTv);

                giftLl.setSelected(true);
                giftQtyTv.setActivated(true);
                break;
            case R.id.gift_sub_iv:
                // giftQty takes the text as it was before this tap: when the field goes from 2 to
                // 1, giftQty holds "2". The count is lowered only while it is positive, so 0 stays
                // 0.
                BigDecimal qty = NumberUtil2.toBigDecimal(giftQtyTv.getText().toString());
                giftQty = giftQtyTv.getText().toString();
                if (qty.signum() > 0) {
                    qty = qty.subtract(BigDecimal.ONE);
                }
                giftQtyTv.setText(NumberUtil2.format(qty));
                break;
            case R.id.gift_add_iv:
                // This is the same as the branch above but always adds one. giftQty again keeps
                // the text from before the tap.
                qty = NumberUtil2.toBigDecimal(giftQtyTv.getText().toString());
                giftQty = giftQtyTv.getText().toString();
                qty = qty.add(BigDecimal.ONE);
                giftQtyTv.setText(NumberUtil2.format(qty));
                break;
            case R.id.batch_no_rl:
                // The chosen batches come back under request 316.
                ActivityNavigator.startBatchNoInput(PopProductCheckWithStockActivity.this, product, 0);
                break;
            case R.id.unit_ll:
                showUnitPopup();
                break;
            case R.id.area_rl:
                // Preselects the entry whose uid matches the current area, or index 0 if none
                // matches. The chosen index comes back under request 75.
                List<String> areaNameList = new ArrayList<>();
                int defaultPosition = 0;
                for (int i = 0; i < areaRules.size(); i++) {
                    SyncProductAreaRule areaRule = areaRules.get(i);
                    areaNameList.add(areaRule.getAreaName());
                    if (areaRule.getUid() == this.areaRule.getUid())
                        defaultPosition = i;
                }
                ActivityNavigator.showChoicePrompt(PopProductCheckWithStockActivity.this, getString(R.string.stall), areaNameList.toArray(new String[0]), defaultPosition, true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A visible keyboard gets the first chance at hardware keys. Keys it does not handle go on
        // to the normal activity handling.
        if (keyboard.isVisible()) {
            if (keyboard.handleKeyDown(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Back first moves the keyboard onto the quantity field, the same as tapping that row, and
        // then runs the base back handling.
        currentStockLl.performClick();
        return super.onBackKeyPressed();
    }

    /**
     * 处理各选择页面的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        // Each branch returns after handling its own request code. A result other than RESULT_OK
        // changes nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 169) {   //从供应商页面跳转回来
            if (resultCode == RESULT_OK) {
                // The supplier field is overwritten even when the extra is null, but the label
                // then keeps its old text.
                SdkSupplier supplier = (SdkSupplier) data.getSerializableExtra("supplier");
                this.supplier = supplier;
                if (supplier != null) {
                    remarkTv.setText(supplier.getName());
                }
            }
            return;
        }
        if (requestCode == 270) {   //为PopSerialNumberInputActivity跳转回来
            if (resultCode == RESULT_OK) {
                // The product is replaced by the object from the result, so a later confirm
                // returns that one. The serial count is redrawn from it.
                product = (Product) data.getSerializableExtra("entity");
                refreshSnCount();
            }
            return;
        }
        if (requestCode == 311) {   //为报损序列号选择返回
            if (resultCode == RESULT_OK) {
                // This path reads the extra "product", while the serial input path above reads
                // "entity".
                product = (Product) data.getSerializableExtra("product");
                refreshSnCount();
            }
            return;
        }
        if (requestCode == 316) {   //为批次选择返回
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getSerializableExtra("entity");
                this.product = product;
                // Only the first batch's number is shown, even when several batches were chosen.
                if (this.product != null && ListUtil.isNotEmpty(this.product.getProductBatches())) {
                    SdkProductBatch stockBatch = this.product.getProductBatches().get(0);
                    batchNoTv.setText(stockBatch.getProductBatch().getBatchNo());
                }
            }
            return;
        }
        if (requestCode == 75) {    //为选择商品区域跳转回来
            if (resultCode == RESULT_OK) {
                int defaultIndex = data.getIntExtra("defaultPosition", 0);
                // The returned index is looked up in areaRules, so that list must still be the one
                // used to build the prompt. The new area is also written into the product.
                areaRule = areaRules.get(defaultIndex);
                product.setProductArea(areaRule);
                areaTv.setText(areaRule.getAreaName());
            }
            return;
        }
    }

    /**
     * @param operate 0:加1；1:减1.
     */
    private void adjustQty(int operate) {
        // Steps the quantity by 1 from the on-screen value. A decrease stops at 0 or below by
        // returning early, so the total and the serial count are then left unchanged.
        BigDecimal currStockQty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
        //加1
        if (operate == 0) {
            currStockQty = currStockQty.add(BigDecimal.ONE);
        } else if (operate == 1) {
            // 减1，并且当前库存量大于0.注意：不能负库存
            if (BigDecimal.ZERO.compareTo(currStockQty) >= 0) {
                return;
            } else {
                currStockQty = currStockQty.subtract(BigDecimal.ONE);
            }
        }
        currentStockTv.setText(NumberUtil2.format(currStockQty));
        //更新总价
        String totalPrice;
        // Follows the same total rules as updateTotalPrice, but here the outbound mask also
        // requires the price type to be LAST_BUY_PRICE or PURCHASE_PRICE. For example, price 2.5
        // and quantity 3 show the currency symbol plus 7.5.
        if (useBuyPrice) {
            BigDecimal checkPrice = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
            totalPrice = CurrencySymbols.symbol + NumberUtil2.format(checkPrice.multiply(currStockQty));
        } else if ("outboundProduct".equals(tagFrom)) {
            if (!product.hasEditOutboundPrice() && (priceType == PriceType.LAST_BUY_PRICE.ordinal() || priceType == PriceType.PURCHASE_PRICE.ordinal())) {
                totalPrice = "***";
            } else {
                BigDecimal checkPrice = NumberUtil2.toBigDecimal(currentPriceTv.getText().toString());
                totalPrice = CurrencySymbols.symbol + NumberUtil2.format(checkPrice.multiply(currStockQty));
            }
        } else {
            BigDecimal totalPriceValue = product.getSdkProduct().getSellPrice().multiply(currStockQty);
            totalPrice = CurrencySymbols.symbol + NumberUtil2.format(totalPriceValue);
        }
        totalCurrentPriceTv.setText(totalPrice);
        //刷新序列号，如果序列号可用的话
        refreshSnCount();
    }

    /**
     * 报损商品如果选了批次则批次数量总和要等于报损数量
     */
    private boolean checkBatchQty() {
        // Adds up the chosen batch quantities. Only in sellingManager mode 4 must the sum equal
        // product.getQty(): batches of 2 and 3 pass with quantity 5 and fail with 4. No batches
        // means the check passes. The quantity must already be set on the product, which confirm
        // does first.
        if (product != null && ListUtil.isNotEmpty(product.getProductBatches())) {
            BigDecimal sqty = BigDecimal.ZERO;
            for (SdkProductBatch item : product.getProductBatches()) {
                sqty = sqty.add(item.getQty());
            }
            if (SessionState.sellingManager.mode == 4) {    //报损
                if (product.getQty().compareTo(sqty) != 0) {
                    showToast(R.string.check_flow_out_batch_qty);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 加载商品图片
     */
    private void loadProductImage() {
        // Finds images by the product barcode. The last image flagged as cover with a non-empty
        // path wins, and its path is converted in place on the image object before use.
        List<SdkProductImage> sdList = ProductImageDao.getInstance().queryImages("barcode=?", new String[]{sdkProduct.getBarcode()});
        SdkProductImage sdkProductImage = null;
        if (sdList.size() > 0) {
            for (SdkProductImage sdPro : sdList) {
                if (TextUtils.isEmpty(sdPro.getPath()) || sdPro.getIsCover() != 1) {
                    continue;
                }
                sdPro.setPath(ImagePathUtil.convertPath(sdPro.getPath()));
                sdkProductImage = sdPro;
            }
        }

        String path = null;

        if (sdkProductImage != null) {
            path = sdkProductImage.getPath();
        }

        // The default drawable is used both while loading and on error. A null URL shows it
        // directly.
        img.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
        img.setErrorImageResId(ResourceUtil.getDefaultImageResId());

        if (StringUtil.isNullOrEmpty(path)) {
            img.setImageUrl(null, ManagerApp.getImageLoader());
        } else {
            // The URL is the server image prefix followed by the converted relative path.
            String imgUrl = ApiConfig.getImageUrlPrefix() + sdkProductImage.getPath();
            img.setImageUrl(imgUrl, ManagerApp.getImageLoader());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tag_from decides which rows show and which confirm rules apply. position is only echoed
        // back, and canEditQty only turns quantity input on or off.
        product = (Product) getIntent().getSerializableExtra("product");
        supplierType = getIntent().getIntExtra("typeSupplier", 0);
        tagFrom = getIntent().getStringExtra("tag_from");
        canEditQty = getIntent().getBooleanExtra("canEditQty", true);
        position = getIntent().getIntExtra("position", -1);
        //检测商品是否存在
        if (product == null) {
            showToast(R.string.product_not_exist);
            finish();
            return;
        }

        if ("outboundProduct".equals(tagFrom)) {
            priceType = getIntent().getIntExtra("priceType", PriceType.LAST_BUY_PRICE.ordinal());
        }

        sdkProduct = product.getSdkProduct();
        // This must be set before bindProduct, which reads it to seed the quantity.
        stockVisible = SessionState.hasAuth(1369619075620456481L);

        // The layout and the ButterKnife binding must come before bindProduct, because bindProduct
        // writes into bound views.
        setContentView(R.layout.dialog_product_check_with_stock);
        ButterKnife.bind(this);

        bindProduct(product); //设置当前商品的信息。

        // The unit row is hidden when there are no units, in zero-check mode, or when no unit was
        // resolved. With exactly one unit it shows but cannot be opened. The flow-specific setup
        // below may hide it again.
        if (units.size() == 0 || SessionState.sellingManager.checkZero || selectedUnit == null) {
            dv.setVisibility(View.GONE);
            unitLl.setVisibility(View.GONE);
        } else {
            currentUnitTv.setText(selectedUnit.getSyncProductUnit().getName());
            dv.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);
            if (units.size() == 1) {
                unitLl.setEnabled(false);
                arrowDown.setVisibility(View.GONE);
            }
        }

        // The original stock is appended only when stock is visible; otherwise the name stands
        // alone.
        StringBuilder checkBuilder = new StringBuilder(32);
        checkBuilder.append(sdkProduct.getName());
        if (stockVisible) {
            checkBuilder.append(getString(R.string.original_stock, NumberUtil2.format(sdkProduct.getStock())));
        } else {
            getString(R.string.original_stock, "***");
        }
        nameTv.setText(checkBuilder.toString());
        barcodeTv.setText(product.getSdkProduct().getBarcode());
        snRl.setVisibility(View.GONE);
        if (product.getEnableSn() != null && product.getEnableSn() == 1 && !tagFrom.equals("FlowSyncDetialActivity")) {      //编辑进货界面不需要序列号
            snRl.setVisibility(View.VISIBLE);
        }
        // The batch row appears only when batch management is on globally and also for this
        // product.
        if (SettingsLoader.enableBatchManagement && ProductCommonAttributeTable.getInstance().isEnableBatch(product.getSdkProduct().getUid())) {
            batchNoRl.setVisibility(View.VISIBLE);
        }

        // The keyboard starts on the quantity field. checkZero switches it from mode 9 to mode 2.
        keyboard = GenNumberKeyboardFragment.newInstance();
        addFragment(keyboard, R.id.keyboard_fl, false);
        keyboard.setInputView(currentStockTv);
        keyboard.setKeyboardMode(9);
        if (SessionState.sellingManager.checkZero) {
            keyboard.setKeyboardMode(2);
        }
        // Outbound quantities, and FlowOut quantities in mode 4, are typed without a decimal
        // point.
        if ("outboundProduct".equals(tagFrom) || ("FlowOut".equals(tagFrom) && SessionState.sellingManager.mode == 4)) {
            keyboard.setShowDot(false);
        }

        areaRl.setVisibility(View.GONE);
        // Area rules are loaded for the current cashier. areaRule must be non-null here, because
        // its name is shown at once.
        if (SettingsLoader.productAreaEnabled) {
            areaRl.setVisibility(View.VISIBLE);
            areaRules = ProductAreaRuleDao.Companion.getInstance().listByCashier(SessionState.cashierUid());
            if (product.getProductArea() != null) {
                areaRule = product.getProductArea();
            } else {
                areaRule = SessionState.defaultAreaRule;
            }
            areaTv.setText(areaRule.getAreaName());
        }

        keyboard.setInputChangeListener(new GenNumberKeyboardFragment.InputChangeListener() {
            @Override
            public boolean onInputChanged(String number) {
                // Every keystroke recomputes the total and the serial count from the on-screen
                // text.
                updateTotalPrice();
                refreshSnCount();
                return false;
            }
        });

        keyboard.setConfirmListener(new GenNumberKeyboardFragment.ConfirmListener() {
            @Override
            public void onConfirm(String key) {
                // Confirm builds the result from the on-screen fields. A RECOVERY key replaces the
                // quantity with the stored stock or with zero, depending on a device setting, and
                // flags the product.
                Intent intent = new Intent();
                BigDecimal qty = NumberUtil2.toBigDecimal(currentStockTv.getText().toString());
                if (key.equals("RECOVERY")) {
                    qty = DeviceUtil.isRecoveryToStock() ? sdkProduct.getStock() : NumberUtil2.ZERO;
                    product.setFlag(-993684);
                }

                // Outbound only shows a warning when stock would fall below zero, and then carries
                // on. The other flows stay open when checkStock fails.
                if ("outboundProduct".equals(tagFrom)) {
                    if (!ProductStockCheck.checkOutboundStock(qty, product.getSdkProduct(), false)) {
                        showToast(R.string.stock_below_zero_not_allow_outbound);
                    }
                } else {
                    if (!ProductStockCheck.checkStock(qty, product.getSdkProduct())) {
                        return;
                    }
                }
                // setQty must come before checkBatchQty, which compares the product quantity with
                // the batch total.
                product.setQty(qty);
                String price = currentPriceTv.getText().toString();
                // In FlowInNew, a price that differs from the product's buy price first saves the
                // old buy price as the last buy price, before the new price is written below. The
                // gift count is re-read from its field.
                if ("FlowInNew".equals(tagFrom)) {
                    if (NumberUtil2.toBigDecimal(price).compareTo(sdkProduct.getBuyPrice()) != 0) {
                        product.setLastBuyPrice(sdkProduct.getBuyPrice());
                    }
                    giftQty = giftQtyTv.getText().toString();
                    product.setGiftUnitQuantity(NumberUtil2.toBigDecimal(giftQty));
                }
                // An outbound price that is still masked is not stored as the outbound price.
                // Every other case parses the field into the product's buy price.
                if ("outboundProduct".equals(tagFrom) && !"***".equals(price)) {
                    product.setOutboundPrice(NumberUtil2.toBigDecimal(price));
                } else {
                    product.getSdkProduct().setBuyPrice(NumberUtil2.toBigDecimal(price));
                }
                Logger.log("PopCheckInputFragment qty = " + qty);
                Logger.log("back selectedUnit = " + selectedUnit);
                // The unit name and uid go back only when a unit is selected.
                if (selectedUnit != null) {
                    Logger.log("back selectedUnit.name = " + selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitName(selectedUnit.getSyncProductUnit().getName());
                    product.setProductUnitUid(selectedUnit.getSyncProductUnit().getUid());
                }

                if (supplier != null) {
                    product.getSdkProduct().setSdkSupplier(supplier);
                }
                // A failed check returns without finishing, and the values written above stay on
                // the product.
                if (!checkBatchQty()) {
                    return;
                }

                intent.putExtra("product", product);
                intent.putExtra("position", position);
                // In the gift case of this flow, the price field holds the gift count (see the
                // FlowSyncDetialActivity setup below), so its text is returned as giftQty.
                if ("FlowSyncDetialActivity".equals(tagFrom)) {
                    intent.putExtra("giftQty", currentPriceTv.getText().toString());
                }
                // Applies to FlowInNew and FlowOut when the device serial check is on and the
                // product has serials. Quantity plus gift must then equal the serial count.
                // Quantity 3 and gift 1 with 3 serials opens a one-button dialog and stays open. A
                // total of 0 skips the check.
                if (("FlowInNew".equals(tagFrom) || "FlowOut".equals(tagFrom)) && DeviceUtil.isSnQtyCheckEnabled()) {
                    if (product.getEnableSn() != null && product.getEnableSn() == 1 && ListUtil.isNotEmpty(product.getSdkProduct().getProductSns())) { //盘点不用判断，出入库必须判断
                        BigDecimal flowQty = qty.add(NumberUtil2.toBigDecimal(giftQty));
                        if (flowQty.compareTo(BigDecimal.ZERO) > 0 && flowQty.compareTo(new BigDecimal(product.getSdkProduct().getProductSns().size())) != 0) {
                            String tip = null;
                            if ("FlowOut".equals(tagFrom)) {
                                tip = getString(R.string.sn_no_same_as_qty, getString(R.string.flow_out));
                            } else {
                                tip = getString(R.string.sn_no_same_as_qty, getString(R.string.product_flow_in));
                            }
                            CommDialogFragmentNew commDialogFragment = CommDialogFragmentNew.newInstance(tip);
                            commDialogFragment.setSingleButton(true);
                            commDialogFragment.show(PopProductCheckWithStockActivity.this);
                            return;
                        }
                    }
                }

                intent.putExtra("tag_from", tagFrom);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // This flow-specific setup runs after the generic setup above. It overrides the name text,
        // the unit row and the divider visibility set there.
        if ("FlowSyncDetialActivity".equals(tagFrom)) {
            boolean isGift = getIntent().getBooleanExtra("gift", false);
            giftQty = getIntent().getStringExtra("giftQty");
            if (isGift) {
                currentPriceLl.setVisibility(View.VISIBLE);
                priceTv.setText(getString(R.string.gift_qty));
                currentPriceTv.setText(giftQty);
            }
            dv.setVisibility(isGift ? View.VISIBLE : View.GONE);
            unitLl.setVisibility(View.GONE);
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.product_flow_change_qty));
        } else if ("FlowOut".equals(tagFrom)) {   // 报损报溢
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(SessionState.sellingManager.mode == 4 ? getString(R.string.flow_out) : getString(R.string.flow_in_qty));
            stockTagTv.setText(getString(SessionState.sellingManager.mode == 4 ? R.string.flow_out_qty : R.string.qty));
            // In mode 9 the price row shows only with the buy-price permission. dv2 shows only
            // when there are units.
            if (SessionState.sellingManager.mode == 9) {
                if (SessionState.hasAuth(1376879633495704861L)) {//这里有一个购销权限，进货价格权限
                    currentPriceLl.setVisibility(View.VISIBLE);
                    if (units.size() == 0) {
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
        } else if ("RefundProduct".equals(tagFrom)) {
            titleTv.setText(getString(R.string.refund_product_qty));
        } else if ("FlowInNew".equals(tagFrom)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getString(R.string.flow_in_qty));
            dv3.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);
            if (AppSettings.isEnableFlowInGift()) {
                giftLl.setVisibility(View.VISIBLE);
                giftDv.setVisibility(View.VISIBLE);
                giftQtyTv.setText(NumberUtil2.format(product.getGiftUnitQuantity()));
            }
            // The first total is the buy price times the quantity with the permission, or else the
            // sell price times the base-unit quantity.
            String sellTotalPriceStr;
            if (SessionState.hasAuth(1376879633495704861L)) {
                totalPriceTv.setText(R.string.total_flow_in_buy_price);
                BigDecimal sellPrice = product.getSdkProduct().getBuyPrice().multiply(product.getQty());
                sellTotalPriceStr = "￥" + NumberUtil2.format(sellPrice);
            } else {
                totalPriceTv.setText(R.string.total_flow_in_sell_price);
                BigDecimal sellPrice = product.getSdkProduct().getSellPrice().multiply(product.getBaseUnitQty());
                sellTotalPriceStr = "￥" + NumberUtil2.format(sellPrice);
            }
            totalCurrentPriceTv.setText(sellTotalPriceStr);

            if (SessionState.hasAuth(1376879633495704861L)) {//这里有一个购销权限，进货价格权限
                currentPriceLl.setVisibility(View.VISIBLE);
                if (units.size() == 0) {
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
        } else if ("outboundProduct".equals(tagFrom)) {
            // Outbound shows the price row and a gray total row, and hides the unit and serial
            // rows. onClick ignores the total row outside FlowInNew.
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.title_outbound_product));
            currentPriceLl.setVisibility(View.VISIBLE);
            totalPriceLl.setVisibility(View.VISIBLE);
            totalPriceLl.setBackgroundColor(getResources().getColor(R.color.gray09));
            totalCurrentPriceTv.setTextColor(getResources().getColor(R.color.gray03));
            dv2.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.GONE);
            snRl.setVisibility(View.GONE);
            priceTv.setText(getString(R.string.outbound_price2));
            totalPriceTv.setText(R.string.total_outbound_price);
            remarkTv.setTextColor(getResources().getColor(R.color.gray01));
            remarkTv.setHintTextColor(getResources().getColor(R.color.gray04));
        } else if ("EditFlowCheckQty".equals(tagFrom)) {
            nameTv.setText(sdkProduct.getName());
            titleTv.setText(getResources().getString(R.string.edit_check_qty));
        }

        // supplierType 1 and 2 show the supplier row, seeded from the product. Type 1 shows a null
        // marker when there is no supplier, and removes the row's listener and arrow so the
        // supplier cannot be changed.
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
            if (supplierType == 1) {
                remarkRl.setOnClickListener(null);
                remarkTv.setCompoundDrawables(null, null, null, null);
            }
        }
        refreshSnCount();

        // Without quantity editing, keyboard input and both +/- buttons are disabled.
        if (!canEditQty) {
            keyboard.disableInput();
            addIv.setEnabled(false);
            subIv.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is applied again on every resume while the display mode is 4.
        if (SettingsLoader.displayMode == 4) {
            enterFullScreen();
        }
    }

    /**
     * Lists unit names for the unit dropdown. It reads the activity's units list on every call.
     */
    class ReasonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return units.size();
        }

        @Override
        public Object getItem(int i) {
            return units.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = View.inflate(viewGroup.getContext(), R.layout.adapter_text, null);
            }
            // The holder lives in the view tag and remembers which row it shows. It rebinds only
            // when the row differs, and a new holder starts at -1, so its first bind always runs.
            ReasonViewHolder viewHolder = (ReasonViewHolder) convertView.getTag();
            if (viewHolder == null) {
                viewHolder = new ReasonViewHolder(convertView);
            }
            if (viewHolder.position != i) {
                viewHolder.bind(i);
                convertView.setTag(viewHolder);
            }

            return convertView;
        }

        class ReasonViewHolder {
            int position = -1;
            TextView reasonTv;

            ReasonViewHolder(View view) {
                reasonTv = (TextView) view.findViewById(R.id.text_tv);
            }

            void bind(int pos) {
                SdkProductUnit unit = units.get(pos);
                reasonTv.setText(unit.getSyncProductUnit().getName());

                this.position = pos;
            }
        }
    }

    /**
     * Loads the product into the screen: it resolves the units, seeds the quantity and price, and
     * shows the batch, stock and image. The views must already be bound and stockVisible must
     * already be set.
     */
    public void bindProduct(Product product) {
        this.product = product;
        this.sdkProduct = product.getSdkProduct();
        this.lastInputQty = product.getQty();

        Logger.log("PopProductCheck lastInputQty = " + lastInputQty);

        Logger.log("PopProductCheck checkZero = " + SessionState.sellingManager.checkZero);

        // The resolver's flag is true only when tagFrom is the empty string.
        Pair<List<SdkProductUnit>, SdkProductUnit> pair = UnitResolver.resolveUnits(product, "".equals(tagFrom));
        units = pair.getFirst();
        selectedUnit = pair.getSecond();

        if (SessionState.sellingManager.checkZero) {
            titleTv.setText(R.string.menu_product_check_zero);        // 零库存无需输入。
        }

        // An earlier quantity wins. Without one, the stock is used only when it is visible and not
        // in zero-check mode; otherwise the seed is "0". For example, no earlier quantity and a
        // visible stock of 12 gives "12".
        String input = lastInputQty == null ? ((!SessionState.sellingManager.checkZero) && stockVisible ? NumberUtil2.format(sdkProduct.getStock()) : "0") : NumberUtil2.format(lastInputQty);    //盘点为0
        Logger.log("input = " + input);
        currentStockTv.setText(input);
        currentStockTv.setActivated(true);


        boolean isFlowInShoppingCard = false;

        // The product counts as in the cart when an equal SdkProduct is already in the selling
        // state. FlowInNew always counts as in the cart.
        for (Product p : SessionState.sellingManager.sellingState.products) {
            if (p.getSdkProduct().equals(product.getSdkProduct())) {
                isFlowInShoppingCard = true;
                break;
            }
        }

        if ("FlowInNew".equals(tagFrom)) {
            isFlowInShoppingCard = true;
        }

        // The price starts as the buy price. In mode 4, a product not in the cart uses the
        // flow-out price. A product not in the cart with an earlier quantity shows price times
        // quantity, so 2.5 and 4 show 10.
        BigDecimal price = product.getSdkProduct().getBuyPrice();
        if (SessionState.sellingManager.mode == 4) {
            if (!isFlowInShoppingCard) {
                price = sdkProduct.getFlowOutPrice();
            }
        }


        if (!isFlowInShoppingCard && lastInputQty != null) {
            price = price.multiply(product.getQty());
        }

        if ("outboundProduct".equals(tagFrom)) {
            BigDecimal p = product.getOutboundPrice();
            BigDecimal total = p.multiply(product.getQty());
            // Outbound price and total stay masked unless the buy-price permission is held, the
            // price type is neither last buy nor purchase, or the price was already edited.
            if (!useBuyPrice && (priceType == PriceType.PURCHASE_PRICE.ordinal() || priceType == PriceType.LAST_BUY_PRICE.ordinal()) && !product.hasEditOutboundPrice()) {
                currentPriceTv.setText("***");
                totalCurrentPriceTv.setText("***");
            } else {
                currentPriceTv.setText(NumberUtil2.format(p));
                totalCurrentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(total));
            }
        } else {
            currentPriceTv.setText(NumberUtil2.format(price));
        }

        if (ListUtil.isNotEmpty(product.getProductBatches())) {
            SdkProductBatch stockBatch = product.getProductBatches().get(0);
            batchNoTv.setText(stockBatch.getProductBatch().getBatchNo());
        }

        // A local re-check of the stock permission hides the field of the same name. Without the
        // permission, the stock label shows "**".
        boolean stockVisible = SessionState.hasAuth(1369619075620456481L);
        stockTv.setText(stockVisible ? NumberUtil2.format(sdkProduct.getStock()) : "**");

        loadProductImage();
    }
}
