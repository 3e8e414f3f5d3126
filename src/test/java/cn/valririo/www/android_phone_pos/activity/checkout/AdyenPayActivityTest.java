/*
 * Opens the Adyen pay screen with a card pay method registered, an amount of 12.50 and ticket
 * saving asked for. It then checks that the screen finishes with result code -2022 and that no
 * ticket is stored under the sale's uid.
 */
package cn.valririo.www.android_phone_pos.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.TicketDao;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkCustomerPayMethod;

@RunWith(RobolectricTestRunner.class)
public class AdyenPayActivityTest {

    @Test
    public void cardPaymentAnswersUnpaidAndSavesNoTicket() {
        SdkCustomerPayMethod card = new SdkCustomerPayMethod();
        card.setCode(-501);
        card.setName("Card");
        SessionState.payMethods.add(card);
        // The sale uid 7001 is the value the ticket query below searches for.
        SessionState.sellingManager.exchangeRuleUid = 7001L;
        Intent intent = new Intent(ManagerApp.getAppContext(), AdyenPayActivity.class);
        intent.putExtra("payAmount", new BigDecimal("12.50"));
        intent.putExtra("saveTicket", true);
        ActivityController<AdyenPayActivity> controller = Robolectric.buildActivity(AdyenPayActivity.class, intent).setup();

        // Runs the work posted to the main looper, so the screen's finish and result are set
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(controller.get().isFinishing());
        assertEquals(-2022, shadowOf(controller.get()).getResultCode());
        assertTrue(TicketDao.getInstance().queryTickets("uid=?", new String[]{"7001"}).isEmpty());
        // Takes the card back out of the shared static list, so later tests do not see it.
        SessionState.payMethods.remove(card);
    }
}
