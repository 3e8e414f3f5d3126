/*
 * Runs a stock-in screen with a category list and a product list for the chosen category. Picking
 * a category, or a child category from the popup, closes the old product cursor, queries a new one
 * through ProductDao2 and wraps it in a FlowProductCursorMergeAdapter. Tapping a product builds a
 * filtered deep copy holding only the extension products also found in
 * SessionState.sellingManager.funProducts. That copy's quantities and batches are merged before it
 * is sent to a check or selection screen. Results for request codes 22 and 295 update rows in
 * productAdapter. productCursor, productAdapter and selectedOption are shared state, and the
 * adapter must be detached before its cursor is closed.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.newHys.adapter.HysCategoryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkSupplier
import java.math.BigDecimal
import java.util.ArrayList
import logging.Logger
import app.db.DatabaseHelper
import app.db.ProductCommonAttributeTable
import app.db.ProductDao2
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import popup.CategoryOptionPopup
import app.data.SessionState
import app.data.SettingsLoader
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

/**
 * 进货品类商品选择。
 */
class CategoryFlowInActivity : BaseActivity() {

    // ── Fields ──────────────────────────────────────────────────────────

    private var categoryOptions: List<SdkCategoryOption>? = null
    /**
     * Notified after every accepted result so the category list redraws alongside the product
     * list.
     */
    private var categoryAdapter: HysCategoryAdapter? = null
    /**
     * Inflated once in onCreate. It is removed and re-added on every product reload, so at most
     * one copy is attached.
     */
    private lateinit var footerView: View
    private lateinit var footerTextView: TextView

    /**
     * Read from the "typeSupplier" extra. Only the value 2 is passed on as 2; every other value is
     * forwarded as 0.
     */
    private var supplierType = 0
    private var supplier: SdkSupplier? = null
    /**
     * The category whose products are loaded. It must be non-null before queryProductCursor, which
     * dereferences it with !!.
     */
    private var selectedOption: SdkCategoryOption? = null

    /**
     * Rebuilt on every category change, so row edits from results last only until the next reload.
     */
    private var productAdapter: FlowProductCursorMergeAdapter? = null
    /**
     * Owned here: closed in releaseProductCursor and again in onDestroy.
     */
    private var productCursor: Cursor? = null

    // ── CategoryOptionPopup anonymous object ─────────────────────────────

    private val subcategoryPop: CategoryOptionPopup = object : CategoryOptionPopup() {
        // Shows "parent > child" in the header, loads the child category's products and then
        // resets the list footer.
        override fun onChildCategorySelected(parentCategoryName: String, childCategoryOption: SdkCategoryOption) {
            val stringBuilder = getCategoryName(childCategoryOption)
            findViewById<TextView>(ViewIds.product_ls_header_tv).setText(parentCategoryName + " > " + stringBuilder)
            findViewById<TextView>(ViewIds.product_ls_header_tv).setVisibility(View.VISIBLE)
            // The reload and footer rebuild run on the UI thread whatever thread calls this
            // method.
            runOnUiThread {
                showCategoryOption(childCategoryOption)
                if (findViewById<ListView>(ViewIds.product_ls).getVisibility() == View.VISIBLE) {
                    // The old footer is removed first so only one stays attached. An empty list
                    // gets the "no product" text and false, any other list gets "list end" and
                    // true.
                    findViewById<ListView>(ViewIds.product_ls).removeFooterView(footerView)
                    if (findViewById<ListView>(ViewIds.product_ls).getAdapter().getCount() == 0) {
                        footerTextView.setText(R.string.category_no_product)
                        ResourceUtil.addListFooter(findViewById<ListView>(ViewIds.product_ls), 60, footerView, false)
                    } else {
                        footerTextView.setText(R.string.list_end)
                        ResourceUtil.addListFooter(findViewById<ListView>(ViewIds.product_ls), 60, footerView, true)
                    }
                }
            }
        }
    }

    // ── Private helpers ──────────────────────────────────────────────────

    private fun loadProductsForCategory(position: Int) {
        // The option is read from SessionState.categoryOptions, the same list onCreate stores in
        // categoryOptions.
        selectedOption = SessionState.categoryOptions.get(position)

        // The old cursor must be released before the new query, or it stays open while the list
        // may still read from it.
        releaseProductCursor()
        queryProductCursor()
        productAdapter = FlowProductCursorMergeAdapter(this, productCursor, false)
        findViewById<ListView>(ViewIds.product_ls).setAdapter(productAdapter)
    }

