/*
 * Matches each scan event against the list of stock-count products and adds to their
 * actualQuantity, calling onRead after each change. setScanData must run first: it installs the
 * products, RFID items, accurate-search flag and delivery notes, then starts the reader.
 * onInputEvent turns an event into a barcode and a quantity. With RFID scanning on, both come from
 * the RFID item lookup; otherwise the barcode is the trimmed event data. Codes starting with "JXM"
 * go to the callback when flow scan check is on. Every other code goes to handleBarcode, which
 * tries direct and extension barcodes, then case items, then delivery notes, then attribute5.
 * Counted quantities are changed in place on the SdkProductCK objects that setScanData received.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.text.TextUtils
import app.data.SessionState
import app.data.SettingsLoader
import app.settings.AppSettings
import cn.valririo.www.mo.StockFlowItemRfid
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCaseProductItemForRetail
import cn.valririo.www.vo.SdkCheckDelivery
import cn.valririo.www.vo.SdkProduct
import logging.Logger
import app.db.CaseProductItemDao
import app.db.DatabaseHelper
import app.db.ProductDao2
import rfid.EpcQueueReader
import java.math.BigDecimal

/**
 * 盘点条码扫描处理器
 *
 * <p>继承自 [EpcQueueReader]，将扫码结果匹配到盘点商品列表并累加实际盘点数量。</p>
 *
 * <h3>匹配顺序（handleBarcode）</h3>
 * <ol>
 *   <li>未开启精确搜索时按条码包含或扩展条码筛选，多个匹配则放弃</li>
 *   <li>条码（忽略大小写）或扩展条码匹配：累加数量</li>
 *   <li>多条码箱（caseItem）匹配</li>
 *   <li>发货单匹配（deliveries 不为空）：按 deliveryNo 查找并累加</li>
 *   <li>兜底：按 attribute5 匹配</li>
 * </ol>
 */
class StockCountScanner : EpcQueueReader<String>() {

    /**
     * Entries are changed in place, so any holder of the same list sees the updated actualQuantity
     * values.
     */
    private var productCKs: List<SdkProductCK> = mutableListOf()
    /** RFID 盘点项，按 EPC 查找商品 uid 与重量 */
    private var rfidItems: List<StockFlowItemRfid> = mutableListOf()

    /** 是否精确搜索条码，关闭时按包含关系模糊匹配 */
    private var accurateSearch: Boolean = false

    /** 发货单核对数据数组，非空时启用发货单核对扫码模式 */
    private var deliveries: Array<out SdkCheckDelivery>? = null

    /**
     * 多条码箱商品匹配（caseItem）回调监听器
     */
    private var listener: OnCaseItemMatchedListener? = null

    /**
     * 累加商品的实际盘点数量，并通知刷新
     */
    private fun addActualQuantity(position: Int, cKProduct: SdkProductCK?, addQuantity: BigDecimal?): Boolean {
        // A null actual quantity counts as zero: null plus 1 gives 1, and 2 plus 2.5 gives 4.5.
        // The method returns true in every case, so handleBarcode can use the result as its found
        // flag.
        val actualQuantity = cKProduct!!.actualQuantity ?: java.math.BigDecimal.ZERO
        val nextQuantity = actualQuantity.add(addQuantity)
        cKProduct.actualQuantity = nextQuantity
        onRead()
        return true
    }

