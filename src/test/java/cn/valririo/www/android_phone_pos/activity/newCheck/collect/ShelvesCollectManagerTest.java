/*
 * Unit tests of the ShelvesCollectManager singleton. The first sets a task, gives its scheme
 * results in two categories, and filters by each category in turn. The second feeds
 * getSchemeStatus schemes whose start and end times lie relative to the current time, and checks
 * the code it returns.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.StocktakingScheme;
import cn.valririo.www.vo.StocktakingSchemeTask;
import cn.valririo.www.vo.StocktakingSchemeTaskResult;

@RunWith(RobolectricTestRunner.class)
public class ShelvesCollectManagerTest {
    /**
     * Offsets are in hours from now, and multiplying by 3_600_000L makes the sum a long. For
     * example, scheme(-1, 1, 0) gives a window from one hour ago to one hour ahead with status 0.
     */
    private static StocktakingScheme scheme(int startOffsetHours, int endOffsetHours, int status) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        long now = System.currentTimeMillis();
        StocktakingScheme scheme = new StocktakingScheme();
        scheme.setStartDatetime(format.format(new Date(now + startOffsetHours * 3_600_000L)));
        scheme.setEndDatetime(format.format(new Date(now + endOffsetHours * 3_600_000L)));
        scheme.setStatus(status);
        return scheme;
    }

    /** Filtering by one category leaves the other categories' results for the next filter. */
    @Test
    public void aSecondCategoryFilterStillFindsItsResults() {
        StocktakingSchemeTask task = new StocktakingSchemeTask();
        task.setUid(9450002);
        // The same singleton instance serves both tests. Task 9450002 is set on it before its
        // scheme receives results.
        ShelvesCollectManager manager = ShelvesCollectManager.Companion.getInstance();
        manager.initTask(task);
        ArrayList<StocktakingSchemeTaskResult> results = new ArrayList<>();
        // Two results, for categories 9450011 and 9450012, each holding its own product whose uid
        // is the category plus 100.
        for (long category = 9450011; category <= 9450012; category++) {
            SdkProduct product = new SdkProduct(category + 100);
            product.setCategoryUid(category);
            results.add(new StocktakingSchemeTaskResult(9450001, 9450002, product));
        }
        manager.requireScheme().setResults(results);

        // Each filter must find exactly one result. If the first filter narrowed the stored list,
        // the second would find none.
        assertEquals(1, manager.filterResultsByCategory(9450011).getItems().size());
        assertEquals(1, manager.filterResultsByCategory(9450012).getItems().size());
    }

    @Test
    public void aSchemeIsCheckedOnlyInsideItsWindowAndExpiresAfterIt() {
        ShelvesCollectManager manager = ShelvesCollectManager.Companion.getInstance();
        // The expected codes are as follows. Inside the window, status 0 gives 1 and status 2
        // stays 2. Before the window the code is 0. After the window it is -1 even with status 2.
        assertEquals(1, manager.getSchemeStatus(scheme(-1, 1, 0)));
        assertEquals(2, manager.getSchemeStatus(scheme(-1, 1, 2)));
        assertEquals(0, manager.getSchemeStatus(scheme(1, 2, 0)));
        assertEquals(-1, manager.getSchemeStatus(scheme(-2, -1, 2)));
    }
}
