/*
 * Unless stock checks are skipped in settings, asks the selling manager whether stock covers the
 * product's quantity. On a shortfall the subclass's onStockInsufficient handles it, pending
 * messages are cleared and the product stops here.
 */
package sale.handlers;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.ticket.calc.SellingManager;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.ProductStockCheckResult;

public abstract class StockCheckHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        if (!SettingsLoader.skipStockCheck) {
            ProductStockCheckResult checkResult = SessionState.sellingManager.checkStock(product.getSdkProduct(), product.getQty());
            if (!checkResult.isResult()) {
                onStockInsufficient(product, checkResult);
                SellingManager.clearPendingMessages();
                return;
            }
        }
        next.handle(product);
    }

    /**
     * Its boolean result is not used by handle.
     */
    public abstract boolean onStockInsufficient(Product product, ProductStockCheckResult checkResult);
}
