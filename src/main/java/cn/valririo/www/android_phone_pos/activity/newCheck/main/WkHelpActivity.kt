/*
 * Shows the static activity_wk_help layout; the public onClick(View) closes the screen whatever
 * view is passed, so any element wired to it acts as a close button.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.os.Bundle
import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R

class WkHelpActivity : BaseActivity() {
    companion object {
    }

    fun onClick(v: View) {
        closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wk_help)
    }
}
