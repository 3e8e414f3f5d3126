/*
 * Shows the day-statement commit dialog twice on a bare activity, with one callback that records
 * each answer. The first time, picking the two-receipt option and pressing ok must call onConfirm
 * with printCount 2. The second time, the close button must call onCancel.
 */
package cn.valririo.www.android_phone_pos.activity.loginout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class DailyStatementCommitDialogTest {

    @Test
    public void theChosenReceiptCountGoesToTheCallerAndCancelIsHeard() {
        List<String> answers = new ArrayList<>();
        BaseDialogFragment.DialogCallback callback = new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                // A value of -1 would show that printCount was missing from the intent.
                answers.add("print " + data.getIntExtra("printCount", -1));
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        Activity activity = Robolectric.setupActivity(Activity.class);
        DailyStatementCommitDialog dialog = DailyStatementCommitDialog.Factory.create();
        dialog.setCallback(callback);
        dialog.show(activity);
        // Idling runs the pending fragment transaction, so getDialog returns the shown dialog.
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getDialog().findViewById(R.id.print_two_receipt_ll).performClick();
        // Choosing two receipts leaves the no-print option unselected.
        assertFalse(dialog.getDialog().findViewById(R.id.no_print_ll).isActivated());
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();

        // A second instance shares the same callback, so the recorded list shows both outcomes in
        // the order they happened.
        DailyStatementCommitDialog second = DailyStatementCommitDialog.Factory.create();
        second.setCallback(callback);
        second.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        second.getDialog().findViewById(R.id.close_ib).performClick();
        // One confirm and then one cancel, in that order.
        assertEquals(List.of("print 2", "cancel"), answers);
    }
}
