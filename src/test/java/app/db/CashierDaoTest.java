/*
 * Checks CashierDao lookups used for login and for names: a query by job number, either of two
 * passwords and the enabled flag, and getCashierName by uid.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import cn.valririo.www.vo.SdkCashier;

@RunWith(RobolectricTestRunner.class)
public class CashierDaoTest {
    @Test
    public void loginFindsOnlyEnabledCashierWithPassword() {
        add(21, "001", "Ann", "pw", 1);
        add(22, "002", "Bob", "pw", 0);
        CashierDao dao = CashierDao.getInstance();
        // The password may match either value, and the enabled flag is passed as "1", so disabled
        // cashier 002 is not found even with the right password.
        String where = "jobNumber=? AND (password=? OR password=?) AND enable=?";

        ArrayList<SdkCashier> found = dao.query(where, new String[]{"001", "pw", "x", "1"});
        assertEquals(1, found.size());
        assertEquals(21, found.get(0).getUid());
        assertEquals(0, dao.query(where, new String[]{"002", "pw", "x", "1"}).size());
        assertEquals("Bob", dao.getCashierName(22));
        // An unknown uid gives null rather than an empty name.
        assertNull(dao.getCashierName(99));
    }

    /**
     * Inserts a cashier row directly into the cashier table, bypassing the DAO, so the queries
     * read rows they did not write themselves.
     */
    private static void add(long uid, String jobNumber, String name, String password, int enable) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("jobNumber", jobNumber);
        cv.put("name", name);
        cv.put("password", password);
        cv.put("enable", enable);
        DatabaseHelper.getDatabase().insert("cashier", null, cv);
    }
}
