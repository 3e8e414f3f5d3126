package cn.valririo.www.android_phone_pos.activity.newCheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Supplier;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.db.DatabaseHelper;
import app.db.TicketDao;
import app.settings.PreferenceStore;
import app.ticket.calc.CheckoutTicket;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.loginout.AccountLoginActivity;
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CustomerSearchNewActivity;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;

/** What the screen tests share: the API stand-in on a shop's data, a real sign-in, and waiting on background work. */
public final class CheckTests {

    private CheckTests() {
    }

    /**
     * Signs in as the program does, through the account and cashier login screens, against the stand-in
     * on the shop's JSON (kept in dir): account "shop9483" (password "pw", industry "retail") unless the
     * JSON names its own, and cashier 9483 (job number and password "9483") holding the rights given,
     * who signs in, among the JSON's cashiers. Starts from a signed-out session and no kept shift; returns the stand-in; the screens it opened are forgotten.
     */
    public static HttpServer signIn(File dir, String shopJson, long... rights) throws Exception {
        signOut();
        DatabaseHelper.deleteRows("handover", null, null); // a shift an earlier test in this JVM left open would be taken up again
        JsonObject shop = JsonParser.parseString("{\"account\":{\"account\":\"shop9483\",\"password\":\"pw\",\"userId\":9483,\"industry\":\"retail\"},"
                + "\"cashiers\":[{\"uid\":9483,\"jobNumber\":\"9483\",\"name\":\"Cashier 9483\",\"password\":\"9483\",\"enable\":1}]}").getAsJsonObject();
        shop.getAsJsonArray("cashiers").get(0).getAsJsonObject().add("sdkCashierAuths", new Gson().toJsonTree(rights));
        JsonObject cashier = shop.getAsJsonArray("cashiers").get(0).getAsJsonObject();
        JsonObject given = JsonParser.parseString(shopJson).getAsJsonObject();
        given.entrySet().forEach(e -> shop.add(e.getKey(), e.getValue()));
        if (given.has("cashiers")) {
            shop.getAsJsonArray("cashiers").add(cashier);
        }
        HttpServer server = server(dir, shop.toString());
        JsonObject account = shop.getAsJsonObject("account");
        AccountLoginActivity login = Robolectric.setupActivity(AccountLoginActivity.class);
        submit(login, R.id.account_et, account.get("account").getAsString(), account.get("password").getAsString());
        Intent next = until(() -> shadowOf(login).getNextStartedActivity());
        org.robolectric.android.controller.ActivityController<CashierLoginActivity> screen = Robolectric.buildActivity(CashierLoginActivity.class, next).setup();
        CashierLoginActivity cashierLogin = screen.get();
        submit(cashierLogin, R.id.job_number_et, cashier.get("jobNumber").getAsString(), cashier.get("password").getAsString());
        if (until(() -> shadowOf(cashierLogin).getNextStartedActivity()) == null) {
            throw new IllegalStateException("the sign-in did not reach the main screen");
        }
        screen.destroy(); // off the bus, as in the app: else it takes a later cashier login's answers (same tags) for its own and opens the handover again
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return server;
    }

    /** The example shop that the README's start loads (stubs/apiserver/shop.json). */
    public static String exampleShop() throws java.io.IOException {
        return Files.readString(new File("stubs/apiserver/shop.json").toPath());
    }

    /**
     * The member search that find opened: the member's number scanned, and the member's detail screen (absent from
     * this code) taking the member found into the sale and confirming. Returns the search's result code.
     */
    public static int findMember(Intent find, String number) throws InterruptedException {
        CustomerSearchNewActivity search = Robolectric.buildActivity(CustomerSearchNewActivity.class, find).setup().get();
        ClickUtil.resetGuard();
        InputEvent scan = new InputEvent();
        scan.setData(number);
        BusProvider.getInstance().post(scan);
        ShadowActivity.IntentForResult detail = until(() -> shadowOf(search).getNextStartedActivityForResult());
        SessionState.sellingManager.sellingState.customer = (SdkCustomer) detail.intent.getSerializableExtra("sdkCustomer");
        shadowOf(search).receiveResult(detail.intent, Activity.RESULT_OK, null);
        return shadowOf(search).getResultCode();
    }

