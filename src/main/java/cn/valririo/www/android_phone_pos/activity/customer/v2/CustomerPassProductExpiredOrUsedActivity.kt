/*
 * Shows a customer's pass products filtered to one kind, expired or used, chosen by the integer
 * extra "passProductsType" (0 for expired, 1 for used). onCreate reads the serialized list and the
 * type from the intent, sets the title bar and hands a non-empty list to showPassProducts.
 * showPassProducts filters it through CustomerPassProductHelpers and binds the result to
 * pass_product_lv. The type is kept in a field so the title, the filter and each row's label
 * agree. Tapping a row opens the detail screen for that row's customerPassProductUid.
 */
package cn.valririo.www.android_phone_pos.activity.customer.v2

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import cn.valririo.www.android_phone_pos.util.PassProductDetailLauncher
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.mo.CheckedPassProduct
import cn.valririo.www.util.CollectionUtil as CollectionUtils
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder
import kotlinx.android.synthetic.main.activity_customer_pass_product_expired_or_used.*
import me.grantland.widget.AutofitTextView

class CustomerPassProductExpiredOrUsedActivity : BaseActivity() {
    /**
     * Holds the filtered list so the click listener indexes the same list the adapter shows; stays
     * null until showPassProducts runs.
     */
    private var passProducts: List<CheckedPassProduct>? = null
    /**
     * 0 means expired and 1 means used; it is set in onCreate before showPassProducts, so
     * filtering and row binding both see it.
     */
    private var passProductType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer_pass_product_expired_or_used)
        // The cast is unchecked: the "passProducts" extra must hold a serialized List of
        // CheckedPassProduct.
        val customerPassProductList = intent.getSerializableExtra("passProducts") as List<CheckedPassProduct>
        passProductType = intent.getIntExtra("passProductsType", 0)

        // 标题
        lateinit var titleStr: String
        when (passProductType) {
            0 -> titleStr = getString(R.string.expired_pass_product)
            1 -> titleStr = getString(R.string.used_pass_product)
        }
        (title_bar
            .findViewById<View>(ViewIds.title_tv) as AutofitTextView).text = titleStr

        (title_bar
            .findViewById<View>(ViewIds.right_tv) as TextView).visibility = View.INVISIBLE

        if (CollectionUtils.isNotEmpty(customerPassProductList)) {
            // 显示通票列表
            showPassProducts(customerPassProductList)
        }
    }

    private fun showPassProducts(customerPassProductList: List<CheckedPassProduct>) {
        passProducts = CustomerPassProductHelpers.helper.filterProducts(customerPassProductList, passProductType)
        // If filtering leaves null or an empty list, no adapter or click listener is set on the
        // list view.
        if (!CollectionUtils.isNotEmpty(passProducts)) {
            return
        }
        // 设置适配器
        val adapter: CommonAdapter<*> = object : CommonAdapter<CheckedPassProduct>(
            this_,
            passProducts,
            R.layout.adapter_pass_product_expired_or_used
        ) {
            override fun convert(vh: ViewHolder?, item: CheckedPassProduct?, position: Int) {
                bindView(vh, item, position)
            }

            private fun bindView(vh: ViewHolder?, item: CheckedPassProduct?, position: Int) {
                lateinit var actionStr: String
                val passProduct = item?.passProduct
                CustomerPassProductHelpers.helper.bindPassProduct(
                    this_, vh,
                    passProduct
                )
                // Type 0 rows read the expired label; type 1 rows read the used label and also
                // hide remain_time_tv after bindPassProduct has filled the row.
                when (passProductType) {
                    0 -> actionStr = getString(R.string.expired_str)
                    1 -> {
                        actionStr = getString(R.string.used_str2)
                        vh?.setVisible(R.id.remain_time_tv, View.GONE)
                    }
                }
                vh?.setText(R.id.action_tv, actionStr)
            }
        }
        pass_product_lv.adapter = adapter
        pass_product_lv.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes passProducts, the filtered list, which is the same list and
                // order the adapter was built from.
                PassProductDetailLauncher.open(
                    this_,
                    passProducts?.get(position)?.passProduct?.customerPassProductUid,
                    false
                )
            }
        }
    }
}
