/*
 * Stores pending orders in the pendingOrder table and converts them between rows and PendingOrder
 * objects, using toContentValues for writes and queryOrders for reads. Saves are upserts: an
 * update keyed by uid runs first, and an insert follows only when no row matched. An order travels
 * with its items, payments and refund items, which other DAOs keep in their own tables keyed by
 * pendingOrderUid. The list, batch and delete methods here call those DAOs inside one transaction,
 * so a failure rolls all of them back. rowVersion and fullRowVersion mark sync state: bulk saves
 * set them equal, partial saves leave fullRowVersion alone, and collectUnsyncedUids finds rows
 * where they differ.
 */
package app.pendingorder;

import android.content.ContentValues;
import android.text.TextUtils;

import app.db.DatabaseHelper;
import logging.AppLogger;
import cn.valririo.www.hostclient.objects.PendingOrder;
import cn.valririo.www.hostclient.objects.PendingOrderAdditionalInfo;
import cn.valririo.www.hostclient.objects.PendingOrderExtend;
import cn.valririo.www.hostclient.objects.PendingOrderItem;
import cn.valririo.www.hostclient.objects.PendingOrderPayment;
import cn.valririo.www.hostclient.objects.PendingOrderSourceType;
import cn.valririo.www.hostclient.objects.PendingOrderState;
import cn.valririo.www.hostclient.objects.ServiceFeeInfo;
import cn.valririo.www.hostclient.objects.TableInStatus;
import cn.valririo.www.hostclient.objects.TableStatus;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.NumberUtil2;

import com.google.gson.reflect.TypeToken;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared instance per process. Every method uses the single database handle held below, so
 * nested calls such as saveExtend run inside whatever transaction the caller opened on it.
 */
public class PendingOrderDao {

    private static PendingOrderDao instance;
    /**
     * Taken from DatabaseHelper when the instance is built and taken again in createTables; the
     * other methods assume it is already set.
     */
    private SQLiteDatabase database;

    private PendingOrderDao() {
        database = DatabaseHelper.getDatabase();
    }

    /**
     * Synchronized so two threads can't each build an instance on first use; later calls return
     * the same object.
     */
    public static synchronized PendingOrderDao getInstance() {
        if (instance == null) {
            instance = new PendingOrderDao();
        }

        return instance;
    }

    /**
     * Refreshes the database handle, then creates the table and its two indexes. IF NOT EXISTS
     * makes repeated calls harmless, but an existing table also keeps its old columns. Always
     * returns true; a SQL error comes out as an exception from execSQL.
     */
    public boolean createTables() {
        database = DatabaseHelper.getDatabase();
        // The column order matters: queryOrders reads most columns by position (id at 0 through
        // tipFee at 43). New columns belong at the end, and the positional reads must change with
        // them.
        String sql = "CREATE TABLE IF NOT EXISTS pendingOrder (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INT NOT NULL," +
                "uid INTEGER NOT NULL," +
                "wipeZero DECIMAL(10,4)," +
                "discount DECIMAL(10,4)," +
                "promotionDiscount DECIMAL(10,4)," +
                "manualDiscount DECIMAL(10,4)," +
                "serviceFee DECIMAL(10,4)," +
                "totalProfit DECIMAL(10,4)," +
                "totalAmount DECIMAL(10,4)," +
                "unpaidAmount DECIMAL(10,4)," +
                "taxAmount DECIMAL(10,4)," +
                "originalTotalAmount DECIMAL(10,4)," +
                "receivedAmount DECIMAL(10,4)," +
                "peopleCount INT," +
                "remark VARCHAR(250) DEFAULT NULL," +
                "guiders TEXT," +
                "customerUid INTEGER DEFAULT NULL," +
                "cashierUid INTEGER," +
                "tableUid INTEGER DEFAULT NULL," +
                "regionUid INTEGER DEFAULT NULL," +
                "orderTagUids TEXT," +
                "sourceType SMALLINT(6)," +
                "sourceUid INTEGER," +
                "sourceNumber VARCHAR(50)," +
                "state SMALLINT(6)," +
                "createdDateTime DATETIME," +
                "updatedDateTime DATETIME," +
                "lock TINYINT(1)," +
                "tableStatusUid INTEGER," +
                "quantity INTEGER," +
                "rowVersion INTEGER," +
                "deposit DECIMAL(10,4)," +
                "fullRowVersion INTEGER," +
                "groupUid INTEGER DEFAULT 0," +
                "serviceFeeInfos VARCHAR DEFAULT NULL," +
                "orderNo INT(10)," +
                "additionalInfo VARCHAR DEFAULT NULL," +
                "customerRewardPoint DECIMAL(10,4)," +
                "isFreeDiscount TINYINT(1)," +
                "entirePrice DECIMAL(10,4)," +
                "isHotpotBase INTEGER," +
                "hotpotType TEXT," +
                "tipFee DECIMAL(10,4)" +
                ");";

        database.execSQL(sql);

        // uid is the key that every lookup, update and delete in this class filters on.
        sql = "CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `pendingOrder` (`uid`);";
        database.execSQL(sql);

        // Serves getExtendByTableStatusUid and collectUnsyncedUids, which both filter on
        // tableStatusUid.
        sql = "CREATE INDEX IF NOT EXISTS `tableStatusUidIdx` ON `pendingOrder` (`tableStatusUid`);";
        database.execSQL(sql);

        return true;
    }

