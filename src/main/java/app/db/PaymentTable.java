/*
 * Stores the payment lines of each ticket in the local SQLite table "payment", keyed in practice
 * by the ticket serial number (sn) plus the pay method or pay method code. Writers (insertPayment,
 * updatePayment, deletePayment, deletePaymentsBySn) are synchronized on the single shared
 * instance, while readers go through queryPayments. queryPayments turns rows back into
 * SdkTicketPayment objects by column position, so it depends on the column order fixed in
 * createTable. upgradeTable rebuilds the table by copying rows out of a renamed backup, and
 * upgradeTableAsync runs it on the background executor.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;

import logging.Logger;
import api2.BackgroundExecutor;
import app.data.SessionState;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkCustomerPayMethod;
import cn.valririo.www.vo.SdkTicketPayment;
import logging.AppLogger;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentTable extends BaseTable {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile PaymentTable instance = null;

    private PaymentTable() {
        // Takes the shared database from DatabaseHelper at construction; createTable refreshes it
        // again before creating the table.
        database = DatabaseHelper.getDatabase();
        this.tbname = "payment";
    }

    /**
     * 获取单例实例
     *
     * @return 获取单例实例返回值
     */
    public static PaymentTable getInstance() {
        // Double-checked locking: the unlocked check keeps the common path free of
        // synchronization, and the second check inside the lock stops two threads that both saw
        // null from each building an instance.
        if (instance == null) {
            synchronized (PaymentTable.class) {
                if (instance == null) {
                    instance = new PaymentTable();
                }
            }
        }
        return instance;
    }

    /**
     * 升级表结构，删除UNIQUE索引
     */
    private void upgradeTable() {
        try {
            // All steps run in one transaction, so if any step throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the rename, create, copy and drop together.
            database.beginTransaction();
            String backUpTbName = tbname + "_removeUniqueIndexBackup";
            // The rename only happens if the table exists; otherwise the backup query below runs
            // against a table that is not there, throws, and the whole upgrade is rolled back and
            // logged.
            if (DatabaseHelper.tableExists(tbname)) {
                DatabaseHelper.getDatabase().execSQL("ALTER TABLE " + tbname + " RENAME TO " + backUpTbName);
            }
            // Recreates "payment" from the current schema, which declares no UNIQUE constraint,
            // before the old rows are copied back in.
            createTable();
            // Reads the renamed table by passing its name directly, which is why queryPayments
            // takes a table name instead of using tbname.
            List<SdkTicketPayment> payments = queryPayments(backUpTbName, null, null);
            if (ListUtil.isNotEmpty(payments)) {
                for (SdkTicketPayment payment : payments) {
                    // Each row keeps its own sn, but insertPayment does not write id, so rows get
                    // new autoincrement ids; since the backup is read "id asc", their relative
                    // order stays the same.
                    insertPayment(payment, payment.getSn());
                }
            }
            // The backup is dropped only after every row has been copied inside the same
            // transaction.
            database.execSQL("DROP TABLE IF EXISTS " + backUpTbName);
            database.setTransactionSuccessful();
            AppLogger.getInstance().info("payment表升级成功！");
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().info("payment表升级失败：", e.getMessage());
        } finally {
            // Runs whether or not the upgrade failed, so the transaction is always closed.
            database.endTransaction();
        }
    }

    @Override
    public boolean createTable() {
        database = DatabaseHelper.getDatabase();
        // The column order here is the order queryPayments reads by index: 0 id, 1 payMethod, 2
        // amount, 3 sn, 4 payMethodCode, 5 payName, 6 couponFee, 7 localOrderNo, 8
        // externalOrderNo, 9 paySellingPrice, 10 paymentId.
        database.execSQL("CREATE TABLE IF NOT EXISTS payment (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "payMethod TEXT," +
                "amount DECIMAL(10,9)," +
                "sn TEXT," +
                "payMethodCode INT," +
                "payName TEXT," +
                "couponFee DECIMAL(10,5)," +
                "localOrderNo VARCHAR(64)," +
                "externalOrderNo VARCHAR(64)," +
                "paySellingPrice DECIMAL(10,9)," +
                "paymentId INTEGER" +
                ");");
        return true;
    }

    /**
     * 删除一个支付
     *
     * @param selectedPayType selectedPayType
     * @param sn              sn
     */
    public synchronized void deletePayment(SdkTicketPayment selectedPayType, String sn) {
        // Deletes every row of the ticket that has the same payMethod string, not only one row.
        database.delete(tbname, "sn=? AND payMethod=?", new String[]{sn, selectedPayType.getPayMethod()});
    }

    /**
     * 删除指定流水的所有支付
     *
     * @param sn sn
     */
    public synchronized void deletePaymentsBySn(String sn) {
        database.delete(tbname, "sn=?", new String[]{sn});
    }

    /**
     * 插入一个支付
     *
     * @param selectedPayType selectedPayType
     * @param sn              sn
     */
    public synchronized void insertPayment(SdkTicketPayment selectedPayType, String sn) {
        // Decimal fields are stored as plain strings (toPlainString / formatPlain) so
        // queryPayments can parse them back into BigDecimal; getAmount() is dereferenced directly,
        // so a payment with a null amount throws here.
        ContentValues values = new ContentValues();
        values.put("payMethod", selectedPayType.getPayMethod());
        values.put("amount", selectedPayType.getAmount().toPlainString());
        values.put("sn", sn);
        values.put("payMethodCode", selectedPayType.getPayMethodCode());
        values.put("payName", selectedPayType.getName());
        values.put("couponFee", NumberUtil2.formatPlain(selectedPayType.getCouponFee()));
        values.put("localOrderNo", selectedPayType.getLocalOrderNo());
        values.put("externalOrderNo", selectedPayType.getExternalOrderNo());
        values.put("paySellingPrice", NumberUtil2.formatPlain(selectedPayType.getPaySellingPrice()));
        values.put("paymentId", selectedPayType.getPaymentId());
        // insert returns the new row id, or -1 if the insert failed; that value is only logged.
        long count = database.insert(tbname, null, values);

        Logger.info("jcs---->TablePayment insert = " + count);
    }

    /**
     * 查询支付信息
     *
     * @param tbName        表名
     * @param searchKeyWord columns
     * @param values        values
     * @return 查询结果
     */
    public ArrayList<SdkTicketPayment> queryPayments(String tbName, String searchKeyWord, String[] values) {
        // An empty list is returned when the query matches nothing or the cursor is null, so
        // callers never get null.
        ArrayList<SdkTicketPayment> payTypeList = new ArrayList<>();
        int id;
        String strPayMethod;
        BigDecimal strAmount;
        String strSn;
        int strCode;
        BigDecimal couponFee;
        String localOrderNo;
        String externalOrderNo;
        String paySellingPrice;
        long paymentId;
        String strName;
        Logger.info("GGG database = " + database + ", tbname = " + tbname + ", searchKeywords = " + searchKeyWord + ", values = " + values);
        // A null selection returns every row of the given table; rows are always ordered by id
        // ascending.
        Cursor c = database.query(tbName, null, searchKeyWord, values, null, null, "id asc");
        if (c == null) {
            return payTypeList;
        }
        if (c.moveToFirst()) {
            while (!c.isAfterLast()) {
                id = c.getInt(0);
                strPayMethod = c.getString(1);
                strAmount = NumberUtil2.parseDecimal(c.getString(2));
                strSn = c.getString(3);
                strCode = c.getInt(4);
                strName = c.getString(5);
                couponFee = NumberUtil2.parseDecimal(c.getString(6));
                localOrderNo = c.getString(7);
                externalOrderNo = c.getString(8);
                paySellingPrice = c.getString(9);
                paymentId = c.getLong(10);
                // A null payName falls back to the name of the first session pay method with the
                // same code, e.g. a row with payMethodCode 2 takes the name of the first entry in
                // SessionState.payMethods whose code is 2; if none matches, the name stays null.
                if (strName == null) {
                    // 没有payName时，按支付方式编码取名称
                    for (SdkCustomerPayMethod payMethod : SessionState.payMethods) {
                        if (payMethod.getCode() == strCode) {
                            strName = payMethod.getName();
                            break;
                        }
                    }
                }

                SdkTicketPayment pay = new SdkTicketPayment();
                pay.setId(id);
                pay.setPayMethod(strPayMethod);
                pay.setAmount(strAmount);
                pay.setSn(strSn);
                pay.setPayMethodCode(strCode);
                pay.setName(strName);
                pay.setCouponFee(couponFee);
                pay.setLocalOrderNo(localOrderNo);
                pay.setExternalOrderNo(externalOrderNo);
                // paySellingPrice is set only when the stored text is non-empty, so rows without
                // it keep whatever default SdkTicketPayment gives.
                if (StringUtil.isNotEmpty(paySellingPrice)) {
                    pay.setPaySellingPrice(NumberUtil2.parseDecimal(paySellingPrice));
                }
                pay.setPaymentId(paymentId);
                payTypeList.add(pay);
                c.moveToNext();
            }
        }
        c.close();
        return payTypeList;
    }

    /**
     * 更新支付
     *
     * @param selectedPayType selectedPayType
     * @param sn              sn
     */
    public synchronized void updatePayment(SdkTicketPayment selectedPayType, String sn) {
        // Only sn, payMethodCode, couponFee and the two order numbers are rewritten; amount,
        // payMethod, payName, paySellingPrice and paymentId are left as stored.
        ContentValues values = new ContentValues();
        values.put("sn", sn);
        values.put("payMethodCode", selectedPayType.getPayMethodCode());
        values.put("couponFee", NumberUtil2.formatPlain(selectedPayType.getCouponFee()));
        values.put("localOrderNo", selectedPayType.getLocalOrderNo());
        values.put("externalOrderNo", selectedPayType.getExternalOrderNo());
        // Matches rows by sn and pay method code, passed as text, so every row of that ticket with
        // that code is updated.
        database.update(tbname, values, "sn=? AND payMethodCode=?", new String[]{sn, "" + selectedPayType.getPayMethodCode()});
    }

    /**
     * 升级表结构
     */
    public void upgradeTableAsync() {
        // Runs upgradeTable on a background thread and returns at once; callers cannot tell from
        // this method when the upgrade has finished or whether it succeeded.
        BackgroundExecutor.getExecutor().execute(this::upgradeTable);
    }

    /**
     * 查询支付列表
     *
     * @param selection     selection
     * @param selectionArgs selectionArgs
     * @return 查询结果
     */
    public ArrayList<SdkTicketPayment> queryPaymentsByKeywords(String selection, String[] selectionArgs) {
        // Same as queryPayments, always against the live "payment" table.
        return queryPayments(tbname, selection, selectionArgs);
    }
}
