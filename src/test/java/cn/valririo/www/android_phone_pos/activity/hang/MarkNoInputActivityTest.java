/*
 * Drives the mark-number input screen through its confirm button. An entry of zero must leave the
 * screen open with an error on the field. A positive entry must finish it with RESULT_OK and the
 * typed text in the markNo extra.
 */
package cn.valririo.www.android_phone_pos.activity.hang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;

import cn.valririo.www.app.ButterKnifeClicks;

@RunWith(RobolectricTestRunner.class)
public class MarkNoInputActivityTest {

    @Before
    public void enableClicks() {
        ButterKnifeClicks.enable();
    }

    @Test
    public void confirmedMarkNumberIsReturnedAndZeroIsRefused() throws Exception {
        MarkNoInputActivity activity = Robolectric.buildActivity(MarkNoInputActivity.class).setup().get();
        EditText markNo = activity.findViewById(R.id.mark_no_et);
        markNo.setText("0");
        // Lets pending main-looper posts run before the debounce flag is forced on below.
        shadowOf(Looper.getMainLooper()).idle();
        // ButterKnife's click debounce is static and re-enabled by a post; an earlier test's looper
        // may have ended before that post ran.
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        activity.findViewById(R.id.confirm_btn).performClick();
        assertFalse(activity.isFinishing());
        assertNotNull(markNo.getError());
        // Drains the looper so that the debounce re-enable posted after the first click runs
        // before the second click, which could otherwise be swallowed.
        shadowOf(Looper.getMainLooper()).idle();

        markNo.setText("12");
        activity.findViewById(R.id.confirm_btn).performClick();
        // The screen sets a result only once it gets a valid number.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("12", shadowOf(activity).getResultIntent().getStringExtra("markNo"));
    }
}
