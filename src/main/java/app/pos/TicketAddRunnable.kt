/*
 * Loads the ticket of one table status from the server and writes it and its items to the local
 * store. The caller sets the table status uid before run; if it does not, the query uses 0. On a
 * successful response the ticket is inserted first. Its items then get fresh kitchen order item
 * uids, a table fee item is appended when the ticket carries a meal fee, and all items are
 * inserted under the ticket's uid and datetime. A failed response writes nothing.
 */
package app.pos

import app.callback.ApiCallback
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkTicketAdd
import cn.valririo.www.vo.SdkTicketAddItem
import app.db.AreaDao
import app.db.TicketDao
import app.db.TicketItemStore
import app.pay.CustomerRepository
import app.pay.RefundApi
import app.data.SessionState

/**
 * Fetches the ticket of a table status from the server
 * and stores the ticket and its items in the local DB.
 */
class TicketAddRunnable : Runnable {
    private var tableStatusUid: Long = 0

    fun setTableStatusUid(uid: Long) {
        this.tableStatusUid = uid
    }

    override fun run() {
        RefundApi.queryTicketDetailsByUid(
            SessionState.cashierData.userId, tableStatusUid
        ).onSuccess { handleTicketAdd(it) }
    }

    private fun handleTicketAdd(data: ApiRespondData<*>) {
        if (data.isSuccess) {
            // The result is cast without a check, so a successful response must carry an
            // SdkTicketAdd.
            val sdkTicketAdd = data.result as SdkTicketAdd
            var customer: SdkCustomer? = null

            // A customer uid of 0 skips the lookup. Only the success callback sets customer, so it
            // stays null otherwise, and an error response is ignored.
            if (sdkTicketAdd.customerUid != 0L) {
                CustomerRepository.queryCustomer(
                    ManagerApp.getContext(), "" + sdkTicketAdd.customerUid,
                    object : ApiCallback {
                        override fun success(response: ApiRespondData<*>) {
                            customer = response.result as? SdkCustomer
                        }

                        override fun error(response: ApiRespondData<*>?) {
                        }
                    }
                )
            }

            val sdkTicketOnTable = sdkTicketAdd.ticketOnTable
            // The hang datetime is taken from the table's opening time, or set to null when there
            // is no ticketOnTable.
            sdkTicketAdd.hangDatetime = sdkTicketOnTable?.openingTime
            TicketDao.getInstance().insertTicketAdd(sdkTicketAdd, customer)

            // Uids are assigned after the ticket insert and before the item insert. The fee item
            // added below is not part of this loop.
            for (item in sdkTicketAdd.ticketItems) {
                item.kitchenOrderItemUid = NumberUtil2.generateUid()
            }

            // The table fee is stored as an extra ticket item
            val ticketMealFeeItem = SdkTicketAddItem()
            if (sdkTicketAdd.ticketMealFee != null) {
                ticketMealFeeItem.quantity = sdkTicketAdd.ticketMealFee.quantity
                ticketMealFeeItem.sellPrice = sdkTicketAdd.ticketMealFee.mealfee
                ticketMealFeeItem.totalAmount = sdkTicketAdd.ticketMealFee.totalMealFee

                // The fee name comes from the table's area when that area is found and has a
                // non-empty seating fee name; otherwise the table_fee string is used.
                val seats = AreaDao.getInstance().queryWhere(
                    "uid=?",
                    arrayOf<String?>("" + sdkTicketAdd.ticketOnTable.tableAreaUid)
                )

                if (seats.isNotEmpty()) {
                    if (seats[0].seatingFeeName.isNullOrEmpty()) {
                        ticketMealFeeItem.name = TextUtil.getString(R.string.table_fee)
                    } else {
                        ticketMealFeeItem.name = seats[0].seatingFeeName
                    }
                } else {
                    ticketMealFeeItem.name = TextUtil.getString(R.string.table_fee)
                }

                ticketMealFeeItem.productUid = 999912388869479999L
                sdkTicketAdd.ticketItems.add(ticketMealFeeItem)
            }

            TicketItemStore.getInstance().insertAddItems(
                sdkTicketAdd.ticketItems, sdkTicketAdd.uid, sdkTicketAdd.datetime
            )
        }
    }
}
