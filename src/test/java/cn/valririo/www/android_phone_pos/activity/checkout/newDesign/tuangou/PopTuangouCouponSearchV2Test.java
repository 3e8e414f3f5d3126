/*
 * Tests the group-buy coupon search screen. A code is fed in as the result of the scan activity it
 * starts. The static list CouponApi.usePrepareCoupons holds the coupons already chosen for the
 * sale. A code that is already in that list is refused with a toast. A code the service cannot
 * find leaves the OK button hidden.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import api2.CouponApi;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.vo.SdkCustomerPayMethod;

@RunWith(RobolectricTestRunner.class)
public class PopTuangouCouponSearchV2Test {

    /**
     * usePrepareCoupons is static, so it is emptied after each test to keep entries from reaching
     * the next one.
     */
    @After
    public void tearDown() {
        CouponApi.usePrepareCoupons.clear();
    }

    @Test
    public void aScannedCodeAlreadyChosenForTheSaleIsRefused() {
        PrepareCouponResponseDTO chosen = new PrepareCouponResponseDTO();
        chosen.setCouponCode("T1");
        // The coupon is recorded with the same code, -5001, that the pay method below carries.
        CouponApi.usePrepareCoupons.add(new UsePrepareCoupon(chosen, 1, -5001));
        SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
        payMethod.setCode(-5001);
        Intent intent = new Intent().putExtra("payMethod", payMethod).putExtra("sn", "S1");
        Activity activity = Robolectric.buildActivity(PopTuangouCouponSearchV2.class, intent).setup().get();

        // Tapping the scan icon starts an activity. receiveResult answers that request with
        // RESULT_OK and qrCode "T1", as a scan would.
        activity.findViewById(R.id.scan_iv).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("qrCode", "T1"));

        // "T1" already sits in usePrepareCoupons, so the screen shows the duplicate-coupon toast.
        assertEquals(activity.getString(R.string.has_same_tuangou_coupon), ShadowToast.getTextOfLatestToast());
    }

    /** OK shows with a found coupon only: the stand-in's group-buy service finds none, so OK stays hidden. */
    @Test
    public void okStaysHiddenUntilACouponIsFound() throws Exception {
        // The server is stopped in the finally block, even when an assertion fails.
        HttpServer server = CheckTests.server(Files.createTempDirectory("tuangou").toFile(), "{}");
        try {
            SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
            payMethod.setCode(-5001);
            Activity activity = Robolectric.buildActivity(PopTuangouCouponSearchV2.class,
                    new Intent().putExtra("payMethod", payMethod).putExtra("sn", "S1")).setup().get();
            // OK is hidden before any code has been searched.
            assertFalse(activity.findViewById(R.id.ok_btn).isShown());

            activity.findViewById(R.id.scan_iv).performClick();
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("qrCode", "T2"));
            // The toast comes from a network round trip, so the test waits for it through
            // CheckTests.until instead of reading it at once.
            assertEquals("unpaid", CheckTests.until(ShadowToast::getTextOfLatestToast));
            assertFalse(activity.findViewById(R.id.ok_btn).isShown());
        } finally {
            server.stop(0);
        }
    }
}
