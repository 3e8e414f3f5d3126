package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.sell.state.CheckoutSession
import cn.valririo.www.vo.SdkCustomerPayMethod

/**
 * One page of the checkout's pay method buttons, three a row. Each button's id is its place on
 * the page, which CheckoutNewActivity.onPayMethodClick turns back into the method; a padding
 * entry (code -999999998) keeps its place but does not show.
 */
class PayMethodFragment : Fragment() {
    private var payMethods: List<SdkCustomerPayMethod> = ArrayList()
    private var combined = false
    private var rowCount = 4
    private val buttons = ArrayList<Button>()

    companion object {
        @JvmStatic
        fun newInstance(payMethods: ArrayList<SdkCustomerPayMethod>, combined: Boolean): PayMethodFragment {
            val fragment = PayMethodFragment()
            fragment.payMethods = payMethods
            fragment.combined = combined
            return fragment
        }
    }

    fun setRowCount(rowCount: Int) {
        this.rowCount = rowCount
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val page = LinearLayout(activity)
        page.orientation = LinearLayout.VERTICAL
        buttons.clear()
        var row: LinearLayout? = null
        for ((index, payMethod) in payMethods.withIndex()) {
            if (index % 3 == 0) {
                if (index / 3 >= rowCount) break
                row = LinearLayout(activity)
                page.addView(row)
            }
            val button = Button(activity)
            button.id = index
            button.text = payMethod.displayName
            button.visibility = if (payMethod.code == -999999998) View.INVISIBLE else View.VISIBLE
            button.setOnClickListener { (activity as CheckoutNewActivity).onPayMethodClick(it) }
            row!!.addView(button, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            buttons.add(button)
        }
        refresh()
        return page
    }

    /** Marks the methods that pay part of the sale now. */
    fun refresh() {
        for ((index, button) in buttons.withIndex()) {
            button.isSelected = CheckoutSession.payMethodAmounts.keys.any { it.code == payMethods[index].code }
        }
    }
}
