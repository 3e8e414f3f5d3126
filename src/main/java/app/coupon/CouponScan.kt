/*
 * Runs the scan-a-coupon flow for the scanning order screen: a scanned code goes, by its type, to
 * a direct promotion-coupon lookup, a prepared-coupon suitability lookup, or a third-party source
 * query that can expand one scan into several codes. All progress lives in this singleton's
 * fields, so handleScannedCoupon starts each scan by calling reset, and callers read
 * getPreparedCoupon and getCoupons afterwards. Each promotion-coupon result is checked for
 * validity, customer, duplicates and scope, then queued. consumeValidCode removes that code and
 * queries the next one. Once the queue is empty, the queued product or combo group is added with a
 * quantity equal to the number of queued entries.
 */
package app.coupon

import api2.CouponApi
import checkout.CouponFilter
import app.ticket.calc.PromotionEngine
import cn.garravan.valririo.checkout.domain.PromotionComboGroup
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.coupon.ScanningCouponOrderActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.FindCouponResult
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.couponPaySwitch.PrepareCoupon
import cn.valririo.www.mo.outerCoupon.ThirdCouponSuitableDetail
import cn.valririo.www.mo.outerCoupon.ThirdCouponTypeResponse
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.CustomerPromotionCoupon
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkPromotionCoupon
import com.android.volley.VolleyError
import data.AppContext
import app.data.SettingsLoader
import app.data.SessionState
import app.db.ProductDao2
import app.db.PromotionComboDao
import app.db.PromotionComboGroupDao
import app.pay.CouponApiClient
import app.pay.CustomerRepository
import logging.AppLogger
import java.math.BigDecimal
import promotion.ScopeChecks

/**
 * Scanned coupon code → query coupon → resolve the product or combo it applies to → add to the order.
 */
object CouponScan {

    /**
     * Source type from the third-party type query. It is set in onThirdCouponTypeResult and passed
     * to validOuterCoupon.
     */
    private var sourceType: Int = 0
    /**
     * Set only by the prepared-coupon path, and only once a product or combo group has been
     * resolved and is about to be added; read through getPreparedCoupon.
     */
    private var preparedCoupon: PrepareCoupon? = null
    /**
     * The code as first scanned on the third-party path. It is copied onto every
     * CustomerPromotionCoupon built afterwards, so coupons expanded from it still carry the
     * scanned code. Only getCouponSourceType sets it; a direct scan leaves it null after reset.
     */
    private var originalCode: String? = null
    /**
     * Scan type given to handleScannedCoupon, overwritten with 5 for Douyin-source codes. It is
     * stamped on each built coupon, and only the value 0 triggers the Douyin block in
     * onPromotionCouponResult.
     */
    private var couponType: Int = 0
    /**
     * Queue of codes still to validate; the head, codes[0], is always the one in flight. It stays
     * empty on a direct scan, so that single code finishes the batch at once.
     */
    private val codes = arrayListOf<String>()
    /**
     * Products resolved so far in this batch, one entry per code. Their count becomes the quantity
     * added.
     */
    private val toBeAddedProducts = arrayListOf<SdkProduct>()
    /**
     * Combo groups resolved so far, one entry per code. They are used only when no product was
     * queued.
     */
    private val suitableComboGroups = arrayListOf<PromotionComboGroup>()
    /**
     * Coupons accepted in this batch, in scan order; exposed live through getCoupons.
     */
    private val toBeAddedCoupons = arrayListOf<CustomerPromotionCoupon>()

    // region Network error handler
    private fun onValririoCodeError(activity: ScanningCouponOrderActivity, e: VolleyError) {
        // Because consumeValidCode never runs after this, the batch stops here and nothing queued
        // is added to the order.
        activity.showWarning(R.string.net_error_warning)
        activity.hideLoading()
    }
    // endregion

