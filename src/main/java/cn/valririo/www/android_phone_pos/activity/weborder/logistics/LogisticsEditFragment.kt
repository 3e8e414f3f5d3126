/*
 * Holds a carrier id and tracking number and mirrors them into a courier label and a text field
 * through show, which every setter calls and which leaves views that are not yet built alone.
 * Tapping the label asks the host to show the courier list; submit checks the input and hands it
 * to the host's submitShipment. The host must be a PopLogisticsActivity, because each tap casts
 * activity to it.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.logistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.vo.LogisticsCompany
import cn.valririo.www.vo.OrderShipmentInfo

/** The edit page of the shipment popup: courier and tracking number, submitted to the popup. */
class LogisticsEditFragment : BaseFragment() {

    private var companyTv: TextView? = null
    private var trackingNoEt: EditText? = null
    private var carrierId: String? = null
    private var trackingNo: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(inflater.context)
        root.orientation = LinearLayout.VERTICAL
        companyTv = TextView(inflater.context)
        companyTv!!.setOnClickListener { (activity as PopLogisticsActivity).showFragment(LogisticsCompanyFragment::class.java) }
        trackingNoEt = EditText(inflater.context)
        trackingNoEt!!.setHint(R.string.logistics_tracking_no)
        val submit = Button(inflater.context)
        submit.setText(R.string.ok)
        submit.setOnClickListener {
            val no = trackingNoEt!!.text.toString().trim()
            // Both a non-blank tracking number and a carrier are required, otherwise only a toast
            // appears. Example: "  A1 " with a carrier set submits "A1".
            if (no.isEmpty() || carrierId.isNullOrEmpty()) {
                (activity as PopLogisticsActivity).showToast(R.string.logistics_input_required)
            } else {
                (activity as PopLogisticsActivity).submitShipment(no, carrierId!!)
            }
        }
        root.addView(companyTv)
        root.addView(trackingNoEt)
        root.addView(submit)
        // Called here so that values set before the view existed appear once it is built.
        show()
        return root
    }

    /** Fills the page from a shipment; null clears it. */
    fun setShipmentInfo(info: OrderShipmentInfo?, index: Int) {
        carrierId = info?.carrierId
        trackingNo = info?.trackingNo
        show()
    }

    fun setCompany(company: LogisticsCompany) {
        carrierId = company.carrierId
        // show rewrites the text field from trackingNo, so the field is read into trackingNo
        // first; without this, picking a courier would wipe what the user had typed.
        keepTrackingNo()
        show()
    }

    fun setTrackingNo(no: String) {
        trackingNo = no
        show()
    }

    private fun keepTrackingNo() {
        if (trackingNoEt != null) {
            trackingNo = trackingNoEt!!.text.toString()
        }
    }

    private fun show() {
        companyTv?.text = if (carrierId.isNullOrEmpty()) getString(R.string.logistics_choose_company)
            else LogisticsCompanyFragment.getCompany(carrierId).name
        trackingNoEt?.setText(trackingNo ?: "")
    }
}
