/*
 * Checks a category row of the collect adapter. One result counting tea in category 5 is stored
 * for task 2 of scheme 1, the shared collect manager loads that task's results, and the category's
 * product count is set to 3. The row's count then reads collected products out of all products,
 * "1/3".
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

import app.db.CategoryDao;
import app.db.StocktakingResultDao;
import cache.CategoryCountCache;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StocktakingSchemeTask;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;

@RunWith(RobolectricTestRunner.class)
public class CollectCategoryAdapterTest {
    @Test
    public void aCategoryShowsItsCollectedProductsOutOfItsProducts() {
        SdkCategory category = new SdkCategory();
        category.setUid(5);
        category.setName("drinks");
        SdkProduct tea = new SdkProduct(30L);
        tea.setSdkCategory(category);
        // Scheme uid 1 and task uid 2 match the task set up below, so the manager's query finds
        // this result.
        StocktakingSchemeTaskResult result = new StocktakingSchemeTaskResult(1, 2, tea);
        result.setCreateDatetime(new Date());
        result.setSysUpdateDatetime(new Date());
        result.setQuantity(new BigDecimal("4"));
        StocktakingResultDao.getInstance().replaceResult(result);
        StocktakingSchemeTask task = new StocktakingSchemeTask();
        task.setSchemeUid(1);
        task.setUid(2);
        ShelvesCollectManager.Companion.getInstance().initTask(task);
        // queryAll is given an empty callback, and the row is built right after it.
        ShelvesCollectManager.Companion.getInstance().requireScheme().queryAll(() -> { });
        // The category's total of 3 products is the number after the slash.
        CategoryCountCache.categoryProductCounts.put(5L, 3L);

        CollectCategoryAdapter adapter = new CollectCategoryAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(CategoryDao.toCategoryOption(category)));
        // Builds a fresh row, with no view to recycle, under a throwaway parent.
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        TextView num = row.findViewById(R.id.num_tv);
        assertEquals(View.VISIBLE, num.getVisibility());
        assertEquals("1/3", num.getText().toString());
    }
}
