/*
 * Feeds a list with one row per record, each inflated from adapter_cash_income_record unless a
 * recycled view is handed in. The records are held as given, and a null list shows as an empty
 * list.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.data.CurrencySymbols
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.sorting.IncomeExpensesRecord
import cn.valririo.www.util.AmountFormatter

/** The rows of the income and expense records: time, type and signed amount. */
class CashIncomeRecordAdapter(context: Context, private val records: List<IncomeExpensesRecord>?) : BaseAdapter() {
    private val inflater = LayoutInflater.from(context)

    /**
     * A null list yields zero rows rather than an exception.
     */
    override fun getCount(): Int = records?.size ?: 0

    /**
     * Positions are expected below getCount, so the non-null assertion holds whenever rows exist.
     */
    override fun getItem(position: Int): Any = records!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row keeps its layout, and all three texts are overwritten below.
        val view = convertView ?: inflater.inflate(R.layout.adapter_cash_income_record, parent, false)
        val record = records!![position]
        view.findViewById<TextView>(R.id.datetime_tv).text = record.datetime
        view.findViewById<TextView>(R.id.type_tv).text = record.typeContent
        // The text is CurrencySymbols.symbol directly followed by AmountFormatter's rendering of
        // the amount.
        view.findViewById<TextView>(R.id.amount_tv).text = CurrencySymbols.symbol + AmountFormatter.format(record.amount)
        return view
    }
}
