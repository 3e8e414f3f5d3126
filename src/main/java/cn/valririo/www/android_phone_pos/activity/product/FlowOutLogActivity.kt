/*
 * Shows the signed-in account's stock flow records from the last 90 days and opens one record's
 * details when it is tapped. onCreate sets up the layout and then schedules loadFlowOutLog. That
 * method sends a tagged request through the app's request queue. The reply arrives on the Otto bus
 * in onHttpResponse, which handles it only if its tag was registered with trackRequest. Successful
 * results are filtered, sorted newest first and given to FlowOutLogAdapter. The same list is used
 * for item clicks, which pass the chosen record to FlowOutLogDetailActivity.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkStockFlowDetail
import api2.ApiConfig
import api2.ApiRequest
import app.data.SessionState
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_flow_out_log.*

class FlowOutLogActivity : BaseActivity() {

    // Starts with a progress dialog, which both outcomes in onHttpResponse dismiss. The query
    // parameters are added to a copy of ApiConfig.headers, so the shared header map itself is left
    // unchanged.
    private fun loadFlowOutLog() {
        showProgress(R.string.flow_out_log_get_ing)

        // onHttpResponse picks its branch with contains("getFlowOutLogList"), so this suffix must
        // stay in the tag.
        val tag = "${this@FlowOutLogActivity.tag}getFlowOutLogList"
        HashMap<String, Any?>(ApiConfig.headers)
                .apply {
                    put("account", SessionState.sdkUser.account)
                    // Only the first page is requested, starting at offset 0 with up to 300
                    // records; any records beyond that are never fetched.
                    put("startOfSet", 0)
                    put("defaultPageSize", 300)
                    put("excludeEndTime", DateUtil2.nowDateTimeSeconds())
                    // 近90天
                    put("startTime", DateUtil2.dateTimeAfterDays(-90))
                }.also {
                    val apiRequest = ApiRequest(
                            ApiConfig.joinUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowPagesByStartOfSet"),
                            it,
                            Array<SdkStockFlowDetail>::class.java,
                            tag
                    )
                    // The tag is registered after the request is queued; without trackRequest,
                    // onHttpResponse would drop the reply.
                    ManagerApp.getRequestQueue().add(apiRequest)
                    trackRequest(tag)
                }
    }

    // Receives every ApiRespondData posted on the bus; replies to other screens' requests fail the
    // requestTags check and are ignored.
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        val tag = data.tag
        if (!requestTags.contains(tag)) {
            return
        }

        if (data.isSuccess) {
            dismissProgress()
            when {
                tag.contains("getFlowOutLogList") -> {
                    // The cast matches the Array class given to ApiRequest; a mutable copy is made
                    // so records can be removed and re-sorted.
                    val logs = (data.result as Array<SdkStockFlowDetail>).toMutableList()
                    if (ListUtil.isEmpty(logs)) {
                        showToast(R.string.flow_out_log_null)
                        return
                    }

                    // 去掉类型为12且没有上游流水的记录
                    for (index in logs.size - 1 downTo 0) {
                        val detail = logs[index]
                        val typeNumber = detail.stockflowTypeNumber
                        // A null type number counts as "not 12", so such records are kept.
                        if ((typeNumber?.equals(12) == true) && detail.preStockFlow == null) {
                            logs.remove(detail)
                        }
                    }

                    // 按创建时间倒序
                    logs.sortWith(Comparator { o1, o2 ->
                        compareValues(o2.createdDateTime, o1.createdDateTime)
                    })
                    // The adapter and the click handler share the same list, so a click position
                    // maps to the record shown at that row.
                    log_lv.adapter = FlowOutLogAdapter(logs, this, this@FlowOutLogActivity)
                    log_lv.setOnItemClickListener { _, _, position: Int, _ ->
                        startActivity(Intent(this@FlowOutLogActivity, FlowOutLogDetailActivity::class.java).apply {
                            // FlowOutLogDetailActivity reads this Serializable extra under the
                            // same key.
                            putExtra("sdkStockFlowDetail", logs[position])
                        })
                    }
                }
            }
        } else {
            dismissProgress()
            // A non-null volleyError means the request failed in transport, so the network dialog
            // is shown when allowed; otherwise the server's message is shown.
            if (data.volleyError != null) {
                if (showNetWarning) {
                    NetWarningDialogFragment.newInstance().show(this)
                }
            } else {
                showError(data.message)
            }
        }
    }

    //---------------------------- 控件 ----------------------------//

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_out_log)

        initView()

        // The first load is delayed by 50 ms through the view's message queue, so it runs after
        // onCreate has finished.
        log_lv.postDelayed({
            loadFlowOutLog()
        }, 50)
    }

    companion object
}
