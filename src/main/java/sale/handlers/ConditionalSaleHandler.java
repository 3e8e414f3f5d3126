/*
 * Sells a point-exchange product directly when the point rule's date limit is valid, exchange mode
 * is 0 and selling mode is not 13; every other product goes to the next handler.
 */
package sale.handlers;

import app.data.SessionState;

import cn.valririo.www.mo.Product;
import cn.valririo.www.util.PointRuleKt;

public abstract class ConditionalSaleHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        if (SessionState.sellingManager.isPointExchangeProduct(product.getSdkProduct())
                && PointRuleKt.isLimitDateValid()
                && SessionState.sellingManager.sellingState.exchangeMode == 0
                && SessionState.sellingManager.mode != 13) {
            sell(product);
        } else {
            next.handle(product);
        }
    }

}