    // region Helper: reset coupon scanning state
    @JvmStatic
    fun reset() {
        // Clears every field, including the list returned by getCoupons, which is the same
        // instance. Any reference a caller kept is emptied too.
        sourceType = 0
        codes.clear()
        toBeAddedProducts.clear()
        suitableComboGroups.clear()
        toBeAddedCoupons.clear()
        originalCode = null
        couponType = 0
        preparedCoupon = null
    }
    // endregion

    // region Helper: consume a valid code, proceed or add
    @JvmStatic
    fun consumeValidCode(activity: ScanningCouponOrderActivity, validCode: String) {
        // Removing a code absent from the queue (the direct-scan case) is harmless. The empty
        // queue then goes straight to adding items. Otherwise the next head is validated, so codes
        // are processed strictly one after another.
        codes.remove(validCode)
        if (codes.isEmpty()) {
            addScannedItemsToCart(activity)
        } else {
            validateValririoCode(activity, codes[0])
        }
    }
    // endregion

    // region Helper: check if coupon is duplicate
    private fun isDuplicateCoupon(sdkPromotionCoupon: SdkPromotionCoupon): Boolean {
        // A coupon counts as a duplicate only when its uid matches an already used coupon and both
        // coupon codes are non-null and equal. A null code on either side never counts, and an
        // absent or empty used list returns false.
        val existingCoupons = SessionState.sellingManager.sellingState.usedCustomerCoupons
        if (existingCoupons != null && !existingCoupons.isEmpty()) {
            for (i in existingCoupons.indices) {
                val coupon = existingCoupons[i]
                if (coupon.promotionCoupon.uid == sdkPromotionCoupon.uid &&
                    coupon.promotionCoupon.promotionCouponCode != null &&
                    sdkPromotionCoupon.promotionCouponCode != null &&
                    coupon.promotionCoupon.promotionCouponCode == sdkPromotionCoupon.promotionCouponCode) {
                    return true
                }
            }
        }
        return false
    }
    // endregion

    // region Query third-party coupon
    @JvmStatic
    fun getCouponSourceType(activity: ScanningCouponOrderActivity, code: String) {
        // Recorded before the request, so every coupon expanded from this scan can later carry it.
        originalCode = code
        activity.showLoading()
        CouponApiClient.queryCouponType(code, null)
            .onSuccess { apiRespondData -> onThirdCouponTypeResult(activity, code, apiRespondData) }
            .onError { error -> onCouponQueryError(activity, error) }
    }
    // endregion

    // region Third-party coupon type result
    private fun onThirdCouponTypeResult(
        activity: ScanningCouponOrderActivity,
        code: String,
        apiRespondData: ApiRespondData<*>
    ) {
        // Drops the result if the screen has gone, leaving the loading state untouched.
        if (!activity.isAlive()) return
        if (apiRespondData.isSuccess) {
            val result = apiRespondData.result as ThirdCouponTypeResponse
            // The source type is kept in a field because the follow-up validOuterCoupon call and
            // the rest of the batch depend on it.
            sourceType = result.sourceType
            if (TextUtil.isDouyinSource(sourceType)){
                // Douyin third-party coupon
                couponType = 5
                // couponType is already 5 at this point, so coupons built from the expanded codes
                // carry it and skip the type-0 Douyin block. Loading stays visible until
                // onThirdCouponInfoResult hides it.
                CouponApiClient.validOuterCoupon(code, null, sourceType, null)
                    .onSuccess { response -> onThirdCouponInfoResult(activity, code, response) }
                    .onError { error -> onThirdCouponError(activity, error) }
            } else {
                // A source that is not Douyin falls back to validating the scanned code directly.
                // Loading is hidden first because validateValririoCode shows it again.
                activity.hideLoading()
                validateValririoCode(activity, code)
            }
        } else {
            activity.hideLoading()
            activity.showMessage(apiRespondData.allErrorMessage)
        }
    }
    // endregion

