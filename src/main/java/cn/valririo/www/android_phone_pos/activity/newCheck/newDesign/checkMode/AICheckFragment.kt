package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.BaseFragment

/**
 * The AI recognition page of a check screen. The recognition service is not part of this build
 * (BaseCheckActivity.aiEnabled is false), so no screen shows it.
 */
class AICheckFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun defaultMode(): Int = 0

        @JvmStatic
        fun newInstance(mode: Int): AICheckFragment = AICheckFragment().apply {
            arguments = Bundle().apply { putInt("mode", mode) }
        }
    }
}
