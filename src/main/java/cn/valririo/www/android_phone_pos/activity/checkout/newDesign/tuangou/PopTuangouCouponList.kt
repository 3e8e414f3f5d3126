/*
 * A pop-up screen that adds nothing of its own to PopBaseActivity.
 */
package cn.valririo.www.android_phone_pos.activity.checkout.newDesign.tuangou

import cn.valririo.www.android_phone_pos.base.PopBaseActivity

class PopTuangouCouponList : PopBaseActivity()
