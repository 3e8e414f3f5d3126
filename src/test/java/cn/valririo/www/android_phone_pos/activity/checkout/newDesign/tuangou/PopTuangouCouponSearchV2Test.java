package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import api2.CouponApi;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.couponPaySwitch.UsePrepareCoupon;
import cn.valririo.www.mo.couponPaySwitch.PrepareCouponResponseDTO;
import cn.valririo.www.vo.SdkCustomerPayMethod;

@RunWith(RobolectricTestRunner.class)
public class PopTuangouCouponSearchV2Test {

    @After
    public void tearDown() {
        CouponApi.usePrepareCoupons.clear();
    }

    @Test
    public void aScannedCodeAlreadyChosenForTheSaleIsRefused() {
        PrepareCouponResponseDTO chosen = new PrepareCouponResponseDTO();
        chosen.setCouponCode("T1");
        CouponApi.usePrepareCoupons.add(new UsePrepareCoupon(chosen, 1, -5001));
        SdkCustomerPayMethod payMethod = new SdkCustomerPayMethod();
        payMethod.setCode(-5001);
        Intent intent = new Intent().putExtra("payMethod", payMethod).putExtra("sn", "S1");
        Activity activity = Robolectric.buildActivity(PopTuangouCouponSearchV2.class, intent).setup().get();

        activity.findViewById(R.id.scan_iv).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("qrCode", "T1"));

        assertEquals(activity.getString(R.string.has_same_tuangou_coupon), ShadowToast.getTextOfLatestToast());
    }
}
