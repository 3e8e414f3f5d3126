package sale.handlers;

import app.data.SessionState;
import app.data.SettingsLoader;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;

import res.StringRes2;

public abstract class AccountSaleHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        if (SessionState.cashier.getIsMaster()) {
            ManagerApp.getInstance().showToast(StringRes2.manager_account_can_not_sale);
            return;
        }

        if (!SettingsLoader.accountSaleEnabled) {
            ManagerApp.getInstance().showToast(StringRes2.account_can_not_sale);
            return;
        }

        next.handle(product);
    }
}
