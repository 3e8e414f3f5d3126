package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.database.Cursor
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkCustomer
import java.math.BigDecimal

/**
 * Base of the point mall's exchange screens: the customer who spends points, the points they
 * hold, and the cursor over the exchange rules the list shows.
 */
abstract class BasePointExchangeActivity : BaseActivity() {
    lateinit var sdkCustomer: SdkCustomer
    var customerPoint: BigDecimal? = null
    var cursor: Cursor? = null

    /** After setContentView: the common title bar. */
    protected open fun initViews() {
        afterSetContentView()
    }

    /** Answers to the screen's requests; a screen handles those its tags name. */
    open fun onHttpResponse(data: ApiRespondData<*>) {
    }
}
