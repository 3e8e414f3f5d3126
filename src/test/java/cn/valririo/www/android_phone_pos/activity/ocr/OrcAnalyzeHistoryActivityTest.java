/*
 * Puts two scan records into the scanTimeRecord table, opens the history screen and checks that
 * the list shows the later record first, with its formatted time. It then checks that tapping that
 * row starts the flow-in table screen with the record's json and time as extras. The inserts come
 * before setupActivity because the list is read right after it, with no further idling.
 */
package cn.valririo.www.android_phone_pos.activity.ocr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.DatabaseHelper;
import cn.valririo.www.android_phone_pos.activity.product.FlowInTableActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.DateUtil;

@RunWith(RobolectricTestRunner.class)
public class OrcAnalyzeHistoryActivityTest {

    @Test
    public void listsRecordsNewestFirstAndOpensOneInTheFlowTable() {
        // The two times differ so the order can be seen: newest first puts the 5000 record at
        // child 0. Each json embeds its own time, so the json extra checked later shows which
        // record was opened.
        for (long time : new long[]{1000L, 5000L}) {
            DatabaseHelper.getDatabase().execSQL("INSERT INTO scanTimeRecord (timeMills, path, json, status) VALUES (?, ?, ?, 0)",
                    new Object[]{time, "/tmp/none.jpg", "{\"t\":" + time + "}"});
        }
        OrcAnalyzeHistoryActivity activity = Robolectric.setupActivity(OrcAnalyzeHistoryActivity.class);
        ViewGroup list = activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        // The expected text is built with the same DateUtil pattern, so the test does not depend
        // on the time zone it runs in.
        assertEquals(DateUtil.formatTime(5000L, "yyyy/MM/dd HH:mm:ss"),
                ((TextView) list.getChildAt(0).findViewById(R.id.time_view)).getText().toString());
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(FlowInTableActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("{\"t\":5000}", opened.getStringExtra("json"));
        assertEquals(5000L, opened.getLongExtra("timeMills", 0));
    }
}
