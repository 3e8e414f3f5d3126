package cn.valririo.www.android_phone_pos.activity.customer.v2

import android.content.Context
import app.db.CashierDao
import cn.garravan.valririo.checkout.domain.PassProduct
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.view.CommonAdapter.ViewHolder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * What the customer pass product screens share: picking the expired or used passes, a pass row's
 * texts, and the names of the cashier and guiders (staff, kept as cashiers) of a use.
 */
class CustomerPassProductHelpers {
    companion object {
        val helper = CustomerPassProductHelpers()
    }

    /** Type 0: passes whose expiry day is before today; type 1: passes with no uses left. */
    fun filterProducts(list: List<CheckedPassProduct>, type: Int): List<CheckedPassProduct> {
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        return list.filter {
            val pp = it.passProduct ?: return@filter false
            if (type == 0) !pp.expireDate.isNullOrEmpty() && pp.expireDate < today else pp.availableTimes <= 0
        }
    }

    fun bindPassProduct(context: Context, vh: ViewHolder?, passProduct: PassProduct?) {
        if (vh == null || passProduct == null) return
        vh.setText(R.id.name_tv, passProduct.description)
        vh.setText(R.id.remain_time_tv, context.getString(R.string.pass_product_remain_times, passProduct.availableTimes, passProduct.times))
        vh.setText(R.id.expire_date_tv, passProduct.expireDate ?: "")
    }

    fun getCashierName(context: Context, cashierUid: Long?): String =
        cashierUid?.let { CashierDao.getInstance().getCashierName(it) } ?: ""

    fun getGuiderNames(context: Context, guiderUids: List<Long>?): String =
        guiderUids.orEmpty().mapNotNull { CashierDao.getInstance().getCashierName(it) }.joinToString(",")
}
