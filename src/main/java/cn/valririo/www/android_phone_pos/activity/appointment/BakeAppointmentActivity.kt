/*
 * Shows a paged, filterable, sortable list of bake appointments and lets the user open, create or
 * expand them. Filters live in activity fields (status, time type, date range, keyword).
 * queryAppointments sends a tagged request, and the matching response comes back through the Otto
 * subscriber onHttpRespond. That subscriber fills in store names from the cached store list,
 * appends to appointments and adapterItems, and drives the load-more footer. Each appointment
 * becomes two parent entries in adapterItems. The nested view holders read those entries by parent
 * position to bind summary, header, title and product rows.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.AdapterAppointmentHeaderBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterAppointmentProductBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterAppointmentTitleBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.EmptyView
import cn.valririo.www.android_phone_pos.view.expandablerecyclerview.ChildViewHolder
import cn.valririo.www.android_phone_pos.view.expandablerecyclerview.ExpandableRecyclerAdapter
import cn.valririo.www.android_phone_pos.view.expandablerecyclerview.ParentViewHolder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Appointment
import cn.valririo.www.mo.AppointmentByPageRespond
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.view.PredicateLayout
import cn.valririo.www.vo.BrotherUser
import cn.valririo.www.vo.QueryAppointmentCondition
import cn.valririo.www.vo.SdkProductAttribute

import com.android.volley.toolbox.NetworkImageView

import api2.ApiCallback
import api2.ApiConfig

import app.navigation.ActivityNavigator as Navigator
import app.navigation.ResourceUtil

import app.data.CurrencySymbols
import app.data.SessionState

import app.pay.BrotherUserCache

import app.ticket.calc.SellingManager

import appointment.AppointmentApi
import appointment.AppointmentItem
import appointment.AppointmentOrder

import com.squareup.otto.Subscribe

import app.db.ProductImageDao

import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

/**
 * 烘焙预订单列表界面.
 */
class BakeAppointmentActivity : BaseActivity(), View.OnClickListener {
    companion object {}

    /**
     * Created in setupAdapter, which onCreate calls before any listener can fire. It is replaced
     * by a new instance on every page-1 response, every search start and every sort toggle.
     */
    private lateinit var adapter: AppointmentExpandableAdapter
    /**
     * 2 selects created-time filtering: formatDateRange and the summary row show the creation time
     * for 2 and the take time for any other value.
     */
    private var timeType = 2
    /**
     * Thirty days back, cut to its first 10 characters so only the date part remains;
     * queryAppointments appends the time of day.
     */
    private var beginDate = DateUtil2.dateDaysAgo(30).substring(0, 10)
    private var endDate = DateUtil2.todayDate()
    private var sortAscending = true
    private var status: Int? = 0  //预订单状态 null:全部 0:未提货  1:已提货

    private val statusLabels = arrayOf(
        ResourceUtil.getString(R.string.delivery_status_all),
        ResourceUtil.getString(R.string.delivery_waiting_take),
        ResourceUtil.getString(R.string.delivery_has_take)
    )

    /**
     * Index into statusLabels, kept in step with status by onActivityResult: 0 means null (all), 1
     * means 0 (not taken), 2 means 1 (taken). The default 1 matches the initial status of 0.
     */
    private var statusIndex = 1
    /**
     * One-based page number. It is reset to 1 before every fresh query, raised by load-more and
     * lowered again when a later page fails.
     */
    private var pageNo = 1
    private var pageSize = 20
    /**
     * Appointments loaded so far across pages, in display order. adapterItems is always rebuilt or
     * appended from this list.
     */
    private val appointments = ArrayList<Appointment>()
    /**
     * Backing list handed to the adapter's constructor. It holds two entries per appointment, and
     * child holders index into it directly by parent position.
     */
    private val adapterItems: ArrayList<AppointmentOrder> = ArrayList()

    //预定单所在店铺列表
    private val brotherUsers = ArrayList<BrotherUser>()

