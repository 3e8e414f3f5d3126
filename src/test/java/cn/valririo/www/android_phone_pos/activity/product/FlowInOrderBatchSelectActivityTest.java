/*
 * Checks that a batch edit applies only to the lines picked in the batch select. The order screen
 * is built with two lines, and its title handler starts the select. Item 1, Tea, is picked and
 * confirmed. The edit screen's answer of stock 9 is handed back to the select, the select's result
 * is handed back to the order, and the order's statistics line is then checked.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.FlowInOcrTypeProduct;

/** The recognised flow-in order: the products picked in the batch select get the values of the batch edit. */
@RunWith(RobolectricTestRunner.class)
public class FlowInOrderBatchSelectActivityTest {

    @Test
    public void thePickedProductsTakeTheBatchEditValues() {
        String products = "[{\"product\":{\"name\":\"Water\",\"stock\":\"3\",\"warehousingUnitPrice\":\"1.5\"},\"isNew\":true},"
                + "{\"product\":{\"name\":\"Tea\",\"stock\":\"2\",\"warehousingUnitPrice\":\"4\"}}]";
        FlowInOrderActivity order = Robolectric.buildActivity(FlowInOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlowInOrderActivity.class).putExtra("PRODUCTS", products)).setup().get();
        // Calling the handler directly with a null view starts the same select screen that the
        // title button does.
        order.onTitleRightClick(null);
        Intent select = shadowOf(order).getNextStartedActivity();
        FlowInOrderBatchSelectActivity screen = Robolectric.buildActivity(FlowInOrderBatchSelectActivity.class, select).setup().get();
        ((ListView) screen.findViewById(R.id.list)).performItemClick(null, 1, 1L);
        screen.findViewById(R.id.confirm_tv).performClick();

        // The batch edit screen is absent from this code: its answer carries the values to apply.
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // Only the stock is set in the answer, so the edit changes Tea's quantity while its price
        // of 4 stays.
        FlowInOcrTypeProduct produce = GsonUtil.getInstance().fromJson("{\"product\":{\"stock\":\"9\"}}", FlowInOcrTypeProduct.class);
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("produce", produce));
        // The select's result is passed to the order as the answer to the select intent.
        shadowOf(order).receiveResult(select, Activity.RESULT_OK, shadowOf(screen).getResultIntent());

        // Only Tea was picked: its quantity 9 joins Water's 3.
        assertEquals(order.getString(R.string.flow_in_order_statistics, "2", "12", "40.5"),
                ((TextView) order.findViewById(R.id.statistics_tv)).getText().toString());
    }
}
