/*
 * Creates the socketorderitem table of order lines: product name, barcode, quantity, price,
 * discounts, total amount and profit, customer price and promotion rule uid, each tied to its
 * order by orderId. No unique key is declared, so the same line can be stored more than once.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class SocketOrderItemTable {

    private static SocketOrderItemTable instance = null;

    private SQLiteDatabase database;

    private SocketOrderItemTable() {
        this.database = AppDatabase.getDatabase();
    }

    public synchronized static SocketOrderItemTable getInstance() {
        if (instance == null) {
            instance = new SocketOrderItemTable();
        }

        return instance;
    }

    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS socketorderitem (id INTEGER PRIMARY KEY AUTOINCREMENT,productName TEXT,productBarcode TEXT,productQuantity decimal(10,5),productPrice decimal(10,5),productDiscount decimal(10,5),productTotalAmount decimal(10,5),productTotalProfit decimal(10,5),orderId INTEGER,isCustomerDiscount INTEGER,customerDiscount decimal(10,5),customerPrice decimal(10,5),promotionRuleUid INTEGER,isCustomerPoint INTEGER,comment TEXT,orderItemAttributes TEXT);";
        // Uses the current database, not the one read in the constructor.
        database = AppDatabase.getDatabase();
        database.execSQL(sql);
        return true;
    }

}
