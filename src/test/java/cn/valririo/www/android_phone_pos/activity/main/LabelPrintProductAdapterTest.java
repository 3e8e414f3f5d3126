/*
 * Verifies that LabelPrintProductAdapter renders one row per product. The name comes from the
 * product, and the count and status come from a LabelPrinter print job in the session with the
 * same uid, 8. A job with quantity 3 and status 2 should show as 3 and the printing-in-progress
 * text.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.List;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class LabelPrintProductAdapterTest {

    @Test
    public void listsEachProductWithItsLabelJobStatus() {
        SdkProduct sdkProduct = new SdkProduct(8L);
        sdkProduct.setName("Bread");
        PrintEvent job = new PrintEvent();
        job.setClazz(LabelPrinter.class);
        job.setUid(8L);
        job.setQty(3);
        job.setStatus(2);
        // The job goes into the shared session list before the rows are built, since the adapter
        // is expected to read it while populating.
        SessionState.printEvents.add(job);
        Application app = RuntimeEnvironment.getApplication();
        ListView list = new ListView(app);
        list.setAdapter(new LabelPrintProductAdapter(app, List.of(new Product(sdkProduct, BigDecimal.ONE))));
        // Robolectric's shadow lays out the rows so their child views can be inspected. The job is
        // removed right after, so the shared list does not carry it into other tests.
        shadowOf(list).populateItems();
        SessionState.printEvents.remove(job);

        assertEquals(1, list.getChildCount());
        assertEquals("Bread", ((TextView) list.getChildAt(0).findViewById(R.id.name_tv)).getText().toString());
        assertEquals("3", ((TextView) list.getChildAt(0).findViewById(R.id.cnt_tv)).getText().toString());
        // Status 2 is expected to show as the printing-in-progress string.
        assertEquals(app.getString(R.string.job_print_ing), ((TextView) list.getChildAt(0).findViewById(R.id.state_tv)).getText().toString());
    }
}
