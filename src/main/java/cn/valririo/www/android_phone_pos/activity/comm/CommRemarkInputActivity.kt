/*
 * An activity that declares nothing beyond what BaseActivity provides.
 */
package cn.valririo.www.android_phone_pos.activity.comm

import cn.valririo.www.android_phone_pos.base.BaseActivity

class CommRemarkInputActivity : BaseActivity()
