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

    /** Whether leaving the screen saves what it shows; a screen may check its views here first. */
    protected boolean hasChanges() {
        return true;
    }

    /** Sets up the title bar as the app's edition shows it; this edition shows the screen's own title row. */
    protected void flavorInitActionBar() {
    }

    /** Whether the screen may be closed by a swipe from its edge. */
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean validateInput() {
        return true;
    }

    @Override
    public void onTitleLeftClick(View v) {
        if (hasChanges()) {
            saveSettings();
        }
        super.onTitleLeftClick(v);
    }

    @Override
    public void onBackPressed() {
        if (hasChanges()) {
            saveSettings();
        }
        super.onBackPressed();
    }
}
