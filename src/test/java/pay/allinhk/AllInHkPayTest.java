/*
 * Runs one card payment through the payment utility against a local stub terminal. It then drains
 * the main looper until a listener method reports back. Afterwards it checks the error text, the
 * JSON body the stub received last, and that exactly one payment record exists for ticket uid 77.
 * The stub is stopped in finally so its port is released even when an assert fails.
 */
package pay.allinhk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import app.callback.PayListener;
import app.data.SessionState;
import app.db.UnionPayDao;
import app.settings.AppSettings;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.ThirdPartyDrivePayConfig;
import standin.AllInHkTerminal;

@RunWith(RobolectricTestRunner.class)
public class AllInHkPayTest {

    /** A card payment goes to the terminal with its amount in cents; the unpaid answer fails it and is kept. */
    @Test
    public void unpaidAnswerFailsThePaymentAndIsStored() throws Exception {
        HttpServer terminal = AllInHkTerminal.start(9801);
        try {
            AppSettings.setPosTerminalConnectionAddress("127.0.0.1");
            SessionState.account = new ValririoAccount();
            SessionState.account.setUserId(5);
            // The table is created up front because the final query reads the record saved during
            // the payment.
            UnionPayDao.INSTANCE.createTable();
            ThirdPartyDrivePayConfig config = new ThirdPartyDrivePayConfig();
            config.setClienttype("LD_AxPOS_A8S#CARD");
            AtomicReference<String> error = new AtomicReference<>();
            AllInHkPayUtils.startPay(new BigDecimal("12.345"), 77L, config, new PayListener() {
                public void success() {
                    // Success writes "paid" into the same slot, so an unexpected success also ends
                    // the wait and then fails the check for "unpaid".
                    error.set("paid");
                }

                public void error(String msg) {
                    error.set(msg);
                }
            });
            // Polls for up to 15 seconds and drains the main looper on each pass so callbacks
            // posted there run; it stops as soon as either listener method fills the slot.
            for (long end = System.currentTimeMillis() + 15000; error.get() == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals("unpaid", error.get());
            String sent = AllInHkTerminal.received.get(AllInHkTerminal.received.size() - 1);
            // 12.345 is expected as 1234 cents, left-padded with zeros to twelve digits, so the
            // third decimal is dropped rather than rounded up to 1235.
            assertTrue(sent, sent.contains("\"AMOUNT\":\"000000001234\"") && sent.contains("\"BUSINESS_ID\":100100001"));
            assertEquals(1, UnionPayDao.INSTANCE.query("ticketUid=?", new String[]{"77"}).size());
        } finally {
            terminal.stop(0);
        }
    }
}
