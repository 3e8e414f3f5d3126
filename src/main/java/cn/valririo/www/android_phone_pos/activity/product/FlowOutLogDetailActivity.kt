/*
 * Shows one stock flow record received from FlowOutLogActivity and lets it be printed as a
 * receipt. onCreate reads the record, fills the header with a store label, the creation time,
 * remarks and the cashier name looked up in the local cashier table, and attaches
 * FlowOutLogProductAdapter for the items. printEnabled comes from a permission check and is read
 * by that adapter to hide prices. The print button turns each item into a Product and adds a
 * StockFlowReceipt to the shared print manager.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.os.Bundle
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hardware.printer.oject.StockFlowReceipt
import cn.valririo.www.mo.Product
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkStockFlowDetail
import cn.valririo.www.vo.SdkStockFlowItemExtVariance
import app.data.AppState
import app.data.SessionState
import app.db.CashierDao
import kotlinx.android.synthetic.main.activity_flow_out_log_detail.*

class FlowOutLogDetailActivity : BaseActivity() {

    //---------------------------- 打印 ----------------------------//
    private fun printFlowOut(list: MutableList<SdkStockFlowItemExtVariance>?) {
        // If the record has no item list, nothing is queued and no toast is shown.
        list?.let {
            val products = arrayListOf<Product>()
            // Each item becomes a Product whose quantity is its updateStock, built from the item's
            // own fields rather than the local product table.
            it.forEach { sdkStockFlowItemExtVariance ->
                products.add(Product(SdkProduct(sdkStockFlowItemExtVariance.productUid).also { sdkProduct ->
                    sdkProduct.barcode = sdkStockFlowItemExtVariance.barcode
                    sdkProduct.categoryUid = sdkStockFlowItemExtVariance.categoryUid
                    sdkProduct.name = sdkStockFlowItemExtVariance.productName
                    sdkProduct.sellPrice = sdkStockFlowItemExtVariance.sellPrice
                    sdkProduct.sellPrice2 = sdkStockFlowItemExtVariance.sellPrice2
                    sdkProduct.isCustomerDiscount = sdkStockFlowItemExtVariance.isCustomerDiscount
                    sdkProduct.buyPrice = sdkStockFlowItemExtVariance.buyPrice
                }, sdkStockFlowItemExtVariance.updateStock).also { product ->
                    product.remarks = sdkStockFlowItemExtVariance.remarks
                    val productUnitUid = sdkStockFlowItemExtVariance.productUnitUid
                    // A unit uid of 0 means the item has no unit. The unit fields are set only
                    // when the session's unit map holds that uid.
                    if (productUnitUid != 0L) {
                        SessionState.productUnitMap[productUnitUid]?.let { productUnit ->
                            product.productUnitUid = productUnitUid
                            product.productUnitName = productUnit.name
                        }
                    }
                })
            }

            // The receipt's header uses the next flow's company and the record's remarks, both
            // read from flowDetail, which onCreate set.
            val printer = StockFlowReceipt(
                    flowDetail?.nextStockFlowUserCompany,
                    products,
                    flowDetail?.remarks,
                    0
            )
            AppState.printManager.enqueue(printer)
            // The toast appears as soon as the job is queued; the printing itself is not awaited.
            showToast(R.string.job_print_finish)
        }
    }

    // FlowOutLogProductAdapter reads this to hide price columns. It must be set before the adapter
    // is created, which onCreate does.
    var printEnabled = false
        private set

    // Stays null if the intent carries no record. In that case the header is left as laid out and
    // the adapter gets a null list.
    private var flowDetail: SdkStockFlowDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_out_log_detail)

        printEnabled = SessionState.hasAuth(1487215197754462327L)

        // The key must match the one FlowOutLogActivity uses in putExtra.
        flowDetail = intent.getSerializableExtra("sdkStockFlowDetail") as SdkStockFlowDetail?
        var storeName = flowDetail?.operatorUserCompany
        // Builds the same store label as FlowOutLogAdapter, so a row and its detail screen show
        // the same text.
        when (flowDetail?.stockflowTypeNumber) {
            12 -> {
                if (flowDetail?.preStockFlow != null) {
                    storeName = "${flowDetail?.preStockFlow?.toUserCompany} ~ ${flowDetail?.toUserCompany}"
                }
            }
            13, 16 -> {
                storeName = "${flowDetail?.toUserCompany} ~ ${flowDetail?.nextStockFlowUserCompany}"
            }
            else -> {
            }
        }

        flowDetail?.let { detail ->
            create_date_time_tv.text = flowDetail?.createdDateTime
            store_tv.text = storeName
            remark_tv.text = flowDetail?.remarks

            CashierDao.getInstance().apply {
                // Finds cashiers by uid and shows the first match; if none is found, the cashier
                // field keeps its layout default.
                val cashiers = query("uid=?", arrayOf("${detail.createByCashierUid}"))
                if (cashiers.isNotEmpty()) {
                    cashier_tv.text = cashiers[0].name
                }
            }

        }

        val productList = flowDetail?.items
        product_lv.adapter = FlowOutLogProductAdapter(productList, getString(R.string.subtotal), this, this@FlowOutLogDetailActivity)
        // Prints the same list that is shown on screen.
        print_tv.setOnClickListener {
            printFlowOut(productList)
        }
    }

    companion object
}