    // region Third-party coupon info result
    private fun onThirdCouponInfoResult(
        activity: ScanningCouponOrderActivity,
        code: String,
        apiRespondData: ApiRespondData<*>
    ) {
        if (!activity.isAlive()) return
        activity.hideLoading()
        if (apiRespondData.isSuccess) {
            // A null or empty array of codes means the outer coupon resolved to nothing, and the
            // message names the scanned code.
            if (apiRespondData.result == null || (apiRespondData.result as kotlin.Array<*>).isEmpty()) {
                activity.showMessage(activity.getString(R.string.coupon_info_error, code))
            } else {
                // The returned codes join the queue, and the first one starts the one-by-one
                // validation chain at the end of this block.
                codes.addAll(apiRespondData.result as kotlin.Array<out String>)
                val orderSettings = SessionState.sellingManager.sellingState
                // The list is created lazily with capacity 8. The whole raw response is parsed as
                // a FindCouponResult and appended, so repeated scans accumulate entries on the
                // order state.
                if (orderSettings.findCouponResults == null) {
                    orderSettings.findCouponResults = ArrayList(8)
                }
                SessionState.sellingManager.sellingState.findCouponResults!!.add(
                    GsonUtil.getGson().fromJson<FindCouponResult>(
                        apiRespondData.raw,
                        FindCouponResult::class.java
                    )
                )
                validateValririoCode(activity, codes[0])
            }
        } else {
            activity.showMessage(apiRespondData.allErrorMessage)
        }
    }
    // endregion

    // region Third coupon query network error
    private fun onThirdCouponError(activity: ScanningCouponOrderActivity, e: VolleyError) {
        if (!activity.isAlive()) return
        activity.hideLoading()
        activity.showWarning(R.string.net_error_warning)
    }
    // endregion

    // region Coupon query error
    private fun onCouponQueryError(activity: ScanningCouponOrderActivity, e: VolleyError) {
        if (!activity.isAlive()) return
        activity.hideLoading()
        activity.showWarning(R.string.net_error_warning)
    }
    // endregion

    // region Prepared coupon query
    @JvmStatic
    fun getCouponSuitableDetails(activity: ScanningCouponOrderActivity, validCode: String) {
        activity.showLoading()
        // The first argument is passed as the fixed literal shown. Only the scanned code varies.
        CouponApi.querySuitableDetails("-5000", validCode)
            .onSuccess { apiRespondData -> onSuitableDetailsResult(validCode, activity, apiRespondData) }
            .onError { error -> onSuitableDetailsError(activity, error) }
    }
    // endregion

