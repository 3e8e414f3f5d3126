/*
 * Checks the remark-and-mark-number screen. Opened with mark number "0", it refuses to commit,
 * sets an error on the field and stays open. After the number is changed to "12", the commit
 * returns RESULT_OK with the new number and the remark unchanged.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PopRemarkAndMarkNoActivityTest {

    @Test
    public void returnsMarkNoAndRemarkButRefusesZero() {
        Intent intent = new Intent().putExtra("intent_markno", "0").putExtra("intent_remark", "no ice");
        PopRemarkAndMarkNoActivity activity = Robolectric.buildActivity(PopRemarkAndMarkNoActivity.class, intent).setup().get();

        // With "0" in the field the commit is refused: the activity does not finish and the field
        // carries an error.
        activity.findViewById(R.id.commit_tv).performClick();
        assertFalse(activity.isFinishing());
        assertNotNull(((EditText) activity.findViewById(R.id.markno_et)).getError());

        ((EditText) activity.findViewById(R.id.markno_et)).setText("12");
        activity.onClick(activity.findViewById(R.id.commit_tv));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("12", shadowOf(activity).getResultIntent().getStringExtra("intent_markno"));
        // The remark comes back exactly as it was passed in.
        assertEquals("no ice", shadowOf(activity).getResultIntent().getStringExtra("intent_remark"));
    }
}
