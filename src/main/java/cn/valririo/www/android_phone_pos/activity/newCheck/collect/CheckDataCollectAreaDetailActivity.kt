/*
 * Shows the products counted in one shelf's stocktaking task as a paged list. onCreate takes the
 * StocktakingShelvesSetting passed under "args", picks its first task with status 2, and binds the
 * header and RecyclerView. initData clears the paging state and asks the server for page 0. Each
 * response page is appended to the shared products list, which ProductAdapter reads directly, and
 * the footer's load-more callback requests the next page. Each row looks up its product locally by
 * uid, then fills the image, barcode, name, unit, attribute text and category name from local
 * data.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api2.ApiConfig
import api2.ApiRequest
import app.ticket.calc.SellingManager
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckDataCollectAreaDetailBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterCheckDataCollectAreaProductBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.JsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.CheckDataCollectAreaProduct
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.StocktakingSchemeTask
import cn.valririo.www.vo.StocktakingShelvesSetting
import com.android.volley.toolbox.NetworkImageView
import app.data.SessionState
import app.db.CategoryDao
import app.db.ProductDao2
import app.db.ProductImageDao
import app.navigation.ResourceUtil
import java.util.HashMap

class CheckDataCollectAreaDetailActivity : BaseViewBindingActivity<ActivityCheckDataCollectAreaDetailBinding>() {

    private lateinit var setting: StocktakingShelvesSetting
    private lateinit var task: StocktakingSchemeTask
    private lateinit var adapter: ProductAdapter
    /**
     * Backing list handed to ProductAdapter by reference, so appending here and then notifying the
     * adapter is how new pages reach the screen.
     */
    private val products = ArrayList<CheckDataCollectAreaProduct>()
    /**
     * Zero-based page index sent to the server; it advances only after a full page arrives.
     */
    private var currentPage = 0
    /**
     * A page shorter than this is taken as the last page.
     */
    private val pageSize = 20
    private var firstPage = true

    private fun initRecyclerView() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = ProductAdapter(products, binding.recyclerView)
        adapter.setFooterType(1)
        adapter.setShowFooter(true)
        binding.recyclerView.adapter = adapter
        // The footer's load-more callback marks loading as started and fetches the page at
        // currentPage.
        adapter.setOnLoadMoreListener {
            adapter.loadMoreStart()
            requestResultPage()
        }
    }

    private fun bindSettingHeader() {
        initRecyclerView()
        binding.title.text = setting.name
        // The summary counts products from the chosen task, not from the whole setting.
        binding.summary.text = StringBuilder().append("${setting.number}：已盘 ${task.stockTakingProductNums} 款商品").toString()
    }

    private fun requestResultPage() {
        val url = ApiConfig.buildUrl(
            ApiConfig.baseUrl,
            "pos/v1/shelvesStockTaking/queryStockTakingResultPage",
        )
        // Copies the default parameters so the per-call fields below do not alter the shared map.
        val params = HashMap<String, Any>(ApiConfig.defaultParams)
        params["account"] = SessionState.account.account
        params["schemeTaskUid"] = task.uid
        params["currentPage"] = currentPage
        params["pageSize"] = pageSize
        val request = ApiRequest<Any>(
            url,
            params,
            null,
            "pos/v1/shelvesStockTaking/queryStockTakingResultPage",
        )
        ManagerApp.getRequestQueue().add(request)
        request
            .setSuccessListener { data ->
                if (data.isSuccess) {
                    val dataJson = JsonUtil.getString(data.raw, "data")
                    if (!TextUtils.isEmpty(dataJson)) {
                        val resultJson = JsonUtil.getString(dataJson, "result")
                        val list = GsonUtil.fromJsonList(resultJson, CheckDataCollectAreaProduct::class.java)
                        // An empty or missing result list changes neither the product list nor the
                        // footer state.
                        if (ListUtil.isNotEmpty(list)) {
                            // Example: with pageSize 20, a 20-item page moves currentPage from 0
                            // to 1 and keeps load-more enabled, while a 7-item page is appended
                            // and the footer switches to its end state.
                            if (list.size == pageSize) {
                                currentPage++
                                products.addAll(list)
                                adapter.notifyDataSetChanged()
                                adapter.loadMoreSuccess()
                            } else {
                                products.addAll(list)
                                adapter.notifyDataSetChanged()
                                adapter.loadMoreEnd()
                            }
                        }
                    }
                } else {
                    adapter.loadMoreFail()
                    // A response without a Volley error carries a server message, which is shown
                    // as is; otherwise a generic network warning is shown.
                    if (data.volleyError == null) {
                        showToast(data.allErrorMessage)
                    } else {
                        showToast(R.string.net_error_warning)
                    }
                }
            }
            .setErrorListener { e ->
                adapter.loadMoreFail()
                showToast(ApiRespondData.getVolleyErrorString(e))
            }
    }

    /**
     * Returns to page 0 and empties the list before fetching, so the first response fills the list
     * from scratch.
     */
    private fun resetAndReload() {
        currentPage = 0
        firstPage = true
        products.clear()
        requestResultPage()
    }

    override fun initData(): Boolean {
        resetAndReload()
        return super.initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast throws if the extra is absent or is not a StocktakingShelvesSetting.
        val args = intent.getSerializableExtra("args") as StocktakingShelvesSetting
        setting = args
        if (ListUtil.isEmpty(setting.tasks)) {
            showToast("数据错误")
            finish()
            return
        }
        // Only a task with status 2 is shown, and the first such task wins; without one the screen
        // closes, the same as with an empty task list.
        val maybe = setting.tasks.firstOrNull { it.status == 2 }
        if (maybe == null) {
            showToast("数据错误")
            finish()
            return
        }
        task = maybe
        bindSettingHeader()
    }

    override fun inflateBinding(): ActivityCheckDataCollectAreaDetailBinding {
        return ActivityCheckDataCollectAreaDetailBinding.inflate(layoutInflater, null, false)
    }

    private fun loadCoverImage(img: NetworkImageView, product: SdkProduct) {
        // Queries cover images for the product's barcode. When several have a path, the last one
        // in the list wins, with its path expanded to a full path.
        val list = ProductImageDao.getInstance().queryImages("barcode=? AND isCover=?", arrayOf(product.barcode, "1"))
        var image: SdkProductImage? = null
        for (pi in list) {
            if (pi.path != null && pi.path.isNotEmpty()) {
                pi.path = ImagePathUtil.getFullPath(pi.path)
                image = pi
            }
        }
        // The view's tag holds the relative path last loaded into it, so a recycled view can skip
        // reloading the same image.
        val currentTag = img.tag as String?
        img.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        img.setErrorImageResId(ResourceUtil.getDefaultImageResId())
        if (image == null || image.path == null || image.path.isEmpty()) {
            // No usable cover: clearing both the URL and the tag makes a later bind that does have
            // an image load it fresh.
            img.setImageUrl(null, ManagerApp.getImageLoader())
            img.tag = null
        } else {
            if (!StringUtil.isEmpty(currentTag) && currentTag == image.path) {
                return
            }
            val baseUrl = ApiConfig.getImageBaseUrl()
            img.setImageUrl(baseUrl + image.path, ManagerApp.getImageLoader())
            img.tag = image.path
        }
    }

    /**
     * Values y and n (in any case) in attribute1 and attribute2 are treated as empty, and
     * attribute2 is also dropped on pad and phone devices; the remaining values are formatted and
     * joined with a comma. In custom selling mode with attribute8 equal to "1", that joined text
     * wins over attribute6; otherwise a non-empty attribute6 wins. Example: attribute1 "Red",
     * attribute2 "n" and an empty attribute6 give the formatted "Red" alone. An empty result means
     * there is nothing to show.
     */
    fun getProductAttributeText(sdkProduct: SdkProduct): String {
        // 属性2在Pad/手机不展示
        val hideAttribute2 = DeviceUtil.isPad() || DeviceUtil.isPhone()
        val attribute6 = sdkProduct.attribute6
        var attribute1 = sdkProduct.attribute1
        var attribute2 = sdkProduct.attribute2
        if (attribute1 == null || attribute1.equals("y", true) || attribute1.equals("n", true)) {
            attribute1 = null
        }
        if (attribute2 == null || attribute2.equals("y", true) || attribute2.equals("n", true) || hideAttribute2) {
            attribute2 = null
        }
        val attribute4 = sdkProduct.attribute4
        val attribute5 = sdkProduct.attribute5
        val sb = StringBuilder()
        if (!StringUtil.isEmpty(attribute1) || !StringUtil.isEmpty(attribute2) || !TextUtils.isEmpty(attribute4) || !TextUtils.isEmpty(attribute5)) {
            var tag = false
            if (!StringUtil.isEmpty(attribute1)) {
                sb.append(TextUtil.format(attribute1))
                tag = true
            }
            if (!StringUtil.isEmpty(attribute2)) {
                if (tag) sb.append(",")
                sb.append(TextUtil.format(attribute2))
            }
        }
        if (SellingManager.isCustomMode() && TextUtils.equals(sdkProduct.attribute8, "1")) {
            if (sb.isNotEmpty()) return sb.toString()
            if (!StringUtil.isEmpty(attribute6)) return TextUtil.format(attribute6)
        } else {
            if (!StringUtil.isEmpty(attribute6)) return TextUtil.format(attribute6)
            if (sb.isNotEmpty()) return sb.toString()
        }
        return ""
    }

    inner class ProductAdapter(
        dataList: List<CheckDataCollectAreaProduct>,
        recyclerView: RecyclerView
    ) : BaseRecyclerViewAdapter<CheckDataCollectAreaProduct>(dataList, recyclerView) {

        /**
         * Every data row uses view type 1.
         */
        override fun getViewType(position: Int) = 1

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(this@CheckDataCollectAreaDetailActivity)
                .inflate(R.layout.adapter_check_data_collect_area_product, parent, false)
            return ViewHolder(view)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders that are not this ViewHolder are left untouched.
            val vh = holder as? ViewHolder ?: return
            vh.bindItem(position)
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bindItem(position: Int) {
                // Binds the generated binding to the existing item view on each call instead of
                // caching it in the holder.
                val b = AdapterCheckDataCollectAreaProductBinding.bind(itemView)
                val item = mDataList[position]
                // Quantity is set before the product lookup, so it shows even when the product uid
                // has no local record; in that case the other fields are not updated.
                b.qty.text = NumberUtil2.format(item.quantity)
                val product = ProductDao2.getInstance().findByUid(item.productUid)
                if (product == null) {
                    return
                }
                loadCoverImage(b.img, product)
                b.barcode.text = product.barcode
                b.name.text = product.name
                val unit = product.baseUnitName
                if (!TextUtils.isEmpty(unit)) {
                    b.unit.text = unit
                } else {
                    b.unit.text = ""
                }
                val attrText = getProductAttributeText(product)
                if (attrText.isEmpty()) {
                    // Rows show "--" instead of a blank when there is no attribute text or no
                    // category name.
                    b.attribute.text = "--"
                } else {
                    b.attribute.text = attrText
                }
                // Looks up names for the single categoryUid and uses the first name returned.
                val categories = CategoryDao.getInstance().getNamesByUids(arrayListOf(product.categoryUid))
                if (ListUtil.isNotEmpty(categories)) {
                    b.category.text = categories[0]
                } else {
                    b.category.text = "--"
                }
            }
        }
    }
}
