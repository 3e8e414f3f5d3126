package cn.valririo.www.android_phone_pos.activity.wholesale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.CategoryDao;
import app.db.ProductCommonAttributeTable;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

/** Wholesale stock: a category's row shows its products with their stock and stock position. */
@RunWith(RobolectricTestRunner.class)
public class WholesaleStockActivityTest {

    @Test
    public void aCategoryShowsItsProductsStock() {
        SdkCategory flour = new SdkCategory();
        flour.setUid(880305L);
        flour.setName("Flour");
        CategoryDao.getInstance().save(flour);
        SdkProduct sack = new SdkProduct(880301L);
        sack.setName("Sack");
        sack.setSellPrice(new BigDecimal("20"));
        sack.setStock(new BigDecimal("12"));
        sack.setEnable(1);
        sack.setCategoryUid(880305L);
        ProductDao2.getInstance().save(sack);
        SyncProductCommonAttribute position = new SyncProductCommonAttribute();
        position.setProductUid(880301L);
        position.setStockPosition("A-3");
        ProductCommonAttributeTable.getInstance().saveAttribute(position);
        SessionState.account = new ValririoAccount();

        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.openWholesaleStock(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        WholesaleStockActivity screen = Robolectric.buildActivity(WholesaleStockActivity.class, intent).setup().get();
        int row = 0;
        while (SessionState.categoryOptions.get(row).getCategoryUid() != 880305L) row++;
        ListView categories = screen.findViewById(R.id.ctg_ls);
        categories.performItemClick(null, row, 0L);
        shadowOf(Looper.getMainLooper()).idle();

        ListView products = screen.findViewById(R.id.product_ls);
        View first = products.getAdapter().getView(0, null, products);
        assertEquals("Sack", ((TextView) first.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("12", ((TextView) first.findViewById(R.id.all_stock)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.stock_position_ll).getVisibility());
        assertEquals("A-3", ((TextView) first.findViewById(R.id.stock_position_tv)).getText().toString());
    }
}
