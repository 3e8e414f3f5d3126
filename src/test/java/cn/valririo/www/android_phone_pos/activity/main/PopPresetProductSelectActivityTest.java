/*
 * Puts two lines with barcode 692 and different sizes into a fresh SellingManager. It opens
 * PopPresetProductSelectActivity through the navigator with that barcode and taps the second row.
 * The row's attribute text and the choosePosition extra both confirm that row 1 is the L line. The
 * session's previous SellingManager is restored in finally.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.data.SessionState;
import app.navigation.ActivityNavigator;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/** The sale's lines for a scanned barcode are listed; the tapped one goes back as its position. */
@RunWith(RobolectricTestRunner.class)
public class PopPresetProductSelectActivityTest {

    @Test
    public void theTappedSaleLineReturnsItsPosition() {
        // The shared manager is saved and replaced with a new one, so the popup sees only these
        // two lines.
        SellingManager before = SessionState.sellingManager;
        SellingManager sale = SessionState.sellingManager = new SellingManager();
        try {
            for (String size : new String[]{"S", "L"}) {
                // The size string's hashCode gives each shirt a distinct uid.
                SdkProduct shirt = new SdkProduct(size.hashCode());
                shirt.setName("Shirt");
                shirt.setBarcode("692");
                shirt.setAttribute2(size);
                shirt.setSellPrice(BigDecimal.TEN);
                sale.sellingState.products.add(new Product(shirt, BigDecimal.ONE));
            }
            Activity caller = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.openPresetProductSelect(caller, "692");
            PopPresetProductSelectActivity popup = Robolectric.buildActivity(PopPresetProductSelectActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            ListView rows = popup.findViewById(R.id.data_ls);
            // getView is called directly for position 1, with no recycled view, to read the
            // attribute shown on the second row.
            assertEquals("L", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.attr_tv)).getText().toString());
            // performItemClick takes the position and the row id, both 1 here; no view is needed.
            rows.performItemClick(null, 1, 1);
            assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
            assertEquals(1, shadowOf(popup).getResultIntent().getIntExtra("choosePosition", -1));
        } finally {
            SessionState.sellingManager = before;
        }
    }
}
