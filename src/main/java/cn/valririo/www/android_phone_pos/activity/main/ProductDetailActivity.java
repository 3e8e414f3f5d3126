/*
 * Edits one sale line before it goes into or back to the current ticket. It covers the line's
 * images, price, quantity, tags or colour/size variants, discount, guiders, remarks and gift
 * quantity. onCreate reads the Product, its list position and the caller type from the Intent,
 * deep-copies new items, builds the views, and attaches the text watchers last. setCurrentProduct
 * and setupTagsOrVariants swap in another variant of the same style while keeping the rest of the
 * screen. Every edit ends in refreshTotal, which re-reads the quantity text and recomputes the
 * paid total and discount. The choose button runs quantity, permission, stock and batch checks in
 * order, then returns the edited product, a gift copy or a list of batch-picked variants through
 * setResult. Sub-screens report back through onActivityResult, and scale readings arrive through
 * onScaleEvent.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductStockHelper;
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.ElectronicScale;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.ScaleEvent;
import cn.valririo.www.util.CategoryUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.DateUtil2;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.ScaleUtils;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.ProductStockCheckResult;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductBatch;
import cn.valririo.www.vo.SdkProductColorSize;
import cn.valririo.www.vo.SdkProductUnit;

import com.lihang.ShadowLayout;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import me.grantland.widget.AutofitTextView;

import logging.Logger;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;

import app.navigation.ActivityNavigator;
import app.navigation.ResourceUtil;

import app.settings.AppSettings;
import app.settings.QtyChangeDialog;

import app.ticket.calc.SellingManager;

import app.db.ProductColorSizeDao;
import app.db.ProductCommonAttributeTable;

import scale.impl.ScaleFactory;

import com.squareup.otto.Subscribe;

/**
 * The qty field is only current right after readQtyInput, which parses the visible quantity text.
 * For that reason most handlers below call readQtyInput before using qty.
 */
public class ProductDetailActivity extends BaseActivity {
    /**
     * Built only when the product is not in colour/size mode, so it stays null otherwise; the
     * choose flow checks for null before asking it about taste limits.
     */
    private TagPackageAdapter tagAdapter;
    private Drawable decorationDrawable;
    /**
     * The line being edited. It is replaced by a new Product whenever another variant is chosen,
     * so it may no longer be the object held in originalProduct.
     */
    private Product currentProduct;
    private Product giftProduct;
    /**
     * The Product as received. For a new item, currentProduct is a deep copy of it, so this keeps
     * the caller's quantity. The POS reduce-quantity check compares against that quantity.
     */
    private Product originalProduct;
    /**
     * -1 means the item is new; any other value is the caller's index for the line. It is returned
     * unchanged in every result Intent.
     */
    private int position;
    private int groupPosition;
    private SdkProduct sdkProduct;
    /**
     * Last parsed quantity. For timed products it holds minutes while the screen is open and is
     * converted into charge units only inside submitSelection.
     */
    private BigDecimal qty;
    private List<SyncProductAttributePackage> attributePackages;
    private List<SdkProductAttribute> attributes;
    /**
     * Copies of the product's tags made by copyAttribute, or defaults from CategoryUtil. They are
     * written back onto the product only when a result is built.
     */
    private List<SdkProductAttribute> selectedTags;

