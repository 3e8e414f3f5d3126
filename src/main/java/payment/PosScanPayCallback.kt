package payment

import cn.valririo.www.vo.SdkOnlinePayResult

/** The end of cancelling an online payment: paid after all, an error (by code), or cancelled. */
interface PosScanPayCallback {
    fun onSuccess(resultMSG: SdkOnlinePayResult)

    fun onError(code: Int, msg: String)

    fun onCancel(msg: String?)

    companion object {
        /** The cancel is not settled yet: query the payment again. */
        @JvmStatic
        fun queryCode(): Int = 1

        @JvmStatic
        fun networkCode(): Int = 2

        @JvmStatic
        fun warningCode(): Int = 3
    }
}
