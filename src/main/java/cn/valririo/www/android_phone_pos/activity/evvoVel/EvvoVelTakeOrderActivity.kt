package cn.valririo.www.android_phone_pos.activity.evvoVel

import cn.valririo.www.android_phone_pos.base.BaseActivity

class EvvoVelTakeOrderActivity : BaseActivity()
