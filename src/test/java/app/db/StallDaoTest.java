/*
 * Tests two stall DAOs reached through Kotlin companions. It saves a patrol task's products from a
 * detail response and reads them back by product uid with their product data. It also reads an
 * area's stock by area and product, where an area with no row gives null.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Collections;

import app.db.stall.ProductAreaStockDao;
import app.db.stall.StallCheckTaskProductDao;
import cn.valririo.www.http.vo.DetailItem;
import cn.valririo.www.http.vo.DetailProduct;
import cn.valririo.www.http.vo.DetailResponseModel;

@RunWith(RobolectricTestRunner.class)
public class StallDaoTest {
    @Test
    public void aPatrolTasksProductsAreSavedAndCountedWithTheirProduct() {
        // The product row is seeded before saving, so the task product has a matching product
        // record for the count and lookup below.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,enable,noStock) VALUES (9101,'tea',1,0)");
        // The product uid is passed as the string "9101", and the fourth argument, 5, is the value
        // read back as the old unit stock. No new stock is given.
        DetailItem item = new DetailItem("9101", null, "box", new BigDecimal("5"), null,
                new DetailProduct("tea", "69001", "box", "drinks", null));
        StallCheckTaskProductDao dao = StallCheckTaskProductDao.Companion.getInstance();
        dao.saveTaskProducts(91, new DetailResponseModel(Collections.singletonList(item)));

        DetailItem found = dao.findByProductUid(9101);
        assertEquals(0, new BigDecimal("5").compareTo(found.getUnitOldStock()));
        // No new stock was passed, so it stays null rather than becoming zero.
        assertNull(found.getUnitNewStock());
        assertEquals("69001", found.getProduct().getBarcode());
        assertEquals(1, dao.countProducts());
    }

    @Test
    public void anAreasStockIsReadByAreaAndProduct() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,enable) VALUES (9201,'rice',1)");
        // Stock is stored as the text '7.5'. It is checked with equals, so it must come back as a
        // BigDecimal with scale 1.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO ProductAreaStock (userId,productUid,areaUid,stock,createDatetime,sysUpdateDatetime) VALUES (1,9201,92,'7.5','2026-01-01','2026-01-01')");
        ProductAreaStockDao dao = ProductAreaStockDao.Companion.getInstance();
        assertEquals(1, dao.countProductsInArea(92));
        assertEquals(new BigDecimal("7.5"), dao.getStock(92, 9201));
        // Area 93 has no row for the product, and getStock returns null for it instead of zero.
        assertNull(dao.getStock(93, 9201));
    }
}
