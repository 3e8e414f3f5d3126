/*
 * Handles the buttons of the dialog that reports that a barcode matched no product. Each of the
 * three paths sets ProductSearchActivity.barcodeDialogEnabled back to true, so a later failed scan
 * can raise the dialog again. On confirm, when product adding is enabled in settings, the
 * add-product screen opens for the barcode. It opens at once if the logged-in cashier holds the
 * authority; otherwise it opens only after an AuthDialogFragment succeeds through
 * ProductAddAuthCallback.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.navigation.ActivityNavigator;

class BarcodeNotFoundCallback implements BaseDialogFragment.DialogCallback {
    /**
     * Package-private, so ProductAddAuthCallback can read the activity and the barcode after
     * authorization.
     */
    final ProductSearchActivity activity;
    final String barcode;

    BarcodeNotFoundCallback(ProductSearchActivity activity, String barcode) {
        this.activity = activity;
        this.barcode = barcode;
    }

    @Override
    public void onCancel() {
        activity.barcodeDialogEnabled = true;
    }

    @Override
    public void onConfirm(Intent data) {
        // This runs before the settings check, so a refused confirm does not leave the dialog
        // blocked for good.
        activity.barcodeDialogEnabled = true;
        if (!SettingsLoader.productAddEnabled) {
            activity.showMessage(activity.getString(R.string.has_no_auth));
            return;
        }

        // The same authority id goes to AuthDialogFragment below, so another cashier must hold
        // exactly the right the logged-in cashier lacks.
        if (SessionState.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            ActivityNavigator.openProductAdd(activity, barcode);
        } else {
            AuthDialogFragment authDialogFragment = AuthDialogFragment.newInstance(1393235727077015344L);
            authDialogFragment.setAuthCallback(new ProductAddAuthCallback(this));
            authDialogFragment.show(activity);
        }
    }

    @Override
    public void onDismiss() {
        activity.barcodeDialogEnabled = true;
    }
}
