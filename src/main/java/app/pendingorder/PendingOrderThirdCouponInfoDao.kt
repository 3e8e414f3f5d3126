/*
 * Stores third-party coupon records of pending orders, one row per unique uid, with an index for
 * lookups by pendingOrderUid. saveAll is the transactional entry point: a full sync clears the
 * table and inserts the list, while an incremental one deletes the given uids and then upserts
 * each record. Any failure rolls the whole batch back. upsertItem uses updateItem's row count,
 * keyed by uid, to decide whether to insert, which keeps repeated saves from hitting UNIQUE(uid).
 * queryItems maps rows back by column position.
 */
package app.pendingorder

import android.content.ContentValues
import app.db.BaseTable
import app.db.DatabaseHelper
import logging.AppLogger
import cn.valririo.www.hostclient.objects.PendingOrderThirdCouponInfo

/**
 * 挂单 第三方优惠券信息Dao
 */
object PendingOrderThirdCouponInfoDao : BaseTable() {

    init {
        tableName = "pendingOrderThirdCouponInfo"
    }

    override fun createTable(): Boolean {
        // UNIQUE(uid) makes a second insert with the same uid fail with -1, so repeated saves must
        // go through upsertItem. queryItems depends on this column order.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
            	`id` INTEGER PRIMARY KEY AUTOINCREMENT,
                `uid` bigint(20) NOT NULL,
                `userId` int(11) NOT NULL,
                `caption` varchar(300) DEFAULT NULL,
                `code` varchar(100) DEFAULT NULL,
                `maxConsume` int(10) DEFAULT NULL,
                `minConsume` int(10) DEFAULT NULL,
                `paymethodCode` int(10) DEFAULT NULL,
                `promotionGroupUid` bigint(20) DEFAULT NULL,
                `commonCouponItem` varchar(2000) DEFAULT NULL,
                `consumeDate` datetime DEFAULT NULL,
                `cashierUid` bigint(20) DEFAULT NULL,
                `useScanAndConsumeMode` int(10) DEFAULT NULL,
                `pendingOrderUid` bigint(20) DEFAULT NULL,
                `createdDateTime` datetime NOT NULL,
                `updatedDateTime` datetime NOT NULL,
                UNIQUE(uid));
           """.trimIndent()

        db.execSQL(sql)
        db.execSQL("CREATE INDEX IF NOT EXISTS `uidIdx` ON `$tableName` (`uid`);")
        db.execSQL("CREATE INDEX IF NOT EXISTS `pendingOrderUidIdx` ON `$tableName` (`pendingOrderUid`);")
        return true
    }

    /**
     * 保存挂单第三方优惠券信息列表
     * @param isFullData            是否为全量数据，若是，则先清空表中数据，再插入
     * @param pendingOrderThirdCouponInfos 要更新或插入的第三方优惠券信息列表
     * @param deleteThirdCouponInfoUids     要删除的第三方优惠券信息uid列表
     */
    fun saveAll(isFullData: Boolean, pendingOrderThirdCouponInfos: List<PendingOrderThirdCouponInfo>?, deleteThirdCouponInfoUids: List<Long>?): Boolean {
        try {
            db.beginTransaction()
            // clearAll runs inside the transaction, so if an insert fails the old rows come back
            // on rollback. A null or empty list leaves the table empty.
            if (isFullData) {
                clearAll()
                if (!pendingOrderThirdCouponInfos.isNullOrEmpty()) {
                    for (pendingOrderThirdCouponInfo in pendingOrderThirdCouponInfos) {
                        // After clearAll a plain insert is enough, but a uid repeated within the
                        // list fails here and aborts the batch.
                        if (insertItem(pendingOrderThirdCouponInfo) <= -1) {
                            // Returning before setTransactionSuccessful makes endTransaction in
                            // finally roll back everything this call did.
                            return false
                        }
                    }
                }
            } else {
                // Deletes run before upserts, so a uid present in both lists ends up saved. For
                // uid 5 in each list, the row is deleted, updateItem then matches 0 rows, and
                // insertItem writes it again. deleteThirdCouponInfoUids is ignored when isFullData
                // is true.
                if (!deleteThirdCouponInfoUids.isNullOrEmpty()) {
                    deleteByUids(deleteThirdCouponInfoUids)
                }

                if (!pendingOrderThirdCouponInfos.isNullOrEmpty()) {
                    for (pendingOrderThirdCouponInfo in pendingOrderThirdCouponInfos) {
                        if (!upsertItem(pendingOrderThirdCouponInfo)) {
                            return false
                        }
                    }
                }
            }
            db.setTransactionSuccessful()
            return true
        } catch (e: Exception) {
            // Any exception, including one from SQLite, is logged, the batch is rolled back, and
            // the call returns false.
            e.printStackTrace()
            AppLogger.getInstance().logError("保存PendingOrderThirdCouponInfo列表失败!", e.message)
        } finally {
            db.endTransaction()
        }
        return false
    }

    /**
     * DatabaseHelper.joinIds places the uids directly into the IN list instead of binding them as
     * arguments. Returns true only if a row was removed.
     */
    fun deleteByUids(uids: List<Long>): Boolean {
        return db.delete(tableName, "uid IN (${DatabaseHelper.joinIds(uids)})", null) > 0
    }

    private fun PendingOrderThirdCouponInfo.toContentValues(): ContentValues {
        return ContentValues().apply {
            put("uid", uid)
            put("userId", userId)
            put("caption", caption)
            put("code", code)
            put("maxConsume", maxConsume)
            put("minConsume", minConsume)
            put("paymethodCode", paymethodCode)
            put("promotionGroupUid", promotionGroupUid)
            put("commonCouponItem", commonCouponItem)
            put("consumeDate", consumeDate)
            put("cashierUid", cashierUid)
            put("useScanAndConsumeMode", useScanAndConsumeMode)
            put("pendingOrderUid", pendingOrderUid)
            put("createdDateTime", createdDateTime)
            put("updatedDateTime", updatedDateTime)
        }
    }

    /**
     * Matches by uid and returns the number of changed rows, which is at most one given
     * UNIQUE(uid).
     */
    fun updateItem(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): Int {
        val contentValues = pendingOrderThirdCouponInfo.toContentValues()
        return db.update(tableName, contentValues, "uid=?", arrayOf(pendingOrderThirdCouponInfo.uid.toString()))
    }

    fun insertItem(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): Long {
        val contentValues = pendingOrderThirdCouponInfo.toContentValues()
        return db.insert(tableName, null, contentValues)
    }

    /**
     * Zero updated rows means the uid is new, so it is inserted. Returns true when either step
     * wrote a row.
     */
    fun upsertItem(pendingOrderThirdCouponInfo: PendingOrderThirdCouponInfo): Boolean {
        val result = updateItem(pendingOrderThirdCouponInfo)
        if (result <= 0) {
            return insertItem(pendingOrderThirdCouponInfo) > -1
        }
        return true
    }

    /**
     * Has no transaction of its own, so items before a failure stay written unless the caller
     * opened one.
     */
    fun upsertAll(pendingOrderThirdCouponInfos: List<PendingOrderThirdCouponInfo>): Boolean {
        for (pendingOrderThirdCouponInfo in pendingOrderThirdCouponInfos) {
            if (!upsertItem(pendingOrderThirdCouponInfo)) {
                return false
            }
        }
        return true
    }

    fun queryItems(searchKeywords: String?, values: Array<String>?): List<PendingOrderThirdCouponInfo> {
        val pendingOrderThirdCouponInfos = mutableListOf<PendingOrderThirdCouponInfo>()
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.let {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val pendingOrderThirdCouponInfo = PendingOrderThirdCouponInfo()
                    with(cursor) {
                        // The indexes follow the schema from uid at 1 to updatedDateTime at 15.
                        // The last two are assigned out of order but read from the correct
                        // columns.
                        pendingOrderThirdCouponInfo.uid = getLong(1)
                        pendingOrderThirdCouponInfo.userId = getInt(2)
                        pendingOrderThirdCouponInfo.caption = getString(3)
                        pendingOrderThirdCouponInfo.code = getString(4)
                        pendingOrderThirdCouponInfo.maxConsume = getInt(5)
                        pendingOrderThirdCouponInfo.minConsume = getInt(6)
                        pendingOrderThirdCouponInfo.paymethodCode = getInt(7)
                        pendingOrderThirdCouponInfo.promotionGroupUid = getLong(8)
                        pendingOrderThirdCouponInfo.commonCouponItem = getString(9)
                        pendingOrderThirdCouponInfo.consumeDate = getString(10)
                        pendingOrderThirdCouponInfo.cashierUid = getLong(11)
                        pendingOrderThirdCouponInfo.useScanAndConsumeMode = getInt(12)
                        pendingOrderThirdCouponInfo.pendingOrderUid = getLong(13)
                        pendingOrderThirdCouponInfo.updatedDateTime = getString(15)
                        pendingOrderThirdCouponInfo.createdDateTime = getString(14)
                        pendingOrderThirdCouponInfos.add(pendingOrderThirdCouponInfo)
                    }
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return pendingOrderThirdCouponInfos
    }

    /**
     * @param pendingOrderUid 挂单主键
     */
    fun deleteByPendingOrderUid(pendingOrderUid: Long): Boolean {
        // Goes through DatabaseHelper.deleteRows instead of db directly, and returns true when it
        // reports at least one deleted row.
        return DatabaseHelper.deleteRows(tableName, "pendingOrderUid=?", arrayOf(pendingOrderUid.toString())) > 0
    }

    /**
     * saveAll calls this inside its transaction, so a rollback of that transaction brings the rows
     * back.
     */
    fun clearAll() {
        db.delete(tableName, null, null)
    }

}
