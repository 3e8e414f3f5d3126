/*
 * Exercises the customer coupon screen against the coupon lists in
 * SessionState.sellingManager.sellingState. These lists are session-wide, so each test clears them
 * first. Coupons are either built by coupon() and placed in customerCouponList, or fetched from a
 * local HTTP server set up by CheckTests when a code is typed and checked. CheckTests.until polls
 * until the asynchronous answer reaches the list. The last test opens
 * CustomerCouponInvalidActivity from the intent the first screen started, and every test destroys
 * its activity at the end.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CustomerCoupon;
import cn.valririo.www.mo.CustomerCouponStatus;
import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

/** The coupon screen lists the customer's usable coupons of the sale, a tap on one picks it; the others open from its corner. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCouponSelectActivityTest {

    @Test
    public void listsTheCustomersValidCouponsAndATapPicksOne() {
        // The list is shared session state, so it is emptied before new coupons are added.
        SessionState.sellingManager.sellingState.customerCouponList.clear();
        SessionState.sellingManager.sellingState.customerCouponList.add(coupon("C1", CustomerCouponStatus.VALID));
        // One VALID and one INVALID coupon; only the valid one is expected in the list, hence the
        // count of 1.
        SessionState.sellingManager.sellingState.customerCouponList.add(coupon("C2", CustomerCouponStatus.INVALID));

        ActivityController<CustomerCouponSelectActivity> screen = Robolectric.buildActivity(CustomerCouponSelectActivity.class).setup();

        RecyclerView list = screen.get().findViewById(R.id.couponRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the first row picks it, and the count label should then read the
        // selected_coupon_count format filled with 1.
        list.getChildAt(0).performClick();
        assertEquals(screen.get().getString(R.string.selected_coupon_count, 1),
                ((TextView) screen.get().findViewById(R.id.coupon_selected_count_tv)).getText().toString());
        screen.destroy();
    }

    /** A code typed at open is checked as a general coupon and joins that tab's list, which the tabs switch back to. */
    @Test
    public void aCodeTypedFirstJoinsTheGeneralCouponsAndTheTabsSwitch() throws Exception {
        // CheckTests.server gets a JSON body holding one promotion coupon, C1906, and the test
        // expects checking that typed code to add exactly that coupon.
        HttpServer server = CheckTests.server(Files.createTempDirectory("coupon").toFile(),
                "{\"promotionCoupons\":[{\"uid\":1906,\"name\":\"Five off\",\"code\":\"C1906\",\"promotionCouponCode\":\"C1906\",\"startDate\":\"2020-01-01 00:00:00\"}]}");
        try {
            SessionState.sellingManager.sellingState.customerCouponList.clear();
            ActivityController<CustomerCouponSelectActivity> screen = Robolectric.buildActivity(CustomerCouponSelectActivity.class).setup();
            RecyclerView list = screen.get().findViewById(R.id.couponRecyclerView);
            ((EditText) screen.get().findViewById(R.id.inputEt)).setText("C1906");
            screen.get().findViewById(R.id.checkCouponTv).performClick();
            // The check is asynchronous: until keeps calling the supplier, which returns null
            // while the list is empty and the item count once it is not.
            assertEquals(Integer.valueOf(1), CheckTests.until(() -> list.getAdapter().getItemCount() > 0 ? list.getAdapter().getItemCount() : null));

            // Switching to the comment-coupon tab and back must bring the general list back, still
            // holding the one checked coupon once the looper runs.
            screen.get().findViewById(R.id.comment_coupon_rb).performClick();
            screen.get().findViewById(R.id.general_coupon_rb).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, list.getAdapter().getItemCount());
            screen.destroy();
        } finally {
            // Stops the server with no delay whether the test passed or failed.
            server.stop(0);
        }
    }

    /** The example shop's SET1, typed, picked and confirmed, passes the stand-in's batch check and joins the sale's coupons. */
    @Test
    public void aTypedCouponPickedAndConfirmedJoinsTheSale() throws Exception {
        // signIn sets up the session against a server loaded with CheckTests.exampleShop(), whose
        // coupon SET1 is typed below.
        HttpServer server = CheckTests.signIn(Files.createTempDirectory("couponok").toFile(),
                CheckTests.exampleShop());
        try {
            SessionState.sellingManager.sellingState.customerCouponList.clear();
            // usedCustomerCoupons is cleared too because the test reads its first entry, and a
            // leftover entry would be read instead.
            SessionState.sellingManager.sellingState.usedCustomerCoupons.clear();
            ActivityController<CustomerCouponSelectActivity> screen = Robolectric.buildActivity(CustomerCouponSelectActivity.class).setup();
            RecyclerView list = screen.get().findViewById(R.id.couponRecyclerView);
            ((EditText) screen.get().findViewById(R.id.inputEt)).setText("SET1");
            screen.get().findViewById(R.id.checkCouponTv).performClick();
            // Waits until the first row is laid out, then taps it to pick the checked coupon.
            CheckTests.until(() -> list.getChildCount() > 0 ? list.getChildAt(0) : null).performClick();
            screen.get().findViewById(R.id.confirmBtn).performClick();

            // isFinishing turns true once the asynchronous confirm completes; the supplier then
            // returns the result code, which is unboxed for the int comparison.
            assertEquals(Activity.RESULT_OK, (int) CheckTests.until(() -> screen.get().isFinishing() ? shadowOf(screen.get()).getResultCode() : null));
            // The confirmed coupon is expected at index 0 of the sale's used coupons, carrying the
            // name the example shop gives SET1.
            CustomerPromotionCoupon used = SessionState.sellingManager.sellingState.usedCustomerCoupons.get(0);
            assertEquals("SET1 Cola and chips set", used.getCode() + " " + used.getPromotionCoupon().getName());
            screen.destroy();
        } finally {
            // Cleared again so this sale's used coupons do not carry into other tests.
            SessionState.sellingManager.sellingState.usedCustomerCoupons.clear();
            server.stop(0);
        }
    }

    @Test
    public void theUnusableAndExpiredOnesOpenFromItsCorner() {
        SessionState.sellingManager.sellingState.customerCouponList.clear();
        // Adds one coupon per CustomerCouponStatus value, coded "C-" plus the status name, so each
        // list can be checked by code.
        for (CustomerCouponStatus status : CustomerCouponStatus.values()) {
            SessionState.sellingManager.sellingState.customerCouponList.add(coupon("C-" + status, status));
        }
        ActivityController<CustomerCouponSelectActivity> screen = Robolectric.buildActivity(CustomerCouponSelectActivity.class).setup();
        // The corner icon starts the invalid-coupon screen. Its intent is taken from the shadow
        // and used to build that screen, so whatever the first screen put in the intent reaches
        // it.
        screen.get().findViewById(R.id.right_iv).performClick();
        CustomerCouponInvalidActivity invalid = Robolectric.buildActivity(CustomerCouponInvalidActivity.class,
                shadowOf(screen.get()).getNextStartedActivity()).setup().get();

        ListView invalidList = invalid.findViewById(R.id.invalid_coupons_lv);
        // The invalid list is expected to hold only the INVALID coupon and the expired list to
        // start with the EXPIRED one, with the divider visible.
        assertEquals("C-INVALID", ((CustomerPromotionCoupon) invalidList.getAdapter().getItem(0)).getCode());
        assertEquals(1, invalidList.getAdapter().getCount());
        ListView expiredList = invalid.findViewById(R.id.expired_coupons_lv);
        assertEquals("C-EXPIRED", ((CustomerPromotionCoupon) expiredList.getAdapter().getItem(0)).getCode());
        assertEquals(View.VISIBLE, invalid.findViewById(R.id.divider).getVisibility());
        // Cleared before destroy so the seeded statuses do not reach later tests.
        SessionState.sellingManager.sellingState.customerCouponList.clear();
        screen.destroy();
    }

    /**
     * Builds a coupon with a fixed name and start date. The uid is the code's hashCode, so equal
     * codes always share a uid and different codes usually get different ones.
     */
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
