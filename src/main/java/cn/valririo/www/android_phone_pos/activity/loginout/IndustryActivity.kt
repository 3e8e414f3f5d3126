/*
 * Shows an industry picker whose rows stay hidden until an attention dialog is confirmed.
 * Confirming starts a request for demo accounts and reveals the rows. Tapping a row keeps the
 * loaded accounts whose industry string matches and opens DemoAccountSelectorActivity with them.
 * The reply arrives through an Otto @Subscribe handler, and a successful selector result is handed
 * back to this screen's caller before it closes.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import api2.ApiConfig
import api2.ApiRequest
import app.navigation.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.DemoAccount
import kotlinx.android.synthetic.main.activity_industry.*
import com.squareup.otto.Subscribe
import java.util.ArrayList
import java.util.HashMap

class IndustryActivity : BaseActivity() {
    private var demoAccounts: Array<DemoAccount>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_industry)
        initViews()

        // Posting to the view queues the dialog to run on the main thread after onCreate has
        // finished.
        retail_version_ll.post {
            val niceDialog: BaseDialogFragment = AttentionDialogFragment.newInstance()
            niceDialog.show(this)
            niceDialog.setDialogCallback(AttentionDialogListener(this))
        }
        // Each row passes a fixed key that must equal DemoAccount.industry exactly, case included,
        // or that row finds no accounts.
        retail_version_ll.setOnClickListener {
            openIndustry("Retail")
        }
        food_version_ll.setOnClickListener {
            openIndustry("Catering")
        }
        baby_version_ll.setOnClickListener {
            openIndustry("MotherAndBaby")
        }
        cloth_version_ll.setOnClickListener {
            openIndustry("Apparel")
        }
        bake_version_ll.setOnClickListener {
            openIndustry("Baking")
        }
        fresh_version_ll.setOnClickListener {
            openIndustry("Fresh")
        }
        hair_version_ll.setOnClickListener {
            openIndustry("LifeService")
        }
        pet_version_ll.setOnClickListener {
            openIndustry("Pet")
        }

    }

    /** The industry rows stay hidden until the attention notice is confirmed. */
    private fun initViews() {
        industry_ll1.visibility = View.INVISIBLE
        industry_ll2.visibility = View.INVISIBLE
        industry_ll3.visibility = View.INVISIBLE
    }

    private fun openIndustry(industry: String) {
        // demoAccounts stays null until a successful reply arrives, so a tap before then, or after
        // a failed request, only shows a toast.
        if (demoAccounts == null) {
            showToast(R.string.fail_to_get_demo_account)
            return
        }

        val fitAccounts = ArrayList<DemoAccount>()
        demoAccounts!!.forEach {
            if (industry == it.industry) {
                fitAccounts.add(it)
            }
        }

        if (fitAccounts.size == 0) {
            showToast(R.string.no_fit_demo_account)
            return
        }

        val intent = Intent(baseActivity, DemoAccountSelectorActivity::class.java)
        intent.putExtra("accounts", fitAccounts)
        // The request code 229 is what onActivityResult checks to recognise the selector's result.
        ActivityNavigator.launchIntentRequest229(baseActivity, intent)
    }

    private fun loadDemoAccounts() {
        showLoading()

        val map = HashMap(ApiConfig.baseParams)
        val urlSubTag = "product-getTryAccount"
        val respClass = Array<DemoAccount>::class.java
        // The activity tag plus the sub-tag is recorded through addRequestTag so that
        // onHttpRespond can pick this reply out of every event posted on the bus.
        val tag = this.tag + urlSubTag
        val request = ApiRequest(ApiConfig.baseUrl + "pos-api2/posClient/queryDemoAccount", map, respClass, tag)
        ManagerApp.getRequestQueue().add(request)

        addRequestTag(tag)
    }

    @Subscribe
    fun onHttpRespond(data: ApiRespondData<Any>) {
        val tag = data.tag
        // Replies with tags this activity did not register are ignored.
        if (requestTags.contains(tag)) {
            if (tag.contains("product-getTryAccount")) {
                hideLoading()
                if (data.isSuccess) {
                    // A failed reply hides the loading indicator but leaves demoAccounts as it
                    // was, which is null on the first load.
                    demoAccounts = data.result as Array<DemoAccount>?
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 229 is the request code used when opening the demo account selector
        if (requestCode == 229 && resultCode == Activity.RESULT_OK && data != null) {
            // The chosen account data is forwarded unchanged to whoever started this activity.
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    class AttentionDialogListener(private val activity: IndustryActivity) : BaseDialogFragment.DialogCallback {
        override fun onConfirm(extra: Intent?) {
            // The rows become visible as soon as the request is sent, so they can be tapped before
            // the reply arrives.
            activity.loadDemoAccounts()

            activity.industry_ll1.visibility = View.VISIBLE
            activity.industry_ll2.visibility = View.VISIBLE
            activity.industry_ll3.visibility = View.VISIBLE
        }

        override fun onDismiss() {

        }

        override fun onCancel() {
            // Cancelling the notice closes the screen, so no industry can be picked without
            // confirming it.
            activity.baseActivity.finish()
        }
    }

    companion object
}
