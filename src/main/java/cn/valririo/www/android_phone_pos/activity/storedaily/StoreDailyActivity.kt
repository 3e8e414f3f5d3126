/*
 * Shows one day's store summary as a fixed 14-row list and lets the user download and install a
 * companion APK. initData requests today's summary, and a date picked from the date row comes back
 * through onActivityResult and triggers a new request for that day. Both requests go on the shared
 * request queue under tags built from the activity tag, and their results come back through the
 * event bus into onHttpRespond. That method dispatches on the tag text, stores summaryDetail and
 * then builds a new SummaryAdapter2 whose rows read it. The single loadingDialog field is shown
 * when a request starts and dismissed when its response is handled.
 */
package cn.valririo.www.android_phone_pos.activity.storedaily

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.core.content.FileProvider
import api2.ApiConfig
import api2.ApiRequest
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.TipsDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.SystemUtil
import cn.valririo.www.vo.CashierSummaryDetail
import app.data.CurrencySymbols
import app.data.SessionState
import download.ApkDownloadDialog
import download.DownloadCallbacks.DownloadListener
import kotlinx.android.synthetic.main.activity_store_daily.*
import kotlinx.android.synthetic.main.adapter_store_daily_item.view.*
import logging.Logger
import app.navigation.ActivityNavigator
import com.squareup.otto.Subscribe
import java.io.File
import java.math.BigDecimal
import java.util.HashMap

/**
 * Registered as the click listener for the date row and the download button in onCreate, so both
 * clicks are routed through onClick.
 */
class StoreDailyActivity : BaseActivity(), View.OnClickListener {
    companion object

    /**
     * Set only in onHttpRespond after a successful summary response. The adapter reads it on every
     * bind, so the list must not be built before that response has arrived.
     */
    private lateinit var summaryDetail: CashierSummaryDetail
    /**
     * Stays null until a date comes back in onActivityResult. It is passed to the picker as the
     * date to show first, so the picker reopens on the last chosen day.
     */
    private var startDate: String? = null
    /**
     * Appended to a bare date so one request covers a whole day. A picked day D is sent as
     * startDate "D 00:00:00" and endDate "D 23:59:59".
     */
    private val startTimeSuffix = " 00:00:00"
    private val endTimeSuffix = " 23:59:59"
    /**
     * Shared by both requests. Starting a second request before the first returns replaces this
     * reference, so only the newest dialog is dismissed by the handler.
     */
    private var loadingDialog: LoadingDialog? = null


    /**
     * Requests the cashier summary for one day. The result is not returned here; it arrives later
     * in onHttpRespond, matched by the tag built below.
     */
    private fun getSummaries(startDate: String?) {
        // The tag has to contain "getSummaries", because onHttpRespond picks the branch by
        // checking for that text.
        val requestTag = this@StoreDailyActivity.tag + "getSummaries"
        val url = ApiConfig.buildUrl("auth/mobile/shop/dailycashiersummaries/get/")
        // Copies the common parameters into a new map, so the day range added below does not
        // change ApiConfig.commonParams.
        val paramsMap = HashMap(ApiConfig.commonParams)

        paramsMap["startDate"] = startDate + startTimeSuffix
        paramsMap["endDate"] = startDate + endTimeSuffix

        val request = ApiRequest(url, paramsMap, CashierSummaryDetail::class.java, requestTag).also {
            ManagerApp.requestQueue().add(it)
        }
        // Registers the tag so onHttpRespond, which only reacts to tags in requestTags, accepts
        // this response.
        registerTag(requestTag)

        loadingDialog = LoadingDialog.newInstance(
            this@StoreDailyActivity.tag + "getSummaries", getString(R.string.store_daily_get)
        )
        loadingDialog?.showIn(this)
    }

    /**
     * Asks the server for download links. The response is read in onHttpRespond under the
     * "getAppDownload" tag.
     */
    private fun downloadAppApk() {
        val requestTag = this@StoreDailyActivity.tag + "getAppDownload"
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "/userRegister/getAppDownLoadUrl")

        val paramsMap = HashMap(ApiConfig.commonParams)
        // The type is sent as an array, and the response map is later read with the same "3" key
        // to find the entry for this app.
        paramsMap["types"] = arrayOf("3")

        // The result type is null, so the handler treats the result as a raw map instead of a
        // typed object.
        val request = ApiRequest<Any>(url, paramsMap, null, requestTag)
        ManagerApp.requestQueue().add(request)
        registerTag(requestTag)

