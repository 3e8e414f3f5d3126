/*
 * Builds the discount calculation's promotion inputs from raw SQL and the promotion rule DAO. Rule
 * types are stored as strings, which typeName and modelType convert to and from DiscountModelType
 * by camel-casing the enum name. Share and super rules are filtered by userId; getPromotions
 * filters by neither userId nor date, and no method filters by date.
 */
package cn.garravan.valririo.checkout.data;

import android.database.Cursor;

import app.db.DatabaseHelper;
import app.db.PromotionRuleDao;
import cn.garravan.valririo.checkout.domain.PromotionGift;
import cn.garravan.valririo.checkout.domain.PromotionProductRedemptionGroup;
import cn.garravan.valririo.checkout.domain.PromotionRule;
import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionShareRule;
import cn.garravan.valririo.checkout.domain.PromotionShareRuleOrder;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.vo.DiscountModelType;
import cn.valririo.www.vo.SdkPromotionRule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The data provider of the running app: answers from the promotion tables of the shop's database.
 * A rule's type names its model type (PromotionGift is PROMOTION_GIFT). The tables hold no dates,
 * so every enabled rule counts on any date; nor the products and quantities of a gift or
 * redemption, so every product counts, one unit a time.
 */
public class DatabaseDataProvider implements DataProvider {

    // Each stackable rule: the promotions of its items, in their order, share an order and its products.
    @Override
    public List<PromotionShareRule> getPromotionShareRules(int userId, Date date) {
        List<PromotionShareRule> rules = new ArrayList<>();
        // Ordering by stackable rule and then orderIndex keeps each rule's items together and in
        // order, which the grouping loop needs. An item whose rule row is missing still comes back
        // through the left join, with a null type that modelType turns into null.
        Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT i.stackableRuleUid,i.promotionRuleUid,r.type FROM promotionstackableruleitem i"
                + " LEFT JOIN promotionRule r ON r.uid=i.promotionRuleUid WHERE i.userId=? ORDER BY i.stackableRuleUid,i.orderIndex", new String[]{"" + userId});
        PromotionShareRule rule = null;
        long stackableRuleUid = 0;
        while (cursor.moveToNext()) {
            // A new share rule starts at the first row and whenever the stackable uid changes:
            // rows with uids 5, 5, 7 give two rules holding two orders and one order. Every rule
            // built here has type 1 and productStack 1.
            if (rule == null || cursor.getLong(0) != stackableRuleUid) {
                stackableRuleUid = cursor.getLong(0);
                rule = new PromotionShareRule();
                rule.setType(1);
                rule.setProductStack(1);
                rules.add(rule);
            }
            PromotionShareRuleOrder order = new PromotionShareRuleOrder();
            order.setModelType(modelType(cursor.getString(2)));
            order.setPromotionRuleUid(cursor.getLong(1));
            rule.getOrders().add(order);
        }
        cursor.close();
        return rules;
    }

    @Override
    public List<PromotionSuperRule> getPromotionSuperRules(int userId, Date date, Long callPromotionRuleUid) {
        List<PromotionSuperRule> rules = new ArrayList<>();
        String sql = "SELECT promotionType,promotionRuleUid,superPromotionType,levelType,superType FROM promotionsuperrule WHERE userId=?";
        // With a calling rule uid the same query is narrowed by promotionRuleUid; both values are
        // bound as strings.
        Cursor cursor = callPromotionRuleUid == null ? DatabaseHelper.getDatabase().rawQuery(sql, new String[]{"" + userId})
                : DatabaseHelper.getDatabase().rawQuery(sql + " AND promotionRuleUid=?", new String[]{"" + userId, "" + callPromotionRuleUid});
        while (cursor.moveToNext()) {
            PromotionSuperRule rule = new PromotionSuperRule();
            // Both promotionType and superPromotionType are type names, mapped the same way as a
            // rule's type.
            rule.setModelType(modelType(cursor.getString(0)));
            rule.setPromotionRuleUid(cursor.getLong(1));
            rule.setSuperModelType(modelType(cursor.getString(2)));
            rule.setLevelType(cursor.getInt(3));
            rule.setSuperType(cursor.getInt(4));
            rules.add(rule);
        }
        cursor.close();
        return rules;
    }

    // The enabled rules of the type; a rule of a coupon is initByCoupon.
    @Override
    public List<PromotionRuleConfiguration> getPromotions(int userId, Date date, DiscountModelType type) {
        List<PromotionRuleConfiguration> promotions = new ArrayList<>();
        // typeName turns the enum into the stored string, so PROMOTION_GIFT queries type
        // "PromotionGift".
        for (SdkPromotionRule sdkRule : PromotionRuleDao.getInstance().query("type=? AND enable=1", new String[]{typeName(type)})) {
            // Gift and product redemption types get their own subclasses, every other type a plain
            // PromotionRuleConfiguration; only the rule's uid and coupon mark are filled in.
            PromotionRuleConfiguration promotion = type == DiscountModelType.PROMOTION_GIFT ? new PromotionGift()
                    : type == DiscountModelType.PROMOTION_PRODUCT_REDEMPTION ? new PromotionProductRedemptionGroup() : new PromotionRuleConfiguration();
            PromotionRule rule = new PromotionRule();
            rule.setUid(sdkRule.getUid());
            // A nonzero promotionCouponUid marks a rule that comes from a coupon.
            rule.setInitByCoupon(sdkRule.getPromotionCouponUid() != 0);
            promotion.setPromotionRule(rule);
            promotions.add(promotion);
        }
        return promotions;
    }

    private static String typeName(DiscountModelType type) {
        StringBuilder name = new StringBuilder();
        // Each word keeps its first character and lowercases the rest in the root locale, so the
        // result does not depend on the device's language.
        for (String word : type.name().split("_")) {
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return name.toString();
    }

    private static DiscountModelType modelType(String typeName) {
        // A linear search over all values; a name matching none, or null, gives null.
        for (DiscountModelType type : DiscountModelType.values()) {
            if (typeName(type).equals(typeName)) {
                return type;
            }
        }
        return null;
    }
}
