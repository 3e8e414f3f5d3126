package app.db;

import android.database.Cursor;

import cn.garravan.valririo.checkout.domain.PromotionComboGroup;
import cn.garravan.valririo.checkout.domain.PromotionRule;

/**
 * The combo groups of the combo promotions (table promotionComboGroup): each group belongs to one
 * combo rule (promotionRuleUid).
 */
public class PromotionComboGroupDao extends BaseTable {
    private static PromotionComboGroupDao instance;

    public static synchronized PromotionComboGroupDao getInstance() {
        if (instance == null) {
            instance = new PromotionComboGroupDao();
        }
        return instance;
    }

    private PromotionComboGroupDao() {
        tbname = "promotionComboGroup";
    }

    @Override
    public boolean createTable() {
        DatabaseHelper.createTable(tbname);
        return true;
    }

    /** The first group matching the filter, with its combo rule; null when none does. */
    public PromotionComboGroup findWhere(String selection, String[] selectionArgs) {
        PromotionComboGroup group = null;
        Cursor cursor = database.query(tbname, new String[]{"uid", "promotionRuleUid"}, selection, selectionArgs, null, null, "id ASC");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                group = new PromotionComboGroup();
                group.setUid(cursor.getLong(0));
                PromotionRule rule = new PromotionRule();
                rule.setUid(cursor.getLong(1));
                group.setPromotionRule(rule);
            }
            cursor.close();
        }
        return group;
    }

    public PromotionComboGroup findByUid(long uid) {
        return findWhere("uid=?", new String[]{String.valueOf(uid)});
    }

    /** The (first) group of a combo rule. */
    public PromotionComboGroup findByRuleUid(long ruleUid) {
        return findWhere("promotionRuleUid=?", new String[]{String.valueOf(ruleUid)});
    }

    /** The combo rule uid of a group; 0 when the group is not known. */
    public long getComboUid(long groupUid) {
        PromotionComboGroup group = findByUid(groupUid);
        return group == null ? 0 : group.getPromotionRule().getUid();
    }
}
