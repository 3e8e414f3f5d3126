/*
 * Shows one gift product from a point-exchange rule, lets the user pick its tags, and returns the
 * chosen product to the caller once every check passes. onCreate reads the rule, the optional rule
 * item and the customer from the intent. It loads the product by the rule's gift uid, fills in the
 * name, price and cover, and hands the shared tag lists to a TagPackageAdapter. onOk runs the
 * local checks in order, then sends a request for the exchange counts. onHttpResponse checks the
 * returned limits and calls setResult with the product, which now carries its tags. onCreate must
 * run first, because onOk and the response handler depend on the lateinit fields and lists it
 * sets.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.db.ProductDao2
import app.data.SessionState
import app.navigation.ResourceUtil
import app.pay.CustomerRepository
import api2.ApiConfig
import logging.Logger
import com.squareup.otto.Subscribe

import cn.garravan.valririo.checkout.discount.rule.promotion.PromotionUtils
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRule
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeRuleItem
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.valririo.www.android_phone_pos.activity.main.TagPackageAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.LinearItemDecoration
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CountCustomerExchangeTimesDto
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.vo.SdkCustomer
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductAttribute

import com.android.volley.toolbox.NetworkImageView

import java.math.BigDecimal
import java.util.ArrayList

import me.grantland.widget.AutofitTextView

/**
 * 积分换购 - 带标签商品页面。
 */
class PointProductWithTagActivity : BaseActivity() {

    companion object

