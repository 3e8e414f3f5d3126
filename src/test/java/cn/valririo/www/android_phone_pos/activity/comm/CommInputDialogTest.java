/*
 * Walks the general input dialog through its three OK presses. An empty input shows the input
 * warning. The first non-empty input shows the confirm warning. The next OK passes the trimmed
 * text to onResult under "input_result" and dismisses the dialog.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class CommInputDialogTest {

    @Test
    public void emptyInputIsRefusedThenConfirmWarningThenTradeNoHandedOn() {
        List<String> results = new ArrayList<>();
        CommInputDialog dialog = new CommInputDialog();
        dialog.setTitle("Force complete");
        dialog.setInputWarning("Enter the trade number");
        dialog.setConfirmWarning("Sure?");
        dialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onResult(Intent data) {
                results.add(data.getStringExtra("input_result"));
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }
        });
        dialog.show(Robolectric.setupActivity(Activity.class));
        shadowOf(Looper.getMainLooper()).idle();
        TextView warning = dialog.getDialog().findViewById(R.id.warning_tv);

        // OK on an empty field shows the input warning and calls nothing.
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals("Enter the trade number", warning.getText().toString());
        ((EditText) dialog.getDialog().findViewById(R.id.input_et)).setText(" T2024 ");
        // The input carries leading and trailing spaces. This first OK with text shows only the
        // confirm warning.
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        assertEquals("Sure?", warning.getText().toString());
        // No callback has fired yet, neither a result nor a cancel.
        assertEquals(List.of(), results);
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The spaces around "T2024" are removed before the text is handed on.
        assertEquals(List.of("T2024"), results);
        // After the looper runs, the dismissed dialog is gone and getDialog() returns null.
        assertNull(dialog.getDialog());
    }
}
