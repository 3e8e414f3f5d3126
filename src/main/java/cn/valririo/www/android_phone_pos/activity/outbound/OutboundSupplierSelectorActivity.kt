/*
 * Lets the user pick one supplier from the session's supplier list and returns the choice to the
 * caller as an index. The full list is copied once into syncSuppliersTemp, and syncSuppliers holds
 * the rows currently shown, which SupplierAdapter reads directly. Typing in the search box
 * restarts a short timer whose task filters syncSuppliers on the UI thread; clearing the box
 * restores the full list. A row click records the supplier's name and converts it back into an
 * index in the full list. Commit returns that index under TAG_SUPPLIERS_INDEX with RESULT_OK.
 */
package cn.valririo.www.android_phone_pos.activity.outbound

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.data.SessionState
import logging.Logger
import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.ListUtil
import cn.valririo.www.vo.SdkSupplier
import kotlinx.android.synthetic.main.activity_store_selector.*
import java.util.Timer
import java.util.TimerTask

class OutboundSupplierSelectorActivity : PopBaseActivity(), View.OnClickListener {
    /**
     * Index into the full list syncSuppliersTemp, not the filtered rows; -1 means nothing is
     * chosen, and commit then refuses to finish.
     */
    private var suppliersIndex: Int = -1

    /**
     * Rows are marked active by comparing names, so suppliers that share a name would all appear
     * selected.
     */
    var selectedName = ""
        private set

    /**
     * syncSuppliers is what the list shows and is rebuilt by each search. syncSuppliersTemp is the
     * unfiltered copy and stays unchanged after readIntentSuppliers.
     */
    var syncSuppliers: MutableList<SdkSupplier> = ArrayList()
        private set
    var syncSuppliersTemp: MutableList<SdkSupplier> = ArrayList()
        private set

