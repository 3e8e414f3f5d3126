/*
 * Lets the user type a gift reason or build one by tapping preset reasons, then hands the text
 * back to the caller. The starting text comes from the "msg" extra and fills the edit box.
 * `initData` adds one tappable row for each enabled type-2 reason from `UserOperationReasonTable`.
 * A tap appends or removes that reason's detail in the edit box. The text watcher keeps `reason`
 * equal to the box's text, including after those taps, and the OK button returns it under the same
 * "msg" key.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.db.UserOperationReasonTable
import cn.valririo.www.vo.SdkUserOperationReason

import kotlinx.android.synthetic.main.activity_chinese_food_gift_reason.*
import kotlinx.android.synthetic.main.adapter_disher_gift_reason.view.*

class EvvoVelGiftReasonActivity : BaseActivity() {
    // Mirrors the edit box through the text watcher and is what the OK button returns.
    private var reason: String = ""
    private lateinit var userOperationReasons: MutableList<SdkUserOperationReason>
    // Rows tapped on. Membership uses `contains`/`remove`, so it follows `SdkUserOperationReason`
    // equality.
    private lateinit var selectUserOperationReasons: MutableList<SdkUserOperationReason>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_gift_reason)
        // A missing extra leaves the box empty rather than failing.
        reason = intent.getStringExtra("msg") ?: ""
        if (reason.isNotEmpty()) {
            reason_et.setText(reason)
        }
        // Runs on every change, including the `setText` calls made by tapping a reason row. For
        // example, 12 characters show "12/60".
        reason_et.addTextChangedListener(object: TextWatcher {override fun afterTextChanged(s: Editable?) {et_statistic_tv.text = "${s?.length ?: 0}/60";reason = s.toString()};override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {};override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,after: Int) {}})
        ok_btn.setOnClickListener {val intent = Intent();intent.putExtra("msg", reason);setResult(Activity.RESULT_OK,intent);finish()}
    }

    override fun initData(): Boolean {
        selectUserOperationReasons = ArrayList()
        // Both filter values are passed as strings: type 2 and enable 1.
        userOperationReasons = UserOperationReasonTable.INSTANCE
            .query(
                "type=? AND enable=?",
                arrayOf(2.toString(), 1.toString())
            )
        // With no matching reasons the layout is left as it is.
        if (userOperationReasons.isNotEmpty()) {
            reason_pl.removeAllViews()
            for (rm in userOperationReasons) {
                var rn= LayoutInflater.from(baseActivity).inflate(R.layout.adapter_disher_gift_reason, null)
                rn.reason_tv.text = rm.detail
                // The selection list was just created empty, so every row starts not activated.
                rn.reason_tv.isActivated = selectUserOperationReasons.contains(rm)
                rn.setOnClickListener {
                    val reasonText = reason_et.getText().toString();
                    if (this.selectUserOperationReasons.contains(rm)) {
                        this.selectUserOperationReasons.remove(rm)
                        rn.reason_tv.isActivated = false
                        // `replace` drops every occurrence of the detail text in the box, not just
                        // the one added by this row.
                        reason_et.setText(reasonText.replace(rm.detail, ""));
                    } else {
                        this.selectUserOperationReasons.add(rm)
                        rn.reason_tv.isActivated = true
                        // Appends with a leading space. For example, "A" plus the detail "B"
                        // becomes "A B".
                        reason_et.setText("$reasonText ${rm.detail}");
                    }
                    // Moves the cursor to the end, since `setText` would otherwise reset it.
                    reason_et.setSelection(reason_et.length())
                }
                reason_pl.addView(rn)
            }
        }
        return super.initData()
    }
}
