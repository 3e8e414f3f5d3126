/*
 * Loads a cashier's daily sales summary from the server, shows it as a fixed seven-row list, and
 * lets the cashier submit it and print copies. initData starts a "getSummaries" request. The
 * @Subscribe handler onHttpRespond receives the response by its tag, stores it in summaryDetail
 * and rebuilds the list through showSummaryDetail. Picking a new date range returns through
 * onActivityResult and reloads the summary. Committing asks a dialog for printCount and then calls
 * submitSummary. Its "addSummaries" response posts printCount printer events and finishes the
 * activity with one of two result codes.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import logging.Logger
import api2.ApiConfig
import api2.ApiRequest
import app.data.AppState
import app.data.CurrencySymbols
import app.data.SessionState
import app.navigation.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.hardware.printer.oject.CashierSummaryPrinter
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.CashierSummaryDetail
import com.squareup.otto.Subscribe
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

/**
 * Requests are fired asynchronously and their responses come back on the event bus, not as return
 * values. So the fields below carry the state between the request methods, the response handler
 * and the adapter.
 */
class DailyStatementActivity : BaseActivity(), View.OnClickListener {
    companion object

    /**
     * Each request method replaces this with a new dialog, and the response handler dismisses
     * whichever dialog this field holds at that moment.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * After showSummaryDetail these hold "<day> HH:00". After onActivityResult they hold the
     * picker's raw strings. Both are handed back to the picker as its defaults.
     */
    private var startDatetime: String? = null
    private var endDatetime: String? = null
    /**
     * Assigned only by a successful "getSummaries" response, so the commit button checks
     * isInitialized before using it.
     */
    private lateinit var summaryDetail: CashierSummaryDetail
    /**
     * Set from the commit dialog's result and used as the upper bound of the print loop, so 0
     * prints nothing.
     */
    private var printCount = 0

    /**
     * Sends the loaded summary back to the server. The request tag ends in "addSummaries", which
     * is how onHttpRespond tells this response apart from a load.
     */
    private fun submitSummary(cashierSummaryDetail: CashierSummaryDetail) {
        val url = ApiConfig.getUrl("auth/mobile/shop/dailycashiersummaries/add/")
        // The HashMap constructor copies the shared base parameters, so adding keys here leaves
        // ApiConfig.baseParams untouched.
        val parms = HashMap<String, Any>(ApiConfig.baseParams)
        parms["startDate"] = cashierSummaryDetail.startDate
        parms["endDate"] = cashierSummaryDetail.endDate
        val loginCashier = SessionState.cashierData.loginCashier
        // This mutates the passed object, which is the same instance as summaryDetail. Printed
        // copies therefore carry the logged-in cashier's uid and name as well.
        cashierSummaryDetail.cashierUid = loginCashier.uid
        cashierSummaryDetail.cashierName = loginCashier.name
        parms["data"] = cashierSummaryDetail
        val tag = this.tag + "addSummaries"
        val request = ApiRequest<Any>(url, parms, null, tag)
        ManagerApp.getRequestQueue().add(request)
        // onHttpRespond drops any response whose tag is not in requestTags, so the tag must be
        // tracked here.
        trackRequest(tag)

        loadingDialog = LoadingDialog.create(tag, getString(R.string.daily_statement_commit))
        loadingDialog!!.show(this)
    }

    /**
     * A null bound is left out of the map entirely rather than sent as an empty value. initData
     * calls this with both bounds null.
     */
    private fun loadSummaries(startTime: String?, endTime: String?) {
        val url = ApiConfig.getUrl("auth/mobile/shop/dailycashiersummaries/get/")
        val parms = HashMap<String, Any>(ApiConfig.baseParams)
        if (startTime != null) {
            parms["startDate"] = startTime
        }
        if (endTime != null) {
            parms["endDate"] = endTime
        }
        val tag = this.tag + "getSummaries"
        // Passing CashierSummaryDetail as the result class is what lets onHttpRespond cast
        // getResult() to that type.
        val request = ApiRequest(url, parms, CashierSummaryDetail::class.java, tag)
        ManagerApp.getRequestQueue().add(request)
        trackRequest(tag)

        loadingDialog = LoadingDialog.create(tag, getString(R.string.daily_statement_get))
        loadingDialog?.show(this)
    }

