package cn.valririo.www.android_phone_pos.activity.customer;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerCouponStatus;
import cn.valririo.www.vo.SdkPromotionCoupon;

/** The coupon screen lists the customer's usable coupons of the sale, and not the used-up ones. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCouponSelectActivityTest {

    @Test
    public void listsTheCustomersValidCoupons() {
        SessionState.sellingManager.sellingState.customerCouponList.clear();
        SessionState.sellingManager.sellingState.customerCouponList.add(coupon("C1", CustomerCouponStatus.VALID));
        SessionState.sellingManager.sellingState.customerCouponList.add(coupon("C2", CustomerCouponStatus.INVALID));

        CustomerCouponSelectActivity activity = Robolectric.buildActivity(CustomerCouponSelectActivity.class).setup().get();

        RecyclerView list = activity.findViewById(R.id.couponRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    private static CustomerCoupon coupon(String code, CustomerCouponStatus status) {
        SdkPromotionCoupon promotionCoupon = new SdkPromotionCoupon();
        promotionCoupon.setUid(code.hashCode());
        promotionCoupon.setName("Ten off");
        promotionCoupon.setStartDate("2020-01-01 00:00:00");
        CustomerCoupon coupon = new CustomerCoupon();
        coupon.setCode(code);
        coupon.setPromotionCoupon(promotionCoupon);
        coupon.setStatus(status);
        return coupon;
    }
}
