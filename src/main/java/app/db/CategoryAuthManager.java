/*
 * Answers whether the signed-in cashier has a cashierproductauth row for a category, and returns
 * false when nobody is signed in. The count is run on each call and nothing is cached.
 */
package app.db;

import app.data.SessionState;

/** The categories the logged-in cashier may work with (table cashierproductauth). */
public class CategoryAuthManager {
    private static CategoryAuthManager instance;

    public static synchronized CategoryAuthManager getInstance() {
        if (instance == null) {
            instance = new CategoryAuthManager();
        }
        return instance;
    }

    public boolean hasCategoryAuth(long categoryUid) {
        if (SessionState.cashierData.getLoginCashier() == null) {
            return false;
        }
        return DatabaseHelper.count("cashierproductauth", "cashierUid=? AND categoryUid=?",
                new String[]{SessionState.cashierData.getLoginCashier().getUid() + "", categoryUid + ""}) > 0;
    }
}