    /**
     * Rounds both bounds down to the whole hour for display. For example, a startDate of "<day>
     * 09:37:12" splits on the space into "<day>" and "09:37:12". The first two characters give
     * "09:00", so the field becomes "<day> 09:00". This needs a space-separated time part of at
     * least two characters.
     */
    private fun showSummaryDetail() {
        val startTimeTexts = summaryDetail.startDate.split(" ").toTypedArray()
        val endTimeStrs = summaryDetail.endDate.split(" ").toTypedArray()
        var startTimeStr = startTimeTexts[1].substring(0, 2) + ":00"
        if (TextUtils.isEmpty(startTimeStr)) {
            startTimeStr = "00:00"
        }
        var endTimeStr = endTimeStrs[1].substring(0, 2) + ":00"
        if (TextUtils.isEmpty(endTimeStr)) {
            endTimeStr = "00:00"
        }
        startDatetime = startTimeTexts[0] + " " + startTimeStr
        endDatetime = endTimeStrs[0] + " " + endTimeStr
        (findViewById<TextView>(ViewIds.datetime_tv)).setText(startDatetime + " ~ " + endDatetime)
        // A fresh adapter is installed on every load, so the rows are rebuilt from the newly
        // assigned summaryDetail.
        val adapter = SummaryAdapter2()
        (findViewById<ListView>(ViewIds.list_view)).setAdapter(adapter)
    }

    /**
     * Has exactly seven rows. The position alone decides which figure a row shows, and the values
     * are read from the outer summaryDetail each time a row is bound.
     */
    inner class SummaryAdapter2 : BaseAdapter() {
        override fun getCount(): Int = 7

        override fun getItem(position: Int): Any = position

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * A recycled convertView brings its ViewHolder2 along in its tag. Rebinding happens only
         * when the holder currently shows a different position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val layoutView: View

            if (convertView != null) {
                layoutView = convertView
            } else {
                layoutView = getLayoutInflater().inflate(R.layout.adapter_daily_summary, parent, false)
            }

            // A freshly inflated view has no tag, so the cast yields null and a new holder is
            // created.
            var holder = layoutView.getTag() as ViewHolder2?
            if (holder == null) {
                holder = ViewHolder2(layoutView)
            }
            if (holder.getPosition() != position) {
                holder.bindPosition(position)
            }
            layoutView.setTag(holder)
            return layoutView
        }

