/*
 * Keeps case unpack requests in the caseProductRequest table, one row per unPackUid, each linked
 * to a stock flow by operateUid. saveRequest inserts or replaces by unPackUid, queryRequests reads
 * rows back in id order under any where clause, and deleteBySync and deleteRequest remove them by
 * flow or by unpack. createTable is where this class assigns the database handle that the other
 * methods use.
 */
package db;

import android.content.ContentValues;
import android.database.Cursor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.db.BaseTable;
import app.db.DatabaseHelper;
import cn.valririo.www.mo.SdkCaseProductRequest;
import cn.valririo.www.vo.SdkSync;

/** The case unpack requests that a stock flow being confirmed needs, one row per unpack uid. */
public class CaseSyncDao extends BaseTable {
    private static CaseSyncDao instance;

    /**
     * Lazily creates the single instance, and synchronized keeps two threads from making two of
     * them.
     */
    public static synchronized CaseSyncDao getInstance() {
        if (instance == null) {
            instance = new CaseSyncDao();
        }
        return instance;
    }

    private CaseSyncDao() {
        tableName = "caseProductRequest";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // unPackUid is UNIQUE, which lets CONFLICT_REPLACE in saveRequest swap rows, and the stock
        // need is TEXT so that BigDecimal digits survive exactly.
        database.execSQL("CREATE TABLE IF NOT EXISTS caseProductRequest (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "unPackUid INTEGER UNIQUE," +
                "caseItemProductUid INTEGER," +
                "caseProductItemRuleUId INTEGER," +
                "atLeastNeedCaseItemProductStock TEXT," +
                "operateType TEXT," +
                "operateUid INTEGER" +
                ");");
        return true;
    }

    /** Adds the request, or replaces the one with its unpack uid. */
    public synchronized void saveRequest(SdkCaseProductRequest request) {
        ContentValues cv = new ContentValues();
        cv.put("unPackUid", request.getUnPackUid());
        cv.put("caseItemProductUid", request.getCaseItemProductUid());
        cv.put("caseProductItemRuleUId", request.getCaseProductItemRuleUId());
        BigDecimal need = request.getAtLeastNeedCaseItemProductStock();
        // toPlainString avoids exponent form, so a need of 1E+2 is stored as 100.
        cv.put("atLeastNeedCaseItemProductStock", need == null ? null : need.toPlainString());
        cv.put("operateType", request.getOperateType());
        cv.put("operateUid", request.getOperateUid());
        // A replace deletes the old row and inserts a new one, so the request gets a fresh id and
        // moves to the end of queryRequests' order.
        database.insertWithOnConflict(tableName, null, cv, com.tencent.wcdb.database.SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<SdkCaseProductRequest> queryRequests(String where, String[] args) {
        List<SdkCaseProductRequest> list = new ArrayList<>();
        // A null where and null args return every row, ordered by id.
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SdkCaseProductRequest request = new SdkCaseProductRequest();
                request.setUnPackUid(cursor.getLong(cursor.getColumnIndex("unPackUid")));
                request.setCaseItemProductUid(cursor.getLong(cursor.getColumnIndex("caseItemProductUid")));
                request.setCaseProductItemRuleUId(cursor.getLong(cursor.getColumnIndex("caseProductItemRuleUId")));
                String need = cursor.getString(cursor.getColumnIndex("atLeastNeedCaseItemProductStock"));
                // A NULL stored need stays null instead of reaching the BigDecimal constructor.
                request.setAtLeastNeedCaseItemProductStock(need == null ? null : new BigDecimal(need));
                request.setOperateType(cursor.getString(cursor.getColumnIndex("operateType")));
                request.setOperateUid(cursor.getLong(cursor.getColumnIndex("operateUid")));
                list.add(request);
            }
            cursor.close();
        }
        return list;
    }

    /** Drops the requests made for the stock flow. */
    public synchronized void deleteBySync(SdkSync sync) {
        database.delete(tableName, "operateUid=?", new String[]{sync.getUid() + ""});
    }

    /** Drops the request once its unpack is done. */
    public synchronized void deleteRequest(long unPackUid) {
        // Removes at most one row, since unPackUid is unique.
        database.delete(tableName, "unPackUid=?", new String[]{unPackUid + ""});
    }
}
