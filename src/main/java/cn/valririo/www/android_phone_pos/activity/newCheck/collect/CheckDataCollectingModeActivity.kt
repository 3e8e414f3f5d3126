package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

/**
 * The collecting screen that ScannerCollectFragment's rows pick products on; the screen itself has
 * no layout or behaviour of its own here, only its pickProduct (from BaseCollectingActivity) is
 * called.
 */
class CheckDataCollectingModeActivity : BaseCollectingActivity<ViewBinding>() {
    override fun createBinding(): ViewBinding {
        val root = FrameLayout(this)
        return ViewBinding { root }
    }
}
