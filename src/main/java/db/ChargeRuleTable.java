/*
 * Keeps the recharge rules in a WCDB table with one row per rule uid, plus a link table that pairs
 * a rule uid with customer category uids. The single instance takes its database handle on first
 * use. createTable makes both tables if they are missing, and readRules turns rows that a caller
 * queried from chargerule into ChargeRule objects.
 */
package db;

import android.database.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.DatabaseHelper;
import cn.valririo.www.mo.ChargeRule;

/** The store's recharge rules (chargerule) and the customer categories each applies to (chargerulecustomercategory). */
public class ChargeRuleTable {
    private static ChargeRuleTable instance;
    private SQLiteDatabase database;

    private ChargeRuleTable() {
        // Fetched once, when getInstance first runs, so DatabaseHelper must be able to hand out
        // the database before that call.
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized ChargeRuleTable getInstance() {
        if (instance == null) {
            instance = new ChargeRuleTable();
        }
        return instance;
    }

    public boolean createTable() {
        // UNIQUE(uid) keeps one row per rule, and customerCategoryUid becomes 0 when an insert
        // leaves it out.
        database.execSQL("CREATE TABLE IF NOT EXISTS chargerule (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,requireAmount DECIMAL(10,5),giftAmount DECIMAL(10,5),giftType INTEGER,"
                + "giftShoppingCardRuleName VARCHAR(64),customerCategoryUid INTEGER DEFAULT 0,startDate VARCHAR(20),"
                + "expiredDate VARCHAR(20),enable INTEGER,chargeType INTEGER,cronExpression VARCHAR(256),"
                + "paymethods VARCHAR(256),UNIQUE(uid));");
        database.execSQL("CREATE TABLE IF NOT EXISTS chargerulecustomercategory (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "ruleUid INTEGER,customerCategoryUid INTEGER);");
        return true;
    }

    /** The rules of a query's rows (the rows hold the chargerule columns); closes the cursor. */
    public List<ChargeRule> readRules(Cursor cursor) {
        // Only uid, the two amounts, giftType, the shopping card rule name, cronExpression and
        // paymethods are copied; the dates, enable and chargeType columns are not read here.
        List<ChargeRule> rules = new ArrayList<>();
        while (cursor.moveToNext()) {
            ChargeRule rule = new ChargeRule();
            rule.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
            rule.setRequireAmount(new BigDecimal(cursor.getString(cursor.getColumnIndex("requireAmount"))));
            String gift = cursor.getString(cursor.getColumnIndex("giftAmount"));
            // A null giftAmount becomes zero, so a rule without a gift yields 0 instead of
            // reaching the BigDecimal constructor with null.
            rule.setGiftAmount(gift == null ? BigDecimal.ZERO : new BigDecimal(gift));
            rule.setGiftType(cursor.getInt(cursor.getColumnIndex("giftType")));
            rule.setGiftShoppingCardRuleName(cursor.getString(cursor.getColumnIndex("giftShoppingCardRuleName")));
            rule.setCronExpression(cursor.getString(cursor.getColumnIndex("cronExpression")));
            rule.setPaymethods(cursor.getString(cursor.getColumnIndex("paymethods")));
            rules.add(rule);
        }
        // The cursor is closed here, so the caller must not use it after this call.
        cursor.close();
        return rules;
    }
}
