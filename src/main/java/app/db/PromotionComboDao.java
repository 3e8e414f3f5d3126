/*
 * Reads combo items, each tying a product and a quantity to a combo group, a promotion rule and an
 * option package. query maps rows to SdkPromotionCombo objects. queryProductCursor joins the items
 * with the product table and hands the open cursor to the caller. Both use the handle that the
 * constructor and createTable take from DatabaseHelper.
 */
package app.db;

import cn.valririo.www.vo.SdkPromotionCombo;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;


/** The items of the promotion combos: which product, how many, in which combo group of which rule. */
public class PromotionComboDao {
    private static PromotionComboDao instance;
    private SQLiteDatabase database;

    private PromotionComboDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PromotionComboDao getInstance() {
        if (instance == null) {
            instance = new PromotionComboDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // UNIQUE(uid) makes a second insert of the same item uid fail instead of adding a
        // duplicate row.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionCombo (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "promotionRuleUid INTEGER," +
                "promotionComboGroupUid INTEGER," +
                "productUid INTEGER," +
                "productQuantity INTEGER," +
                "promotionOptionPackageUid INTEGER," +
                "UNIQUE(uid));");
        return true;
    }

    /** The combo items the filter finds, in the order they were stored. */
    public ArrayList<SdkPromotionCombo> query(String selection, String[] selectionArgs) {
        ArrayList<SdkPromotionCombo> list = new ArrayList<>();
        Cursor cursor = database.query("promotionCombo", null, selection, selectionArgs, null, null, "id");
        try {
            // The finally closes the cursor even when mapping a row throws.
            while (cursor.moveToNext()) {
                SdkPromotionCombo combo = new SdkPromotionCombo();
                // Columns are found by name, so this mapping does not depend on the declared
                // column order.
                combo.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
                combo.setPromotionRuleUid(cursor.getLong(cursor.getColumnIndex("promotionRuleUid")));
                combo.setPromotionComboGroupUid(cursor.getLong(cursor.getColumnIndex("promotionComboGroupUid")));
                combo.setProductUid(cursor.getLong(cursor.getColumnIndex("productUid")));
                combo.setProductQuantity(cursor.getInt(cursor.getColumnIndex("productQuantity")));
                list.add(combo);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** The products (product table columns first) of one option package of a combo group, in stored order. */
    public Cursor queryProductCursor(long comboGroupUid, long optionPackageUid) {
        // There is one row per matching combo item, so a product listed twice in the package
        // appears twice. Ordering by promotionCombo.id keeps the order the items were stored. The
        // caller must close the returned cursor.
        return database.query("product JOIN promotionCombo ON product.uid=promotionCombo.productUid", new String[]{"product.*"},
                "promotionCombo.promotionComboGroupUid=? AND promotionCombo.promotionOptionPackageUid=?",
                new String[]{String.valueOf(comboGroupUid), String.valueOf(optionPackageUid)}, null, null, "promotionCombo.id");
    }
}
