/*
 * Declares no members; all its behaviour comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import cn.valririo.www.android_phone_pos.base.BaseActivity

class OutboundActivity : BaseActivity()
