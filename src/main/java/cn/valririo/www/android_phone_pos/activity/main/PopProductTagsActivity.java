/*
 * Lets the user choose attribute tags and a quantity for one product, shows a live subtotal, and
 * returns the edited product to the caller. onCreate reads the product, position, groupPosition
 * and from extras and seeds selectedAttributes from the product's tags or category defaults. It
 * hands that same list to TagPackageAdapter, whose tag clicks mutate it and call refreshAmount;
 * the quantity field's watcher also calls refreshAmount. The choose button checks required
 * packages and stock, writes quantity and tags back onto the product, and finishes with RESULT_OK,
 * while close finishes with RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import logging.Logger;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api2.ApiConfig;

import app.data.CurrencySymbols;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductImageDao;
import app.navigation.ResourceUtil;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.android_phone_pos.base.PopBaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.CategoryUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.TextUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductImage;

import com.android.volley.toolbox.NetworkImageView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.ZERO;

/**
 * 产品打标签
 *
 */
@SuppressWarnings("unchecked")
public class PopProductTagsActivity extends PopBaseActivity {

    /**
     * Packages of the product, each shown as one row of the tag list; they are also scanned on
     * confirm for required ones.
     */
    private List<SyncProductAttributePackage> attributePackages;
    /**
     * Every attribute of the product across all packages; the adapter groups these by package uid.
     */
    private List<SdkProductAttribute> allAttributes;
    /**
     * Working selection, shared by reference with TagPackageAdapter. Tag clicks edit it,
     * refreshAmount sums its values, and on confirm this list itself becomes the product's tags.
     */
    private List<SdkProductAttribute> selectedAttributes;
    private List<SdkGuider> selectedGuiders;

    private SdkProduct sdkProduct;

    private Product product;
    /**
     * Line index sent by the caller and echoed back in the result. -1 means a new item, which
     * selects the deep copy, the button label and the full-quantity stock check.
     */
    private int position;
    private int groupPosition;

    private Drawable decorationDrawable;

    /**
     * Current quantity. refreshAmount and readQtyInput both overwrite it from the text field, so
     * it follows what is shown rather than only button steps.
     */
    private BigDecimal qty;

    private boolean tagsEdited = false;
    private boolean tagsEnabled = false;

    private String remarks;

    @Bind(R.id.img)
    NetworkImageView image;

    @Bind(R.id.out_of_store_iv)
    ImageView outOfStoreIv;

    @Bind(R.id.name_tv)
    AutofitTextView nameTv;

    @Bind(R.id.close_iv)
    ImageView closeIv;

    @Bind(R.id.current_price_tv)
    TextView currentPriceTv;

    @Bind(R.id.old_price_tv)
    TextView oldPriceTv;

    @Bind(R.id.subtract_iv)
    ImageView subtractIv;

    @Bind(R.id.qty_et)
    EditText qtyEt;

    @Bind(R.id.add_iv)
    ImageView addIv;

    @Bind(R.id.tag_rcv)
    RecyclerView tagRcv;

    @Bind(R.id.amount_tv)
    TextView amountTv;

    @Bind(R.id.caculate_tv)
    TextView caculateTv;

    @Bind(R.id.choose_btn)
    Button chooseBtn;

    /**
     * Value of the "from" extra; 2 disables all quantity editing.
     */
    private int fromSource = 0;

    /**
     * Builds a new attribute carrying the seven listed properties, so the working selection holds
     * its own objects rather than those in the product's tag list.
     */
    private SdkProductAttribute copyAttribute(SdkProductAttribute sdkProductAttribute) {
        SdkProductAttribute attr = new SdkProductAttribute();

        attr.setUid(sdkProductAttribute.getUid());
        attr.setPackageUid(sdkProductAttribute.getPackageUid());
        attr.setAttributeGroup(sdkProductAttribute.getAttributeGroup());
        attr.setAttributeName(sdkProductAttribute.getAttributeName());
        attr.setAttributeValue(sdkProductAttribute.getAttributeValue());
        attr.setSortValue(sdkProductAttribute.getSortValue());
        attr.setOriginalAttributeValue(sdkProductAttribute.getOriginalAttributeValue());

        return attr;
    }

