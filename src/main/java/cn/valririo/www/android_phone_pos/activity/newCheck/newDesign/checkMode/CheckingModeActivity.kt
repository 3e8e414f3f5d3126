package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.checkMode

import cn.valririo.www.android_phone_pos.base.BaseActivity

class CheckingModeActivity : BaseActivity()
