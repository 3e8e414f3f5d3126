/*
 * Checks the menu grid built by MenuGridAdapter. The flow-sync cell's badge counts the rows in the
 * flow table that are not yet confirmed, other cells hide the badge, and the grid is filled out
 * past the given items with cells whose icons are invisible.
 */
package app.main.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.FlowDao;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkSync;

@RunWith(RobolectricTestRunner.class)
public class MenuGridAdapterTest {
    @Test
    public void flowSyncBadgeCountsUnconfirmedFlowsAndRowIsFilled() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The unconfirmed count is read before inserting, because the database may already hold
        // such rows; the expectation is then stated relative to that count.
        int unconfirmed = FlowDao.getInstance().countBy("confirmed=?", new String[]{"0"});
        // Two sync rows are inserted, with confirmed 0 and confirmed 1, so exactly one more row is
        // unconfirmed.
        for (int i = 0; i < 2; i++) {
            SdkSync sync = new SdkSync();
            sync.setUid(9490900 + i);
            sync.setConfirmed(i);
            FlowDao.getInstance().insert(sync);
        }
        String[] items = {activity.getString(R.string.menu_product_flow_sync), activity.getString(R.string.menu_setting)};
        MenuGridAdapter adapter = new MenuGridAdapter(activity, items);
        FrameLayout parent = new FrameLayout(activity);

        // Two labels give a count of 4, so the adapter reports more cells than it was given items.
        assertEquals(4, adapter.getCount());
        View cell = adapter.getView(0, null, parent);
        TextView count = cell.findViewById(R.id.cnt_tv);
        assertEquals(String.valueOf(unconfirmed + 1), count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.cnt_tv).getVisibility());
        // Position 3 is one of the extra cells, and its icon is expected to be INVISIBLE, not
        // GONE.
        assertEquals(View.INVISIBLE, adapter.getView(3, null, parent).findViewById(R.id.menu_iv).getVisibility());
    }
}
