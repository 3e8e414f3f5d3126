/*
 * Shows a small popup with two choices, passes the pick to an optional callback as 0 or 1, then
 * closes. The content view is inflated once in init and kept, so showAboveAnchor can measure it
 * and place the popup centred above an anchor view.
 */
package ui.popup

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import cn.valririo.www.android_phone_pos.valririoWk.R

import app.navigation.ResourceUtil
import app.widget.FixedSizePopupWindow

/**
 * 历史订单打印选择弹窗 — 收据(0) / 发票(1)
 */
class PrintSelectPopup(activity: Activity, private val selectListener: ((Int) -> Unit)?) : View.OnClickListener {

    private val popup: FixedSizePopupWindow
    private val contentView: View

    init {
        val inflater = LayoutInflater.from(activity)
        contentView = inflater.inflate(R.layout.pop_history_order_print_select, null)
        // Both choice views send their clicks to onClick, which tells them apart by view id.
        contentView.findViewById<TextView>(R.id.receipt_print_tv).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.invoice_print_tv).setOnClickListener(this)
        popup = FixedSizePopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            animationStyle = R.style.popStyle
            setBackgroundDrawable(ColorDrawable(ResourceUtil.getColor(android.R.color.transparent)))
            isOutsideTouchable = true
        }
    }

    fun dismiss() { if (popup.isShowing) popup.dismiss() }

    /** 在 parent 上方水平居中显示 */
    fun showAboveAnchor(parent: View) {
        // Repeated taps while the popup is open do nothing.
        if (popup.isShowing) return
        val parentLocation = IntArray(2)
        parent.getLocationOnScreen(parentLocation)
        // measure(0, 0) passes UNSPECIFIED for both sides, which gives the wrap-content size
        // before the popup is shown.
        contentView.measure(0, 0)
        val w = contentView.measuredWidth; val h = contentView.measuredHeight
        // Example: anchor at x=100, width 200, content width 80 gives x=100+100−40=160. y is the
        // anchor's top minus the content height, so the popup's bottom edge meets the anchor's
        // top.
        val x = parentLocation[0] + parent.width / 2 - w / 2; val y = parentLocation[1] - h
        popup.showAtLocation(parent, Gravity.TOP or Gravity.START, x, y)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The callback runs before dismiss. With a null callback, the tap just closes the
            // popup.
            R.id.receipt_print_tv -> { selectListener?.invoke(0); dismiss() }
            R.id.invoice_print_tv -> { selectListener?.invoke(1); dismiss() }
        }
    }

    companion object
}
