/*
 * Shows a paged list of stock flow records for a date range, fetched from the server and kept
 * sorted newest first. The default range is set first, then the views and listeners are wired; a
 * reload clears the paging state and calls loadData, and loadData appends each returned page. The
 * adapter's load-more callback calls loadData again with the current offset, and a date range
 * picked in the picker resets the list and reloads it. The adapter holds the same
 * sdkStockFlowDetails instance, so changes to that list show after notifyDataSetChanged.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityFlowInHistoryBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterStockFlowBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.SdkStockFlowDetail

import api2.ApiConfig
import api2.ApiRequest

import app.navigation.ActivityNavigator

import java.math.BigDecimal
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

/**
 * 仓库调库（入库记录）
 * */
class FlowInHistoryActivity : BaseActivity() {

    //View binding
    private lateinit var binding: ActivityFlowInHistoryBinding

    //日期范围
    private var startDate: String? = null
    /**
     * Both dates are "yyyy-MM-dd" strings; loadData and updateDateRangeText append the time part
     * to them.
     */
    private var endDate: String? = null

    //调拨记录数据集合
    private val sdkStockFlowDetails = ArrayList<SdkStockFlowDetail>()

    //适配器
    private lateinit var flowAdapter: StockFlowAdapter

    //每次请求量
    private val pageSize: Int = 20

    //从第几条数据开始取
    private var startOfSet: Int = 0

    //页数
    private var page: Int = 1

