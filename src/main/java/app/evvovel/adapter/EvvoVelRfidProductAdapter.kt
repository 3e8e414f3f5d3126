/*
 * Fills a list from a product cursor and shows each product's cover image, name, price or price
 * range, and unit. newView inflates the row and attaches a Holder through the view tag. bindView
 * turns the current row into a Product, and for products marked as having more variants it may
 * switch to the variant flagged with attribute7 "1". The Holder keeps the Product it last drew and
 * rebinds only when the new one is not equal to it. It also keeps the last image path in the image
 * view's tag, so an unchanged picture is not requested again. A click reports the Holder's current
 * Product to the optional OnProductClickListener.
 */
package app.evvovel.adapter

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.TextView
import app.data.CurrencySymbols
import app.data.SessionState
import app.db.ProductDao2
import app.db.ProductImageDao
import app.navigation.ResourceUtil
import api2.ApiConfig
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import java.math.BigDecimal

/**
 * CursorAdapter 不要每次都创建Holder，尽量缓存利用
 * CursorAdapter 通过在bindView内对View的状态进行判断，减少绑定次数
 */
class EvvoVelRfidProductAdapter(
    private val context: Context,
    private val cursor: Cursor,
) : CursorAdapter(context, cursor, false) {
    private var inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * When this is null, clicks on a row are ignored.
     */
    var clickListener: OnProductClickListener? = null

    override fun bindView(view: View, context: Context?, cursor: Cursor?) {
        var product = ProductDao2.getInstance().toProductFromCursor(cursor)

        var allStock = BigDecimal.ZERO
        //如果产品是主商品,处理从商品
        if (product.isHasMore && !TextUtils.isEmpty(product.sdkProduct.attribute5)) {
            // Fetches every product that shares this product's attribute5 value.
            val subProducts = ProductDao2.getInstance().listWhere("attribute5=?", arrayOf(product.sdkProduct.attribute5))
            if (subProducts.size > 0) {
                for (subProduct in subProducts) {
                    // Only a product with attribute7 equal to "1" replaces the displayed product,
                    // and if several match, the last one in the list wins. The replacement keeps
                    // the original's display prices and barcode and stays marked as having more
                    // variants.
                    if ("1" == subProduct.attribute7) {
                        val p = Product(subProduct, SessionState.getStepQty(subProduct))
                        p.showMinPrice = product.showMinPrice
                        p.showMaxPrice = product.showMaxPrice
                        p.showBarcode = product.showBarcode
                        p.isHasMore = true
                        product = p
                    }
                    allStock = allStock.add(subProduct.stock)
                }
            }
        }

        // The tag is normally set by newView; a row without one gets a fresh Holder that is not
        // stored back in the tag.
        var holder = view.tag as Holder?
        if (holder == null) {
            holder = Holder(view)
        }
        // Compares the products with Product's equality, so an equal product leaves the row
        // exactly as it is.
        if (holder.product == null || holder.product != product) {
            holder.bind(product)
        }
    }

    override fun newView(context: Context?, cursor: Cursor?, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.adapter_chinese_food_rfid_ctg_product, parent, false)
        val holder = Holder(view)
        view.tag = holder
        return view
    }

    inner class Holder(private val itemView: View) {
        private val image: NetworkImageView = itemView.findViewById(R.id.img)
        private val nameView: TextView = itemView.findViewById(R.id.name_tv)
        private val symbolView: TextView = itemView.findViewById(R.id.symbol_tv)
        private val priceView: TextView = itemView.findViewById(R.id.price_tv)
        private val unitView: TextView = itemView.findViewById(R.id.unit_tv)
        var product: Product? = null
            private set

        /**
         * A null product clears the stored product but leaves the views showing their earlier
         * content.
         */
        fun bind(product: Product?) {
            this.product = product
            if (product == null) {
                return
            }

            val adapter = this@EvvoVelRfidProductAdapter
            val sdkProduct: SdkProduct = product.sdkProduct
            loadImage(sdkProduct)
            nameView.text = sdkProduct.name
            symbolView.text = CurrencySymbols.symbol
            var minPrice: BigDecimal = product.showMinPrice
            var maxPrice: BigDecimal = product.showMaxPrice
            // A time-based product shows its minimum charge, and making min and max equal forces
            // the single-price branch.
            if (sdkProduct.isTimeProduct) {
                minPrice = sdkProduct.timeAttribute.atLeastAmount
                maxPrice = minPrice
            }
            // Unequal prices show a range such as 8~12, with the currency symbol in its own view.
            if (minPrice.compareTo(maxPrice) != 0) {
                priceView.text = NumberUtil2.formatDecimal(minPrice) + "~" + NumberUtil2.formatDecimal(maxPrice)
            } else {
                // For a current product, the single price is read again from the database by uid
                // instead of using the display price.
                if (sdkProduct.isCurrentProduct) {
                    minPrice = ProductDao2.getInstance().findByUid(sdkProduct.uid).sellPrice
                }
                priceView.text = NumberUtil2.formatDecimal(minPrice)
            }

            val unitString = sdkProduct.baseUnitName
            if (!TextUtils.isEmpty(unitString)) {
                // A base unit name of box shows as " / box"; an empty unit clears text left over
                // from a recycled row.
                unitView.text = " / $unitString"
            } else {
                unitView.text = ""
            }

            // The listener reads holder.product when the click happens, so it reports whatever
            // product was last bound.
            itemView.setOnClickListener { v ->
                onItemClick(adapter, this@Holder, v)
            }
        }

        private fun loadImage(product: SdkProduct) {
            // Only cover images that match the product's barcode are considered, and the last one
            // with a non-empty path is used after its path is converted.
            val productImages = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(product.barcode, "1"))
            var productImage: SdkProductImage? = null
            if (productImages.size > 0) {
                for (proImage in productImages) {
                    if (proImage.path != null && proImage.path != "") {
                        proImage.path = ImagePathUtil.convertPath(proImage.path)
                        productImage = proImage
                    }
                }
            }

            // The tag holds the path last requested for this image view, or null when no picture
            // was shown.
            val currentUrl = image.tag as String?
            image.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
            image.setErrorImageResId(ResourceUtil.getDefaultImageResId())
            // With no usable path, passing a null URL clears the image and the tag is reset to
            // match.
            if (StringUtil.isEmpty(productImage?.path)) {
                image.setImageUrl(null, ManagerApp.getImageLoader())
                image.tag = null
            } else if (!StringUtil.isEmpty(currentUrl) && currentUrl == productImage!!.path) {
                return
            } else {
                // The full URL is the configured image base URL followed by the converted path,
                // and the path is stored for the next comparison.
                val url = ApiConfig.getImageBaseUrl() + productImage!!.path
                image.setImageUrl(url, ManagerApp.getImageLoader())
                image.tag = productImage.path
            }
        }

        private fun onItemClick(adapter: EvvoVelRfidProductAdapter, holder: Holder, v: View) {
            val listener = adapter.clickListener
            if (listener != null) {
                listener.onProductClick(holder.product!!)
            }
        }
    }

    interface OnProductClickListener {
        fun onProductClick(product: Product)
    }
}
