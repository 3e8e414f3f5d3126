package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Intent;
import android.database.Cursor;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.ScaleBarcodeSearchResult;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.util.ScaleUtils;
import cn.valririo.www.vo.SdkProduct;

import app.data.SessionState;
import app.db.ProductDao2;
import app.navigation.ActivityNavigator;
import app.pay.BarcodeSearcher;

/**
 * The retail main screen, which TestLoginActivity opens outside fiscal mode 4. The first commit
 * holds only the parts that call it (the barcode lookup, its permission dialogs, the KDS bake
 * reply, the scan page), so this class holds just the members they use.
 */
public class MainActivity extends BaseActivity {

    /** A mode of the screen's cart: entering and leaving it, and a product found for it. */
    interface State {
        void onEnter();

        void onExit();

        void addProduct(Product product);
    }

    /** Reads and searches the products the screen sells. */
    static class CalcPanel {
        Product readProduct(Cursor cursor) {
            return ProductDao2.getInstance().toProductFromCursor(cursor);
        }

        SdkProduct getSdkProduct(long productUid) {
            return ProductDao2.getInstance().findByUid(productUid);
        }

        Cursor searchProducts(String keyword, int searchField, long categoryUid, int productType) {
            return ProductDao2.getInstance().searchWithCategory(keyword, searchField, categoryUid, false, productType, false);
        }
    }

    // Selling: the products found go on the sale.
    final State defaultState = new State() {
        @Override
        public void onEnter() {
            SessionState.sellingManager.mode = 1;
        }

        @Override
        public void onExit() {
        }

        @Override
        public void addProduct(Product product) {
            SessionState.sellingManager.addProductToSelling(product);
        }
    };
    State currentState = defaultState;
    final CalcPanel calcPanel = new CalcPanel();
    // The category on show; -999 is all of them.
    long currentCategoryUid = -999L;
    // Set when a scan found a product for the sale.
    boolean pendingPlusOne;
    // True while a scan is looked up again after the add-product permission was granted.
    private boolean addAuthorized;

    void prepareProductSelect() {
    }

    /** A scale barcode: one product goes on the sale with the code's quantity, several open the picker. */
    boolean searchScaleBarcode(String barcode) {
        ScaleBarcodeSearchResult scaleResult = BarcodeSearcher.findByScaleBarcode(barcode);
        if (scaleResult == null) {
            return false;
        }
        Cursor cursor = scaleResult.getCursor();
        try {
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                Product product = ScaleUtils.buildProductFromScaleBarcode(scaleResult, ProductDao2.getInstance().readProduct(cursor));
                if (product == null) {
                    return false;
                }
                pendingPlusOne = true;
                currentState.addProduct(product);
            } else {
                Intent intent = new Intent(this, PopProductSelectActivity.class);
                intent.putExtra("preBarcode", scaleResult.getBarcode());
                intent.putExtra("searchType", 1);
                ActivityNavigator.startProductSelect(this, intent);
            }
            return true;
        } finally {
            cursor.close();
        }
    }

    /** Whether a barcode no product has opens the add-product screen at once. */
    boolean isBackBlocked() {
        return addAuthorized;
    }

    void addNewProduct(String barcode) {
        ActivityNavigator.openProductAdd(this, barcode);
    }

    /** Looks the scanned code up again once the add-product permission is granted. */
    void handleInput(InputEvent event) {
        String barcode = event.getData();
        addAuthorized = true;
        try {
            new BarcodeLookupTask(this, calcPanel.searchProducts(barcode, 1, currentCategoryUid, SessionState.sellingManager.mode), barcode, event).run();
        } finally {
            addAuthorized = false;
        }
    }

    /** Brings the sale up to date after the scan page's cart list changed it. */
    public void checkoutCart() {
        SessionState.sellingManager.recalculate();
    }

    /** Public, so that the scan page's cart list hands on the results of the screens it opened. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
