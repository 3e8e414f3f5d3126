/*
 * Resets the sale's discount to type -1 with value zero for a point-exchange product in exchange
 * mode 1, and for every product in selling mode 13, then always passes the product on.
 */
package sale.handlers;

import app.data.SessionState;
import app.ticket.calc.SellingData;
import app.ticket.calc.SellingManager;

import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

public abstract class ZeroDiscountHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        boolean isPointExchange = SessionState.sellingManager.isPointExchangeProduct(sdkProduct);

        SellingManager sellingManager = SessionState.sellingManager;
        SellingData sellingData = sellingManager.sellingState;
        if ((sellingData.exchangeMode == 1 && isPointExchange) || sellingManager.mode == 13) {
            // This changes the shared sale state, not the product, so the reset stays until
            // something else sets the discount.
            sellingData.discountType = -1;
            sellingData.discountValue = BigDecimal.ZERO;
        }

        next.handle(product);
    }
}
