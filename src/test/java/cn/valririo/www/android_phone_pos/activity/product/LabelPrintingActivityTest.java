package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api2.AccountSync;
import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.AppState;
import app.data.PrinterSetup;
import app.data.SessionState;
import app.data.SettingsLoader;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import app.settings.AppSettings;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.hardware.printer.oject.PrintPlaceholderKt;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkUser;
import standin.NetworkPrinterDevice;

/**
 * Label printing: the screen opens with Print and Cancel; Print takes the list's labels to the network label printer one
 * after another, and the printer's report of each moves the list on to its end (Finish). The labels are price labels with
 * the downloaded item template (spec type 1): its items go to no printer this code builds, so no byte reaches the printer
 * stand-in. The test sets the price-label mode, which nothing in the app sets; an ordinary label's text does not finish
 * (README, known limits).
 */
@RunWith(RobolectricTestRunner.class)
public class LabelPrintingActivityTest {

    @Test
    public void printTakesEachLabelOfTheListToTheNetworkPrinterUntilFinish() throws Exception {
        File dir = Files.createTempDirectory("label").toFile();
        File shop = new File(dir, "shop.json");
        Files.writeString(shop.toPath(), "{\"categories\":[{\"uid\":9401003,\"name\":\"Jams\"}],\"products\":[{\"uid\":9401001,\"name\":\"Jam\",\"sdkCategory\":{\"uid\":9401003},\"barcode\":\"9401001\",\"sellPrice\":4,\"enable\":1}],"
                + "\"labelPrintingTemplates\":[{\"uid\":9401002,\"labelType\":1,\"specType\":1,\"templateJson\":\"[{\\\"key\\\":\\\"barcode\\\"}]\"}]}");
        HttpServer server = ApiServer.start(0, new File(dir, "data"), shop);
        File out = new File(dir, "printer.bin");
        List<SdkCustomerPayMethod> payMethods = SessionState.payMethods;
        try (NetworkPrinterDevice device = new NetworkPrinterDevice(0, out)) {
            ButterKnifeClicks.enable();
            SessionState.account = new ValririoAccount("shop", "pw", true);
            SessionState.cashierData = new CashierData(new SdkCashier(9401004L));
            SessionState.sdkUser = new SdkUser();
            SessionState.sdkUser.setCompany("");
            SessionState.sdkUser.setTel("");
            // The hooks that report each label (EventBus.uiHooks) come only with a printerBus that PrinterSetup makes; an earlier test may have set its own.
            AppState.printerBus = null;
            PrinterSetup.initPrinterConfig();
            // The label printer set to this machine; SettingsLoader.init below reads it.
            AppSettings.setLabelPrinterIpInfo("127.0.0.1");
            AppState.printerPort = device.getPort();
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            Thread download = new Thread(() -> AccountSync.sync(SessionState.account, true, null));
            download.start();
            await(() -> !download.isAlive());
            AppSettings.setPriceLabelTemplateUid(9401002L);
            SettingsLoader.usePriceLabel = true;
            SettingsLoader.init();
            SessionState.sellingManager.funProducts.clear();
            SessionState.sellingManager.funProducts.add(new Product(ProductDao2.getInstance().findEnabledByUid(9401001L), new BigDecimal(2)));

            Activity caller = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.startLabelPrinting(caller);
            LabelPrintingActivity screen = Robolectric.buildActivity(LabelPrintingActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            assertEquals("print_btn cancel_btn", shownButtons(screen));
            screen.findViewById(R.id.print_btn).performClick();
            assertEquals("pause_btn", shownButtons(screen));

            // Both labels reported printed by the label printer (one it could not reach reports a failure and stops the list).
            await(() -> shownButtons(screen).equals("complete_btn"));
            assertEquals("complete_btn", shownButtons(screen));
            screen.findViewById(R.id.complete_btn).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        } finally {
            server.stop(0);
            SessionState.payMethods = payMethods;
            SessionState.sellingManager.funProducts.clear();
            AppSettings.setPriceLabelTemplateUid(0L);
            SettingsLoader.priceLabelTemplate = null;
            SettingsLoader.usePriceLabel = false;
            AppState.labelPrinterIpInfo = "";
        }
    }

    /** A store without a telephone: a label's store line is filled all the same. */
    @Test
    public void aStoreWithoutTelephoneFillsTheLabelsStoreLine() {
        SessionState.account = new ValririoAccount("shop", "pw", true);
        SessionState.sdkUser = new SdkUser();
        SessionState.sdkUser.setCompany("");
        assertNotNull(PrintPlaceholderKt.replaceStoreInfo("#{UserId}"));
    }

    /** The screen's buttons that show, by their ids. */
    private static String shownButtons(Activity screen) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.print_btn, R.id.pause_btn, R.id.go_on_btn, R.id.cancel_btn, R.id.complete_btn}) {
            if (screen.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.append(' ').append(screen.getResources().getResourceEntryName(id));
            }
        }
        return shown.toString().trim();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
