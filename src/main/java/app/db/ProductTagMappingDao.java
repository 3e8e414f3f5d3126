/*
 * Reads product-to-tag links and names a product's tag within a tag group. query maps rows of
 * three chosen columns in id order. getTagName joins the links with the producttag table to pick
 * one tag name. The table name is passed to DatabaseHelper.createTable, which must have run before
 * either read.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;

import cn.valririo.www.vo.SdkProductTagMapping;

/** Which tags each product carries (table producttagmapping, created with the other schemas). */
public class ProductTagMappingDao extends BaseTable {
    private static ProductTagMappingDao instance;

    public static synchronized ProductTagMappingDao getInstance() {
        if (instance == null) {
            instance = new ProductTagMappingDao();
        }
        return instance;
    }

    private ProductTagMappingDao() {
        tbname = "producttagmapping";
    }

    @Override
    public boolean createTable() {
        DatabaseHelper.createTable(tbname);
        return true;
    }

    public ArrayList<SdkProductTagMapping> query(String where, String[] args) {
        ArrayList<SdkProductTagMapping> mappings = new ArrayList<>();
        // Only these three columns are fetched, so indexes 0 to 2 follow this array, not the
        // table's layout.
        Cursor cursor = database.query(tbname, new String[]{"productUid", "productTagUid", "productTagOrder"}, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProductTagMapping mapping = new SdkProductTagMapping();
            mapping.setProductUid(cursor.getLong(0));
            mapping.setProductTagUid(cursor.getLong(1));
            mapping.setProductTagOrder(cursor.getInt(2));
            mappings.add(mapping);
        }
        cursor.close();
        return mappings;
    }

    /** The name of the product's tag in the tag group (a kind such as season or style); "" when it has none. */
    public String getTagName(long productUid, long groupUid) {
        // When a product has several tags in the group, ORDER BY productTagOrder makes the lowest
        // order win. Example: Summer with order 2 and Spring with order 1 give Spring.
        Cursor cursor = database.rawQuery("SELECT pt.name FROM producttagmapping ptm INNER JOIN producttag pt"
                + " ON ptm.productTagUid=pt.uid WHERE ptm.productUid=? AND pt.groupUid=? ORDER BY ptm.productTagOrder",
                new String[]{productUid + "", groupUid + ""});
        try {
            // No row and a NULL name both give "", so callers never receive null.
            return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
        } finally {
            // The finally closes the cursor after the return value has been worked out.
            cursor.close();
        }
    }
}
