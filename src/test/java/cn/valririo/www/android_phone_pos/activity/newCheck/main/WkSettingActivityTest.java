/*
 * Runs the stock-taking settings with an RFID reader present and a stored account, cashier and
 * user in the static session. Settings are written first, then the screen opens through
 * ActivityNavigator and must show the RFID values. The test ticks auto-adjust and presses back,
 * and after the screen finishes with OK, a new CheckSettingActivity must show the box ticked.
 * finally restores the session fields the test replaced.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SessionState;
import app.navigation.ActivityNavigator;
import app.settings.AppSettings;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkUser;
import rfid.NullRfidDevice;
import rfid.RfidDevice;

/** With an RFID reader the stock-taking settings open with the saved RFID code positions, keep the auto-adjust choice through their save and sync, and the check settings show it back. */
@RunWith(RobolectricTestRunner.class)
public class WkSettingActivityTest {

    @Test
    public void backSavesAutoAdjustWhichTheCheckSettingsReadBack() throws Exception {
        // The previous account and cashier are kept so finally can put them back for later tests.
        ValririoAccount before = SessionState.account;
        SessionState.account = new ValririoAccount("shop9", "pw", true);
        SessionState.sdkUser = new SdkUser();
        CashierData cashierBefore = SessionState.cashierData;
        SessionState.cashierData = new CashierData(new SdkCashier());
        // An RfidDevice is installed so the screen runs with a reader. finally sets NullRfidDevice
        // in its place.
        SessionState.rfidReader = new RfidDevice();
        try {
            // This application's own settings, as the screen's sync reloads them.
            PreferenceStore.init(RuntimeEnvironment.getApplication());
            AppSettings.setWkAutoAdjust(false);
            AppSettings.setRfidEpcBarcodePosition(5);
            AppSettings.setRfidBarcodeLength(13);
            Activity caller = Robolectric.setupActivity(Activity.class);
            // The navigator starts the screen from a plain activity, and the intent it started
            // builds the screen, so its extras are those the app uses.
            ActivityNavigator.startWkSetting(caller);
            WkSettingActivity screen = Robolectric.buildActivity(WkSettingActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            ((CheckBox) screen.findViewById(R.id.auto_adjust_cb)).setChecked(true);
            // The RFID fields show the stored values 5 and 13, written before the screen opened.
            assertEquals("5", ((EditText) screen.findViewById(R.id.epc_position_et)).getText().toString());
            assertEquals("13", ((EditText) screen.findViewById(R.id.barcode_length_et)).getText().toString());
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Saving and syncing finish outside the main looper. The loop idles the looper and
            // sleeps 20 ms at a time for up to 15 s, until the screen is finishing.
            for (long end = System.currentTimeMillis() + 15000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
            // A freshly built check settings screen reads the stored choice, so its ticked box
            // shows the save went through.
            CheckSettingActivity reader = Robolectric.buildActivity(CheckSettingActivity.class).setup().get();
            assertTrue(((CheckBox) reader.findViewById(R.id.auto_adjust_cb)).isChecked());
        } finally {
            SessionState.account = before;
            SessionState.cashierData = cashierBefore;
            // The RFID reader is set to NullRfidDevice rather than to the value it held before the
            // test.
            SessionState.rfidReader = new NullRfidDevice();
        }
    }
}
