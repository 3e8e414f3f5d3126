/*
 * Opens the people count pad with 2, types 12, and checks that OK returns 12 under the same
 * "peopleCnt" extra.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PopPeopleCntInputActivityTest {

    @Test
    public void typedCountComesBackToTheTable() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopPeopleCntInputActivity.class).putExtra("peopleCnt", 2);
        PopPeopleCntInputActivity activity = Robolectric.buildActivity(PopPeopleCntInputActivity.class, intent).setup().get();
        // The passed count is shown before any key is pressed.
        assertEquals("2", ((TextView) activity.findViewById(R.id.people_cnt_tv)).getText().toString());

        ViewGroup keyboard = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.keyboard_fl)).getChildAt(0);
        // Clear is pressed before the digits, so the expected 12 does not depend on how typing
        // treats the shown 2.
        for (String key : new String[]{activity.getString(R.string.clear), "1", "2", activity.getString(R.string.ok)}) {
            // Every button whose label matches is clicked, and a missing label is skipped
            // silently. The result asserts then catch any key that was not found.
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                Button button = (Button) keyboard.getChildAt(i);
                if (button.getText().toString().equals(key)) {
                    button.performClick();
                }
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(12, shadowOf(activity).getResultIntent().getIntExtra("peopleCnt", 0));
    }
}
