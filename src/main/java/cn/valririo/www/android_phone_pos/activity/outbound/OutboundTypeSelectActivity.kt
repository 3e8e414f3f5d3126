/*
 * Lets the user choose an outbound type, a price type and, for supplier outbound, a supplier, then
 * opens OutboundActivity with those choices as extras and finishes. Clicks on each row open a
 * choice prompt or the supplier selector, and their answers come back through onActivityResult,
 * which stores the picked positions in three index fields and refreshes the labels. updateViews
 * derives supplier-row visibility and the next button's enabled state from the type index, the
 * supplierOutboundOnly setting and supplierIndex. The supplier list is fetched with Volley only
 * when SessionState.sdkSuppliers is null, and is stored there for later use.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import api2.ApiConfig
import api2.ApiRequest
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.data.SessionState
import app.data.SettingsLoader
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkSupplier
import com.android.volley.VolleyError
import outbound.PriceType
import java.util.HashMap

/**
 * Outbound type & supplier selection screen shown before opening the outbound screen.
 *
 * Lets the user pick the outbound type, the supplier and the price type.
 */
class OutboundTypeSelectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Array positions are the outbound type indices: 0 is normal and 1 is supplier, which is the
     * value that updateViews, the next-button check and the "outboundType" extra test against.
     */
    private val outboundTypeNames: Array<String> = arrayOf(
        ResourceUtil.getString(R.string.outbound_type_normal),
        ResourceUtil.getString(R.string.outbound_type_supplier)
    )

    /**
     * Array order fixes the meaning of priceTypeIndex sent as "priceType", e.g. 0 is last buy
     * price and 3 is wholesale price.
     */
    private val priceTypeNames: Array<String> = arrayOf(
        PriceType.LAST_BUY_PRICE.aliasName,
        PriceType.PURCHASE_PRICE.aliasName,
        PriceType.SELL_PRICE.aliasName,
        PriceType.WHOLESALE_PRICE.aliasName
    )

    /**
     * Maps a view id to the view found for it, so each id is looked up with findViewById at most
     * once after it is first found.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private var outboundTypeIndex = 0
    private var priceTypeIndex = 0
    /**
     * Position in SessionState.sdkSuppliers, or -1 while no supplier has been chosen.
     */
    private var supplierIndex = -1

    companion object {
        /**
         * Both codes are matched in onActivityResult; results for REQUEST_CHOOSE_DIALOG are
         * further told apart by their "title" extra.
         */
        private const val REQUEST_CHOOSE_DIALOG = 75
        private const val REQUEST_SUPPLIER_SELECT = 320
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_outbound_type_select)

        findViewCached<LinearLayout>(R.id.outbound_type_ll)?.setOnClickListener(this)
        findViewCached<LinearLayout>(R.id.supplier_ll)?.setOnClickListener(this)
        findViewCached<LinearLayout>(R.id.outbound_price_ll)?.setOnClickListener(this)
        findViewCached<Button>(R.id.next_btn)?.setOnClickListener(this)

        // With index 0 this hides the supplier row and enables next, unless supplierOutboundOnly
        // is set.
        updateViews(outboundTypeIndex)

        // When supplier outbound is forced, the type row stops responding and the type becomes 1,
        // so the next button stays disabled until a supplier is picked, because supplierIndex is
        // still -1.
        if (SettingsLoader.supplierOutboundOnly) {
            findViewCached<LinearLayout>(R.id.outbound_type_ll)?.isEnabled = false
            // Force outbound type to "supplier" mode
            outboundTypeIndex = 1
            findViewCached<TextView>(R.id.outbound_type_tv)?.text = outboundTypeNames[outboundTypeIndex]
            updateViews(outboundTypeIndex)
        }
    }

    private fun updateViews(outboundTypeIndex: Int) {
        // The supplier row is hidden only for normal type with the setting off; type 1 or the
        // setting on shows it.
        if (outboundTypeIndex == 0 && !SettingsLoader.supplierOutboundOnly) {
            findViewCached<LinearLayout>(R.id.supplier_ll)?.visibility = View.GONE
            findViewCached<View>(R.id.supplier_dv)?.visibility = View.GONE
        } else {
            findViewCached<LinearLayout>(R.id.supplier_ll)?.visibility = View.VISIBLE
            findViewCached<View>(R.id.supplier_dv)?.visibility = View.VISIBLE
        }

        // Enable next button: if not showing supplier (normal type), always enabled
        // If showing supplier, enabled only when a supplier is selected
        findViewCached<Button>(R.id.next_btn)?.isEnabled =
            if (outboundTypeIndex == 0 && !SettingsLoader.supplierOutboundOnly) true else supplierIndex != -1
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHOOSE_DIALOG && resultCode == Activity.RESULT_OK) {
            // "defaultPosition" carries the position picked in the prompt, defaulting to 0.
            val title = data!!.getStringExtra("title")
            val defaultPosition = data.getIntExtra("defaultPosition", 0)
            // Titles are compared with the same strings onClick passes to showChoicePrompt, which
            // is how the three prompts are told apart.
            if (title == getString(R.string.outbound_type)) {
                outboundTypeIndex = defaultPosition
                findViewCached<TextView>(R.id.outbound_type_tv)?.text =
                    outboundTypeNames[outboundTypeIndex]
                // Going back to normal type re-enables next whatever supplierIndex is, and going
                // to supplier type keeps any supplier picked earlier.
                updateViews(outboundTypeIndex)
            } else if (title == getString(R.string.supplier)) {
                supplierIndex = defaultPosition
                findViewCached<TextView>(R.id.supplier_tv)?.text =
                    SessionState.sdkSuppliers[supplierIndex].name
                findViewCached<Button>(R.id.next_btn)?.isEnabled = true
            } else if (title == getString(R.string.outbound_price)) {
                priceTypeIndex = defaultPosition
                findViewCached<TextView>(R.id.outbound_price_tv)?.text =
                    priceTypeNames[priceTypeIndex]
            }
        } else if (requestCode == REQUEST_SUPPLIER_SELECT && resultCode == Activity.RESULT_OK) {
            // The selector returns its pick under "TAG_SUPPLIERS_INDEX".
            supplierIndex = data!!.getIntExtra("TAG_SUPPLIERS_INDEX", -1)
            findViewCached<TextView>(R.id.supplier_tv)?.text =
                SessionState.sdkSuppliers[supplierIndex].name
            findViewCached<Button>(R.id.next_btn)?.isEnabled = true
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.outbound_type_ll -> {
                ActivityNavigator.showChoicePrompt(
                    this,
                    getString(R.string.outbound_type),
                    outboundTypeNames,
                    outboundTypeIndex,
                    true
                )
            }

            R.id.supplier_ll -> {
                // Once loaded, the cached list is reused; otherwise it is fetched and the picker
                // opens from the success callback.
                if (SessionState.sdkSuppliers != null) {
                    showSupplierPicker()
                } else {
                    requestSuppliers()
                        .setSuccessListener { data -> onSuppliersLoaded(data) }
                        .setErrorListener { error -> onSuppliersFailed(error) }
                }
            }

            R.id.outbound_price_ll -> {
                ActivityNavigator.showChoicePrompt(
                    this,
                    getString(R.string.outbound_price),
                    priceTypeNames,
                    priceTypeIndex,
                    true
                )
            }

            R.id.next_btn -> {
                // Validate: supplier must be selected if supplier type is chosen
                if (supplierIndex == -1 && outboundTypeIndex == 1) {
                    showToast(R.string.select_supplier_first)
                    return
                }
                val intent = Intent(appContext, OutboundActivity::class.java).apply {
                    putExtra("priceType", priceTypeIndex)
                    putExtra("outboundType", outboundTypeIndex)
                    // The supplier extra depends only on supplierIndex, so a supplier chosen
                    // earlier is still sent after switching back to normal type.
                    if (supplierIndex != -1) {
                        putExtra("supplier", SessionState.sdkSuppliers[supplierIndex])
                    }
                }
                ActivityNavigator.startActivityByIntent(appContext, intent)
                // Finishing removes this screen, so backing out of OutboundActivity does not
                // return here.
                finish()
            }
        }
    }

    // ----- Suppliers Volley -----

    private fun requestSuppliers(): ApiRequest<Array<SdkSupplier>> {
        showLoading()
        // The headers are copied into a new HashMap, and the tag is the activity tag plus
        // "getSupplier"; the request is returned so the caller can attach success and error
        // listeners.
        val request = ApiRequest(
            ApiConfig.buildUrl("auth/suppliers/get/"),
            HashMap(ApiConfig.headers),
            Array<SdkSupplier>::class.java,
            tag + "getSupplier"
        )
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    private fun onSuppliersLoaded(data: ApiRespondData<*>) {
        dismissLoading()
        // The result may be null, which showSupplierPicker handles with a toast.
        SessionState.sdkSuppliers = data.result as Array<SdkSupplier>?
        showSupplierPicker()
    }

    private fun onSuppliersFailed(error: VolleyError?) {
        dismissLoading()
        // A null error falls back to the generic network warning string.
        if (error == null) {
            showToast(R.string.net_error_warning)
        } else {
            showToast(error.message)
        }
    }

    private fun showSupplierPicker() {
        val suppliers = SessionState.sdkSuppliers
        // sdkSuppliers may be null if API returns no data despite no error
        if (suppliers == null) {
            showToast(R.string.add_supplier_first)
            return
        }
        val items = Array<String>(suppliers.size) { SessionState.sdkSuppliers[it].name }
        // Passes the current supplierIndex, -1 when none is chosen, to the selector.
        ActivityNavigator.openOutboundSupplierSelector(this, supplierIndex)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(id: Int): T? {
        return viewCache.getOrPut(id) {
            // If the view is missing, the non-local return exits findViewCached with null and
            // caches nothing, so the lookup is retried next call; the as? cast gives null when the
            // cached view is not a T.
            findViewById<T>(id) ?: return null
        } as? T
    }
}
