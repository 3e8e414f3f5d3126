/*
 * Turns the rows of a point-exchange cursor into list rows for two adapters, one for product gifts
 * and one for coupon gifts. Each bind moves the cursor to the row's position, rebuilds the rule
 * from columns found by name, and shows the gift's name and a price made of points plus optional
 * cash. The product adapter also reads an optional rule item from the cursor's last columns; when
 * present, its prices replace the rule's. A tap opens the exchange screen with the activity's
 * sdkCustomer, which must be initialised by then.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.db.ProductDao2
import app.db.PromotionCouponTable
import app.navigation.ActivityNavigator
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkPromotionCoupon
import java.math.BigDecimal

/** A row of an exchange rule: the gift's name and the points (and cash) it takes. */
class PointExchangeHolder(view: View) : RecyclerView.ViewHolder(view) {
    val nameTv: TextView = view.findViewById(R.id.name_tv)
    val pointTv: TextView = view.findViewById(R.id.point_tv)
}

/** The first column of the name: the rule's, where the item's columns repeat it. */
private fun Cursor.index(column: String) = columnNames.indexOf(column)

/**
 * Parses the column's string form as a BigDecimal. A missing column or a null value gives null.
 */
private fun Cursor.decimal(column: String): BigDecimal? {
    val index = index(column)
    return if (index < 0 || isNull(index)) null else BigDecimal(getString(index))
}

/** The rule of the cursor's current row (the rule's own columns come first). */
private fun Cursor.readRule(): SyncCustomerPointExchangeRule {
    val rule = SyncCustomerPointExchangeRule()
    rule.uid = getLong(index("uid"))
    rule.giftUid = getLong(index("giftUid"))
    rule.giftType = getInt(index("giftType"))
    rule.pointToExchange = decimal("pointToExchange")
    rule.amountToExchange = decimal("amountToExchange")
    rule.cronExpression = getString(index("cronExpression"))
    rule.excludeDateTime = getString(index("excludeDateTime"))
    return rule
}

private fun priceText(point: BigDecimal?, amount: BigDecimal?): String {
    val text = NumberUtil2.formatNumber(point) + "积分"
    // Kotlin's > on BigDecimal uses compareTo, so 0.00 counts as zero. Null, zero or negative cash
    // shows the points alone.
    return if (amount != null && amount > BigDecimal.ZERO) text + " + " + NumberUtil2.formatNumber(amount) + "元" else text
}

/** The product exchange rules a search found (one row per rule item); a tap opens the product. */
class PointProductAdapter(private val activity: BasePointExchangeActivity, private val cursor: Cursor) : RecyclerView.Adapter<PointExchangeHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PointExchangeHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_point_exchange, parent, false))

    override fun getItemCount() = cursor.count

    override fun onBindViewHolder(holder: PointExchangeHolder, position: Int) {
        cursor.moveToPosition(position)
        val rule = cursor.readRule()
        // The item's columns follow the rule's: uid, giftQuantity, amountToExchange, pointToExchange.
        val itemIndex = cursor.getColumnCount() - 5
        var item: SyncCustomerPointExchangeRuleItem? = null
        // A null in the item's uid column means there is no item. Then the rule's own prices are
        // shown, and a null item is passed on tap.
        if (!cursor.isNull(itemIndex)) {
            item = SyncCustomerPointExchangeRuleItem()
            item.amountToExchange = if (cursor.isNull(itemIndex + 2)) null else BigDecimal(cursor.getString(itemIndex + 2))
            item.pointToExchange = if (cursor.isNull(itemIndex + 3)) null else BigDecimal(cursor.getString(itemIndex + 3))
        }
        // An unknown gift uid gives null text, so the name shows empty.
        holder.nameTv.text = ProductDao2.getInstance().searchOneDataByUid(rule.giftUid)?.name
        holder.pointTv.text = if (item != null) priceText(item.pointToExchange, item.amountToExchange) else priceText(rule.pointToExchange, rule.amountToExchange)
        // The listener captures this bind's rule and item, so it stays correct after the cursor
        // moves on.
        holder.itemView.setOnClickListener {
            ActivityNavigator.openPointProductWithTag(activity, activity.sdkCustomer, rule, item)
        }
    }
}

/** The coupon exchange rules a search found; a tap opens the coupon's exchange. */
class PointCouponAdapter(private val activity: BasePointExchangeActivity, private val cursor: Cursor) : RecyclerView.Adapter<PointExchangeHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PointExchangeHolder(LayoutInflater.from(activity).inflate(R.layout.adapter_point_exchange, parent, false))

    override fun getItemCount() = cursor.count

    override fun onBindViewHolder(holder: PointExchangeHolder, position: Int) {
        cursor.moveToPosition(position)
        val rule = cursor.readRule()
        // When no local coupon matches, it falls back to a bare coupon that carries only the gift
        // uid. The name may then be blank, but a tap still opens the exchange.
        val coupon = PromotionCouponTable.getInstance().query("uid=?", arrayOf(rule.giftUid.toString())).firstOrNull()
            ?: SdkPromotionCoupon().also { it.uid = rule.giftUid }
        holder.nameTv.text = coupon.name
        holder.pointTv.text = priceText(rule.pointToExchange, rule.amountToExchange)
        holder.itemView.setOnClickListener {
            ActivityNavigator.openPointCoupon(activity, activity.sdkCustomer, rule, coupon)
        }
    }
}
