/*
 * Runs a product lookup screen in which a keyword, typed on a number keyboard fragment or the soft
 * keyboard or filled in from a scan result, drives searchProduct, which fills productLv from a
 * ProductDao2 Cursor through LookingAdapter; with no keyword, a history list of recently opened
 * products shows instead. Each text change restarts a Timer, so a search runs 200 ms after the
 * last change, on the UI thread. Tapping a row, or a single result opened on its own, resolves it
 * with getProductAt, adds its uid to the history and opens LookingDetailActivity with the Product
 * as JSON. onCreate sets SessionState.sellingManager.mode to 17 before any query reads it, and
 * onDestroy sets it back to 1. The activity owns searchCursor and historyCursor and closes them
 * before fresh queries and on destroy.
 */
package cn.valririo.www.android_phone_pos.activity.looking

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.CursorAdapter
import android.widget.TextView
import api2.ApiConfig
import cn.garravan.valririo.sync.entity.SyncProductSN
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityLookingBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ImagePathUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkProduct
import cn.valririo.www.vo.SdkProductImage
import com.android.volley.toolbox.NetworkImageView
import app.data.CurrencySymbols
import app.data.SessionState
import app.db.ProductDao2
import app.db.ProductImageDao
import app.db.SyncProductSnManager
import logging.Logger
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import app.settings.AppSettings
import app.ticket.calc.SellingManager
import app.navigation.ActivityHelper
import app.navigation.ResourceUtil
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask

/**
 * Product lookup screen (商品查询) with a custom number keyboard.
 *
 * <ul>
 *   <li>输入逻辑：TextWatcher 200ms 定时搜索 → searchProduct() → 单结果自动跳转详情</li>
 *   <li>SessionState.sellingManager.mode 在本页面为 17，退出时恢复为 1；filterEnabled 由 filterBtn 切换</li>
 *   <li>历史访问：AppSettings.getLookingHistory() 返回List&lt;Long&gt;（产品uid列表），用ProductDao2.queryByUids查</li>
 *   <li>点击跳转：LookingDetailActivity传Product JSON，并加入历史（AppSettings.addLookingHistory）</li>
 *   <li>扫码回调：requestCode=58，qrCode → binding.keywordEt</li>
 * </ul>
 */
class LookingActivity : BaseViewBindingActivity<ActivityLookingBinding>() {
    companion object

    /**
     * Thread name given to each Timer; a new Timer is built with it on every text change.
     */
    private val timerName = "timer-search"
    /**
     * Keyword that last opened a single result on its own. showSearchResults skips opening again
     * while the new keyword contains it, and it is reset to null on empty input or on a result
     * with more than one row.
     */
    private var lastKeyword: String? = null
    private var selectedProduct: Product? = null
    /**
     * Backs productLv and is replaced on each search. clearSearchCursor detaches the adapter and
     * closes it.
     */
    private var searchCursor: Cursor? = null
    /**
     * Backs historyLv. refreshHistory closes it before it queries again.
     */
    private var historyCursor: Cursor? = null
    /**
     * Passed to every queryPageInStock call and kept in step with filterBtn's selected state.
     */
    private var filterEnabled = false
    /**
     * Serial-number record found when the keyword matches no product directly.
     */
    private var selectedSn: SyncProductSN? = null
    /**
     * Recreated after every cancel, because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private lateinit var timer: Timer
    /**
     * Quiet period in milliseconds between the last text change and the delayed search.
     */
    private val delayMillis = 200
    /**
     * When false, the next emptying of the field skips the search once and then sets this back to
     * true.
     */
    private var textChangeEnabled = true
    private lateinit var keyboardFragment: NumberKeyboardFragment

    override fun inflateBinding(): ActivityLookingBinding {
        return ActivityLookingBinding.inflate(layoutInflater)
    }

