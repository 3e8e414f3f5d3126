package cn.valririo.www.android_phone_pos.activity.customer

import cn.valririo.www.android_phone_pos.base.BaseActivity

class CustomerDetailActivityNew : BaseActivity() {

    companion object {
        /** Marks the requests and dialogs this screen starts; their answers reload it. */
        val tag = "CustomerDetailActivityNew"

        /** The request code its callers open it with (ActivityNavigator.launchIntentRequest28). */
        fun requestCode(): Int = 28

        fun getRequestCode(): Int = requestCode()
    }

    /** Shows the customer again, from the intent it was opened with. */
    fun reload() {
        recreate()
    }
}