    // region Prepared coupon suitable details result
    private fun onSuitableDetailsResult(
        validCode: String,
        activity: ScanningCouponOrderActivity,
        apiRespondData: ApiRespondData<*>
    ) {
        if (apiRespondData.isSuccess) {
            // Check for duplicate prepared coupon
            val existingPrepared = SessionState.sellingManager.sellingState.preparedCoupon
            // The code is rejected when it is already on the order in any of three places: the
            // single prepared coupon, usePrepareCoupons or usePrepareCouponsV2. Each case gives
            // the same warning and a log line.
            if (existingPrepared != null && existingPrepared.code == validCode) {
                activity.showWarning(R.string.scanning_code_order_warn_5)
                activity.hideLoading()
                AppLogger.getInstance().warn("券重复添加：prepareCoupon=$validCode")
                return
            }
            val usePrepare = SessionState.sellingManager.sellingState.usePrepareCoupons
            if (usePrepare != null && usePrepare.any { it.prepareCoupon.couponCode == validCode }) {
                activity.showWarning(R.string.scanning_code_order_warn_5)
                activity.hideLoading()
                AppLogger.getInstance().warn("券重复添加：usePrepareCoupon=$validCode")
                return
            }
            val usePrepareV2 = SessionState.sellingManager.sellingState.usePrepareCouponsV2
            if (usePrepareV2 != null && usePrepareV2.any { it.prepareCoupon.couponCode == validCode }) {
                activity.showWarning(R.string.scanning_code_order_warn_5)
                activity.hideLoading()
                AppLogger.getInstance().warn("券重复添加：usePrepareCoupon=$validCode")
                return
            }

            // Parse suitable details
            val suitableDetail = apiRespondData.result as ThirdCouponSuitableDetail
            // The coupon must fit exactly one product or exactly one package. Neither gives
            // warn_12, both give warn_1, more than one product gives warn_2, and more than one
            // package gives warn_3.
            if ((suitableDetail.suitableProductSet == null || suitableDetail.suitableProductSet.isEmpty()) &&
                (suitableDetail.suitablePackageSet == null || suitableDetail.suitablePackageSet.isEmpty())) {
                activity.showWarning(R.string.scanning_code_order_warn_12)
                activity.hideLoading()
                return
            }
            if (suitableDetail.suitableProductSet != null && !suitableDetail.suitableProductSet.isEmpty() &&
                suitableDetail.suitablePackageSet != null && !suitableDetail.suitablePackageSet.isEmpty()) {
                activity.showWarning(R.string.scanning_code_order_warn_1)
                activity.hideLoading()
                return
            }
            if (suitableDetail.suitableProductSet != null && !suitableDetail.suitableProductSet.isEmpty() &&
                suitableDetail.suitableProductSet.size > 1) {
                activity.showWarning(R.string.scanning_code_order_warn_2)
                activity.hideLoading()
                return
            }
            if (suitableDetail.suitablePackageSet != null && !suitableDetail.suitablePackageSet.isEmpty() &&
                suitableDetail.suitablePackageSet.size > 1) {
                activity.showWarning(R.string.scanning_code_order_warn_3)
                activity.hideLoading()
                return
            }
            if (suitableDetail.suitableProductSet != null && !suitableDetail.suitableProductSet.isEmpty() &&
                suitableDetail.suitableProductSet.size > 1) {
                activity.showWarning(R.string.scanning_code_order_warn_11)
                activity.hideLoading()
                return
            }

            // Single product suitable
            if (suitableDetail.suitableProductSet != null && !suitableDetail.suitableProductSet.isEmpty()) {
                val suitableProduct = suitableDetail.suitableProductSet[0]
                // The product must exist in the local database under the reported barcode.
                // Otherwise the warning shows that barcode and nothing is added.
                val sdkProduct = ProductDao2.getInstance().findByBarcodeLower(suitableProduct.barcode)
                if (sdkProduct == null) {
                    activity.showMessage(activity.getString(R.string.scanning_code_order_warn_4, suitableProduct.barcode))
                    activity.hideLoading()
                    return
                }
                // Quantity is maxConsume times the item quantity. For example, maxConsume 2 with
                // an item quantity of 3 gives 6, while an item quantity of 1 leaves 2. compareTo
                // ignores scale, so 1.00 also skips the multiply.
                var quantity = suitableDetail.maxConsume.toBigDecimal()
                if (suitableProduct.quantity.compareTo(BigDecimal.ONE) != 0) {
                    quantity = quantity.multiply(suitableProduct.quantity)
                }
                val product = Product(sdkProduct, quantity)
                // The flag is copied from the product, 1 when ignoreMergeOrSplit holds and 0
                // otherwise, so the order line keeps the product's merge and split rule.
                product.disableMergeAndSplit = if (sdkProduct.ignoreMergeOrSplit()) 1 else 0
                // Recorded before addProduct, so the prepared coupon is readable through
                // getPreparedCoupon by the time the product lands.
                preparedCoupon = PrepareCoupon(validCode, suitableDetail.maxConsume)
                activity.addProduct(product)
                activity.hideLoading()
                return
            }

            // Single combo suitable
            if (suitableDetail.suitablePackageSet != null && !suitableDetail.suitablePackageSet.isEmpty()) {
                // Only the first package is used; the earlier checks already limited the set to
                // one.
                val iterator = suitableDetail.suitablePackageSet.iterator()
                if (iterator.hasNext()) {
                    val suitablePackage = iterator.next()
                    var comboGroup: SdkPromotionComboGroup? = null
                    // The combo group is matched by uid against the groups the activity currently
                    // offers, not looked up in the database.
                    val allComboGroups = activity.getComboGroups()
                    for (i in allComboGroups.indices) {
                        val group = allComboGroups[i]
                        if (group.uid == suitablePackage.comboGroupUid) {
                            comboGroup = group
                            break
                        }
                    }
                    if (comboGroup == null) {
                        activity.showWarning(R.string.combo_product_not_exist)
                        activity.hideLoading()
                        return
                    }
                    // The group also needs at least one combo row stored locally; otherwise it is
                    // treated as missing.
                    val comboList = PromotionComboDao.getInstance().query(
                        "promotionComboGroupUid=?",
                        arrayOf(comboGroup.uid.toString())
                    )
                    if (comboList.size == 0) {
                        activity.showWarning(R.string.combo_product_not_exist)
                        activity.hideLoading()
                        return
                    }
                    // For a combo group the quantity is maxConsume as is, with no per-item
                    // multiplier.
                    val addQty = suitableDetail.maxConsume.toBigDecimal()
                    preparedCoupon = PrepareCoupon(validCode, suitableDetail.maxConsume)
                    activity.addComboGroup(comboGroup, addQty)
                    activity.hideLoading()
                    return
                }
                activity.hideLoading()
            }
        } else {
            activity.showMessage(apiRespondData.allErrorMessage)
            activity.hideLoading()
        }
    }
    // endregion

