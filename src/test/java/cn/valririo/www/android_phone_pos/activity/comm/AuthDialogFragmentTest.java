/*
 * Checks that a discount authorization needs both correct credentials and a cashier whose lowest
 * discount allows the requested value. Cashiers are written straight into the "cashier" table. The
 * dialog is then shown on a bare activity, and each sign-in fills the two fields and presses OK.
 * The callback records each success by cashier name, and "cancel" on a cancel.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkCashier;

@RunWith(RobolectricTestRunner.class)
public class AuthDialogFragmentTest {
    /**
     * JUnit builds a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();

    @Test
    public void discountNeedsAnAuthorizerWhoseLowestDiscountAllowsIt() {
        // With a requested value of 80, the Manager's lowest discount of 70 lets them approve it,
        // while the Clerk's 95 does not.
        add(31, "007", "Manager", "boss", 70);
        add(32, "008", "Clerk", "pw", 95);
        AuthDialogFragment dialog = AuthDialogFragment.newInstance(AuthDialogFragment.AUTH_LOWEST_DISCOUNT);
        dialog.setAuthValue(new BigDecimal("80"));
        dialog.setAuthCallback(new AuthDialogFragment.AuthCallback() {
            @Override
            public void onAuthSuccess(SdkCashier cashier) {
                answers.add(cashier.getName());
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        });
        dialog.show(Robolectric.setupActivity(Activity.class));
        // Idling the main looper lets the show transaction run, so getDialog() returns the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        // The Clerk's credentials are correct, but 95 is above 80, so the not-allowed warning
        // appears.
        signIn(dialog, "008", "pw");
        TextView warning = dialog.getDialog().findViewById(R.id.warning_tv);
        assertEquals(dialog.getString(R.string.auth_value_not_allowed), warning.getText().toString());
        // A wrong password gives the cashier error instead.
        signIn(dialog, "007", "wrong");
        assertEquals(dialog.getString(R.string.auth_cashier_error), warning.getText().toString());
        signIn(dialog, "007", "boss");
        // Only the last sign-in reaches the callback. The two refused attempts add nothing, and no
        // cancel is recorded.
        assertEquals(List.of("Manager"), answers);
    }

    private static void signIn(AuthDialogFragment dialog, String jobNumber, String password) {
        ((EditText) dialog.getDialog().findViewById(R.id.job_number_et)).setText(jobNumber);
        ((EditText) dialog.getDialog().findViewById(R.id.password_et)).setText(password);
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
    }

    /**
     * enable is set to 1 for each inserted cashier.
     */
    private static void add(long uid, String jobNumber, String name, String password, int lowestDiscount) {
        ContentValues cv = new ContentValues();
        cv.put("uid", uid);
        cv.put("jobNumber", jobNumber);
        cv.put("name", name);
        cv.put("password", password);
        cv.put("lowestDiscount", lowestDiscount);
        cv.put("enable", 1);
        DatabaseHelper.getDatabase().insert("cashier", null, cv);
    }
}
