package cn.valririo.www.android_phone_pos.activity.setting;

import android.view.View;

import cn.valririo.www.android_phone_pos.base.BaseActivity;

/**
 * Base of the settings screens: when the screen is left through its title bar or the back key,
 * saveSettings writes what it shows to the settings and answers RESULT_OK to the caller.
 */
public class BaseSettingActivity extends BaseActivity {

    protected void saveSettings() {
        saveResult();
    }

    /** The screen's answer to its caller; screens with an input field check it with validateInput first. */
    protected void saveResult() {
        setResult(RESULT_OK);
    }

    protected boolean validateInput() {
        return true;
    }

    @Override
    public void onTitleLeftClick(View v) {
        saveSettings();
        super.onTitleLeftClick(v);
    }

    @Override
    public void onBackPressed() {
        saveSettings();
        super.onBackPressed();
    }
}
