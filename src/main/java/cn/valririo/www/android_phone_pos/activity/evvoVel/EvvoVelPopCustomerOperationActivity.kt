/*
 * A popup that offers actions on the current order's customer: open the customer's details, switch
 * to another customer, remove the customer, or dismiss. onCreate reads the customer from the
 * launching intent, hides the detail and remove options when none was passed, and sends every
 * click to onClick. Each branch of onClick finishes the popup. Removing the customer clears the
 * customer-linked fields of the shared selling state and posts a CustomerEvent on the bus so other
 * listeners can react.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.data.SessionState
import app.navigation.ActivityNavigator
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ResIds
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.CustomerEvent
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

class EvvoVelPopCustomerOperationActivity : EvvoVelPopBaseActivity(), View.OnClickListener {
    /**
     * Memo of views already found by getCachedView, keyed by view id.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    private var sdkCustomer: SdkCustomer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_chinese_food_pop_customer_operation)

        // The safe cast leaves this null when the extra is missing or holds another type.
        sdkCustomer = intent.getSerializableExtra("arg_current_customer") as? SdkCustomer

        // With no customer, the detail and remove options are hidden, so the clicks that use
        // sdkCustomer only come from visible views while a customer is present.
        if (sdkCustomer == null) {
            (getCachedView(ViewIds.customer_detail) as TextView).visibility = View.GONE
            (getCachedView(ViewIds.customer_cancel) as TextView).visibility = View.GONE
        }

        (getCachedView(ViewIds.customer_detail) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.customer_change) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.customer_cancel) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.cancel_btn) as TextView).setOnClickListener(this)
        (getCachedView(ViewIds.parent_ll) as LinearLayout).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ResIds.customer_detail -> {
                val intent = Intent(this@EvvoVelPopCustomerOperationActivity, CustomerDetailActivityNew::class.java)
                intent.putExtra("sdkCustomer", sdkCustomer)
                intent.putExtra("target", 3)
                // The popup finishes right after launching, so it does not stay under the detail
                // screen.
                ActivityNavigator.launchIntentRequest28(this@EvvoVelPopCustomerOperationActivity, intent)
                finish()
            }
            ResIds.customer_change -> {
                // Target 2 is passed to the customer search; this popup closes without setting a
                // result.
                ActivityNavigator.startCustomerSearchForTarget(this@EvvoVelPopCustomerOperationActivity, 2)
                finish()
            }
            ResIds.customer_cancel -> {
                // Drop the customer and everything tied to it from the current order
                SessionState.sellingManager.sellingState.apply {
                    customer = null
                    customerPointAmount = java.math.BigDecimal.ZERO
                    usedCustomerCoupons = ArrayList()
                    expectPromotions = null
                    presetPayment = null
                    recentCustomer = null
                    pointExchangeAmount = java.math.BigDecimal.ZERO
                }
                // Posted after the state is cleared, so subscribers already see the order without
                // a customer.
                BusProvider.getInstance().post(CustomerEvent().apply { type = 1 })
                finish()
            }
            // Tapping the background layout counts the same as the cancel button.
            ResIds.cancel_btn, ResIds.parent_ll -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * Returns the cached view if present, otherwise looks it up and caches it; a null lookup is
     * not cached, so it is repeated on the next call.
     */
    fun getCachedView(id: Int): View? {
        return viewCache[id] ?: findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    companion object
}
