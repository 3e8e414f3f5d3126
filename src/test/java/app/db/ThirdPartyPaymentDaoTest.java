/*
 * Checks that update on a third-party payment touches only the row with the same pay uid. Two
 * payments share sn TP9931, and updating P9932 to status 1 must leave P9931 at status 0.
 */
package app.db;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.valririo.www.mo.SdkThirdPartyPayment;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyPaymentDaoTest {
    /**
     * Every payment built here has the same sn and reserve value and differs only by pay uid.
     * Status is left unset, and the last query expects such a row at status 0.
     */
    private static SdkThirdPartyPayment payment(String payUid) {
        SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
        payment.setSn("TP9931");
        payment.setPayUid(payUid);
        payment.setReserve1("r1");
        return payment;
    }

    @Test
    public void updatingOneOfTwoPaymentsOfASnKeepsTheOther() {
        ThirdPartyPaymentDao dao = ThirdPartyPaymentDao.getInstance();
        dao.insert(payment("P9931"));
        dao.insert(payment("P9932"));
        SdkThirdPartyPayment paid = payment("P9932");
        paid.setStatus(1);

        dao.update(paid);

        List<SdkThirdPartyPayment> kept = dao.query("sn=? AND status=?", new String[]{"TP9931", "1"});
        assertEquals(1, kept.size());
        assertEquals("P9932", kept.get(0).getPayUid());
        // The untouched payment P9931 must still match status 0.
        assertEquals(1, dao.query("sn=? AND status=?", new String[]{"TP9931", "0"}).size());
    }
}
