/*
 * Shows the scheme task products from ShelvesCollectManager, either the whole scheme or only those
 * in the category whose uid arrives in the fragment arguments. onViewCreated picks that data
 * source once into collectingData, and it is later used for the empty view and for finding the
 * current product. A tap looks the product up again and hands its sdkProduct to the hosting
 * CheckDataCollectingModeActivity. When the fragment becomes visible after its view exists,
 * refreshAdapter rebuilds the adapter, scrolls to the current product and updates the empty view.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.view.View

import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode.BaseCheckingFragment
import cn.valririo.www.android_phone_pos.databinding.FragmentCheckSummaryBinding
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.StocktakingSchemeTaskResult

class ScannerCollectFragment : BaseCheckingFragment() {

    private lateinit var binding: FragmentCheckSummaryBinding
    /**
     * 0 means no category filter; any nonzero uid switches the data source to
     * filterResultsByCategory.
     */
    private var categoryUid = 0L
    private lateinit var collectingData: SchemeTaskBridge
    private lateinit var adapter: CollectProductAdapter
    var viewCache = mutableMapOf<Int, View>()

    private fun onItemClick(
        parent: android.widget.AdapterView<*>,
        view: android.view.View,
        position: Int,
        id: Long,
    ) {
        // The list is fetched again at click time from the same source as collectingData, and
        // position indexes into it directly, so it must match the adapter's row order.
        val products =
            if (categoryUid != 0L) {
                ShelvesCollectManager.getInstance().filterResultsByCategory(categoryUid).getItems()
            } else {
                ShelvesCollectManager.getInstance().requireScheme().getItems()
            }
        val product = products[position] as StocktakingSchemeTaskResult
        (activity as CheckDataCollectingModeActivity).pickProduct(product.sdkProduct, true, categoryUid)
    }

    private fun selectCurrentProduct() {
        val currentProduct = collectingData.getCurrentProduct()
        // Falls back to the first row when there is no current product or it is not in this list.
        var selectedPosition = 0
        if (currentProduct != null) {
            val productsInCategory = collectingData.getItems()
            for (i in 0 until productsInCategory.size) {
                // Rows are compared by sdkProduct equality, and the first matching row wins.
                if ((productsInCategory[i] as StocktakingSchemeTaskResult).sdkProduct == currentProduct.sdkProduct) {
                    selectedPosition = i
                    break
                }
            }
        }
        binding.listView.setSelection(selectedPosition)
    }

    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?,
    ): android.view.View {
        binding = FragmentCheckSummaryBinding.inflate(inflater, container, false)
        rootView = binding.getRoot()
        return rootView!!
    }

    override fun onViewCreated(
        view: android.view.View,
        savedInstanceState: android.os.Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments categoryUid stays 0 and the full scheme is shown.
        val args = getArguments()
        if (args != null) {
            categoryUid = args.getLong("categoryUid")
        }

        // This data source is chosen once, so refreshAdapter keeps using it even when the
        // manager's data changes.
        collectingData =
            if (categoryUid != 0L) {
                ShelvesCollectManager.getInstance().filterResultsByCategory(categoryUid)
            } else {
                ShelvesCollectManager.getInstance().requireScheme()
            }

        binding.listView.setOnItemClickListener { parent, view, position, id ->
            onItemClick(parent, view, position, id)
        }

        adapter = CollectProductAdapter(activity, categoryUid)
        binding.listView.setAdapter(adapter)

        updateEmptyView()
    }

    override fun refreshAdapter() {
        // A new adapter is created on each refresh rather than notifying the old one, and
        // setSelection then runs against the new adapter.
        adapter = CollectProductAdapter(activity, categoryUid)
        binding.listView.setAdapter(adapter)

        selectCurrentProduct()

        updateEmptyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // setUserVisibleHint can be called before onCreateView, when binding is not yet
        // initialised and rootView is still null.
        if (rootView == null) {
            return
        }
        if (isVisibleToUser) {
            refreshAdapter()
        }
    }

    private fun updateEmptyView() {
        val showEmptyView: Boolean = ListUtil.isEmpty(collectingData.getItems())
        binding.emptyView.setVisibility(if (showEmptyView) android.view.View.VISIBLE else android.view.View.GONE)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    companion object {
        fun newInstance(categoryUid: Long): ScannerCollectFragment {
            val fragment = ScannerCollectFragment()
            val bundle = android.os.Bundle()
            // Stored as a Serializable Long, which onViewCreated reads back with getLong.
            bundle.putSerializable("categoryUid", categoryUid)
            fragment.setArguments(bundle)
            return fragment
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
