package cn.valririo.www.android_phone_pos.activity.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.List;

import app.data.AppState;
import app.data.SessionState;
import app.db.DatabaseHelper;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.comm.ReverseTicketDialogFragment;
import cn.valririo.www.android_phone_pos.activity.loginout.DailyStatementActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.storedaily.StoreDailyActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Two cash sales are saved, one line of the second is returned from history (the remark dialog confirmed), and a refund
 * ticket for it is saved; the uploads reach the stand-in, whose day statements count the refund against the sales. A
 * member's return is saved with the member, looked up again on the stand-in by uid.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundProductActivityTest {

    @Test
    public void returningALineOfACashSaleSavesARefundTicketThatCountsAgainstTheDay() throws Exception {
        File dir = Files.createTempDirectory("refund").toFile();
        // Signed in through the stand-in: its pay methods (cash, then customer balance) and options; the cashier may see profit.
        HttpServer server = CheckTests.signIn(dir, "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1}],"
                + "\"userOptions\":[{\"userId\":9483,\"balanceKeepWindow\":0}]}", 1376879633495704861L);
        SessionState.sellingManager = new SellingManager();
        // 7.80 (cost 5) and 2 × 4.40 (cost 3 each), in cash.
        CheckTests.sell(951L, "7.80", "5", "1");
        Ticket saved = CheckTests.sell(950L, "4.40", "3", "2");
        RefundProductActivity activity = returnOne(saved);

        assertEquals(1L, DatabaseHelper.count("ticket", "sellTicketUid=?", new String[]{"950"}));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stand-in has taken the three uploads (the sales marked 0, the reversing refund 5).
        CheckTests.until(() -> DatabaseHelper.count("ticket", "sentState IN (0, 5)", null) == 3 ? dir : null);
        try {
            // The day's net is 16.60 less 4.40; its profit 5.60 less 1.40; the store daily's average is over the two sales.
            DailyStatementActivity statement = Robolectric.buildActivity(DailyStatementActivity.class).setup().get();
            ListView rows = statement.findViewById(R.id.list_view);
            CheckTests.until(() -> rows.getAdapter());
            assertEquals("$12.2 $4.2 $12.2", text(rows, 0, R.id.info_tv) + " " + text(rows, 2, R.id.info_tv) + " " + text(rows, 5, R.id.sub_info_tv));
            StoreDailyActivity daily = Robolectric.buildActivity(StoreDailyActivity.class).setup().get();
            ListView list = daily.findViewById(R.id.list_view);
            CheckTests.until(() -> list.getAdapter());
            assertEquals("$12.2 $6.1", text(list, 0, R.id.info_tv) + " " + text(list, 4, R.id.info_tv));
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    @Test
    public void aMembersReturnCarriesTheMember() throws Exception {
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("memberrefund").toFile(), "{\"paymethods\":[{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1}],"
                + "\"customers\":[{\"uid\":201,\"number\":\"C0001\",\"name\":\"Clara\",\"enable\":1}]}");
        try {
            SessionState.sellingManager = new SellingManager();
            Ticket saved = CheckTests.sell(960L, "4.40", "3", "1");
            SdkCustomer clara = new SdkCustomer();
            clara.setUid(201L);
            saved.getSdkTicket().setSdkCustomer(clara);
            returnOne(saved);

            // The member is looked up on the stand-in by uid before the return is saved with them.
            CheckTests.until(() -> DatabaseHelper.count("ticket", "sellTicketUid=?", new String[]{"960"}) == 1 ? true : null);
            assertEquals(1L, DatabaseHelper.count("ticket", "sellTicketUid=? AND customerUid=?", new String[]{"960", "201"}));
        } finally {
            server.stop(0);
            CheckTests.signOut();
        }
    }

    /** Opens the return of the sale and returns one piece of its first line, the remark dialog confirmed. */
    private static RefundProductActivity returnOne(Ticket sale) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RefundProductActivity.class).putExtra("ticket", sale);
        RefundProductActivity activity = Robolectric.buildActivity(RefundProductActivity.class, intent).setup().get();
        java.lang.reflect.Field qtys = RefundProductActivity.class.getDeclaredField("refundQtys");
        qtys.setAccessible(true);
        ((List<BigDecimal>) qtys.get(activity)).set(0, BigDecimal.ONE);
        // The refund's receipt is printed on the print thread, as after the printer setup at start.
        AppState.context = RuntimeEnvironment.getApplication();
        ButterKnifeClicks.enable();
        activity.findViewById(R.id.checkout_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog remark = (AlertDialog) ((DialogFragment) activity.getFragmentManager()
                .findFragmentByTag(ReverseTicketDialogFragment.class.getName())).getDialog();
        remark.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(ListView list, int row, int id) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }
}
