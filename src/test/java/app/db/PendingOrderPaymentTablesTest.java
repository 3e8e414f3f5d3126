/*
 * Checks two stores. Pending order payments are saved in bulk and singly by uid, and summed over
 * several orders. Third-party coupon info is upserted by uid when saveAll gets false first. With
 * true first, saveAll replaces the stored coupons.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.pendingorder.PendingOrderPaymentDao;
import app.pendingorder.PendingOrderThirdCouponInfoDao;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo;

@RunWith(RobolectricTestRunner.class)
public class PendingOrderPaymentTablesTest {
    /**
     * Builds a payment with pay method code 2 and zero change, so only uid, order and amount
     * differ.
     */
    private static PendingOrderPayment payment(long uid, long pendingOrderUid, String amount) {
        PendingOrderPayment payment = new PendingOrderPayment();
        payment.setUid(uid);
        payment.setPendingOrderUid(pendingOrderUid);
        payment.setPayMethodCode(2);
        payment.setAmount(new BigDecimal(amount));
        payment.setChangeAmount(BigDecimal.ZERO);
        return payment;
    }

    @Test
    public void paymentsAreSavedByUidAndSummedForTheirOrders() {
        PendingOrderPaymentDao dao = PendingOrderPaymentDao.getInstance();
        dao.saveAll(Arrays.asList(payment(81, 8, "10.5"), payment(82, 8, "4"), payment(83, 9, "7")));
        // Uid 82 already exists, so saving it with 5 replaces its 4 instead of adding a third row
        // for order 8.
        dao.savePayment(payment(82, 8, "5"));

        List<PendingOrderPayment> stored = dao.queryPayments("pendingOrderUid=?", new String[]{"8"});
        // Order 8 keeps two payments, 81 and 82.
        assertEquals(2, stored.size());
        assertEquals(2, stored.get(0).getPayMethodCode());
        // Sum over orders 8 and 9: 10.5 + 5 + 7 = 22.5, so the replaced 4 no longer counts.
        assertEquals(0, new BigDecimal("22.5").compareTo(dao.sumAmountByPendingOrderUids(Arrays.asList(8L, 9L))));
    }

    @Test
    public void thirdCouponsAreUpsertedAndAFullSaveReplacesThem() {
        PendingOrderThirdCouponInfo coupon = new PendingOrderThirdCouponInfo();
        coupon.setUid(91);
        coupon.setCode("C91");
        coupon.setPendingOrderUid(9);
        coupon.setCreatedDateTime("2026-01-01 10:00:00");
        coupon.setUpdatedDateTime("2026-01-02 10:00:00");
        PendingOrderThirdCouponInfoDao dao = PendingOrderThirdCouponInfoDao.INSTANCE;
        dao.saveAll(false, Collections.singletonList(coupon), null);
        coupon.setCode("C91b");
        // A second save with false and the same uid 91 updates that row, so one row with the new
        // code remains.
        dao.saveAll(false, Collections.singletonList(coupon), null);

        List<PendingOrderThirdCouponInfo> stored = dao.queryItems("pendingOrderUid=?", new String[]{"9"});
        assertEquals(1, stored.size());
        assertEquals("C91b", stored.get(0).getCode());
        // The updated time is stored as the string given.
        assertEquals("2026-01-02 10:00:00", stored.get(0).getUpdatedDateTime());

        coupon.setUid(92);
        // With true, the earlier uid 91 is gone and 92 is the only row left, as both queries below
        // check.
        dao.saveAll(true, Collections.singletonList(coupon), null);
        assertEquals(92, dao.queryItems(null, null).get(0).getUid());
        assertEquals(1, dao.queryItems(null, null).size());
    }
}
