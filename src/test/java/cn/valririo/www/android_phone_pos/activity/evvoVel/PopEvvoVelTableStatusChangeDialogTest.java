/*
 * Shows the table status change dialog on a plain host activity with one changed TableStatus. It
 * checks that the dialog shows the changed remark and update time beside the current cart remark.
 * It then checks that OK, with the changed status ticked, reports 0. The current remark comes from
 * SessionState.sellingManager.sellingState, and the answer comes back through the DialogCallback
 * as the int extra "data".
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.ClickUtil;

@RunWith(RobolectricTestRunner.class)
public class PopEvvoVelTableStatusChangeDialogTest {

    @Test
    public void showsTheChangedStatusAndAnswersWhichOneIsKept() {
        SessionState.sellingManager.sellingState.remark = "no onions";
        TableStatus changed = new TableStatus();
        changed.setRemark("two extra bowls");
        changed.setUpdatedDateTime("2026-12-17 10:20:30");
        // Every onConfirm value is collected, so comparing with a one-item list proves the
        // callback ran exactly once.
        List<Integer> answers = new ArrayList<>();
        PopEvvoVelTableStatusChangeDialog dialog = PopEvvoVelTableStatusChangeDialog.Companion.newInstance();
        dialog.setTableStatus(changed);
        dialog.setCallback(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm(Intent data) {
                // The default of -1 marks a missing extra.
                answers.add(data.getIntExtra("data", -1));
            }
        });
        dialog.show(Robolectric.setupActivity(Activity.class));
        shadowOf(Looper.getMainLooper()).idle();

        TextView changedRemark = dialog.getDialog().findViewById(R.id.changed_remark_tv);
        TextView current = dialog.getDialog().findViewById(R.id.current_remark_tv);
        assertTrue(changedRemark.getText().toString().endsWith("two extra bowls"));
        assertTrue(current.getText().toString().endsWith("no onions"));
        // The hint must carry the time part of the changed status's update time.
        assertTrue(((TextView) dialog.getDialog().findViewById(R.id.hint_tv)).getText().toString().contains("10:20:30"));
        ((CheckBox) dialog.getDialog().findViewById(R.id.changed_status_cb)).setChecked(true);
        // Ticking the changed box leaves the current box unchecked, so only one choice is sent.
        assertFalse(((CheckBox) dialog.getDialog().findViewById(R.id.current_status_cb)).isChecked());
        // Reset so ClickUtil's guard does not drop the OK click after the earlier interaction.
        ClickUtil.resetGuard();
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        // With the changed status chosen, the answer is 0.
        assertEquals(List.of(0), answers);
    }
}
