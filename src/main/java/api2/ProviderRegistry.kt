package api2

import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.SdkCustomerPayMethod

/** The retail partner's coupon provider: which pay methods it serves, and the cancel of a sale's coupons. */
class ProviderRegistry {
    /** The store's group-buy coupon methods on the retail partner's channel. */
    fun supports(payMethodCode: Int?): Boolean {
        val payMethod = payMethodCode?.let { SdkCustomerPayMethod.getSdkCustomerPayMethodWithCode(it) }
        return payMethod != null && payMethod.isCouponPay && "retailpartner".equals(payMethod.payChannel, ignoreCase = true)
    }

    fun createCancelRequest(sn: String?): ApiRequest<Any?> {
        val params = HashMap<String, Any?>(ApiConfig.commonParams)
        params["sn"] = sn
        val request = ApiRequest<Any?>(ApiConfig.buildUrl(ApiConfig.apiHost, "thirdPartyCoupon/customer/cancelOrder"), params, null, "thirdPartyCoupon/customer/cancelOrder")
        ManagerApp.getRequestQueue().add(request)
        return request
    }

    companion object {
        private val registry = ProviderRegistry()

        fun get(): ProviderRegistry = registry
    }
}
