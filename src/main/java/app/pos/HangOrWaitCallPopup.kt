/*
 * Shows a small two-option popup just above an anchor view and reports the chosen option to the
 * optional listener as 0 or 1 before closing. Each call to show inflates a new binding and builds
 * a new window, and the showing flag blocks a second window until the dismiss listener clears it.
 * The second button's label gets the count of current selling-state products whose flag is 5, but
 * only when that count is above zero. The position comes from the anchor's on-screen location, so
 * the popup is centred on the anchor horizontally and its bottom edge meets the anchor's top.
 */
package app.pos

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import app.data.SessionState
import app.navigation.ResourceUtil
import app.widget.FixedSizePopupWindow
import cn.valririo.www.android_phone_pos.databinding.PopHangOrWaitCallSelectBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.TextUtil

/**
 * 挂单或呼叫弹窗
 */
class HangOrWaitCallPopup(
    private val activity: Activity,
    private val onSelectListener: ((Int) -> Unit)?,
) {
    /**
     * Set at the end of show and cleared only by the dismiss listener, so repeated taps on the
     * anchor cannot stack windows.
     */
    private var showing = false
    private lateinit var binding: PopHangOrWaitCallSelectBinding
    private lateinit var contentView: View
    private lateinit var popupWindow: PopupWindow

    // 统计 flag 为 5 的商品数量
    private fun countPendingProducts(): Int {
        // A null product list counts as zero, which leaves the wait-call label without a number.
        val products = SessionState.sellingManager.sellingState.products ?: return 0
        val filtered = products.filter { it.flag == 5 }
        return filtered.size
    }

    fun show(anchor: View) {
        if (showing) return
        binding = PopHangOrWaitCallSelectBinding.inflate(LayoutInflater.from(activity))
        contentView = binding.root

        binding.hangBtn.setOnClickListener(::onOption0Click)
        binding.waitCallBtn.setOnClickListener(::onOption1Click)

        // 显示待呼叫数量
        val count = countPendingProducts()
        // With a count of 0 the button keeps its layout text; with 3 it reads as the wait_call
        // string followed by "(3)".
        if (count > 0) {
            binding.waitCallBtn.text = TextUtil.getString(R.string.wait_call) + "(" + count + ")"
        }

        val popWidth = ResourceUtil.getDimen(activity, R.dimen.hang_or_wait_call_pop_width)
        val popHeight = ResourceUtil.getDimen(activity, R.dimen.hang_or_wait_call_pop_height)
        // Width and height come from fixed dimension resources, and positionPopup reads the same
        // two values to compute its offsets.
        popupWindow = FixedSizePopupWindow(contentView, popWidth, popHeight)
        popupWindow.setBackgroundDrawable(
            ColorDrawable(ResourceUtil.getColor(android.R.color.transparent))
        )
        popupWindow.animationStyle = R.style.popStyle
        // Taps outside can close the window, and every close, whether from an outside tap or an
        // option button, goes through the dismiss listener below.
        popupWindow.isOutsideTouchable = true

        popupWindow.setOnDismissListener { onPopupDismissed() }
        positionPopup(anchor)
        showing = true
    }

    /**
     * The listener runs first, while the window is still open, and the isShowing check keeps
     * dismiss from being called on a window that is already closed.
     */
    private fun onOption0Click(view: View) {
        onSelectListener?.invoke(0)
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    private fun onOption1Click(view: View) {
        onSelectListener?.invoke(1)
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    private fun onPopupDismissed() {
        showing = false
    }

    private fun positionPopup(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Example: anchor at x=100 with width 60 gives a centre of 130, and a popup width of 200
        // gives xOffset 30; anchor top y=500 with a popup height of 120 gives yOffset 380.
        val anchorCenterX = location[0] + anchor.width / 2
        val popWidth = ResourceUtil.getDimen(activity, R.dimen.hang_or_wait_call_pop_width)
        val popHeight = ResourceUtil.getDimen(activity, R.dimen.hang_or_wait_call_pop_height)
        val xOffset = anchorCenterX - popWidth / 2
        val yOffset = location[1] - popHeight

        // START|TOP gravity measures the offsets from the top-left, which matches the screen
        // coordinates from getLocationOnScreen.
        popupWindow.showAtLocation(
            anchor,
            android.view.Gravity.START or android.view.Gravity.TOP,
            xOffset,
            yOffset,
        )
    }
}
