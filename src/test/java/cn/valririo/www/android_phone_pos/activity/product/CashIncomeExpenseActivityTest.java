/*
 * Signs in with one expense type (Cleaning, uid 8812) and one earlier record (Change), then opens
 * the cash income and expense screen. It picks the type by answering its picker start, types 12.5
 * on the keypad and commits. It waits until the record for cashier 9483 is kept locally as -12.5
 * and checks what was written to data/incomeexpense.json. It then opens the record list, voids the
 * new record through its dialog and expects only Change to remain. Last, it clears cashierData,
 * signs in again and expects the open handover to still carry -12.5.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;

import app.data.SessionState;
import app.db.CashIncomeExpenseRecordDao;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.sorting.IncomeExpensesRecord;
import cn.valririo.www.vo.CashIncomeExpenseRecord;
import db.IncomeExpenseStyleDao;

@RunWith(RobolectricTestRunner.class)
public class CashIncomeExpenseActivityTest {

    @Test
    public void anExpenseIsSentToTheServerAndKeptForTheCashier() throws Exception {
        File dir = Files.createTempDirectory("cash").toFile();
        // The store's expense types come with its data at sign-in.
        HttpServer server = CheckTests.signIn(dir, "{\"incomeExpenseStyles\":[{\"uid\":8812,\"content\":\"Cleaning\",\"enable\":1}],"
                + "\"incomeExpenses\":[{\"id\":1,\"amount\":20,\"datetime\":\"2026-12-10 09:00:00\",\"typeContent\":\"Change\"}]}");
        try {
            Activity caller = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.openCashIncomeExpense(caller);
            CashIncomeExpenseActivity screen = Robolectric.buildActivity(CashIncomeExpenseActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            // The type picker (a screen absent from this code) answers with the store's type.
            screen.findViewById(R.id.project_ll).performClick();
            // Cleaning is the only enabled style seeded, so the first row of the query is style
            // 8812.
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("selectedStyle", IncomeExpenseStyleDao.getInstance().query("enable=?", new String[]{"1"}).get(0)));
            // Unlike the other keypad loops, this one has no break: every Button whose label
            // matches is clicked. The keys "1", "2", "." and "5" build "12.5".
            ViewGroup keys = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.keyboard_fl)).getChildAt(0);
            for (String key : new String[]{"1", "2", ".", "5"}) {
                for (int i = 0; i < keys.getChildCount(); i++) {
                    if (((Button) keys.getChildAt(i)).getText().toString().equals(key)) {
                        keys.getChildAt(i).performClick();
                    }
                }
            }
            // The typed amount shows unsigned; the sign is applied only to the kept record.
            assertEquals("12.5", ((TextView) screen.findViewById(R.id.money_tv)).getText().toString());
            screen.findViewById(R.id.commit_btn).performClick();

            List<CashIncomeExpenseRecord> kept = null;
            // Polls for up to 10 seconds, idling the main looper each round, until a record kept
            // for cashier 9483 appears. 9483 is also the value submitted at the later sign-in.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                kept = CashIncomeExpenseRecordDao.getInstance().queryRecords("cashierUid=?", new String[]{"9483"});
                if (!kept.isEmpty()) {
                    break;
                }
            }
            // An expense is kept negative: 12.5 typed becomes -12.5.
            assertEquals(0, new BigDecimal("-12.5").compareTo(kept.get(0).getAmount()));
            String sent = Files.readString(new File(dir, "data/incomeexpense.json").toPath());
            // The file text is the assertion message, so a failure shows what was sent.
            assertTrue(sent, sent.contains("-12.5") && sent.contains("\"typeUid\":8812"));

            // The record list (the title's button) shows it first, with its type; voiding it leaves the older one.
            screen.findViewById(R.id.right_tv2).performClick();
            CashIncomeRecordActivity records = Robolectric.buildActivity(CashIncomeRecordActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            ListView list = records.findViewById(R.id.record_ls);
            // Waits until the list has an adapter, then renders row 0, which must be the new
            // Cleaning record.
            View row = CheckTests.until(() -> list.getAdapter() == null ? null : list.getAdapter().getView(0, null, list));
            assertEquals("Cleaning", ((TextView) row.findViewById(R.id.type_tv)).getText().toString());
            // Clicking the row opens a dialog; its ok button voids the record, and the loop below
            // waits until one item remains.
            list.performItemClick(row, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
            CheckTests.until(() -> list.getAdapter().getCount() == 1 ? list : null);
            assertEquals("Change", ((IncomeExpensesRecord) list.getAdapter().getItem(0)).getTypeContent());

            // After a restart the cashier signs in again to the open handover, which still holds the expense.
            SessionState.cashierData = null;
            CashierLoginActivity again = Robolectric.setupActivity(CashierLoginActivity.class);
            CheckTests.submit(again, R.id.job_number_et, "9483", "9483");
            // Waits until the sign-in starts its next screen before the handover's amount is read.
            CheckTests.until(() -> shadowOf(again).getNextStartedActivity());
            assertEquals(0, new BigDecimal("-12.5").compareTo(SessionState.cashierData.getIncomeExpenseAmount()));
        } finally {
            // The server is stopped and the session signed out whether or not the assertions pass.
            server.stop(0);
            CheckTests.signOut();
        }
    }
}
