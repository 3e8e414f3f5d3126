/*
 * Covers two small tables. A day number saved against a hung receipt is found by that receipt's
 * uid, then given a ticket uid, then found by the ticket. A TV mark shown through the display
 * manager is written to the TV mark table.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import cn.valririo.www.mo.kdsV2Valririo.TvMarkVo;
import cn.valririo.www.vo.PrintDayNo;
import manager.TvDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class DayNoAndTvMarkTablesTest {
    @Test
    public void aHangReceiptsDayNoIsLinkedToItsTicketAtCheckout() {
        PrintDayNo dayNo = new PrintDayNo();
        dayNo.setDayNo(17);
        dayNo.setHangReceiptUid(5);
        PrintDayNoTable.INSTANCE.save(dayNo);

        // Reads back by hang receipt uid and updates that stored copy, so the ticket uid lands on
        // the persisted row.
        List<PrintDayNo> found = PrintDayNoTable.INSTANCE.queryByHangReceiptUids(Collections.singletonList(5L));
        found.get(0).setTicketUid(900);
        PrintDayNoTable.INSTANCE.update(found.get(0));

        List<PrintDayNo> linked = PrintDayNoTable.INSTANCE.queryPrintDayNos("ticketUid=?", new String[]{"900"});
        assertEquals(1, linked.size());
        assertEquals(17, linked.get(0).getDayNo());
    }

    @Test
    public void aShownMarkIsStoredForTheTvScreen() {
        TvMarkVo mark = new TvMarkVo();
        mark.setTicketUid(901);
        mark.setNumberName("A12");
        mark.setIsCalled(1);
        TvDisplayManager.getInstance().show(mark);

        // show() must persist the mark, since the test reads it straight from the table with its
        // number name and called flag.
        TvMarkVo stored = TvMarkTable.INSTANCE.queryTvMarks("ticketUid=?", new String[]{"901"}).get(0);
        assertEquals("A12", stored.getNumberName());
        assertEquals(1, stored.getIsCalled());
    }
}
