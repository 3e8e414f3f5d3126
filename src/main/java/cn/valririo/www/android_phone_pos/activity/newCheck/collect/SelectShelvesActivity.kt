/*
 * Loads the enabled shelf settings from the local store and lists them for selection. Tapping a
 * row adds or removes its uid in selectedUids, which starts from the "args" extra and is then
 * filled with every listed uid. The OK button needs at least one uid and opens StockAddActivity
 * with the selection. Scrolling shows a thumb placed in proportion to the scroll offset and fades
 * it out after a pause. onCreate must load shelvesSettings before initViews, because
 * setupRecyclerView creates the adapter that setAllSelected redraws.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.valririo.www.android_phone_pos.activity.customer.StockAddActivity
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivitySelectShelvesBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.StockRefreshEvent
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.vo.StocktakingShelvesSetting
import com.squareup.otto.Subscribe
import app.db.ShelvesSettingDao

/**
 * 选择盘存区域
 */
class SelectShelvesActivity : BaseViewBindingActivity<ActivitySelectShelvesBinding>() {

    companion object

    /**
     * Replaced in onCreate by the store query; it is both the list's data and the set that "select
     * all" draws uids from.
     */
    private var shelvesSettings = arrayListOf<StocktakingShelvesSetting>()

    // 选中的uid列表
    private var selectedUids = arrayListOf<Long>()
    /**
     * Assigned in setupRecyclerView, which initViews runs before setAllSelected; setAllSelected
     * calls notifyDataSetChanged on it.
     */
    private lateinit var adapter: CollectAreaAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initActivity()
        initActivity()
        // The "args" extra must hold an ArrayList<Long>; if it is absent or of another type, the
        // cast throws before any view is set up.
        @Suppress("UNCHECKED_CAST")
        selectedUids = intent.getSerializableExtra("args") as ArrayList<Long>