    /**
     * Removes every order row but no item, payment or refund rows; updateBatch clears those
     * through their own DAOs.
     */
    public void deleteAll() {
        database.delete("pendingOrder", null, null);
    }

    /**
     * Passes the clause and args straight to SQLite and returns the number of rows removed; a null
     * clause deletes every row.
     */
    public int deleteWhere(String whereClause, String[] whereArgs) {
        return database.delete("pendingOrder", whereClause, whereArgs);
    }

    /**
     * An upsert that leaves fullRowVersion untouched when the row already exists. On insert, that
     * column is written anyway.
     */
    public boolean saveOrderPartial(PendingOrder order) {
        return saveOrder(order, false);
    }

    /**
     * Runs the update first and inserts only when zero rows matched uid. with decides whether
     * fullRowVersion is part of the update; inserts always write it. Returns false only when the
     * insert fails, which SQLite reports as -1. For example, an order whose uid is not stored yet
     * gets 0 from updateOrder and is then inserted.
     */
    public boolean saveOrder(PendingOrder order, boolean with) {
        int n = updateOrder(order, with);
        if (n > 0) {
            return true;
        }

        long id = insertOrder(order);
        if (id <= -1) {
            return false;
        }

        return true;
    }

    /**
     * Writes one order and then its children, stopping at the first failure. Each child list
     * replaces the stored rows only when it is non-empty, so a null or empty list keeps the
     * existing rows. It opens no transaction itself; replaceExtends and saveExtends call it inside
     * theirs, so a false here rolls back their whole batch.
     */
    public boolean saveExtend(PendingOrderExtend extend) {
        boolean saveOrderSuccess = saveOrder(extend.getOrder(), true);
        if (!saveOrderSuccess) {
            return false;
        }

        boolean saveItemSuccess = true;
        if (ListUtil.isNotEmpty(extend.getOrderItems())) {
            saveItemSuccess = PendingOrderItemDao.getInstance().replaceByPendingOrderUid(extend.getOrder().getUid(), extend.getOrderItems());
        }

        if (!saveItemSuccess) {
            return false;
        }

        boolean savePaymentSuccess = true;
        if (ListUtil.isNotEmpty(extend.getPayments())) {
            savePaymentSuccess = PendingOrderPaymentDao.getInstance().replaceByPendingOrderUid(extend.getOrder().getUid(), extend.getPayments());
        }

        if (!savePaymentSuccess) {
            return false;
        }

        boolean saveRefundItemSuccess = true;
        if (ListUtil.isNotEmpty(extend.getRefundItems())) {
            saveRefundItemSuccess = PendingOrderRefundItemDao.INSTANCE.replaceAllForOrder(extend.getOrder().getUid(), extend.getRefundItems());
        }

        return saveRefundItemSuccess;
    }

