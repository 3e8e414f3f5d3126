package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck

import cn.valririo.www.android_phone_pos.base.BaseActivity

class AreaCheckCreateConfirmActivity : BaseActivity()
