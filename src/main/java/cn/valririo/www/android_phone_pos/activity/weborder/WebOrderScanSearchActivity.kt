/*
 * This activity has no body, so BaseActivity supplies everything it does.
 */
package cn.valririo.www.android_phone_pos.activity.weborder

import cn.valririo.www.android_phone_pos.base.BaseActivity

class WebOrderScanSearchActivity : BaseActivity()
