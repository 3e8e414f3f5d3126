/*
 * Shows the products of one promotion combo group as a scrolling list for picking, and keeps the
 * caller's shared hasSelectedProducts list in step with each pick. Every option package becomes a
 * header row followed by one row per product, read from a database cursor opened for that package
 * at construction. Taps on a product's add or subtract controls go through updateSelection, which
 * checks the stopped-selling flag and stock, then either replaces the package's single pick or
 * hands a new quantity to setPackageProductQty. That method trims the other picks in the package
 * so their total stays within optionQuantity. Tapping the product body opens the detail screen
 * instead.
 */
package cn.valririo.www.android_phone_pos.activity.main.combo

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import api2.ApiConfig
import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage
import cn.valririo.www.android_phone_pos.activity.comm.CaseProductStockHelper
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.activity.main.QtyInputDialog
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute
import cn.valririo.www.vo.SdkPromotionComboGroup
import app.data.CurrencySymbols
import app.data.SessionState
import app.data.SettingsLoader
import app.db.DatabaseHelper
import app.db.ProductDao2
import app.db.ProductSpuImageDao
import app.db.PromotionComboDao
import image.ImageLoader
import java.math.BigDecimal
import java.math.BigDecimal.ONE
import java.math.BigDecimal.ZERO
import java.math.BigDecimal.valueOf
import logging.Logger
import me.grantland.widget.AutofitTextView
import app.ticket.calc.SellingManager
import app.settings.AppSettings
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil

/**
 * Mutates hasSelectedProducts in place, so the list passed in is shared with the caller. Rows are
 * numbered across all packages, with each header placed just before its own products.
 */