    //是否第一次加载
    private var firstLoad = true

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFlowInHistoryBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // Must run before initViews, because updateDateRangeText reads startDate and endDate.
        initDateRange()
        initViews()
    }

    //初始化日期范围
    private fun initDateRange(){
        //默认当月第一天到当天
        startDate = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM") + "-01"
        // The start is the current "yyyy-MM" with "-01" appended, so the range runs from the first
        // day of this month to today.
        endDate = DateUtil.formatTime(System.currentTimeMillis(), "yyyy-MM-dd")
    }

    //初始化View
    private fun initViews(){
        //显示日期范围
        updateDateRangeText()

        //调拨记录列表适配器
        flowAdapter = StockFlowAdapter(sdkStockFlowDetails, binding.recyclerView)
        // The adapter was built over the activity's own list, so the later clear and addAll calls
        // act on the data it shows.
        flowAdapter.setShowFooter(true)
        flowAdapter.setFooterType(1)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(1, 0))
        binding.recyclerView.adapter = flowAdapter
        binding.emptyView.setEmptyText(getString(R.string.no_stock_flow_list))
        binding.emptyView.setEmptyTextSize(20f)

        //Listener
        flowAdapter.setOnItemClickListener{
            pos->
            //跳转至调拨记录详情
            val intent = Intent(this@FlowInHistoryActivity, FlowInHistoryDetailActivity::class.java)
            // pos indexes sdkStockFlowDetails directly, which works because the adapter displays
            // that same list.
            intent.putExtra("product", sdkStockFlowDetails[pos])
            startActivity(intent)
        }
        flowAdapter.setOnLoadMoreListener(){
            //加载更多
            flowAdapter.loadMoreStart()
            // Uses the current startOfSet, so the request continues after the rows already loaded.
            loadData()
        }
        // The chosen range is read back in onActivityResult under request code 313.
        binding.dateRangeLl.setOnClickListener(){
            //选择日期范围
            ActivityNavigator.openStartEndDatePicker(this@FlowInHistoryActivity, startDate, endDate)
        }
    }

    //重新加载数据
    private fun reload(){
        // Resetting the offset and firstLoad together means an empty first response shows the
        // empty view instead of just ending load-more.
        startOfSet = 0
        firstLoad = true
        sdkStockFlowDetails.clear()
        loadData()
    }

    //更新显示的日期范围文本
    private fun updateDateRangeText(){
        // A midnight time is appended so convertFormat gets a full date-time, turning "yyyy-MM-dd"
        // into "yyyy/MM/dd" for display.
        binding.dateRangeTv.text = DateUtil.convertFormat(startDate + " 00:00:00", "yyyy/MM/dd") + " ~ " + DateUtil.convertFormat(endDate + " 00:00:00", "yyyy/MM/dd")
    }

    //从服务器加载调拨记录
    private fun loadData(){
        val request = ApiConfig.getUrl(ApiConfig.baseUrl, "pos/v1/stockFlow/queryStockFlowPages")
        // Copies the common params into a new map, so the per-request keys below are not written
        // into ApiConfig.commonParams.
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["startOfSet"] = startOfSet
        params["defaultPageSize"] = pageSize
        // Covers whole days: from the start of startDate to the last second of endDate.
        params["startTime"] = "$startDate 00:00:00"
        params["excludeEndTime"] = "$endDate 23:59:59"
        val req = ApiRequest(request, params, Array<SdkStockFlowDetail>::class.java, "pos/v1/stockFlow/queryStockFlowPages")
        ManagerApp.getRequestQueue().add(req)
        req.setSuccessListener({
            apiRespondData ->
            if (apiRespondData.isSuccess){
                // The result is typed by the Array<SdkStockFlowDetail> class given to ApiRequest,
                // so this cast is unchecked but matches it.
                val arr = apiRespondData.result as Array<SdkStockFlowDetail>
                val data = arr.asList()
                if(ListUtil.isNotEmpty(data)){
                    binding.emptyView.visibility = View.GONE
                    binding.recyclerView.visibility = View.VISIBLE
                    // A full page means more rows may exist, so the offset advances: 20 rows move
                    // startOfSet from 0 to 20. A short page, for example 7 rows, ends loading and
                    // leaves the offset unchanged.
                    if(data.size == pageSize){
                        startOfSet += pageSize
                        sdkStockFlowDetails.addAll(data)
                        // The whole list is re-sorted by createdDateTime, newest first, after
                        // every append, so rows from a later page can move ahead of rows already
                        // shown.
                        Collections.sort(sdkStockFlowDetails,
                            {
                                first, second ->
                                DateUtil.parseToMillis(second.createdDateTime).compareTo(DateUtil.parseToMillis(first.createdDateTime))
                            })
                        flowAdapter.notifyDataSetChanged()
                        flowAdapter.loadMoreSuccess()
                    }else{
                        sdkStockFlowDetails.addAll(data)
                        Collections.sort(sdkStockFlowDetails,
                            {
                                    first, second ->
                                DateUtil.parseToMillis(second.createdDateTime).compareTo(DateUtil.parseToMillis(first.createdDateTime))
                            })
                        flowAdapter.notifyDataSetChanged()
                        flowAdapter.loadMoreEnd()
                    }
                }else if(!firstLoad){
                    flowAdapter.loadMoreEnd()
                }else{
                    // An empty first page shows the empty view and hides the list.
                    flowAdapter.notifyDataSetChanged()
                    binding.emptyView.visibility = View.VISIBLE
                    binding.recyclerView.visibility = View.GONE
                }
                // Cleared after any successful response, so only the first page of a load can
                // trigger the empty view.
                if(firstLoad) {
                    firstLoad = false
                }
            }else{
                // When the response has no volleyError, the failure is reported by the server and
                // its message is shown; otherwise the generic network warning is shown.
                flowAdapter.loadMoreFail()
                val volleyError = apiRespondData.volleyError
                if (volleyError == null) {
                    showMessage(apiRespondData.allErrorMessage)
                } else {
                    showMessage(R.string.net_error_warning)
                }
            }
        })
            .setErrorListener({
                // This listener only shows the error text and does not call loadMoreFail, unlike
                // the unsuccessful-response branch above.
                volleyError ->
                showMessage(ApiRespondData.getVolleyErrorString(volleyError))
            })
    }

    /**
     * 适配器
     * */
    inner class StockFlowAdapter(dataList: List<SdkStockFlowDetail>, recyclerView: RecyclerView): BaseRecyclerViewAdapter<SdkStockFlowDetail>(dataList, recyclerView){

        override fun createHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
            val convertView: View = LayoutInflater.from(this@FlowInHistoryActivity).inflate(R.layout.adapter_stock_flow, parent, false)
            return ViewHolder(convertView)
        }

        override fun bindHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if(holder is ViewHolder){
                holder.bindItem(position)
            }
        }

        override fun getViewType(position: Int): Int {
            // Every data row uses the same view type.
            return 1
        }

        //ViewHolder
        inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

            fun bindItem(position: Int){
                // Binds to the row's existing itemView each time, so recycled rows reuse their
                // views.
                val itemBinding = AdapterStockFlowBinding.bind(itemView)
                val item = mDataList[position]
                itemBinding.orderNoTv.text = item.orderNumber.toString()
                itemBinding.companyTv.text = item.operatorUserCompany + " → " + item.toUserCompany
                // Sums updateStock over the record's items. For example, items of 2, 5 and 1.5
                // give a total of 8.5, shown together with the item count 3.
                val extraText = if(item.items.isNotEmpty()){
                    var totalPurCnt: BigDecimal = BigDecimal.ZERO
                    for(flowItem in item.items){
                        totalPurCnt = totalPurCnt.add(flowItem.updateStock)
                    }
                    getString(R.string.flow_detail_total_cnt, item.items.size, NumberUtil2.formatNumber(totalPurCnt, "0", 3, true))
                }else{
                    getString(R.string.flow_detail_total_cnt, 0, "0")
                }
                itemBinding.timeCntTv.text = "${item.createdDateTime}  $extraText"
                itemBinding.remarkLl.visibility = if(TextUtils.isEmpty(item.remarks))View.GONE else View.VISIBLE
                itemBinding.remarkTv.text = item.remarks
                // confirmed values 1 and 3 mark the status as selected, while 0 and 2 leave it
                // unselected; each value gets its own label.
                when(item.confirmed){
                    0 -> {
                        //未确认
                        itemBinding.statusTv.isSelected = false
                        itemBinding.statusTv.text = "未确认"
                    }
                    1 -> {
                        itemBinding.statusTv.isSelected = true
                        itemBinding.statusTv.text = "已确认"
                    }
                    2 -> {
                        itemBinding.statusTv.isSelected = false
                        itemBinding.statusTv.text = "已拒绝"
                    }
                    3 -> {
                        itemBinding.statusTv.isSelected = true
                        itemBinding.statusTv.text = "被拒绝"
                    }
                }
                // The listener is set again on every bind, so it copies the remarks of the item
                // now shown in this row.
                itemBinding.copyRemarkBtn.setOnClickListener(){
                    //复制备注
                    val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clipData = ClipData.newPlainText("flowRemark", item.remarks)
                    clipboardManager.setPrimaryClip(clipData)
                    ManagerApp.getInstance().showToast(R.string.remark_copy_success)
                }
            }
        }
    }

    /**
     * The base's data load (after onCreate) loads the current date range from offset 0.
     */
    override fun initData(): Boolean {
        // Starts from offset 0 with an empty list before the base implementation runs.
        reload()
        return super.initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when(requestCode){
            // Only RESULT_OK with data changes the range; a cancelled picker leaves the current
            // range and list as they are.
            313->{
                //选择日期范围
                if(resultCode == Activity.RESULT_OK && data != null){
                    //选择的日期范围
                    startDate = data.getStringExtra("startDate")
                    endDate = data.getStringExtra("endDate")

                    updateDateRangeText()

                    // Refreshes the label first, then discards the old rows and loads the new
                    // range from offset 0.
                    reload()
                }
            }
        }
    }
}
