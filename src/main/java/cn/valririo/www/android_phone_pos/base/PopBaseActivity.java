package cn.valririo.www.android_phone_pos.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import app.navigation.ResourceUtil;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Base of the screens that pop up over their caller: a window of dialog width, centred, that
 * closes on a touch outside it.
 */
public class PopBaseActivity extends BaseActivity {

    protected boolean isDialogStyle() {
        return true;
    }

    /** Sizes the window as a dialog; called by the screens after setContentView. */
    protected void initPopWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ResourceUtil.getDimen(R.dimen.dialog_width_mini);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setFinishOnTouchOutside(isDialogStyle());
    }

    protected void setupWindow() {
        initPopWindow();
    }

    protected void initPopupWindow() {
        initPopWindow();
    }

    protected void setupPopWindow() {
        initPopWindow();
    }

    /** Sizes the pop-up again when it comes to the front. */
    protected void refreshWindowState() {
        adjustForDevice();
    }

    protected void refreshWindow() {
        adjustForDevice();
    }

    /** Sets how the pop-up's input starts (keyboard or read-only field); runs once its views are set. */
    protected boolean initInputState() {
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initInputState();
    }

    /**
     * Lays the pop-up out as a sheet on the screen's bottom edge, full width; in a relative layout
     * the content sits above the bottom bar.
     */
    protected void attachToBottom(android.view.View content, int bottomBarId) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        if (content.getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams) {
            ((android.widget.RelativeLayout.LayoutParams) content.getLayoutParams()).addRule(android.widget.RelativeLayout.ABOVE, bottomBarId);
        }
    }

    /** Sizes the pop-up again for the device's screen. */
    protected void adjustForDevice() {
        initPopWindow();
    }

    /** Moves the input to the pop-up's next field (the tab key); true when the pop-up handled it. */
    protected boolean onFocusSwitch() {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_TAB && onFocusSwitch()) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /** Closes the popup without an answer; the back key comes here too. */
    public void onCancel() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackKeyPressed();
    }

    /** The back key: a pop-up does its own step first, then closes without an answer; true when handled. */
    protected boolean onBackKeyPressed() {
        onCancel();
        return true;
    }

    /** Closes the pop-up without a result. */
    public void closePop() {
        finish();
    }
}
