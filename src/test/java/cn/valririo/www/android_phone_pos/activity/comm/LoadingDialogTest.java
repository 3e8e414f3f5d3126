/*
 * Drives LoadingDialog through the Otto bus, with the test class itself subscribed to LoadingEvent
 * so it can record what the dialog posts back. One test posts a finished job, checks the message
 * it shows, and checks the answer that OK sends. The other test checks that a paying-mode dialog
 * shows its cancel button only after its delay, and that the button posts an action rather than an
 * answer. Registration covers only the steps under test, so events posted outside that window are
 * not recorded.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.LoadingEvent;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    /**
     * Non-zero callback codes heard on the bus; a zero code counts as no answer and is left out.
     */
    private final List<Integer> answers = new ArrayList<>();
    /**
     * The action code of every LoadingEvent heard, including zero ones.
     */
    private final List<Integer> actions = new ArrayList<>();

    @Subscribe
    public void onLoadingEvent(LoadingEvent event) {
        // Events the test posts itself also arrive here, because the test is registered when it
        // posts them.
        if (event.getCallBackCode() != 0) {
            answers.add(event.getCallBackCode());
        }
        actions.add(event.getActionCode());
    }

    @Test
    public void jobResultIsShownAndOkAnswersTheScreen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LoadingDialog dialog = LoadingDialog.newInstance("handover", "handing over");
        dialog.showDialog(activity);
        // Runs pending main-looper work so the shown dialog and its views can be looked up.
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.getInstance().register(this);

        LoadingEvent done = new LoadingEvent();
        done.setTag("handover");
        done.setStatus(1);
        done.setMsg("handed over");
        BusProvider.getInstance().post(done);
        assertEquals("handed over", ((TextView) dialog.getDialog().findViewById(R.id.msg_tv)).getText().toString());

        // OK on the finished dialog is expected to post one LoadingEvent whose callback code is 1.
        dialog.getDialog().findViewById(R.id.ok_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.getInstance().unregister(this);
        assertEquals(List.of(1), answers);
    }

    @Test
    public void payingDialogOffersCancelAfterItsDelay() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The test expects the cancel button to be hidden at first and to appear once ten seconds
        // of looper time pass.
        LoadingDialog dialog = LoadingDialog.newInstanceWithMode("onlinePay", "paying", 3, 10);
        dialog.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View cancel = dialog.getDialog().findViewById(R.id.action_btn);
        assertEquals(android.view.View.GONE, cancel.getVisibility());

        // idleFor moves the paused main looper's clock forward and runs delayed posts that fall
        // due within ten seconds, with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(android.view.View.VISIBLE, cancel.getVisibility());
        BusProvider.getInstance().register(this);
        cancel.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BusProvider.getInstance().unregister(this);
        // Cancel is expected to post action code 1 with a zero callback code, so answers stays
        // empty.
        assertEquals(List.of(1), actions);
        assertEquals(List.of(), answers);
    }
}
