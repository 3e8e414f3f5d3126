/*
 * Checks that a keyword search over a flow's product lines shows only the matching lines. It also
 * checks that a row's quantity comes from the intent's change map rather than the stored count.
 * Two check lines are stored under sync uid 505, the screen is opened with that sync and its maps,
 * and an IME search action runs the query.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.HashMap;

import app.db.ProductCheckDao;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSync;

@RunWith(RobolectricTestRunner.class)
public class FlowProductSearchActivityTest {

    /**
     * Stores one check line under sync uid 505, the same uid the test gives its SdkSync. The line
     * has barcode "69" followed by the product uid, 4 as the stock to update, and no gift
     * quantity.
     */
    private static void line(long uid, String name) {
        SdkProduct product = new SdkProduct(uid);
        product.setName(name);
        product.setBarcode("69" + uid);
        SdkProductCK ck = new SdkProductCK(product, 505L);
        ck.setUpdateStock(new BigDecimal(4));
        ck.setGiftQuantity(BigDecimal.ZERO);
        ProductCheckDao.getInstance().insertCk(ck);
    }

    @Test
    public void searchListsTheFlowsLinesWithTheirEditedQuantity() {
        line(1, "Water");
        line(2, "Tea");
        SdkSync sync = new SdkSync();
        sync.setUid(505L);
        sync.setSyncTypeNumber(12);
        sync.setHasSent(0);
        HashMap<Long, String> changes = new HashMap<>();
        // Product 1 is edited to "5", so the Water row must read 5, not its stored 4; Tea is left
        // out by the keyword.
        changes.put(1L, "5");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FlowProductSearchActivity.class)
                .putExtra("data", sync).putExtra("all-qtys", new HashMap<Long, BigDecimal>())
                .putExtra("change-map", changes).putExtra("change-gift-map", new HashMap<Long, String>());
        FlowProductSearchActivity screen = Robolectric.buildActivity(FlowProductSearchActivity.class, intent).setup().get();

        EditText keyword = screen.findViewById(R.id.keyword_et);
        keyword.setText("Wat");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        ListView list = screen.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        // getView needs a parent to build the row, and a FrameLayout on the screen's context is
        // enough.
        View row = list.getAdapter().getView(0, null, new FrameLayout(screen));
        assertEquals("Water", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.qty_tv)).getText().toString());
    }
}
