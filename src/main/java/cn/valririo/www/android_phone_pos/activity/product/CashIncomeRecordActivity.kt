/*
 * Lists the cash income and expense records from the past week and lets the user void one. On each
 * resume, loadRecords queries the server, sorts the result newest first and binds it to the list.
 * Tapping a row opens a confirmation dialog whose confirm callback calls deleteRecord, and a
 * successful delete reloads the list. Each request shows the loading indicator, which its success
 * or error handler dismisses.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import butterknife.ButterKnife
import api2.ApiConfig
import api2.ApiRequest
import app.data.CurrencySymbols
import app.data.SessionState
import app.navigation.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.comm.CommDialogFragmentNewTwo
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.sorting.IncomeExpensesRecord
import cn.valririo.www.mo.sorting.IncomeExpensesRecordResult
import cn.valririo.www.util.AmountFormatter
import cn.valririo.www.util.DateUtil
import com.android.volley.VolleyError
import kotlinx.android.synthetic.main.activity_cash_income_record.*
import java.math.BigDecimal
import java.util.HashMap

class CashIncomeRecordActivity : BaseActivity() {
    /**
     * Sorted records behind the adapter; row positions in handleItemClick index into this list.
     */
    private var mRecords: List<IncomeExpensesRecord>? = null
    private var mAdapter: CashIncomeRecordAdapter? = null

    private fun deleteRecord(recordId: Int) {
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/incomeExpenses/delRecord")
        // Copying the shared common parameters means the keys added here leave
        // ApiConfig.commonParams unchanged.
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["operateCashierUid"] = SessionState.cashierUid()
        params["recordId"] = recordId
        // No result class is given, because the handler reads only isSuccess and the error
        // message.
        val request = ApiRequest<Any>(url, params, null, "")
        ManagerApp.requestQueue().add(request)
        request.onSuccess {
            handleDeleteResponse(it)
        }.onError {
            handleDeleteError(it)
        }
    }

    private fun handleDeleteResponse(respond: ApiRespondData<*>) {
        dismissLoading()
        if (respond.isSuccess) {
            // Reloading from the server drops the deleted record from the list.
            loadRecords()
        } else {
            showErrorMessage(respond.allErrorMessage)
        }
    }

    private fun handleDeleteError(error: VolleyError) {
        dismissLoading()
        showToast(R.string.net_error_warning)
    }

    private fun loadRecords() {
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/incomeExpenses/queryIncomeExpensesRecords")
        val params = HashMap<String, Any>(ApiConfig.commonParams).apply {
            // Window runs from one week before now up to the current time, fetched as one page of
            // up to 1000 records filtered to status 0.
            this["startTime"] = DateUtil.getWeekBeforeDateTime()
            this["excludeEndTime"] = DateUtil.getNowDateTime()
            this["currentPage"] = 1
            this["pageSize"] = 1000
            this["limitStatusList"] = intArrayOf(0)
        }
        val request = ApiRequest(url, params, IncomeExpensesRecordResult::class.java, "")
        ManagerApp.requestQueue().add(request)
        request.onSuccess {
            handleRecordsResponse(it)
        }.onError {
            handleRecordsError(it)
        }
    }

    private fun handleRecordsResponse(respond: ApiRespondData<*>) {
        dismissLoading()
        if (respond.isSuccess) {
            val result = respond.result as IncomeExpensesRecordResult
            if (result.result.isNotEmpty()) {
                // Sorting is ascending by datetime and then reversed, so the newest record becomes
                // row 0.
                mRecords = result.result.sortedWith(compareBy { it.datetime }).reversed()
                mAdapter = CashIncomeRecordAdapter(this, mRecords)
                record_ls.adapter = mAdapter
            } else {
                // An empty adapter still replaces the old one, so stale rows are cleared.
                mAdapter = CashIncomeRecordAdapter(this, ArrayList<IncomeExpensesRecord>())
                record_ls.adapter = mAdapter
            }
        } else {
            showErrorMessage(respond.allErrorMessage)
        }
    }

    private fun handleRecordsError(error: VolleyError) {
        dismissLoading()
        showToast(R.string.net_error_warning)
    }

    private fun handleBackClick(view: View) {
        finish()
    }

    private fun handleItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // A position past the end of mRecords, or a null list, falls back to an empty record
        // instead of throwing.
        val record = if ((mRecords?.size ?: 0) > position) mRecords!![position] else IncomeExpensesRecord()
        // A zero or positive amount is labelled income and a negative one expenses, so -25 shows
        // as expenses with 25 formatted after the currency symbol.
        val typeDesc = if (record.amount >= BigDecimal.ZERO) {
            ResourceUtil.getString(R.string.str_income)
        } else {
            ResourceUtil.getString(R.string.str_expenses)
        }
        // The dialog message joins the datetime, type content, income or expense label, currency
        // symbol and absolute amount with no separators.
        CommDialogFragmentNewTwo.newInstance(
            ResourceUtil.getString(R.string.confirm_invalid),
            record.datetime + record.typeContent + typeDesc + CurrencySymbols.symbol + AmountFormatter.format(record.amount.abs())
        ).apply {
            setSubtitle(ResourceUtil.getString(R.string.order_invalid))
            // The listener captures the chosen record, so confirming deletes by that record's id.
            setDialogListener(DeleteConfirmListener(this@CashIncomeRecordActivity, record))
            show(this@CashIncomeRecordActivity)
        }
    }

    override fun refreshOnResume(): Boolean {
        // Reloads on every resume, which also covers the first display after onCreate.
        loadRecords()
        return super.refreshOnResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_income_record)
        ButterKnife.bind(this)

        initBaseViews()
        left_iv.setOnClickListener { handleBackClick(it) }
        record_ls.setOnItemClickListener { parent, view, position, id -> handleItemClick(parent, view, position, id) }
    }

    /**
     * Only confirmation acts; cancel and dismiss leave the list untouched.
     */
    private class DeleteConfirmListener(
        private val activity: CashIncomeRecordActivity,
        private val record: IncomeExpensesRecord
    ) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(data: Intent?) {
            activity.deleteRecord(record.id)
        }

        override fun onCancel() {}

        override fun onDismiss() {}
    }
}