    // region Prepared coupon query error
    private fun onSuitableDetailsError(activity: ScanningCouponOrderActivity, e: VolleyError) {
        // Unlike the other error handlers, this one does not check whether the activity is still
        // alive.
        activity.showWarning(R.string.net_error_warning)
        activity.hideLoading()
    }
    // endregion

    // region Helper: match custom code
    private fun matchesCustomCode(sdkPromotionCoupon: SdkPromotionCoupon, inputCode: String): Boolean {
        // True only when custom codes are enabled (flag 1), the custom code is non-empty, and it
        // equals the scanned input exactly. onPromotionCouponResult uses this to let such codes
        // bypass the duplicate check.
        return sdkPromotionCoupon.enableCustomCode != null && sdkPromotionCoupon.enableCustomCode == 1 &&
                sdkPromotionCoupon.customCode != null && sdkPromotionCoupon.customCode.isNotEmpty() &&
                inputCode == sdkPromotionCoupon.customCode
    }
    // endregion

    @JvmStatic
    fun handleScannedCoupon(activity: ScanningCouponOrderActivity, couponType: Int, validCode: String) {
        // Resetting first means quantities and coupons from an earlier scan never merge into this
        // one. The type is stored after the reset, since reset sets it to 0.
        reset()
        this.couponType = couponType
        // Type 0 validates directly, 2 runs the prepared-coupon lookup, and 3 queries the
        // third-party source. Any other value leaves state reset and sends no request.
        when (couponType) {
            0 -> validateValririoCode(activity, validCode)
            2 -> getCouponSuitableDetails(activity, validCode)
            3 -> getCouponSourceType(activity, validCode)
        }
    }

