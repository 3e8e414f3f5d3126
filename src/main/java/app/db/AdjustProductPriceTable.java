/*
 * Keeps price-adjustment records in the adjustProductPrice table: a product's uid, barcode and
 * unit name with its price before and after the change. createTable builds the table on whatever
 * database AppDatabase.getDatabase() returns when it runs.
 */
package app.db;

public class AdjustProductPriceTable extends BaseTable {
    private static AdjustProductPriceTable instance = null;

    private AdjustProductPriceTable() {
        tableName = "adjustProductPrice";
    }

    public synchronized static AdjustProductPriceTable getInstance() {
        if (instance == null) {
            instance = new AdjustProductPriceTable();
        }

        return instance;
    }

    @Override
    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid BIGINT(19),"
                + "productBarcode TEXT,"
                + "oldPrice decimal(10,5),"
                + "currentPrice decimal(10,5),"
                + "unitName TEXT"
                + ");";

        // The constructor only sets the name, so the database is fetched here at call time. No
        // unique key is declared, so every record for a product is kept.
        database = AppDatabase.getDatabase();
        database.execSQL(sql);

        return true;
    }

}
