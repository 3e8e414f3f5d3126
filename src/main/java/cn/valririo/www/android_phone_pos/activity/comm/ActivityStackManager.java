/*
 * One shared instance opens the login screen in a new task, then finishes the activity that called
 * it.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity;

/** Leaves the open screens for the account login, as when the session has expired. */
public class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public void backToLogin(Activity activity) {
        Intent intent = new Intent(activity, AccountLoginActivity.class);
        // Together these flags clear every screen from the task, so Back from the login screen
        // cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
