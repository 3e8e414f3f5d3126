/*
 * Stores one row per combo group with its rule uid, name, price range and image path, and reads it
 * back in two shapes. findWhere and searchData turn rows into SdkPromotionComboGroup objects
 * through build. findByUid, findByPromotionUid and getComboUid go through findWhere. findByRuleUid
 * turns its result into the checkout-domain PromotionComboGroup. The handle comes from
 * DatabaseHelper, in the constructor and again in createTable.
 */
package app.db;

import java.util.ArrayList;
import java.util.List;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

/**
 * The promotion combo groups (set meals) the sync keeps: each group's combo rule, name, prices and image.
 */
public class PromotionComboGroupDao {
    private static PromotionComboGroupDao instance;
    private SQLiteDatabase database;

    private PromotionComboGroupDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized PromotionComboGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionComboGroupDao();
        }
        return instance;
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // uid and promotionRuleUid are NOT NULL and uid is UNIQUE, so a row missing either value,
        // or one that repeats a group uid, is rejected.
        database.execSQL("CREATE TABLE IF NOT EXISTS promotionComboGroup (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER NOT NULL," +
                "promotionRuleUid INTEGER NOT NULL," +
                "comboName VARCHAR(255)," +
                "comboPrice DECIMAL(10,2)," +
                "comboPriceMax DECIMAL(10,2)," +
                "defaultImagePath VARCHAR(255)," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }

    /** The first group the filter finds; null when none. */
    public SdkPromotionComboGroup findWhere(String selection, String[] selectionArgs) {
        // The limit "1" with id order returns the earliest stored match, so when several groups
        // share a rule uid, findByPromotionUid gets the first one saved.
        Cursor cursor = database.query("promotionComboGroup", null, selection, selectionArgs, null, null, "id", "1");
        try {
            // The finally closes the cursor whether a group is built or null is returned.
            return cursor.moveToFirst() ? build(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** Every group the filter finds (all with a null filter), in the order they were saved. */
    public List<SdkPromotionComboGroup> searchData(String selection, String[] selectionArgs) {
        List<SdkPromotionComboGroup> groups = new ArrayList<>();
        Cursor cursor = database.query("promotionComboGroup", null, selection, selectionArgs, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                groups.add(build(cursor));
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    public SdkPromotionComboGroup findByUid(long uid) {
        return findWhere("uid=?", new String[]{String.valueOf(uid)});
    }

    /** The uid of the combo promotion rule of the group; 0 when the group is not known. */
    public long getComboUid(long groupUid) {
        SdkPromotionComboGroup group = findByUid(groupUid);
        // build always sets a rule on the group, so any group that is found yields its rule uid.
        // Example: group 5 stored with rule 42 gives 42, and an unknown group gives 0.
        return group == null ? 0 : group.getSdkPromotionRule().getUid();
    }

    public SdkPromotionComboGroup findByPromotionUid(long promotionRuleUid) {
        return findWhere("promotionRuleUid=?", new String[]{String.valueOf(promotionRuleUid)});
    }

    /** The (first) group of a combo rule, as the promotion matching takes it. */
    public PromotionComboGroup findByRuleUid(long ruleUid) {
        SdkPromotionComboGroup found = findByPromotionUid(ruleUid);
        if (found == null) {
            return null;
        }
        // The returned group carries only its uid and a rule holding the requested rule uid; name,
        // prices and image are not copied across.
        PromotionComboGroup group = new PromotionComboGroup();
        group.setUid(found.getUid());
        PromotionRule rule = new PromotionRule();
        rule.setUid(ruleUid);
        group.setPromotionRule(rule);
        return group;
    }

    private SdkPromotionComboGroup build(Cursor cursor) {
        SdkPromotionComboGroup group = new SdkPromotionComboGroup();
        group.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
        // Only the rule's uid comes from this table; no other rule field is filled here.
        group.setSdkPromotionRule(new SdkPromotionRule(cursor.getLong(cursor.getColumnIndex("promotionRuleUid"))));
        group.setComboName(cursor.getString(cursor.getColumnIndex("comboName")));
        // Prices are read as text and converted with NumberUtil2.toBigDecimal.
        group.setComboPrice(NumberUtil2.toBigDecimal(cursor.getString(cursor.getColumnIndex("comboPrice"))));
        group.setComboPriceMax(NumberUtil2.toBigDecimal(cursor.getString(cursor.getColumnIndex("comboPriceMax"))));
        group.setDefaultImagePath(cursor.getString(cursor.getColumnIndex("defaultImagePath")));
        return group;
    }
}
