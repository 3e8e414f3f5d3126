/*
 * Binds rows of a product cursor to outbound list items. Each row shows the barcode and name, and
 * a price chosen by priceType. If the product is already in the current selling state, the row
 * also shows its count and supplier. newView inflates the row and stores a ViewHolder2 in its tag.
 * bindView reads that tag and builds a Product from the cursor. It may swap that product for the
 * variant whose attribute7 is "1", then hands its SdkProduct to the holder. Price permission is
 * read once, when the adapter is built, so later changes only show in a new adapter.
 */
package outbound

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.LinearLayout
import android.widget.TextView
import logging.Logger
import app.data.CurrencySymbols
import app.data.SessionState
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProduct
import app.db.ProductDao2
import app.db.SyncProductPriceManager
import java.math.BigDecimal

/**
 * 出库商品列表Adapter
 */
class OutboundProductAdapter(
    context: Context?,
    cursor: Cursor?,
    private val priceType: Int
) : CursorAdapter(context, cursor, true) {

    private val productService: ProductDao2 = ProductDao2.getInstance()
    /**
     * This is read once at construction. When it is false, the last-buy and purchase price cases
     * leave the price as "***", while the sell-price and fallback cases still show a price.
     */
    private val priceVisible: Boolean = SessionState.hasAuth(1376879633495704861L)

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        // The cast depends on the tag set in newView; a view that did not come from newView would
        // throw ClassCastException here.
        val holder = view.tag as ViewHolder2

        // 从游标构建商品，数量为1
        var product = productService.toProductWithPrice(cursor, BigDecimal.ONE)

        // 若有同attribute5的其他商品，取attribute7为"1"的商品
        if (product.isHasMore && !TextUtils.isEmpty(product.sdkProduct.attribute5)) {
            val variants = productService.listWhere(
                "attribute5=?",
                arrayOf(product.sdkProduct.attribute5)
            )
            if (variants.size > 0) {
                // The loop does not break, so if several variants have attribute7 "1", the last
                // one in the list wins. If none has it, the product built from the cursor is kept.
                for (v in variants) {
                    if ("1" == v.attribute7) {
                        // The chosen variant is rebuilt with quantity 1. It takes the min price,
                        // max price and barcode display values from the cursor-built product.
                        val mainProduct = Product(v, BigDecimal.ONE)
                        mainProduct.showMinPrice = product.showMinPrice
                        mainProduct.showMaxPrice = product.showMaxPrice
                        mainProduct.showBarcode = product.showBarcode
                        product = mainProduct
                    }
                }
            }
        }

        val sdkProduct: SdkProduct = product.sdkProduct
        Logger.log("holder.img click = ${sdkProduct.name}, hasMore = ${product.isHasMore}")

        holder.bindProduct(sdkProduct)
    }

    override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false so the list attaches the row itself. The holder is looked up once
        // here and reused each time the view is recycled into bindView.
        val view = inflater.inflate(R.layout.item_outbound, parent, false)
        val holder = ViewHolder2()
        holder.findViews(view)
        view.tag = holder
        return view
    }

    // ─────────────────────────────────────────────────────────────────────
    // ViewHolder
    // ─────────────────────────────────────────────────────────────────────
    private inner class ViewHolder2 {
        private lateinit var barcodeView: TextView
        private lateinit var nameView: TextView
        private lateinit var supplierView: TextView
        private lateinit var countView: TextView
        private lateinit var priceView: TextView
        private lateinit var batchLayout: LinearLayout

        fun bindProduct(sdkProduct: SdkProduct) {
            batchLayout.visibility = View.GONE
            barcodeView.text = sdkProduct.barcode
            nameView.text = sdkProduct.name

            // 查找该商品是否已在销售商品列表中
            val cartProducts = SessionState.sellingManager.sellingState.products
            var cartProduct: Product? = null
            // The match is by uid and stops at the first hit, so the count shown is that of the
            // first cart entry for this product.
            for (p in cartProducts) {
                if (p.sdkProduct.uid == sdkProduct.uid) {
                    cartProduct = p
                    break
                }
            }

            // Views are recycled and may carry the previous row's state, so both branches set
            // visibility explicitly.
            if (cartProduct != null) {
                supplierView.visibility = View.VISIBLE
                countView.visibility = View.VISIBLE
                countView.text = "× ${NumberUtil2.format(cartProduct.qty)}"
                if (cartProduct.sdkProduct.sdkSupplier != null) {
                    supplierView.text = cartProduct.sdkProduct.sdkSupplier.name
                } else {
                    supplierView.text = ""
                }
            } else {
                supplierView.visibility = View.GONE
                countView.visibility = View.GONE
            }

            // 设置供应商文字
            if (cartProduct != null && cartProduct.sdkProduct.sdkSupplier != null) {
                supplierView.text = cartProduct.sdkProduct.sdkSupplier.name
            } else {
                supplierView.text = ""
            }

            // 根据价格类型显示价格
            var priceStr = "***"
            // priceType is compared with enum ordinals: 0 is last buy price, 1 is purchase price
            // and 2 is sell price. Any other value, including 3 for WHOLESALE_PRICE, falls through
            // to sellPrice2.
            when {
                priceType == PriceType.LAST_BUY_PRICE.ordinal -> {
                    if (priceVisible) {
                        val syncProductPrices = SyncProductPriceManager.getInstance()
                            .listWhere("productUid=?", arrayOf("" + sdkProduct.getUid()))
                        // Only the first sync price record is used. With no record, the sell price
                        // is shown in place of a buy price.
                        if (ListUtil.isNotEmpty(syncProductPrices)) {
                            val lastBuyPrice = syncProductPrices[0].lastBuyPrice
                            var baseUnitUid = 0L
                            val units = sdkProduct.sdkProductUnits
                            if (!ListUtil.isEmpty(units)) {
                                for (unit in units) {
                                    if (unit.isBase) {
                                        baseUnitUid = unit.syncProductUnit.uid
                                        break
                                    }
                                }
                            }
                            // When a base unit is found, the last buy price is converted from unit
                            // uid 0 to that unit. If no unit is marked base, baseUnitUid stays 0
                            // and the raw price is shown.
                            val displayPrice = if (baseUnitUid != 0L) {
                                sdkProduct.getConvertUnitBuyPrice(0L, baseUnitUid, lastBuyPrice)
                            } else {
                                lastBuyPrice
                            }
                            priceStr = CurrencySymbols.symbol + NumberUtil2.format(displayPrice)
                        } else {
                            priceStr = CurrencySymbols.symbol + NumberUtil2.format(sdkProduct.sellPrice)
                        }
                    }
                }
                priceType == PriceType.PURCHASE_PRICE.ordinal -> {
                    if (priceVisible) {
                        priceStr = CurrencySymbols.symbol + NumberUtil2.format(sdkProduct.buyPrice)
                    }
                }
                priceType == PriceType.SELL_PRICE.ordinal -> {
                    priceStr = CurrencySymbols.symbol + NumberUtil2.format(sdkProduct.sellPrice)
                }
                else -> {
                    priceStr = CurrencySymbols.symbol + NumberUtil2.format(sdkProduct.sellPrice2)
                }
            }
            priceView.text = priceStr
        }

        fun findViews(rootView: View) {
            barcodeView = rootView.findViewById(R.id.barcode_tv)
            nameView = rootView.findViewById(R.id.name_tv)
            supplierView = rootView.findViewById(R.id.supplier_tv)
            countView = rootView.findViewById(R.id.cnt_tv)
            priceView = rootView.findViewById(R.id.price_tv)
            batchLayout = rootView.findViewById(R.id.batch_ll)
        }
    }
}
