/*
 * Lists products that have several attributes in a CursorAdapter, one row per cursor record,
 * drawing permissions, cart and mode from the shared SessionState. newView inflates a row and
 * stores a ViewHolder2 in its tag, and bindView turns the cursor record into a Product, may swap
 * it for a matching enabled sibling product, then hands it to the holder. The holder fills name,
 * goods number, image and price, and picks a quantity widget by sellingManager.mode. Taps on
 * quantity, delete and image reach the listener set through setListener as a product uid, and do
 * nothing while it is null.
 */
package ui.adapter

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.data.CurrencySymbols
import app.data.SessionState
import app.data.SettingsLoader
import app.db.ProductDao2
import app.db.ProductImageDao
import app.db.SyncProductPriceManager
import app.main.adapter.ProductActionListener
import app.navigation.ResourceUtil
import api2.ApiConfig
import outbound.PriceType

import cn.garravan.valririo.sync.entity.SyncProductPrice
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage

import com.android.volley.toolbox.NetworkImageView

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 多属性商品
 */
class MultipleAttributeProductCursorAdapter(private val context: Context, c: Cursor?, val target: Int, private val priceType: Int) : CursorAdapter(context, c, false) {
    private var isPriceVisible = false;
    /**
     * Gates the purchase and last-buy prices in setUnitPriceView; when false those prices stay
     * masked as "***".
     */
    private var isBuyPriceEnabled = false;

    /**
     * Both permission flags are read once, when the adapter is built, so a later change in
     * SessionState permissions shows only in a new adapter.
     */
    init {
        isPriceVisible = SessionState.hasAuth(1369619075620456481L);
        isBuyPriceEnabled = SessionState.hasAuth(1376879633495704861L);
    }

    /**
     * 多属性商品的adapter，
     * 展示为有多属性的商品
     */

    private var listener: ProductActionListener? = null

    /**
     * The listener may be null or replaced at any time; every click handler checks it at click
     * time, so the newest listener receives the uid.
     */
    fun setListener(productCursorAdapterListener: ProductActionListener?) {
        listener = productCursorAdapterListener
    }

    /**
     * Cached DAO instance used by bindView to build and look up products.
     */
    private val productManager = ProductDao2.getInstance()
    private val imageManager = ProductImageDao.getInstance()

    /**
     * The cursor record is turned into a Product with a multiplier of one; a null result throws at
     * the !! below.
     */
    override fun bindView(view: View, context: Context, cursor: Cursor) {
        //  当前商品
        var product: Product? = productManager.toProductWithPrice(cursor, BigDecimal.ONE)
        //1.如果商品有多属性，那么用最新的商品数据替换掉
        //2.如果暂时找不到属性关联的商品，不做任何改变
        if (product!!.isHasMore && !TextUtils.isEmpty(product!!.sdkProduct.attribute5)) {
            // Looks up every enabled product sharing the same attribute5, which groups the
            // attribute variants together.
            val moreProducts: List<SdkProduct?> = productManager.listWhere("attribute5=? and enable=1", arrayOf<String?>(product!!.sdkProduct.attribute5))
            if (moreProducts.size > 0) {
                // Each variant whose attribute7 is "1" replaces the current product, so when
                // several qualify the last one in query order wins; with none, the cursor product
                // is kept.
                for (moreProduct in moreProducts) {
                    //  多属性商品attribute7需要为1
                    if ("1" == moreProduct!!.attribute7) {
                        // The replacement keeps the cursor row's price range and display barcode,
                        // so the row still shows the whole group's range and counts cart lines by
                        // the group barcode.
                        val dbQueryProduct = Product(moreProduct, BigDecimal.ONE)
                        dbQueryProduct.showMinPrice = product!!.showMinPrice
                        dbQueryProduct.showMaxPrice = product!!.showMaxPrice
                        dbQueryProduct.showBarcode = product!!.showBarcode
                        dbQueryProduct.isHasMore = true
                        product = dbQueryProduct
                    }
                }
            }
        }
        val holder = view.tag as ViewHolder2
        // Identity check only: rebinding is skipped when this exact Product object is already
        // bound, while an equal but separate object is bound again.
        if (holder.product === product) {
            return
        }
        holder.bind(product!!)
    }

