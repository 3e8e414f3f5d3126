/*
 * A screen class that adds no members; everything it does comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.loginout

import cn.valririo.www.android_phone_pos.base.BaseActivity

class DemoAccountSelectorActivity : BaseActivity()
