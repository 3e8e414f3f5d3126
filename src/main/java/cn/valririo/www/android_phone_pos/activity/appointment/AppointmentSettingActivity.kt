/*
 * Appointment settings screen where two checkboxes write straight to AppSettings and a default KDS
 * row is shown only after a successful load. loadKdsBakeList fetches the KDS list and rebuilds
 * SessionState.kdsBakeResults with a disabled placeholder at index 0. It then marks the saved
 * choice, and selectedKdsIndex records that position. Tapping the row opens a picker seeded with
 * that index. The answer returns through onActivityResult as a position in the same session list,
 * which updates the label, the index and the saved setting.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.callback.ApiCallback
import app.data.SessionState
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.settings.AppSettings
import appointment.AppointmentApi
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.vo.KdsBakeResult
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

class AppointmentSettingActivity : BaseActivity() {
    /**
     * Position in SessionState.kdsBakeResults, not in the server array; index 0 is the disabled
     * placeholder.
     */
    private var selectedKdsIndex = 0

    /**
     * When offline nothing is requested and the row stays hidden; the super result is returned at
     * once, before any callback runs.
     */
    override fun loadKdsBakeList(): Boolean {
        if (DeviceUtil.isNetworkConnected()) {
            showLoading()
            AppointmentApi.queryCrossStoreKdsSettings(this, object : ApiCallback {
                override fun error(response: ApiRespondData<*>?) {
                    hideLoading()

                    // A null response or one without a volleyError gets the generic network
                    // warning; otherwise the response's combined error text is shown.
                    if (response?.volleyError == null) {
                        showToast(R.string.net_error_warning)
                    } else {
                        showToastText(response!!.allErrorMessage)
                    }
                }

                override fun success(response: ApiRespondData<*>) {
                    hideLoading()

                    if (response.result == null) {
                        return
                    }

                    val results = response.result as Array<KdsBakeResult>
                    // An empty array leaves the row hidden and the previous session list
                    // untouched.
                    if (results.size > 0) {
                        val list: List<KdsBakeResult> = listOf(*results)
                        // The list is replaced on each load so entries do not pile up; with the
                        // placeholder first, server item k lands at index k+1.
                        SessionState.kdsBakeResults = ArrayList()
                        // 一个空的禁用项
                        val noUse = KdsBakeResult()
                        noUse.setClientNo(ResourceUtil.getString(R.string.disable_bake_kds))
                        noUse.storeCompany = getString(R.string.null_str)
                        SessionState.kdsBakeResults!!.add(noUse)
                        SessionState.kdsBakeResults!!.addAll(list)

                        // The first saved default is results[0], the first server item, never the
                        // placeholder.
                        if (AppSettings.getKdsBakeResult() == null) {
                            AppSettings.saveKdsBakeResult(results[0])
                        }

                        findViewById<LinearLayout>(ViewIds.default_kds_bake_ll).visibility = View.VISIBLE
                        // 选中的KDS
                        val target: KdsBakeResult? = AppSettings.getKdsBakeResult()
                        // Matching uses KdsBakeResult equality; if nothing matches, the label
                        // keeps its text and selectedKdsIndex keeps its old value.
                        if (target != null) {
                            for (i in SessionState.kdsBakeResults!!.indices) {
                                if (SessionState.kdsBakeResults!![i] == target) {
                                    findViewById<TextView>(ViewIds.default_kds_bake_tv).text = SessionState.kdsBakeResults!![i]?.showClientNo()

                                    selectedKdsIndex = i
                                    break
                                }
                            }
                        }
                    }
                }
            })
        }

        return super.loadKdsBakeList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 75 with RESULT_OK is handled; defaultPosition indexes the session
        // list, so picking 0 saves the placeholder.
        if (requestCode == 75 && resultCode == Activity.RESULT_OK) {
            val defaultPosition = data!!.getIntExtra("defaultPosition", 0)
            selectedKdsIndex = defaultPosition
            // If the session list is null, the label is cleared and null is saved.
            val result: KdsBakeResult? = SessionState.kdsBakeResults?.get(defaultPosition)
            findViewById<TextView>(ViewIds.default_kds_bake_tv).text = result?.showClientNo()
            AppSettings.saveKdsBakeResult(result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_appointment_setting)

        findViewById<AppCompatTextView>(ViewIds.title_tv).text = getString(R.string.settings)

        // Each checkbox gets its stored value before its listener is attached, so this initial set
        // does not write back to AppSettings.
        findViewById<CheckBox>(ViewIds.prepay_amount_cb).isChecked = AppSettings.isPrepayTotalAmount()
        findViewById<CheckBox>(ViewIds.prepay_amount_cb).setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean -> setPrepayAmountChecked(buttonView, isChecked) }

        findViewById<CheckBox>(ViewIds.upload_picture_cb).isChecked = AppSettings.isAppointmentUploadPicture()
        findViewById<CheckBox>(ViewIds.upload_picture_cb).setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean -> setUploadPictureChecked(buttonView, isChecked) }

        // The row stays hidden until loadKdsBakeList succeeds, which keeps the picker's non-null
        // list assertion from being reached early.
        findViewById<LinearLayout>(ViewIds.default_kds_bake_ll).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.default_kds_bake_ll).setOnClickListener { view: View -> showKdsBakePicker(this, view) }
    }

    companion object {
        private fun showKdsBakePicker(activity: AppointmentSettingActivity, view: View) {
            // The names include the placeholder at position 0, so picker positions line up with
            // SessionState.kdsBakeResults.
            val names = SessionState.kdsBakeResults!!.map { it.showClientNo() }.toTypedArray()
            ActivityNavigator.showChoicePrompt(activity, activity.getString(R.string.please_select_kds_bake), names, activity.selectedKdsIndex, true)
        }

        private fun setPrepayAmountChecked(buttonView: CompoundButton?, isChecked: Boolean) {
            AppSettings.setPrepayTotalAmount(isChecked)
        }

        private fun setUploadPictureChecked(buttonView: CompoundButton?, isChecked: Boolean) {
            AppSettings.setAppointmentUploadPicture(isChecked)
        }
    }
}
