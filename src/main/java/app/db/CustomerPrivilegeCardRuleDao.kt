/*
 * Stores card rule records in a local table, one row per uid, and turns them back into
 * SyncCustomerPrivilegeCardRule objects. toContentValues maps an object to named columns for
 * insert and update. query rebuilds objects by reading cursor columns by position, so the CREATE
 * TABLE column order and the indexes in query must match. save joins the pieces: it looks the uid
 * up through query and then calls insert or update. createTable has to have run before any other
 * method touches the table.
 */
package app.db

import android.content.ContentValues
import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRule
import cn.valririo.www.util.formatDateTime
import cn.valririo.www.util.formatDecimal
import cn.valririo.www.util.parseDateTime
import cn.valririo.www.util.parseDecimal
import com.tencent.wcdb.Cursor

object CustomerPrivilegeCardRuleDao: BaseTable() {

    /**
     * Writes each mapped field under its column name and leaves id out, so SQLite assigns id on
     * insert and update never rewrites it.
     */
    private fun SyncCustomerPrivilegeCardRule.toContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put("uid", uid)
        cv.put("userId", userId)
        cv.put("name", name)
        cv.put("avaliableDays", avaliableDays)
        // Dates and decimals are stored as text from formatDateTime/formatDecimal. query() reads
        // them back with parseDateTime/parseDecimal, so the two formats must stay in step.
        cv.put("sellStartTime", sellStartTime.formatDateTime())
        cv.put("sellEndTime", sellEndTime.formatDateTime())
        cv.put("avaliableBeginTime", avaliableBeginTime.formatDateTime())
        cv.put("avaliableEndTime", avaliableEndTime.formatDateTime())
        cv.put("sellPrice", sellPrice.formatDecimal())
        cv.put("enable", enable)
        cv.put("description", description)
        cv.put("sellPersonLimit", sellPersonLimit)
        cv.put("maxQuantity", maxQuantity)
        cv.put("soldQuantity", soldQuantity)
        cv.put("avaliableType", avaliableType)
        cv.put("avaliableAfterDays", avaliableAfterDays)
        cv.put("paymethods", paymethods)
        // sysUpdateTime uses the same date formatting, but query parses it back only when the
        // column is not NULL.
        cv.put("sysUpdateTime", sysUpdateTime.formatDateTime())
        cv.put("coverImg", coverImg)
        cv.put("cronExpression", cronExpression)
        cv.put("excludeDateTime", excludeDateTime)
        cv.put("superimpose", superimpose)
        cv.put("activeAtBuyTime", activeAtBuyTime)
        cv.put("firstSpecialOffer", firstSpecialOffer.formatDecimal())
        cv.put("buyLimitTobeActivateNum", buyLimitTobeActivateNum)
        cv.put("buyLimitCardAvailableDays", buyLimitCardAvailableDays)
        cv.put("buyLimitAvailableNum", buyLimitAvailableNum)
        cv.put("usageLimitType", usageLimitType)
        cv.put("usageLimitTimes", usageLimitTimes)
        cv.put("usageLimitTicketsNum", usageLimitTicketsNum)
        cv.put("maxDiscountAmount", maxDiscountAmount.formatDecimal())
        return cv
    }

    /**
     * Sets the table name that every statement of this object uses; a Kotlin object runs this once
     * on first access, before createTable or any query.
     */
    init {
        tableName = "customerprivilegecardrule"
    }

    override fun createTable(): Boolean {

        // The column order here fixes the positions query reads: id is 0, userId 1, uid 2, and so
        // on up to maxDiscountAmount at 33. A new column belongs at the end, and query needs its
        // index added. IF NOT EXISTS makes the call repeatable, but it also means a table that
        // already exists keeps its old columns when this list changes.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
            id INTEGER PRIMARY KEY AUTOINCREMENT,
            userId INT(10) NOT NULL,
            uid INT(19) NOT NULL,
            name VARCHAR(256) NOT NULL,
            avaliableType SMALLINT(4) NOT NULL,
            avaliableAfterDays INT(10) DEFAULT NULL, 
            avaliableDays INT(10) DEFAULT NULL, 
            sellStartTime DATETIME DEFAULT NULL,
            sellEndTime DATETIME DEFAULT NULL,
            avaliableBeginTime DATETIME DEFAULT NULL,
            avaliableEndTime DATETIME DEFAULT NULL,
            sellPrice DECIMAL(11,3) NOT NULL,
            enable INT(5) NOT NULL,
            sysUpdateTime timestamp DEFAULT NULL,
            description VARCHAR(512) DEFAULT NULL,
            sellPersonLimit INT(10) DEFAULT NULL,
            maxQuantity INT(10) DEFAULT NULL,
            soldQuantity INT(10) NOT NULL DEFAULT '0',
            paymethods VARCHAR(256) DEFAULT NULL,
            coverImg VARCHAR(256) DEFAULT NULL,
            cronExpression VARCHAR(256) DEFAULT NULL,
            excludeDateTime VARCHAR(512) DEFAULT NULL,
            superimpose SMALLINT(4) DEFAULT NULL,
            activeAtBuyTime SMALLINT(4) DEFAULT NULL,
            firstSpecialOffer DECIMAL(10,2) DEFAULT NULL,
            valueAddTimeType SMALLINT(4) DEFAULT NULL,
            valueAddTimeDays VARCHAR(127) DEFAULT NULL,
            buyLimitTobeActivateNum INT(8) DEFAULT NULL,
            buyLimitCardAvailableDays INT(8) DEFAULT NULL,
            buyLimitAvailableNum INT(8) DEFAULT NULL,
            usageLimitType SMALLINT(4) DEFAULT NULL,
            usageLimitTimes INT(10) DEFAULT NULL,
            usageLimitTicketsNum INT(10) DEFAULT NULL,
            maxDiscountAmount DECIMAL(10,2) DEFAULT NULL,
            UNIQUE(uid));
        """.trimIndent()
        database.execSQL(sql)

        return true
    }

    /**
     * Rewrites the row whose uid equals rule.uid: uid 42, for example, becomes the argument "42"
     * for "uid=?". If no such row exists, nothing changes and nothing is inserted.
     */
    fun update(rule: SyncCustomerPrivilegeCardRule) {
        val contentValues: ContentValues = rule.toContentValues()
        database.update(
            tableName, contentValues, "uid=?", arrayOf(
                rule.uid.toString()
            )
        )
    }

    /**
     * Adds a new row. UNIQUE(uid) forbids a second row with the same uid, which is why save looks
     * the uid up before taking this path.
     */
    fun insert(rule: SyncCustomerPrivilegeCardRule) {
        val contentValues: ContentValues = rule.toContentValues()
        database.insert(tableName, null, contentValues)
    }

    // Inserts the rule, or updates the stored one with the same uid
    fun save(rule: SyncCustomerPrivilegeCardRule?) {
        // A null rule is ignored. The lookup reuses query with the same uid filter that update
        // uses, so a rule already present (at most one row, given UNIQUE(uid)) is rewritten in
        // place rather than duplicated.
        rule?.let {
            val list =
                query("uid=?", arrayOf(rule.uid.toString()))
            if (list.size == 0) {
                insert(rule)
            } else {
                update(rule)
            }
        }
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders filled from values; null for both
     * returns every row. A null cursor or no matching rows gives an empty list, and the cursor is
     * closed after the rows are read.
     */
    fun query(searchKeywords: String?, values: Array<String>?): List<SyncCustomerPrivilegeCardRule> {
        val result = arrayListOf<SyncCustomerPrivilegeCardRule>()
        // A null column list selects all columns in table order, which is what lets the reads
        // below use fixed positions.
        val cursor: Cursor? = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val customerPrivilegeCardRule = SyncCustomerPrivilegeCardRule()
                    customerPrivilegeCardRule.id = getLong(0)
                    customerPrivilegeCardRule.userId = getInt(1)
                    customerPrivilegeCardRule.uid = getLong(2)
                    customerPrivilegeCardRule.name = getString(3)
                    customerPrivilegeCardRule.avaliableType = getInt(4)
                    // Nullable integer columns are assigned only when the column is not NULL, so a
                    // NULL leaves whatever value the new object already holds.
                    if (!isNull(5)) {
                        customerPrivilegeCardRule.avaliableAfterDays = getInt(5)
                    }
                    if (!isNull(6)) {
                        customerPrivilegeCardRule.avaliableDays = getInt(6)
                    }
                    customerPrivilegeCardRule.sellStartTime = getString(7).parseDateTime()
                    customerPrivilegeCardRule.sellEndTime  = getString(8).parseDateTime()
                    customerPrivilegeCardRule.avaliableBeginTime = getString(9).parseDateTime()
                    customerPrivilegeCardRule.avaliableEndTime = getString(10).parseDateTime()
                    // DECIMAL columns have NUMERIC affinity, so a stored "12.50" can come back as
                    // "12.5" before parseDecimal sees it.
                    customerPrivilegeCardRule.sellPrice = getString(11).parseDecimal()
                    customerPrivilegeCardRule.enable = getInt(12)
                    if (!isNull(13)) {
                        customerPrivilegeCardRule.sysUpdateTime = getString(13).parseDateTime()
                    }
                    customerPrivilegeCardRule.description = getString(14)
                    if (!isNull(15)) {
                        customerPrivilegeCardRule.sellPersonLimit = getInt(15)
                    }
                    if (!isNull(16)) {
                        customerPrivilegeCardRule.maxQuantity = getInt(16)
                    }
                    customerPrivilegeCardRule.soldQuantity = getInt(17)
                    customerPrivilegeCardRule.paymethods = getString(18)
                    customerPrivilegeCardRule.coverImg = getString(19)
                    customerPrivilegeCardRule.cronExpression = getString(20)
                    customerPrivilegeCardRule.excludeDateTime = getString(21)
                    customerPrivilegeCardRule.superimpose = getInt(22)
                    customerPrivilegeCardRule.activeAtBuyTime = getInt(23)
                    if (!isNull(24)) {
                        customerPrivilegeCardRule.firstSpecialOffer = getString(24).parseDecimal()
                    }
                    customerPrivilegeCardRule.valueAddTimeType = getInt(25)
                    customerPrivilegeCardRule.valueAddTimeDays = getString(26)
                    customerPrivilegeCardRule.buyLimitTobeActivateNum = getInt(27)
                    customerPrivilegeCardRule.buyLimitCardAvailableDays = getInt(28)
                    customerPrivilegeCardRule.buyLimitAvailableNum = getInt(29)
                    customerPrivilegeCardRule.usageLimitType = getInt(30)
                    if (!isNull(31)) {
                        customerPrivilegeCardRule.usageLimitTimes = getInt(31)
                    }
                    if (!isNull(32)) {
                        customerPrivilegeCardRule.usageLimitTicketsNum = getInt(32)
                    }
                    // maxDiscountAmount is set only when the text is neither NULL nor empty, so
                    // both cases keep the object's default.
                    getString(33).let {
                        if (!it.isNullOrEmpty()) {
                            customerPrivilegeCardRule.maxDiscountAmount = it.parseDecimal()
                        }
                    }
                    result.add(customerPrivilegeCardRule)
                    // Advancing after each row ends the loop once the cursor moves past the last
                    // row.
                    moveToNext()
                }
            }
            close()
        }
        return result
    }
}
