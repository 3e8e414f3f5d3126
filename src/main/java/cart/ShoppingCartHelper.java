package cart;

import app.data.SessionState;

/** The cart of the current sale. */
public class ShoppingCartHelper {
    /** Empties the cart: the sale's lines and pass product lines. */
    public static void clear() {
        SessionState.sellingManager.sellingState.products.clear();
        SessionState.sellingManager.passProducts.clear();
    }
}
