/*
 * Checks that PopupRemark fills its edit box from the "remark" argument and passes the edited text
 * to the remark listener when OK is pressed.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PopupRemarkTest {

    @Test
    public void okHandsTheEditedRemarkToTheListener() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PopupRemark popup = new PopupRemark();
        Bundle args = new Bundle();
        args.putString("remark", "less");
        // The edit box is filled from this argument, so appending "Ice" gives "lessIce".
        popup.setArguments(args);
        List<String> confirmed = new ArrayList<>();
        popup.setRemarkListener(confirmed::add);
        popup.show(activity);
        // Runs pending main-looper work so the popup's view is in place before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) popup.getView().findViewById(R.id.remark_et)).append("Ice");
        popup.getView().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets the click debouncer enable clicks again
        assertEquals(List.of("lessIce"), confirmed);
    }
}
