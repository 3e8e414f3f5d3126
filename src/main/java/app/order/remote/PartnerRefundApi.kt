package app.order.remote

import api2.ApiConfig
import api2.ApiRequest
import cn.valririo.www.app.ManagerApp

/** The retail partner's order service: reverses a sale paid with the partner's pay method. */
class PartnerRefundApi {
    val service = Service()

    class Service {
        /** The answer comes on the bus under the tag. */
        fun reverseOrder(sn: String?, tag: String) {
            val params = HashMap<String, Any?>(ApiConfig.commonParams)
            params["sn"] = sn
            ManagerApp.getRequestQueue().add(ApiRequest<Any>(ApiConfig.buildUrl(ApiConfig.apiHost, "retailPartner/order/reverseOrder"), params, null, tag))
        }
    }

    companion object {
        @JvmField
        val instance = PartnerRefundApi()
    }
}
