/*
 * Finishes the add-product step after the authorization dialog: on success it calls
 * addProductByBarcode with the activity and barcode held by the ProductNotFoundListener, and
 * cancel does nothing.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

class CashierAuthCallback implements AuthDialogFragment.AuthCallback {
    final ProductNotFoundListener listener;

    CashierAuthCallback(ProductNotFoundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAuthSuccess(SdkCashier cashier) {
        listener.activity.addProductByBarcode(listener.barcode);
    }

    @Override
    public void onCancel() {

    }
}
