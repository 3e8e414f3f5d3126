/*
 * Builds and sends the second-version third-party coupon requests (prepare, before-consume,
 * consume, cancel and pay-method support) through the app's Volley request queue, and turns a
 * consume result into the selling state's third-party discounts. Each request copies
 * ApiConfig.commonParams, adds its own fields and is queued at once; callers attach
 * onSuccess/onError to the returned ApiRequest. Prepare and both consume calls describe the cart
 * through buildProductList, which reads the selling manager in SessionState and, in coupon mode,
 * spreads each combo group's price over its items. applyConsumeResult maps the server's lines back
 * onto cart rows by businessUid, which buildProductInfo assigns and writes onto products that lack
 * one. Pay-method support is cached in payMethodSupport by queryCouponPayMethods and read by
 * canUsePayMethod.
 */
package api2

import logging.Logger
import cn.garravan.valririo.checkout.vo.ThirdDiscount
import cn.garravan.valririo.checkout.vo.ThirdDiscountComboItem
import cn.garravan.valririo.checkout.vo.ThirdDiscountProductItem
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.V2.CancelCouponInfoResult
import cn.valririo.www.mo.couponPaySwitch.V2.ConsumeCodeInfo
import cn.valririo.www.mo.couponPaySwitch.V2.PrepareCouponResponse
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyConsumeResponseInfo
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCouponDiscountInfoV2
import cn.valririo.www.mo.couponPaySwitch.V2.ThirdPartyCouponProductInfoV2
import cn.valririo.www.mo.couponPaySwitch.V2.UsePrepareCouponV2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.SdkPromotionComboGroup
import app.data.SessionState
import app.data.SettingsLoader
import app.db.PromotionComboGroupDao
import com.android.volley.VolleyError
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The third-party (group-buy) coupon service, second version.
 * Callers' other names (joined here): usePrepareCoupons, prepareCoupons, prepareCouponsV2, preparedCoupons,
 * coupons → pendingPrepares.
 */
object ThirdPartyCouponApi {

    // 本地缓存
    @JvmField
    var pendingPrepares: MutableList<UsePrepareCouponV2> = ArrayList(4)

    @JvmField
    var consumeResponses: ArrayList<ApiRespondData<ThirdPartyConsumeResponseInfo>> = ArrayList(4)

    // --- Private fields ---
    private val payMethodSupport: HashMap<Int, Boolean> = HashMap(4)

