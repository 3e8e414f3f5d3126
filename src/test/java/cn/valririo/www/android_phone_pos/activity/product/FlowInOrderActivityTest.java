/*
 * Checks the flow-in order screen, which is built from recognised order lines passed as JSON text
 * in the PRODUCTS extra. One test checks the statistics line; one checks that the title bar's
 * right button passes the lines on to the batch select. The third checks that, in clothing mode, a
 * size column renamed through the bottom edit dialog is renamed in the table. Clothing mode is a
 * global DeviceUtil flag, so that test sets it before building the screen and clears it in
 * finally.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bin.david.form.core.SmartTable;
import com.bin.david.form.data.column.ColumnInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment;
import cn.valririo.www.util.DeviceUtil;

@RunWith(RobolectricTestRunner.class)
public class FlowInOrderActivityTest {
    @Test
    public void ocrOrderShowsItsLinesCountQuantityAndAmount() {
        // Each line holds the product's name, stock and warehousingUnitPrice as strings; Water
        // carries isNew and Tea does not.
        String products = "[{\"product\":{\"name\":\"Water\",\"stock\":\"3\",\"warehousingUnitPrice\":\"1.5\"},\"isNew\":true},"
                + "{\"product\":{\"name\":\"Tea\",\"stock\":\"2\",\"warehousingUnitPrice\":\"4\"}}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowInOrderActivity.class).putExtra("PRODUCTS", products);
        FlowInOrderActivity screen = Robolectric.buildActivity(FlowInOrderActivity.class, intent).setup().get();

        // Statistics: 2 lines, quantity 3 + 2 = 5, amount 3 x 1.5 + 2 x 4 = 4.5 + 8 = 12.5.
        assertEquals(screen.getString(R.string.flow_in_order_statistics, "2", "5", "12.5"),
                ((TextView) screen.findViewById(R.id.statistics_tv)).getText().toString());
    }

    /** The title bar's right button opens the batch select with the order's lines. */
    @Test
    public void theTitlesRightButtonOpensTheBatchSelect() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowInOrderActivity.class)
                .putExtra("PRODUCTS", "[{\"product\":{\"name\":\"Water\",\"stock\":\"3\"}}]");
        FlowInOrderActivity screen = Robolectric.buildActivity(FlowInOrderActivity.class, intent).setup().get();

        // right_tv is the title bar's right button.
        screen.findViewById(R.id.right_tv).performClick();

        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(FlowInOrderBatchSelectActivity.class.getName(), opened.getComponent().getClassName());
        // The batch select receives the lines as JSON text in its own PRODUCTS extra.
        assertEquals(true, opened.getStringExtra("PRODUCTS").contains("Water"));
    }

    /** In the clothing table a size column's name is edited in the bottom edit dialog and the table shows the new name. */
    @Test
    @SuppressWarnings("unchecked")
    public void aSizeNameEditedInTheBottomDialogRenamesTheColumn() {
        // The flag is set before the screen is built, so the screen is built in clothing mode with
        // its clothing table.
        DeviceUtil.setFlag("isClothingIndustry", true);
        try {
            // One shirt line with columns Color, S and Total; its first data row is Red with 2 of
            // size S, and its second row is empty.
            String products = "[{\"product\":{\"name\":\"Shirt\",\"warehousingUnitPrice\":\"20\"},"
                    + "\"columns\":[\"Color\",\"S\",\"Total\"],\"columnData\":[{\"cells\":[\"Red\",\"2\",\"\"]},{\"cells\":[\"\",\"\",\"\"]}]}]";
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowInOrderActivity.class).putExtra("PRODUCTS", products);
            FlowInOrderActivity screen = Robolectric.buildActivity(FlowInOrderActivity.class, intent).setup().get();
            SmartTable<Object> table = screen.findViewById(R.id.clothing_table);
            // The table's column click listener is called directly with column 1, the S column.
            table.getOnColumnClickListener().onClick(new ColumnInfo(table.getTableData().getColumns().get(1)));
            // Idling lets the dialog fragment commit before it is looked up by its class-name tag.
            shadowOf(Looper.getMainLooper()).idle();

            Dialog edit = ((DialogFragment) screen.getFragmentManager().findFragmentByTag(BottomEditDialogFragment.class.getName())).getDialog();
            // The dialog's content has one row: the text field is child 0 and the confirm button
            // is child 1.
            ViewGroup row = (ViewGroup) ((ViewGroup) edit.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) row.getChildAt(0)).setText("M");
            row.getChildAt(1).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // The table is looked up again after the confirm before its column name is read.
            table = screen.findViewById(R.id.clothing_table);
            assertEquals("M", table.getTableData().getColumns().get(1).getColumnName());
        } finally {
            DeviceUtil.setFlag("isClothingIndustry", false);
        }
    }
}
