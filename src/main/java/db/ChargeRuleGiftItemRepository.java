/*
 * Reads recharge rule gifts from the chargeRuleGiftItem table through a singleton. The constructor
 * takes the database handle once, when getInstance first runs. createTable adds the table if it is
 * absent, and query turns each matching row into a SyncChargeRuleGiftItem in id order.
 */
package db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.garravan.valririo.sync.entity.SyncChargeRuleGiftItem;

/** The gifts of the recharge rules of gift type 4 (chargeRuleGiftItem). */
public class ChargeRuleGiftItemRepository {
    private static ChargeRuleGiftItemRepository instance;
    private SQLiteDatabase database;

    private ChargeRuleGiftItemRepository() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ChargeRuleGiftItemRepository getInstance() {
        if (instance == null) {
            instance = new ChargeRuleGiftItemRepository();
        }
        return instance;
    }

    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS chargeRuleGiftItem (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "chargeRuleUid INTEGER,giftType INTEGER,giftAmount DECIMAL(10,5));");
        return true;
    }

    public List<SyncChargeRuleGiftItem> query(String selection, String[] selectionArgs) {
        List<SyncChargeRuleGiftItem> list = new ArrayList<>();
        // The three columns are listed here, so the index reads 0, 1 and 2 below depend on this
        // order.
        Cursor cursor = database.query("chargeRuleGiftItem", new String[]{"chargeRuleUid", "giftType", "giftAmount"}, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SyncChargeRuleGiftItem item = new SyncChargeRuleGiftItem();
            item.setChargeRuleUid(cursor.getLong(0));
            item.setGiftType(cursor.getInt(1));
            // The amount is read as text into a BigDecimal, and a NULL amount stays null.
            item.setGiftAmount(cursor.isNull(2) ? null : new BigDecimal(cursor.getString(2)));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
