/*
 * Shows the stocktaking schemes fetched from the server, sorted into an active list and a finished
 * list by comparing each scheme's end time with today. initData, onRestart and StockRefreshEvent
 * each rebuild the product batch table and reload the schemes. The loaded lists are kept in two
 * fields, and refreshList picks one of them for the adapter based on the checked filter. A row's
 * confirm button opens the area screen, its edit button opens StockAddActivity, and its summary
 * button opens PopCollectSummary. That summary's result, together with selectedScheme, leads to a
 * token request and then a web page. SessionState.sellingManager.mode is 3 while this screen
 * exists and goes back to 1 when it is destroyed.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.ProductBatchTable
import app.navigation.ActivityNavigator
import api2.ApiConfig
import api2.ApiRequest
import api2.OAuthHelper
import app.data.SessionState
import cn.valririo.www.android_phone_pos.activity.comm.CommWebActivity
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.customer.StockAddActivity
import cn.valririo.www.android_phone_pos.activity.customer.StockSelectTypeActivity
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckDataCollectBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.StockRefreshEvent
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.vo.CheckCollectProductRangeRuleItem
import cn.valririo.www.vo.StocktakingScheme
import cn.valririo.www.vo.StocktakingShelvesSetting
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import com.squareup.otto.Subscribe
import listener.ItemClickListener
import org.json.JSONObject
import java.net.URLEncoder

class CheckDataCollectActivity : BaseViewBindingActivity<ActivityCheckDataCollectBinding>() {

    private lateinit var projectAdapter: CollectProjectAdapter
    /**
     * Set on every row child click, including clicks on placeholder rows. onActivityResult reads
     * it with !! once the summary screen returns.
     */
    private var selectedScheme: StocktakingScheme? = null

    // 进行中盘点任务列表
    private val activeSchemes = ArrayList<StocktakingScheme>()

    // 已完结盘点任务列表
    private val finishedSchemes = ArrayList<StocktakingScheme>()

    override fun inflateBinding(): ActivityCheckDataCollectBinding =
        ActivityCheckDataCollectBinding.inflate(layoutInflater)

    /**
     * initData starts the request before initViews creates projectAdapter. This works only because
     * the response handlers, which use projectAdapter, run after onCreate has returned.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        SessionState.sellingManager.mode = 3
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        SessionState.sellingManager.mode = 1
    }

    /**
     * Returning from another screen, such as the edit or area screens, repeats the full reload so
     * changes made there show up.
     */
    override fun onRestart() {
        super.onRestart()
        showLoading()
        ProductBatchTable.getInstance().rebuildTable()
        loadSchemes()
    }

    private fun initViews() {
        // 进行中/已完结 筛选
        binding.checkedFilter.setOnClickListener {
            onCheckedFilterClick()
        }
        binding.uncheckedFilter.setOnClickListener {
            onUncheckedFilterClick()
        }

        // RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        projectAdapter = CollectProjectAdapter()
        binding.recyclerView.adapter = projectAdapter
        projectAdapter.setOnItemChildClickListener(object : ItemClickListener {
            override fun onItemClick(parent: QuickAdapter<*, *>, view: View, position: Int) {
                selectedScheme = parent.getItem(position) as StocktakingScheme
                // 判断是否是空数据
                selectedScheme?.let {
                    // Status -999 marks a placeholder row that the adapter draws as a bare line.
                    // Clicks on it are ignored.
                    if (it.status == -999) {
                        return
                    }
                }
                when (view.id) {
                    R.id.confirm_tv -> {
                        // 确认
                        selectedScheme?.let { checkAndOpenCollect(it) }
                    }

                    R.id.edit -> {
                        // 编辑
                        val intent = Intent(this@CheckDataCollectActivity, StockAddActivity::class.java)
                        intent.putExtra("StocktakingScheme", selectedScheme)
                        startActivity(intent)
                    }

                    R.id.summary_tv -> {
                        // 汇总
                        val i = Intent(this@CheckDataCollectActivity, PopCollectSummary::class.java)
                        // The code 324 is matched in onActivityResult to start the summary web
                        // page.
                        startActivityForResult(i, 324)
                    }
                }
            }
        })

        // 滚动条
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Each scroll step shows the custom track and moves it to match.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateScrollbar()
            }
        })

        binding.selectType.setOnClickListener {
            startActivity(Intent(activity, StockSelectTypeActivity::class.java))
        }
    }

    private fun onCheckedFilterClick() {
        refreshList()
    }

    private fun onUncheckedFilterClick() {
        refreshList()
    }

    // region network ---------------------------------------
    /**
     * 获取盘点任务列表
     */
    private fun loadSchemes() {
        // The whole list comes in one request as page 0 of size 1000. Schemes beyond the first
        // 1000 are not fetched.
        val url = ApiConfig.getUrl(ApiConfig.host, "pos/v1/shelvesStockTaking/queryStockTakingSchemePage")
        val params = java.util.HashMap<String, Any>()
        params.putAll(ApiConfig.commonParams)
        params["account"] = SessionState.account.account
        params["password"] = SessionState.account.password
        params["currentPage"] = 0
        params["pageSize"] = 1000
        val request = ApiRequest<Any>(url, params, null, "pos/v1/shelvesStockTaking/queryStockTakingSchemePage")
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener { response -> onSchemesLoaded(response) }
        ).setErrorListener { error -> onLoadError(error) }
    }

    /**
     * If the response is not successful, only the loading state is cleared, and the cached lists
     * and adapter keep their previous contents.
     */
    private fun onSchemesLoaded(response: ApiRespondData<*>) {
        hideLoading()
        if (response.isSuccess) {
            try {
                @Suppress("UNCHECKED_CAST")
                val json = JSONObject(response.raw as String).getJSONObject("data").getString("result")
                // The result is read from data.result as a string. An empty string or the literal
                // "null" counts as no schemes.
                if (TextUtils.isEmpty(json) || json.equals("null", ignoreCase = true)) {
                    showEmpty()
                    return
                }
                val schemes: ArrayList<StocktakingScheme> =
                    GsonUtil.getInstance().fromJson(json, object : TypeToken<ArrayList<StocktakingScheme>>() {}.type)
                if (ListUtil.isNotEmpty(schemes)) {
                    // The cached lists are cleared before a non-empty result is sorted, and by showEmpty otherwise.
                    activeSchemes.clear()
                    finishedSchemes.clear()
                    for (scheme in schemes) {
                        val currentTime = DateUtil.getCurrentTime()
                        val endTime = DateUtil.parseDateTime(scheme.endDatetime)
                        // A scheme stays active for the whole day it ends on. For example, one
                        // ending today at 09:00 is still active at 15:00, while one that ended
                        // yesterday at 23:59 is finished.
                        if (DateUtil.isSameDay(endTime, currentTime) || endTime > currentTime) {
                            activeSchemes.add(scheme)
                        } else {
                            finishedSchemes.add(scheme)
                        }
                    }
                    // Shows whichever freshly filled list matches the current filter.
                    refreshList()
                } else {
                    showEmpty()
                }
            } catch (e: Exception) {
                // A malformed body or a parse failure is shown the same way as an empty result.
                showEmpty()
            }
        }
    }

    private fun onLoadError(error: VolleyError) {
        hideLoading()
        showToast(R.string.api_error)
    }

    // endregion

    // region scrollbar ---------------------------------------
    private fun updateScrollbar() {
        // Forces the update onto the UI thread, because it changes views.
        ThreadUtil.runOnUiThread { scrollbarUpdate() }
    }

    @Suppress("MagicNumber")
    private fun scrollbarUpdate() {
        binding.scrollTrack.alpha = 1f
        binding.scrollTrack.visibility = View.VISIBLE
        // Removing the task and posting it again restarts the 800 ms delay on each scroll event,
        // so the track fades only 800 ms after the last one.
        ManagerApp.getInstance().getHandler().removeCallbacks(scrollHideTask)
        ManagerApp.getInstance().getHandler().postDelayed(scrollHideTask, 800)
        var verticalScrollRange = binding.recyclerView.computeVerticalScrollRange()
        if (verticalScrollRange <= 0) verticalScrollRange = 0
        val verticalScrollOffset = binding.recyclerView.computeVerticalScrollOffset()
        val verticalScrollExtent = binding.recyclerView.computeVerticalScrollExtent()
        // Scrollable distance is the content height minus the visible height. Zero means
        // everything fits, so the track keeps its position.
        val scrollRange = verticalScrollRange - verticalScrollExtent
        if (scrollRange == 0) return
        // Example: range 3000, extent 1000 and offset 1000 give a progress of 0.5. With a parent
        // 600 tall and a track 100 tall, the track moves down 250.
        val scrollProgress: Double = 1.0 * verticalScrollOffset / scrollRange
        val maxTranslation: Float = binding.scrollTrackParent.height.toFloat() - binding.scrollTrack.height.toFloat()
        binding.scrollTrack.translationY = maxTranslation * scrollProgress.toFloat()
    }

    @Suppress("MagicNumber")
    private val scrollHideTask: Runnable = object : Runnable {
        override fun run() {
            // If the list is still moving when the timer fires, the track stays visible. The next
            // scroll event schedules the task again.
            if (binding.recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
            // Fades out over 200 ms, then sets the track INVISIBLE when the fade ends.
            binding.scrollTrack.animate().alpha(0f).setDuration(200)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        binding.scrollTrack.visibility = View.INVISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                })
        }
    }
    // endregion

    // region inner class ---------------------------------------
    /**
     * 盘点列表适配器
     */
    inner class CollectProjectAdapter : QuickAdapter<StocktakingScheme, QuickViewHolder>(
        R.layout.adapter_check_data_collect_project,
        null
    ) {
        init {
            // Only these three views send their clicks to the child click listener set in
            // initViews.
            addChildClickViewIds(R.id.edit, R.id.confirm_tv, R.id.summary_tv)
        }

        override fun convert(holder: QuickViewHolder, item: StocktakingScheme) {
            // Rows are recycled, so both branches set content_rl and line explicitly. Otherwise a
            // placeholder's layout could remain on a real row, or the reverse.
            if (item.status == -999) {
                holder.setGone(R.id.content_rl, true)
                holder.setGone(R.id.line, false)
                return
            } else {
                holder.setGone(R.id.content_rl, false)
                holder.setGone(R.id.line, true)
            }
            holder.setText(R.id.tag_tv, ShelvesCollectManager.getInstance().getStatusText(item))
            holder.setText(R.id.name_tv, item.name)
            // Status 1 alone enables confirm and highlights the tag. Summary is disabled for 0, -1
            // and 4. For -1 and 4 the action row is gone and edit is invisible.
            val status = ShelvesCollectManager.getInstance().getSchemeStatus(item).toInt()
            holder.getView<View>(R.id.tag_tv).isSelected = (status == 1)
            holder.getView<View>(R.id.tag_tv).isActivated = (status == 1)
            holder.getView<View>(R.id.confirm_tv).isEnabled = (status == 1)
            holder.getView<View>(R.id.summary_tv).isEnabled = (status != 0 && status != -1 && status != 4)
            holder.setGone(R.id.action_ll, status == -1 || status == 4)
            holder.setVisible(R.id.edit, status != -1 && status != 4)

            // Type 1 always uses the category labels. Other types default to the store area label,
            // which the first rule item's entityType can replace. Any further rule items are
            // ignored.
            if (item.stockTakingType == 1) {
                holder.setTextRes(R.id.type_tv, R.string.check_collect_type_category)
                holder.setTextRes(R.id.area_tv, R.string.category_stock_content)
            } else {
                holder.setTextRes(R.id.type_tv, R.string.check_collect_type_task)
                holder.setTextRes(R.id.area_tv, R.string.check_collect_area_store)
                // 商品范围类型区域
                if (ListUtil.isNotEmpty(item.productRangeRuleItems)) {
                    val productRangeRuleItem = item.productRangeRuleItems[0] as CheckCollectProductRangeRuleItem
                    val entityType = productRangeRuleItem.entityType
                    if (TextUtils.equals(entityType, "productTag")) {
                        holder.setTextRes(R.id.area_tv, R.string.check_collect_area_tag)
                    }
                    if (TextUtils.equals(entityType, "product")) {
                        holder.setTextRes(R.id.area_tv, R.string.check_collect_area_product)
                    }
                    if (TextUtils.equals(entityType, "category")) {
                        holder.setTextRes(R.id.area_tv, R.string.check_collect_area_category)
                    }
                }
            }
            // Example output: "03/05 09:00 ~ 03/07 18:00".
            holder.setText(R.id.time_tv, DateUtil.formatDateTime(item.startDatetime, "MM/dd HH:mm") + " ~ " + DateUtil.formatDateTime(item.endDatetime, "MM/dd HH:mm"))
        }
    }

    // endregion

    // region action ---------------------------------------

    /**
     * 检查开始盘点条件，打开盘点区域页面
     */
    @Suppress("MagicNumber")
    private fun checkAndOpenCollect(scheme: StocktakingScheme) {
        // When the scheme is in progress, the shelves tasks are requested first. On success, the
        // area screen opens with only the scheme uid and the category flag.
        val inProgress = ShelvesCollectManager.getInstance().isInProgress(scheme)
        if (inProgress) {
            // 进行中可以继续录单
            ShelvesCollectManager.getInstance().requestShelvesTasks(
                scheme.stockTakingType == 1, scheme.uid, object : ShelvesCollectManager.ShelvesListener {
                    override fun onSuccess(settings: ArrayList<StocktakingShelvesSetting>) {
                        openAreaCheck(scheme.uid, scheme.stockTakingType == 1)
                    }

                    override fun onError(message: String?) {
                        hideLoading()
                        showToast(R.string.api_error)
                    }
                })
        } else {
            //非进行中不可以录单
            val dialog =
                SimpleWarningDialogFragment.newInstance(
                    "当前盘点时间"
                            + ShelvesCollectManager.getInstance().getStatusText(scheme) + "，无法参与盘点", true
                )
            dialog.setOnlyConfirm(true)
            dialog.show(this)
        }
    }

    /**
     * 获取授权令牌后打开汇总结果页面
     */
    private fun handleStartRequest(item: StocktakingScheme, filterStockZero: Boolean) {
        // Loading is shown here, and both callbacks clear it.
        showLoading()
        OAuthHelper.requestToken("${tag}oauth-token")
            .setSuccessListener { response -> onTokenLoaded(item, filterStockZero, response) }
            .setErrorListener { error -> onTokenError(error) }
    }

    private fun onTokenLoaded(item: StocktakingScheme, filterStockZero: Boolean, response: ApiRespondData<*>) {
        hideLoading()
        if (response.isSuccess) {
            // A successful token response holds the token string in result.
            val deviceToken = response.result as String
            // Example: userId 7, uid 42 and false give
            // "?forClientFrame=true&isGoToCloud=false&schemeUserId=7&schemeUid=42&filterStockZero=false".
            // Only the page path is URL-encoded, and this query is appended to it unencoded.
            val param = "&schemeUserId=" + item.userId + "&schemeUid=" + item.uid + "&filterStockZero=" + filterStockZero
            val params = "?forClientFrame=true&isGoToCloud=false$param"
            val urlParam = OAuthHelper.buildTokenUrl(
                deviceToken,
                URLEncoder.encode("/PosH5/Stocktaking/TotalProductStocktakingSchemeTaskResult") + params
            )
            val nextIntent = Intent(this, CommWebActivity::class.java)
            nextIntent.putExtra("args_url", urlParam)
            // The raw query is also passed as a separate extra, next to the full token URL.
            nextIntent.putExtra("args_params", params)
            ActivityNavigator.launchIntentRequest135(this, nextIntent)
        } else {
            showToast(R.string.fail_loaded)
        }
    }

    private fun onTokenError(error: VolleyError) {
        hideLoading()
        showToast(R.string.fail_loaded)
    }

    /**
     * The scheme uid goes under the "args" key, and whether it is a type-1 (category) scheme goes
     * under "isCategoryProduct".
     */
    fun openAreaCheck(uid: Long, isCategoryProduct: Boolean) {
        val intent = Intent(this, CheckDataCollectAreaActivity::class.java)
        intent.putExtra("args", uid)
        intent.putExtra("isCategoryProduct", isCategoryProduct)
        startActivity(intent)
    }
    // endregion

    override fun initData(): Boolean {
        showLoading()
        ProductBatchTable.getInstance().rebuildTable()
        loadSchemes()
        return super.initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 324 && resultCode == RESULT_OK) {
            // A missing intent or a missing extra means filterStockZero is false.
            val filterStockZero = data?.getBooleanExtra("data", false) ?: false
            // The summary screen opens only from a row click, and that click always sets
            // selectedScheme before this runs.
            handleStartRequest(selectedScheme!!, filterStockZero)
        }
    }

    // region eventbus ---------------------------------------
    @Subscribe
    @Suppress("UNUSED_PARAMETER")
    fun onStockRefreshEvent(event: StockRefreshEvent) {
        showLoading()
        ProductBatchTable.getInstance().rebuildTable()
        loadSchemes()
    }
    // endregion

    private fun refreshList() {
        // Both filter buttons call this, but only checkedFilter's checked state decides which list
        // is shown.
        if (binding.checkedFilter.isChecked) {
            projectAdapter.setList(activeSchemes)
        } else {
            projectAdapter.setList(finishedSchemes)
        }
    }

    /**
     * The empty view is set once. Clearing both caches means switching the filter afterwards also
     * shows nothing.
     */
    private fun showEmpty() {
        if (!projectAdapter.hasEmptyView()) projectAdapter.setEmptyView(R.layout.empty_check_data_collect)
        activeSchemes.clear()
        finishedSchemes.clear()
        projectAdapter.setList(ArrayList())
    }
}