    /**
     * 将核销结果写入 [SessionState.sellingManager].sellingState.thirdDiscounts 列表
     * 逻辑：遍历抵用券信息，根据批量分组聚合商品项
     */
    @JvmStatic
    fun applyConsumeResult(result: ThirdPartyConsumeResponseInfo?) {
        // Cleared first, so a null result, or one with no consume entries, leaves the selling
        // state with no third-party discounts rather than stale ones.
        SessionState.sellingManager.sellingState.thirdDiscounts.clear()
        if (result == null) return
        val consumeList = result.consumeInfo
        val discountList = ArrayList<ThirdDiscount?>()
        for (consumeInfo in consumeList) {
            // Holds the combo group found for the current package batch; it is reset to null
            // before each search.
            var coupon: SdkPromotionComboGroup?
            val promotionDiscount = ThirdDiscount()

            // 总折扣 = 抵扣金额 + 进账金额
            promotionDiscount.discountAmount = consumeInfo.discountAmount.add(consumeInfo.bookAmount)
            // Only the booked amount counts as income, while the discount is the sum of both; for
            // example, discountAmount 5.00 and bookAmount 20.00 give a discount of 25.00 and an
            // income of 20.00.
            promotionDiscount.incomeAmount = consumeInfo.bookAmount
            promotionDiscount.discountType = result.discountType
            promotionDiscount.discountCode = result.discountCode.toString()
            promotionDiscount.discountGroupName = result.couponGroupName
            promotionDiscount.discountName = consumeInfo.couponName
            // Each consume entry becomes exactly one discount, applied once, with both rule ids
            // fixed at zero.
            promotionDiscount.discountTimes = 1
            promotionDiscount.discountRuleUid = 0L
            promotionDiscount.promotionRuleUserId = 0L

            // ALL_SUITABLE_BARCODE 模式下只保留指定范围内的商品
            var productDiscountList = consumeInfo.discountInfoList.toMutableList()
            val assignInfo = consumeInfo.thirdPartyCouponAssignInfo
            var isMatched: Boolean
            // Only the ALL_SUITABLE_BARCODE assign type filters lines; any other type, or missing
            // assign info, keeps every discount line.
            if (assignInfo != null && assignInfo.assignType == "ALL_SUITABLE_BARCODE") {
                val tmp = ArrayList<ThirdPartyCouponDiscountInfoV2>()
                for (item in productDiscountList) {
                    isMatched = false
                    for (assignItem in assignInfo.assignItemInfoSet) {
                        // A null productUid or comboGroupUid in an assign item acts as a wildcard,
                        // and the inner loop stops at the first match. For example, an item with
                        // productUid 7 and a null comboGroupUid keeps every line for product 7,
                        // whether or not it is in a combo.
                        if ((assignItem.productUid == null || assignItem.productUid == item.productUid) &&
                            (assignItem.comboGroupUid == null || item.promotionComboGroupUid == assignItem.comboGroupUid)
                        ) {
                            isMatched = true
                        } else {
                            continue
                        }
                        break
                    }
                    if (isMatched) tmp.add(item)
                }
                productDiscountList = tmp.toMutableList()
            }

            val discountProductsAll = ArrayList<ThirdDiscountProductItem>(productDiscountList.size)

            // 按批量分组分组商品项
            val grouped = LinkedHashMap<Long, MutableList<ThirdPartyCouponDiscountInfoV2>>()
            for (item in productDiscountList) {
                // Lines without a combo batch uid share key 0, which the loop below treats as
                // plain products. LinkedHashMap keeps first-seen order, so discount items come out
                // in the order the lines arrived.
                val key = item.promotionComboGroupBatchUid ?: 0L
                val list = grouped.getOrPut(key) { ArrayList() }
                list.add(item)
            }

            for (entry in grouped) {
                val groupBatchUid = entry.key
                val list = entry.value
                if (groupBatchUid == 0L) {
                    // 非套餐商品（按 productUid）
                    val tmp = ArrayList<ThirdDiscountProductItem>()
                    for (item in list) {
                        val discountProduct = ThirdDiscountProductItem()
                        // The cart row is found by businessUid; when none matches, batchUid falls
                        // back to 0 and sellPrice to zero.
                        val product = SessionState.sellingManager.sellingState.resultPlus.firstOrNull { it.businessUid == item.businessUid }
                        discountProduct.productUid = item.productUid
                        discountProduct.batchUid = product?.batchAddUid ?: 0L
                        discountProduct.quantity = item.quantity
                        discountProduct.sellPrice = product?.sdkProduct?.sellPrice ?: BigDecimal.ZERO
                        tmp.add(discountProduct)
                    }
                    discountProductsAll.addAll(tmp)
                } else {
                    // 套餐商品（按 groupBatchUid）
                    val discountProducts = ArrayList<ThirdDiscountProductItem>()
                    for (item in list) {
                        val discountProduct = ThirdDiscountProductItem()
                        val product = SessionState.sellingManager.sellingState.resultPlus.firstOrNull { it.businessUid == item.businessUid }
                        discountProduct.productUid = item.productUid
                        discountProduct.batchUid = product?.batchAddUid ?: 0L
                        discountProduct.quantity = item.quantity
                        discountProduct.sellPrice = product?.sdkProduct?.sellPrice ?: BigDecimal.ZERO
                        discountProducts.add(discountProduct)
                    }

                    // 从第一项取对应的商品
                    val first = list[0]
                    // Each group list holds at least one line, because getOrPut creates a list
                    // only while adding an item, so list[0] exists. That line's businessUid
                    // locates the cart row whose promotionUid identifies the combo.
                    val group = SessionState.sellingManager.sellingState.resultPlus.firstOrNull { it.businessUid == first.businessUid }
                    val discountCombo = ThirdDiscountComboItem()
                    discountCombo.promotionComboGroupUId = first.promotionComboGroupUid!!
                    discountCombo.promotionComboGroupBatchUid = first.promotionComboGroupBatchUid.toString()
                    // One combo item is produced per batch, with its quantity fixed at one, and it
                    // holds the batch's member products.
                    discountCombo.quantity = BigDecimal.ONE
                    coupon = null
                    // In-memory combo groups are searched by promotion rule uid first. The DAO
                    // lookup by promotion uid runs only when none matches, and a null from it
                    // leaves coupon null, so the combo price falls back to zero.
                    for (prep in SessionState.sellingManager.promotionComboGroups) {
                        if (prep.sdkPromotionRule.uid == group!!.promotionUid) {
                            coupon = prep
                            break
                        }
                    }

                    if (coupon == null) {
                        val fetched = PromotionComboGroupDao.getInstance().findByPromotionUid(group!!.promotionUid)
                        coupon = fetched ?: coupon
                    }

                    discountCombo.sellPrice = coupon?.comboPrice ?: BigDecimal.ZERO
                    discountCombo.products = discountProducts
                    discountProductsAll.add(discountCombo)
                }
            }

            promotionDiscount.items = discountProductsAll
            discountList.add(promotionDiscount)
        }
        // The discounts are added in one step, after every entry has been built.
        SessionState.sellingManager.sellingState.thirdDiscounts.addAll(discountList)
    }

