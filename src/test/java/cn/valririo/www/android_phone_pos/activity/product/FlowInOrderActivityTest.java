package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class FlowInOrderActivityTest {
    @Test
    public void ocrOrderShowsItsLinesCountQuantityAndAmount() {
        String products = "[{\"product\":{\"name\":\"Water\",\"stock\":\"3\",\"warehousingUnitPrice\":\"1.5\"},\"isNew\":true},"
                + "{\"product\":{\"name\":\"Tea\",\"stock\":\"2\",\"warehousingUnitPrice\":\"4\"}}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowInOrderActivity.class).putExtra("PRODUCTS", products);
        FlowInOrderActivity screen = Robolectric.buildActivity(FlowInOrderActivity.class, intent).setup().get();

        assertEquals(screen.getString(R.string.flow_in_order_statistics, "2", "5", "12.5"),
                ((TextView) screen.findViewById(R.id.statistics_tv)).getText().toString());
    }
}