    /** Answers a request to a test's own handler with the JSON given. */
    public static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] bytes = json.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** The pay service holds the payment sent to payPath unanswered and answers its cancel with the JSON given. */
    public static void holdPayment(com.sun.net.httpserver.HttpServer server, String payPath, String cancelAnswer) {
        server.createContext(payPath, exchange -> { });
        server.createContext("/pos/v1/UnifiedPayment/cancel", exchange -> answer(exchange, cancelAnswer));
    }

    /** Forgets what a sign-in left in the session, and drops the requests still waiting (a late answer would reach the next test before its app starts). */
    public static void signOut() {
        cn.valririo.www.app.ManagerApp.getRequestQueue().cancelAll(request -> true);
        SessionState.account = null;
        SessionState.cashierData = null;
        SessionState.cashierAuthUids.clear();
        SessionState.userOption = null;
        SessionState.categoryOptions.clear();
        SessionState.discardReasons.clear();
    }

    /** Types the name and password into a login screen and presses its login button. */
    public static void submit(Activity activity, int nameId, String name, String password) {
        ((EditText) activity.findViewById(nameId)).setText(name);
        ((EditText) activity.findViewById(R.id.password_et)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
    }

    /** The stand-in started on the shop's JSON, its data kept in dir/data; the app pointed at it. */
    public static HttpServer server(File dir, String shopJson) throws Exception {
        File shop = new File(dir, "shop.json");
        Files.writeString(shop.toPath(), shopJson);
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        ApiConfig.reload();
        return server;
    }

    /** Runs the main looper until the value is there (ten seconds at most). */
    public static <T> T until(Supplier<T> value) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        T found = value.get();
        while (found == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            found = value.get();
        }
        return found;
    }

    /** A new sale with qty of one product (sold at price, bought at cost) rung up, as the sale screen hands it to the checkout. */
    public static void ringUp(long uid, String name, String price, String cost, String qty) {
        SessionState.sellingManager = new SellingManager();
        SdkProduct sdkProduct = new SdkProduct(uid);
        sdkProduct.setName(name);
        sdkProduct.setSellPrice(new BigDecimal(price));
        sdkProduct.setBuyPrice(new BigDecimal(cost));
        SessionState.sellingManager.addProductToSelling(new Product(sdkProduct, new BigDecimal(qty)));
        SessionState.sellingManager.recalculate();
    }

    /** The device's network gone (false) or back (true), as Android answers settings.NetworkState. */
    public static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A cash sale of qty × price (the product bought at cost), saved and uploaded as the checkout does. */
    public static Ticket sell(long uid, String price, String cost, String qty) {
        SdkTicketPayment cash = new SdkTicketPayment();
        cash.setPayMethod("Cash");
        cash.setPayMethodCode(1);
        BigDecimal amount = new BigDecimal(price).multiply(new BigDecimal(qty));
        cash.setAmount(amount);
        SdkProduct sdkProduct = new SdkProduct(uid);
        sdkProduct.setName("Tea");
        sdkProduct.setSellPrice(new BigDecimal(price));
        sdkProduct.setBuyPrice(new BigDecimal(cost));
        Product line = new Product(sdkProduct, new BigDecimal(qty));
        line.setAmount(amount);
        line.setDiscountTypes(new ArrayList<>());
        CheckoutTicket sale = new CheckoutTicket(uid, amount, amount, amount, BigDecimal.ZERO, new ArrayList<>(Arrays.asList(cash)));
        sale.setRounding(BigDecimal.ZERO);
        sale.setShippingFee(BigDecimal.ZERO);
        sale.setProducts(new ArrayList<>(Arrays.asList(line)));
        sale.save();
        return TicketDao.getInstance().queryTickets("uid=?", new String[]{String.valueOf(uid)}).get(0);
    }

    /** Presses the keys of the screen's number keyboard (the keypad in keyboard_fl) by their text. */
    public static void press(Activity activity, String... keys) {
        ViewGroup keypad = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.keyboard_fl)).getChildAt(0);
        for (String key : keys) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                if (((Button) keypad.getChildAt(i)).getText().toString().equals(key)) {
                    keypad.getChildAt(i).performClick();
                }
            }
        }
    }
}
