/*
 * Shows a popup with three reprint choices centred above a given view and reports the tapped
 * choice to the listener passed in. The constructor inflates the layout, routes the three options'
 * clicks to this object and lets a touch outside close the popup. A tap sends code 0, 1 or 2 to
 * onTypeSelected, then dismisses the popup. showAbove and dismissPopup check isShowing first, so
 * repeated calls do nothing.
 */
package cn.valririo.www.android_phone_pos.activity.hang

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.navigation.ResourceUtil
import app.widget.FixedSizePopupWindow
import cn.valririo.www.android_phone_pos.valririoWk.R

class RePrintSelectPopup(activity: Activity, private val rePrintSelectListener: RePrintSelectPopup.RePrintSelectListener) : View.OnClickListener {

    private val contentView = LayoutInflater.from(activity).inflate(R.layout.pop_reprint_select, null, false)
    private val popupWindow: PopupWindow = FixedSizePopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    init {
        val tablePrint = contentView.findViewById<TextView>(R.id.table_print_tv)
        val kitchenPrint = contentView.findViewById<TextView>(R.id.kitchen_print_tv)
        val labelPrint = contentView.findViewById<TextView>(R.id.label_print_tv)

        tablePrint.setOnClickListener(this)
        kitchenPrint.setOnClickListener(this)
        labelPrint.setOnClickListener(this)

        popupWindow.animationStyle = R.style.popStyle
        // A background drawable set together with isOutsideTouchable lets an outside touch dismiss
        // the popup; transparent keeps the layout's own look.
        popupWindow.setBackgroundDrawable(ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)))

        popupWindow.isOutsideTouchable = true
    }

    override fun onClick(v: View) {
        // Clicks from any other id are ignored and leave the popup open.
        when (v.id) {
            R.id.table_print_tv -> {
                rePrintSelectListener.onTypeSelected(0)
                dismissPopup()
            }
            R.id.kitchen_print_tv -> {
                rePrintSelectListener.onTypeSelected(1)
                dismissPopup()
            }
            R.id.label_print_tv -> {
                rePrintSelectListener.onTypeSelected(2)
                dismissPopup()
            }
        }
    }

    fun showAbove(parent: View) {
        if (!popupWindow.isShowing) {
            val location = IntArray(2)
            parent.getLocationOnScreen(location)

            // Measuring with zero (UNSPECIFIED) specs gives the content's natural size before it
            // is shown. For example, a parent at x=100 with width 200 and a popup width of 120
            // give x=100+100-60=140, and y is the parent's top minus the popup height.
            contentView.measure(0, 0)
            val popupWidth = contentView.measuredWidth
            val popupHeight = contentView.measuredHeight

            // Centre the popup horizontally over the parent and place it directly above
            val x = location[0] + (parent.width / 2) - (popupWidth / 2)
            val y = location[1] - popupHeight

            popupWindow.showAtLocation(parent, Gravity.TOP or Gravity.LEFT, x, y)
        }
    }

    fun dismissPopup() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    interface RePrintSelectListener {
        fun onTypeSelected(type: Int)
    }

    companion object

}