    public PopProductTagsActivity() {
        SessionState.cashierData.getLoginCashier();
        // Both checks always run because | does not short-circuit; the flag is true when either
        // one is granted.
        tagsEnabled = SessionState.hasAuth(1356752322002306705L) | SessionState.hasAuth(1356752328991462543L);
    }

    /**
     * Loads packages and attributes from sdkProduct and seeds the selection with copies of the
     * product's existing tags. A product without a tag list first gets an empty one, so the
     * logging and copy loop can run. This must run before the adapter is built and before the
     * quantity text is set, since both read selectedAttributes.
     */
    private void initTags(SdkProduct sdkProduct) {
        attributePackages = sdkProduct.getAttributePackages();
        allAttributes = sdkProduct.getAllTags();
        selectedAttributes = new ArrayList<>();

        if (product.getTags() == null) {
            product.setTags(new ArrayList<>());
        }

        Logger.debug("QQQQQQPP attributePackages = " + attributePackages.size());
        Logger.debug("QQQQQQPP allTags = " + allAttributes.size());
        Logger.debug("QQQQQQPP tag = " + product.getTags().size());
        Logger.debug("QQQQQQPP mDist = " + product.getManualDiscount());

        for (SdkProductAttribute attr : product.getTags()) {
            selectedAttributes.add(copyAttribute(attr));
        }

        // An empty selection is replaced by category defaults. This swaps the list object, so the
        // adapter must receive selectedAttributes only after this point.
        if (ListUtil.isEmpty(selectedAttributes)) {
            selectedAttributes = CategoryUtil.defaultTags(product);
        }
    }

