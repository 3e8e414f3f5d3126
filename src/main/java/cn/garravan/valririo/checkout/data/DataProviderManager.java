package cn.garravan.valririo.checkout.data;

import cn.garravan.valririo.checkout.domain.PromotionRuleConfiguration;
import cn.garravan.valririo.checkout.domain.PromotionShareRule;
import cn.garravan.valririo.checkout.domain.PromotionSuperRule;
import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds the data provider of the discount calculation; until one is set, there are no promotions,
 * share or super rules.
 */
public class DataProviderManager {

    private static DataProvider dataProvider = new DataProvider() {
        @Override
        public List<PromotionShareRule> getPromotionShareRules(int userId, Date date) {
            return new ArrayList<>();
        }

        @Override
        public List<PromotionSuperRule> getPromotionSuperRules(int userId, Date date, Long callPromotionRuleUid) {
            return new ArrayList<>();
        }

        @Override
        public List<PromotionRuleConfiguration> getPromotions(int userId, Date date, DiscountModelType type) {
            return new ArrayList<>();
        }
    };

    public static DataProvider getDataProvider() {
        return dataProvider;
    }

    public static void setDataProvider(DataProvider provider) {
        dataProvider = provider;
    }
}
