/*
 * Holds in-memory state for shelf stock-taking as one shared instance. This state is the current
 * SchemeTaskBridge set by initTask, the shelf settings from the latest task query, and that
 * query's product range rules. requestShelvesTasks sends the scheme uid with the session account.
 * The response is then parsed, its tasks are grouped into settings by shelf or category uid, and
 * the result is cached and passed to a ShelvesListener. Methods that use scheme must run after
 * initTask. Status helpers compare a scheme's time window and stored status to produce a display
 * code and label.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.text.TextUtils
import api2.ApiConfig
import api2.ApiRequest
import app.data.SessionState
import app.navigation.ResourceUtil
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.CheckCollectProductRangeRuleItem
import cn.valririo.www.vo.StocktakingScheme
import cn.valririo.www.vo.StocktakingSchemeTask
import cn.valririo.www.vo.StocktakingSchemeTaskResult
import cn.valririo.www.vo.StocktakingShelvesSetting
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * 货架盘点数据缓存管理器
 */
class ShelvesCollectManager private constructor() {

    /**
     * Null until initTask. requireScheme, filterResultsByCategory and queryCategoryResults all
     * dereference it with !!, so each throws if called earlier.
     */
    private var scheme: SchemeTaskBridge? = null

    private val schemes = arrayListOf<StocktakingScheme>()
    /**
     * Holds at most one entry, because handleResponse clears the map before storing the new one.
     */
    private val settingsCache = HashMap<Long, ArrayList<StocktakingShelvesSetting>>()
    /**
     * Replaced on every successfully parsed response. getEntityKeys and getEntityType read it.
     */
    private val productRangeRules = arrayListOf<CheckCollectProductRangeRuleItem>()

