/*
 * An activity whose whole behaviour comes from PopBaseActivity; it adds nothing.
 */
package cn.valririo.www.android_phone_pos.activity.looking

import cn.valririo.www.android_phone_pos.base.PopBaseActivity

class LookingDetailActivity : PopBaseActivity()
