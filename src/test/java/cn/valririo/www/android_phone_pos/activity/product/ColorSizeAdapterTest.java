/*
 * Checks the colour and size group adapter's select-all and chip taps, above all that a size
 * marked unRemove stays selected. One group with uid 7 is given three sizes: S and M in that
 * group, and X in group 9. M starts selected and is unremovable. The listener records each
 * selection as "+name" and each deselection as "-count". The test taps select all, then M, then S,
 * and checks the shared selected list after each step.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncProductColorSizeGroup;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkProductColorSize;

@RunWith(RobolectricTestRunner.class)
public class ColorSizeAdapterTest {

    /**
     * Builds a size with only the fields this test sets: its name, the uid of the group it belongs
     * to and the unRemove flag.
     */
    private static SdkProductColorSize size(String name, long groupUid, boolean unRemove) {
        SdkProductColorSize size = new SdkProductColorSize();
        size.setName(name);
        size.setGroupUid(groupUid);
        size.setUnRemove(unRemove);
        return size;
    }

    @Test
    public void selectAllThenUntapKeepsUsedCode() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SyncProductColorSizeGroup group = new SyncProductColorSizeGroup();
        group.setUid(7);
        group.setGroupName("Size");
        SdkProductColorSize s = size("S", 7, false);
        SdkProductColorSize m = size("M", 7, true);
        // The adapter edits this list in place, so the assertions read it directly; it starts with
        // M only.
        ArrayList<SdkProductColorSize> selected = new ArrayList<>(Arrays.asList(m));
        final List<String> events = new ArrayList<>();
        ColorSizeAdapter adapter = new ColorSizeAdapter(activity, new ArrayList<>(Arrays.asList(group)),
                new ArrayList<>(Arrays.asList(s, m, size("X", 9, false))), selected, new ColorSizeAdapter.SelectChangeListener() {
                    public void onSelected(SdkProductColorSize colorSize) { events.add("+" + colorSize.getName()); }
                    public void onDeselected(List<? extends SdkProductColorSize> colorSize) { events.add("-" + colorSize.size()); }
                    public void onSelectionChanged(ArrayList<SdkProductColorSize> colorSizes) { }
                });
        RecyclerView list = new RecyclerView(activity);
        list.setAdapter(adapter);
        View row = list.getChildAt(0);
        ViewGroup chips = row.findViewById(R.id.colorSizePl);
        // Two chips, S and M of group 7; X of group 9 is not shown in this row.
        assertEquals(2, chips.getChildCount());

        row.findViewById(R.id.allCheckLl).performClick();
        // Select all appends only the missing S after the already selected M and fires one
        // onSelected for it; M, already chosen, raises no event.
        assertEquals(Arrays.asList(m, s), selected);
        assertEquals(Arrays.asList("+S"), events);

        // The chips are looked up again from the list's first child after the click, not reused
        // from before it.
        chips = list.getChildAt(0).findViewById(R.id.colorSizePl);
        // Tapping M, which is unRemove, leaves it in the selection.
        chips.getChildAt(1).findViewById(R.id.colorSizeTv).performClick();
        assertTrue(selected.contains(m));
        // Tapping S removes it, leaving only the unremovable M.
        chips.getChildAt(0).findViewById(R.id.colorSizeTv).performClick();
        assertEquals(Arrays.asList(m), selected);
    }
}
