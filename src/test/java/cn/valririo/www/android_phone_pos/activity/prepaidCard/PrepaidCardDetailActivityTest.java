/*
 * Signs in against a local HttpServer seeded with prepaid card and rule JSON, then opens the
 * detail screen through the navigator. It enters card numbers in the keyword field and submits
 * them with the keyboard fragment's confirm. For card 7700123 it waits for the detail panel, then
 * checks the number, the face value 50 from rule 77001, the balance 35 and the order of the
 * history. For card 7700999, whose row has status 1, it expects the disabled toast and a screen no
 * longer loading. finally stops the server and signs out whether the assertions pass or not.
 */
package cn.valririo.www.android_phone_pos.activity.prepaidCard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.PrepaidCardUseLog;

/** A card number entered on the keypad shows the card's face value (its local rule), balance and use history. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidCardDetailActivityTest {

    @Test
    public void aCardNumberShowsItsValueBalanceAndHistory() throws Exception {
        // A fresh temporary directory is made for each run and handed to signIn together with the
        // seed JSON.
        File dir = Files.createTempDirectory("prepaid").toFile();
        // The stand-in answers both paths (under prepaidCard/) from one collection: the card row is also its opening log.
        // The card's rule comes with the shop's data at sign-in.
        HttpServer server = CheckTests.signIn(dir, "{\"prepaidCards\":[{\"cardNumber\":\"7700123\",\"enable\":1,\"status\":0,\"ruleUid\":77001,\"balance\":35,"
                + "\"datetime\":\"2026-11-01 09:00:00\",\"usedBalance\":0,\"afterUsedBalance\":50},"
                + "{\"cardNumber\":\"7700123\",\"datetime\":\"2026-12-01 10:20:00\",\"usedBalance\":15,\"afterUsedBalance\":35},"
                + "{\"cardNumber\":\"7700999\",\"enable\":1,\"status\":1,\"ruleUid\":77001,\"balance\":50}],"
                + "\"prepaidCardRules\":[{\"uid\":77001,\"cardAmount\":50,\"enable\":1}]}");
        try {
            Activity caller = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.openPrepaidCardDetail(caller);
            Intent opened = shadowOf(caller).getNextStartedActivity();
            PrepaidCardDetailActivity screen = Robolectric.buildActivity(PrepaidCardDetailActivity.class, opened).setup().get();

            ((EditText) screen.findViewById(R.id.keyword_et)).setText("7700123");
            // confirm starts the lookup, which does not finish within the call. The loop idles the
            // main looper and sleeps until detail_ll is visible or 15 seconds pass, and the
            // visibility assertion below reports a timeout.
            screen.keyboardFragment.confirm();
            long deadline = System.currentTimeMillis() + 15000;
            while (screen.findViewById(R.id.detail_ll).getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertEquals("7700123", ((TextView) screen.findViewById(R.id.num_tv)).getText().toString());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_ll).getVisibility());
            String face = ((TextView) screen.findViewById(R.id.face_value_tv)).getText().toString();
            String balance = ((TextView) screen.findViewById(R.id.sell_price_tv)).getText().toString();
            // contains is used because the views may add text around the numbers; a face text of
            // "50.00" still contains "50".
            assertEquals(true, face.contains("50") && balance.contains("35"));
            ListView history = screen.findViewById(R.id.history_lv);
            // Newest first.
            PrepaidCardUseLog used = (PrepaidCardUseLog) history.getAdapter().getItem(0);
            assertEquals("2026-12-01 10:20:00", used.getDatetime());

            // A disabled card is refused, and the screen is free for the next search.
            ((EditText) screen.findViewById(R.id.keyword_et)).setText("7700999");
            screen.keyboardFragment.confirm();
            // until is given the latest toast text, so the test waits for a toast before it
            // compares it.
            CheckTests.until(() -> ShadowToast.getTextOfLatestToast());
            assertEquals("This prepaid card is disabled", ShadowToast.getTextOfLatestToast());
            // A refused card must leave loading off, or the next number could not be searched.
            assertEquals(false, screen.isLoading());
        } finally {
            // HttpServer.stop(0) closes the server without waiting for open exchanges.
            server.stop(0);
            CheckTests.signOut();
        }
    }
}
