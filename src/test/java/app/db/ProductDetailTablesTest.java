/*
 * Writes raw rows into several synced product tables and reads each back through its DAO. This
 * shows that column mapping, lookups by key, null handling and case-insensitive matching work. The
 * second test also covers deleting case items by condition.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncProductColorSizeBase;
import cn.garravan.valririo.sync.entity.SyncProductReminder;
import cn.valririo.www.vo.SdkCaseProductItemForRetail;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductColorSize;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTablesTest {
    @Test
    public void syncedProductDetailsAreReadBack() {
        // The attribute is tied to packageUid 9303, which is the key used to query it below.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productAttribute (uid,attributeGroup,attributeName,packageUid) VALUES (9311,'Taste','Spicy',9303)");
        // The config row has no key column, so it is queried by its own qrCodeFormat value.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO userProductAttributeConfig (qrCodeFormat) VALUES ('{barcode}')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productUnit (uid,name) VALUES (9321,'Box')");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productReminder (uid,cycleDays) VALUES (9331,7)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO producttag (uid,name,groupUid) VALUES (9301,'Summer',9304)");
        DatabaseHelper.getDatabase().execSQL("INSERT INTO producttagmapping (productUid,productTagUid,productTagOrder) VALUES (9305,9301,2)");
        // Two images share SPU S93, and only 9341 is marked as the cover.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO productspuimage (uid,spu,isCover,path) VALUES (9341,'S93',1,'http://x/a.jpg'),(9342,'S93',0,'http://x/b.jpg')");

        assertEquals("Spicy", ProductAttributeDao.getInstance().queryAttributes("packageUid=?", new String[]{"9303"}).get(0).getAttributeName());
        assertEquals("{barcode}", ProductAttributeConfigTable.INSTANCE.query("qrCodeFormat=?", new String[]{"{barcode}"}).get(0).getQrCodeFormat());
        assertEquals("Box", ProductUnitDao.getInstance().findByUid(9321).getName());
        // findByUid returns null for uid 9322, which has no row.
        assertNull(ProductUnitDao.getInstance().findByUid(9322));
        SyncProductReminder reminder = ProductReminderTable.getInstance().query("uid=?", new String[]{"9331"}).get(0);
        assertEquals(Integer.valueOf(7), reminder.getCycleDays());
        // doubleCycleWithQuantity was never inserted, so it reads as null rather than 0.
        assertNull(reminder.getDoubleCycleWithQuantity());
        assertEquals(9301L, ProductTagMappingDao.getInstance().query("productUid=?", new String[]{"9305"}).get(0).getProductTagUid());
        // getTagName takes a product and a tag group. Product 9305 is mapped to tag 9301 in group
        // 9304, which gives "Summer".
        assertEquals("Summer", ProductTagMappingDao.getInstance().getTagName(9305, 9304));
        // Group 9309 has no tag for this product, so the result is an empty string, not null.
        assertEquals("", ProductTagMappingDao.getInstance().getTagName(9305, 9309));
        SdkProduct product = new SdkProduct(5L);
        // The product's uid is 5, which appears in no image row. The cover is found through the
        // SPU in attribute4, and is 9341, not the non-cover 9342.
        product.setAttribute4("S93");
        assertEquals(9341L, ProductSpuImageDao.getInstance().getCoverImage(product).getUid());
    }

    @Test
    public void colorsSizesAndCaseItemsAreFoundByTheirKeys() {
        ProductColorSizeDao colors = ProductColorSizeDao.getInstance();
        for (String name : new String[]{"Red93", "Blue93"}) {
            SyncProductColorSizeBase color = new SyncProductColorSizeBase();
            color.setName(name);
            color.setType(1);
            // Both colors are stored with type 1.
            colors.insertData(color);
        }
        // COLLATE NOCASE lets "red93" match the stored "Red93".
        assertEquals(1, colors.query("type=? AND name=? COLLATE NOCASE", new String[]{"1", "red93"}).size());
        // Green93 was never stored, so only Blue93 comes back from the two requested names.
        List<SdkProductColorSize> picked = colors.queryColorSizes(1, Arrays.asList("Blue93", "Green93"));
        assertEquals("Blue93", picked.get(0).getName());
        assertEquals(1, picked.size());

        // Quantities are stored as text, such as '2.5', and read back as BigDecimal.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO caseProductItemForRetail (uid,caseProductUid,caseItemProductUid,caseItemProductUnitUid,caseItemProductQuantity)"
                + " VALUES (9351,9300,9307,9321,'2.5'),(9352,9300,9308,9321,'1')");
        SdkProduct item = new SdkProduct(9307L);
        // Case rows are found through the item product's uid, 9307.
        List<SdkCaseProductItemForRetail> cases = CaseProductItemDao.getInstance().getByCaseItemProduct(item);
        assertEquals(9300L, cases.get(0).getCaseProductUid());
        assertEquals(0, new BigDecimal("2.5").compareTo(cases.get(0).getCaseItemProductQuantity()));
        // Deleting by item 9307 removes row 9351 and leaves 9352 under case 9300.
        CaseProductItemDao.getInstance().deleteWhere("caseItemProductUid=?", new String[]{"9307"});
        assertEquals(1, CaseProductItemDao.getInstance().queryItems("caseProductUid=?", new String[]{"9300"}).size());
    }
}
