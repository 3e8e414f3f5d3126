/*
 * Shows a popup that adds, edits or deletes one entry of the remark quick-input list kept in
 * SettingsLoader.remarkQuickInputs. The "position" extra picks the mode: an index of 0 or more
 * edits that entry and shows delete, while -1 adds a new one. Each change either replaces or
 * updates the shared array and persists it through AppSettings.saveRemarkQuickInputTags. The popup
 * then closes with RESULT_FIRST_USER after a delete or RESULT_OK after a save, so the caller can
 * tell them apart.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ClickUtil
import app.data.SettingsLoader
import deadline.statebutton.StateButton
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import app.settings.AppSettings

class PopRemarkQuickInputEdit : PopBaseActivity(), View.OnClickListener {

    /**
     * A value of -1 means add mode. Any other value indexes remarkQuickInputs.
     */
    private var index = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_remark_quick_input_tag_edit)

        index = intent.getIntExtra("position", -1)

        (findCachedView(ViewIds.title_tv) as TextView).setText(R.string.order_remark_quick_input)
        if (index > -1) {
            (findCachedView(ViewIds.del_btn) as StateButton).visibility = View.VISIBLE
            (findCachedView(ViewIds.ok_btn) as StateButton).setText(R.string.finish)
            (findCachedView(ViewIds.remark_tv) as EditText).setText(SettingsLoader.remarkQuickInputs[index])
            (findCachedView(ViewIds.remark_tv) as EditText).setSelection((findCachedView(ViewIds.remark_tv) as EditText).length())
        } else {
            (findCachedView(ViewIds.del_btn) as StateButton).visibility = View.INVISIBLE
            (findCachedView(ViewIds.ok_btn) as StateButton).setText(R.string.new_add)
        }

        (findCachedView(ViewIds.del_btn) as StateButton).setOnClickListener(this@PopRemarkQuickInputEdit)
        (findCachedView(ViewIds.ok_btn) as StateButton).setOnClickListener(this@PopRemarkQuickInputEdit)
    }

    override fun onClick(v: View?) {
        // Repeated taps inside the fast-click window are dropped, so one press cannot save or
        // delete twice.
        if (ClickUtil.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.del_btn -> {
                // Builds a new array one shorter. Entries after index shift down one slot.
                // Example: [a, b, c] with index 1 becomes [a, c].
                val newRemarks = arrayOfNulls<String>(SettingsLoader.remarkQuickInputs.size - 1)
                for (i in SettingsLoader.remarkQuickInputs.indices) {
                    if (i != index) {
                        if (i > index) {
                            newRemarks[i - 1] = SettingsLoader.remarkQuickInputs[i]
                        } else {
                            newRemarks[i] = SettingsLoader.remarkQuickInputs[i]
                        }
                    }
                }

                SettingsLoader.remarkQuickInputs = newRemarks
                AppSettings.saveRemarkQuickInputTags(newRemarks)

                setResult(Activity.RESULT_FIRST_USER)
                finish()
            }

            R.id.ok_btn -> {
                // The text is trimmed, so a remark of only spaces counts as empty and is refused.
                val remark = (findCachedView(ViewIds.remark_tv) as EditText).text.toString().trim()
                if (remark.isEmpty()) {
                    showToast(R.string.input_first)
                    return
                }

                if (index > -1) {
                    // Editing writes into the same array object SettingsLoader holds, so no
                    // reassignment is needed before saving.
                    val remarks = SettingsLoader.remarkQuickInputs
                    remarks[index] = remark
                    AppSettings.saveRemarkQuickInputTags(remarks)
                } else {
                    val remarks = SettingsLoader.remarkQuickInputs
                    // copyOf pads the array with a null slot, which the new remark fills. Example:
                    // size 3 grows to 4, with the remark at index 3.
                    val newRemarks = remarks.copyOf(remarks.size + 1)
                    newRemarks[SettingsLoader.remarkQuickInputs.size] = remark
                    SettingsLoader.remarkQuickInputs = newRemarks
                    AppSettings.saveRemarkQuickInputTags(newRemarks)
                }

                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    companion object

    /**
     * Caches view lookups by id. A null lookup is not stored, so it is tried again on the next
     * call.
     */
    var viwCache: MutableMap<Int, View?> = mutableMapOf()

    open fun findCachedView(resId: Int): View? {
        var view = viwCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viwCache[resId] = view // cache it, it wasn't already in the cache
            }
        }
        return view
    }

}
