package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import cn.garravan.valririo.sync.entity.SyncProductSN;

/** The serial numbers of products kept on this device, each with its state. */
public class SyncProductSnManager extends BaseTable {
    private static SyncProductSnManager instance;

    public static synchronized SyncProductSnManager getInstance() {
        if (instance == null) {
            instance = new SyncProductSnManager();
        }
        return instance;
    }

    private SyncProductSnManager() {
        tableName = "productSn";
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS productSn (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "sn TEXT," +
                "state INTEGER," +
                "UNIQUE(productUid, sn)" +
                ");");
        return true;
    }

    public synchronized void insert(SyncProductSN productSn) {
        ContentValues cv = new ContentValues();
        cv.put("productUid", productSn.getProductUid());
        cv.put("sn", productSn.getSn());
        cv.put("state", productSn.getState());
        database.insertWithOnConflict(tableName, null, cv, com.tencent.wcdb.database.SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<SyncProductSN> query(String where, String[] args) {
        List<SyncProductSN> list = new ArrayList<>();
        Cursor cursor = database.query(tableName, null, where, args, null, null, "id");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SyncProductSN sn = new SyncProductSN();
                sn.setProductUid(cursor.getLong(cursor.getColumnIndex("productUid")));
                sn.setSn(cursor.getString(cursor.getColumnIndex("sn")));
                sn.setState(cursor.getInt(cursor.getColumnIndex("state")));
                list.add(sn);
            }
            cursor.close();
        }
        return list;
    }

    /** The first product serial number equal to the scanned text, or null. */
    public SyncProductSN findBySn(String sn) {
        List<SyncProductSN> list = query("sn=?", new String[]{sn});
        return list.isEmpty() ? null : list.get(0);
    }
}
