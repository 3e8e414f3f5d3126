/*
 * Puts a customer and a remark into the shared SessionState selling state and opens the popup with
 * that same customer as an extra. After the cancel click, the test expects the customer cleared,
 * the remark unchanged and the popup finishing.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkCustomer;

/** Cancelling the order's customer drops it and what hangs on it from the sale, keeps the order's remark, and closes the popup. */
@RunWith(RobolectricTestRunner.class)
public class EvvoVelPopCustomerOperationActivityTest {

    @Test
    public void cancellingTheCustomerClearsItFromTheSale() {
        SdkCustomer customer = new SdkCustomer();
        // The same instance goes into the selling state and into the intent extra.
        SessionState.sellingManager.sellingState.customer = customer;
        SessionState.sellingManager.sellingState.remark = "window seat";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvvoVelPopCustomerOperationActivity.class)
                .putExtra("arg_current_customer", customer);
        EvvoVelPopCustomerOperationActivity activity =
                Robolectric.buildActivity(EvvoVelPopCustomerOperationActivity.class, intent).setup().get();

        activity.findViewById(R.id.customer_cancel).performClick();

        String remark = SessionState.sellingManager.sellingState.remark;
        // The remark is read and then reset before the assertions, so the global state is cleared
        // even if an assertion fails.
        SessionState.sellingManager.sellingState.remark = null;
        assertNull(SessionState.sellingManager.sellingState.customer);
        // The order's remark is no customer data: it stays.
        assertEquals("window seat", remark);
        assertTrue(activity.isFinishing());
    }
}
