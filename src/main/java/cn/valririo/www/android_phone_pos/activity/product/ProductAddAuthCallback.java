/*
 * Opens the add-product screen for the barcode held by the wrapped BarcodeNotFoundCallback once
 * the authorization dialog reports success. Cancelling leaves the search screen as it is.
 */
package cn.valririo.www.android_phone_pos.activity.product;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.vo.SdkCashier;

import app.navigation.ActivityNavigator;

class ProductAddAuthCallback implements AuthDialogFragment.AuthCallback {
    final BarcodeNotFoundCallback callback;

    ProductAddAuthCallback(BarcodeNotFoundCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAuthSuccess(SdkCashier sdkCashier) {
        ActivityNavigator.openProductAdd(callback.activity, callback.barcode);
    }

    @Override
    public void onCancel() {
    }
}
