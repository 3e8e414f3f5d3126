/*
 * Records the stock that hung receipts hold, one row per product, holding the receipt's uid, the
 * product's uid and the quantity. The singleton creates its table on the first getInstance call,
 * so callers can insert right away. The table has no key, so inserting the same receipt twice
 * leaves two sets of rows; deleteByReceipt removes every row with that receipt uid.
 */
package app.db;

import android.content.ContentValues;

import java.util.List;

import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;

/** The stock that hung receipts hold back: one row per product of each receipt. */
public class HangStockDao extends BaseTable {
    private static HangStockDao instance;

    private HangStockDao() {
        tbname = "hangStock";
    }

    public static synchronized HangStockDao getInstance() {
        if (instance == null) {
            instance = new HangStockDao();
            instance.createTable();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        database.execSQL("CREATE TABLE IF NOT EXISTS hangStock (receiptUid INTEGER, productUid INTEGER, qty TEXT)");
        return true;
    }

    public synchronized void insert(HangReceipt hangReceipt) {
        // A receipt with no product list writes nothing.
        if (hangReceipt.getProducts() == null) {
            return;
        }
        for (Product product : hangReceipt.getProducts()) {
            ContentValues values = new ContentValues();
            values.put("receiptUid", hangReceipt.getUid());
            values.put("productUid", product.getSdkProduct().getUid());
            // toPlainString avoids exponent form, so 1E+1 is stored as "10".
            values.put("qty", product.getQty().toPlainString());
            database.insert(tbname, null, values);
        }
    }

    public synchronized void deleteByReceipt(HangReceipt hangReceipt) {
        database.delete(tbname, "receiptUid=?", new String[]{"" + hangReceipt.getUid()});
    }

    public void deleteByReceipts(List<HangReceipt> hangReceipts) {
        for (HangReceipt hangReceipt : hangReceipts) {
            deleteByReceipt(hangReceipt);
        }
    }
}
