/*
 * Lets the user look up products inside one sync record passed in by intent, and lists the matches
 * with quantity, gift, check and price details. Input arrives from an in-app number keyboard
 * fragment, the system keyboard, a returned scan result or external input events, and every text
 * change is debounced through a Timer whose SearchTimerTask calls searchProduct back on the UI
 * thread. searchProduct queries ProductCheckDao with the escaped keyword, stores the rows in
 * productList and attaches a new ProductListAdapter. That adapter's ViewHolder2 reads productList,
 * sdkSync, varianceConfirmation and the three maps taken from the intent. onCreate therefore has
 * to finish reading the intent before any search can run, because binding dereferences sdkSync.
 */
package cn.valririo.www.android_phone_pos.activity.product

import logging.Logger
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import app.data.CurrencySymbols
import app.data.SessionState
import app.data.SettingsLoader
import app.navigation.ActivityHelper
import app.navigation.ResourceUtil
import app.pay.DeviceMode
import app.settings.AppSettings
import app.ticket.calc.SellingManager
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.SdkProductCK
import cn.valririo.www.otto.InputEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkSync
import kotlinx.android.synthetic.main.activity_product_search.*
import com.squareup.otto.Subscribe
import app.db.ProductCheckDao
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import java.math.BigDecimal
import java.util.HashMap
import java.util.Timer

/**
 * Debounce delay in milliseconds between the last text change and the search it triggers.
 */
private const val SEARCH_DELAY = 200

class FlowProductSearchActivity : BaseActivity() {
    /**
     * Evaluated once when the activity is constructed; when false, every row shows a masked buy
     * price instead of the real value.
     */
    private val showBuyPrice = SessionState.hasAuth(1376879633495704861L)
    /**
     * A new Timer is created on every text change because a cancelled java.util.Timer cannot
     * schedule further tasks; onDestroy cancels whichever one is current.
     */
    private var searchTimer: Timer? = null
    private var sdkSync: SdkSync? = null
    /**
     * Read from the intent with 0 as the default when the extra is absent; row binding uses it to
     * choose between edited values and actual/expected pairs.
     */
    private var varianceConfirmation: Int? = null
    /**
     * Latest search result, replaced whole by searchProduct; the adapter reads it by position on
     * every getView call.
     */
    private var productList: List<SdkProductCK>? = null
    /**
     * Display text for edited quantities keyed by product uid; when an entry exists it replaces
     * the stored stock shown for that product in an unsent sync.
     */
    private var changeMap: MutableMap<Long, String> = HashMap()
    /**
     * Same as changeMap, but for gift quantities.
     */
    private var changeGiftMap: MutableMap<Long, String> = HashMap()
    /**
     * Quantities keyed by product uid, shown directly for sync type 13 in checking mode before the
     * sync is confirmed.
     */
    private var allQtys = HashMap<Long, BigDecimal>()
    /**
     * Time in milliseconds of the last accepted input event; events arriving less than 500 ms
     * after it are dropped.
     */
    private var lastScanTime = 0L
    private val productRepository = ProductCheckDao.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the window from taking the system soft input method, so the number keyboard
        // fragment is used; the system keyboard button clears this flag again.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        setContentView(R.layout.activity_product_search)
        initBaseViews()

        // Without a sync record there is nothing to search in, so the screen closes before any
        // listener or fragment is set up.
        sdkSync = intent.getSerializableExtra("data") as? SdkSync
        if (sdkSync == null) {
            closeActivity()
            return
        }

        varianceConfirmation = intent.getIntExtra("varianceConfirmation", 0)
        // The three maps are cast directly, so the caller has to put all of them into the intent
        // as HashMaps.
        allQtys = intent.getSerializableExtra("all-qtys") as HashMap<Long, BigDecimal>
        changeMap = intent.getSerializableExtra("change-map") as HashMap<Long, String>
        changeGiftMap = intent.getSerializableExtra("change-gift-map") as HashMap<Long, String>

        val keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        // Pressing confirm on the number keyboard behaves the same as clicking the title's left
        // button.
        keyboardFragment.setConfirmListener { onTitleLeftClick(null) }

        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputType(1)
        keyboardFragment.setInputView(findViewById(ViewIds.keyword_et))

        keyword_et.setOnTouchListener { _, _ -> false }

