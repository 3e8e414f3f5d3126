/*
 * Gathers the data a stock-taking session needs and then sends the user to the right screen. A
 * sync request enters prepareSync, which stops at a warning when pending records exist. Otherwise
 * refreshStockData first tries to resume a plan saved locally, and then either refetches stock in
 * 1000-row pages or, when the last sync is recent, asks the server for an unfinished plan.
 * Responses arrive through the onHttpRespond and onProgress subscribers, which match them by tags
 * added with addRequestTag. CheckSyncer and CategoryCountCache hold the sync state and the chosen
 * plan between these calls. The plan type, the current cashier's role and any check records made
 * by another cashier decide whether the user goes to counting, plan editing, group join or mode
 * selection.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign

import android.content.Intent
import android.os.Bundle
import android.view.View
import cache.CategoryCountCache
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkProduct
import com.squareup.otto.Subscribe
import logging.AppLogger
import app.db.CashierDao
import app.db.DatabaseHelper
import app.db.ProductBatchTable
import app.db.ProductCheckDao
import app.db.ProductDao2
import manager.ProductStockStore
import app.db.StockTakingBatchItemStore
import app.db.StockTakingCache
import app.db.SyncDataStore
import app.navigation.ActivityNavigator
import app.data.SessionState
import app.settings.AppSettings
import app.util.NetworkUtil
import app.pay.CheckSyncer

class CheckDataGetActivity : BaseActivity() {
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Holds the fetched stock pages until applyStocks is called after the last page.
     */
    private val stockStore = ProductStockStore.getInstance()
    /**
     * Paging cursor for the stock download: 0 asks for the first page, and after each full page it
     * holds the id of that page's last row.
     */
    private var lastProductId = 0
    /**
     * Set on each online refresh from the age of the last sync; it only decides the branch below.
     */
    private var stockNeedsUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    /**
     * Returns true without syncing when pending records exist. In that case only confirm continues
     * to refreshStockData, while cancel or negative just hide the progress. Otherwise the local
     * check caches are cleared before the refresh starts, and the base class result is returned.
     */
    override fun prepareSync(): Boolean {
        if (DatabaseHelper.getPendingCount() > 0L) {
            val warningDialogFragment = WarningDialogFragment.newWithMessageRes(R.string.ticket_not_upload_warning)
            warningDialogFragment.setShowClose(false)
            warningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                override fun onCancel() {
                    dismissProgress()
                }

                override fun onNegative() {
                    dismissProgress()
                }

                override fun onConfirm(data: Intent?) {
                    refreshStockData()
                }
            })
            warningDialogFragment.show(this@CheckDataGetActivity)
            return true
        }

        StockTakingCache.getInstance().resetTable()
        StockTakingBatchItemStore.getInstance().clear()
        refreshStockData()
        return super.prepareSync()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 189 is handled entirely here. On RESULT_OK the returned "plan" extra is
        // opened in the progress screen, and in every case this activity finishes without passing
        // the result on to the base class.
        if (requestCode == 189) {
            if (resultCode == RESULT_OK) {
                val plan = data?.getSerializableExtra("plan") as SyncStockTakingPlan
                ActivityNavigator.openProgress(this, plan, true, 0)
            }
            finish()
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun refreshStockData() {
        // A locally saved plan takes priority over any network work; when one exists nothing is
        // fetched.
        if (tryResumeLocalPlan()) return

        // Stock is refetched only when more than 600,000 ms have passed since
        // CheckSyncer.lastSyncTime. For example, a sync 11 minutes ago gives 660,000 ms and
        // triggers a full download, while one 5 minutes ago skips straight to the plan query.
        if (NetworkUtil.isAvailable()) {
            // 库存数据超过10分钟才重新拉取
            stockNeedsUpdate = System.currentTimeMillis() - CheckSyncer.lastSyncTime > 600_000L

            if (stockNeedsUpdate) {
                // Resetting the sync, the stock store and the cursor together makes the download
                // restart from the first page with no rows left over from an earlier run.
                CheckSyncer.resetSync()
                stockStore.clear()
                lastProductId = 0
                requestStockPage()
                // The tag contains "update-stock", which is how onHttpRespond recognises every
                // page response of this download.
                val tag = "${this@CheckDataGetActivity.tag}update-stock"
                addRequestTag(tag)
                AppLogger.getInstance().debug("onHttpRespond 00 data = $tag")
                showGetStockTakingProgress()
            } else {
                queryUncompletePlan()
                showGetStockTakingProgress()
            }
        } else {
            showNetWarning()
        }
    }

    /**
     * Returns true whenever a local plan exists, whichever path it then takes, so refreshStockData
     * stops there. It finds who made the plan's first check record: that record's participantUid
     * is matched against a participant's uid, and the matching participant's participantUid is the
     * cashier looked up in CashierDao.
     */
    private fun tryResumeLocalPlan(): Boolean {
        val plan: SyncStockTakingPlan? = AppSettings.getLocalStockTakingPlan()
        if (plan != null) {
            // Recreates the batch table used for checking when it is missing, before any check
            // records are read.
            if (!DatabaseHelper.tableExists("productBatchForCheck")) {
                ProductBatchTable.getInstance().rebuildTable()
            }

            val cks = ProductCheckDao.getInstance().queryCks(
                "planUid=?", arrayOf("${plan.uid}"), 1,
                0
            )
            var batchCashierUid = 0L
            // With no check records or no participants, the local plan is resumed directly.
            if (!ListUtil.isEmpty(cks) && !ListUtil.isEmpty(plan.participants)) {
                for (participant in plan.participants) {
                    if (cks[0].participantUid == participant.uid) {
                        batchCashierUid = participant.participantUid
                        break
                    }
                }

                // When no participant matches, the plan creator's uid is used
                // instead.
                if (batchCashierUid == 0L) {
                    batchCashierUid = plan.createCashierUid
                }

                val batchCashiers = CashierDao.getInstance().query("uid=?", arrayOf("$batchCashierUid"))
                // When the earlier counter is a different cashier from the one signed in and
                // cashierWarningEnabled is set, the user is asked before resuming. An unknown
                // cashier or the same cashier resumes without a prompt.
                if (batchCashiers.isNotEmpty() && batchCashiers[0].uid != SessionState.cashierUid()
                ) {
                    if (cashierWarningEnabled) {
                        showLocalCountWarning(batchCashiers[0], plan)
                    } else applyPlanType(plan)
                } else applyPlanType(plan)
            } else applyPlanType(plan)
            return true
        }

        return false
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Only responses whose tag this activity registered are handled; responses to other
        // requests on the same bus are dropped.
        if (!requestTags.contains(data.getTag())) {
            return
        }

        when {
            // The first element of the result becomes the cached plan. An empty result sends the
            // user to check mode selection instead.
            data.getTag() == tag + "queryUnCompletePlan" -> {
                hideLoading()
                if (data.isSuccess) {
                    val plans = data.getResult() as Array<SyncStockTakingPlan>
                    if (plans.isNotEmpty()) {
                        CategoryCountCache.plan = plans[0]
                        CategoryCountCache.initPlanType(CategoryCountCache.plan.planType)

                        // 如果是个人盘点任务,检查是否有自己
                        val cashierUid = SessionState.cashierUid()
                        // For plan type 1, the user owns the task when an active participant
                        // (status neither 0 nor -1) has participantType 1 and the user's cashier
                        // uid. The loop does not stop at a match, so the last such participant is
                        // cached. Owners and the plan creator open counting at once. Anyone else
                        // goes through resolvePlanCashier, which with false leads to the plan edit
                        // screen.
                        if (CategoryCountCache.plan.planType == 1) {
                            val participants = CategoryCountCache.plan.participants
                            var isMyTask = false
                            if (participants != null && participants.isNotEmpty()) {
                                val activeParticipants = mutableListOf<SyncStockTakingPlanParticipant>()
                                participants.forEach {
                                    if (it.status != 0 && it.status != -1) {
                                        activeParticipants.add(it)
                                    }
                                }
                                activeParticipants.forEach {
                                    if (it.participantType == 1 && it.participantUid == cashierUid) {
                                        CategoryCountCache.participant = it
                                        isMyTask = true
                                    }
                                }
                            }

                            if (!isMyTask && CategoryCountCache.plan.createCashierUid != cashierUid) {
                                resolvePlanCashier(
                                    CategoryCountCache.plan.planType,
                                    CategoryCountCache.plan,
                                    false
                                )
                            } else openStockTaking(CategoryCountCache.plan)

                        } else if (CategoryCountCache.plan.planType == 2) {
                            // 只有可以参与的子盘点任务才显示
                            if (CategoryCountCache.plan.createCashierUid != cashierUid) {
                                // For plan type 2, a non-creator opens the first child plan with
                                // status 1 that they created or in which they are an active
                                // participant. If none matches, resolvePlanCashier leads to the
                                // group join or create screen.
                                var myTaskFound = false
                                val childrenPlans = CategoryCountCache.plan.childrenPlans
                                if (ListUtil.isNotEmpty(childrenPlans)) {
                                    for (plan in childrenPlans) {
                                        if (plan.status == 1) {
                                            // 判断子任务是否是自己创建的
                                            if (plan.createCashierUid == cashierUid) {
                                                openStockTaking(plan)
                                                myTaskFound = true
                                                break
                                            }

                                            if (plan.participants != null && plan.participants.isNotEmpty()) {
                                                val participants = mutableListOf<SyncStockTakingPlanParticipant>()

                                                // 去除状态为0或-1的参与人
                                                plan.participants.forEach {
                                                    if (it.status != 0 && it.status != -1) {
                                                        participants.add(it)
                                                    }
                                                }

                                                participants.forEach {
                                                    if (it.participantUid == cashierUid) {
                                                        openStockTaking(plan)
                                                        myTaskFound = true
                                                        // Because forEach is inline, this return leaves
                                                        // onHttpRespond itself, so the myTaskFound check
                                                        // below is not reached after a match.
                                                        return
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                if (!myTaskFound) {
                                    resolvePlanCashier(
                                        CategoryCountCache.plan.planType,
                                        CategoryCountCache.plan,
                                        false
                                    )
                                }
                            } else openStockTaking(CategoryCountCache.plan)
                        }
                    } else {
                        finishWithoutPlan()
                    }
                } else {
                    showErrorMessage(data.allErrorMessage)
                    dismissProgress()
                }
            }

            data.getTag().contains("update-stock") -> {
                if (data.isSuccess) {
                    // Each stock page is parsed and stored on a background thread. The next page
                    // request, the final applyStocks and the local reset also run from that
                    // thread.
                    Thread {
                        val stocks = data.getResult() as Array<ProductStock>
                        AppLogger.getInstance().debug("productStocks.size = ${stocks.size}")
                        stockStore.saveStocks(stocks)
                        // 满页说明还有下一页
                        if (stocks.size == 1000) {
                            lastProductId = stocks[stocks.size - 1].id
                            requestStockPage()
                            return@Thread
                        }
                        stockStore.applyStocks()
                        // While CheckSyncer still reports syncing for this tag, finishing is left
                        // to the product response, whose tag is registered here.
                        if (CheckSyncer.isSyncing(tag)) {
                            addRequestTag(tag + "queryProductsByUids")
                            return@Thread
                        }
                        CheckSyncer.finishSync()
                        resetLocalData()
                    }.start()
                } else handleRequestError(data)
            }

            data.getTag().endsWith("queryProductsByUids") -> {
                // Products are inserted before isSuccess is checked. The sync is finished and the
                // outcome reported only once CheckSyncer no longer reports syncing for this tag.
                if (data.getResult() != null) {
                    val products = data.getResult() as Array<SdkProduct>
                    ProductDao2.getInstance().insertAll(products, 0, false)
                    if (!CheckSyncer.isSyncing(tag)) {
                        CheckSyncer.finishSync()
                        if (data.isSuccess) {
                            resetLocalData()
                        } else handleRequestError(data)
                    }
                }
            }
        }
    }

    @Subscribe
    fun onProgress(event: ProgressEvent) {
        AppLogger.getInstance().debug("XXXXXX progress = ${event.progress}")
        // Progress events are handled on the UI thread. Only two values have an effect: 100
        // records the sync time, rebuilds the batch table and queries the plan, while -1 recreates
        // productBatch and reports a network error.
        runOnUiThread {
            when {
                event.progress == 100 -> {
                    // Stamping the time here is what lets refreshStockData skip the download for
                    // the next 600,000 ms.
                    CheckSyncer.lastSyncTime = System.currentTimeMillis()
                    ProductBatchTable.getInstance().rebuildTable()
                    queryUncompletePlan()
                }

                event.progress == -1 -> {
                    DatabaseHelper.dropTable("productBatch")
                    DatabaseHelper.createTable("productBatch")
                    showMessage(R.string.net_error_warning)
                    dismissProgress()
                }
            }
        }
    }

    /**
     * The tag is registered right after the request so that onHttpRespond accepts its response.
     */
    private fun queryUncompletePlan() {
        CheckSyncer.queryUncompletePlan(tag)
        addRequestTag(tag + "queryUnCompletePlan")
    }

    /**
     * Runs after the stock download completes, called either from the background thread in the
     * stock branch or from the product branch.
     */
    private fun resetLocalData() {
        DatabaseHelper.createTable("productBatch")
        SyncDataStore.getInstance().reload()
        CheckSyncer.finishStockSync()
    }

    /**
     * A response without a Volley error shows its own error messages. A Volley error is reported
     * through the network dialog when showNetWarning is set, and as a short message otherwise.
     */
    private fun handleRequestError(data: ApiRespondData<*>) {
        if (data.getVolleyError() == null) {
            showErrorMessage(data.allErrorMessage)
            dismissProgress()
        } else {
            if (showNetWarning) {
                showNetWarning()
            } else {
                showMessage(R.string.net_error_warning)
                dismissProgress()
            }
        }
    }

    /**
     * Passes the current paging cursor to CheckSyncer together with this activity's tag.
     */
    private fun requestStockPage() {
        CheckSyncer.requestStockUpdate(tag, lastProductId)
    }

    private fun showGetStockTakingProgress() {
        showProgress(R.string.get_stock_taking)
    }

    /**
     * Asks whether to resume, as the signed-in cashier, a plan that another cashier counted
     * locally. Confirm resumes through applyPlanType, negative only hides the loading, and cancel
     * does nothing.
     */
    private fun showLocalCountWarning(batchCashier: SdkCashier, plan: SyncStockTakingPlan) {
        val fragment =
            SimpleWarningDialogFragment.newInstance("本地有${batchCashier.name}的盘点数据，是否要以收银员${SessionState.getCashierName()}进行盘点")
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {}
            override fun onNegative() {
                hideLoading()
            }

            override fun onConfirm(data: Intent?) {
                applyPlanType(plan)
            }
        })
        fragment.show(this)
    }

    /**
     * Shows the same prompt as showLocalCountWarning, but confirm goes through startPlanByType
     * with the given arguments instead of resuming a local plan.
     */
    private fun showCashierWarningThenStart(
        batchCashier: SdkCashier,
        planType: Int,
        plan: SyncStockTakingPlan,
        keepCountWarning: Boolean
    ) {
        val fragment =
            SimpleWarningDialogFragment.newInstance("本地有${batchCashier.name}的盘点数据，是否要以收银员${SessionState.getCashierName()}进行盘点")
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {}
            override fun onNegative() {
                hideLoading()
            }

            override fun onConfirm(data: Intent?) {
                startPlanByType(planType, plan, keepCountWarning)
            }
        })
        fragment.show(this)
    }

    /**
     * Every button only hides the progress; the dialog itself starts no request.
     */
    private fun showNetWarning() {
        val fragment = NetWarningDialogFragment.newInstance()
        fragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {
                dismissProgress()
            }

            override fun onNegative() {
                dismissProgress()
            }

            override fun onConfirm(data: Intent?) {
                dismissProgress()
            }
        })
        fragment.show(this)
    }

    /**
     * Checks whether another cashier already made check records for the plan before starting it.
     * The type test reads CategoryCountCache.plan rather than the planType argument. For type 2,
     * the first active child plan that has check records replaces the parent's records, and its
     * participants replace the parent's when it has any. Unlike tryResumeLocalPlan, there is no
     * fallback to the creator: with no matching participant, the lookup uses uid 0.
     */
    fun resolvePlanCashier(planType: Int, plan: SyncStockTakingPlan, keepCountWarning: Boolean) {
        // 检查本地是否有数据
        val participants = mutableListOf<SyncStockTakingPlanParticipant>()
        var batchCashierUid: Long = 0
        if (ListUtil.isNotEmpty(plan.participants)) {
            participants.addAll(plan.participants)
        }
        val cks = ProductCheckDao.getInstance().queryCks("planUid=?", arrayOf("${plan.uid}"), 1, 0)
        // 找到子任务的参与人
        if (CategoryCountCache.plan.planType == 2) {
            val childrenPlans = CategoryCountCache.plan.childrenPlans
            if (ListUtil.isNotEmpty(childrenPlans)) {
                for (p in childrenPlans) {
                    if (p.status == 1) {
                        val ck = ProductCheckDao.getInstance()
                            .queryCks("planUid=?", arrayOf("${p.uid}"), 1, 0)
                        if (ListUtil.isNotEmpty(ck)) {
                            cks.clear()
                            cks.addAll(ck)
                            if (ListUtil.isNotEmpty(p.participants)) {
                                participants.clear()
                                participants.addAll(p.participants)
                            }
                            break
                        }
                    }
                }
            }
        }
        if (!ListUtil.isEmpty(cks) && !ListUtil.isEmpty(participants)) {
            for (participant in participants) {
                if (cks[0].participantUid == participant.uid) {
                    batchCashierUid = participant.participantUid
                    break
                }
            }

            val batchCashiers = CashierDao.getInstance().query("uid=?", arrayOf("$batchCashierUid"))
            if (batchCashiers.isNotEmpty() && batchCashiers[0].uid != SessionState.cashierUid()) {
                if (cashierWarningEnabled) {
                    showCashierWarningThenStart(
                        batchCashiers[0],
                        planType,
                        plan,
                        keepCountWarning
                    )
                } else startPlanByType(planType, plan, keepCountWarning)
            } else startPlanByType(planType, plan, keepCountWarning)
        } else {
            startPlanByType(planType, plan, keepCountWarning)
        }
    }

    /**
     * With keepCountWarning false, type 1 opens plan editing and type 2 opens group join or
     * create. Any other type, or keepCountWarning true, opens counting directly. Callers in this
     * file always pass false.
     */
    fun startPlanByType(planType: Int, plan: SyncStockTakingPlan, keepCountWarning: Boolean) {
        if (planType == 1 && !keepCountWarning) {
            openPlanEdit(plan)
        } else if (planType == 2 && !keepCountWarning) {
            finishWithOk()
        } else {
            openStockTaking(plan)
        }
    }

    /**
     * Unlike the other navigation helpers, this one neither sets a result nor finishes the
     * activity.
     */
    fun openPlanEdit(plan: SyncStockTakingPlan) {
        ActivityNavigator.openStockTakingPlanSimple(this, plan)
    }

    /**
     * Marks the result OK and closes this screen after starting the counting screen.
     */
    fun openStockTaking(plan: SyncStockTakingPlan) {
        ActivityNavigator.openStockTakingPlan(this, plan)
        setResult(RESULT_OK)
        finish()
    }

    fun finishWithOk() {
        ActivityNavigator.openGroupJoinOrCreate(this)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Reached when the server returns no unfinished plan.
     */
    fun finishWithoutPlan() {
        ActivityNavigator.openCheckModeSelect(this)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Progress and loading are the same indicator here, so every dismissProgress call hides the
     * loading view.
     */
    override fun dismissProgress() {
        hideLoading()
    }

    /**
     * Prepares CategoryCountCache for a locally saved plan according to its type code before
     * opening counting. The codes -9997 and -9991 share the storage preparation. Any code not
     * listed skips preparation but still becomes the cached plan and opens.
     */
    fun applyPlanType(localStockTakingPlan: SyncStockTakingPlan) {
        when (localStockTakingPlan.planType) {
            -9998 -> CategoryCountCache.prepareAllPlan()
            -9995 -> CategoryCountCache.prepareBrandPlan()
            -9999 -> CategoryCountCache.prepareCategoryPlan(
                localStockTakingPlan
            )

            -9989 -> CategoryCountCache.prepareStockPlan(
                localStockTakingPlan
            )

            -9997 -> CategoryCountCache.prepareStoragePlan(
                localStockTakingPlan
            )

            -9996 -> CategoryCountCache.prepareHeroPlan(
                localStockTakingPlan
            )

            -9991 -> CategoryCountCache.prepareStoragePlan(
                localStockTakingPlan
            )
        }

        CategoryCountCache.plan = localStockTakingPlan
        openStockTaking(localStockTakingPlan)
    }

    companion object
}
