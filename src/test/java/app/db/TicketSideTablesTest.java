/*
 * Tests two ticket side tables: created coupons whose send state is reset and saved again, and
 * ticket customers found by sn and deleted.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.vo.SdkCustomer;

@RunWith(RobolectricTestRunner.class)
public class TicketSideTablesTest {
    @Test
    public void unsentCouponsOfATicketAreResetAsTheTicketIsSaved() {
        CreateCouponDao dao = CreateCouponDao.getInstance();
        SdkCreateCoupon coupon = new SdkCreateCoupon();
        coupon.setCode("C1");
        coupon.setTicketUid(500);
        coupon.setSendState(3);
        dao.insert(coupon);

        // SQLite accepts == as equality, so this filters by ticket and send state.
        String where = "ticketUid=? AND sendState==?";
        // Each coupon of ticket 500 in state 3 is set to 0 and saved. Afterwards none are in state
        // 3 and one is in state 0, so save updates the existing row instead of adding one.
        for (SdkCreateCoupon c : dao.query(where, new String[]{"500", "3"})) {
            c.setSendState(0);
            dao.save(c);
        }

        assertEquals(0, dao.query(where, new String[]{"500", "3"}).size());
        assertEquals(1, dao.query(where, new String[]{"500", "0"}).size());
    }

    @Test
    public void ticketCustomerIsFoundBySnAndDeleted() {
        TicketCustomerDao dao = TicketCustomerDao.getInstance();
        dao.insert(new TicketCustomer(new SdkCustomer(77L), "SN-1"));

        List<TicketCustomer> found = dao.query("sn=?", new String[]{"SN-1"});
        assertEquals(1, found.size());
        // The customer uid 77 must come back through the stored ticket customer.
        assertEquals(77L, found.get(0).getSdkCustomer().getUid());

        dao.delete(found.get(0));
        assertEquals(0, dao.query("sn=?", new String[]{"SN-1"}).size());
    }
}
