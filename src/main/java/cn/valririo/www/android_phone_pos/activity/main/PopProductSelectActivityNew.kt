/*
 * Hosts a product option popup whose layout and flow depend on SellingManager.isSaleMode(). In
 * sale mode the user picks tags, a quantity (stepped, time-based or from a scale), a manual
 * discount, guiders and a remark. choose_btn then returns the product after checks on tags,
 * quantity and stock. In the other modes the screen edits a quantity and a buy or outbound price.
 * For multi-attribute products it also offers a color and size pick, or a batch mode that gathers
 * quantities per size across colors in productsByColor and returns them as a list. onCreate
 * resolves the product and calls refreshView to wire the views; refreshOnResume and
 * onActivityResult later re-sync product, variants, tags and totals.
 */
package cn.valririo.www.android_phone_pos.activity.main

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api2.ApiConfig
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductStockHelper
import cn.valririo.www.android_phone_pos.activity.customer.GuiderChooseActivity
import cn.valririo.www.android_phone_pos.activity.product.PopProductCheckActivity
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.hardware.electronic_scale.ElectronicScale
import cn.valririo.www.mo.Product
import cn.valririo.www.util.CategoryUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.CustomNetworkImageView
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkGuider
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkSupplier
import app.db.ProductColorSizeDao
import app.db.ProductCommonAttributeTable
import app.db.ProductDao2
import app.db.ProductSpuImageDao
import app.db.SyncProductPriceManager
import logging.Logger
import me.grantland.widget.AutofitTextView
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import outbound.PriceType
import scale.impl.ScaleFactory
import app.data.CurrencySymbols
import app.data.SessionState
import app.ticket.calc.SellingManager
import app.data.SettingsLoader
import app.settings.AppSettings
import java.io.Serializable
import java.math.BigDecimal
import java.util.Collections

/**
 * 商品规格选择弹窗
 * 销售模式：选择标签、数量、折扣、导购与备注；其他模式：选择颜色/尺码、数量与价格，支持批量多尺码
 */
class PopProductSelectActivityNew : PopBaseActivity(), View.OnClickListener {
    /**
     * Always replaced together with sdkProduct (see bindProduct and bindProductAttr), so
     * sdkProduct stays equal to product.sdkProduct.
     */
    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    /**
     * Set only in the sale-mode branch of refreshView; when non-null, quantities are counted in
     * minutes and the subtract, add and confirm steps use the time rules.
     */
    private var timeAttribute: SyncProductCommonAttribute? = null
    private var minutesForSalePrice: BigDecimal = BigDecimal.ONE
    /**
     * Starts as the incoming product's qty (or 1 for target 1003) and becomes the initial sale
     * quantity. A time attribute overwrites it with its atLeastMinutes.
     */
    private var atLeastMinutes: BigDecimal = BigDecimal.ONE
    /**
     * Stays null until a quantity field is read or the sale-mode refreshView sets it. The many
     * qty!! reads below depend on one of these having happened first.
     */
    private var qty: BigDecimal? = null
    /**
     * Discount expressed against NumberUtil2.percentBase. A value equal to percentBase means no
     * discount, and the discount row's activated state reflects any other value.
     */
    private var manualDiscount: BigDecimal = NumberUtil2.percentBase
    private var divider: Drawable? = null
    private var attributePackages: List<SyncProductAttributePackage>? = ArrayList()
    private var allTags: List<SdkProductAttribute>? = ArrayList()
    private var selectedTags: ArrayList<SdkProductAttribute>? = ArrayList()
    /**
     * Variants that share the current product's attribute5, loaded once by loadMultiAttrProducts.
     * Setting it to null (result 184) forces a reload.
     */
    private var multiAttrProducts: ArrayList<SdkProduct>? = null
    private var weighting = false
    private var unitName: String? = null
    private var unitUid: Long = 0
    /**
     * True when either of the two rights is held, or after the auth dialog approves a discount on
     * this screen.
     */
    private var discountAuth = SessionState.hasAuth(1356752322002306705L) or SessionState.hasAuth(1356752328991462543L)
    private var sdkGuiders: List<SdkGuider>? = null
    private var remark: String? = null
    private var supplier: SdkSupplier? = null
    private var supplierType = 0
    /**
     * 1003 means the product is resolved from the "attribute5" extra; any other value reads the
     * "product" extra.
     */
    private var target = 1000
    private var productList = ArrayList<Product>()
    private val canEditPrice = SessionState.hasAuth(1350603183915852799L)
    private val canViewPrice = SessionState.hasAuth(1376879633495704861L)
    private val canViewStock = SessionState.hasAuth(1369619075620456481L)
    /**
     * Ordinal of PriceType, read by getOutboundPrice2 to pick the source of outbound prices.
     */
    private var priceType = PriceType.LAST_BUY_PRICE.ordinal
    /**
     * True only on a tablet while the selling mode is 14; it switches prices, labels and check
     * screens to their outbound variants.
     */
    private var outbound = false

    /**
     * Attached to qty_et in sale mode and to fun_qty_et otherwise (see refreshView). Each edit
     * recomputes the matching total.
     */
    private val qtyWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            if (SellingManager.isSaleMode()) {
                updateTotalAmount()
            } else {
                updateSubtotal()
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
    }

    /**
     * Receives the product chosen through CaseProductStockHelper. When stockBelowZero is 1, stock
     * must cover qty minus that product's qty. For example, qty 5 with a product qty of 2 checks
     * stock for 3. The product then gets the screen's qty, tags, guiders and remark and is
     * returned as RESULT_OK.
     */
    private val onSelectListener = object : CaseProductStockHelper.CaseProductCallback {
        override fun onReady(product: Product) {
            val userOption = SessionState.userOption
            if (userOption != null && userOption.stockBelowZero == 1) {
                if (!SessionState.sellingManager.isStockEnough(sdkProduct, qty!!.subtract(product.qty))) {
                    showMessage(R.string.stock_not_enough)
                    return
                }
            }
            val ret = Intent()
            product.qty = qty
            product.tags = selectedTags
            product.sdkGuiders = sdkGuiders
            product.remarks = remark
            ret.putExtra("product", product)
            setResult(Activity.RESULT_OK, ret)
            finish()
        }
    }

    private var scaleConnecting = false
    private val delayMillis = 500L
    private var electronicScale: ElectronicScale? = null
    private var isMultiAttr = false
    /**
     * colors and sizes are filled once by setupTagList, and only while both are empty. Result 184
     * clears them so the lists are rebuilt.
     */
    private var colors: MutableList<String> = ArrayList()
    private var sizes: MutableList<String> = ArrayList()
    /**
     * Current color and size picks; color also selects which productsByColor list the batch rows
     * and watchers work on.
     */
    private var color: String? = null
    private var size: String? = null
    private var batchMode = false
    /**
     * Batch selections grouped by color (attribute1), each entry a Product with its qty.
     * QtyTextWatcher and result 22 add and remove entries, and a list can be left empty after its
     * last size is cleared.
     */
    private val productsByColor = HashMap<String, ArrayList<Product>>()

