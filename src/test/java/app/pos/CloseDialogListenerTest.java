/*
 * Checks that the secondary action of CloseDialogListener clears the cashier session and starts
 * CashierLoginActivity.
 */
package app.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.activity.loginout.CashierLoginActivity;
import cn.valririo.www.mo.CashierData;

@RunWith(RobolectricTestRunner.class)
public class CloseDialogListenerTest {

    @Test
    public void theSecondaryActionLogsTheCashierOutToCashierLogin() {
        SessionState.cashierData = new CashierData();
        // onSecondaryResult is called with null; it is expected to set SessionState.cashierData to
        // null and start the login activity.
        new CloseDialogListener().onSecondaryResult(null);
        assertNull(SessionState.cashierData);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(CashierLoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
