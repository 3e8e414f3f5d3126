/*
 * Checks the pin-receipt settings list. Ticking a field's checkbox and leaving the screen with
 * back stores the field's setting. Ticking the return-and-exchange instructions opens an editor
 * for a result, and cancelling that editor leaves the screen open.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PinPrintSettingActivityTest {

    /** A field ticked on the pin receipt's list is saved for the receipt when the screen is left. */
    @Test
    public void aTickedFieldIsSavedOnLeaving() {
        // Reads the current value so the test flips it whichever way it starts.
        boolean before = AppSettings.isPinPrintCustomerName();
        PinPrintSettingActivity activity = Robolectric.buildActivity(PinPrintSettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // Asks the adapter for row 0's view directly. The assertion below ties row 0 to the
        // customer-name setting.
        View row = list.getAdapter().getView(0, null, list);
        ((CheckBox) row.findViewById(R.id.pint_item_cb)).setChecked(!before);

        // The back press is what the test expects to save.
        activity.onBackPressed();

        assertEquals(!before, AppSettings.isPinPrintCustomerName());
    }

    /** Backing out of the instructions editor keeps the screen open. */
    @Test
    public void leavingTheInstructionsEditorKeepsTheScreen() {
        PinPrintSettingActivity activity = Robolectric.buildActivity(PinPrintSettingActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Finds the instructions row by its label text rather than by position.
            if (activity.getString(R.string.pin_print_return_exchange_instructions).equals(list.getAdapter().getItem(i))) {
                ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.pint_item_cb)).setChecked(true);
            }
        }

        // Cancels the editor that ticking the instructions row started, with no result data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        // After the cancel, the settings screen is still open.
        assertFalse(activity.isFinishing());
    }
}
