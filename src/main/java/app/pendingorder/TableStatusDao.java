/*
 * Keeps the tablestatus table of restaurant table states through one shared instance, made on
 * first use, that holds the database from DatabaseHelper. Rows are read back into TableStatus
 * objects, written whole by an upsert keyed on uid, or changed in part (state, table, additional
 * info). The list form of updateTableStatus stores each table's status through that upsert, and
 * queryByMarkNo maps stored rows back to the SdkRestaurantTable objects held in
 * SessionState.restaurantAreas. The table has to exist, by createTable, before any query or write
 * can succeed.
 */
package app.pendingorder;

import android.content.ContentValues;

import app.db.DatabaseHelper;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.data.SessionState;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

/** The restaurant tables' current states (tablestatus), one row per opened table. */
public class TableStatusDao {
    /**
     * The single shared DAO, built by the first getInstance call and kept from then on.
     */
    private static TableStatusDao instance;
    private SQLiteDatabase database;

    private TableStatusDao() {
        // The handle is fetched once here and kept for the whole life of the shared instance.
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so that two threads making the first call cannot each build an instance.
     */
    public static synchronized TableStatusDao getInstance() {
        if (instance == null) {
            instance = new TableStatusDao();
        }
        return instance;
    }

    public boolean createTable() {
        // IF NOT EXISTS makes repeat calls harmless. The other methods match rows on uid, not on
        // the autoincrement id.
        database.execSQL("CREATE TABLE IF NOT EXISTS tablestatus (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER NOT NULL,tableUid INTEGER,groupUid INTEGER DEFAULT 0,pendingOrderUid INTEGER,"
                + "status SMALLINT(6) DEFAULT 0,markNo VARCHAR(50),peopleCount INT,remark VARCHAR(250),guiders TEXT,"
                + "isPrepare TINYINT(1),openTableCashierUid INTEGER,customerUid INTEGER,customerCategoryUid INTEGER,"
                + "additionalInfo VARCHAR,sourceUid INTEGER,sourceNumber VARCHAR(50),rowVersion INTEGER,"
                + "createdDateTime TEXT,updatedDateTime TEXT,sysDateTime TEXT);");
        return true;
    }

    /**
     * A null where selects every row. Rows come back in id order, which is insertion order. The
     * list is empty, never null, when nothing matches.
     */
    public ArrayList<TableStatus> queryTableStatuses(String where, String[] whereArgs) {
        ArrayList<TableStatus> list = new ArrayList<>();
        Cursor cursor = database.query("tablestatus", null, where, whereArgs, null, null, "id");
        while (cursor.moveToNext()) {
            TableStatus status = new TableStatus();
            status.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
            status.setTableUid(cursor.getLong(cursor.getColumnIndex("tableUid")));
            status.setGroupUid(cursor.getLong(cursor.getColumnIndex("groupUid")));
            status.setPendingOrderUid(cursor.getLong(cursor.getColumnIndex("pendingOrderUid")));
            // The stored code is matched against each TableInStatus. When no value matches,
            // setStatus is never called and the object keeps its default state.
            int code = cursor.getInt(cursor.getColumnIndex("status"));
            for (TableInStatus inStatus : TableInStatus.values()) {
                if (inStatus.status == code) {
                    status.setStatus(inStatus);
                }
            }
            status.setMarkNo(cursor.getString(cursor.getColumnIndex("markNo")));
            status.setPeopleCount(cursor.getInt(cursor.getColumnIndex("peopleCount")));
            status.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            status.setGuiders(cursor.getString(cursor.getColumnIndex("guiders")));
            // saveTableStatus writes this flag as 1 or 0.
            status.setPrepare(cursor.getInt(cursor.getColumnIndex("isPrepare")) == 1);
            status.setOpenTableCashierUid(cursor.getLong(cursor.getColumnIndex("openTableCashierUid")));
            status.setCustomerUid(cursor.getLong(cursor.getColumnIndex("customerUid")));
            status.setCustomerCategoryUid(cursor.getLong(cursor.getColumnIndex("customerCategoryUid")));
            status.setAdditionalInfo(cursor.getString(cursor.getColumnIndex("additionalInfo")));
            status.setSourceUid(cursor.getLong(cursor.getColumnIndex("sourceUid")));
            status.setSourceNumber(cursor.getString(cursor.getColumnIndex("sourceNumber")));
            status.setRowVersion(cursor.getLong(cursor.getColumnIndex("rowVersion")));
            status.setCreatedDateTime(cursor.getString(cursor.getColumnIndex("createdDateTime")));
            status.setUpdatedDateTime(cursor.getString(cursor.getColumnIndex("updatedDateTime")));
            status.setSysDateTime(cursor.getString(cursor.getColumnIndex("sysDateTime")));
            list.add(status);
        }
        cursor.close();
        return list;
    }

    /** Sets the status's state and additional info, and its table when one is given. */
    public boolean updateTableStatus(long uid, TableInStatus status, Long tableUid, String additionalInfo) {
        ContentValues values = new ContentValues();
        values.put("status", status.status);
        // A null tableUid leaves the stored table unchanged. additionalInfo is always written, so
        // passing null clears it.
        if (tableUid != null) {
            values.put("tableUid", tableUid);
        }
        values.put("additionalInfo", additionalInfo);
        // Only updates and never inserts, so the result is false when no row has this uid.
        return database.update("tablestatus", values, "uid=?", new String[]{uid + ""}) > 0;
    }

    /** Whether another table of the group headed by groupUid is still Ordered. */
    public boolean hasOrderedTable(long groupUid) {
        // The head row itself (uid equal to groupUid) is left out of the count. Example: with
        // groupUid 5 and rows 5 and 7 both Ordered, row 7 counts and the result is true; with row
        // 5 alone it is false.
        return DatabaseHelper.count("tablestatus", "groupUid=? AND uid<>groupUid AND status=?",
                new String[]{groupUid + "", TableInStatus.Ordered.status + ""}) > 0;
    }
    /** Upsert keyed on uid: the status row is updated, or inserted when it has none yet. */
    public boolean saveTableStatus(TableStatus status) {
        ContentValues values = new ContentValues();
        values.put("uid", status.getUid());
        values.put("tableUid", status.getTableUid());
        values.put("groupUid", status.getGroupUid());
        values.put("pendingOrderUid", status.getPendingOrderUid());
        values.put("status", status.getStatus().status);
        values.put("markNo", status.getMarkNo());
        values.put("peopleCount", status.getPeopleCount());
        values.put("remark", status.getRemark());
        values.put("guiders", status.getGuiders());
        values.put("isPrepare", status.isPrepare() ? 1 : 0);
        values.put("openTableCashierUid", status.getOpenTableCashierUid());
        values.put("customerUid", status.getCustomerUid());
        values.put("customerCategoryUid", status.getCustomerCategoryUid());
        values.put("additionalInfo", status.getAdditionalInfo());
        values.put("sourceUid", status.getSourceUid());
        values.put("sourceNumber", status.getSourceNumber());
        values.put("rowVersion", status.getRowVersion());
        values.put("createdDateTime", status.getCreatedDateTime());
        values.put("updatedDateTime", status.getUpdatedDateTime());
        values.put("sysDateTime", status.getSysDateTime());
        // The update is tried first, and the insert runs only when no row matched. Example: uid 42
        // not yet stored gives an update count of 0, so the row is inserted. insert returns -1 on
        // failure, hence the test > -1.
        if (database.update("tablestatus", values, "uid=?", new String[]{status.getUid() + ""}) > 0) {
            return true;
        }
        return database.insert("tablestatus", null, values) > -1;
    }

    /** The session's tables that have a status under the combined-table mark number. */
    public List<SdkRestaurantTable> queryByMarkNo(String markNo) {
        List<SdkRestaurantTable> tables = new ArrayList<>();
        List<TableStatus> statuses = queryTableStatuses("markNo=?", new String[]{markNo});
        // Without loaded areas no table can be resolved, so the result is an empty list.
        if (SessionState.restaurantAreas == null) {
            return tables;
        }
        // A table is added once for each status that names it, so two statuses on the same
        // tableUid add it twice. The order follows the status rows' id order.
        for (TableStatus status : statuses) {
            for (SdkRestaurantArea area : SessionState.restaurantAreas) {
                for (SdkRestaurantTable table : area.getSdkRestaurantTables()) {
                    if (table.getUid() == status.getTableUid()) {
                        tables.add(table);
                    }
                }
            }
        }
        return tables;
    }

    public boolean deleteByUid(long uid) {
        // True only when at least one row was removed.
        return database.delete("tablestatus", "uid=?", new String[]{uid + ""}) > 0;
    }

    /** Stores the statuses the sale's tables hold now (customer, people ...); tables with none are skipped. */
    public boolean updateTableStatus(List<SdkRestaurantTable> tables) {
        boolean saved = true;
        for (SdkRestaurantTable table : tables) {
            if (table.getTableStatus() != null) {
                // &= does not short-circuit, so every remaining table is still saved after a
                // failure. The result is false if any save failed, and true for an empty list.
                saved &= saveTableStatus(table.getTableStatus());
            }
        }
        return saved;
    }
}