    /**
     * Part of qty given away free. refreshTotal and submitSelection subtract it from qty to get
     * the paid quantity. It is set from request 386 results or from an existing gift line found in
     * updatePriceLabels.
     */
    private BigDecimal giftQty = BigDecimal.ZERO;
    private boolean unusedFlag = false;
    /**
     * Starts from session permissions in the constructor. It is set to true after a successful
     * permission dialog, so the click that is re-run passes the check.
     */
    private boolean discountAuthorized = false;
    private boolean wholesaleMode = false;
    private boolean qtyAuthorized = false;
    private List<SdkGuider> guiders;
    /**
     * Caller kind from the "from" extra. 2 disables the discount, guider and quantity controls. 3
     * shows the kitchen-print box and narrows variants. 4 hides the weighing panel. 5 hides the
     * plus and minus buttons. 0 is the only value that allows image editing.
     */
    private int fromType = 0;
    /**
     * Amount one plus or minus press changes a timed product's minutes. It is 1 for hourly or
     * daily pricing, otherwise the pricing period in minutes.
     */
    private BigDecimal timeStepQty = BigDecimal.ONE;
    /**
     * Lower bound used by minus for timed products. It starts as the passed item's quantity and
     * becomes the at-least minutes when a time attribute exists. New items also start their
     * quantity here.
     */
    private BigDecimal minQty = BigDecimal.ONE;
    /**
     * Taken from the "max_qty" extra and may be null, in which case plus applies no caller limit
     * beyond MAX_SALE_QTY.
     */
    private BigDecimal maxQty = NumberUtil2.DEFAULT_MAX_QTY;
    private int selectedIndex = -1;
    private boolean showStock;
    private String remarks;
    // Applies the batch quantity to every size that exists for the selected colour
    private TextWatcher batchQtyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                // Moves the cursor to the end so further typing appends rather than inserting
                // mid-number.
                batchQtyEt.setSelection(s.length());
            }
            // parseQty returns zero for an empty or unparsable field, so clearing the batch box
            // writes 0 into every enabled size row.
            BigDecimal batchQty = parseQty(batchQtyEt);
            // Each row's tag is the size string set in renderMultiSize. Setting a row's text fires
            // that row's own watcher, which updates selectedVariants, the colour badge and the
            // total.
            for (int i = 0; i < multiSizeLl.getChildCount(); i++) {
                View itemView = multiSizeLl.getChildAt(i);
                TextView itemQtyEt = (EditText) itemView.findViewById(R.id.qty_et);
                String size = (String) itemView.getTag();
                boolean exist = false;
                // Only sizes that exist in the selected colour are written. Rows for missing
                // combinations are disabled and keep their text.
                for (SdkProduct product : variantProducts) {
                    if (product.getAttribute1().equals(selectedColor) && product.getAttribute2().equals(size)) {
                        exist = true;
                    }
                }
                if (exist) {
                    itemQtyEt.setText(NumberUtil2.format(batchQty));
                }
            }
        }
    };
    // Keeps the wholesale quantity field in step with the main one
    private TextWatcher qtyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // In wholesale mode the text is mirrored into the wholesale field, whose watcher
            // writes it straight back here. On that second pass both texts match, so refreshTotal
            // runs once. Example: typing 3 sets the wholesale field to 3, which sets this field to
            // 3 again, and then the total is refreshed.
            if (wholesaleMode && !TextUtils.equals(wholesaleQtyEt.getText().toString(), s.toString())) {
                wholesaleQtyEt.setText(s);
            } else {
                refreshTotal();
            }
        }
    };
    /**
     * Unconditionally copies into qtyEt; the echo stops because qtyWatcher only copies back while
     * the two texts differ.
     */
    private TextWatcher wholesaleQtyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            qtyEt.setText(s);
        }
    };
    /**
     * Copied from sdkProduct.isWeighting() in onCreate. It gates scale updates, scale connection
     * and the quantity-edit blocks in onClick.
     */
    private boolean isWeighing;
    /**
     * Maintained by the global layout listener in onCreate from the measured visible window
     * height.
     */
    private boolean keyboardVisible;
    @Bind(R.id.multi_size_ll)
    LinearLayout multiSizeLl;
    @Bind(R.id.name_tv)
    AutofitTextView nameTv;
    @Bind(R.id.old_price_tv)
    TextView oldPriceTv;
    @Bind(R.id.not_wholesale_ll)
    LinearLayout notWholesaleLl;
    @Bind(R.id.wholesale_ll)
    LinearLayout wholesaleLl;


    @Bind(R.id.vp)
    ViewPager2 vp;
    @Bind(R.id.img_indicator_tv)
    TextView img_indicator_tv;
    @Bind(R.id.kitchen_print_cb)
    CheckBox kitchen_print_cb;
    @Bind(R.id.kitchen_print_ll)
    LinearLayout kitchen_print_ll;
    @Bind(R.id.guider_title_tv)
    TextView guiderTitleTv;
    @Bind(R.id.wholesale_old_price_tv)
    TextView wholesaleOldPriceTv;
    @Bind(R.id.wholesale_current_price_tv)
    TextView wholesaleCurrentPriceTv;
    @Bind(R.id.qty_et)
    EditText qtyEt;
    @Bind(R.id.wholesale_qty_et)
    EditText wholesaleQtyEt;
    @Bind(R.id.wholesale_gift_tv)
    TextView wholesaleGiftTv;
    @Bind(R.id.add_iv)
    ImageView addIv;
    @Bind(R.id.batch_add_iv)
    ImageView batchAddIv;
    @Bind(R.id.batch_qty_et)
    EditText batchQtyEt;
    @Bind(R.id.batch_qty_ll)
    LinearLayout batchQtyLl;
    @Bind(R.id.batch_subtract_iv)
    ImageView batchSubtractIv;
    @Bind(R.id.close_iv)
    ImageView closeIv;
    @Bind(R.id.color_pl)
    PredicateLayout colorPl;
    @Bind(R.id.color_size_ll)
    LinearLayout colorSizeLl;
    @Bind(R.id.discount_ll)
    LinearLayout discountLl;
    @Bind(R.id.discount_tv)
    TextView discountTv;
    @Bind(R.id.product_discount_ll)
    LinearLayout productDiscountLl;
    @Bind(R.id.qty_ll)
    LinearLayout qtyLl;
    @Bind(R.id.root_ll)
    LinearLayout rootLl;
    @Bind(R.id.size_pl)
    PredicateLayout sizePl;
    @Bind(R.id.size_title_dv)
    View sizeTitleDv;
    @Bind(R.id.size_title_ll)
    LinearLayout sizeTitleLl;
    @Bind(R.id.size_title_price_tv)
    TextView sizeTitlePriceTv;
    @Bind(R.id.subtract_iv)
    ImageView subtractIv;
    @Bind(R.id.tag_rcv)
    RecyclerView tagRcv;
    @Bind(R.id.weigh_status_ll)
    ShadowLayout weighStatusLl;
    @Bind(R.id.weigh_status_tv)
    TextView weighStatusTv;
    @Bind(R.id.weight_qty_tv)
    TextView weightQtyTv;
    @Bind(R.id.wholesale_add_iv)
    ImageView wholesaleAddIv;
    @Bind(R.id.wholesale_subtract_iv)
    ImageView wholesaleSubtractIv;

    /**
     * Created in connectScale; its connect call runs on a separate thread, and results come back
     * as ScaleEvent posts.
     */
    private ElectronicScale scaleConnector;
    /**
     * Base unit name passed to ScaleUtils.convertToUnit when scale unit exchange is on. It is only
     * filled for untimed products in weight mode and otherwise stays null.
     */
    private String unitName;
    private long unitUid;
    private List<String> colorList = new ArrayList<>();
    private List<String> sizeList = new ArrayList<>();
    /**
     * Colour name mapped to the variant Products picked in batch mode, each carrying its chosen
     * quantity. Sizes set to zero are removed from the list, but the colour key can remain with an
     * empty list.
     */
    private Map<String, ArrayList<Product>> selectedVariants = new HashMap<>();
    /**
     * Products of the same style, filled by loadVariants. Products with a spec order come first in
     * that order, and the rest follow by ascending id.
     */
    private List<SdkProduct> variantProducts;
    /**
     * Last raw scale reading. A reading equal to it is ignored, so repeated identical readings do
     * not rewrite the field and retrigger totals.
     */
    private BigDecimal lastWeight = BigDecimal.ZERO;
    private BigDecimal currentWeight = BigDecimal.ZERO;
    /**
     * Set by the first scale event of any type; connectScale does nothing once readings are
     * already arriving.
     */
    private boolean scaleReceived = false;
    private SyncProductCommonAttribute timeAttribute;
    /**
     * Delay before connectScale is attempted, posted on rootLl so it runs after the first layout.
     */
    private long initDelayMs = 500;
    private String selectedColor;
    private String selectedSize;
    /**
     * Discount expressed against NumberUtil2.DISCOUNT_BASE; equal to the base means undiscounted.
     * Price multipliers are manualDiscount / DISCOUNT_BASE, so a value of 0.8 × base charges 80%
     * of the sell price. It is reset whenever a different variant becomes current.
     */
    private BigDecimal manualDiscount = NumberUtil2.DISCOUNT_BASE;
    /**
     * Toggled by batch_tv, which is hidden for existing lines, so batch picking only happens for
     * new items.
     */
    private boolean batchMode = false;
    /**
     * True when the product's attribute8 equals "1". It switches the screen from the tag list to
     * colour and size selectors.
     */
    private boolean colorSizeMode = false;
    @Bind(R.id.wait_weigh_tv)
    TextView waitWeighTv;
    @Bind(R.id.total_amount_tv)
    TextView totalAmountTv;
    @Bind(R.id.remark_tv)
    TextView remarkTv;
    @Bind(R.id.remark_ll)
    LinearLayout remarkLl;
    @Bind(R.id.shopping_card_cnt_tv)
    TextView shoppingCardCntTv;
    @Bind(R.id.shopping_card_product_ll)
    LinearLayout shoppingCardProductLl;
    @Bind(R.id.selected_guider_ll)
    LinearLayout selectedGuiderLl;
    @Bind(R.id.guider_ll)
    LinearLayout guiderLl;
    @Bind(R.id.batch_tv)
    TextView batchTv;
    @Bind(R.id.color_size_selected_tv)
    TextView selectedAttrTv;
    @Bind(R.id.stock_tv)
    TextView stockTv;
    @Bind(R.id.stock_ll)
    LinearLayout stockLl;
    @Bind(R.id.img_rl)
    RelativeLayout imgRl;
    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;
    @Bind(R.id.calculate_tv)
    TextView calculateTv;
    @Bind(R.id.sell_price_time_unit_tv)
    TextView sellPriceTimeUnitTv;
    @Bind(R.id.edit_iv)
    ImageView edit_iv;
    /**
     * Set once any image-upload result comes back and returned by closeActivity under
     * "hasEditedImage".
     */
    private boolean imageEdited;
    @Bind(R.id.choose_btn)
    Button chooseBtn;
    @Bind(R.id.gift_count_tv)
    TextView giftCountTv;
    @Bind(R.id.gift_ll)
    LinearLayout giftLl;
    @Bind(R.id.gift_hint_tv)
    TextView giftHintTv;

    /**
     * Permission flags are read once at construction. Discounting is allowed by either of two
     * permissions. The quantity-reduction permission is read only on POS devices and stays false
     * elsewhere, where it is never consulted.
     */
    public ProductDetailActivity() {
        discountAuthorized = SessionState.hasAuth(1356752322002306705L)
                | SessionState.hasAuth(1356752328991462543L);
        showStock = SessionState.hasAuth(1369619075620456481L);
        if (DeviceUtil.isPosDevice()) {
            qtyAuthorized = SessionState.hasAuth(1708658137864599448L);
        }
    }

    /**
     * One handler serves every bound view. Permission dialogs call it again with the same view
     * after success, so the whole branch re-runs with the flag already set.
     */
    @OnClick({R.id.choose_btn,
            R.id.qty_et,
            R.id.root_ll,
            R.id.remark_ll,
            R.id.gift_ll,
            R.id.edit_iv,
            R.id.close_ll,
            R.id.add_iv,
            R.id.batch_tv,
            R.id.wholesale_qty_et,
            R.id.batch_add_iv,
            R.id.product_discount_ll,
            R.id.guider_ll,
            R.id.discount_ll,
            R.id.wholesale_gift_tv,
            R.id.wholesale_add_iv,
            R.id.shopping_card_product_ll,
            R.id.weigh_status_ll,
            R.id.batch_subtract_iv,
            R.id.wholesale_subtract_iv,
            R.id.subtract_iv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shopping_card_product_ll:
                ActivityNavigator.openSameShoppingCartProduct(this, currentProduct);
                break;
            case R.id.wholesale_gift_tv:
                // If onCreate found no ticket line with the same barcode, a zero-quantity gift
                // Product is created here before opening the gift screen.
                if (null == giftProduct) {
                    giftProduct = new Product(currentProduct.getSdkProduct(), BigDecimal.ZERO);
                }

                ActivityNavigator.openProductGift(this, giftProduct);
                break;
            case R.id.wholesale_qty_et:
                // Both quantity fields are kept at TYPE_NULL so focusing them shows no keyboard.
                // Tapping switches to decimal input and opens it, and the layout listener restores
                // TYPE_NULL once the keyboard is hidden.
                wholesaleQtyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                wholesaleQtyEt.selectAll();
                ClickUtil.showKeyboard(wholesaleQtyEt);
                break;
            case R.id.remark_ll:
                ActivityNavigator.openRemarkNew(this, remarks, 1);
                break;
            case R.id.guider_ll:
                //代表批发
                if (wholesaleMode) {
                    // In wholesale mode this row is labelled as stock in onCreate and opens the
                    // stock list instead of guider selection.
                    ActivityNavigator.openBrotherStockList(this, currentProduct);
                } else {
                    Intent intent = new Intent(ProductDetailActivity.this, GuiderChooseActivity.class);
                    // The current guiders are passed in; the request 41 branch of onActivityResult
                    // reads the same "sdkGuiders" extra back and redraws the row.
                    intent.putExtra("sdkGuiders", (Serializable) guiders);
                    ActivityNavigator.launchIntentRequest41(ProductDetailActivity.this, intent);
                }
                break;
            case R.id.gift_ll:
                // The typed quantity is read first so the gift screen receives it on the copy it
                // is given, together with the current giftQty.
                readQtyInput();
                Product giftSource = currentProduct.deepCopy();
                giftSource.setQty(qty);
                ActivityNavigator.startProductGift(this, giftSource, giftQty);
                break;
            case R.id.close_ll:
                closeActivity();
                break;
            case R.id.weigh_status_ll:
                readQtyInput();
                // Opens manual weight entry with the current quantity; the request 264 branch
                // writes the returned number into qtyEt with three decimals.
                ActivityNavigator.openNumInputWithText(ProductDetailActivity.this, 3, NumberUtil2.format(qty), "菜品重量");
                break;
            case R.id.discount_ll:
            case R.id.product_discount_ll:
                // Zero-price items cannot be discounted at all. Fixed-price items are refused
                // before any permission prompt.
                if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) > 0) {
                    if (sdkProduct.isDisableDiscountProduct()) {
                        showMessage(R.string.fix_price_product_cant_discount);
                        return;
                    }
                    // The permission dialog opens when discount rights are missing and either
                    // getIsGift() is 0 or the session holds the other checked permission. In any
                    // other case the discount screen opens directly.
                    if (!discountAuthorized
                            && (sdkProduct.getIsGift() == 0 || SessionState.hasAuth(1473430314500210927L))) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1356752328991462543L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthorized(SdkCashier authorizer) {
                                discountAuthorized = true;
                                // Re-enters this case through productDiscountLl. That id shares
                                // the branch with discount_ll, so either row's click ends in the
                                // same place.
                                onClick(productDiscountLl);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.show(ProductDetailActivity.this);
                        return;
                    }
                    ActivityNavigator.openProductDiscount(this, currentProduct);
                } else {
                    showMessage(R.string.price_zero_can_not_discount);
                }

                break;
            case R.id.add_iv:
            case R.id.wholesale_add_iv:
                //这个判断是属于称重流程的
                if (isWeighing && DeviceUtil.isWeightModeEnabled()) {
                    if (!sdkProduct.isAllowUpdateSaleQuantity()) {
                        showMessage(R.string.weight_product_cannot_modify_qty);
                        return;
                    }
                }

                if (!SettingsLoader.qtyEditable) {
                    showMessage(R.string.split_mode_can_not_mdf_qty);
                    return;
                }
                // A current quantity already above maxQty is refused before stepping. A null
                // maxQty skips this check.
                readQtyInput();
                BigDecimal originQty = qty;
                if (maxQty != null && originQty.compareTo(maxQty) > 0) {
                    showMessage(R.string.sale_qty_too_large);
                    return;
                }
                // The step comes from the session per product, but timed products step by
                // timeStepQty minutes. Example: quantity 2 with step 1 writes 3 into both fields,
                // and the watchers then refresh the total. A result at or above MAX_SALE_QTY is
                // refused.
                BigDecimal stepQty = SessionState.getStepQty(sdkProduct);
                if (timeAttribute != null) {
                    stepQty = timeStepQty;
                }

                if (originQty.add(stepQty).compareTo(NumberUtil2.MAX_SALE_QTY) < 0) {
                    BigDecimal result = originQty.add(stepQty);
                    qtyEt.setText(NumberUtil2.format(result));
                    if (qtyEt.length() > 0) {
                        qtyEt.setSelection(qtyEt.length());
                    }
                    wholesaleQtyEt.setText(NumberUtil2.format(result));
                    if (wholesaleQtyEt.length() > 0) {
                        wholesaleQtyEt.setSelection(wholesaleQtyEt.length());
                    }
                } else {
                    showMessage(R.string.sale_qty_too_large);
                }
                break;
            case R.id.subtract_iv:
            case R.id.wholesale_subtract_iv:
                if (isWeighing && DeviceUtil.isWeightModeEnabled()) {
                    if (!sdkProduct.isAllowUpdateSaleQuantity()) {
                        showMessage(R.string.weight_product_cannot_modify_qty);
                        return;
                    }
                }

                if (!SettingsLoader.qtyEditable) {
                    showMessage(R.string.split_mode_can_not_mdf_qty);
                    return;
                }
                readQtyInput();
                // This local minQty is the per-product step, not the field. The timed branch
                // compares with this.minQty instead.
                BigDecimal minQty = SessionState.getStepQty(sdkProduct);
                BigDecimal ov = qty;
                // Timed products lose one timeStepQty only while above the field minimum. Other
                // products drop to zero when at or below one step, otherwise by one step. Example:
                // step 1 turns 0.5 into 0 and 3 into 2.
                if (timeAttribute != null) {
                    if (ov.compareTo(this.minQty) > 0) {
                        ov = ov.abs().subtract(timeStepQty);
                    }
                } else {
                    if (ov.compareTo(minQty) <= 0) {
                        ov = BigDecimal.ZERO;
                    } else {
                        ov = ov.subtract(minQty);
                    }
                }

                qtyEt.setText(NumberUtil2.format(ov));
                if (qtyEt.length() > 0) {
                    qtyEt.setSelection(qtyEt.length());
                }
                wholesaleQtyEt.setText(NumberUtil2.format(ov));
                if (wholesaleQtyEt.length() > 0) {
                    wholesaleQtyEt.setSelection(wholesaleQtyEt.length());
                }


                break;
            case R.id.edit_iv:
                Intent mIntent = new Intent();
                // The request 172 branch reloads images and sets imageEdited whatever the result
                // code.
                mIntent.putExtra("product", currentProduct.getSdkProduct());
                ActivityNavigator.startUploadPicture(ProductDetailActivity.this, mIntent);
                break;
            case R.id.batch_add_iv:
                // Batch stepping is always by one whole unit. The resulting text change fans out
                // to every enabled size row through batchQtyWatcher.
                BigDecimal count = parseQty(batchQtyEt);
                batchQtyEt.setText(NumberUtil2.format(count.add(BigDecimal.ONE)));
                break;
            case R.id.batch_subtract_iv:
                BigDecimal subtractCount = parseQty(batchQtyEt);
                // Only subtracts while the value is positive.
                if (subtractCount.signum() > 0) {
                    batchQtyEt.setText(NumberUtil2.format(subtractCount.subtract(BigDecimal.ONE)));
                }
                break;
            case R.id.batch_tv:
                // Toggles batch mode. Batch mode hides the discount row and the single quantity
                // row. Selection resets to the current product's colour and size before the
                // colour/size area is rebuilt.
                boolean activated = batchTv.isActivated();
                batchTv.setActivated(!activated);
                batchMode = !activated;
                if (batchMode) {
                    discountLl.setVisibility(View.GONE);
                    qtyLl.setVisibility(View.INVISIBLE);
                } else {
                    discountLl.setVisibility(View.VISIBLE);
                    qtyLl.setVisibility(View.VISIBLE);
                }

                selectedColor = currentProduct.getSdkProduct().getAttribute1();
                selectedSize = currentProduct.getSdkProduct().getAttribute2();
                selectedAttrTv.setText("");
                selectedAttrTv.setVisibility(View.GONE);
                renderColorSize();
                refreshTotal();
                break;
            case R.id.choose_btn:
                // With the blockStoppedProducts setting on, a product whose getNewlyState() is 3
                // cannot be added.
                if (SettingsLoader.blockStoppedProducts && sdkProduct.getNewlyState() == 3) {
                    showMessage(getString(R.string.product_has_stopped_selling, sdkProduct.getName()));
                    return;
                }
                // Batch mode hands off to submitColorSizeBatch and skips every later check here.
                if (colorSizeMode) {
                    boolean found = false;
                    if (batchMode) {
                        submitColorSizeBatch();
                        break;
                    }
                    // Colours and sizes are shown as independent lists, so the chosen pair may not
                    // exist as a product; that is rejected here.
                    for (SdkProduct product : variantProducts) {//检查当前选择的尺码是否存在该颜色
                        if (product.getAttribute1().equals(selectedColor)) {
                            if (product.getAttribute2().equals(selectedSize)) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if (!found) {
                        showMessage(getString(R.string.color_size_product_no_exist, selectedColor, selectedSize));
                        return;
                    }
                }

                // Every attribute package with type above 2 needs at least one selected tag. The
                // first package without one stops the submit with its name in the message.
                for (SyncProductAttributePackage pack : attributePackages) {
                    if (pack.getPackageType() > 2) {
                        long packageUid = pack.getUid();
                        boolean checkSelected = false;
                        for (SdkProductAttribute tag : selectedTags) {
                            if (tag.getPackageUid() == packageUid) {
                                checkSelected = true;
                                break;
                            }
                        }

                        if (!checkSelected) {
                            ClickUtil.reset();
                            showMessage(getString(R.string.tag_must_be_selected_str, pack.getPackageName()));
                            return;
                        }
                    }
                }

                // On POS devices a zero quantity is refused for non-weighed items. Lowering a
                // non-weighed item below originalProduct's quantity without permission opens a
                // dialog, whose success sets qtyAuthorized and re-runs this whole branch.
                readQtyInput();
                if (DeviceUtil.isPosDevice()) {
                    if (qty.compareTo(BigDecimal.ZERO) == 0 && !currentProduct.getSdkProduct().isWeighting()) {
                        showMessage(R.string.qty_of_items_cannot_be_zero);
                        return;
                    }

                    if (!sdkProduct.isWeighting() && qty.compareTo(originalProduct.getQty()) < 0
                            && !qtyAuthorized) {
                        AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1708658137864599448L);
                        authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                            @Override
                            public void onAuthorized(SdkCashier authorizer) {
                                qtyAuthorized = true;
                                onClick(chooseBtn);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        authDialogFragment.show(ProductDetailActivity.this);
                        return;
                    }
                }

                // MAX_SALE_QTY is an exclusive upper bound here, matching the plus button.
                if (qty.compareTo(NumberUtil2.MAX_SALE_QTY) >= 0) {
                    showMessage(R.string.sale_qty_too_large);
                    return;
                }

                // 这里我想检查下称重商品数量等于0
                if (DeviceUtil.isPosDevice()) {
                    // A weighed POS item saved with zero quantity is stored as 1 and marked as
                    // waiting to be weighed. Any non-zero weight clears that mark.
                    if (qty.compareTo(BigDecimal.ZERO) == 0) {
                        if (currentProduct.getSdkProduct().isWeighting()) {
                            qty = BigDecimal.ONE;
                            currentProduct.setIsWaitWeigh(1);
                        }
                    } else {
                        if (currentProduct.getSdkProduct().isWeighting()) {
                            currentProduct.setIsWaitWeigh(0);
                        }
                    }
                }

                // 是修改selectedProduct 再来检查下库存
                if (position > -1) {
                    // For an existing line only the extra amount is stock-checked when the product
                    // is unchanged. Example: the line held 2 and now asks 5, so 3 is checked, plus
                    // giftQty outside wholesale. After a variant switch the full amount is
                    // checked.
                    BigDecimal qtm = qty;
                    if (!wholesaleMode && giftQty.signum() > 0) {
                        qtm = qty.add(giftQty);
                    }

                    if (sdkProduct.equals(originalProduct.getSdkProduct())) {
                        qtm = qtm.subtract(currentProduct.getQty());
                    }
                    ProductStockCheckResult result = SessionState.sellingManager.checkStock(sdkProduct, qtm);

                    // On a shortage CaseProductStockHelper gets the first chance; if it handles
                    // the product, the flow continues later in caseCallback. Otherwise the message
                    // names the short case products when there are any.
                    if (!result.isResult()) {
                        ClickUtil.reset();

                        CaseProductStockHelper csh = new CaseProductStockHelper(this, caseCallback);
                        if (csh.handleCaseProduct(currentProduct, qtm)) {
                            return;
                        }

                        if (result.getCaseProducts().size() > 0) {
                            showMessage(getString(R.string.product_stock_not_enough, result.getCaseProductNames()));
                        } else {
                            showMessage(R.string.stock_not_enough);
                        }
                        return;
                    }
                } else {     // 新添的商品，要和本地库存先判断
                    BigDecimal qtm = qty;

                    // New items are checked for their full quantity, without adding giftQty.
                    if (!SessionState.sellingManager.isStockEnough(sdkProduct, qtm)) {
                        ClickUtil.reset();

                        CaseProductStockHelper csh = new CaseProductStockHelper(this, caseCallback);
                        if (csh.handleCaseProduct(currentProduct, qty)) {
                            return;
                        }

                        showMessage(R.string.stock_not_enough);
                        return;
                    }
                }

                // 计算批次
                if (position > -1 &&
                        SettingsLoader.enableBatchManagement &&
                        ProductCommonAttributeTable.getInstance().isEnableBatch(currentProduct.getSdkProduct().getUid())) {
                    // Applies only to existing lines with batch management on for this product.
                    // The new quantity is compared with the sum of the line's batch quantities.
                    // Example: batches 2 and 3 total 5, so quantity 7 needs checkBatchStock, while
                    // quantity 4 trims batches on a copy set to 4.
                    List<SdkProductBatch> productBatches = currentProduct.getProductBatches();
                    if (ListUtil.isNotEmpty(productBatches)) {
                        BigDecimal bqty = BigDecimal.ZERO;
                        for (SdkProductBatch productBatch : productBatches) {
                            bqty = bqty.add(productBatch.getQty());
                        }

                        BigDecimal diffQty = qty.subtract(bqty);
                        if (diffQty.signum() > 0) {
                            if (!SellingManager.checkBatchStock(currentProduct, qty)) {
                                ManagerApp.getInstance().showToast(R.string.no_batch_to_sale_current);
                                return;
                            }
                        } else if (diffQty.signum() < 0) {
                            Product copy = currentProduct.deepCopy();
                            copy.setQty(qty);
                            SellingManager.trimBatchQty(copy);
                        }
                    }
                }

                // The tag adapter reports a minimum-taste violation and the submit stops without a
                // message from this class.
                if (tagAdapter != null && tagAdapter.hasMinTasteViolation()) {
                    return;
                }

                // 检查修改下单单数量是否有权限
                if (position > -1 && SessionState.sellingManager.mode == 1
                        && !SessionState.hasAuth(1533391464052506157L)
                        && sdkProduct.equals(originalProduct.getSdkProduct())
                        && qty.subtract(currentProduct.getQty()).signum() < 0) {
                    AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1533391464052506157L);
                    authDialogFragment.setAuthCallback(new AuthDialogFragment.AuthCallback() {
                        @Override
                        public void onAuthorized(SdkCashier authorizer) {
                            submitSelection();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    authDialogFragment.show(ProductDetailActivity.this);
                    return;
                }

                submitSelection();

                break;
            case R.id.qty_et:
                // Weighed items in weight mode and timed items cannot be typed into. Otherwise the
                // field becomes a decimal number field and the keyboard opens.
                if (isWeighing && DeviceUtil.isWeightModeEnabled()) {
                    if (!sdkProduct.isAllowUpdateSaleQuantity()) {
                        showMessage(R.string.weight_product_cannot_modify_qty);
                        return;
                    }
                }

                if (timeAttribute != null) {
                    showMessage(R.string.timing_product_cannot_modify_qty);
                    break;
                }
                qtyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                qtyEt.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                qtyEt.selectAll();
                ClickUtil.showKeyboard(qtyEt);
                break;
            case R.id.root_ll:
                // The keyboard is hidden only when the layout listener measured it as visible.
                if (keyboardVisible) {
                    ClickUtil.hideKeyboard(qtyEt);
                    ClickUtil.hideKeyboard(wholesaleQtyEt);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class flags a recycled app; stop before binding views.
        if (appRecycled) {
            return;
        }
        // If the session needs a restart, mark the activity recycled and restart instead of
        // building the screen.
        if (SessionState.needsRestart()) {
            appRecycled = true;
            restartApp();
            return;
        }

        Window window = getWindow();
        // Lays content under a transparent status bar; rootLl then opts out of system-window
        // padding so it starts at the top.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(ResourceUtil.getColor(R.color.status_bar_transparent_bg));

        setContentView(R.layout.activity_product_detail_new);
        ButterKnife.bind(this);
        initView();
        wholesaleMode = DeviceUtil.isWholesaleEnabled();

        // The ViewPager2 height is set to 60% of the screen width (the x value). Example: 1080 px
        // wide gives 648 px.
        int h = ClickUtil.getScreenSize(this).x;
        int height = h * 6 / 10;
        ViewGroup.LayoutParams params = vp.getLayoutParams();
        params.height = height;
        vp.setLayoutParams(params);

        rootLl.setFitsSystemWindows(false);

        Intent intent = getIntent();
        // The "product" extra is required. Missing "position" and "groupPosition" default to -1,
        // which marks a new item.
        currentProduct = (Product) intent.getSerializableExtra("product");
        originalProduct = currentProduct;
        position = intent.getIntExtra("position", -1);
        groupPosition = intent.getIntExtra("groupPosition", -1);
        fromType = intent.getIntExtra("from", 0);
        maxQty = (BigDecimal) intent.getSerializableExtra("max_qty");

        minQty = currentProduct.getQty();

        // New items edit a deep copy so originalProduct keeps the caller's values. Existing items
        // edit the same object held in originalProduct.
        if (position == -1) {
            currentProduct = currentProduct.deepCopy();
        }

        if (fromType == 3) {
            kitchen_print_ll.setVisibility(View.VISIBLE);
        }

        guiders = currentProduct.getSdkGuiders();

        sdkProduct = currentProduct.getSdkProduct();

        timeAttribute = sdkProduct.getTimeAttribute();

        // POS devices only show the base unit name. Elsewhere a time attribute sets the step, the
        // floor and the per-period label. Example: 30-minute pricing steps by 30, while 60 or 1440
        // minutes step by 1.
        if (DeviceUtil.isPosDevice()) {
            String baseUnitName = currentProduct.getSdkProduct().getBaseUnitName();
            if (StringUtil.isNotEmpty(baseUnitName)) {
                sellPriceTimeUnitTv.setText("/" + baseUnitName);
                sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
            } else {
                sellPriceTimeUnitTv.setVisibility(View.GONE);
            }
        } else {
            if (timeAttribute != null) {
                Integer minutesForSalePrice = timeAttribute.getMinutesForSalePrice();
                Integer atLeastMinutes = timeAttribute.getAtLeastMinutes();
                if (minutesForSalePrice.intValue() == 60) {
                    timeStepQty = BigDecimal.ONE;
                } else if (minutesForSalePrice.intValue() == 1440) {
                    // 按满天计费时 ，加减 1天
                    timeStepQty = BigDecimal.ONE;
                } else {
                    timeStepQty = new BigDecimal(timeAttribute.getMinutesForSalePrice().intValue());
                }
                minQty = new BigDecimal(atLeastMinutes.intValue());
                String timeUnitName = DateUtil2.formatDurationMinutes(timeAttribute.getMinutesForSalePrice());
                sellPriceTimeUnitTv.setText("/" + timeUnitName);
                sellPriceTimeUnitTv.setVisibility(View.VISIBLE);
            } else {
                sellPriceTimeUnitTv.setVisibility(View.GONE);
            }
        }

        // New items start at minQty. Existing timed lines have their stored charge units turned
        // back into minutes by calcTimeQty.
        if (position == -1) {
            qty = minQty;
        } else {
            qty = currentProduct.getQty().add(BigDecimal.ZERO);
            if (timeAttribute != null) {
                qty = calcTimeQty(qty);
            }
        }

        if (DeviceUtil.isPosDevice()) {
            if (currentProduct.getSdkProduct().isWeighting()) {
                // Weighed POS items that are new, or whose wait flag is unset (-1), are marked as
                // waiting. A waiting item shows quantity 0, so the weighing panel shows the wait
                // label.
                if (position == -1 || currentProduct.getIsWaitWeigh() == -1) {
                    currentProduct.setIsWaitWeigh(1);
                }

                if (currentProduct.getIsWaitWeigh() == 1) {
                    qty = BigDecimal.ZERO;
                }
            }
        }

        nameTv.setText(sdkProduct.getName());

        if (position > -1) {
            chooseBtn.setText(R.string.modify);
        }

        updateEditButton();

        loadImages();

        // 设置原价
        oldPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));
        oldPriceTv.getPaint().setAntiAlias(true);

        // Wholesale shows sellPrice2, hides the gift row, relabels the guider row as stock, and
        // may enable or disable the wholesale field by the qtyEditable setting.
        if (wholesaleMode) {
            giftLl.setVisibility(View.GONE);
            notWholesaleLl.setVisibility(View.GONE);
            wholesaleLl.setVisibility(View.VISIBLE);
            BigDecimal sellPrice2 = sdkProduct.getSellPrice2();
            wholesaleOldPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(sellPrice2));
            wholesaleOldPriceTv.getPaint().setAntiAlias(true);

            guiderTitleTv.setText(R.string.stock);
            wholesaleCurrentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(sellPrice2));
            wholesaleQtyEt.setText(NumberUtil2.format(currentProduct.getQty()));

            if (wholesaleQtyEt.length() > 0) {
                wholesaleQtyEt.setSelection(wholesaleQtyEt.length());
            }

            if (SettingsLoader.qtyEditable) {
                wholesaleQtyEt.setEnabled(true);
            } else {
                wholesaleQtyEt.setEnabled(false);
            }

            // The wholesale gift button is shown when the login cashier lacks the checked
            // permission. It picks up an existing ticket line with the same barcode as the gift
            // line and shows its quantity.
            if (!SessionState.cashierData.getLoginCashier().hasAuth(1473430314500210927L)) {
                wholesaleGiftTv.setVisibility(View.VISIBLE);
                for (Product p : SessionState.sellingManager.sellingState.products) {
                    if (p.getSdkProduct().getBarcode().equals(currentProduct.getSdkProduct().getBarcode())) {
                        giftProduct = p;
                        wholesaleGiftTv.setText(getString(R.string.wholesale_gift_qty) + NumberUtil2.format(p.getQty()));
                        break;
                    }
                }
            } else {
                wholesaleGiftTv.setVisibility(View.GONE);
            }

        }

        remarks = currentProduct.getRemarks();
        if (!StringUtil.isEmpty(remarks)) {
            remarkTv.setText(remarks);
        }

        if (ListUtil.isNotEmpty(guiders)) {
            for (SdkGuider g : guiders) {
                View guiderView = LayoutInflater.from(this).inflate(R.layout.include_guider, selectedGuiderLl, false);
                TextView nameTv = guiderView.findViewById(R.id.name_tv);
                nameTv.setText(g.getName());
                selectedGuiderLl.addView(guiderView);
            }
        }

        // 设置折扣
        manualDiscount = currentProduct.getManualDiscount();
        if (manualDiscount.compareTo(NumberUtil2.DISCOUNT_BASE) != 0) {
            productDiscountLl.setActivated(true);
            discountTv.setVisibility(View.VISIBLE);
            // Divides at scale 9 with rounding mode 4, which is HALF_UP.
            BigDecimal priceManual = sdkProduct.getSellPrice().multiply(manualDiscount).divide(NumberUtil2.DISCOUNT_BASE, 9, 4);
            BigDecimal discount = sdkProduct.getSellPrice().subtract(priceManual).multiply(currentProduct.getQty());
            String discountStr = "-" + CurrencySymbols.symbol + NumberUtil2.format(discount);
            discountTv.setText(discountStr);
        } else {
            productDiscountLl.setActivated(false);
            discountTv.setVisibility(View.GONE);
        }

        LinearLayoutManager rcvLayoutManager = new LinearLayoutManager(this);
        rcvLayoutManager.setOrientation(RecyclerView.VERTICAL);
        tagRcv.setLayoutManager(rcvLayoutManager);

        // Runs after the RecyclerView has its layout manager, since it may attach the tag adapter.
        setupTagsOrVariants();

        // The spacing decoration is added only once, guarded by decorationDrawable.
        if (decorationDrawable == null) {
            decorationDrawable = getResources().getDrawable(R.drawable.rc_space);
            LinearItemDecoration decoration = new LinearItemDecoration(this, 0, decorationDrawable);
            tagRcv.addItemDecoration(decoration);
        }

        int fiscalMode = SettingsLoader.fiscalMode;

        // Only fiscal modes 0, 1 and 6 show the discount and guider rows.
        if (fiscalMode == 0 || fiscalMode == 1 || fiscalMode == 6) {
            productDiscountLl.setVisibility(View.VISIBLE);
            discountLl.setVisibility(View.VISIBLE);
            guiderLl.setVisibility(View.VISIBLE);
        } else {
            productDiscountLl.setVisibility(View.GONE);
            discountLl.setVisibility(View.GONE);
            guiderLl.setVisibility(View.GONE);
        }

        // These texts are set before the watchers are attached at the end of onCreate, so initial
        // setup does not cascade through the watchers or refreshTotal.
        qtyEt.setText(NumberUtil2.format(qty));
        wholesaleQtyEt.setText(NumberUtil2.format(currentProduct.getQty()));

        if (qtyEt.length() > 0) {
            qtyEt.setSelection(qtyEt.length());
        }

        qtyEt.setEnabled(SettingsLoader.qtyEditable);

        if (fromType == 2) {
            productDiscountLl.setEnabled(false);
            discountLl.setEnabled(false);
            guiderLl.setEnabled(false);

            addIv.setEnabled(false);
            subtractIv.setEnabled(false);
            qtyEt.setEnabled(false);
            qtyEt.setClickable(false);
        } else if (fromType == 5) {
            qtyEt.setEnabled(false);
            qtyEt.setClickable(false);
            qtyEt.setSelected(false);
            subtractIv.setVisibility(View.INVISIBLE);
            addIv.setVisibility(View.INVISIBLE);
        }
        // TYPE_NULL suppresses the soft keyboard on focus until a field is tapped.
        qtyEt.setInputType(InputType.TYPE_NULL);
        wholesaleQtyEt.setInputType(InputType.TYPE_NULL);

        // The keyboard counts as visible when the hidden part of the window exceeds 15% of the
        // root height. Example: root 2000 with visible bottom 1200 leaves 800 hidden, which is
        // over 300, so it is visible. When it counts as hidden, both fields go back to TYPE_NULL.
        rootLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLl.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLl.getRootView().getHeight();
                int keyboardHeight = screenHeight - (r.bottom);
                Logger.info(tag, "keypadHeight = " + keyboardHeight);
                if (keyboardHeight > screenHeight * 0.15) {
                    keyboardVisible = true;
                } else {
                    keyboardVisible = false;
                    qtyEt.setInputType(InputType.TYPE_NULL);
                    wholesaleQtyEt.setInputType(InputType.TYPE_NULL);
                }
            }
        });

        isWeighing = sdkProduct.isWeighting();

        // Connection waits initDelayMs and is skipped if the activity is no longer active by then.
        rootLl.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActive()) {
                    connectScale();
                }
            }
        }, initDelayMs);

        // This local shadows the field with the same value. The unit name is set only for untimed
        // products in weight mode, and cleared when weight mode is off.
        SyncProductCommonAttribute timeAttribute = sdkProduct.getTimeAttribute();
        if (timeAttribute == null) {
            if (DeviceUtil.isWeightModeEnabled()) {
                SdkProductUnit sdkProductUnit = sdkProduct.getBaseUnit();
                if (sdkProductUnit != null) {
                    if (sdkProductUnit.getSyncProductUnit() != null) {
                        if (StringUtil.isNotEmpty(sdkProductUnit.getSyncProductUnit().getName())) {
                            unitName = sdkProductUnit.getSyncProductUnit().getName();
                            unitUid = sdkProductUnit.getSyncProductUnit().getUid();
                        }
                    }
                }
            } else {
                unitName = null;
                unitUid = 0;
            }
        }
        // Existing lines hide the cart count and the batch toggle; only new items show how many of
        // this product or style are already in the cart.
        if (position != -1) {
            shoppingCardProductLl.setVisibility(View.GONE);
            batchTv.setVisibility(View.GONE);
        } else {
            updateShoppingCardCount();
        }
        if (!colorSizeMode) {
            updateSelectedAttrText();
        }

        qtyEt.addTextChangedListener(qtyWatcher);
        wholesaleQtyEt.addTextChangedListener(wholesaleQtyWatcher);
        batchQtyEt.addTextChangedListener(batchQtyWatcher);

        //没赠送权限 并且不是计时商品
        if (!SessionState.cashierData.getLoginCashier().hasAuth(1473430314500210927L)
                && sdkProduct.getTimeAttribute() == null && sdkProduct.getIsGift() != 0) {
            giftLl.setVisibility(View.VISIBLE);
        } else {
            giftLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the tag lists when the screen is torn down.
        attributePackages = null;
        attributes = null;
        selectedTags = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only fiscal mode 4 re-reads prices and tags on every resume.
        if (SettingsLoader.fiscalMode == 4) {
            refreshOnResume();
        }
    }

    /**
     * An Otto subscriber for scale events. The event is dereferenced even after the null test, so
     * callers must post non-null events.
     */
    @Subscribe
    public void onScaleEvent(final ScaleEvent event) {
        if (event != null) {
            scaleReceived = true;
        }

        // Type 2 events end the connection wait on the UI thread: status 32 shows a connection
        // error, and the loading indicator is dismissed either way.
        if (event.getType() == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (event.getStatus() == 32) {
                        showMessage(R.string.connect_scale_error);
                    }
                    dismissLoading();
                }
            });
            return;
        }

        BigDecimal weightQty = event.getWeight();

        Logger.debug("ScaleEvent = " + weightQty);
        if (weightQty == null) {
            return;
        }

        // Only changed readings for weighed products are applied, and view work is posted to the
        // UI thread. With subtractScaleQty on, weight already on the ticket is subtracted first.
        // Device type 7 and weighed POS items show three decimals. Writing qtyEt fires qtyWatcher
        // and so refreshTotal.
        if (weightQty.compareTo(lastWeight) != 0 && isWeighing) {
            lastWeight = weightQty;

            Logger.debug("ScaleEvent lastWeight= " + lastWeight);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {

                        currentWeight = lastWeight;
                        // The raw reading is stored in the selling state before any subtraction or
                        // unit conversion.
                        SessionState.sellingManager.sellingState.currentWeight = currentWeight;
                        if (SettingsLoader.subtractScaleQty) {
                            currentWeight = currentWeight.subtract(SessionState.sellingManager.getScaleQtySum());
                        }
                        BigDecimal showWeightNum = convertScaleQty(currentWeight);

                        if (SettingsLoader.deviceType == 7) {
                            qtyEt.setText(NumberUtil2.formatWithDigits(showWeightNum, "0", 3));
                        } else {
                            if (DeviceUtil.isPosDevice()) {
                                if (currentProduct.getSdkProduct().isWeighting()) {
                                    qtyEt.setText(NumberUtil2.formatWithDigits(showWeightNum, "0", 3));
                                } else {
                                    qtyEt.setText(NumberUtil2.format(showWeightNum));
                                }
                            } else {
                                qtyEt.setText(NumberUtil2.format(showWeightNum));
                            }
                        }
                    }
                }
            });
        }
    }


    @Override
    public void closeActivity() {
        // Cancelling still reports whether images were uploaded, so the caller can reload them.
        Intent result = new Intent();
        result.putExtra("hasEditedImage", imageEdited);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    private BigDecimal convertScaleQty(BigDecimal originWeight) {
        BigDecimal result;
        // With unit exchange on, the reading is converted into the product's base unit by name.
        // unitName may be null when no weight-mode unit was found.
        if (SettingsLoader.scaleUnitExchange) {
            result = ScaleUtils.convertToUnit(unitName, originWeight);
        } else {
            result = originWeight;
        }

        return result;
    }

    /**
     * sdkProduct must be updated first because every call that follows reads it. In colour/size
     * mode setupTagsOrVariants returns early once the lists exist, so the selector views are not
     * rebuilt.
     */
    private void setCurrentProduct(Product product) {
        this.currentProduct = product;
        this.sdkProduct=product.getSdkProduct();
        updateEditButton();
        updatePriceLabels();
        setupTagsOrVariants();
        loadImages();
    }

    public void connectScale() {
        // Connects only for weighed products in sale mode before any event has arrived. Without a
        // scale implementation or a saved Bluetooth address it returns silently, before showing
        // the loading indicator.
        if (!scaleReceived && SellingManager.isSaleMode() && isWeighing) {
            scaleConnector = ScaleFactory.createScale();
            if (scaleConnector == null) {
                return;
            }

            String address = AppSettings.getBluetoothScaleAddress();
            if (TextUtils.isEmpty(address)) {
                return;
            }

            showLoading(R.string.connect_scale_ing);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    scaleConnector.connect();
                }
            }).start();
        }
    }

    /**
     * Flattens every colour's picked variants into one list. Each positive quantity is
     * stock-checked, and the first shortage stops the submit. Discount, guiders and remarks are
     * copied onto each product before the list is returned.
     */
    private void submitColorSizeBatch() {
        if (selectedVariants.isEmpty()) {
            showMessage(R.string.color_size_product_select_error);
            return;
        }

        ArrayList<Product> products = new ArrayList<>();
        for (ArrayList<Product> variantProductList : selectedVariants.values()) {
            products.addAll(variantProductList);
        }

        for (Product product : products) {
            SdkProduct p = product.getSdkProduct();
            BigDecimal qty = product.getQty();
            if (qty.signum() == 1) {
                if (!SessionState.sellingManager.isStockEnough(p, qty)) {
                    ClickUtil.reset();
                    String msg = p.getAttribute1() + "/" + p.getAttribute2() + getString(R.string.stock_not_enough);
                    showMessage(msg);
                    return;
                }
            } else {
                String msg = p.getAttribute1() + "/" + p.getAttribute2() + getString(R.string.qty_error);
                showMessage(msg);
            }

            product.setManualDiscount(manualDiscount);
            product.setSdkGuiders(guiders);
            product.setRemarks(remarks);
        }

        Intent result = new Intent();
        result.putExtra("position", position);
        result.putExtra("colorSizeBatchSelect", true);
        result.putExtra("colorSizeBatchProducts", products);
        result.putExtra("groupPosition", groupPosition);

        setResult(RESULT_OK, result);
        finish();
    }

    private void refreshTotal() {
        // Batch total is the sum of quantity × price × discount / base over picked variants,
        // stopping at the first manual gift. Example: 2 at 10 and 1 at 12, undiscounted, gives 32.
        if (colorSizeMode && batchMode) {
            BigDecimal pTotalAmount = BigDecimal.ZERO;
            List<Product> variantProductList = new ArrayList<>();
            for (ArrayList<Product> productList : selectedVariants.values()) {
                variantProductList.addAll(productList);
            }

            for (Product product : variantProductList) {
                if (product.getManualGift()) {
                    break;
                }
                SdkProduct p = product.getSdkProduct();
                BigDecimal tmpP = product.getQty().multiply(p.getSellPrice()).multiply(manualDiscount).divide(NumberUtil2.DISCOUNT_BASE, 9, BigDecimal.ROUND_HALF_UP);
                pTotalAmount = pTotalAmount.add(tmpP);
            }

            totalAmountTv.setText(CurrencySymbols.symbol + NumberUtil2.format(pTotalAmount));
            return;
        }
        // Each tag's fee is read from its original attribute value. Fixed-price tags count fee ×
        // selected quantity once, others count it per unit of qty. total collects list-price
        // extras, and discountTotal collects what is actually paid for them.
        readQtyInput();
        BigDecimal price = currentProduct.getSdkProduct().getSellPrice();
        BigDecimal discountRate = manualDiscount.divide(NumberUtil2.DISCOUNT_BASE, 9, BigDecimal.ROUND_HALF_UP);

        BigDecimal total = BigDecimal.ZERO;
        BigDecimal discountTotal = BigDecimal.ZERO;

        if (selectedTags != null && selectedTags.size() > 0) {
            for (SdkProductAttribute tag : selectedTags) {
                for (SyncProductAttributePackage pack : attributePackages) {
                    if (pack.getUid() == tag.getPackageUid()) {
                        BigDecimal fee = new BigDecimal(tag.getOriginalAttributeValue());
                        if (pack.getEnjoyDiscount() != null && pack.getEnjoyDiscount().intValue() == 1) {
                            // Tags in discount-sharing packages add fee × rate × qty to the paid
                            // amount. Other tags add the same amount to both sums.
                            discountTotal = discountTotal.add(fee.multiply(discountRate).multiply(qty));
                            if (tag.getFixedPrice() != null && tag.getFixedPrice().intValue() == 1) {
                                total = total.add(fee.multiply(new BigDecimal(tag.getSelectedQty())));
                            } else {
                                total = total.add(fee.multiply(new BigDecimal(tag.getSelectedQty())).multiply(qty));
                            }
                        } else {
                            BigDecimal tmp;
                            if (tag.getFixedPrice() != null && tag.getFixedPrice().intValue() == 1) {
                                tmp = fee.multiply(new BigDecimal(tag.getSelectedQty()));
                            } else {
                                tmp = fee.multiply(new BigDecimal(tag.getSelectedQty())).multiply(qty);
                            }
                            total = total.add(tmp);
                            discountTotal = discountTotal.add(tmp);
                        }
                        break;
                    }

                }
            }
        }

        // Example: price 10, qty 2, no gift, rate 0.9 and one per-unit tag with fee 1 gives list
        // 22 and paid 20, so the shown discount is -2. Gift units come off the paid quantity only.
        BigDecimal calculateTotal = price.multiply(qty).add(total);
        BigDecimal pqty = qty.subtract(giftQty);
        BigDecimal pTotal = price.multiply(pqty).multiply(discountRate)
                .add(discountTotal);
        // An existing line already flagged as a manual gift always shows a paid total of zero.
        if (position != -1 && originalProduct != null && originalProduct.getManualGift() != null
                && originalProduct.getManualGift()) {
            pTotal = BigDecimal.ZERO;
        }
        totalAmountTv.setText(CurrencySymbols.symbol + NumberUtil2.format(pTotal));

        BigDecimal discount = calculateTotal.subtract(pTotal);
        String discountStr = "-" + CurrencySymbols.symbol + NumberUtil2.format(discount);
        discountTv.setText(discountStr);

        updateWeightStatus();
    }

    private void submitSelection() {
        // A new item needs a positive quantity, while an existing line may be saved at zero. For
        // existing lines any decrease is reported to QtyChangeDialog, flagged when the new
        // quantity is zero or less.
        if (position > -1 || qty.signum() == 1) {
            if (position > -1) {
                BigDecimal diffQty = originalProduct.getQty().subtract(qty);
                if (diffQty.signum() > 0) {
                    if (qty.signum() <= 0) {
                        QtyChangeDialog.notifyQtyChange(currentProduct.getSdkProduct().getName(), diffQty, true, currentProduct);
                    } else {
                        QtyChangeDialog.notifyQtyChange(currentProduct.getSdkProduct().getName(), diffQty, false, currentProduct);
                    }
                }
            }
            // Converts minutes into charge units. Example: at-least 60, free 0, period 30, 120
            // minutes and miniQty 1 give charged 60, so 2 periods and quantity 3. Below the free
            // minutes only miniQty is charged.
            if (timeAttribute != null) {
                BigDecimal minutesForFree = new BigDecimal(timeAttribute.getMinutesForFree());
                BigDecimal atLeastMinutes = new BigDecimal(timeAttribute.getAtLeastMinutes().intValue());

                BigDecimal minutesForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice().intValue());

                BigDecimal miniQty = sdkProduct.getMiniQty();
                BigDecimal chargedMinutes = qty.subtract(atLeastMinutes);
                BigDecimal timeQty = chargedMinutes.subtract(minutesForFree).signum() >= 0
                        ? chargedMinutes.divide(minutesForSalePrice, 9, BigDecimal.ROUND_HALF_UP)
                        : BigDecimal.ZERO;

                qty = miniQty.add(timeQty);
            }

            // Outside wholesale and fromType 2, a positive giftQty gives the line a gift uid,
            // reusing the existing gift line's uid or generating one. A zero giftQty unlinks any
            // existing gift line and deselects it in the selling manager.
            if (!wholesaleMode && fromType != 2) {
                long giftProductUid;
                if (giftQty.compareTo(BigDecimal.ZERO) > 0) {
                    if (null == giftProduct) {
                        giftProductUid = NumberUtil2.generateUid();
                    } else {
                        SessionState.sellingManager.sellingState.products.indexOf(giftProduct);
                        giftProductUid = giftProduct.getUid();
                    }

                    currentProduct.setGiftProductUid(giftProductUid);
                } else {
                    if (null != giftProduct) {
                        int index = SessionState.sellingManager.sellingState.products.indexOf(giftProduct);
                        currentProduct.setGiftProductUid(0);
                        SessionState.sellingManager.setItemSelected(index, false);
                    }
                    giftProductUid = 0;
                }


                if (giftProductUid != 0) {
                    // The gift line is a copy with the gift quantity, no discount and the
                    // manual-gift flag. It is linked back to the parent only while the paid
                    // quantity is positive.
                    giftProduct = currentProduct.deepCopy();
                    giftProduct.setRemarks(remarks);
                    giftProduct.setUid(giftProductUid);
                    giftProduct.setGiftProductUid(0);
                    giftProduct.setGiftParentProductUid(qty.signum() > 0 ? currentProduct.getUid() : 0);
                    giftProduct.setQty(giftQty);
                    giftProduct.setManualDiacountType(0);
                    giftProduct.setManualDiscount(BigDecimal.ZERO);
                    giftProduct.setManualGift(true);
                }
            }

            Intent result = new Intent();

            // The stored quantity is the paid part. If everything is given away, the line itself
            // becomes a manual gift holding giftQty with no separate gift line.
            BigDecimal pqty = qty.subtract(giftQty);
            if (pqty.signum() > 0) {
                currentProduct.setQty(pqty);
            } else {
                currentProduct.setQty(giftQty);
                currentProduct.setGiftProductUid(0);
                currentProduct.setManualDiacountType(0);
                currentProduct.setManualDiscount(BigDecimal.ZERO);
                currentProduct.setManualGift(true);
            }
            currentProduct.setTags(selectedTags);
            currentProduct.setSdkGuiders(guiders);
            currentProduct.setRemarks(remarks);
            // The kitchen-print count is only written when the screen was opened with fromType 3.
            if (fromType == 3) {
                if (kitchen_print_cb.isChecked()) {
                    currentProduct.setPrintCnt(1);
                } else {
                    currentProduct.setPrintCnt(0);
                }
            }
            result.putExtra("position", position);
            result.putExtra("product", currentProduct);
            result.putExtra("groupPosition", groupPosition);
            result.putExtra("PromotionOptionPackage", getIntent().getSerializableExtra("PromotionOptionPackage"));
            // The gift line is returned only when there is a non-zero paid part; a line that
            // became a gift itself carries no extra gift.
            if (!wholesaleMode && fromType != 2 && pqty.signum() != 0) {
                result.putExtra("giftProduct", giftProduct);
            }

            setResult(RESULT_OK, result);

            finish();
        } else {
            showMessage(R.string.qty_error);
        }
    }


    /**
     * Copies only the listed fields, so the tags edited on this screen are separate objects from
     * the product's own tags.
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute tag) {
        SdkProductAttribute newTag = new SdkProductAttribute();
        newTag.setUid(tag.getUid());
        newTag.setPackageUid(tag.getPackageUid());
        newTag.setAttributeGroup(tag.getAttributeGroup());
        newTag.setAttributeName(tag.getAttributeName());
        newTag.setAttributeValue(tag.getAttributeValue());
        newTag.setSortValue(tag.getSortValue());
        newTag.setOriginalAttributeValue(tag.getOriginalAttributeValue());
        newTag.setSelectedQty(tag.getSelectedQty());
        newTag.setFixedPrice(tag.getFixedPrice());

        return newTag;
    }


    /**
     * Inverse of the conversion in submitSelection: minutes = at-least minutes + (units − at-least
     * amount / price) × period. Example: amount 10 at price 5 gives 2, so 3 units with period 30
     * and at-least 60 give 90. Division uses scale 9 with rounding mode 6, HALF_EVEN.
     */
    private BigDecimal calcTimeQty(BigDecimal originQty) {
        BigDecimal coinQty = timeAttribute.getAtLeastAmount();
        BigDecimal minutesForSalePrice = new BigDecimal(timeAttribute.getMinutesForSalePrice().intValue());
        BigDecimal balance = originQty.subtract(coinQty.divide(sdkProduct.getSellPrice(), 9, 6)).multiply(minutesForSalePrice);
        BigDecimal result = new BigDecimal(timeAttribute.getAtLeastMinutes().intValue()).add(balance);

        return result;
    }


    /**
     * Selected tags start as copies of the product's tags. When the product has none, CategoryUtil
     * supplies defaults. A null tag list on the product is replaced with an empty one first.
     */
    private void loadAttributes(SdkProduct sdkProduct) {
        attributePackages = sdkProduct.getAttributePackages();
        attributes = sdkProduct.getAllTags();
        selectedTags = new ArrayList<>();
        if (currentProduct.getTags() == null) {
            currentProduct.setTags(new ArrayList<>());
        }
        Logger.debug("QQQQQQPP attributePackages = " + attributePackages.size());
        Logger.debug("QQQQQQPP allTags = " + attributes.size());
        Logger.debug("QQQQQQPP tag = " + currentProduct.getTags().size());
        Logger.debug("QQQQQQPP mDist = " + currentProduct.getManualDiscount());
        for (SdkProductAttribute tag : currentProduct.getTags()) {
            selectedTags.add(copyAttribute(tag));
        }
        if (ListUtil.isEmpty(selectedTags)) {
            selectedTags = CategoryUtil.defaultTags(currentProduct);
        }

    }

    /**
     * Empty text or a lone "." gives zero, and a leading "." gets a "0" prefix. Unparsable text is
     * logged and also returns zero without any message.
     */
    private BigDecimal parseQty(TextView weightEt) {
        BigDecimal qty = BigDecimal.ZERO;
        String input = weightEt.getText().toString();
        if (!input.equals("") && !input.equals(".")) {
            if (input.startsWith(".")) {
                input = "0" + input;
            }
            try {
                qty = new BigDecimal(input);
            } catch (Exception e) {
                Logger.error(e);
            }
        } else {
            qty = BigDecimal.ZERO;
        }
        return qty;
    }

    private void readQtyInput() {
        // Reads the wholesale field in wholesale mode. Unlike parseQty, a parse failure shows an
        // input error before falling back to zero.
        EditText inputEt = wholesaleMode ? wholesaleQtyEt : qtyEt;
        String input = inputEt.getText().toString();
        if (!input.equals("") && !input.equals(".")) {
            if (input.startsWith(".")) {
                input = "0" + input;
            }
            try {
                qty = new BigDecimal(input);
            } catch (Exception e) {
                Logger.error(e);
                showMessage(R.string.input_error);
                qty = BigDecimal.ZERO;
            }
        } else {
            qty = BigDecimal.ZERO;
        }
    }

    /**
     * Sums the quantities of cart main products that match this product. Cart entries without a
     * style code match on product uid; those with one match on the same style code, attribute5.
     */
    private BigDecimal sumShoppingCardQty() {
        BigDecimal sumCartQty = BigDecimal.ZERO;
        for (GroupProduct groupProduct : SessionState.sellingManager.groupProducts) {
            Product mainProduct = groupProduct.getMainProduct();
            if (mainProduct != null) {
                SdkProduct sdkProduct = mainProduct.getSdkProduct();
                if (TextUtils.isEmpty(sdkProduct.getAttribute5())) {
                    if (sdkProduct.getUid() == currentProduct.getSdkProduct().getUid()) {
                        BigDecimal qtyTemp = mainProduct.getQty();
                        sumCartQty = sumCartQty.add(qtyTemp);
                    }
                } else {
                    if (sdkProduct.getAttribute5().equals(currentProduct.getSdkProduct().getAttribute5())) {
                        BigDecimal qtyTemp = mainProduct.getQty();
                        sumCartQty = sumCartQty.add(qtyTemp);
                    }
                }
            }
        }

        return sumCartQty;
    }

    /**
     * Builds one row per size. Rows whose colour/size pair does not exist are disabled and greyed
     * out.
     */
    private void renderMultiSize() {
        multiSizeLl.removeAllViews();
        for (String size : sizeList) {
            View itemLayout = getLayoutInflater().inflate(R.layout.item_product_size_multi_select, multiSizeLl, false);
            multiSizeLl.addView(itemLayout);

            TextView nameTv = itemLayout.findViewById(R.id.name_tv);
            TextView priceTv = itemLayout.findViewById(R.id.sell_price_tv);
            ImageView subtractIv = itemLayout.findViewById(R.id.subtract_iv);
            EditText qtyEt = itemLayout.findViewById(R.id.qty_et);
            ImageView addIv = itemLayout.findViewById(R.id.add_iv);
            itemLayout.setTag(size);
            nameTv.setText(size);
            boolean exist = false;
            for (SdkProduct product : variantProducts) {//检查当前选择的尺码是否存在该颜色
                if (product.getAttribute1().equals(selectedColor)) {
                    if (product.getAttribute2().equals(size)) {
                        exist = true;
                    }
                }
            }
            if (exist) {
                qtyEt.setEnabled(true);
                qtyEt.setClickable(true);
                itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
                // The price range starts from the current product's price, then widens over every
                // variant of the selected colour. Equal ends show one price, otherwise min~max.
                BigDecimal maxPrice = sdkProduct.getSellPrice();
                BigDecimal minPrice = sdkProduct.getSellPrice();

                for (SdkProduct product : variantProducts) {
                    if (product.getAttribute1().equals(selectedColor)) {
                        BigDecimal price = product.getSellPrice();
                        if (price.compareTo(maxPrice) > 0) {
                            maxPrice = price;
                        }
                        if (minPrice.compareTo(price) > 0) {
                            minPrice = price;
                        }
                    }
                }

                // 优先显示已选
                ArrayList<Product> savedProducts = selectedVariants.get(selectedColor);
                // Saved quantities for this colour are restored. When the colour has no saved list
                // every row starts at "0"; when it has a list without this size, the row keeps its
                // layout text.
                if (ListUtil.isNotEmpty(savedProducts)) {
                    for (Product product : savedProducts) {
                        SdkProduct p = product.getSdkProduct();
                        String color = p.getAttribute1();
                        String sze = p.getAttribute2();
                        if (color.equals(selectedColor)) {
                            if (sze.equals(size)) {
                                qtyEt.setText(NumberUtil2.format(product.getQty()));
                            }
                        }
                    }
                } else {
                    qtyEt.setText("0");
                }

                if (minPrice.compareTo(maxPrice) == 0) {
                    priceTv.setText(NumberUtil2.format(minPrice));
                } else {
                    priceTv.setText(NumberUtil2.format(minPrice) + "~" + NumberUtil2.format(maxPrice));
                }

                subtractIv.setOnClickListener(v -> decreaseQty(qtyEt, v));
                addIv.setOnClickListener(v -> increaseQty(qtyEt, v));

                qtyEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (s.length() > 0) {
                            qtyEt.setSelection(s.length());
                        }

                        BigDecimal qty = parseQty(qtyEt);

                        // Keeps selectedVariants in step with the row. A quantity of zero or less
                        // removes the size, a first positive quantity adds a new Product from
                        // variantProducts, and later edits update it in place.
                        ArrayList<Product> selectedProducts = selectedVariants.get(selectedColor);
                        if (selectedProducts == null) {
                            selectedProducts = new ArrayList<>();
                            selectedVariants.put(selectedColor, selectedProducts);
                        }

                        // 查找是颜色是否已经在已选颜色尺寸中
                        int index = -1;
                        for (int i = 0; i < selectedProducts.size(); ++i) {
                            SdkProduct product = selectedProducts.get(i).getSdkProduct();
                            String color = product.getAttribute1();
                            String sizeName = product.getAttribute2();
                            if (color.equals(selectedColor) && sizeName.equals(size)) {
                                index = i;
                                break;
                            }
                        }

                        if (qty.signum() <= 0) {
                            if (index != -1) {
                                selectedProducts.remove(index);
                            }
                        } else {
                            if (index == -1) {
                                for (SdkProduct product : variantProducts) {
                                    if (product.getAttribute1().equals(selectedColor)) {
                                        if (product.getAttribute2().equals(size)) {
                                            selectedProducts.add(new Product(product, qty));
                                            break;
                                        }
                                    }
                                }
                            } else {
                                Product p = selectedProducts.get(index);
                                p.setQty(qty);
                            }
                        }

                        // 计算已选颜色的总数量
                        BigDecimal qtySum = BigDecimal.ZERO;
                        for (Product product : selectedProducts) {
                            qtySum = qtySum.add(product.getQty());
                        }

                        // Only the selected colour's badge is updated; it shows the colour's
                        // quantity sum and hides at zero.
                        for (int i = 0; i < colorPl.getChildCount(); ++i) {
                            View itemView = colorPl.getChildAt(i);
                            TextView qtyTv = itemView.findViewById(R.id.qty_tv);
                            String color = (String) itemView.getTag();

                            // 更新当前颜色的数量
                            if (selectedColor.equals(color)) {
                                if (qtySum.signum() > 0) {
                                    qtyTv.setText(NumberUtil2.format(qtySum));
                                    qtyTv.setVisibility(View.VISIBLE);
                                } else {
                                    qtyTv.setVisibility(View.GONE);
                                }
                                break;
                            }
                        }

                        // 更新已选标签
                        List<Product> allSelectedProducts = new ArrayList<>();
                        for (ArrayList<Product> products : selectedVariants.values()) {
                            allSelectedProducts.addAll(products);
                        }

                        if (!allSelectedProducts.isEmpty()) {
                            selectedAttrTv.setVisibility(View.VISIBLE);

                            // Lists every picked variant as colour/size, adding ×quantity only
                            // above one. Example: red/M + blue/L×2.
                            StringBuilder sb = new StringBuilder();
                            for (Product product : allSelectedProducts) {
                                if (sb.length() > 0) {
                                    sb.append("+");
                                }

                                sb.append(product.getSdkProduct().getAttribute1() + "/" + product.getSdkProduct().getAttribute2());
                                if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
                                    sb.append("×");
                                    sb.append(NumberUtil2.format(product.getQty()));
                                }
                            }

                            selectedAttrTv.setText(sb.toString());
                        } else {
                            selectedAttrTv.setVisibility(View.GONE);
                        }

                        refreshTotal();
                    }
                });
            } else {
                qtyEt.setEnabled(false);
                qtyEt.setClickable(false);
                itemLayout.setBackgroundColor(getResources().getColor(R.color.gray08));
            }
        }
    }

    /**
     * Finds products of the same style by attribute5 (search type 5). A spec order from the
     * common-attribute table overrides the product's own. Caller type 3 keeps only the current
     * product, and only from the unordered group.
     */
    private void loadVariants() {
        variantProducts = new ArrayList<>();

        // 查找尺码
        List<SdkProduct> sizes = new ArrayList<>();
        List<SdkProduct> hasSpecOrder = new ArrayList<>();
        List<SdkProduct> noSpecOrder = new ArrayList<>();
        String spu = sdkProduct.getAttribute5();
        if (!TextUtils.isEmpty(spu)) {
            // 查找同款
            sizes = SessionState.sellingManager.searchProducts(spu, 5);
        }

        if (ListUtil.isNotEmpty(sizes)) {
            for (SdkProduct product : sizes) {
                List<SyncProductCommonAttribute> commonAttributes = ProductCommonAttributeTable.getInstance().queryAttributes("productUid=?", new String[]{"" + product.getUid()});
                if (ListUtil.isNotEmpty(commonAttributes)) {
                    product.setSpecProductOrder(commonAttributes.get(0).getSpecProductOrder());
                }
                if (product.getSpecProductOrder() != null) {
                    hasSpecOrder.add(product);
                } else {
                    noSpecOrder.add(product);
                }
            }
        }

        // 有拍单顺序的列表
        if (ListUtil.isNotEmpty(hasSpecOrder)) {
            Collections.sort(hasSpecOrder, (o1, o2) -> compareSpecOrder(o1, o2));
        }

        // 无拍单顺序的列表
        if (ListUtil.isNotEmpty(noSpecOrder)) {
            Collections.sort(noSpecOrder, (o1, o2) -> compareById(o1, o2));
        }

        if (fromType == 3) {
            for (SdkProduct product : noSpecOrder) {
                if (product.getUid() == currentProduct.getSdkProduct().getUid()) {
                    variantProducts.add(product);
                }
            }
        } else {
            variantProducts.addAll(hasSpecOrder);
            variantProducts.addAll(noSpecOrder);
        }
    }

    /**
     * Steps by one whole unit; it only subtracts while the value is positive.
     */
    private void decreaseQty(EditText qtyEt, View v) {
        BigDecimal qty = parseQty(qtyEt);
        if (qty.signum() > 0) {
            qty = qty.subtract(BigDecimal.ONE);
        }

        qtyEt.setText(NumberUtil2.format(qty));
    }

    private void increaseQty(EditText qtyEt, View v) {
        BigDecimal qty = parseQty(qtyEt);
        qty = BigDecimal.ONE.add(qty);
        qtyEt.setText(NumberUtil2.format(qty));
    }

    /**
     * Orders products by ascending id.
     */
    private static int compareById(SdkProduct o1, SdkProduct o2) {
        if (o1.getId() > o2.getId()) {
            return 1;
        } else if (o1.getId() < o2.getId()) {
            return -1;
        }
        return 0;
    }

    /**
     * Marks only the tapped colour as selected. In batch mode the rows are rebuilt, and the batch
     * box is reset to "0" with its watcher detached so saved per-size quantities are not
     * overwritten.
     */
    private void onColorSelected(String color, TextView colorTv, View itemLayout) {
        selectedColor = color;

        for (int i = 0; i < colorPl.getChildCount(); ++i) {
            View itemView = colorPl.getChildAt(i);
            TextView tv = itemView.findViewById(R.id.tag_tv);
            tv.setSelected(false);
        }

        colorTv.setSelected(true);
        if (batchMode) {
            renderMultiSize();
            batchQtyEt.removeTextChangedListener(batchQtyWatcher);
            batchQtyEt.setText("0");
            batchQtyEt.addTextChangedListener(batchQtyWatcher);
        } else {
            updateVariantProduct();
        }
    }

    /**
     * Only one size label stays selected; the matching variant then becomes current.
     */
    private void onSizeSelected(TextView sizeTv, String size, View v) {
        int childCount = sizePl.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View itemView = sizePl.getChildAt(i);
            TextView tv = itemView.findViewById(R.id.tag_tv);
            tv.setSelected(false);
        }

        sizeTv.setSelected(true);
        selectedSize = size;
        updateVariantProduct();
    }

    // 查找颜色对应尺码的商品，更新UI
    private void updateVariantProduct() {

        // Needs both a colour and a size. The matching variant becomes current with the typed
        // quantity and no discount. With no match nothing changes, and the choose button reports
        // it later.
        if (selectedColor == null || selectedSize == null) {
            return;
        }
        readQtyInput();
        for (int i = 0; i < variantProducts.size(); ++i) {
            SdkProduct product = variantProducts.get(i);
            if (selectedColor.equals(product.getAttribute1())) {
                if (selectedSize.equals(product.getAttribute2())) {
                    currentProduct = new Product(product, qty);
                    manualDiscount = NumberUtil2.DISCOUNT_BASE;
                    currentProduct.setManualDiscount(manualDiscount);
                    setCurrentProduct(currentProduct);
                    productDiscountLl.setActivated(false);
                    discountTv.setVisibility(View.GONE);
                    refreshTotal();
                    break;
                }
            }
        }
    }

    @Override
    protected boolean refreshOnResume() {
        // selectedTags is written onto the product before the reload because loadAttributes copies
        // the product's tags back into a fresh list.
        updatePriceLabels();
        if (selectedTags != null) {
            currentProduct.setTags(selectedTags);
        }
        setupTagsOrVariants();


        qtyEt.requestFocus();

        refreshTotal();
        return super.refreshOnResume();
    }

    /**
     * Reloads variants and tags for the current sdkProduct. The discount row is hidden when a
     * product has neither.
     */
    private void setupTagsOrVariants() {
        loadVariants();
        loadAttributes(sdkProduct);

        if (ListUtil.isEmpty(attributePackages) && ListUtil.isEmpty(variantProducts)) {
            productDiscountLl.setVisibility(View.GONE);
        }

        colorSizeMode = "1".equals(currentProduct.getSdkProduct().getAttribute8());
        if (colorSizeMode) {
            // The colour and size lists are built once; later calls, such as after a variant
            // switch, return here without rebuilding the views.
            if (!colorList.isEmpty() || !sizeList.isEmpty()) {
                return;
            }
            colorSizeLl.setVisibility(View.VISIBLE);
            tagRcv.setVisibility(View.GONE);

            for (SdkProduct p : variantProducts) {
                String color = p.getAttribute1();
                String size = p.getAttribute2();

                if (!colorList.contains(color)) {
                    colorList.add(color);
                }

                if (!sizeList.contains(size)) {
                    sizeList.add(size);
                }

            }
            //如果用户有颜色尺码记录就按照它的来显示，没则按照初次循环的来
            filterVariantNames(1);
            filterVariantNames(2);

            if (ListUtil.isNotEmpty(colorList) && ListUtil.isNotEmpty(sizeList)) {
                selectedColor = colorList.get(0);
                selectedSize = sizeList.get(0);
                if (colorList.contains(sdkProduct.getAttribute1())) {
                    selectedColor = sdkProduct.getAttribute1();
                }
                if (sizeList.contains(sdkProduct.getAttribute2())) {
                    selectedSize = sdkProduct.getAttribute2();
                }
            }

            renderColorSize();
        } else {
            colorSizeLl.setVisibility(View.GONE);
            tagRcv.setVisibility(View.VISIBLE);
            // Outside colour/size mode a new tag adapter is created on every call. Picking a
            // product resets the discount and makes that product current.
            tagAdapter = new TagPackageAdapter(this, currentProduct, attributePackages, attributes, selectedTags, variantProducts);
            tagAdapter.setCallBack(new TagPackageAdapter.Callback() {
                @Override
                public void onProductSelected(Product tagProduct) {
                    manualDiscount = NumberUtil2.DISCOUNT_BASE;
                    discountLl.setActivated(false);
                    discountTv.setVisibility(View.GONE);
                    setCurrentProduct(tagProduct);
                    updateSelectedAttrText();
                    refreshTotal();
                }

                @Override
                public void onChanged() {
                    updateSelectedAttrText();
                    refreshTotal();
                }
            });
            tagRcv.setAdapter(tagAdapter);
        }
    }

    /**
     * Clears the colour, size and multi-size containers before rebuilding. Batch mode swaps the
     * size chips for per-size quantity rows and shows each colour's picked total.
     */
    private void renderColorSize() {
        // 渲染颜色
        colorPl.removeAllViews();
        sizePl.removeAllViews();
        multiSizeLl.removeAllViews();
        if (batchMode) {
            sizePl.setVisibility(View.GONE);
            multiSizeLl.setVisibility(View.VISIBLE);
        } else {
            sizePl.setVisibility(View.VISIBLE);
            multiSizeLl.setVisibility(View.GONE);
        }

        for (String color : colorList) {
            View colorLayout = getLayoutInflater().inflate(R.layout.item_color_size, colorPl, false);
            TextView colorTv = colorLayout.findViewById(R.id.tag_tv);
            TextView qtyTv = colorLayout.findViewById(R.id.qty_tv);
            colorLayout.setTag(color);
            colorTv.setText(color);

            colorTv.setSelected(selectedColor.equals(color));

            if (!batchMode) {
                qtyTv.setVisibility(View.GONE);
            } else {
                BigDecimal qtySum = BigDecimal.ZERO;
                ArrayList<Product> selectedProducts = selectedVariants.get(color);
                if (ListUtil.isNotEmpty(selectedProducts)) {
                    for (Product product : selectedProducts) {
                        qtySum = qtySum.add(product.getQty());
                    }
                }

                if (qtySum.signum() > 0) {
                    qtyTv.setText(NumberUtil2.format(qtySum));
                    qtyTv.setVisibility(View.VISIBLE);
                } else {
                    qtyTv.setVisibility(View.GONE);
                }
            }

            colorTv.setOnClickListener(v -> {
                onColorSelected(color, colorTv, v);
            });

            colorPl.addView(colorLayout);
        }

        // 渲染尺码
        if (!batchMode) {
            sizeTitleLl.setPadding(0, 0, 0, 0);
            sizeTitlePriceTv.setVisibility(View.INVISIBLE);
            batchQtyLl.setVisibility(View.INVISIBLE);
            sizeTitleDv.setVisibility(View.INVISIBLE);

            for (String size : sizeList) {
                View sizeLayout = getLayoutInflater().inflate(R.layout.adapter__oval_tag, sizePl, false);
                TextView sizeTv = sizeLayout.findViewById(R.id.tag_tv);
                sizeTv.setText(size);

                sizeTv.setSelected(selectedSize.equals(size));
                sizeTv.setOnClickListener(v -> {
                    onSizeSelected(sizeTv, size, v);
                });

                sizePl.addView(sizeLayout);
            }
        } else {
            int padding = ResourceUtil.dpToPx(8);
            sizeTitleLl.setPadding(0, padding, 0, padding);
            sizeTitlePriceTv.setVisibility(View.VISIBLE);
            batchQtyLl.setVisibility(View.VISIBLE);
            sizeTitleDv.setVisibility(View.VISIBLE);

            renderMultiSize();
        }
    }

    private void updateEditButton() {
        // The edit-image button appears only for fromType 0 and only with the checked permission.
        if (fromType == 0 && SessionState.hasAuth(1393235727077015344L)) {
            edit_iv.setVisibility(View.VISIBLE);
        } else {
            edit_iv.setVisibility(View.INVISIBLE);
        }
    }

    private void updateGiftCount() {
        // Shows the gift count and hint only for a positive gift quantity.
        if (giftQty.signum() > 0) {
            giftCountTv.setVisibility(View.VISIBLE);
            giftCountTv.setText(getString(R.string.gift_count_str, NumberUtil2.format(giftQty)));
            giftHintTv.setVisibility(View.VISIBLE);
            giftHintTv.setText(getString(R.string.gift_count_hint, NumberUtil2.format(giftQty)));
        } else {
            giftCountTv.setVisibility(View.GONE);
            giftHintTv.setVisibility(View.GONE);
        }
    }

    private void updateShoppingCardCount() {
        BigDecimal qtyTemp = sumShoppingCardQty();
        // Shows ×total when the product or its style is already in the cart.
        if (qtyTemp.signum() > 0) {
            shoppingCardProductLl.setActivated(true);
            shoppingCardCntTv.setVisibility(View.VISIBLE);
            shoppingCardCntTv.setText("×" + NumberUtil2.format(qtyTemp));
        } else {
            shoppingCardCntTv.setVisibility(View.GONE);
        }
    }

    private void loadImages() {
        // Tapping an image opens the preview at that page. The indicator uses the item count taken
        // when the adapter was set and is shown only for more than one image.
        ProductImageAdapter productImageAdapter = new ProductImageAdapter(this, currentProduct, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer position) {
                ActivityNavigator.openPicturePreview(ProductDetailActivity.this, currentProduct, position);
                return null;
            }
        });

        vp.setAdapter(productImageAdapter);
        int count = productImageAdapter.getItemCount();
        Logger.debug("setImage count = " + count);

        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                img_indicator_tv.setText((position + 1) + "/" + count);
            }
        });
        if (count > 1) {
            img_indicator_tv.setVisibility(View.VISIBLE);
        } else {
            img_indicator_tv.setVisibility(View.GONE);
        }
    }

    private void updatePriceLabels() {

        BigDecimal discount = currentProduct.getManualDiscount();

        Logger.debug("setProduct discount = " + discount);
        // A discounted price is price × discount / base. The old price is struck through only when
        // the discount lowers the price, and hidden when it raises it.
        if (discount.compareTo(NumberUtil2.DISCOUNT_BASE) != 0) {
            BigDecimal originPrice = sdkProduct.getSellPrice();

            if (wholesaleMode) {
                BigDecimal wpc = originPrice.multiply(discount).divide(NumberUtil2.DISCOUNT_BASE);
                if (discount.compareTo(NumberUtil2.DISCOUNT_BASE) < 0) {
                    wholesaleOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    wholesaleOldPriceTv.setVisibility(View.VISIBLE);
                } else {
                    wholesaleOldPriceTv.setVisibility(View.GONE);
                }
                wholesaleCurrentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(wpc));
            }

            BigDecimal pc = originPrice.multiply(discount).divide(NumberUtil2.DISCOUNT_BASE);
            currentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(pc));
            currentPriceTv.setTextColor(getResources().getColor(R.color.danger));

            if (discount.compareTo(NumberUtil2.DISCOUNT_BASE) < 0) {
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceTv.setVisibility(View.VISIBLE);
            } else {
                oldPriceTv.setVisibility(View.GONE);
            }
        } else {
            currentPriceTv.setText(CurrencySymbols.symbol + NumberUtil2.format(sdkProduct.getSellPrice()));
            currentPriceTv.setTextColor(getResources().getColor(R.color.gray01));
            oldPriceTv.setVisibility(View.GONE);
            wholesaleOldPriceTv.setVisibility(View.GONE);
        }

        // Stock is shown only with the stock permission; otherwise the row is hidden.
        if (showStock) {
            stockTv.setText(NumberUtil2.format(sdkProduct.getStock()));
        } else {
            stockLl.setVisibility(View.GONE);
        }
        // A linked gift uid is looked up among ticket products, loading giftProduct and giftQty
        // from that line.
        if (currentProduct.getGiftProductUid() != 0) {
            long gpUid = currentProduct.getGiftProductUid();
            for (Product product : SessionState.sellingManager.sellingState.products) {
                if (product.getUid() == gpUid) {
                    giftProduct = product;
                    giftQty = product.getQty();
                    break;
                }
            }
            updateGiftCount();
        }
    }

    private void updateWeightStatus() {
        if (DeviceUtil.isPosDevice()) {
            // Applies on POS devices only. Weighed items outside fromType 4 swap the quantity row
            // for the weighing panel. A positive weight shows price × weight with three decimals.
            // A manual discount marks the total as selected and hides the formula.
            if (currentProduct.getIsWaitWeigh() == 1) {
                waitWeighTv.setVisibility(View.VISIBLE);
                totalAmountTv.setVisibility(View.GONE);
            } else {
                waitWeighTv.setVisibility(View.GONE);
                totalAmountTv.setVisibility(View.VISIBLE);
            }
            if (currentProduct.getSdkProduct().isWeighting() && fromType != 4) {
                weighStatusLl.setVisibility(View.VISIBLE);
                qtyLl.setVisibility(View.GONE);
                // 更新重量金额
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    String formatQty = NumberUtil2.formatWithDigits(qty, "", 3);
                    weightQtyTv.setText(formatQty);
                    calculateTv.setText("(" + NumberUtil2.format(sdkProduct.getSellPrice()) + "×" + formatQty + ")");

                    waitWeighTv.setVisibility(View.GONE);
                    totalAmountTv.setVisibility(View.VISIBLE);

                    calculateTv.setVisibility(View.VISIBLE);

                } else {
                    weightQtyTv.setText("");
                    waitWeighTv.setVisibility(View.VISIBLE);
                    totalAmountTv.setVisibility(View.GONE);
                    calculateTv.setVisibility(View.GONE);
                }
                boolean isManualMoney = manualDiscount.compareTo(NumberUtil2.DISCOUNT_BASE) != 0;
                totalAmountTv.setSelected(isManualMoney);
                if (isManualMoney) {
                    calculateTv.setVisibility(View.GONE);
                }
            } else {
                weighStatusLl.setVisibility(View.GONE);
                qtyLl.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSelectedAttrText() {
        // Selected tags are shown as name, plus x and a count above one, joined by "/"; the
        // trailing slash is removed.
        if (ListUtil.isEmpty(attributes)) {
            selectedAttrTv.setVisibility(View.GONE);
        } else {
            selectedAttrTv.setVisibility(View.VISIBLE);
            if (ListUtil.isEmpty(selectedTags)) {
                selectedAttrTv.setText(R.string.select_tag_hint);
                selectedAttrTv.setTextColor(getResources().getColor(R.color.gray04));
            } else {
                StringBuilder sb = new StringBuilder();
                for (SdkProductAttribute tag : selectedTags) {
                    sb.append(tag.getAttributeName());
                    if (tag.getSelectedQty() > 1) {
                        sb.append("x");
                        sb.append(tag.getSelectedQty());
                    }
                    sb.append("/");
                }
                if (!TextUtils.isEmpty(sb)) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                selectedAttrTv.setText(sb.toString());
                selectedAttrTv.setTextColor(getResources().getColor(R.color.mainColor));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("ProductDetailActivity onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);

        if (requestCode == 13) {
            // Takes the returned product as current and recomputes the discount amount from the
            // typed quantity. The amount is shown only while the discount row is visible.
            if (resultCode == RESULT_OK && data != null) {
                Product src = (Product) data.getSerializableExtra("product");
                currentProduct = src;
                manualDiscount = src.getManualDiscount();
                updatePriceLabels();
                if (manualDiscount.compareTo(NumberUtil2.DISCOUNT_BASE) != 0) {
                    productDiscountLl.setActivated(true);
                    if (discountLl.getVisibility() == View.VISIBLE) {
                        discountTv.setVisibility(View.VISIBLE);
                        BigDecimal originPrice = currentProduct.getSdkProduct().getSellPrice();
                        BigDecimal pc = originPrice.multiply(currentProduct.getManualDiscount()).divide(NumberUtil2.DISCOUNT_BASE, 9, BigDecimal.ROUND_HALF_UP);
                        readQtyInput();
                        BigDecimal discount = originPrice.subtract(pc).multiply(qty);
                        String discountStr = "-" + CurrencySymbols.symbol + NumberUtil2.format(discount);
                        discountTv.setText(discountStr);
                    }
                } else {
                    productDiscountLl.setActivated(false);
                    if (discountLl.getVisibility() == View.VISIBLE) {
                        discountTv.setVisibility(View.GONE);
                    }
                }
                refreshTotal();
            }
        } else if (requestCode == 342) {
            if (resultCode == RESULT_OK) {
                // The returned remark text replaces remarks and the label.
                remarks = data.getStringExtra("remark");
                remarkTv.setText(remarks);
            }
        } else if (requestCode == 41) {
            if (resultCode == RESULT_OK) {

                // Redraws the guider row from the returned list.
                guiders = (List<SdkGuider>) data.getSerializableExtra("sdkGuiders");
                selectedGuiderLl.removeAllViews();
                for (SdkGuider g : guiders) {
                    View guiderView = LayoutInflater.from(this).inflate(R.layout.include_guider, selectedGuiderLl, false);
                    TextView nameTv = guiderView.findViewById(R.id.name_tv);
                    nameTv.setText(g.getName());
                    selectedGuiderLl.addView(guiderView);
                }
            }
        } else if (requestCode == 172) {
            // Reloads images regardless of result code.
            loadImages();

            imageEdited = true;

        } else if (requestCode == 173) {
            if (resultCode == RESULT_OK) {
                // Edits ticket products directly: the gift line with the same barcode is removed
                // at zero or less, otherwise its quantity is updated. When none is found the
                // returned product is added with zero amount.
                Product product = (Product) data.getSerializableExtra("product");
                BigDecimal qt = product.getQty();
                boolean found = false;
                for (Product p : SessionState.sellingManager.sellingState.products) {
                    if (p.getSdkProduct().getBarcode().equals(product.getSdkProduct().getBarcode())) {
                        if (qt.compareTo(BigDecimal.ZERO) <= 0) {
                            SessionState.sellingManager.sellingState.products.remove(p);
                            giftProduct = null;
                        } else {
                            p.setQty(qt);
                            giftProduct = product;
                        }
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    product.setAmount(BigDecimal.ZERO);
                    SessionState.sellingManager.sellingState.products.add(product);
                    giftProduct = product;
                }
                if (null != giftProduct && giftProduct.getQty().compareTo(BigDecimal.ZERO) > 0) {
                    wholesaleGiftTv.setText(getString(R.string.wholesale_gift_qty) + NumberUtil2.format(giftProduct.getQty()));
                } else {
                    wholesaleGiftTv.setText(getString(R.string.wholesale_gift));
                }
            }
        } else if (requestCode == 355) {
            // Refreshes the cart count after returning from the cart list.
            updateShoppingCardCount();
        } else if (requestCode == 264) {
            if (resultCode == RESULT_OK) {
                String qtyStr = data.getStringExtra("number");
                // Writes the entered weight with three decimals, or "0" when it is not positive.
                // The watcher then refreshes the total.
                BigDecimal qt = NumberUtil2.parseDecimal(qtyStr);
                if (qt.compareTo(BigDecimal.ZERO) > 0) {
                    qtyEt.setText(NumberUtil2.formatWithDigits(qt, "0", 3));
                } else {
                    qtyEt.setText("0");
                }
            }
        } else if (requestCode == 386) {
            if (resultCode == RESULT_OK) {

                // Takes the returned gift quantity and refreshes the total and gift labels.
                giftQty = (BigDecimal) data.getSerializableExtra("INTENT_GIFT_QTY");
                refreshTotal();
                updateGiftCount();
            }
        }
    }

    private static int compareSpecOrder(SdkProduct o1, SdkProduct o2) {
        // Orders by spec order; callers only pass products whose order is non-null.
        return o1.getSpecProductOrder().compareTo(o2.getSpecProductOrder());
    }

    /**
     * Reorders colours (type 1) or sizes (type 2) by the stored colour/size records, skipping
     * duplicates. Names without a record are appended afterwards in their original order. Example:
     * stored order [L, M] with list [M, S, L] gives [L, M, S].
     */
    private void filterVariantNames(int type) {
        List<String> variants;
        if (type == 1) {
            variants = colorList;
        } else {
            variants = sizeList;
        }
        ArrayList<SdkProductColorSize> sizes = ProductColorSizeDao.getInstance().queryColorSizes(type, variants);
        ArrayList<String> newList = new ArrayList<>();
        for (SdkProductColorSize size : sizes) {
            for (String name : variants) {
                if (name.equals(size.getName()) && !newList.contains(name)) {
                    //如果因为多次查询导致集合有重复的,不添加
                    newList.add(name);
                }
            }
        }
        if (sizes.size() != variants.size()) {
            for (String name : variants) {
                if (!newList.contains(name)) {
                    newList.add(name);
                }
            }
        }
        if (type == 1) {
            colorList = newList;
        } else {
            sizeList = newList;
        }

    }

    private CaseProductStockHelper.CaseProductCallback caseCallback = new CaseProductStockHelper.CaseProductCallback() {
        @Override
        public void onReady(Product product) {
            SyncUserOption op = SessionState.userOption;
            // When the stock-below-zero option equals 1, stock is re-checked for the quantity
            // minus the returned product's quantity.
            if (null != op && op.getStockBelowZero() == 1) {
                if (!SessionState.sellingManager.isStockEnough(sdkProduct, qty.subtract(product.getQty()))) {
                    showMessage(R.string.stock_not_enough);
                    return;
                }
            }
            Intent result = new Intent();
            // Returns the helper's product carrying this screen's quantity, tags, guiders and
            // remarks.
            product.setQty(qty);

            product.setTags(selectedTags);
            product.setSdkGuiders(guiders);
            product.setRemarks(remarks);

            result.putExtra("position", position);

            result.putExtra("product", product);
            result.putExtra("groupPosition", groupPosition);

            setResult(RESULT_OK, result);
            finish();
        }
    };
}
