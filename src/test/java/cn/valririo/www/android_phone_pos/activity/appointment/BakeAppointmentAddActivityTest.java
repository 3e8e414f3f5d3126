package cn.valririo.www.android_phone_pos.activity.appointment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.activity.comm.SendToCustomerDialog;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class BakeAppointmentAddActivityTest {

    /** An appointment sent to the customer to prepay is saved on the server with its customer and product. */
    @Test
    public void anAppointmentSentToTheCustomerIsSavedOnTheServer() throws Exception {
        File data = Files.createTempDirectory("appointment").toFile();
        HttpServer server = ApiServer.start(0, data, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            SdkCashier cashier = new SdkCashier();
            cashier.setName("Bo");
            SessionState.cashierData = new CashierData(cashier);
            SdkProduct cake = new SdkProduct(7);
            cake.setName("Birthday cake");
            cake.setSellPrice(BigDecimal.TEN);
            SessionState.sellingManager.sellingState.products.add(new Product(cake, BigDecimal.ONE));
            BakeAppointmentAddActivity activity = Robolectric.buildActivity(BakeAppointmentAddActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.customer_name_et)).setText("Ann");
            ((EditText) activity.findViewById(R.id.customer_tel_et)).setText("13800000000");
            ClickUtil.resetGuard();
            activity.findViewById(R.id.send_to_customer_ll).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment prepay = (DialogFragment) activity.getFragmentManager().findFragmentByTag(SendToCustomerDialog.class.getName());
            ((EditText) prepay.getDialog().findViewById(R.id.input_et)).setText("5");
            prepay.getDialog().findViewById(R.id.ok_btn).performClick();

            File saved = new File(data, "appointment.json");
            for (long end = System.currentTimeMillis() + 10000; !saved.exists() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            String kept = Files.readString(saved.toPath());
            assertTrue(kept, kept.contains("Ann") && kept.contains("13800000000") && kept.contains("Birthday cake"));
        } finally {
            server.stop(0);
        }
    }
}
