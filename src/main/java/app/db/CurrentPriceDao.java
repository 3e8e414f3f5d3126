/*
 * Defines the currentPrice table, which pairs a product, by uid and barcode, with an old and a
 * current price. Other access goes through BaseTable, using the tableName set in the constructor.
 */
package app.db;

public class CurrentPriceDao extends BaseTable {

    private static CurrentPriceDao instance;

    private CurrentPriceDao() {
        tableName = "currentPrice";
    }

    public synchronized static CurrentPriceDao getInstance() {
        if (instance == null) {
            instance = new CurrentPriceDao();
        }
        return instance;
    }

    @Override
    public boolean createTable() {
        // The handle is taken here because the constructor only sets tableName.
        database = AppDatabase.getDatabase();

        database.execSQL("CREATE TABLE IF NOT EXISTS currentPrice ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "productUid INTEGER,"
                + "productBarcode TEXT,"
                + "oldPrice decimal(10,5),"     // 原价
                + "currentPrice decimal(10,5)"      // 现价
                + ");");
        return true;
    }
}
