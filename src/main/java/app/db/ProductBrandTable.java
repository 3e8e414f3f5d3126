/*
 * Stores brands by uid and finds a product's brand in two steps: the product's common attributes
 * give a brand uid, then that uid is looked up here. The table name is set in the private
 * constructor, and the database handle comes from BaseTable; both are needed before createTable or
 * query run.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.mo.SdkProductBrand;

/** The store's product brands, by uid. */
public class ProductBrandTable extends BaseTable {
    private static ProductBrandTable instance;

    public static synchronized ProductBrandTable getInstance() {
        if (instance == null) {
            instance = new ProductBrandTable();
        }
        return instance;
    }

    private ProductBrandTable() {
        tableName = "productBrand";
    }

    @Override
    public boolean createTable() {
        // uid is UNIQUE, so an insert that repeats a brand uid fails rather than adding a second
        // row.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT, uid BIGINT(19) UNIQUE, name VARCHAR(64));");
        return true;
    }

    public List<SdkProductBrand> query(String where, String[] args) {
        List<SdkProductBrand> brands = new ArrayList<>();
        // Every column is read in declared order, so index 1 is uid and 2 is name; rows come back
        // in id order, and a null where returns every brand.
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProductBrand brand = new SdkProductBrand();
            brand.setUid(cursor.getLong(1));
            brand.setName(cursor.getString(2));
            brands.add(brand);
        }
        cursor.close();
        return brands;
    }

    /** The brand the product's common attributes name; null when it has none. */
    public SdkProductBrand queryByProductUid(long productUid) {
        // Only the first attribute returned counts. The IS NOT NULL filter keeps attributes
        // without a brand from hiding one that has it.
        List<SyncProductCommonAttribute> attributes = ProductCommonAttributeTable.getInstance()
                .queryAttributes("productUid=? AND brandUid IS NOT NULL", new String[]{"" + productUid});
        if (attributes.isEmpty()) {
            return null;
        }
        // A brand uid with no brand row here also gives null, the same as a product with no brand.
        List<SdkProductBrand> brands = query("uid=?", new String[]{"" + attributes.get(0).getBrandUid()});
        return brands.isEmpty() ? null : brands.get(0);
    }
}
