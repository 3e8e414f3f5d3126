/*
 * Reads the cursor once, at construction, into an in-memory list of products, and keeps each row
 * in step with the shared cart SessionState.sellingManager.funProducts. merge folds every cart
 * line of the same product into a row. updateProduct, addProduct and removeProduct first rewrite
 * the cart for that product through putInCart and only then change the row, so row and cart agree
 * afterwards. A batch flag holds back redraws until the batch ends, and row ids are product uids.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.data.SessionState
import app.db.ProductDao2
import app.ticket.calc.SellingManager
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import java.math.BigDecimal

/**
 * The flow-in category list: the cursor's products merged with the flow cart (funProducts). A row's
 * ext products are its cart lines and its qty is their sum (zero when the cart has none).
 */
class FlowProductCursorMergeAdapter(private val context: Context, cursor: Cursor?, autoRequery: Boolean) : BaseAdapter() {

    /**
     * The rows are owned here, and the cursor is not read again after init.
     */
    private val products = ArrayList<Product>()
    /**
     * While this is true, notifyDataSetChanged does nothing; setBatchUpdating(false) clears it and
     * redraws.
     */
    private var batchUpdating = false

    init {
        // moveToFirst is false on an empty cursor, so a null or empty cursor leaves the list
        // empty.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                products.add(merge(ProductDao2.getInstance().toProductFromCursor(cursor)))
            } while (cursor.moveToNext())
        }
    }

    /**
     * Collects the cart lines that are the same product and sums their qty. For example, lines of
     * 2 and 3 give qty 5 and two ext products. With no matching line the qty is zero. The passed
     * product is changed in place and returned.
     */
    private fun merge(product: Product): Product {
        val lines = ArrayList<Product>()
        var qty = BigDecimal.ZERO
        for (line in SessionState.sellingManager.funProducts) {
            if (line.isSameProduct(product)) {
                lines.add(line)
                qty = qty.add(line.getQty())
            }
        }
        product.setExtProducts(lines)
        product.setQty(qty)
        return product
    }

    /**
     * Returns -1 when no row is the same product.
     */
    fun indexOfProduct(product: Product): Int = products.indexOfFirst { it.isSameProduct(product) }

    // A checked product's count replaces its lines in the flow cart (none when counted to zero).
    private fun putInCart(product: Product) {
        val cart = SessionState.sellingManager.funProducts
        cart.removeAll { it.isSameProduct(product) }
        // Only a positive count goes back in, so a count of 0 or -1 leaves the product with no
        // cart line. The cart receives deepCopy's result, not the row's own object.
        if (product.getQty().signum() > 0) cart.add(product.deepCopy())
    }

    /**
     * The cart is rewritten before merge, so the row's qty is re-derived from the cart. A count of
     * 4 leaves one cart line, and the row reads that line's qty; a count of 0 leaves none, and the
     * row reads 0. The list is not redrawn here, so notifyDataSetChanged must follow.
     */
    fun updateProduct(index: Int, product: Product) {
        putInCart(product)
        products[index] = merge(product)
    }

    /**
     * The index must lie between 0 and the row count, or ArrayList throws. There is no duplicate
     * check, so adding a product already listed gives it a second row.
     */
    fun addProduct(index: Int, product: Product) {
        putInCart(product)
        products.add(index, merge(product))
    }

    fun removeProduct(index: Int) {
        // Zeroing the qty makes putInCart drop every cart line of the product. The row's own
        // object is left with qty 0.
        putInCart(products[index].also { it.setQty(BigDecimal.ZERO) })
        products.removeAt(index)
    }

    // Several results of one product become one entry holding their summed qty.
    fun prepareProducts(list: MutableList<Product>) {
        val merged = ArrayList<Product>()
        for (product in list) {
            // The first object seen for a product is kept and its qty grows in place, so a caller
            // holding it sees the sum. For example, A 2, B 1, A 3 becomes A 5, B 1, in first-seen
            // order. Each entry is compared with every kept one.
            val same = merged.firstOrNull { it.isSameProduct(product) }
            if (same == null) merged.add(product) else same.setQty(same.getQty().add(product.getQty()))
        }
        // The list is refilled in place, so the caller's own reference holds the merged result.
        list.clear()
        list.addAll(merged)
    }

    fun isBatchUpdating(): Boolean = batchUpdating

    // While batch updating the list is not redrawn; ending it redraws once.
    fun setBatchUpdating(updating: Boolean) {
        batchUpdating = updating
        // Starting a batch redraws nothing. Ending one redraws once, even if no batch was running.
        if (!updating) super.notifyDataSetChanged()
    }

    override fun notifyDataSetChanged() {
        // Calls made during a batch are dropped, not queued; the redraw at the end of the batch
        // covers them.
        if (!batchUpdating) super.notifyDataSetChanged()
    }

    override fun getCount(): Int = products.size

    override fun getItem(position: Int): Product = products[position]

    /**
     * Ids are product uids, so rows that share a uid share an id.
     */
    override fun getItemId(position: Int): Long = products[position].getSdkProduct().getUid()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.adapter_product_row, parent, false)
        val product = products[position]
        view.findViewById<TextView>(R.id.name_tv).text = product.getSdkProduct().getName()
        // The attribute line is whatever SellingManager.getPlainAttribute returns for the product.
        view.findViewById<TextView>(R.id.attr_tv).text = SellingManager.getPlainAttribute(product.getSdkProduct())
        view.findViewById<TextView>(R.id.qty_tv).text = NumberUtil2.formatNumber(product.getQty())
        return view
    }
}
