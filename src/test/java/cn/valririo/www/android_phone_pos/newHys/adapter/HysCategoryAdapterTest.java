/*
 * Checks the category list's count badge. The helpers add categories to
 * SessionState.categoryOptions and sale lines to sellingManager.groupProducts, which
 * HysCategoryAdapter reads. Both lists are static, so the same method clears them before and after
 * each test.
 */
package cn.valririo.www.android_phone_pos.newHys.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class HysCategoryAdapterTest {

    /**
     * Options are appended in call order, so the first category made becomes adapter position 0.
     */
    private static SdkCategory category(long uid) {
        SdkCategory category = new SdkCategory();
        category.setUid(uid);
        category.setName("c" + uid);
        SdkCategoryOption option = new SdkCategoryOption();
        option.setSdkCategory(category);
        SessionState.categoryOptions.add(option);
        return category;
    }

    private static void sell(SdkCategory category, String qty) {
        // The product uid is derived from the category, for example category 1 gives product 10;
        // the quantity is parsed exactly from the string.
        SdkProduct sdkProduct = new SdkProduct(category.getUid() * 10);
        sdkProduct.setSdkCategory(category);
        GroupProduct group = new GroupProduct();
        group.setMainProduct(new Product(sdkProduct, new BigDecimal(qty)));
        SessionState.sellingManager.groupProducts.add(group);
    }

    /**
     * Running before and after means a test neither starts with nor leaves stale categories or
     * sale lines.
     */
    @Before
    @After
    public void tearDown() {
        SessionState.categoryOptions.clear();
        SessionState.sellingManager.groupProducts.clear();
    }

    @Test
    public void badgeSumsWholeQuantitiesOfTheCategorysSaleLines() {
        SdkCategory drinks = category(1);
        category(2);
        // Drinks gets lines of 2.5 and 1, 3.5 in all, and the badge is expected to read "3".
        // Category 2 has no lines, so its badge must be GONE.
        sell(drinks, "2.5");
        sell(drinks, "1");
        HysCategoryAdapter adapter = new HysCategoryAdapter(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        // Each getView call is given a null convertView, so every row is inflated anew.
        TextView drinksBadge = adapter.getView(0, null, parent).findViewById(R.id.num_tv);
        assertEquals("3", drinksBadge.getText().toString());
        assertEquals(View.GONE, adapter.getView(1, null, parent).findViewById(R.id.num_tv).getVisibility());
    }
}
