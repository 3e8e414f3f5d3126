/*
 * Checks that guider and restaurant area rows are found by uid among several. It also checks that
 * the guider tag mapping table rejects a second identical row.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkRestaurantArea;

@RunWith(RobolectricTestRunner.class)
public class GuiderAndAreaTablesTest {
    @Test
    public void aHungReceiptFindsItsGuiderAndAreaByUid() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO guider (uid,name,jobNumber) VALUES (5,'Ann','007'),(6,'Bob','008')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantArea (uid,name) VALUES (9,'Hall'),(10,'Terrace')");

        // Two guiders exist, so a single result for uid 6 shows queryWhere applies the filter;
        // jobNumber keeps its leading zeros because it is text.
        List<SdkGuider> guiders = GuiderDao.getInstance().queryWhere("uid=?", new String[]{"6"});
        assertEquals(1, guiders.size());
        assertEquals("Bob", guiders.get(0).getName());
        assertEquals("008", guiders.get(0).getJobNumber());
        List<SdkRestaurantArea> areas = AreaDao.getInstance().queryWhere("uid=?", new String[]{"10"});
        assertEquals("Terrace", areas.get(0).getName());
    }

    /**
     * The test passes only if the second identical insert throws Android's SQLException, so the
     * table must reject a repeated userId, guiderUid and guiderTagUid row.
     */
    @Test(expected = android.database.SQLException.class)
    public void aGuiderHoldsEachTagOnce() {
        String sql = "INSERT INTO guidertagmapping (userId,guiderUid,guiderTagUid) VALUES (1,5,3)";
        AppDatabase.getDatabase().execSQL(sql);
        AppDatabase.getDatabase().execSQL(sql);
    }
}
