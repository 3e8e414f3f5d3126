package app.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.CashierDao;
import app.db.DatabaseHelper;
import app.db.HandoverTable;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.vo.SdkCashier;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashierHandoverTest {
    @Test
    public void anOfflineHandoverIsRecordedWithTheShiftsTotals() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO cashier (uid,jobNumber,password,enable) VALUES (71,'071','pw',1)");
        SdkCashier cashier = CashierDao.getInstance().query("uid=?", new String[]{"71"}).get(0);
        SessionState.cashierData = new CashierData(cashier);
        SessionState.cashierData.setLoginDatetime("2026-01-01 08:00:00");
        SessionState.cashierData.setOddNum(3);
        SessionState.cashierData.setSaleAmount(new BigDecimal("42.5"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        CashierHandover.handoverCashier(RuntimeEnvironment.getApplication(), null, "t");

        SdkHandover row = HandoverTable.getInstance().getLatestByCashierUid(71);
        assertEquals(1, row.getAction());
        assertEquals(0, row.getStatus());
        assertEquals("2026-01-01 08:00:00", row.getStartDatetime());
        assertEquals(3, row.getCashierData().getOddNum());
        assertTrue(new BigDecimal("42.5").compareTo(row.getCashierData().getSaleAmount()) == 0);
    }
}
