package cn.valririo.www.android_phone_pos.activity.checkout

import app.data.SessionState
import cn.valririo.www.mo.Product
import java.math.BigDecimal

/** The sale list's edits that come back from other screens. */
object SaleList3Adapter {
    /**
     * A product that stock covers only through its case: the line at position gets the increment
     * when it is that product, otherwise the case product joins the sale as its own line.
     */
    @JvmStatic
    fun addCaseProduct(product: Product, position: Int, inc: BigDecimal) {
        val manager = SessionState.sellingManager
        val products = manager.sellingState.products
        if (position in products.indices && products[position].sdkProduct.uid == product.sdkProduct.uid) {
            val line = products[position]
            line.qty = line.qty.add(inc)
            manager.updateProduct(line, position)
        } else {
            manager.addProductToSelling(product)
        }
    }
}
