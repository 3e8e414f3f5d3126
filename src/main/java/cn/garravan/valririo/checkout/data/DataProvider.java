package cn.garravan.valririo.checkout.data;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionShareRule;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.Date;
import java.util.List;

/**
 * Where the discount calculation reads the synced promotion rules from.
 */
public interface DataProvider {

    // The share rules of the user valid on the date.
    List<PromotionShareRule> getPromotionShareRules(int userId, Date date);

    // The super rules of the user valid on the date (any date when null), or only those of one
    // calling promotion rule when its uid is given.
    List<PromotionSuperRule> getPromotionSuperRules(int userId, Date date, Long callPromotionRuleUid);

    // The promotions of a model type the user runs on the date.
    List<PromotionRuleConfiguration> getPromotions(int userId, Date date, DiscountModelType type);
}
