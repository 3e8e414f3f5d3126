/*
 * Searches the local database for enabled point-exchange rules whose gift matches a typed keyword,
 * and lists the hits in a RecyclerView. The intent supplies the customer, whose point balance goes
 * into inherited state, and a productMode flag that fixes the mode: product gifts (giftType 0,
 * matched on name or barcode, one row per rule item) or coupon gifts (giftType 1, matched on
 * coupon name). Each search closes the previous cursor before opening a new one, and onDestroy
 * closes the last one.
 */
package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.DatabaseHelper
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds
import app.navigation.ResourceUtil
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.LoadingEvent
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.DateUtil
import cn.valririo.www.vo.SdkCustomer
import com.tencent.wcdb.DatabaseUtils
import com.squareup.otto.Subscribe
import me.grantland.widget.AutofitTextView

class PointSearchActivity : BasePointExchangeActivity() {
    /**
     * Defaults to product search when the intent has no productMode extra; it is set only in
     * onCreate.
     */
    private var productMode = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_coupon_search)
        initView()

        // The cast throws if the intent has no sdkCustomer extra, so callers must always pass one.
        val customer = intent.getSerializableExtra("sdkCustomer") as SdkCustomer
        sdkCustomer = customer
        customerPoint = sdkCustomer.point
        productMode = intent.getBooleanExtra("productMode", true)

        findViewById<ImageView>(ViewIds.clear_iv).setOnClickListener {
            clearKeyword(it)
        }

        val lm = LinearLayoutManager(this)
        lm.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(ViewIds.rv).apply {
            layoutManager = lm
            addItemDecoration(PointItemDecoration())
        }

        if (productMode) {
            findViewById<AutofitTextView>(ViewIds.title_tv).text = getString(R.string.search_point_exchange_product)
            findViewById<EditText>(ViewIds.keyword_et).hint = ResourceUtil.getString(R.string.point_mall_search_product_hint)
        } else {
            findViewById<AutofitTextView>(ViewIds.title_tv).text = getString(R.string.search_point_exchange_coupon)
            findViewById<EditText>(ViewIds.keyword_et).hint = ResourceUtil.getString(R.string.point_mall_search_coupon_hint)
        }

        // Every path returns false, so the editor action is never consumed, even after a search
        // runs.
        findViewById<EditText>(ViewIds.keyword_et).setOnEditorActionListener { v, actionId, event ->
            // Only search on the key-down of enter or the search action
            if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                return@setOnEditorActionListener false
            }

            // IME_NULL covers an enter key arriving as a KeyEvent; IME_ACTION_SEARCH covers the
            // keyboard's search button.
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                val search = v.text.toString().trim()
                if (search.isEmpty()) {
                    showToast(R.string.input_first)
                    return@setOnEditorActionListener false
                }

                val now = DateUtil.nowDateTimeSeconds()

                if (productMode) {
                    // Closing the old cursor first keeps at most one cursor open across repeated
                    // searches.
                    clearCursor()
                    val helper = DatabaseHelper.getDatabase()
                    // The LEFT JOIN keeps rules with no item rows, giving them null item columns.
                    // For _id, rule 3 with item 5 gives 3*32+5=101, and rule 3 without items gives
                    // 96. The keyword is bound wrapped in %, so it matches anywhere in the name or
                    // barcode, and a typed % or _ acts as a wildcard. A null startDate or endDate
                    // leaves that side of the date window open.
                    cursor = helper.query("CustomerPointExchangeRule rule JOIN product on giftUId = product.uid LEFT JOIN CustomerPointExchangeRuleItem item ON rule.uid=item.customerPointExchangeRuleUid",
                            arrayOf("rule.*", "item.uid", "item.giftQuantity", "item.amountToExchange", "item.pointToExchange", "(rule.uid * 32 + IFNULL(item.uid, 0)) AS _id"),
                            "rule.enable=1 AND product.enable=1 AND giftType=? AND (rule.startDate ISNULL OR rule.startDate<=?) AND (rule.endDate ISNULL OR rule.endDate>=?) AND (product.name LIKE ? OR product.barcode LIKE ?)",
                            arrayOf("0", now, now, "%$search%", "%$search%"), null, null, null)

                    DatabaseUtils.dumpCursor(cursor)
                    findViewById<RecyclerView>(ViewIds.rv).adapter = PointProductAdapter(this, cursor!!)

                } else {
                    clearCursor()
                    val helper = DatabaseHelper.getDatabase()
                    // No item table is joined here, so rule.uid alone serves as _id.
                    cursor = helper.query("CustomerPointExchangeRule rule JOIN promotionCoupon pc on giftUId = pc.uid",
                            arrayOf("rule.*", "rule.uid AS _id"),
                            "rule.enable=1 AND pc.enable=1 AND giftType=? AND (rule.startDate ISNULL OR rule.startDate<=?) AND (rule.endDate ISNULL OR rule.endDate>=?) AND (pc.name LIKE ?)",
                            arrayOf("1", now, now, "%$search%"), null, null, null)

                    DatabaseUtils.dumpCursor(cursor)
                    findViewById<RecyclerView>(ViewIds.rv).adapter = PointCouponAdapter(this, cursor!!)
                }
            }

            false
        }
    }

    /**
     * Empties the keyword box and detaches the adapter so the list shows nothing; the view
     * argument is unused.
     */
    private fun clearKeyword(view: View) {
        findViewById<EditText>(ViewIds.keyword_et).setText("")
        // The cursor stays open after the adapter is detached. It is closed by the next search
        // or by onDestroy.
        findViewById<RecyclerView>(ViewIds.rv).adapter = null
    }

    /**
     * Nulls the field after closing, so a second call does nothing.
     */
    private fun clearCursor() {
        if (cursor != null) {
            if (!cursor!!.isClosed) {
                cursor!!.close()
            }
            cursor = null
        }
    }

    /**
     * Releases the cursor from the last search, which clearKeyword leaves open.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearCursor()
    }

    @Subscribe
    override fun onHttpResponse(data: ApiRespondData<*>) {
        super.onHttpResponse(data)
    }

    @Subscribe
    override fun onLoadingEvent(event: LoadingEvent) {
        super.onLoadingEvent(event)
    }

    @Subscribe
    override fun onRefreshEvent(event: RefreshEvent) {
        super.onRefreshEvent(event)
    }

    companion object

}
