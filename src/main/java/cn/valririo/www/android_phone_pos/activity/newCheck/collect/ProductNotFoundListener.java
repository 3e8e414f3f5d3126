/*
 * Handles the product-not-found dialog: every outcome sets the activity's canShowDialog back to
 * true. On confirm, a logged-in cashier who holds the given permission goes straight to adding the
 * product. Any other cashier first sees an AuthDialogFragment for that permission, whose
 * CashierAuthCallback carries this listener's activity and barcode.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect;

import android.content.Intent;

import cn.valririo.www.android_phone_pos.activity.comm.AuthDialogFragment;
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment;

import app.data.SessionState;

class ProductNotFoundListener implements BaseDialogFragment.DialogCallback {
    final BaseCollectingActivity activity;
    final String barcode;

    ProductNotFoundListener(BaseCollectingActivity owner, String barcode) {
        activity = owner;
        this.barcode = barcode;
    }

    @Override
    public void onCancel() {
        activity.canShowDialog = true;
    }

    @Override
    public void onDismiss() {
        activity.canShowDialog = true;
    }

    @Override
    public void onConfirm(Intent intent) {
        // The flag is reset before the permission check, so a later miss can show the dialog again
        // even while the authorization dialog is still open.
        activity.canShowDialog = true;
        // 有权限时直接添加商品，否则先进行授权验证
        if (SessionState.cashierData.getLoginCashier().hasAuth(1393235727077015344L)) {
            activity.addProductByBarcode(barcode);
        } else {
            AuthDialogFragment fragment = AuthDialogFragment.newInstance(1393235727077015344L);
            fragment.setAuthCallback(new CashierAuthCallback(this));
            fragment.showDialog(activity);
        }
    }
}
