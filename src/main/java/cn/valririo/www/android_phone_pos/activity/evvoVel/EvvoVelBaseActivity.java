package cn.valririo.www.android_phone_pos.activity.evvoVel;

import android.content.Context;

import android.content.Intent;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.app.ManagerApp;

/**
 * Base of the restaurant (table) screens: once the screen has set its content, initData fills it
 * with its data (BaseActivity runs it once after onCreate); goBack leaves it.
 */
public class EvvoVelBaseActivity extends BaseActivity {
    /** Whether the screen's lookups show their loading dialog and their network warning. */
    protected boolean showLoading = true;

    /** Fills the screen with its data, after onCreate; true when it did. */
    protected boolean initData() {
        return true;
    }

    protected void goBack() {
        finish();
    }

    public Context getAppContext() {
        return ManagerApp.getAppContext();
    }

    /** The bus registration every screen gets in BaseActivity.onCreate; nothing is left to do here. */
    protected void registerEventBus() {
    }

    /** The set-up the restaurant screens share is done in BaseActivity.onCreate; nothing is left to do here. */
    protected void initCommon() {
    }

    /** A warning with one button; with exit the screen closes once it is confirmed. */
    public void showWarning(String message, final boolean exit) {
        WarningDialogFragment dialog = WarningDialogFragment.newWithMessage(message);
        dialog.setSingleButton(true);
        dialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                if (exit) {
                    finish();
                }
            }
        });
        dialog.show(this);
    }
}
