/*
 * Checks that ComboGroupAdapter shows a combo's price range with the currency symbol on both ends,
 * and shows how many of that combo are in the shared cart. It also checks that the row's delete
 * area reports the row's position to the listener's onDecrease. The cart is the static
 * SessionState.sellingManager.groupProducts list.
 */
package app.main.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.data.CurrencySymbols;
import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.GroupProduct;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

@RunWith(RobolectricTestRunner.class)
public class ComboGroupAdapterTest {

    @Test
    public void countsTheCartsCombosOfEachGroupAndTheirDeleteButtonDecreases() {
        SdkPromotionComboGroup group = new SdkPromotionComboGroup();
        group.setComboName("Lunch set");
        group.setComboPrice(new BigDecimal("10"));
        group.setComboPriceMax(new BigDecimal("15"));
        // The rule is built with uid 7, the same value as the cart line's group uid below, so the
        // adapter counts that line for this combo.
        group.setSdkPromotionRule(new SdkPromotionRule(7L));
        GroupProduct inCart = new GroupProduct();
        inCart.setGroupUid(7L);
        inCart.setGroupQty(new BigDecimal("2"));
        // The static cart is emptied before adding the line, so that lines left by other tests do
        // not change the expected "x2".
        SessionState.sellingManager.groupProducts.clear();
        SessionState.sellingManager.groupProducts.add(inCart);
        List<Integer> decreased = new ArrayList<>();
        // Only onDecrease records anything; the other two callbacks are left empty because this
        // test does not use them.
        ComboGroupAdapter adapter = new ComboGroupAdapter(RuntimeEnvironment.getApplication(), List.of(group), new OnItemActionListener() {
            @Override
            public void onDecrease(int position) {
                decreased.add(position);
            }

            @Override
            public void onItemClick(int position, ImageView firstView, ImageView secondView) {
            }

            @Override
            public void onImageClick(int position) {
            }
        });

        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        String symbol = CurrencySymbols.symbol;
        // For a minimum of 10 and a maximum of 15, the expected text is the symbol before each
        // number, joined by "~", e.g. "$10~$15" when the symbol is "$".
        assertEquals(symbol + "10~" + symbol + "15", ((TextView) row.findViewById(R.id.price_tv)).getText().toString());
        assertEquals("x2", ((TextView) row.findViewById(R.id.cnt)).getText().toString());
        // A click on the delete area of row 0 should call onDecrease(0) exactly once.
        row.findViewById(R.id.del_ll).performClick();
        assertEquals(List.of(0), decreased);
    }
}
