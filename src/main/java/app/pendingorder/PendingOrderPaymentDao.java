/*
 * Stores and reads the payment rows attached to a pending order in the pendingorderpayment table
 * of the database supplied by DatabaseHelper. Callers get the one shared instance through
 * getInstance and call createTable before other use. Writes either replace all rows of one pending
 * order inside a transaction, or save rows one by one, where a save tries an update by uid and
 * falls back to an insert. Amounts are written as strings through NumberUtil2 and parsed back into
 * BigDecimal on read, and queryPayments rebuilds each bean from fixed column positions.
 */
package app.pendingorder;

import android.content.ContentValues;

import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.util.NumberUtil2;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import app.db.DatabaseHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PendingOrderPaymentDao {


    /**
     * createTable reads this handle from DatabaseHelper again, so after that call every method
     * uses the handle current at that moment.
     */
    private SQLiteDatabase db = DatabaseHelper.getDatabase();
    private static PendingOrderPaymentDao instance;

    private PendingOrderPaymentDao() {

    }

    /**
     * Maps every column except the autoincrement id, which SQLite assigns. amount and changeAmount
     * go in as strings from NumberUtil2.decimalToString, so reads must turn them back with
     * parseDecimal.
     */
    private ContentValues toContentValues(PendingOrderPayment pendingOrderPayment) {
        ContentValues values = new ContentValues();
        values.put("userId", pendingOrderPayment.getUserId());
        values.put("uid", pendingOrderPayment.getUid());
        values.put("pendingOrderUid", pendingOrderPayment.getPendingOrderUid());
        values.put("payMethodCode", pendingOrderPayment.getPayMethodCode());
        values.put("payMethod", pendingOrderPayment.getPayMethod());
        values.put("payMethodCaption", pendingOrderPayment.getPayMethodCaption());
        values.put("localOrderNo", pendingOrderPayment.getLocalOrderNo());
        values.put("paymentId", pendingOrderPayment.getPaymentId());
        values.put("extenalOrderNo", pendingOrderPayment.getExtenalOrderNo());
        values.put("code", pendingOrderPayment.getCode());
        values.put("otherDatas", pendingOrderPayment.getOtherDatas());
        values.put("amount", NumberUtil2.decimalToString(pendingOrderPayment.getAmount()));
        values.put("changeAmount", NumberUtil2.decimalToString(pendingOrderPayment.getChangeAmount()));
        values.put("createdDateTime", pendingOrderPayment.getCreatedDateTime());
        values.put("updatedDateTime", pendingOrderPayment.getUpdatedDateTime());
        return values;
    }

    /**
     * Lazily creates the single instance; synchronized so two threads calling at once cannot each
     * build one.
     */
    public synchronized static PendingOrderPaymentDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderPaymentDao();
        }
        return instance;
    }

    /**
     * IF NOT EXISTS lets this run on every start. queryPayments reads by column index in exactly
     * this order, so a new column belongs at the end or those indexes must shift to match.
     * UNIQUE(uid, userId) makes a second insert of the same pair fail, which insertPayment reports
     * as -1. A failing statement throws rather than returning false.
     */
    public boolean createTable() {
        db = DatabaseHelper.getDatabase();
        // CREATE TABLE
        String sql = "CREATE TABLE IF NOT EXISTS pendingorderpayment (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(11),uid INTEGER,pendingOrderUid bigint(20),payMethodCode int(11),payMethod varchar(50),payMethodCaption varchar(50),localOrderNo varchar(50) DEFAULT NULL,paymentId varchar(50) DEFAULT NULL,extenalOrderNo varchar(50) DEFAULT NULL,code varchar(50) DEFAULT NULL,otherDatas varchar(50) DEFAULT NULL,amount decimal(10,4) NOT NULL,changeAmount decimal(10,4) DEFAULT NULL,createdDateTime TEXT,updatedDateTime TEXT,UNIQUE(uid, userId));";
        db.execSQL(sql);

        // CREATE INDEX
        sql = "CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `pendingorderpayment` (`pendingOrderUid`);";
        db.execSQL(sql);
        return true;
    }

    /**
     * 插入某个挂单的Payments, 会将该挂单对应的已有记录先删除
     */
    public boolean replaceByPendingOrderUid(long pendingOrderUid, List<PendingOrderPayment> pendingOrderPaymentList) {
        // An empty list commits just the delete, leaving the pending order with no payments. An
        // exception skips setTransactionSuccessful, so endTransaction in finally undoes the delete
        // too.
        db.beginTransaction();
        try {
            // 先删除旧的
            db.delete("pendingorderpayment", "pendingOrderUid=?", new String[]{pendingOrderUid + ""});

            // 保存新的
            boolean success = insertAll(pendingOrderPaymentList);
            // This runs in a transaction. If an insert fails, the delete and the earlier inserts
            // are rolled back together.
            if (success) {
                db.setTransactionSuccessful();
            }
            return success;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新支付方式
     *
     * @return 返回被更新的数量
     */
    public int updatePayment(PendingOrderPayment pendingOrderPayment) {
        // Matches rows by uid alone, so a row of any userId with that uid is overwritten, uid
        // included; the count is 0 when no row has that uid.
        ContentValues values = toContentValues(pendingOrderPayment);
        String where = "uid=?";
        String[] whereArgs = new String[]{pendingOrderPayment.getUid() + ""};

        return db.update("pendingorderpayment", values, where, whereArgs);
    }

    /**
     * 保存支付方式
     */
    public long insertPayment(PendingOrderPayment pendingOrderPayment) {
        ContentValues contentValues = toContentValues(pendingOrderPayment);

        // Returns the new row id, or -1 when SQLite rejects the row, for example a duplicate (uid,
        // userId) pair.
        return db.insert("pendingorderpayment", null, contentValues);
    }

    /**
     * 保存多个支付方式
     */
    public boolean insertAll(List<PendingOrderPayment> paymentList) {
        // Stops at the first failed insert and returns false, leaving earlier rows written unless
        // a surrounding transaction rolls them back, as replaceByPendingOrderUid does. An empty
        // list returns true.
        for (PendingOrderPayment payment : paymentList) {
            long index = insertPayment(payment);
            if (index <= -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * 保存单个支付方式, 若uid已经有，则做更新
     */
    public boolean savePayment(PendingOrderPayment pendingOrderPayment) {
        // Update first, then insert: an update count of 0 means no row has this uid. For example,
        // a new uid 42 updates 0 rows and is then inserted.
        int updateCount = updatePayment(pendingOrderPayment);
        if (updateCount > 0) {
            return true;
        } else {
            long index = insertPayment(pendingOrderPayment);
            return index > -1;
        }
    }

    /**
     * 保存多个支付方式,若uid已经有，则做更新，否则新增
     */
    public boolean saveAll(List<PendingOrderPayment> paymentList) {
        // Opens no transaction, so a false partway through keeps the payments already saved.
        for (PendingOrderPayment payment : paymentList) {
            boolean ok = savePayment(payment);
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    /**
     * where and whereArgs are passed to the query unchanged, and a null where returns every row.
     * Each row is read by column position 0 to 15 in the CREATE TABLE order. When nothing matches,
     * the result is an empty list, not null.
     */
    public ArrayList<PendingOrderPayment> queryPayments(String where, String[] whereArgs) {
        ArrayList<PendingOrderPayment> paymentList = new ArrayList<PendingOrderPayment>();
        Cursor cur = db.query("pendingorderpayment", null, where, whereArgs, null, null, null);

        //此处游标定位到表的第一条记录的前一个位置，而不是指向第一条记录位置
        if (cur != null) {
            boolean hasNext = cur.moveToFirst();
            if (hasNext) {
                while (!cur.isAfterLast()) {
                    int id = cur.getInt(0);
                    int userId = cur.getInt(1);
                    long uid = cur.getLong(2);
                    long pendingOrderUid = cur.getLong(3);
                    int payMethodCode = cur.getInt(4);
                    String payMethod = cur.getString(5);
                    String payMethodCaption = cur.getString(6);
                    String localOrderNo = cur.getString(7);
                    String paymentId = cur.getString(8);
                    String extenalOrderNo = cur.getString(9);
                    String code = cur.getString(10);
                    String otherDatas = cur.getString(11);
                    // Turns the stored amount strings back into BigDecimal, mirroring
                    // decimalToString in toContentValues.
                    BigDecimal amount = NumberUtil2.parseDecimal(cur.getString(12));
                    BigDecimal changeAmount = NumberUtil2.parseDecimal(cur.getString(13));
                    String createdDateTime = cur.getString(14);
                    String updatedDateTime = cur.getString(15);

                    PendingOrderPayment pendingOrderPayment = new PendingOrderPayment();
                    pendingOrderPayment.setId(id);
                    pendingOrderPayment.setUserId(userId);
                    pendingOrderPayment.setUid(uid);
                    pendingOrderPayment.setPendingOrderUid(pendingOrderUid);
                    pendingOrderPayment.setPayMethodCode(payMethodCode);
                    pendingOrderPayment.setPayMethod(payMethod);
                    pendingOrderPayment.setPayMethodCaption(payMethodCaption);
                    pendingOrderPayment.setLocalOrderNo(localOrderNo);
                    pendingOrderPayment.setPaymentId(paymentId);
                    pendingOrderPayment.setExtenalOrderNo(extenalOrderNo);
                    pendingOrderPayment.setCode(code);
                    pendingOrderPayment.setOtherDatas(otherDatas);
                    pendingOrderPayment.setAmount(amount);
                    pendingOrderPayment.setChangeAmount(changeAmount);
                    pendingOrderPayment.setCreatedDateTime(createdDateTime);
                    pendingOrderPayment.setUpdatedDateTime(updatedDateTime);
                    paymentList.add(pendingOrderPayment);


                    // Advancing here is what lets isAfterLast end the loop.
                    cur.moveToNext();
                }
            }
            cur.close();
        }
        return paymentList;
    }

    /**
     * The ids are joined into the SQL text through DatabaseHelper.joinIds instead of being bound.
     * Each matching amount is added in turn, so rows of 10.5 and 4.5 give 15.0. When no row
     * matches, the result is BigDecimal.ZERO.
     */
    public BigDecimal sumAmountByPendingOrderUids(List<Long> pendingOrderUids) {
        BigDecimal amount = BigDecimal.ZERO;

        String uidsStr = DatabaseHelper.joinIds(pendingOrderUids);
        Cursor cur = db.query("pendingorderpayment", new String[]{"amount"}, "pendingOrderUid IN (" + uidsStr + ")", null, null, null, null);

        //此处游标定位到表的第一条记录的前一个位置，而不是指向第一条记录位置
        if (cur != null) {
            boolean hasNext = cur.moveToFirst();
            if (hasNext) {
                while (!cur.isAfterLast()) {
                    BigDecimal bg = NumberUtil2.parseDecimal(cur.getString(0));
                    amount = amount.add(bg);

                    cur.moveToNext();
                }
            }
            cur.close();
        }

        return amount;
    }

    /**
     * Clears the table for every user and every pending order.
     */
    public void deleteAll() {
        db.delete("pendingorderpayment", null, null);
    }


    /**
     * where goes straight to delete; a null where removes every row, like deleteAll.
     */
    public void deleteWhere(String where, String[] whereArgs) {
        db.delete("pendingorderpayment", where, whereArgs);
    }

}
