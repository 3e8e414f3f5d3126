/*
 * Shows the given products in an Android list as two-line rows, with the name above the barcode.
 * The adapter only reads the list it is handed and never changes it.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import cn.valririo.www.vo.SdkProduct

/** Products found while collecting, one row each: name and barcode. */
class CollectCtgProductAdapter(context: Context, private val products: List<SdkProduct>) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    override fun getCount(): Int = products.size

    override fun getItem(position: Int): Any = products[position]

    /**
     * The product's uid serves as the row id, so an id follows the product rather than its
     * position.
     */
    override fun getItemId(position: Int): Long = products[position].uid

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is, and both text views are overwritten below, so no
        // stale name or barcode stays on it.
        val view = convertView ?: inflater.inflate(android.R.layout.simple_list_item_2, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = products[position].name
        view.findViewById<TextView>(android.R.id.text2).text = products[position].barcode
        return view
    }
}
