/*
 * Shows a pop-up dialog where a cashier enters a counted quantity for one product during a stock
 * check, then hands the result back to the calling screen through setResult. onCreate reads the
 * product, list position, optional batch, from type, rule item and edit flag from the intent.
 * bindProduct then fills the labels and works out the starting quantity, the unit list and the
 * stock text. Keyboard input goes into expression_tv, a text watcher turns it into the quantity
 * shown in current_stock_tv, and refreshAmounts prices that quantity. On confirm,
 * returnCheckedProduct returns the product with its quantity and unit, or
 * finishWithTransferProduct returns the case item product instead. When the plan type is 2 and no
 * cashier plan exists yet, a create, query and join request chain runs first, handled by the
 * @Subscribe method onHttpRespond.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.squareup.otto.Subscribe
import cache.CategoryCountCache
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.garravan.valririo.sync.entity.SyncStockTakingProductBatchItem
import cn.garravan.valririo.sync.entity.SyncStockTakingTemplateSelectionRuleItem
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.activity.newCheck.collect.ShelvesCollectManager
import cn.valririo.www.android_phone_pos.activity.comm.NetWarningDialogFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.Product
import cn.valririo.www.mo.ProductStock
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.NewCheckEvent
import cn.valririo.www.util.DateUtil2
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkCaseProductItemForRetail
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductUnit
import app.data.CurrencySymbols
import app.data.SessionState
import app.data.SettingsLoader
import app.db.CaseProductItemDao
import app.db.ProductDao2
import app.db.ProductStocksCheckTable
import app.db.StockTakingBatchItemStore
import app.db.StockTakingBatchStockDao
import app.db.StocktakingBatchResultDao
import java.math.BigDecimal
import java.util.Date
import logging.Logger
import me.grantland.widget.AutofitTextView
import app.navigation.ResourceUtil
import app.ticket.calc.SellingManager
import app.pay.CheckSyncer
import app.pay.ProductStockCheck
import unit.UnitResolver

/**
 * Open dialog activity for one counted product; all state lives in the fields below and is filled
 * in onCreate and bindProduct before any click or keyboard callback can run.
 */
open class PopMultiCheckActivity : PopBaseActivity(), View.OnClickListener {

    /**
     * The product being counted; it is also the object returned in the result intent, with qty and
     * unit written into it.
     */
    private var product: Product? = null
    private lateinit var sdkProduct: SdkProduct
    /**
     * Optional batch read from the "productBatchUid" extra; when set, the batch row is shown and
     * batch tables supply the last quantity.
     */
    private var productBatch: SyncProductBatch? = null
    /**
     * Read from the "from" extra; 1 selects the base-unit-only path and the adjust label, 3 reads
     * the last quantity from the shelves collect scheme results.
     */
    private var fromType: Int = 0

    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Row index of the product in the caller's list, passed back unchanged in every result; -1
     * when the extra is absent.
     */
    private var position: Int = -1
    /**
     * Starting quantity shown in the dialog; null means the field starts at "0".
     */
    private var lastInputQty: BigDecimal? = null
    /**
     * Whether the stock figure may be shown; when false, stock_tv shows "***".
     */
    private var stockVisible: Boolean = false
    private var unitList: List<SdkProductUnit>? = null
    /**
     * Unit the entered quantity is counted in; refreshAmounts converts to the base unit through
     * it, and returnCheckedProduct stores it on the product.
     */
    private var selectedUnit: SdkProductUnit? = null
    private var unitPopup: PopupWindow? = null
    private var stockTakingPlan: SyncStockTakingPlan? = null
    /**
     * Time passed to CheckSyncer.createPlan; the later query matches the new child plan by
     * comparing its create time with this value.
     */
    private var planCreateTime: Date? = null
    private var buyPriceVisible: Boolean = false
    private var ruleItem: SyncStockTakingTemplateSelectionRuleItem? = null
    /**
     * When false, a back press also dismisses the keyboard input before the normal back handling.
     */
    private var canEditQty: Boolean = true

    /**
     * Case item row for the current product, found by showCaseProductInfo; its
     * caseItemProductQuantity multiplies the counted quantity.
     */
    private var caseProductItem: SdkCaseProductItemForRetail? = null
    private var caseProduct: SdkProduct? = null

    /**
     * Text of current_stock_tv captured when the keyboard confirms; both result paths parse the
     * quantity from it.
     */
    private var currentStockStr: String? = null

