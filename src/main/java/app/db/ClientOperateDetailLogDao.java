/*
 * Writes and reads operation detail records in the clientoperatedetaillog table, mapping
 * ClientOperateDetailLog objects to rows and back. Decimal amounts go in through
 * NumberUtil2.toDbString and come out through NumberUtil2.fromDbString, so the two directions must
 * keep using that pair. The singleton takes its database handle from DatabaseHelper when it is
 * constructed, and createTable fetches the handle again before creating the table.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.ClientOperateDetailLog;

import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ClientOperateDetailLogDao {

    /**
     * insertLog and queryLogs use this handle, and each createTable call replaces it.
     */
    private SQLiteDatabase database;

    private static ClientOperateDetailLogDao instance;

    /**
     * The method is synchronized so that two threads calling at once cannot each build an
     * instance.
     */
    public static synchronized ClientOperateDetailLogDao getInstance() {
        if (instance == null) {
            instance = new ClientOperateDetailLogDao();
        }
        return instance;
    }

    private ClientOperateDetailLogDao() {
        database = DatabaseHelper.getDatabase();
    }

    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS clientoperatedetaillog (" +
                "id"  + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid"  + " LONG," +
                "clientOperateLogUid"  + " LONG," +
                "customerUid"  + " LONG," +
                "productUid"  + " LONG," +
                "quantity"  + " decimal(10,5)," +
                "color"  + " TEXT," +
                "size"  + " TEXT," +
                "unitUid" + " LONG," +
                "flavorName" + " TEXT," +
                "flavorAmount" + " decimal(10,5)," +
                "totalAmount" + " decimal(10,5)," +
                "guiderName" + " TEXT," +
                "UNIQUE(uid)" +
                ");");
        return true;
    }

    public synchronized void insertLog(ClientOperateDetailLog log) {
        ContentValues cv = new ContentValues();
        cv.put("uid", log.getUid());
        cv.put("clientOperateLogUid", log.getClientOperateLogUid());
        cv.put("customerUid", log.getCustomerUid());
        cv.put("productUid", log.getProductUid());
        // quantity, flavorAmount and totalAmount are stored as toDbString output and must be read
        // back with fromDbString, as queryLogs does.
        cv.put("quantity", NumberUtil2.toDbString(log.getQuantity()));
        cv.put("color", log.getColor());
        cv.put("size", log.getSize());
        cv.put("unitUid", log.getUnitUid());
        cv.put("flavorName", log.getFlavorName());
        cv.put("flavorAmount", NumberUtil2.toDbString(log.getFlavorAmount()));
        cv.put("totalAmount", NumberUtil2.toDbString(log.getTotalAmount()));
        cv.put("guiderName", log.getGuiderName());
        database.insert("clientoperatedetaillog", null, cv);
    }

    public synchronized ArrayList<ClientOperateDetailLog> queryLogs(String searchKeywords, String[] values) {
        ArrayList<ClientOperateDetailLog> clientOperateDetailLogs = new ArrayList<>();
        // This eight-argument form passes a null limit; with null searchKeywords and values it
        // returns every row, in no declared order.
        Cursor cursor = database.query("clientoperatedetaillog", null, searchKeywords, values, null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    // Columns are read by their CREATE position: 0 is id and is skipped, and 1
                    // (uid) through 12 (guiderName) follow. Adding or reordering columns shifts
                    // these indexes.
                    long uid = cursor.getLong(1);
                    long clientOperateLogUid = cursor.getLong(2);
                    long customerUid = cursor.getLong(3);
                    long productUid = cursor.getLong(4);
                    BigDecimal quantity = NumberUtil2.fromDbString(cursor.getString(5));
                    String color = cursor.getString(6);
                    String size = cursor.getString(7);
                    long unitUid = cursor.getLong(8);
                    String flavorName = cursor.getString(9);
                    BigDecimal flavorAmount = NumberUtil2.fromDbString(cursor.getString(10));
                    BigDecimal totalAmount = NumberUtil2.fromDbString(cursor.getString(11));
                    String guiderName = cursor.getString(12);

                    ClientOperateDetailLog log = new ClientOperateDetailLog();
                    log.setUid(uid);
                    log.setClientOperateLogUid(clientOperateLogUid);
                    log.setCustomerUid(customerUid);
                    log.setProductUid(productUid);
                    log.setQuantity(quantity);
                    log.setColor(color);
                    log.setSize(size);
                    log.setUnitUid(unitUid);
                    log.setFlavorName(flavorName);
                    log.setFlavorAmount(flavorAmount);
                    log.setTotalAmount(totalAmount);
                    log.setGuiderName(guiderName);
                    clientOperateDetailLogs.add(log);

                    cursor.moveToNext();
                }
            }

            // When nothing matches, the caller gets an empty list, not null.
            cursor.close();
        }
        return clientOperateDetailLogs;
    }
}
