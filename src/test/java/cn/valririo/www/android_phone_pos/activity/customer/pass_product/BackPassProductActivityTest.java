/*
 * Runs three refund flows on the pass-product screen against the local API server, signed in with
 * a cashier id. One is a phone refund of a pass with 3 of 10 uses left at price 100. The other two
 * are tablet (sw600dp) refunds where the refund input answers 3 times for 30. The shared refund
 * helper opens the screen with that one pass, selects it, presses refund and feeds back the refund
 * screen's answer. Each test then watches the list, the cash total in the session's cashier data,
 * or the loading dialog.
 */
package cn.valririo.www.android_phone_pos.activity.customer.pass_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import app.data.SessionState;
import cn.garravan.valririo.checkout.domain.PassProduct;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.CheckedPassProduct;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Refunding a pass with 3 of its 10 uses left pays back 3/10 of its price in cash, and the pass leaves the list; on a
 * tablet a refused hair refund shows its error in the waiting dialog, and OK closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackPassProductActivityTest {

    @Test
    public void refundingAPassPaysBackWhatIsLeftOfIt() throws Exception {
        File dir = Files.createTempDirectory("backpass").toFile();
        // The signed-in cashier holds the pass refund right, as the sign-in downloads it.
        HttpServer server = CheckTests.signIn(dir, "{}", 1369619075620298463L);
        try {
            // Refund, then the refund screen answers without a receipt.
            ActivityController<BackPassProductActivity> controller = refund(new Intent().putExtra("have2Print", false));
            BackPassProductActivity activity = controller.get();
            ListView list = activity.findViewById(R.id.pass_product_ls);
            long deadline = System.currentTimeMillis() + 15000;
            // Polls until the refunded pass leaves the list, for at most 15 seconds, idling the
            // main looper every 10 ms so the server's answer reaches the adapter.
            while (list.getAdapter().getCount() > 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }

            assertEquals(0, list.getAdapter().getCount());
            // 3 of 10 uses left of a price of 100 gives 100 × 3 / 10 = 30, recorded as -30 of
            // cash. compareTo ignores scale, so a value such as -30.00 still matches.
            assertEquals(0, new BigDecimal("-30").compareTo(SessionState.cashierData.getBuyPassProductCashAmount()));
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /**
     * The sw600dp qualifier runs the test with tablet-width resources, where the refund input
     * answers with refundMoney, refundTimes and needPrint.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void aRefusedHairRefundShowsItsErrorAndOkClosesIt() throws Exception {
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("hairrefund").toFile(), "{}", 1369619075620298463L);
        // Registers the refund endpoint to answer with an error status carrying the message
        // "refused".
        server.createContext("/pos/v1/passProduct/refundCustomerPassProduct",
                exchange -> CheckTests.answer(exchange, "{\"status\":\"error\",\"errorCode\":1,\"messages\":[\"refused\"]}"));
        try {
            // The tablet's refund input answers 3 times for 30, without a receipt.
            BackPassProductActivity activity = refund(new Intent().putExtra("refundMoney", "30").putExtra("refundTimes", 3).putExtra("needPrint", false)).get();
            // The waiting dialog is found by the tag equal to LoadingDialog's class name.
            LoadingDialog dialog = (LoadingDialog) activity.getFragmentManager().findFragmentByTag(LoadingDialog.class.getName());
            View ok = dialog.getDialog().findViewById(R.id.ok_btn);
            // The supplier returns null until OK becomes visible, which happens once the error
            // answer has arrived.
            CheckTests.until(() -> ok.getVisibility() == View.VISIBLE ? ok : null);
            assertEquals("refused", ((TextView) dialog.getDialog().findViewById(R.id.msg_tv)).getText().toString());

            ok.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // OK removes the dialog fragment but leaves the screen open for another try.
            assertNull(activity.getFragmentManager().findFragmentByTag(LoadingDialog.class.getName()));
            assertFalse(activity.isFinishing());
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void aHairRefundPaysBackThoughTheCheckOfTheCardsAfterwardsFails() throws Exception {
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("hairvalid").toFile(), "{}", 1369619075620298463L);
        // Only the card validation endpoint answers with an error; the refund request itself is
        // answered by the server as usual.
        server.createContext("/pos/v1/passProduct/validateCustomerPassProducts",
                exchange -> CheckTests.answer(exchange, "{\"status\":\"error\",\"errorCode\":1,\"messages\":[\"busy\"]}"));
        try {
            // The server keeps the refund of 3 times for 30; only the check of the cards afterwards fails.
            refund(new Intent().putExtra("refundMoney", "30").putExtra("refundTimes", 3).putExtra("needPrint", false));
            // Waits until the cash total moves off zero, since the refund is recorded
            // asynchronously.
            CheckTests.until(() -> SessionState.cashierData.getBuyPassProductCashAmount().signum() != 0 ? true : null);

            // The cash total is still -30, although the validation after the refund failed.
            assertEquals(0, new BigDecimal("-30").compareTo(SessionState.cashierData.getBuyPassProductCashAmount()));
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /** Opens the screen with a pass of 3 uses left out of 10 (price 100) for customer 42, and refunds it with the refund screen's answer. */
    private static ActivityController<BackPassProductActivity> refund(Intent answer) {
        ButterKnifeClicks.enable();
        CheckedPassProduct pass = new CheckedPassProduct();
        // Gson builds the pass with availableTimes 3, actualTotalTimes 10 and actualTotalPrice
        // 100, the numbers the refund of 30 comes from.
        pass.setPassProduct(new Gson().fromJson("{\"uid\":5,\"enable\":1,\"availableTimes\":3,\"actualTotalTimes\":10,"
                + "\"actualTotalPrice\":100,\"customerPassProductUid\":77}", PassProduct.class));
        ArrayList<CheckedPassProduct> passes = new ArrayList<>(Collections.singletonList(pass));
        SdkCustomer customer = new SdkCustomer();
        customer.setUid(42L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackPassProductActivity.class)
                .putExtra("sdkCustomer", customer).putExtra("passProducts", passes);
        ActivityController<BackPassProductActivity> controller = Robolectric.buildActivity(BackPassProductActivity.class, intent).setup();
        BackPassProductActivity activity = controller.get();
        ((ListView) activity.findViewById(R.id.pass_product_ls)).performItemClick(null, 0, 0);
        activity.findViewById(R.id.ok_back_tv).performClick();
        // The screen is paused before the result is delivered and resumed after it, as happens
        // when a started screen returns.
        controller.pause();
        // getNextStartedActivity gives the refund screen started by the click, so the answer is
        // delivered against that screen's request.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, answer);
        controller.resume();
        return controller;
    }
}