    /**
     * Views found by id are kept here so the many repeated findViewCached calls do not search the
     * layout again.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_multi_check)

        initView()

        // Extras are read after initView, but bindProduct and the unit UI below depend on them, so
        // this order must stay.
        product = intent.getSerializableExtra("product") as? Product
        position = intent.getIntExtra("position", -1)
        productBatch = intent.getSerializableExtra("productBatchUid") as? SyncProductBatch
        fromType = intent.getIntExtra("from", 0)
        ruleItem = intent.getSerializableExtra("ruleItem") as? SyncStockTakingTemplateSelectionRuleItem
        canEditQty = intent.getBooleanExtra("canEditQty", true)

        // Without a product or its SdkProduct nothing can be shown, so the dialog closes at once;
        // lateinit sdkProduct is never set in that case.
        val p = product
        if (p == null || p.sdkProduct == null) {
            showToast(R.string.product_not_exist)
            finish()
            return
        }

        sdkProduct = p.sdkProduct

        // A disabled product only triggers a warning toast; counting it is still allowed.
        if (sdkProduct.enable == 0) {
            showToast(R.string.product_has_been_disable)
        }

        // Permission checks by id decide whether stock and buy price may be shown.
        stockVisible = SessionState.hasAuth(1369619075620456481L)
        buyPriceVisible = SessionState.hasAuth(1376879633495704861L)

        // bindProduct must run before the unit block below, because it fills unitList and
        // selectedUnit.
        bindProduct(p)

        // Unit selection is hidden when there are no units or when checking zero
        if (unitList == null || unitList!!.isEmpty() || SessionState.sellingManager.checkZero) {
            // With no units the divider and the unit row are both hidden.
            findViewCached(R.id.dv)!!.visibility = View.GONE
            (findViewCached(R.id.unit_ll) as LinearLayout).visibility = View.GONE
        } else {
            // Assumes bindProduct set selectedUnit whenever it produced a non-empty unitList.
            val tvCurrentUnit = findViewCached(R.id.current_unit_tv) as TextView
            tvCurrentUnit.text = selectedUnit!!.syncProductUnit.name
            findViewCached(R.id.dv)!!.visibility = View.VISIBLE
            (findViewCached(R.id.unit_ll) as LinearLayout).visibility = View.VISIBLE
            // With a single unit there is nothing to choose, so the row is disabled and its arrow
            // hidden; showUnitPopup can then only be reached through code.
            if (unitList!!.size == 1) {
                (findViewCached(R.id.unit_ll) as LinearLayout).isEnabled = false
                (findViewCached(R.id.arrow_down) as ImageView).visibility = View.GONE
            }
        }

        // Setup keyboard
        keyboardFragment = NumberKeyboardFragment.getInstance()
        // The input type is set again below, after the fragment is added and its input view
        // assigned.
        if (SessionState.sellingManager.checkZero) {
            keyboardFragment.setInputType(2)
        }
        // The keyboard writes into expression_tv; the quantity shown in current_stock_tv is
        // derived from it by the text watcher.
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(findViewCached(R.id.expression_tv) as TextView)
        if (SettingsLoader.useExtendedKeyboard && DeviceUtil.supportsExtendedKeyboard()) {
            keyboardFragment.setInputType(12)
        } else {
            keyboardFragment.setInputType(3)
        }

        // Each keyboard change recalculates the case item quantity only when the input view is
        // expression_tv and the product is a case product under plan type -9992.
        keyboardFragment.setOnInputChangedListener { newExp ->
            if (keyboardFragment.getInputView() == findViewCached(R.id.expression_tv) as TextView) {
                if (isCaseProductMode() && CategoryCountCache.plan.planType == -9992) {
                    updateCaseQtyText(newExp)
                }
            }
            true
        }
        // Confirm reads the derived quantity, not the raw expression; an empty quantity is refused
        // with a toast.
        keyboardFragment.setOnConfirmListener { input ->
            currentStockStr = (findViewCached(R.id.current_stock_tv) as TextView).text.toString()
            if (StringUtil.isEmpty(currentStockStr)) {
                showToast(R.string.input_first)
            } else {
                // Plan type 2 needs a cashier plan before the result can be returned; if none is
                // cached one is created, and onHttpRespond finishes the job after the join
                // succeeds.
                if (CategoryCountCache.plan.planType == 2) {
                    stockTakingPlan = CategoryCountCache.findCashierPlan(CategoryCountCache.plan)
                    if (stockTakingPlan == null) {
                        // Stored before the request so the query step can find the plan created by
                        // this call.
                        planCreateTime = DateUtil2.currentDate()
                        CheckSyncer.createPlan(tag, CategoryCountCache.plan.uid, planCreateTime)
                        addRequestTag(tag + "createPlan")
                        showLoading()
                    } else {
                        returnCheckedProduct()
                    }
                } else {
                    returnCheckedProduct()
                }
            }
        }
        (findViewCached(R.id.expression_tv) as TextView).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            // Turns the keyboard expression into a quantity, for example "3+2" gives 5 and "3+"
            // gives 3; prices are refreshed after each change.
            override fun afterTextChanged(editable: Editable) {
                val input = editable.toString()
                // Only the first two terms of the split are used in the sum.
                val inputs = input.split("+")
                if (inputs.size == 1 || (inputs.size == 2 && TextUtils.isEmpty(inputs[1]))) {
                    (findViewCached(R.id.current_stock_tv) as TextView).text = inputs[0]
                    refreshAmounts()
                } else {
                    val firstValue = NumberUtil2.parseNumber(inputs[0])
                    val secondValue = NumberUtil2.parseNumber(inputs[1])
                    val sum = firstValue.add(secondValue)
                    (findViewCached(R.id.current_stock_tv) as TextView).text = NumberUtil2.formatNumber(sum)
                    refreshAmounts()
                }
                // The raw expression is shown only while it contains a plus sign; otherwise just
                // the quantity field is visible.
                if (input.contains("+")) {
                    (findViewCached(R.id.expression_tv) as TextView).visibility = View.VISIBLE
                } else {
                    (findViewCached(R.id.expression_tv) as TextView).visibility = View.INVISIBLE
                }
            }
        })

        // Set click listeners
        (findViewCached(R.id.cancel_btn) as TextView).setOnClickListener(this)
        (findViewCached(R.id.current_stock_ll) as LinearLayout).setOnClickListener(this)
        (findViewCached(R.id.unit_ll) as LinearLayout).setOnClickListener(this)
    }

    /**
     * With fiscal mode 4 the amounts are recalculated each time the dialog comes back to the
     * front.
     */
    override fun onResume() {
        super.onResume()
        if (SettingsLoader.fiscalMode == 4) {
            refreshAmounts()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Tapping the quantity row only marks it selected.
            R.id.current_stock_ll -> {
                (findViewCached(R.id.current_stock_ll) as LinearLayout).setSelected(true)
            }

            R.id.unit_ll -> {
                showUnitPopup()
            }

            // Cancel returns RESULT_CANCELED with no data, so the caller's product is left
            // unchanged.
            R.id.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
    }

    /**
     * Selects the quantity row through a performClick before handing the back press to the base
     * class.
     */
    override fun onBackKeyPressed(): Boolean {
        if (!canEditQty) {
            keyboardFragment.dismissInput()
        }
        (findViewCached(R.id.current_stock_ll) as LinearLayout).performClick()
        return super.onBackKeyPressed()
    }

    override fun onTitleRightClick(view: View) {
    }

    /**
     * Fills every product-dependent view and resolves lastInputQty, unitList, selectedUnit and the
     * stock text. The order matters: batch records may override the product's qty before the
     * starting text is built, and unit selection must come before the optional conversion.
     */
    fun bindProduct(product: Product) {
        this.product = product
        sdkProduct = product.sdkProduct

        // The quantity already held on the product is the default; the batch lookups below replace
        // it only when they find a row.
        lastInputQty = product.qty
        Logger.info("PopProductCheck lastInputQty = ", lastInputQty ?: "null")
        Logger.debug("PopProductCheck checkZero = " + SessionState.sellingManager.checkZero)
        product.productUnitUid

        // Display barcode and name
        val tvBarcode = findViewCached(R.id.barcode_tv) as TextView
        tvBarcode.text = sdkProduct.barcode

        val tvName = findViewCached(R.id.name_tv) as TextView
        val nameWithSpec = SellingManager.getNameWithSpec(sdkProduct)
        tvName.text = nameWithSpec

        // Handle batch
        if (productBatch != null) {
            // Batch number shown in the batch row, which is made visible below.
            val tvBatchNo = findViewCached(R.id.batch_no_tv) as TextView
            tvBatchNo.text = productBatch!!.batchNo

            // For from type 3 the last quantity comes from the batch result of the current shelves
            // collect scheme task, matched by task, product and batch number.
            if (fromType == 3) {
                // Get from stocktaking batch result
                val lastPlan = ShelvesCollectManager.getInstance().requireScheme()
                // requireScheme is called without a null check, so this path expects a scheme to
                // exist.
                val results = StocktakingBatchResultDao.getInstance().query(
                    "schemetaskUid=? AND productUid=? AND productBatchNo=?",
                    arrayOf(lastPlan.getSchemeTask().uid.toString() + "", product.sdkProduct.uid.toString() + "", productBatch!!.batchNo)
                )
                if (results != null && results.isNotEmpty()) {
                    lastInputQty = results[0].quantity
                }
            } else {
                // Other from types read the batch stock saved for the current plan and
                // participant, matched also by product and batch number.
                val batchStocks = StockTakingBatchStockDao.getInstance().query(
                    "stockTakingPlanUid=? AND participantUid=? AND productUid=? AND productBatchNo=?",
                    arrayOf(
                        CategoryCountCache.plan.uid.toString() + "",
                        CategoryCountCache.getParticipantUid().toString() + "",
                        sdkProduct.uid.toString() + "",
                        productBatch!!.batchNo
                    )
                )
                // Only the first matching row is used.
                if (ListUtil.hasItems(batchStocks)) {
                    batchStocks[0].takingStockUnitUid
                    lastInputQty = batchStocks[0].takingStock
                }
            }

            findViewCached(R.id.batch_no_dv)!!.visibility = View.VISIBLE
            (findViewCached(R.id.batch_no_ll) as LinearLayout).visibility = View.VISIBLE
        } else {
            findViewCached(R.id.batch_no_dv)!!.visibility = View.GONE
            (findViewCached(R.id.batch_no_ll) as LinearLayout).visibility = View.GONE
        }

        // Determine unit list
        if (fromType == 1) {
            // Adjust: only base unit
            val baseUnit = product.sdkProduct.baseUnit
            // Under from type 1 the unit list is just the base unit; if the product has none,
            // unitList and selectedUnit stay null and the unit row is hidden.
            if (baseUnit != null) {
                unitList = arrayListOf(baseUnit)
                selectedUnit = baseUnit
            }
        } else {
            // A rule item with a non-zero unit uid pins the count to that unit alone.
            if (ruleItem != null && ruleItem!!.productUnitUid != null &&
                (ruleItem!!.productUnitUid == null || ruleItem!!.productUnitUid != 0L)) {
                // Looks the unit up in the session unit map and wraps it in a new SdkProductUnit;
                // if it is not found, no unit is set.
                val unit = SessionState.productUnitMap[ruleItem!!.productUnitUid]
                if (unit != null) {
                    val sdkProductUnit = SdkProductUnit()
                    sdkProductUnit.syncProductUnit = unit
                    selectedUnit = sdkProductUnit
                    unitList = arrayListOf(sdkProductUnit)
                }
            } else {
                // Otherwise UnitResolver supplies both the list of units and the one selected at
                // start.
                val (units, initUnit) = UnitResolver.resolveUnits(product)
                selectedUnit = initUnit
                unitList = units
            }
        }

        // Initialize UI
        val input = if (lastInputQty == null) {
            "0"
        } else {
            // Under from type 1 the stored quantity is converted into the selected unit before
            // display, unless that unit is the base unit.
            if (fromType == 1 && selectedUnit != null && !selectedUnit!!.isBase) {
                lastInputQty = convertQtyToUnit(lastInputQty!!)
            }
            // Both fields start with the same text, so the expression and the derived quantity
            // agree before any key is pressed.
            NumberUtil2.formatNumber(lastInputQty)
        }
        Logger.debug("input = $input")

        (findViewCached(R.id.current_stock_tv) as TextView).text = input
        (findViewCached(R.id.expression_tv) as TextView).text = input
        (findViewCached(R.id.current_stock_tv) as TextView).isActivated = true

        val tvCurrentStockStr = findViewCached(R.id.current_stock_str_tv) as TextView
        // The label reads the adjust string under from type 1 and the check count string
        // otherwise.
        if (fromType == 1) {
            tvCurrentStockStr.text = getString(R.string.adjust)
        } else {
            tvCurrentStockStr.text = getString(R.string.check_item_cnt_str)
        }

        // Init stock info
        if (stockVisible) {
            // Base unit name is appended to every stock figure below, or nothing when the product
            // has no base unit.
            val baseUnit = sdkProduct.baseUnit
            var unitName = ""
            val baseUnitName = baseUnit?.syncProductUnit?.name
            if (baseUnitName != null) {
                unitName = baseUnitName
            }

            // With a batch, the stock text comes from batch data rather than product stock.
            if (productBatch != null) {
                if (fromType == 1) {
                    // Under from type 1 a checked batch item, if one exists, supplies the new
                    // stock and relabels the row as the checked count.
                    val batchStocks = StockTakingBatchItemStore.getInstance().queryItems(
                        "productUid=? AND productBatchNo=?",
                        arrayOf(productBatch!!.productUid.toString(), productBatch!!.batchNo)
                    )
                    if (batchStocks.isNotEmpty()) {
                        val checkedItem = batchStocks[0] as SyncStockTakingProductBatchItem
                        (findViewCached(R.id.stock_str_tv) as TextView).text = getString(R.string.check_item_cnt_str)
                        val stockText = NumberUtil2.formatNumber(checkedItem.newStock) + unitName
                        (findViewCached(R.id.stock_tv) as TextView).text = stockText
                        // Also writes the new stock into productBatch, and that batch object is
                        // returned in the result intent.
                        productBatch!!.currentStock = checkedItem.newStock
                    } else {
                        (findViewCached(R.id.stock_str_tv) as TextView).text = getString(R.string.stock)
                        val batchStock = NumberUtil2.formatNumber(productBatch!!.currentStock) + unitName
                        (findViewCached(R.id.stock_tv) as TextView).text = batchStock
                    }
                } else {
                    val batchStock = NumberUtil2.formatNumber(productBatch!!.currentStock) + unitName
                    (findViewCached(R.id.stock_tv) as TextView).text = batchStock
                }
            } else {
                // Under from type 1 the adjust type only chooses the label: 1 shows the stock
                // string, any other value the check count string.
                if (fromType == 1 && product.adjustType != null) {
                    if (product.adjustType == 1) {
                        (findViewCached(R.id.stock_str_tv) as TextView).text = getString(R.string.stock)
                    } else {
                        (findViewCached(R.id.stock_str_tv) as TextView).text = getString(R.string.check_item_cnt_str)
                    }
                }
                // The first stock check row for the product wins; with none, the product's own
                // stock is shown.
                val stockChecks = ProductStocksCheckTable.queryStocks(
                    "productUid=?",
                    arrayOf(sdkProduct.uid.toString() + "")
                )
                var stockText = ""
                if (stockChecks.isNotEmpty()) {
                    stockText = NumberUtil2.formatNumber((stockChecks[0] as ProductStock).stock) + unitName
                } else {
                    stockText = NumberUtil2.formatNumber(sdkProduct.stock) + unitName
                }
                (findViewCached(R.id.stock_tv) as TextView).text = stockText
            }
        } else {
            (findViewCached(R.id.stock_tv) as TextView).text = "***"
        }

        // Refresh amounts
        refreshAmounts()

        // Handle case product
        if (CategoryCountCache.plan.planType == -9992) {
            // Case product details are only shown for plan type -9992; showCaseProductInfo also
            // checks isCaseProductMode.
            showCaseProductInfo()
        }
    }

    /**
     * Builds the OK result for a normal count. In case product mode with the case panel visible it
     * returns the case item product instead.
     */
    private fun returnCheckedProduct() {
        // Handle case product transfer
        if (isCaseProductMode() && CategoryCountCache.plan.planType == -9992) {
            // The visible case panel is the signal that showCaseProductInfo found both the case
            // item and its product.
            if ((findViewCached(R.id.case_product_ll) as LinearLayout).visibility == View.VISIBLE) {
                finishWithTransferProduct()
                return
            }
        }

        val intent = Intent()
        // The captured quantity is in the selected unit, not necessarily the base unit.
        val currentStock = NumberUtil2.parseNumber(currentStockStr)

        // With the stock limit setting and plan type -9990, a count above current stock is
        // refused. For example, 2 of a unit that converts to 24 base units is refused when stock
        // is 20.
        if (SettingsLoader.limitCheckQtyToStock && CategoryCountCache.plan.planType == -9990) {
            var baseQty = currentStock
            if (selectedUnit != null && selectedUnit!!.syncProductUnit != null) {
                baseQty = sdkProduct.getBaseUnitQty(currentStock, selectedUnit!!.syncProductUnit.uid)
            }
            if (baseQty > product!!.sdkProduct.stock) {
                showMessage(ResourceUtil.getString(R.string.check_product_tip))
                return
            }
        }

        // The quantity and unit are written into the same product object that is then returned in
        // the intent.
        product!!.qty = currentStock
        Logger.debug("PopCheckInputFragment qty = " + currentStock)

        Logger.debug("back selectedUnit = " + selectedUnit)
        if (selectedUnit != null) {
            Logger.debug("back selectedUnit.name = " + selectedUnit!!.syncProductUnit.name)
            product!!.productUnitName = selectedUnit!!.syncProductUnit.name
            product!!.productUnitUid = selectedUnit!!.syncProductUnit.uid
        }

        // Extra keys match the ones read in onCreate, so the caller sees the same keys it sent.
        intent.putExtra("product", product)
        intent.putExtra("position", position)
        intent.putExtra("productBatchUid", productBatch)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Converts a quantity into the selected unit through getConvertUnitQty, passing 0L as the
     * source unit uid; selectedUnit must not be null.
     */
    private fun convertQtyToUnit(qty: BigDecimal): BigDecimal {
        return sdkProduct.getConvertUnitQty(0L, selectedUnit!!.syncProductUnit.uid, qty)
    }

    /**
     * Case product mode needs both case settings on, attribute9 equal to "5" and batch tracking
     * off for the product.
     */
    private fun isCaseProductMode(): Boolean {
        return SettingsLoader.caseProductEnabled && SettingsLoader.caseProductCheckEnabled &&
            "5" == product!!.sdkProduct.attribute9 &&
            !product!!.sdkProduct.enableBatch
    }

    /**
     * Shows the case item quantity as the entered quantity times caseItemProductQuantity, for
     * example 4 × 12 = 48; it does nothing while the case panel is hidden.
     */
    private fun updateCaseQtyText(newExp: String) {
        if (!isCaseProductMode() || (findViewCached(R.id.case_product_ll) as LinearLayout).visibility != View.VISIBLE) {
            return
        }
        val qty = NumberUtil2.parseNumber(newExp)
        (findViewCached(R.id.case_product_qty_tv) as TextView).text =
            NumberUtil2.formatNumber(qty.multiply(caseProductItem!!.caseItemProductQuantity))
    }

    /**
     * Hidden first, so the panel stays hidden on every early return and returnCheckedProduct then
     * takes the normal path.
     */
    private fun showCaseProductInfo() {
        hideCaseProductView()

        if (!isCaseProductMode()) {
            return
        }

        // Only the first case item row for this product is used.
        val caseItems = CaseProductItemDao.getInstance().queryItems(
            "caseProductUid=?",
            arrayOf(sdkProduct.uid.toString() + "")
        )
        if (caseItems.isEmpty()) {
            showMessage(getString(R.string.is_not_case_product))
            return
        }
        caseProductItem = caseItems[0]

        // The case item's own product is loaded by uid; if it is missing a warning is shown and
        // the panel stays hidden.
        caseProduct = ProductDao2.getInstance().findByUid(caseProductItem!!.caseItemProductUid)
        if (caseProduct == null) {
            showMessage(getString(R.string.unpack_product_fail_warn))
            return
        }

        (findViewCached(R.id.case_product_ll) as LinearLayout).visibility = View.VISIBLE
        (findViewCached(R.id.case_product_down_arrow_iv) as ImageView).visibility = View.VISIBLE
        // Label is the name, then attribute6 when not empty, then " / " and the base unit name
        // when there is a base unit.
        val sb = StringBuilder()
        sb.append(caseProduct!!.name)
        if (!TextUtils.isEmpty(caseProduct!!.attribute6)) {
            sb.append(" ").append(caseProduct!!.attribute6)
        }
        if (caseProduct!!.baseUnit != null) {
            sb.append(" / ").append(caseProduct!!.baseUnit.syncProductUnit.name)
        }
        (findViewCached(R.id.case_product_name_tv) as AutofitTextView).text = sb.toString()
        (findViewCached(R.id.case_product_barcode_tv) as AutofitTextView).text = caseProduct!!.barcode

        // Initial case item quantity comes from the current expression, in the same way as
        // updateCaseQtyText.
        val qty = NumberUtil2.parseNumber((findViewCached(R.id.expression_tv) as TextView).text.toString())
        (findViewCached(R.id.case_product_qty_tv) as TextView).text =
            NumberUtil2.formatNumber(qty.multiply(caseProductItem!!.caseItemProductQuantity))
    }

    private fun hideCaseProductView() {
        (findViewCached(R.id.case_product_ll) as LinearLayout).visibility = View.GONE
        (findViewCached(R.id.case_product_down_arrow_iv) as ImageView).visibility = View.GONE
    }

    /**
     * Returns the case item product instead of the counted one: with 3 counted and 12 per case, a
     * product of 36 units is returned.
     */
    private fun finishWithTransferProduct() {
        val intent = Intent()
        val counted = NumberUtil2.parseNumber(currentStockStr)
        val transferQty = counted.multiply(caseProductItem!!.caseItemProductQuantity)

        // If the stock check on the case item product fails, the dialog stays open and nothing is
        // returned.
        if (!ProductStockCheck.check(transferQty, caseProduct)) {
            return
        }

        // The returned product is the case item product, counted in its base unit when it has one.
        val transferProduct = Product(caseProduct, transferQty)
        if (caseProduct!!.baseUnit != null) {
            transferProduct.productUnitName = caseProduct!!.baseUnit.syncProductUnit.name
            transferProduct.productUnitUid = caseProduct!!.baseUnit.syncProductUnit.uid
        }
        intent.putExtra("product", transferProduct)
        intent.putExtra("position", position)
        intent.putExtra("productBatchUid", productBatch)
        // Marks the result so the caller can tell a transferred case item product from a normal
        // count.
        intent.putExtra("transferProduct", true)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * A popup already on screen is not opened twice; otherwise a new PopupWindow is built each
     * time.
     */
    private fun showUnitPopup() {
        if (unitPopup != null && unitPopup!!.isShowing) {
            return
        }
        unitPopup = PopupWindow(this)
        val contentView = View.inflate(this, R.layout.pop_discard_reason_selector, null)
        val lv = contentView.findViewById<View>(R.id.reason_list) as ListView
        val adapter = UnitAdapter()
        lv.adapter = adapter
        // Picking a unit changes selectedUnit and reprices; the text in the quantity field stays
        // the same, so the same number is now read in the new unit.
        lv.setOnItemClickListener { parent, view, position, id ->
            selectedUnit = unitList!![position]
            (findViewCached(R.id.current_unit_tv) as TextView).text = selectedUnit!!.syncProductUnit.name
            if (unitPopup != null) {
                if (unitPopup!!.isShowing) {
                    unitPopup!!.dismiss()
                }
            }
            refreshAmounts()
        }
        // A width of 180dp and wrap content height; focusable plus outside touchable lets a tap
        // outside close the popup.
        unitPopup!!.contentView = contentView
        unitPopup!!.width = ResourceUtil.dpToPx(180)
        unitPopup!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        unitPopup!!.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_rect))
        unitPopup!!.isOutsideTouchable = true
        unitPopup!!.isFocusable = true
        unitPopup!!.showAsDropDown(findViewCached(R.id.unit_ll) as LinearLayout)
    }

    /**
     * Adapter over unitList showing each unit's name; it reads the activity's list directly, so
     * the popup only works after bindProduct set unitList.
     */
    inner class UnitAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return unitList!!.size
        }

