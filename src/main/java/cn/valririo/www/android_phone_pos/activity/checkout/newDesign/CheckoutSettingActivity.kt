/*
 * A screen that adds nothing of its own to BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign

import cn.valririo.www.android_phone_pos.base.BaseActivity

class CheckoutSettingActivity : BaseActivity()
