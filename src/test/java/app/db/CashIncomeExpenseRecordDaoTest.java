/*
 * Checks CashIncomeExpenseRecordDao: records are inserted, queried by cashier uid, and deleted per
 * cashier without touching other cashiers' records.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.CashIncomeExpenseRecord;

@RunWith(RobolectricTestRunner.class)
public class CashIncomeExpenseRecordDaoTest {
    @Test
    public void recordsAreKeptPerCashierUntilDeleted() {
        CashIncomeExpenseRecordDao dao = CashIncomeExpenseRecordDao.getInstance();
        // BigDecimal.equals compares scale, so the expense must come back as -12.50 with two
        // decimals, not as -12.5.
        dao.insertRecord(new CashIncomeExpenseRecord(3, new BigDecimal("-12.50"), 1, "2026-01-01 09:00:00", "change", 7));
        dao.insertRecord(new CashIncomeExpenseRecord(4, new BigDecimal("5"), 1, "2026-01-01 09:01:00", "", 7));

        List<CashIncomeExpenseRecord> mine = dao.queryRecords("cashierUid=?", new String[]{"3"});
        assertEquals(1, mine.size());
        assertEquals(new BigDecimal("-12.50"), mine.get(0).getAmount());
        assertEquals("change", mine.get(0).getRemark());

        dao.deleteByCashierUid(3);
        assertEquals(0, dao.queryRecords("cashierUid=?", new String[]{"3"}).size());
        // Cashier 4's record survives the deletion for cashier 3.
        assertEquals(1, dao.queryRecords("cashierUid=?", new String[]{"4"}).size());
    }
}
