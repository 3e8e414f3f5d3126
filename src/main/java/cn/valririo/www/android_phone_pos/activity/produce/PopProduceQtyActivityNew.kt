/*
 * Shows a popup for editing the production quantity of one entry in SessionState.produceProducts,
 * together with that entry's list of stock costs. onCreate reads the entry by the index passed in
 * the intent and clones its costs from SessionState.stockCostMap. It also wires a
 * NumberKeyboardFragment that types either into the quantity field or, after a cost row is tapped,
 * into a per-row entry field. Editing the quantity reloads the costs through refreshStockCosts,
 * and the expander shows or hides the cost list and the remark row. onQtyConfirmed writes the
 * working list back to stockCostMap and finishes with result -1, or with result 1 after removing
 * the entry when the quantity is zero.
 */
package cn.valririo.www.android_phone_pos.activity.produce

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.garravan.valririo.sync.entity.SyncProductUnit
import cn.valririo.www.android_phone_pos.activity.comm.NumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.util.StringUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.view.StaticListView
import cn.valririo.www.vo.ProduceProductVo
import cn.valririo.www.vo.SdkCaseProductItemForRetail
import cn.valririo.www.vo.StockCost
import app.db.CaseProductItemDao
import app.db.ProductDao2
import java.math.BigDecimal
import logging.AppLogger
import app.navigation.ActivityNavigator
import app.ticket.calc.SellingManager
import app.data.SessionState
import app.stock.StockCostAdapter
import stock.StockCostHelper
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

class PopProduceQtyActivityNew : PopBaseActivity(), View.OnClickListener {
    private lateinit var adapter: StockCostAdapter
    /**
     * Set in onCreate only on tablets holding the permission; when true, a quantity that is zero
     * or below locks the cost rows.
     */
    private var allowNegativeQty: Boolean = false
    private val caseProductRepo: CaseProductItemDao = CaseProductItemDao.getInstance()
    private lateinit var keyboardFragment: NumberKeyboardFragment
    /**
     * Index of the edited entry in SessionState.produceProducts, taken from the intent; -1 makes
     * onCreate finish at once.
     */
    private var position: Int = 0
    /**
     * Row of stockCosts that the entry field writes into; -1 until a row is first tapped, and it
     * keeps its last value when the keyboard moves back to the quantity field.
     */
    private var selectedPosition: Int = -1
    private lateinit var produceProduct: ProduceProductVo
    private var remark = ""
    /**
     * When true, onCreate keeps the stored costs as they are instead of rescaling them from the
     * shown quantity.
     */
    private var resetStockQty: Boolean = false
    /**
     * Working copy of the stored costs; edits stay here until onQtyConfirmed puts this list into
     * stockCostMap.
     */
    private lateinit var stockCosts: ArrayList<StockCost>

    /**
     * Returns the produce unit from the first semi-finished entry whose uid equals either the
     * entry's productUid or its product's uid; null when none match, and onCreate then falls back
     * to productUnitMap.
     */
    private fun findProduceUnit(): SyncProductUnit? {
        val product = produceProduct.product
        for (semiProduct in SessionState.semiFinishedProducts) {
            val uid = semiProduct.semiFinishedProductUid
            if ((uid != null && uid == produceProduct.productUid) ||
                (uid != null && uid == product.uid)
            ) {
                return product.getProduceUnit(semiProduct.semiFinishedProductUid)
            }
        }
        return null
    }

