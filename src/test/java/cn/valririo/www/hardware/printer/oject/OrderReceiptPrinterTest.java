/*
 * Exercises the order receipt job on web orders. One test calls the job's private shopping-card
 * builder by reflection, twice, to show that repeated calls give the same summed card line. The
 * other renders a web order whose source fields are unset and only requires some output. Both
 * tests write shared static state (application context, account, template) directly rather than
 * through setup methods.
 */
package cn.valririo.www.hardware.printer.oject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.printer.NetworkPrinter;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.ShoppingCardCost;

@RunWith(RobolectricTestRunner.class)
public class OrderReceiptPrinterTest {

    /**
     * Every cost built here shares card uid 5 and a balance of 100, so two calls differ only in
     * the amount used; the expected line shows 50 used and 50 left, which is 30+20 and 100 minus
     * that sum.
     */
    private static ShoppingCardCost cost(String amount) {
        ShoppingCardCost cost = new ShoppingCardCost();
        cost.setUid(5L);
        cost.setName("Gift card");
        cost.setAmount(new BigDecimal(amount));
        cost.setBalance(new BigDecimal(100));
        return cost;
    }

    /** A web order paid 30 and 20 from one card prints the card's use as 50 and its balance as 50, on the reprint too. */
    @Test
    public void aCardUsedTwicePrintsTheSameSumEachTime() throws Exception {
        AppState.context = RuntimeEnvironment.getApplication();
        SdkTicket sale = new SdkTicket(78L);
        sale.setWebOrderNo("W1");
        // The ticket total of 50 equals the two card amounts together; the remaining constructor
        // arguments are left empty or zero.
        Ticket ticket = new Ticket(sale, new BigDecimal(50), BigDecimal.ZERO, null, null, 0, 0);
        ticket.setShoppingCardCostList(Arrays.asList(cost("30"), cost("20")));
        OrderReceiptPrinter job = new OrderReceiptPrinter(ticket, new ArrayList<>(), 0);
        // The card lines the job puts in the receipt's remark.
        Method cardInfo = OrderReceiptPrinter.class.getDeclaredMethod("buildShoppingCardInfo");
        // setAccessible is needed because buildShoppingCardInfo is not public; invoke then runs it
        // on this job with no arguments.
        cardInfo.setAccessible(true);
        // The two calls stand for the first print and the reprint; if the method kept adding to a
        // stored total, the second call would show 100 used instead of 50.
        for (int copy = 0; copy < 2; copy++) {
            assertEquals("* 购物卡信息:\n[Gift card]可用余额：50,本次使用：50,此卡有效期:永久有效\n", cardInfo.invoke(job));
        }
    }

    /** A web order with no platform, consignee, phone or address still gives its receipt's lines. */
    @Test
    public void aWebOrderWithoutSourcePrints() {
        AppState.context = RuntimeEnvironment.getApplication();
        // sdkUser is cleared so the receipt is built with no user record, and the narrow template
        // is replaced by one line whose placeholders include the platform field this ticket never
        // sets.
        SessionState.account = new ValririoAccount("demo", "demo123", true);
        SessionState.sdkUser = null;
        SettingsLoader.orderTemplateNarrow = "Order #{流水号} #{外卖平台}\n";
        SdkTicket sale = new SdkTicket(9470301L);
        sale.setWebOrderNo("W9470301");
        Ticket ticket = new Ticket(sale, new BigDecimal(8), BigDecimal.ZERO, null, null, 0, 0);
        // Only non-emptiness is asserted, so the test passes as long as rendering completes
        // without an exception and yields at least one string.
        assertFalse(new OrderReceiptPrinter(ticket, new ArrayList<>(), 0).toPrintStrings(new NetworkPrinter(1)).isEmpty());
    }
}
