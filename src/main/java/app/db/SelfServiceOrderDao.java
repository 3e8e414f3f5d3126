/*
 * Keeps self-service orders in a local selfServiceOrder table and maps its rows to
 * SyncSelfServiceOrder objects. The constructor and createTable both take the database from
 * DatabaseHelper. queryOrders and queryOrdersWithLimit both feed cursorToOrders, which reads every
 * column by position. deleteByOrderNos removes orders together with their items and item
 * attributes through the item store and the attribute DAO, while deleteOrder removes only the
 * order row.
 */
package app.db;

import cn.garravan.valririo.sync.entity.SyncSelfServiceOrder;
import cn.garravan.valririo.sync.entity.SyncSelfServiceOrderItem;
import cn.valririo.www.util.NumberUtil;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;

public class SelfServiceOrderDao {
    private static SelfServiceOrderDao instance;
    private SQLiteDatabase db;

    private SelfServiceOrderDao() {
        db = DatabaseHelper.getDatabase();
    }

    public static synchronized SelfServiceOrderDao getInstance() {
        if (instance == null) {
            instance = new SelfServiceOrderDao();
        }
        return instance;
    }

    /**
     * Column positions follow the createTable schema: position 0, the local autoincrement id, is
     * skipped, and position 14 is the _id column, which becomes the order's id. The cursor must
     * therefore carry all columns in schema order. It is closed here, and a null cursor yields an
     * empty list.
     */
    private ArrayList<SyncSelfServiceOrder> cursorToOrders(Cursor cursor) {
        ArrayList<SyncSelfServiceOrder> orders = new ArrayList<>();

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    String orderNo = cursor.getString(1);
                    String customerNumber = cursor.getString(2);
                    String customerTel = cursor.getString(3);
                    String customerName = cursor.getString(4);
                    int peopleNum = cursor.getInt(5);
                    String restaurantAreaName = cursor.getString(6);
                    String restaurantTableName = cursor.getString(7);
                    String comment = cursor.getString(8);
                    String createTime = cursor.getString(9);
                    long guiderUid = cursor.getLong(10);
                    int status = cursor.getInt(11);
                    BigDecimal seatingFee = NumberUtil.parseDecimal(cursor.getString(12));
                    BigDecimal serviceFee = NumberUtil.parseDecimal(cursor.getString(13));
                    long id = cursor.getLong(14);
                    String mainOrderNo = cursor.getString(15);
                    String extData = cursor.getString(16);

                    SyncSelfServiceOrder order = new SyncSelfServiceOrder();
                    order.setOrderNo(orderNo);
                    order.setCustomerNumber(customerNumber);
                    order.setCustomerTel(customerTel);
                    order.setCustomerName(customerName);
                    order.setPeopleNum(peopleNum);
                    order.setRestaurantAreaName(restaurantAreaName);
                    order.setRestaurantTableName(restaurantTableName);
                    order.setComment(comment);
                    order.setCreateTime(createTime);
                    order.setGuiderUid(guiderUid);
                    order.setStatus(status);
                    order.setSeatingFee(seatingFee);
                    order.setServiceFee(serviceFee);
                    order.setId(id);
                    order.setMainOrderNo(mainOrderNo);
                    order.setExtData(extData);

                    orders.add(order);

                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return orders;
    }

    public boolean createTable() {
        db = DatabaseHelper.getDatabase();

        // orderNo is unique, so each order number has at most one row.
        String sql = "CREATE TABLE IF NOT EXISTS selfServiceOrder" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",orderNo TEXT" +
                ",customerNumber TEXT" +
                ",customerTel TEXT" +
                ",customerName TEXT" +
                ",peopleNum INTEGER" +
                ",restaurantAreaName TEXT" +
                ",restaurantTableName TEXT" +
                ",comment TEXT" +
                ",createTime TEXT" +
                ",guiderUid INTEGER" +
                ",status INT(2)" +

                ",seatingFee decimal(10,5)" +
                ",serviceFee decimal(10,5)" +

                ",_id INTEGER DEFAULT NULL" +
                ",mainOrderNo VARCHAR(32) DEFAULT NULL" +
                ",extData TEXT" +

                ",UNIQUE(orderNo)" +
                ");";

        db.execSQL(sql);
        return true;
    }

    public void deleteByOrderNos(List<String> orderNos) {
        // For ["A1", "B'2"] the loop builds 'A1','B''2', and the deleteCharAt below strips the
        // final comma so the text fits inside IN ( ).
        StringBuilder sb = new StringBuilder();
        for (String orderNo : orderNos) {
            // quotes are doubled so an order number cannot break out of the SQL literal
            sb.append("'").append(String.valueOf(orderNo).replace("'", "''")).append("',");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        // Items are fetched before anything is deleted because their ids key the attribute rows;
        // each item's attributes are removed first, then the item itself.
        List<SyncSelfServiceOrderItem> items = SelfServiceOrderItemStore.getInstance().queryItems("orderNo IN (" + sb + ")", null);
        for (SyncSelfServiceOrderItem item : items) {
            SelfServiceOrderItemAttributeDao.getInstance().deleteByProductOrderItemId(item.getId());
            SelfServiceOrderItemStore.getInstance().deleteItem(item);
        }

        // Orders go last, after their items, using the same IN list; the logged value is the
        // number of order rows removed.
        String whereClause = "orderNo IN (" + sb + ")";
        int deleteRes = db.delete("selfServiceOrder", whereClause, null);
        Logger.logValue("HostClient deleteByOrderNo res =", deleteRes);
    }
    // delete
    public synchronized int deleteOrder(SyncSelfServiceOrder order) {
        // Matches by orderNo alone and returns the number of rows deleted, at most 1 given the
        // unique orderNo; the order's items and attributes are left in place.
        String whereClause = "orderNo=?";
        String[] whereArgs = new String[]{order.getOrderNo()};
        return db.delete("selfServiceOrder", whereClause, whereArgs);
    }

    /**
     * All columns come back, newest first by createTime compared as text; a null selection returns
     * every order.
     */
    public ArrayList<SyncSelfServiceOrder> queryOrders(String selection, String[] selectionArgs) {
        String table = "selfServiceOrder";
        String columns[] = null;
        String groupBy = null;
        String having = null;
        String orderBy = "createTime desc";

        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        return cursorToOrders(cursor);
    }

    public ArrayList<SyncSelfServiceOrder> queryOrdersWithLimit(String selection, String[] selectionArgs, int limit) {
        String table = "selfServiceOrder";
        String columns[] = null;
        String groupBy = null;
        String having = null;
        String orderBy = "createTime desc";
        // The limit reaches SQLite as text, e.g. 20 becomes "20", and with the same createTime
        // descending order it keeps the newest orders.
        String sqLimit = limit + "";


        Cursor cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, sqLimit);
        return cursorToOrders(cursor);
    }
}
