/*
 * Sets up a template whose rule includes one category. It inserts three products in two categories
 * and a count for one of them, then checks the template's product counts in total and per state.
 * It also checks that a cursor over the template's products, bound through
 * ProductCheckCursorAdapter, shows the counted product's name and stock in name order.
 */
package app.db.stocktaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;

import app.data.SessionState;
import app.db.DatabaseHelper;
import app.db.ProductCheckDao;
import app.db.ProductDao2;
import cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck.ProductCheckCursorAdapter;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkProduct;

/** A template's products (by its category rule) listed with the count kept under its plan. */
@RunWith(RobolectricTestRunner.class)
public class TemplateCheckListTest {
    /**
     * Each product gets barcode "69" plus its uid, stock 10 and enable 1. Only the name and
     * category vary.
     */
    private static SdkProduct product(long uid, String name, long categoryUid) {
        SdkProduct p = new SdkProduct();
        p.setUid(uid);
        p.setName(name);
        p.setBarcode("69" + uid);
        p.setCategoryUid(categoryUid);
        p.setStock(new BigDecimal("10"));
        p.setEnable(1);
        return p;
    }

    @Test
    public void aTemplatesProductsShowTheirCountAndCheckedState() {
        SessionState.account = new ValririoAccount("demo", "demo123", true);
        SessionState.account.setIndustry("retail");
        CheckDao dao = CheckDao.INSTANCE;
        // The result of this call is unused. The call comes before the raw insert into the rule
        // item table.
        dao.queryRuleItems(null, null);
        // Template 300 includes category 5, with includeType 1.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO stockTakingTemplateSelectionRuleItem (templateUid, entityType, entityKey, includeType) VALUES (300, 'category', 5, 1)");
        SdkProduct salt = product(801, "salt", 5);
        // Salt and tea are in category 5 and soap is in category 6, so only two products fall
        // under the template.
        ProductDao2.getInstance().insertAll(new SdkProduct[]{salt, product(802, "tea", 5), product(803, "soap", 6)}, 0, false);
        // Only salt gets a count, 8, under template 300.
        ProductCheckDao.getInstance().saveFromProduct(new Product(salt, new BigDecimal("8")), 300L, -9996L);

        // The total is 2, and states 1 and 2 each hold one product, separating the counted salt
        // from the uncounted tea.
        assertEquals(2, dao.countProducts(300, null, null));
        assertEquals(1, dao.countProducts(300, 1, null));
        assertEquals(1, dao.countProducts(300, 2, null));

        // Ordered by name, salt comes before tea, so row 0 is salt and the item id at position 1
        // is tea's 802.
        Cursor cursor = dao.queryTemplateProducts(300, dao.buildOrderBy("name"), dao::fullProductSelectSql, null);
        ProductCheckCursorAdapter adapter = new ProductCheckCursorAdapter(RuntimeEnvironment.getApplication(), cursor, false);
        View row = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("salt", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        // contains allows the counted 8 to appear in any number format the row uses.
        assertTrue(((TextView) row.findViewById(R.id.checked_stock_tv)).getText().toString().contains("8"));
        assertEquals(802, adapter.getItemId(1));
    }
}
