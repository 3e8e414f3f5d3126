package payment

import cn.valririo.www.vo.SdkOnlinePayResult

/** What an online payment tells the pay screen: a state on the way (by code), paid, or ended without pay. */
interface PaymentResponseListener {
    fun onResult(code: Int, msg: String, resultMSG: SdkOnlinePayResult?)

    fun onSuccess(resultMSG: SdkOnlinePayResult)

    fun onForceFinish(clearLocalPreOrder: Boolean, msg: String)

    companion object {
        @JvmStatic
        fun networkCode(): Int = 1

        @JvmStatic
        fun failCode(): Int = 2

        @JvmStatic
        fun checkingCode(): Int = 3
    }
}