    private fun onQtyConfirmed(input: String?) {
        // An empty or lone "." in the row entry field is rejected only while the keyboard is
        // typing there.
        if (keyboardFragment.getInputView() == findCachedView(ViewIds.ls_input_entrance_tv) && ((findCachedView(
                ViewIds.ls_input_entrance_tv) as TextView).length() == 0 || (findCachedView(
                ViewIds.ls_input_entrance_tv) as TextView).text.toString() == ".")
        ) {
            showToast(cn.valririo.www.android_phone_pos.valririoWk.R.string.input_first)
            return
        }

        val text = (findCachedView(ViewIds.produce_qty_tv) as TextView).text.toString()
        if (StringUtil.isEmpty(text) || text == ".") {
            showToast(cn.valririo.www.android_phone_pos.valririoWk.R.string.input_first)
            return
        }

        var canNotModifyStockCost = false
        // Parsing and the zero branch share one try, so an exception leaves produceQty unchanged
        // and the confirm carries on.
        var qty = NumberUtil2.parseBigDecimal(text)
        try {
            // A quantity of zero removes the item from produceProducts and returns result code 1
            // rather than -1, so the caller can drop the row.
            if (qty.compareTo(BigDecimal.ZERO) == 0) {
                SessionState.produceProducts.removeAt(position)
                val data = Intent()
                data.putExtra("productUid", produceProduct.productUid)
                setResult(1, data)
                finish()
                return
            }
            produceProduct.produceQty = qty
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (expanded) {
            // Without a remark, any stock cost that differs from the case recipe requires one
            for (stockCost in stockCosts) {
                // Only rows with a recipe item count: the expected amount is the first item's
                // quantity times the absolute produce quantity, so 0.5 per unit with qty 4 expects
                // 2, and a row holding 2.5 forces a remark.
                val caseItems: List<SdkCaseProductItemForRetail> = caseProductRepo.queryItems(
                    "caseProductUid=? AND caseItemProductUid=?",
                    arrayOf(produceProduct.productUid.toString(), stockCost.productUid.toString())
                )
                if (caseItems.isEmpty()) {
                    continue
                }
                // Once a remark exists every row is skipped, so any edited amount is accepted.
                if (remark.length == 0) {
                    val curQty: BigDecimal = caseItems[0].caseItemProductQuantity.multiply(
                        getUnitQty(qty).abs()
                    )
                    if (stockCost.productUnitQuantity.compareTo(curQty) != 0) {
                        canNotModifyStockCost = true
                        break
                    }
                } else {
                    continue
                }
            }
            // The working list is stored before the remark check, so it is already in stockCostMap
            // when the remark screen opens and this method returns without finishing.
            SessionState.stockCostMap[produceProduct.productUid] = stockCosts
            // The remark screen opens through remark_ll's click handler; the user has to confirm
            // again after the remark comes back.
            if (canNotModifyStockCost) {
                (findCachedView(ViewIds.remark_ll) as LinearLayout).performClick()
                return
            }
        } else {
            SessionState.stockCostMap[produceProduct.productUid] = stockCosts
        }
        val data = Intent()
        data.putExtra("productUid", produceProduct.productUid)
        // The remark goes back to the caller only while the cost list is shown.
        if (expanded) {
            data.putExtra("remark", remark)
        }
        setResult(-1, data)
        finish()
    }

    /**
     * Here position is the tapped row, not the field holding the entry index.
     */
    private fun onStockCostItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Keeps the user on a row whose entry field was cleared (quantity null) until a value is
        // typed.
        if (selectedPosition != -1 && stockCosts[selectedPosition].productUnitQuantity == null) {
            showToast(cn.valririo.www.android_phone_pos.valririoWk.R.string.input_first)
            return
        }

        val stockCost = stockCosts[position]
        if (ProductDao2.getInstance().findByUid(stockCost.productUid) == null) {
            showToast(cn.valririo.www.android_phone_pos.valririoWk.R.string.product_not_exist)
            return
        }

        // With the permission and a negative production quantity, rows cannot be edited; this
        // matches the rule passed to the adapter through setCanModify.
        if (allowNegativeQty && TextUtil.parseDecimal((findCachedView(ViewIds.produce_qty_tv) as TextView).text.toString())
                .signum() < 0
        ) {
            showToast(cn.valririo.www.android_phone_pos.valririoWk.R.string.produce_qty_negative_cannot_mdf)
            return
        }

        adapter.selectPosition(position)
        // selectedPosition must be set before the entry text is filled, because setting that text
        // fires the watcher that writes into stockCosts[selectedPosition].
        selectedPosition = position
        (findCachedView(ViewIds.ls_input_entrance_tv) as TextView).text =
            NumberUtil2.formatNumber(stockCost.productUnitQuantity)
        keyboardFragment.setInputView(
            findCachedView(ViewIds.ls_input_entrance_tv) as TextView?
        )
    }

