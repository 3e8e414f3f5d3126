/*
 * Stores, for each pass a customer holds, the bought and remaining usage counts per product in the
 * customerPassProductItem table, and maps rows to SyncCustomerPassProductItem objects. replaceAll
 * writes synced items in batched upserts keyed by the unique uid. query reads rows back through
 * cursorToItem, and decreaseAvailableTimes lowers a remaining count after use. Every method works
 * through one shared database reference, which createTable refreshes, so createTable (directly or
 * through dropTable) runs before the others on a new database.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProductItem;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 顾客次卡详情表
 */
public class CustomerPassProductItemTable {

    private static CustomerPassProductItemTable instance = null;

    /**
     * Set by the constructor and replaced on each createTable call; every read and write goes
     * through it.
     */
    private SQLiteDatabase database;

    private CustomerPassProductItemTable() {
        database = AppDatabase.getDatabase();
    }

    public synchronized static CustomerPassProductItemTable getInstance() {
        if (instance == null) {
            instance = new CustomerPassProductItemTable();
        }

        return instance;
    }

    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS customerPassProductItem ("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT," // PK
                + "`userId` INT(10) NOT NULL,"
                + "`uid` BIGINT(19) NOT NULL,"
                + "`passProductUid` BIGINT(19) NOT NULL,"
                + "`customerPassProductUid` BIGINT(19) NOT NULL,"
                + "`productUid` BIGINT(19) NOT NULL,"
                + "`buyAvailableTimes` INT(10) DEFAULT NULL,"
                + "`availableTimes` INT(10) DEFAULT NULL,"
                + "UNIQUE(uid)"
                + ");";

        // Re-reads the database so statements after createTable go to what AppDatabase.getDatabase()
        // returns now, not the one captured by the constructor.
        database = AppDatabase.getDatabase();
        database.execSQL(sql);
        return true;
    }

    /**
     * Reads columns by position in table order and skips column 0 (id). Columns 6 and 7 may hold
     * NULL, which becomes a null Integer instead of 0.
     */
    public SyncCustomerPassProductItem cursorToItem(Cursor cursor) {
        SyncCustomerPassProductItem item = new SyncCustomerPassProductItem();

        item.setUserId(cursor.getInt(1));
        item.setUid(cursor.getLong(2));
        item.setPassProductUid(cursor.getLong(3));
        item.setCustomerPassProductUid(cursor.getLong(4));
        item.setProductUid(cursor.getLong(5));
        item.setBuyAvailableTimes((cursor.isNull(6) ? null : cursor.getInt(6)));
        item.setAvailableTimes((cursor.isNull(7) ? null : cursor.getInt(7)));

        return item;
    }

    /**
     * Synchronized on the singleton, so two calls never run their batches at the same time.
     */
    public synchronized void replaceAll(List<SyncCustomerPassProductItem> items) {
        // Returns without touching the table when ListUtil reports the list empty.
        if (ListUtil.isEmpty(items)) {
            return;
        }

        StringBuilder pre = new StringBuilder(256);
        pre.append("INSERT OR REPLACE INTO ");
        pre.append("customerPassProductItem");
        pre.append("(userId, uid, passProductUid, customerPassProductUid, productUid, buyAvailableTimes, availableTimes)");
        pre.append(" VALUES ");

        StringBuilder values = new StringBuilder(1024);

        for (int i = 0; i < items.size(); ++i) {
            SyncCustomerPassProductItem item = items.get(i);

            values.append('(');

            values.append(item.getUserId());
            values.append(',');
            values.append(item.getUid());
            values.append(',');
            values.append(item.getPassProductUid());
            values.append(',');
            values.append(item.getCustomerPassProductUid());
            values.append(',');
            values.append(item.getProductUid());
            values.append(',');
            // A null count is appended as the text null, which SQL reads as NULL, so the column
            // keeps its nullable meaning.
            values.append(item.getBuyAvailableTimes());
            values.append(',');
            values.append(item.getAvailableTimes());

            values.append(')');
            values.append(',');

            // Every 200 rows, one statement runs: the trailing comma is cut, the batch is executed
            // and the builder is cleared. With 450 items this gives statements of 200 and 200
            // rows, then 50 from the final flush below.
            if ((i+1) % 200 == 0) {
                values.deleteCharAt(values.length() - 1);
                // INSERT OR REPLACE removes any row with the same uid before inserting, so
                // re-syncing an item overwrites it.
                database.execSQL(pre.toString() + values.toString());
                values.delete(0, values.length());
            }
        }

        // Flushes the leftover rows. When the count is an exact multiple of 200 the builder is
        // already empty and nothing runs. Each batch is its own statement, so batches already run
        // stay written if a later one fails.
        if (values.length() > 0) {
            values.deleteCharAt(values.length() - 1);
            database.execSQL(pre.toString() + values.toString());
        }
    }

    /**
     * Drops the table through the current reference, then createTable rebuilds it empty and
     * refreshes the reference.
     */
    public void dropTable() {
        database.execSQL("DROP TABLE IF EXISTS customerPassProductItem");
        createTable();
    }

    /**
     * searchKeywords is a WHERE clause whose ? marks are bound from values; a null clause returns
     * every row. The cursor is closed before the list is returned.
     */
    public List<SyncCustomerPassProductItem> query(String searchKeywords, String[] values) {
        List<SyncCustomerPassProductItem> items = new ArrayList<SyncCustomerPassProductItem>(10);
        Cursor cursor = database.query("customerPassProductItem", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SyncCustomerPassProductItem item = cursorToItem(cursor);
                    items.add(item);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return items;
    }

    /**
     * 可用次数
     */
    public void decreaseAvailableTimes(long customerPassProductUid, long productUid, int times) {
        // times is concatenated into the statement and applied to every row matching the pass and
        // product pair. A NULL count stays NULL, and the count is not held at zero: 1 minus 3
        // stores -2.
        database.execSQL("UPDATE customerPassProductItem SET availableTimes = availableTimes - " + times
                + " WHERE customerPassProductUid=" + customerPassProductUid + " AND productUid=" + productUid);
    }

}
