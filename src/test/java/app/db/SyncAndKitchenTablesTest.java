/*
 * Tests coupon usage per ticket, summed over a shift's time window and deleted by ticket, sync
 * product prices listed newest first, and the scan time record queue read by status. The scan
 * records are written through AppDatabase, not DatabaseHelper.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncProductPrice;
import cn.valririo.www.mo.TicketUsedCoupon;
import cn.valririo.www.vo.OrcAnalyzeData;

@RunWith(RobolectricTestRunner.class)
public class SyncAndKitchenTablesTest {
    @Test
    public void shiftCouponTotalsSumOnlyTheShiftsTickets() {
        // Two tickets fall on 2026-01-01 and one on the next day. The window below covers only the
        // first two.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO ticket (uid,datetime) VALUES"
                + " (9801,'2026-01-01 10:00:00'),(9802,'2026-01-01 11:00:00'),(9803,'2026-01-02 09:00:00')");
        // All three coupons share uid 9890, name and type through the helper, and differ only by
        // ticket, count and discount.
        CouponUsageQuery.getInstance().insert(Arrays.asList(
                coupon(9801, "Ten off", 1, "10"), coupon(9802, "Ten off", 2, "20.5"), coupon(9803, "Ten off", 1, "10")));
        assertEquals(1, CouponUsageQuery.getInstance().query("ticketUid=?", new String[]{"9802"}).size());

        List<TicketUsedCoupon> shift = CouponUsageQuery.getInstance()
                .queryUsedCoupons("2026-01-01 00:00:00", "2026-01-01 23:59:59");
        assertEquals(1, shift.size());
        assertEquals(3, shift.get(0).getCount());
        assertEquals(0, new BigDecimal("30.5").compareTo(shift.get(0).getTotalDiscountPrice()));

        CouponUsageQuery.getInstance().deleteByTicketUid(9802);
        assertEquals(0, CouponUsageQuery.getInstance().query("ticketUid=?", new String[]{"9802"}).size());
    }

    @Test
    public void newestLastBuyPriceFirstAndScansByStatus() {
        // Two prices for one product. The later-inserted 3.75 is expected first.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO syncProductPrice (productUid,lastBuyPrice) VALUES (9811,'3.2'),(9811,'3.75')");
        List<SyncProductPrice> prices = SyncProductPriceManager.getInstance().listWhere("productUid=?", new String[]{"9811"});
        assertEquals(2, prices.size());
        assertEquals(0, new BigDecimal("3.75").compareTo(prices.get(0).getLastBuyPrice()));

        // Existing status-0 records are counted first, so the test checks only growth from its own
        // rows.
        int before = ScanTimeRecorder.instance.queryRecords(0).size();
        // Only 9821 has status 0. Record 9822, with status 1, must not be listed.
        AppDatabase.getDatabase().execSQL("INSERT INTO scanTimeRecord (timeMills,path,json,status) VALUES"
                + " (9821,'/a.jpg','{\"n\":1}',0),(9822,'/b.jpg','{}',1)");
        List<OrcAnalyzeData> pending = ScanTimeRecorder.instance.queryRecords(0);
        assertEquals(before + 1, pending.size());
        // The new pending record sits at index before, after any records that already existed.
        assertEquals("/a.jpg", pending.get(before).getPath());
        assertEquals("{\"n\":1}", ScanTimeRecorder.instance.getJson(pending.get(before).getTimeMills()));
        ScanTimeRecorder.instance.remove(9821);
        // After remove, getJson for that time gives null.
        assertNull(ScanTimeRecorder.instance.getJson(9821));
    }

    private static TicketUsedCoupon coupon(long ticketUid, String name, int count, String discount) {
        TicketUsedCoupon coupon = new TicketUsedCoupon();
        coupon.setUid(9890);
        coupon.setTicketUid(ticketUid);
        coupon.setType(1);
        coupon.setName(name);
        coupon.setCount(count);
        coupon.setTotalDiscountPrice(new BigDecimal(discount));
        return coupon;
    }
}
