/*
 * Creates the guidertagmapping table linking guider uids to guider tag uids with a creation time.
 * The UNIQUE pair lets each guider hold a given tag only once.
 */
package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

public class GuiderTagMappingTable {

    private static GuiderTagMappingTable instance = null;

    private SQLiteDatabase database;

    private GuiderTagMappingTable() {
        database = AppDatabase.getDatabase();
    }

    public synchronized static GuiderTagMappingTable getInstance() {
        if (instance == null) {
            instance = new GuiderTagMappingTable();
        }

        return instance;
    }


    public boolean createTable() {
        String sql = "CREATE TABLE IF NOT EXISTS guidertagmapping ( id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,guiderUid INTEGER,guiderTagUid INTEGER,createdDateTime TEXT,UNIQUE(guiderUid,guiderTagUid));";
        // Refreshes the shared reference so the table is created on the current database.
        database = AppDatabase.getDatabase();
        database.execSQL(sql);
        return true;
    }
}
