/*
 * Declares an activity on BaseActivity that adds no members of its own.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import cn.valririo.www.android_phone_pos.base.BaseActivity

class BakeAppointmentDetailActivity : BaseActivity()
