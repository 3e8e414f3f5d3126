/*
 * Applies serial-number rules when the device has serial numbers enabled and selling mode is not
 * 13. A product with no serial flag is looked up in the common attributes; if serials are on for
 * it, it is sold only when a serial record in the needed state exists, otherwise a sold-out toast
 * is shown, and either way the chain stops. A product with the flag set is refused if a matching
 * serial line is already in the sale.
 */
package sale.handlers;

import app.data.SessionState;
import app.ticket.calc.SellingManager;

import cn.garravan.valririo.sync.entity.SyncProductCommonAttribute;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ListUtil;

import java.util.List;

import app.db.ProductCommonAttributeTable;
import app.db.SyncProductSnManager;
import cn.valririo.www.android_phone_pos.valririoWk.R;

public abstract class SerialNumberHandler extends SaleHandler {

    @Override
    public void handle(Product product) {
        if (DeviceUtil.isSnEnabled()) {
            if (SessionState.sellingManager.mode != 13) {
                // A null flag triggers the attribute lookup; any non-null value skips it and runs
                // only the duplicate check.
                if (product.getEnableSn() == null) {
                    List<SyncProductCommonAttribute> attrs
                            = ProductCommonAttributeTable.getInstance().queryAttributes("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                    // Only the first attribute row is used; with no rows, or serials off, the
                    // product falls through to the next handler.
                    if (attrs.size() > 0) {
                        SyncProductCommonAttribute attr = attrs.get(0);
                        Integer enableSN = attr.getEnableSN();
                        if (enableSN != null && enableSN == 1) {
                            int state = 1;
                            SellingManager sellingManager = SessionState.sellingManager;
                            // Serials are looked for in state 1 by default, and in state 2 in mode
                            // 2 without reverse mode.
                            if (sellingManager.mode == 2 && !sellingManager.reverseMode) {
                                state = 2;
                            }

                            if (ListUtil.isNotEmpty(SyncProductSnManager.getInstance().query("productUid=? and state=?", new String[]{product.getSdkProduct().getUid() + "", state + ""}))) {
                                sell(product);
                            } else {
                                ManagerApp.getInstance().showToast(R.string.sn_is_sold_out);
                            }
                            return;
                        }
                    }
                } else {
                    for (Product p : SessionState.sellingManager.sellingState.snProducts) {
                        if (product.isSnEquals(p)) {
                            ManagerApp.getInstance().showToast(R.string.product_has_added);
                            return;
                        }
                    }
                }
            }
        }

        next.handle(product);
    }


}