    /**
     * 预约单列表初始化
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bake_appointment)
        initView()

        // Read here but not used anywhere in this activity.
        val orderSettingFlag = SessionState.sellingManager.sellingState.orderSettingFlag

        //TODO 1.默认状态
        findViewById<TextView>(ViewIds.status_tv).text = statusLabels[statusIndex]
        // Vertical list; the adapter is attached afterwards by setupAdapter.
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(ViewIds.orderRv).layoutManager = layoutManager
        setupAdapter()
        //TODO 2.默认时间
        findViewById<TextView>(ViewIds.datetime_tv).text = formatDateRange(beginDate, endDate)

        //TODO 3.搜索监听
        findViewById<EditText>(ViewIds.keyword_et).setOnEditorActionListener(
            TextView.OnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An IME search restarts paging so the keyword query replaces the current rows
                    // instead of appending to them.
                    pageNo = 1
                    queryAppointments(status)
                }
                // Returning false reports the action as not consumed, so the editor's default
                // handling still runs.
                false
            })
        findViewById<EmptyView>(ViewIds.empty_view).setEmptyText(getString(R.string.takeout_order_null))
        findViewById<EmptyView>(ViewIds.empty_view).setEmptyImageResource(R.drawable.ic_empty_order)

        //TODO 4.点击监听
        findViewById<ImageView>(ViewIds.exit_iv).setOnClickListener(this)
        findViewById<TextView>(ViewIds.status_tv).setOnClickListener(this)
        findViewById<LinearLayout>(ViewIds.datetime_ll).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.sort_iv).setOnClickListener(this)
        findViewById<Button>(ViewIds.create_btn).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.search_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.setting_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.left_iv).setOnClickListener(this)
        findViewById<ImageView>(ViewIds.expandable_iv).setOnClickListener(this)
    }

    /**
     * 启动初始化
     */
    override fun refreshOnResume(): Boolean {
        showLoading()
        //初始化店铺数据
        if (BrotherUserCache.get() == null) {
            // The store list is only fetched when the cache is empty. Its success path requeries
            // page 1 so the new rows can pick up store names from brotherUsers.
            BrotherUserCache.api.queryBrotherUsers(
                tag,
                object : ApiCallback<Array<BrotherUser>> {
                    override fun success(response: ApiRespondData<Array<BrotherUser>>) {
                        // A null result leaves both the cache and brotherUsers untouched and
                        // issues no extra query.
                        BrotherUserCache.put(response.result ?: return)
                        brotherUsers.clear()
                        brotherUsers.addAll(BrotherUserCache.get()!!)
                        pageNo = 1
                        queryAppointments(status)
                    }

                    override fun error(response: ApiRespondData<Array<BrotherUser>>) {
                    }
                })
        } else {
            brotherUsers.clear()
            brotherUsers.addAll(BrotherUserCache.get()!!)
        }
        //默认查询列表
        pageNo = 1
        queryAppointments(status)

        return super.refreshOnResume()
    }

    /**
     * 处理状态、时间、设置界面的返回结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Each recognised request code with RESULT_OK resets to page 1 and requeries. Any other
        // code or a cancelled result changes nothing.
        if (requestCode == 288 && resultCode == RESULT_OK) {
            //状态
            statusIndex = data!!.getIntExtra("defaultPosition", statusIndex)
            findViewById<TextView>(ViewIds.status_tv).text = statusLabels[statusIndex]
            // Example: index 2 sets status to 1, so only taken appointments are requested. Indexes
            // outside 0..2 leave status unchanged.
            when (statusIndex) {
                0 -> status = null //全部
                1 -> status = 0    //未提货
                2 -> status = 1    //已提货
            }
            pageNo = 1
            queryAppointments(status)
        } else if (requestCode == 290 && resultCode == RESULT_OK) {
            //时间
            timeType = data!!.getIntExtra("timeType", timeType)
            // Start and end come back as plain date strings and are shown as-is; queryAppointments
            // pads them to whole days.
            beginDate = data.getStringExtra("startDate")!!
            endDate = data.getStringExtra("endDate")
            findViewById<TextView>(ViewIds.datetime_tv).text = formatDateRange(beginDate, endDate)
            pageNo = 1
            queryAppointments(status)
        } else if (requestCode == 291 && resultCode == RESULT_OK) {
            //刷新列表
            pageNo = 1
            queryAppointments(status)
        }
    }

    /**
     * 1.基础点击事件监听
     */
    override fun onClick(v: View?) {
        // Each clicked view is identified by id.
        when (v?.id) {
            R.id.left_iv -> {
                //返回：关闭界面
                setResult(Activity.RESULT_CANCELED)
                finish()
            }

            R.id.exit_iv -> {
                //取消搜索
                findViewById<LinearLayout>(ViewIds.search_ll).visibility = View.GONE
                findViewById<RelativeLayout>(ViewIds.title_bar).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.VISIBLE
                findViewById<LinearLayout>(ViewIds.condition_ll).visibility = View.VISIBLE
                findViewById<EditText>(ViewIds.keyword_et).setText("")
                //搜索
                pageNo = 1
                queryAppointments(status)
            }

            R.id.search_iv -> {
                //搜索
                findViewById<LinearLayout>(ViewIds.search_ll).visibility = View.VISIBLE
                findViewById<RelativeLayout>(ViewIds.title_bar).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.bottom_ll).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.condition_ll).visibility = View.GONE
                val etSearch = findViewById<EditText>(ViewIds.keyword_et)
                etSearch.requestFocus()
                //清空数据
                appointments.clear()
                rebuildAdapterItems()
                setupAdapter()
                adapter.setItems(adapterItems, true)
            }