        /**
         * Remembers which position its row last showed. Rows 4 to 6 also fill the ext_ll container
         * with name/value sub-rows.
         */
        inner class ViewHolder2(private val itemView: View) {
            /**
             * The value -1 matches no real position, so the first getView always binds a new
             * holder.
             */
            private var mPosition = -1

            fun getPosition(): Int = mPosition

            /**
             * The view is inflated against ext_ll so it gets that parent's layout params, but
             * attachToRoot is false and the view is added explicitly on the next line.
             */
            private fun addSubItem(subTitle: String, subInfo: String) {
                val view = getLayoutInflater().inflate(R.layout.include_daily_summary, itemView.findViewById<LinearLayout>(ViewIds.ext_ll), false)
                itemView.findViewById<LinearLayout>(ViewIds.ext_ll).addView(view)
                view.findViewById<TextView>(R.id.sub_name_tv).setText(subTitle)
                view.findViewById<TextView>(R.id.sub_info_tv).setText(subInfo)
            }

            /**
             * Clears ext_ll first. Without this, a recycled row would keep the sub-rows of the
             * position it showed before.
             */
            fun bindPosition(position: Int) {
                mPosition = position
                itemView.findViewById<LinearLayout>(ViewIds.ext_ll).removeAllViews()
                // Only positions 4 to 6 add sub-rows, so the container is hidden for rows 0 to 3.
                if (position >= 4) {
                    itemView.findViewById<LinearLayout>(ViewIds.ext_ll).setVisibility(View.VISIBLE)
                } else {
                    itemView.findViewById<LinearLayout>(ViewIds.ext_ll).setVisibility(View.GONE)
                }
                when (position) {
                    0 -> {
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.summaries_amount)
                        itemView.findViewById<TextView>(ViewIds.info_tv).setText(CurrencySymbols.symbol + NumberUtil2.format(summaryDetail.totalAmount))
                    }

                    1 -> {
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.summaries_receipt_cnt)
                        itemView.findViewById<TextView>(ViewIds.info_tv).setText(NumberUtil2.format(summaryDetail.totalQuantity))
                    }

                    // Without the permission, the profit figure is replaced by "**". The row title
                    // is still shown.
                    2 -> {
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.summaries_profit)
                        // Permission that allows the cashier to see the profit
                        if (SessionState.cashierData.loginCashier.hasAuth(1376879633495704861L)) {
                            itemView.findViewById<TextView>(ViewIds.info_tv).setText(CurrencySymbols.symbol + NumberUtil2.format(summaryDetail.totalProfit))
                        } else {
                            itemView.findViewById<TextView>(ViewIds.info_tv).setText("**")
                        }
                    }

