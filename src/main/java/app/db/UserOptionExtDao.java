/*
 * Reads per-user extended settings from UserOptionExt. These are mostly printer template choices
 * and template texts for several formats, plus two balance-wipe settings. A lazily created
 * singleton holds the database handle, and createTable fetches that handle again before creating
 * the table. queryOptions reads the first 15 columns by position and the last two by name, so it
 * still reads rows when the table lacks those two columns.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncUserOptionExt;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.LinkedList;
import java.util.List;

/**
 * 用户扩展配置表dao
 */
public class UserOptionExtDao {

    private static UserOptionExtDao instance;
    private SQLiteDatabase db;

    private UserOptionExtDao() {
        db = DatabaseHelper.getDatabase();
    }

    public synchronized static UserOptionExtDao getInstance() {
        if (instance == null) {
            instance = new UserOptionExtDao();
        }
        return instance;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // CREATE TABLE IF NOT EXISTS does not add columns to a table that already exists. That is
        // why queryOptions looks up the two balance-wipe columns by name. UNIQUE(id) repeats the
        // primary key's uniqueness.
        String createSqlStr = "CREATE TABLE IF NOT EXISTS UserOptionExt (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,selectedPreTicketPrinterTemplate INTEGER,preTicketPrinterTemplate VARCHAR(2048),preTicketPrinterTemplate80 VARCHAR(2048),selectedDeliveryPrinterTemplate INTEGER,deliveryPrinterTemplate VARCHAR(2048),deliveryPrinterTemplate80 VARCHAR(2048),deliveryPrinterTemplate110 VARCHAR(2048),reservePrinterTemplate VARCHAR(2048),reservePrinterTemplate80 VARCHAR(2048),reservePrinterTemplate110 VARCHAR(2048),allocationPrinterTemplate VARCHAR(2048),allocationPrinterTemplate80 VARCHAR(2048),allocationPrinterTemplate110 VARCHAR(2048),manualBalanceWipeMode VARCHAR(2048),balanceWipeHalveMode INTEGER,UNIQUE(id));";
        db.execSQL(createSqlStr);
        return true;
    }

    /**
     * The selection and its arguments go straight to the query, and a null selection returns every
     * row. The result is an empty list when nothing matches.
     */
    public List<SyncUserOptionExt> queryOptions(String selection, String[] selectionArgs) {
        List<SyncUserOptionExt> syncUserOptionExtList = new LinkedList<>();

        Cursor cursor = db.query(
                "UserOptionExt",
                null,
                selection,
                selectionArgs,
                null,
                null,
                null
        );

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // getInt returns a primitive, so these boxed Integer fields always hold a
                    // number and never null.
                    Integer id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    Integer selectedPreTicketPrinterTemplate = cursor.getInt(2);
                    // Template texts are read as stored. A NULL column yields whatever getString
                    // returns for it.
                    String preTicketPrinterTemplate = cursor.getString(3);
                    String preTicketPrinterTemplate80 = cursor.getString(4);
                    Integer selectedDeliveryPrinterTemplate = cursor.getInt(5);
                    String deliveryPrinterTemplate = cursor.getString(6);
                    String deliveryPrinterTemplate80 = cursor.getString(7);
                    String deliveryPrinterTemplate110 = cursor.getString(8);
                    String reservePrinterTemplate = cursor.getString(9);
                    String reservePrinterTemplate80 = cursor.getString(10);
                    String reservePrinterTemplate110 = cursor.getString(11);
                    String allocationPrinterTemplate = cursor.getString(12);
                    String allocationPrinterTemplate80 = cursor.getString(13);
                    String allocationPrinterTemplate110 = cursor.getString(14);
                    // Defaults to an empty string when the column is missing. For example, a table
                    // created with only the first 15 columns gives an index of -1, so the default
                    // is kept.
                    String manualBalanceWipeMode = "";
                    int mIdx = cursor.getColumnIndex("manualBalanceWipeMode");
                    if (mIdx > -1) {
                        // The index is looked up a second time rather than reusing mIdx. Both
                        // lookups give the same value.
                        manualBalanceWipeMode = cursor.getString(cursor.getColumnIndex("manualBalanceWipeMode"));
                    }
                    // Defaults to 0 when the column is missing, by the same -1 index check as the
                    // wipe mode.
                    int balanceWipeHalveMode = 0;
                    int bIdx = cursor.getColumnIndex("balanceWipeHalveMode");
                    if (bIdx > -1) {
                        balanceWipeHalveMode = cursor.getInt(cursor.getColumnIndex("balanceWipeHalveMode"));
                    }

                    SyncUserOptionExt syncUserOptionExt = new SyncUserOptionExt();
                    syncUserOptionExt.setId(id);
                    syncUserOptionExt.setUserId(userId);
                    syncUserOptionExt.setSelectedPreTicketPrinterTemplate(selectedPreTicketPrinterTemplate);
                    syncUserOptionExt.setPreTicketPrinterTemplate(preTicketPrinterTemplate);
                    syncUserOptionExt.setPreTicketPrinterTemplate80(preTicketPrinterTemplate80);
                    syncUserOptionExt.setSelectedDeliveryPrinterTemplate(selectedDeliveryPrinterTemplate);
                    syncUserOptionExt.setDeliveryPrinterTemplate(deliveryPrinterTemplate);
                    syncUserOptionExt.setDeliveryPrinterTemplate80(deliveryPrinterTemplate80);
                    syncUserOptionExt.setDeliveryPrinterTemplate110(deliveryPrinterTemplate110);
                    syncUserOptionExt.setReservePrinterTemplate(reservePrinterTemplate);
                    syncUserOptionExt.setReservePrinterTemplate80(reservePrinterTemplate80);
                    syncUserOptionExt.setReservePrinterTemplate110(reservePrinterTemplate110);
                    syncUserOptionExt.setAllocationPrinterTemplate(allocationPrinterTemplate);
                    syncUserOptionExt.setAllocationPrinterTemplate80(allocationPrinterTemplate80);
                    syncUserOptionExt.setAllocationPrinterTemplate110(allocationPrinterTemplate110);

                    // The two balance-wipe values are set from the defaults or the named columns
                    // read above.
                    syncUserOptionExt.setManualBalanceWipeMode(manualBalanceWipeMode);
                    syncUserOptionExt.setBalanceWipeHalveMode(balanceWipeHalveMode);

                    syncUserOptionExtList.add(syncUserOptionExt);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return syncUserOptionExtList;
    }
}
