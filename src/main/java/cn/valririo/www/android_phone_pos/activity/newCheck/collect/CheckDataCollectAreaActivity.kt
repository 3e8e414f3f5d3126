/*
 * Shows the stocktaking area (or category) entries for the area uid passed in the intent, lets the
 * user filter them by typed or scanned keyword, select one waiting or running entry, and start or
 * resume its collecting task. Filtering runs on a background thread over the full shelvesSettings
 * list and hands an ordered copy to CollectAreaAdapter, while selection is tracked by uid in
 * selectedUid so it survives re-filtering. Starting a task either resumes a locally running one or
 * first calls the remote start API, then opens the collecting screen. When that screen returns
 * with request code 350 the list is fetched again. onCreate must finish the screen before
 * initViews when no local settings exist, which is why onDestroy checks whether the timer was
 * created.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.animation.Animator
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api2.ApiConfig
import api2.ApiRequest
import app.data.SessionState
import app.navigation.ActivityNavigator
import app.pay.CheckSyncer
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckDataCollectAreaBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.CheckCollectRefreshEvent
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.vo.StocktakingSchemeTask
import cn.valririo.www.vo.StocktakingShelvesSetting
import com.android.volley.Response
import com.android.volley.VolleyError
import com.lihang.ShadowLayout
import com.squareup.otto.Subscribe
import listener.ItemClickListener
import app.navigation.ActivityHelper
import app.navigation.ResourceUtil
import java.util.Timer
import java.util.TimerTask

/**
 * 盘点资料采集 - 选择区域界面
 *
 * 展示区域列表，选择区域后查看采集情况或开始采集
 */
class CheckDataCollectAreaActivity : BaseViewBindingActivity<ActivityCheckDataCollectAreaBinding>() {

    /**
     * Key passed to ShelvesCollectManager for both the local lookup and the remote refresh; read
     * from the "args" extra and 0 when absent.
     */
    private var areaUid = 0L
    /**
     * Selection is kept by uid, not by row, so it stays valid when filtering reorders or hides
     * rows; findSelectedIndex maps it back to a row of the current adapter data.
     */
    private var selectedUid = -1L // 被选中的区域uid
    /**
     * Switches title, hint and warning texts, hides the product count row, and is passed through
     * to the remote refresh and to startTask.
     */
    private var isCategoryMode = false
    /**
     * Full unfiltered list; the adapter only ever holds a filtered or reordered copy. The list is
     * replaced, never edited in place, by loadSettings, reloadAfterStart and refresh.
     */
    private var shelvesSettings = ArrayList<StocktakingShelvesSetting>()

    private lateinit var collectAdapter: CollectAreaAdapter
    /**
     * Recreated on every text change, because a cancelled Timer cannot schedule again.
     */
    private lateinit var searchTimer: Timer
    private val searchTimerName = "timer-search"
    /**
     * Debounce delay in milliseconds before a typed keyword is searched.
     */
    private val searchDelayMs = 200

    /**
     * Set just before the field is cleared by code after a scan, so the empty-text branch does not
     * run search("") and overwrite the scan result; the same branch resets it.
     */
    private var suppressSearch = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()

