/*
 * Covers small settings-style tables. A printer config is inserted once and then updated. User
 * options are read back, and notifications are deduplicated by uid, listed newest first and marked
 * read. Subsidies are appended, RFID bindings are deleted by product, and check histories are
 * updated in place.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.garravan.valririo.sync.entity.SyncNotification;
import cn.garravan.valririo.sync.entity.SyncRfidProductBinding;
import cn.garravan.valririo.sync.entity.SyncUserOptionExt;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkProductCheckHistory;
import cn.valririo.www.vo.SdkUserPrinter;
import cn.valririo.www.vo.SubsidyAmount;

@RunWith(RobolectricTestRunner.class)
public class SettingsLikeTablesTest {
    @Test
    public void aPrintersConfigIsInsertedOnceThenUpdated() {
        SdkUserPrinter printer = new SdkUserPrinter();
        // Uid 12 is the key later matched as userPrinterUid.
        printer.setUid(12);
        LocalUserPrinter config = new LocalUserPrinter();
        config.setUserPrinter(printer);
        config.setIp("10.0.0.5");
        UserPrinterConfigDao dao = UserPrinterConfigDao.getInstance();
        dao.insertOrUpdate(config);
        config.setIp("10.0.0.6");
        config.setKdsShowMaterial(1);
        // The second call updates the existing row, so the new IP and the KDS flag replace the old
        // values.
        dao.insertOrUpdate(config);

        List<LocalUserPrinter> stored = dao.query("userPrinterUid=?", new String[]{"12"});
        assertEquals(1, stored.size());
        assertEquals("10.0.0.6", stored.get(0).getIp());
        assertEquals(1, stored.get(0).getKdsShowMaterial());
    }

    @Test
    public void syncedUserOptionsAreReadByPositionAndByName() {
        // Mixed column types: a number (2), template names, text "1,2" for the wipe mode and an
        // integer flag.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO UserOptionExt (userId,selectedDeliveryPrinterTemplate,deliveryPrinterTemplate80,allocationPrinterTemplate110,manualBalanceWipeMode,balanceWipeHalveMode)"
                + " VALUES (3,2,'D80','A110','1,2',1)");
        SyncUserOptionExt option = UserOptionExtDao.getInstance().queryOptions(null, null).get(0);
        assertEquals(2, option.getSelectedDeliveryPrinterTemplate().intValue());
        assertEquals("D80", option.getDeliveryPrinterTemplate80());
        assertEquals("A110", option.getAllocationPrinterTemplate110());
        // The wipe mode stays the text "1,2"; it is not split into numbers.
        assertEquals("1,2", option.getManualBalanceWipeMode());
        assertEquals(1, option.getBalanceWipeHalveMode());
    }

    /**
     * Builds a notification whose title is "T" followed by the uid.
     */
    private static SyncNotification notification(long uid, String created) {
        SyncNotification notification = new SyncNotification();
        notification.setUid(uid);
        notification.setTitle("T" + uid);
        notification.setCreatedDatetime(created);
        return notification;
    }

    @Test
    public void notificationsComeNewestFirstAndAreMarkedRead() {
        NotificationTable table = NotificationTable.getInstance();
        table.insertNotification(notification(1, "2026-01-01 10:00:00"));
        table.insertNotification(notification(2, "2026-01-03 10:00:00"));
        // A second insert with uid 2 leaves one row for that uid, so the recent list has 2
        // entries.
        table.insertNotification(notification(2, "2026-01-04 10:00:00"));
        table.markRead(1);

        List<SyncNotification> recent = table.listRecentNotifications();
        assertEquals(2, recent.size());
        assertEquals("T2", recent.get(0).getTitle());
        // Notification 1 is listed second, after T2 (dated 2026-01-04), and markRead has set its
        // status to 2.
        assertEquals(2, recent.get(1).getStatus());
        // Only notification 2 still has status 0.
        assertEquals(1, table.countNotifications("status=?", new String[]{"0"}));
    }

    @Test
    public void subsidiesRfidBindingsAndCheckHistoriesAreReadBack() {
        SubsidyAmount subsidy = new SubsidyAmount();
        subsidy.setTicketUid(6);
        subsidy.setSubsidyDateTime("2026-01-01 08:00:00");
        SubsidyAmountDao.getInstance().insert(subsidy);
        subsidy.setSubsidyDateTime("2026-01-01 09:00:00");
        // insert adds a second row for ticket 6 instead of updating, so two subsidies come back.
        SubsidyAmountDao.getInstance().insert(subsidy);
        List<SubsidyAmount> subsidies = SubsidyAmountDao.getInstance().query("ticketUid=?", new String[]{"6"});
        assertEquals(2, subsidies.size());
        // The later insert comes back second.
        assertEquals("2026-01-01 09:00:00", subsidies.get(1).getSubsidyDateTime());

        SyncRfidProductBinding binding = new SyncRfidProductBinding();
        binding.setProductUid(70);
        binding.setRfidCardId("E200");
        RfidBindingDao.getInstance().insert(binding);
        assertEquals(70L, RfidBindingDao.getInstance().query("rfidCardId=?", new String[]{"E200"}).get(0).getProductUid());
        // deleteByProductUid returns 1, the one binding stored for product 70.
        assertEquals(1, RfidBindingDao.getInstance().deleteByProductUid(70));

        SdkProductCheckHistory history = new SdkProductCheckHistory();
        history.setCategoryUid(4);
        history.setState(0);
        CheckHistoryDao.getInstance().saveHistory(history);
        history.setState(1);
        // Saving the same history object again updates its row, so one row with state 1 remains.
        CheckHistoryDao.getInstance().saveHistory(history);
        List<SdkProductCheckHistory> histories = CheckHistoryDao.getInstance().queryHistories("categoryUid=?", new String[]{"4"});
        assertEquals(1, histories.size());
        assertEquals(1, histories.get(0).getState());
    }
}
