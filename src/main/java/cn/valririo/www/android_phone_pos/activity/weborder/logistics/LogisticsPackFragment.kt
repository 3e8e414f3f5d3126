/*
 * Shows one saved shipment as a 1-based numbered line with the courier name and tracking number,
 * and asks the host PopLogisticsActivity, which it must be, to open the edit page when tapped.
 * setShipmentInfo may come before or after the view is built.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.logistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.vo.OrderShipmentInfo

/** The pack page of the shipment popup: shows the selected saved shipment. */
class LogisticsPackFragment : BaseFragment() {

    private var infoTv: TextView? = null
    private var info: OrderShipmentInfo? = null
    private var index = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        infoTv = TextView(inflater.context)
        infoTv!!.setOnClickListener { (activity as PopLogisticsActivity).showFragment(LogisticsEditFragment::class.java) }
        show()
        return infoTv!!
    }

    fun setShipmentInfo(info: OrderShipmentInfo, index: Int) {
        this.info = info
        this.index = index
        show()
    }

    private fun show() {
        // Nothing is shown until a shipment is set. Example: index 0, a carrier named X and number
        // N display as "1. X N".
        val shipment = info ?: return
        infoTv?.text = "${index + 1}. ${LogisticsCompanyFragment.getCompany(shipment.carrierId).name} ${shipment.trackingNo ?: ""}"
    }
}
