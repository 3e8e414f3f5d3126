/*
 * Checks the history list of submitted tasks, built only from the JSON list of tasks passed in
 * "args", with no server or sign-in. Each task gets a row, and a footer follows the rows. The
 * first row shows the shelf's name, its last update time and a summary of counted products and
 * total stock.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.GregorianCalendar;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.StocktakingSchemeTask;

@RunWith(RobolectricTestRunner.class)
public class CheckDataCollectHistoryActivityTest {

    @Test
    public void listsSubmittedTasksWithFooter() {
        StocktakingSchemeTask task = new StocktakingSchemeTask();
        task.setShelvesName("Shelf A");
        // Calendar months count from zero, so month 2 appears as 03 in the row's time.
        task.setSysUpdateDatetime(new GregorianCalendar(2026, 2, 4, 9, 30, 15).getTime());
        task.setStockTakingProductNums(3);
        task.setStockTakingTotalProductStock(new BigDecimal("12.5"));
        // The second task is empty but still yields a row of its own.
        Intent intent = new Intent().putExtra("args", GsonUtil.getGson().toJson(Arrays.asList(task, new StocktakingSchemeTask())));
        CheckDataCollectHistoryActivity activity = Robolectric.buildActivity(CheckDataCollectHistoryActivity.class, intent).setup().get();

        ViewGroup list = activity.findViewById(R.id.recycler_view);
        // Two task rows plus the footer.
        assertEquals(3, list.getChildCount());
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("Shelf A", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(activity.getString(R.string.check_collect_task_last_updated) + ": 03/04 09:30:15",
                ((TextView) row.findViewById(R.id.time_tv)).getText().toString());
        // The summary string is filled with the product count 3 and the total stock as "12.5".
        assertEquals(activity.getString(R.string.collect_summary_bottom, 3, "12.5"),
                ((TextView) row.findViewById(R.id.summary_tv)).getText().toString());
    }
}