    // region Data: add scanned items to cart
    private fun addScannedItemsToCart(activity: ScanningCouponOrderActivity) {
        // Products win: when both lists have entries, only the product branch runs and the queued
        // combo groups are ignored.
        if (toBeAddedProducts.isNotEmpty() || suitableComboGroups.isNotEmpty()) {
            if (toBeAddedProducts.isEmpty()) {
                // The group is looked up among the activity's groups by the first queued group's
                // uid. Three codes resolving to combo groups add that group with quantity 3.
                val comboGroup = activity.getComboGroups().find { it.uid == suitableComboGroups[0].uid }
                if (comboGroup == null) {
                    activity.showMessage(activity.getString(R.string.combo_product_not_exist))
                    return
                }
                activity.addComboGroup(comboGroup, BigDecimal(suitableComboGroups.size))
                return
            }
            // Likewise, three codes each resolving to a product add the first queued product once,
            // with quantity 3.
            val quantity = BigDecimal(toBeAddedProducts.size)
            val product = Product(toBeAddedProducts[0], quantity)
            product.disableMergeAndSplit = if (product.sdkProduct.ignoreMergeOrSplit()) 1 else 0
            activity.addProduct(product)
        }
    }
    // endregion

    // region Data: query promotion coupon
    @JvmStatic
    fun validateValririoCode(activity: ScanningCouponOrderActivity, validCode: String) {
        // Loading is shown for each code in the chain, and the result goes to
        // onPromotionCouponResult.
        activity.showLoading()
        CustomerRepository.fetchPromotionCoupon(validCode, null)
            .onSuccess { apiRespondData -> onPromotionCouponResult(activity, validCode, apiRespondData) }
            .onError { error -> onValririoCodeError(activity, error) }
    }
    // endregion

