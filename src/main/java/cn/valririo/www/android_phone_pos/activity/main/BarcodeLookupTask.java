/*
 * Decides what to do with a scanned barcode, given a cursor of products already found for it.
 * Matches in the cursor come first: one row is added to the sale at once, and several open the
 * product selection screen. With no match it tries, in order, a stored serial number (only when
 * serials are enabled), a scale barcode, the same barcode outside the selected category, and
 * finally the new-product offer. The cursor is closed on every path, and pendingPlusOne is set on
 * MainActivity before each add.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncProductSN;
import cn.valririo.www.android_phone_pos.activity.comm.SimpleWarningDialogFragment;
import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.ClickUtil;
import cn.valririo.www.vo.SdkProduct;

import app.data.SessionState;
import app.data.SettingsLoader;
import app.navigation.ActivityNavigator;
import app.db.SyncProductSnManager;

class BarcodeLookupTask implements Runnable {
    final MainActivity activity;
    final String barcode;
    final Cursor cursor;
    final InputEvent event;

    BarcodeLookupTask(final MainActivity activity, final Cursor cursor, final String barcode, final InputEvent event) {
        this.activity = activity;
        this.cursor = cursor;
        this.barcode = barcode;
        this.event = event;
    }

    @Override
    public void run() {
        // A null or empty cursor means the barcode matched nothing in the current search.
        if (this.cursor != null && this.cursor.getCount() != 0) {
            ClickUtil.markFound();
            if (this.cursor.getCount() == 1) {
                this.activity.pendingPlusOne = true;
                this.cursor.moveToFirst();
                final Product product = this.activity.calcPanel.readProduct(this.cursor);
                this.activity.currentState.addProduct(product);
            }
            else {
                // Several rows: the selection screen starts with the barcode, search type 1 and
                // the current category; in selling mode 4 it also gets target 3.
                this.activity.prepareProductSelect();
                this.activity.pendingPlusOne = true;
                final Intent intent = new Intent(this.activity, PopProductSelectActivity.class);
                intent.putExtra("preBarcode", this.barcode);
                intent.putExtra("searchType", 1);
                intent.putExtra("categoryUid", this.activity.currentCategoryUid);
                if (SessionState.sellingManager.mode == 4) {
                    intent.putExtra("target", 3);
                }
                ActivityNavigator.startProductSelect(this.activity, intent);
            }
            // Closed here because this branch returns before the shared close further down.
            this.cursor.close();
            return;
        }
        final boolean snEnabled = DeviceUtil.isSnEnabled();
        if (snEnabled) {
            // A serial match builds a Product from the serial's product uid at SessionState's step
            // quantity, marks it serial-enabled and stores the serial on it.
            final SyncProductSN productSn = SyncProductSnManager.getInstance().findBySn(this.barcode);
            if (productSn != null) {
                final SdkProduct sdkProduct = this.activity.calcPanel.getSdkProduct(productSn.getProductUid());
                this.activity.pendingPlusOne = true;
                final Product snProduct = new Product(sdkProduct, SessionState.getStepQty(sdkProduct));
                snProduct.setEnableSn(1);
                snProduct.setProductSn(productSn.getSn());
                this.activity.currentState.addProduct(snProduct);
                final Cursor cursor = this.cursor;
                if (cursor != null) {
                    cursor.close();
                }
                return;
            }
        }
        // True means the activity handled the barcode as a scale barcode, so nothing more is done.
        if (this.activity.searchScaleBarcode(this.barcode)) {
            final Cursor cursor2 = this.cursor;
            if (cursor2 != null) {
                cursor2.close();
            }
            return;
        }
        // Every path below returns without using the cursor, so it is closed once here.
        final Cursor cursor3 = this.cursor;
        if (cursor3 != null) {
            cursor3.close();
        }
        ClickUtil.markNotFound();
        // With a category selected (anything but -999), the barcode is searched again with -999 as
        // the category. Any hit means the product exists under another category, so a toast is
        // shown instead of the offer to add it.
        if (this.activity.currentCategoryUid != -999L) {
            final Cursor otherCursor = this.activity.calcPanel.searchProducts(this.barcode, 1, -999L, SessionState.sellingManager.mode);
            if (otherCursor != null) {
                if (otherCursor.getCount() > 0) {
                    this.activity.showToast(R.string.product_under_other_category);
                    otherCursor.close();
                    return;
                }
                otherCursor.close();
            }
        }
        if (!SettingsLoader.productAddEnabled) {
            this.activity.showToast(R.string.store_has_no_add_product_auth);
            return;
        }
        // When isBackBlocked is true the add screen opens directly. Otherwise a warning offers
        // skip or add, and AuthCheckListener checks the cashier's auth on the add button.
        if (this.activity.isBackBlocked()) {
            this.activity.addNewProduct(this.barcode);
        }
        else {
            final SimpleWarningDialogFragment dialog = SimpleWarningDialogFragment.newInstance(this.activity.getString(R.string.barcode_product_not_found, new Object[] { this.barcode }));
            dialog.setCancelText(this.activity.getString(R.string.skip));
            dialog.setOkText(this.activity.getString(R.string.menu_product_add));
            dialog.setDialogCallback(new AuthCheckListener(this));
            dialog.show(this.activity);
        }
        // Reached only from the add branch; every earlier exit returns before markDone.
        ClickUtil.markDone();
    }
}
