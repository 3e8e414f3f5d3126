package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.SessionState;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.vo.StocktakingSchemeTask;
import cn.valririo.www.vo.StocktakingShelvesSetting;

/** A shelf's counted products: the header of its in-progress task; no such task closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckDataCollectAreaDetailActivityTest {

    private CheckDataCollectAreaDetailActivity open(int taskStatus) {
        SessionState.account = new ValririoAccount("cashier", "pw", false);
        StocktakingShelvesSetting setting = new StocktakingShelvesSetting();
        setting.setName("Shelf A");
        setting.setNumber("12");
        StocktakingSchemeTask done = new StocktakingSchemeTask();
        done.setStatus(3);
        done.setStockTakingProductNums(9);
        StocktakingSchemeTask task = new StocktakingSchemeTask();
        task.setStatus(taskStatus);
        task.setStockTakingProductNums(5);
        setting.getTasks().add(done);
        setting.getTasks().add(task);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckDataCollectAreaDetailActivity.class).putExtra("args", setting);
        return Robolectric.buildActivity(CheckDataCollectAreaDetailActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheInProgressTaskAndClosesWithoutOne() {
        CheckDataCollectAreaDetailActivity activity = open(2);
        assertEquals("Shelf A", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("共 12 款商品，已盘 5 款", ((TextView) activity.findViewById(R.id.summary)).getText().toString());
        assertTrue(open(1).isFinishing());
    }
}
