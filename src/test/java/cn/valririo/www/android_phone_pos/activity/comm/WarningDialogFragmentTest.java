/*
 * Checks callback routing for three warning dialogs: WarningDialogFragment's OK and close buttons,
 * MarkNoSameDialogFragment's cancel, and HangWarningDialogFragment's middle button, which goes to
 * its own listener. recorder() builds one callback that logs confirm, cancel and dismiss into a
 * shared list. showing() attaches that callback and shows the dialog on a fresh activity.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.activity.hang.MarkNoSameDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogFragmentTest {
    /**
     * Order of the callbacks reached; dialogs shown in one test share it, so later assertions
     * include earlier entries.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Overrides the onConfirm that takes an Intent, so the dialogs are expected to call that form.
     */
    private BaseDialogFragment.DialogCallback recorder() {
        return new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onDismiss() {
                answers.add("close");
            }
        };
    }

    /**
     * The callback is set before show, and the looper is flushed so getDialog() has the dialog's
     * views.
     */
    private Activity showing(BaseDialogFragment dialog) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        dialog.setCallback(recorder());
        dialog.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void okGivesConfirmAndCloseGivesClose() {
        WarningDialogFragment dialog = WarningDialogFragment.newWithTitleAndMessage("T", "Delete it?");
        showing(dialog);
        TextView msg = dialog.getDialog().findViewById(R.id.msg_tv);
        assertEquals("Delete it?", msg.getText().toString());
        ClickUtil.reset();
        // After the ClickUtil reset, OK is expected to call onConfirm and dismiss the dialog, so
        // getDialog() is null once the looper runs.
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("confirm"), answers);
        assertNull(dialog.getDialog());

        WarningDialogFragment second = WarningDialogFragment.newWithMessage("again");
        showing(second);
        ClickUtil.reset();
        // close_ib is expected to reach onDismiss, so "close" follows the earlier "confirm".
        second.getDialog().findViewById(R.id.close_ib).performClick();
        assertEquals(List.of("confirm", "close"), answers);
    }

    @Test
    public void sameMarkNoCancelReportsCancelOnce() {
        MarkNoSameDialogFragment dialog = MarkNoSameDialogFragment.createWithMessage("No. 12 is in use");
        showing(dialog);
        // Cancel must produce exactly one entry; a second cancel or a dismiss entry would fail the
        // check below.
        dialog.getDialog().findViewById(R.id.cancel_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel"), answers);
    }

    @Test
    public void hangWarningMiddleKeyGoesToItsOwnListener() {
        HangWarningDialogFragment dialog = HangWarningDialogFragment.newInstance("T", "Table 3 has an order");
        dialog.setMiddleText("Add to it");
        // The middle listener is separate from the callback, and recorder has no middle method, so
        // "middle" can only come from this lambda.
        dialog.setMiddleListener(() -> answers.add("middle"));
        showing(dialog);
        dialog.getDialog().findViewById(R.id.middle_btn).performClick();
        assertEquals(List.of("middle"), answers);
    }
}
