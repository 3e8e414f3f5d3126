/*
 * Fills one list row per stock flow record, with a store label and a summary line. The summary
 * gives the creation time without its last three characters, the item count and the summed stock
 * change. The row's text is chosen from the record's stockflowTypeNumber in the same way as in
 * FlowOutLogDetailActivity.
 */
package cn.valririo.www.android_phone_pos.activity.product

import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkStockFlowDetail
import java.math.BigDecimal

class FlowOutLogAdapter(logList: MutableList<SdkStockFlowDetail>,
                        private val activity: FlowOutLogActivity,
                        baseActivity: BaseActivity?) : CommonAdapter<SdkStockFlowDetail>(baseActivity, logList, R.layout.adapter_flow_out_log) {

    override fun convert(viewHolder: ViewHolder?, sdkStockFlowDetail: SdkStockFlowDetail?, position: Int) {
        // The label defaults to the operator's company. Type 12 records with a predecessor, and
        // types 13 and 16, show a "from ~ to" pair instead; for example, toUserCompany A and
        // nextStockFlowUserCompany B give "A ~ B".
        var storeName = sdkStockFlowDetail?.operatorUserCompany

        when (sdkStockFlowDetail?.stockflowTypeNumber) {
            12 -> {
                // FlowOutLogActivity has already removed type 12 records without a predecessor, so
                // in that screen this check always passes.
                if (sdkStockFlowDetail.preStockFlow != null) {
                    storeName = "${sdkStockFlowDetail.preStockFlow?.toUserCompany} ~ ${sdkStockFlowDetail.toUserCompany}"
                }
            }
            13, 16 -> {
                storeName = "${sdkStockFlowDetail?.toUserCompany} ~ ${sdkStockFlowDetail?.nextStockFlowUserCompany}"
            }
            else -> {
            }
        }

        viewHolder?.setText(R.id.store_tv, storeName)

        val createdDateTime = sdkStockFlowDetail?.createdDateTime?.let {
            // Drops the last three characters; for a value ending in ":05", that suffix
            // disappears.
            it.substring(0, it.length - 3)
        }

        val productSize = sdkStockFlowDetail?.items?.size

        var totalQty = BigDecimal.ZERO
        // Adds the updateStock of every item as a BigDecimal; for example, items of 2 and 3.5
        // total 5.5.
        sdkStockFlowDetail?.items!!.forEach { totalQty += it.updateStock }

        val msg = activity.getString(R.string.flow_out_log_ext_msg,
                createdDateTime,
                productSize,
                NumberUtil2.format(totalQty))
        viewHolder?.setText(R.id.msg_tv, msg)
    }

}
