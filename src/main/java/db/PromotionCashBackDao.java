/*
 * Reads the cash-back amounts synced for promotion rules from one WCDB table, which is made on
 * first use of the single instance. query turns the matching rows, in id order, into
 * SdkPromotionCashBack objects.
 */
package db;

import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.valririo.www.vo.SdkPromotionCashBack;

/** The synced rows of the money a cash-back promotion rule gives back, by rule. */
public class PromotionCashBackDao {
    private static PromotionCashBackDao instance;
    private final SQLiteDatabase database;

    private PromotionCashBackDao() {
        database = DatabaseHelper.getDatabase();
        // uid is UNIQUE, so the table holds at most one row per cash-back uid.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionCashBack (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER UNIQUE, promotionRuleUid INTEGER, backAmount DECIMAL(10,2))");
    }

    public static synchronized PromotionCashBackDao getInstance() {
        if (instance == null) {
            instance = new PromotionCashBackDao();
        }
        return instance;
    }

    public List<SdkPromotionCashBack> query(String selection, String[] selectionArgs) {
        List<SdkPromotionCashBack> list = new ArrayList<>();
        Cursor cursor = database.query("promotionCashBack", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPromotionCashBack item = new SdkPromotionCashBack();
            // Columns are read by position, which relies on the order id, uid, promotionRuleUid,
            // backAmount from the CREATE statement, since query asks for all columns.
            item.setUid(cursor.getLong(1));
            item.setPromotionRuleUid(cursor.getLong(2));
            // backAmount is read as text into a BigDecimal, and a null column stays null.
            item.setBackAmount(cursor.isNull(3) ? null : new BigDecimal(cursor.getString(3)));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
