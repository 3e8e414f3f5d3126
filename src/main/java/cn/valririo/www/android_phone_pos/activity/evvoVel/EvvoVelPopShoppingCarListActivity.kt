/*
 * Shows the current cart as a pop-up list, reading and editing the shared selling state held by
 * SessionState.sellingManager, and hands the caller a result code for what to do next. onCreate
 * reads the launch extras, then builds the result forwarder, the views and the totals, in that
 * order. Taps on cart rows and buttons open detail, combo, remark, quantity or temp-dish screens.
 * Their results come back through onActivityResult, which writes changes into the selling state or
 * the standard package amount. The local remark copy is written back to the selling state only
 * when the pop-up closes through the empty area or the checkout button.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView

import androidx.core.content.res.ResourcesCompat

import app.evvovel.adapter.CombinedAreaItem
import app.evvovel.adapter.GroupProductAdapter
import app.data.CurrencySymbols
import app.data.SessionState
import app.data.SettingsLoader
import app.db.PromotionComboDao
import app.device.util.HangOrderHandler
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import app.pos.adjustTaxRate
import app.settings.AppSettings
import logging.Logger
import cn.valririo.www.android_phone_pos.activity.comm.WarningDialogFragment
import cn.valririo.www.android_phone_pos.activity.main.ProductDetailActivity
import cn.valririo.www.android_phone_pos.base.BaseDialogFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkPromotionComboGroup
import cn.valririo.www.vo.SdkRestaurantTable
import kotlinx.android.synthetic.main.activity_chinese_food_pop_shopping_car.*
import com.squareup.otto.Subscribe
import cache.ActivityCache
import java.math.BigDecimal

class EvvoVelPopShoppingCarListActivity : EvvoVelPopBaseActivity(), View.OnClickListener {
    private lateinit var shoppingCarAdapter: GroupProductAdapter
    private lateinit var shoppingCarFunExt: HangOrderHandler
    /**
     * Read from the "bool" extra; when true, updateCheckoutButton relabels checkout and may
     * disable it.
     */
    private var delayProduction = false
    /**
     * Both are optional launch extras, kept only to pass on when a PROMOTION_GROUP row opens the
     * standard package order screen.
     */
    private var table: SdkRestaurantTable? = null
    private var combinedAreaItem: CombinedAreaItem? = null
    /**
     * Read once when the activity is constructed, so a later change to the setting only shows on a
     * new instance.
     */
    private val featureEnabled = AppSettings.isTempDishSwitch()

    /**
     * Launch mode from the "from" extra: 5 turns on the standard package bar, the
     * allocate-and-submit button and the difference line; 0 and 4 let PROMOTION_GROUP rows open.
     */
    private var from = 0
    /**
     * Local copy of the order remark; starts empty and takes the session value only when that
     * value is non-empty.
     */
    private var remark = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        setContentView(R.layout.activity_chinese_food_pop_shopping_car)
        delayProduction = intent.getBooleanExtra("bool", false)
        from = intent.getIntExtra("from", 0)
        table = intent.getSerializableExtra("table") as? SdkRestaurantTable
        combinedAreaItem = intent.getSerializableExtra("combinedAreaItem") as? CombinedAreaItem
        // Must run before the first onActivityResult, which calls into the lateinit handler.
        initShoppingCarFun()
        initViews()
        refreshTotals()

        if (!TextUtils.isEmpty(SessionState.sellingManager.sellingState.remark)) {
            remark = SessionState.sellingManager.sellingState.remark
        }

        updateCheckoutButton()
    }

    private fun initShoppingCarFun() {
        // The handler is used here only to forward activity results; its cart reload and
        // hang-finish callbacks do nothing on this screen.
        shoppingCarFunExt = object : HangOrderHandler(this) {
            override fun reloadCart(needClearCustomer: Boolean) {
            }

            override fun finishHang() {
            }
        }
    }

    /**
     * With a member attached, the dialog text names the member and its buttons become "continue to
     * consume" and "exit the member"; otherwise the plain clear warning is shown.
     */
    private fun showClearCarWarning() {
        var warningStr = getString(R.string.clear_product_warning)
        var cancelText = getString(R.string.cancel)
        var okText = getString(R.string.ok)
        val customer = SessionState.sellingManager.sellingState.customer
        if (customer != null) {
            warningStr = getString(R.string.clear_shopping_car_warning, customer.name)
            cancelText = getString(R.string.continue_to_consume)
            okText = getString(R.string.exit_the_member)
        }

        val warningDialogFragment = WarningDialogFragment.newWithMessage(
            warningStr
        )
        warningDialogFragment.setCancelText(cancelText)
        warningDialogFragment.setOkText(okText)
        warningDialogFragment.setCallback(object : BaseDialogFragment.DialogCallback {
            override fun onCancel() {}
            // Confirming closes with RESULT_OK, which leaves it to the caller to act on; the cart
            // is not cleared in this class.
            override fun onConfirm(data: Intent?) {
                setResult(RESULT_OK)
                finish()
            }

            // The secondary button returns result code 1, and only while a customer is still
            // attached; otherwise it does nothing.
            override fun onSecondaryResult(data: Intent?) {
                if (SessionState.sellingManager.sellingState.customer != null) {
                    setResult(1)
                    finish()
                }
            }
        })
        warningDialogFragment.show(this)
    }

    private fun initViews() {
        clear_iv.setOnClickListener(this)
        clear_tv.setOnClickListener(this)
        empty_ll.setOnClickListener(this)
        checkout_btn.setOnClickListener(this)
        remark_tv.setOnClickListener(this)

        delay_production_rl.visibility = View.GONE
        // Temporary dishes are offered only while their switch is on.
        findViewById<View>(R.id.add_temp_dish_ll).visibility = if (featureEnabled) View.VISIBLE else View.GONE
        findViewById<View>(R.id.add_temp_dish_ll).setOnClickListener(this)

        // Mode 5 widens the checkout button, relabels it and shows the tappable standard package
        // bar.
        if (from == 5) {
            val layoutParams = checkout_btn.layoutParams
            layoutParams.width = ResourceUtil.getDimen(this, R.dimen.standard_pkg_checkout_width)
            checkout_btn.layoutParams = layoutParams
            checkout_btn.text = getString(R.string.allocate_and_submit)

            standard_package_bar_ll.visibility = View.VISIBLE
            standard_package_bar_ll.setOnClickListener(this)
        }

        val activity = this
        shoppingCarAdapter = GroupProductAdapter(activity, from)
        product_ls.adapter = shoppingCarAdapter
        product_ls.setOnItemClickListener { parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
            val datas = shoppingCarAdapter.groupProducts
            // A missing list or a position past its end is ignored, so a stale tap after the list
            // shrinks does nothing.
            if (ListUtil.isEmpty(datas) || position > datas!!.size - 1) {
                return@setOnItemClickListener
            }
            var comboGroup: SdkPromotionComboGroup?
            val groupProduct = datas!![position]
            val product = groupProduct.mainProduct
            if (product != null) {
                // this special product opens no detail page
                if (product.sdkProduct.uid == 999912388869479999L) {
                    return@setOnItemClickListener
                }
                val intent = Intent(this, ProductDetailActivity::class.java)
                intent.putExtra("position", position)
                intent.putExtra("product", product)
                // The detail page gets "from" 4 when this screen runs in mode 5, and 1 in every
                // other mode.
                if (activity.from == 5) {
                    intent.putExtra("from", 4)
                } else {
                    intent.putExtra("from", 1)
                }
                ActivityNavigator.launchIntentRequest9(this, intent)
            } else if (groupProduct.groupType == "PROMOTION_COMBO") {
                val comboGroupUid = groupProduct.groupUid
                comboGroup = null
                // Finds the selling manager's combo group whose uid matches the row's groupUid; a
                // null groupUid never matches and ends in the "combo not exist" toast.
                for (com in SessionState.sellingManager.promotionComboGroups) {
                    if (comboGroupUid != null && com.uid == comboGroupUid) {
                        comboGroup = com
                        break
                    }
                }
                if (comboGroup == null) {
                    activity.showToast(R.string.combo_not_exist)
                    return@setOnItemClickListener
                }
                // Combo items are loaded by the group's promotion rule uid, and an empty result
                // stops with a toast before anything is stored.
                val comboList = PromotionComboDao.getInstance().query("promotionRuleUid=?", arrayOf("" + comboGroup.sdkPromotionRule.uid))
                if (comboList.size == 0) {
                    activity.showToast(R.string.combo_product_not_exist)
                    return@setOnItemClickListener
                }
                Logger.info("comboGroup = $comboGroup")
                // The loaded list goes into the selling state before the combo screen opens.
                SessionState.sellingManager.sellingState.promotionCombos = comboList
                ActivityNavigator.showPromotionCombo(this, comboGroup.comboName, comboList, comboGroup.comboPrice, comboGroup.comboPriceMax, position)
            } else if (groupProduct.groupType == "PROMOTION_GROUP" && (activity.from == 0 || activity.from == 4)) {
                // Promotion group mode stays on until the result for request 385 switches it off.
                ActivityCache.setPromotionGroupMode(true)
                ActivityNavigator.startEvvoVelStandardPackageOrder(activity, position, activity.table, activity.combinedAreaItem)
            }
        }
    }

    /**
     * Totals come from the selling state: pay amount with currency symbol, row count with total
     * quantity, and a quantity that leaves out products waiting to be weighed.
     */
    private fun refreshTotals() {
        val amount = SessionState.sellingManager.sellingState.payAmount
        val totalPayAmountStr = CurrencySymbols.symbol + " " + NumberUtil2.format(amount)
        total_amount_tv.text = totalPayAmountStr

        // When the order quantity is zero or less the cart area is disabled and the count line
        // hidden.
        if (SessionState.sellingManager.sellingState.orderAmount.compareTo(BigDecimal.ZERO) > 0) {
            cart_ll.isEnabled = true
            total_cnt_tv2.visibility = View.VISIBLE
            total_cnt_tv2.text = getString(
                R.string.flow_detail_total_cnt,
                SessionState.sellingManager.groupProducts.size,
                SessionState.sellingManager.sellingState.orderAmount.toPlainString()
            )
        } else {
            cart_ll.isEnabled = false
            total_cnt_tv2.visibility = View.GONE
        }

        // 计算称重商品数量
        var waitWeightingProductCount = BigDecimal.ZERO
        for (cartGroupItem in SessionState.sellingManager.groupProducts) {
            val product = cartGroupItem.mainProduct
            // Each row whose main product has isWaitWeigh 1 takes off exactly one unit, whatever
            // its quantity. With orderAmount 5 and two such rows, the badge shows 3.
            if (product != null && product.isWaitWeigh == 1) {
                waitWeightingProductCount = waitWeightingProductCount.add(BigDecimal.ONE)
            }
        }
        val realCount = SessionState.sellingManager.sellingState.orderAmount.subtract(waitWeightingProductCount)
        // When the waiting rows take the count to zero or below, e.g. orderAmount 2 with two
        // waiting rows, the badge is hidden.
        if (realCount.compareTo(BigDecimal.ZERO) > 0) {
            total_cnt_tv.visibility = View.VISIBLE
            val totalCountStr = NumberUtil2.format(realCount)
            total_cnt_tv.text = totalCountStr
        } else {
            total_cnt_tv.visibility = View.GONE
        }

        // Runs last so that in mode 5 it decides the final enabled state of cart_ll.
        refreshDifferenceAmount()

    }

    private fun refreshDifferenceAmount() {
        if (from == 5) {
            if (SessionState.sellingManager.sellingState.orderAmount.compareTo(BigDecimal.ZERO) > 0) {
                // Difference is the standard package amount minus the pay amount: a package of 100
                // with 80 paid shows 20; paying 120 shows -20.
                total_amount_desc_tv.text = getString(R.string.difference) + CurrencySymbols.symbol + TextUtil.formatAmount(ActivityCache.getStandardPackageAmount().subtract(SessionState.sellingManager.sellingState.payAmount))
                total_amount_desc_tv.visibility = View.VISIBLE
                cart_ll.isEnabled = true
            } else {
                total_amount_desc_tv.visibility = View.GONE
                cart_ll.isEnabled = false
            }
        }
    }

    private fun updateCheckoutButton() {
        // Without delay production nothing changes here. With it, the checkout button is relabeled
        // and is disabled when the setting forbids delayed-production checkout; nothing in this
        // class enables it again.
        if (delayProduction) {
            val right = ResourcesCompat.getDrawable(resources, R.drawable.ic_arrow_down, null)
            delay_production_tv.setCompoundDrawablesWithIntrinsicBounds(
                null, null, right, null
            )
            checkout_btn.text = getString(R.string.check_out)
            if (!SettingsLoader.allowDelayProductionCheckout) {
                checkout_btn.isEnabled = false
            }
        }
    }

    /**
     * Every close, including those from the dialog callbacks and result handlers, uses the
     * slide-down animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_top_to_bottom, R.anim.slide_top_out_bottom)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the hang-order handler first, then is matched by request code
        // below.
        shoppingCarFunExt.handleActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Requests 9 and 295 with RESULT_OK: a quantity above zero adds or updates the product
            // and zero or less removes it. A groupPosition above -1 picks the group-level methods.
            9, 295 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val product = data!!.getSerializableExtra("product") as Product
                    val giftProduct = data.getSerializableExtra("giftProduct") as? Product
                    val position = data.getIntExtra("position", -1)
                    val groupPosition = data.getIntExtra("groupPosition", -1)

                    if (product.qty.compareTo(BigDecimal.ZERO) > 0) {
                        if (groupPosition > -1) {
                            SessionState.sellingManager.addOrUpdateGroupProduct(product, groupPosition, position)
                        } else {
                            SessionState.sellingManager.addOrUpdateProduct(product, position)
                        }
                    } else {
                        if (groupPosition > -1) {
                            SessionState.sellingManager.removeGroupProduct(groupPosition, position)
                        } else {
                            SessionState.sellingManager.removeProduct(position)
                        }
                    }

                    // Set on every accepted result, so a missing "giftProduct" extra passes null.
                    SessionState.sellingManager.setGiftProduct(giftProduct)
                }
            }

            // This branch does not check the result code; any non-null data is applied with the
            // same add-or-remove rule on quantity.
            373 -> if (data != null) {
                val product = data.getSerializableExtra("product") as Product
                val position = data.getIntExtra("position", -1)
                if (product.qty.compareTo(BigDecimal.ZERO) > 0) {
                    SessionState.sellingManager.addOrUpdateProduct(product, position)
                } else {
                    SessionState.sellingManager.removeProduct(position)
                }
            }

            342 -> if (resultCode == Activity.RESULT_OK && data != null) {
                // Only the local copy changes; it reaches the selling state when the pop-up closes
                // through checkout or the empty area.
                remark = data.getStringExtra("remark") ?: ""
            }

            // The returned quantity becomes the new standard package amount. Tax rate, rows, the
            // bar label and the difference line are then refreshed in that order.
            329 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val quantity = data!!.getSerializableExtra("quantity") as BigDecimal
                    ActivityCache.setStandardPackageAmount(quantity)
                    adjustTaxRate()
                    shoppingCarAdapter.notifyDataSetChanged()
                    standard_package_bar_amount_tv.text = CurrencySymbols.symbol + " " + TextUtil.formatAmount(ActivityCache.getStandardPackageAmount())
                    refreshTotals()
                }
            }

            299 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Forwards the returned data to the caller under result code 100 and closes.
                    setResult(100, data)
                    finish()
                }
            }

            385 -> {
                // Runs whatever the result code, ending the promotion group mode set before the
                // standard package order screen opened.
                ActivityCache.setPromotionGroupMode(false)
                //重新计算购物车
                SessionState.sellingManager.recalculate()
            }

        }

    }

    @Subscribe
    fun onCaculateEvent(event: RefreshEvent) {
        if (event.type == 19) {
            shoppingCarAdapter = GroupProductAdapter(this, from)
            product_ls.adapter = shoppingCarAdapter
            refreshTotals()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.empty_ll -> {
                // Leaving through the empty area saves the remark and returns RESULT_CANCELED.
                SessionState.sellingManager.sellingState.remark = remark
                setResult(RESULT_CANCELED)
                finish()
            }

            R.id.clear_iv, R.id.clear_tv -> {
                showClearCarWarning()
            }

            R.id.checkout_btn -> {
                SessionState.sellingManager.sellingState.remark = remark
                // Checkout saves the remark and returns result code 99 for the caller to proceed.
                setResult(99)
                finish()
            }

            R.id.add_temp_dish_ll -> {
                Logger.info("chllll add_temp_dish_tv")
                ActivityNavigator.openEvvoVelAddTempDish(this)
            }

            R.id.standard_package_bar_ll -> {
                // Opens quantity input prefilled with the current standard package amount; the
                // answer comes back as request 329.
                ActivityNavigator.openQuantityInput(this, ActivityCache.getStandardPackageAmount(), getString(R.string.standard_package_setting), 0, 0)
            }

            R.id.remark_tv -> {
                ActivityNavigator.openRemarkNew(this, remark, 2)
            }
        }

    }

    companion object {
    }


}
