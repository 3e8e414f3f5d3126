/*
 * Reads the coupons that tickets used from useOuterCoupon as UseOuterCoupon objects. query calls
 * createTable first, which refreshes db from DatabaseHelper and creates the table if it is absent,
 * so the object needs no setup before use.
 */
package app.db

import cn.valririo.www.mo.outerCoupon.UseOuterCoupon

/** The third parties' coupons that tickets used. */
object OuterCouponDao : BaseTable() {

    init {
        tableName = "useOuterCoupon"
    }

    override fun createTable(): Boolean {
        db = DatabaseHelper.getDatabase()
        db.execSQL("CREATE TABLE IF NOT EXISTS $tableName (id INTEGER PRIMARY KEY AUTOINCREMENT,ticketUid INTEGER,code TEXT,state INTEGER);")
        return true
    }

    fun query(where: String?, args: Array<String>?): List<UseOuterCoupon> {
        createTable()
        val coupons = ArrayList<UseOuterCoupon>()
        // use closes the cursor even if reading a row throws.
        db.query(tableName, arrayOf("ticketUid", "code", "state"), where, args, null, null, null).use { cursor ->
            while (cursor.moveToNext()) {
                val coupon = UseOuterCoupon()
                coupon.ticketUid = cursor.getLong(0)
                coupon.code = cursor.getString(1)
                coupon.state = cursor.getInt(2)
                coupons.add(coupon)
            }
        }
        return coupons
    }
}
