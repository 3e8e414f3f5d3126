/*
 * Shows the current plan and participant's checked products in the bound checkedLs list, through a
 * CheckSimpleProductCursorAdapter over a ProductCheckDao cursor. refreshData runs the query again
 * when the view is created and each time the page becomes visible, and does nothing while
 * isActive() is false. The old cursor is closed only after the new adapter is attached, and the
 * last cursor is closed in onDestroy. Tapping a row with a batch number opens the multi-check
 * screen for that product batch, and tapping any other row adds the product to the hosting
 * CheckingModeActivity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import cache.CategoryCountCache
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckSimpleProductCursorAdapter
import cn.valririo.www.android_phone_pos.databinding.FragmentCheckSummaryBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ListUtil
import app.db.DatabaseHelper
import app.db.ProductBatchTable
import app.db.ProductCheckDao
import app.navigation.ActivityNavigator

class ScannerCheckFragment : BaseCheckingFragment() {
    companion object {
        fun newInstance(): ScannerCheckFragment = ScannerCheckFragment()
    }


    private val productDao: ProductCheckDao = ProductCheckDao.getInstance()
    private var adapter: CheckSimpleProductCursorAdapter? = null
    private var cursor: Cursor? = null
    /**
     * Set in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentCheckSummaryBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = FragmentCheckSummaryBinding.inflate(inflater, container, false)
        rootView = binding.root
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cursor stays open through onDestroyView and is closed only here, when the fragment
        // itself is destroyed.
        DatabaseHelper.closeCursor(cursor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.checkedLs.apply {
            onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                handleItemClick(parent, view, position, id)
            }
        }

        refreshData()
    }


    override fun refreshData() {
        // setUserVisibleHint can call this at any point in the lifecycle, so nothing is done while
        // isActive() reports false.
        if (!isActive()) return

        val activity = requireActivity() as CheckingModeActivity
        // The previous cursor is kept so it can be closed once the list has switched to the new
        // adapter.
        val oldCursor = cursor
        // Both branches use the same selection and arguments; a checkMode of 1 picks the ordered
        // query, and any other value picks queryBatchCursor.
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

        adapter = CheckSimpleProductCursorAdapter(
            requireActivity(),
            cursor,
            false
        ).apply {
            setCheckMode(activity.checkMode)
            setLayoutRes(R.layout.adapter_check_simple_product)
        }

        binding.checkedLs.adapter = adapter
        // The close comes after the new adapter is attached, so the list never draws from a cursor
        // that is already closed.
        DatabaseHelper.closeCursor(oldCursor)
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshData()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }


    private fun handleItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The row id from the cursor adapter is matched against the check record's id, and only
        // the first record is used.
        val products = productDao.queryAllCks("id=?", arrayOf(id.toString()))
        if (ListUtil.isNotEmpty(products)) {
            // Without a non-empty String under the batch_no tag, the row is treated as a product
            // with no batch.
            val batchNo = view.getTag(R.id.batch_no) as? String
            if (!batchNo.isNullOrEmpty()) {
                val listProduct = products[0].convertToProduct()
                // The first batch matching both the product uid and the batch number is passed on
                // to the multi-check screen.
                val productBatchList = ProductBatchTable.getInstance().queryBatches(
                    "productUid=? AND batchNo=?",
                    arrayOf(listProduct.sdkProduct.uid.toString(), batchNo)
                )
                if (productBatchList.isNotEmpty()) {
                    ActivityNavigator.openMultiCheckForProduct(
                        requireActivity(),
                        listProduct,
                        -1,
                        productBatchList[0],
                        (activity as CheckingModeActivity).checkMode,
                        null,
                        true
                    )
                } else {
                    // The tagged batch number has no matching entry for this product.
                    showMessage(getString(R.string.product_batch_error))
                }
            } else {
                (requireActivity() as CheckingModeActivity).addCheckingProduct(products[0].sdkProduct, true)
            }
        }
    }


    /**
     * 按 id 缓存的 View
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * The binding provides the views here, so this only empties the map.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
