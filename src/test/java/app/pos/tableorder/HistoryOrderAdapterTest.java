/*
 * Builds one history row from a cursor and reads back the texts the adapter puts into it. A
 * refunded order that carries a JSON list of tables shows the table names joined by commas in
 * place of its mark number. It also shows the refund type, a zero-item line without a customer,
 * and an activated upload icon for a sent state of 0.
 */
package app.pos.tableorder;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderAdapterTest {
    @Test
    public void aRefundedTableOrderShowsRefundTablesAndNoCustomer() {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "sn", "totalAmount", "markNo", "tables", "sentState", "refund"});
        // Values follow the column header above: id 5, serial, total, mark number 7, two tables,
        // sent state 0, refund 1.
        cursor.addRow(new Object[]{5L, "S5", "12.00", "7", "[{\"name\":\"A1\"},{\"name\":\"A2\"}]", 0, 1});
        HistoryOrderAdapter adapter = new HistoryOrderAdapter(RuntimeEnvironment.getApplication(), cursor, false);

        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        assertEquals("A1,A2", text(row, R.id.mark_no_tv));
        assertEquals("Return", text(row, R.id.type_tv));
        assertEquals("0 items, no customer", text(row, R.id.ntf_msg_tv));
        assertEquals(true, row.findViewById(R.id.upload_status_iv).isActivated());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
