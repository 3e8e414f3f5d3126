/*
 * Shows a popup for entering a people count: it seeds the displayed count from the caller's
 * "peopleCnt" extra, attaches a number keyboard fragment that edits that display, and returns the
 * parsed count under the same key when the keyboard reports "OK". Closing instead returns
 * RESULT_CANCELED with no data.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.content.Intent
import android.os.Bundle
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import kotlinx.android.synthetic.main.dialog_people_cnt_input.*

class PopPeopleCntInputActivity : PopBaseActivity() {

    private lateinit var keyboardFragment: NumberKeyboardFragment
    private var peopleCnt = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_people_cnt_input)

        // Falls back to 0 when the caller passes no extra.
        peopleCnt = intent.getIntExtra("peopleCnt", 0)
        people_cnt_tv.text = peopleCnt.toString()

        keyboardFragment = NumberKeyboardFragment.getInstance().apply {
            setStyle(1)
            setInputType(1)
        }
        fragmentManager.beginTransaction().add(R.id.keyboard_fl, keyboardFragment, keyboardFragment.javaClass.name).commit()
        keyboardFragment.setInputView(people_cnt_tv)
        keyboardFragment.setOnInputListener(object : NumberKeyboardFragment.OnInputListener {
            override fun onInput(ret: String) {
                // Only the "OK" event ends the dialog; other keyboard events reach no code here.
                if (ret == "OK") {
                    // An empty display yields 0; otherwise the typed digits are parsed, so "12"
                    // returns 12.
                    peopleCnt = if (people_cnt_tv.length() > 0) people_cnt_tv.text.toString().toInt() else 0
                    val data = Intent()
                    data.putExtra("peopleCnt", peopleCnt)
                    setResult(RESULT_OK, data)
                    finish()
                }
            }
        })

        close_ib.setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    companion object
}
