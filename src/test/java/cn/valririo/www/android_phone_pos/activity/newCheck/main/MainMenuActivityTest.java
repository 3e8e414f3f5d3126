package cn.valririo.www.android_phone_pos.activity.newCheck.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.valririo.www.android_phone_pos.activity.loginout.WelcomeActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.CheckDataGetActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    /** Check opens the stock-taking module, the Wk settings answer under 59, and an account logout there starts again at the welcome page. */
    @Test
    public void menuOpensCheckAndSettingsAndAnAccountLogoutRestartsAtWelcome() {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.menu_gv);
        grid.performItemClick(null, 0, 0);
        assertEquals(CheckDataGetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult settings = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(WkSettingActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(59, settings.requestCode);

        shadowOf(menu).receiveResult(settings.intent, Activity.RESULT_FIRST_USER, null);
        Intent welcome = shadowOf(menu).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        assertTrue(welcome.getBooleanExtra("relogin", false));
        assertTrue(menu.isFinishing());
    }
}
