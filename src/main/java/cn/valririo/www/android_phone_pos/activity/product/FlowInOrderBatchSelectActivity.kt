/*
 * Shows the products parsed from the PRODUCTS JSON extra as a checkable list, lets the user pick
 * several, then opens the batch edit screen. The selection lives in selectedPositions, which holds
 * indices into models. The item click, select-all and cancel handlers change it, then refresh the
 * adapter and the select-all view from it. The adapter reads the same list to tick each row. When
 * the edit screen returns OK, the chosen indices are added to its result intent and handed back to
 * this screen's caller.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.FlowInOcrTypeProduct
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.activity_flow_in_order_select.*
import kotlinx.android.synthetic.main.item_flow_in_order_select.view.*
import app.navigation.ActivityNavigator

class FlowInOrderBatchSelectActivity : BaseActivity() {
    /**
     * 创建时获取的所有商品
     */
    private lateinit var models: ArrayList<FlowInOcrTypeProduct>

    /**
     * Indices into models of the ticked rows, in tap order; the adapter, the select-all view and
     * the confirm button all read it.
     */
    private val selectedPositions = ArrayList<Int>()

    /**
     * Encodes three states on one view: activated when every product is ticked, selected when some
     * but not all are, and neither when none are. With 3 products and 2 ticked, only isSelected
     * becomes true.
     */
    private fun updateSelectAllState() {
        select_all_ll.isActivated = false
        select_all_ll.isSelected = false
        if (CollectionUtil.isNotEmpty(selectedPositions)) {
            if (selectedPositions.size == models.size) {
                select_all_ll.isActivated = true
            } else {
                select_all_ll.isSelected = true
            }
        } else {
            select_all_ll.isActivated = false
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setupViews() {
        list.adapter = FlowInProductAdapter(models)
        // Tapping a row toggles its index: it is removed if present and appended otherwise.
        list.setOnItemClickListener { _, _, position ,_->
            if (selectedPositions.indexOf(position) > -1) {
                selectedPositions.remove(position)
            } else {
                selectedPositions.add(position)
            }
            (list.adapter as FlowInProductAdapter).notifyDataSetChanged()
            updateSelectAllState()
        }
        select_all_ll.setOnClickListener {
            selectedPositions.clear()

            // Tapping while every row is ticked leaves the selection cleared; from a partial or
            // empty selection it ticks all indices 0 until models.size.
            if (!select_all_ll.isActivated) {
                for (i in models.indices) {
                    selectedPositions.add(i)
                }
            }
            (list.adapter as FlowInProductAdapter).notifyDataSetChanged()
            updateSelectAllState()
        }
        cancel_tv.setOnClickListener {
            selectedPositions.clear()
            (list.adapter as FlowInProductAdapter).notifyDataSetChanged()
            updateSelectAllState()
        }
        confirm_tv.setOnClickListener {
            if (CollectionUtil.isNotEmpty(selectedPositions)) {
                val intent = Intent(this, FlowInOrderBatchEditActivity::class.java)
                // is_all_new tells the edit screen whether every ticked product is flagged new.
                intent.putExtra("is_all_new", isAllNewSelected())
                ActivityNavigator.launchIntentRequest332(this, intent)
            } else {
                showMessage(R.string.select_product)
            }
        }
    }

    private fun isAllNewSelected(): Boolean {
        // An empty selection counts as not all new. Otherwise a single product that is not new,
        // such as index 2 in [0, 2], makes the answer false.
        if (!CollectionUtil.isNotEmpty(selectedPositions)) return false

        for (index in selectedPositions) {
            val model = models[index]
            if (!model.isNew) return false
        }

        return true
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 332) {
            if (resultCode == RESULT_OK && data != null) {
                // The caller gets the edit screen's result data plus the selected indices under
                // positions. A non-OK or null result keeps this screen open.
                data.putExtra("positions", selectedPositions)

                setResult(RESULT_OK, data)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_order_select)
        val products = intent.getStringExtra("PRODUCTS")
        // models must be filled before setupViews hands it to the adapter; reading the lateinit
        // field earlier would throw.
        models = GsonUtil.getInstance().fromJson(products, ProductListTypeToken().type)
        setupViews()
    }

    private class ProductListTypeToken : TypeToken<ArrayList<FlowInOcrTypeProduct>>()


    inner class FlowInProductAdapter(private val values: List<FlowInOcrTypeProduct>) : BaseAdapter() {
        override fun getCount() = values.size

        override fun getItem(position: Int): Any = values[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: View.inflate(parent.context, R.layout.item_flow_in_order_select, null)

            // A view whose tag is not a ViewHolder2 gets a fresh holder with boundPosition -1,
            // which never equals a list position, so bind runs.
            val viewHolder = view.tag as? ViewHolder2 ?: ViewHolder2(view)
            if (viewHolder.boundPosition != position) {
                viewHolder.bind(position)
            }

            return view
        }

        inner class ViewHolder2(private val view: View) {
            var boundPosition = -1
                private set

            fun bind(position: Int) {
                boundPosition = position

                val product = values[position]
                val flowInProduct = product.product

                view.name_tv.text = flowInProduct.name
                view.barcode_tv.text = flowInProduct.barcode
                view.category_tv.text = product.categoryName
                // An empty warehousingUnitPrice shows nothing; otherwise the BigDecimal form
                // follows the yen sign.
                view.price_tv.text = if (android.text.TextUtils.isEmpty(flowInProduct.warehousingUnitPrice)) "" else {
                    "￥" + flowInProduct.warehousingUnitPriceBigDecimal
                }
                view.sellprice_tv.text = if (flowInProduct.sellPrice != null) "￥" + flowInProduct.sellPrice else ""
                // The tick mirrors the activity's selectedPositions, the list that each selection
                // handler changes before calling notifyDataSetChanged.
                view.check_iv.isActivated = selectedPositions.indexOf(position) > -1
                view.flag_tv.visibility = if (product.isNew) View.VISIBLE else View.GONE
            }
        }
    }
}
