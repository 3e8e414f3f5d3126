/*
 * Shows a committed stock-taking plan's details and a summary list built from server data fetched
 * in pages. On create it reads the plan from the intent, fills the header, empties the local item
 * cache and recreates the tempProduct table, then asks CheckSyncer for the first page of summary
 * items. Replies arrive through the Otto subscriber and are matched by request tag. Each page is
 * stored on a worker thread, and the UI thread then requests the next page. When the item pages
 * end, products are fetched the same way, and the last product page triggers the summary counts
 * and the list adapter, with pageOffset and summaryData shared across these steps.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import cn.garravan.valririo.sync.entity.SyncStockTakingItem
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress.SummaryAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCategoryOption
import cn.valririo.www.vo.SdkProduct

import app.navigation.ActivityNavigator
import app.data.SessionState
import app.pay.CheckSyncer
import app.db.DatabaseHelper
import app.db.CashierDao
import app.db.ProductDao2
import app.db.StockTakingCache
import app.db.TempProductDao
import cache.CategoryCountCache
import stocktaking.StockTakingPlanHelper

import com.squareup.otto.Subscribe

import me.grantland.widget.AutofitTextView

class SubCommittedProjectActivity : BaseActivity() {

    /**
     * Caches views by id for findCachedView, so repeated lookups skip findViewById.
     */
    val viewCache = mutableMapOf<Int, View?>()
    private val countHelper = ProductDao2.getInstance()
    private val productCache = TempProductDao.getInstance()
    private val itemCache = StockTakingCache.getInstance()
    /**
     * Shows the progress indicator on every page request, and it stays up until product paging
     * ends or a request fails. The tag suffix given to trackRequest must match the one
     * onHttpRespond compares against.
     */
    private fun requestSummaryItems(stockTakingPlanUid: Long) {
        CheckSyncer.syncSummaryTakingItems(
            tag,
            stockTakingPlanUid,
            pageOffset,
            pageSize
        )
        trackRequest(tag + "summaryTakingDataAsTakingItems")
        showProgress()
    }

    /**
     * Passes the plan and the categories computed in onCreate to the range screen.
     */
    private fun onRangeClick(view: View) {
        ActivityNavigator.openCtgCheckCtgRange(
            this@SubCommittedProjectActivity,
            plan,
            CategoryCountCache.planCategories,
            6
        )
    }

    /**
     * Clicks can only happen after onProductPageLoaded sets the adapter, and it assigns
     * summaryData just before that, so the lateinit array is ready here.
     */
    private fun onSummaryItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // In product mode, positions 1 to 4 check summaryData[2] to [5], and position 0 checks the
        // derived unchanged count. The row position is passed to the summary screen unchanged.
        // Empty rows show a toast instead of navigating.
        if (isProductMode) {
            when (position) {
                0 -> {
                    // Unchanged is the counted total minus indices 2 and 3 (above and below the
                    // stock). For example, 100 - 30 - 20 = 50.
                    val unChecked =
                        summaryData[1] - summaryData[2] - summaryData[3]
                    if (unChecked == 0L) {
                        showToast(R.string.not_this_type_products)
                        return
                    }
                }

                1 -> {
                    if (summaryData[2] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return
                    }
                }

                2 -> {
                    if (summaryData[3] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return
                    }
                }

                3 -> {
                    if (summaryData[4] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return
                    }
                }

                4 -> {
                    if (summaryData[5] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return
                    }
                }
            }
            ActivityNavigator.openCtgCheckSummary(this@SubCommittedProjectActivity, position)
        } else {
            // Outside product mode only three rows are handled: 0 checks the counted total at
            // index 1, 1 checks index 4 and 2 checks index 5. Each opens the summary with a
            // companion constant instead of the raw position.
            when (position) {
                0 -> {
                    if (summaryData[1] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return
                    }
                    ActivityNavigator.openCtgCheckSummary(
                        this@SubCommittedProjectActivity,
                        SUMMARY_RESULT_ALL
                    )
                }

                1 -> {
                    if (summaryData[4] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return
                    }
                    ActivityNavigator.openCtgCheckSummary(
                        this@SubCommittedProjectActivity,
                        SUMMARY_RESULT_TAKEN_CHANGE
                    )
                }

                2 -> {
                    if (summaryData[5] == 0L) {
                        showToast(R.string.not_this_type_products)
                        return
                    }
                    ActivityNavigator.openCtgCheckSummary(
                        this@SubCommittedProjectActivity,
                        SUMMARY_RESULT_TAKEN_NO_CHANGE
                    )
                }
            }
        }
    }

    /**
     * Runs on a worker thread started by onHttpRespond. It stores the page in the stock-taking
     * cache, then hands only the page length to the UI thread through ListView.post, where the
     * next request is made.
     */
    private fun handleSummaryResult(data: ApiRespondData<*>) {
        val response = data.result as Array<SyncStockTakingItem?>?
        itemCache.saveItems(response)
        val size = response!!.size
        System.gc()
        (findCachedView(R.id.lv) as ListView).post {
            loadNextSummaryPage(size)
        }
    }

    /**
     * A full page means more items may remain. For example, with 1200 items the offsets 0 and 500
     * return 500 each and offset 1000 returns 200, so the offset is reset to 0 and product paging
     * starts. With exactly 1000 items, a third request at offset 1000 returns an empty page and
     * ends the phase.
     */
    private fun loadNextSummaryPage(i: Int) {
        if (i == pageSize) {
            pageOffset += pageSize
            requestSummaryItems(plan.uid)
        } else {
            pageOffset = 0
            requestProductsAfterCreate(plan.uid)
        }
    }

    /**
     * Works like handleSummaryResult for products: it inserts the page into the temp product table
     * off the UI thread and continues on the UI thread.
     */
    private fun handleProductResult(data: ApiRespondData<*>) {
        val result = data.result as Array<SdkProduct?>?
        productCache.insertProducts(result)
        val resultLength = result!!.size
        System.gc()
        (findCachedView(R.id.lv) as ListView).post { onProductPageLoaded(resultLength) }
    }


    /**
     * A short page ends all paging. Only then is progress dismissed and summaryData computed from
     * the plan, after both local tables are filled. The adapter receives indices 1 to 5 of the
     * stats array.
     */
    private fun onProductPageLoaded(i: Int) {
        if (i == pageSize) {
            pageOffset += pageSize
            requestProductsAfterCreate(plan.uid)
        } else {
            dismissProgress()
            summaryData = StockTakingPlanHelper.tempSummaryStats(plan)
            (findCachedView(R.id.lv) as ListView).adapter = SummaryAdapter(
                this@SubCommittedProjectActivity,
                isProductMode,
                summaryData[1],
                summaryData[2],
                summaryData[3],
                summaryData[4],
                summaryData[5]
            )
        }
    }

    /**
     * Does not show progress again, because the indicator from the summary phase is still up.
     */
    private fun requestProductsAfterCreate(stockTakingPlanUid: Long) {
        CheckSyncer.syncProductsAfterCreate(
            tag,
            stockTakingPlanUid,
            pageOffset,
            pageSize
        )
        trackRequest(tag + "queryProductAddAfterPlanCreate")
    }

    /**
     * 填充所选的计划信息
     */
    private fun bindPlanInfo() {
        val titleBar = findCachedView(R.id.title_bar)
        (titleBar!!.findViewById<View>(R.id.title_tv) as AutofitTextView).text = plan.planName

        // The creator label is set only when a cashier row with the plan's creator uid exists;
        // otherwise it keeps its layout text.
        val accountCashierManager = CashierDao.getInstance()
        val list = accountCashierManager.query(
            "uid=?",
            arrayOf(plan.createCashierUid!!.toString() + "")
        )
        if (ListUtil.hasItems(list)) {
            val nameOfCreator = list[0].name
            (findCachedView(R.id.creator_tv) as TextView).text = nameOfCreator
        }
        (findCachedView(R.id.create_time_tv) as TextView).text =
            DateUtil2.formatDefault(plan.createTime)
        (findCachedView(R.id.finish_time_tv) as TextView).text =
            DateUtil2.formatDefault(plan.endTime)
        val scope = plan.scopes
        // For each scope entry, sums the products counted in its own category, in each
        // sub-category option, and in each option's child categories. For example, one entry with
        // 10 direct products and one option with 5 products, whose children hold 2 and 3, adds 10
        // + 5 + 2 + 3 = 20.
        var countOfProduct: Long = 0
        for (item in scope) {
            val entityKey = item.entityKey
            var subTtl = ProductDao2.getInstance().countCategory(entityKey)
            val subCtgList: MutableList<SdkCategoryOption> =
                SessionState.sellingManager.getCategoryOptions(entityKey, false)
            if (ListUtil.hasItems(subCtgList)) {
                for (subItem in subCtgList) {
                    var countOfSubCtg = ProductDao2.getInstance()
                        .countCategory(subItem.categoryUid!!)
                    val subCategory =
                        ProductDao2.getInstance().listChildCategoryUids(subItem.sdkCategory.uid)
                    if (ListUtil.hasItems(subCategory))
                        for (category in subCategory)
                            countOfSubCtg += ProductDao2.getInstance().countCategory(category)
                    subTtl += countOfSubCtg
                }
            }
            countOfProduct += subTtl
        }
        (findCachedView(R.id.range_tv) as TextView).text =
            getString(R.string.subproject_scope, scope.size, countOfProduct.toInt())
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_committed_project)
        initView()
        // The plan must be read before the category cache, the click handlers and bindPlanInfo use
        // it.
        plan = intent.getSerializableExtra("projectPlan") as SyncStockTakingPlan
        CategoryCountCache.planCategories = StockTakingPlanHelper.categoriesOfPlan(plan)
        isProductMode = SessionState.hasAuth(1369619075620456481L)
        (findCachedView(R.id.rang_ll) as LinearLayout).setOnClickListener(::onRangeClick)
        (findCachedView(R.id.lv) as ListView).onItemClickListener =
            AdapterView.OnItemClickListener(::onSummaryItemClick)
        bindPlanInfo()
        pageOffset = 0
        // Both local tables are emptied before the first page is requested, because the response
        // handlers write into them.
        StockTakingCache.getInstance().resetTable()
        val db = DatabaseHelper.getDatabase()
        db.execSQL("DROP TABLE IF EXISTS tempProduct")
        TempProductDao.getInstance().createTable()
        requestSummaryItems(plan.uid)
        setTitleRes(R.string.get_stock_taking)
    }

    /**
     * Receives responses posted on the bus. The local tag shadows the activity's tag, so the
     * activity's is qualified. On success the page goes to a new thread. On failure, progress is
     * dismissed, the error is shown and paging stops with no retry. Other tags are ignored.
     */
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<Any>) {
        val tag = data.tag
        if (tag == this@SubCommittedProjectActivity.tag + "summaryTakingDataAsTakingItems") {
            if (data.isSuccess) {
                Thread { handleSummaryResult(data) }.start()
            } else {
                dismissProgress()
                showError(data.allErrorMessage)
                hideLoading()
            }
        } else if (tag == this@SubCommittedProjectActivity.tag + "queryProductAddAfterPlanCreate") {
            if (data.isSuccess) {
                Thread { handleProductResult(data) }.start()
            } else {
                dismissProgress()
                showError(data.allErrorMessage)
                hideLoading()
            }
        }
    }

    /**
     * Summary codes passed to openCtgCheckSummary outside product mode; product mode passes the
     * row position instead.
     */
    companion object {
        private const val SUMMARY_RESULT_ALL = 990
        private const val SUMMARY_RESULT_TAKEN_NO_CHANGE = 4
        private const val SUMMARY_RESULT_TAKEN_CHANGE = 3
    }

    private lateinit var summaryData: LongArray
    private lateinit var plan: SyncStockTakingPlan
    private var isProductMode = false
    private var pageOffset = 0
    /**
     * Page length for both request kinds; a reply shorter than this ends that phase.
     */
    private val pageSize = 500
    /**
     * getOrPut keeps a found view, but a null value counts as absent, so a missing id is looked up
     * again on the next call.
     */
    fun findCachedView(i: Int): View? {
        return viewCache.getOrPut(i) { findViewById(i) }
    }
}
