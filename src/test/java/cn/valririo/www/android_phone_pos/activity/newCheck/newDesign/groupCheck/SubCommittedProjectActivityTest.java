package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import app.db.ProductCheckDao;
import app.db.ProductDao2;
import app.pay.CheckSyncer;
import cache.CategoryCountCache;
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan;
import cn.valririo.www.android_phone_pos.activity.newCheck.CheckTests;
import cn.valririo.www.android_phone_pos.activity.newCheck.ctgCheck.CtgCheckSummaryProductActivity;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/** A sub plan's counts committed to the cloud come back as its summary, whose counted row opens the products. */
@RunWith(RobolectricTestRunner.class)
public class SubCommittedProjectActivityTest {
    @After
    public void signOut() {
        CategoryCountCache.clearPlan();
        CheckTests.signOut();
    }

    @Test
    public void aCommittedSubPlansCountsComeBackAsItsSummary() throws Exception {
        File dir = Files.createTempDirectory("sub").toFile();
        HttpServer server = CheckTests.signIn(dir, "{}");
        try {
            SdkProduct salt = new SdkProduct();
            salt.setUid(9_490_001L);
            salt.setName("salt");
            salt.setBarcode("94900011");
            salt.setStock(new BigDecimal("6"));
            salt.setEnable(1);
            ProductDao2.getInstance().insertAll(new SdkProduct[]{salt}, 0, false);
            SyncStockTakingPlan plan = new SyncStockTakingPlan();
            plan.setUid(9490);
            plan.setPlanName("Aisle 3");
            plan.setPlanType(1);
            plan.setCreateCashierUid(9483L);
            plan.setCreateTime(new Date());
            plan.setScopes(new ArrayList<>());
            CategoryCountCache.plan = plan;
            ProductCheckDao.getInstance().saveFromProduct(new Product(salt, new BigDecimal("4")), 9490L, 9483L);
            CheckSyncer.commitCheck("t", null, false, plan, 9483L, null);
            CheckTests.until(() -> new File(dir, "data/stocktaking.json").exists() ? dir : null);

            Intent open = new Intent(RuntimeEnvironment.getApplication(), SubCommittedProjectActivity.class).putExtra("projectPlan", plan);
            SubCommittedProjectActivity summary = Robolectric.buildActivity(SubCommittedProjectActivity.class, open).setup().get();
            ListView rows = summary.findViewById(R.id.lv);
            CheckTests.until(rows::getAdapter);
            rows.performItemClick(null, 0, 0);
            Intent products = shadowOf(summary).getNextStartedActivity();
            assertEquals(CtgCheckSummaryProductActivity.class.getName(), products.getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }
}