    companion object {
        // Created once, on the first getInstance call, with locking so that concurrent first calls
        // share one instance.
        private val lazyInstance: Lazy<ShelvesCollectManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            ShelvesCollectManager()
        }
        fun getInstance(): ShelvesCollectManager = lazyInstance.value
    }

    fun requireScheme(): SchemeTaskBridge{
        return scheme!!
    }

    /**
     * Replaces the current bridge; bridges already returned by filterResultsByCategory keep their
     * own data.
     */
    fun initTask(task: StocktakingSchemeTask) {
        scheme = SchemeTaskBridge(task)
    }

    /**
     * 将查到的货架任务整理成货架设置
     */
    private fun buildShelvesSettings(
        isCategory: Boolean,
        tasks: List<StocktakingSchemeTask>
    ): ArrayList<StocktakingShelvesSetting> {
        // Tasks are grouped by uid through indexOf, which relies on StocktakingShelvesSetting's
        // equals. For example, shelf uids 3, 3, 8 give two settings, the first holding two tasks.
        // Name and number come from the first task of each group.
        val list = arrayListOf<StocktakingShelvesSetting>()
        for (task in tasks) {
            val setting = StocktakingShelvesSetting()
            if (isCategory) {
                setting.uid = task.categoryUid
            } else {
                setting.uid = task.shelvessettingUid
            }
            val existIndex = list.indexOf(setting)
            if (existIndex >= 0) {
                list[existIndex].addTask(task) // 已存在的货架设置，直接添加给货架设置对应的盘存任务
            } else {
                if (isCategory) {
                    setting.name = task.categoryName
                    setting.number = task.categoryTotalProductNumber.toString()
                } else {
                    setting.userId = task.shelvessettingUserId
                    setting.name = task.shelvesName
                    setting.number = task.shelvesNumber
                }
                setting.addTask(task)
                list.add(setting)
            }
        }
        return list
    }

    // 获取货架/堆头列表
    fun getShelvesSettings(uid: Long): ArrayList<StocktakingShelvesSetting> {
        // Returns a new empty list, which is not cached, for any uid other than the one from the
        // latest successful non-empty response.
        return if (settingsCache.containsKey(uid)) settingsCache[uid]!! else arrayListOf()
    }

    // 查询货架/堆头对应的任务
    fun requestShelvesTasks(
        isCategory: Boolean,
        uid: Long,
        listener: ShelvesListener
    ) {
        val urlPath = "pos/v1/shelvesStockTaking/queryStockTakingScheme"
        val url =
            ApiConfig.buildUrl(ApiConfig.baseUrl, urlPath)
        // Common parameters are copied, then the session account, password and scheme uid are
        // added.
        val map = HashMap<String, Any?>(ApiConfig.commonParams)
        map["account"] = SessionState.account.account
        map["password"] = SessionState.account.password
        map["schemeUid"] = uid
        val request: ApiRequest<Any> =
            ApiRequest<Any>(url, map, null, urlPath)
        ManagerApp.getRequestQueue().add(request)
        request.setSuccessListener(Response.Listener { data ->
            handleResponse(isCategory, uid, listener, data)
        }).setErrorListener{ error ->
            handleError(listener, error)
        }
    }

    private fun handleResponse(
        isCategory: Boolean,
        uid: Long,
        listener: ShelvesListener,
        data: ApiRespondData<*>
    ) {
        // When the response is not a success, onError is called.
        if (data.isSuccess) {
            try {
                // Expects data.tasks and data.productRangeRuleItems. A missing key throws, and the
                // catch below turns that into onError.
                val root = JSONObject(data.raw)
                val dataJson = root.getJSONObject("data")
                val tasksJson = dataJson.getString("tasks")
                val ruleJson = dataJson.getString("productRangeRuleItems")
                val list: List<CheckCollectProductRangeRuleItem> = GsonUtil.getInstance().fromJson(ruleJson, object : TypeToken<List<CheckCollectProductRangeRuleItem>>() {}.type)
                // Rules are replaced before tasks are parsed, so a response with no tasks still
                // updates them.
                productRangeRules.clear()
                if (list.isNotEmpty()) {
                    productRangeRules.addAll(list)
                }

                // A JSON null reaches here as the text "null" in one of these spellings. In that
                // case an empty success is reported.
                if (!TextUtils.isEmpty(tasksJson) && !TextUtils.equals(
                        tasksJson,
                        "null"
                    )
                    && !TextUtils.equals(
                        tasksJson,
                        "NULL"
                    )
                    && !TextUtils.equals(
                        tasksJson,
                        "Null"
                    )
                ) {
                    val tasksList: ArrayList<StocktakingSchemeTask> = GsonUtil.getInstance().fromJson(tasksJson, object : TypeToken<ArrayList<StocktakingSchemeTask>>() {}.type)
                    // The cache changes only when tasks exist. An empty task answer reports an
                    // empty list and leaves the previous cached entry in place.
                    if (ListUtil.isNotEmpty(tasksList)) {
                        val result = buildShelvesSettings(isCategory, tasksList)
                        settingsCache.clear()
                        settingsCache[uid] = result
                        listener.onSuccess(result)
                    } else {
                        listener.onSuccess(arrayListOf())
                    }
                } else {
                    listener.onSuccess(arrayListOf())
                }
            } catch (e: Exception) {
                // A parse failure is reported through onError.
                listener.onError(e.message)
            }
        } else {
            // The message is null here, so listeners must accept a null message.
            listener.onError(null)
        }
    }

    private fun handleError(
        listener: ShelvesListener,
        error: VolleyError
    ) {
        // Volley's message may be null.
        listener.onError(error.message)
    }

    // 查询盘点规则（商品/类别）
    fun getEntityKeys(): List<Long> {
        // Keys come in response order; the list is empty when no rules are loaded.
        val list = arrayListOf<Long>()
        if (productRangeRules.isNotEmpty()) {
            for (rule in productRangeRules) {
                list.add(rule.entityKey)
            }
        }
        return list
    }

    // 获取商品/类别
    fun getEntityType(): String {
        // Only the first rule's type is used; with no rules the result is an empty string.
        return if (productRangeRules.isNotEmpty()) {
            productRangeRules[0].entityType
        } else {
            ""
        }
    }

    // 筛选出所选类别得采集结果数据
    fun filterResultsByCategory(pos: Long): SchemeTaskBridge {
        // Keeps the results whose product categoryUid equals pos.
        val filterList =
            scheme?.getResults()?.filter { it.sdkProduct.categoryUid == pos }
        // The subset goes to a bridge of its own (same task and product in hand), so the scheme
        // keeps its full results and a later call filters them again.
        val filtered = SchemeTaskBridge(scheme!!.getSchemeTask())
        @Suppress("UNCHECKED_CAST")
        filtered.setResults(filterList as ArrayList<StocktakingSchemeTaskResult>)
        filtered.setCurrentProduct(scheme!!.getCurrentProduct())
        return filtered
    }

    // 任务是否正在盘点
    fun isInProgress(item: StocktakingScheme): Boolean {
        // True only when getSchemeStatus yields 1.
        return if (getSchemeStatus(item) == 1) {
            true
        } else {
            false
        }
    }

    // 任务状态
    fun getSchemeStatus(item: StocktakingScheme): Int {
        // The window includes both ends. Inside it, stored status 0 becomes 1 and any other status
        // is kept, so 2 stays 2. Before the start the stored status is returned. After the end the
        // result is -1, whatever is stored.
        val startDateTime = DateUtil.parseToMillis(item.startDatetime)
        val endDateTime = DateUtil.parseToMillis(item.endDatetime)
        val nowDateTime = DateUtil.nowMillis()
        return if (nowDateTime in startDateTime..endDateTime) {
            if (item.status == 0) {
                1
            } else {
                item.status
            }
        } else if (nowDateTime < startDateTime) {
            item.status
        } else {
            -1
        }
    }

    fun getStatusText(item: StocktakingScheme): String {
        // -1, and any code not listed, shows the expired text.
        return when (getSchemeStatus(item)) {
            0 -> ResourceUtil.getString(R.string.check_collect_status_not_started) // 未开始
            1 -> ResourceUtil.getString(R.string.is_checking)
            2 -> ResourceUtil.getString(R.string.commited) // 已提交
            3 -> ResourceUtil.getString(R.string.check_collect_status_summary) // 已汇总
            4 -> ResourceUtil.getString(R.string.order_completed)// 已完成
            else -> ResourceUtil.getString(R.string.check_collect_status_deadline) // 已过期
        }
    }

    /**
     * True only when the setting's status is 1, it has tasks, and at least one task is marked as
     * running locally.
     */
    fun hasRunningTask(setting: StocktakingShelvesSetting): Boolean {
        if (setting.status != 1
            || !ListUtil.isNotEmpty(setting.tasks)
        )
            return false

        for (task in setting.tasks) {
            if (task.isLocalRunning)
                return true
        }
        return false
    }

    fun queryCategoryResults(
        categoryUid: Long,
        listener: SchemeTaskBridge.ResultListener
    ) {
        // A categoryUid of 0 means no filter, so all results are queried.
        if (categoryUid != 0L) {
            scheme!!.queryByCategory(categoryUid, listener)
        } else {
            scheme!!.queryAll(listener)
        }
    }

    /**
     * onSuccess receives an empty list when the response has no tasks; onError may receive null.
     */
    interface ShelvesListener {
        fun onSuccess(settings: ArrayList<StocktakingShelvesSetting>)
        fun onError(message: String?)
    }
}
