/*
 * Tests recovery from the zeroed-stock log. The test saves a product with zero stock and inserts a
 * zero log row for it with quantity 5 and plan uid -1. It picks that row, presses recovery and
 * confirms the warning. It then checks that a product check with the same quantity and plan uid is
 * added and that the check product list is opened. When the list returns OK, the log row is
 * removed and the screen reports OK.
 */
package cn.valririo.www.android_phone_pos.activity.checkZero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.ProductCheckDao;
import app.db.ProductCheckZeroLogTable;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.activity.product.CheckZeroProductListActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkProduct;

@RunWith(RobolectricTestRunner.class)
public class CheckZeroLogActivityTest {

    @Test
    public void aZeroedProductChosenForRecoveryGoesBackToTheCheckList() {
        // Clears the click guard, so the recovery click below is not dropped because of earlier
        // clicks.
        ClickUtil.resetGuard();
        SdkProduct product = new SdkProduct(881101L);
        product.setName("Rice");
        product.setEnable(1);
        product.setStock(BigDecimal.ZERO);
        ProductDao2.getInstance().save(product);
        SdkProductCK log = new SdkProductCK(product, 0L);
        log.setUpdateStock(new BigDecimal(5));
        // Plan uid -1 is the same value the check counts below filter on.
        log.setPlanUid(-1L);
        log.setParticipantUid(-1L);
        ProductCheckZeroLogTable.getInstance().insert(log);
        // Counts checks before the action, so the assertion tolerates checks that other tests left
        // with the same plan uid.
        int checks = ProductCheckDao.getInstance().queryAllCks("planUid=-1", null).size();

        CheckZeroLogActivity screen = Robolectric.buildActivity(CheckZeroLogActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckZeroLogActivity.class)).setup().get();
        ListView list = screen.findViewById(R.id.check_zero_log_lv);
        // Scans the adapter for this product's row, because the log may also hold rows from other
        // tests.
        int row = 0;
        while (row < list.getAdapter().getCount() && ((cn.valririo.www.mo.Product) list.getAdapter().getItem(row)).getSdkProduct().getUid() != 881101L) {
            row++;
        }
        // Selects the found row, passing its position as both position and id.
        list.performItemClick(list, row, row);
        screen.findViewById(R.id.recovery_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling commits the warning dialog, which is then found by its class-name tag and
        // confirmed.
        DialogFragment warning = (DialogFragment) screen.getFragmentManager().findFragmentByTag(SimpleWarningDialogFragment.class.getName());
        warning.getDialog().findViewById(R.id.ok_btn).performClick();

        // Exactly one check was added for the recovered product.
        assertEquals(checks + 1, ProductCheckDao.getInstance().queryAllCks("planUid=-1", null).size());
        // The check keeps the logged quantity (5).
        assertEquals(0, new BigDecimal(5).compareTo(ProductCheckDao.getInstance().queryAllCks("planUid=-1 AND uid=?", new String[]{"881101"}).get(0).getUpdateStock()));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(CheckZeroProductListActivity.class.getName(), opened.getComponent().getClassName());
        // Simulates the check product list finishing with OK. Only after that result must the log
        // row be gone and the screen report OK.
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, new Intent());
        assertTrue(ProductCheckZeroLogTable.getInstance().query("uid=?", new String[]{"881101"}).isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
