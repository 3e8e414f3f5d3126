/*
 * Lets the user pick or type a reason and returns it with its type to the caller. onCreate reads
 * the preset text and the type, sets the title and hint, and tracks edits through a TextWatcher.
 * initData lists the enabled stored reasons for the type, and each tap on one appends its text to
 * the input. On confirm, an empty reason is refused when the settings require one for that type;
 * otherwise "type" and "msg" are returned with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.vo.SdkUserOperationReason
import app.data.SettingsLoader
import cn.valririo.www.db.UserOperationReasonTable
import kotlinx.android.synthetic.main.activity_chinese_food_gift_reason.*

class EvvoVelReasonInputActivity : EvvoVelBaseActivity() {
    private lateinit var userOperationReasons: List<SdkUserOperationReason>
    // Gets every tapped reason, repeats included; only read when the reason views are built.
    private lateinit var selectedReasons: MutableList<SdkUserOperationReason>
    // Kept equal to the input box by the TextWatcher, and it is the value returned on confirm.
    private var reasonText: String = ""
    /**
     * 原因类型，0-退菜原因，1-订单作废原因
     */
    private var reasonType: Int = 0

    private fun onReasonClicked(item: SdkUserOperationReason, view: View) {
        val msg = reason_et.text.toString()
        selectedReasons.add(item)
        // Appends a space and the detail: "late" plus tapped "cold" gives "late cold"; the watcher
        // then copies it into reasonText.
        val inputMsg = msg.plus(" " + item.detail)
        reason_et.setText(inputMsg)
    }

    private fun onConfirmClicked(view: View) {
        // Blank input is checked against a per-type setting; type 1 uses the same refund flag as
        // type 0, and any other type is never blocked.
        if (reasonText.isEmpty()) {
            when {
                reasonType == 0 && SettingsLoader.refundReasonRequired -> {
                    showToastRes(R.string.dishes_refund_reason_required)
                    return
                }
                reasonType == 2 && SettingsLoader.giftReasonRequired -> {
                    showToastRes(R.string.dishes_gift_reason_required)
                    return
                }
                reasonType == 1 && SettingsLoader.refundReasonRequired -> {
                    showToastRes(R.string.str_delete_order_reason_tip)
                    return
                }
            }
        }
        val intent = Intent()
        intent.putExtra("type", reasonType)
        intent.putExtra("msg", reasonText)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun initData(): Boolean {
        selectedReasons = ArrayList()
        // Only enabled reasons whose stored type matches reasonType are listed; with none, the
        // layout's placeholder views stay untouched.
        userOperationReasons = UserOperationReasonTable.INSTANCE.query("type=? AND enable=?", arrayOf(reasonType.toString(), "1"))
        if (userOperationReasons.isNotEmpty()) {
            reason_pl.removeAllViews()
            for (i in userOperationReasons) {
                val reasonView = LayoutInflater.from(appContext).inflate(R.layout.adapter_disher_gift_reason, null)
                reasonView.findViewById<AppCompatTextView>(R.id.reason_tv).text = i.detail
                reasonView.findViewById<AppCompatTextView>(R.id.reason_tv).isActivated = selectedReasons.contains(i)
                reasonView.setOnClickListener { onReasonClicked(i, it) }
                reason_pl.addView(reasonView)
            }
        }
        return super.initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chinese_food_gift_reason)
        // The preset text is set before the watcher is attached, so reasonText is assigned
        // directly and the counter does not count it.
        reasonText = intent.getStringExtra("msg") ?: ""
        reasonType = intent.getIntExtra("type", 0)
        if (reasonText.isNotEmpty()) {
            reason_et.setText(reasonText)
        }
        // Only types 0 and 1 change the title and hint; any other type keeps the layout's own
        // text.
        if (reasonType == 0) {
            reason_et.setHint(R.string.input_dishes_refund_reason)
            title_tv.text = getString(R.string.hang_product_del_reason)
        }
        if (reasonType == 1) {
            reason_et.setHint(R.string.str_delete_order_reason_input)
            title_tv.text = getString(R.string.str_delete_order_reason)
        }
        reason_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Counter shows length over 60, so 12 typed characters read "12/60".
                et_statistic_tv.text = "${s?.length ?: 0}/60"
                reasonText = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        ok_btn.setOnClickListener(this::onConfirmClicked)
    }
}
