/*
 * Persists refund lines of a pending order in one SQLite table and maps them back to
 * PendingOrderRefundItem objects. Writes go through toContentValues, which serializes decimals
 * with NumberUtil2 and the attribute list as Gson JSON. The two query methods reverse this by
 * reading cursor columns by position, so they depend on the column order set in createTable.
 * replaceAllForOrder wraps a delete and insertAll in one transaction, while upsertItem and
 * upsertAll try an update keyed by uid and fall back to an insert. queryItemsWithComboInfo also
 * joins the cate table and looks up each stored attribute's current value through
 * ProductAttributeDao.
 */
package app.pendingorder

import android.content.ContentValues
import app.db.BaseTable
import app.db.ProductAttributeDao
import cn.valririo.www.hostclient.objects.PendingOrderRefundItem
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkProductAttribute
import com.google.gson.reflect.TypeToken

/**
 * 挂单退款商品Dao
 */
object PendingOrderRefundItemDao : BaseTable() {

    init {
        tableName = "pendingOrderRefundItem"
    }

    /**
     * Column 0 is the autoincrement id, which writers never set. Readers start at uid as index 1
     * and count on the remaining columns keeping this order, so new columns belong at the end.
     */
    override fun createTable(): Boolean {
        val sql = """CREATE TABLE IF NOT EXISTS $tableName(
                    id INTEGER PRIMARY KEY AUTOINCREMENT,
                    uid INTEGER NOT NULL,
                    userId INT NOT NULL,
                    pendingOrderUid INTEGER NOT NULL,
                    pendingOrderItemUid INTEGER NOT NULL,
                    productUid INTEGER NOT NULL,
                    productName VARCHAR(50),
                    refundQuantity DECIMAL(10,4),
                    refundTime TEXT,
                    createdDateTime TEXT,
                    updatedDateTime TEXT,
                    cashierUid INTEGER,
                    updatedBy VARCHAR(255),
                    buyPrice DECIMAL(10,4),
                    systemPrice DECIMAL(10,4),
                    sellPrice DECIMAL(10,4),
                    customerPrice DECIMAL(10,4),
                    barcode VARCHAR(50),
                    remark VARCHAR(500),
                    productAttributes TEXT,
                    promotionComboGroupBatchNo VARCHAR(50),
                    promotionComboGroupUid INTEGER,
                    promotionComboGroupRuleUid INTEGER,
                    promotionComboGroupName VARCHAR(50),
                    promotionComboGroupSystemPrice DECIMAL(10,4),
                    promotionComboGroupSellPrice DECIMAL(10,4),
                    promotionComboGroupQuantity DECIMAL(10,4)
                    );
                """
        db.execSQL(sql.trimIndent())
        // Indexes pendingOrderUid, the column that replaceAllForOrder deletes by.
        db.execSQL("CREATE INDEX IF NOT EXISTS `${tableName}_OrderUidIdx` ON `${tableName}` (`pendingOrderUid`);")
        return true
    }