    /**
     * Sends the same payload as consumeCoupon to the beforeConsume endpoint; only the path
     * differs.
     */
    @JvmStatic
    fun beforeConsume(payMethodCode: String, consumeCodeInfoList: List<ConsumeCodeInfo>): ApiRequest<ThirdPartyConsumeResponseInfo?> {
        return postConsumeRequest("thirdPartyCouponV2/beforeConsume", payMethodCode, consumeCodeInfoList)
    }

    /**
     * Unlike the consume calls, cancel identifies the order only by the ids the caller passes.
     * Null ids are still put into the map as null values, and no product list or amount is sent.
     */
    @JvmStatic
    fun cancelCoupon(payMethodCode: String, localOrderNo: String?, localOrderUid: String? = null, valririoOrderNo: String? = null): ApiRequest<CancelCouponInfoResult?> {
        val url = ApiConfig.buildUrl(ApiConfig.apiHost, "thirdPartyCouponV2/cancel")
        // Copying commonParams into a new map leaves the shared defaults untouched when per-call
        // keys are added.
        val params: HashMap<String, Any?> = HashMap(ApiConfig.commonParams)
        params.put("payMethodCode", payMethodCode)
        params.put("localOrderNo", localOrderNo)
        params.put("localOrderUid", localOrderUid)
        params.put("valririoOrderNo", valririoOrderNo)
        val req = ApiRequest<CancelCouponInfoResult?>(url, params, CancelCouponInfoResult::class.java, "thirdPartyCouponV2/cancel")
        req.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(req)
        return req
    }