        // The IME search action searches at once, or clears the list when the field is empty, and
        // consumes the action; other actions are not handled here.
        keyword_et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword_et.requestFocus()
                if (TextUtils.isEmpty(keyword_et.text.toString())) {
                    list_view.adapter = null
                } else {
                    searchProduct()
                }
                return@setOnEditorActionListener true
            }
            false
        }

        searchTimer = Timer(TIMER_NAME)
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            // Each edit restarts the debounce. With two or more characters, a search runs 200 ms
            // after the last change, so typing "ab" quickly produces only one query. A single
            // character only moves the cursor. An empty field searches immediately, which clears
            // the list.
            override fun afterTextChanged(s: Editable) {
                Logger.log("afterTextChanged = $s")
                searchTimer!!.cancel()
                searchTimer = Timer(TIMER_NAME)
                if (keyword_et.length() > 0) {
                    // Keeps the cursor at the end, including when the text was set from a scan or
                    // an input event.
                    keyword_et.setSelection(keyword_et.length())
                    if (keyword_et.length() >= 2) {
                        searchTimer!!.schedule(SearchTimerTask(this@FlowProductSearchActivity), SEARCH_DELAY.toLong())
                    }
                } else {
                    searchProduct()
                }
            }
        })

        ResourceUtil.setupListView(list_view, 60)
        keyboardEventsEnabled = true

        clear_iv.setOnClickListener { keyboardFragment.clearInput() }
        right_iv.setOnClickListener {
            ClickUtil.hideKeyboard(keyword_et)
            ActivityHelper.startScanActivity(this)
        }
        // Switching to the system keyboard re-enables the soft input method, empties the field,
        // and hides this button and the number keyboard fragment. It then opens the soft keyboard
        // on keyword_et.
        system_keyboard_ll.setOnClickListener {
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            keyboardFragment.clearInput()
            system_keyboard_ll.setVisibility(View.INVISIBLE)
            supportFragmentManager.beginTransaction().hide(keyboardFragment).commitAllowingStateLoss()
            ClickUtil.showKeyboard(keyword_et)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result with a non-empty qrCode replaces the keyword; the text watcher
        // then runs the debounced search.
        if (requestCode == 58) {
            if (resultCode == RESULT_OK) {
                val qrCode = data!!.getStringExtra("qrCode")
                if (!StringUtil.isNullOrEmpty(qrCode)) {
                    keyword_et.setText(qrCode)
                    keyword_et.setSelection(keyword_et.length())
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancels any pending search so that no task calls back into the destroyed activity.
        searchTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Events of types 0, 1 and 5 replace the keyword, but only while the activity is active and
     * keyboard events are enabled. They are throttled to one every 500 ms. For example, after an
     * event at 1000 ms, one at 1300 ms is dropped (300 < 500) and one at 1500 ms is accepted. A
     * null or empty payload still resets the throttle window without changing the text.
     */
    @Subscribe
    fun onKeyboardEvent(event: InputEvent) {
        if (!isActive) {
            return
        }

        val data = event.data
        val deviceType = event.type

        when (deviceType) {
            0, 1, 5 -> {
                if (keyboardEventsEnabled) {
                    val now = System.currentTimeMillis()
                    if (now - lastScanTime >= 500) {
                        lastScanTime = now
                        if (data != null && data != "") {
                            keyword_et.setText(data)
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for a non-null gift quantity above zero.
     */
    private fun hasGift(product: SdkProductCK): Boolean {
        return product.giftQuantity != null && product.giftQuantity.compareTo(BigDecimal.ZERO) > 0
    }

    /**
     * Runs on the UI thread, either directly or through SearchTimerTask. When the escaped keyword
     * is empty, it hides the clear icon and removes the adapter. Otherwise it queries the DAO with
     * the sync's uid and the keyword, then sets a fresh adapter over the new productList.
     */
    internal fun searchProduct() {
        val keyword = keyword_et.text.toString()
        Logger.log("searchProduct keyword = $keyword")
        val sqliteKeyword = TextUtil.escapeSql(keyword)
        if (StringUtil.isNullOrEmpty(sqliteKeyword)) {
            clear_iv.setVisibility(View.INVISIBLE)
            list_view.adapter = null
            list_view.setVisibility(View.VISIBLE)
        } else {
            clear_iv.setVisibility(View.VISIBLE)
            productList = productRepository.searchProducts(sdkSync!!.uid, sqliteKeyword)
            val adapter = ProductListAdapter()
            list_view.adapter = adapter
        }
    }

    inner class ProductListAdapter : BaseAdapter() {
        /**
         * Returns zero rows until the first search has stored a list.
         */
        override fun getCount(): Int = productList?.size ?: 0

        override fun getItem(position: Int): Any = position

        override fun getItemId(position: Int): Long = position.toLong()

        /**
         * A row view is inflated only when none is recycled. The holder is rebound only when the
         * product it last showed is not equal to the product at this position.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            var view = convertView
            if (view == null) {
                view = View.inflate(parent!!.context, R.layout.adapter_flow_sync_detial, null)
            }
            var holder: ViewHolder2? = view!!.tag as? ViewHolder2
            if (holder == null) {
                holder = ViewHolder2(view)
            }
            view.tag = holder
            val product = productList!![position]
            if (holder.boundProduct != product) {
                holder.bind(product)
            }
            return view
        }
    }

    /**
     * Fills one row from a product; each child view is looked up by id on every bind rather than
     * being cached.
     */
    inner class ViewHolder2(private val rootView: View) {
        var boundProduct: SdkProductCK? = null

        fun bind(product: SdkProductCK) {
            boundProduct = product
            val sdkProduct = product.sdkProduct
            val attrTips = SellingManager.getPlainAttribute(product.sdkProduct)

            rootView.findViewById<TextView>(ViewIds.barcode_tv).text = product.sdkProduct.barcode
            rootView.findViewById<TextView>(ViewIds.name_tv).text = product.sdkProduct.name

            if (!TextUtils.isEmpty(attrTips)) {
                rootView.findViewById<TextView>(ViewIds.attr_tv).setVisibility(View.VISIBLE)
                rootView.findViewById<TextView>(ViewIds.attr_tv).text = attrTips
            } else {
                rootView.findViewById<TextView>(ViewIds.attr_tv).setVisibility(View.GONE)
            }

            val unitName = if (!StringUtil.isNullOrEmpty(product.updateUnitName)) product.updateUnitName else ""
            // Clears the background before binding because row views are recycled.
            rootView.setBackgroundColor(Color.TRANSPARENT)

            // Sync types 12, 13 and 35 show the detailed quantity, gift and check fields. Any
            // other type shows only the stored stock and hides the gift section.
            when (sdkSync!!.syncTypeNumber) {
                12, 13, 35 -> {
                    // For an unsent sync, edited texts win over the product's own values. For
                    // example, uid 7 with changeMap {7: "5"} shows "5"; without that entry it
                    // shows updateStock plus the unit name.
                    if (sdkSync!!.hasSent == 0 && varianceConfirmation != null) {
                        if (hasGift(product)) {
                            val giftQty = changeGiftMap[sdkProduct.uid]
                            if (giftQty != null) {
                                rootView.findViewById<TextView>(ViewIds.gift_tv).text = giftQty
                            } else {
                                rootView.findViewById<TextView>(ViewIds.gift_tv).text = product.giftQuantity.toString() + unitName
                            }
                        }

                        val qty = changeMap[sdkProduct.uid]
                        if (qty != null) {
                            rootView.findViewById<TextView>(ViewIds.qty_tv).text = qty
                        } else {
                            rootView.findViewById<TextView>(ViewIds.qty_tv).text = product.updateStock.toString() + unitName
                        }
                    } else {
                        // For a sent sync: type 13 in checking mode before confirmation shows the
                        // allQtys value. Otherwise, a confirmed state other than 2 shows actual
                        // and expected quantities in the form actual/expected, and any remaining
                        // case shows plain stock and gift.
                        if (sdkSync!!.syncTypeNumber == 13 && DeviceMode.isCheckEnabled() && sdkSync!!.confirmed == 0) {
                            rootView.findViewById<TextView>(ViewIds.qty_tv).text = allQtys[sdkProduct.uid]!!.toPlainString() + unitName
                        } else {
                            if (varianceConfirmation != null && sdkSync!!.confirmed != 2) {
                                rootView.findViewById<TextView>(ViewIds.qty_tv).text =
                                    NumberUtil2.formatNumber(product.actualQuantity) + unitName + "/" + NumberUtil2.formatNumber(product.updateStock) + unitName
                                rootView.findViewById<TextView>(ViewIds.gift_tv).text =
                                    product.actualGiftQuantity.toString() + unitName + "/" + NumberUtil2.formatNumber(product.giftQuantity) + unitName
                            } else {
                                rootView.findViewById<TextView>(ViewIds.qty_tv).text = product.updateStock.toString() + unitName
                                rootView.findViewById<TextView>(ViewIds.gift_tv).text = product.giftQuantity.toString() + unitName
                            }
                        }
                    }

                    if (hasGift(product)) {
                        rootView.findViewById<LinearLayout>(ViewIds.gift_ll).setVisibility(View.VISIBLE)
                    } else {
                        rootView.findViewById<LinearLayout>(ViewIds.gift_ll).setVisibility(View.GONE)
                    }

                    if (AppSettings.isQtyCheckEnabled()) {
                        rootView.findViewById<LinearLayout>(ViewIds.qty_check_ll).setVisibility(View.VISIBLE)
                        // A missing actual quantity is set to zero on the product itself, so the
                        // text and comparison below, and later binds, all see zero.
                        if (product.actualQuantity == null) {
                            product.actualQuantity = BigDecimal.ZERO
                        }

                        if (SettingsLoader.qtyEditable) {
                            rootView.findViewById<TextView>(ViewIds.qty_check_tv).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.flow_write_red, 0)
                        } else {
                            rootView.findViewById<TextView>(ViewIds.qty_check_tv).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        }

                        rootView.findViewById<TextView>(ViewIds.qty_check_tv).text = product.actualQuantity.toString() + unitName
                        // The check row is activated when the counted quantity differs from stock
                        // plus gift, with a null gift counted as zero. compareTo ignores scale, so
                        // actual 10 against stock 8 and gift 2.00 is equal and the row is not
                        // activated.
                        rootView.findViewById<LinearLayout>(ViewIds.qty_check_ll).isActivated = product.actualQuantity.compareTo(product.updateStock.add(product.giftQuantity ?: BigDecimal.ZERO)) != 0
                    } else {
                        rootView.findViewById<LinearLayout>(ViewIds.qty_check_ll).setVisibility(View.GONE)
                    }
                }
                else -> {
                    rootView.findViewById<TextView>(ViewIds.qty_tv).text = product.updateStock.toString() + unitName
                    rootView.findViewById<LinearLayout>(ViewIds.gift_ll).setVisibility(View.GONE)
                }
            }

            // Prefixes the configured currency symbol to the formatted buy price, or shows a mask
            // without the permission.
            if (showBuyPrice) {
                rootView.findViewById<TextView>(ViewIds.buy_price_tv).text = "${CurrencySymbols.symbol}${NumberUtil2.formatNumber(product.sdkProduct.buyPrice)}"
            } else {
                rootView.findViewById<TextView>(ViewIds.buy_price_tv).text = "***"
            }

            // The stock position line is always shown, with "-" when the product has no common
            // attribute or no position.
            rootView.findViewById<TextView>(ViewIds.stock_position_tv).setVisibility(View.VISIBLE)
            val commonAttribute = product.sdkProduct.productCommonAttribute
            if (commonAttribute != null && !StringUtil.isNullOrEmpty(commonAttribute.stockPosition)) {
                rootView.findViewById<TextView>(ViewIds.stock_position_tv).text = getString(R.string.stock_position, commonAttribute.stockPosition)
            } else {
                rootView.findViewById<TextView>(ViewIds.stock_position_tv).text = getString(R.string.stock_position, "-")
            }

            // Types 12 and 35 get the flow_in_qty_tv label and the other_btn_bg background on the
            // quantity area; every other type gets flow_out_check_qty and no background.
            when (sdkSync!!.syncTypeNumber) {
                12, 35 -> rootView.findViewById<TextView>(ViewIds.flow_str_tv).setText(R.string.flow_in_qty_tv)
                else -> rootView.findViewById<TextView>(ViewIds.flow_str_tv).setText(R.string.flow_out_check_qty)
            }

            when (sdkSync!!.syncTypeNumber) {
                12, 35 -> rootView.findViewById<LinearLayout>(ViewIds.qty_ll).background = resources.getDrawable(R.drawable.other_btn_bg)
                else -> rootView.findViewById<LinearLayout>(ViewIds.qty_ll).setBackgroundResource(0)
            }
        }
    }

    companion object {
        /**
         * Name given to the thread of every search Timer.
         */
        private const val TIMER_NAME = "timer-search"
    }
}
