/*
 * Drives the table cart activity by feeding it onActivityResult answers directly, with request
 * code 49 standing for the number input and 373 for the combined product edit, so no other screen
 * has to run. Each test first calls CheckTests.signIn with a fresh temporary directory, and the
 * finally block stops the HttpServer it returns. The first test shows MarkNoSameDialogFragment by
 * reusing a hold number, then checks where that dialog's cancel button leads. The second checks
 * that a cancelled answer carrying no Intent is tolerated. Static session and settings fields
 * touched here are put back in finally, so later tests in the same JVM do not inherit them.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import app.data.SessionState;
import app.data.SettingsLoader;
import cn.valririo.www.android_phone_pos.activity.hang.MarkNoInputActivity;
import cn.valririo.www.android_phone_pos.activity.hang.MarkNoSameDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;

/** The cart of the table screens: holding it under a number a held order already has. */
@RunWith(RobolectricTestRunner.class)
public class EvvoVelPopShoppingCarListActivityTest {

    @Test
    public void cancellingATakenMarkNumberAsksForAnotherNumber() throws Exception {
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("markno").toFile(), "{}");
        // Saved so the finally block can restore this static value for tests that run later in the
        // same JVM.
        int fiscalMode = SettingsLoader.fiscalMode;
        try {
            // Set before the activity is built, so its setup already sees mode 0.
            SettingsLoader.fiscalMode = 0;
            EvvoVelPopShoppingCarListActivity cart = Robolectric.buildActivity(EvvoVelPopShoppingCarListActivity.class).setup().get();
            // The number input answers 12 twice: the first cart is held under it, the second finds it taken.
            shadowOf(cart).callOnActivityResult(49, Activity.RESULT_OK, new Intent().putExtra("markNo", "12"));
            shadowOf(cart).callOnActivityResult(49, Activity.RESULT_OK, new Intent().putExtra("markNo", "12"));
            shadowOf(Looper.getMainLooper()).idle();
            // Drops any activity starts made during setup or by the two answers, so the intent
            // read after the cancel click can only come from that click.
            shadowOf(cart).clearNextStartedActivities();

            // The dialog is registered with its class name as tag; null here means the duplicate
            // number was not detected.
            DialogFragment taken = (DialogFragment) cart.getFragmentManager().findFragmentByTag(MarkNoSameDialogFragment.class.getName());
            assertNotNull(taken);
            taken.getDialog().findViewById(R.id.cancel_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Intent next = shadowOf(cart).getNextStartedActivity();
            assertNotNull("Cancel asks for another number", next);
            assertEquals(MarkNoInputActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            // Removes the receipt held under 12 so no later test finds that number already taken.
            SessionState.hangReceipts.removeIf(held -> "12".equals(held.getMarkNO()));
            SessionState.sellingManager.hangReceipt = null;
            SettingsLoader.fiscalMode = fiscalMode;
            server.stop(0);
        }
    }

    /** Backing out of a combined product's edit, which answers no data, leaves the cart as it was. */
    @Test
    public void backingOutOfTheCombinedProductEditKeepsTheCart() throws Exception {
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("combinededit").toFile(), "{}");
        try {
            EvvoVelPopShoppingCarListActivity cart = Robolectric.buildActivity(EvvoVelPopShoppingCarListActivity.class).setup().get();
            // RESULT_CANCELED with a null Intent is what a screen returns when it is backed out
            // of, so the cart must not read extras from it.
            shadowOf(cart).callOnActivityResult(373, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idle();

            // The activity not finishing shows that the cart stayed open after the empty answer.
            assertFalse(cart.isFinishing());
        } finally {
            server.stop(0);
        }
    }
}
