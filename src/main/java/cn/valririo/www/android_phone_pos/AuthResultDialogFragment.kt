/*
 * Shows a short hint dialog pinned near the top of the screen, configured only through the TYPE
 * and HINT arguments that newInstance puts in the Bundle. onCreateDialog reads both arguments,
 * inflates the layout, chooses the icon and captures key-down events. onResume runs after that and
 * sets the window width from the same stored type. The binding lives from onCreateDialog until
 * onDestroyView clears it.
 */
package cn.valririo.www.android_phone_pos

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.databinding.DialogAuthResultBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import app.navigation.ResourceUtil

/**
 * 授权结果提示框.
 */
class AuthResultDialogFragment : BaseDialogFragment() {
    private var binding: DialogAuthResultBinding? = null
    private var dialogType = 0
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        val params = window!!.attributes
        window.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        // Gravity is TOP, so this y value is a 200dp offset down from the top edge rather than
        // from the centre.
        params.y = ResourceUtil.dpToPx(200)
        window.attributes = params
        val args = requireArguments()
        // Type 0 selects the first icon and any other value selects the second; type 2 also
        // narrows the width in onResume.
        dialogType = args.getInt("TYPE", 0)
        val msg = args.getString("HINT")
        val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        binding = DialogAuthResultBinding.inflate(inflater)
        val view: View = binding!!.root
        binding!!.hintTv.text = msg
        if (dialogType == 0) {
            binding!!.iconIv.setImageResource(R.drawable.ic_icon_sus)
        } else {
            binding!!.iconIv.setImageResource(R.drawable.ic_icon_tips)
        }
        dialog.setContentView(view)
        dialog.setCancelable(true)
        // Every ACTION_DOWN returns true and is consumed, so the back key never reaches the
        // dialog's cancel handling even though it is cancelable; ACTION_UP and null events return
        // false.
        dialog.setOnKeyListener { _: DialogInterface?, _: Int, event: KeyEvent? ->
            //不可以返回
            var result = false
            if (event != null) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    result = true
                }
            }
            result
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the dialog's views are not held after the view is destroyed.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The width is set here because onCreateDialog has already stored dialogType and the
        // window exists by now; WRAP_CONTENT lets the height follow the hint text.
        var width = ResourceUtil.getDimen(R.dimen.dialog_width_auth_result)
        if (dialogType == 2) {
            width = ResourceUtil.getDimen(R.dimen.dialog_width_mini_self)
        }
        val window: Window? = dialog!!.window
        window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object Factory {
        /**
         * The "TYPE" and "HINT" keys must match the ones read in onCreateDialog, or the defaults
         * of 0 and null are used.
         */
        fun newInstance(type: Int, hint: String): AuthResultDialogFragment {
            val fragment = AuthResultDialogFragment()
            val args = Bundle()
            args.putInt("TYPE", type)
            args.putString("HINT", hint)
            fragment.arguments = args
            return fragment
        }

    }
}