    private fun queryProductCursor() {
        val categories = ArrayList<Long>()
        // Only this one category uid is queried; subcategories are not added here.
        categories.add(selectedOption!!.getSdkCategory().getUid())
        productCursor = ProductDao2.getInstance().queryByCategories(categories)
    }

    /**
     * Works on a deep copy, so the adapter's row is left unchanged. The copy keeps only cart
     * entries, or their extension products, that this product's extension list contains. Example:
     * extensions [A,B,C], cart holds X with extensions [A,D] plus a plain B, result [A,B].
     */
    private fun buildFilteredProduct(product: Product): Product {
        // 只保留购物车中属于该商品的扩展商品
        val filteredExtProducts = ArrayList<Product>()
        val clonedProduct = product.deepCopy()
        for (productInCart in SessionState.sellingManager.funProducts) {
            if (ListUtil.isNotEmpty(productInCart.getExtProducts())) {
                for (batchProduct in productInCart.getExtProducts()) {
                    if (product.getExtProducts().contains(batchProduct)) {
                        filteredExtProducts.add(batchProduct)
                    }
                }
            } else {
                if (product.getExtProducts().contains(productInCart)) {
                    filteredExtProducts.add(productInCart)
                }
            }
        }
        clonedProduct.setExtProducts(filteredExtProducts)
        return clonedProduct
    }

    private fun releaseProductCursor() {
        // Detaching the adapter first stops the ListView from reading a closed cursor.
        findViewById<ListView>(ViewIds.product_ls).setAdapter(null)
        // 关闭旧的商品游标
        if (productCursor != null && !productCursor!!.isClosed()) {
            productCursor!!.close()
            // The field is cleared only when this method closes the cursor; one already closed
            // stays referenced.
            productCursor = null
        }
    }

    private fun showCategoryOption(option: SdkCategoryOption) {
        // categoryUid 为 0 时重新选中第一个品类
        val categoryUid = option.getCategoryUid()
        // A null uid counts as a real category. A uid of 0 instead simulates a click on position 0
        // of the category list.
        if (categoryUid == null || categoryUid.toLong() != 0L) {
            selectedOption = option
            releaseProductCursor()
            queryProductCursor()
            productAdapter = FlowProductCursorMergeAdapter(this, productCursor, false)
            findViewById<ListView>(ViewIds.product_ls).setAdapter(productAdapter)
        } else {
            findViewById<ListView>(ViewIds.ctg_ls).performItemClick(null, 0, 0L)
        }
    }

    /**
     * Takes one of three routes: a batch check screen, extension product selection, or a plain
     * check screen.
     */
    private fun openProductCheck(product: Product) {
        val filteredProduct = buildFilteredProduct(product)

        // 启用批次管理且该商品启用批次时进入 PopProductBatchCheckActivity
        val productForPop: Product = filteredProduct
        // The batch route needs both the global batch setting and the per-product flag in
        // ProductCommonAttributeTable.
        val launchBatchDetail = SettingsLoader.enableBatchManagement
            && ProductCommonAttributeTable.getInstance().isEnableBatch(product.getSdkProduct().getUid())
        if (launchBatchDetail) {
            val activity = this@CategoryFlowInActivity
            val intent = Intent(activity, PopProductBatchCheckActivity::class.java)
            // 将扩展商品的数量和批次合并到商品上
            if (productForPop.getExtProducts().size > 0) {
                productForPop.setQty(BigDecimal.ZERO)
                for (extProduct in productForPop.getExtProducts()) {
                    productForPop.setQty(productForPop.getQty().add(extProduct.getQty()))
                    if (ListUtil.isNotEmpty(extProduct.getProductBatches())) {
                        if (productForPop.getProductBatches() == null) {
                            productForPop.setProductBatches(ArrayList(extProduct.getProductBatches()))
                        } else {
                            productForPop.getProductBatches().addAll(extProduct.getProductBatches())
                        }
                    }
                }
            }
            intent.putExtra("tag_from", "FlowInNew")
            // Extensions are cleared before serializing, so the receiver sees only the merged
            // quantity and batches.
            productForPop.setExtProducts(null)
            intent.putExtra("product", productForPop)
            intent.putExtra("typeSupplier", if (supplierType == 2) 2 else 0)
            // A supplier uid is sent only on this route, and only when a supplier was passed in.
            supplier?.let { intent.putExtra("supplierUid", it.getUid()) }
            ActivityNavigator.launchIntentRequest22(activity, intent)
        } else if (product.getExtProducts() != null && product.getExtProducts().size > 1) {
            // 有多个扩展商品时进入扩展商品选择
            ActivityNavigator.openProductSelect(this@CategoryFlowInActivity, product, 1007, supplierType, productForPop.getExtProducts())
        } else {
            // Same merge as the batch route, but it targets PopProductCheckActivity and sends no
            // supplier uid.
            val activity = this@CategoryFlowInActivity
            val intent = Intent(activity, PopProductCheckActivity::class.java)
            // 将扩展商品的数量和批次合并到商品上
            if (productForPop.getExtProducts().size > 0) {
                productForPop.setQty(BigDecimal.ZERO)
                for (extProduct in productForPop.getExtProducts()) {
                    productForPop.setQty(productForPop.getQty().add(extProduct.getQty()))
                    if (ListUtil.isNotEmpty(extProduct.getProductBatches())) {
                        if (productForPop.getProductBatches() == null) {
                            productForPop.setProductBatches(ArrayList(extProduct.getProductBatches()))
                        } else {
                            productForPop.getProductBatches().addAll(extProduct.getProductBatches())
                        }
                    }
                }
            }
            intent.putExtra("tag_from", "FlowInNew")
            productForPop.setExtProducts(null)
            intent.putExtra("product", productForPop)
            intent.putExtra("typeSupplier", if (supplierType == 2) 2 else 0)
            ActivityNavigator.launchIntentRequest22(activity, intent)
        }
    }

