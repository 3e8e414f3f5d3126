/*
 * When blocking of stopped products is on and the product's newly state is 3, shows a message
 * naming the product, clears pending messages and stops the chain; otherwise passes the product
 * on.
 */
package sale.handlers;

import app.data.SettingsLoader;
import app.ticket.calc.SellingManager;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public abstract class StoppedProductHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();
        if (SettingsLoader.blockStoppedProducts && sdkProduct.getNewlyState() == 3) {
            String msg = ManagerApp.getInstance().getString(R.string.product_has_stopped_selling, sdkProduct.getName());
            ManagerApp.getInstance().showMessage(msg);
            SellingManager.clearPendingMessages();
            return;
        }
        next.handle(product);
    }
}
