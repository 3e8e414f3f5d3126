/*
 * Checks under Robolectric that UpdateDialog shows a version's notes. For a quiet version it
 * expects the download to start at once: the progress area is visible and the OK button reads
 * cancel. A fresh SdkVersion should instead get a visible cancel button.
 */
package ui.update;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkVersion;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void quietVersionDownloadsAtOnceAndOkBecomesCancel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SdkVersion version = new SdkVersion();
        version.setNews("Faster checkout");
        // Setting quiet to 1 is what makes the dialog skip asking and download straight away.
        version.setQuiet(1);
        UpdateDialog dialog = new UpdateDialog(activity, 0, version);
        dialog.show();

        assertEquals("Faster checkout", ((TextView) dialog.findViewById(R.id.version_notice_tv)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_progress).getVisibility());
        assertEquals(activity.getString(R.string.cancel), ((Button) dialog.findViewById(R.id.btn_ok)).getText().toString());

        // Quiet is left unset here, so the dialog asks first and shows its cancel button.
        SdkVersion optional = new SdkVersion();
        UpdateDialog asking = new UpdateDialog(activity, 0, optional);
        asking.show();
        assertEquals(View.VISIBLE, asking.findViewById(R.id.btn_cancel).getVisibility());
    }
}
