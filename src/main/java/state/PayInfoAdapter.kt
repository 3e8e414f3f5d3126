/*
 * Builds the checkout's pay summary list as rows made in code. Each row shows a name that takes
 * the spare width, a detail and a formatted amount. Rows of type 3 or 8 also get a clear mark, and
 * a click on it hands the row's data to the checkout activity.
 */
package state

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.activity.checkout.newDesign.CheckoutNewActivity
import cn.valririo.www.mo.pay_data.PayInfoData
import cn.valririo.www.util.NumberUtil2

/**
 * The checkout's pay summary rows: name, detail and amount. Pay method rows (type 3) and group-buy
 * coupon rows (type 8) carry a clear mark that takes them off again.
 */
class PayInfoAdapter(private val context: Context, private val payInfoList: List<PayInfoData>) : BaseAdapter() {

    override fun getCount(): Int = payInfoList.size

    override fun getItem(position: Int): Any = payInfoList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * A fresh row is built on every call, and convertView is not reused.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val data = payInfoList[position]
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.addView(TextView(context).apply { text = data.name }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(TextView(context).apply { text = data.info ?: "" })
        row.addView(TextView(context).apply { text = NumberUtil2.format(data.result) })
        if (data.type == 3 || data.type == 8) {
            row.addView(TextView(context).apply {
                text = " \u00d7"
                // The tag carries the row's data, so payInfoClear receives it through the clicked
                // view. The click does nothing when the context is not a CheckoutNewActivity.
                tag = data
                setOnClickListener { (context as? CheckoutNewActivity)?.payInfoClear(it) }
            })
        }
        return row
    }
}