    /**
     * Shared body of beforeConsume and consumeCoupon. It sends the selling manager's
     * exchangeRuleUid as the order uid, the codes, the current product list and the order total.
     * The total comes from calculateOrderAmount in coupon mode and from sellingState.payAmount
     * otherwise.
     */
    private fun postConsumeRequest(
        apiMethod: String?,
        payMethodCode: String?,
        consumeCodeInfoList: List<ConsumeCodeInfo?>?
    ): ApiRequest<ThirdPartyConsumeResponseInfo?> {
        val url = ApiConfig.buildUrl(ApiConfig.apiHost, apiMethod)
        val params: HashMap<String, Any?> = HashMap(ApiConfig.commonParams)
        params.put("payMethodCode", payMethodCode)
        params.put("localOrderUid", SessionState.sellingManager.exchangeRuleUid)
        params.put("consumeCodeInfoList", consumeCodeInfoList)
        // The product list is built at send time, so it reflects the cart at that moment and may
        // assign businessUids to products as a side effect.
        params.put("productList", buildProductList())
        // valririoOrderNo is also taken from localOrderUid.
        params.put("valririoOrderNo", SessionState.sellingManager.exchangeRuleUid.toString())
        params.put("orderTotalAmount",
            if (SettingsLoader.meituanCouponMode) SessionState.sellingManager.calculateOrderAmount()
            else SessionState.sellingManager.sellingState.payAmount
        )
        val req = ApiRequest<ThirdPartyConsumeResponseInfo?>(url, params, ThirdPartyConsumeResponseInfo::class.java, apiMethod)
        req.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(req)
        return req
    }

    @JvmStatic
    fun consumeCoupon(payMethodCode: String, consumeCodeInfoList: List<ConsumeCodeInfo>): ApiRequest<ThirdPartyConsumeResponseInfo?> {
        return postConsumeRequest("thirdPartyCouponV2/consume", payMethodCode, consumeCodeInfoList)
    }

    /**
     * 查询所有券码支付方式的支持状态
     * 结果写入 [payMethodSupport]，请求失败的支付方式记为 false
     */
    @JvmStatic
    fun queryCouponPayMethods() {
        // Clearing first means that, in coupon mode, canUsePayMethod answers false for every code
        // until that code's reply arrives.
        payMethodSupport.clear()
        // One independent request is sent per coupon pay method; replies may land in any order,
        // and each writes only its own key.
        val couponMethods = SessionState.payMethods.filter { it.isCouponPay }
        for (method in couponMethods) {
            queryPayMethodSupport(method.code.toString())
                .onSuccess { apiResp ->
                    Logger.log(apiResp.raw)
                    if (apiResp.isSuccess) {
                        // A success reply stores its result read as a Boolean, and a failure reply
                        // stores false. A network error is only logged and leaves the key unset,
                        // which canUsePayMethod also reads as false.
                        payMethodSupport[method.code] = apiResp.result as Boolean
                    } else {
                        payMethodSupport[method.code] = false
                    }
                }
                .onError { e -> onQueryError(e) }
        }
    }

