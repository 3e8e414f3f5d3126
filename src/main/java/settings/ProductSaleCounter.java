/*
 * Keeps a running sold quantity per product in a table that is created on first use. For each
 * ticket item it reads the stored quantity, adds or subtracts the item quantity, then updates the
 * row or inserts a new one.
 */
package settings;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.List;

import app.db.DatabaseHelper;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.SdkTicketItem;

/** The quantity sold of each product in the shift's sale history (saleProductHistory). */
public class ProductSaleCounter {
    /** Adds the items' quantities to the sold quantities, or takes them off for a return. */
    public static void countItems(List<SdkTicketItem> items, boolean add) {
        if (items == null) {
            return;
        }
        SQLiteDatabase database = DatabaseHelper.getDatabase();
        // The table is created here if needed, so callers need no setup step first.
        database.execSQL("CREATE TABLE IF NOT EXISTS saleProductHistory ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER UNIQUE,"
                + "qty TEXT);");
        for (SdkTicketItem item : items) {
            BigDecimal qty = item.getQuantity() == null ? BigDecimal.ZERO : item.getQuantity();
            BigDecimal sold = BigDecimal.ZERO;
            // An item without a product is counted under uid 0, and a null quantity counts as
            // zero.
            long productUid = item.getSdkProduct() == null ? 0L : item.getSdkProduct().getUid();
            String[] args = new String[]{"" + productUid};
            Cursor cursor = database.query("saleProductHistory", new String[]{"qty"}, "productUid=?", args, null, null, null);
            boolean exists = cursor.moveToFirst();
            if (exists) {
                sold = NumberUtil2.parseDecimal(cursor.getString(0));
            }
            cursor.close();
            // For example a stored 5 with an item of 2 becomes 7 when adding and 3 for a return,
            // and it can go below zero.
            sold = add ? sold.add(qty) : sold.subtract(qty);
            ContentValues values = new ContentValues();
            values.put("productUid", productUid);
            values.put("qty", sold.toPlainString());
            // The earlier read decides between update and insert, because productUid is unique.
            if (exists) {
                database.update("saleProductHistory", values, "productUid=?", args);
            } else {
                database.insert("saleProductHistory", null, values);
            }
        }
    }
}
