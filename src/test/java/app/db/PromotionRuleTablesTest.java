/*
 * Reads the deposit rule and travel rule tables. A null selection returns rows in insertion order,
 * and an enabled filter drops the disabled travel rule.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromotionRuleTablesTest {
    @Test
    public void theFirstDepositRuleAndOnlyEnabledTravelRulesAreRead() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO customerDepositRule (uid) VALUES (71)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO customerDepositRule (uid) VALUES (72)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO travelToCustomerRule (enabled) VALUES (0)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO travelToCustomerRule (enabled) VALUES (1)");

        // With a null selection and null arguments, the first row returned is 71, the first one
        // inserted.
        assertEquals(71L, DepositRuleTable.getInstance().query(null, null).get(0).getUid());
        // Only the second travel rule is enabled, so one row is left.
        assertEquals(1, TravelRuleTable.INSTANCE.query("enabled=?", new String[]{"1"}).size());
        // getEnabled returns a boxed Integer, so intValue is called for the comparison.
        assertEquals(1, TravelRuleTable.INSTANCE.query("enabled=?", new String[]{"1"}).get(0).getEnabled().intValue());
    }
}