    private fun buildProductList(): List<ThirdPartyCouponProductInfoV2> {
        val filtered = SessionState.sellingManager.sellingState.resultPlus.filter {
            // In both modes, products whose sdk uid equals either of two fixed values are left
            // out, as are no-code products.
            it.sdkProduct.uid != 999912388869479999L && it.sdkProduct.uid != 88881238886947888L && it.isNoCode.not()
        }
        return if (SettingsLoader.meituanCouponMode) {
            // In coupon mode, rows are grouped by groupUid. Key 0 holds plain products, which are
            // sent at their original amount, with the original tags amount subtracted for the
            // no-taste price.
            val grouped = filtered.groupBy { it.groupUid }

            val productsAll = ArrayList<ThirdPartyCouponProductInfoV2>(SessionState.sellingManager.sellingState.resultPlus.size)
            for (entry in grouped) {
                val groupUId = entry.key
                val products = entry.value
                if (groupUId == 0L) {
                    // 非套餐商品
                    val tmp = ArrayList<ThirdPartyCouponProductInfoV2>()
                    for (product in products) {
                        tmp.add(
                            buildProductInfo(
                                product,
                                product.originalAmount,
                                product.originalAmount.subtract(product.originalTagsAmount),
                                null
                            )
                        )
                    }
                    productsAll.addAll(tmp)
                } else {
                    // 套餐商品
                    var coupon: SdkPromotionComboGroup? = null
                    // One combo group uid may match several entries in groupProducts, and each
                    // entry is priced separately with its own groupQty.
                    val matchingGroups = SessionState.sellingManager.groupProducts.filter { it.groupUid == groupUId }
                    if (matchingGroups.isNotEmpty()) {
                        for (product in matchingGroups) {
                            val group = product
                            val quantity = group.groupQty
                            coupon = null
                            // The combo is looked up by its uid in memory first, then through the
                            // DAO. An entry whose combo is found in neither place is left out of
                            // the product list entirely.
                            for (prep in SessionState.sellingManager.promotionComboGroups) {
                                if (prep.uid == groupUId) {
                                    coupon = prep
                                    break
                                }
                            }

                            if (coupon == null) {
                                val fetched = PromotionComboGroupDao.getInstance().findByUid(groupUId)
                                coupon = fetched ?: coupon
                            }

                            if (coupon == null) continue
                            val total = coupon.comboPrice.multiply(quantity)
                            var sumOriginal = BigDecimal.valueOf(0L)
                            for (gp in group.groupProducts) {
                                sumOriginal = sumOriginal.add(gp.originalAmountWithoutTags)
                            }

                            // The share ratio is the combo total over the summed no-tag original
                            // amounts, rounded HALF_UP to 9 places. For example, comboPrice 30
                            // with groupQty 2 gives a total of 60; items at 40 and 20 give a ratio
                            // of 1, so the shares stay 40 and 20.
                            val ratio = total.divide(sumOriginal, 9, RoundingMode.HALF_UP)
                            val adjusted = group.groupProducts
                                .map { it.originalAmountWithoutTags.multiply(ratio) }
                                .toMutableList()

                            // The taste-inclusive amount adds each item's own tagsAmount to its
                            // proportional share.
                            val withTags = adjusted.mapIndexed { i, v ->
                                v.add(group.groupProducts[i].tagsAmount)
                            }

                            var sum = BigDecimal.valueOf(0L)
                            for (bd in adjusted) {
                                sum = sum.add(bd)
                            }

                            // 分摊后的尾差计入最后一个商品
                            val rest = total.subtract(sum)
                            // Rounding can leave a remainder, which goes to the last item. For
                            // example, a total of 10 over three items at 1 gives a ratio of
                            // 3.333333333 each, summing to 9.999999999; the rest, 0.000000001,
                            // makes the last share 3.333333334, so the shares add up to exactly
                            // 10.
                            if (rest.signum() != 0) {
                                val last = adjusted.size - 1
                                adjusted[last] = adjusted.last().add(rest)
                            }

                            val tmp = ArrayList<ThirdPartyCouponProductInfoV2>()
                            // Every item of the entry carries the entry's groupQty as its
                            // promotionComboGroupQuantity.
                            for (i in group.groupProducts.indices) {
                                tmp.add(
                                    buildProductInfo(
                                        group.groupProducts[i],
                                        withTags[i],
                                        adjusted[i],
                                        group.groupQty.toInt()
                                    )
                                )
                            }
                            productsAll.addAll(tmp)
                        }
                    }
                }
            }
            productsAll
        } else {
            // Outside coupon mode, each product is sent with its current amount, and with that
            // amount minus tagsAmount as the no-taste price; no proportional split is done.
            filtered.map { product ->
                val groupQty = if (product.groupUid != 0L) {
                    // A combo row takes the groupQty of the group entry whose uid matches,
                    // compared as strings because g.groupUid is nullable, and whose first item has
                    // the same batch uid. When no entry matches, the quantity is null.
                    SessionState.sellingManager.groupProducts
                        .firstOrNull { g ->
                            g.groupUid?.toString() == product.groupUid.toString() &&
                                g.groupProducts.isNotEmpty() &&
                                g.groupProducts[0].groupBatchUId == product.groupBatchUId
                        }?.groupQty
                } else null
                buildProductInfo(product, product.amount, product.amount.subtract(product.tagsAmount), groupQty?.toInt())
            }
        }
    }

