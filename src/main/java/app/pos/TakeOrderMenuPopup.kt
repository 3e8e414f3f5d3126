/*
 * Shows a drop-down menu of up to four options below an anchor, dims the activity window to 0.8
 * while it is open, and reports the tapped option to the listener as an index from 0 to 3 before
 * closing. Before showing, it sets which options are visible: the third depends on a positive
 * configured amount, the first on a session permission, and the fourth on an app setting. The
 * showing flag blocks a second popup. Closing resets the flag, restores full window alpha and
 * clears the anchor's activated state.
 */
package app.pos

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import app.data.SessionState
import app.data.SettingsLoader
import app.navigation.ResourceUtil
import app.settings.AppSettings
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopTakeOrderMenuSelectBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import java.math.BigDecimal

/**
 * 点单面板菜单弹窗
 */
class TakeOrderMenuPopup(
    private val activity: BaseActivity,
    private val onSelectListener: ((Int) -> Unit)?,
) {
    private var showing = false
    private lateinit var binding: PopTakeOrderMenuSelectBinding
    private lateinit var popupWindow: PopupWindow

    fun show(anchor: View) {
        if (showing) return
        binding = PopTakeOrderMenuSelectBinding.inflate(LayoutInflater.from(activity))

        // A null, zero or negative configuredAmount leaves the third option and its divider as the
        // layout defines them; 5 makes both visible.
        if (SettingsLoader.configuredAmount?.let { it > BigDecimal.ZERO } == true) {
            binding.thirdOptionDivider.visibility = View.VISIBLE
            binding.thirdOptionBtn.visibility = View.VISIBLE
        }

        // Without this permission the first option and its divider are removed from the layout.
        if (!SessionState.hasAuth(1719911092641785068L)) {
            binding.firstOptionBtn.visibility = View.GONE
            binding.firstOptionDivider.visibility = View.GONE
        }

        // The fourth option is set both ways on each show, unlike the others, which are only
        // changed in one direction.
        binding.fourthOptionBtn.visibility =
            if (AppSettings.isTakeOrderMenuOptionEnabled()) View.VISIBLE else View.GONE

        binding.firstOptionBtn.setOnClickListener(::onOption0Click)
        binding.secondOptionBtn.setOnClickListener(::onOption1Click)
        binding.thirdOptionBtn.setOnClickListener(::onOption2Click)
        binding.fourthOptionBtn.setOnClickListener(::onOption3Click)

        // WRAP_CONTENT lets the window size follow whichever buttons are still visible.
        popupWindow = PopupWindow(
            binding.root,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        popupWindow.setBackgroundDrawable(
            ColorDrawable(ResourceUtil.getColor(R.color.transparent))
        )
        popupWindow.animationStyle = R.style.popStyle
        popupWindow.isOutsideTouchable = true
        // A focusable window takes input focus while open, so keys such as back go to the popup
        // instead of the activity.
        popupWindow.isFocusable = true

        // The dimming is undone only in onPopupDismissed, which runs on every close path.
        activity.setWindowAlpha(0.8f)
        popupWindow.setOnDismissListener { onPopupDismissed(anchor) }
        showPopup(anchor)
        showing = true
    }

    /**
     * The indices follow button position, not visibility: when the first option is hidden, the
     * second button still reports 1.
     */
    private fun onOption0Click(view: View) {
        onSelectListener?.invoke(0)
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    private fun onOption1Click(view: View) {
        onSelectListener?.invoke(1)
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    private fun onOption2Click(view: View) {
        onSelectListener?.invoke(2)
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    private fun onOption3Click(view: View) {
        onSelectListener?.invoke(3)
        if (popupWindow.isShowing) popupWindow.dismiss()
    }

    private fun onPopupDismissed(anchor: View) {
        showing = false
        activity.setWindowAlpha(1.0f)
        // The anchor's activated state is cleared whether the menu closed through an option or an
        // outside tap.
        anchor.isActivated = false
    }

    private fun showPopup(anchor: View) {
        // The window drops directly below the anchor with no offset, and Gravity.CENTER is used as
        // the drop-down alignment.
        popupWindow.showAsDropDown(anchor, 0, 0, android.view.Gravity.CENTER)
    }
}
