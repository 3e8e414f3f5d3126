/*
 * Pairs a total shopping-card amount with the per-card cost list; both are given to the
 * constructor and can be replaced by setters.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.ShoppingCardCost;
import java.math.BigDecimal;
import java.util.List;

import java.io.Serializable;

/** What a sale takes from shopping cards: the total and one cost per card. */
public class ShoppingCardResult implements Serializable {
    private BigDecimal shoppingCardCostAmount;
    private List<ShoppingCardCost> shoppingCardCosts;

    /**
     * The total is stored as given and never computed from the list, so a caller passing costs of
     * 30 and 20 must pass 50 itself. A setter that changes one value leaves the other as it was.
     */
    public ShoppingCardResult(BigDecimal shoppingCardCostAmount, List<ShoppingCardCost> shoppingCardCosts) {
        this.shoppingCardCostAmount = shoppingCardCostAmount;
        this.shoppingCardCosts = shoppingCardCosts;
    }

    public BigDecimal getShoppingCardCostAmount() {
        return shoppingCardCostAmount;
    }

    public void setShoppingCardCostAmount(BigDecimal shoppingCardCostAmount) {
        this.shoppingCardCostAmount = shoppingCardCostAmount;
    }

    public List<ShoppingCardCost> getShoppingCardCosts() {
        return shoppingCardCosts;
    }

    public void setShoppingCardCosts(List<ShoppingCardCost> shoppingCardCosts) {
        this.shoppingCardCosts = shoppingCardCosts;
    }
}
