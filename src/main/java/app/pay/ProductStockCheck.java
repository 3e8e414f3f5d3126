package app.pay;

import java.math.BigDecimal;

import app.data.SessionState;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;

/**
 * The stock test of the screens that take stock out (flow out, loss report, outbound): when the
 * store does not let stock go below zero (the user option stockBelowZero is 1), a quantity above
 * the product's stock is refused. A flow in (cart mode 9) adds stock and always passes.
 */
public class ProductStockCheck {

    private static boolean belowZeroForbidden() {
        return SessionState.userOption != null && SessionState.userOption.getStockBelowZero() == 1
                && SessionState.sellingManager.mode != 9;
    }

    private static boolean enough(BigDecimal qty, SdkProduct sdkProduct) {
        BigDecimal stock = sdkProduct.getStock() == null ? BigDecimal.ZERO : sdkProduct.getStock();
        return qty.compareTo(stock) <= 0;
    }

    /** Whether the quantity may go out; when not and showMessage, says the stock is not enough. */
    public static boolean checkOutboundStock(BigDecimal qty, SdkProduct sdkProduct, boolean showMessage) {
        if (!belowZeroForbidden() || sdkProduct == null || enough(qty, sdkProduct)) {
            return true;
        }
        if (showMessage) {
            ManagerApp.getInstance().showToast(R.string.stock_not_enough);
        }
        return false;
    }

    public static boolean checkStock(BigDecimal qty, SdkProduct sdkProduct) {
        return checkOutboundStock(qty, sdkProduct, true);
    }

    public static boolean check(BigDecimal qty, SdkProduct sdkProduct) {
        return checkOutboundStock(qty, sdkProduct, true);
    }

    /**
     * For a flow out that stock below zero would allow: the names of the lines that take more than
     * the stock, then "stock not enough"; empty when every line fits or the store forbids it anyway.
     */
    public static String getWarningMessage() {
        if (SessionState.userOption != null && SessionState.userOption.getStockBelowZero() == 1) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (Product product : SessionState.sellingManager.sellingState.products) {
            if (!enough(product.getQty(), product.getSdkProduct())) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(product.getSdkProduct().getName());
            }
        }
        return names.length() == 0 ? "" : names + " " + ManagerApp.getInstance().getString(R.string.stock_not_enough);
    }
}
