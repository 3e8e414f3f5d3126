package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.base.BaseFragment

/**
 * A page of the checking screen: it lists the products of one way of checking (scanner, tags,
 * RFID...) and refreshes when the counts or the zero-stock filter change.
 */
open class BaseCheckingFragment : BaseFragment() {
    var rootView: View? = null
    var hideZeroStock = false

    /** Reloads the page's rows from the database. */
    open fun refreshData() {}

    open fun refreshAdapter() {}

    open fun onHideZeroStockChanged(hideZeroStock: Boolean) {
        this.hideZeroStock = hideZeroStock
    }

    fun showMessage(message: String) {
        (activity as BaseActivity).showMessage(message)
    }

    fun showMessageRes(resId: Int) {
        (activity as BaseActivity).showMessage(resId)
    }
}