    /**
     * 解析本次扫码的数量：RFID 盘点项有正重量时取重量，否则计 1
     */
    private fun getScanQuantity(event: InputEvent): BigDecimal {
        var decimal: BigDecimal = java.math.BigDecimal.ZERO
        if (ListUtil.isNotEmpty(rfidItems)) {
            val rFID = StockFlowItemRfid()
            rFID.rfidCardEpc = event.extra
            // The search uses a probe object that holds only the EPC, so whether it matches
            // depends on how StockFlowItemRfid defines equality.
            val indexOf = rfidItems.indexOf(rFID)
            if (indexOf > -1) {
                val flowItemRfid = rfidItems[indexOf]
                // A weight that is null or not positive counts as 1, while a weight of 2.35 adds
                // 2.35. An EPC that is not in the list, or an empty RFID list, also gives 1.
                if (flowItemRfid.weight == null || flowItemRfid.weight.compareTo(java.math.BigDecimal.ZERO) <= 0) {
                    decimal = decimal.add(java.math.BigDecimal.ONE)
                } else {
                    decimal = decimal.add(flowItemRfid.weight)
                }
            } else {
                decimal = decimal.add(java.math.BigDecimal.ONE)
            }
        } else {
            decimal = decimal.add(java.math.BigDecimal.ONE)
        }
        return decimal
    }

    /**
     * 从扫码事件中解析该次扫码对应的商品 uid（0 表示无法解析或已过期）
     */
    private fun getScanProductUid(event: InputEvent): Long {
        var productUid: Long = 0
        if (ListUtil.isNotEmpty(rfidItems)) {
            val rFID = StockFlowItemRfid()
            rFID.rfidCardEpc = event.extra
            val indexOf = rfidItems.indexOf(rFID)
            if (indexOf > -1) {
                val flowItemRfid = rfidItems[indexOf]
                val nowMillis: Long = cn.valririo.www.util.DateUtil.nowMillis()
                // An empty periodDate counts as now, so the item passes. A date earlier than now
                // leaves productUid at 0, so an expired item is treated as unresolved.
                var periodTime: Long = android.text.TextUtils.isEmpty(flowItemRfid.periodDate).let { if (it) nowMillis else cn.valririo.www.util.DateUtil.parseToMillis(flowItemRfid.periodDate) }
                if (periodTime >= nowMillis) {
                    productUid = flowItemRfid.productUid
                }
            }
        } else {
            productUid = rfid.getProductUidByEpc(event)
        }
        return productUid
    }

    /**
     * 尝试按多条码箱（caseItem）匹配：扫到的箱商品与盘点商品 attribute5 相同，且箱内数量大于 1 时，
     * 按箱内数量累加并回调 listener。
     *
     * @return true 表示匹配成功；false 表示未匹配。
     */
    private fun matchCaseProduct(barcode: String): Boolean {
        // The scanned barcode must resolve to a product with a non-blank attribute5. The loop
        // looks for a count line with the same attribute5 that has a case-item row linking the
        // scanned product (the case) to that line's product with a quantity above 1.
        val sdkProduct = ProductDao2.getInstance().findByBarcodeLower(barcode)
        if (sdkProduct == null || !StringUtil.hasText(sdkProduct.attribute5)) return false
        val sku = sdkProduct.attribute5
        val caseItemDao = CaseProductItemDao.getInstance()
        for (i in 0 until productCKs.size) {
            val product = productCKs[i] ?: continue
            val baseProduct = product.sdkProduct
            val productSku = baseProduct.attribute5
            if (!StringUtil.hasText(productSku) || productSku != sku) continue
            val qrCodes = caseItemDao.queryItems(
                "caseProductUid=? AND caseItemProductUid=? AND caseItemProductQuantity>1",
                arrayOf("" + sdkProduct.uid, "" + baseProduct.uid)
            )
            if (ListUtil.isEmpty(qrCodes)) continue
            // The first matching row decides the multiple. For example, a case row with quantity
            // 12 adds 12 to the line, and the method stops at the first line that matches.
            val exProductItem = qrCodes[0]
            val multipleQuantity = exProductItem.caseItemProductQuantity
            if (multipleQuantity.compareTo(java.math.BigDecimal.ONE) > 0) {
                addActualQuantity(i, product, multipleQuantity).let { }
                listener?.onCaseItemMatched(sdkProduct, exProductItem)
                return true
            }
        }
        return false
    }

