/*
 * Checks that the opened database already contains its tables and that clearAllData removes rows
 * written to them, using one kitchen order row as the probe.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
    @Test
    public void opensWithTablesAndClearAllDataEmptiesThem() {
        assertTrue(DatabaseHelper.tableExists("SceneMarketingRule"));
        ContentValues cv = new ContentValues();
        cv.put("uniqueUid", 7L);
        cv.put("cashierName", "ann");
        DatabaseHelper.getDatabase().insert("kitchenOrder", null, cv);
        assertEquals(1, DatabaseHelper.count("kitchenOrder", "uniqueUid=?", new String[]{"7"}));

        // After this, the same count with no filter must be zero, so the clear reaches the
        // kitchenOrder table.
        DatabaseHelper.clearAllData();

        assertEquals(0, DatabaseHelper.count("kitchenOrder", null, null));
    }
}
