/*
 * Lists counted scheme-task results as two-line rows, with the product name above its formatted
 * quantity. The rows are read once from ShelvesCollectManager when the adapter is built, so later
 * counts only show once a new adapter is made.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.StocktakingSchemeTaskResult

/**
 * The products counted for the scheme task being collected, of one category (categoryUid 0: all),
 * one row each: name and counted quantity.
 */
class CollectProductAdapter(context: Context, categoryUid: Long) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)
    /**
     * A categoryUid of 0 takes every item of the scheme, and any other value takes only that
     * category's filtered items. For example, 12 shows just category 12's counted products.
     */
    private val results: List<StocktakingSchemeTaskResult> =
        if (categoryUid != 0L) ShelvesCollectManager.getInstance().filterResultsByCategory(categoryUid).getItems()
        else ShelvesCollectManager.getInstance().requireScheme().getItems()

    override fun getCount(): Int = results.size

    override fun getItem(position: Int): Any = results[position]

    /**
     * The product uid is the row id, so ids stay with products rather than positions.
     */
    override fun getItemId(position: Int): Long = results[position].sdkProduct.uid

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater.inflate(android.R.layout.simple_list_item_2, parent, false)
        val result = results[position]
        view.findViewById<TextView>(android.R.id.text1).text = result.sdkProduct.name
        // A null quantity shows as an empty line rather than 0; any other quantity is formatted by
        // NumberUtil2.
        view.findViewById<TextView>(android.R.id.text2).text = result.quantity?.let { NumberUtil2.format(it) } ?: ""
        return view
    }
}
