package app.db;

import com.tencent.wcdb.database.SQLiteDatabase;

/**
 * The app's database under the name some tables use; every call goes to DatabaseHelper, so all
 * tables share one database.
 */
public class AppDatabase {
    public static SQLiteDatabase getDatabase() {
        return DatabaseHelper.getDatabase();
    }

    /** Opens the database, creating its tables. */
    public static void initialize() {
        DatabaseHelper.getDatabase();
    }

    public static boolean tableExists(String tableName) {
        return DatabaseHelper.tableExists(tableName);
    }
}
