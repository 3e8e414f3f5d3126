/*
 * Checks that upsertItem keeps one row per table status: a second item for the same table updates
 * the row's detail and update time, but the uid stored by the first insert stays.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.pendingorder.PendingOrderTemporaryDao;
import cn.valririo.www.vo.evvovel.PendingOrderTemporary;

@RunWith(RobolectricTestRunner.class)
public class PendingOrderTemporaryDaoTest {
    @Test
    public void upsertInsertsThenUpdatesTheTablesRow() {
        PendingOrderTemporaryDao dao = PendingOrderTemporaryDao.INSTANCE;
        // The two items differ only in uid, detail and the two timestamps, so the second call has
        // to update the row rather than insert a new one.
        dao.upsertItem(new PendingOrderTemporary(0, 11, 1, 5, "{\"a\":1}", "2026-01-01 10:00:00", "2026-01-01 10:00:00"));
        dao.upsertItem(new PendingOrderTemporary(0, 12, 1, 5, "{\"a\":2}", "2026-01-01 10:05:00", "2026-01-01 10:05:00"));

        List<PendingOrderTemporary> items = dao.queryItems("tableStatusUid=?", new String[]{"5"});

        assertEquals(1, items.size());
        // 11, not 12, because the update leaves the uid written by the first insert.
        assertEquals(11, items.get(0).getUid());
        assertEquals("{\"a\":2}", items.get(0).getDetail());
        // The update time must move to the second item's value, which shows that the timestamp is
        // rewritten along with the detail.
        assertEquals("2026-01-01 10:05:00", items.get(0).getUpdatedDateTime());
    }
}
