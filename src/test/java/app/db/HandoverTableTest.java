/*
 * Exercises the handover table that records cashier shifts. Each test loads a cashier from SQL and
 * puts it in the shared SessionState.cashierData before writing a handover row. The table draws
 * cashier data from that session state, so it must be set before insertHandover. The first test
 * checks an open shift and then its logout row. The second checks a shift whose cashier data holds
 * no payments.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.data.SessionState;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.vo.SdkCashier;

@RunWith(RobolectricTestRunner.class)
public class HandoverTableTest {
    @Test
    public void aShiftIsOpenUntilItsLogoutRowIsWritten() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO cashier (uid,jobNumber,password,enable) VALUES (61,'061','pw',1)");
        SdkCashier cashier = CashierDao.getInstance().query("uid=?", new String[]{"61"}).get(0);
        SessionState.cashierData = new CashierData(cashier);
        SessionState.cashierData.setRevolvingAmount(new BigDecimal("100"));
        SessionState.cashierData.setLoginDatetime("2026-01-01 08:00:00");
        HandoverTable table = HandoverTable.getInstance();

        // The revolving amount of 100 asserted below was set only on SessionState.cashierData, so
        // insertHandover takes the cashier data from there.
        table.insertHandover(0, "2026-01-01 08:00:00", cashier);
        SdkHandover open = table.getLatestByCashierUid(61);
        // An open shift has an empty end time, not a null one.
        assertEquals("", open.getEndDatetime());
        assertEquals("pw", open.getPassword());
        assertEquals(0, new BigDecimal("100").compareTo(open.getCashierData().getRevolvingAmount()));

        // Writes the logout row; afterwards getLastEndDatetime reports the time passed here, while
        // the latest row for cashier 61 still shows the start time of the first insert.
        table.insertLoginCashierHandover(1, "2026-01-01 17:00:00");
        assertEquals("2026-01-01 17:00:00", table.getLastEndDatetime());
        assertEquals("2026-01-01 08:00:00", table.getLatestByCashierUid(61).getStartDatetime());
    }

    @Test
    public void aShiftSavedWithoutPaymentsReadsBack() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO cashier (uid,jobNumber,password,enable) VALUES (62,'062','pw',1)");
        SdkCashier cashier = CashierDao.getInstance().query("uid=?", new String[]{"62"}).get(0);
        SessionState.cashierData = new CashierData(cashier);
        HandoverTable table = HandoverTable.getInstance();
        long id = table.insertHandover(0, "2026-01-02 08:00:00", cashier);

        // Writes the session cashier data onto the row whose id insertHandover returned; with no
        // payments added, the list reads back empty, and size() shows it is not null.
        table.updateCashierData(id, SessionState.cashierData);
        assertEquals(0, table.getLatestByCashierUid(62).getCashierData().getCashierTicketPayments().size());
    }
}
