/*
 * Category check: tags from CategoryCountCache.checkingProductTags fill ctg_ls, and choosing one
 * fills product_ls with that tag's products for the current plan. selectedTag, productCursor and
 * productAdapter change together in showProductsForTag. refreshData then queries again and swaps
 * the cursor into the existing adapter, so it does nothing until a tag has been chosen. When the
 * view is created and tags exist, a click on the first tag is posted, so the list opens with that
 * tag selected. A footer under product_ls shows either an empty-tag notice or an end-of-list
 * notice. Tapping a product adds it to the hosting CheckingModeActivity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import app.main.adapter.CheckTagAdapter
import cache.CategoryCountCache
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.ProductCheckCursorAdapter
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkProductTag
import app.db.DatabaseHelper
import app.db.ProductCheckDao
import app.db.ProductDao2 as ProductDao
import logging.Logger
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import ui.ListViewUtil

/**
 * 分类盘点
 * 即：ctg_ls 分类列表下，选中后在product_ls依次查到对应的商品列表
 */
class TagCheckFragment : BaseCheckingFragment() {


    companion object {
        /**
         * Empty arguments are attached so the fragment always has a non-null arguments Bundle.
         */
        fun newInstance(): TagCheckFragment = TagCheckFragment().apply {
            arguments = Bundle()
        }
    }

