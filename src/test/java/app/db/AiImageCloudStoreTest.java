/*
 * Checks AiImageCloudStore: saving cloud image rows, listing them grouped by barcode for products
 * that exist locally, the last query time, and lookup and deletion by image id.
 */
package app.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.valririo.www.vo.ai.AiImageCloud;
import cn.valririo.www.vo.ai.AiPictures;

@RunWith(RobolectricTestRunner.class)
public class AiImageCloudStoreTest {
    private static AiImageCloud cloud(String imageId, String barcode, String updated) {
        AiImageCloud cloud = new AiImageCloud();
        cloud.setImageId(imageId);
        cloud.setBarcode(barcode);
        cloud.setUpdatedDatetime(updated);
        cloud.setFeature("");
        return cloud;
    }

    @Test
    public void cloudImagesOfLocalProductsAreKeptAndListedByBarcode() {
        // Only barcode 6901 has a product row, so image "c" with barcode 7777 is left out of the
        // pictures.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO product (uid,name,barcode,enable) VALUES (7301,'bun','6901',1)");
        AiImageCloudStore store = AiImageCloudStore.getInstance();
        store.save(cloud("a", "6901", "2026-01-01 10:00:00"));
        store.save(cloud("b", "6901", "2026-01-02 10:00:00"));
        store.save(cloud("c", "7777", "2026-01-03 10:00:00"));

        List<AiPictures> pictures = store.getPictures(false);
        assertEquals(1, pictures.size());
        assertEquals("6901", pictures.get(0).getBarcode());
        // Within the barcode, "b" with the later timestamp (01-02) is listed before "a" (01-01).
        assertEquals("b", pictures.get(0).getDetails().get(0).getImageId());
        assertEquals(2, pictures.get(0).getDetails().size());
        // The expected time is "b"'s and not "c"'s later 01-03, which fits with "c", whose barcode
        // has no product, not being kept.
        assertEquals("2026-01-02 10:00:00", store.getLastQueryTime());
        assertTrue(store.getPictures(true).isEmpty());

        store.deleteByImageId("b");
        // After "b" is deleted, only "a" of the two ids is found.
        assertEquals(1, store.findByImageIds(java.util.Arrays.asList("a", "b")).size());
    }
}
