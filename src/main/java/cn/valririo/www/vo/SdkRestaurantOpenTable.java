/*
 * Bundles what opening a table brings: the open-table rules and, per rule uid, that rule's group
 * products. Both values are fixed at construction.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule;
import cn.valririo.www.mo.GroupProduct;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** What opening a table brings: its rules, and each rule's products by the rule's uid. */
public class SdkRestaurantOpenTable implements Serializable {
    /**
     * Both fields are final, but the constructor keeps the list and the map passed in, so later
     * changes to those objects show here.
     */
    private final List<SyncRestaurantOpenTableRule> rules;
    /**
     * Looking up a rule uid that has no entry returns null from HashMap.get.
     */
    private final HashMap<Long, List<GroupProduct>> ruleGroup;

    public SdkRestaurantOpenTable(List<SyncRestaurantOpenTableRule> rules, HashMap<Long, List<GroupProduct>> ruleGroup) {
        this.rules = rules;
        this.ruleGroup = ruleGroup;
    }

    public List<SyncRestaurantOpenTableRule> getRules() {
        return rules;
    }

    public HashMap<Long, List<GroupProduct>> getRuleGroup() {
        return ruleGroup;
    }
}