    private var productDao: ProductDao = ProductDao.getInstance()
    private lateinit var mainTagAdapter: CheckTagAdapter
    private var productAdapter: ProductCheckCursorAdapter? = null
    private var productCursor: Cursor? = null
    private lateinit var footerView: View
    private lateinit var footViewTv: TextView
    /**
     * Null until a tag is clicked and reset in onDestroyView; while it is null, refreshData
     * returns early.
     */
    private var selectedTag: SdkProductTag? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_ctg_check, container, false)
        // The footer is inflated once per view and reused: it is removed and added again on every
        // tag click.
        footerView = inflater.inflate(R.layout.list_footer, findCachedView<ListView>(ViewIds.product_ls), false)
        footViewTv = footerView.findViewById<TextView>(R.id.tv)
        return rootView
    }


    override fun onDestroyView() {
        // The product cursor is closed before the view goes away, and clearing selectedTag stops
        // later refreshData calls from querying.
        DatabaseHelper.closeCursor(productCursor)
        super.onDestroyView()
        selectedTag = null
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findCachedView<ListView>(ViewIds.ctg_ls)!!.apply {
            onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                onCtgItemClick(parent, view, position, id)
            }
        }
        mainTagAdapter = CheckTagAdapter(requireActivity(), CategoryCountCache.checkingProductTags)
        findCachedView<ListView>(ViewIds.ctg_ls)!!.adapter = mainTagAdapter

        findCachedView<ListView>(ViewIds.product_ls)!!.apply {
            onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                onProductItemClick(parent, view, position, id)
            }
        }
        if (ListUtil.isNotEmpty(CategoryCountCache.checkingProductTags)) {
            findCachedView<ListView>(ViewIds.ctg_ls)!!.post { performFirstCtgClick() }
        }
    }


    override fun refreshData() {
        Logger.log("CtgCheckFragment onCaculateEvent")
        // A non-null selectedTag means showProductsForTag has run, so productAdapter is non-null
        // and the !! below holds.
        if (selectedTag == null) return

        reloadProductCursor()
        productAdapter!!.changeCursor(productCursor)
        // The tag list is redrawn as well as the product list.
        mainTagAdapter.notifyDataSetChanged()
    }

    override fun onHideZeroStockChanged(hideZeroStock: Boolean) {
        super.onHideZeroStockChanged(hideZeroStock)
        // Does nothing without a selected tag. The product list is rebuilt so the new hideZeroStock value
        // takes effect.
        selectedTag?.let { showProductsForTag(it) }
    }

    private fun selectCtg(ctgPosition: Int) {
        // Positions in ctg_ls index this list because the same list is given to mainTagAdapter.
        val tag = CategoryCountCache.checkingProductTags[ctgPosition]
        showProductsForTag(tag)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshData()
        }
    }

    private fun onCtgItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // view can be null here because performFirstCtgClick sends a synthetic click with no row
        // view.
        findCachedView<TextView>(ViewIds.product_ls_header_tv)!!.visibility = View.GONE
        mainTagAdapter.setSelectedPosition(position)
        selectCtg(position)
        // The footer is only updated while the product list is visible.
        if (findCachedView<ListView>(ViewIds.product_ls)!!.visibility != View.VISIBLE) return

        //以下都是对商品列表底部提示的处理
        findCachedView<ListView>(ViewIds.product_ls)!!.removeFooterView(footerView)
        // Example: a tag with no products gives a count of 0, so the tag_no_product text is shown
        // with false passed to setFooter, and any other count shows list_end with true.
        if (findCachedView<ListView>(ViewIds.product_ls)!!.adapter.count == 0) {
            footViewTv.setText(R.string.tag_no_product)
            ListViewUtil.setFooter(findCachedView<ListView>(ViewIds.product_ls), 60, footerView, false)
        } else {
            footViewTv.setText(R.string.list_end)
            ListViewUtil.setFooter(findCachedView<ListView>(ViewIds.product_ls), 60, footerView, true)
        }
    }

    private fun onProductItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // Repeated taps that ClickUtil counts as fast are ignored.
        if (ClickUtil.isFastClick()) return

        Logger.log("product_ls onItemClick = $position")
        // The row id of product_ls is used as the product uid.
        val product = productDao.findByUid(id)

        if (product == null) {
            Logger.log("clickAddProduct product not found: $id")
            showMessageRes(R.string.product_not_found)
            return
        }
        (activity as CheckingModeActivity).addCheckingProduct(product, true)
    }

    private fun showProductsForTag(productTag: SdkProductTag) {
        selectedTag = productTag
        // The adapter is detached before its cursor is closed, so the list does not read from a
        // closed cursor.
        clearProductAdapter()
        reloadProductCursor()
        // A new adapter is built on each tag selection, and refreshData then reuses it through
        // changeCursor.
        productAdapter = ProductCheckCursorAdapter(activity, productCursor, false)
        findCachedView<ListView>(ViewIds.product_ls)!!.adapter = productAdapter
    }

    private fun performFirstCtgClick() {
        // The click runs in a posted callback, so it can arrive after the fragment is no longer
        // active.
        if (!isActive()) return
        // Position 0 with a null view runs onCtgItemClick for the first tag.
        findCachedView<ListView>(ViewIds.ctg_ls)!!.performItemClick(null, 0, 0)
    }

    private fun clearProductAdapter() {
        findCachedView<ListView>(ViewIds.product_ls)!!.adapter = null
        // With no cursor, only the adapter is cleared.
        if (productCursor == null) return
        if (!productCursor!!.isClosed) {
            productCursor!!.close()
            productCursor = null
        }
    }

    private fun reloadProductCursor() {
        // Requires selectedTag to be set; hideZeroStock is read at each call, so a reload picks up
        // its current value.
        productCursor = ProductCheckDao.getInstance().queryTagProducts(
            CategoryCountCache.plan.uid,
            hideZeroStock,
            false,
            selectedTag!!.uid
        )
    }


    /**
     * 按 id 缓存已查找到的 View
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only lookups that succeed are cached, so an id that is not found is searched for again on
     * each call; a view of the wrong type gives null.
     */
    inline fun <reified T : View> BaseCheckingFragment.findCachedView(id: Int): T? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            cachedView = view?.findViewById(id)
            cachedView?.let { viewCache[id] = it }
        }
        @Suppress("UNCHECKED_CAST")
        return cachedView as? T?
    }
}
