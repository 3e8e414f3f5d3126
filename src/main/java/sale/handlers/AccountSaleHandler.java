/*
 * Blocks sales by master accounts, and by any account when account sales are disabled in settings,
 * showing a toast and stopping the chain; otherwise it passes the product to the next handler
 * unchanged.
 */
package sale.handlers;

import app.data.SessionState;
import app.data.SettingsLoader;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;

import cn.valririo.www.android_phone_pos.valririoWk.R;

public abstract class AccountSaleHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        // The master check runs first, so a master account gets its own message even when account
        // sales are also disabled.
        if (SessionState.account.getIsMaster()) {
            ManagerApp.getInstance().showToast(R.string.manager_account_can_not_sale);
            return;
        }

        if (!SettingsLoader.accountSaleEnabled) {
            ManagerApp.getInstance().showToast(R.string.account_can_not_sale);
            return;
        }

        next.handle(product);
    }
}
