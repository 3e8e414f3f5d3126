package cn.valririo.www.android_phone_pos.activity.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.math.BigDecimal;
import java.time.Duration;

import apiserver.ApiServer;
import app.data.AppState;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.DatabaseHelper;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import app.settings.AppSettings;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.comm.HangWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerDetailActivityNew;
import cn.valririo.www.android_phone_pos.activity.customer.CustomerRechargeDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomer;

/**
 * The old checkout (new checkout setting off): the cart, paid in cash with OK, is saved as a ticket; a slow online
 * payment's cancel confirmation does what its buttons say; one cut off by the network starts again once it is back.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutActivityTest {
    @After
    public void signOut() {
        CheckTests.signOut();
    }

    @Before
    public void setUp() {
        ButterKnifeClicks.enable();
        AppState.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void cashOkSavesTheCartAsATicket() throws Exception {
        // The store's pay methods (cash, then customer balance), its options and the cashier (no lowest price), as the sign-in downloads them.
        CheckTests.signIn(Files.createTempDirectory("checkout").toFile(), "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"apiName\":\"Cash\",\"enable\":1},"
                + "{\"code\":2,\"name\":\"Balance\",\"apiName\":\"Balance\",\"enable\":1}],\"userOptions\":[{\"userId\":9483}]}").stop(0);
        CheckTests.ringUp(971L, "Bread", "10", "6", "2");
        long before = DatabaseHelper.count("ticketitem", "productUid=?", new String[]{"971"});

        CheckoutActivity checkout = openCheckout();
        // The screen preselects the first method (cash) and its tendered amount; OK pays the whole amount and saves the ticket.
        assertTrue(checkout.findViewById(R.id.real_take_tv).isSelected());
        assertEquals("Cash", ((TextView) checkout.findViewById(R.id.real_take_str_tv)).getText().toString());
        pressOk(checkout);
        long deadline = System.currentTimeMillis() + 15000;
        while (!checkout.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(before + 1, DatabaseHelper.count("ticketitem", "productUid=?", new String[]{"971"}));
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
    }

    /**
     * A slow online payment (the gateway takes the pay request and has not answered): 取消 asks "Cancel this
     * online payment?"; "Keep waiting" sends no cancel and leaves one paying dialog, "Cancel payment" sends the
     * cancel for the ticket to the cloud.
     */
    @Test
    public void onlinePayCancelConfirmationDoesWhatItsButtonsSay() throws Exception {
        File dir = Files.createTempDirectory("onlinecancel").toFile();
        HttpServer server = CheckTests.signIn(dir, WECHAT_FIRST);
        server.createContext("/pos/v1/payment/PayOnline", exchange -> { }); // the customer has not paid yet: no answer
        try {
            CheckTests.ringUp(972L, "Tea", "8", "5", "1");
            CheckoutActivity checkout = openCheckout();
            pressOk(checkout);
            shadowOf(checkout).receiveResult(shadowOf(checkout).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("qrCode", "134567"));
            File payments = new File(dir, "data/payment.json");

            for (String button : new String[]{"Keep waiting", "Cancel payment"}) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // the paying dialog offers 取消 after 10 s
                LoadingDialog paying = (LoadingDialog) checkout.getFragmentManager().findFragmentByTag(LoadingDialog.class.getName());
                Button cancel = paying.getDialog().findViewById(R.id.action_btn);
                assertEquals("取消", cancel.getText().toString());
                cancel.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Dialog confirm = ((WarningDialogFragment) checkout.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName())).getDialog();
                assertEquals("Cancel this online payment?", ((TextView) confirm.findViewById(R.id.msg_tv)).getText().toString());
                Thread.sleep(600); // the warning's buttons take no click within 500 ms of the last one
                for (int id : new int[]{R.id.cancel_btn, R.id.ok_btn}) {
                    if (((Button) confirm.findViewById(id)).getText().toString().equals(button)) {
                        confirm.findViewById(id).performClick();
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
                if (button.equals("Keep waiting")) {
                    Thread.sleep(500); // time for a cancel, were one sent, to reach the stand-in
                    assertFalse(kept(payments).contains("paymentId"));
                    assertEquals(1, checkout.getFragmentManager().getFragments().stream().filter(f -> f instanceof LoadingDialog).count());
                }
            }
            String cancelled = "(?s).*\"paymentId\":\\s*\"?" + SessionState.sellingManager.exchangeRuleUid + "\\b.*";
            assertTrue(CheckTests.until(() -> kept(payments).matches(cancelled) ? true : null));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The network gone (the device offline, the cloud out of reach) when the customer's code goes up: the network
     * warning; its OK shows "checking network" and sends nothing while the network stays down; once it is back, the
     * network watcher's next beat sends the payment again by itself, and the paying dialog shows the cloud's answer.
     */
    @Test
    public void anOnlinePayCutOffByTheNetworkStartsAgainOnceItIsBack() throws Exception {
        File dir = Files.createTempDirectory("netback").toFile();
        HttpServer server = CheckTests.signIn(dir, WECHAT_FIRST);
        try {
            CheckTests.ringUp(973L, "Tea", "8", "5", "1");
            CheckoutActivity checkout = openCheckout();
            WarningDialogFragment warning = payOffline(checkout, server);
            assertEquals(checkout.getString(R.string.net_error_warning), ((TextView) warning.getDialog().findViewById(R.id.msg_tv)).getText().toString());
            ClickUtil.resetGuard();
            warning.getDialog().findViewById(R.id.confirm_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ProgressDialog checking = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(checking.isShowing());
            assertEquals(checkout.getString(R.string.checking_network), shadowOf(checking).getMessage().toString());
            assertFalse(checkout.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoadingDialog));

            server = ApiServer.start(server.getAddress().getPort(), new File(dir, "data"), null);
            CheckTests.setOnline(true);
            awaitSaleSent(dir);
            assertFalse(CheckTests.until(() -> checking.isShowing() ? null : false));
            LoadingDialog paying = (LoadingDialog) checkout.getFragmentManager().getFragments().stream().filter(f -> f instanceof LoadingDialog).findFirst().get();
            TextView answer = paying.getDialog().findViewById(R.id.msg_tv);
            assertEquals("unpaid", CheckTests.until(() -> answer.getText().toString().equals("unpaid") ? "unpaid" : null));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The network warning's back key tries the payment again: with the network still down, the warning comes back;
     * once the network is back, the payment goes up and the paying dialog shows the cloud's answer.
     */
    @Test
    public void theNetworkWarningsBackKeyTriesTheOnlinePayAgain() throws Exception {
        File dir = Files.createTempDirectory("netbackkey").toFile();
        HttpServer server = CheckTests.signIn(dir, WECHAT_FIRST);
        try {
            CheckTests.ringUp(974L, "Tea", "8", "5", "1");
            CheckoutActivity checkout = openCheckout();
            WarningDialogFragment warning = payOffline(checkout, server);
            warning.getDialog().onBackPressed();
            WarningDialogFragment again = CheckTests.until(() -> {
                WarningDialogFragment shown = (WarningDialogFragment) checkout.getFragmentManager().findFragmentByTag(NetWarningDialogFragment.class.getName());
                return shown != warning && shown != null && shown.getDialog().isShowing() ? shown : null;
            });

            server = ApiServer.start(server.getAddress().getPort(), new File(dir, "data"), null);
            CheckTests.setOnline(true);
            again.getDialog().onBackPressed();
            awaitSaleSent(dir);
            TextView answer = CheckTests.until(() -> (LoadingDialog) checkout.getFragmentManager().findFragmentByTag(LoadingDialog.class.getName())).getDialog().findViewById(R.id.msg_tv);
            assertEquals("unpaid", CheckTests.until(() -> answer.getText().toString().equals("unpaid") ? "unpaid" : null));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The balance listed first and no member on the sale: the prompt to set one; its "Do not show again" turns the
     * prompt off and goes on with cash, without also opening the member search (its "Set now" does that).
     */
    @Test
    public void memberPromptsDoNotShowAgainOpensNoMemberSearch() throws Exception {
        CheckTests.signIn(Files.createTempDirectory("prompt").toFile(), BALANCE_FIRST).stop(0);
        CheckTests.ringUp(974L, "Tea", "8", "5", "1");
        CheckoutActivity checkout = openCheckout();
        HangWarningDialogFragment prompt = (HangWarningDialogFragment) checkout.getFragmentManager().findFragmentByTag(HangWarningDialogFragment.class.getName());
        Button ok = prompt.getDialog().findViewById(R.id.ok_btn);
        assertEquals(checkout.getString(R.string.no_longer_prompt), ok.getText().toString());
        shadowOf(checkout).clearNextStartedActivities();
        ok.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(checkout).getNextStartedActivity());
        assertFalse(AppSettings.isShowCustomerSet());
        assertEquals("Cash", ((TextView) checkout.findViewById(R.id.real_take_str_tv)).getText().toString());
    }

    /**
     * Member Clara, on credit, with nothing on her balance: OK on the balance asks her to recharge; "Credit pay" goes
     * on to pay (the sale reaches the cloud) without also opening her recharge screen.
     */
    @Test
    public void creditPayOnTheRechargeWarningPaysWithoutOpeningRecharge() throws Exception {
        File dir = Files.createTempDirectory("credit").toFile();
        HttpServer server = CheckTests.signIn(dir, BALANCE_FIRST);
        try {
            CheckTests.ringUp(975L, "Tea", "8", "5", "1");
            SdkCustomer clara = new SdkCustomer(201L);
            clara.setName("Clara");
            clara.setMoney(BigDecimal.ZERO);
            clara.setCredit(1);
            SessionState.sellingManager.sellingState.customer = clara;
            SessionState.sellingManager.recalculate();
            CheckoutActivity checkout = openCheckout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the balance is picked for the member
            shadowOf(checkout).clearNextStartedActivities();
            pressOk(checkout);
            CustomerRechargeDialogFragment recharge = CheckTests.until(() -> (CustomerRechargeDialogFragment) checkout.getFragmentManager().findFragmentByTag(CustomerRechargeDialogFragment.class.getName()));
            android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) recharge.getDialog().findViewById(android.R.id.content)).getChildAt(0);
            Button creditPay = (Button) buttons.getChildAt(2);
            assertEquals(checkout.getString(R.string.customer_credit_pay), creditPay.getText().toString());
            creditPay.performClick();
            File tickets = new File(dir, "data/ticket.json");
            assertTrue(CheckTests.until(() -> kept(tickets).contains("\"customerUid\":201") ? true : null));
            Intent started = shadowOf(checkout).getNextStartedActivity();
            assertTrue(String.valueOf(started), started == null || !started.getComponent().getClassName().equals(CustomerDetailActivityNew.class.getName()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * The example shop (its point rule and member Clara, holding points): the example water rung up, Clara found
     * through the member search that the checkout's balance key opens with no member on the sale, is offered her points.
     */
    @Test
    public void aMemberWithPointsIsOfferedThem() throws Exception {
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("points").toFile(), CheckTests.exampleShop());
        try {
            SessionState.sellingManager = new SellingManager();
            SessionState.sellingManager.addProductToSelling(new Product(ProductDao2.getInstance().findByUid(101L), BigDecimal.ONE));
            CheckoutActivity checkout = openCheckout();
            // The customer balance, second after cash, picked with no member on the sale: the member search.
            ((RecyclerView) checkout.findViewById(R.id.pay_method_rv)).findViewHolderForAdapterPosition(1).itemView.performClick();
            ShadowActivity.IntentForResult find = shadowOf(checkout).getNextStartedActivityForResult();
            shadowOf(checkout).receiveResult(find.intent, CheckTests.findMember(find.intent, "C0001"), null);
            TextView pointEx = checkout.findViewById(R.id.point_ex_tv);
            assertTrue(CheckTests.until(() -> pointEx.getVisibility() == android.view.View.VISIBLE ? true : null));
            assertEquals("Use points", pointEx.getText().toString());
        } finally {
            server.stop(0);
        }
    }

    /** The store's pay methods (WeChat, then cash) and its options. */
    private static final String WECHAT_FIRST = "{\"paymethods\":[{\"code\":11,\"name\":\"WeChat\",\"apiName\":\"WeChat\",\"enable\":1},"
            + "{\"code\":1,\"name\":\"Cash\",\"apiName\":\"Cash\",\"enable\":1}],\"userOptions\":[{\"userId\":9483}]}";

    /** The store's pay methods (the member's balance, then cash), its options, and member Clara on credit with nothing on her balance. */
    private static final String BALANCE_FIRST = "{\"paymethods\":[{\"code\":2,\"name\":\"Balance\",\"apiName\":\"Balance\",\"enable\":1},"
            + "{\"code\":1,\"name\":\"Cash\",\"apiName\":\"Cash\",\"enable\":1}],\"userOptions\":[{\"userId\":9483}],"
            + "\"customers\":[{\"uid\":201,\"number\":\"C0001\",\"name\":\"Clara\",\"money\":0,\"point\":0,\"enable\":1,\"credit\":1,\"creditLimit\":100}]}";

    /** The old checkout (new checkout setting off) opened on the sale as the sale screen opens it. */
    private static CheckoutActivity openCheckout() {
        SettingsLoader.useNewCheckout = false;
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ActivityNavigator.openCheckout(host);
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return checkout;
    }

    /** OK, the last key of the checkout's keypad. */
    private static void pressOk(CheckoutActivity checkout) {
        android.view.ViewGroup keys = (android.view.ViewGroup) ((android.view.ViewGroup) checkout.findViewById(R.id.keyboard_fl)).getChildAt(0);
        keys.getChildAt(keys.getChildCount() - 1).performClick();
    }

    /** OK on the sale, then the network drops (the device offline, the stand-in gone) while the customer shows the code, which goes up: the network warning. */
    private static WarningDialogFragment payOffline(CheckoutActivity checkout, HttpServer server) throws InterruptedException {
        pressOk(checkout);
        Intent scan = shadowOf(checkout).getNextStartedActivityForResult().intent;
        CheckTests.setOnline(false);
        server.stop(0);
        shadowOf(checkout).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrCode", "134567"));
        return CheckTests.until(() -> (WarningDialogFragment) checkout.getFragmentManager().findFragmentByTag(NetWarningDialogFragment.class.getName()));
    }

    /** Waits until the stand-in keeps the sale's payment. */
    private static void awaitSaleSent(File dir) throws InterruptedException {
        String sent = "(?s).*\"ticketUid\":\\s*\"?" + SessionState.sellingManager.exchangeRuleUid + "\\b.*";
        assertTrue(CheckTests.until(() -> kept(new File(dir, "data/payment.json")).matches(sent) ? true : null));
    }

    /** What the stand-in keeps in a collection's file, empty before it keeps anything. */
    private static String kept(File collection) {
        try {
            return collection.exists() ? Files.readString(collection.toPath()) : "";
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
