/*
 * Lets the user pick one enabled product area that holds at least one product, then opens the area
 * check confirmation screen with that area and the plan details taken from the launching intent.
 * On each data check, it either calls SyncHelper.clearLocalData and waits for ProgressEvent
 * updates, loading the list when progress reaches 100, or loads the stored areas at once if the
 * last reload began less than five minutes ago. The list adapter reads showStoreAreas and
 * selectedRule, so loadStoreAreas must run before the list is drawn or tapped. When the
 * confirmation screen returns OK, this screen also returns OK and closes.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import butterknife.ButterKnife
import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import app.navigation.ActivityNavigator
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.helper.SyncHelper
import app.db.stall.ProductAreaRuleDao
import app.db.stall.ProductAreaStockDao
import cn.valririo.www.otto.ProgressEvent
import com.squareup.otto.Subscribe
import java.util.HashMap

class StoreAreaSelectActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created on first use by findCachedView and keyed by view id. A null lookup is stored too,
     * but it reads back as missing, so that id is looked up again on the next call.
     */
    private var viewCache: HashMap<Int?, View?>? = null
    private lateinit var storeAreaAdapter: StoreAreaAdapter
    private lateinit var showStoreAreas: List<SyncProductAreaRule>
    /**
     * Stays null until a row whose area has products is tapped. The create button will not proceed
     * while it is null.
     */
    private var selectedRule: SyncProductAreaRule? = null

    private fun refreshSelectInfo() {
        // With no selection the info text shows 0; otherwise it shows the product count of the
        // selected area.
        val count: Int = if (selectedRule != null) ProductAreaStockDao.instance.countProductsInArea(selectedRule!!.uid).toInt() else 0
        val infoTv = findCachedView(R.id.info_tv) as TextView
        infoTv.text = getString(R.string.store_area_check_select_info, count)

        // Rebinds the visible rows so the bold, activated look moves to the newly selected row.
        storeAreaAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_area_select)

        initView()

        val lv = findCachedView(R.id.lv) as ListView
        lv.setOnItemClickListener { _, _, position, _ ->
            if (ProductAreaStockDao.instance.countProductsInArea(showStoreAreas[position].uid) > 0L) {
                selectedRule = showStoreAreas[position]
                refreshSelectInfo()
            } else {
                showWarning(R.string.store_area_has_no_product)
            }
        }
        val createBtn = findCachedView(R.id.create_btn) as Button
        createBtn.setOnClickListener(this)
        val rightIv = findCachedView(R.id.right_iv) as ImageView
        rightIv.setOnClickListener(this)
    }

    companion object {
        /**
         * Kept in the companion, so one value is shared by every instance of this screen; 0 forces
         * a reload on the next check.
         */
        private var lastSyncTime: Long = 0
    }

    override fun checkAndRefreshData(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Reload at most every five minutes; otherwise show the cached areas.
        if (currentTime - lastSyncTime > 5 * 60 * 1000) {
            showLoading()

            SyncHelper.clearLocalData()
            // The time is recorded when the reload starts, not when it finishes, so reopening
            // within five minutes skips the reload unless it failed.
            lastSyncTime = currentTime
        } else {
            loadStoreAreas()
        }
        return super.checkAndRefreshData()
    }

    @Subscribe
    fun onProgressEvent(event: ProgressEvent) {
        // Views are changed here, so the work is posted to the UI thread whatever thread posted
        // the event.
        runOnUiThread {
            // Negative progress means failure, 100 means done, and values such as 50 change
            // nothing.
            if (event.progress > -1) {
                if (event.progress == 100) {
                    dismissSyncDialog()
                    loadStoreAreas()
                }
            } else {
                dismissSyncDialog()
                showWarning(R.string.data_error)
                // Clearing the time makes the next check reload at once instead of waiting five
                // minutes.
                lastSyncTime = 0
                finishSyncFailure()
            }
        }
    }

    private fun loadStoreAreas() {
        // A new adapter is built on each load, and the info text starts again from a count of 0.
        showStoreAreas = ProductAreaRuleDao.instance.listEnabled()
        storeAreaAdapter = StoreAreaAdapter()
        val lv = findCachedView(R.id.lv) as ListView
        lv.adapter = storeAreaAdapter
        val infoTv = findCachedView(R.id.info_tv) as TextView
        infoTv.text = getString(R.string.store_area_check_select_info, 0)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.create_btn -> {
                val rule = selectedRule
                if (rule != null) {
                    // The plan name, plan type (0 if missing) and datetime are passed on from the
                    // intent that opened this screen.
                    ActivityNavigator.openAreaCheckCreateConfirm(this, rule, intent.getStringExtra("PLAN_NAME"), intent.getIntExtra("planType", 0), intent.getStringExtra("datetime"))
                } else {
                    showWarning(R.string.choose_brand_first)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request code 283 closes this screen, and that OK is passed back to
        // its own caller.
        if (requestCode == 283 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    inner class StoreAreaAdapter : BaseAdapter() {
        private val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return showStoreAreas.size
        }

        override fun getItem(position: Int): Any {
            return showStoreAreas[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = convertView ?: inflater.inflate(R.layout.adapter_store_area_check_select, parent, false)
            // Storing the holder in the view tag means ButterKnife.bind runs once for each
            // inflated row, not on every recycle.
            val holder = view.tag as? AreaViewHolder ?: AreaViewHolder(view).also { view.tag = it }
            holder.bind(showStoreAreas[position])
            return view
        }

        inner class AreaViewHolder(private val view: View) {
            lateinit var bindArea: SyncProductAreaRule

            init {
                ButterKnife.bind(this, view)
            }

            fun bind(productBrand: SyncProductAreaRule) {
                bindArea = productBrand
                val nameTv = view.findViewById<TextView>(R.id.name_tv)
                nameTv.text = bindArea.areaName

                // The count is queried from the DAO each time a row binds, so it stays current
                // after each data load.
                val cnt = ProductAreaStockDao.instance.countProductsInArea(bindArea.uid)
                val cntTv = view.findViewById<TextView>(R.id.cnt_tv)
                cntTv.text = cnt.toString()

                val checkIv = view.findViewById<ImageView>(R.id.check_iv)
                checkIv.isEnabled = true

                // The row is marked selected when its area equals selectedRule under ==, which
                // calls equals.
                view.isActivated = bindArea == selectedRule
                if (view.isActivated) {
                    nameTv.typeface = Typeface.DEFAULT_BOLD
                    cntTv.typeface = Typeface.DEFAULT_BOLD
                } else {
                    nameTv.typeface = Typeface.DEFAULT
                    cntTv.typeface = Typeface.DEFAULT
                }
            }
        }
    }

    /**
     * Returns the view for viewId and calls findViewById only when the cache has no non-null entry
     * for that id.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            view = findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }
}
