/*
 * Keeps service-bell records, each tied to a table status and a table, in the serviceBell table of
 * the DatabaseHelper database. getInstance hands out one shared instance, and createTable must run
 * before the other methods. replaceAll is the batch entry point: inside one transaction it either
 * clears the table or deletes given uids, then saves each bell by trying an update on uid and
 * inserting when nothing matched. queryBells turns rows back into beans by column position.
 */
package app.pendingorder;

import android.content.ContentValues;

import cn.valririo.www.hostclient.objects.ServiceBell;
import cn.valririo.www.util.ListUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.db.DatabaseHelper;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class ServiceBellDao {
    /**
     * createTable reads this from DatabaseHelper again, so methods use the handle current at that
     * call.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();
    private static ServiceBellDao instance;


    private ServiceBellDao() {

    }

    /**
     * Writes every column except the autoincrement id.
     */
    private ContentValues toContentValues(ServiceBell serviceBell) {
        ContentValues values = new ContentValues();
        values.put("userId", serviceBell.getUserId());
        values.put("uid", serviceBell.getUid());
        values.put("tableStatusUid", serviceBell.getTableStatusUid());
        values.put("tableUid", serviceBell.getTableUid());
        values.put("tableNo", serviceBell.getTableNo());
        values.put("serviceItems", serviceBell.getServiceItems());
        values.put("syncDateTime", serviceBell.getSyncDateTime());
        values.put("updatedDateTime", serviceBell.getUpdatedDateTime());
        values.put("createdDateTime", serviceBell.getCreatedDateTime());
        return values;
    }

    public synchronized static ServiceBellDao getInstance() {
        if (instance == null) {
            instance = new ServiceBellDao();
        }
        return instance;
    }


    /**
     * When deleteAll is true, deleteUids is ignored and bellList becomes the whole table;
     * otherwise only the listed uids are removed before bellList is saved. A false from saveBell
     * returns before setTransactionSuccessful, so endTransaction rolls back the deletes and
     * earlier saves. An exception is logged, rolled back the same way, and also gives false. Null
     * or empty lists are skipped, so deleteAll true with an empty list just empties the table.
     */
    public boolean replaceAll(boolean deleteAll, List<ServiceBell> bellList, List<Long> deleteUids) {
        try {
            db.beginTransaction();

            if (deleteAll) {
                //先删除所有的
                ServiceBellDao.getInstance().deleteAll();
                if (ListUtil.isNotEmpty(bellList)) {
                    //再一个一个插入
                    for (ServiceBell bell : bellList) {
                        boolean isSuccess = saveBell(bell);
                        if (!isSuccess) {
                            return false;
                        }
                    }
                }
            } else {
                //先根据uid删除
                if (ListUtil.isNotEmpty(deleteUids)) {
                    deleteByUids(deleteUids);
                }

                //再一个一个插入
                if (ListUtil.isNotEmpty(bellList)) {
                    for (ServiceBell bell : bellList) {
                        boolean isSuccess = saveBell(bell);
                        if (!isSuccess) {
                            return false;
                        }
                    }
                }
            }

            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logError("保存ServiceBell列表失败!", e.getMessage());
        } finally {
            db.endTransaction();
        }
        return false;
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless. queryBells reads columns by index in this order,
     * so new columns go at the end. UNIQUE(uid, userId) makes a duplicate insert return -1.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // CREATE TABLE
        String sql = "CREATE TABLE IF NOT EXISTS serviceBell (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(11),uid INTEGER,tableStatusUid INTEGER,tableUid INTEGER,tableNo VARCHAR(128) DEFAULT NULL,serviceItems VARCHAR(250) DEFAULT NULL,syncDateTime TEXT,updatedDateTime TEXT,createdDateTime TEXT,UNIQUE(uid, userId));";
        db.execSQL(sql);

        // CREATE INDEX
        sql = "CREATE INDEX IF NOT EXISTS `tableStatusUidIdx` ON `serviceBell` (`tableStatusUid`);";
        db.execSQL(sql);
        return true;
    }

    /**
     * The uids are joined into the SQL text rather than bound; returns true only when at least one
     * row was removed.
     */
    public boolean deleteByUids(List<Long> uids) {
        String where = "uid IN (" + DatabaseHelper.joinIds(uids) + ")";
        int deleteCount = db.delete("serviceBell", where, null);
        return deleteCount > 0;
    }

    /**
     * Matches on uid alone and returns the number of rows changed, 0 when the uid is unknown.
     */
    public int updateBell(ServiceBell serviceBell) {
        ContentValues values = toContentValues(serviceBell);
        String where = "uid=?";
        String[] whereArgs = new String[]{serviceBell.getUid() + ""};
        return db.update("serviceBell", values, where, whereArgs);
    }

    public long insertBell(ServiceBell serviceBell) {
        ContentValues contentValues = toContentValues(serviceBell);
        return db.insert("serviceBell", null, contentValues);
    }

    /**
     * True when the update touched a row or the insert got a row id; a rejected insert returns -1,
     * which gives false.
     */
    public boolean saveBell(ServiceBell serviceBell) {
        int updateCount = updateBell(serviceBell);
        if (updateCount > 0) {
            return true;
        } else {
            long index = insertBell(serviceBell);
            return index > -1;
        }
    }

    /**
     * Reads columns 1 to 9 by position; column 0, the id, is not copied into the bean. Returns an
     * empty list when nothing matches.
     */
    public List<ServiceBell> queryBells(String where, String[] whereArgs) {
        List<ServiceBell> bellList = new ArrayList<ServiceBell>();
        Cursor cur = db.query("serviceBell", null, where, whereArgs, null, null, null);
        if (cur != null) {
            boolean hasNext = cur.moveToFirst();
            if (hasNext) {
                while (!cur.isAfterLast()) {
                    int userId = cur.getInt(1);
                    long uid = cur.getLong(2);
                    long tableStatusUid = cur.getLong(3);
                    long tableUid = cur.getLong(4);
                    String tableNo = cur.getString(5);
                    String serviceItems = cur.getString(6);
                    String syncDateTime = cur.getString(7);
                    String updatedDateTime = cur.getString(8);
                    String createdDateTime = cur.getString(9);

                    ServiceBell serviceBell = new ServiceBell();
                    serviceBell.setUserId(userId);
                    serviceBell.setUid(uid);
                    serviceBell.setTableStatusUid(tableStatusUid);
                    serviceBell.setTableUid(tableUid);
                    serviceBell.setTableNo(tableNo);
                    serviceBell.setServiceItems(serviceItems);
                    serviceBell.setSyncDateTime(syncDateTime);
                    serviceBell.setCreatedDateTime(createdDateTime);
                    serviceBell.setUpdatedDateTime(updatedDateTime);
                    bellList.add(serviceBell);

                    cur.moveToNext();
                }
            }
            cur.close();
        }
        return bellList;
    }

    /**
     * Removes every bell; replaceAll calls this inside its transaction.
     */
    public void deleteAll() {
        db.delete("serviceBell", null, null);
    }
}
