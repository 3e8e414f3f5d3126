/*
 * Shows a popup screen where the counted quantity of one product in a multi-check stock count is
 * entered, and hands the edited product back to the caller. onCreate reads the product, position
 * and canEditQty extras, finishes early when the product is missing, then bindProduct fills in the
 * image, barcode, name, unit selector, stock and amounts. A number keyboard fragment types into
 * inputTv, and every text change reprices the sell and buy totals. The keyboard's confirm key
 * calls submitQty, which writes the quantity and unit onto the product and returns it with
 * RESULT_OK. The unit popup, fed by UnitAdapter from unitList, changes selectedUnit, which
 * submitQty then uses; the close button returns RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.multiCheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.data.SessionState
import app.data.SettingsLoader
import app.db.ProductImageDao
import app.db.ProductStocksCheckTable
import app.navigation.ResourceUtil
import app.ticket.calc.SellingManager
import api2.ApiConfig
import logging.Logger
import unit.UnitResolver

import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.databinding.PopMultiCheckDataCollectBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import cn.valririo.www.vo.SdkProductUnit

import java.math.BigDecimal

class PopMultiCheckDataCollectActivity : PopBaseActivity(), View.OnClickListener {

    private lateinit var binding: PopMultiCheckDataCollectBinding

    private lateinit var product: Product

    private lateinit var sdkProduct: SdkProduct

    private lateinit var keyboardFragment: GenNumberKeyboardFragment

    private var popupWindow: PopupWindow? = null
    /**
     * Starting quantity copied from the product in bindProduct and formatted into the input field.
     */
    private var qty: BigDecimal? = null
    /**
     * Set from permission checks in onCreate; when false, refreshStock and refreshAmounts show
     * "***" in place of the figures.
     */
    private var showStock = false
    private var showBuyPrice = false

    /** 多单位 */
    private var unitList: List<SdkProductUnit>? = null
    /**
     * Unit picked in the popup; submitQty falls back to the product's base unit when this is null.
     */
    private var selectedUnit: SdkProductUnit? = null

    /**
     * Echoed back unchanged in the result so the caller can locate the row; -1 when the extra is
     * absent.
     */
    private var position = -1

    /**
     * When false, initInputState disables keyboard input, so the starting quantity cannot be
     * changed.
     */
    private var canEditQty = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the session needs a restart, the app restarts and the rest of onCreate is skipped,
        // so no layout is inflated.
        if (SessionState.needsRestart()) {
            appRecycled = true
            restartApp()
            return
        }

        binding = PopMultiCheckDataCollectBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)

        // A missing extra, or one that is not a Product, shows a toast and closes the screen
        // before any field is used.
        product = intent.getSerializableExtra("product") as? Product ?: run {
            showToast(R.string.product_not_exist)
            finish()
            return
        }

        position = intent.getIntExtra("position", -1)
        canEditQty = intent.getBooleanExtra("canEditQty", true)

        // bindProduct assigns sdkProduct to a non-null field, so a product without one is rejected
        // here.
        if (product.sdkProduct == null) {
            showToast(R.string.product_not_exist)
            finish()
            return
        }

        showStock = SessionState.hasAuth(1369619075620456481L)
        showBuyPrice = SessionState.hasAuth(1376879633495704861L)

        bindProduct(product)

        keyboardFragment = GenNumberKeyboardFragment.newInstance()

        if (SessionState.sellingManager.simpleMode)
            keyboardFragment.setInputType(2)

        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(binding.inputTv)

        // The keyboard's input type depends on both the setting and device support.
        if (SettingsLoader.numberKeyboardEnabled && DeviceUtil.isNumberKeyboardSupported()) {
            keyboardFragment.setInputType(12)
        } else {
            keyboardFragment.setInputType(9)
        }

        // The confirm action's data is ignored; confirming always submits whatever is in inputTv.
        keyboardFragment.setConfirmListener(object : GenNumberKeyboardFragment.ConfirmListener {
            override fun onConfirm(actionData: String) {
                submitQty()
            }
        })

        // This watcher is attached after bindProduct sets the initial text, which is why
        // bindProduct calls refreshAmounts itself.
        binding.inputTv.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                refreshAmounts()
            }
        })

        attachToBottom(binding.contentLl, R.id.bottom_ll)

        // The close button and the three unit views share onClick.
        binding.titleBar.findViewById<View>(R.id.close_ib).setOnClickListener(this)
        binding.unitTv.setOnClickListener(this)
        binding.unitDv.setOnClickListener(this)
        binding.unitArrow.setOnClickListener(this)
    }

    fun bindProduct(product: Product) {
        sdkProduct = product.sdkProduct

        // A disabled product only triggers a warning; it is still bound and can be counted.
        if (sdkProduct.enable == 0) {
            showToast(R.string.product_has_been_disable)
        }

        qty = product.qty

        loadImage(product)

        binding.barcodeTv.text = product.sdkProduct.barcode
        binding.nameTv.text = SellingManager.getDisplayName(product.sdkProduct, true)

        val unitResult = UnitResolver.getProductUnits(product, false)
        unitList = unitResult.first
        selectedUnit = unitResult.second

        // The unit row appears only when units exist and simple mode is off. With one unit the
        // label is disabled and the arrow hidden, and showUnitPopup also refuses a single-unit
        // list.
        if (!unitList.isNullOrEmpty() && !SessionState.sellingManager.simpleMode) {
            binding.unitTv.visibility = View.VISIBLE
            // Assumes UnitResolver returns a selected unit whenever the list is non-empty.
            binding.unitTv.text = selectedUnit!!.syncProductUnit.name
            if (unitList!!.size == 1) {
                binding.unitTv.isEnabled = false
                binding.unitDv.visibility = View.VISIBLE
                binding.unitArrow.visibility = View.GONE
            }
        } else {
            binding.unitTv.visibility = View.GONE
            binding.unitDv.visibility = View.GONE
            binding.unitArrow.visibility = View.GONE
        }

        binding.inputTv.text = NumberUtil2.formatNumber(qty)
        refreshStock()
        refreshAmounts()
    }

    private fun loadImage(product: Product) {
        // Looks up cover images by barcode; the loop keeps the last entry with a non-empty path,
        // rewriting that path in place.
        val imageList = ProductImageDao.getInstance().queryImages(
            "barcode=? AND isCover=?",
            arrayOf(product.sdkProduct.barcode, "1")
        )

        var productImage: SdkProductImage? = null

        if (imageList.isNotEmpty()) {
            for (image in imageList) {
                if (image.path != null && image.path != "") {
                    image.path = ImagePathUtil.convertPath(image.path)
                    productImage = image
                }
            }
        }

        // With no usable path the URL is set to null, so this default image is what gets
        // displayed.
        binding.productIv.setDefaultImageResId(ResourceUtil.getDefaultImageResId())
        binding.productIv.setErrorImageResId(ResourceUtil.getDefaultImageResId())

        if (StringUtil.isEmpty(productImage?.path)) {
            binding.productIv.setImageUrl(null, ManagerApp.getImageLoader())
        } else {
            // Stored paths are relative and are prefixed with the API image host.
            val path = ApiConfig.getImageHost() + productImage!!.path
            binding.productIv.setImageUrl(path, ManagerApp.getImageLoader())
        }
    }

    private fun refreshAmounts() {
        // Empty input counts as zero, and so does text that fails to parse. For example, a sell
        // price of 12.50 and input 3 give 37.50 once rounded by roundAmount.
        val inputQty = try {
            if (binding.inputTv.length() > 0) TextUtil.parseDecimal(binding.inputTv.text.toString()) else BigDecimal.ZERO
        } catch (_: Exception) { BigDecimal.ZERO }

        if (inputQty != null) {
            val sellPrice = sdkProduct.sellPrice
            val total = TextUtil.roundAmount(sellPrice.multiply(inputQty))
            binding.sellAmountTv.text = TextUtil.formatAmount(total)

            val cost = if (showBuyPrice) {
                val buyPrice = sdkProduct.buyPrice
                val totalBuyPrice = TextUtil.roundAmount(buyPrice.multiply(inputQty))
                TextUtil.formatAmount(totalBuyPrice)
            } else "***"
            binding.buyAmountTv.text = cost
        } else {
            binding.sellAmountTv.text = "0"
            binding.buyAmountTv.text = "0"
        }
    }

    private fun refreshStock() {
        if (showStock) {
            // The stock text takes the base unit's name as a suffix, or nothing when there is no
            // base unit.
            val unitName = sdkProduct.baseUnit?.syncProductUnit?.name ?: ""

            val stockCheckList = ProductStocksCheckTable.queryStocks(
                "productUid=?",
                arrayOf(sdkProduct.uid.toString())
            )
            var stockStr = ""
            // A stock-check record for the product (its first row) takes precedence over the
            // product's own stock figure.
            if (stockCheckList.isNotEmpty()) {
                stockStr = NumberUtil2.formatNumber(stockCheckList[0].stock) + unitName
            } else {
                stockStr = NumberUtil2.formatNumber(sdkProduct.stock) + unitName
            }
            binding.stockTv.text = stockStr
        } else {
            binding.stockTv.text = "***"
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.close_ib -> {
                // Cancelling leaves the product untouched, although the caller receives no data.
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            R.id.unitTv, R.id.unit_arrow, R.id.unit_dv -> {
                showUnitPopup()
            }
        }
    }

    private fun showUnitPopup() {
        // Taps while the popup is showing are ignored, as are taps when there are no units or only
        // one.
        val popup = popupWindow
        if (popup != null && popup.isShowing) return
        if (ListUtil.isEmpty(unitList) || unitList!!.size == 1) return

        // A new popup is built on every open. Picking a row updates selectedUnit and the label,
        // dismisses the popup and reprices.
        popupWindow = PopupWindow(this).apply {
            val view = View.inflate(this@PopMultiCheckDataCollectActivity, R.layout.pop_discard_reason_selector, null)
            val listView = view.findViewById<ListView>(R.id.reason_list)
            listView.adapter = UnitAdapter()
            listView.setOnItemClickListener { _, _, position, _ ->
                selectedUnit = unitList!![position]
                binding.unitTv.text = selectedUnit!!.syncProductUnit.name
                popupWindow?.takeIf { it.isShowing }?.dismiss()
                refreshAmounts()
            }

            contentView = view
            width = ResourceUtil.dpToPx(180)
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(ContextCompat.getDrawable(this@PopMultiCheckDataCollectActivity, R.drawable.white_rect))
            // Being focusable and outside-touchable lets a tap outside the popup dismiss it.
            isOutsideTouchable = true
            isFocusable = true

            showAsDropDown(binding.unitTv)
        }
    }

    override fun initInputState(): Boolean {
        if (!canEditQty) {
            keyboardFragment.disableInput()
        }

        // Simulates a tap on the input view before the base class sets up its input state.
        binding.inputTv.performClick()

        return super.initInputState()
    }

    private fun submitQty() {
        val resultIntent = Intent()

        // Empty or unparsable input submits zero, which replaces the product's previous quantity.
        var totalCheckQty = BigDecimal.ZERO

        try {
            if (binding.inputTv.length() > 0) {
                totalCheckQty = TextUtil.parseDecimal(binding.inputTv.text.toString())
            }
        } catch (_: Exception) {}

        Logger.debug("inputOK totalCheckQty = $totalCheckQty")

        product.qty = totalCheckQty
        Logger.debug("PopMultiCheckActivityNew qty = $totalCheckQty")

        // The chosen unit wins; otherwise the product's base unit is used.
        val baseUnit = selectedUnit ?: sdkProduct.baseUnit

        // The unit fields are overwritten only when a unit is selected or a base unit exists;
        // otherwise the product keeps the unit it came in with.
        if (baseUnit != null) {
            Logger.debug("baseUnit.name = ${baseUnit.syncProductUnit.name}")

            product.productUnitName = baseUnit.syncProductUnit.name
            product.productUnitUid = baseUnit.syncProductUnit.uid
        }

        // The caller receives the same product object with its updated qty and unit, together with
        // the original position.
        resultIntent.putExtra("product", product)
        resultIntent.putExtra("position", position)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Reads unitList directly and is created only after showUnitPopup has confirmed the list holds
     * at least two units.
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

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val itemView = convertView ?: View.inflate(parent.context, R.layout.adapter_text, null)

            var holder = itemView.tag as? UnitViewHolder
            if (holder == null) {
                holder = UnitViewHolder(itemView)
                itemView.tag = holder
            }

            // A recycled view already bound to this position is not bound again.
            if (holder.boundPosition != position) {
                holder.bind(position)
            }

            return itemView
        }

        inner class UnitViewHolder(rootView: View) {
            /**
             * -1 means no row has been bound yet, so the first getView always binds.
             */
            var boundPosition = -1
            private val textView = rootView.findViewById<TextView>(R.id.text_tv)

            fun bind(position: Int) {
                val item = unitList!![position]
                textView.text = item.syncProductUnit.name
                boundPosition = position
            }
        }
    }
}