    // region Data: promotion coupon result handler
    private fun onPromotionCouponResult(
        activity: ScanningCouponOrderActivity,
        validCode: String,
        apiRespondData: ApiRespondData<*>
    ) {
        if (!activity.isAlive()) return
        if (apiRespondData.isSuccess) {
            val sdkPromoCoupon = apiRespondData.result as SdkPromotionCoupon

            // Check validity first
            val coupons = ArrayList<SdkPromotionCoupon>(1)
            // The single coupon is wrapped in a list so CouponFilter can be reused. Any entry it
            // returns means the coupon is invalid, and the dialog reports its name, usage limit
            // and used-code count.
            coupons.add(sdkPromoCoupon)
            val invalidCoupons = CouponFilter.filterInvalid(coupons)
            if (invalidCoupons.isNotEmpty()) {
                activity.hideLoading()
                val coupon = invalidCoupons[0]
                val warning = activity.getString(
                    R.string.invalid_coupon_warning,
                    coupon.name,
                    coupon.usageLimitTimes,
                    coupon.customerAlreadyUsedCodeCount
                )
                val fragment = WarningDialogFragment.newWithMessage(warning)
                fragment.setSingleButton(true)
                fragment.show(activity)
                return
            }

            // Check customer requirement for coupon
            val simpleCodeInfo = sdkPromoCoupon.simpleCodeInfo
            // The check applies only when the setting is on and the code records a non-zero
            // creator uid. The order must then have a customer whose uid matches that creator.
            if (SettingsLoader.couponNeedCustomer && simpleCodeInfo != null &&
                simpleCodeInfo.createdByCustomerUid != null && simpleCodeInfo.createdByCustomerUid != 0L) {
                val customer = SessionState.sellingManager.sellingState.customer
                if (customer == null) {
                    activity.hideLoading()
                    activity.showWarning(R.string.coupon_need_customer)
                    return
                }
                if (simpleCodeInfo.createdByCustomerUid != customer.uid) {
                    activity.hideLoading()
                    activity.showWarning(R.string.coupon_need_customer)
                    return
                }
            }

            // Douyin coupon check
            if (simpleCodeInfo != null && simpleCodeInfo.sourceType != null &&
                TextUtil.isDouyinSource(simpleCodeInfo.sourceType) && couponType == 0) {
                // Douyin-source codes scanned directly (type 0) are refused here; the third-party
                // path sets type 5 and passes. AppContext.useDouyinPopup chooses between the popup
                // warning and the plain warning.
                activity.hideLoading()
                if (AppContext.useDouyinPopup) {
                    activity.showWarningWithArg(R.string.douyin_coupon_warning, 1)
                } else {
                    activity.showWarning(R.string.douyin_coupon_warning2)
                }
                return
            }

            TextUtil.processPromotionCoupon(sdkPromoCoupon)

            // Build CustomerPromotionCoupon
            val customerCoupon = CustomerPromotionCoupon.Builder(true, validCode, sdkPromoCoupon).create()
            // The coupon is stamped with the scan type, its source type (0 when there is no code
            // info) and originalCode, which is null for direct scans.
            customerCoupon.type = couponType
            customerCoupon.sourceType = simpleCodeInfo?.sourceType ?: 0
            customerCoupon.originalCode = originalCode

            val couponList = ArrayList<CustomerPromotionCoupon>()
            couponList.add(customerCoupon)
            // The scope is calculated for the order's current customer with this one coupon. It
            // tells whether the coupon targets a combo group or products.
            val scopeResult = PromotionEngine.calculateScope(
                SessionState.sellingManager.sellingState.customer,
                couponList
            )
            val scope = scopeResult.promotionProductScope

            // Result codes 1 to 4 each map to a fixed warning. Any other code shows nothing and
            // only hides loading below.
            when (scopeResult.resultCode) {
                0 -> {
                    // Success — check bound type
                    if (ScopeChecks.isOutOfBound(scope)) {
                        activity.showWarning(R.string.bound_items_out_of_warning)
                    } else if (matchesCustomCode(sdkPromoCoupon, validCode) || !isDuplicateCoupon(sdkPromoCoupon)) {
                        if (ScopeChecks.isComboGroup(scope)) {
                            // The combo group must exist in the local group table before it and
                            // its coupon are queued.
                            val comboGroup = scope.promotion as PromotionComboGroup
                            val existing = PromotionComboGroupDao.getInstance()
                                .findWhere("uid=?", arrayOf(comboGroup.uid.toString()))
                            if (existing == null) {
                                activity.showWarning(R.string.scanning_code_order_warn_6)
                            } else {
                                suitableComboGroups.add(comboGroup)
                                toBeAddedCoupons.add(customerCoupon)
                                consumeValidCode(activity, validCode)
                            }
                        } else {
                            if (scope.includeProductUids.isEmpty()) {
                                activity.showWarning(R.string.scanning_code_order_warn_7)
                            } else {
                                // Only the first included product uid is used to resolve the
                                // product to add.
                                val sdkProduct = ProductDao2.getInstance().findByUid(scope.includeProductUids[0])
                                if (sdkProduct == null) {
                                    activity.showWarning(R.string.product_not_exist)
                                } else {
                                    toBeAddedProducts.add(sdkProduct)
                                    toBeAddedCoupons.add(customerCoupon)
                                    consumeValidCode(activity, validCode)
                                }
                            }
                        }
                    } else {
                        // Returns early after hiding loading itself. Every other branch of this
                        // switch ends in the hideLoading call below.
                        activity.showWarning(R.string.scanning_code_order_warn_5)
                        activity.hideLoading()
                        return
                    }
                }
                1 -> activity.showWarning(R.string.scanning_code_order_warn_8)
                2 -> activity.showWarning(R.string.scanning_code_order_warn_9)
                3 -> activity.showWarning(R.string.scanning_code_order_warn_10)
                4 -> activity.showWarning(R.string.coupon_not_valid)
            }
            // Also runs after consumeValidCode returns, whether it added items or started the next
            // query.
            activity.hideLoading()
        } else {
            activity.showMessage(apiRespondData.allErrorMessage)
            activity.hideLoading()
        }
    }
    // endregion

    // region Getters
    @JvmStatic
    fun getPreparedCoupon(): PrepareCoupon? = preparedCoupon

    /**
     * Returns the live list rather than a copy, so a later reset or scan changes what the caller
     * holds.
     */
    @JvmStatic
    fun getCoupons(): ArrayList<CustomerPromotionCoupon> = toBeAddedCoupons
    // endregion
}
