/*
 * Shows the kitchen printer management screen and fills its device IP text view with this device's
 * local address, formatted through the local_ip string resource.
 */
package cn.valririo.www.android_phone_pos.activity.setting.printer

import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import cn.valririo.www.android_phone_pos.activity.setting.BaseSettingActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

/**
 *
 * @Dscription 厨房打印机管理页面
 */
class KitchenPrinterV2Activity : BaseSettingActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_kitchen_printer_v2)
        // The address is read once on creation, so a network change afterwards is not reflected
        // until the screen is recreated.
        findViewById<AppCompatTextView>(ViewIds.device_ip_tv).text = getString(R.string.local_ip, ClickUtil.getLocalIpAddress())
    }
}
