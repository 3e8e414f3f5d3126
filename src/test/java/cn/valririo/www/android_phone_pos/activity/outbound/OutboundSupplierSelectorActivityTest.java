/*
 * Checks that the supplier picker answers with the picked supplier's index in the full
 * SessionState.sdkSuppliers array, even after a keyword search has narrowed the list. A commit
 * with nothing chosen leaves the result code at 0. After the search, row 0 of the one-row filtered
 * list must come back as index 2.
 */
package cn.valririo.www.android_phone_pos.activity.outbound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkSupplier;

@RunWith(RobolectricTestRunner.class)
public class OutboundSupplierSelectorActivityTest {

    /**
     * Only the name is set, which is all the keyword search is given to match.
     */
    private static SdkSupplier supplier(String name) {
        SdkSupplier supplier = new SdkSupplier();
        supplier.setName(name);
        return supplier;
    }

    @Test
    public void searchedSupplierIsReturnedByItsIndexInFullList() throws Exception {
        SessionState.sdkSuppliers = new SdkSupplier[]{supplier("Farm A"), supplier("Mill B"), supplier("Farm C")};
        // An index of -1 means no supplier starts selected, so the first commit has nothing to
        // return.
        Intent intent = new Intent().putExtra("TAG_SUPPLIERS_INDEX", -1);
        OutboundSupplierSelectorActivity activity = Robolectric.buildActivity(OutboundSupplierSelectorActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_commit).performClick();
        // 0 is Activity.RESULT_CANCELED, the code left when no result was set.
        assertEquals(0, shadowOf(activity).getResultCode());

        ((EditText) activity.findViewById(R.id.keyword_et)).setText("C");
        ListView list = activity.findViewById(R.id.store_ls);
        // The filtered list does not appear at once. The loop sleeps 20 ms and drains the main
        // looper, up to 50 times (about one second), until the adapter holds one row; the
        // assertion after it reports a timeout.
        for (int i = 0; i < 50 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        activity.findViewById(R.id.tv_commit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Of "Farm A", "Mill B" and "Farm C", only "Farm C" contains "C", and it sits at index 2
        // of the full array, not at its filtered row 0.
        assertEquals(2, shadowOf(activity).getResultIntent().getIntExtra("TAG_SUPPLIERS_INDEX", -1));
    }
}
