/*
 * Shows one checkbox for the Wk auto-adjust option, filled from AppSettings when the screen is
 * created. Leaving by the back key or the title bar's left button writes the checkbox state to
 * both AppSettings and SettingsLoader.wkAutoAdjust before closing, so the stored and in-memory
 * values match.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import app.data.SettingsLoader
import kotlinx.android.synthetic.main.activity_check_setting.*
import me.grantland.widget.AutofitTextView
import app.settings.AppSettings

class CheckSettingActivity : BaseActivity() {
    companion object { }

    private fun saveAndFinish() {
        AppSettings.setWkAutoAdjust(auto_adjust_cb.isChecked())
        SettingsLoader.wkAutoAdjust = auto_adjust_cb.isChecked()
        closeActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_setting)
        title_bar.findViewById<AutofitTextView>(R.id.title_tv).setText(getString(R.string.check_settings))
        auto_adjust_cb.setChecked(AppSettings.isWkAutoAdjust())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the back key, so the default finish cannot skip the save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveAndFinish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onTitleLeftClick(view: View) {
        saveAndFinish()
    }
}