                    3 -> {
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.summaries_pass_product)
                        itemView.findViewById<TextView>(ViewIds.info_tv).setText(CurrencySymbols.symbol + NumberUtil2.format(summaryDetail.totalAmountPassProduct))
                    }

                    // The header line reads as recharge money plus gift money. Each recharge entry
                    // gets a sub-row only when its payMethodCode matches a method in
                    // SessionState.payMethods, using that method's displayName. Entries with no
                    // match add no sub-row.
                    4 -> {
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.summaries_customer_recharge)
                        var rechargeTag = getString(R.string.recharge_money_str) + CurrencySymbols.symbol
                        rechargeTag += NumberUtil2.format(summaryDetail.totalRechargeMoney) + "," + getString(R.string.gift_money_str) + CurrencySymbols.symbol
                        rechargeTag += NumberUtil2.format(summaryDetail.totalGiftMoney)
                        itemView.findViewById<TextView>(ViewIds.info_tv).setText(rechargeTag)
                        val rechargeAmountList = summaryDetail.rechargeAmountList
                        if (ListUtil.isNotEmpty(rechargeAmountList)) {
                            for (rechargeAmount in rechargeAmountList) {
                                val customPayMethodCode = rechargeAmount.payMethodCode
                                val customerPayMethodList = SessionState.payMethods
                                for (customerPayMethod in customerPayMethodList) {
                                    if (customerPayMethod.code == customPayMethodCode) {
                                        addSubItem(customerPayMethod.displayName, CurrencySymbols.symbol + NumberUtil2.format(rechargeAmount.totalAmount))
                                        break
                                    }
                                }
                            }
                        }
                    }

                    // The three built-in tenders appear only when non-zero. Custom methods are
                    // listed even when zero.
                    5 -> {
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.summaries_payments)
                        if (!NumberUtil2.isZero(summaryDetail.totalAmountCash)) {
                            addSubItem(getString(R.string.cash), CurrencySymbols.symbol + NumberUtil2.format(summaryDetail.totalAmountCash))
                        }
                        if (!NumberUtil2.isZero(summaryDetail.totalAmountCard)) {
                            addSubItem(getString(R.string.bank_card), CurrencySymbols.symbol + NumberUtil2.format(summaryDetail.totalAmountCard))
                        }
                        if (!NumberUtil2.isZero(summaryDetail.totalAmountSavingCard)) {
                            addSubItem(getString(R.string.customer_card), CurrencySymbols.symbol + NumberUtil2.format(summaryDetail.totalAmountSavingCard))
                        }
                        val customPaymethodTotalAmounts = summaryDetail.customPaymethodTotalAmounts
                        if (ListUtil.isNotEmpty(customPaymethodTotalAmounts)) {
                            // The added flag falls back to the summary's own payMethodName. For
                            // example, code "X" with no matching session method and totalAmount 12
                            // gives a sub-row "<payMethodName>: <symbol>12".
                            for (customPaymethodTotalAmount in customPaymethodTotalAmounts) {
                                var added = false
                                val customPayMethodCode = customPaymethodTotalAmount.payMethodCode
                                val customerPayMethodList = SessionState.payMethods
                                for (customerPayMethod in customerPayMethodList) {
                                    if (customerPayMethod.code == customPayMethodCode) {
                                        added = true
                                        addSubItem(customerPayMethod.displayName, CurrencySymbols.symbol + NumberUtil2.format(customPaymethodTotalAmount.totalAmount))
                                        break
                                    }
                                }
                                if (!added) {
                                    addSubItem(customPaymethodTotalAmount.payMethodName, CurrencySymbols.symbol + NumberUtil2.format(customPaymethodTotalAmount.totalAmount))
                                }
                            }
                        }
                    }

                    // Ticket and people counts appear only when greater than 0, and money figures
                    // only when non-zero, so an empty day shows just the title.
                    6 -> {
                        itemView.findViewById<TextView>(ViewIds.name_tv).setText(R.string.summaries_promotions)
                        if (summaryDetail.inStoreTicketCount > 0) {
                            addSubItem(getString(R.string.summaries_receipt_cnt_in_store), summaryDetail.inStoreTicketCount.toString())
                        }
                        if (summaryDetail.outStoreTicketCount > 0) {
                            addSubItem(getString(R.string.summaries_receipt_cnt_out_store), summaryDetail.outStoreTicketCount.toString())
                        }
                        if (!NumberUtil2.isZero(summaryDetail.inStoreSpendTotalAmount)) {
                            addSubItem(getString(R.string.summaries_amount_in_store), CurrencySymbols.symbol + NumberUtil2.format(summaryDetail.inStoreSpendTotalAmount))
                        }
                        if (summaryDetail.inStorePeopleCount > 0) {
                            addSubItem(getString(R.string.summaries_people_in_store), summaryDetail.inStorePeopleCount.toString())
                        }
                        if (!NumberUtil2.isZero(summaryDetail.inStoreAverageSpend)) {
                            addSubItem(getString(R.string.summaries_avg_in_store), CurrencySymbols.symbol + NumberUtil2.format(summaryDetail.inStoreAverageSpend))
                        }
                        if (!NumberUtil2.isZero(summaryDetail.spendOutStoreTotalAmount)) {
                            addSubItem(getString(R.string.summaries_amount_out_store), CurrencySymbols.symbol + NumberUtil2.format(summaryDetail.spendOutStoreTotalAmount))
                        }
                    }
                }
            }
        }
    }

    /**
     * The first load sends no date bounds, and the base class's return value is passed through
     * unchanged.
     */
    override fun initData(): Boolean {
        loadSummaries(null, null)
        return super.initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialy_statement)
        initView()
        (findViewById<LinearLayout>(ViewIds.datetime_ll)).setOnClickListener(this)
        (findViewById<Button>(ViewIds.daily_statement_commit_btn)).setOnClickListener(this)
    }

    /**
     * Only request code 298 with RESULT_OK is handled. The picker's strings are shown as returned
     * until the reload response runs showSummaryDetail, which rewrites them at hour precision.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 298 && resultCode == RESULT_OK) {
            startDatetime = data!!.getStringExtra("defaultStartDatetime")
            endDatetime = data.getStringExtra("defaultEndDatetime")
            (findViewById<TextView>(ViewIds.datetime_tv)).setText(startDatetime + " ~ " + endDatetime)

            // load summaries
            loadSummaries(startDatetime, endDatetime)
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The current range is passed so the picker opens on it.
            R.id.datetime_ll -> ActivityNavigator.openDailyStatementDateTimePicker(this, startDatetime, endDatetime)

            R.id.daily_statement_commit_btn -> {
                // Returns early when no summary has been loaded yet
                if (!::summaryDetail.isInitialized) {
                    return
                }
                // The summary is submitted only from the dialog's onResult. Cancel and OK do
                // nothing here.
                val dailyStatementCommitDialog = DailyStatementCommitDialog.factory.create()
                dailyStatementCommitDialog.show(this)
                dailyStatementCommitDialog.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(args: Intent?) {
                        // A missing extra or null args gives 0, which submits without printing.
                        printCount = args?.getIntExtra("printCount", 0) ?: 0
                        // commit summaries
                        submitSummary(summaryDetail)
                    }

                    override fun onCancel() {
                    }

                    override fun onOk() {
                    }
                })
            }
        }
    }

    //region 网络相关
    @Subscribe
    fun onHttpRespond(respondData: ApiRespondData<*>) {
        // Every ApiRespondData on the bus reaches this handler, so it filters by tag first.
        val respondTag = respondData.getTag()
        Logger.info("DailyStatementActivity onHttpRespond respondTag = $respondTag")
        if (!requestTags.contains(respondTag)) {
            return
        }

        // Responses are routed by the suffix that the request methods append to this.tag.
        if (respondTag.contains("getSummaries")) {
            if (respondData.isSuccess) {
                summaryDetail = respondData.getResult() as CashierSummaryDetail
                showSummaryDetail()
            } else {
                // A response with no Volley error carries a server-side message. A Volley error
                // shows the network dialog when isNetworkError is set, and a generic warning
                // otherwise.
                if (respondData.getVolleyError() == null) {
                    showErrorMessage(respondData.getAllErrorMessage())
                } else if (isNetworkError) {
                    val dialog = NetWarningDialogFragment.newInstance()
                    dialog.show(this)
                } else {
                    showMessage(R.string.net_error_warning)
                }
            }
            // This dismissal runs after both the success and the failure branch.
            loadingDialog!!.dismissAllowingStateLoss()
        } else if (respondTag.contains("addSummaries")) {
            if (respondData.isSuccess) {
                // The range is inclusive, so printCount 2 posts two CashierSummaryPrinter events.
                // For 0 the range 1..0 is empty.
                for (i in 1..printCount) {
                    BusProvider.getInstance().post(CashierSummaryPrinter(summaryDetail))
                }
                val warningDialogFragment = WarningDialogFragment.newWithMessageRes(R.string.daily_statement_success)
                // onOk finishes with RESULT_OK and onResult finishes with RESULT_FIRST_USER,
                // letting the caller tell the two choices apart. onCancel leaves the screen open.
                warningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
                    override fun onResult(args: Intent?) {
                        setResult(RESULT_FIRST_USER)
                        finish()
                    }

                    override fun onCancel() {
                    }

                    override fun onOk() {
                        setResult(RESULT_OK)
                        finish()
                    }
                })
                // Two buttons are shown, labelled with the sell and handover texts.
                warningDialogFragment.setSingleButton(false)
                warningDialogFragment.setOkText(getString(R.string.summaries_sell))
                warningDialogFragment.setCancelText(getString(R.string.menu_handover))
                warningDialogFragment.show(this)
            } else {
                // Unlike loading, any Volley error on submit opens the network dialog without
                // checking isNetworkError.
                if (respondData.getVolleyError() == null) {
                    showErrorMessage(respondData.getAllErrorMessage())
                } else {
                    val dialog = NetWarningDialogFragment.newInstance()
                    dialog.show(this)
                }
            }
            // This dismissal runs whether the submit succeeded or failed.
            loadingDialog!!.dismissAllowingStateLoss()
        }
    }
    //endregion
}
