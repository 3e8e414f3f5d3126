package cn.valririo.www.android_phone_pos.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api2.ApiConfig;
import app.data.SessionState;
import app.settings.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /** The first start, with no account saved, goes on to account login once the splash time is over. */
    @Test
    public void withoutASavedAccountTheWelcomePageOpensAccountLogin() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        SessionState.account = null;
        // The version check goes to this machine, where nothing answers.
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:9/");
        ApiConfig.reload();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
