/*
 * Shows the usage log of one customer pass product and can let the user confirm using it. onCreate
 * sets the title, shows the loading indicator, reads the uid from the long extra "passProducts"
 * and calls loadUsage. loadUsage queues an ApiRequest tagged with this activity's tag plus
 * "queryCustomerPassProductUsage". Responses arrive through the Otto-subscribed onHttpResponse,
 * which drops tags not in activeTags; on success it passes the result list to showUsageList, which
 * binds it to usage_lv. When the "showUseBtn" extra is true, use_tv is shown, and tapping it
 * returns result code 1 and finishes.
 */
package cn.valririo.www.android_phone_pos.activity.customer.v2

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.ActivityStackManager
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp as RequestQueueHolder
import api2.ApiConfig
import api2.ApiRequest
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.CollectionUtil as CollectionUtils
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.CustomerPassProductUsage
import cn.valririo.www.vo.QueryCustomerPassUsageResult
import com.squareup.otto.Subscribe
import kotlinx.android.synthetic.main.activity_customer_pass_product_usage.*
import me.grantland.widget.AutofitTextView

/**
 * 顾客通票使用记录
 */
class CustomerPassProductUsageActivity : BaseActivity() {

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_pass_product_usage)

        (title_bar
            .findViewById<View>(ViewIds.title_tv) as AutofitTextView).text = getString(R.string.pass_product_use_log)

        (title_bar
            .findViewById<View>(ViewIds.right_tv) as TextView).visibility = View.INVISIBLE

        // 显示加载框
        showLoading()
        // 请求网络数据，获取使用记录
        val passPronductUid = intent.getLongExtra("passProducts", 0)
        loadUsage(passPronductUid)

        // 是否显示使用按钮
        val ll = findViewById<LinearLayout>(ViewIds.action_ll)
        // The extra defaults to false, which hides action_ll, so a caller must opt in to show the
        // use button.
        if (intent.getBooleanExtra("showUseBtn", false)) {
            ll.visibility = View.VISIBLE
        } else {
            ll.visibility = View.GONE
        }
        use_tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Result code 1 with no data intent tells the calling activity that the user chose
                // to use the pass product.
                setResult(1, null)
                finish()
            }
        })
    }

    /**
     * 加载通票使用记录
     *
     * @param customerPassProductUid 通票用户表Uid
     */
    private fun loadUsage(customerPassProductUid: Long) {
        // getLongExtra returns 0 when the extra is missing; in that case nothing is requested and
        // the loading indicator is cleared at once.
        if (customerPassProductUid == 0L) {
            hideLoading()
            return
        }
        // 请求网络数据，获取通票使用记录
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/passProduct/queryCardUsagePage")
        val paramMap: MutableMap<String, Any> = HashMap()
        // Common parameters are copied first, so the three keys put below replace any entries with
        // the same name.
        paramMap.putAll(ApiConfig.commonParams)
        paramMap.put("customerPassProductUid", customerPassProductUid)
        paramMap.put("currPage", 1)
        // Asks for page 1 with pageSize 1000, so at most the first 1000 records are returned; no
        // later pages are requested.
        paramMap.put("pageSize", 1000)
        RequestQueueHolder.getRequestQueue().add(
            ApiRequest(
                url,
                paramMap,
                QueryCustomerPassUsageResult::class.java,
                tag + "queryCustomerPassProductUsage"
            )
        )
        cancelRequests(tag + "queryCustomerPassProductUsage")
    }

    /**
     * 网络请求响应
     *
     * @param data ApiRespondData<*> 响应数据
     */
    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        // This handler receives every ApiRespondData posted while it is subscribed, so only
        // responses whose tag this activity still tracks are handled.
        if (!activeTags.contains(data.tag)) {
            return
        }
        if (data.isSuccess) {
            // On success the loading indicator is hidden only for the usage tag; on failure it is
            // hidden for any active tag.
            if (data.tag == tag + "queryCustomerPassProductUsage") {
                // 常规使用日志
                hideLoading()
                val usageResult = data.result as QueryCustomerPassUsageResult
                val usageList = usageResult.result
                if (CollectionUtils.isNotEmpty(usageList)) {
                    // 显示使用记录
                    showUsageList(usageList)
                } else {
                    // 提示无使用记录
                    showErrorToast(R.string.pass_product_usage_none)
                }
            }
        } else {
            hideLoading()
            // With no volleyError, data.allErrorMessage is shown; with one, an expired session
            // sends the user back to login and any other error shows the generic network warning.
            if (data.volleyError == null) {
                showError(data.allErrorMessage)
            } else {
                if (isSessionExpired) {
                    ActivityStackManager.getInstance().backToLogin(this)
                } else {
                    showErrorToast(R.string.net_error_warning)
                }
            }
        }
    }

    /**
     * 显示使用记录
     *
     * @param usageList List<CustomerPassProductUsage> 使用记录列表
     */
    private fun showUsageList(usageList: List<CustomerPassProductUsage>) {
        // 设置适配器
        val adapter: CommonAdapter<*> = object : CommonAdapter<CustomerPassProductUsage>(
            this_,
            usageList,
            R.layout.adapter_pass_product_used_log
        ) {
            override fun convert(vh: ViewHolder?, item: CustomerPassProductUsage?, position: Int) {
                bindView(vh, item, position)
            }

            private fun bindView(vh: ViewHolder?, item: CustomerPassProductUsage?, position: Int) {
                vh?.setText(R.id.use_datetime_tv, item?.costDate)
                // For a null item the safe call yields null, and toString on it gives the text
                // "null".
                vh?.setText(R.id.use_times_tv, item?.useTime.toString())
                // Cashier and guider uids are turned into display names by the shared helper,
                // using this activity as the context.
                vh?.setText(
                    R.id.cashier_tv,
                    CustomerPassProductHelpers.helper.getCashierName(
                        this_,
                        item?.cashierUid
                    )
                )
                vh?.setText(
                    R.id.guider_tv,
                    CustomerPassProductHelpers.helper.getGuiderNames(
                        this_,
                        item?.guiderUids
                    )
                )
            }


        }
        usage_lv.adapter = adapter
    }
}
