/*
 * Builds the products a dining table receives when it is opened, from the enabled open-table rules
 * linked to that table uid. createTables makes the rule table and its uid index. loadOpenTable
 * joins the area, product and rule rows, groups the products by rule uid and wraps the rules and
 * groups in an SdkRestaurantOpenTable. A single shared instance is reached through getInstance.
 */
package app.db

import cn.garravan.valririo.sync.entity.SyncRestaurantOpenTableRule
import cn.valririo.www.mo.GroupProduct
import cn.valririo.www.mo.Product
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkRestaurantOpenTable

import com.tencent.wcdb.database.SQLiteDatabase

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

class RestaurantOpenTableManager private constructor() {

    /**
     * This is fetched lazily, so DatabaseHelper is first asked for the database when a method
     * runs, not when the instance is built.
     */
    private val database: SQLiteDatabase by lazy {
        DatabaseHelper.getDatabase()
    }

    private val tableName: String by lazy {
        "restaurantOpenTableRule"
    }

    fun createTables(): Boolean {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id INTEGER PRIMARY KEY AUTOINCREMENT, userId INTEGER, uid INTEGER, openTableType SMALLINT(2), ruleType SMALLINT(2), enable SMALLINT(2), createdDateTime DATETIME, updatedDatetime DATETIME);")
        // This index serves the join on rule.uid in loadOpenTable.
        database.execSQL("CREATE INDEX IF NOT EXISTS " + (tableName + "UidIdx") + " ON `restaurantOpenTableRule` (`uid`);")
        return true
    }

    /**
     * Returns null when no enabled rule matches the table. Otherwise rules holds each rule once,
     * in the order its first row arrives, and ruleGroup maps each rule uid to its products.
     * peopleCntString is parsed only for combo groups whose rule has openTableType 0.
     */
    fun loadOpenTable(tableUid: Long, peopleCntString: String): SdkRestaurantOpenTable? {
        val sql =
            "restaurantOpenTableArea " +
                    "area " +
                    "left join restaurantOpenTableProduct pro on area.ruleUid=pro.ruleUid " +
                    "left join restaurantOpenTableRule rule on area.ruleUid=rule.uid"
        val columns = arrayOf("pro.dishType, pro.productUid, pro.promotionRuleUid, rule.openTableType, rule.ruleType, rule.uid");
        // Although rule is left-joined, requiring rule.enable=1 drops rows that have no rule or a
        // disabled one.
        val selection = "area.tableUid=? and rule.enable=1"
        val selectionArgs = arrayOf(tableUid.toString())
        var rules: java.util.ArrayList<SyncRestaurantOpenTableRule>? = null
        var ruleGroup: HashMap<Long, MutableList<GroupProduct>>? = null

        val cursor = database.query(sql, columns,selection, selectionArgs, null,null, null)
        cursor?.let {
            if (it.moveToFirst()) {
                rules = java.util.ArrayList<SyncRestaurantOpenTableRule>()
                ruleGroup = HashMap<Long, MutableList<GroupProduct>>()
                while (!it.isAfterLast()) {
                    val dishType = it.getInt(0)
                    val productUid = it.getLong(1)
                    val promotionRuleUid = it.getLong(2)
                    val openTableType = it.getInt(3)
                    val ruleType = it.getInt(4)
                    val ruleUid = it.getLong(5)

                    // The first row for each rule uid creates both its product list and its rule
                    // entry. A rule is therefore registered even when none of its products are
                    // found.
                    var group = ruleGroup!!.get(ruleUid)
                    if (group == null) {
                        group = ArrayList()
                        ruleGroup!!.put(ruleUid, group)
                        val rule = SyncRestaurantOpenTableRule()
                        rule.uid = ruleUid
                        rule.openTableType = openTableType
                        rule.ruleType = ruleType
                        rules!!.add(rule)
                    }

                    // dishType 0 is a single product, 1 is a promotion combo group
                    when (dishType) {
                        0 -> {
                            // A product uid that cannot be found is skipped. A found product is
                            // added as the main product with quantity one.
                            val product = ProductDao2.getInstance().findByUid(productUid)
                            if (product != null) {
                                val groupProduct = GroupProduct()
                                groupProduct.mainProduct = Product(product, BigDecimal.ONE)
                                group!!.add(groupProduct)
                            }
                        }
                        1 -> {
                            val promotionComboGroup = PromotionComboGroupDao.getInstance()
                                .findByRuleUid(promotionRuleUid)
                            if (promotionComboGroup != null) {
                                val groupProduct = GroupProduct()
                                groupProduct.promotionComboGroup = promotionComboGroup
                                // openTableType 0 takes the group once per person
                                val groupQty = if (openTableType == 0) {
                                    NumberUtil2.parseDecimal(peopleCntString)
                                } else {
                                    BigDecimal.ONE
                                }
                                groupProduct.groupQty = groupQty
                                group!!.add(groupProduct)
                            }
                        }
                    }

                    it.moveToNext()
                }
            }
            it.close()
        }

        // ruleGroup is non-empty once any row is read, so the result is null only when the query
        // returns no rows.
        return if (rules != null && ruleGroup != null && !ruleGroup!!.isEmpty()) {
            return SdkRestaurantOpenTable(rules!!, ruleGroup!!)
        } else {
            null
        }
    }

    companion object {
        private var instance: RestaurantOpenTableManager? = null

        /**
         * Creates the instance on the first call. It is only reached through the synchronized
         * getInstance, so two threads cannot build separate instances.
         */
        private fun ensureInstance(): RestaurantOpenTableManager? {
            if (instance == null) {
                instance = RestaurantOpenTableManager()
            }
            return instance
        }

        @Synchronized
        fun getInstance(): RestaurantOpenTableManager {
            return ensureInstance()!!
        }
    }

}