    /**
     * Outside coupon mode, every pay method is allowed. In coupon mode, only codes whose cached
     * support is true are allowed, so a missing entry blocks just as false does.
     */
    @JvmStatic
    fun canUsePayMethod(payMethodCode: Int): Boolean {
        return !SettingsLoader.meituanCouponMode || payMethodSupport[payMethodCode] == true
    }

    /**
     * Sends the same cart payload and order total as the consume calls, plus the scanned code and
     * an optional prepareCount, which is put into the map even when null. No localOrderUid is
     * sent.
     */
    @JvmStatic
    fun prepareCoupon(couponCode: String, payMethodCode: String, prepareCount: Int? = null): ApiRequest<PrepareCouponResponse?> {
        val url = ApiConfig.buildUrl(ApiConfig.apiHost, "thirdPartyCouponV2/prepare")
        val params: HashMap<String, Any?> = HashMap(ApiConfig.commonParams)
        params.put("payMethodCode", payMethodCode)
        params.put("code", couponCode)
        params.put("productList", buildProductList())
        params.put("prepareCount", prepareCount)
        params.put("valririoOrderNo", SessionState.sellingManager.exchangeRuleUid.toString())
        params.put("orderTotalAmount",
            if (SettingsLoader.meituanCouponMode) SessionState.sellingManager.calculateOrderAmount()
            else SessionState.sellingManager.sellingState.payAmount
        )
        val req = ApiRequest<PrepareCouponResponse?>(url, params, PrepareCouponResponse::class.java, "thirdPartyCouponV2/prepare")
        req.setRetryPolicy(ApiRequest.defaultRetryPolicy())
        ManagerApp.getRequestQueue().add(req)
        return req
    }

    /**
     * No response class is passed, so callers read an untyped result. Unlike the other calls, no
     * retry policy is set here.
     */
    @JvmStatic
    fun queryPayMethodSupport(payMethodCode: String): ApiRequest<Any?> {
        val url = ApiConfig.buildUrl(ApiConfig.apiHost, "thirdPartyCouponV2/queryPayMethodSupport")
        val params: HashMap<String, Any?> = HashMap(ApiConfig.commonParams)
        params.put("payMethodCode", payMethodCode)
        val req = ApiRequest<Any?>(url, params, null, "thirdPartyCouponV2/queryPayMethodSupport")
        ManagerApp.getRequestQueue().add(req)
        return req
    }

    /**
     * Gives a product without a businessUid a generated one and writes it back, so later requests
     * and applyConsumeResult see the same id. Zero group and batch uids are sent as null.
     */
    private fun buildProductInfo(
        product: Product,
        shouldReceivedMoneyWithTaste: BigDecimal,
        shouldReceivedMoney: BigDecimal,
        promotionComboGroupQuantity: Int?
    ): ThirdPartyCouponProductInfoV2 {
        val businessUid = product.businessUid ?: NumberUtil2.generateUid()
        product.businessUid = businessUid
        return ThirdPartyCouponProductInfoV2(
            businessUid, product.sdkProduct.uid, product.sdkProduct.barcode,
            product.sdkProduct.name, product.qty, shouldReceivedMoney, shouldReceivedMoneyWithTaste,
            if (product.groupBatchUId == 0L) null else product.groupBatchUId,
            if (product.groupUid == 0L) null else product.groupUid,
            promotionComboGroupQuantity
        )
    }

    /**
     * Query errors are only logged; the pay method's support entry stays unset.
     */
    private fun onQueryError(error: VolleyError) {
        Logger.log(error.toString())
    }

    // --- Getter ---
    @JvmStatic
    fun getPayMethodSupport(): HashMap<Int, Boolean> = payMethodSupport
}
