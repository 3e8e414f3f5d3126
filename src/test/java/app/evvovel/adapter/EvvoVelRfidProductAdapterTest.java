/*
 * Checks that EvvoVelRfidProductAdapter, fed with the products ProductDao2 returns for one
 * category, shows each product's name and price. It also checks that a tap on a row passes that
 * row's product to the click listener.
 */
package app.evvovel.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Collections;

import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class EvvoVelRfidProductAdapterTest {

    @Test
    public void aCategorysDishShowsItsNameAndPriceAndATapHandsItOn() {
        SdkProduct dish = new SdkProduct();
        dish.setUid(93001L);
        dish.setName("Noodles");
        dish.setBarcode("93001");
        dish.setEnable(1);
        dish.setCategoryUid(930L);
        dish.setSellPrice(new BigDecimal("12"));
        // The dish is saved first so that the category query below returns it; its category uid
        // 930 is the one the query asks for.
        ProductDao2.getInstance().save(dish);
        EvvoVelRfidProductAdapter adapter = new EvvoVelRfidProductAdapter(RuntimeEnvironment.getApplication(),
                ProductDao2.getInstance().queryByCategories(Collections.singletonList(930L)));
        final SdkProduct[] tapped = new SdkProduct[1];
        // A one-element array is used so the lambda can record the tapped product, because a
        // lambda cannot assign to a local variable.
        adapter.setClickListener(product -> tapped[0] = product.getSdkProduct());

        View row = adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
        assertEquals("Noodles", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // The price was set as BigDecimal "12" and is expected to show as "12", with no decimals
        // added.
        assertEquals("12", ((TextView) row.findViewById(R.id.price_tv)).getText().toString());
        // The listener gets a wrapper, and getSdkProduct() on it must give back the dish with uid
        // 93001.
        row.performClick();
        assertEquals(93001L, tapped[0].getUid());
    }
}
