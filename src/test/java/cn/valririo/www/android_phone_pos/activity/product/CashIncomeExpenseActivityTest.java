package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api2.ApiConfig;
import apiserver.ApiServer;
import app.data.SessionState;
import app.db.CashIncomeExpenseRecordDao;
import app.navigation.ActivityNavigator;
import app.settings.PreferenceStore;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.vo.CashIncomeExpenseRecord;
import cn.valririo.www.vo.SdkCashier;

@RunWith(RobolectricTestRunner.class)
public class CashIncomeExpenseActivityTest {

    @Test
    public void anExpenseIsSentToTheServerAndKeptForTheCashier() throws Exception {
        File dir = Files.createTempDirectory("cash").toFile();
        HttpServer server = ApiServer.start(0, dir, null);
        try {
            PreferenceStore.putString(ApiConfig.KEY_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            ApiConfig.reload();
            SessionState.cashierData = new CashierData(new SdkCashier(881201L));
            Activity caller = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.openCashIncomeExpense(caller);
            CashIncomeExpenseActivity screen = Robolectric.buildActivity(CashIncomeExpenseActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            ((TextView) screen.findViewById(R.id.money_tv)).setText("12.5");
            screen.findViewById(R.id.commit_btn).performClick();

            List<CashIncomeExpenseRecord> kept = null;
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                kept = CashIncomeExpenseRecordDao.getInstance().queryRecords("cashierUid=?", new String[]{"881201"});
                if (!kept.isEmpty()) {
                    break;
                }
            }
            assertEquals(0, new BigDecimal("-12.5").compareTo(kept.get(0).getAmount()));
            String sent = Files.readString(new File(dir, "incomeexpense.json").toPath());
            assertTrue(sent, sent.contains("-12.5") && sent.contains("881201"));
        } finally {
            server.stop(0);
        }
    }
}
