/*
 * Sells at once any product with a selection tag or containing packages; all others go to the next
 * handler.
 */
package sale.handlers;

import cn.valririo.www.mo.Product;

public abstract class SelectionHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        if (product.tagHas2Select() || product.isContainPackages(product)) {
            sell(product);
        } else next.handle(product);
    }
}