    /**
     * Shows subtotal = qty × (sell price + sum of non-zero tag values); the manual discount plays
     * no part here. It also builds a breakdown string. Runs after every quantity text change and
     * tag click.
     */
    private void refreshAmount() {
        // 更新金额
        qty = NumberUtil.parseDecimal(qtyEt.getText().toString());
        StringBuilder sb = new StringBuilder(32);
        sb.append('(');
        BigDecimal priceDiff = ZERO;
        // 非零标签的个数（例如金额为0的标签是无效标签）
        int diffTagCount = 0;
        for (int i = 0; i < selectedAttributes.size(); i++) {
            BigDecimal attr = NumberUtil.parseDecimal(selectedAttributes.get(i).getAttributeValue());
            if (attr.compareTo(ZERO) != 0) {
                priceDiff = priceDiff.add(attr);
                // The sign written before each tag follows the tag's own value, and every tag,
                // the first included, gets one.
                sb.append(attr.signum() > 0 ? '+' : '-');
                sb.append(NumberUtil.format(attr.abs()));
                diffTagCount++;
            }
        }
        // Brackets stay unless there is exactly one non-zero tag and quantity 1; with no non-zero
        // tag the opening bracket is dropped. Example: price 10, tags +2 and -1, qty 3 gives
        // "(+2-1" then "(+2-1)", then "(+2-1)x3". The price is inserted after the bracket, giving
        // "(10+2-1)x3" with subtotal 3 × 11 = 33.
        if (diffTagCount > 0) {
            if (diffTagCount == 1 && qty.compareTo(ONE) == 0) {//如果只有一个打标且产品qty=1
                sb.deleteCharAt(0);
            } else {
                sb.append(')');
            }
        } else {
            sb.deleteCharAt(0);//删除(
        }

        if (qty.compareTo(ONE) != 0) {
            sb.append('x');
            sb.append(NumberUtil.format(qty));
        }
        BigDecimal amount = qty.multiply(sdkProduct.getSellPrice().add(priceDiff));
        amountTv.setText(getString(R.string.subtotal) + ":" + CurrencySymbols.symbol + NumberUtil.format(amount));

        // With no non-zero tag and quantity 1 the breakdown would only repeat the price, so it is
        // hidden. Without a bracket the price goes at index 0: one +2 tag at qty 1 gives "10+2",
        // and no tag at qty 2 gives "10x2". With a bracket it goes at index 1, just inside it.
        if (diffTagCount == 0 && qty.compareTo(ONE) == 0) {
            caculateTv.setVisibility(View.GONE);
        } else {
            if (diffTagCount == 0) {
                sb.insert(0, NumberUtil.format(sdkProduct.getSellPrice()));
            } else {
                if (diffTagCount == 1 && qty.compareTo(ONE) == 0) {
                    sb.insert(0, NumberUtil.format(sdkProduct.getSellPrice()));
                } else {
                    sb.insert(1, NumberUtil.format(sdkProduct.getSellPrice()));
                }
            }
            caculateTv.setText(sb.toString());
            caculateTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One row per package. Each row lays out that package's tags as toggle views and edits the
     * activity's selection list directly.
     */
    class TagPackageAdapter extends RecyclerView.Adapter<TagPackageAdapter.ViewHolder> {

        // 单选类型
        private int singleSelectType = 2;
        // 多重复选类型
        private int multiSelectType = 4;

        private List<SyncProductAttributePackage> packages;
        private Map<SyncProductAttributePackage, List<SdkProductAttribute>> attributesByPackage;

        //当前所有已选的标签集合
        private List<SdkProductAttribute> selectedAttributes;

        private Activity activity;

        /**
         * Groups allProductAttributes by matching packageUid against each package uid; an
         * attribute matching no package is never shown. The selection list is kept by reference,
         * not copied, so its changes are what the activity reads. The map is keyed by the package
         * objects themselves, and bindPackage looks them up with the same instances taken from
         * packages.
         */
        public TagPackageAdapter(Activity activity, List<SyncProductAttributePackage> sdkProductAttributePackages, List<SdkProductAttribute> allProductAttributes, List<SdkProductAttribute> selectedAttributes) {
            this.activity = activity;
            this.packages = sdkProductAttributePackages;
            this.selectedAttributes = selectedAttributes;

            attributesByPackage = new HashMap<>(5);

            for (SyncProductAttributePackage scap : packages) {
                long uid = scap.getUid();
                List<SdkProductAttribute> attrs = new ArrayList<>(5);
                for (SdkProductAttribute productAttribute : allProductAttributes) {
                    if (uid == productAttribute.getPackageUid()) {
                        attrs.add(productAttribute);
                    }
                }
                attributesByPackage.put(scap, attrs);
            }
        }

        @Override
        public int getItemCount() {
            Logger.debug("getItemCount = " + packages.size());
            return packages.size();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = activity.getLayoutInflater().inflate(R.layout.adapter_tag_package, null);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.bindPackage(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public View rootView;
            private TextView packageNameTv;
            private TextView requiredTv;
            private PredicateLayout tagLayout;

            public ViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                findViews();
            }

            public void findViews() {
                packageNameTv = (TextView) rootView.findViewById(R.id.name_tv);
                requiredTv = (TextView) rootView.findViewById(R.id.required_tv);
                tagLayout = (PredicateLayout) rootView.findViewById(R.id.tag_pl);
            }

            /**
             * Shows the display name, falling back to the package name when it is empty, and shows
             * the required marker for package types above 2, the same test the confirm button
             * applies. It then rebuilds the tag views from scratch, since a recycled holder still
             * carries the previous package's views.
             */
            public void bindPackage(int position) {
                final SyncProductAttributePackage sdkProductAttributePackage = packages.get(position);
                String packageDisplayName = StringUtil.isEmpty(sdkProductAttributePackage.getPackageDisplayName()) ? sdkProductAttributePackage.getPackageName() : sdkProductAttributePackage.getPackageDisplayName();
                packageNameTv.setText(packageDisplayName);
                requiredTv.setVisibility(sdkProductAttributePackage.getPackageType() > 2 ? View.VISIBLE : View.GONE);
                Logger.debug("getPackageName = " + sdkProductAttributePackage.getPackageName());
                List<SdkProductAttribute> tags = attributesByPackage.get(sdkProductAttributePackage);

                tagLayout.removeAllViews();
                for (final SdkProductAttribute tag : tags) {
                    View tagView = activity.getLayoutInflater().inflate(R.layout.adapter_tag, null);
                    final TextView tagTv = (TextView) tagView.findViewById(R.id.tag_tv);
                    String attributeValueText = tag.getAttributeName();
                    // A non-zero value is appended to the name after the currency symbol; for
                    // example, a value of 3 adds the symbol then "3". The value is printed with
                    // BigDecimal's own toString, not NumberUtil.format.
                    BigDecimal price = NumberUtil.parseDecimal(tag.getAttributeValue());
                    if (price.compareTo(ZERO) != 0) {
                        attributeValueText += CurrencySymbols.symbol + price;
                    }
                    tagTv.setText(attributeValueText);

                    // The highlight relies on SdkProductAttribute.equals matching the copies made
                    // in initTags against the objects from allAttributes.
                    for (SdkProductAttribute attribute : selectedAttributes) {
                        if (attribute.equals(tag)) {
                            tagTv.setSelected(true);
                            break;
                        }
                    }

                    // Toggle behaviour: a selected tag is removed and unhighlighted. For an
                    // unselected tag in a type 2 or 4 package, every other selected tag of that
                    // package is removed and all of this row's tag views are unhighlighted first,
                    // so at most one stays selected. Other types just add. Every branch ends with
                    // a subtotal refresh.
                    tagTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 判断当前标签是否已选
                            int selectedIndex = -1;
                            for (int i = 0; i < selectedAttributes.size(); i++) {
                                if (selectedAttributes.get(i).equals(tag)) {
                                    selectedIndex = i;
                                    break;
                                }
                            }

                            // 此标签已选
                            if (selectedIndex > -1) {
                                selectedAttributes.remove(selectedIndex);
                                tagTv.setSelected(false);
                            } else {// 单选或者多重复选的
                                if (sdkProductAttributePackage.getPackageType() == singleSelectType
                                        || sdkProductAttributePackage.getPackageType() == multiSelectType) {
                                    // Matches are collected first and then removed with removeAll,
                                    // because removing inside the for-each loop would throw
                                    // ConcurrentModificationException.
                                    List<SdkProductAttribute> delAttributes = new ArrayList<>(5);
                                    long packageUid = sdkProductAttributePackage.getUid();
                                    Logger.debug("packageUid = " + packageUid);
                                    for (SdkProductAttribute attr : selectedAttributes) {
                                        if (attr.getPackageUid() == packageUid) {
                                            delAttributes.add(attr);
                                        }
                                    }
                                    Logger.debug("delAttributes.size = " + delAttributes.size());
                                    selectedAttributes.removeAll(delAttributes);
                                    int tagCount = tagLayout.getChildCount();
                                    for (int i = 0; i < tagCount; i++) {
                                        View tagView = tagLayout.getChildAt(i);
                                        ((TextView) tagView.findViewById(R.id.tag_tv)).setSelected(false);
                                    }
                                }
                                selectedAttributes.add(tag);
                                tagTv.setSelected(true);
                            }
                            refreshAmount();
                        }
                    });
                    tagLayout.addView(tagView);
                }
            }
        }

    }

    /**
     * Order matters. Views are bound before any of them is used, tags are loaded before the
     * adapter receives the selection list, and the watcher is attached before the quantity text is
     * set. That setText therefore fires the first refreshAmount once everything it reads exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pop_product_tags);
        ButterKnife.bind(this);

        initView();

        product = (Product) getIntent().getSerializableExtra("product");

        position = getIntent().getIntExtra("position", -1);
        groupPosition = getIntent().getIntExtra("groupPosition", -1);
        fromSource = getIntent().getIntExtra("from", 0);

        // A new item is deep-copied, so the edits here work on a separate object.
        if (position == -1) {
            product = product.deepCopy();
        }

        selectedGuiders = product.getSdkGuiders();

        Logger.debug("ProductDetailActivity product = " + product);
        Logger.debug("ProductDetailActivity selectedGuiders = " + selectedGuiders);
        sdkProduct = product.getSdkProduct();

        // New items start at 1 and edited lines at their current quantity; add(ZERO) yields a
        // fresh BigDecimal of the same value. Either way, the setText below re-reads qty from the
        // field through refreshAmount.
        if (position == -1) {
            qty = ONE;
        } else {
            qty = product.getQty().add(ZERO);
        }

        nameTv.setText(sdkProduct.getName());

        if (position > -1) {
            chooseBtn.setText(R.string.modify);
        }

        // Queries the cover images for the product's barcode. When several have a non-empty path
        // the last one wins, and its path is rewritten by ImagePathUtil before the base URL is
        // prefixed. With none, a null URL leaves the view to the default image set just below.
        List<SdkProductImage> productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", new String[]{product.getSdkProduct().getBarcode(), "1"});

        SdkProductImage defaultImage = null;

        if (productImages.size() > 0) {
            for (SdkProductImage productImage : productImages) {
                String path = productImage.getPath();
                if (path != null && !path.equals("")) {
                    productImage.setPath(ImagePathUtil.buildImagePath(productImage.getPath()));
                    defaultImage = productImage;
                }
            }
        }

        if (defaultImage == null || defaultImage.getPath() == null) {
            image.setImageUrl(null, ManagerApp.getImageLoader());
        } else {
            String imgUrl = ApiConfig.getBaseUrl() + defaultImage.getPath();
            image.setImageUrl(imgUrl, ManagerApp.getImageLoader());
            Logger.debug("imgUrl = " + imgUrl);
        }

        image.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
        image.setErrorImageResId(ResourceUtil.getDefaultImageResId());

        oldPriceTv.setText(CurrencySymbols.symbol + NumberUtil.format(sdkProduct.getSellPrice()));
        oldPriceTv.getPaint().setAntiAlias(true);
        currentPriceTv.setText(CurrencySymbols.symbol + NumberUtil.format(sdkProduct.getSellPrice()));

        initTags(sdkProduct);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        tagRcv.setLayoutManager(layoutManager);

        TagPackageAdapter tagPackageAdapter = new TagPackageAdapter(this, attributePackages, allAttributes, selectedAttributes);
        tagRcv.setAdapter(tagPackageAdapter);

        // The guard adds the spacing decoration only once per activity instance.
        if (decorationDrawable == null) {
            decorationDrawable = getResources().getDrawable(R.drawable.rc_space);
            LinearItemDecoration decoration = new LinearItemDecoration(this, 0, decorationDrawable);
            tagRcv.addItemDecoration(decoration);
        }

        String applicationName = SettingsLoader.appName;

        qtyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshAmount();
            }
        });
        // Setting the text fires afterTextChanged, which produces the first subtotal; the cursor
        // is then moved to the end.
        qtyEt.setText(NumberUtil.format(product.getQty()));
        if (qtyEt.length() > 0) {
            qtyEt.setSelection(qtyEt.length());
        }
        // When launched with from = 2, quantity can be changed neither by the buttons nor by
        // typing.
        if (fromSource == 2) {
            addIv.setEnabled(false);
            subtractIv.setEnabled(false);
            qtyEt.setEnabled(false);
            qtyEt.setClickable(false);
        }

        // TYPE_NULL keeps the keyboard closed until the field is tapped, at which point onClick
        // switches it to decimal input.
        qtyEt.setInputType(InputType.TYPE_NULL);

    }

    @Override
    protected boolean initInputState() {
        // Shows the discounted price, then gives the confirm button focus before the base class
        // sets up input state.
        updatePrice();
        // 首次打开添加默认焦点到选好了按钮
        chooseBtn.requestFocus();
        return super.initInputState();
    }

    /**
     * The manual discount is a percentage. For example, 80 on a price of 10 shows a current price
     * of 8 and strikes through the old price. Exactly 100 hides the old price, and above 100 shows
     * the raised price with the old one hidden.
     */
    private void updatePrice() {
        BigDecimal disc = product.getManualDiscount();
        Logger.debug("setProduct discount = " + disc);
        if (disc.compareTo(NumberUtil.HUNDRED) != 0) {
            BigDecimal newPrice = sdkProduct.getSellPrice().multiply(disc).divide(NumberUtil.HUNDRED);
            currentPriceTv.setText(CurrencySymbols.symbol + NumberUtil.format(newPrice));
            //商品有折扣  则增加原价的删除线
            if (disc.compareTo(NumberUtil.HUNDRED) < 0) {
                oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceTv.setVisibility(View.VISIBLE);
            } else {
                oldPriceTv.setVisibility(View.GONE);
            }
        } else {
            oldPriceTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.close_iv, R.id.subtract_iv, R.id.qty_et, R.id.add_iv, R.id.choose_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.subtract_iv:// 数量减
                if (SettingsLoader.qtyEditable) {
                    // The typed text is re-read first so the step starts from what is shown. The
                    // button only decrements above 1, so it never takes quantity below 1, though
                    // typing can. The new text refreshes the subtotal through the watcher.
                    readQtyInput();
                    if (qty.compareTo(ONE) > 0) {
                        qty = qty.subtract(ONE);
                        qtyEt.setText(NumberUtil.format(qty));
                        if (qtyEt.length() > 0) {
                            qtyEt.setSelection(qtyEt.length());
                        }
                    }
                } else {
                    showMessage(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.qty_et:// 数量输入
                // Enables decimal number entry, selects all text so typing replaces it, and shows
                // the keyboard.
                qtyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                qtyEt.selectAll();
                ClickUtil.showKeyboard(qtyEt);
                break;
            case R.id.add_iv:// 数量加
                if (SettingsLoader.qtyEditable) {
                    readQtyInput();
                    // The add button has no upper bound; the limit is checked against stock only
                    // on confirm.
                    qty = qty.add(ONE);
                    qtyEt.setText(NumberUtil.format(qty));
                    if (qtyEt.length() > 0) {
                        qtyEt.setSelection(qtyEt.length());
                    }
                } else {
                    showMessage(R.string.split_mode_can_not_mdf_qty);
                }
                break;
            case R.id.choose_btn:
                //先看打标是否完成匹配
                for (SyncProductAttributePackage packagei : attributePackages) {
                    // Each package with a type above 2 needs at least one selected tag. The first
                    // package lacking one stops confirmation with a message naming it.
                    if (packagei.getPackageType() > 2) {
                        long packageUid = packagei.getUid();
                        boolean hasPackageUid = false;
                        for (SdkProductAttribute selectedTag : selectedAttributes) {
                            if (selectedTag.getPackageUid() == packageUid) {
                                hasPackageUid = true;
                                break;
                            }
                        }
                        if (!hasPackageUid) {
                            showMessage(getString(R.string.tag_must_be_selected_str, packagei.getPackageName()));
                            return;
                        }
                    }
                }
                readQtyInput();

                // When editing an existing line only the change is checked: old 2 and new 5 checks
                // 3, and a decrease passes a negative amount. New items check the full quantity.
                if (position > -1) {
                    BigDecimal extraQty = qty.subtract(product.getQty());
                    if (!SessionState.sellingManager.isStockEnough(sdkProduct, extraQty)) {
                        showMessage(R.string.stock_not_enough);
                        return;
                    }
                } else {
                    if (!SessionState.sellingManager.isStockEnough(sdkProduct, qty)) {
                        showMessage(R.string.stock_not_enough);
                        return;
                    }
                }
                Logger.debug("inputQty = " + qty);
                Intent intent = new Intent();
                // The product carries the edited quantity, tags, guiders and remarks back.
                // position and groupPosition are returned so the caller can find the line to
                // replace or insert.
                product.setQty(qty);
                product.setTags(selectedAttributes);
                product.setSdkGuiders(selectedGuiders);
                product.setRemarks(remarks);
                intent.putExtra("position", position);
                intent.putExtra("product", product);
                intent.putExtra("groupPosition", groupPosition);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        attributePackages.clear();
        allAttributes.clear();
        selectedAttributes.clear();

        // Hides any keyboard opened from the quantity field before the activity goes away.
        ClickUtil.hideKeyboard(qtyEt);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // refreshOnResume runs only when fiscalMode is 4.
        if (SettingsLoader.fiscalMode == 4) {
            refreshOnResume();
        }
    }

    /**
     * Empty text or a lone "." reads as zero. A leading dot gets a "0" prefix, so ".5" becomes
     * "0.5"; any other text goes to new BigDecimal unchanged.
     */
    private void readQtyInput() {
        String qtys = qtyEt.getText().toString();
        if (qtys.equals("") || qtys.equals(".")) {
            qty = ZERO;
        } else {
            if (qtys.startsWith(".")) {
                qtys = "0" + qtys;
            }
            qty = new BigDecimal(qtys);
        }
    }
}