    private fun handleBarcode(
        barcode: String,
        targetSdkProduct: SdkProduct?,
        addQuantity: BigDecimal?
    ) {
        var barcode = barcode

        // The fuzzy pre-pass runs only when search is not accurate and no target product is given.
        // It collects lines whose main barcode contains the scan or that have the scan as an
        // extension barcode. Scanning "123" against lines "A123" and "B1234" gives two hits, so
        // nothing is counted. With exactly one hit the scan is replaced by that line's main
        // barcode, and with none it is kept.
        if (!this.accurateSearch && targetSdkProduct == null) {
            val filterResults: MutableList<SdkProduct?> = ArrayList()
            for (cKProduct in this.productCKs) {
                val productBarcode = cKProduct.sdkProduct.barcode
                if (productBarcode.contains(barcode)) {
                    filterResults.add(cKProduct.sdkProduct)
                } else {
                    val ssExtBarcod: Long =
                        DatabaseHelper.count(
                            "productextbarcodes",
                            "productUid=? AND extBarcode=?",
                            arrayOf<String?>(cKProduct.sdkProduct.uid.toString() + "", barcode)
                        )
                    if (ssExtBarcod > 0) {
                        filterResults.add(cKProduct.sdkProduct)
                    }
                }
            }
            var exSize = filterResults.size
            if (exSize > 1) {
                return
            }
            if (exSize == 1) {
                barcode = filterResults[0]!!.barcode
            }
        }

        // A product resolved from RFID overrides the barcode with its own main barcode.
        if (targetSdkProduct != null) {
            barcode = targetSdkProduct.barcode
        }

        var finded = false
        var ssExtBarcod: Long
        // The exact pass counts only the first line whose main barcode equals the trimmed scan
        // (ignoring case), or that has the untrimmed scan as an extension barcode. An
        // extension-barcode count query runs for each line visited.
        for (position in this.productCKs.indices) {
            val cKProduct = this.productCKs[position]
            ssExtBarcod = DatabaseHelper.count(
                "productextbarcodes",
                "productUid=? AND extBarcode=?",
                arrayOf<String?>(cKProduct.sdkProduct.uid.toString() + "", barcode)
            )
            if (cKProduct.sdkProduct.barcode.equals(
                    barcode.trim { it <= ' ' },
                    ignoreCase = true
                ) || ssExtBarcod > 0
            ) {
                finded = this.addActualQuantity(position, cKProduct, addQuantity)
                break
            }
        }

        // The fallbacks below run only when the exact pass found nothing, and a case-item match
        // ends the handling.
        if (!finded) {
            // 先按「多条码箱」（caseItem）匹配
            if (matchCaseProduct(barcode)) {
                return
            }
            // When there are delivery notes, this branch always returns, so the attribute5
            // fallback is never reached, even for a scan that matches no delivery number.
            if (this.deliveries != null && this.deliveries!!.isNotEmpty()) {
                var finDelivery: SdkCheckDelivery? = null
                for (delivery in this.deliveries!!) {
                    if (barcode == delivery.deliveryNo) {
                        finDelivery = delivery
                        break
                    }
                }

                if (finDelivery == null) {
                    return
                }

                // Each delivery is counted at most once: the flag is set before the quantities are
                // added, so scanning the same number again does nothing.
                if (finDelivery.isHasScanDeliveryCode) {
                    return
                }

                finDelivery.setHasScanDeliveryCode(true)

                // Each delivery item adds its checkQuantity to the first line with the same
                // product uid, and items with no such line are skipped. The scan's addQuantity is
                // not used here.
                for (item in finDelivery.getItems()) {
                    for (cKProduct in this.productCKs) {
                        if (item.productUid == cKProduct.sdkProduct.uid) {
                            val oriQuantity = cKProduct.actualQuantity ?: java.math.BigDecimal.ZERO
                            val actualQuantity = oriQuantity.add(item.checkQuantity)
                            Logger.debug("lucky--->" + actualQuantity.toPlainString() + "")
                            cKProduct.actualQuantity = actualQuantity
                            onRead()
                            break
                        }
                    }
                }

                return
            }

            // The attribute5 fallback runs only where DeviceUtil.isSupportedDevice returns false,
            // and it adds addQuantity to the first line with the same attribute5.
            if (!DeviceUtil.isSupportedDevice()) {
                val sdkProduct = ProductDao2.getInstance().findByBarcodeLower(barcode)
                val sku = sdkProduct?.attribute5
                if (StringUtil.hasText(sku)) {
                    for (i in this.productCKs.indices) {
                        val cKProduct = this.productCKs[i]
                        if (cKProduct != null && sku == cKProduct.sdkProduct.attribute5) {
                            val actualQuantity = (cKProduct.actualQuantity ?: java.math.BigDecimal.ZERO)
                                .add(addQuantity)
                            cKProduct.actualQuantity = actualQuantity
                            onRead()
                            break
                        }
                    }
                }
            }
        }
    }

