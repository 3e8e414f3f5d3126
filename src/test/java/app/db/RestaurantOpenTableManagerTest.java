/*
 * Sets up enabled open-table rule 1 for table 3. Its product row points to promotion rule 50,
 * whose combo group is 9. loadOpenTable then builds the open-table data for that table.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.vo.SdkRestaurantOpenTable;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestaurantOpenTableManagerTest {
    @Test
    public void anOpenedTableGetsItsRulesComboOncePerPerson() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantOpenTableRule (uid, openTableType, ruleType, enable) VALUES (1, 0, 2, 1)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantOpenTableArea (ruleUid, tableUid) VALUES (1, 3)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO restaurantOpenTableProduct (ruleUid, dishType, productUid, promotionRuleUid) VALUES (1, 1, 0, 50)");
        // The combo group is reached through promotionRuleUid 50, the same value that is stored in
        // the rule's product row.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO promotionComboGroup (uid, promotionRuleUid) VALUES (9, 50)");

        // Companion is the accessor of a Kotlin companion object, seen from Java.
        SdkRestaurantOpenTable openTable = RestaurantOpenTableManager.Companion.getInstance().loadOpenTable(3, "4");

        assertEquals(1, openTable.getRules().size());
        // The rule groups are keyed by rule uid 1.
        GroupProduct group = openTable.getRuleGroup().get(1L).get(0);
        assertEquals(9, group.getPromotionComboGroup().getUid());
        // The string "4" passed to loadOpenTable comes back as the group quantity 4.
        assertEquals(0, new BigDecimal("4").compareTo(group.getGroupQty()));
        // Table 4 is not in the rule's area, so nothing is built and null is returned.
        assertNull(RestaurantOpenTableManager.Companion.getInstance().loadOpenTable(4, "4"));
    }
}
