/*
 * Edits the Taiwan invoice upload settings: a switch that shows or hides the detail section, and
 * six text fields loaded from and saved to TwInvoiceStore. When the switch is on, saving requires
 * all six fields to pass validation; if any fails, nothing is stored and the screen stays open.
 * Otherwise the trimmed fields are stored, the switch is written to AppSettings, and the activity
 * finishes with RESULT_OK. With the switch off, the stored field values are left as they were.
 */
package cn.valririo.www.android_phone_pos.activity.setting

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R

import com.andreabaccega.widget.FormEditText

import invoice.TwInvoiceStore

import app.settings.AppSettings

import me.grantland.widget.AutofitTextView

import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

class TwInvoiceSettingActivity : BaseActivity() {
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Memoizes findViewById per resource id; a lookup that returns null is not cached.
     */
    fun getCachedView(resId: Int): View? = viewCache[resId] ?: findViewById<View>(resId)?.also { viewCache[resId] = it }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Leaves before setContentView when the base class flags the creation as aborted, so no
        // view is touched.
        if (createAborted) {
            return
        }

        setContentView(R.layout.activity_tw_invoice_setting)
        (getCachedView(ViewIds.title_tv) as AutofitTextView).setText(getString(R.string.tw_invoice_setting))

        (getCachedView(ViewIds.allowInvoiceCb) as CheckBox).isChecked = AppSettings.isUploadTaiwanInvoice()
        (getCachedView(ViewIds.twInvoiceLl) as LinearLayout).visibility = if ((getCachedView(ViewIds.allowInvoiceCb) as CheckBox).isChecked) View.VISIBLE else View.INVISIBLE
        (getCachedView(ViewIds.allowInvoiceCb) as CheckBox).setOnCheckedChangeListener { _, isChecked ->
            (getCachedView(ViewIds.twInvoiceLl) as LinearLayout).visibility = if (isChecked) View.VISIBLE else View.INVISIBLE
        }

        (getCachedView(ViewIds.ridEt) as FormEditText).setText(TwInvoiceStore.getRid())
        (getCachedView(ViewIds.pnameEt) as FormEditText).setText(TwInvoiceStore.getPname())
        (getCachedView(ViewIds.businessIdEt) as FormEditText).setText(TwInvoiceStore.getBusinessId())
        (getCachedView(ViewIds.branchNoEt) as FormEditText).setText(TwInvoiceStore.getBranchNo())
        (getCachedView(ViewIds.posNoEt) as FormEditText).setText(TwInvoiceStore.getPosNo())
        (getCachedView(ViewIds.pidEt) as FormEditText).setText(TwInvoiceStore.getPid())

        (getCachedView(ViewIds.saveLl) as LinearLayout).setOnClickListener {
            // The fields are validated and stored only when uploading is on.
            if ((getCachedView(ViewIds.allowInvoiceCb) as CheckBox).isChecked) {
                // The && chain stops at the first field that fails, so later fields are not
                // checked on that tap.
                if ((getCachedView(ViewIds.ridEt) as FormEditText).testValidity()
                        && (getCachedView(ViewIds.pnameEt) as FormEditText).testValidity()
                        && (getCachedView(ViewIds.businessIdEt) as FormEditText).testValidity()
                        && (getCachedView(ViewIds.branchNoEt) as FormEditText).testValidity()
                        && (getCachedView(ViewIds.posNoEt) as FormEditText).testValidity()
                        && (getCachedView(ViewIds.pidEt) as FormEditText).testValidity()
                ) {
                    // Trimmed values are stored, while validation ran on the untrimmed text.
                    TwInvoiceStore.setRid((getCachedView(ViewIds.ridEt) as FormEditText).text.toString().trim())
                    TwInvoiceStore.setPname((getCachedView(ViewIds.pnameEt) as FormEditText).text.toString().trim())
                    TwInvoiceStore.setBusinessId((getCachedView(ViewIds.businessIdEt) as FormEditText).text.toString().trim())
                    TwInvoiceStore.setBranchNo((getCachedView(ViewIds.branchNoEt) as FormEditText).text.toString().trim())
                    TwInvoiceStore.setPosNo((getCachedView(ViewIds.posNoEt) as FormEditText).text.toString().trim())
                    TwInvoiceStore.setPid((getCachedView(ViewIds.pidEt) as FormEditText).text.toString().trim())
                } else {
                    // Returns only from the click lambda, so neither the switch nor the fields are
                    // saved and the screen stays open.
                    return@setOnClickListener
                }
            }

            // The switch is saved only when uploading is off or every field passed validation,
            // and the screen then closes with RESULT_OK.
            AppSettings.setUploadTaiwanInvoice((getCachedView(ViewIds.allowInvoiceCb) as CheckBox).isChecked)

            // The caller receives RESULT_OK whether the switch ended on or off.
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
