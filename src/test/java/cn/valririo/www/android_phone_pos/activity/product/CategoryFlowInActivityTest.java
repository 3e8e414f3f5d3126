package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

/** Flow in by category: the first category's products show what the flow-in cart holds of them, and a row opens its check. */
@RunWith(RobolectricTestRunner.class)
public class CategoryFlowInActivityTest {

    @Test
    public void categoryRowsCarryTheCartQuantityIntoTheCheck() {
        ManagerApp.startupTask.prepare();
        ClickUtil.resetGuard();
        SdkProduct water = new SdkProduct(101L);
        water.setName("Water");
        water.setBarcode("690");
        water.setSellPrice(new BigDecimal("1.5"));
        water.setBuyPrice(BigDecimal.ONE);
        water.setStock(BigDecimal.TEN);
        water.setEnable(1);
        water.setCategoryUid(5L);
        ProductDao2.getInstance().save(water);
        SdkCategory drinks = new SdkCategory();
        drinks.setUid(5L);
        drinks.setName("Drinks");
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(drinks);
        option.setCategoryUid(5L);
        SessionState.categoryOptions.clear();
        SessionState.categoryOptions.add(option);
        SessionState.sellingManager.funProducts.clear();
        SessionState.sellingManager.funProducts.add(new Product(ProductDao2.getInstance().findByUid(101L), new BigDecimal("2")));

        CategoryFlowInActivity activity = Robolectric.setupActivity(CategoryFlowInActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ListView products = activity.findViewById(R.id.product_ls);
        Product row = (Product) products.getAdapter().getItem(0);
        assertEquals("Water", row.getSdkProduct().getName());
        assertEquals(0, new BigDecimal("2").compareTo(row.getQty()));

        products.performItemClick(null, 0, 0L);
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopProductCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(0, new BigDecimal("2").compareTo(((Product) check.getSerializableExtra("product")).getQty()));
    }
}
