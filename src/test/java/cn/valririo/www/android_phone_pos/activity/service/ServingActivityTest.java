/*
 * Runs the serving screen against the static list GeTuiPushService.servingItems. It selects one
 * dish, confirms it, and accepts the answer in the loading dialog. It then checks that the
 * confirmed dish left the shared list and that the screen closed with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;

import cn.valririo.www.android_phone_pos.activity.comm.LoadingDialog;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ButterKnifeClicks;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.service.push.GeTuiPushService;

@RunWith(RobolectricTestRunner.class)
public class ServingActivityTest {

    @Before
    public void enableClicks() {
        // Runs before each test, ahead of the screen being built, because the test clicks ok_btn
        // on the screen and in the dialog.
        ButterKnifeClicks.enable();
    }

    @Test
    public void servedItemsAreSentAndLeaveTheListOnceTheHostConfirms() {
        // The list is static and shared across tests, so it is emptied before this test's two
        // dishes are added.
        GeTuiPushService.servingItems.clear();
        for (String name : new String[]{"Noodles", "Tea"}) {
            SdkKitchenProductItem item = new SdkKitchenProductItem();
            item.setName(name);
            item.setQty(BigDecimal.ONE);
            GeTuiPushService.servingItems.add(item);
        }
        ActivityController<ServingActivity> controller = Robolectric.buildActivity(ServingActivity.class).setup();
        ServingActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.list_view);
        // Lets the list lay out its rows so `getChildAt(0)` returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        // Selects the first row, Noodles. Tea is left unselected and should stay in the list.
        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.findViewById(R.id.ok_btn).performClick();
        // Lets the send run and the loading dialog appear before it is looked up by its class-name
        // tag.
        shadowOf(Looper.getMainLooper()).idle();

        // The tables' host takes the served dishes; its answer shows in the loading dialog, whose OK closes the screen.
        DialogFragment loading = (DialogFragment) activity.getFragmentManager().findFragmentByTag(LoadingDialog.class.getName());
        loading.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the unselected dish remains: 2 items minus 1 served leaves Tea.
        assertEquals(1, GeTuiPushService.servingItems.size());
        assertEquals("Tea", GeTuiPushService.servingItems.get(0).getName());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Runs the rest of the lifecycle so the activity is destroyed before the next test.
        controller.pause().stop().destroy();
    }
}
