/*
 * Reads products' clothing attributes from productAttributeForClothing through one shared
 * instance. query maps each row by position into SdkProductAttributeForClothing; the productUid
 * column (index 1) is not read into the object.
 */
package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.vo.SdkProductAttributeForClothing;

/** The clothing details of products (fabric, origin, safety class, standard, tag price) that labels print. */
public class ClothingAttributeDao extends BaseTable {
    private static ClothingAttributeDao instance;

    public static synchronized ClothingAttributeDao getInstance() {
        if (instance == null) {
            instance = new ClothingAttributeDao();
        }
        return instance;
    }

    private ClothingAttributeDao() {
        tableName = "productAttributeForClothing";
    }

    @Override
    public boolean createTable() {
        // In SQLite, DECIMAL(10,2) gives numeric affinity, not fixed two-place storage; query
        // reads the value as text and rebuilds it.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT, productUid BIGINT(19),"
                + " material TEXT, originalPlace TEXT, stc TEXT, performStandard TEXT, tagPrice DECIMAL(10,2));");
        return true;
    }

    public List<SdkProductAttributeForClothing> query(String where, String[] args) {
        List<SdkProductAttributeForClothing> clothings = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id");
        while (cursor.moveToNext()) {
            SdkProductAttributeForClothing clothing = new SdkProductAttributeForClothing();
            clothing.setMaterial(cursor.getString(2));
            clothing.setOriginalPlace(cursor.getString(3));
            clothing.setSTC(cursor.getString(4));
            clothing.setPerformStandard(cursor.getString(5));
            // NULL stays null, and a stored 12.5 is read as "12.5" and becomes BigDecimal 12.5.
            // Text that is not a number makes the constructor throw.
            clothing.setTagPrice(cursor.isNull(6) ? null : new java.math.BigDecimal(cursor.getString(6)));
            clothings.add(clothing);
        }
        cursor.close();
        return clothings;
    }
}