        loadingDialog = LoadingDialog.newInstance(
            this@StoreDailyActivity.tag + "getAppDownload", getString(R.string.cube_ptr_loading)
        )
        loadingDialog!!.showIn(this)
    }

    /**
     * 通过原生安装APK
     *
     * @param apkFile APK文件
     * @param context 上下文对象 Activity
     */
    private fun installApk(apkFile: File, context: Context) {
        // NEW_TASK lets the installer be started from the given context as its own task.
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        // Before Android N a plain file URI is passed. From N on, file URIs cannot be shared with
        // another app, so a content URI is made through the FileProvider instead.
        val data: Uri? = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) Uri.fromFile(apkFile) else {
            // Gives the installer permission to open the content URI; without it the package
            // installer cannot read the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            FileProvider.getUriForFile(
                context,
                ManagerApp.getInstance().packageName + ".fileProvider",
                apkFile
            )
        }
        intent.setDataAndType(data, "application/vnd.android.package-archive")
        startActivity(intent)
    }

    private fun showSummaryList() {
        // Takes the date part before the first space of the server's start datetime and shows it
        // in the header.
        val datetimes = summaryDetail!!.startDate.split(" ")
        val startDate = datetimes[0].also { start_date_tv.text = it }

        // A new adapter is set on each successful response, so every row is bound again from the
        // latest summaryDetail.
        val summaryAdapter = SummaryAdapter2()
        list_view.adapter = summaryAdapter
    }

    override fun initData(): Boolean {
        // Starts the first load for today's date when the screen is set up.
        getSummaries(DateUtil.todayDate())

        return super.initData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for request code 327 with RESULT_OK are handled. A cancelled pick leaves
        // the shown date and the data unchanged.
        if (requestCode == 327) {
            if (resultCode == Activity.RESULT_OK) {
                // Keeps the picked value so the next picker opens on it, shows it, and reloads the
                // summary for that day.
                startDate = data!!.getStringExtra("defaultStartDatetime")
                start_date_tv.text = startDate
                getSummaries(startDate)
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.datetime_ll -> {
                ActivityNavigator.openStoreDailyDateTimePicker(this, startDate)
            }

            R.id.download_btn -> {
                downloadAppApk()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_store_daily)
        initView()

        datetime_ll.setOnClickListener(this)
        download_btn.setOnClickListener(this)
    }

    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        val respondTag = respondData.tag
        Logger.info("DailyStatementActivity onHttpRespond respondTag = $respondTag")

        // Ignores events for tags this activity did not register. Responses meant for other
        // screens on the same bus are dropped here.
        if (requestTags.contains(respondTag)) {
            if (respondTag.contains("getSummaries")) {
                if (respondData.isSuccess) {
                    // The cast relies on the summary request having been made with
                    // CashierSummaryDetail as its result class.
                    summaryDetail = respondData.result as CashierSummaryDetail
                    showSummaryList()
                } else {
                    val error = respondData.volleyError
                    // With no network error, the failure came back from the server and its
                    // messages are shown. With a network error, either a warning dialog or a short
                    // message is shown, depending on showNetWarning.
                    if (error == null) {
                        showErrorMessage(respondData.allErrorMessage)
                    } else {
                        if (showNetWarning) {
                            NetWarningDialogFragment.newInstance().showIn(this)
                        } else {
                            showMessage(R.string.net_error_warning)
                        }
                    }
                }
                // Runs after both success and failure, so the loading dialog never stays open once
                // the response is handled.
                loadingDialog!!.dismissAllowingStateLoss()
            } else if (respondTag.contains("getAppDownload")) {
                if (respondData.isSuccess) {
                    val downloadResultMap = respondData.result as Map<String, Any>
                    // The response maps each requested type to its own info map. The entry under
                    // "3" matches the type sent in downloadAppApk.
                    val dlInfo = downloadResultMap["3"] as Map<String, String>
                    var url = ""
                    var dialog: ApkDownloadDialog? = null
                    if (dlInfo["url"] != null) {
                        url = dlInfo["url"]?.toString() ?: ""
                        url = url.substring(url.lastIndexOf("http", ignoreCase = true))
                        // Takes the text from the last slash onward, for example "/app.apk". It is
                        // used as the file name inside the app's external Downloads folder.
                        val fileName = url.substring(url.lastIndexOf("/", ignoreCase = true))
                        val apkFile = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
                        var path = apkFile.absolutePath
                        // When the download succeeds, installApk is started on the same File, so
                        // the path given to the dialog and the file handed to the installer are
                        // the same.
                        dialog = ApkDownloadDialog(this, url, path, object : DownloadListener {
                            override fun success() {
                                installApk(apkFile, this@StoreDailyActivity)
                            }

                            override fun failure(msg: String) {
                            }

                            override fun updateProgress(current: Int) {
                            }
                        })
                    }

                    // The dialog is only created when a URL was present, so with no URL the safe
                    // calls skip this and nothing is shown. It cannot be cancelled, so the user
                    // cannot dismiss it while the download is running.
                    dialog?.setDialogCancelable(false)
                    dialog?.show()
                }
                loadingDialog!!.dismissAllowingStateLoss()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Hides the store row while the package checked here is installed, and shows it again
        // otherwise. Checking in onResume updates the row after the user returns from an install.
        if (SystemUtil.isAppInstalled("cn.valririo.myshopv3")) {
            my_store_rl.visibility = View.GONE
        } else {
            my_store_rl.visibility = View.VISIBLE
        }
    }

    /**
     * Opens a cancelable tips dialog with an empty title that explains the cascade rate. It is
     * started from the question mark icon on row 3.
     */
    private fun showCascadeRateTips(activity: StoreDailyActivity, view: View) {
        TipsDialogFragment.newInstance(
            "",
            activity.getString(R.string.cascade_rate_tips)
        ).withCancelable(true).showIn(activity)
    }

    inner class SummaryAdapter2 : BaseAdapter() {
        /**
         * Reuses a recycled row's holder from its tag and creates one only for a new row.
         * Rebinding is skipped when the holder already shows this position.
         */
        override fun getView(position: Int, itemView: View?, parent: ViewGroup): View {
            var rowView = itemView
            var itemHolder: ItemHolder?
            if (rowView == null) {
                rowView = layoutInflater.inflate(R.layout.adapter_store_daily_item, parent, false)
                itemHolder = null
            } else {
                itemHolder = rowView?.tag as ItemHolder?
            }

            if (itemHolder == null) {
                itemHolder = ItemHolder(rowView!!)
            }

            if (itemHolder.position != position) {
                itemHolder.bindPosition(position)
            }

            rowView.tag = itemHolder

            return rowView
        }

        override fun getCount(): Int {
            // The list always has 14 rows; each position is a fixed metric chosen in bindPosition.
            return 14
        }

        /**
         * Items are just their positions; row content comes from summaryDetail, not from item
         * objects.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        inner class ItemHolder(view: View) {
            /**
             * -1 means not bound yet, so the first getView call always binds the row.
             */
            var position: Int = -1
                private set
            private val itemView: View = view

            fun bindPosition(position: Int) {
                this.position = position

                // Rows 0 to 3 hide the ext_ll section and rows 4 to 13 show it.
                if (position >= 4) {
                    itemView.ext_ll.visibility = View.VISIBLE
                } else {
                    itemView.ext_ll.visibility = View.GONE
                }

                // Net quantity sold is the quantity sold minus the quantity refunded, with a null
                // value counted as zero. For example, 10 sold and 2 refunded gives 8. Rows 1 and 3
                // both use this value.
                var saleCountStr =
                    NumberUtil2.format((summaryDetail.totalSellQuantity ?: BigDecimal.ZERO).subtract(summaryDetail.totalRefundQutity ?: BigDecimal.ZERO))

                when (position) {
                    0 -> {
                        // Rows 0, 5 and 8 show the top_ext_fl header that starts a group. Rows 0
                        // and 8 fill its description text; row 5 hides it.
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.VISIBLE
                        itemView.desc_tv.visibility = View.VISIBLE
                        itemView.desc_tv.setText(R.string.sell_sum)
                        itemView.name_tv.setText(R.string.sum_amount)
                        itemView.info_tv.text = CurrencySymbols.symbol + NumberUtil2.format(
                            summaryDetail!!.totalAmount
                        )
                    }
                    1 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.name_tv.setText(R.string.sum_count)
                        itemView.info_tv.text = getString(R.string.buy_count_cnt, saleCountStr)
                    }
                    2 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.name_tv.setText(R.string.summaries_receipt_cnt)
                        itemView.info_tv.text = getString(
                            R.string.sum_orders,
                            summaryDetail!!.sellTicketQuantity.toString()
                        )
                    }

                    3 -> {
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.question_mark_iv.visibility = View.VISIBLE
                        itemView.name_tv.setText(R.string.cascade_rate)
                        // The listener is set again on every bind of this row, so a recycled view
                        // always opens the tips dialog for this activity.
                        itemView.question_mark_iv.setOnClickListener { view -> showCascadeRateTips(this@StoreDailyActivity, view) }

                        // Net quantity per ticket, rounded half-up to 2 places. It is left blank
                        // when the sold quantity or the ticket count is null or the ticket count
                        // is zero, so the division never hits zero. For example, 8 net items over
                        // 3 tickets gives 2.67.
                        if (summaryDetail!!.totalSellQuantity == null || summaryDetail!!.sellTicketQuantity == null || summaryDetail!!.sellTicketQuantity == 0) {
                            itemView.info_tv.setText("")
                        } else {
                            itemView.info_tv.setText(
                                NumberUtil2.format(
                                    BigDecimal(saleCountStr)
                                        .divide(
                                            BigDecimal(summaryDetail!!.sellTicketQuantity),
                                            2,
                                            BigDecimal.ROUND_HALF_UP
                                        )
                                )
                            )
                        }
                    }

                    4 -> {
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.name_tv.setText(R.string.average_price)

                        // Total amount per sell ticket, rounded half-up to 2 places. It is blank
                        // if any checked value is null or there are zero tickets. For example, 100
                        // over 3 tickets gives 33.33.
                        if (summaryDetail!!.totalQuantity == null || summaryDetail!!.totalAmount == null || summaryDetail!!.sellTicketQuantity == null || summaryDetail!!.sellTicketQuantity == 0) {
                            itemView.info_tv.setText("")
                        } else {
                            itemView.info_tv.text = CurrencySymbols.symbol + NumberUtil2.format(
                                summaryDetail!!.totalAmount
                                    .divide(
                                        BigDecimal(summaryDetail!!.sellTicketQuantity),
                                        2,
                                        BigDecimal.ROUND_HALF_UP
                                    )
                            )
                        }
                    }

                    5 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.VISIBLE
                        itemView.desc_tv.visibility = View.GONE
                        itemView.name_tv.setText(R.string.return_orders)
                        itemView.info_tv.text = getString(
                            R.string.sum_orders,
                            summaryDetail!!.sellReturnTicketQuantity.toString()
                        )
                    }

                    6 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.name_tv.setText(R.string.return_orders_count)
                        itemView.info_tv.text = getString(
                            R.string.buy_count_cnt,
                            NumberUtil2.format(summaryDetail!!.totalRefundQutity)
                        )
                    }

                    7 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.name_tv.setText(R.string.return_orders_amount)
                        itemView.info_tv.text =
                            CurrencySymbols.symbol + NumberUtil2.format(summaryDetail!!.sellReturnTicketTotalAmount)
                    }

                    8 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.VISIBLE
                        itemView.desc_tv.visibility = View.VISIBLE
                        itemView.desc_tv.setText(R.string.inventory_status)
                        itemView.name_tv.setText(R.string.cur_inventory_count)

                        // The stock count is shown only when SessionState.hasAuth returns true for
                        // this id; otherwise it is masked as "***".
                        if (SessionState.hasAuth(1369619075620456481L)) {
                            itemView.info_tv.text = getString(
                                R.string.buy_count_cnt,
                                NumberUtil2.format(summaryDetail!!.productCurrentTotalStock)
                            )
                        } else {
                            itemView.info_tv.text = "***"
                        }
                    }

                    9 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.name_tv.setText(R.string.cur_inventory_amount)

                        // The stock value needs both ids granted, the one that gates the stock
                        // count and the one that gates the purchase amounts. If either is missing
                        // it is masked.
                        if (SessionState.hasAuth(1369619075620456481L) && SessionState.hasAuth(
                                1376879633495704861L
                            )
                        ) {
                            itemView.info_tv.text =
                                CurrencySymbols.symbol + NumberUtil2.format(summaryDetail!!.productCurrentTotalBuyPrice)
                        } else {
                            itemView.info_tv.text = "***"
                        }
                    }

                    10 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.name_tv.setText(R.string.purchase_count)
                        itemView.info_tv.text = getString(
                            R.string.buy_count_cnt, NumberUtil2.format(
                                summaryDetail!!.stockFlowInTotalUpdateStock
                            )
                        )
                    }

                    11 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.name_tv.setText(R.string.purchase_amount)

                        // Purchase amount and outbound amount (row 13) use the same id check. The
                        // counts on rows 10 and 12 are always shown.
                        if (SessionState.hasAuth(1376879633495704861L)) {
                            itemView.info_tv.text = CurrencySymbols.symbol + NumberUtil2.format(
                                summaryDetail!!.stockFlowInTotalBuyPrice
                            )
                        } else {
                            itemView.info_tv.text = "***"
                        }
                    }

                    12 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.name_tv.setText(R.string.outbound_count)
                        itemView.info_tv.text = getString(
                            R.string.buy_count_cnt, NumberUtil2.format(
                                summaryDetail!!.stockFlowOutTotalUpdateStock
                            )
                        )
                    }

                    13 -> {
                        itemView.question_mark_iv.visibility = View.GONE
                        itemView.top_ext_fl.visibility = View.GONE
                        itemView.name_tv.setText(R.string.outbound_amount)

                        if (SessionState.hasAuth(1376879633495704861L)) {
                            itemView.info_tv.text = CurrencySymbols.symbol + NumberUtil2.format(
                                summaryDetail!!.stockFlowOutTotalBuyPrice
                            )
                        } else {
                            itemView.info_tv.text = "***"
                        }
                    }
                }
            }
        }
    }

}
