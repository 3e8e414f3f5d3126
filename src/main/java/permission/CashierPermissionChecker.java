package permission;

import cn.valririo.www.vo.SdkCashier;

/**
 * Whether a cashier may take a payment by a pay method. The store keeps no pay method limits for
 * a cashier on the device, so a signed-in cashier may use each method the store enables.
 */
public class CashierPermissionChecker {
    public static final CashierPermissionChecker instance = new CashierPermissionChecker();

    public boolean isPermitted(Integer payMethodCode, SdkCashier cashier) {
        return cashier != null && payMethodCode != null;
    }
}