    override fun onInputEvent(event: InputEvent) {
        var barcodeToHandle = ""
        var addQuantity: BigDecimal = java.math.BigDecimal.ONE
        var targetProduct: SdkProduct? = null

        // In RFID mode the quantity comes from the item's weight even when no product uid
        // resolves. In that case, or when no line has that uid, barcodeToHandle stays empty and
        // the event is ignored.
        if (SettingsLoader.rfidScanEnabled) {
            val productUid = getScanProductUid(event)
            addQuantity = getScanQuantity(event)
            if (productUid > 0) {
                var sdkProduct: SdkProductCK? = null
                for (totalItem in productCKs) {
                    if (totalItem.sdkProduct != null && totalItem.sdkProduct.uid == productUid) {
                        sdkProduct = totalItem
                        break
                    }
                }
                if (sdkProduct != null) {
                    barcodeToHandle = sdkProduct.sdkProduct.barcode
                    targetProduct = sdkProduct.sdkProduct
                }
            }
        } else {
            if (!StringUtil.hasText(event.data)) {
                return
            }
            barcodeToHandle = ((event.data as CharSequence).trim { it <= ' ' }).toString()
        }

        if (!TextUtils.isEmpty(barcodeToHandle)) {
            // A "JXM" code with flow scan check on is not counted. Its EPC and data go to the
            // callback, and the last EPC is recorded in the session's seenEpcs.
            if (barcodeToHandle.startsWith("JXM")
                && AppSettings.isFlowScanCheck()
            ) {
                val callback = getCallback()
                if (callback != null) {
                    callback.onEpc(event.extra, event.data)
                }
                SessionState.rfidReader.seenEpcs.add(getLastEpc())
            } else {
                handleBarcode(barcodeToHandle, targetProduct, addQuantity)
            }
        }
    }

    /**
     * Called after a case item's multiple has already been added to the matching line.
     */
    fun interface OnCaseItemMatchedListener {
        fun onCaseItemMatched(sdkProduct: SdkProduct?, exProductItem: SdkCaseProductItemForRetail?)
    }

    fun setListener(dataProvider: OnCaseItemMatchedListener) {
        this.listener = dataProvider
    }

    /**
     * Replaces all matching state, then calls start(), so the data is in place before the reader
     * starts.
     */
    fun setScanData(
        sdkProductCKs: List<SdkProductCK>,
        itemRFIDs: List<StockFlowItemRfid>,
        isFlowBarcodeSearchAccurately: Boolean,
        sdkCheckDeliverys: Array<out SdkCheckDelivery>?
    ) {
        this.productCKs = sdkProductCKs
        this.rfidItems = itemRFIDs
        this.accurateSearch = isFlowBarcodeSearchAccurately
        this.deliveries = sdkCheckDeliverys
        this.start()
    }
}
