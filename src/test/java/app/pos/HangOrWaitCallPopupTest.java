/*
 * Checks that HangOrWaitCallPopup labels its wait-call button with the number of cart lines whose
 * flag is 5, and that tapping the button passes choice 1 to the callback. The cart is the static
 * SessionState.sellingManager.sellingState.products list, so it is emptied first.
 */
package app.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;

@RunWith(RobolectricTestRunner.class)
public class HangOrWaitCallPopupTest {

    @Test
    public void countsTheLinesWaitingForTheCallAndHandsOnTheChoice() {
        SessionState.sellingManager.sellingState.products.clear();
        // Of the flags 5, 0 and 5, two lines have flag 5, which gives the "(2)" in the button
        // text.
        for (int flag : new int[]{5, 0, 5}) {
            Product product = new Product();
            product.setFlag(flag);
            SessionState.sellingManager.sellingState.products.add(product);
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        View anchor = new View(activity);
        activity.setContentView(anchor);
        List<Integer> chosen = new ArrayList<>();
        // The callback is a Kotlin function, so it returns kotlin.Unit.INSTANCE.
        new HangOrWaitCallPopup(activity, choice -> {
            chosen.add(choice);
            return kotlin.Unit.INSTANCE;
        }).show(anchor);
        // The main looper is drained so the popup is actually shown before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        Button waitCall = popup.getContentView().findViewById(R.id.wait_call_btn);
        assertEquals(activity.getString(R.string.wait_call) + "(2)", waitCall.getText().toString());
        waitCall.performClick();
        // A tap on the wait-call button should pass the choice 1 to the callback exactly once.
        assertEquals(List.of(1), chosen);
    }
}
