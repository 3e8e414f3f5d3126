/*
 * Checks CouponScan.handleScannedCoupon on a ScanningCouponOrderActivity after a sign-in against a
 * local server. The server data has coupon C1, which rule 7 and combo group 9 link to two of
 * product 100, and coupon C2, already used up to its limit of one. Each test scans a code and then
 * pumps the main looper. An accepted coupon finishes the activity, and a refused one shows a
 * WarningDialogFragment. SessionState is static, so setUp empties the sale and the used coupons,
 * and tearDown clears the combo groups.
 */
package app.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.main.coupon.ScanningCouponOrderActivity;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.mo.Product;

@RunWith(RobolectricTestRunner.class)
public class CouponScanTest {
    private HttpServer server;
    private ScanningCouponOrderActivity activity;

    @Before
    public void setUp() throws Exception {
        // The coupons, the combo promotion of C1 and its product come with a real sign-in.
        server = CheckTests.signIn(Files.createTempDirectory("coupons").toFile(), "{\"promotionCoupons\":[{\"code\":\"C1\",\"uid\":5,\"name\":\"Tea set\"},"
                + "{\"code\":\"C2\",\"uid\":6,\"name\":\"Cake\",\"usageLimitTimes\":1,\"customerAlreadyUsedCodeCount\":1}],"
                + "\"promotionRules\":[{\"uid\":7,\"name\":\"set\",\"promotionCouponUid\":5}],"
                + "\"promotionComboGroups\":[{\"uid\":9,\"promotionRuleUid\":7,\"comboName\":\"set\"}],"
                + "\"promotionCombos\":[{\"uid\":1,\"promotionRuleUid\":7,\"promotionComboGroupUid\":9,\"productUid\":100,\"productQuantity\":2}],"
                + "\"products\":[{\"uid\":100,\"name\":\"tea\",\"enable\":1}]}");
        // Empties the shared sale so that the get(0) and isEmpty checks see only what this test
        // added.
        SessionState.sellingManager.sellingState.products.clear();
        SessionState.sellingManager.sellingState.usedCustomerCoupons.clear();
        SessionState.sellingManager.loadCategoryAll();
        activity = Robolectric.buildActivity(ScanningCouponOrderActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        SessionState.sellingManager.promotionComboGroups.clear();
        server.stop(0);
    }

    /**
     * Returns as soon as the activity is finishing or the time runs out, and does not fail by
     * itself, so the caller's assertTrue decides the outcome.
     */
    private void waitFor(long millis) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aCouponOfAComboPromotionPutsTheComboIntoTheSaleWithTheCoupon() throws Exception {
        CouponScan.handleScannedCoupon(activity, 0, "C1");
        waitFor(5000);
        assertTrue(activity.isFinishing());
        Product line = SessionState.sellingManager.sellingState.products.get(0);
        assertEquals(100, line.getSdkProduct().getUid());
        // compareTo ignores scale, so a quantity of 2 and one of 2.00 both pass.
        assertEquals(0, line.getQty().compareTo(new java.math.BigDecimal(2)));
        assertEquals("C1", SessionState.sellingManager.sellingState.usedCustomerCoupons.get(0).getCode());
    }

    @Test
    public void aCouponUsedUpToItsLimitIsRefusedAndAddsNothing() throws Exception {
        // C2 has usageLimitTimes 1 and customerAlreadyUsedCodeCount 1, so it is at its limit.
        CouponScan.handleScannedCoupon(activity, 0, "C2");
        refused();
    }

    @Test
    public void aCodeTheStoreDoesNotKnowIsRefusedWithTheAnswersMessage() throws Exception {
        // C9 is not among the coupons the server provides.
        CouponScan.handleScannedCoupon(activity, 0, "C9");
        assertEquals("no such coupon", refused().getArguments().getString("msg"));
    }

    /** The warning the refusal shows; the sale and the coupons to add stay empty. */
    private android.app.Fragment refused() throws Exception {
        // Polls for up to 15 seconds for the dialog, found by its class-name tag, and the
        // assertion that follows fails if it never appears.
        long deadline = System.currentTimeMillis() + 15000;
        while (activity.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()) == null
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(activity.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()) != null);
        assertFalse(activity.isFinishing());
        assertTrue(SessionState.sellingManager.sellingState.products.isEmpty());
        assertTrue(CouponScan.getCoupons().isEmpty());
        return activity.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName());
    }
}
