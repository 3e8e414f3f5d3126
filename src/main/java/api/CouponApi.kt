package api

import cn.valririo.www.hostclient.communication.entity.NotifyInformation

/** Hands on the answer to a pending-order request made for a screen. */
interface CouponApi {
    fun onResult(notifyInformation: NotifyInformation)
}
