/*
 * Stores order payment records in the orderPayInfos table and maps them to and from OrderPayInfo.
 * Writes go through toContentValues, which turns amounts into strings with NumberUtil2 and the
 * subsidy list into JSON with Gson; query reverses this by column position. insert, update and
 * insertOrUpdate each look the row up by id first, so the id supplied on the object decides
 * between adding and overwriting. The singleton holds one database handle, taken in the
 * constructor and taken again by createTable.
 */
package app.db;

import android.content.ContentValues;

import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.vo.OrderPayInfo;
import cn.valririo.www.vo.SubsidyAmount;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class OrderPayInfoDao {
    private static OrderPayInfoDao instance;
    /**
     * Handle from DatabaseHelper; createTable reassigns it so later calls use the handle the table
     * was created on.
     */
    private SQLiteDatabase database;

    private OrderPayInfoDao() {
        database = DatabaseHelper.getDatabase();
    }

    public static synchronized OrderPayInfoDao getInstance() {
        if (instance == null) {
            instance = new OrderPayInfoDao();
        }
        return instance;
    }

    /**
     * CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so columns added to this
     * statement do not appear in a database that already has the table.
     */
    public boolean createTable() {
        // 订单支付记录
        database = DatabaseHelper.getDatabase();
        database.execSQL("CREATE TABLE IF NOT EXISTS orderPayInfos (" +
                "id INTEGER PRIMARY KEY," +
                "userId INT(19) DEFAULT 0," +
                "productOrderId INTEGER," +
                "orderNo TEXT," +
                "datetime TEXT," +
                "payMethodCode INTEGER," +
                "payMethodName TEXT," +
                "payAmount decimal(10,5)," +
                "afterPayBalance decimal(10,5)," +
                "state INTEGER," +
                "couponFee DECIMAL(10,5)," +
                "shoppingCardUserId INT(19)," +
                "shoppingCardUid INTEGER," +
                "customerPassProductUserId INT(19)," +
                "customerPassProductUid INTEGER," +
                "useCustomerPassProductTimes INT(19)," +
                "prePayCardUserId INT(19)," +
                "prePayCardUid INTEGER," +
                "extendOrderNo VARCHAR(128)," +
                "comment VARCHAR(200)," +
                "cashCouponCodeTotalCashAmount DECIMAL(13,5)," +
                "paymentNo VARCHAR(50)," +
                "usedGiftMoney DECIMAL(10,2)," +
                "afterUsedGiftMoney DECIMAL(10,2)," +
                "subsidys TEXT DEFAULT '[]'," +
                "surchargeAmount DECIMAL(10,5)," +
                "UNIQUE(id)" +
                ");");
        return true;
    }

    /**
     * Builds every column, id included, for both insert and update, so an update rewrites all
     * columns with the object's current values rather than only the changed ones.
     */
    private ContentValues toContentValues(OrderPayInfo orderPayInfo) {
        ContentValues cv = new ContentValues();
        cv.put("id", orderPayInfo.getId());
        cv.put("userId", orderPayInfo.getUserId());
        cv.put("productOrderId", orderPayInfo.getProductOrderId());
        cv.put("orderNo", orderPayInfo.getOrderNo());
        cv.put("datetime", orderPayInfo.getDatetime());
        cv.put("payMethodCode", orderPayInfo.getPayMethodCode());
        cv.put("payMethodName", orderPayInfo.getPayMethodName());
        // Amounts go in as strings from NumberUtil2.toDbString and come back through
        // stringToBigDecimal in query, so the two helpers must agree on the text format.
        cv.put("payAmount", NumberUtil2.toDbString(orderPayInfo.getPayAmount()));
        cv.put("afterPayBalance", NumberUtil2.toDbString(orderPayInfo.getAfterPayBalance()));
        cv.put("state", orderPayInfo.getState());
        cv.put("couponFee", NumberUtil2.toDbString(orderPayInfo.getCouponFee()));
        cv.put("shoppingCardUserId", orderPayInfo.getShoppingCardUserId());
        cv.put("shoppingCardUid", orderPayInfo.getShoppingCardUid());
        cv.put("customerPassProductUserId", orderPayInfo.getCustomerPassProductUserId());
        cv.put("customerPassProductUid", orderPayInfo.getCustomerPassProductUid());
        cv.put("useCustomerPassProductTimes", orderPayInfo.getUseCustomerPassProductTimes());
        cv.put("prePayCardUserId", orderPayInfo.getPrePayCardUserId());
        cv.put("prePayCardUid", orderPayInfo.getPrePayCardUid());
        cv.put("extendOrderNo", orderPayInfo.getExtendOrderNo());
        cv.put("comment", orderPayInfo.getComment());
        cv.put("cashCouponCodeTotalCashAmount", NumberUtil2.toDbString(orderPayInfo.getCashCouponCodeTotalCashAmount()));
        cv.put("paymentNo", orderPayInfo.getPaymentNo());
        cv.put("usedGiftMoney", NumberUtil2.toDbString(orderPayInfo.getUsedGiftMoney()));
        cv.put("afterUsedGiftMoney", NumberUtil2.toDbString(orderPayInfo.getAfterUsedGiftMoney()));
        // Gson writes the subsidy list as a JSON array; a null list becomes the text null, which
        // reads back as a null list rather than the column's '[]' default.
        cv.put("subsidys", GsonUtil.getGson().toJson(orderPayInfo.getSubsidys()));
        cv.put("surchargeAmount", NumberUtil2.toDbString(orderPayInfo.getSurchargeAmount()));
        return cv;
    }

    /**
     * Returns false without writing when no row has this id; otherwise updates that row and
     * returns true only if SQLite reports at least one changed row. Example: id 42 with no stored
     * row returns false and nothing is created.
     */
    public synchronized boolean update(OrderPayInfo orderPayInfo) {
        String where = "id=?";
        List<OrderPayInfo> orderPayInfos = query(where, new String[]{orderPayInfo.getId() + ""});
        if (orderPayInfos.size() == 0) {
            return false;
        }

        boolean result = false;
        ContentValues values = toContentValues(orderPayInfo);
        // The WHERE clause and args match the existence check, and id is the primary key, so at
        // most one row is changed.
        int update = database.update("orderPayInfos", values, where, new String[]{orderPayInfo.getId() + ""});
        if (update > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Does nothing when a row with this id already exists, leaving the stored values as they were;
     * overwriting goes through update or insertOrUpdate.
     */
    public void insert(OrderPayInfo orderPayInfo) {
        List<OrderPayInfo> orderPayInfos = query("id=?", new String[]{orderPayInfo.getId() + ""});
        if (orderPayInfos.size() > 0) {
            return;
        }

        ContentValues cv = toContentValues(orderPayInfo);
        database.insert("orderPayInfos", null, cv);
    }

    /**
     * Returns 0 when an existing row was updated and 1 when a new row was inserted. The method
     * locks the singleton, and the nested call to update takes the same lock again, which Java
     * allows, so no other synchronized method of this DAO runs between the check and the write.
     */
    public synchronized int insertOrUpdate(OrderPayInfo orderPayInfo) {
        List<OrderPayInfo> orderPayInfos = query("id=?", new String[]{orderPayInfo.getId() + ""});
        if (orderPayInfos.size() > 0) {
            update(orderPayInfo);
            return 0;
        } else {
            insert(orderPayInfo);
            return 1;
        }
    }

    /**
     * Selects all columns with the given WHERE clause and builds one OrderPayInfo per row; a null
     * selection returns every payment record. Indexes 0 to 25 follow the CREATE TABLE column
     * order, so any column added or moved in the schema must be matched here.
     */
    public List<OrderPayInfo> query(String selection, String[] selectionArgs) {
        List<OrderPayInfo> orderPayInfos = new ArrayList<>();
        Cursor cursor = database.query("orderPayInfos", null, selection, selectionArgs, null, null,
                null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    int productOrderId = cursor.getInt(2);
                    String orderNo = cursor.getString(3);
                    String datetime = cursor.getString(4);
                    int payMethodCode = cursor.getInt(5);
                    String payMethodName = cursor.getString(6);
                    // payAmount and afterPayBalance are kept as strings here and parsed when set
                    // on the object below.
                    String payAmount = cursor.getString(7);
                    String afterPayBalance = cursor.getString(8);
                    int state = cursor.getInt(9);
                    BigDecimal couponFee = NumberUtil2.stringToBigDecimal(cursor.getString(10));
                    int shoppingCardUserId = cursor.getInt(11);
                    long shoppingCardUid = cursor.getLong(12);
                    int customerPassProductUserId = cursor.getInt(13);
                    long customerPassProductUid = cursor.getLong(14);
                    int useCustomerPassProductTimes = cursor.getInt(15);
                    int prePayCardUserId = cursor.getInt(16);
                    long prePayCardUid = cursor.getLong(17);
                    String extendOrderNo = cursor.getString(18);
                    String comment = cursor.getString(19);
                    BigDecimal cashCouponCodeTotalCashAmount = NumberUtil2.stringToBigDecimal(cursor.getString(20));
                    String paymentNo = cursor.getString(21);
                    BigDecimal usedGiftMoney = NumberUtil2.stringToBigDecimal(cursor.getString(22));
                    BigDecimal afterUsedGiftMoney = NumberUtil2.stringToBigDecimal(cursor.getString(23));
                    String subsidys = cursor.getString(24);
                    BigDecimal surchargeAmount = null;
                    // Only surchargeAmount is checked for NULL, so rows without a surcharge get a
                    // null amount without stringToBigDecimal being called.
                    if (!cursor.isNull(25)) {
                        surchargeAmount = NumberUtil2.stringToBigDecimal(cursor.getString(25));
                    }

                    OrderPayInfo orderPayInfo = new OrderPayInfo();
                    orderPayInfo.setId(id);
                    orderPayInfo.setUserId(userId);
                    orderPayInfo.setProductOrderId(productOrderId);
                    orderPayInfo.setOrderNo(orderNo);
                    orderPayInfo.setDatetime(datetime);
                    orderPayInfo.setPayMethodCode(payMethodCode);
                    orderPayInfo.setPayMethodName(payMethodName);
                    orderPayInfo.setPayAmount(NumberUtil2.stringToBigDecimal(payAmount));
                    orderPayInfo.setAfterPayBalance(NumberUtil2.stringToBigDecimal(afterPayBalance));
                    orderPayInfo.setState(state);
                    orderPayInfo.setCouponFee(couponFee);
                    orderPayInfo.setShoppingCardUserId(shoppingCardUserId);
                    orderPayInfo.setShoppingCardUid(shoppingCardUid);
                    orderPayInfo.setCustomerPassProductUserId(customerPassProductUserId);
                    orderPayInfo.setCustomerPassProductUid(customerPassProductUid);
                    orderPayInfo.setUseCustomerPassProductTimes(useCustomerPassProductTimes);
                    orderPayInfo.setPrePayCardUserId(prePayCardUserId);
                    orderPayInfo.setPrePayCardUid(prePayCardUid);
                    orderPayInfo.setExtendOrderNo(extendOrderNo);
                    orderPayInfo.setComment(comment);
                    orderPayInfo.setCashCouponCodeTotalCashAmount(cashCouponCodeTotalCashAmount);
                    orderPayInfo.setPaymentNo(paymentNo);
                    orderPayInfo.setUsedGiftMoney(usedGiftMoney);
                    orderPayInfo.setAfterUsedGiftMoney(afterUsedGiftMoney);
                    orderPayInfo.setSurchargeAmount(surchargeAmount);

                    // The TypeToken passes the generic List<SubsidyAmount> type to Gson so array
                    // elements become SubsidyAmount objects; a stored '[]' yields an empty list.
                    Type type = new TypeToken<List<SubsidyAmount>>() {}.getType();
                    orderPayInfo.setSubsidys(GsonUtil.getGson().fromJson(subsidys, type));
                    orderPayInfos.add(orderPayInfo);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return orderPayInfos;
    }
}