    /**
     * Replaces the list with costs from StockCostHelper, each multiplied by the absolute produce
     * quantity (0.2 with qty -3 gives 0.6), so manual edits are lost; if the helper returns null
     * the list is left as it was but still redrawn.
     */
    private fun refreshStockCosts(produceQty: BigDecimal) {
        val costs: ArrayList<StockCost>? = StockCostHelper.findStockCosts(
            this,
            produceProduct.productUid
        )
        if (costs != null) {
            stockCosts.clear()
            for (stockCost in costs) {
                val qty: BigDecimal = stockCost.productUnitQuantity.multiply(getUnitQty(produceQty).abs())
                stockCost.productUnitQuantity = qty
                stockCosts.add(stockCost)
            }
        }
        adapter.notifyDataSetChanged()
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // REMARK_FIRM takes the returned remark and needs data to be present, result 1 clears it,
        // and any other result keeps the current remark.
        if (requestCode == REMARK_REQUEST_CODE) {
            if (resultCode == REMARK_FIRM) {
                remark = data!!.getStringExtra("remark") ?: ""
                (findCachedView(ViewIds.remark_tv) as TextView).text = remark
            }

            if (resultCode == 1) {
                remark = ""
                (findCachedView(ViewIds.remark_tv) as TextView).text = ""
            }
        }
    }