    // ── Activity lifecycle ──────────────────────────────────────────────

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request 22 returns a single product; request 295 may return one or many.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 22) {
            if (resultCode == Activity.RESULT_OK) {
                val resultProduct = data!!.getSerializableExtra("product") as Product
                val qty = resultProduct.getQty()
                val index = productAdapter?.indexOfProduct(resultProduct)
                // A positive quantity updates the matching row or inserts it at the top, with a
                // toast. Zero or less removes an existing row and does nothing otherwise.
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    if (index!! > -1) {
                        productAdapter?.updateProduct(index, resultProduct)
                    } else {
                        productAdapter?.addProduct(0, resultProduct)
                    }
                    showToast(R.string.flow_out_add_success)
                } else {
                    if (index!! > -1) {
                        productAdapter?.removeProduct(index)
                    }
                }
                productAdapter?.notifyDataSetChanged()
                categoryAdapter?.notifyDataSetChanged()
            }
            return
        }

        // Any other request code, or a result that is not OK, is ignored.
        if (requestCode != 295 || resultCode != Activity.RESULT_OK) {
            return
        }
        val colorSizeBatchSelect = data!!.getBooleanExtra("colorSizeBatchSelect", false)
        val productsToAdd = ArrayList<Product>()
        // In color/size batch mode the list is used as is; if it is empty, the single "product"
        // extra is used instead.
        if (colorSizeBatchSelect) {
            @Suppress("UNCHECKED_CAST")
            val products = data.getSerializableExtra("colorSizeBatchProducts") as List<Product>
            productsToAdd.addAll(products)
            if (ListUtil.isEmpty(products)) {
                productsToAdd.add(data.getSerializableExtra("product") as Product)
            }
        } else {
            productsToAdd.add(data.getSerializableExtra("product") as Product)
        }
        // prepareProducts runs before any index lookups below.
        productAdapter?.prepareProducts(productsToAdd)
        // The current mode is saved so batch updating is switched off afterwards only if this
        // method switched it on.
        val batchUpdating = productAdapter?.isBatchUpdating()
        if (!batchUpdating!!) {
            productAdapter?.setBatchUpdating(true)
        }

        for (product in productsToAdd) {
            val qty = product.getQty()
            val index = productAdapter?.indexOfProduct(product)
            // Unlike request 22, an unknown product is inserted at the top whatever its quantity.
            // Only existing rows are removed when the quantity is zero or less.
            if (index!! > -1) {
                if (qty.compareTo(BigDecimal.ZERO) > 0) {
                    productAdapter?.updateProduct(index, product)
                } else {
                    productAdapter?.removeProduct(index)
                }
            } else {
                productAdapter?.addProduct(0, product)
            }
        }
        if (!batchUpdating) {
            productAdapter?.setBatchUpdating(false)
        }
        // Both lists are redrawn once, after the whole loop.
        productAdapter?.notifyDataSetChanged()
        categoryAdapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ctg_flow_in)

        // Defaults to 0 when absent. The supplier extra is optional and stays null if missing or
        // of another type.
        supplierType = getIntent().getIntExtra("typeSupplier", 0)
        supplier = getIntent().getSerializableExtra("supplier") as? SdkSupplier

        // Flow-in mode is set on the shared selling manager before any list loads.
        SessionState.sellingManager.setFlowIn(true)

        categoryOptions = SessionState.categoryOptions
        categoryAdapter = HysCategoryAdapter(this)
        findViewById<ListView>(ViewIds.ctg_ls).setAdapter(categoryAdapter)

        // 自动选中第一个品类
        if (ListUtil.isNotEmpty(categoryOptions)) {
            // Posting delays the click until the list is attached, so the first category's
            // products load through the normal click listener.
            findViewById<ListView>(ViewIds.ctg_ls).post {
                findViewById<ListView>(ViewIds.ctg_ls).performItemClick(null, 0, 0L)
            }
        }

        val inflater: LayoutInflater = getLayoutInflater()
        // Inflated against the product list for layout params but not attached; addListFooter
        // attaches it.
        footerView = inflater.inflate(R.layout.list_footer, findViewById<ListView>(ViewIds.product_ls), false)
        footerTextView = footerView.findViewById<TextView>(R.id.tv)

        findViewById<ListView>(ViewIds.ctg_ls).setOnItemClickListener { _, view, position, _ ->
            Logger.log("ctgLs position = $position")
            // Guards the get below when no categories are loaded.
            if (ListUtil.isEmpty(SessionState.categoryOptions)) return@setOnItemClickListener

            val option = SessionState.categoryOptions.get(position)
            // Child categories are looked up by the parent uid. The popup opens only when there
            // are some, and the parent's products load either way.
            val options = SessionState.subCategoryMap.get(option.getSdkCategory().getUid())
            // The header stays hidden until a child category is picked in the popup.
            findViewById<TextView>(ViewIds.product_ls_header_tv).setVisibility(View.GONE)
            if (ListUtil.isNotEmpty(options)) {
                Logger.log("showSubcategoryPop")
                subcategoryPop.show(this@CategoryFlowInActivity, view, option, options)
            }
            categoryAdapter!!.setSelectedPosition(position)

            loadProductsForCategory(position)

            // 根据是否有商品设置列表底部提示
            if (findViewById<ListView>(ViewIds.product_ls).getVisibility() == View.VISIBLE) {
                findViewById<ListView>(ViewIds.product_ls).removeFooterView(footerView)
                if (findViewById<ListView>(ViewIds.product_ls).getAdapter().getCount() == 0) {
                    footerTextView.setText(R.string.category_no_product)
                    ResourceUtil.addListFooter(findViewById<ListView>(ViewIds.product_ls), 60, footerView, false)
                } else {
                    footerTextView.setText(R.string.list_end)
                    ResourceUtil.addListFooter(findViewById<ListView>(ViewIds.product_ls), 60, footerView, true)
                }
            }
        }

        // ── 商品列表点击 ────────────────────────────────────────────────
        findViewById<ListView>(ViewIds.product_ls).setOnItemClickListener { _, _, position, _ ->
            if (ClickUtil.isFastClick()) return@setOnItemClickListener
            Logger.log("productLs onItemClick = $position")
            val product = productAdapter!!.getItem(position)

            if (product.getSdkProduct() == null) {
                showToast(R.string.product_not_found)
                return@setOnItemClickListener
            }

            val barcode = product.getSdkProduct().getFirstPartBarcode()
            val miniQty = product.getSdkProduct().getMiniQty()
            // Raises the row's own quantity to the product minimum, e.g. 0 becomes 1 when the
            // minimum is 1. The adapter item itself is changed.
            if (product.getQty().compareTo(miniQty) < 0) {
                product.setQty(miniQty)
            }
            // Shows the first part of the barcode.
            product.setShowBarcode(barcode)

            openProductCheck(product)
        }
    }

    override fun onDestroy() {
        // Closes whichever cursor is still held when the activity ends.
        DatabaseHelper.closeCursor(productCursor)
        super.onDestroy()
    }

    /**
     * The back key is handled like the title back button: result code 1, then finish.
     */
    override fun onBackKeyHandled(): Boolean {
        onTitleLeftClick(null)
        return true
    }

    override fun onTitleLeftClick(view: View?) {
        setResult(1)
        finish()
    }

    companion object
}
