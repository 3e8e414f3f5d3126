/*
 * Tests the photo upload screen for an appointment product. The screen shows the product's
 * attributes as tags, the already selected photos, and an add tile that shows the selected count
 * over the maximum. An ImageSelectedEvent posted on the shared bus chooses a cover. Pressing back
 * returns the selection with that photo and its id first in both lists.
 */
package cn.valririo.www.android_phone_pos.activity.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import cn.valririo.www.android_phone_pos.activity.comm.ImageSelectedEvent;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class UploadFunPictureActivityTest {
    @Test
    public void photosAreListedAndTheChosenCoverGoesFirstInTheReturnedSelection() {
        SdkProduct cake = new SdkProduct();
        cake.setName("cake");
        // With these two attributes set, exactly one tag view is expected below.
        cake.setAttribute1("y");
        cake.setAttribute2("chocolate");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadFunPictureActivity.class)
                .putExtra("product", new Product(cake, BigDecimal.ONE))
                .putExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")))
                .putExtra("SELECTED_PHOTO_IDS", new ArrayList<>(Arrays.asList(1, 2)))
                .putExtra("MAX_COUNT", 4);
        UploadFunPictureActivity activity = Robolectric.buildActivity(UploadFunPictureActivity.class, intent).setup().get();

        LinearLayout tags = activity.findViewById(R.id.attrs_pl);
        assertEquals(1, tags.getChildCount());
        LinearLayout pictures = activity.findViewById(R.id.picture_mdf_ll);
        // Three children: the two selected photos, then the add tile at index 2, which reads 2
        // selected of the maximum 4.
        assertEquals(3, pictures.getChildCount());
        assertEquals("2/4", ((TextView) pictures.getChildAt(2).findViewById(R.id.tv_photo_add)).getText().toString());

        // The event names "/b.jpg" with id 2. After it, that path and its id must lead the
        // returned lists.
        BusProvider.getInstance().post(new ImageSelectedEvent(2, 1, "/b.jpg", 2));
        // Back, rather than a button, ends the screen and sets the result checked below.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList("/b.jpg", "/a.jpg"), result.getStringArrayListExtra("SELECTED_PHOTOS"));
        // The ids are reordered in step with the paths, so each index still pairs a path with its
        // id.
        assertEquals(Arrays.asList(2, 1), result.getIntegerArrayListExtra("SELECTED_PHOTO_IDS"));
    }
}
