/*
 * Shows the auth result dialog over a bare activity with a hint text. It then checks that the hint
 * is displayed and that a full back key press leaves the dialog open.
 */
package cn.valririo.www.android_phone_pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class AuthResultDialogFragmentTest {
    @Test
    public void showsTheHintAndTheBackKeyDoesNotCloseIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AuthResultDialogFragment fragment = AuthResultDialogFragment.Factory.newInstance(1, "authorised until 2027");
        fragment.show(activity);
        // Idling the main looper runs the pending fragment work, so getDialog returns the shown
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = fragment.getDialog();
        assertEquals("authorised until 2027", ((TextView) dialog.findViewById(R.id.hint_tv)).getText().toString());
        // Down and up are both sent to make a full key press. The looper is idled again so any
        // dismissal would take effect before isShowing is read.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
    }
}
