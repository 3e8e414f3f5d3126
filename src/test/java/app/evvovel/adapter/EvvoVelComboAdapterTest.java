/*
 * Checks that a combo row built by EvvoVelComboAdapter shows the combo's name, a price range and
 * how many of that combo the shared cart already holds. The cart is the static
 * SessionState.sellingManager.groupProducts list, so the test fills it before building the row and
 * empties it afterwards.
 */
package app.evvovel.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

@RunWith(RobolectricTestRunner.class)
public class EvvoVelComboAdapterTest {

    /**
     * The cart list is static and outlives the test, so it is emptied here to keep this cart line
     * from reaching later tests that read the same list.
     */
    @After
    public void clearCart() {
        SessionState.sellingManager.groupProducts.clear();
    }

    @Test
    public void aComboTileShowsItsPriceRangeAndHowManyOfItAreInTheCart() {
        // Uid 77 is the link between the combo and the cart: the cart line below carries group uid
        // 77, and that match is what makes the row show a count.
        SdkPromotionRule rule = new SdkPromotionRule();
        rule.setUid(77L);
        SdkPromotionComboGroup combo = new SdkPromotionComboGroup();
        combo.setComboName("Lunch set");
        combo.setComboPrice(new BigDecimal("10"));
        combo.setComboPriceMax(new BigDecimal("12"));
        combo.setSdkPromotionRule(rule);
        GroupProduct inCart = new GroupProduct();
        inCart.setGroupUid(77L);
        inCart.setGroupQty(new BigDecimal("2"));
        // With quantity 2 in the cart, the row is expected to show "x2" and a visible delete area.
        SessionState.sellingManager.groupProducts.add(inCart);

        EvvoVelComboAdapter adapter = new EvvoVelComboAdapter(RuntimeEnvironment.getApplication(), Collections.singletonList(combo), null);
        // Passing null as the convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));

        assertEquals("Lunch set", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("x2", ((TextView) row.findViewById(R.id.cnt_tv)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.del_ll).getVisibility());
        String price = ((TextView) row.findViewById(R.id.price_tv)).getText().toString();
        // The minimum of 10 and the maximum of 12 differ, so the price is shown as a range; only
        // the "~" separator is checked, so the currency formatting is left open.
        assertEquals(true, price.contains("~"));
    }
}