    /**
     * Returns null for a null cursor. Otherwise it builds the Product at the row, and if that
     * product has isHasMore set and a non-empty attribute5, it loads every enabled product with
     * the same attribute5 and returns a new Product for the last one whose attribute7 is "1". That
     * new Product keeps the row's display min/max price and barcode. For example, with three
     * matches where only the second has attribute7 "1", the second is returned; with no such
     * match, the row's own product is returned.
     */
    private fun getProductAt(cursor: Cursor?, position: Int): Product? {
        if (cursor == null) return null

        // The adapter moves the shared cursor while it binds rows, so it is positioned explicitly
        // before the row is read.
        cursor.moveToPosition(position)
        var product: Product = ProductDao2.getInstance().toProductFromCursor(cursor)

        // 聚合同货号商品库存
        var stock = BigDecimal.ZERO
        if (!product.isHasMore) {
            // 单商品
        } else if (TextUtils.isEmpty(product.sdkProduct.attribute5)) {
            // 货号为空
        } else {
            val rw5List = ProductDao2.getInstance().listWhere(
                "attribute5=? and enable=1",
                arrayOf(product.sdkProduct.attribute5)
            )

            if (rw5List.isNotEmpty()) {
                // Later matches overwrite earlier ones, so the last enabled row with attribute7
                // "1" wins.
                for (sdkProduct in rw5List) {
                    if ("1" == sdkProduct.attribute7) {
                        val tempProduct = Product(sdkProduct, BigDecimal.ONE)
                        tempProduct.showMinPrice = product.showMinPrice
                        tempProduct.showMaxPrice = product.showMaxPrice
                        tempProduct.showBarcode = product.showBarcode
                        tempProduct.isHasMore = true
                        product = tempProduct
                    }
                    stock = stock.add(sdkProduct.stock)
                }
            }
        }

        return product
    }

