/*
 * Creates and reads the table of prepaid card product selection rule items, and maps each row to a
 * SyncPrepaidCardProductSelectionRuleItem by fixed column position. createTable builds the table
 * with a unique uid and then adds an index on ruleUid for queries that filter by rule.
 */
package app.db;

import android.database.Cursor;

import cn.garravan.valririo.sync.entity.SyncPrepaidCardProductSelectionRuleItem;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.ArrayList;

public class PrepaidCardRuleItemTable {
    private static PrepaidCardRuleItemTable instance;

    public static synchronized PrepaidCardRuleItemTable getInstance() {
        if (instance == null) {
            instance = new PrepaidCardRuleItemTable();
        }

        return instance;
    }

    private SQLiteDatabase database;

    /**
     * Takes the database at construction, so createIndex and queryRuleItems have a database even
     * before createTable runs.
     */
    private PrepaidCardRuleItemTable() {
        database = AppDatabase.getDatabase();
    }

    public boolean createTable() {
        database = AppDatabase.getDatabase();

        String ruleItemSql = "CREATE TABLE IF NOT EXISTS prepaidcardproductselectionruleitem "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT,uid BIGINT(19) NOT NULL,ruleUserId INT(10) NOT NULL,ruleUid BIGINT(19) NOT NULL,entityType VARCHAR(32) NOT NULL,entityKey BIGINT(19) NOT NULL,includeType INT(2) NOT NULL,UNIQUE(uid));";
        database.execSQL(ruleItemSql);

        // The index is built right after the table so it exists before the first query. IF NOT
        // EXISTS makes repeated calls harmless.
        createIndex();

        return true;
    }

    /**
     * Passes the caller's selection through unchanged; a null selection returns all rows. The
     * order is whatever the database returns, since no orderBy is given.
     */
    public ArrayList<SyncPrepaidCardProductSelectionRuleItem> queryRuleItems(String selection, String[] selectionArgs) {
        ArrayList<SyncPrepaidCardProductSelectionRuleItem> ruleItems = new ArrayList<>();

        Cursor cursor = database.query("prepaidcardproductselectionruleitem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    // Positions 0 to 6 match the createTable order: id, uid, ruleUserId, ruleUid,
                    // entityType, entityKey, includeType.
                    int id = cursor.getInt(0);
                    long uid = cursor.getLong(1);
                    int ruleUserId = cursor.getInt(2);
                    long ruleUid = cursor.getLong(3);
                    String entityType = cursor.getString(4);
                    long entityKey = cursor.getLong(5);
                    int includeType = cursor.getInt(6);

                    SyncPrepaidCardProductSelectionRuleItem ruleItem = new SyncPrepaidCardProductSelectionRuleItem();
                    ruleItem.setId(id);
                    ruleItem.setUid(uid);
                    ruleItem.setRuleUserId(ruleUserId);
                    ruleItem.setRuleUid(ruleUid);
                    ruleItem.setEntityType(entityType);
                    ruleItem.setEntityKey(entityKey);
                    ruleItem.setIncludeType(includeType);

                    ruleItems.add(ruleItem);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return ruleItems;
    }

    public void createIndex() {
        // Indexes ruleUid so that selections on ruleUid in queryRuleItems can use the index
        // instead of scanning the table.
        database.execSQL("CREATE INDEX IF NOT EXISTS prepaidcardproductselectionruleitem_ruleUid ON prepaidcardproductselectionruleitem (ruleUid);");
    }
}
