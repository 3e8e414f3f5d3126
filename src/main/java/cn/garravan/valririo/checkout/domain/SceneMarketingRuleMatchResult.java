/*
 * Collects matched scene marketing rules as a list of entries, each pairing one rule with the
 * basket items that matched it; both lists start empty and callers fill them in place through
 * their getters.
 */
package cn.garravan.valririo.checkout.domain;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene marketing rules a basket matches, each with the basket items that match it.
 */
public class SceneMarketingRuleMatchResult {
    private List<SceneMarketingRuleMatchResultItem> items = new ArrayList<>();

    public List<SceneMarketingRuleMatchResultItem> getItems() {
        return items;
    }

    public static class SceneMarketingRuleMatchResultItem {
        private SceneMarketingRule sceneMarketingRule;
        private List<BasketItem> basketItems = new ArrayList<>();

        /**
         * The rule is set only here, with no setter; the basket item list starts empty.
         */
        public SceneMarketingRuleMatchResultItem(SceneMarketingRule sceneMarketingRule) {
            this.sceneMarketingRule = sceneMarketingRule;
        }

        public SceneMarketingRule getSceneMarketingRule() {
            return sceneMarketingRule;
        }

        public List<BasketItem> getBasketItems() {
            return basketItems;
        }
    }
}
