/*
 * Shows a number-pad popup that edits one value from the launching intent and returns it with
 * RESULT_OK. The "type" extra picks the mode. Types 3 and 4 accept up to three decimal digits, and
 * every other type is limited to three characters and returns an Int. Type 4 returns the
 * difference from the starting amount as a BigDecimal. The type, target and productUid extras are
 * echoed back unchanged so the caller can match the result to its request.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.widget.ImageButton
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.TextUtil
import app.data.SettingsLoader
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import me.grantland.widget.AutofitTextView
import java.math.BigDecimal

class PopNumInputActivity : EvvoVelPopBaseActivity() {

    private var inputType: Int = 0
    private lateinit var keyboardFragment: NumberKeyboardFragment


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_num_input)

        inputType = intent.getIntExtra("type", 0)

        var num = intent.getStringExtra("number")
        if (num.isNullOrEmpty()) {
            num = "0"
        }

        // For type 0, when the people-count setting is not optional, a missing or "0" value starts
        // at "1" so the required field is never shown empty or zero.
        if (num == "0" && !SettingsLoader.peopleCountOptional && inputType == 0) {
            num = "1"
        }

        // Type 4 expects "number" to be a serializable BigDecimal, and the cast throws otherwise.
        // Whatever was read as a string above is replaced here, and this formatted value is also
        // the baseline subtracted on OK.
        if (inputType == 4) {
            num = TextUtil.formatDecimal(intent.getSerializableExtra("number") as BigDecimal)
        }

        val target = intent.getIntExtra("target", 0)
        val productUid = intent.getLongExtra("productUid", 0)
        findViewById<AutofitTextView>(ViewIds.name_tv).text = intent.getStringExtra("title")
        findViewById<TextView>(ViewIds.num_tv).text = num

        keyboardFragment = NumberKeyboardFragment.getInstance()
        keyboardFragment.setKeyboardType(1)
        keyboardFragment.setInputType(1)
        // Input is required only in the type-0, non-optional case; this matches the empty check
        // done on OK.
        keyboardFragment.setInputRequired(!SettingsLoader.peopleCountOptional && inputType == 0)
        if (inputType == 3 || inputType == 4) {
            keyboardFragment.setInputType(0)
            keyboardFragment.setDecimalDigits(3)
        } else {
            // Three characters cap the integer at 999, so the toInt on OK stays well within Int
            // range.
            findViewById<TextView>(ViewIds.num_tv).filters = arrayOf(InputFilter.LengthFilter(3))
        }
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(findViewById<TextView>(ViewIds.num_tv))
        keyboardFragment.setCompleteListener {
            if (it == "OK") {
                // In the required case, empty text shows a toast and keeps the activity open
                // without setting a result.
                if (!SettingsLoader.peopleCountOptional && inputType == 0 && TextUtils.isEmpty(findViewById<TextView>(ViewIds.num_tv).text.toString())) {
                    showToast(R.string.chinese_food_enter_people_cnt)
                } else {
                    val intent = Intent()
                    intent.putExtra("number", when (inputType) {
                        3 -> findViewById<TextView>(ViewIds.num_tv).text.toString()

                        4 -> {
                            if (findViewById<TextView>(ViewIds.num_tv).length() > 0) {
                                // For example, a starting amount of 2.5 and an entered 4 return
                                // 1.5. Empty input returns zero.
                                TextUtil.parseDecimal(findViewById<TextView>(ViewIds.num_tv).text.toString()).subtract(TextUtil.parseDecimal(num))
                            } else {
                                BigDecimal.ZERO
                            }
                        }

                        else -> {
                            if (findViewById<TextView>(ViewIds.num_tv).length() > 0) {
                                // Empty text returns 0 rather than failing to parse.
                                findViewById<TextView>(ViewIds.num_tv).text.toString().toInt()
                            } else {
                                0
                            }
                        }
                    })
                    intent.putExtra("type", inputType)
                    intent.putExtra("target", target)
                    intent.putExtra("productUid", productUid)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }


        findViewById<ImageButton>(ViewIds.close_ib).setOnClickListener {
            // Closing sets result code 0, which equals RESULT_CANCELED, and attaches no data.
            setResult(0)
            finish()
        }
    }


    companion object
}