    /**
     * Copies the batch quantity into every size row of the current color that has a matching
     * variant. Setting a row's text fires its QtyTextWatcher, which updates productsByColor. For
     * example, 2 typed here with variants S and M for the color sets both rows to 2, while rows
     * with no variant are skipped.
     */
    private val batchQtyWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) {
            if (s.length > 0) {
                findViewById<EditText>(R.id.batch_qty_et).setSelection(s.length)
            }
            val batchQty = parseQty(findViewById<EditText>(R.id.batch_qty_et))
            for (j in 0 until findViewById<LinearLayout>(R.id.multi_size_ll).childCount) {
                val child = findViewById<LinearLayout>(R.id.multi_size_ll).getChildAt(j)
                val qtyEt = child.findViewById<EditText>(R.id.qty_et)
                val tag = child.tag as String
                var found = false
                multiAttrProducts!!.forEach {
                    if (it.attribute1 == color && it.attribute2 == tag) {
                        found = true
                    }
                }
                if (found) {
                    qtyEt.setText(NumberUtil2.formatNumber(batchQty))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When appRecycled is already set, nothing is built.
        if (appRecycled) {
            return
        }
        // A session that needs a restart restarts the app and returns before any layout is set.
        if (SessionState.needsRestart()) {
            appRecycled = true
            restartApp()
            return
        }
        setContentView(R.layout.activity_pop_product_select_new)
        initView()

        target = intent.getIntExtra("target", 1000)
        // Variants are looked up by the "attribute5" extra and the first one becomes the product
        // with qty 1. The [0] access throws when the search finds nothing.
        if (target == 1003) {
            loadMultiAttrProducts(intent.getStringExtra("attribute5"))
            sdkProduct = multiAttrProducts!![0]
            product = Product(sdkProduct, BigDecimal.ONE)
        } else {
            // Without a readable "product" extra, onCreate returns after the layout is set, and
            // refreshView never runs.
            product = intent.getSerializableExtra("product") as? Product ?: return
            sdkProduct = product.sdkProduct
            atLeastMinutes = product.qty
        }

        // Preselected products are grouped by color so batch rows can show them. Products with no
        // attribute1 are left out of productsByColor.
        if (intent.hasExtra("product_list")) {
            val list = intent.getSerializableExtra("product_list") as? ArrayList<Product> ?: return
            productList = list
            list.forEach {
                if (it.sdkProduct?.attribute1 != null) {
                    if (!productsByColor.containsKey(it.sdkProduct.attribute1)) {
                        productsByColor[it.sdkProduct.attribute1] = ArrayList()
                    }
                    productsByColor[it.sdkProduct.attribute1]?.add(it)
                }
            }
        }

        // Only an attribute8 of exactly "1" turns on the color and size pickers.
        isMultiAttr = "1" == product.sdkProduct.attribute8
        if (target == 1002) {
            supplierType = intent.getIntExtra("typeSupplier", 0)
        }
        outbound = DeviceUtil.isTabletDevice() && SessionState.sellingManager.mode == 14
        if (outbound) {
            priceType = intent.getIntExtra("priceType", 0)
        }
        refreshView()
    }

    /**
     * Does anything only when attribute5 is non-empty and no variants are loaded yet. Matches with
     * a specProductOrder come first in ascending order, the rest follow by ascending id, and then
     * moveToFront runs. For example, orders 2 and 1 plus unordered ids 9 and 7 give [order 1,
     * order 2, id 7, id 9].
     */
    private fun loadMultiAttrProducts(attribute5: String?) {
        ArrayList<SdkProduct>()
        val orderedProducts = ArrayList<SdkProduct>()
        val unorderedProducts = ArrayList<SdkProduct>()
        if (!TextUtils.isEmpty(attribute5) && ListUtil.isEmpty(multiAttrProducts)) {
            multiAttrProducts = ArrayList()
            val scanned: List<SdkProduct> = SessionState.sellingManager.searchProducts(attribute5, 5)
            if (ListUtil.isNotEmpty(scanned)) {
                for (p in scanned) {
                    // Side effect: each found product takes its specProductOrder from the first
                    // common-attribute row stored for its uid.
                    val attributes = ProductCommonAttributeTable.getInstance().queryAttributes("productUid=?", arrayOf("" + p.uid))
                    if (ListUtil.isNotEmpty(attributes)) {
                        p.specProductOrder = attributes[0].specProductOrder
                    }
                    if (p.specProductOrder != null) {
                        orderedProducts.add(p)
                    } else {
                        unorderedProducts.add(p)
                    }
                }
            }
            if (ListUtil.isNotEmpty(orderedProducts)) {
                Collections.sort(orderedProducts) { o1, o2 -> compareSpecOrder(o1, o2) }
            }
            if (ListUtil.isNotEmpty(unorderedProducts)) {
                Collections.sort(unorderedProducts) { o1, o2 -> compareId(o1, o2) }
            }
            multiAttrProducts!!.addAll(orderedProducts)
            multiAttrProducts!!.addAll(unorderedProducts)
            moveToFront()
        }
    }

    /**
     * Compares the two orders as Int values, ascending.
     */
    private fun compareSpecOrder(a: SdkProduct, b: SdkProduct): Int =
        a.specProductOrder.toInt().compareTo(b.specProductOrder.toInt())

    /**
     * Orders by id, ascending.
     */
    private fun compareId(a: SdkProduct, b: SdkProduct): Int {
        val idA = a.id
        val idB = b.id
        return when {
            idA > idB -> 1
            idA < idB -> -1
            else -> 0
        }
    }

    /**
     * Uses the product's own cover path first, then the cover from ProductSpuImageDao. The URL is
     * the image base URL plus that path; with no path the URL is set to null.
     */
    private fun loadProductImage() {
        findViewById<CustomNetworkImageView>(R.id.image).setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        findViewById<CustomNetworkImageView>(R.id.image).setErrorImageResId(ResourceUtil.getDefaultImageResId())

        var path: String? = sdkProduct.cover?.path
        if (path == null) {
            ProductSpuImageDao.getInstance().getCoverImage(sdkProduct)?.let {
                path = it.path
            }
        }
        if (path != null) {
            val url = ApiConfig.getImageBaseUrl() + path
            findViewById<CustomNetworkImageView>(R.id.image).setImageUrl(url, ManagerApp.getImageLoader())
            Logger.info("imgUrl = $url")
        } else {
            findViewById<CustomNetworkImageView>(R.id.image).setImageUrl(null, ManagerApp.getImageLoader())
        }
    }

    /**
     * The shown price is sellPrice × discount / percentBase. With a discount of 80% of
     * percentBase, a price of 10 shows as 8 in the danger color with the old price struck through.
     * A discount above percentBase keeps the danger color but hides the old price.
     */
    private fun updatePriceDisplay() {
        val discount = product.manualDiscount
        Logger.info("setProduct discount = $discount")
        if (discount.compareTo(NumberUtil2.percentBase) != 0) {
            val discountedPrice = sdkProduct.sellPrice.multiply(discount).divide(NumberUtil2.percentBase)
            findViewById<TextView>(R.id.current_price_tv).text = CurrencySymbols.symbol + NumberUtil2.formatNumber(discountedPrice)
            findViewById<TextView>(R.id.current_price_tv).setTextColor(getResources().getColor(R.color.danger))
            if (discount.compareTo(NumberUtil2.percentBase) < 0) {
                findViewById<TextView>(R.id.old_price_tv).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<TextView>(R.id.old_price_tv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.old_price_tv).visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.current_price_tv).text = (CurrencySymbols.symbol + NumberUtil2.formatNumber(sdkProduct.sellPrice))
            findViewById<TextView>(R.id.current_price_tv).setTextColor(getResources().getColor(R.color.gray01))
            findViewById<TextView>(R.id.old_price_tv).visibility = View.GONE
        }

        // Without the stock right, the whole stock row is hidden rather than masked.
        if (canViewStock) {
            findViewById<TextView>(R.id.stock_tv).text = (NumberUtil2.formatNumber(sdkProduct.stock))
        } else {
            findViewById<LinearLayout>(R.id.stock_ll).visibility = View.GONE
        }
    }

    /**
     * Sale mode only. selectedTags is rebuilt from copies of product.tags, so edits on this screen
     * leave the product's own tag objects untouched until confirm. With no tags,
     * CategoryUtil.defaultTags supplies them.
     */
    private fun loadAttributes(sdkProduct: SdkProduct) {
        if (!SellingManager.isSaleMode()) return
        attributePackages = sdkProduct.attributePackages
        allTags = sdkProduct.allTags
        selectedTags = ArrayList()
        // Ensures product.tags is non-null before the size log and the copy loop read it.
        if (product.tags == null) {
            product.tags = ArrayList()
        }

        Logger.info("QQQQQQPP attributePackages = " + attributePackages!!.size)
        Logger.info("QQQQQQPP allTags = " + allTags!!.size)
        Logger.info("QQQQQQPP tag = " + product.tags.size)
        Logger.info("QQQQQQPP mDist = " + product.manualDiscount)
        for (tag in product.tags) {
            selectedTags!!.add(copyAttribute(tag))
        }

        if (ListUtil.isEmpty(selectedTags)) {
            selectedTags = CategoryUtil.defaultTags(product)
        }
    }

    /**
     * Builds a new attribute holding only the fields set below; any other field keeps its default
     * in the copy.
     */
    private fun copyAttribute(source: SdkProductAttribute): SdkProductAttribute {
        val tag = SdkProductAttribute()
        tag.uid = source.uid
        tag.packageUid = source.packageUid
        tag.attributeGroup = source.attributeGroup
        tag.attributeName = source.attributeName
        tag.attributeValue = source.attributeValue
        tag.sortValue = source.sortValue
        tag.originalAttributeValue = source.originalAttributeValue
        return tag
    }

    /**
     * Without the view-price right, only "***" is shown and qty is not re-read. In single mode,
     * qty from fun_qty_et is multiplied by the price field: 3 × 12.5 = 37.5. In batch mode, every
     * product in productsByColor adds qty × outboundPrice when outbound, otherwise qty × buyPrice;
     * for example red 2 × 10 plus blue 1 × 12 gives 32.
     */
    private fun updateSubtotal() {
        if (!canViewPrice) {
            findViewById<TextView>(R.id.subtotal_tv).text = "***"
            return
        }
        if (!batchMode) {
            qty = parseQty(findViewById<EditText>(R.id.fun_qty_et))
            val price = NumberUtil2.parseDecimal(findViewById<EditText>(R.id.fun_price_tv).text.toString())
            val subtotal = qty!!.multiply(price)
            findViewById<TextView>(R.id.subtotal_tv).text = NumberUtil2.formatNumber(subtotal)
        } else {
            var total = BigDecimal.ZERO
            val allProducts = ArrayList<Product>()
            productsByColor.values.forEach { allProducts.addAll(it) }
            for (p in allProducts) {
                total = total.add(
                    if (outbound) p.qty.multiply(p.sdkProduct.outboundPrice)
                    else p.qty.multiply(p.sdkProduct.buyPrice)
                )
            }
            findViewById<TextView>(R.id.subtotal_tv).text = NumberUtil2.formatNumber(total)
        }
    }

    /**
     * Recomputes the sale-mode total shown in total_amount_tv from sellPrice, qty, manualDiscount
     * and the selected tags. Only tagExtra reaches the displayed total. Example, assuming
     * manualDiscount is 80% of percentBase: price 10 and qty 2 give 10 × 2 × 0.8 = 16. A
     * discount-eligible tag of value 3 adds 3 × 0.8 × 2 = 4.8. A non-eligible tag of value 3 with
     * selectedQty 1 adds 3 × 1 × 2 = 6, or just 3 when it is fixed-price. The total is then 26.8.
     */
    private fun updateTotalAmount() {
        // Re-reads qty_et first, so qty below always matches the field.
        readQtyInput()
        val price = product.sdkProduct.sellPrice
        // Converts the discount to a fraction with 9 decimal places, using rounding mode 4
        // (ROUND_HALF_UP).
        val discount = manualDiscount.divide(NumberUtil2.percentBase, 9, 4)
        var tagExtra = BigDecimal.ZERO
        var fullPriceTagExtra = BigDecimal.ZERO
        if (selectedTags != null && selectedTags!!.size > 0) {
            selectedTags!!.forEach { tag ->
                for (spap in attributePackages!!) {
                    if (spap.uid == tag.packageUid) {
                        val value = BigDecimal(tag.originalAttributeValue)
                        if (spap.enjoyDiscount != null && spap.enjoyDiscount.toInt() == 1) {
                            tagExtra = tagExtra.add(value.multiply(discount).multiply(qty))
                            fullPriceTagExtra = fullPriceTagExtra.add(if (tag.fixedPrice != null && tag.fixedPrice.toInt() == 1) value.multiply(BigDecimal(tag.selectedQty)) else value.multiply(BigDecimal(tag.selectedQty)).multiply(qty))
                        } else {
                            val extra = if (tag.fixedPrice != null && tag.fixedPrice.toInt() == 1) value.multiply(BigDecimal(tag.selectedQty)) else value.multiply(BigDecimal(tag.selectedQty)).multiply(qty)
                            fullPriceTagExtra = fullPriceTagExtra.add(extra)
                            tagExtra = tagExtra.add(extra)
                        }
                        break
                    }
                }
            }
        }
        val total = price.multiply(qty).multiply(discount).add(tagExtra)
        findViewById<TextView>(R.id.total_amount_tv).text = CurrencySymbols.symbol + NumberUtil2.formatNumber(total)
    }

    /**
     * Reads qty_et into qty and shows input_error on bad text. parseQty, below, reads any field,
     * stays silent and leaves qty alone.
     */
    private fun readQtyInput() {
        val txt = findViewById<EditText>(R.id.qty_et).text.toString()
        qty = if (txt == "" || txt == ".") {
            BigDecimal.ZERO
        } else {
            try {
                BigDecimal(if (txt.startsWith(".")) "0$txt" else txt)
            } catch (e: Exception) {
                Logger.error(e)
                showMessage(R.string.input_error)
                BigDecimal.ZERO
            }
        }
    }

    /**
     * Same parsing rules as readQtyInput: "" and "." give 0, ".5" becomes 0.5, and unparsable text
     * gives 0.
     */
    private fun parseQty(tv: TextView): BigDecimal {
        val txt = tv.text.toString()
        return if (txt == "" || txt == ".") {
            BigDecimal.ZERO
        } else {
            try {
                BigDecimal(if (txt.startsWith(".")) "0$txt" else txt)
            } catch (e: Exception) {
                Logger.error(e)
                BigDecimal.ZERO
            }
        }
    }

    /**
     * For LAST_BUY_PRICE, uses the first stored price row's lastBuyPrice. When the product has a
     * base unit, that price is converted through getConvertUnitBuyPrice from unit 0 to the base
     * unit uid; with no price row, buyPrice is used. PURCHASE_PRICE gives buyPrice, SELL_PRICE
     * gives sellPrice, and any other ordinal gives sellPrice2.
     */
    private fun getOutboundPrice2(product: SdkProduct): BigDecimal {
        return if (priceType == PriceType.LAST_BUY_PRICE.ordinal) {
            val list = SyncProductPriceManager.getInstance().listWhere("productUid=?", arrayOf("" + product.uid))
            if (ListUtil.isNotEmpty(list)) {
                var price = list[0].lastBuyPrice
                var baseUnitUid = 0L
                val units = product.sdkProductUnits
                if (!ListUtil.isEmpty(units)) {
                    val count = units.size
                    for (i in 0 until count) {
                        if (units[i].isBase) {
                            baseUnitUid = units[i].syncProductUnit.uid
                            break
                        }
                    }
                }
                if (baseUnitUid != 0L) {
                    price = product.getConvertUnitBuyPrice(0L, baseUnitUid, price)
                }
                price
            } else {
                product.buyPrice
            }
        } else if (priceType == PriceType.PURCHASE_PRICE.ordinal) {
            product.buyPrice
        } else if (priceType == PriceType.SELL_PRICE.ordinal) {
            product.sellPrice
        } else {
            product.sellPrice2
        }
    }

    /**
     * Switches to a variant outside sale mode. Writing fun_price_tv also runs the price watcher
     * that refreshView attached, which copies the value back into the product's price fields and
     * updates the subtotal.
     */
    private fun bindProduct(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct
        loadProductImage()
        if (canViewPrice) {
            if (outbound) {
                findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatNumber(product.sdkProduct.outboundPrice))
            } else {
                findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatNumber(product.sdkProduct.buyPrice))
            }
            val priceTv = findViewById<EditText>(R.id.fun_price_tv)
            priceTv.setSelection(priceTv.length())
        }
    }

    /**
     * Switches to a variant in sale mode: price labels first, then variants and tags are reloaded
     * through refreshProduct, then the image.
     */
    private fun bindProductAttr(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct
        updatePriceDisplay()
        refreshProduct()
        loadProductImage()
    }

    /**
     * loadMultiAttrProducts does nothing once variants are loaded. Every call recomputes
     * outboundPrice for every variant from priceType before the tag or color UI is rebuilt.
     */
    private fun refreshProduct() {
        loadMultiAttrProducts(sdkProduct.attribute5)
        loadAttributes(sdkProduct)
        if (ListUtil.isNotEmpty(multiAttrProducts)) {
            multiAttrProducts!!.forEach { p -> p.outboundPrice = getOutboundPrice2(p) }
        }
        setupTagList()
    }

    /**
     * For multi-attribute products, the color and size pickers are built only while both lists are
     * empty. The preselected color and size are the current product's if present, otherwise the
     * first entries. Other products get a TagPackageAdapter over the package, tag and variant
     * lists.
     */
    private fun setupTagList() {
        if (isMultiAttr) {
            if (colors.isEmpty() && sizes.isEmpty()) {
                findViewById<View>(R.id.color_size_ll).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.tag_rcv).visibility = View.GONE
                multiAttrProducts!!.forEach { p ->
                    val productColor = p.attribute1
                    val productSize = p.attribute2
                    if (!colors.contains(productColor)) colors.add(productColor)
                    if (!sizes.contains(productSize)) sizes.add(productSize)
                }
                fillColorSize(1)
                fillColorSize(2)
                if (colors.isNotEmpty() && sizes.isNotEmpty()) {
                    color = if (colors.contains(sdkProduct.attribute1)) sdkProduct.attribute1 else colors[0]
                    size = if (sizes.contains(sdkProduct.attribute2)) sdkProduct.attribute2 else sizes[0]
                }
                setupSizeList()
            }
        } else {
            findViewById<View>(R.id.color_size_ll).visibility = View.GONE
            findViewById<RecyclerView>(R.id.tag_rcv).visibility = View.VISIBLE
            val adapter = TagPackageAdapter(this, product, attributePackages!!, allTags!!, selectedTags!!, multiAttrProducts)
            adapter.setCallBack(object : TagPackageAdapter.Callback {
                // Picking another variant in sale mode resets the manual discount to percentBase,
                // so a discount never carries over to a different variant.
                override fun onProductSelected(p: Product) {
                    if (SellingManager.isSaleMode()) {
                        manualDiscount = NumberUtil2.percentBase
                        findViewById<LinearLayout>(R.id.product_discount_ll).isActivated = manualDiscount.compareTo(NumberUtil2.percentBase) != 0
                        bindProductAttr(p)
                        updateTotalAmount()
                    } else {
                        bindProduct(p)
                        updateSubtotal()
                    }
                }

                override fun onChanged() {
                    updateSelectTagText()
                    updateTotalAmount()
                }
            })
            findViewById<RecyclerView>(R.id.tag_rcv).adapter = adapter
        }
    }

    /**
     * Reorders colors (flag 1) or sizes (flag 2) to follow the order that ProductColorSizeDao
     * returns. Names the DAO did not return are appended in their original order, but only when
     * the two counts differ. For example, [Red, Blue, Green] with a DAO result of [Blue, Red]
     * becomes [Blue, Red, Green].
     */
    private fun fillColorSize(flag: Int) {
        val srcList = if (flag == 1) colors else sizes
        val adList = ProductColorSizeDao.getInstance().queryColorSizes(flag, srcList)
        val arrayList = ArrayList<String>()
        adList.forEach { ad ->
            srcList.forEach { src ->
                if (src == ad.name && !arrayList.contains(src)) {
                    arrayList.add(src)
                }
            }
        }
        if (adList.size != srcList.size) {
            srcList.forEach { src ->
                if (arrayList.find { arr -> arr == src } == null) {
                    arrayList.add(src)
                }
            }
        }
        if (flag == 1) {
            colors = arrayList
        } else {
            sizes = arrayList
        }
    }

    /**
     * Clears and rebuilds the color chips and either the single-size chips or the batch size rows.
     * The price column title depends on the mode: buy price for 9, stock for 4 and 3, and outbound
     * price when outbound.
     */
    private fun setupSizeList() {
        findViewById<PredicateLayout>(R.id.color_pl).removeAllViews()
        findViewById<PredicateLayout>(R.id.size_pl).removeAllViews()
        findViewById<LinearLayout>(R.id.multi_size_ll).removeAllViews()

        if (batchMode) {
            findViewById<PredicateLayout>(R.id.size_pl).visibility = View.GONE
            findViewById<LinearLayout>(R.id.multi_size_ll).visibility = View.VISIBLE
        } else {
            findViewById<PredicateLayout>(R.id.size_pl).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.multi_size_ll).visibility = View.GONE
        }

        when (SessionState.sellingManager.mode) {
            9 -> findViewById<TextView>(R.id.size_title_price_tv).text = getString(R.string.product_add_buy_price)
            4, 3 -> findViewById<TextView>(R.id.size_title_price_tv).text = getString(R.string.stock)
            else -> if (outbound) {
                findViewById<TextView>(R.id.size_title_price_tv).text = getString(R.string.outbound_price2)
            }
        }

        colors.forEach { colorItem ->
            val view = layoutInflater.inflate(R.layout.item_color_size, findViewById<PredicateLayout>(R.id.color_pl), false)
            val tagTv = view.findViewById<TextView>(R.id.tag_tv)
            val qtyTv = view.findViewById<TextView>(R.id.qty_tv)
            view.tag = colorItem
            tagTv.text = colorItem
            tagTv.isSelected = (color == colorItem)
            if (!batchMode) {
                qtyTv.visibility = View.GONE
            } else {
                // In batch mode each color chip shows the sum of its selected quantities. For
                // example, red with S=2 and M=1 shows 3; a sum of 0 hides the count.
                var itemQty = BigDecimal.ZERO
                val groups = productsByColor[colorItem]
                if (ListUtil.isNotEmpty(groups)) {
                    groups?.forEach { p -> itemQty = itemQty.add(p.qty) }
                }
                if (itemQty.signum() > 0) {
                    qtyTv.text = NumberUtil2.formatNumber(itemQty)
                    qtyTv.visibility = View.VISIBLE
                } else {
                    qtyTv.visibility = View.GONE
                }
            }
            tagTv.setOnClickListener {
                color = colorItem
                for (i in 0 until findViewById<PredicateLayout>(R.id.color_pl).childCount) {
                    findViewById<PredicateLayout>(R.id.color_pl).getChildAt(i).findViewById<TextView>(R.id.tag_tv).isSelected = false
                }
                tagTv.isSelected = true
                // refreshBatchSizes runs first so the rows show the new color's saved quantities.
                // batch_qty_et is then reset to "0" with its watcher detached, so that reset does
                // not overwrite those rows with 0.
                if (batchMode) {
                    refreshBatchSizes()
                    findViewById<EditText>(R.id.batch_qty_et).removeTextChangedListener(batchQtyWatcher)
                    findViewById<EditText>(R.id.batch_qty_et).setText("0")
                    findViewById<EditText>(R.id.batch_qty_et).addTextChangedListener(batchQtyWatcher)
                } else {
                    updateSelectedProduct()
                }
            }
            findViewById<PredicateLayout>(R.id.color_pl).addView(view)
        }

        if (!batchMode) {
            findViewById<LinearLayout>(R.id.size_title_ll).setPadding(0, 0, 0, 0)
            findViewById<TextView>(R.id.size_title_price_tv).visibility = View.INVISIBLE
            findViewById<LinearLayout>(R.id.batch_qty_ll).visibility = View.INVISIBLE
            findViewById<View>(R.id.size_title_dv).visibility = View.INVISIBLE
            sizes.forEach { sizeItem ->
                val v = layoutInflater.inflate(R.layout.adapter__oval_tag, findViewById<PredicateLayout>(R.id.size_pl), false)
                val tv = v.findViewById<TextView>(R.id.tag_tv)
                tv.text = sizeItem
                tv.isSelected = (size == sizeItem)
                tv.setOnClickListener {
                    for (i in 0 until findViewById<PredicateLayout>(R.id.size_pl).childCount) {
                        findViewById<PredicateLayout>(R.id.size_pl).getChildAt(i).findViewById<TextView>(R.id.tag_tv).isSelected = false
                    }
                    tv.isSelected = true
                    size = sizeItem
                    updateSelectedProduct()
                }
                findViewById<PredicateLayout>(R.id.size_pl).addView(v)
            }
        } else {
            val padding = ResourceUtil.dpToPx(8)
            findViewById<LinearLayout>(R.id.size_title_ll).setPadding(0, padding, 0, padding)
            findViewById<TextView>(R.id.size_title_price_tv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.batch_qty_ll).visibility = View.VISIBLE
            findViewById<View>(R.id.size_title_dv).visibility = View.VISIBLE
            refreshBatchSizes()
        }
    }

    /**
     * Builds one row per size for the current color. Rows without a matching variant are disabled
     * and greyed. Matching rows are prefilled from productsByColor and show sellPrice, buy price
     * (mode 9), stock (modes 4 and 3) or outbound price, with "***" for prices without the
     * view-price right.
     */
    private fun refreshBatchSizes() {
        findViewById<LinearLayout>(R.id.multi_size_ll).removeAllViews()
        val giftAllowed = AppSettings.isEnableFlowInGift()
        sizes.forEach { sizeItem ->
            val view = layoutInflater.inflate(R.layout.item_product_size_multi_select, findViewById<LinearLayout>(R.id.multi_size_ll), false)
            findViewById<LinearLayout>(R.id.multi_size_ll).addView(view)
            val nameTv = view.findViewById<TextView>(R.id.name_tv)
            val priceTv = view.findViewById<TextView>(R.id.sell_price_tv)
            val subBtn = view.findViewById<ImageView>(R.id.subtract_iv)
            val qtyEt = view.findViewById<EditText>(R.id.qty_et)
            val addBtn = view.findViewById<ImageView>(R.id.add_iv)
            val giftSub = view.findViewById<ImageView>(R.id.gift_sub_iv)
            val giftQty = view.findViewById<EditText>(R.id.gift_qty_et)
            val giftAdd = view.findViewById<ImageView>(R.id.gift_add_iv)
            view.findViewById<View>(R.id.gift_qty_ll).visibility = if (giftAllowed) View.VISIBLE else View.GONE
            view.tag = sizeItem
            nameTv.text = sizeItem

            var found = false
            var prod: SdkProduct? = null
            for (p in multiAttrProducts!!) {
                if (p.attribute1 == color && p.attribute2 == sizeItem) {
                    prod = p
                    found = true
                    break
                }
            }
            if (found) {
                qtyEt.isEnabled = true
                qtyEt.isClickable = true
                giftQty.isEnabled = true
                giftQty.isClickable = true
                view.setBackgroundColor(getResources().getColor(R.color.white))
                val groups = productsByColor[color]
                var qtyVal: BigDecimal = BigDecimal.ZERO
                var giftQtyVal = "0"
                if (ListUtil.isNotEmpty(groups)) {
                    for (p in groups!!) {
                        if (p.sdkProduct.attribute1 == color && p.sdkProduct.attribute2 == sizeItem) {
                            qtyVal = p.qty
                            qtyEt.setText(NumberUtil2.formatNumber(p.qty))
                            giftQtyVal = NumberUtil2.formatNumber(p.giftUnitQuantity)
                            break
                        }
                    }
                } else {
                    qtyEt.setText("0")
                }
                giftQty.setText(giftQtyVal)

                var priceDisplay = NumberUtil2.formatNumber(prod!!.sellPrice)
                when (SessionState.sellingManager.mode) {
                    9 -> {
                        priceDisplay = NumberUtil2.formatNumber(prod!!.buyPrice)
                        if (!canViewPrice) priceDisplay = "***"
                    }
                    4, 3 -> {
                        priceDisplay = NumberUtil2.formatNumber(prod!!.stock)
                    }
                    else -> if (outbound) {
                        priceDisplay = NumberUtil2.formatNumber(prod!!.outboundPrice)
                        if (!canViewPrice) priceDisplay = "***"
                    }
                }
                priceTv.text = priceDisplay
                // In mode 9 or outbound, the price becomes a tappable box that opens the check
                // screen with the row's current qty. Without the edit right, it only shows a
                // message.
                if (SessionState.sellingManager.mode == 9 || outbound) {
                    priceTv.background = getResources().getDrawable(R.drawable.valririo_white_rect_gray05)
                    val pad = ResourceUtil.dpToPx(12)
                    val padV = ResourceUtil.dpToPx(7)
                    priceTv.setPadding(pad, padV, pad, padV)
                    priceTv.setOnClickListener {
                        if (!canEditPrice) {
                            showMessage(R.string.no_edit_jurisdiction)
                            return@setOnClickListener
                        }
                        val p = Product(prod, qtyVal)
                        if (outbound) openOutboundCheck(p) else openFlowInCheck(p)
                    }
                }

                subBtn.setOnClickListener {
                    var q = parseQty(qtyEt)
                    if (q.signum() > 0) q = q.subtract(BigDecimal.ONE)
                    qtyEt.setText(NumberUtil2.formatNumber(q))
                }
                addBtn.setOnClickListener {
                    val q = parseQty(qtyEt)
                    qtyEt.setText(NumberUtil2.formatNumber(BigDecimal.ONE.add(q)))
                }
                // Gift changes need a selected product for this size, that is, a quantity above 0
                // already entered.
                giftSub.setOnClickListener {
                    if (findProductForSize(sizeItem) == null) {
                        showMessage(R.string.add_color_size_first)
                        return@setOnClickListener
                    }
                    var gq = parseQty(giftQty)
                    if (gq.signum() > 0) gq = gq.subtract(BigDecimal.ONE)
                    giftQty.setText(NumberUtil2.formatNumber(gq))
                }
                giftAdd.setOnClickListener {
                    if (findProductForSize(sizeItem) == null) {
                        showMessage(R.string.add_color_size_first)
                        return@setOnClickListener
                    }
                    val gq = parseQty(giftQty)
                    giftQty.setText(NumberUtil2.formatNumber(BigDecimal.ONE.add(gq)))
                }
                // The watchers are attached only after the prefill above, so loading saved values
                // does not echo back into productsByColor. Each rebuild inflates new rows, so
                // watchers do not pile up on one field.
                qtyEt.addTextChangedListener(QtyTextWatcher(qtyEt, this, sizeItem))
                giftQty.addTextChangedListener(GiftQtyTextWatcher(giftQty, this, sizeItem))
            } else {
                qtyEt.isEnabled = false
                qtyEt.isClickable = false
                giftQty.isEnabled = false
                giftQty.isClickable = false
                view.setBackgroundColor(getResources().getColor(R.color.gray08))
            }
        }
    }

    /**
     * Returns the selected Product for this size in the current color's list, or null when nothing
     * is selected there.
     */
    private fun findProductForSize(sizeItem: String): Product? {
        val groups = productsByColor[color]
        if (ListUtil.isEmpty(groups)) return null
        for (p in groups!!) {
            val sp = p.sdkProduct
            if (sp.attribute1 == color && sp.attribute2 == sizeItem) return p
        }
        return null
    }

    /**
     * Updates the count on the chip whose tag equals colorName. A total of 0 or less hides the
     * count.
     */
    private fun updateColorQty(colorName: String, total: BigDecimal) {
        for (i in 0 until findViewById<PredicateLayout>(R.id.color_pl).childCount) {
            val child = findViewById<PredicateLayout>(R.id.color_pl).getChildAt(i)
            val qtyTv = child.findViewById<TextView>(R.id.qty_tv)
            if (colorName == child.tag as String) {
                if (total.signum() > 0) {
                    qtyTv.text = NumberUtil2.formatNumber(total)
                    qtyTv.visibility = View.VISIBLE
                } else {
                    qtyTv.visibility = View.GONE
                }
                break
            }
        }
    }

    /**
     * An empty map is rejected. Each product then gets its sdkProduct's outbound price when
     * outbound, otherwise the chosen supplier. When the map holds only empty lists (a color whose
     * sizes were all cleared), the result also carries the current product with qty 0 and no
     * extProducts.
     */
    private fun submitBatch() {
        if (productsByColor.isEmpty()) {
            showMessage(R.string.color_size_product_select_error)
            return
        }
        val result = ArrayList<Product>()
        productsByColor.values.forEach { result.addAll(it) }
        result.forEach { p ->
            if (outbound) {
                p.outboundPrice = p.sdkProduct.outboundPrice
            } else {
                p.sdkProduct.sdkSupplier = supplier
            }
        }
        val retData = Intent()
        retData.putExtra("colorSizeBatchSelect", true)
        retData.putExtra("colorSizeBatchProducts", result)
        if (result.size == 0) {
            product.qty = BigDecimal.ZERO
            product.extProducts = null
            retData.putExtra("product", product)
        }
        setResult(Activity.RESULT_OK, retData)
        finish()
    }

    /**
     * Needs both a color and a size. qty is read from qty_et in sale mode, otherwise from
     * fun_qty_et. The first variant matching both becomes a new Product with that qty; with no
     * match nothing changes.
     */
    private fun updateSelectedProduct() {
        if (color == null || size == null) return
        qty = if (SellingManager.isSaleMode()) {
            parseQty(findViewById<EditText>(R.id.qty_et))
        } else {
            parseQty(findViewById<EditText>(R.id.fun_qty_et))
        }
        for (i in 0 until multiAttrProducts!!.size) {
            val p = multiAttrProducts!![i]
            if (color == p.attribute1 && size == p.attribute2) {
                product = Product(p, qty)
                if (SellingManager.isSaleMode()) {
                    manualDiscount = NumberUtil2.percentBase
                    product.manualDiscount = manualDiscount
                    findViewById<LinearLayout>(R.id.product_discount_ll).isActivated = manualDiscount.compareTo(NumberUtil2.percentBase) != 0
                    bindProductAttr(product)
                    updateSelectTagText()
                    updateTotalAmount()
                } else {
                    bindProduct(product)
                    updateSubtotal()
                }
                return
            }
        }
    }

    /**
     * Fills a missing outboundPrice from the sdkProduct and passes priceType, so the check screen
     * works from the same price source.
     */
    private fun openOutboundCheck(product: Product) {
        if (product.outboundPrice == null) {
            product.outboundPrice = product.sdkProduct.outboundPrice
        }
        val intent = Intent(this, PopProductCheckActivity::class.java)
        intent.putExtra("product", product)
        intent.putExtra("typeSupplier", 0)
        intent.putExtra("tag_from", "outboundProduct")
        intent.putExtra("priceType", priceType)
        ActivityNavigator.launchIntentRequest22(this, intent)
    }

    private fun openFlowInCheck(product: Product) {
        val intent = Intent(this, PopProductCheckActivity::class.java)
        intent.putExtra("tag_from", "FlowInNew")
        intent.putExtra("product", product)
        intent.putExtra("typeSupplier", 0)
        ActivityNavigator.launchIntentRequest22(this, intent)
    }

    /**
     * Puts the current sdkProduct first in the variant list by removing the entry with the same
     * barcode. For example, [A, B, C] with current C becomes [C, A, B]. Skipped for target 1003,
     * where the first variant already is the product.
     */
    private fun moveToFront() {
        if (target == 1003 || ListUtil.isEmpty(multiAttrProducts)) return
        val count = multiAttrProducts!!.size
        var index = 0
        for (j in 0 until count) {
            if (TextUtils.equals(sdkProduct.barcode, multiAttrProducts!![j].barcode)) {
                index = j
                break
            }
        }
        val arrayList = ArrayList(multiAttrProducts!!)
        arrayList.removeAt(index)
        arrayList.add(0, sdkProduct)
        multiAttrProducts = ArrayList(arrayList)
    }

    /**
     * In the listed modes, for multi-attribute products, a click on batch_tv is posted to run
     * after the current UI work. Each such click toggles batchMode.
     */
    override fun refreshOnResume(): Boolean {
        if (SellingManager.isSaleMode()) {
            updatePriceDisplay()
            refreshProduct()
            updateSelectTagText()
            findViewById<EditText>(R.id.qty_et).requestFocus()
            updateTotalAmount()
        } else {
            val mode = SessionState.sellingManager.mode
            if ((mode == 9 || mode == 4 || mode == 3 || outbound) && isMultiAttr) {
                findViewById<EditText>(R.id.fun_price_tv).post {
                    findViewById<TextView>(R.id.batch_tv).performClick()
                }
            }
            refreshProduct()
            findViewById<EditText>(R.id.fun_qty_et).requestFocus()
            updateSubtotal()
        }
        return super.refreshOnResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are keyed by request code: 13 discount, 42 remark, 41 guiders, 184 product
        // reload, 169 supplier, 22 batch row check.
        when (requestCode) {
            13 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The returned product replaces the current one, and its manualDiscount
                    // becomes the screen's discount.
                    product = data.getSerializableExtra("product") as Product
                    manualDiscount = product.manualDiscount
                    updatePriceDisplay()
                    findViewById<LinearLayout>(R.id.product_discount_ll).isActivated = manualDiscount.compareTo(NumberUtil2.percentBase) != 0
                    updateTotalAmount()
                }
            }
            42 -> {
                if (resultCode == Activity.RESULT_OK) {
                    remark = data!!.getStringExtra("remark")
                    findViewById<LinearLayout>(R.id.remark_ll).isActivated = !remark.isNullOrEmpty()
                }
            }
            41 -> {
                if (resultCode == Activity.RESULT_OK) {
                    sdkGuiders = data!!.getSerializableExtra("sdkGuiders") as? List<SdkGuider>
                    findViewById<LinearLayout>(R.id.guider_ll).isActivated = !sdkGuiders.isNullOrEmpty()
                }
            }
            184 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Clearing the variants, colors and sizes lets refreshProduct and setupTagList
                    // rebuild them from the product reloaded from ProductDao2.
                    multiAttrProducts = null
                    sdkProduct = ProductDao2.getInstance().findByUid(sdkProduct.uid)
                    product.sdkProduct = sdkProduct
                    colors.clear()
                    sizes.clear()
                    refreshOnResume()
                    refreshView()
                }
            }
            169 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    supplier = data.getSerializableExtra("supplier") as SdkSupplier?
                    findViewById<TextView>(R.id.supplier_tv).text = supplier?.name
                }
            }
            22 -> {
                if (resultCode != Activity.RESULT_OK) return
                val retProduct = data!!.getSerializableExtra("product") as Product
                // Copies the checked price onto the matching variant, so rebuilt rows and later
                // Products use it.
                for (p in multiAttrProducts!!) {
                    if (p.uid == retProduct.sdkProduct.uid) {
                        if (outbound) {
                            p.outboundPrice = retProduct.outboundPrice
                        } else {
                            p.buyPrice = retProduct.sdkProduct.buyPrice
                        }
                        break
                    }
                }
                if (outbound) retProduct.sdkProduct.outboundPrice = retProduct.outboundPrice
                // The returned product is merged into the current color's list. An existing entry
                // takes its price and qty and is removed at qty 0. An unknown product is added
                // only when its qty is above 0. With no list or an empty one, a new list is
                // created for a positive qty.
                val list = productsByColor[color]
                var found: Product? = null
                if (ListUtil.isNotEmpty(list)) {
                    for (p in list!!) {
                        if (retProduct.sdkProduct.uid == p.sdkProduct.uid) {
                            found = p
                            break
                        }
                    }
                    found?.let {
                        if (outbound) {
                            it.sdkProduct.outboundPrice = retProduct.outboundPrice
                        } else {
                            it.sdkProduct.buyPrice = retProduct.sdkProduct.buyPrice
                        }
                        it.qty = retProduct.qty
                        if (retProduct.qty.signum() == 0) {
                            list.remove(it)
                        }
                    }
                    if (found == null && retProduct.qty.signum() > 0) {
                        list.add(retProduct)
                    }
                } else if (retProduct.qty.signum() > 0) {
                    val arrayList = ArrayList<Product>()
                    arrayList.add(retProduct)
                    productsByColor[color!!] = arrayList
                }
                // Rebuilds the rows, recomputes the subtotal and refreshes the count on the chip
                // of the returned product's color.
                refreshBatchSizes()
                updateSubtotal()
                var colorTotal = BigDecimal.ZERO
                productsByColor[retProduct.sdkProduct.attribute1]?.forEach { colorTotal = colorTotal.add(it.qty) }
                updateColorQty(retProduct.sdkProduct.attribute1, colorTotal)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.close_iv -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.subtract_iv -> {
                // Weighing products on scale devices cannot be changed by hand unless
                // isAllowUpdateSaleQuantity is set.
                if (weighting && DeviceUtil.isScaleSupported() && !sdkProduct.isAllowUpdateSaleQuantity) {
                    showMessage(R.string.weight_product_cannot_modify_qty)
                } else {
                    if (SettingsLoader.qtyEditable) {
                        readQtyInput()
                        val step = SessionState.getStepQty(sdkProduct)
                        // For a time product, subtracts minutesForSalePrice only while qty is
                        // above atLeastMinutes. With atLeast 60 and a step of 30, 90 becomes 60
                        // and 60 stays 60. Otherwise the step is subtracted when qty is larger,
                        // else qty becomes 0; with a step of 1, 0.5 becomes 0.
                        qty = when {
                            timeAttribute != null -> {
                                if (qty!!.compareTo(atLeastMinutes) > 0) {
                                    qty!!.abs().subtract(minutesForSalePrice)
                                } else qty
                            }
                            qty!!.compareTo(step) > 0 -> qty!!.subtract(step)
                            else -> BigDecimal.ZERO
                        }
                        findViewById<EditText>(R.id.qty_et).setText(NumberUtil2.formatNumber(qty))
                        if (findViewById<EditText>(R.id.qty_et).length() > 0) {
                            findViewById<EditText>(R.id.qty_et).setSelection(findViewById<EditText>(R.id.qty_et).length())
                        }
                    } else {
                        showMessage(R.string.split_mode_can_not_mdf_qty)
                    }
                }
            }
            R.id.qty_et -> {
                if (weighting && DeviceUtil.isScaleSupported() && !sdkProduct.isAllowUpdateSaleQuantity) {
                    showMessage(R.string.weight_product_cannot_modify_qty)
                } else if (timeAttribute != null) {
                    showMessage(R.string.timing_product_cannot_modify_qty)
                } else {
                    // refreshView leaves qty_et with TYPE_NULL, so it shows no keyboard until this
                    // tap changes its input type and opens one. Time products cannot be typed at
                    // all.
                    findViewById<EditText>(R.id.qty_et).setInputType(8194)
                    findViewById<EditText>(R.id.qty_et).setRawInputType(2)
                    findViewById<EditText>(R.id.qty_et).selectAll()
                    ClickUtil.showKeyboard(findViewById<EditText>(R.id.qty_et))
                }
            }
            R.id.add_iv -> {
                if (weighting && DeviceUtil.isScaleSupported() && !sdkProduct.isAllowUpdateSaleQuantity) {
                    showMessage(R.string.weight_product_cannot_modify_qty)
                } else {
                    if (SettingsLoader.qtyEditable) {
                        readQtyInput()
                        var step = SessionState.getStepQty(sdkProduct)
                        // A time product always steps by minutesForSalePrice. The sum must stay
                        // below maxQty; with a step of 1, qty 2 becomes 3.
                        if (timeAttribute != null) {
                            step = minutesForSalePrice
                        }
                        if (qty!!.add(step).compareTo(NumberUtil2.maxQty) < 0) {
                            qty = qty!!.add(step)
                            findViewById<EditText>(R.id.qty_et).setText(NumberUtil2.formatNumber(qty))
                            if (findViewById<EditText>(R.id.qty_et).length() > 0) {
                                findViewById<EditText>(R.id.qty_et).setSelection(findViewById<EditText>(R.id.qty_et).length())
                            }
                        } else {
                            showMessage(R.string.sale_qty_too_large)
                        }
                    } else {
                        showMessage(R.string.split_mode_can_not_mdf_qty)
                    }
                }
            }
            R.id.product_discount_ll -> {
                // A price of 0 or less and products with discounts disabled are refused before any
                // rights check.
                if (sdkProduct.sellPrice.compareTo(BigDecimal.ZERO) <= 0) {
                    showMessage(R.string.price_zero_can_not_discount)
                } else if (sdkProduct.isDisableDiscountProduct) {
                    showMessage(R.string.fix_price_product_cant_discount)
                } else {
                    if (discountAuth) {
                        ActivityNavigator.openProductDiscount(this, product)
                    } else {
                        // Without the right, the auth dialog asks for it. Once authorized,
                        // discountAuth is set and the click is replayed to open the discount
                        // screen.
                        val fragment = AuthDialogFragment.newInstance(1356752328991462543L)
                        fragment.setAuthCallback(object : AuthDialogFragment.AuthCallback {
                            override fun onAuthorized(cashier: SdkCashier) {
                                discountAuth = true
                                onClick(findViewById<LinearLayout>(R.id.product_discount_ll))
                            }

                            override fun onCancel() {}
                        })
                        fragment.show(this)
                    }
                }
            }
            R.id.guider_ll -> {
                val it = Intent(this, GuiderChooseActivity::class.java)
                it.putExtra("sdkGuiders", sdkGuiders as Serializable?)
                ActivityNavigator.launchIntentRequest41(this, it)
            }
            R.id.remark_ll -> ActivityNavigator.showStringPrompt(this, remark)
            R.id.choose_btn -> {
                // Checks run in order: stopped product (only when blockStoppedProducts is on), a
                // missing color and size variant, required tag packages (packageType above 2 needs
                // one selected tag), qty below maxQty, then stock. confirmQty runs only if all
                // pass.
                if (SettingsLoader.blockStoppedProducts && sdkProduct.newlyState == 3) {
                    showToast(getString(R.string.product_has_stopped_selling, sdkProduct.name))
                } else if (isMultiAttr && multiAttrProducts!!.find { it.attribute1 == color && it.attribute2 == size } == null) {
                    showToast(getString(R.string.color_size_product_no_exist, color, size))
                } else {
                    var allTagsChecked = true
                    for (spap in attributePackages!!) {
                        if (spap.packageType > 2 && selectedTags!!.find { it.packageUid == spap.uid } == null) {
                            allTagsChecked = false
                            ClickUtil.resetGuard()
                            showToast(getString(R.string.tag_must_be_selected_str, spap.packageName))
                            break
                        }
                    }
                    if (allTagsChecked) {
                        readQtyInput()

                        if (qty!!.compareTo(NumberUtil2.maxQty) >= 0) {
                            showMessage(R.string.sale_qty_too_large)
                            return
                        }

                        // When stock is short, the check is handed to CaseProductStockHelper
                        // together with onSelectListener. stock_not_enough is shown only when
                        // handleCaseProduct returns false.
                        if (!SessionState.sellingManager.isStockEnough(sdkProduct, qty)) {
                            ClickUtil.resetGuard()
                            val helper = CaseProductStockHelper(this, onSelectListener)
                            if (!helper.handleCaseProduct(product, qty)) {
                                showMessage(R.string.stock_not_enough)
                            }
                            return
                        }
                        confirmQty()
                    }
                }
            }
            R.id.batch_tv -> {
                // Toggles batch mode. Leaving it restores the price field from the current
                // sdkProduct ("***" without the view right). Both directions reset color and size
                // to the current product's and rebuild the pickers.
                val on = findViewById<TextView>(R.id.batch_tv).isActivated
                findViewById<TextView>(R.id.batch_tv).isActivated = !on
                batchMode = !on
                if (batchMode) {
                    findViewById<LinearLayout>(R.id.fun_qty_ll).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.fun_qty_ll).visibility = View.VISIBLE
                    if (SessionState.sellingManager.mode == 9) {
                        if (canViewPrice) {
                            findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatNumber(sdkProduct.buyPrice))
                        } else {
                            findViewById<EditText>(R.id.fun_price_tv).setText("***")
                        }
                    } else if (outbound) {
                        if (canViewPrice) {
                            findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatNumber(sdkProduct.outboundPrice))
                        } else {
                            findViewById<EditText>(R.id.fun_price_tv).setText("***")
                        }
                    }
                }
                color = product.sdkProduct.attribute1
                size = product.sdkProduct.attribute2
                setupSizeList()
                if (SellingManager.isSaleMode()) updateTotalAmount() else updateSubtotal()
            }
            // This listener is only set when the price cannot be edited or viewed (see
            // refreshView), so a tap only explains why.
            R.id.fun_price_ll -> showMessage(R.string.no_edit_jurisdiction)
            R.id.fun_subtract_iv -> {
                qty = parseQty(findViewById<EditText>(R.id.fun_qty_et))
                // A quantity of 1 or less goes to 0, so 0.5 becomes 0.
                qty = if (qty!!.compareTo(BigDecimal.ONE) <= 0) BigDecimal.ZERO else qty!!.subtract(BigDecimal.ONE)
                findViewById<EditText>(R.id.fun_qty_et).setText(NumberUtil2.formatNumber(qty))
                if (findViewById<EditText>(R.id.fun_qty_et).length() > 0) {
                    findViewById<EditText>(R.id.fun_qty_et).setSelection(findViewById<EditText>(R.id.fun_qty_et).length())
                }
            }
            R.id.fun_add_iv -> {
                qty = parseQty(findViewById<EditText>(R.id.fun_qty_et))
                qty = qty!!.add(BigDecimal.ONE)
                findViewById<EditText>(R.id.fun_qty_et).setText(NumberUtil2.formatNumber(qty))
                if (findViewById<EditText>(R.id.fun_qty_et).length() > 0) {
                    findViewById<EditText>(R.id.fun_qty_et).setSelection(findViewById<EditText>(R.id.fun_qty_et).length())
                }
            }
            R.id.fun_supplier_ll -> ActivityNavigator.startFlowSupplierSelect(this, supplier)
            R.id.batch_add_iv -> {
                var batchNum = parseQty(findViewById<EditText>(R.id.batch_qty_et))
                batchNum = batchNum.add(BigDecimal.ONE)
                // Setting batch_qty_et fires batchQtyWatcher, which pushes the value into the
                // current color's size rows.
                findViewById<EditText>(R.id.batch_qty_et).setText(NumberUtil2.formatNumber(batchNum))
            }
            R.id.batch_subtract_iv -> {
                var batchNum = parseQty(findViewById<EditText>(R.id.batch_qty_et))
                // At 0 nothing changes, so the batch quantity never goes negative.
                if (batchNum.signum() > 0) {
                    batchNum = batchNum.subtract(BigDecimal.ONE)
                    findViewById<EditText>(R.id.batch_qty_et).setText(NumberUtil2.formatNumber(batchNum))
                }
            }
            // Outside sale mode the result is the current product with the quantity from
            // fun_qty_et and the chosen supplier. For multi-attribute products the color and size
            // pair must exist, and batch mode returns the list from submitBatch instead.
            R.id.ok_btn -> {
                if (isMultiAttr) {
                    if (!batchMode) {
                        if (multiAttrProducts!!.find { it.attribute1 == color && it.attribute2 == size } != null) {
                            qty = parseQty(findViewById<EditText>(R.id.fun_qty_et))
                            val retData = Intent()
                            product.qty = qty
                            product.sdkProduct.sdkSupplier = supplier
                            retData.putExtra("product", product)
                            setResult(Activity.RESULT_OK, retData)
                            finish()
                        } else {
                            showToast(getString(R.string.color_size_product_no_exist, color, size))
                        }
                    } else {
                        submitBatch()
                    }
                } else {
                    qty = parseQty(findViewById<EditText>(R.id.fun_qty_et))
                    val retData = Intent()
                    product.qty = qty
                    product.sdkProduct.sdkSupplier = supplier
                    retData.putExtra("product", product)
                    setResult(Activity.RESULT_OK, retData)
                    finish()
                }
            }
            R.id.edit_tv -> ActivityNavigator.openMultiProductEdit(this, product, true)
        }
    }

    /**
     * Requires a positive qty. For a time product, the entered qty is turned into miniQty plus the
     * minutes beyond atLeastMinutes divided by minutesForSalePrice; this division counts only once
     * that excess reaches minutesForFree. For example, atLeast 60, free 10, per 30, miniQty 1: 120
     * gives 1 + 60/30 = 3, while 65 gives 1.
     */
    private fun confirmQty() {
        if (qty!!.signum() == 1) {
            if (timeAttribute != null) {
                val freeMinutes = BigDecimal(timeAttribute!!.minutesForFree)
                val leastMinutes = BigDecimal(timeAttribute!!.atLeastMinutes.toInt())
                val salePriceMinutes = BigDecimal(timeAttribute!!.minutesForSalePrice.toInt())
                val miniQty = sdkProduct.miniQty
                val overMinutes = qty!!.subtract(leastMinutes)
                qty = miniQty.add(
                    if (overMinutes.subtract(freeMinutes).signum() >= 0) overMinutes.divide(salePriceMinutes, 9, 4) else BigDecimal.ZERO
                )
            }
            val retData = Intent()
            product.qty = qty
            product.tags = selectedTags
            product.sdkGuiders = sdkGuiders
            product.remarks = remark
            retData.putExtra("position", -1)
            retData.putExtra("product", product)
            retData.putExtra("groupPosition", -1)
            setResult(Activity.RESULT_OK, retData)
            finish()
        } else {
            showMessage(R.string.qty_error)
        }
        Logger.info("inputQty = $qty")
    }

    /**
     * Shows the sale or the non-sale section and sets up the scale, labels and listeners. It also
     * adds text watchers each time it runs.
     */
    private fun refreshView() {
        if (SellingManager.isSaleMode()) {
            findViewById<LinearLayout>(R.id.sale_price_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.select_tag_tv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.sale_ll).visibility = View.VISIBLE
            findViewById<View>(R.id.sale_dv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.sale_bottom_ll).visibility = View.VISIBLE
            findViewById<TextView>(R.id.goods_no_tv).visibility = View.GONE
            findViewById<TextView>(R.id.batch_tv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fun_ll).visibility = View.GONE
            findViewById<LinearLayout>(R.id.fun_bottom_ll).visibility = View.GONE

            timeAttribute = sdkProduct.timeAttribute
            if (timeAttribute != null) {
                val salePriceMinutes = timeAttribute!!.minutesForSalePrice.toInt()
                val leastMinutes = timeAttribute!!.atLeastMinutes.toInt()
                // A minutesForSalePrice of 60 or 1440 gives a step of 1; any other value becomes
                // the step itself.
                minutesForSalePrice = when (salePriceMinutes) {
                    60 -> BigDecimal.ONE
                    1440 -> BigDecimal.ONE
                    else -> BigDecimal(timeAttribute!!.minutesForSalePrice.toInt())
                }
                atLeastMinutes = BigDecimal(leastMinutes)
                findViewById<TextView>(R.id.sell_price_time_unit_tv).text =
                    "/" + DateUtil2.formatDurationMinutes(timeAttribute!!.minutesForSalePrice.toInt())
                findViewById<TextView>(R.id.sell_price_time_unit_tv).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.sell_price_time_unit_tv).visibility = View.GONE
            }
            findViewById<TextView>(R.id.old_price_tv).text =
                (CurrencySymbols.symbol + NumberUtil2.formatNumber(sdkProduct.sellPrice))
            findViewById<TextView>(R.id.old_price_tv).paint.isAntiAlias = true

            // Discount and guider rows are shown only for fiscalMode 0, 1 or 6.
            if (SettingsLoader.fiscalMode == 0
                || SettingsLoader.fiscalMode == 1
                || SettingsLoader.fiscalMode == 6
            ) {
                findViewById<LinearLayout>(R.id.product_discount_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.guider_ll).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.product_discount_ll).visibility = View.GONE
                findViewById<LinearLayout>(R.id.guider_ll).visibility = View.GONE
            }

            // For a time product the initial qty is atLeastMinutes from the attribute; otherwise
            // it is the incoming product's qty.
            qty = atLeastMinutes
            findViewById<EditText>(R.id.qty_et).setText(NumberUtil2.formatNumber(qty))
            if (findViewById<EditText>(R.id.qty_et).length() > 0) {
                findViewById<EditText>(R.id.qty_et).setSelection(findViewById<EditText>(R.id.qty_et).length())
            }
            findViewById<EditText>(R.id.qty_et).isEnabled = SettingsLoader.qtyEditable
            findViewById<EditText>(R.id.qty_et).inputType = InputType.TYPE_NULL
            // 延迟连接电子秤，连接前确认页面仍处于活动状态
            findViewById<EditText>(R.id.qty_et).postDelayed({
                if (isActive()) connectScale()
            }, delayMillis)
            // The watcher is added after the initial text is set, so that text does not trigger a
            // total; refreshOnResume computes it instead.
            findViewById<EditText>(R.id.qty_et).addTextChangedListener(qtyWatcher)
            // Set right after the delayed scale call is posted, so connectScale sees the final
            // value when it runs 500 ms later.
            weighting = sdkProduct.isWeighting
        } else {
            findViewById<LinearLayout>(R.id.sale_price_ll).visibility = View.GONE
            findViewById<TextView>(R.id.select_tag_tv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sale_ll).visibility = View.GONE
            findViewById<View>(R.id.sale_dv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.sale_bottom_ll).visibility = View.GONE
            findViewById<TextView>(R.id.goods_no_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.batch_tv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.fun_ll).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.fun_bottom_ll).visibility = View.VISIBLE

            if (supplierType == 2) {
                findViewById<LinearLayout>(R.id.fun_supplier_ll).visibility = View.VISIBLE
                findViewById<View>(R.id.supplier_dv).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.fun_supplier_ll).visibility = View.GONE
                findViewById<View>(R.id.supplier_dv).visibility = View.GONE
            }

            if (canViewPrice) {
                findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatNumber(sdkProduct.buyPrice))
                // When outbound, the product's outboundPrice is first derived from priceType and
                // then shown in place of the buy price.
                if (outbound) {
                    sdkProduct.outboundPrice = getOutboundPrice2(sdkProduct)
                    findViewById<EditText>(R.id.fun_price_tv).setText(NumberUtil2.formatNumber(sdkProduct.outboundPrice))
                }
            } else {
                findViewById<EditText>(R.id.fun_price_tv).setText("***")
            }

            findViewById<EditText>(R.id.fun_price_tv).addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    // The "***" placeholder is ignored. In batch mode a typed price goes to every
                    // variant of the current color and every selected product of that color;
                    // otherwise it goes only to the current sdkProduct.
                    if (s != null && s.length != 0 && s.toString() == "***") return
                    val price = NumberUtil2.parseDecimal(s.toString())
                    if (batchMode) {
                        multiAttrProducts!!.forEach { p ->
                            if (p.attribute1 == color) {
                                if (outbound) p.outboundPrice = price else p.buyPrice = price
                            }
                        }
                        val list = productsByColor[color]
                        if (ListUtil.isNotEmpty(list)) {
                            for (p in list!!) {
                                if (outbound) p.sdkProduct.outboundPrice = price else p.sdkProduct.buyPrice = price
                            }
                        }
                        refreshBatchSizes()
                        updateSubtotal()
                    } else {
                        if (outbound) sdkProduct.outboundPrice = price else sdkProduct.buyPrice = price
                        updateSubtotal()
                    }
                }
            })
            findViewById<EditText>(R.id.fun_qty_et).addTextChangedListener(qtyWatcher)
            findViewById<EditText>(R.id.batch_qty_et).addTextChangedListener(batchQtyWatcher)
            // The price can be edited only with both the edit and the view right.
            findViewById<EditText>(R.id.fun_price_tv).isEnabled = canEditPrice && canViewPrice

            when (SessionState.sellingManager.mode) {
                // Modes 3 and 4 hide the price and subtotal rows and only relabel the quantity.
                3 -> {
                    findViewById<TextView>(R.id.fun_qty_title_tv).text = getString(R.string.check_num)
                    findViewById<LinearLayout>(R.id.fun_price_ll).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.fun_subtotal_ll).visibility = View.INVISIBLE
                }
                4 -> {
                    findViewById<TextView>(R.id.fun_qty_title_tv).text = getString(R.string.flow_out_qty)
                    findViewById<LinearLayout>(R.id.fun_price_ll).visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.fun_subtotal_ll).visibility = View.INVISIBLE
                }
                9 -> {
                    findViewById<TextView>(R.id.fun_qty_title_tv).text = getString(R.string.flow_in_qty)
                }
                14 -> {
                    findViewById<TextView>(R.id.fun_qty_title_tv).text = getString(R.string.outbound_count)
                    findViewById<TextView>(R.id.fun_price_tip_tv).text = getString(R.string.outbound_price2)
                }
            }
        }

        findViewById<AutofitTextView>(R.id.name_tv).text = sdkProduct.name
        loadProductImage()
        findViewById<TextView>(R.id.goods_no_tv).text =
            (getString(R.string.goods_number_str) + sdkProduct.attribute5)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.tag_rcv).layoutManager = layoutManager
        // The divider decoration is added only once, so repeated refreshView calls do not stack
        // spacing.
        if (divider == null) {
            divider = resources.getDrawable(R.drawable.rc_space)
            findViewById<RecyclerView>(R.id.tag_rcv).addItemDecoration(LinearItemDecoration(this, 0, divider))
        }

        // Unit name and uid are recorded only for products without a time attribute on devices
        // that support a scale.
        if (sdkProduct.timeAttribute == null) {
            if (DeviceUtil.isScaleSupported()) {
                val baseUnit = sdkProduct.baseUnit
                if (baseUnit != null) {
                    if (baseUnit.syncProductUnit != null) {
                        if (StringUtil.isNotEmpty(baseUnit.syncProductUnit.name)) {
                            unitName = baseUnit.syncProductUnit.name
                            unitUid = baseUnit.syncProductUnit.uid
                        }
                    }
                }
            } else {
                unitName = null
                unitUid = 0
            }
        }

        findViewById<ImageView>(R.id.close_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.product_discount_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.guider_ll).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.remark_ll).setOnClickListener(this)
        findViewById<ImageView>(R.id.subtract_iv).setOnClickListener(this)
        findViewById<EditText>(R.id.qty_et).setOnClickListener(this)
        findViewById<ImageView>(R.id.add_iv).setOnClickListener(this)
        findViewById<Button>(R.id.choose_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.fun_subtract_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.fun_add_iv).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.fun_supplier_ll).setOnClickListener(this)
        findViewById<Button>(R.id.ok_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.batch_tv).setOnClickListener(this)
        findViewById<ImageView>(R.id.batch_add_iv).setOnClickListener(this)
        findViewById<ImageView>(R.id.batch_subtract_iv).setOnClickListener(this)
        if (!canEditPrice || !canViewPrice) {
            findViewById<LinearLayout>(R.id.fun_price_ll).setOnClickListener(this)
        }

        // edit_tv appears only with the right, in mode 9, and when attribute4 is non-empty.
        if (SessionState.hasAuth(1393235727077015344L)
            && SessionState.sellingManager.mode == 9
        ) {
            if (!product.sdkProduct.attribute4.isNullOrEmpty()) {
                findViewById<AppCompatTextView>(R.id.edit_tv).visibility = View.VISIBLE
            } else {
                findViewById<AppCompatTextView>(R.id.edit_tv).visibility = View.GONE
            }
        } else {
            findViewById<AppCompatTextView>(R.id.edit_tv).visibility = View.GONE
        }
        findViewById<AppCompatTextView>(R.id.edit_tv).setOnClickListener(this)
        if (AppSettings.isEnableFlowInGift()) {
            findViewById<TextView>(R.id.gift_tv).visibility = View.VISIBLE
        }
    }

    /**
     * Multi-attribute products show "color/size", for example "Red/M". Otherwise attribute6 and
     * the selected tag names are joined with "/" and the trailing slash is removed, so "Hot" with
     * tags "Large" and "Less ice" gives "Hot/Large/Less ice".
     */
    fun updateSelectTagText() {
        if (isMultiAttr) {
            findViewById<TextView>(R.id.select_tag_tv).text = "$color/$size"
        } else {
            if (selectedTags.isNullOrEmpty()) {
                findViewById<TextView>(R.id.select_tag_tv).text = ""
            } else {
                val builder = StringBuilder()
                if (!product.sdkProduct.attribute6.isNullOrEmpty()) {
                    builder.append(product.sdkProduct.attribute6)
                    builder.append("/")
                }
                selectedTags?.forEach {
                    builder.append(it.attributeName)
                    builder.append("/")
                }
                if (builder.isNotEmpty()) {
                    builder.deleteCharAt(builder.length - 1)
                }
                findViewById<TextView>(R.id.select_tag_tv).text = builder.toString()
            }
        }
    }

    fun connectScale() {
        // Connects only in sale mode for a weighing product, and only when ScaleFactory returns a
        // scale and a Bluetooth scale address is configured. connect() runs on a new thread while
        // a progress message is shown.
        if (!scaleConnecting && SellingManager.isSaleMode() && weighting) {
            electronicScale = ScaleFactory.createScale()
            if (electronicScale != null && !TextUtils.isEmpty(AppSettings.getBluetoothScaleAddress())) {
                showProgress(R.string.connect_scale_ing)
                Thread {
                    electronicScale!!.connect()
                }.start()
            }
        }
    }

    /**
     * Keeps activity.productsByColor[color] in step with one size field of the current color. At
     * most one entry exists per color and size pair.
     */
    class QtyTextWatcher(private val editText: EditText, private val activity: PopProductSelectActivityNew, private val attribute2: String) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            // Keeps the cursor at the end after each edit.
            if (s.isNotEmpty()) {
                editText.setSelection(s.length)
            }
            val inputQty = activity.parseQty(editText)

            var sdkProducts = activity.productsByColor[activity.color]
            // Creates the per-color list on first use. color must be set, or the !! below throws.
            if (sdkProducts == null) {
                sdkProducts = ArrayList()
                activity.productsByColor[activity.color!!] = sdkProducts
            }

            // Already selected product with the current color and this size
            var existProductIndex = -1
            for (i in sdkProducts.indices) {
                val tempSdkProduct = sdkProducts[i]
                val tempSdkProductColor = tempSdkProduct.sdkProduct.attribute1
                val tempSdkProductSize = tempSdkProduct.sdkProduct.attribute2
                if (tempSdkProductColor == activity.color && tempSdkProductSize == attribute2) {
                    existProductIndex = i
                    break
                }
            }

            // A quantity of 0 or less removes this size's entry. A positive quantity updates the
            // entry, or adds a new Product when a variant exists for this color and size.
            if (inputQty.signum() <= 0) {
                if (existProductIndex != -1) {
                    sdkProducts.removeAt(existProductIndex)
                }
            } else {
                if (existProductIndex == -1) {
                    val sdkProduct = activity.multiAttrProducts!!.find { it.attribute1 == activity.color && it.attribute2 == attribute2 }
                    if (sdkProduct != null) {
                        sdkProducts.add(Product(sdkProduct, inputQty))
                    }
                } else {
                    sdkProducts[existProductIndex].qty = inputQty
                }
            }

            // Sums the color's entries for its chip. For example, S=2 and M=1.5 shows 3.5, and a
            // sum of 0 hides the count.
            var colorQty = BigDecimal.ZERO
            for (tempSdkProduct in sdkProducts) {
                colorQty = colorQty.add(tempSdkProduct.qty)
            }
            for (i in 0 until activity.findViewById<PredicateLayout>(R.id.color_pl).childCount) {
                val childView = activity.findViewById<PredicateLayout>(R.id.color_pl).getChildAt(i)
                val qtyTv = childView.findViewById<TextView>(R.id.qty_tv)

                // Each color chip carries its color as a String tag. Only the chip for color is
                // updated.
                val mask = childView.tag as String
                if (activity.color != mask) {
                    continue
                }

                if (colorQty.signum() > 0) {
                    qtyTv.text = NumberUtil2.formatDecimal(colorQty)
                    qtyTv.visibility = View.VISIBLE
                } else {
                    qtyTv.visibility = View.GONE
                }
                break
            }

            activity.updateSubtotal()
        }

    }

    /**
     * Writes the parsed gift quantity onto the selected Product for this size in the current
     * color; nothing happens while that size has no quantity.
     */
    class GiftQtyTextWatcher(private val editText: EditText, private val activity: PopProductSelectActivityNew, private val attribute2: String) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {
            if (s.isNotEmpty()) {
                editText.setSelection(s.length)
            }
            val inputGiftQty = activity.parseQty(editText)
            val sdkProduct = activity.findProductForSize(attribute2)
            sdkProduct?.giftUnitQuantity = inputGiftQty
        }
    }
}
