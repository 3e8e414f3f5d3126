/*
 * Opens the picture preview for a product that has three images, starting at the last one. It
 * checks that the product name and the position indicator are shown.
 */
package cn.valririo.www.android_phone_pos.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Arrays;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.AppointmentProductImage;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class PicturePreviewActivityTest {
    @Test
    public void theChosenPhotoOfTheAppointmentProductIsShownWithItsPlace() {
        SdkProduct cake = new SdkProduct();
        cake.setName("cake");
        Product product = new Product(cake, BigDecimal.ONE);
        product.setImages(Arrays.asList(new AppointmentProductImage("a.jpg"), new AppointmentProductImage("b.jpg"), new AppointmentProductImage("c.jpg")));
        // The position is zero-based: 2 selects the third of three images, so the indicator reads
        // "3/3", which is position plus one over the count.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicturePreviewActivity.class)
                .putExtra("product", product).putExtra("position", 2);

        PicturePreviewActivity activity = Robolectric.buildActivity(PicturePreviewActivity.class, intent).setup().get();
        // Idling runs work posted to the main looper during setup before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("cake", ((TextView) activity.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("3/3", ((TextView) activity.findViewById(R.id.indicator_tv)).getText().toString());
    }
}