class ComboGroupAdapter2(
    private val activity: BaseActivity, private val comboGroup: SdkPromotionComboGroup,
    private val packages: ArrayList<SyncPromotionOptionPackage>, private val hasSelectedProducts: ArrayList<Product>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Number of cursor rows per package. GroupHolder uses it for the "N选M" label.
     */
    private val packageCounts: HashMap<SyncPromotionOptionPackage, Int> = HashMap(packages.size)
    /**
     * Header positions in the same order as packages, so the index of a position here is also the
     * index of its package. getItemViewType relies on it to tell headers from products.
     */
    private val packageIndexes: ArrayList<Int> = ArrayList(packages.size)
    /**
     * Product positions for each package, excluding the header row. A package with no products
     * gets an empty range, so it only ever shows a header.
     */
    private val packageRanges: HashMap<SyncPromotionOptionPackage, IntRange> = HashMap(packages.size)
    /**
     * One open cursor per package. onBindViewHolder moves it to the row being bound instead of
     * copying rows out.
     */
    private val packageProductCursors: HashMap<SyncPromotionOptionPackage, Cursor> = HashMap(packages.size)
    /**
     * Total product rows across all packages, set once in init.
     */
    private val productCount: Int

    init {
        var productCount = 0
        var i = 0
        for (spop in packages) {
            val cursor = PromotionComboDao.getInstance().queryProductCursor(comboGroup.uid, spop.uid)
            val count = cursor.count
            packageCounts[spop] = count
            // 组标题位置 = 之前的组数 + 之前的商品数
            val packageIndex = i + productCount
            packageIndexes.add(packageIndex)
            // Example with two packages of 3 and 2 products: the first header is at 0 with
            // products 1..3, and the second header is at 1 + 3 = 4 with products 5..6.
            packageRanges[spop] = packageIndex + 1..packageIndex + count
            packageProductCursors[spop] = cursor
            productCount += count
            i++
        }
        this.productCount = productCount
    }

    /**
     * One header per package plus every product row. With the 3 and 2 example this gives 2 + 5 =
     * 7.
     */
    override fun getItemCount(): Int {
        return packages.size + productCount
    }

    /**
     * View type 0 is a header and 1 is a product. onCreateViewHolder and onBindViewHolder both use
     * these same two values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (packageIndexes.contains(position)) {
            0
        } else {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) != 0) {
            for ((key, value) in packageRanges) {
                // indexOf gives the offset inside the package's range, which is the cursor row.
                // Position 5 in the 3 and 2 example falls in 5..6 at offset 0, so it is the second
                // package's first product.
                val pos = value.indexOf(position)
                if (pos > -1) {
                    val cursor: Cursor = packageProductCursors[key]!!
                    cursor.moveToPosition(pos)
                    (holder as ProductHolder).bind(cursor, key)
                    return
                }
            }
        } else {
            val groupHolder = holder as GroupHolder
            // The position's index in packageIndexes is the package index, because headers were
            // added in package order.
            groupHolder.bind(packages[packageIndexes.indexOf(position)])
        }
    }

    /**
     * Headers inflate adapter_combo_group2 and products inflate adapter_combo_product. The casts
     * in onBindViewHolder depend on this pairing.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == 0) {
            val view = inflater.inflate(R.layout.adapter_combo_group2, parent, false)
            holder = GroupHolder(view)
        } else {
            val view = inflater.inflate(R.layout.adapter_combo_product, parent, false)
            holder = ProductHolder(view)
        }

        return holder
    }

    /**
     * Reads the product from the view tag and the package from R.id.tag_package, the same tags
     * ProductHolder.bind puts on ll_product. It returns quietly if either is missing.
     */
    private val productClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // 获取点击的商品和商品组
            val clickedProduct = view.tag as? SdkProduct ?: return
            val reclick = view.getTag(R.id.tag_package) as? SyncPromotionOptionPackage ?: return
            // When blockStoppedProducts is on, a product whose newlyState is 3 is refused with a
            // toast and the selection is left unchanged.
            if (SettingsLoader.blockStoppedProducts && clickedProduct.newlyState == 3) {
                activity.showToast(activity.getString(R.string.product_has_stopped_selling, clickedProduct.name))
                return
            }
            // On short stock, CaseProductStockHelper gets a callback that runs this click again.
            // The stock toast appears only when handleCaseProduct returns false. Either way this
            // tap changes nothing.
            if (!SessionState.sellingManager.isStockEnough(clickedProduct, ONE)) {
                val product = Product(clickedProduct, ONE)
                // The retry lambda calls onClick(view) again, so the whole check sequence is
                // repeated from the start.
                if (!CaseProductStockHelper(activity) { onClick(view) }.handleCaseProduct(product, ONE)) {
                    val name = clickedProduct.name + activity.getString(R.string.stock_not_enough)
                    activity.showToast(name)
                }
                return
            }
            val optionQty = reclick.optionQuantity
            Logger.debug("可选数量 " + TextUtil.formatNumber(optionQty))
            // With optionQuantity exactly 1 the package acts like a single choice: the earlier
            // pick is dropped and the tapped product is added with quantity 1. With a quantity
            // below 1 nothing happens.
            if (optionQty.compareTo(ONE) == 0) {
                // 可选组件数量为1
                val reSelectedProducts = selectPackageProducts(
                    comboGroup,
                    reclick,
                    hasSelectedProducts
                )
                // selectPackageProducts finds the products of hasSelectedProducts that belong to
                // this package. Only those are removed, so picks in other packages stay.
                if (!reSelectedProducts.isEmpty()) {
                    hasSelectedProducts.removeAll(reSelectedProducts)
                }
                val product = Product(clickedProduct, ONE)
                hasSelectedProducts.add(product)
                notifyDataSetChanged()
            } else if (optionQty.compareTo(ONE) > 0) {
                // 可选组件数量大于1
                // 获取当前商品在组件中的数量
                val groupProduct =
                    hasSelectedProducts.firstOrNull { it.sdkProduct == clickedProduct }
                // The match is by sdkProduct across the whole selection, not only this package. If
                // the product is not selected yet, the dialog starts at 1.
                val qty = groupProduct?.qty ?: ONE
                // 弹出数量选择框
                val qtyRl = view.findViewById<View>(R.id.qty_rl)
                // The dialog is anchored on the row's qty_rl and capped at optionQuantity. Its
                // result is checked against stock again before setPackageProductQty applies it.
                QtyInputDialog(qtyRl, qty, optionQty) { humanInputQty: BigDecimal ->
                    if (!SessionState.sellingManager.isStockEnough(clickedProduct, humanInputQty)) {
                        val product = Product(clickedProduct, humanInputQty)
                        product.setQty(humanInputQty)
                        // The retry reopens the whole flow through onClick(view), so the dialog is
                        // shown again rather than the typed quantity being reused.
                        if (!CaseProductStockHelper(activity) { onClick(view) }.handleCaseProduct(product, humanInputQty)) {
                            val name = clickedProduct.name + activity.getString(R.string.stock_not_enough)
                            activity.showToast(name)
                        }
                        return@QtyInputDialog
                    }
                    // 设置商品数量
                    setPackageProductQty(reclick, Product(clickedProduct, humanInputQty))
                }.show()
            }
        }
    }

    /**
     * This is what the add and subtract buttons of each product row call. It repeats the click
     * checks, but steps the quantity by one instead of asking for it. isAdd only matters when
     * optionQuantity is above 1.
     */
    fun updateSelection(sdkProduct: SdkProduct, optionPackage: SyncPromotionOptionPackage, isAdd: Boolean) {
        if (SettingsLoader.blockStoppedProducts && sdkProduct.newlyState == 3) {
            activity.showToast(activity.getString(R.string.product_has_stopped_selling, sdkProduct.name))
            return
        }
        // The first stock check always uses 1, even when subtracting. On retry the helper calls
        // updateSelection with the same arguments.
        if (!SessionState.sellingManager.isStockEnough(sdkProduct, ONE)) {
            val product = Product(sdkProduct, ONE)
            if (!CaseProductStockHelper(activity) { updateSelection(sdkProduct, optionPackage, isAdd) }.handleCaseProduct(product, ONE)) {
                val name = sdkProduct.name + activity.getString(R.string.stock_not_enough)
                activity.showToast(name)
            }
            return
        }
        val optionQty = optionPackage.optionQuantity
        Logger.debug("可选数量 " + TextUtil.formatNumber(optionQty))
        // With optionQuantity 1, either button swaps the package's pick for this product at
        // quantity 1.
        if (optionQty.compareTo(ONE) == 0) {
            // 可选组件数量为1
            val reSelectedProducts = selectPackageProducts(
                comboGroup,
                optionPackage,
                hasSelectedProducts
            )
            if (!reSelectedProducts.isEmpty()) {
                hasSelectedProducts.removeAll(reSelectedProducts)
            }
            val product = Product(sdkProduct, ONE)
            hasSelectedProducts.add(product)
            notifyDataSetChanged()
        } else if (optionQty.compareTo(ONE) > 0) {
            // 可选组件数量大于1
            // 获取当前商品在组件中的数量
            val groupProduct =
                hasSelectedProducts.firstOrNull { it.sdkProduct == sdkProduct }
            // An unselected product counts as 0 here, so the first add gives 1.
            val qty = groupProduct?.qty ?: ZERO
            val humanInputQty: BigDecimal
            if (isAdd) { // 增加数量
                // Adding stops at optionQuantity. For example, with optionQuantity 3 and a current
                // 3, the tap is ignored, while a current 2 becomes 3.
                if (qty.compareTo(optionQty) >= 0) {
                    // 数量已达到上限
                    return
                }
                humanInputQty = qty.add(ONE)
            } else { // 减少数量
                // Subtracting stops at 0. Going from 1 to 0 reaches setPackageProductQty, which
                // then removes the product.
                if (qty.compareTo(ZERO) <= 0) {
                    // 数量已为0
                    return
                }
                humanInputQty = qty.subtract(ONE)
            }
            // Stock is checked again for the new quantity before anything changes.
            if (!SessionState.sellingManager.isStockEnough(sdkProduct, humanInputQty)) {
                val product = Product(sdkProduct, humanInputQty)
                product.setQty(humanInputQty)
                if (!CaseProductStockHelper(activity) { updateSelection(sdkProduct, optionPackage, isAdd) }.handleCaseProduct(product, humanInputQty)) {
                    val name = sdkProduct.name + activity.getString(R.string.stock_not_enough)
                    activity.showToast(name)
                }
                return
            }
            // 设置商品数量
            setPackageProductQty(optionPackage, Product(sdkProduct, humanInputQty))
        }
    }

    /**
     * Sets product's quantity inside optionPackage. If the package total would then pass
     * optionQuantity, earlier picks are cut back in list order until it fits. Always ends with
     * notifyDataSetChanged unless the quantity is unchanged.
     */
    fun setPackageProductQty(optionPackage: SyncPromotionOptionPackage, product: Product) {
        val optionQty = optionPackage.optionQuantity
        val cQty = product.qty
        val cProduct = product.sdkProduct
        var diff: BigDecimal
        // Collects this package's current picks and their summed quantity. selectPackageProducts
        // may stop early, so only the returned entries are counted.
        val selectedPackageProducts = selectPackageProducts(comboGroup, optionPackage, hasSelectedProducts)
        // 已选择的商品
        var chosenQty = valueOf(0L)
        selectedPackageProducts.forEach {
            chosenQty = chosenQty.add(it.qty)
        }
        // diff is how far the total would pass optionQuantity if product were added on top. A
        // positive value means other picks must shrink.
        diff = chosenQty.add(product.qty).subtract(optionQty)
        val this2Chang = selectedPackageProducts.firstOrNull { it.sdkProduct == cProduct }
        if (this2Chang != null) { //修改的就是其中的商品，更新
            // Lowering an existing pick can never pass the limit, so it is applied at once. A
            // quantity of 0 or less removes the pick.
            if (this2Chang.qty.compareTo(cQty) > 0) {
                if (cQty.compareTo(ZERO) > 0) {
                    this2Chang.setQty(cQty)
                } else {
                    hasSelectedProducts.remove(this2Chang)
                }
                notifyDataSetChanged()
                return
            } else if (this2Chang.qty.compareTo(cQty) >= 0) {
                return
            }
            // When raising an existing pick, its old quantity is already inside chosenQty. Taking
            // it out leaves others + new − limit. Example: limit 3 with X=2 and Y=1, raising X to
            // 3 gives 3 + 3 − 3 − 2 = 1.
            diff = diff.subtract(this2Chang.qty)
        }

        // 超出可选数量时，依次减少或移除已选商品
        if (diff.signum() == 1) {
            // Collects picks to remove and removes them after the loop, so the list being walked
            // is not changed while iterating.
            val del = ArrayList<Product>(selectedPackageProducts.size)
            for (packageProduct in selectedPackageProducts) {
                // The product being set is never trimmed. Only the other picks give way.
                if (packageProduct === this2Chang) continue
                // A pick larger than the remaining excess is only reduced and ends the loop.
                // Otherwise it is removed whole and its quantity subtracted. Example: limit 3 with
                // X=2, Y=1, adding Z=2 gives diff 2, so X is removed and the result is Y=1, Z=2.
                val compare = diff.compareTo(packageProduct.qty)
                if (compare < 0) {
                    val restQty = packageProduct.qty.subtract(diff)
                    packageProduct.setQty(restQty)
                    break
                }
                del.add(packageProduct)
                diff = diff.subtract(packageProduct.qty)
                if (diff.signum() == 0) {
                    break
                }
            }
            hasSelectedProducts.removeAll(del)
        }
        // Existing picks are updated in place, and new ones are appended to the shared list.
        if (this2Chang != null) {
            this2Chang.setQty(cQty)
        } else {
            hasSelectedProducts.add(product)
        }
        notifyDataSetChanged()
    }

    /**
     * Binds a header row for one option package: its name and its pick rule.
     */
    inner class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Hides product_name_tv and shows it again only when packageName is non-empty, so reused
         * views don't keep an old name.
         */
        public fun bind(spop: SyncPromotionOptionPackage) {
            // bind to group
            itemView.findViewById<TextView>(R.id.product_name_tv).visibility = View.GONE
            if (!spop.packageName.isNullOrEmpty()) {
                itemView.findViewById<TextView>(R.id.product_name_tv).text = spop.packageName
                itemView.findViewById<TextView>(R.id.product_name_tv).visibility = View.VISIBLE
            }
            // A non-zero optionQuantity gives "product count选quantity". For example, 5 products
            // with optionQuantity 2 give "5选2". Without a quantity, the label falls back to "必选商品"
            // or the package name.
            val str = if (spop.optionQuantity != null && spop.optionQuantity.compareTo(ZERO) != 0) {
                "" + packageCounts[spop] + "选" + spop.optionQuantity.toInt()
            } else {
                if (spop.packageName.isNullOrEmpty()) {
                    "必选商品"
                } else {
                    spop.packageName
                }
            }
            // The label is only shown here; packageName keeps the real package name.
            itemView.findViewById<TextView>(R.id.ntf_msg_tv).text = str
        }
    }

    /**
     * Binds one product row from the cursor, which onBindViewHolder has already moved to the row's
     * offset.
     */
    inner class ProductHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(cursor: Cursor, spop: SyncPromotionOptionPackage) {
            // A cursor past its last row shows "商品出错" in the text fields and disables the row.
            if (!cursor.isAfterLast) {
                val product = ProductDao2.getInstance().readSdkProduct(cursor, false)
                // The subtract and add buttons are rebound on every bind, so a reused row always
                // acts on its current product and package.
                itemView.findViewById<View>(R.id.subtract_iv).setOnClickListener {
                    updateSelection(product, spop, false)
                }
                itemView.findViewById<View>(R.id.add_iv).setOnClickListener {
                    updateSelection(product, spop, true)
                }
                val productImageIv = itemView.findViewById<ImageView>(R.id.sub_product_pic)
                showProductImage(product, productImageIv)
                // 商品规格信息
                val spec = if (StringUtil.isNotEmpty(product.attribute1) && StringUtil.isNotEmpty(product.attribute2)) " (" + product.attribute1 + "/" + product.attribute2 + ")" else ""
                // The spec suffix is added only when both attribute1 and attribute2 are non-empty,
                // giving for example "name (a/b)".
                itemView.findViewById<AutofitTextView>(R.id.name_tv).text = product.name + spec
                Logger.debug("name = " + product.name)
                val productAttr = SellingManager.getPlainAttribute(product)
                Logger.debug("productAttr = $productAttr")
                Logger.debug("package = " + spop.packageName)
                // attrs_tv starts as the taste-select prompt with an oval background. Plain
                // attributes from SellingManager replace it and drop the background. When there
                // are none, showProductAttributes may replace it for products that are already
                // selected.
                itemView.findViewById<AutofitTextView>(R.id.attrs_tv).text = ResourceUtil.getString(R.string.str_taste_select)
                itemView.findViewById<AutofitTextView>(R.id.attrs_tv).setBackgroundResource(R.drawable.tag_oval_bg)
                if (productAttr == null || productAttr.isEmpty()) {
                    showProductAttributes(product, itemView.findViewById(R.id.attrs_tv))
                } else {
                    itemView.findViewById<AutofitTextView>(R.id.attrs_tv).setBackgroundResource(0)
                    itemView.findViewById<AutofitTextView>(R.id.attrs_tv).text = productAttr
                }
                // The price is the currency symbol followed directly by sellPrice.
                itemView.findViewById<TextView>(R.id.price_tv).text = CurrencySymbols.symbol + product.sellPrice

                // 此商品是否已选中
                val selectedProduct = hasSelectedProducts.firstOrNull { it.sdkProduct == product }
                // Selected products show their quantity with a blue outline. toInt drops any
                // fraction, so 1.5 shows as 1.
                if (selectedProduct != null) {
                    itemView.findViewById<TextView>(R.id.qty_tv).text = selectedProduct.qty.toInt().toString()
                    itemView.findViewById<LinearLayout>(R.id.ll_product).background = ResourceUtil.getDrawable(activity, R.drawable.bg_blue_stoke_rect)
                } else {
                    itemView.findViewById<TextView>(R.id.qty_tv).text = "0"
                    itemView.findViewById<LinearLayout>(R.id.ll_product).background = ResourceUtil.getDrawable(activity, R.drawable.main_product_item_bg)
                }

                // 库存
                val soldOutIv = itemView.findViewById<AppCompatImageView>(R.id.sold_out_iv)
                // Clears the status icon first, so a reused row does not keep an old sold-out or
                // stopped image.
                TextUtil.setImageRes(soldOutIv, 0)
                var stockEnough = true
                if (SettingsLoader.blockStoppedProducts && product.newlyState == 3) {
                    TextUtil.setImageRes(soldOutIv, R.drawable.ic_stop_selling)
                    stockEnough = false
                } else {
                    stockEnough = SessionState.sellingManager.isStockEnough(product, ONE)
                }
                itemView.isEnabled = stockEnough

                // Starts from the unavailable layout: picture and status icon shown, quantity
                // controls hidden. The checks below set the row's final enabled state and icon.
                itemView.findViewById<RelativeLayout>(R.id.picture_rl).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.sold_out_iv).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.GONE
                // Stopped products keep the stop icon and are disabled, whatever their stock.
                if (SettingsLoader.blockStoppedProducts && product.newlyState == 3) {
                    TextUtil.setImageRes(soldOutIv, R.drawable.ic_stop_selling)
                    itemView.isEnabled = false
                } else {
                    // Only in-stock products swap the picture block for the quantity controls and
                    // are enabled. Otherwise the sold-out icon is shown.
                    if (SessionState.sellingManager.isStockEnough(product, ONE)) {
                        itemView.findViewById<RelativeLayout>(R.id.picture_rl).visibility = View.GONE
                        itemView.findViewById<AppCompatImageView>(R.id.sold_out_iv).visibility = View.GONE
                        itemView.findViewById<LinearLayout>(R.id.qty_ll).visibility = View.VISIBLE
                        itemView.isEnabled = true
                    } else {
                        TextUtil.setImageRes(soldOutIv, R.drawable.ic_sold_out)
                        itemView.isEnabled = false
                    }
                }
                // 属性集合显示
                itemView.findViewById<LinearLayout>(R.id.attrs_ll).visibility = if (product.getAttributePackages().size > 0) View.VISIBLE else View.GONE
                // These two tags are what onProductInfoClick reads back when ll_product is tapped.
                itemView.findViewById<LinearLayout>(R.id.ll_product).tag = product
                itemView.findViewById<LinearLayout>(R.id.ll_product).setTag(R.id.tag_package, spop)
                itemView.findViewById<LinearLayout>(R.id.ll_product).setOnClickListener(groupClickListener)
                // Giving qty_ll a click handler makes it clickable, so taps on it are consumed
                // there instead of being treated as taps on the row.
                itemView.findViewById<LinearLayout>(R.id.qty_ll).setOnClickListener { }
            } else {
                // Fixed error text shown when the cursor has no row to read.
                itemView.findViewById<AutofitTextView>(R.id.name_tv).text = "商品出错"
                itemView.findViewById<AutofitTextView>(R.id.attrs_tv).text = "商品出错"
                itemView.findViewById<TextView>(R.id.price_tv).text = "商品出错"
                itemView.isEnabled = false
            }
        }
    }

    /**
     * Shared by every product row's ll_product. Its setter is private, so only this class can
     * replace it.
     */
    var groupClickListener: View.OnClickListener = View.OnClickListener { v ->
        onProductInfoClick(v)
    }
        private set

    /**
     * Opens the product detail screen for the tapped row. The package tag uses an unchecked cast,
     * so a view tagged with a product but no package throws here.
     */
    private fun onProductInfoClick(view: View) {
        val clickedProduct = view.tag as? SdkProduct ?: return
        // 获取点击的商品和商品组
        val reclick = view.getTag(R.id.tag_package) as SyncPromotionOptionPackage
        // Prefers the already-selected Product, so the detail screen receives its current quantity
        // and tags. An unselected product is sent with quantity 1.
        var product: Product? = null
        for (item in hasSelectedProducts) {
            if (item.sdkProduct == clickedProduct) {
                product = item
                break
            }
        }
        if (product == null) {
            product = Product(clickedProduct, ONE)
        }
        // Only position, product and package reach the intent. groupPosition and groupName are not
        // written to it.
        startProductDetail(product, 0, "", 0, reclick)
    }

    /**
     * The screen is launched through ActivityNavigator with a "from" value of 2 and the package
     * under "PromotionOptionPackage".
     */
    private fun startProductDetail(product: Product, groupPosition: Int, groupName: String, position: Int, optionPackage: SyncPromotionOptionPackage) {
        val productDetailIntent = Intent(activity, ProductDetailActivity::class.java)
        productDetailIntent.putExtra("position", position)
        productDetailIntent.putExtra("product", product)
        productDetailIntent.putExtra("from", 2)
        productDetailIntent.putExtra("PromotionOptionPackage", optionPackage)
        ActivityNavigator.launchActivity(activity, productDetailIntent)
    }

    private fun showProductImage(sdkProduct: SdkProduct, img: ImageView) {
        // When sub-product pictures are turned off, the image view is hidden and nothing is
        // loaded.
        if (!AppSettings.isShowSubProductPic()) {
            img.visibility = View.GONE
            return
        }
        val photoUrl: String?
        if ("1" == sdkProduct.attribute8) {
            // When attribute8 is "1", the SPU cover image is tried first, falling back to the
            // product's own cover.
            val spuImg = ProductSpuImageDao.getInstance().getCoverImage(sdkProduct)
            photoUrl = if (spuImg != null) {
                spuImg.path
            } else {
                val defImg = sdkProduct.cover
                if (defImg != null) defImg.path else null
            }
        } else {
            val defImg = sdkProduct.cover
            photoUrl = if (defImg != null) defImg.path else null
        }
        // The image is made visible again, since a reused row may have been hidden when the
        // setting was off.
        img.visibility = View.VISIBLE
        // Products with no image path show the default product image instead of making a request.
        if (photoUrl == null) {
            img.setImageResource(ResourceUtil.getDefaultProductImage())
            return
        }
        // Stored paths are relative, so the image base URL is put in front before loading.
        ImageLoader.with(activity).load(ApiConfig.getImageBaseUrl() + photoUrl).into(img)
    }

    /**
     * Builds a text of specs and priced tags for a selected product. Unselected products, or an
     * empty result, leave the prompt set by bind in place.
     */
    private fun showProductAttributes(sdkProduct: SdkProduct, attrs: TextView) {
        val product = hasSelectedProducts.firstOrNull { it.sdkProduct == sdkProduct }
        if (product == null) {
            return
        }
        var strBuilder = StringBuffer(20)
        // 忽略没有实际值的规格属性
        val spec1 = product.sdkProduct.attribute1
        val spec2 = product.sdkProduct.attribute2
        var specs = ""
        // Empty values and "y" or "n" in any case are skipped. Two real specs are joined as "a,
        // b".
        if (spec1 != null && spec1 != "" && !spec1.equals("y", true) && !spec1.equals("n", true)) {
            specs = spec1
        }
        if (spec2 != null && spec2 != "" && !spec2.equals("y", true) && !spec2.equals("n", true)) {
            specs = if (!StringUtil.isEmpty(specs)) "$specs, $spec2" else spec2
        }

        // Each tag becomes name(original price ± change), with "X" and the count added when
        // selectedQty is above 1. Tags are joined by ",".
        if (ListUtil.isNotEmpty(product.getTags())) {
            var i = 0
            val attributes = product.getTags()
            val len = attributes.size
            while (i < len) {
                val attribute: SdkProductAttribute = attributes[i]
                // The change is attributeValue minus originalAttributeValue. For example, 5 over 3
                // adds "+2", while a negative change relies on formatDecimal to print its own
                // minus sign.
                val oldPri = NumberUtil2.parseDecimal(attribute.attributeValue)
                val originalPri = NumberUtil2.parseDecimal(attribute.originalAttributeValue)
                val plusPri = oldPri.subtract(originalPri)
                val priSb = StringBuilder(32)
                priSb.append("(")
                priSb.append(NumberUtil2.formatDecimal(originalPri))
                // BigDecimal comparison operators use compareTo, so 0 and 0.00 both count as no
                // change and nothing is added.
                if (plusPri < ZERO) {
                    priSb.append(NumberUtil2.formatDecimal(plusPri))
                } else if (plusPri > ZERO) {
                    priSb.append('+')
                    priSb.append(NumberUtil2.formatDecimal(plusPri))
                }
                priSb.append(")")
                if (attribute.selectedQty > 1) {
                    priSb.append("X")
                    priSb.append(attribute.selectedQty)
                }
                strBuilder.append(attribute.attributeName + priSb.toString())
                if (i != len - 1) {
                    strBuilder.append(",")
                }
                ++i
            }
        }
        // Specs come first, then tags, with ", " between the two only when both are present.
        val attrStr = StringBuilder(20)
        if (specs.length > 0) {
            attrStr.append(specs)
        }
        if (strBuilder.length > 0) {
            if (attrStr.length > 0) {
                attrStr.append(", ")
            }
            attrStr.append(strBuilder.toString())
        }
        if (attrStr.length > 0) {
            attrs.text = attrStr.toString()
            attrs.setBackgroundResource(0)
        }
    }

    companion object {

        /**
         * Returns the products in hasSelectedProducts that belong to optionPackage in comboGroup,
         * in list order. Membership is checked with one promotioncombo row count per selected
         * product.
         */
        fun selectPackageProducts(comboGroup: SdkPromotionComboGroup, optionPackage: SyncPromotionOptionPackage, hasSelectedProducts: ArrayList<Product>): ArrayList<Product> {
            var optionQuantity = optionPackage.optionQuantity.toInt()
            val products = ArrayList<Product>(optionQuantity)
            for (product in hasSelectedProducts) {
                // Any matching row for this product, group and package marks the product as part
                // of the package.
                val idx = DatabaseHelper.count("promotioncombo", "productUid=? AND promotionComboGroupUid=? AND promotionOptionPackageUid=?", arrayOf("" + product.sdkProduct.uid, "" + comboGroup.uid, "" + optionPackage.uid))
                if (idx > 0) {
                    products.add(product)
                    // For a single-choice package, the first match is enough.
                    if (optionQuantity == 1) {
                        break
                    }
                    // The remaining quantity falls by each match's whole-number quantity, and the
                    // search ends when it reaches exactly 0. For example, with limit 3 and matches
                    // A=2, B=1, C=1, the result is A and B.
                    optionQuantity -= product.qty.toInt()
                    if (optionQuantity == 0) {
                        break
                    }
                }
            }
            return products
        }
    }
}
