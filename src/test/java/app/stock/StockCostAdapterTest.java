/*
 * Saves one product, then builds two stock cost rows: one for that product and one for a uid that
 * was never saved. Both rows are rendered through StockCostAdapter inside a real activity. The
 * found row shows the name and quantity, while the missing row shows the not-found string and an
 * empty quantity.
 */
package app.stock;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.activity.newCheck.main.CheckSettingActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StockCost;

@RunWith(RobolectricTestRunner.class)
public class StockCostAdapterTest {

    /**
     * Every cost has unit uid 0 and quantity 2.5, so the rows differ only in product uid.
     */
    private static StockCost cost(long productUid) {
        StockCost cost = new StockCost();
        cost.setProductUid(productUid);
        cost.setProductUnitUid(0L);
        cost.setProductUnitQuantity(new BigDecimal("2.5"));
        return cost;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheIngredientOrNotFound() {
        SdkProduct flour = new SdkProduct();
        flour.setUid(91007L);
        flour.setName("Flour");
        flour.setEnable(1);
        ProductDao2.getInstance().save(flour);
        CheckSettingActivity activity = Robolectric.buildActivity(CheckSettingActivity.class).setup().get();
        ArrayList<StockCost> costs = new ArrayList<>();
        costs.add(cost(91007L));
        costs.add(cost(91008L));
        StockCostAdapter adapter = new StockCostAdapter(activity, costs, true);

        View found = adapter.getView(0, null, null);
        assertEquals("Flour", text(found, R.id.product_name_tv));
        assertEquals("2.5", text(found, R.id.qty_tv));
        // The first row's view is passed back as the recycled view. The empty quantity check
        // therefore also shows that the earlier 2.5 is overwritten, not left in place.
        View missing = adapter.getView(1, found, null);
        assertEquals(activity.getString(R.string.product_not_found), text(missing, R.id.product_name_tv));
        assertEquals("", text(missing, R.id.qty_tv));
    }
}
