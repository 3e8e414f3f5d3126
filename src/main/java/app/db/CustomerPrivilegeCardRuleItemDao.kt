/*
 * Reads the stored items of card rules from a local table and rebuilds
 * SyncCustomerPrivilegeCardRuleItem objects from them. createTable defines the schema, and query
 * maps each row back by column position, so both must keep the columns in the same order. The
 * object itself only creates the table and reads from it.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncCustomerPrivilegeCardRuleItem
import cn.valririo.www.util.parseDateTime
import cn.valririo.www.util.parseDecimal
import com.tencent.wcdb.Cursor

object CustomerPrivilegeCardRuleItemDao : BaseTable() {

    init {
        tableName = "customerprivilegecardruleitem"
    }

    override fun createTable(): Boolean {
        // id is declared INTEGER PRIMARY KEY, which makes it the rowid. There is no UNIQUE
        // constraint, so several rows may share a cardRuleUid. Positions run from id at 0 to
        // usageLimitTimes at 18, matching the getX indexes in query.
        val sql = """CREATE TABLE IF NOT EXISTS $tableName (
                `id` INTEGER PRIMARY KEY,
                `cardRuleUserId` INT(10) NOT NULL,
                `cardRuleUid` INT(19) NOT NULL,
                `targetRuleUserId` INT(10) DEFAULT NULL,
                `targetRuleUid` INT(19) DEFAULT NULL,
                `targetRuleName` VARCHAR(255) DEFAULT NULL,
                `entityType` VARCHAR(32) DEFAULT NULL,
                `entityKey` INT(19) DEFAULT NULL,
                `promotionProductSelectionRuleUid` INT(19) DEFAULT NULL,
                `type` INT(5) NOT NULL,
                `enable` INT(5) NOT NULL DEFAULT '1',
                `avaliableDays` INT(10) DEFAULT NULL,
                `avaliableBeginTime` DATETIME DEFAULT NULL,
                `avaliableEndTime` DATETIME DEFAULT NULL,
                `avaliablePrice` DECIMAL(11,3) DEFAULT NULL,
                `discountType` SMALLINT(4) DEFAULT NULL,
                `discountPrice` DECIMAL(11,3) DEFAULT NULL,
                `usageLimitType` SMALLINT(4) DEFAULT NULL,
                `usageLimitTimes` INT(10) DEFAULT NULL
            );
        """.trimIndent()
        database.execSQL(sql)

        return true
    }

    /**
     * Filters with a WHERE clause and ? arguments; for example, "cardRuleUid=?" with arrayOf("42")
     * selects the rows whose cardRuleUid is 42, and nulls return every row. A null cursor or an
     * empty result yields an empty list.
     */
    fun query(searchKeywords: String?, values: Array<String>?): List<SyncCustomerPrivilegeCardRuleItem> {
        val result = arrayListOf<SyncCustomerPrivilegeCardRuleItem>()
        val cursor: Cursor? = database.query(tableName, null, searchKeywords, values, null, null, null)
        cursor?.apply {
            if (moveToFirst()) {
                while (!isAfterLast) {
                    val customerPrivilegeCardItem = SyncCustomerPrivilegeCardRuleItem()
                    customerPrivilegeCardItem.id = getLong(0)
                    customerPrivilegeCardItem.cardRuleUserId = getInt(1)
                    customerPrivilegeCardItem.cardRuleUid = getLong(2)
                    customerPrivilegeCardItem.targetRuleUserId = getInt(3)
                    customerPrivilegeCardItem.targetRuleUid = getLong(4)
                    customerPrivilegeCardItem.targetRuleName = getString(5)
                    customerPrivilegeCardItem.entityType = getString(6)
                    customerPrivilegeCardItem.entityKey = getLong(7)
                    // Guarded reads keep the object's default value when the column is NULL.
                    if (!isNull(8)) {
                        customerPrivilegeCardItem.promotionProductSelectionRuleUid = getLong(8)
                    }
                    customerPrivilegeCardItem.type = getInt(9)
                    customerPrivilegeCardItem.enable = getInt(10)
                    if (!isNull(11)) {
                        customerPrivilegeCardItem.avaliableDays = getInt(11)
                    }
                    // Dates and prices are stored as text and converted with parseDateTime and
                    // parseDecimal, the same helpers the card rule table uses.
                    customerPrivilegeCardItem.avaliableBeginTime = getString(12).parseDateTime()
                    customerPrivilegeCardItem.avaliableEndTime = getString(13).parseDateTime()
                    customerPrivilegeCardItem.avaliablePrice = getString(14).parseDecimal()
                    customerPrivilegeCardItem.discountType = getInt(15)
                    customerPrivilegeCardItem.discountPrice = getString(16).parseDecimal()
                    customerPrivilegeCardItem.usageLimitType = getInt(17)
                    if (!isNull(18)) {
                        customerPrivilegeCardItem.usageLimitTimes = getInt(18)
                    }
                    result.add(customerPrivilegeCardItem)
                    moveToNext()
                }
            }
            // The cursor is closed once every row has been read.
            close()
        }
        return result
    }
}
