/*
 * Checks the Taiwan invoice settings form. `saveWith` turns invoicing on, fills every field with
 * padded text, sets the POS number, and taps save. The test then reads what TwInvoiceStore and
 * AppSettings hold after a padded POS number and after an empty one.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.settings.AppSettings;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import invoice.TwInvoiceStore;

@RunWith(RobolectricTestRunner.class)
public class TwInvoiceSettingActivityTest {

    private TwInvoiceSettingActivity saveWith(String posNo) {
        TwInvoiceSettingActivity activity = Robolectric.buildActivity(TwInvoiceSettingActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.allowInvoiceCb)).setChecked(true);
        // Each field gets " v" plus its view id plus a space, so every field holds a distinct
        // value with spaces around it.
        int[] ids = {R.id.ridEt, R.id.pnameEt, R.id.businessIdEt, R.id.branchNoEt, R.id.posNoEt, R.id.pidEt};
        for (int id : ids) {
            ((EditText) activity.findViewById(id)).setText(" v" + id + " ");
        }
        ((EditText) activity.findViewById(R.id.posNoEt)).setText(posNo);
        activity.findViewById(R.id.saveLl).performClick();
        return activity;
    }

    @Test
    public void savedFieldsAreTrimmedAndAnEmptyFieldSavesNone() {
        // Saving padded values closes the screen, and " 07 " is stored as "07".
        assertTrue(saveWith(" 07 ").isFinishing());
        assertEquals("07", TwInvoiceStore.getPosNo());
        assertEquals("v" + R.id.ridEt, TwInvoiceStore.getRid());
        assertTrue(AppSettings.isUploadTaiwanInvoice());

        // Saving with an empty POS number leaves the stored "07" in place.
        saveWith("");
        assertEquals("07", TwInvoiceStore.getPosNo());
        assertEquals("v" + R.id.ridEt, TwInvoiceStore.getRid());
    }
}
