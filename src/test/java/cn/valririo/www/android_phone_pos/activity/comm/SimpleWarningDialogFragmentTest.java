/*
 * Checks which DialogCallback or DialogActionListener method each button reaches in three dialog
 * classes built on BaseDialogFragment. The show helper attaches the callback, shows the dialog on
 * a new activity, flushes the looper and resets ClickUtil before the test clicks anything. Every
 * callback writes into one shared list, and the tests assert its order.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;

@RunWith(RobolectricTestRunner.class)
public class SimpleWarningDialogFragmentTest {
    /**
     * Names of the callbacks reached, in order, across every dialog shown in one test.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Each call uses a fresh activity, and the looper is flushed so getDialog() returns the shown
     * dialog with its views.
     */
    private void show(BaseDialogFragment dialog, BaseDialogFragment.DialogCallback callback) {
        dialog.setCallback(callback);
        dialog.show(Robolectric.setupActivity(Activity.class));
        shadowOf(Looper.getMainLooper()).idle();
        ClickUtil.reset();
    }

    @Test
    public void cancelButtonIsNegativeAndFallsBackToCancel() {
        // This dialog's cancel button is expected to reach onNegative, not onCancel, even though
        // both are overridden.
        SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.newInstance("Keep local counts?");
        show(dialog, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onNegative() {
                answers.add("negative");
            }
        });
        // Should add only "negative".
        dialog.getDialog().findViewById(R.id.cancel_btn).performClick();

        // This callback overrides only onCancelClicked, and the cancel button is expected to reach
        // it, so "cancel" comes second.
        SimpleWarningDialogFragment second = SimpleWarningDialogFragment.newWithMessage("Delete?");
        show(second, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onCancelClicked() {
                answers.add("cancel");
            }
        });
        second.getDialog().findViewById(R.id.cancel_btn).performClick();
        assertEquals(List.of("negative", "cancel"), answers);
    }

    @Test
    public void netWarningHasOneButtonAndConfirmReachesNoArgConfirm() {
        NetWarningDialogFragment dialog = NetWarningDialogFragment.newInstance();
        show(dialog, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        // The message comes from the net_error_warning string and the two-button row is hidden,
        // leaving confirm as the only key.
        TextView msg = dialog.getDialog().findViewById(R.id.msg_tv);
        assertEquals(dialog.getString(R.string.net_error_warning), msg.getText().toString());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.double_btn_ll).getVisibility());
        // Only the no-argument onConfirm is overridden, and it must be the one called; onCancel
        // must stay silent.
        dialog.getDialog().findViewById(R.id.confirm_btn).performClick();
        assertEquals(List.of("confirm"), answers);
    }

    @Test
    public void neutralButtonReportsNeutralAndConfirmCanBeTurnedOff() {
        // Turning confirm off before show is expected to leave ok_btn disabled, while the neutral
        // button is turned on with its own label.
        CommDialogFragmentNew dialog = CommDialogFragmentNew.newInstance("3 items differ");
        dialog.setConfirmEnabled(false);
        dialog.setShowNeutral(true);
        dialog.setNeutralText("Go on checking");
        show(dialog, new BaseDialogFragment.DialogActionListener() {
            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onNeutral() {
                answers.add("neutral");
            }
        });
        assertEquals(false, dialog.getDialog().findViewById(R.id.ok_btn).isEnabled());
        // Only onNeutral should fire, so answers holds just "neutral".
        dialog.getDialog().findViewById(R.id.neutral_btn).performClick();
        assertEquals(List.of("neutral"), answers);
    }
}