    private lateinit var product: Product
    private lateinit var sdkProduct: SdkProduct
    private lateinit var rule: SyncCustomerPointExchangeRule
    /**
     * Optional. When present, its points and amount take the place of the rule's, both for the
     * price display and for the balance check in onOk.
     */
    private var ruleItem: SyncCustomerPointExchangeRuleItem? = null
    private lateinit var sdkCustomer: SdkCustomer
    private var attributePackages: List<SyncProductAttributePackage>? = null
    private var attributes: List<SdkProductAttribute>? = null
    /**
     * Starts as an empty list and is the same instance passed to the adapter; onOk and
     * onHttpResponse read it later, so it must not be reassigned after the adapter is built.
     */
    private var tags: MutableList<SdkProductAttribute>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_product_detail)

        afterSetContentView()

        // rule and sdkCustomer use a hard cast, so a missing or wrong extra throws here; ruleItem
        // uses a safe cast and becomes null instead.
        rule = intent.getSerializableExtra("syncCustomerPointExchangeRule")
                as SyncCustomerPointExchangeRule
        ruleItem = intent.getSerializableExtra("syncCustomerPointExchangeRuleItem")
                as? SyncCustomerPointExchangeRuleItem
        sdkCustomer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer

        val productDao = ProductDao2.getInstance()
        sdkProduct = productDao.searchOneDataByUid(rule.giftUid)
        // The gift is always wrapped with a quantity of one, matching the one-unit stock check in
        // onOk.
        product = Product(sdkProduct, BigDecimal.ONE)

        // Must run before the adapter is created below, because that call dereferences all three
        // lists with !!.
        loadProductAttributes(sdkProduct)

        val nameTv = findCachedView(R.id.name_tv) as AutofitTextView
        nameTv.text = sdkProduct.name

        // The local copy of the mutable property lets the compiler smart-cast it to non-null
        // inside the branch.
        val ruleItem = ruleItem
        if (ruleItem != null) {
            val priceTv = findCachedView(R.id.price_tv) as TextView
            priceTv.text = NumberUtil2.formatNumber(ruleItem.pointToExchange) + "积分"
            if (ruleItem.amountToExchange != null) {
                // The amount is appended only when it is above zero. For example, 100 points with
                // an amount of 5 shows the formatted 100, "积分", " + ", the formatted 5 and "元",
                // while a zero or null amount shows only the points part.
                if (ruleItem.amountToExchange.compareTo(BigDecimal.ZERO) > 0) {
                    (findCachedView(R.id.price_tv) as TextView).append(" + ")
                    (findCachedView(R.id.price_tv) as TextView).append(NumberUtil2.formatNumber(ruleItem.amountToExchange))
                    (findCachedView(R.id.price_tv) as TextView).append("元")
                }
            }
        } else {
            val priceTv = findCachedView(R.id.price_tv) as TextView
            priceTv.text = NumberUtil2.formatNumber(rule.pointToExchange) + "积分"
            if (rule.amountToExchange != null) {
                if (rule.amountToExchange.compareTo(BigDecimal.ZERO) > 0) {
                    (findCachedView(R.id.price_tv) as TextView).append(" + ")
                    (findCachedView(R.id.price_tv) as TextView).append(NumberUtil2.formatNumber(rule.amountToExchange))
                    (findCachedView(R.id.price_tv) as TextView).append("元")
                }
            }
        }

        loadCoverImage()

        val lm = LinearLayoutManager(this)
        lm.orientation = LinearLayoutManager.VERTICAL
        (findCachedView(R.id.tag_rcv) as RecyclerView).layoutManager = lm
        val drawable = resources.getDrawable(R.drawable.rc_space)
        (findCachedView(R.id.tag_rcv) as RecyclerView)
                .addItemDecoration(LinearItemDecoration(this, 0, drawable))

        val adapter = TagPackageAdapter(
            this@PointProductWithTagActivity,
            product,
            attributePackages!!,
            attributes!!,
            tags!!,
            null
        )
        (findCachedView(R.id.tag_rcv) as RecyclerView).adapter = adapter
    }

    @Subscribe
    fun onHttpResponse(data: ApiRespondData<*>) {
        // Only handles the response whose tag matches the one sent from onOk; other events posted
        // to this subscriber are ignored.
        if (data.tag == tag + "countCustomerExchangeTimes") {
            dismissLoading()
            if (data.isSuccess) {
                val countCustomerExchangeTimesDtos = data.result
                        // Safe cast: a null, empty or non-array result skips both limit checks and
                        // goes straight to returning the product.
                        as? Array<CountCustomerExchangeTimesDto>
                if (countCustomerExchangeTimesDtos != null && countCustomerExchangeTimesDtos.isNotEmpty()) {
                    if (countCustomerExchangeTimesDtos[0].exchangedQuantity != null &&
                        countCustomerExchangeTimesDtos[0].maxQuantity != null) {
                        // Only the first element is checked. For example, maxQuantity 10 and
                        // exchangedQuantity 10 gives 10 <= 10, so the total limit counts as used
                        // up and the product is not returned.
                        if (countCustomerExchangeTimesDtos[0].maxQuantity.toInt() <=
                            countCustomerExchangeTimesDtos[0].exchangedQuantity.toInt()) {
                            showToastRes(R.string.product_exchange_time_use_up)
                            return
                        }
                    }

                    if (countCustomerExchangeTimesDtos[0].customerExchangeQuantity != null &&
                        countCustomerExchangeTimesDtos[0].exchangePersonLimit != null) {
                        // The same comparison as above, applied to the per-customer limit against
                        // this customer's exchange count.
                        if (countCustomerExchangeTimesDtos[0].exchangePersonLimit.toInt() <=
                            countCustomerExchangeTimesDtos[0].customerExchangeQuantity.toInt()) {
                            showToastRes(R.string.customer_exchange_time_use_up)
                            return
                        }
                    }
                }

                // The selected tags are attached only here, just before the product is returned to
                // the caller with RESULT_OK.
                product.tags = tags
                val intent = Intent()
                intent.putExtra("product", product)
                intent.putExtra("syncCustomerPointExchangeRule", rule)
                intent.putExtra("syncCustomerPointExchangeRuleItem", ruleItem)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                showToast(data.allErrorMessage)
            }
        }
    }

    fun onOk(view: View) {
        // A null or empty cron expression means the rule has no time window; otherwise the current
        // time must satisfy the expression.
        if (rule.cronExpression != null && rule.cronExpression.isNotEmpty()) {
            val now = DateUtil2.currentDate()
            val pass = PromotionUtils.canUseRuleAtTheTime(
                now, rule.cronExpression, null, null
            )
            if (!pass) {
                showToastRes(R.string.point_exchange_datetime_warning)
                return
            }
        }

        if (rule.excludeDateTime != null && rule.excludeDateTime.isNotEmpty()) {
            val nw = DateUtil2.todayDate()
            // Exchange is blocked when today's date value is contained in the rule's exclusion
            // data.
            if (rule.excludeDateTime.contains(nw)) {
                showToastRes(R.string.point_exchange_today_invalid)
                return
            }
        }

        val sellingManager = SessionState.sellingManager
        // Stock is checked for one unit through the session's selling manager before any network
        // call is made.
        if (!sellingManager.isStockEnough(sdkProduct, BigDecimal.ONE)) {
            showToastRes(R.string.stock_not_enough)
            return
        }

        // every attribute package with type above 2 needs at least one selected tag
        for (packageItem in attributePackages!!) {
            if (packageItem.packageType > 2) {
                val uid = packageItem.uid
                if (tags!!.none { it.packageUid == uid }) {
                    // Signals an invalid click before showing the toast that names the package
                    // missing a tag.
                    ClickUtil.onInvalidClick()
                    showToast(getString(R.string.tag_must_be_selected_str, packageItem.packageName))
                    return
                }
            }
        }

        val ruleItem = ruleItem
        // For example, needing 200 points when the customer has 150 gives 200 > 150, so a toast
        // shows both amounts; an equal balance passes.
        val needUseAmount = if (ruleItem == null) rule.pointToExchange else ruleItem.pointToExchange
        if (needUseAmount.compareTo(sdkCustomer.point) > 0) {
            val builder = StringBuilder(32)
            builder.append(getString(R.string.point_ex_less_1))
            builder.append(NumberUtil2.formatNumber(needUseAmount))
            builder.append(getString(R.string.point_ex_less_2))
            builder.append(NumberUtil2.formatNumber(sdkCustomer.point))
            builder.append(getString(R.string.customer_point_2))
            showToast(builder.toString())
            return
        }

        // The loading indicator is dismissed only when the matching tagged response arrives in
        // onHttpResponse.
        showLoading()
        CustomerRepository.countCustomerExchangeTimes(
            sdkCustomer.uid,
            rule.uid,
            tag + "countCustomerExchangeTimes"
        )
    }

    /**
     * Caches looked-up views by resource id, so the repeated casts elsewhere avoid repeated
     * findViewById calls.
     */
    private val viewCache = mutableMapOf<Int, View>()

    private fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            // A null lookup is not cached, so a missing id is searched again on every call.
            if (v != null) viewCache[id] = v
        }
        return v
    }

    fun onClose(view: View) {
        closeActivity()
    }

    private fun loadProductAttributes(sdkProduct: SdkProduct) {
        attributePackages = sdkProduct.attributePackages
        attributes = sdkProduct.allTags
        tags = ArrayList()
    }

    private fun loadCoverImage() {
        val sdkProduct = sdkProduct
        val cover = sdkProduct.cover
        // The view's tag holds the last path loaded, so an unchanged cover is not requested again.
        val loadImgUrl = (findCachedView(R.id.niv) as NetworkImageView).tag as? String
        (findCachedView(R.id.niv) as NetworkImageView).setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        (findCachedView(R.id.niv) as NetworkImageView).setErrorImageResId(ResourceUtil.getDefaultImageResId())
        val path = cover?.path
        // An empty or missing cover path clears the image URL and the stored path, so the default
        // image resource is shown.
        if (StringUtil.isEmpty(path)) {
            (findCachedView(R.id.niv) as NetworkImageView).setImageUrl(null, ManagerApp.getImageLoader())
            (findCachedView(R.id.niv) as NetworkImageView).tag = null
        } else {
            if (StringUtil.isEmpty(loadImgUrl) || loadImgUrl != path) {
                // The full URL is the configured image prefix followed by the cover path; only the
                // bare path is stored back in the tag.
                val imgUrl = ApiConfig.getImageUrlPrefix() + path
                Logger.debug("MainProductAdapter imgUrl = $imgUrl")
                (findCachedView(R.id.niv) as NetworkImageView).setImageUrl(
                    imgUrl, ManagerApp.getImageLoader()
                )
                (findCachedView(R.id.niv) as NetworkImageView).tag = path
            }
        }
    }
}
