package cn.valririo.www.android_phone_pos.activity.product;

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
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/** Product search finds a product made here by part of its name; its detail screen hands it back with the quantity set. */
@RunWith(RobolectricTestRunner.class)
public class ProductSearchActivityTest {

    @Test
    public void searchByNameThenDetailReturnsTheProduct() throws Exception {
        ManagerApp.startupTask.prepare();
        SdkProduct water = new SdkProduct(101L);
        water.setName("Water");
        water.setBarcode("690");
        water.setSellPrice(new BigDecimal("1.5"));
        water.setStock(new BigDecimal("10"));
        ProductDao2.getInstance().insertDefault(water, 0);
        SessionState.sellingManager.mode = 4;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSearchActivity.class)
                .putExtra("underCategory", -999L).putExtra("target", 1000);
        ProductSearchActivity search = Robolectric.buildActivity(ProductSearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.keyword_et)).setText("Wat");
        ListView list = search.findViewById(R.id.list_view);
        long deadline = System.currentTimeMillis() + 5000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Product found = (Product) shadowOf(search).getResultIntent().getSerializableExtra("product");
        assertEquals("Water", found.getSdkProduct().getName());

        Intent open = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("product", found);
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, open).setup().get();
        assertEquals("Water", ((android.widget.TextView) detail.findViewById(R.id.name_tv)).getText().toString());
        ((EditText) detail.findViewById(R.id.qty_et)).setText("2");
        detail.findViewById(R.id.choose_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Product chosen = (Product) shadowOf(detail).getResultIntent().getSerializableExtra("product");
        assertEquals(0, new BigDecimal("2").compareTo(chosen.getQty()));
    }
}
