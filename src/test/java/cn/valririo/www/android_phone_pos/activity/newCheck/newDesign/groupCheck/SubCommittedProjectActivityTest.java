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
import java.util.List;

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

/** A sub plan's counts committed to the cloud come back as its summary (all, changed, unchanged), whose first row opens the products. */
@RunWith(RobolectricTestRunner.class)
public class SubCommittedProjectActivityTest {
    @After
    public void signOut() {
        CategoryCountCache.clearPlan();
        CheckTests.signOut();
    }

    private static Long count(ListView rows, int row) {
        return ((kotlin.Pair<String, Long>) rows.getAdapter().getItem(row)).getSecond();
    }

    @Test
    public void aCommittedSubPlansCountsComeBackAsItsSummary() throws Exception {
        File dir = Files.createTempDirectory("sub").toFile();
        // The shop's products, as the sign-in downloads them and the cloud keeps their stock.
        HttpServer server = CheckTests.signIn(dir, "{\"products\":[{\"uid\":9490001,\"name\":\"salt\",\"barcode\":\"94900011\",\"stock\":6,\"enable\":1},"
                + "{\"uid\":9490002,\"name\":\"pepper\",\"barcode\":\"94900021\",\"stock\":5,\"enable\":1}]}");
        try {
            SdkProduct salt = ProductDao2.getInstance().findByUid(9_490_001L);
            SdkProduct pepper = ProductDao2.getInstance().findByUid(9_490_002L);
            SyncStockTakingPlan plan = new SyncStockTakingPlan();
            plan.setUid(9490);
            plan.setPlanName("Aisle 3");
            plan.setPlanType(1);
            plan.setCreateCashierUid(9483L);
            plan.setCreateTime(new Date());
            plan.setScopes(new ArrayList<>());
            CategoryCountCache.plan = plan;
            ProductCheckDao.getInstance().saveFromProduct(new Product(salt, new BigDecimal("4")), 9490L, 9483L);
            ProductCheckDao.getInstance().saveFromProduct(new Product(pepper, new BigDecimal("5")), 9490L, 9483L);
            CheckSyncer.commitCheck("t", null, false, plan, 9483L, null);
            CheckTests.until(() -> new File(dir, "data/stocktaking.json").exists() ? dir : null);

            Intent open = new Intent(RuntimeEnvironment.getApplication(), SubCommittedProjectActivity.class).putExtra("projectPlan", plan);
            SubCommittedProjectActivity summary = Robolectric.buildActivity(SubCommittedProjectActivity.class, open).setup().get();
            ListView rows = summary.findViewById(R.id.lv);
            CheckTests.until(rows::getAdapter);
            assertEquals(List.of(2L, 1L, 1L), List.of(count(rows, 0), count(rows, 1), count(rows, 2)));
            rows.performItemClick(null, 0, 0);
            Intent products = shadowOf(summary).getNextStartedActivity();
            assertEquals(CtgCheckSummaryProductActivity.class.getName(), products.getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }
}