        override fun getItem(position: Int): Any {
            return unitList!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses the recycled row and its holder; a row is rebound only when the holder was last
         * bound to a different position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = View.inflate(parent.context, R.layout.adapter_text, null)
            }
            var holder: ViewHolder2? = convertView!!.tag as? ViewHolder2
            if (holder == null) {
                holder = ViewHolder2(convertView)
                convertView.tag = holder
            }
            if (holder.getBoundPosition() != position) {
                holder.bindPosition(position)
            }
            return convertView
        }

        /**
         * Keeps the row's text view and the position it last showed, so getView can skip rebinding
         * the same row.
         */
        inner class ViewHolder2(view: View) {
            private val textView: TextView
            private var boundPosition: Int = -1

            init {
                textView = view.findViewById<View>(R.id.text_tv) as TextView
            }

            fun bindPosition(position: Int) {
                val unit = unitList!![position]
                textView.text = unit.syncProductUnit.name
                boundPosition = position
            }

            fun getBoundPosition(): Int {
                return boundPosition
            }
        }
    }

    /**
     * Prices the current quantity: it is converted to base units through the selected unit, then
     * multiplied by sell price and, if permitted, buy price. For example, 24 base units at a sell
     * price of 1.50 gives 36.00.
     */
    private fun refreshAmounts() {
        var amount: BigDecimal? = null
        // Text that cannot be parsed leaves amount null, which falls through to the zero amounts
        // below.
        try {
            if ((findViewCached(R.id.current_stock_tv) as TextView).length() > 0) {
                amount = TextUtil.parseAmount((findViewCached(R.id.current_stock_tv) as TextView).text.toString())
            }
        } catch (e: Exception) {
            // ignored
        }

        if (amount != null) {
            if (selectedUnit != null && selectedUnit!!.syncProductUnit != null) {
                amount = sdkProduct.getBaseUnitQty(amount, selectedUnit!!.syncProductUnit.uid)
            }

            val saleAmount = sdkProduct.sellPrice.multiply(amount)
            val saleStr = TextUtil.formatPrice(TextUtil.roundPrice(saleAmount))
            (findViewCached(R.id.sale_amount_tv) as TextView).text = getString(R.string.sale_amount_ph, saleStr)

            // Without the buy price permission the buy amount is masked as "***".
            var buyStr = "***"
            if (buyPriceVisible) {
                val buyAmount = sdkProduct.buyPrice.multiply(amount)
                buyStr = TextUtil.formatPrice(TextUtil.roundPrice(buyAmount))
            }
            (findViewCached(R.id.buy_amount_tv) as TextView).text = getString(R.string.buy_amount_ph, buyStr)
        } else {
            (findViewCached(R.id.sale_amount_tv) as TextView).text =
                getString(R.string.sale_amount_ph, CurrencySymbols.symbol + "0")
            (findViewCached(R.id.buy_amount_tv) as TextView).text =
                getString(R.string.buy_amount_ph, CurrencySymbols.symbol + "0")
        }
    }

    /**
     * Returns a view from the cache or finds it and caches it; a missing view is not cached, so it
     * is searched for again on each call.
     */
    private fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View?>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /** A step of the plan chain failed: without a network the cashier is told so. */
    private fun onRequestFailed() {
        if (showNetWarning && isNetworkError) {
            NetWarningDialogFragment.newInstance().showDialog(this)
        }
    }

    // HTTP response handling
    @Subscribe
    fun onHttpRespond(data: ApiRespondData<*>) {
        // Responses are matched by the tag prefix plus a step suffix. Each step of the plan chain
        // starts the next one.
        val tag = data.tag
        // First step: once the plan exists, fetch the uncompleted plans to find the child plan
        // just created.
        if (tag == this@PopMultiCheckActivity.tag + "createPlan") {
            if (data.isSuccess) {
                CheckSyncer.queryUncompletePlan(this@PopMultiCheckActivity.tag)
                addRequestTag(this@PopMultiCheckActivity.tag + "queryUnCompletePlan")
                showLoadingText(R.string.get_stock_taking)
            } else {
                hideLoading()
                showMessage(data.allErrorMessage)
            }
        } else if (tag == this@PopMultiCheckActivity.tag + "queryUnCompletePlan") {
            if (data.isSuccess) {
                // Only the first uncompleted plan's children are searched.
                val unCompletePlans = data.result as Array<SyncStockTakingPlan?>
                if (unCompletePlans.isNotEmpty()) {
                    val childrenPlans = unCompletePlans[0]!!.childrenPlans
                    if (ListUtil.hasItems(childrenPlans)) {
                        for (child in childrenPlans) {
                            // A child matches when this cashier created it, its status is 1 and
                            // its create time formats the same as planCreateTime.
                            if (child.createCashierUid != null &&
                                child.createCashierUid == SessionState.cashierData.loginCashier.uid &&
                                child.status == 1 &&
                                DateUtil2.formatDefault(planCreateTime) == DateUtil2.formatDefault(child.createTime)) {
                                stockTakingPlan = child
                                // The found plan is saved to the cache and announced with a
                                // NewCheckEvent before the join request is sent.
                                CategoryCountCache.savePlan(stockTakingPlan!!)
                                BusProvider.getInstance().post(NewCheckEvent())
                                CheckSyncer.cashierJoinPlan(this@PopMultiCheckActivity.tag, stockTakingPlan!!.uid, SessionState.cashierData.loginCashier.uid)
                                addRequestTag(this@PopMultiCheckActivity.tag + "cashierJoinPlan")
                                showLoading()
                                return
                            }
                        }
                        // No child matched, so the chain ends here with a failure toast.
                        hideLoading()
                        showToast(R.string.create_lack_project_fail)
                    } else {
                        hideLoading()
                        showToast(R.string.create_lack_project_fail)
                    }
                } else {
                    hideLoading()
                    showToast(R.string.create_lack_project_fail)
                }
            } else {
                hideLoading()
                showMessage(data.allErrorMessage)
                onRequestFailed()
            }
        } else if (tag == this@PopMultiCheckActivity.tag + "cashierJoinPlan") {
            // Final step: a successful join stores the participant and returns the counted
            // product.
            hideLoading()
            if (data.isSuccess) {
                CategoryCountCache.participant = data.result as SyncStockTakingPlanParticipant
                returnCheckedProduct()
            } else {
                showMessage(data.allErrorMessage)
            }
        }
    }

    /**
     * Empty companion object.
     */
    companion object
}
