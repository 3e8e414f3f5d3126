/*
 * Walks the outbound type screen from its navigator entry to the outbound screen. The type and
 * price rows are set by answering their picker starts with a title and position, and the supplier
 * row by answering with an index into SessionState.sdkSuppliers. The next button is checked to be
 * off once a type is chosen but before a supplier is. The intent finally started must carry the
 * type, the price and the supplier object. The supplier array is global state, so finally clears
 * it.
 */
package cn.valririo.www.android_phone_pos.activity.outbound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.SessionState;
import outbound.PriceType;
import app.navigation.ActivityNavigator;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkSupplier;

@RunWith(RobolectricTestRunner.class)
public class OutboundTypeSelectActivityTest {

    @Test
    public void aSupplierOutboundOpensTheOutboundScreenWithTheChosenSupplierAndPrice() {
        SdkSupplier supplier = new SdkSupplier();
        supplier.setName("Farm Co");
        SessionState.sdkSuppliers = new SdkSupplier[]{supplier};
        try {
            // A bare Activity serves as the caller, so the intent built by openOutboundTypeSelect
            // is captured and replayed into buildActivity; this also tests the navigator's extras.
            Activity caller = Robolectric.setupActivity(Activity.class);
            ActivityNavigator.openOutboundTypeSelect(caller);
            OutboundTypeSelectActivity screen = Robolectric.buildActivity(OutboundTypeSelectActivity.class,
                    shadowOf(caller).getNextStartedActivity()).setup().get();
            // The price starts at the first type, the last buy price, and says so.
            assertEquals(PriceType.LAST_BUY_PRICE.getAliasName(), ((TextView) screen.findViewById(R.id.outbound_price_tv)).getText().toString());
            choose(screen, R.id.outbound_type_ll, R.string.outbound_type, 1);
            // Type position 1 is chosen, but no supplier yet, so next must not be enabled.
            assertEquals(false, screen.findViewById(R.id.next_btn).isEnabled());
            screen.findViewById(R.id.supplier_ll).performClick();
            // Index 0 points into the one-element array set above, so the screen resolves it to
            // "Farm Co".
            shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("TAG_SUPPLIERS_INDEX", 0));
            choose(screen, R.id.outbound_price_ll, R.string.outbound_price, 2);
            screen.findViewById(R.id.next_btn).performClick();

            Intent outbound = shadowOf(screen).getNextStartedActivity();
            assertEquals(OutboundActivity.class.getName(), outbound.getComponent().getClassName());
            // Positions 1 and 2 given to choose come through unchanged as outboundType and
            // priceType.
            assertEquals(1, outbound.getIntExtra("outboundType", -1));
            assertEquals(2, outbound.getIntExtra("priceType", -1));
            assertEquals("Farm Co", ((SdkSupplier) outbound.getSerializableExtra("supplier")).getName());
        } finally {
            SessionState.sdkSuppliers = null;
        }
    }

    /**
     * Clicks a row, which starts a picker, then answers that started intent with RESULT_OK. The
     * reply carries the row's title string and the chosen position as defaultPosition. The type
     * and price rows are called with different titles.
     */
    private static void choose(OutboundTypeSelectActivity screen, int row, int title, int position) {
        screen.findViewById(row).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("title", screen.getString(title)).putExtra("defaultPosition", position));
    }
}