    /**
     * bindView casts the row tag to ViewHolder2, so every row must come from this method or the
     * cast throws.
     */
    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.adapter_multiple_attribute_product, parent, false)
        view.tag = ViewHolder2(view)
        return view
    }

    /**
     * 数量文本被点击
     *
     * @param product 对应的商品
     * @param v       被点击的view
     */
    private fun onCountClick(product: Product, v: View) {
        // Passes only the product uid; the clicked view is not used.
        if (listener != null) {
            listener!!.onQtyClicked(product.sdkProduct.uid)
        }
    }

    /**
     * 删除文本被点击
     *
     * @param product 对应的商品
     * @param v       被点击的view
     */
    private fun onDelClick(product: Product, v: View) {
        if (listener != null) {
            listener!!.onDeleteClicked(product.sdkProduct.uid)
        }
    }

    /**
     * Converts a time-based cart quantity into minutes. It takes away the quantity covered by the
     * minimum charge, scales the remainder by minutes per sale price, and adds the minimum
     * minutes. Example: qty 4, atLeastAmount 10, sellPrice 5, minutesForSalePrice 30 and
     * atLeastMinutes 60 give 4 - 2 = 2, then 2 × 30 = 60, then 60 + 60 = 120. A zero sell price
     * makes the divide throw.
     */
    private fun calcTimeProductQty(product: SdkProduct, qty: BigDecimal): BigDecimal {
        val atLeastValue = product.getTimeAttribute().atLeastAmount
        val unitValue = BigDecimal(product.getTimeAttribute().getMinutesForSalePrice().toInt())
        val timeQty = qty.subtract(atLeastValue.divide(product.getSellPrice(), 9, RoundingMode.HALF_EVEN)).multiply(unitValue)
        return BigDecimal(product.getTimeAttribute().atLeastMinutes.toInt()).add(timeQty)
    }

    /**
     * Used when mode is 4: shows the number of products sharing this product's attribute5 instead
     * of a cart count, and hides the count and delete controls.
     */
    private fun setKuanCountView(v: View, product: SdkProduct) {
        v.findViewById<TextView>(R.id.qty_tv).visibility = View.VISIBLE
        v.findViewById<TextView>(R.id.cnt).visibility = View.GONE
        v.findViewById<LinearLayout>(R.id.del_ll).visibility = View.GONE

        val uid = product.getAttribute5()
        if (!TextUtils.isEmpty(uid)) {
            val groupProducts: List<SdkProduct> = SessionState.sellingManager.searchProducts(uid, 5)
            v.findViewById<TextView>(R.id.qty_tv).setText(ResourceUtil.getFormattedString(R.string.total_kuan, groupProducts.size.toString()))
        } else {
            // Without an attribute5 the product counts as a single item.
            v.findViewById<TextView>(R.id.qty_tv).setText(ResourceUtil.getFormattedString(R.string.total_kuan, "1"))
        }
    }

    /**
     * Inner class so it can read target and listener and call the adapter's private view helpers;
     * product remembers what the row last showed, for bindView's skip check.
     */
    inner class ViewHolder2(private val itemView: View) {
        var product: Product? = null
            private set

        fun bind(product: Product) {
            this.product = product
            loadImage(product)

            val sdkProduct = product.sdkProduct

            itemView.findViewById<TextView>(R.id.name_tv).text = sdkProduct.getName()
            itemView.findViewById<TextView>(R.id.symbol_tv).text = CurrencySymbols.symbol
            // The currency symbol view is shown only when target is 1007.
            if (target == 1007) {
                itemView.findViewById<TextView>(R.id.symbol_tv).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.symbol_tv).visibility = View.GONE
            }
            // The goods number shows only when attribute8 is "1"; INVISIBLE rather than GONE keeps
            // the row layout from shifting.
            if (TextUtils.equals("1", sdkProduct.getAttribute8())) {
                itemView.findViewById<TextView>(R.id.goods_no_tv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.goods_no_tv).text = ResourceUtil.getString(R.string.goods_number_str) + sdkProduct.getAttribute5()
            } else {
                itemView.findViewById<TextView>(R.id.goods_no_tv).visibility = View.INVISIBLE
            }

            // Mode 14 shows a single unit price chosen by priceType; other modes show the
            // product's min–max sell range.
            if (SessionState.sellingManager.mode == 14) {
                setUnitPriceView(itemView, sdkProduct)
            } else {
                setPriceView(itemView, product)
            }
            val mode = SessionState.sellingManager.mode
            // Mode 4 shows the variant total, mode 14 shows the cart quantity of this exact uid,
            // and other modes sum matching cart groups with delete controls.
            if (mode == 4) {
                setKuanCountView(itemView, sdkProduct)
            } else if (mode == 14) {
                setPlusQtyView(itemView, sdkProduct)
            } else {
                setCountView(itemView, product)
            }
        }

        /**
         * Chooses the image by barcode: the first image found is the default, and any image with a
         * non-empty path and isCover 1 replaces it, the last such one winning.
         */
        private fun loadImage(product: Product?) {
            var bestImage: SdkProductImage? = null
            val barcode = product!!.sdkProduct.barcode
            val images: MutableList<SdkProductImage?> = ProductImageDao.getInstance().queryImages("barcode=?", arrayOf<String?>(barcode))
            if (images.size > 0) {
                bestImage = images.get(0)
                bestImage!!.path = ImagePathUtil.convertPath(bestImage.path)
                for (image in images) {
                    if (!TextUtils.isEmpty(image!!.path) && image.isCover == 1) {
                        image.path = ImagePathUtil.convertPath(image.path)
                        bestImage = image
                    }
                }
            }

            // The click listener is attached only while image clicks are enabled in settings.
            if (SettingsLoader.imageClickEnabled) {
                itemView.findViewById<NetworkImageView>(R.id.img).setOnClickListener(View.OnClickListener { v -> onImageClick(product, v) })
            }

            // The tag holds the image path last loaded into this view, so a rebind with the same
            // path skips reloading.
            val currentPath = itemView.findViewById<NetworkImageView>(R.id.img).tag as? String
            itemView.findViewById<NetworkImageView>(R.id.img).setDefaultImageResId(ResourceUtil.getDefaultImageResId())
            itemView.findViewById<NetworkImageView>(R.id.img).setErrorImageResId(ResourceUtil.getDefaultImageResId())
            // Without a usable path the URL is cleared so the default image shows, and the tag is
            // reset so a later real path loads.
            if (StringUtil.isNullOrEmpty(bestImage?.path)) {
                itemView.findViewById<NetworkImageView>(R.id.img).setImageUrl(null, ManagerApp.getImageLoader())
                itemView.findViewById<NetworkImageView>(R.id.img).tag = null
            } else {
                if (!StringUtil.isNullOrEmpty(currentPath) && currentPath == bestImage!!.path) return
                itemView.findViewById<NetworkImageView>(R.id.img).setImageUrl(ApiConfig.getImageUrlPrefix() + bestImage!!.path, ManagerApp.getImageLoader())
                itemView.findViewById<NetworkImageView>(R.id.img).tag = bestImage.path
            }
        }

        private fun onImageClick(product: Product?, v: View?) {
            // Repeated fast taps are dropped, so one tap reports the image click once.
            if (ClickUtil.isFastDoubleClick()) {
                return
            }
            if (listener != null) {
                listener!!.onImageClicked(product!!.sdkProduct.uid)
            }
        }
    }

    /**
     * Sums this product's quantity across the cart groups and shows it with a delete or subtract
     * control. Order mode reads sortedGroups or reverseGroups by reverseMode; other modes read
     * groupProducts.
     */
    private fun setCountView(v: View, product: Product) {
        v.findViewById<TextView>(R.id.qty_tv).visibility = View.GONE
        var count = BigDecimal.ZERO
        var groupProducts: List<GroupProduct> = SessionState.sellingManager.groupProducts
        if (SessionState.sellingManager.isOrderMode()) {
            if (!SessionState.sellingManager.reverseMode) {
                groupProducts = SessionState.sellingManager.sellingState.sortedGroups
            } else {
                groupProducts = SessionState.sellingManager.sellingState.reverseGroups
            }
        }
        for (groupProduct in groupProducts) {
            // Groups without a main product are skipped.
            val mainProduct = groupProduct.mainProduct ?: continue
            val showBarcode: String = product.showBarcode
            // A cart line counts when its barcode equals the row's display barcode, or, for a
            // multi-attribute row, when its attribute5 equals that barcode, so every variant adds
            // to the group total.
            if (mainProduct.sdkProduct.barcode == showBarcode) {
                var qty = mainProduct.qty
                // Time products are counted in minutes through calcTimeProductQty before being
                // added.
                if (mainProduct.sdkProduct.isTimeProduct) {
                    qty = calcTimeProductQty(mainProduct.sdkProduct, qty)
                }
                count = count.add(qty)
            } else if (product.isHasMore && showBarcode == mainProduct.sdkProduct.attribute5) {
                //属性商品
                var qty = mainProduct.qty
                if (mainProduct.sdkProduct.isTimeProduct) {
                    qty = calcTimeProductQty(mainProduct.sdkProduct, qty)
                }
                count = count.add(qty)
            }
        }
        // Controls appear only for a positive total; zero or negative totals hide both count and
        // delete.
        if (count.signum() > 0) {
            v.findViewById<TextView>(R.id.cnt).text = NumberUtil2.formatNumber(count)
            v.findViewById<TextView>(R.id.cnt).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.cnt).setOnClickListener(View.OnClickListener { v1 ->
                onCountClick(
                    product,
                    v1
                )
            })
            if (SessionState.sellingManager.isOrderMode()) {
                // In order mode the count is activated unless reverseMode is on.
                v.findViewById<TextView>(R.id.cnt).isActivated = !SessionState.sellingManager.reverseMode
                v.findViewById<ImageView>(R.id.del).setBackgroundResource(0)
                // Above one the icon offers subtract, otherwise delete: a total of 2 shows
                // subtract, while 1 or 0.5 shows delete.
                if (count.compareTo(BigDecimal.ONE) > 0) {
                    v.findViewById<ImageView>(R.id.del).setImageResource(R.drawable.sub_new)
                } else {
                    v.findViewById<ImageView>(R.id.del).setImageResource(R.drawable.del_new)
                }
            } else {
                if (count!!.compareTo(BigDecimal.ONE) > 0) {
                    v.findViewById<ImageView>(R.id.del).setImageResource(R.drawable.sub)
                } else {
                    v.findViewById<ImageView>(R.id.del).setImageResource(R.drawable.del)
                }
            }
            v.findViewById<LinearLayout>(R.id.del_ll).visibility = View.VISIBLE
            v.findViewById<LinearLayout>(R.id.del_ll)
                .setOnClickListener(View.OnClickListener { view -> onDelClick(product, view) })
        } else {
            v.findViewById<TextView>(R.id.cnt).visibility = View.GONE
            v.findViewById<LinearLayout>(R.id.del_ll).visibility = View.GONE
        }
    }

    /**
     * Shows "min~max" when the prices differ, for example min 5 and max 8 give symbol5~symbol8,
     * and a single price when they match.
     */
    private fun setPriceView(v: View, product: Product) {
        var minPrice = product.showMinPrice
        var maxPrice = product.showMaxPrice
        // Time products always show one price, the minimum charge amount.
        if (product.sdkProduct.isTimeProduct) {
            minPrice = product.sdkProduct.timeAttribute.atLeastAmount
            maxPrice = minPrice
        }
        if (minPrice.compareTo(maxPrice) != 0) {
            v.findViewById<TextView>(R.id.price_tv).text =
                (CurrencySymbols.symbol + NumberUtil2.formatNumber(minPrice)
                        + "~" + CurrencySymbols.symbol + NumberUtil2.formatNumber(maxPrice))
        } else {
            var showPrice = minPrice
            // For a current product the price is read again by uid, so the sell price stored in
            // the database is shown instead of the cursor value.
            if (product.sdkProduct.isCurrentProduct) {
                val cp = ProductDao2.getInstance().findByUid(product.sdkProduct.uid)
                showPrice = cp.sellPrice
            }
            v.findViewById<TextView>(R.id.price_tv).text = CurrencySymbols.symbol + NumberUtil2.formatNumber(showPrice)
        }
    }

    private fun setPlusQtyView(v: View, sdkProduct: SdkProduct) {
        v.findViewById<LinearLayout>(R.id.del_ll).visibility = View.GONE
        v.findViewById<TextView>(R.id.qty_tv).visibility = View.GONE
        var plusProduct: Product? = null
        val products: List<Product> = SessionState.sellingManager.sellingState.products

        for (product in products) {
            // The first cart line with the same uid supplies the quantity.
            if (product.sdkProduct.uid == sdkProduct.uid) {
                plusProduct = product
                break
            }
        }
        // Without a cart line for this uid the count view is hidden.
        if (plusProduct != null) {
            v.findViewById<TextView>(R.id.cnt).visibility = View.VISIBLE
            v.findViewById<TextView>(R.id.cnt).text = "× " + NumberUtil2.formatNumber(plusProduct.qty)
        } else {
            v.findViewById<TextView>(R.id.cnt).visibility = View.GONE
        }
    }

    /**
     * Starts from "***", which stays whenever the buy-price permission is missing for a buy-based
     * price type. priceType is compared with PriceType ordinals, so reordering that enum changes
     * which price shows, and any ordinal not matched falls through to sellPrice2.
     */
    private fun setUnitPriceView(v: View, sdkProduct: SdkProduct) {
        var text = "***"
        if (priceType == PriceType.LAST_BUY_PRICE.ordinal) {
            if (isBuyPriceEnabled) {
                val syncProductPrices: MutableList<SyncProductPrice?> = SyncProductPriceManager.getInstance().listWhere("productUid=?", arrayOf<String?>("" + sdkProduct.uid))
                // The first price record's last buy price is used; with no records the sell price
                // is shown.
                if (ListUtil.isNotEmpty(syncProductPrices)) {
                    val lastBuyPrice = syncProductPrices[0]!!.lastBuyPrice
                    val sdkProductUnits = sdkProduct.sdkProductUnits
                    // Zero means no base unit was found, and the raw last buy price is then shown
                    // unconverted.
                    var baseUnitId = 0L
                    if (!ListUtil.isEmpty(sdkProductUnits)) {
                        for (unit in sdkProductUnits) {
                            if (unit.isBase) {
                                baseUnitId = unit.getSyncProductUnit().getUid()
                                break
                            }
                        }
                    }
                    var convertedPrice: BigDecimal? = null
                    if (baseUnitId != 0L) {
                        convertedPrice = sdkProduct.getConvertUnitBuyPrice(0, baseUnitId, lastBuyPrice)
                    } else {
                        convertedPrice = lastBuyPrice
                    }
                    text = CurrencySymbols.symbol + NumberUtil2.formatNumber(convertedPrice)
                } else {
                    text = CurrencySymbols.symbol + NumberUtil2.formatNumber(sdkProduct.sellPrice)
                }
            }
        } else if (priceType == PriceType.PURCHASE_PRICE.ordinal) {
            if (isBuyPriceEnabled) {
                text = CurrencySymbols.symbol + NumberUtil2.formatNumber(sdkProduct.buyPrice)
            }
        } else if (priceType == PriceType.SELL_PRICE.ordinal) {
            text = CurrencySymbols.symbol + NumberUtil2.formatNumber(sdkProduct.sellPrice)
        } else {
            text = CurrencySymbols.symbol + NumberUtil2.formatNumber(sdkProduct.sellPrice2)
        }
        v.findViewById<TextView>(R.id.price_tv).text = text
    }
}
