/*
 * Builds the summary rows once, in the constructor, as label and number pairs, and shows each pair
 * as a two-line row. Product mode gives five rows and the other mode three. The unchanged number
 * is derived from the passed counts rather than passed in, and the rows never change after
 * construction.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.progress

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R

/**
 * The counts of a committed plan, one row each. By product: unchanged, counted above the stock
 * (checkedNormal), counted below it (checkedBatch), left unchecked, added after the plan; otherwise:
 * all, changed (counted above or below the stock), unchanged.
 */
class SummaryAdapter(
    context: Context,
    isProductMode: Boolean,
    total: Long,
    checkedNormal: Long,
    checkedBatch: Long,
    notChecked: Long,
    tempProducts: Long
) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    /**
     * Unchanged is the total minus both counted groups, and changed is their sum. For example,
     * total 100, checkedNormal 7 and checkedBatch 3 give changed 10 and unchanged 90. In product
     * mode the total is used only for this subtraction.
     */
    private val rows: List<Pair<String, Long>> = if (isProductMode) listOf(
        context.getString(R.string.summary_unchanged) to total - checkedNormal - checkedBatch,
        context.getString(R.string.summary_surplus) to checkedNormal,
        context.getString(R.string.summary_shortage) to checkedBatch,
        context.getString(R.string.summary_not_checked) to notChecked,
        context.getString(R.string.summary_temp_products) to tempProducts
    ) else listOf(
        context.getString(R.string.summary_all) to total,
        context.getString(R.string.summary_changed) to checkedNormal + checkedBatch,
        context.getString(R.string.summary_unchanged) to total - checkedNormal - checkedBatch
    )

    override fun getCount(): Int = rows.size

    override fun getItem(position: Int): Any = rows[position]

    /**
     * Rows are fixed in order, so the position is a stable id.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(android.R.layout.simple_list_item_2, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = rows[position].first
        // The number is shown as the plain Long text. If the two counted groups exceed the total,
        // the derived unchanged value is negative and shows with its sign, such as -2.
        view.findViewById<TextView>(android.R.id.text2).text = rows[position].second.toString()
        return view
    }
}
