/*
 * Tests ExtPayLauncher. A query for an sn with an open payment starts ExtPayActivity for a result,
 * with an operation code and that payment's pay uid. A refund for an sn with no payment starts
 * nothing and shows a warning toast.
 */
package app.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.db.ThirdPartyPaymentDao;
import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hardware.payment_equipment.ReverseData;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import hardware.my_payment_equipment.ExtPayActivity;

@RunWith(RobolectricTestRunner.class)
public class ExtPayLauncherTest {

    @Test
    public void queryOpensTerminalWithTheOpenPayment() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
        payment.setSn("T1");
        payment.setPayUid("P9");
        // Status 0 marks the payment as open, and the query below finds it by sn T1.
        payment.setStatus(0);
        ThirdPartyPaymentDao.getInstance().insert(payment);

        ExtPayLauncher.startQuery(activity, "T1", 5);
        // The launch must be a start-for-result, so the result comes back to the activity.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ExtPayActivity.class.getName(), intent.getComponent().getClassName());
        // The operation extra is compared with a fixed code, and defaults to 0 when it is missing.
        assertEquals(16844, intent.getIntExtra("operation", 0));
        assertEquals("P9", ((ReverseData) intent.getSerializableExtra("queryData")).getPayUid());
    }

    @Test
    public void refundWithoutPaymentOnlyWarns() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // No payment is stored for sn "none".
        ExtPayLauncher.startRefund(activity, "none", 5, BigDecimal.ONE, 3);
        // Nothing is started, and the latest toast must be the online refund warning string.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.online_refund_again_warn), ShadowToast.getTextOfLatestToast());
    }
}
