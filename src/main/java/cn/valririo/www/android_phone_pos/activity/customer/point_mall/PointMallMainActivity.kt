/*
 * A screen with no members of its own; everything it does comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import cn.valririo.www.android_phone_pos.base.BaseActivity

class PointMallMainActivity : BaseActivity()
