/*
 * Covers smaller product-related tables. Child categories are ordered by their option rows.
 * Product images are saved, have their cover looked up and are deleted. Tag mappings are checked
 * against existing tags. Temporary products are filtered by category, and order payments are
 * inserted once and then updated by id.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductTagGroup;

@RunWith(RobolectricTestRunner.class)
public class ProductSideTablesTest {
    @Test
    public void childCategoriesComeInTheirDisplayOrder() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO category (uid,parentUid,name) VALUES (9490701,0,'Food'),(9490702,9490701,'Fruit'),(9490703,9490701,'Bread'),(9490704,9490701,'Milk')");
        // Milk gets no option row, so its place in the order depends on how a missing
        // categoryOrder is treated.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO categoryOption (sdkCategoryUid,categoryOrder) VALUES (9490702,5),(9490703,1)");

        List<SdkCategoryOption> children = CategoryDao.getInstance().listChildren(9490701);

        // Bread (order 1) comes before Fruit (order 5), and Milk, which has no option row, comes
        // last.
        assertEquals(3, children.size());
        assertEquals("Bread", children.get(0).getSdkCategory().getName());
        assertEquals("Fruit", children.get(1).getSdkCategory().getName());
        assertEquals("Milk", children.get(2).getSdkCategory().getName());
    }

    @Test
    public void aProductsImagesAreReplacedAndItsCoverFound() {
        ProductImageDao dao = ProductImageDao.getInstance();
        SdkProduct product = new SdkProduct(9L);
        product.setBarcode("690");
        for (String path : new String[]{"a.jpg", "b.jpg"}) {
            SdkProductImage image = new SdkProductImage();
            image.setPath(path);
            // Only b.jpg is marked as the cover.
            image.setIsCover(path.equals("b.jpg") ? 1 : 0);
            image.setSdkProduct(product);
            dao.saveImage(image);
        }
        // The cover b.jpg is returned, not a.jpg, which was saved first.
        assertEquals("b.jpg", dao.getProductImage(product).getPath());

        // The images are found by product uid 9, which comes from setSdkProduct.
        for (SdkProductImage old : dao.queryImages("productUid=?", new String[]{"9"})) {
            dao.deleteImage(old);
        }
        // After every image is deleted, the cover lookup by barcode 690 returns null.
        assertNull(dao.getCoverImage("690"));
    }

    @Test
    public void productTagsAreFoundByProductAndGroup() {
        DatabaseHelper.getDatabase().execSQL("INSERT INTO producttag (uid,name,groupUid) VALUES (1,'New',10),(2,'Hot',20)");
        // Product 5 is mapped to tags 2 and 3, but tag 3 has no producttag row.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO producttagmapping (productUid,productTagUid) VALUES (5,2),(5,3)");
        ProductStateManager tags = ProductStateManager.getInstance();

        assertEquals(true, tags.hasTagMapping(5, 2));
        // The mapping to tag 3 exists but is reported as false, because the tag itself has no row.
        assertEquals(false, tags.hasTagMapping(5, 3));
        // Only "Hot" comes back for product 5; tag 3 is left out.
        assertEquals("Hot", tags.queryTagsByProduct(5).get(0).getName());
        SdkProductTagGroup group = new SdkProductTagGroup();
        group.setUid(10);
        // Filtering by group 10 returns "New", the only tag in that group.
        assertEquals("New", tags.filterTagsByGroup(java.util.Collections.singletonList(group)).get(0).getName());
    }

    @Test
    public void tempProductsAreReadByCategory() {
        SdkProduct apple = new SdkProduct(1L);
        apple.setCategoryUid(10L);
        SdkProduct pear = new SdkProduct(2L);
        pear.setCategoryUid(20L);
        // Only pear is in category 20.
        TempProductDao.getInstance().insertProducts(new SdkProduct[]{apple, pear});

        Cursor cursor = TempProductDao.getInstance().queryByCategoryUids(20L);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        // The cursor's _id column holds the product uid, here 2.
        assertEquals(2L, cursor.getLong(cursor.getColumnIndex("_id")));
        cursor.close();
    }

    @Test
    public void orderPaymentIsStoredOnceAndUpdatedById() {
        OrderPayInfoDao dao = OrderPayInfoDao.getInstance();
        OrderPayInfo pay = new OrderPayInfo();
        pay.setId(7);
        pay.setOrderNo("N1");
        pay.setPayAmount(new BigDecimal("12.5"));
        // insertOrUpdate returns 1 when it inserts and 0 when it updates the row with the same id,
        // 7.
        assertEquals(1, dao.insertOrUpdate(pay));
        pay.setPayAmount(new BigDecimal("3"));
        assertEquals(0, dao.insertOrUpdate(pay));

        List<OrderPayInfo> found = dao.query("orderNo=?", new String[]{"N1"});
        assertEquals(1, found.size());
        // The stored amount is now the updated 3, not 12.5.
        assertEquals(0, new BigDecimal("3").compareTo(found.get(0).getPayAmount()));
        // The surcharge was never set, so it reads back as null.
        assertNull(found.get(0).getSurchargeAmount());
    }
}
