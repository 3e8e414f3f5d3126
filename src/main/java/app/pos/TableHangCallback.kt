package app.pos

import app.callback.ApiCallback
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.vo.SdkCustomer

/**
 * Customer query callback. Hangs the pending order with the customer found,
 * or without a customer when the query fails.
 */
class TableHangCallback(private val mainView: EvvoVelMainView) : ApiCallback {
    /**
     * A successful response whose result is not an SdkCustomer still hangs the order, with a null
     * customer.
     */
    override fun success(response: ApiRespondData<*>) {
        if (response.isSuccess) {
            val customer = response.result as? SdkCustomer
            mainView.orderService.hangOrder(mainView.pendingExtend!!, mainView.selectedTable!!, customer, false, null)
            mainView.onHangFinished()
        } else {
            mainView.orderService.hangOrder(mainView.pendingExtend!!, mainView.selectedTable!!, null, false, null)
            mainView.onHangFinished()
        }
    }

    /**
     * A failed query never blocks the hang: the order is hung without a customer and the view is
     * still notified.
     */
    override fun error(response: ApiRespondData<*>?) {
        mainView.orderService.hangOrder(mainView.pendingExtend!!, mainView.selectedTable!!, null, false, null)
        mainView.onHangFinished()
    }
}