        // Only rows with enable = 1 are shown; an empty result shows a toast and closes the screen
        // before initViews runs.
        shelvesSettings = ShelvesSettingDao.getInstance().searchData("enable=?", arrayOf("1"))
        if (shelvesSettings == null || shelvesSettings.size == 0) {
            showToastText("货架/堆头为空")
            finish()
            return
        }
        initViews()
    }

    private fun setupRecyclerView() {
        getBinding().recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CollectAreaAdapter()
        adapter.setData(shelvesSettings)
        getBinding().recyclerView.adapter = adapter
        // Tapping toggles the row's uid: it is added if absent and removed if present. The whole
        // list is redrawn because convert reads selectedUids for every row. The select-all
        // button's state is not changed here.
        adapter.setOnItemClickListener { adapter, view, pos ->
            val setting = adapter.getItem(pos) as StocktakingShelvesSetting
            val selectedItem = selectedUids.find { it == setting.uid }
            if (selectedItem == null) {
                selectedUids.add(setting.uid)
            } else {
                selectedUids.remove(selectedItem)
            }
            adapter.notifyDataSetChanged()
        }

        // Every scroll callback shows the thumb again and restarts its hide timer.
        getBinding().recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scheduleScrollIndicator()
            }
        })
    }

    private fun initViews() {
        setupRecyclerView()
        // An empty selection only shows a warning. Otherwise the activity stays open under
        // StockAddActivity until a StockRefreshEvent closes it.
        getBinding().okBtn.setOnClickListener {
            if (selectedUids.size == 0) {
                showToast(R.string.check_collect_area_warn)
                return@setOnClickListener
            }
            val intent = Intent(this, StockAddActivity::class.java)
            intent.putExtra("StockType", 1)
            intent.putExtra("selectShelvesUids", selectedUids)
            startActivity(intent)
        }
        // Merges every listed uid into those received through "args". The button starts activated
        // so that its first tap clears the selection.
        setAllSelected(true) // 默认选中所有的货架
        getBinding().selectAllBtn.isActivated = true
        // Each tap flips the activated state and applies it. Turning it off clears every uid,
        // including any from "args" that are not in the list.
        getBinding().selectAllBtn.setOnClickListener {
            if (getBinding().selectAllBtn.isActivated) {
                getBinding().selectAllBtn.isActivated = false
            } else {
                getBinding().selectAllBtn.isActivated = true
            }
            setAllSelected(getBinding().selectAllBtn.isActivated)
        }
    }

    /**
     * True adds every listed uid that selectedUids lacks. False empties the list.
     */
    fun setAllSelected(isAllSelected: Boolean) {
        // For example, with listed uids 5 and 7 and selectedUids [7], true gives [7, 5], since
        // duplicates are skipped.
        if (isAllSelected) {
            for (option in shelvesSettings) {
                if (!selectedUids.contains(option.uid)) selectedUids.add(option.uid)
            }
        } else {
            selectedUids.clear()
        }
        adapter.notifyDataSetChanged()
    }

    inner class CollectAreaAdapter :
        QuickAdapter<StocktakingShelvesSetting, QuickViewHolder>(R.layout.adapter_check_data_collect_area) {
        override fun convert(
            holder: QuickViewHolder,
            item: StocktakingShelvesSetting
        ) {
            holder.setText(cn.valririo.www.android_phone_pos.valririoWk.R.id.name_tv, item.name)
            // The name and the check icon both take their activated state from whether the row's
            // uid is in selectedUids.
            holder.getView<View>(R.id.name_tv).isActivated =
                selectedUids.any { it == item.uid }
            holder.getView<View>(R.id.check_iv).isActivated =
                selectedUids.any { it == item.uid }
        }


    }

    /**
     * Posted 800 ms after the latest scroll. While the list is still moving it does nothing.
     */
    private val hideIndicatorTask = object : Runnable {
        override fun run() {
            if (getBinding().recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) return
            // Fades the thumb to transparent over 200 ms. The listener then makes it INVISIBLE so
            // it no longer draws.
            getBinding().scrollThumb.animate().alpha(0f).setDuration(200).setListener(HideAnimatorListener(this@SelectShelvesActivity))
        }
    }

    private fun scheduleScrollIndicator() {
        ThreadUtil.runOnUiThread { updateScrollIndicator() }
    }

    private fun updateScrollIndicator() {
        // Removing the callback before posting keeps only one hide pending, so the timer restarts
        // on each scroll.
        getBinding().scrollThumb.alpha = 1f
        getBinding().scrollThumb.visibility = View.VISIBLE
        ManagerApp.getInstance().getHandler().removeCallbacks(hideIndicatorTask)
        ManagerApp.getInstance().getHandler().postDelayed(hideIndicatorTask, 800L)
        var range = getBinding().recyclerView.computeVerticalScrollRange()
        if (range <= 0) {
            range = 0
        }
        val offset = getBinding().recyclerView.computeVerticalScrollOffset()
        // total is the distance the list can scroll. Zero means the content fits, and the thumb
        // keeps its current position.
        val total = range - getBinding().recyclerView.computeVerticalScrollExtent()
        if (total == 0) {
            return
        }
        // For example, with a 400 px track and a 100 px thumb, barH = 300. With range 2000 and
        // extent 1000, total = 1000. At offset 250, t = 300 × 0.25 = 75 px.
        val barH = getBinding().scrollTrack.height.toFloat() - getBinding().scrollThumb.height
        val t = barH * ((offset * 1.0) / total).toFloat()
        getBinding().scrollThumb.translationY = t
    }

    /**
     * Only the end of the fade hides the thumb; a cancelled fade leaves it at whatever alpha it
     * reached.
     */
    private class HideAnimatorListener(private val activity: SelectShelvesActivity) : Animator.AnimatorListener {
        override fun onAnimationStart(animator: Animator) {}
        override fun onAnimationEnd(animator: Animator) {
            activity.getBinding().scrollThumb.visibility = View.INVISIBLE
        }
        override fun onAnimationCancel(animator: Animator) {}
        override fun onAnimationRepeat(animator: Animator) {}
    }

    /**
     * When the bus delivers a StockRefreshEvent, this picker closes.
     */
    @Subscribe
    fun onStockRefreshEvent(event: StockRefreshEvent) {
        finish()
    }

    override fun inflateBinding(): ActivitySelectShelvesBinding {
        return ActivitySelectShelvesBinding.inflate(layoutInflater)
    }
}
