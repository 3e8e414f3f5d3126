/*
 * Stores promotion rules keyed by a unique uid and maps them to and from SdkPromotionRule, using
 * one lazily made instance that keeps the handle it got at construction. toValues is the only
 * write mapping, and update applies it to the row with the rule's uid. query reads rows by fixed
 * column position, so the column order in createTable is part of the contract.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import java.util.ArrayList;
import cn.valririo.www.vo.SdkPromotionRule;

/** The promotion rules, by uid and by the coupon they belong to. */
public class PromotionRuleDao {
    private static PromotionRuleDao instance;
    private SQLiteDatabase database;

    private PromotionRuleDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PromotionRuleDao getInstance() {
        if (instance == null) {
            instance = new PromotionRuleDao();
        }
        return instance;
    }

    public boolean createTable() {
        // enable and forRShop default to 1. toValues does not write them and query does not read
        // them.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionRule ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER UNIQUE,"
                + "name TEXT,"
                + "promotionCouponUid INTEGER,"
                + "enable INTEGER DEFAULT 1,"
                + "forRShop INTEGER DEFAULT 1,"
                + "useType INTEGER,"
                + "type TEXT);");
        return true;
    }

    private ContentValues toValues(SdkPromotionRule item) {
        ContentValues values = new ContentValues();
        values.put("uid", item.getUid());
        values.put("name", item.getName());
        values.put("promotionCouponUid", item.getPromotionCouponUid());
        values.put("useType", item.getUseType());
        values.put("type", item.getType());
        return values;
    }

    public void update(SdkPromotionRule item) {
        // This matches by uid only. When no row has that uid, nothing changes and no row is added.
        // enable and forRShop keep their stored values because toValues leaves them out.
        database.update("promotionRule", toValues(item), "uid=?", new String[]{"" + item.getUid()});
    }

    public ArrayList<SdkPromotionRule> query(String selection, String[] selectionArgs) {
        ArrayList<SdkPromotionRule> list = new ArrayList<>();
        // With a null projection, the indexes below are table positions: uid 1, name 2,
        // promotionCouponUid 3, useType 6 and type 7.
        Cursor cursor = database.query("promotionRule", null, selection, selectionArgs, null, null, "id");
        while (cursor.moveToNext()) {
            SdkPromotionRule item = new SdkPromotionRule();
            item.setUid(cursor.getLong(1));
            item.setName(cursor.getString(2));
            item.setPromotionCouponUid(cursor.getLong(3));
            item.setUseType(cursor.isNull(6) ? null : cursor.getInt(6));
            item.setType(cursor.getString(7));
            list.add(item);
        }
        cursor.close();
        return list;
    }
}