    /**
     * 删除旧的挂单退款商品数据，插入新的挂单退款商品列表
     */
    fun replaceAllForOrder(pendingOrderUid: Long, pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        // Rows are removed by the given uid, while the new rows keep whatever pendingOrderUid each
        // item carries. A failed insert rolls back the delete and the earlier inserts together.
        db.beginTransaction()
        try {
            db.delete(tableName, "pendingOrderUid=?", arrayOf(pendingOrderUid.toString()))
            // insertAll stops at the first item whose insert returns -1, so later items are never
            // written. Returning here skips setTransactionSuccessful.
            if (!insertAll(pendingOrderRefundItems)) {
                return false
            }
            db.setTransactionSuccessful()
            return true
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Builds the column map by name, so the order of the puts does not matter, unlike the
     * positional reads below. id is left out so SQLite assigns it. Decimals pass through
     * NumberUtil2.formatDecimal and productAttributes through Gson; the readers undo these with
     * parseDecimal and a TypeToken list parse.
     */
    private fun PendingOrderRefundItem.toContentValues(): ContentValues {
        return ContentValues().apply {
            put("userId", userId)
            put("uid", uid)
            put("pendingOrderUid", pendingOrderUid)
            put("pendingOrderItemUid", pendingOrderItemUid)
            put("productUid", productUid)
            put("productName", productName)
            put("refundQuantity", NumberUtil2.formatDecimal(refundQuantity))
            put("refundTime", refundTime)
            put("createdDateTime", createdDateTime)
            put("updatedDateTime", updatedDateTime)
            put("cashierUid", cashierUid)
            put("updatedBy", updatedBy)
            put("buyPrice", NumberUtil2.formatDecimal(buyPrice))
            put("systemPrice", NumberUtil2.formatDecimal(systemPrice))
            put("sellPrice", NumberUtil2.formatDecimal(sellPrice))
            put("customerPrice", NumberUtil2.formatDecimal(customerPrice))
            put("barcode", barcode)
            put("remark", remark)
            put("productAttributes", GsonUtil.getGson().toJson(productAttributes))
            put("promotionComboGroupBatchNo", promotionComboGroupBatchNo)
            put("promotionComboGroupUid", promotionComboGroupUid)
            put("promotionComboGroupRuleUid", promotionComboGroupRuleUid)
            put("promotionComboGroupName", promotionComboGroupName)
            put("promotionComboGroupSystemPrice", NumberUtil2.formatDecimal(promotionComboGroupSystemPrice))
            put("promotionComboGroupSellPrice", NumberUtil2.formatDecimal(promotionComboGroupSellPrice))
            put("promotionComboGroupQuantity", NumberUtil2.formatDecimal(promotionComboGroupQuantity))
        }
    }

    /**
     * Overwrites every mapped column of the rows whose uid matches and returns how many rows
     * changed, or 0 when none match; upsertItem relies on that 0.
     */
    fun updateItem(pendingOrderRefundItem: PendingOrderRefundItem): Int {
        val contentValues = pendingOrderRefundItem.toContentValues()
        return db.update(tableName, contentValues, "uid=?", arrayOf(pendingOrderRefundItem.uid.toString()))
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row, which is the value insertAll and
     * upsertItem test.
     */
    fun insertItem(pendingOrderRefundItem: PendingOrderRefundItem): Long {
        val contentValues = pendingOrderRefundItem.toContentValues()
        return db.insert(tableName, null, contentValues)
    }

    /**
     * Stops at the first failed insert. Rows already written stay unless the caller holds a
     * transaction, as replaceAllForOrder does. An empty list writes nothing and returns true.
     */
    fun insertAll(pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        pendingOrderRefundItems.forEach {
            if (insertItem(it) <= -1) {
                return false
            }
        }
        return true
    }

    /**
     * Updates first and inserts only when no row had this uid. For an item with uid 42 saved
     * twice, the first call updates 0 rows and inserts, and the second updates 1 row and returns
     * true without inserting.
     */
    fun upsertItem(pendingOrderRefundItem: PendingOrderRefundItem): Boolean {
        val result = updateItem(pendingOrderRefundItem)
        if (result <= 0) {
            return insertItem(pendingOrderRefundItem) > -1
        }
        return true
    }

    /**
     * Runs without its own transaction, so a failure partway through leaves the earlier items
     * saved and returns false.
     */
    fun upsertAll(pendingOrderRefundItems: List<PendingOrderRefundItem>): Boolean {
        pendingOrderRefundItems.forEach {
            if (!upsertItem(it)) {
                return false
            }
        }
        return true
    }

    /**
     * searchKeywords is placed verbatim after WHERE and must be a complete condition using the
     * aliases pri and cate; values fill its ? marks in order.
     */
    fun queryItemsWithComboInfo(searchKeywords: String?, values: Array<String>?): List<PendingOrderRefundItem> {
        val pendingOrderRefundItemList = mutableListOf<PendingOrderRefundItem>()
        val sql = """select pri.*, cate.isWeighing from pendingOrderRefundItem pri 
            left join cate on pri.productUid=cate.productUid 
            where $searchKeywords"""
        // pri.* yields the 27 table columns at indexes 0 to 26 ahead of isWeighing, so the
        // positional reads below match the schema. Through the left join, a product without a cate
        // row still appears.
        db.rawQuery(sql, values)?.let { cursor ->
            if (cursor.moveToFirst()) {
                // Reached only when moveToFirst found a row; an empty result skips straight to
                // close and returns an empty list.
                while (!cursor.isAfterLast) {
                    val item = PendingOrderRefundItem().apply {
                        uid = cursor.getLong(1)
                        this.userId = cursor.getInt(2)
                        this.pendingOrderUid = cursor.getLong(3)
                        this.pendingOrderItemUid = cursor.getLong(4)
                        this.productUid = cursor.getLong(5)
                        this.productName = cursor.getString(6)
                        this.refundQuantity = NumberUtil2.parseDecimal(cursor.getString(7))
                        this.refundTime = cursor.getString(8)
                        this.createdDateTime = cursor.getString(9)
                        this.updatedDateTime = cursor.getString(10)
                        this.cashierUid = cursor.getLong(11)
                        this.updatedBy = cursor.getString(12)
                        this.buyPrice = NumberUtil2.parseDecimal(cursor.getString(13))
                        this.systemPrice = NumberUtil2.parseDecimal(cursor.getString(14))
                        this.sellPrice = NumberUtil2.parseDecimal(cursor.getString(15))
                        this.customerPrice = NumberUtil2.parseDecimal(cursor.getString(16))
                        this.barcode = cursor.getString(17)
                        this.remark = cursor.getString(18)
                        val productAttributeJson = cursor.getString(19)
                        // Null or empty JSON leaves productAttributes at the item's default and
                        // skips parsing.
                        if (!productAttributeJson.isNullOrEmpty()) {
                            val listType = object : TypeToken<List<SdkProductAttribute>>() {}.type
                            val attributeList = GsonUtil.getGson().fromJson<List<SdkProductAttribute>>(productAttributeJson, listType)
                            attributeList?.forEach {
                                // Issues one extra query per attribute per row, so 10 rows with 3
                                // attributes each run 30 lookups. When the uid is found, the first
                                // match's attributeValue becomes originalAttributeValue; otherwise
                                // that field stays as parsed.
                                val originalProductAttributes = ProductAttributeDao.getInstance().searchData("uid=?", arrayOf(it.uid.toString()))
                                if (originalProductAttributes.isNotEmpty()) {
                                    it.originalAttributeValue = originalProductAttributes[0].attributeValue
                                }
                            }
                            this.productAttributes = attributeList
                        }
                        this.promotionComboGroupBatchNo = cursor.getString(20)
                        this.promotionComboGroupUid = cursor.getLong(21)
                        this.promotionComboGroupRuleUid = cursor.getLong(22)
                        this.promotionComboGroupName = cursor.getString(23)
                        this.promotionComboGroupSystemPrice = NumberUtil2.parseDecimal(cursor.getString(24))
                        this.promotionComboGroupSellPrice = NumberUtil2.parseDecimal(cursor.getString(25))
                        this.promotionComboGroupQuantity = NumberUtil2.parseDecimal(cursor.getString(26))
                        // isWeighing is the only column read by name, because it comes after
                        // pri.*; only a stored 1 gives true.
                        this.isWeighing = cursor.getInt(cursor.getColumnIndex("isWeighing")) == 1
                    }
                    pendingOrderRefundItemList.add(item)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }
        return pendingOrderRefundItemList
    }

    fun queryItems(searchKeywords: String?, values: Array<String>?): List<PendingOrderRefundItem> {
        val pendingOrderRefundItemList = mutableListOf<PendingOrderRefundItem>()
        // A null column list returns every table column in schema order, which matches the indexes
        // below.
        val cursor = db.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.let {
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    with(cursor) {
                        // Only uid through updatedDateTime are mapped. Prices, barcode, remark,
                        // attributes and combo fields keep the defaults of a new
                        // PendingOrderRefundItem; queryItemsWithComboInfo fills them.
                        val item = PendingOrderRefundItem().apply {
                            uid = getLong(1)
                            this.userId = getInt(2)
                            this.pendingOrderUid = getLong(3)
                            this.pendingOrderItemUid = getLong(4)
                            this.productUid = getLong(5)
                            this.productName = getString(6)
                            this.refundQuantity = NumberUtil2.parseDecimal(getString(7))
                            this.refundTime = getString(8)
                            this.createdDateTime = getString(9)
                            this.updatedDateTime = getString(10)
                        }
                        pendingOrderRefundItemList.add(item)
                        cursor.moveToNext()
                    }
                }
            }
            cursor.close()
        }
        return pendingOrderRefundItemList
    }

    fun clearAll() {
        db.delete(tableName, null, null)
    }

    /**
     * With a null searchKeywords this deletes every row, just as clearAll does; otherwise values
     * bind the clause's ? marks.
     */
    fun deleteWhere(searchKeywords: String?, values: Array<String>?) {
        db.delete(tableName, searchKeywords, values)
    }

}
