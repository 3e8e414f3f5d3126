/*
 * Shows the checked products for the current plan and participant in the checked_ls list, backed
 * by a ProductCheckDao cursor wrapped in a CheckSimpleProductCursorAdapter. refreshData runs the
 * query again when the view is created and whenever the page becomes visible. The fragment owns
 * its one cursor and closes it before each new query and in onDestroyView. Tapping a row loads its
 * check record: a row with a batch number opens the multi-check screen for that product batch, and
 * any other row adds the product to the activity's check. Views are found through an id-keyed
 * cache that is emptied when the view is destroyed.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import cache.CategoryCountCache
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckSimpleProductCursorAdapter
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ListUtil
import app.db.ProductBatchTable
import app.db.ProductCheckDao
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import app.navigation.ActivityNavigator

class RfidCheckFragment : BaseCheckingFragment() {
    companion object {
        fun newInstance(): RfidCheckFragment = RfidCheckFragment()
    }

    private val productDao: ProductCheckDao = ProductCheckDao.getInstance()
    private var adapter: CheckSimpleProductCursorAdapter? = null
    /**
     * Only one cursor is open at a time: it is closed before being replaced in refreshData and
     * closed and cleared in onDestroyView.
     */
    private var cursor: Cursor? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_check_summary, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the layout has no checked_ls, because findCachedView returns null for
        // an absent id.
        findCachedView<ListView>(ViewIds.checked_ls)!!.apply {
            onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                handleItemClick(parent, view, position, id)
            }
        }

        refreshData()
    }

    override fun refreshData() {
        // setUserVisibleHint can call this before onCreateView; with no view, findCachedView finds
        // nothing and the query is skipped.
        if (findCachedView<ListView>(ViewIds.checked_ls) == null) return

        // The host must be a CheckingModeActivity, or the cast throws ClassCastException.
        val activity = activity as CheckingModeActivity
        cursor?.close()
        // Both branches use the same plan/participant selection; a checkMode of 1 picks the
        // ordered query, and any other value picks queryBatchCursor.
        cursor = if (activity.checkMode == 1) {
            productDao.queryBatchOrdered(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf(CategoryCountCache.plan.uid.toString(), CategoryCountCache.getParticipantUid().toString())
            )
        } else {
            productDao.queryBatchCursor(
                "pc.planUid=? AND pc.participantUid=?",
                arrayOf(CategoryCountCache.plan.uid.toString(), CategoryCountCache.getParticipantUid().toString())
            )
        }

        // A new adapter is built on every refresh instead of swapping the cursor in the existing
        // one.
        adapter = CheckSimpleProductCursorAdapter(
            activity,
            cursor,
            false
        ).apply {
            setCheckMode(activity.checkMode)
            setLayoutRes(R.layout.adapter_check_simple_product)
        }

        findCachedView<ListView>(ViewIds.checked_ls)!!.adapter = adapter
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The refresh happens only when the page becomes visible and its list view can be found.
        if (findCachedView<ListView>(ViewIds.checked_ls) == null) return
        if (isVisibleToUser) {
            refreshData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is emptied so views from the destroyed layout are not returned once the view
        // is created again.
        clearViewCache()
        cursor?.close()
        cursor = null
    }

    private fun handleItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // id is the adapter's row id and is matched against the check record's id column; only the
        // first match is used.
        val products = productDao.queryAllCks("id=?", arrayOf(id.toString()))
        if (ListUtil.isNotEmpty(products)) {
            // A missing tag, or one that is not a String, counts as no batch and takes the else
            // branch.
            val batchNo = view.getTag(R.id.batch_no) as? String
            if (!batchNo.isNullOrEmpty()) {
                val listProduct = products[0].convertToProduct()
                // The batch is matched on both the product uid and the row's batch number, and the
                // first match is opened.
                val productBatchList = ProductBatchTable.getInstance().queryBatches(
                    "productUid=? AND batchNo=?",
                    arrayOf(listProduct.sdkProduct.uid.toString(), batchNo)
                )
                if (productBatchList.isNotEmpty()) {
                    ActivityNavigator.openMultiCheckForProduct(
                        activity,
                        listProduct,
                        -1,
                        productBatchList[0],
                        (activity as CheckingModeActivity).checkMode,
                        null,
                        true
                    )
                } else {
                    // The row names a batch that has no ProductBatchTable entry for this product.
                    showMessage(getString(R.string.product_batch_error))
                }
            } else {
                (activity as CheckingModeActivity).addCheckingProduct(products[0].sdkProduct, true)
            }
        }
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
     * every call; a view of the wrong type gives null rather than throwing.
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
