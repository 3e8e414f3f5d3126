package hys;

import android.app.Activity;

import app.data.SessionState;
import cn.valririo.www.mo.Product;

/**
 * Puts the products a kiosk customer picks into the sale; the kiosk screen flies the product's
 * picture to its cart itself.
 */
public class CartFlyHelper {
    private final Activity activity;

    private CartFlyHelper(Activity activity) {
        this.activity = activity;
    }

    public static CartFlyHelper attach(Activity activity) {
        return new CartFlyHelper(activity);
    }

    public void addProduct(Product product) {
        SessionState.sellingManager.addProductToSelling(product);
    }
}
