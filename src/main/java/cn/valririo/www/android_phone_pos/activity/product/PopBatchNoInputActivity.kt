/*
 * Lets the user choose which stock batches of one product to use and how much of each, then
 * returns the product with that choice attached. onCreate loads the product's in-stock batches,
 * merges in batches the product already carries (marked selected with their quantities), and shows
 * them in a list filtered by the search box text. allItems holds every BatchItem and
 * displayedItems holds the filtered subset, and both lists share the same objects, so a selection
 * survives any change of filter. One number keyboard fragment serves both the search box and each
 * row's quantity view, and quantities typed into a row are written back through the BatchItem
 * stored in that view's tag. syncBatchesToProduct copies the selected items into
 * product.productBatches, which both the summary line and the OK result read.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import app.navigation.ActivityHelper
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import cn.valririo.www.util.DateUtil2
import cn.garravan.valririo.sync.entity.SyncProductBatch
import cn.valririo.www.android_phone_pos.activity.comm.GenNumberKeyboardFragment
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.Product
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import cn.valririo.www.vo.SdkProductBatch
import kotlinx.android.synthetic.main.activity_pop_batch_no_input.*
import app.db.SyncDataStore
import java.math.BigDecimal

/**
 * Handles the header buttons, the add and OK buttons, and the search box through onClick; list
 * rows and row quantity views get their own listeners in onCreate.
 */
class PopBatchNoInputActivity : BaseActivity(), View.OnClickListener {

    /**
     * Set from the "TYPE" extra in onCreate; it controls whether add_btn is shown and which prompt
     * the summary shows when nothing is selected.
     */
    private var type = 0 // 0：可添加批次 其他：只能选择批次
    private lateinit var product: Product
    private lateinit var adapter: CommonAdapter<BatchItem>
    /**
     * This exact list instance is handed to the adapter, so it is only ever cleared and refilled
     * in place; assigning a new list would leave the adapter showing the old one.
     */
    private var displayedItems = ArrayList<BatchItem>() // 显示的Item列表
    private var allItems = ArrayList<BatchItem>() // 所有批次

    /**
     * Only one keyboard exists; setInputView decides whether keystrokes go to the search box or to
     * a row's quantity view.
     */
    private var keyboardFragment = GenNumberKeyboardFragment.newInstance()

    /**
     * 把选中的批次数量同步到商品中
     */
    private fun syncBatchesToProduct() {
        // The product's batch list is rebuilt from scratch each time, and unselected items are
        // dropped even when they hold a quantity: A selected with 2 and B unselected with 5 gives
        // [A:2].
        val batches = ArrayList<SdkProductBatch>()
        for (item in allItems) {
            if (item.selected) {
                batches.add(SdkProductBatch(item.batch, item.quantity))
            }
        }

        product.productBatches = batches
    }

    /**
     * Syncs first so the summary always matches the current selection, then totals the quantities;
     * for selected quantities 2 and 1.5 it reports 2 batches and a total formatted from 3.5.
     */
    private fun updateBatchSummary() {
        syncBatchesToProduct()
        if (ListUtil.isNotEmpty(product.productBatches)) {
            var qty = BigDecimal.ZERO
            for (batch in product.productBatches) {
                qty = qty.add(batch.qty)
            }
            val batchMsg = ResourceUtil.getString(R.string.product_batch_flow_selected, product.productBatches.size, NumberUtil2.format(qty))
            batch_no_tv.text = batchMsg
            batch_no_tv.typeface = Typeface.DEFAULT_BOLD
            batch_no_tv.setTextColor(resources.getColor(R.color.gray01))
        } else {
            // 没有选中批次
            if (type == 0) {
                batch_no_tv.setText(R.string.select_or_add_batch)
            } else {
                batch_no_tv.setText(R.string.title_select_product_batch)
            }
            batch_no_tv.typeface = Typeface.DEFAULT
            batch_no_tv.setTextColor(resources.getColor(R.color.flow_list_new_item_color))
        }

    }


