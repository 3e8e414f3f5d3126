package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.domain.SceneMarketingRuleMatchResult;

/**
 * What the calculation found beyond the applied discounts: the scene marketing rules the basket matches.
 */
public class DiscountOptimization {
    private SceneMarketingRuleMatchResult sceneMarketingRuleMatchedBasketItems;

    public SceneMarketingRuleMatchResult getSceneMarketingRuleMatchedBasketItems() {
        return sceneMarketingRuleMatchedBasketItems;
    }

    public void setSceneMarketingRuleMatchedBasketItems(SceneMarketingRuleMatchResult sceneMarketingRuleMatchedBasketItems) {
        this.sceneMarketingRuleMatchedBasketItems = sceneMarketingRuleMatchedBasketItems;
    }
}
