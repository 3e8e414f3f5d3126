package cart;

import app.data.SessionState;
import app.ticket.calc.SellingData;

/** The in-memory cart: the sale being rung up in SessionState. */
public class ShoppingCartHelper {
    public static void clear() {
        SessionState.sellingManager.sellingState = new SellingData();
    }
}