        areaUid = intent.getLongExtra("args", 0)
        isCategoryMode = intent.getBooleanExtra("isCategoryProduct", false)
        // 初始化本地数据
        shelvesSettings = ShelvesCollectManager.getInstance().getShelvesSettings(areaUid)
        // Returning here skips initViews, so the adapter and the search timer stay uninitialized.
        if (ListUtil.isEmpty(shelvesSettings)) {
            finish()
            return
        }
        initViews()
        // First fill of the list with no keyword, grouped as running, waiting, then the rest.
        search("")
    }

    private fun initViews() {
        if (isCategoryMode) {
            binding.titleBar.setTitleName(R.string.select_category_stock)
            binding.keywordEt.setHint(R.string.input_category_stock_search)
        }
        initSearchInput()
        initList()
        // Needs a selection; the task is looked up in the rows currently shown, and when none
        // qualifies the click does nothing.
        binding.startBtn.setOnClickListener { view ->
            if (selectedUid < 0) {
                showMessage(if (isCategoryMode) R.string.check_collect_category_area_warn else R.string.check_collect_area_warn)
            } else {
                val task = findRunningTask()
                if (task != null) {
                    // In category mode a task whose category has zero products is refused with a
                    // message instead of being started.
                    if (isCategoryMode && task.categoryTotalProductNumber == 0) {
                        showMessage(R.string.category_no_product)
                    } else {
                        // A task already running locally is resumed at once; otherwise the loading
                        // view stays up until the remote start answer, error or follow-up reload
                        // hides it.
                        if (task.isLocalRunning) {
                            startTask(task, isCategoryMode)
                        } else {
                            showLoading()
                            startRemoteTask(task)
                        }
                    }
                }
            }
        }
    }

    /**
     * 扫码框
     */
    private fun initSearchInput() {
        // Enter, numpad Enter or D-pad center on key down searches immediately with the text
        // trimmed of characters up to ' ', and consumes the key; other keys pass through.
        binding.keywordEt.setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                    search(binding.keywordEt.text.toString().trim { it <= ' ' })
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
        // 模糊搜索
        searchTimer = Timer(searchTimerName)
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            // Cancelling the old timer first means only the last edit within 200 ms gets searched.
            // One character shows the clear button but schedules no search, so the list keeps its
            // previous filter until a second character is typed.
            override fun afterTextChanged(editable: Editable?) {
                searchTimer.cancel()
                searchTimer = Timer(searchTimerName)
                if (binding.keywordEt.length() > 0) {
                    binding.clearBtn.visibility = View.VISIBLE

                    // 光标总是在最后
                    binding.keywordEt.setSelection(binding.keywordEt.length())
                    if (binding.keywordEt.length() > 1) {
                        searchTimer.schedule(SearchTextTask(), searchDelayMs.toLong())
                    }
                } else {
                    binding.clearBtn.visibility = View.INVISIBLE
                    if (!suppressSearch) {
                        search("")
                    }
                    suppressSearch = false
                }
            }
        })

        // Clearing the text runs afterTextChanged with empty text, which cancels any pending
        // search and lists every entry again.
        binding.clearBtn.setOnClickListener { binding.keywordEt.setText("") }
    }

    /**
     * 列表
     */
    private fun initList() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        collectAdapter = CollectAreaAdapter()
        // The footer is appended after the data rows, so row positions still index
        // collectAdapter.data.
        val foot = View.inflate(this, R.layout.list_footer_new, null)
        collectAdapter.addFooterView(foot)
        binding.recyclerView.adapter = collectAdapter
        // Taps on the status badge (registered in the adapter's init) and on the whole row both go
        // to handleItemClick.
        collectAdapter.setOnItemChildClickListener(object : ItemClickListener {
            override fun onItemClick(adapter: QuickAdapter<*, *>, view: View, position: Int) {
                val area = adapter.getItem(position) as StocktakingShelvesSetting
                handleItemClick(area, position)
            }
        })
        collectAdapter.setOnItemClickListener(object : ItemClickListener {
            override fun onItemClick(adapter: QuickAdapter<*, *>, view: View, position: Int) {
                val area = adapter.getItem(position) as StocktakingShelvesSetting
                handleItemClick(area, position)
            }
        })
        // 滚动条
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Each scroll step repositions and re-shows the custom scroll thumb.
                ThreadUtil.runOnUiThread { updateScrollIndicator() }
            }
        })
    }

    /**
     * Shows the thumb and restarts its 800 ms hide delay, then moves it in proportion to the
     * scroll position. Example: range 2000, extent 500, offset 750 gives progress 750 / 1500 =
     * 0.5; with a 400 px track and a 40 px thumb the thumb moves 180 px.
     */
    private fun updateScrollIndicator() {
        binding.scrollThumb.alpha = 1f
        binding.scrollThumb.visibility = View.VISIBLE

        ManagerApp.getInstance().getHandler().removeCallbacks(scrollHideTask)
        ManagerApp.getInstance().getHandler().postDelayed(scrollHideTask, 800)

        val scrollExtent = binding.recyclerView.computeVerticalScrollExtent()
        var scrollRange = binding.recyclerView.computeVerticalScrollRange()

        if (scrollRange <= 0) {
            scrollRange = 0
        }

        val scrollOffset = binding.recyclerView.computeVerticalScrollOffset()
        // Distance the list can actually scroll; zero when the content fits the view exactly.
        val scrollableRange = scrollRange - scrollExtent

        // Stops before dividing by zero when there is nothing to scroll.
        if (scrollableRange == 0) {
            return
        }

        val scrollProgressInt = scrollOffset * 1.0 / scrollableRange
        val finalScrollHeight = binding.scrollTrack.height - binding.scrollThumb.height

        binding.scrollThumb.translationY = finalScrollHeight * scrollProgressInt.toFloat()
    }


    private val scrollHideTask = ScrollHideTask()

    /**
     * Fades the thumb out over 200 ms, but only once the list is idle; while it is still moving
     * the thumb stays and the next onScrolled posts the task again.
     */
    inner class ScrollHideTask : Runnable {
        override fun run() {
            if (binding.recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            binding.scrollThumb.animate().alpha(0f)
                .setDuration(200)
                .setListener(ScrollHideListener(this@CheckDataCollectAreaActivity))
        }
    }

    /**
     * Hides the thumb only after the fade ends; updateScrollIndicator brings it back by resetting
     * alpha and visibility.
     */
    class ScrollHideListener(val activity: CheckDataCollectAreaActivity) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            // 动画结束后隐藏view
            activity.binding.scrollThumb.visibility = View.INVISIBLE
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * 重新请求区域任务并刷新列表
     */
    private fun loadSettings() {
        // Runs when the collecting screen returns. On success the list is re-read from the
        // manager's local data for areaUid rather than taken from the callback argument, stale
        // selection is dropped, and the filter is rerun with an empty keyword so every entry is
        // listed.
        showLoading()
        ShelvesCollectManager.getInstance().requestShelvesTasks(isCategoryMode, areaUid, object : ShelvesCollectManager.ShelvesListener {
            override fun onSuccess(areas: ArrayList<StocktakingShelvesSetting>) {
                hideLoading()
                shelvesSettings =
                    ShelvesCollectManager.getInstance().getShelvesSettings(areaUid)
                clearStaleSelection()

                // 关键词重置
                search("")
            }

            // On failure the old list is kept but still shown again unfiltered.
            override fun onError(result: String?) {
                hideLoading()
                // 关键词重置
                search("")
            }
        })
    }

    /**
     * Only status 0 or 1 entries can stay selected; if the selected uid now has any other status
     * the selection is cleared. A selected uid that no longer appears in the list keeps its
     * selection.
     */
    private fun clearStaleSelection() {
        // 数据同步到本地后，假如有因为任务完成或作废仍然被选中，那么要清除选中状态
        for (area in shelvesSettings) {
            if (area.uid == selectedUid) {
                if (!(area.status == 0 || area.status == 1)) {
                    selectedUid = -1L // 已经不需要进行了
                    break
                }
            }
        }
    }

    /**
     * Status 2 opens the detail screen with the whole entry as the "args" extra. Status 0 or 1
     * toggles selection, and other statuses such as -1 are ignored. Example: row 3 selected, tap
     * row 5 sets selectedUid to row 5's uid and redraws rows 5 and 3; tapping row 5 again clears
     * it.
     */
    private fun handleItemClick(
        item: StocktakingShelvesSetting,
        position: Int
    ) {
        if (item.status == 2) {
            val statusIntent = Intent(this, CheckDataCollectAreaDetailActivity::class.java)
            statusIntent.putExtra("args", item)
            startActivity(statusIntent)
        } else if (item.status == 0 || item.status == 1) {
            // Looks in the shown rows only, so a selected entry that is filtered out gives -1 and
            // only the tapped row is redrawn.
            val oldSelectPosition = findSelectedIndex()
            if (oldSelectPosition == position) {
                // 取消选中
                selectedUid = -1L
                collectAdapter.notifyItemChanged(position)
            } else {
                selectedUid = item.uid
                collectAdapter.notifyItemChanged(position)
                // 取消上一次被选中的状态
                if (oldSelectPosition > -1) {
                    collectAdapter.notifyItemChanged(oldSelectPosition)
                }
            }
        }
    }

    /**
     * Typed or empty keywords match on name only; number matching is used only for scanned codes.
     */
    private fun search(keyWork: String) {
        filterSettings(keyWork, false)
    }

    /**
     * Builds the shown list on a background thread and sets it on the adapter in onResult. Entries
     * with a local running task come first, then status 0, then every other entry, including
     * status 1 without a local task; order inside each group follows shelvesSettings. An empty
     * keyword keeps all entries.
     */
    private fun filterSettings(keyword: String, useAlternateSearch: Boolean) {
        ThreadUtil.execute(object : ThreadUtil.TaskCallback<List<StocktakingShelvesSetting>>() {
            override fun doInBackground(): List<StocktakingShelvesSetting> {
                val result = ArrayList<StocktakingShelvesSetting>()
                val running = ArrayList<StocktakingShelvesSetting>()
                val waiting = ArrayList<StocktakingShelvesSetting>()
                val submitted = ArrayList<StocktakingShelvesSetting>()

                for (currentSettings in shelvesSettings) {
                    if (TextUtils.isEmpty(keyword)) {
                        if (ShelvesCollectManager.getInstance().hasRunningTask(currentSettings)) {
                            running.add(currentSettings)
                        } else if (currentSettings.status == 0) {
                            waiting.add(currentSettings)
                        } else {
                            submitted.add(currentSettings)
                        }
                        continue
                    }

                    val currentName = currentSettings.name.lowercase()
                    val currentNumber = currentSettings.number.lowercase()

                    val normalizedKeyword = keyword.lowercase()

                    val nameMatched = currentName.contains(normalizedKeyword)
                    // Matching is a case-insensitive substring test; with useAlternateSearch a
                    // keyword "A1" also matches an entry whose number is "a12" even if its name
                    // does not contain it.
                    val isMatch = if (useAlternateSearch) {
                        nameMatched || currentNumber.contains(normalizedKeyword)
                    } else {
                        nameMatched
                    }

                    if (isMatch) {
                        if (ShelvesCollectManager.getInstance().hasRunningTask(currentSettings)) {
                            running.add(currentSettings)
                        } else if (currentSettings.status == 0) {
                            waiting.add(currentSettings)
                        } else {
                            submitted.add(currentSettings)
                        }
                    }
                }

                result.addAll(running)
                result.addAll(waiting)
                result.addAll(submitted)
                return result
            }

            override fun onResult(result: List<StocktakingShelvesSetting>) {
                collectAdapter.setData(result)
            }
        })
    }

    /**
     * Returns the row of the selected uid within the current filtered data, or -1 when nothing is
     * selected or the entry is hidden.
     */
    private fun findSelectedIndex(): Int {
        if (ListUtil.isNotEmpty(collectAdapter.data)) {
            val count = collectAdapter.data.size
            for (i in 0 until count) {
                val area = collectAdapter.data[i]
                if (selectedUid == area.uid) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Finds the selected entry among the shown rows and returns the first task in its list that is
     * either running locally or has status 0, so list order decides which wins. Returns null when
     * the entry is filtered out or has no such task.
     */
    private fun findRunningTask(): StocktakingSchemeTask? {
        val count = collectAdapter.data.size
        for (i in 0 until count) {
            val area = collectAdapter.data[i]
            if (selectedUid == area.uid) {
                if (ListUtil.isNotEmpty(area.tasks)) {
                    for (task in area.tasks) {
                        if (task.isLocalRunning) {
                            return task
                        }
                        if (task.status == 0) {
                            return task
                        }
                    }
                }
            }
        }
        return null
    }

    private fun startRemoteTask(task: StocktakingSchemeTask) {
        val url = ApiConfig.buildUrl(ApiConfig.apiBaseUrl, "pos/v1/shelvesStockTaking/startStockTakingTask")
        // Copies the shared default headers before adding the per-call account, cashier uid and
        // task uid.
        val headers = HashMap(ApiConfig.headers)
        val loginAccount: String = SessionState.account.account
        headers["account"] = loginAccount
        headers["cashierUid"] = SessionState.cashierData.loginCashier.uid.toString()
        headers["schemeTaskUid"] = task.uid.toString()

        val request = ApiRequest<Any>(url, headers, null, "pos/v1/shelvesStockTaking/startStockTakingTask")
        ManagerApp.getRequestQueue().add(request)

        request.setSuccessListener(Response.Listener<ApiRespondData<*>> { `object` ->
            handleStartResponse(task, `object`)
        })
            .setErrorListener(Response.ErrorListener { error ->
                handleStartError(error)
            })
    }

    /**
     * On success the task is marked running (status 1) and assigned to the logged-in cashier
     * locally before it starts. On failure the first entry of messages is shown, else message, and
     * the loading view stays up until reloadAfterStart finishes.
     */
    private fun handleStartResponse(task: StocktakingSchemeTask, data: ApiRespondData<*>) {
        if (data.isSuccess) {
            hideLoading()
            task.status = 1
            task.submitCashierUid = SessionState.cashierData.loginCashier.uid
            startTask(task, isCategoryMode)
        } else {
            val msg: String
            if (data.messages != null && data.messages.isNotEmpty()) {
                msg = data.messages[0]
            } else {
                msg = data.message
            }
            showMessage(msg)
            reloadAfterStart()
        }
    }

    /**
     * Unlike loadSettings this takes the callback's list directly and does not clear stale
     * selection; it only re-shows the list unfiltered.
     */
    private fun reloadAfterStart() {
        ShelvesCollectManager.getInstance().requestShelvesTasks(isCategoryMode, areaUid, object : ShelvesCollectManager.ShelvesListener {
            override fun onSuccess(settings: ArrayList<StocktakingShelvesSetting>) {
                hideLoading()
                shelvesSettings = settings
                search("")
            }

            override fun onError(msg: String?) {
                hideLoading()
                showMessage(R.string.api_error)
            }
        })
    }

    /**
     * A network failure only hides loading and shows the generic API error; the list is not
     * reloaded.
     */
    private fun handleStartError(error: VolleyError) {
        hideLoading()
        showMessage(R.string.api_error)
    }

    /**
     * Registers the task with the manager, then opens the collecting screen. If the last sync was
     * at most 5 minutes (300000 ms) ago, category results are queried first and the screen opens
     * only from that query's onSuccess; example: a sync 4 minutes ago queries first, one 6 minutes
     * ago opens directly.
     */
    private fun startTask(task: StocktakingSchemeTask, isCategoryProduct: Boolean) {
        // 存入manager中
        ShelvesCollectManager.getInstance().initTask(task)

        val nowTimeStamp = System.currentTimeMillis()
        val syncTimeStamp: Long = CheckSyncer.lastSyncTime

        val diff: Long = 5 * 60 * 1000

        // 距上次同步不超过5分钟时，先查询分类结果再进入采集
        if (nowTimeStamp - syncTimeStamp <= diff) {
            // The query uses the task's category uid only in category mode and 0 otherwise, though
            // the collecting screen always receives task.categoryUid.
            val categoryUid: Long
            if (isCategoryProduct) {
                categoryUid = task.categoryUid
            } else {
                categoryUid = 0
            }
            ShelvesCollectManager.getInstance().queryCategoryResults(categoryUid, object : SchemeTaskBridge.ResultListener {
                override fun onSuccess() {
                    openCollectingMode(task.categoryUid, isCategoryProduct)
                }
            })
        } else {
            openCollectingMode(task.categoryUid, isCategoryProduct)
        }
    }

    /**
     * The launched screen's result comes back to onActivityResult with request code 350.
     */
    fun openCollectingMode(categoryUid: Long, isCategory: Boolean) {
        val intent = Intent(this, CheckDataCollectingModeActivity::class.java)
        intent.putExtra("isCategoryProduct", isCategory)
        intent.putExtra("categoryUid", categoryUid)
        ActivityNavigator.launchIntentRequest350(this, intent)
    }

    /**
     * Request 58 carries a scanned code: it replaces the keyword filter and matches name or
     * number, and any result for 58 returns without reloading. Request 350 reloads the list
     * whatever the result code; every other code is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 58) {
            if (resultCode == RESULT_OK && data != null) {
                val qrCode = data.getStringExtra("qrCode")
                if (!qrCode.isNullOrEmpty()) {
                    // Must be set before setText, because clearing the field triggers
                    // afterTextChanged, which would otherwise run search("") over the scan filter;
                    // that callback also cancels any pending typed search.
                    suppressSearch = true
                    binding.keywordEt.setText("")
                    filterSettings(qrCode, true)
                }
            }
            return
        }
        if (requestCode != 350) {
            return
        }
        loadSettings()
    }

    /**
     * The right icon opens help; any other title view opens the history of this cashier's
     * submitted tasks, passed as JSON in the "args" extra, or shows a message when there are none.
     */
    override fun onTitleRightClick(v: View?) {
        super.onTitleRightClick(v)
        if (v != null) {
            if (v.id == R.id.right_iv) {
                ActivityNavigator.startWkHelp(this)
            } else {
                val histories = collectSubmittedTasks()
                if (ListUtil.isEmpty(histories)) {
                    showMessage(R.string.check_collect_area_not_history)
                } else {
                    val intent = Intent(this, CheckDataCollectHistoryActivity::class.java)
                    intent.putExtra("args", GsonUtil.getGson().toJson(histories))
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Scans the full unfiltered list, not just the shown rows, and keeps tasks with status 2 whose
     * submitting cashier uid equals the logged-in cashier's uid.
     */
    private fun collectSubmittedTasks(): List<StocktakingSchemeTask> {
        val submittedTasks: MutableList<StocktakingSchemeTask> = ArrayList<StocktakingSchemeTask>()
        for (setting in shelvesSettings) {
            if (ListUtil.isNotEmpty(setting.tasks)) {
                for (task in setting.tasks) {
                    if (task.submitCashierUid == SessionState.cashierData.loginCashier.uid) {
                        if (task.status == 2) { // 已提交
                            submittedTasks.add(task)
                        }
                    }
                }
            }
        }
        return submittedTasks
    }

    /**
     * On a successful refresh event the list is re-read locally and set on the adapter as is,
     * without the keyword filter or the running/waiting/other ordering that filterSettings
     * applies.
     */
    @Subscribe
    fun refresh(result: CheckCollectRefreshEvent) {
        if (result.isSuccess) {
            shelvesSettings =ShelvesCollectManager.getInstance().getShelvesSettings(areaUid)
            collectAdapter.setData(shelvesSettings)
        }
    }

    inner class CollectAreaAdapter : QuickAdapter<StocktakingShelvesSetting, QuickViewHolder>(R.layout.adapter_check_data_collect_area) {
        init {
            addChildClickViewIds(R.id.status_sl)
        }

        /**
         * Recycled holders keep old state, so the check mark, arrow and count row are reset first,
         * then the selection styling and the status branch override them. Only a status 1 entry
         * with a local running task keeps its check mark set.
         */
        override fun convert(holder: QuickViewHolder, item: StocktakingShelvesSetting) {
            val nameTv = holder.getView<TextView>(R.id.name_tv)
            val statusCl = holder.getView<ShadowLayout>(R.id.status_sl)
            val statusTv = holder.getView<TextView>(R.id.status_tv)

            nameTv.text = item.name
            holder.setVisible(R.id.name_product_num, !isCategoryMode)
            holder.setText(
                R.id.name_product_num,
                getString(R.string.collect_area_total_product, item.number)
            )
            holder.setChecked(R.id.check_iv, true)
            holder.setVisible(R.id.arrow_iv, true)
            if (selectedUid == item.uid) {
                val checkIv = holder.getView<View>(R.id.check_iv)
                checkIv.isActivated = true
                nameTv.setTextColor(ResourceUtil.getColor(R.color.mainColor))
                nameTv.typeface = Typeface.DEFAULT_BOLD
            } else {
                val checkIv = holder.getView<View>(R.id.check_iv)
                checkIv.isActivated = false
                nameTv.setTextColor(ResourceUtil.getColor(R.color.gray02))
                nameTv.typeface = Typeface.DEFAULT
            }
            when (item.status) {
                -1 -> {
                    holder.setChecked(R.id.check_iv, false)
                    statusTv.setText(R.string.check_collect_task_status_void)
                    statusCl.setLayoutBackground(ResourceUtil.getColor(R.color.gray07))
                    statusTv.setTextColor(ResourceUtil.getColor(R.color.gray03))
                }

                0 -> {
                    statusTv.setText(R.string.check_collect_task_status_waiting)
                    statusCl.setLayoutBackground(ResourceUtil.getColor(R.color.mainColorLight4))
                    statusTv.setTextColor(ResourceUtil.getColor(R.color.mainColorLight1))
                }

                1 -> {
                    holder.setChecked(R.id.check_iv, ShelvesCollectManager.getInstance().hasRunningTask(item))
                    statusTv.setText(R.string.check_collect_task_status_running)
                    statusCl.setLayoutBackground(ResourceUtil.getColor(R.color.color_FF9900))
                    statusTv.setTextColor(ResourceUtil.getColor(R.color.white))
                }

                // Uses the product count of the first task with status 2, or 0 when there is none;
                // example: number 30 and a submitted task with 12 products gives "共 30 款商品，已盘 12
                // 款", set while the count row is hidden.
                2 -> {
                    holder.setChecked(R.id.check_iv, false)
                    holder.setVisible(R.id.arrow_iv, false)
                    statusTv.setText(R.string.check_collect_task_status_submitted)
                    statusCl.setLayoutBackground(ResourceUtil.getColor(R.color.gray07))
                    statusTv.setTextColor(ResourceUtil.getColor(R.color.gray03))
                    var submitTask:StocktakingSchemeTask? = null
                    val tasks = item.tasks
                    for (task in tasks) {
                        if (task.getStatus() == 2) {
                            submitTask = task
                            break
                        }
                    }
                    holder.setVisible(R.id.name_product_num, false)
                    holder.setText(R.id.name_product_num, "共 " + item.number + " 款商品，已盘 " + (if (submitTask == null) 0 else submitTask.getStockTakingProductNums()) + " 款")
                }
            }
        }
    }

    /**
     * Runs on the timer thread and hops to the UI thread; it reads the field's text at run time,
     * not at scheduling time, and does nothing once the screen is destroyed.
     */
    inner class SearchTextTask : TimerTask() {
        override fun run() {
            runOnUiThread {
                if (isDestroyed) {
                    return@runOnUiThread
                }
                var rawContent = binding.keywordEt.text.toString()
                var start = 0
                var end = rawContent.length - 1
                var trimStart = false
                while (start <= end) {
                    // Scans forward until the first non-space, then backward from the end.
                    // Example: "  ab " gives start 2 and end 3, so "ab" is searched; an all-space
                    // text leaves start one past end and searches "".
                    val ch = rawContent[if (trimStart) end else start]
                    val isSpace = ch <= ' '
                    if (!trimStart) {
                        if (isSpace) {
                            start++
                        } else {
                            trimStart = true
                        }
                    } else {
                        if (isSpace) {
                            end--
                        } else {
                            break
                        }
                    }
                }

                search(rawContent.substring(start, end + 1))
            }
        }
    }

    override fun inflateBinding(): ActivityCheckDataCollectAreaBinding {
        return ActivityCheckDataCollectAreaBinding.inflate(layoutInflater)
    }

    /**
     * The timer check is needed because onCreate can finish before initSearchInput creates it;
     * cancelling drops any pending debounced search.
     */
    override fun onDestroy() {
        if (::searchTimer.isInitialized) {
            searchTimer.cancel()
        }
        super.onDestroy()
    }
}
