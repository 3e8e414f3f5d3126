/*
 * Decides whether a product counts as current-priced and acts on it. A point-exchange product in
 * exchange mode 1, or a product with an available pass product under discount type 1, never
 * counts. Under fiscal mode 3 or 4 a current-priced product is refused with a toast; otherwise a
 * non-scale current-priced product whose applyCurrentPrice call returns false is sold here, and
 * anything else moves on.
 */
package sale.handlers;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.ticket.calc.SellingData;
import app.ticket.calc.SellingManager;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public abstract class CurrentProductHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        SdkProduct sdkProduct = product.getSdkProduct();

        boolean isPointExchange = SessionState.sellingManager.isPointExchangeProduct(sdkProduct);

        SellingManager sellingManager = SessionState.sellingManager;
        boolean hasPassProduct = false;
        // The pass-product lookup is skipped for point exchange in exchange mode 1, leaving
        // hasPassProduct false.
        if (!(sellingManager.sellingState.exchangeMode == 1 && isPointExchange)) {
            hasPassProduct = sellingManager.getAvailablePassProducts(sdkProduct) != null;
        }

        SellingData sellingData = sellingManager.sellingState;
        boolean currentProduct = false;
        if (!(sellingData.exchangeMode == 1 && isPointExchange) && !(sellingData.discountType == 1 && hasPassProduct)) {
            currentProduct = sdkProduct.isCurrentProduct();
        }
        int fiscalMode = SettingsLoader.fiscalMode;
        boolean needCheckCurrent = fiscalMode == 3 || fiscalMode == 4;
        if (needCheckCurrent && currentProduct) {
            ManagerApp.getInstance().showToast(R.string.hys_can_not_buy_current_price);
            return;
        }

        if (!sdkProduct.isBarcodeScaleProduct() && currentProduct) {
            if (!sellingManager.applyCurrentPrice(sdkProduct)) {
                sell(product);
                return;
            }
        }

        next.handle(product);
    }
}
