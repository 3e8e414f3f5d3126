/*
 * Opens two print-choice popups above an anchor view in a Robolectric activity, finds each shown
 * window through the application shadow, and clicks one option in each. The invoice option is
 * expected to pass type 1 and the label option type 2. Both windows are expected to be closed
 * after their click.
 */
package ui.popup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.android_phone_pos.activity.hang.RePrintSelectPopup;
import cn.valririo.www.android_phone_pos.valririoWk.R;

@RunWith(RobolectricTestRunner.class)
public class PrintSelectPopupTest {

    @Test
    public void tappedOptionGivesItsTypeAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        List<Integer> types = new ArrayList<>();

        PrintSelectPopup popup = new PrintSelectPopup(activity, type -> {
            types.add(type);
            return null;
        });
        popup.showAboveAnchor(anchor);
        // getLatestPopupWindow returns the window shown most recently, so it has to be read before
        // the next popup opens.
        PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        shown.getContentView().findViewById(R.id.invoice_print_tv).performClick();

        RePrintSelectPopup rePrint = new RePrintSelectPopup(activity, types::add);
        rePrint.showAbove(anchor);
        PopupWindow second = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        second.getContentView().findViewById(R.id.label_print_tv).performClick();

        // The order 1 then 2 shows that each click reached its own popup's listener.
        assertEquals(List.of(1, 2), types);
        assertEquals(false, shown.isShowing());
        assertEquals(false, second.isShowing());
    }
}
