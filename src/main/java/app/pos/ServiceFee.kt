/*
 * Adds extension functions to the order-detail activity that work on its pendingOrder and
 * pendingOrderItems, using a fixed productUid to find the order's service-fee line.
 * updateServiceFee is a one-time check: it asks orderManager whether the fee needs updating and
 * shows a loading message when the answer is true. applyServiceFeeInfos writes edited fee entries
 * back to the order, sets the fee line's prices to their sum, recomputes the order total from
 * every item subtotal and submits the order through modifyPendingOrder.
 */
package app.pos

import app.util.TagUtil
import cn.valririo.www.android_phone_pos.activity.evvoVel.EvvoVelOrderDetailActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hostclient.objects.PendingOrderExtend
import cn.valririo.www.hostclient.objects.ServiceFeeInfo
import java.math.BigDecimal

/**
 * 服务费相关逻辑。
 */

/**
 * 订单含服务费商品且存在类型为 4 的服务费项时，检查是否需要更新服务费（只执行一次）。
 */
fun EvvoVelOrderDetailActivity.updateServiceFee() {
    // The flag is set before any other early return, so an order with no fee data or no fee line
    // is also never checked again.
    if (detailLoaded) {
        return
    }
    detailLoaded = true

    val order = pendingOrder ?: return
    val serviceFeeInfos = order.serviceFeeInfos
    if (serviceFeeInfos.isNullOrEmpty()) {
        return
    }

    // 查找服务费商品
    val serviceFeeProduct = pendingOrderItems!!
        .firstOrNull { it.productUid == 88881238886947888L }
        ?: return

    // 存在类型为 4 的服务费项时才检查更新
    if (serviceFeeInfos.any { it.serviceFeeType == 4 }) {
        val tableStatus = mTable.tableStatus
        // Groups the activity's current order and item list into the form that
        // checkServiceFeeUpdate accepts.
        val pendingOrderExtend = PendingOrderExtend().apply {
            this.order = this@updateServiceFee.pendingOrder
            orderItems = this@updateServiceFee.pendingOrderItems
        }

        // The fee line's orderBatchUid is passed along; only a true result shows the loading
        // message.
        if (orderManager.checkServiceFeeUpdate(
                tag,
                tableStatus,
                pendingOrderExtend,
                mTable,
                customer,
                serviceFeeProduct.orderBatchUid,
            )
        ) {
            showLoading(getString(R.string.check_to_update_service_fee))
        }
    }
}

/**
 * 应用编辑后的服务费信息，重算订单金额并提交。
 */
fun EvvoVelOrderDetailActivity.applyServiceFeeInfos(serviceFeeInfos: ArrayList<ServiceFeeInfo>) {
    var total = BigDecimal.ZERO
    // 修改 serviceFeeInfos
    var serviceFeeTotal = BigDecimal.ZERO
    for (info in serviceFeeInfos) {
        // An entry is marked 1 when serviceFee differs from oriServiceFee (original 10, edited 12
        // gives 1) and 0 when they are equal.
        info.serviceFeeState = if (info.oriServiceFee != info.serviceFee) 1 else 0
        serviceFeeTotal = serviceFeeTotal.add(info.serviceFee)
    }
    pendingOrder!!.serviceFeeInfos = serviceFeeInfos

    // 修改按单服务费商品的金额
    for (item in pendingOrderItems!!) {
        if (item.productUid == 88881238886947888L) {
            // All four price fields of the fee line take the summed fee, so entries of 5 and 7.5
            // set each field to 12.5.
            item.subTotal = serviceFeeTotal
            item.sellPrice = serviceFeeTotal
            item.promotionalPrice = serviceFeeTotal
            item.systemPrice = serviceFeeTotal
        } else {
            item.productAttributes = TagUtil.toProductAttributeList(item.productAttributes)
        }
        // Subtotals are summed after the fee line is rewritten, so the new fee is part of the
        // total: items of 30 and 20 plus a fee of 12.5 give 62.5.
        total = total.add(item.subTotal)
    }

    // 更新订单总额
    pendingOrder!!.totalAmount = total

    showLoading("编辑服务费信息")
    orderManager.modifyPendingOrder(
        tag,
        mTable.tableStatus,
        pendingOrder!!,
        pendingOrderItems!!,
    )
}
