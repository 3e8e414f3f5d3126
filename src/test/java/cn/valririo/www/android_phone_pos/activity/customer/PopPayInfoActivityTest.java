/*
 * Drives the pay-info screen opened for a recharge. The sign-in data supplies three pay methods,
 * and the navigator builds the intent with the allowed codes "3,1". The test then switches print
 * off, confirms, types a remark into the input dialog, and checks the returned pay method, print
 * flag and remark. tearDown restores the session's pay methods and signs out, so the next test
 * starts from the same state.
 */
package cn.valririo.www.android_phone_pos.activity.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.data.SessionState;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.activity.comm.CommInputDialog;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.vo.SdkCustomerPayMethod;

/** A recharge's pay screen: the method the rule allows is the default; print is switched off and a remark given. */
@RunWith(RobolectricTestRunner.class)
public class PopPayInfoActivityTest {
    /**
     * Copy of the session's pay methods, taken when the test instance is built, so tearDown can
     * put back whatever the sign-in replaced.
     */
    private final List<SdkCustomerPayMethod> saved = new ArrayList<>(SessionState.payMethods);

    @After
    public void tearDown() {
        SessionState.payMethods.clear();
        SessionState.payMethods.addAll(saved);
        ButterKnifeClicks.enable();
        CheckTests.signOut();
    }

    @Test
    public void theAllowedMethodIsReturnedWithTheRemark() throws Exception {
        ButterKnifeClicks.enable();
        // The store's options and pay methods, as the sign-in downloads them.
        CheckTests.signIn(Files.createTempDirectory("payinfo").toFile(), "{\"userOptions\":[{\"userId\":9483}],\"paymethods\":["
                + "{\"code\":1,\"name\":\"Cash\",\"enable\":1},{\"code\":2,\"name\":\"Balance\",\"enable\":1},{\"code\":3,\"name\":\"Card\",\"enable\":1}]}").stop(0);
        Activity caller = Robolectric.setupActivity(Activity.class);
        // Of the allowed codes "3,1", the assertion below expects 3 (Card), the first one listed,
        // to be the default.
        ActivityNavigator.openPayInfo(caller, new BigDecimal("50"), 0, true, null, "3,1");
        // openPayInfo only starts an activity from the caller. The started intent is taken from
        // the caller's shadow and used to build the screen.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PopPayInfoActivity screen = Robolectric.buildActivity(PopPayInfoActivity.class, intent).setup().get();

        // Clicking print_ll switches printing off, which comes back as have2Print false in the
        // result.
        screen.findViewById(R.id.print_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.ok_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The remark dialog is looked up by the tag equal to CommInputDialog's class name.
        DialogFragment remark = (DialogFragment) screen.getFragmentManager().findFragmentByTag(CommInputDialog.class.getName());
        ((EditText) remark.getDialog().findViewById(R.id.input_et)).setText("gift");
        remark.getDialog().findViewById(R.id.ok_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Integer.valueOf(3), ((SdkCustomerPayMethod) result.getSerializableExtra("payType")).getCode());
        // The default of true makes this assertion fail if the extra is missing, so it checks that
        // the extra is present and false.
        assertFalse(result.getBooleanExtra("have2Print", true));
        assertEquals("gift", result.getStringExtra("remark"));
    }
}
