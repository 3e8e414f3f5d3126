/*
 * Checks that the recharge dialog shows the message it was built with and has three views in its
 * content. It then clicks the second view, whose answer goes through a DialogResultCallback built
 * from a key and the customer detail screen, and expects that screen to be destroyed.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerRechargeDialogFragmentTest {

    @Test
    public void rechargeAnswerReloadsTheCustomerScreen() {
        // setup() takes the activity through create, start and resume, so the dialog has a running
        // host to show on.
        CustomerDetailActivityNew activity = Robolectric.buildActivity(CustomerDetailActivityNew.class).setup().get();
        CustomerRechargeDialogFragment fragment = CustomerRechargeDialogFragment.newInstance("need 5.00");
        fragment.setDialogCallback(new DialogResultCallback("balance" + CustomerDetailActivityNew.Companion.getTag(), activity));
        fragment.show(activity);
        // Runs the work queued on the main looper, so the dialog is showing before its views are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // android.R.id.content holds the dialog's layout, and its first child is the root whose
        // children are checked by position: index 0 is the message text and index 1 is the view
        // clicked below.
        ViewGroup content = (ViewGroup) ((ViewGroup) fragment.getDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("need 5.00", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(3, content.getChildCount());
        content.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The click's answer reaches the customer screen through the callback, and here that shows
        // as the activity being destroyed.
        assertTrue(activity.isDestroyed());
    }
}