    val timerName = "timer-search"
    /**
     * Debounce delay in milliseconds before a search runs.
     */
    val searchDelay: Int = 100
    /**
     * Replaced with a new Timer on every text change, because a cancelled Timer cannot schedule
     * more tasks; onDestroy cancels the last one.
     */
    var timer: Timer? = null
    var supplierAdapter: SupplierAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_selector)

        readIntentSuppliers()
        setupTitle()
        setupSearch()
        setupList();
    }

    override fun onDestroy() {
        timer?.cancel()
        super.onDestroy()
    }

    /// region 初始化
    // 读取传入的值
    private fun readIntentSuppliers() {
        // The incoming index comes from the caller's own list. A name is looked up only when it
        // falls within range, for example 0 to 2 for three suppliers.
        suppliersIndex = intent.getIntExtra("TAG_SUPPLIERS_INDEX", -1)
        if (SessionState.sdkSuppliers != null && SessionState.sdkSuppliers!!.isNotEmpty()) {
            syncSuppliersTemp.addAll(SessionState.sdkSuppliers)
        }
        syncSuppliers.addAll(syncSuppliersTemp)
        if (ListUtil.isNotEmpty(syncSuppliers)
            && suppliersIndex in 0 until syncSuppliers.size
        ) {
            selectedName = syncSuppliers[suppliersIndex].name
        }
    }


    // 设置搜索框
    private fun setupSearch() {
        timer = Timer(timerName)
        keyword_et.hint = getString(R.string.supplier_search_input)
        keyword_et.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Each edit cancels any pending search, so typing "ab" quickly runs only the filter
            // for "ab", 100 ms after the last key. The task runs on the timer's thread and posts
            // filterSuppliers to the UI thread because it touches views. Empty text skips the
            // timer and reattaches the adapter over the full list.
            override fun afterTextChanged(s: Editable) {
                if (s.isEmpty()) {
                    store_ls.adapter = null
                }
                timer!!.cancel()
                timer = java.util.Timer(timerName)
                if (keyword_et.length() > 0) {
                    timer!!.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread { filterSuppliers() }
                        }
                    }, searchDelay.toLong())
                } else {
                    if (null == supplierAdapter) {
                        supplierAdapter = SupplierAdapter()

                    }
                    syncSuppliers.clear()
                    if (ListUtil.isNotEmpty(syncSuppliersTemp)) {
                        syncSuppliers.addAll(syncSuppliersTemp)
                    }
                    store_ls.adapter = supplierAdapter
                }
            }
        })
    }

    // 设置标题
    private fun setupTitle() {
        val title: String = getString(R.string.supplier);
        title_tv.text = title
        tv_add_remark.setOnClickListener(this)
        tv_commit.setOnClickListener(this)
    }

    private fun setupList() {
        supplierAdapter = SupplierAdapter()
        store_ls.adapter = supplierAdapter
        // The position refers to the filtered rows, so the index is rebuilt by counting through
        // the full list until the name matches. For example, with full list [A, B, C] and only C
        // shown, a click at 0 gives index 2.
        store_ls.onItemClickListener =
            OnItemClickListener { _, _, position, _ ->
                selectedName = syncSuppliers[position].name
                supplierAdapter!!.notifyDataSetChanged()
                suppliersIndex = 0
                for (supplier in syncSuppliersTemp) {
                    if (TextUtils.equals(supplier.name, selectedName)) {
                        break
                    }
                    suppliersIndex++
                }
            }
    }

    /// endregion

    /// region Events
    // 按钮点击事件
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_add_remark ->                 //取消
                finish()
            R.id.tv_commit -> {
                //确认选择供应商
                if (suppliersIndex < 0) {
                    showToast(R.string.select_supplier_first)
                    return
                }
                val intent = Intent()
                intent.putExtra("TAG_SUPPLIERS_INDEX", suppliersIndex)
                setResult(RESULT_OK, intent)
                finish()
            }
            else -> {}
        }
    }

    /// endregion

    /// region Methods
    fun filterSuppliers() {
        // Matching is case-sensitive. An exact name match stops the scan: rows before it that
        // contain the keyword stay, and rows after it are not checked. For [Apple Co, Apple, Apple
        // Inc] and the keyword Apple, the result is Apple Co, Apple. Reassigning the adapter makes
        // the list redraw from syncSuppliers.
        if (ListUtil.isNotEmpty(syncSuppliersTemp)) {
            syncSuppliers.clear()
            val condition: String = keyword_et.text.toString()
            val size = syncSuppliersTemp.size
            // 优先按关键词全匹配
            for (i in 0 until size) {
                if (condition == syncSuppliersTemp[i].name) {
                    syncSuppliers.add(syncSuppliersTemp[i])
                    store_ls.adapter = supplierAdapter
                    return
                } else if (syncSuppliersTemp[i].name.contains(condition)) {
                    syncSuppliers.add(syncSuppliersTemp[i])
                }
            }
            store_ls.adapter = supplierAdapter
        }
    }

    /// endregion

    /// region Inner Class
    inner class SupplierAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return syncSuppliers.size
        }

        override fun getItem(position: Int): Any {
            return syncSuppliers[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
        ): View {
            val view: View = convertView ?: View.inflate(
                parent.context,
                R.layout.adapter_single_radio_50,
                null
            )

            // The holder is kept in the view's tag. The name is rebound only when the holder last
            // showed a different position, but the active state below is refreshed on every call,
            // so notifyDataSetChanged updates the selection mark.
            var holder: ItemViewHolder? = null
            val tag: Any? = view.tag
            if (tag != null) {
                holder = tag as ItemViewHolder
            }
            if (holder == null) {
                holder = ItemViewHolder(view)
            }
            if (holder.position != position) {
                holder.bindData(position)
                view.tag = holder
            }

            // 当前选中的供应商标记为激活状态
            holder.rootLayout.isActivated = TextUtils.equals(syncSuppliers[position].name, selectedName)
            return view
        }

        inner class ItemViewHolder(convertView: View) {
            var rootLayout: LinearLayout
                private set
            private var nameView: TextView
            private var checkView: ImageView

            /**
             * Starts at -1 so the first getView for a new holder always binds.
             */
            var position = -1
                private set

            init {
                rootLayout = convertView.findViewById(R.id.root_ll)
                nameView = convertView.findViewById(R.id.name_tv)
                checkView = convertView.findViewById(R.id.check_iv)
            }

            fun bindData(position: Int) {
                Logger.debug("bindView position = $position")
                val supplier: SdkSupplier = syncSuppliers[position]
                nameView.text = supplier.name
                this.position = position
            }
        }
    }

    /// endregion

    companion object
}
