/*
 * Fills one row per stock flow item on the detail screen. Each row shows the name, an optional
 * attribute line, the barcode, the buy price, the quantity with its unit and a subtotal. The
 * attribute line comes from the product in the local database, found by uid. The price and
 * subtotal are hidden when the owning FlowOutLogDetailActivity reports printEnabled as false.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.view.View
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkStockFlowItemExtVariance
import app.data.CurrencySymbols
import app.data.SessionState
import app.ticket.calc.SellingManager
import app.db.ProductDao2

class FlowOutLogProductAdapter(dataList: List<SdkStockFlowItemExtVariance>?,
                               private val subtotalLabel: String?,
                               private val activity: FlowOutLogDetailActivity,
                               baseActivity: BaseActivity?) : CommonAdapter<SdkStockFlowItemExtVariance>(baseActivity, dataList, R.layout.adapter_flow_out_log_product) {

    override fun convert(viewHolder: ViewHolder, sdkStockFlowItemExtVariance: SdkStockFlowItemExtVariance, position: Int) {
        // The result is null when the product is not in the local table; the attribute line is
        // then hidden.
        val product = ProductDao2.getInstance().findByUid(sdkStockFlowItemExtVariance.productUid)
        viewHolder.setText(R.id.name_tv, sdkStockFlowItemExtVariance.productName)

        val ext =
                if (product != null) SellingManager.getPlainAttribute(product) else ""
        if (ext.isNullOrEmpty()) {
            viewHolder.setVisible(R.id.ext_tv, View.GONE)
        } else {
            viewHolder.setVisible(R.id.ext_tv, View.VISIBLE)
            viewHolder.setText(R.id.ext_tv, SellingManager.getPlainAttribute(product))
        }

        viewHolder.setText(R.id.barcode_tv, sdkStockFlowItemExtVariance.barcode)

        // The sell_price_tv view shows the item's buy price.
        val buyPrice = sdkStockFlowItemExtVariance.buyPrice
        viewHolder.setText(R.id.sell_price_tv, CurrencySymbols.symbol + NumberUtil2.format(buyPrice))

        var unitName = ""
        val productUnitUid = sdkStockFlowItemExtVariance.productUnitUid
        // The unit name stays empty when the uid is 0 or missing from the session map, and it is
        // appended right after the number.
        if (productUnitUid != 0L) {
            SessionState.productUnitMap[sdkStockFlowItemExtVariance.productUnitUid]?.name?.let {
                unitName = it
            }
        }

        // unitQuantity is shown when present; otherwise updateStock is used.
        viewHolder.setText(R.id.qty_tv,
                "x " + NumberUtil2.format(sdkStockFlowItemExtVariance.unitQuantity
                        ?: sdkStockFlowItemExtVariance.updateStock) + unitName)
        // The subtotal always uses updateStock, even when unitQuantity is displayed; for example,
        // a buy price of 2.5 and an updateStock of 4 give 10.
        viewHolder.setText(R.id.flow_amount_tv, subtotalLabel + CurrencySymbols.symbol + NumberUtil2.format(buyPrice * sdkStockFlowItemExtVariance.updateStock))
        // printEnabled is fixed for the activity's lifetime, so recycled rows never need these
        // views made visible again.
        if (!activity.printEnabled) {
            viewHolder.setVisible(R.id.sell_price_tv, View.GONE)
            viewHolder.setVisible(R.id.flow_amount_tv, View.GONE)
        }
    }
}
