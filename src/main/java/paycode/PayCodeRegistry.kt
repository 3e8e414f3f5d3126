package paycode

import app.data.SessionState
import cn.valririo.www.vo.SdkCustomerPayMethod

/** The pay method codes paid on an external terminal, and the store's methods behind them. */
object PayCodeRegistry {
    @JvmStatic
    fun contains(code: Int?): Boolean = code != null && SessionState.externalPayCodes.contains(code)

    @JvmStatic
    fun find(code: Int?): SdkCustomerPayMethod? =
        if (code == null) null else SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(code)
}