    /**
     * 根据列表是否为空切换空布局和列表
     */
    private fun updateEmptyState() {
        // 空布局显示还是隐藏
        if (displayedItems.isEmpty()) {
            empty_v.visibility = View.VISIBLE
            list_view.visibility = View.GONE
        } else {
            empty_v.visibility = View.GONE
            list_view.visibility = View.VISIBLE
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 58) {
            // 说明是查询批次扫码过来的
            if (resultCode == Activity.RESULT_OK) {
                // Setting the text fires the TextWatcher, so a scanned code filters the list at
                // once.
                input_et.setText(data!!.getStringExtra("qrCode"))
            }
        } else if (requestCode == 317) {
            // 说明是新建批次返回过来的
            if (resultCode == Activity.RESULT_OK) {
                val mfgDate = data?.getStringExtra("mfgDate")
                val epxDate = data?.getStringExtra("epxDate")
                val batchNo = data?.getStringExtra("batchNo")
                // The new batch is built only from the three returned strings and is added to both
                // lists, unselected with quantity zero, until the user taps it.
                val batch = SyncProductBatch()
                batch.batchNo = batchNo
                batch.productionDate = DateUtil2.parseDate(mfgDate)
                batch.expiryDate = DateUtil2.parseDate(epxDate)
                val newItem = BatchItem(batch)
                displayedItems.add(newItem)
                allItems.add(newItem)
                adapter.notifyDataSetChanged()
                updateEmptyState()
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both close buttons leave through closeActivity, so no result is set here.
            R.id.left_iv, R.id.close_ib -> {
                closeActivity()
            }
            R.id.scan_iv -> {
                ActivityHelper.startScanActivity(this@PopBatchNoInputActivity)
            }
            R.id.add_btn -> {
                ActivityNavigator.openProductBatchAddDatetimePicker(this@PopBatchNoInputActivity)
            }
            R.id.close_iv -> {
                // 清空输入框
                input_et.setText("")
                // Clearing input_et also fires the TextWatcher, which restores the full list and
                // hides close_iv.
                keyboardFragment.clearInput()
            }
            R.id.input_et -> {
                // 点击输入框，弹出数字键盘
                input_et.setActivated(true)
                // The keyboard is shown only if hidden, and its input is then pointed back at the
                // search box.
                if (keyboardFragment.isHidden) {
                    supportFragmentManager.beginTransaction()
                            .show(keyboardFragment)
                            .commit()
                }
                input_et.setCursorVisible(true)
                keyboardFragment.setInputView(input_et)

                // 输入框获取焦点，点击列表项，则去除列表项的焦点
                adapter.notifyDataSetChanged()
            }
            R.id.ok_tv -> {
                // Syncs once more so the returned product carries the latest selection; it goes
                // back under the same "entity" key it was read from.
                syncBatchesToProduct()
                val retIntent = Intent()
                retIntent.putExtra("entity", product)
                setResult(Activity.RESULT_OK, retIntent)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pop_batch_no_input)

        // The caller must pass a Serializable Product under "entity".
        product = intent.getSerializableExtra("entity") as Product
        type = intent.getIntExtra("TYPE", 0)
        if (type == 0) { // 如果是0：添加批次
            title_tv.text = getString(R.string.select_or_add_batch)
            add_btn.visibility = View.VISIBLE
        } else { // 选择批次
            title_tv.text = getString(R.string.title_select_product_batch)
            add_btn.visibility = View.GONE
        }

        input_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The filter is a case-sensitive substring test on batchNo: "12" matches "A1203" but
            // not "A1023". When the filter text is not empty, items with no batch or no batchNo
            // never match.
            override fun afterTextChanged(s: Editable?) {
                if (s == null || s.isEmpty()) {
                    close_iv.visibility = View.GONE
                } else {
                    close_iv.visibility = View.VISIBLE
                }

                // 根据输入显示结果
                displayedItems.clear()
                if (s == null || s.isEmpty()) {
                    displayedItems.addAll(allItems)
                } else {
                    for (item in allItems) {
                        if (item.batch?.batchNo?.contains(s.toString()) == true) {
                            displayedItems.add(item)
                        }
                    }
                }

                adapter.notifyDataSetChanged()
                updateEmptyState()
            }
        })

        // 只读取当前有货的批次
        val batches = SyncDataStore.getInstance().queryProductBatches("productUid=? AND enabled=1 and currentStock>0", arrayOf(product.sdkProduct.uid.toString())) as ArrayList<SyncProductBatch>
        batches.forEach {
            displayedItems.add(BatchItem(it))
        }
        // allItems receives the same BatchItem objects, not copies.
        allItems.addAll(displayedItems)

        // 把已选取的批次数量放在displayedItems中
        if (ListUtil.isNotEmpty(product.productBatches)) {
            product.productBatches.forEach { productBatch ->
                val existBatch = displayedItems.find {
                    // Batches are matched by uid. A batch the product already carries but the
                    // query did not return is appended, so an existing selection is never lost.
                    it.batch?.uid == productBatch.productBatch.uid
                }

                if (existBatch == null) {
                    val batchItem = BatchItem(productBatch.productBatch)
                    batchItem.selected = true
                    batchItem.quantity = productBatch.qty
                    displayedItems.add(batchItem)
                    allItems.add(batchItem)
                } else {
                    existBatch.selected = true
                    existBatch.quantity = productBatch.qty
                }
            }
        }

        // 空布局
        empty_v.setEmptyText(getString(R.string.product_flow_null))
        // Runs before the adapter exists; this is safe because it reads only displayedItems and
        // the views.
        updateEmptyState()
        adapter = object : CommonAdapter<BatchItem>(this@PopBatchNoInputActivity, displayedItems, R.layout.adapter_batch_box) {

            override fun convert(holder: ViewHolder, item: BatchItem, position: Int) {
                holder.setText(R.id.batch_no_tv, item.batch?.batchNo)
                holder.setText(R.id.production_date_tv, DateUtil2.formatDateWithStyle(item.batch?.productionDate, "YMD"))
                holder.setText(R.id.expiry_date_tv, DateUtil2.formatDateWithStyle(item.batch?.expiryDate, "YMD"))

                // 设置文字颜色
                holder.convertView.isActivated = item.selected

                // 处理批次数量显示
                val batchCountTv = holder.getView(R.id.batch_count_tv) as TextView
                // Only the quantity view that the keyboard is currently writing into is drawn as
                // active.
                batchCountTv.isActivated = (batchCountTv == keyboardFragment.inputView)
                batchCountTv.text = NumberUtil2.format(item.quantity)

                // 根据批次数量的大小来设置文字颜色
                if (BigDecimal.ZERO.compareTo(item.quantity) == 0) {
                    batchCountTv.setTextColor(resources.getColor(R.color.gray02))
                } else {
                    batchCountTv.setTextColor(resources.getColor(R.color.blue_btn_text))
                }

                // The tag is set again on every bind, so it always points at the item this view
                // currently shows; onInputChanged reads it to know which item to update.
                batchCountTv.tag = item
                batchCountTv.setOnClickListener { v ->
                    notifyDataSetChanged()
                    // 数字键盘需要
                    input_et.setCursorVisible(false)
                    input_et.setActivated(false)
                    if (keyboardFragment.isHidden) {
                        supportFragmentManager.beginTransaction()
                                .show(keyboardFragment)
                                .commit()
                    }

                    keyboardFragment.setInputView(batchCountTv)

                }
            }

        }

        list_view.adapter = adapter
        list_view.setOnItemClickListener { _, _, position, _ ->
            val item = displayedItems[position]
            // A tap toggles the selection. A zero quantity becomes one, on select or deselect, so
            // a selected batch never counts as zero until the user edits it.
            item.selected = !item.selected
            if (BigDecimal.ZERO.compareTo(item.quantity) == 0) {
                item.quantity = BigDecimal.ONE
            }
            updateBatchSummary()
            input_et.setActivated(false)
            adapter.notifyDataSetChanged()
        }


        left_iv.setOnClickListener(this)
        add_btn.setOnClickListener(this)
        close_ib.setOnClickListener(this)
        scan_iv.setOnClickListener(this)
        close_iv.setOnClickListener(this)
        ok_tv.setOnClickListener(this)
        input_et.setOnClickListener(this)
        input_et.setActivated(true)


        // 数字键盘
        keyboardFragment.setMaxIntegerLength(9)
        keyboardFragment.setDecimalDigits(1)
        addFragment(keyboardFragment, R.id.keyboard_fl, false)
        keyboardFragment.setInputView(input_et)
        keyboardFragment.setInputChangeListener(object : GenNumberKeyboardFragment.InputChangeListener {
            override fun onInputChanged(data: String): Boolean {
                // 输入数据改变
                val inputView = keyboardFragment.inputView
                // Only row quantity views carry a BatchItem tag. The search box has none, so its
                // changes reach the list through the TextWatcher instead.
                if (inputView?.tag != null) {
                    val batchItem = inputView.tag as BatchItem
                    // The quantity is parsed from the input view's text rather than from the data
                    // argument.
                    val qty = NumberUtil2.str2Decimal(keyboardFragment.inputView?.text.toString())
                    batchItem.quantity = qty
                    updateBatchSummary()
                }

                return false
            }
        })

        keyboardFragment.setConfirmListener(object : GenNumberKeyboardFragment.ConfirmListener {
            // Confirm only hides the keyboard; quantities are already stored as each key is
            // pressed.
            override fun onConfirm(actionData: String) {
                supportFragmentManager.beginTransaction()
                        .hide(keyboardFragment)
                        .commit()

            }
        })

        // The summary first shows any selections carried in by the product, and the keyboard stays
        // hidden until the search box or a quantity is tapped.
        updateBatchSummary()
        supportFragmentManager.beginTransaction()
                .hide(keyboardFragment)
                .commit()

    }

    /**
     * Wraps one batch with the user's choice for it; the batch itself may be null.
     */
    class BatchItem(val batch: SyncProductBatch?) {
        var selected: Boolean = false // true：该批次被选
        var quantity: BigDecimal = BigDecimal.ZERO // 该批次数量
    }
    companion object
}
