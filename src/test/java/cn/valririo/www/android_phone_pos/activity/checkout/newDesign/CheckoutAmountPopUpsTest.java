package cn.valririo.www.android_phone_pos.activity.checkout.newDesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.TicketDao;
import cn.valririo.www.mo.Ticket;
import app.sell.state.CheckoutSession;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.util.ClickUtil;

/** The checkout's whole-order discount and points pop-ups take what is typed on their keypads. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutAmountPopUpsTest {
    @After
    public void signOut() {
        CheckTests.signOut();
    }

    @Test
    public void theDiscountAndPointsPopUpsTypeOnTheirKeypads() throws Exception {
        CheckoutNewActivity checkout = discountedCheckout();

        // Points in a single payment must pay it all: points worth nothing close the pop-up (once, not over and over).
        ActivityNavigator.openPointExchange(checkout, 0f, BigDecimal.ZERO, CheckoutSession.INSTANCE.getPendingAmount());
        Activity single = Robolectric.buildActivity(PopPointExMoneyActivityNew.class, shadowOf(checkout).getNextStartedActivityForResult().intent).setup().get();
        press(single, single.getString(R.string.clear), "0");
        assertTrue(single.isFinishing());
        assertEquals(single.getString(R.string.point_not_enough), ShadowToast.getTextOfLatestToast());

        // Points are changed in a combined payment.
        ClickUtil.resetGuard();
        checkout.findViewById(R.id.combine_pay_ll).performClick();
        // The pay methods are laid out again for combined payment, in place of the single payment's page.
        assertEquals(1, ((ViewGroup) checkout.findViewById(R.id.svp)).getChildCount());
        ActivityNavigator.openPointExchange(checkout, 0f, BigDecimal.ZERO, BigDecimal.ZERO);
        Activity points = Robolectric.buildActivity(PopPointExMoneyActivityNew.class, shadowOf(checkout).getNextStartedActivityForResult().intent).setup().get();
        press(points, points.getString(R.string.clear), "0", points.getString(R.string.ok));
        assertEquals(Activity.RESULT_OK, shadowOf(points).getResultCode());
        assertEquals(0f, shadowOf(points).getResultIntent().getFloatExtra("usePoint", -1f), 0f);
        // Closed, so that the next checkout opens (one checkout at a time).
        checkout.finish();
    }

    @Test
    public void aDiscountedSaleWhoseShortCashLineIsTakenOffIsPaidInCash() throws Exception {
        CheckoutNewActivity checkout = discountedCheckout();
        String[] saleUid = {String.valueOf(SessionState.sellingManager.exchangeRuleUid)};
        // 1.00 in cash is too little: finish refuses it.
        ClickUtil.resetGuard();
        CheckoutNewActivityTest.clickText(checkout.getWindow().getDecorView(), "Cash");
        shadowOf(Looper.getMainLooper()).idle();
        Intent payInput = shadowOf(checkout).getNextStartedActivityForResult().intent;
        shadowOf(checkout).receiveResult(payInput, Activity.RESULT_OK, new Intent()
                .putExtra("payMethod", payInput.getSerializableExtra("payMethod")).putExtra("amount", BigDecimal.ONE));
        ClickUtil.resetGuard();
        checkout.findViewById(R.id.finish_btn).performClick();
        assertEquals(checkout.getString(R.string.ticket_money_less), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // Its row's clear mark takes the cash off: the row is gone and the whole 18 is due again.
        ClickUtil.resetGuard();
        assertTrue(CheckoutNewActivityTest.clickText(checkout.getWindow().getDecorView(), " \u00d7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CheckoutNewActivityTest.clickText(checkout.getWindow().getDecorView(), " \u00d7"));
        assertEquals("18", ((TextView) checkout.findViewById(R.id.real_take_tv)).getText().toString());

        // Cash now pays the whole amount, the ticket is saved and no loading is left open.
        CheckoutNewActivityTest.payCash(checkout);
        CheckTests.until(() -> checkout.isFinishing() ? true : null);
        Ticket saved = TicketDao.getInstance().queryTickets("uid=?", saleUid).get(0);
        assertEquals(0, new BigDecimal("18").compareTo(saved.getSdkTicketpayments().get(0).getAmount()));
        // The ticket carries the whole-order rate as its discount (not the 2 it takes off).
        assertEquals(0, new BigDecimal("90").compareTo(saved.getSdkTicket().getDiscount()));
        assertFalse(checkout.isLoading());
    }

    /** A sale of two breads (20) at the checkout, with a rate of 90 typed in its whole-order discount pop-up. */
    private static CheckoutNewActivity discountedCheckout() throws Exception {
        CheckTests.signIn(Files.createTempDirectory("keypads").toFile(), "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1}],\"userOptions\":[{\"userId\":9483}]}", 1356752344715408820L).stop(0);
        CheckTests.ringUp(9_422_011L, "Bread", "10", "6", "2");
        SettingsLoader.useNewCheckout = true;
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ActivityNavigator.openCheckout(host);
        CheckoutNewActivity checkout = Robolectric.buildActivity(CheckoutNewActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        // The whole-order discount, which the cashier who holds the discount right authorizes: a rate of 90 typed.
        ClickUtil.resetGuard();
        checkout.findViewById(R.id.discount_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment auth = (DialogFragment) checkout.getFragmentManager().findFragmentByTag(AuthDialogFragment.class.getName());
        ((EditText) auth.getDialog().findViewById(R.id.job_number_et)).setText("9483");
        ((EditText) auth.getDialog().findViewById(R.id.password_et)).setText("9483");
        ClickUtil.resetGuard();
        auth.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity discount = Robolectric.buildActivity(PopCheckoutDiscountInput.class, shadowOf(checkout).getNextStartedActivityForResult().intent).setup().get();
        press(discount, discount.getString(R.string.clear), "9", "0");
        assertEquals("90", ((TextView) discount.findViewById(R.id.discount_tv)).getText().toString());
        // The rate takes its share off the sale. Once the pop-up has labelled its wipe key, its ok key confirms,
        // and the checkout shows the discounted amount to take.
        CheckTests.until(() -> SessionState.sellingManager.sellingState.payAmount.compareTo(new BigDecimal("18")) == 0 ? true : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        press(discount, discount.getString(R.string.ok));
        assertTrue(discount.isFinishing());
        assertEquals("18", ((TextView) checkout.findViewById(R.id.real_take_tv)).getText().toString());

        return checkout;
    }

    /** Presses the keys of the pop-up's keypad (at keyboard_f) by their text. */
    private static void press(Activity activity, String... keys) {
        ViewGroup keypad = activity.findViewById(R.id.keyboard_f);
        for (String key : keys) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                if (key.contentEquals(((Button) keypad.getChildAt(i)).getText())) {
                    ClickUtil.resetGuard();
                    keypad.getChildAt(i).performClick();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