            R.id.setting_iv -> {
                //设置页面
                Navigator.openAppointmentSetting(this)
            }

            R.id.status_tv -> {
                //状态
                Navigator.startStatusSelector(this, statusLabels, statusIndex)
            }

            R.id.datetime_ll -> {
                //时间
                Navigator.startAppointmentStartEndPicker(this, timeType, beginDate, endDate)
            }

            R.id.sort_iv -> {
                //排序
                sortAscending = !sortAscending
                if (sortAscending) {
                    findViewById<ImageView>(ViewIds.sort_iv).setImageResource(R.drawable.ic_icon_sort_reverse_f24)
                } else {
                    findViewById<ImageView>(ViewIds.sort_iv).setImageResource(R.drawable.ic_icon_sort_f24)
                }
                // Only the rows already in memory are reversed; no request is made. Example:
                // loaded A, B, C become C, B, A, and adapterItems is rebuilt from that order.
                val reversed = appointments.reversed()
                appointments.clear()
                appointments.addAll(reversed)
                rebuildAdapterItems()
                setupAdapter()
                adapter.setItems(adapterItems, true)
            }

            R.id.create_btn -> {
                //直接返回新建预订单
                setResult(Activity.RESULT_FIRST_USER)
                finish()
            }

            R.id.expandable_iv -> {
                //切换展开/关闭
                if (findViewById<ImageView>(ViewIds.expandable_iv).isSelected) {
                    findViewById<ImageView>(ViewIds.expandable_iv).isSelected = false
                    adapter.collapseAll()
                } else {
                    findViewById<ImageView>(ViewIds.expandable_iv).isSelected = true
                    adapter.expandAll()
                }
            }
        }
    }

    /**
     * 追加预订单对应的列表项
     */
    private fun appendAppointmentItems(appointments: List<Appointment>) {
        // Adds to adapterItems without clearing it, so it is used for appending a new page.
        // rebuildAdapterItems clears first.
        if (ListUtil.isNotEmpty(appointments)) {
            for (appointment in appointments) {
                // Each appointment yields two parent entries, one from withUpdateAppointment and
                // then one from withAddAppointment. A page of 20 appointments therefore adds 40
                // entries.
                adapterItems.add(AppointmentOrder().withUpdateAppointment(appointment))
                adapterItems.add(AppointmentOrder().withAddAppointment(appointment))
            }
        }
    }

    /**
     * 时间文字拼接：时间类型、开始日期、结束日期
     */
    private fun formatDateRange(startDate: String, endDate: String): String {
        // Picks the label by timeType: 2 gives the created-time label, any other value gives the
        // take-time label, followed by "start ~ end".
        var timeType = R.string.time_type_created_datetime
        if (this.timeType != 2) {
            timeType = R.string.time_type_take_datetime
        }

        return getString(timeType) + " " + startDate + " ~ " + endDate
    }

    /**
     * 时间筛选查询列表
     */
    private fun queryAppointments(status: Int?) {
        // Nothing is returned here. The list is filled later when onHttpRespond receives a
        // response carrying the tag built below.
        showLoading(R.string.query_appointments)
        val condition = QueryAppointmentCondition()
        // Padding the date-only strings makes the range cover both boundary days completely, from
        // 00:00:00 on the first to 23:59:59 on the last.
        condition.beginDateTime = "$beginDate 00:00:00"
        condition.endDateTime = "$endDate 23:59:59"
        condition.timeType = timeType
        // Production and shipping status are never filtered here; only status narrows the query.
        condition.produceStatus = null
        condition.shipStatus = null
        condition.status = status
        val keyword = findViewById<EditText>(ViewIds.keyword_et).text.toString()
        // An empty keyword leaves munalInputStr unset, so clearing the search box returns the
        // unfiltered list.
        if (keyword.isNotEmpty()) {
            condition.munalInputStr = keyword
        }

        // The suffix marks this request for the contains check in onHttpRespond. addRequestTag
        // registers it so the response passes the requestTags filter.
        val tag = this.tag + "queryAppointmentV2"
        AppointmentApi.queryAppointmentByPage(pageNo, pageSize, condition, tag)
        addRequestTag(tag)
    }

    private fun setupAdapter() {
        // A new adapter is bound to the same adapterItems list each time, so whatever that list
        // holds at this point is what it starts with.
        adapter = AppointmentExpandableAdapter()
        adapter.isShowFooter = true
        val orderRv = findViewById<RecyclerView>(ViewIds.orderRv)
        orderRv.adapter = adapter
        adapter.setOnLoadMoreListener {
            // Load-more advances the page before querying. onHttpRespond steps it back if the
            // request fails.
            pageNo++
            adapter.loadMoreStart()
            queryAppointments(status)
        }
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Responses arrive as bus events; any whose tag this activity did not register is ignored.
        val respondTag = data.tag
        //TODO 1.无效的tag
        if (!requestTags.contains(respondTag)) return

        //TODO 2.关闭loading
        hideLoading()

        //TODO 3.接口请求解析
        if (!data.isSuccess) {
            //TODO 3.1 接口请求失败更新
            findViewById<EditText>(ViewIds.keyword_et).post {
                findViewById<EditText>(ViewIds.keyword_et).requestFocus()
            }
            // Undoes the load-more increment so the next scroll retries the same page. Example: a
            // failed page 3 sets pageNo back to 2, and the next load-more asks for 3 again. Page 1
            // is never lowered.
            if (pageNo > 1) pageNo--
            adapter.loadMoreFail()
            showError(data.allErrorMessage)
            return
        }

        //TODO 4.预订单查询
        if (respondTag.contains("queryAppointmentV2")) {
            // A first-page response replaces everything. Old appointments and entries are cleared
            // and a new adapter is installed before the new rows are added.
            if (pageNo == 1) {
                appointments.clear()
                rebuildAdapterItems()
                setupAdapter()
            }
            val result = data.result as? AppointmentByPageRespond
            //TODO 4.1 预订单列表
            val queryResult = result?.appointments
            if (queryResult != null && queryResult.isNotEmpty()) {
                for (appointment: Appointment in queryResult) {
                    //1.根据订货店铺id - 店铺名
                    val brotherUser = brotherUsers.stream().filter {
                        it.userId == appointment.userId
                    }.findFirst().orElse(null)
                    if (brotherUser != null) {
                        appointment.storeName = brotherUser.company
                    }
                    //2.根据提货店铺id - 店铺名
                    if (appointment.pickupStoreId != null) {
                        val pickupStore = brotherUsers.stream().filter {
                            // Pickup and produce store ids are converted with toLong before being
                            // compared with userId; a null id skips the lookup entirely.
                            it.userId == appointment.pickupStoreId.toLong()
                        }.findFirst().orElse(null)
                        if (pickupStore != null) {
                            appointment.pickupStoreName = pickupStore.company
                        }
                    }
                    //3.根据生产店铺id - 店铺名
                    if (appointment.produceStoreId != null) {
                        val produceStore = brotherUsers.stream().filter {
                            it.userId == appointment.produceStoreId.toLong()
                        }.findFirst().orElse(null)
                        if (produceStore != null) {
                            appointment.produceStoreName = produceStore.company
                        }
                    }
                }
                //TODO 4.2 成功情况
                findViewById<EmptyView>(ViewIds.empty_view).visibility = View.GONE
                findViewById<LinearLayout>(ViewIds.content_ll).visibility = View.VISIBLE
                appointments.addAll(queryResult)
                //adapterItems参数拼接
                val beforeCount = adapterItems.size
                val beforeExpandCount = adapterItems.size
                appendAppointmentItems(queryResult.asList())
                adapter.setItems(adapterItems, true)
                // A full page suggests more may follow. Example with pageSize 20: 20 rows keep
                // load-more active, 13 rows end it.
                if (queryResult.size == result.pageSize) {
                    adapter.loadMoreSuccess()
                } else {
                    adapter.loadMoreEnd()
                }
                //加载更多数据展开
                if (findViewById<ImageView>(ViewIds.expandable_iv).isSelected) {
                    // When expand-all is on, the base adapter is told that children were inserted
                    // for the new entries starting at the old size, so they appear open like the
                    // earlier ones.
                    adapter
                        .notifyChildrenInserted(beforeCount, adapterItems.size - beforeExpandCount)
                }
            } else {
                //TODO 4.3 空列表情况
                if (appointments.isEmpty()) {
                    findViewById<EmptyView>(ViewIds.empty_view).visibility = View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.content_ll).visibility = View.GONE
                }
                adapter.loadMoreEnd()
            }
            //TODO 5.需要重新获得焦点
            findViewById<EditText>(ViewIds.keyword_et).post {
                findViewById<EditText>(ViewIds.keyword_et).requestFocus()
            }
            return
        }
    }

    /**
     * 清除rv数据更新
     */
    private fun rebuildAdapterItems() {
        // Rebuilds all entries from appointments, keeping the two-per-appointment pattern of
        // appendAppointmentItems. An empty appointments list leaves adapterItems empty.
        adapterItems.clear()
        if (ListUtil.isNotEmpty(appointments)) {
            for (appointment: Appointment in appointments) {
                adapterItems.add(AppointmentOrder().withUpdateAppointment(appointment))
                adapterItems.add(AppointmentOrder().withAddAppointment(appointment))
            }
        }
    }

    /**
     * 列表item点击跳转
     */
    private fun openAppointmentDetail(appointment: Appointment) {
        Navigator.openAppointmentDetail(this, appointment)
    }

    //适配器
    internal inner class AppointmentExpandableAdapter :
        ExpandableRecyclerAdapter<AppointmentOrder, AppointmentItem, AppointmentParentViewHolder, AppointmentChildViewHolder>(
            adapterItems
        ) {
        /**
         * Parent rows are the AppointmentOrder entries of adapterItems, and their children are the
         * AppointmentItem objects the base adapter draws from them. Every parent uses the same
         * header layout; the holder decides what to show.
         */
        override fun onCreateParentViewHolder(
            parentViewGroup: ViewGroup,
            viewType: Int
        ): AppointmentParentViewHolder {
            val view = View.inflate(this@BakeAppointmentActivity, R.layout.adapter_appointment_header, null)
            return AppointmentParentViewHolder(view)
        }

        override fun onCreateChildViewHolder(
            childViewGroup: ViewGroup,
            viewType: Int
        ): AppointmentChildViewHolder {
            // Only child type 1 gets the title layout. Every other value, including the -1
            // fallback from getChildType, gets the product layout.
            return when (viewType) {
                1 -> {
                    val view = View.inflate(this@BakeAppointmentActivity, R.layout.adapter_appointment_title, null)
                    AppointmentTitleViewHolder(view)
                }

                else -> {
                    val view = View.inflate(this@BakeAppointmentActivity, R.layout.adapter_appointment_product, null)
                    AppointmentProductViewHolder(view)
                }
            }
        }

        //0-每个预订Item的父索引
        //1-每个预订Item的子信息
        override fun getParentType(parentPosition: Int): Int = 0

        /**
         * Reads the type from the child item. A bad index or a null item throws, is caught, and
         * yields -1, which onCreateChildViewHolder treats as a product row.
         */
        override fun getChildType(parentPosition: Int, childPosition: Int): Int {
            var type = -1
            try {
                type = adapterItems[parentPosition].items[childPosition]!!.type
            } catch (e: Exception) {
            }
            return type
        }

        //TODO 2.每条预订单Item校准,应该只有 AppointmentOrder
        override fun onBindParentViewHolder(
            parentViewHolder: AppointmentParentViewHolder,
            parentPosition: Int,
            parent: AppointmentOrder
        ) {
            // The holder decides between the summary and product-header layouts from the entry's
            // type.
            parentViewHolder.bindParent(parentPosition, parent)
        }

        override fun onBindChildViewHolder(
            childViewHolder: AppointmentChildViewHolder,
            parentPosition: Int,
            childPosition: Int,
            child: AppointmentItem
        ) {
            // Each child holder subclass implements bindChild, so this call works without knowing
            // which subtype was created.
            childViewHolder.bindChild(parentPosition, childPosition, child)
        }
    }

    //预订单 - 父索引
    internal inner class AppointmentParentViewHolder(itemView: View) :
        ParentViewHolder<AppointmentOrder, AppointmentItem>(itemView) {
        /**
         * Summary view of an appointment. It shows the number, time, prepaid and remaining
         * amounts, and status text, and it hides the header part of the shared layout.
         */
        private fun bindAppointmentSummary(parentPosition: Int, parent: AppointmentOrder) {
            val binding = AdapterAppointmentHeaderBinding.bind(itemView)
            val appointment = parent.appointment

            //1.汇总信息
            binding.headerLl.visibility = View.GONE
            binding.summaryLl.visibility = View.VISIBLE
            // Uses the same timeType rule as the filter: creation time for 2, begin time
            // otherwise.
            if (timeType == 2) {
                binding.createTimeTv.text = appointment.createdDatetime
            } else {
                binding.createTimeTv.text = appointment.beginDateTime
            }
            binding.orderNoTv.text = appointment.sysAppointmentNo
            binding.prepayTv.text = CurrencySymbols.symbol + NumberUtil2.format(appointment.prepayAount)
            // The remaining amount is only shown for status 0; every other status displays a zero
            // amount.
            binding.restAmountTv.text = (CurrencySymbols.symbol
                    + if (appointment.status == 0) NumberUtil2.format(
                appointment
                    .restAmount
            ) else "0")
            // Visibilities and the button state are reset before the status checks. A reused
            // holder could otherwise keep the need-pay look from a previous appointment.
            binding.needPayLl.visibility = View.GONE
            binding.amountLl.visibility = View.VISIBLE
            binding.actionBtn.isEnabled = true
            //2.判断预订单状态
            itemView.isActivated = appointment.status == 0
            when (appointment.status) {
                -1 -> binding.statusTv.text = getString(R.string.order_canceled)
                0 -> {
                    binding.statusTv.text = getString(R.string.delivery_waiting_take)
                    // The need-pay state requires status 0, a positive required prepayment, and a
                    // paid amount that is missing or differs from it. Example: required 50 with 20
                    // paid shows the appointment amount, disables the action button and shows the
                    // need-pay text. With 50 paid, the row stays normal.
                    if (appointment.requirePrepayAmount != null && appointment.requirePrepayAmount.signum() > 0) {
                        if ((appointment.prepayAount == null || appointment.requirePrepayAmount.compareTo(appointment.prepayAount) != 0) && appointment.status == 0) {
                            binding.needPayLl.visibility = View.VISIBLE
                            binding.amountLl.visibility = View.GONE
                            binding.appointAmountTv.text =
                                (CurrencySymbols.symbol + NumberUtil2.format(appointment.appointAmount))
                            itemView.isActivated = true
                            binding.actionBtn.isEnabled = false
                            binding.statusTv.text = getString(R.string.need_pay_prepay_amount)
                        }
                    }
                }

                1 -> binding.statusTv.text = getString(R.string.delivery_has_take)
            }

            //3.item点击事件 - 详情页面
            itemView.setOnClickListener { openAppointmentDetail(appointment) }
        }

        /**
         * Header view of an appointment. It shows the number, customer name and phone, and product
         * count, and it hides the summary part of the shared layout.
         */
        private fun bindProductGroupHeader(parentPosition: Int, parent: AppointmentOrder) {
            val binding = AdapterAppointmentHeaderBinding.bind(itemView)
            val appointment = parent.appointment

            //1.商品信息
            binding.headerLl.visibility = View.VISIBLE
            binding.summaryLl.visibility = View.GONE
            // An empty appointment number hides its text view, so no blank gap is left.
            if (appointment.appointmentNo.isNullOrEmpty()) {
                binding.appointmentNoTv.visibility = View.GONE
            } else {
                binding.appointmentNoTv.visibility = View.VISIBLE
            }
            binding.appointmentNoTv.text = appointment.appointmentNo
            binding.customerNameTv.text = appointment.customerName
            binding.customerTelTv.text = appointment.customerTel
            //商品总件数：查询结果
            binding.productCountTv
                .text = if (ListUtil.isNotEmpty(appointment.products))
                // Example: three products show "3" followed by the count-unit string. A null or
                // empty product list shows nothing.
                appointment.products.size.toString() + getString(R.string.cnt_jian)
            else ""

            // The count text's selected state mirrors whether this parent is currently expanded,
            // so its look follows the row.
            binding.productCountTv.isSelected = this.isExpanded

            //2.状态
            itemView.isActivated = appointment.status == 0
            //2.1 点击商品件数切换展开/收起
            binding.productCountTv.setOnClickListener {
                // Passes the click to onClick, then copies isExpanded onto the count text's
                // selected state again so it matches the result.
                onClick(it)
                binding.productCountTv.isSelected = this.isExpanded
            }

            itemView.setOnClickListener {
                openAppointmentDetail(appointment)
            }
        }

        /**
         * 订单校准
         */
        fun bindParent(parentPosition: Int, parent: AppointmentOrder) {
            //1.根据类型
            if (parent.type == 0) {
                // A type of 0 selects the product-group header; any other type gets the
                // appointment summary.
                bindProductGroupHeader(parentPosition, parent)
            } else {
                bindAppointmentSummary(parentPosition, parent)
            }
        }

        /**
         * This holder always reports itself as not expandable to the base class.
         */
        override fun isExpandable(): Boolean {
            return false
        }
    }

    //预订单 - 子索引 -> 父索引扩展
    internal abstract inner class AppointmentChildViewHolder internal constructor(itemView: View) :
        ChildViewHolder<AppointmentItem>(itemView) {
        /**
         * Both child holders bind through this signature, given the parent and child positions
         * plus the child item.
         */
        abstract fun bindChild(parentPosition: Int, childPosition: Int, child: AppointmentItem)
    }

    //预订单 - 子索引 -> 1-标题
    internal inner class AppointmentTitleViewHolder(itemView: View) :
        AppointmentChildViewHolder(itemView) {
        /**
         * Title row: delivery type and a relative date for the child's begin time, tinted by the
         * parent appointment's status.
         */
        override fun bindChild(parentPosition: Int, childPosition: Int, child: AppointmentItem) {
            val binding = AdapterAppointmentTitleBinding.bind(itemView)
            // The parent appointment is read from adapterItems by position, so that list must
            // match what the adapter is currently showing.
            val appointment = adapterItems[parentPosition].appointment

            //1.配送类型
            when (child.pickupType) {
                // pickupType 1 means self-pickup; every other value, including null, is shown as
                // delivery.
                1 -> {
                    //自提
                    binding.typeTv.text = getString(R.string.pickup_self)
                }

                else -> {
                    //送货
                    binding.typeTv.text = getString(R.string.order_delivery)
                }
            }

            //2.根据时间
            val beginTime = DateUtil.parseMillis(child.getBeginDateTime())
            // A valid time gets a relative day word when it falls within two days either side of
            // today. Example: tomorrow at 09:30 shows the tomorrow label and "MM/dd 09:30". Dates
            // further away show only the month and day.
            if (DateUtil.isValid(beginTime)) {
                var dateStr = ""
                if (DateUtil.isToday(beginTime)) {
                    //今天
                    dateStr = getString(R.string.today) + " " + DateUtil.format(beginTime, "MM/dd HH:mm")
                } else if (DateUtil.isYesterday(beginTime)) {
                    //昨天
                    dateStr = ResourceUtil.getString(R.string.yesterday) +
                            " " +
                            DateUtil.format(beginTime, "MM/dd HH:mm")
                } else if (DateUtil.isBeforeYesterday(beginTime)) {
                    //前天
                    dateStr = ResourceUtil.getString(R.string.before_yesterday) +
                            " " +
                            DateUtil.format(beginTime, "MM/dd HH:mm")
                } else if (DateUtil.isTomorrow(beginTime)) {
                    //明天
                    dateStr = ResourceUtil.getString(R.string.tomorrow) +
                            " " +
                            DateUtil.format(beginTime, "MM/dd HH:mm")
                } else if (DateUtil.isDayAfterTomorrow(beginTime)) {
                    //后天
                    dateStr = ResourceUtil.getString(R.string.the_day_after_tomorrow) +
                            " " +
                            DateUtil.format(beginTime, "MM/dd HH:mm")
                } else {
                    //其他
                    dateStr = DateUtil.format(beginTime, "MM/dd HH:mm")
                }
                binding.dateTv.text = dateStr
            } else {
                // An invalid time still goes through the formatter, using the full year pattern,
                // without a day word.
                binding.dateTv.text = DateUtil.format(beginTime, "yyyy/MM/dd HH:mm")
            }
            //2.状态
            itemView.isActivated = appointment.status == 0

            //3.点击监听
            itemView.setOnClickListener {
                openAppointmentDetail(appointment)
            }
        }
    }

    //预订单 - 子索引 -> 商品
    internal inner class AppointmentProductViewHolder(itemView: View) :
        AppointmentChildViewHolder(itemView) {
        /**
         * Loads the first product image into a recycled NetworkImageView and opens the picture
         * preview on tap.
         */
        private fun loadProductImage(product: Product, img: NetworkImageView) {
            // The view's tag holds the relative path last loaded. It is compared below so a
            // rebound holder with the same path skips reloading.
            val currentTag = img.tag as? String
            img.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
            img.setErrorImageResId(ResourceUtil.getDefaultImageResId())
            val imgUrl: String?
            var isImageListPath = true
            // With no product images, the sdk product's cover path is used. That path gets the
            // image host prefix, while the images list uses the image base URL.
            if (product.images == null || product.images.isEmpty()) {
                imgUrl = product.sdkProduct.cover?.path
                isImageListPath = false
            } else {
                imgUrl = product.images[0].imageUrl
            }
            // A missing path clears the image and the tag. The next product with a real path will
            // then always load.
            if (StringUtil.isNullOrEmpty(imgUrl)) {
                img.setImageUrl(null, ManagerApp.getImageLoader())
                img.tag = null
            } else {
                // The load is skipped only when the tag already equals this path. A different or
                // empty tag triggers setImageUrl and stores the new path.
                if (StringUtil.isNullOrEmpty(currentTag) || currentTag != imgUrl) {
                    val prefix: String
                    if (isImageListPath) {
                        prefix = ApiConfig.imageBaseUrl
                    } else {
                        prefix = ApiConfig.getImageHost()
                    }
                    val imageUrl = prefix + imgUrl
                    img.setImageUrl(imageUrl, ManagerApp.getImageLoader())
                    img.tag = imgUrl
                }
            }
            // The preview opens for the whole product at index 0, whether or not an image was
            // found.
            img.setOnClickListener {
                Navigator.openPicturePreview(this@BakeAppointmentActivity, product, 0)
            }
        }

        //商品属性
        private fun bindTags(product: Product, tagPl: PredicateLayout) {
            // Old tag views are removed first because this layout belongs to a recycled holder.
            tagPl.removeAllViews()
            val tgs: MutableList<SdkProductAttribute>? = product.tags
            if (ListUtil.isNotEmpty(tgs)) {
                tagPl.visibility = View.VISIBLE
                // One inflated tag view per attribute, in list order. With no attributes the
                // layout is hidden instead of left empty.
                for (sdkProductAttribute: SdkProductAttribute in tgs!!) {
                    val view = layoutInflater.inflate(R.layout.item_tag, tagPl, false)
                    val tagTv = view.findViewById<TextView>(ViewIds.tag_tv)
                    tagTv.text = sdkProductAttribute.attributeName
                    tagPl.addView(view)
                }
            } else {
                tagPl.visibility = View.GONE
            }
        }

        /**
         * Product row: attributes, image, display name, quantity, remark and image count, tinted
         * by the parent appointment's status.
         */
        override fun bindChild(parentPosition: Int, childPosition: Int, child: AppointmentItem) {
            val binding = AdapterAppointmentProductBinding.bind(itemView)
            val appointment = adapterItems[parentPosition].appointment
            val product = child.product

            //1.商品属性
            bindTags(product!!, binding.tagPl)
            //2.商品图标
            loadProductImage(product, binding.img)
            //3.商品名称
            binding.nameTv.text = SellingManager.getDisplayName(product.sdkProduct, true)
            //4.商品数量
            binding.qtyTv.text = ("× " + NumberUtil2.format(product.qty))
            //5.商品备注
            if (product.remarks.isNullOrEmpty()) {
                binding.remarkTv.visibility = View.GONE
            } else {
                binding.remarkTv.visibility = View.VISIBLE
                binding.remarkTv.text = getString(R.string.remark) + "：" + product.remarks
            }
            //6.商品图片
            val sdkProductImages =
                ProductImageDao.getInstance().queryImages("barcode=?", arrayOf(product.sdkProduct.barcode))
            //6.1 图片数量
            val imageCount = if (product.images != null) product.images.size else sdkProductImages.size
            //6.2 多图时显示数量
            if (imageCount > 1) {
                // The image count comes from product.images whenever that list is non-null, even
                // if it is empty. Only a null list falls back to local rows matched by barcode.
                // Example: 3 images show "3", while 1 hides the badge.
                binding.countTv.visibility = View.VISIBLE
                binding.countTv.text = imageCount.toString()
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift between single- and multi-image products.
                binding.countTv.visibility = View.INVISIBLE
            }
            //7.预订单状态展示
            itemView.isActivated = appointment.status == 0
            //8.点击跳转
            itemView.setOnClickListener {
                openAppointmentDetail(appointment)
            }
        }
    }
}
