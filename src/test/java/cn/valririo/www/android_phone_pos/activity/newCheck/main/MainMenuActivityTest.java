package cn.valririo.www.android_phone_pos.activity.newCheck.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;

import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckDataGetActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    /** Check opens the stock-taking module, the Wk settings answer under 59 (back, with no RFID reader, returns to the menu), and an account logout there starts again at the welcome page. */
    @Test
    public void menuOpensCheckAndSettingsAndAnAccountLogoutRestartsAtWelcome() throws Exception {
        CheckTests.signIn(Files.createTempDirectory("menu").toFile(), "{}").stop(0);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.menu_gv);
        grid.performItemClick(null, 0, 0);
        assertEquals(CheckDataGetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult settings = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(WkSettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(59, settings.requestCode);
        WkSettingActivity screen = Robolectric.buildActivity(WkSettingActivity.class, settings.intent).setup().get();
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        CheckTests.until(() -> screen.isFinishing() ? true : null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        shadowOf(menu).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertFalse(menu.isFinishing());

        shadowOf(menu).receiveResult(settings.intent, Activity.RESULT_FIRST_USER, null);
        Intent welcome = shadowOf(menu).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra("relogin", false));
        assertTrue(menu.isFinishing());
    }
}
