/*
 * Shows a list of stock cost entries, one row each, with the product name, the formatted quantity
 * and the unit name. Each row looks up the product by uid and the unit name in
 * SessionState.productUnitMap. selectPosition marks one row's quantity as selected and redraws the
 * list, and canMdf controls whether the quantity area is enabled.
 */
package app.stock

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import app.db.ProductDao2
import app.data.SessionState
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.StockCost

class StockCostAdapter(
    private val activity: BaseActivity,
    private val stockCosts: ArrayList<StockCost>,
    private var canMdf: Boolean
) : BaseAdapter() {
    /**
     * -1 means no row is selected; any other value highlights the quantity of that row.
     */
    private var selectedPosition = -1

    private val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    fun selectPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * Reuses convertView when present; every field is set in both branches so a recycled row keeps
     * no text from its last product.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: inflater.inflate(R.layout.adapter_produce_mdf, parent, false)
        val stockCost = stockCosts[position]
        val product = ProductDao2.getInstance().findByUid(stockCost.productUid)
        // A product missing from the DAO shows the not-found text with empty quantity and unit.
        if (product == null) {
            view.findViewById<TextView>(ViewIds.product_name_tv).setText(R.string.product_not_found)
            view.findViewById<LinearLayout>(ViewIds.qty_ll).isEnabled = canMdf
            view.findViewById<TextView>(ViewIds.qty_tv).text = ""
            view.findViewById<TextView>(ViewIds.qty_tv).isSelected = false
            view.findViewById<TextView>(ViewIds.unit_tv).text = ""
        } else {
            view.findViewById<TextView>(ViewIds.product_name_tv).text = product.name
            view.findViewById<LinearLayout>(ViewIds.qty_ll).isEnabled = canMdf
            view.findViewById<TextView>(ViewIds.qty_tv).text = stockCost.productUnitQuantity?.let { NumberUtil2.formatQty(it) } ?: ""
            view.findViewById<TextView>(ViewIds.qty_tv).isSelected = selectedPosition == position
            val productUnitUid: Long? = stockCost.productUnitUid
            // A unit uid of 0 shows no unit; a uid missing from the map also gives an empty label.
            view.findViewById<TextView>(ViewIds.unit_tv).text =
                if (productUnitUid == 0L) "" else SessionState.productUnitMap[stockCost.productUnitUid]?.name ?: ""
        }

        return view
    }

    /**
     * Does not call notifyDataSetChanged, so the change shows only on the next redraw.
     */
    fun setCanModify(canModify: Boolean) {
        this.canMdf = canModify
    }

    override fun getCount(): Int {
        return stockCosts.size
    }

    override fun getItem(position: Int): Any {
        return stockCosts[position]
    }

    /**
     * The id is the row position, so ids change when the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
