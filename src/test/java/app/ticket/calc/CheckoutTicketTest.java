/*
 * Exercises CheckoutTicket's pre-save and save against the local ticket tables. A shared builder
 * sets the session cashier and pay methods and builds a cash ticket of two discounted lines. The
 * first test pre-saves twice, expects the second call to be refused, and checks the stored total,
 * discount, profit and two distinct items. The second test clears the ticket after a pre-save,
 * saves it again and checks its items.
 */
package app.ticket.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.SessionState;
import app.db.TicketDao;
import app.db.TicketItemStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;
import http.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTicketTest {
    /**
     * The line amount is price times quantity at 90%. For example, 10 × 2 × 0.9 = 18 and 5 × 1 ×
     * 0.9 = 4.5, which together make the ticket's 22.50.
     */
    private static Product line(long uid, String price, String buyPrice, int qty) {
        SdkProduct sdkProduct = new SdkProduct(uid);
        sdkProduct.setSellPrice(new BigDecimal(price));
        sdkProduct.setBuyPrice(new BigDecimal(buyPrice));
        Product product = new Product(sdkProduct, BigDecimal.valueOf(qty));
        product.setAmount(new BigDecimal(price).multiply(BigDecimal.valueOf(qty)).multiply(new BigDecimal("0.9")));
        // As the discount calculation leaves a line that no promotion matched.
        product.setDiscountTypes(new ArrayList<>());
        return product;
    }

    /** Two lines of 20 and 5 at 22.50 (10% off), paid in cash; the store's pay methods: cash, then customer balance. */
    private static CheckoutTicket cashTicket(long uid) {
        SessionState.cashierData = new CashierData(new SdkCashier(1L));
        // The pay method list lives in shared session state, so it is cleared before codes 1 and 2
        // are added, keeping earlier tests from leaving extra methods.
        SessionState.payMethods.clear();
        for (int code : new int[]{1, 2}) {
            SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
            payMethod.setCode(code);
            SessionState.payMethods.add(payMethod);
        }
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethod("cash");
        cash.setName("cash");
        cash.setPayMethodCode(1);
        cash.setAmount(new BigDecimal("22.50"));
        // The two 25s match the undiscounted 2 × 10 + 5, and 22.50 matches both the line amounts
        // and the single cash payment.
        CheckoutTicket ticket = new CheckoutTicket(uid, new BigDecimal("25"), new BigDecimal("25"),
                new BigDecimal("22.50"), BigDecimal.ZERO, new ArrayList<>(Arrays.asList(cash)));
        ticket.setRounding(BigDecimal.ZERO);
        ticket.setShippingFee(BigDecimal.ZERO);
        ticket.setProducts(new ArrayList<>(Arrays.asList(line(1L, "10", "6", 2), line(2L, "5", "3", 1))));
        return ticket;
    }

    @Test
    public void preSavedTicketKeepsDiscountedTotalPaymentAndProfitAndCannotBePreSavedTwice() {
        SessionState.sellingManager = new SellingManager();
        // The whole-order discount is set on the selling state before pre-save, and the saved
        // ticket is expected to carry exactly 90.
        SessionState.sellingManager.sellingState.entireDiscount = new BigDecimal("90");
        CheckoutTicket ticket = cashTicket(900L);
        final List<String> results = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void success() {
                results.add("ok");
            }

            @Override
            public void error(String message) {
                results.add(message);
            }
        };

        // One callback collects both outcomes in order, so the list should hold the success marker
        // first and then the refusal message.
        ticket.preSave(callback);
        ticket.preSave(callback);

        assertEquals(Arrays.asList("ok", ManagerApp.getInstance().getString(R.string.can_not_pre_save)), results);
        // compareTo is used so that a scale difference such as 22.5 against 22.50 does not fail
        // the check.
        SdkTicket saved = TicketDao.getInstance().queryTickets("uid=?", new String[]{"900"}).get(0).getSdkTicket();
        assertEquals(0, new BigDecimal("22.50").compareTo(saved.getTotalAmount()));
        assertEquals(0, new BigDecimal("90").compareTo(saved.getDiscount()));
        // Profit: 22.50 less the cost 2 × 6 + 3.
        assertEquals(0, new BigDecimal("7.50").compareTo(saved.getTotalProfit()));
        List<SdkTicketItem> items = TicketItemStore.getInstance().queryItemsByTicket(900L);
        assertEquals(2, items.size());
        // Distinct uids show that each line was stored under its own item uid and not under a
        // shared one.
        assertNotEquals(items.get(0).getUid(), items.get(1).getUid());
    }

    @Test
    public void aTicketClearedAfterAFailedCommitIsSavedAgainWithItsItems() {
        SessionState.sellingManager = new SellingManager();
        CheckoutTicket ticket = cashTicket(901L);
        ticket.preSave(new ResultCallback() {
            @Override
            public void success() {
            }

            @Override
            public void error(String message) {
            }
        });

        // A commit that fails clears the ticket; the save contract allows a new attempt.
        ticket.clearCurrentTicket();
        // The ticket was already pre-saved before being cleared. Expecting exactly two items
        // afterwards shows the lines are written again without duplicates.
        ticket.save();

        assertEquals(2, TicketItemStore.getInstance().queryItemsByTicket(901L).size());
    }
}