    public boolean replaceExtends(long tableUid, List<PendingOrderExtend> extendList) {
        try {
            database.beginTransaction();
            // 先删后建
            deleteByTableUid(tableUid);

            if (ListUtil.isNotEmpty(extendList)) {
                for (PendingOrderExtend extend : extendList) {
                    // Copying rowVersion into fullRowVersion marks the order as fully synced, so
                    // collectUnsyncedUids skips it until its rowVersion changes again.
                    extend.getOrder().setFullRowVersion(extend.getOrder().getRowVersion());
                    boolean saved = saveExtend(extend);
                    if (!saved) {
                        // Returning here skips setTransactionSuccessful, so endTransaction in
                        // finally rolls back the delete and every earlier save.
                        return false;
                    }
                }
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            // An exception also ends without success, so the whole replacement is undone and false
            // is returned below.
            e.printStackTrace();
            AppLogger.getInstance().logError("保存PendingOrder列表失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }
        return false;
    }


    /**
     * Works like replaceExtends but keeps every existing order of the table. A null list throws
     * inside the try, which leads to rollback and a false result.
     */
    public boolean saveExtends(List<PendingOrderExtend> extendList) {
        try {
            database.beginTransaction();
            // 不可删,直接save
            for (PendingOrderExtend extend : extendList) {
                // Same sync marking as in replaceExtends.
                extend.getOrder().setFullRowVersion(extend.getOrder().getRowVersion());
                boolean saved = saveExtend(extend);
                if (!saved) {
                    return false;
                }
            }

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logError("保存PendingOrder列表失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }
        return false;
    }


    public long insertOrder(PendingOrder order) {
        // Always includes fullRowVersion. SQLite returns the new row id, or -1 when the insert
        // fails.
        return database.insert("pendingOrder", null, toContentValues(order, true));
    }

    public int updateOrder(PendingOrder order, boolean with) {
        // Matches on uid, not on the local id, and returns the number of rows changed, which is 0
        // when the order is not stored. Columns missing from the ContentValues, such as a null
        // deposit, keep their stored value.
        return database.update("pendingOrder", toContentValues(order, with), "uid=?", new String[]{order.getUid() + ""});
    }

    /**
     * Returns an empty extend, with no order, items or payments, when nothing matches. When
     * several rows match, only the first row SQLite returns is used, and no ORDER BY fixes which
     * row that is.
     */
    public PendingOrderExtend getExtendByTableStatusUid(long tableStatusUid) {
        PendingOrderExtend extend = new PendingOrderExtend();
        // Rows whose state code is 4 are excluded.
        ArrayList<PendingOrder> pendingOrders = getInstance().queryOrders("tableStatusUid=? AND state!=4", new String[]{tableStatusUid + ""});
        if (pendingOrders.size() > 0) {
            PendingOrder pendingOrder = pendingOrders.get(0);
            ArrayList<PendingOrderItem> orderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{pendingOrder.getUid() + ""});
            ArrayList<PendingOrderPayment> payments = PendingOrderPaymentDao.getInstance().queryPayments("pendingOrderUid=?", new String[]{pendingOrder.getUid() + ""});

            extend.setOrder(pendingOrder);
            extend.setOrderItems(orderItems);
            extend.setPayments(payments);
        }

        return extend;
    }

    /**
     * Unlike getExtendByTableStatusUid, it loads items only, not payments, and applies no state
     * filter.
     */
    public PendingOrderExtend getExtendByUid(long uid) {
        PendingOrderExtend extend = new PendingOrderExtend();
        ArrayList<PendingOrder> pendingOrders = getInstance().queryOrders("uid=?", new String[]{uid + ""});
        if (pendingOrders.size() > 0) {
            PendingOrder pendingOrder = pendingOrders.get(0);
            ArrayList<PendingOrderItem> orderItems = PendingOrderItemDao.getInstance().queryItems("pendingOrderUid=?", new String[]{pendingOrder.getUid() + ""});

            extend.setOrder(pendingOrder);
            extend.setOrderItems(orderItems);
        }

        return extend;
    }

    /**
     * Returns null when no row has this uid.
     */
    public PendingOrder getOrderByUid(long uid) {
        ArrayList<PendingOrder> pendingOrders = getInstance().queryOrders("uid=?", new String[]{uid + ""});
        if (pendingOrders.size() > 0) {
            return pendingOrders.get(0);
        }

        return null;
    }

    /**
     * Reads one column instead of mapping a whole row; returns null when the uid is not stored.
     */
    public BigDecimal getTotalAmount(long pendingOrderUid) {
        BigDecimal totalAmount = null;
        Cursor cursor = database.query("pendingOrder", new String[]{"totalAmount"}, "uid=?", new String[]{pendingOrderUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                totalAmount = NumberUtil2.stringToDecimal(cursor.getString(0));
            }

            cursor.close();
        }

        return totalAmount;
    }

    /**
     * Adds up the totalAmount of every matching row, starting from zero; uids with no stored row
     * add nothing. The ids are joined into the SQL text rather than bound as arguments.
     */
    public BigDecimal sumTotalAmount(List<Long> pendingUids) {
        BigDecimal total = BigDecimal.ZERO;
        String orderUids = DatabaseHelper.joinIds(pendingUids);
        Cursor cursor = database.query("pendingOrder", new String[]{"totalAmount"}, "uid IN (" + orderUids + ")", null, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    BigDecimal totalAmount = NumberUtil2.stringToDecimal(cursor.getString(0));
                    total = total.add(totalAmount);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return total;
    }

    /**
     * Maps each matching row to a PendingOrder. The list comes back empty when nothing matches or
     * the cursor is null. whereClause and whereArgs go straight to SQLite, so a null clause
     * selects every row.
     */
    public ArrayList<PendingOrder> queryOrders(String whereClause, String[] whereArgs) {
        ArrayList<PendingOrder> pendingOrders = new ArrayList<>();
        // Null columns selects every column in table order, and the positional reads below depend
        // on that order.
        Cursor cursor = database.query("pendingOrder", null, whereClause, whereArgs, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    int id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    BigDecimal wipeZero = NumberUtil2.stringToDecimal(cursor.getString(3));
                    BigDecimal discount = NumberUtil2.stringToDecimal(cursor.getString(4));
                    BigDecimal promotionDiscount = NumberUtil2.stringToDecimal(cursor.getString(5));
                    BigDecimal manualDiscount = NumberUtil2.stringToDecimal(cursor.getString(6));
                    BigDecimal serviceFee = NumberUtil2.stringToDecimal(cursor.getString(7));
                    BigDecimal totalProfit = NumberUtil2.stringToDecimal(cursor.getString(8));
                    BigDecimal totalAmount = NumberUtil2.stringToDecimal(cursor.getString(9));
                    BigDecimal unpaidAmount = NumberUtil2.stringToDecimal(cursor.getString(10));
                    BigDecimal taxAmount = NumberUtil2.stringToDecimal(cursor.getString(11));
                    BigDecimal originalTotalAmount = NumberUtil2.stringToDecimal(cursor.getString(12));
                    BigDecimal receivedAmount = NumberUtil2.stringToDecimal(cursor.getString(13));
                    int peopleCount = cursor.getInt(14);
                    String remark = cursor.getString(15);
                    String guiders = cursor.getString(16);
                    long customerUid = cursor.getLong(17);
                    long cashierUid = cursor.getLong(18);
                    long tableUid = cursor.getLong(19);
                    long regionUid = cursor.getLong(20);
                    String orderTagUids = cursor.getString(21);
                    int sourceType = cursor.getInt(22);
                    long sourceUid = cursor.getLong(23);
                    String sourceNumber = cursor.getString(24);
                    int state = cursor.getInt(25);
                    String createdDateTime = cursor.getString(26);
                    String updatedDateTime = cursor.getString(27);
                    // the lock column is read but not used
                    cursor.getInt(28);

                    long tableStatusUid = cursor.getLong(29);
                    // quantity is read as a decimal although its column is declared INTEGER;
                    // toContentValues writes it as a decimal string.
                    BigDecimal quantity = NumberUtil2.stringToDecimal(cursor.getString(30));
                    long rowVersion = cursor.getLong(31);
                    // deposit, customerRewardPoint, entirePrice and tipFee are checked with
                    // isNull, so a stored NULL comes back as null. The other decimal columns go
                    // straight through stringToDecimal.
                    String depositText = cursor.isNull(32) ? null : cursor.getString(32);
                    BigDecimal deposit = depositText != null ? NumberUtil2.stringToDecimal(depositText) : null;
                    long fullRowVersion = cursor.getLong(33);
                    long groupUid = cursor.getLong(34);
                    String serviceFeeInfos = cursor.getString(35);
                    int orderNo = cursor.getInt(36);
                    String additionalInfo = cursor.getString(37);
                    String rewardPointText = cursor.isNull(38) ? null : cursor.getString(38);
                    BigDecimal customerRewardPoint = rewardPointText != null ? NumberUtil2.stringToDecimal(rewardPointText) : null;
                    boolean isFreeDiscount = cursor.getInt(39) == 1;

                    String entirePriceText = cursor.isNull(40) ? null : cursor.getString(40);
                    BigDecimal entirePrice = entirePriceText != null ? NumberUtil2.stringToDecimal(entirePriceText) : null;

                    PendingOrder order = new PendingOrder();
                    // These two columns are looked up by name and skipped when the cursor has no
                    // such column, since getColumnIndex returns -1 in that case.
                    int idxHotpotBase = cursor.getColumnIndex("isHotpotBase");
                    if (idxHotpotBase != -1) {
                        boolean isHotpotBase = cursor.getInt(idxHotpotBase) == 1;
                        order.setIsHotpotBase(isHotpotBase);
                    }
                    int idxHotpotType = cursor.getColumnIndex("hotpotType");
                    if (idxHotpotType != -1) {
                        String hotpotType = cursor.getString(idxHotpotType);
                        order.setHotpotType(hotpotType);
                    }

                    // tipFee is read at its fixed position 43, not by name.
                    BigDecimal tipFee = cursor.isNull(43) ? null : NumberUtil2.stringToDecimal(cursor.getString(43));

                    order.setId(id);
                    order.setUid(uid);
                    order.setUserId(userId);
                    order.setWipeZero(wipeZero);
                    order.setDiscount(discount);
                    order.setPromotionDiscount(promotionDiscount);
                    order.setManualDiscount(manualDiscount);
                    order.setServiceFee(serviceFee);
                    order.setTotalProfit(totalProfit);
                    order.setTotalAmount(totalAmount);
                    order.setUnpaidAmount(unpaidAmount);
                    order.setTaxAmount(taxAmount);
                    order.setOriginalTotalAmount(originalTotalAmount);
                    order.setReceivedAmount(receivedAmount);
                    order.setPeopleCount(peopleCount);
                    order.setRemark(remark);
                    order.setGuiders(guiders);
                    order.setCustomerUid(customerUid);
                    order.setCashierUid(cashierUid);
                    order.setTableUid(tableUid);
                    order.setRegionUid(regionUid);
                    if (orderTagUids != null) {
                        // Reverses the comma join done in toContentValues: "3,7" becomes [3, 7]. A
                        // part that is not a number makes Long.parseLong throw, and the exception
                        // leaves this method.
                        String[] parts = orderTagUids.split(",");
                        List<Long> orderTagUidList = new ArrayList<>(parts.length);
                        for (String part : parts) {
                            orderTagUidList.add(Long.parseLong(part));
                        }
                        order.setOrderTagUids(orderTagUidList);
                    }
                    // The stored small ints are turned back into enums by the lookup methods of
                    // those types.
                    order.setSourceType(PendingOrderSourceType.getPendingOrderSourceType(sourceType));
                    order.setSourceUid(sourceUid);
                    order.setSourceNumber(sourceNumber);
                    order.setState(PendingOrderState.getPendingOrderState(state));
                    order.setCreatedDateTime(createdDateTime);
                    // The order is opened with its table: its creation is the table's open time.
                    order.setOpenTableTime(createdDateTime);
                    order.setUpdatedDateTime(updatedDateTime);
                    order.setTableStatusUid(tableStatusUid);
                    order.setQuantity(quantity);
                    order.setRowVersion(rowVersion);
                    order.setDeposit(deposit);
                    order.setFullRowVersion(fullRowVersion);
                    order.setGroupUid(groupUid);
                    // The TypeToken keeps the element type, so Gson fills the list with
                    // ServiceFeeInfo objects rather than maps.
                    if (serviceFeeInfos != null) {
                        Type type = new TypeToken<List<ServiceFeeInfo>>() {
                        }.getType();
                        ArrayList<ServiceFeeInfo> list = GsonUtil.getGson().fromJson(serviceFeeInfos, type);
                        order.setServiceFeeInfos(list);
                    }
                    order.setOrderNo(orderNo);

                    if (additionalInfo != null) {
                        PendingOrderAdditionalInfo info = GsonUtil.getGson().fromJson(additionalInfo, PendingOrderAdditionalInfo.class);
                        order.setAdditionalInfo(info);
                    }

                    order.setCustomerRewardPoint(customerRewardPoint);
                    order.setFreeDiscount(isFreeDiscount);
                    order.setEntirePrice(entirePrice);
                    order.setTipFee(tipFee);
                    pendingOrders.add(order);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return pendingOrders;
    }

    /**
     * Collects the uid of every order on the table in any state; returns an empty list when there
     * are none.
     */
    public List<Long> queryUidsByTableUid(long tableUid) {
        List<Long> result = new ArrayList<>();
        Cursor cursor = database.query("pendingOrder", new String[]{"uid"}, "tableUid=?", new String[]{tableUid + ""}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    result.add(uid);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return result;
    }

    /**
     * Limits the query to one row and returns 0 when the uid is not stored, so a missing order
     * reads the same as rowVersion 0.
     */
    public long getRowVersion2(long uid) {
        Cursor cursor = database.query("pendingOrder", new String[]{"rowVersion"}, "uid=?", new String[]{uid + ""}, null, null, null, "1");
        long rowVersion = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                rowVersion = cursor.getLong(0);
            }
            cursor.close();
        }

        return rowVersion;
    }

    /**
     * Returns 0 when the uid is not stored.
     */
    public int getOrderNo(long pendingOrderUid) {
        Cursor cursor = database.query("pendingOrder", new String[]{"orderNo"}, "uid=?", new String[]{pendingOrderUid + ""}, null, null, null);
        int orderNo = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                orderNo = cursor.getInt(0);
            }

            cursor.close();
        }

        return orderNo;
    }

    /**
     * Children go first because their delete finds order uids through a subquery on pendingOrder;
     * deleting the orders first would leave those child rows behind. There is no transaction here,
     * so callers such as replaceExtends provide one.
     */
    public void deleteByTableUid(long tableUid) {
        database.execSQL("DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
        database.execSQL("DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")");
        database.execSQL("DELETE FROM pendingOrder WHERE tableUid=" + tableUid);
    }

    /**
     * Deletes one order and resets its table status in one transaction. Nothing is committed when
     * no order row had the uid or when the status update fails. When the status row is missing,
     * the order deletion alone is committed.
     */
    public void deleteOrderAndTableStatus(long pendingOrderUid, long tableStatusUid, long tableUid) {
        try {
            database.beginTransaction();

            boolean deleted = deleteByUid(pendingOrderUid);
            if (deleted) {
                List<TableStatus> tableStatusList = TableStatusDao.getInstance().queryTableStatuses("uid=?", new String[]{tableStatusUid + ""});
                if (ListUtil.isNotEmpty(tableStatusList)) {
                    TableStatus tableStatus = tableStatusList.get(0);
                    // Clears printPreOrderTicket inside the status's JSON additionalInfo; an empty
                    // value is left as it is.
                    if (!TextUtils.isEmpty(tableStatus.getAdditionalInfo())) {
                        TableStatus.TableStatusAdditionalInfo info = GsonUtil.getGson().fromJson(tableStatus.getAdditionalInfo(), TableStatus.TableStatusAdditionalInfo.class);
                        info.setPrintPreOrderTicket(false);
                        tableStatus.setAdditionalInfo(GsonUtil.getGson().toJson(info));
                    }
                    // The table goes back to BookedUp unless resolveTableInStatus finds that its
                    // group still holds an ordered table.
                    TableInStatus newTableInStatus = resolveTableInStatus(tableStatus);

                    boolean updateSuccess = TableStatusDao.getInstance().updateTableStatus(tableStatusUid, newTableInStatus, tableUid, tableStatus.getAdditionalInfo());
                    if (!updateSuccess) {
                        // Returning before setTransactionSuccessful also rolls back the order
                        // deletion.
                        return;
                    }
                }

                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException("删除PendingOrder失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * pendingOrderUids are removed through deleteByUids. After that, each table status in
     * tableStatusUids is set to BookedUp with printPreOrderTicket cleared, in one transaction.
     * tableUids maps each table status uid to the table uid handed to the update.
     */
    public void deleteByTableUids(List<Long> pendingOrderUids, List<Long> tableStatusUids, HashMap<Long, Long> tableUids) {
        try {
            database.beginTransaction();

            boolean deleted = deleteByUids(pendingOrderUids);
            if (deleted) {
                if (ListUtil.isNotEmpty(tableStatusUids)) {
                    String distinctTableStatusUids = DatabaseHelper.joinIds(tableStatusUids);
                    List<TableStatus> tableStatusList = TableStatusDao.getInstance().queryTableStatuses("uid IN ("
                            + distinctTableStatusUids + ")", null);
                    for (TableStatus status : tableStatusList) {
                        if (!TextUtils.isEmpty(status.getAdditionalInfo())) {
                            TableStatus.TableStatusAdditionalInfo info = GsonUtil.getGson().fromJson(status.getAdditionalInfo(), TableStatus.TableStatusAdditionalInfo.class);
                            info.setPrintPreOrderTicket(false);
                            status.setAdditionalInfo(GsonUtil.getGson().toJson(info));
                        }

                        long uid = status.getUid();
                        Long tableUid = tableUids.get(uid);
                        boolean updateSuccess = TableStatusDao.getInstance().updateTableStatus(uid, TableInStatus.BookedUp, tableUid, status.getAdditionalInfo());

                        if (!updateSuccess) {
                            // Stops without committing, which undoes the deletions and any
                            // statuses already updated.
                            return;
                        }
                    }
                }

                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException("联台删除PendingOrder失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Unlike deleteByTableUid, this also drops the table's tablestatus rows and wraps everything
     * in its own transaction. It returns false after rolling back on any exception.
     */
    public boolean deleteAllByTableUid(long tableUid) {
        try {
            database.beginTransaction();
            //删除order
            String sql = "DELETE FROM pendingOrderItem WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")";
            database.execSQL(sql);

            sql = "DELETE FROM pendingorderpayment WHERE pendingOrderUid IN (SELECT uid FROM pendingOrder WHERE tableUid=" + tableUid + ")";
            database.execSQL(sql);

            sql = "DELETE FROM pendingOrder WHERE tableUid=" + tableUid;
            database.execSQL(sql);
            //删除tableStatus中对应的单号
            sql = "DELETE FROM tablestatus WHERE tableUid=" + tableUid;
            database.execSQL(sql);

            database.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException("deletePendingOrderByTableUid失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }

        return false;
    }

    /**
     * The child deletes run only when an order row was actually removed; a uid with no order
     * returns false and touches nothing else. Refund items and extend rows are cleared here as
     * well, which deleteByUids does not do.
     */
    private boolean deleteByUid(long uid) {
        int n = deleteWhere("uid=?", new String[]{uid + ""});
        if (n <= 0) {
            return false;
        }

        PendingOrderItemDao.getInstance().deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
        PendingOrderPaymentDao.getInstance().deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
        PendingOrderRefundItemDao.INSTANCE.deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
        PendingOrderExtendDao.INSTANCE.deleteWhere("pendingOrderUid=?", new String[]{uid + ""});
        return true;
    }

    /**
     * Clears items and payments for the uids, then the orders. Returns true when at least one
     * order row was removed, even though child deletes have already run for uids that had no
     * order.
     */
    public boolean deleteByUids(List<Long> orderUids) {
        String uids = DatabaseHelper.joinIds(orderUids);

        PendingOrderItemDao.getInstance().deleteWhere("pendingOrderUid IN (" + uids + ")", null);
        PendingOrderPaymentDao.getInstance().deleteWhere("pendingOrderUid IN (" + uids + ")", null);

        int n = deleteWhere("uid IN (" + uids + ")", null);
        return n > 0;
    }

    /**
     * Appends to the caller's uids list instead of replacing it. The result reports whether that
     * list is non-empty afterwards, so uids already in it before the call also make it true. A row
     * counts as unsynced when fullRowVersion is NULL or differs from rowVersion, for example
     * rowVersion 5 with fullRowVersion 4.
     */
    public boolean collectUnsyncedUids(List<Long> tableStatusUids, List<Long> uids) {
        String sql = "SELECT p.uid FROM pendingOrder p"
                + " WHERE (p.fullRowVersion IS NULL OR p.rowVersion != p.fullRowVersion)"
                + " AND p.tableStatusUid in (" + DatabaseHelper.joinIds(tableStatusUids) + ")";

        Cursor cursor = database.rawQuery(sql, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(0);
                    uids.add(uid);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return uids.size() > 0;
    }

    /**
     * Builds the column map for inserts and updates. Values left out of the map are not written,
     * so on an update they keep their stored value. This applies to orderTagUids when the list is
     * empty, sourceType, deposit and customerRewardPoint when null, and fullRowVersion when with
     * is false. entirePrice is instead written as NULL explicitly.
     */
    private ContentValues toContentValues(PendingOrder order, boolean with) {
        ContentValues cv = new ContentValues();
        cv.put("userId", order.getUserId());
        cv.put("uid", order.getUid());
        cv.put("wipeZero", NumberUtil2.decimalToString(order.getWipeZero()));
        cv.put("discount", NumberUtil2.decimalToString(order.getDiscount()));
        cv.put("promotionDiscount", NumberUtil2.decimalToString(order.getPromotionDiscount()));
        cv.put("manualDiscount", NumberUtil2.decimalToString(order.getManualDiscount()));
        cv.put("serviceFee", NumberUtil2.decimalToString(order.getServiceFee()));
        cv.put("totalProfit", NumberUtil2.decimalToString(order.getTotalProfit()));
        cv.put("totalAmount", NumberUtil2.decimalToString(order.getTotalAmount()));
        cv.put("unpaidAmount", NumberUtil2.decimalToString(order.getUnpaidAmount()));
        cv.put("taxAmount", NumberUtil2.decimalToString(order.getTaxAmount()));
        cv.put("originalTotalAmount", NumberUtil2.decimalToString(order.getOriginalTotalAmount()));
        cv.put("receivedAmount", NumberUtil2.decimalToString(order.getReceivedAmount()));
        cv.put("peopleCount", order.getPeopleCount());
        cv.put("remark", order.getRemark());
        cv.put("customerUid", order.getCustomerUid());
        cv.put("cashierUid", order.getCashierUid());
        cv.put("tableUid", order.getTableUid());
        cv.put("regionUid", order.getRegionUid());
        cv.put("guiders", order.getGuiders());
        if (ListUtil.isNotEmpty(order.getOrderTagUids())) {
            // stored as a comma-separated list
            StringBuilder sb = new StringBuilder();
            for (Long uid : order.getOrderTagUids()) {
                sb.append(uid).append(",");
            }
            // Drops the trailing comma: [3, 7] builds "3,7," and stores "3,7".
            String orderTagUids = sb.substring(0, sb.length() - 1);
            cv.put("orderTagUids", orderTagUids);
        }
        if (order.getSourceType() != null) {
            cv.put("sourceType", order.getSourceType().getType());
        }
        cv.put("sourceUid", order.getSourceUid());
        cv.put("sourceNumber", order.getSourceNumber());
        cv.put("state", order.getState().getState());
        cv.put("createdDateTime", order.getCreatedDateTime());
        cv.put("updatedDateTime", order.getUpdatedDateTime());
        cv.put("tableStatusUid", order.getTableStatusUid());
        cv.put("quantity", NumberUtil2.decimalToString(order.getQuantity()));
        cv.put("rowVersion", order.getRowVersion());
        if (order.getDeposit() != null) {
            cv.put("deposit", NumberUtil2.decimalToString(order.getDeposit()));
        }

        if (with) {
            cv.put("fullRowVersion", order.getFullRowVersion());
        }

        cv.put("groupUid", order.getGroupUid());

        // Gson writes a null list as the text null, so the column is not NULL. queryOrders then
        // parses that text back into a null list.
        String serviceFeeInfos = GsonUtil.getGson().toJson(order.getServiceFeeInfos());
        cv.put("serviceFeeInfos", serviceFeeInfos);
        cv.put("orderNo", order.getOrderNo());

        String additionalInfo = GsonUtil.getGson().toJson(order.getAdditionalInfo());
        cv.put("additionalInfo", additionalInfo);

        if (order.getCustomerRewardPoint() != null) {
            cv.put("customerRewardPoint", NumberUtil2.decimalToString(order.getCustomerRewardPoint()));
        }
        cv.put("isFreeDiscount", order.isFreeDiscount() ? 1 : 0);

        if (order.getEntirePrice() != null) {
            cv.put("entirePrice", NumberUtil2.decimalToString(order.getEntirePrice()));
        } else {
            cv.putNull("entirePrice");
        }
        cv.put("isHotpotBase", order.getIsHotpotBase() ? 1 : 0);
        cv.put("hotpotType", order.getHotpotType());
        cv.put("tipFee", NumberUtil2.decimalToString(order.getTipFee()));
        return cv;
    }

    /**
     * Returns BookedUp unless the status is its group's own entry (uid equals groupUid) and
     * TableStatusDao reports an ordered table in that group, which gives Ordered.
     */
    private TableInStatus resolveTableInStatus(TableStatus status) {
        TableInStatus tableInStatus = TableInStatus.BookedUp;

        if (status.getUid() == status.getGroupUid() && TableStatusDao.getInstance().hasOrderedTable(status.getGroupUid())) {
            tableInStatus = TableInStatus.Ordered;
        }

        return tableInStatus;
    }

    /**
     * Buckets items by pendingOrderUid and keeps their input order within each bucket. Null or
     * empty input gives an empty map, so lookups in updateBatch return null rather than throwing.
     */
    public Map<Long, List<PendingOrderItem>> groupItemsByOrderUid(List<PendingOrderItem> allItems) {
        Map<Long, List<PendingOrderItem>> grouped = new HashMap<>();
        if (allItems == null || allItems.isEmpty()) {
            return grouped;
        }

        for (PendingOrderItem item : allItems) {
            long orderUid = item.getPendingOrderUid();
            List<PendingOrderItem> list = grouped.get(orderUid);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(orderUid, list);
            }
            list.add(item);
        }

        return grouped;
    }

    /**
     * The same grouping, applied to payments.
     */
    public Map<Long, List<PendingOrderPayment>> groupPaymentsByOrderUid(List<PendingOrderPayment> allItems) {
        Map<Long, List<PendingOrderPayment>> grouped = new HashMap<>();
        if (allItems == null || allItems.isEmpty()) {
            return grouped;
        }

        for (PendingOrderPayment item : allItems) {
            long orderUid = item.getPendingOrderUid();
            List<PendingOrderPayment> list = grouped.get(orderUid);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(orderUid, list);
            }
            list.add(item);
        }

        return grouped;
    }

    /**
     * Applies a sync batch in one transaction. With deleteAll, it wipes orders, items, payments
     * and refund items and inserts everything fresh; otherwise it deletes the listed uids and
     * upserts the given orders. In both modes, items and payments are written only under an order
     * in orders, so a child whose order is not in that list is never stored. Any false result
     * breaks out before setTransactionSuccessful, which rolls back the whole batch.
     */
    public boolean updateBatch(boolean deleteAll,
                               List<PendingOrder> orders, List<Long> deleteOrderUids,
                               List<PendingOrderItem> items, List<Long> deleteItemUids,
                               List<PendingOrderPayment> payments, List<Long> deletePaymentUids) {
        // Grouped once, before the transaction, so finding each order's children is a single map
        // lookup.
        Map<Long, List<PendingOrderItem>> effectedOrderItems = groupItemsByOrderUid(items);
        Map<Long, List<PendingOrderPayment>> effectedOrderPayments = groupPaymentsByOrderUid(payments);
        try {
            database.beginTransaction();
            boolean result = true;

            if (deleteAll) {
                getInstance().deleteAll();
                PendingOrderItemDao.getInstance().deleteAll();
                PendingOrderPaymentDao.getInstance().deleteAll();
                PendingOrderRefundItemDao.INSTANCE.clearAll();

                // 插入订单
                if (ListUtil.isNotEmpty(orders)) {
                    for (PendingOrder order : orders) {
                        long insertId = getInstance().insertOrder(order);
                        // insertOrder reports failure as -1, which ends the loop with result
                        // false.
                        if (insertId > -1) {
                            List<PendingOrderItem> orderItems = effectedOrderItems.get(order.getUid());
                            if (orderItems != null) {
                                result = PendingOrderItemDao.getInstance().insertAll(orderItems);
                                if (!result) {
                                    break;
                                }
                            }

                            List<PendingOrderPayment> orderPayments = effectedOrderPayments.get(order.getUid());
                            if (orderPayments != null) {
                                result = PendingOrderPaymentDao.getInstance().insertAll(orderPayments);
                                if (!result) {
                                    break;
                                }
                            }
                        } else {
                            result = false;
                            break;
                        }
                    }

                    // Commits only when every insert succeeded.
                    if (result) {
                        database.setTransactionSuccessful();
                    }
                } else {
                    // With no orders, the wipe alone is committed.
                    database.setTransactionSuccessful();
                }
            } else {
                // 增量同步
                if (ListUtil.isNotEmpty(deleteOrderUids)) {
                    // deleteByUids also removes those orders' items and payments. Its result is
                    // ignored, so unknown uids do not fail the batch.
                    deleteByUids(deleteOrderUids);
                }

                if (ListUtil.isNotEmpty(deleteItemUids)) {
                    String itemUids = DatabaseHelper.joinIds(deleteItemUids);
                    PendingOrderItemDao.getInstance().deleteWhere("uid IN (" + itemUids + ")", null);
                }

                if (ListUtil.isNotEmpty(deletePaymentUids)) {
                    String paymentUids = DatabaseHelper.joinIds(deletePaymentUids);
                    PendingOrderPaymentDao.getInstance().deleteWhere("uid IN (" + paymentUids + ")", null);
                }

                if (ListUtil.isNotEmpty(orders)) {
                    for (PendingOrder order : orders) {
                        // 插入订单
                        result = getInstance().saveOrderPartial(order);
                        if (!result) {
                            break;
                        }

                        List<PendingOrderItem> orderItems = effectedOrderItems.get(order.getUid());
                        if (orderItems != null) {
                            // saveAll is used here instead of insertAll because the rows may
                            // already exist.
                            result = PendingOrderItemDao.getInstance().saveAll(orderItems);
                            if (!result) {
                                break;
                            }
                        }

                        List<PendingOrderPayment> orderPayments = effectedOrderPayments.get(order.getUid());
                        if (orderPayments != null) {
                            result = PendingOrderPaymentDao.getInstance().saveAll(orderPayments);
                            if (!result) {
                                break;
                            }
                        }
                    }

                    if (result) {
                        database.setTransactionSuccessful();
                    }
                } else {
                    // With no orders, the deletions alone are committed.
                    database.setTransactionSuccessful();
                }
            }

            // result is true here unless a loop broke on a failure, in which case nothing was
            // committed.
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getInstance().logException("更新PendingOrder失败!", e.getMessage());
        } finally {
            database.endTransaction();
        }

        return false;
    }
}