    public override fun onClick(v: View) {
        val viewId = v.id
        when (viewId) {
            cn.valririo.www.android_phone_pos.valririoWk.R.id.change_qty_ll -> {
                val produceQty: BigDecimal =
                    TextUtil.parseDecimal((findCachedView(ViewIds.produce_qty_tv) as TextView).text.toString())
                // Collapsing rebuilds the costs from the shown quantity and drops the remark and
                // row highlight; expanding only shows the list and remark row, blanking remark_tv
                // but keeping the remark field.
                if (expanded) {
                    refreshStockCosts(produceQty)
                    remark = ""
                    adapter.selectPosition(-1)
                    (findCachedView(ViewIds.data_ls) as StaticListView).visibility = View.GONE
                    findCachedView(ViewIds.data_ls_dv)!!.visibility = View.GONE
                    (findCachedView(ViewIds.remark_tv) as TextView).text = ""
                    (findCachedView(ViewIds.remark_ll) as LinearLayout).visibility = View.GONE
                    (findCachedView(ViewIds.change_qty_tv) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        cn.valririo.www.android_phone_pos.valririoWk.R.drawable.ic_arrow_up_line_f24,
                        0
                    )
                } else {
                    (findCachedView(ViewIds.data_ls) as StaticListView).visibility = View.VISIBLE
                    findCachedView(ViewIds.data_ls_dv)!!.visibility = View.VISIBLE
                    (findCachedView(ViewIds.remark_tv) as TextView).text = ""
                    (findCachedView(ViewIds.remark_ll) as LinearLayout).visibility = View.VISIBLE
                    (findCachedView(ViewIds.change_qty_tv) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        cn.valririo.www.android_phone_pos.valririoWk.R.drawable.ic_arrow_down_line_f24,
                        0
                    )
                }
                // expanded flips after the views change, so the branch above tests the state
                // before the tap.
                expanded = !expanded
            }

            cn.valririo.www.android_phone_pos.valririoWk.R.id.close_ib -> {
                // Closing leaves SessionState untouched; edits only leave this screen through
                // onQtyConfirmed.
                setResult(0)
                finish()
            }

            cn.valririo.www.android_phone_pos.valririoWk.R.id.produce_qty_ll -> {
                // Same guard as a row tap: a cleared row entry must be filled before the keyboard
                // moves.
                if (selectedPosition != -1 && stockCosts[selectedPosition].productUnitQuantity == null) {
                    showToast(cn.valririo.www.android_phone_pos.valririoWk.R.string.input_first)
                    return
                }
                // Only the adapter highlight is cleared; selectedPosition keeps its last row.
                adapter.selectPosition(-1)
                keyboardFragment.setInputView(
                    findCachedView(ViewIds.produce_qty_tv) as TextView?
                )
            }

            // The remark screen's answer arrives in onActivityResult under REMARK_REQUEST_CODE.
            cn.valririo.www.android_phone_pos.valririoWk.R.id.remark_ll -> ActivityNavigator.startCheckoutRemark(this, remark, true, REMARK_REQUEST_CODE)
            else -> {}
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(cn.valririo.www.android_phone_pos.valririoWk.R.layout.activity_produce_qty_edit_new)

        val intent: Intent = getIntent()
        position = intent.getIntExtra(PopProduceQtyActivity.EXTRA_POSITION, -1)
        remark = intent.getStringExtra("remark") ?: ""
        resetStockQty =
            intent.getBooleanExtra("HAS_RESET_STOCK_QTY", false)

        // Without a valid index there is no entry to edit, so the screen logs and closes.
        if (position == -1) {
            AppLogger.getInstance().e("PopProduceQtyActivityNew position == -1 数据出错")
            finish()
            return
        }

        produceProduct = SessionState.produceProducts[position]

        // The entry must already have a list in stockCostMap; each cost is cloned so edits here do
        // not reach the shared list before confirm.
        val initCosts: ArrayList<StockCost> = SessionState.stockCostMap[produceProduct.productUid]!!
        stockCosts = ArrayList<StockCost>(initCosts.size)
        for (stockCost in initCosts) {
            stockCosts.add(stockCost.clone())
        }

        val tags: String? =
            SellingManager.getPlainAttribute(produceProduct.product)
        val productName: String = produceProduct.product.getName()
        // Title is the product name, followed by "-" and the plain attributes when there are any.
        val sb = StringBuilder(productName)
        if (!TextUtils.isEmpty(tags)) {
            sb.append("-").append(tags)
        }

        (findCachedView(ViewIds.title_tv) as TextView).text = sb.toString()

        val produceQty: TextView =
            (findCachedView(ViewIds.produce_qty_tv) as TextView)
        // Set before the text watcher is attached, so it does not trigger a refresh; the first
        // refresh happens at the end of onCreate instead.
        produceQty.text = NumberUtil2.formatNumber(produceProduct.produceQty)

        val produceUnit = findProduceUnit()

        // A semi-finished produce unit wins; otherwise a nonzero productUnitUid is looked up, and
        // the unit row stays in its layout state if neither is found.
        if (produceUnit != null) {
            (findCachedView(ViewIds.unit_tv) as TextView).text = produceUnit.getName()
            (findCachedView(ViewIds.unit_ll) as LinearLayout).visibility = View.VISIBLE
        } else if (produceProduct.productUnitUid != 0L) {
            val unit = SessionState.productUnitMap[produceProduct.productUnitUid]
            if (unit != null) {
                (findCachedView(ViewIds.unit_tv) as TextView).text = unit.getName()
                (findCachedView(ViewIds.unit_ll) as LinearLayout).visibility = View.VISIBLE
            }
        }

        attachToBottom(
            findCachedView(ViewIds.root_cl) as ConstraintLayout?,
            cn.valririo.www.android_phone_pos.valririoWk.R.id.bottom_ll
        )

        (findCachedView(ViewIds.close_ib) as ImageView).setOnClickListener(this)
        (findCachedView(ViewIds.produce_qty_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.change_qty_ll) as LinearLayout).setOnClickListener(this)
        (findCachedView(ViewIds.remark_ll) as LinearLayout).setOnClickListener(this)

        adapter = StockCostAdapter(this, stockCosts, true)
        (findCachedView(ViewIds.data_ls) as StaticListView).adapter = adapter

        keyboardFragment = NumberKeyboardFragment.getInstance()
        keyboardFragment.setInputType(0)
        // On phones the input type stays 0 and allowNegativeQty stays false.
        if (DeviceUtil.isTablet()) {
            allowNegativeQty = SessionState.hasAuth(1356752338915774807L)
            if (allowNegativeQty) {
                keyboardFragment.setInputType(2)
            } else {
                keyboardFragment.setInputType(0)
            }
        }
        addFragment(keyboardFragment, cn.valririo.www.android_phone_pos.valririoWk.R.id.keyboard_fl, false)
        keyboardFragment.setOnConfirmListener { text -> onQtyConfirmed(text) }
        // The keyboard starts on the quantity field.
        keyboardFragment.setInputView(
            findCachedView(ViewIds.produce_qty_tv) as TextView?
        )

        (findCachedView(ViewIds.produce_qty_tv) as TextView).addTextChangedListener(object : TextWatcher {
            // toBigDecimalOrNull skips partial input such as "." or "-"; rows stay editable unless
            // negative quantities are allowed and the value is not above zero, so 0 or -2 lock
            // them.
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    val str = s.toString()
                    val qty: BigDecimal? = str.toBigDecimalOrNull()
                    if (qty != null) {
                        refreshStockCosts(qty)
                        adapter.setCanModify(!allowNegativeQty || qty.signum() > 0)
                        adapter.notifyDataSetChanged()
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        (findCachedView(ViewIds.ls_input_entrance_tv) as TextView).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length == 0) {
                    // An empty entry stores null, which the guards in onStockCostItemClick and
                    // onClick read to block leaving the row.
                    stockCosts[selectedPosition].productUnitQuantity = null
                } else {
                    stockCosts[selectedPosition].productUnitQuantity =
                        NumberUtil2.parseBigDecimal(s.toString())
                }
                adapter.notifyDataSetChanged()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        (findCachedView(ViewIds.data_ls) as StaticListView).setOnItemClickListener { parent, view, position, id ->
            onStockCostItemClick(parent, view, position, id)
        }

        // An incoming remark opens the cost list; because expanding blanks remark_tv, the remark
        // text is written only after this click.
        if (remark.length > 0) {
            (findCachedView(ViewIds.change_qty_ll) as LinearLayout).performClick()
        }

        (findCachedView(ViewIds.remark_tv) as TextView).text = remark

        // With HAS_RESET_STOCK_QTY the cloned stored costs are shown unchanged.
        if (!resetStockQty) {
            val qty: BigDecimal = TextUtil.parseDecimal(
                (findCachedView(ViewIds.produce_qty_tv) as TextView).text.toString()
            )
            refreshStockCosts(qty)
        }
    }

    /**
     * Whether the cost list and remark row are shown; it decides whether onQtyConfirmed checks
     * costs against the recipe and returns the remark.
     */
    private var expanded = false
    private val viewCache: MutableMap<Int, View?> = mutableMapOf<Int, View?>()

    // Looks up a view by id once and keeps it for later calls
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            // Null lookups are not cached, so a view missing now is looked up again on the next
            // call.
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    /**
     * Returns its argument unchanged, so callers scale by the entered quantity itself.
     */
    private fun getUnitQty(qty: BigDecimal): BigDecimal {
        return qty
    }

    companion object {
        /**
         * Request code used to open the remark screen and to recognise its result.
         */
        private const val REMARK_REQUEST_CODE = 42
        /**
         * Result code from the remark screen that carries a remark to keep.
         */
        private const val REMARK_FIRM = -1
    }
}