    /**
     * Plain keyword query with 0 in both numeric slots. It overwrites searchCursor without closing
     * it, so callers run clearSearchCursor first.
     */
    private fun queryByKeyword(keyword: String) {
        searchCursor = ProductDao2.getInstance().queryPageInStock(
            keyword,
            false,
            0,
            0,
            SessionState.sellingManager.mode,
            filterEnabled
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initViews() {
        // The input listener runs for each keyboard input: an empty field detaches the result list
        // and resets the single-result state, and anything else searches at once.
        keyboardFragment = NumberKeyboardFragment()
        keyboardFragment.setInputType(1)
        keyboardFragment.setAlwaysShow(true)
        keyboardFragment.setInputListener { _ ->
            binding.keywordEt.requestFocus()
            if (TextUtils.isEmpty(binding.keywordEt.text.toString())) {
                binding.productLv.adapter = null
                lastKeyword = null
                selectedProduct = null
            } else {
                searchProduct()
            }
        }
        // The fragment writes straight into keywordEt, so the TextWatcher below sees its edits
        // too.
        keyboardFragment.setInputView(binding.keywordEt)
        // The keyboard goes into keyboard_fl as the default input.
        addFragment(keyboardFragment, R.id.keyboard_fl, false)

        binding.keywordEt.setOnTouchListener { view: View, motionEvent: MotionEvent -> false }

        // Enter, numpad Enter or DPAD centre on key-down starts a search and consumes the event;
        // key-up and other keys pass through.
        binding.keywordEt.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                     keyCode == KeyEvent.KEYCODE_ENTER ||
                     keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)) {
                    searchProduct()
                    return true
                }
                return false
            }
        })

        // The IME search action follows the same rule as the number keyboard's input listener: an
        // empty field resets, and otherwise it searches.
        binding.keywordEt.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                binding.keywordEt.requestFocus()
                if (TextUtils.isEmpty(binding.keywordEt.text.toString())) {
                    binding.productLv.adapter = null
                    lastKeyword = null
                    selectedProduct = null
                } else {
                    searchProduct()
                }
                true
            } else {
                false
            }
        }

        // Each change cancels any pending search. Length 1 only moves the caret. Length 2 or more
        // schedules a search after delayMillis. Empty text searches at once, which switches back
        // to the history view. For example, typing "a", "b" and "c" less than 200 ms apart runs
        // one search, for "abc".
        timer = Timer(timerName)
        binding.keywordEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(charSequence: Editable) {
                Logger.log("afterTextChanged = $charSequence")
                timer.cancel()
                timer = Timer(timerName)
                if (binding.keywordEt.length() > 0) {
                    // Keeps the caret at the end after programmatic text such as a scan result.
                    binding.keywordEt.setSelection(binding.keywordEt.length())
                    if (binding.keywordEt.length() > 1) {
                        timer.schedule(TimerSearchTask(), delayMillis.toLong())
                    }
                } else if (textChangeEnabled) {
                    searchProduct()
                } else {
                    textChangeEnabled = true
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        })

        ResourceUtil.setupListView(binding.productLv, 60)
        // The same listener also handles the performItemClick issued by showSearchResults for a
        // single result.
        binding.productLv.setOnItemClickListener { adapterView: AdapterView<*>, view: View?, position: Int, id: Long ->
            ClickUtil.hideKeyboard(binding.keywordEt)
            val product = getProductAt(searchCursor, position)
            if (product != null) {
                AppSettings.addLookingHistory(product.sdkProduct.uid)
                val intent = Intent(this@LookingActivity, LookingDetailActivity::class.java)
                intent.putExtra("data", GsonUtil.getGson().toJson(product))
                startActivity(intent)
            }
        }

        // Switches to the system keyboard. It clears the FLAG_ALT_FOCUSABLE_IM that onCreate set
        // so the window can interact with the input method again, empties the field, hides the
        // number keyboard fragment and this button, then shows the soft keyboard.
        // commitAllowingStateLoss avoids an exception if state was already saved.
        binding.keyboardSwitchBtn.setOnClickListener {
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            keyboardFragment.clearInput()
            binding.keyboardSwitchBtn.visibility = View.INVISIBLE
            val beginTransaction = supportFragmentManager.beginTransaction()
            beginTransaction.hide(keyboardFragment).commitAllowingStateLoss()
            ClickUtil.showKeyboard(binding.keywordEt)
        }

        // Flips the in-stock filter, mirrors it on the button and reruns the search on the current
        // text.
        binding.filterBtn.setOnClickListener { view: View ->
            filterEnabled = !binding.filterBtn.isSelected
            binding.filterBtn.isSelected = filterEnabled
            searchProduct()
        }

        // Clearing through the fragment empties keywordEt, so the TextWatcher then restores the
        // history view.
        binding.clearBtn.setOnClickListener {
            keyboardFragment.clearInput()
        }
    }

    /**
     * Opens the scanner; its result arrives in onActivityResult.
     */
    override fun onTitleRightClick(view: View) {
        super.onTitleRightClick(view)
        ActivityHelper.startScanActivity(this)
    }

    /**
     * Detaches the adapter first, so the list never reads a closed cursor. The field is nulled
     * only when this call closes it.
     */
    private fun clearSearchCursor() {
        binding.productLv.adapter = null
        if (searchCursor != null && !searchCursor!!.isClosed) {
            searchCursor!!.close()
            searchCursor = null
        }
    }

    /**
     * Runs the delayed search on the UI thread.
     */
    private inner class TimerSearchTask : TimerTask() {
        /**
         * Runs on the Timer's background thread, so the search that touches views is posted to the
         * UI thread.
         */
        override fun run() {
            runOnUiThread { searchProduct() }
        }
    }

    /**
     * Closes the old history cursor, then queries the stored uid list under the current selling
     * mode and binds it with the history row layout. An empty history leaves historyLv without an
     * adapter. Row clicks behave like productLv clicks, reading from historyCursor.
     */
    private fun refreshHistory() {
        if (historyCursor != null && !historyCursor!!.isClosed) {
            historyCursor!!.close()
            historyCursor = null
        }
        binding.historyLv.adapter = null
        val list = AppSettings.getLookingHistory()
        if (ListUtil.isNotEmpty(list)) {
            historyCursor = ProductDao2.getInstance().queryByUids(SessionState.sellingManager.mode, list)
            val adapter = LookingAdapter(this@LookingActivity, historyCursor, R.layout.adapter_looking_history)
            binding.historyLv.adapter = adapter
            binding.historyLv.setOnItemClickListener { adapterView: AdapterView<*>, view: View, position: Int, id: Long ->
                ClickUtil.hideKeyboard(binding.keywordEt)
                val product = getProductAt(historyCursor, position)
                if (product != null) {
                    AppSettings.addLookingHistory(product.sdkProduct.uid)
                    val intent = Intent(this@LookingActivity, LookingDetailActivity::class.java)
                    intent.putExtra("data", GsonUtil.getGson().toJson(product))
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Trims and SQL-escapes the field text. A non-empty keyword goes through up to three queries:
     * an optional code-first queryPageInStock, the plain keyword query when that gives nothing,
     * and, with serial numbers enabled and still nothing found, a query by the uid of the product
     * whose SN equals the keyword. An empty keyword hides all result views and shows history.
     */
    private fun searchProduct() {
        val query = binding.keywordEt.text.toString()
        val keyword: String

        // Trim leading and trailing whitespace
        var start = 0
        var end = query.length - 1
        var started = false
        // This trims characters with code <= 32 from both ends, the same rule as String.trim().
        // For example, "  ab " gives start=2, end=3 and "ab". All-blank input ends with start =
        // end + 1 and yields "".
        while (start <= end) {
            val charAt = if (started) query[end] else query[start]
            if (charAt.code <= 32) {
                if (started) {
                    --end
                    continue
                }
                ++start
                continue
            }

            if (started) {
                break
            } else {
                started = true
            }
        }

        keyword = query.subSequence(start, end + 1).toString()

        Logger.log("searchProduct keyword = $keyword")
        // The keyword is escaped before it reaches a query.
        val startKeyword = TextUtil.escapeSql(keyword)

        if (!StringUtil.isNullOrEmpty(startKeyword)) {
            binding.clearBtn.visibility = View.VISIBLE
            binding.productLv.adapter = null
            clearSearchCursor()
            // Code-first mode runs the query with 11 in its numeric slot first. A null or empty
            // result is discarded, and the plain keyword query runs instead.
            if (DeviceUtil.isCodeSearchFirst()) {
                searchCursor = ProductDao2.getInstance().queryPageInStock(
                    startKeyword,
                    false,
                    11,
                    0,
                    SessionState.sellingManager.mode,
                    filterEnabled
                )
                if (searchCursor != null) {
                    if (searchCursor!!.count == 0) {
                        clearSearchCursor()
                        queryByKeyword(startKeyword)
                    }
                } else {
                    clearSearchCursor()
                    queryByKeyword(startKeyword)
                }
            } else {
                queryByKeyword(startKeyword)
            }

            // Only when both product queries find nothing is the keyword treated as a serial
            // number.
            if (searchCursor == null || searchCursor!!.count == 0) {
                if (DeviceUtil.isSnEnabled()) {
                    selectedSn = SyncProductSnManager.getInstance().findBySn(startKeyword)
                    if (selectedSn != null) {
                        searchCursor = ProductDao2.getInstance().queryPageInStock(
                            "" + selectedSn!!.productUid.toLong(),
                            false,
                            9,
                            0,
                            SessionState.sellingManager.mode,
                            filterEnabled,
                        )
                    }
                }

                if (searchCursor == null || searchCursor!!.count == 0) {
                    showToast(R.string.product_not_exist)
                } else {
                    showSearchResults(startKeyword)
                }
            } else {
                showSearchResults(startKeyword)
            }

            // The header, count and result list show only when some query returned rows, and the
            // history layout is hidden then.
            if (searchCursor != null && searchCursor!!.count > 0) {
                binding.resultHeader.visibility = View.VISIBLE
                binding.resultCountTv.visibility = View.VISIBLE
                binding.resultDivider.visibility = View.VISIBLE
                // The count comes from the cursor, for example "search_cnt" filled with 3 when
                // three rows matched.
                binding.resultCountTv.text = getString(R.string.search_cnt, searchCursor?.count)
                binding.historyLayout.visibility = View.GONE
                binding.productLv.visibility = View.VISIBLE
            }
        } else {
            binding.clearBtn.visibility = View.INVISIBLE
            binding.productLv.adapter = null
            binding.productLv.visibility = View.GONE
            binding.resultHeader.visibility = View.GONE
            binding.resultCountTv.visibility = View.GONE
            binding.resultDivider.visibility = View.GONE
            binding.historyLayout.visibility = View.VISIBLE
            lastKeyword = null
            selectedProduct = null
        }
    }

    /**
     * Binds the current searchCursor to productLv. With exactly one row it opens that row, unless
     * the keyword contains lastKeyword. For example, a scan of "123" with one match opens its
     * detail and records "123", and typing on to "1234" with one match does not reopen it. Any
     * result with more rows resets lastKeyword, so the next single match opens again.
     */
    private fun showSearchResults(keyword: String) {
        val adapter = LookingAdapter(this@LookingActivity, searchCursor, R.layout.adapter_looking)
        binding.productLv.adapter = adapter
        // If single result: auto-click to show detail
        if (searchCursor != null && searchCursor!!.count == 1) {
            // auto-navigate only when new keyword doesn't refine existing
            if (lastKeyword == null || !keyword.contains(lastKeyword!!)) {
                // performItemClick at position 0 goes through productLv's item listener, which
                // records history and starts LookingDetailActivity; the row's _id is passed as the
                // item id.
                runOnUiThread {
                    lastKeyword = keyword
                    searchCursor!!.moveToFirst()
                    binding.productLv.performItemClick(
                        null,
                        0,
                        searchCursor!!.getLong(searchCursor!!.getColumnIndex("_id"))
                    )
                }
            }
            return
        }
        lastKeyword = null
        selectedProduct = null
    }

    /**
     * With requestCode 58 and RESULT_OK, the scanned "qrCode" text goes into keywordEt. The
     * TextWatcher then schedules the search when the text has two or more characters.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 58 && resultCode == RESULT_OK) {
            val barcode = data!!.getStringExtra("qrCode")
            if (!StringUtil.isNullOrEmpty(barcode)) {
                binding.keywordEt.setText(barcode)
                binding.keywordEt.setSelection(binding.keywordEt.length())
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the views are built; the keyboard switch button clears it later.
        window.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        // Must precede refreshHistory, since the history query reads this mode.
        SessionState.sellingManager.mode = 17
        initViews()
        refreshHistory()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pending search goes with the screen, and so do its cursors.
        timer.cancel()
        searchCursor?.close()
        historyCursor?.close()
        // Resets the shared mode to 1 once this screen is gone.
        SessionState.sellingManager.mode = 1
    }

    /**
     * Reloads history on return, so a product just opened from the detail screen shows up.
     */
    override fun onRestart() {
        super.onRestart()
        refreshHistory()
    }

    /**
     * Looking ListView CursorAdapter.
     *
     * <ul>
     *   <li>newView：创建ViewHolder2并存入tag</li>
     *   <li>bindView：查询同货号商品→仅在Product不同时重新bind</li>
     *   <li>ViewHolder2.bind：名称/库存（SessionState权限ID1369619075620456481）/属性/图片/价格/条码</li>
     *   <li>NetworkImageView用setTag对比图片路径避免重载</li>
     *   <li>价格区间：min~max 或 sellPrice（currentProduct从数据库重新读取）</li>
     * </ul>
     */
    class LookingAdapter(
        private val context: Context,
        cursor: Cursor?,
        private var layoutId: Int
    ) : CursorAdapter(context, cursor, false) {

        /**
         * Inflates the layout given at construction (the search or history row) and stores a
         * ViewHolder2 in the view tag for bindView to reach.
         */
        override fun newView(context: Context, cursor: Cursor, viewGroup: ViewGroup): View {
            val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val itemView = layoutInflater.inflate(layoutId, viewGroup, false)
            itemView.tag = ViewHolder2(itemView)
            return itemView
        }

        /**
         * Resolves the row the same way getProductAt does: an enabled product with the same
         * attribute5 whose attribute7 is "1" replaces the row product.
         */
        override fun bindView(view: View, context: Context, cursor: Cursor) {
            var product: Product = ProductDao2.getInstance().toProductFromCursor(cursor)
            var stock = BigDecimal.ZERO

            if (!product.isHasMore) {
            } else if (TextUtils.isEmpty(product.sdkProduct.attribute5)) {
            } else {
                val rw5List = ProductDao2.getInstance().listWhere("attribute5=? and enable=1", arrayOf(product.sdkProduct.attribute5))
                if (rw5List.isNotEmpty()) {
                    for (sdkProduct in rw5List) {
                        if ("1" == sdkProduct.attribute7) {
                            val tempProduct = Product(sdkProduct, BigDecimal.ONE)
                            tempProduct.showMinPrice = product.showMinPrice
                            tempProduct.showMaxPrice = product.showMaxPrice
                            tempProduct.showBarcode = product.showBarcode
                            tempProduct.isHasMore = true
                            product = tempProduct
                        }
                        stock = stock.add(sdkProduct.stock)
                    }
                }
            }

            var viewHolder = view.tag as ViewHolder2
            // The holder is rebound unless it already holds this same Product instance, compared
            // by reference.
            if (viewHolder.getProduct() !== product) {
                viewHolder.bind(product)
            }
        }

        /**
         * ViewHolder for looking item.
         */
        inner class ViewHolder2(private val itemView: View) {
            /**
             * Product last bound to this row.
             */
            private var product: Product? = null

            fun getProduct(): Product? {
                return product
            }

            /**
             * Fills name, stock, attributes, image, price and barcode from the product. The stock
             * number shows only when SessionState.hasAuth passes for the given id, and "**" is
             * shown otherwise.
             */
            fun bind(product: Product) {
                this.product = product
                val sdkProduct = product.sdkProduct
                itemView.findViewById<TextView>(ViewIds.name_tv).text = sdkProduct.name

                // 显示库存
                if (SessionState.hasAuth(
                        1369619075620456481L)) {
                    itemView.findViewById<TextView>(ViewIds.stock_tv).text =
                        context.getString(R.string.adapter_stock, NumberUtil2.format(product.sdkProduct.stock))
                } else {
                    itemView.findViewById<TextView>(ViewIds.stock_tv).text =
                        context.getString(R.string.adapter_stock, "**")
                }

                // 显示商品属性
                val attributesStr = SellingManager.getPlainAttribute(product.sdkProduct)
                // The attribute line is hidden when SellingManager returns no attribute text.
                if (!TextUtils.isEmpty(attributesStr)) {
                    itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(ViewIds.attr_tv).text = attributesStr
                } else {
                    itemView.findViewById<TextView>(ViewIds.attr_tv).visibility = View.GONE
                }

                bindImage(product)
                bindPrice(product)
                bindBarcode(product)
            }

            /**
             * Returns null when attribute4 and attribute5 are both empty. Otherwise it returns the
             * art_no label, a space and attribute5, or attribute4 when attribute5 is empty. For
             * example, attribute4 "X1" with an empty attribute5 gives the label followed by " X1".
             */
            private fun buildArtNo(sdkProduct: cn.valririo.www.vo.SdkProduct): String? {
                val attr4 = sdkProduct.attribute4
                val attr5 = sdkProduct.attribute5
                if (!TextUtils.isEmpty(attr4) || !TextUtils.isEmpty(attr5)) {
                    val sb = StringBuilder()
                    sb.append(ManagerApp.getInstance().getString(R.string.art_no))
                    sb.append(" ")
                    if (!TextUtils.isEmpty(attr5)) {
                        sb.append(attr5)
                    } else {
                        sb.append(attr4)
                    }
                    return sb.toString()
                }
                return null
            }

            /**
             * With art numbers turned off, artNoStr is "", so the barcode line shows; it also
             * shows when buildArtNo returns null.
             */
            private fun bindBarcode(product: Product) {
                val artNoStr = if (DeviceUtil.isShowArtNo()) {
                    buildArtNo(product.sdkProduct)
                } else {
                    ""
                }
                val barcodeStr = if (TextUtils.isEmpty(artNoStr)) {
                    ManagerApp.getInstance().getString(R.string.barcode) + " " + product.sdkProduct.barcode
                } else {
                    artNoStr
                }
                itemView.findViewById<TextView>(ViewIds.barcode_tv).text = barcodeStr
            }

            /**
             * Takes the first image stored for the barcode, but a later image with a non-empty
             * path and isCover 1 replaces it, the last such one winning. The view tag holds the
             * path already loaded, so an identical path is not requested again. No path clears the
             * image and the tag. Otherwise the URL is the image base URL followed by the path.
             */
            private fun bindImage(product: Product) {
                var targetImage: SdkProductImage? = null
                val productImages = ProductImageDao.getInstance().queryImages("barcode=?", arrayOf(product.sdkProduct.barcode))
                if (productImages.size > 0) {
                    targetImage = productImages[0]
                    targetImage.path = ImagePathUtil.formatPath(targetImage.path)
                    for (image in productImages) {
                        if (!TextUtils.isEmpty(image.path) && image.isCover == 1) {
                            image.path = ImagePathUtil.formatPath(image.path)
                            targetImage = image
                        }
                    }
                }

                val existingUrl = itemView.findViewById<NetworkImageView>(ViewIds.img).tag as? String
                // Default and error images are set on every bind, before any URL is assigned.
                itemView.findViewById<NetworkImageView>(ViewIds.img).setDefaultImageResId(ResourceUtil.getDefaultImageResId())
                itemView.findViewById<NetworkImageView>(ViewIds.img).setErrorImageResId(ResourceUtil.getDefaultImageResId())
                if (StringUtil.isNullOrEmpty(targetImage?.path)) {
                    itemView.findViewById<NetworkImageView>(ViewIds.img).setImageUrl(null, ManagerApp.getImageLoader())
                    itemView.findViewById<NetworkImageView>(ViewIds.img).tag = null
                } else {
                    if (!StringUtil.isNullOrEmpty(existingUrl) && existingUrl == targetImage!!.path) {
                        // same image already loaded
                    } else {
                        val fullUrl = ApiConfig.getImageBaseUrl() + targetImage!!.path
                        itemView.findViewById<NetworkImageView>(ViewIds.img).setImageUrl(fullUrl, ManagerApp.getImageLoader())
                        itemView.findViewById<NetworkImageView>(ViewIds.img).tag = targetImage.path
                    }
                }
            }

            /**
             * Time products show their atLeastAmount as both bounds. The bounds are compared with
             * compareTo, so 5.0 and 5.00 count as equal. Different bounds, such as 5 and 8, show
             * as symbol 5 ~ symbol 8.
             */
            private fun bindPrice(product: Product) {
                var minPrice = product.showMinPrice
                var maxPrice = product.showMaxPrice
                if (product.sdkProduct.isTimeProduct) {
                    minPrice = product.sdkProduct.timeAttribute.atLeastAmount
                    maxPrice = minPrice
                }

                if (minPrice.compareTo(maxPrice) != 0) {
                    itemView.findViewById<TextView>(ViewIds.price_tv).text =
                        CurrencySymbols.symbol + NumberUtil2.format(minPrice) +
                        "~" + CurrencySymbols.symbol + NumberUtil2.format(maxPrice)
                } else {
                    // With equal bounds, a current product's sellPrice is read fresh from the
                    // database by uid, and other products show minPrice.
                    val displayPrice = if (product.sdkProduct.isCurrentProduct) {
                        ProductDao2.getInstance().findByUid(product.sdkProduct.uid).sellPrice
                    } else {
                        minPrice
                    }
                    itemView.findViewById<TextView>(ViewIds.price_tv).text =
                        CurrencySymbols.symbol + NumberUtil2.format(displayPrice)
                }
            }
        }
    }
}
