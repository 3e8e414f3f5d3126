/*
 * An empty screen class; all its behaviour comes from BaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.groupCheck

import cn.valririo.www.android_phone_pos.base.BaseActivity

class GroupJoinOrCreateActivity : BaseActivity()
