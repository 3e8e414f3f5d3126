/*
 * Checks two configuration tables using rows written by raw SQL into the shared database. The
 * client printer table must keep an IP set on a printer it returned. The stock taking template DAO
 * must list only enabled templates, yet still find a disabled one by uid. Each assertion ties an
 * inserted column to the reader that exposes it.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.db.stocktaking.StockTakingTemplateDao;
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplate;
import cn.valririo.www.vo.LocalClientPrinter;

@RunWith(RobolectricTestRunner.class)
public class ConfigTablesTest {
    @Test
    public void printerKeepsTheIpThisDeviceSetForIt() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO clientPrinter (uid,name,createDatetime) VALUES (71,'Bar','2026-01-01 09:00:00')");
        // Reads the printer back first, so the IP is set on the object the table produced rather
        // than on a hand-built one.
        LocalClientPrinter printer = ClientPrinterTable.INSTANCE.queryPrinters("uid=?", new String[]{"71"}).get(0);
        printer.setIp("127.0.0.1");
        ClientPrinterTable.INSTANCE.updateIp(printer);

        // The unfiltered query takes get(0), so it relies on uid 71 being the only printer row at
        // this point; the name check shows the IP update left the rest of the printer intact.
        List<LocalClientPrinter> found = ClientPrinterTable.INSTANCE.queryPrinters(null, null);
        assertEquals("127.0.0.1", found.get(0).getIp());
        assertEquals("Bar", found.get(0).getClientPrinter().getName());
    }

    @Test
    public void onlyEnabledTemplatesAreListedWithTheirHoursAndFlags() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO stockTakingTemplate (id,userId,uid,name,enable,createdDatetime,sysUpdateDatetime,hourMinuteBegin,isSubmitLimit)"
                + " VALUES (1,0,81,'Weekly',1,'2026-01-01 00:00:00','2026-01-01 00:00:00','08:30:00',1),"
                + " (2,0,82,'Old',0,'2026-01-01 00:00:00','2026-01-01 00:00:00',NULL,0)");
        StockTakingTemplateDao dao = StockTakingTemplateDao.Companion.getInstance();

        List<SyncStockTakingTemplate> enabled = dao.listEnabled();
        // Row 82 has enable=0, so a single result shows listEnabled filters on that column.
        assertEquals(1, enabled.size());
        // The integer 1 stored in isSubmitLimit reads back as Boolean.TRUE.
        assertEquals(Boolean.TRUE, enabled.get(0).isSubmitLimit());
        // The insert does not supply calProfitOrLoss, so the expected 2 comes from a default
        // outside this test.
        assertEquals(2, enabled.get(0).getCalProfitOrLoss());
        assertEquals("08:30:00", enabled.get(0).getHourMinuteBegin().toString());
        // findByUid still returns the disabled row 82, and its NULL hourMinuteBegin stays null
        // rather than becoming a zero time.
        assertNull(dao.findByUid(82).getHourMinuteBegin());
    }
}
