/*
 * Checks that the AI study screen lists the product matching a typed keyword, and that its use
 * button opens a warning dialog. The test sets the session's cashier and a selling manager in mode
 * 1, saves one product locally, and opens the screen through the navigator's intent. The session
 * fields it replaces are kept when the instance is made and restored after each test.
 */
package cn.valririo.www.android_phone_pos.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import app.ticket.calc.SellingManager;
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;

/**
 * The study screen finds the product to learn by keyword; learning itself needs the recognition
 * SDK's engine, which this build does not have, so "use" tells the cashier recognition is off.
 */
@RunWith(RobolectricTestRunner.class)
public class AiStudyActivityTest {

    /**
     * These session statics are captured when JUnit builds the test instance, before the test
     * replaces them, so that tearDown can put them back.
     */
    private final CashierData cashierData = SessionState.cashierData;
    private final SellingManager sellingManager = SessionState.sellingManager;

    @After
    public void tearDown() {
        SessionState.cashierData = cashierData;
        SessionState.sellingManager = sellingManager;
    }

    @Test
    public void aKeywordListsTheProductToLearnAndUseWithoutAnEngineSaysRecognitionIsOff() {
        SessionState.cashierData = new CashierData(new SdkCashier(9_453_100L));
        // Selling, as the main screen sets it.
        SessionState.sellingManager = new SellingManager();
        // Mode 1 is the selling mode that the main screen sets.
        SessionState.sellingManager.mode = 1;
        // The name carries a number so the keyword matches this product alone and the count of one
        // holds.
        SdkProduct bun = new SdkProduct(9_453_001L);
        bun.setName("Sesame bun 9453");
        bun.setBarcode("9453001");
        bun.setSellPrice(new BigDecimal("3"));
        bun.setEnable(1);
        ProductDao2.getInstance().save(bun);
        Activity caller = Robolectric.setupActivity(Activity.class);
        ActivityNavigator.openAiStudy(caller);
        AiStudyActivity study = Robolectric.buildActivity(AiStudyActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) study.findViewById(R.id.keyword_et)).setText("Sesame bun 9453");
        ListView products = study.findViewById(R.id.product_ls);
        assertEquals(1, products.getAdapter().getCount());
        // The adapter's item id is the product's uid, which ties the single row to the product
        // just saved.
        assertEquals(9_453_001L, products.getAdapter().getItemId(0));

        // The click guard is reset before the click, so state left by earlier clicks does not
        // affect it.
        ClickUtil.resetGuard();
        study.findViewById(R.id.used_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The warning dialog is tagged with its class name, so its presence is what the test
        // checks.
        assertNotNull(study.getFragmentManager().findFragmentByTag(WarningDialogFragment.class.getName()));
    }
}
