/*
 * Lets the user toggle any number of categories in a list and returns the chosen uids to the
 * caller. The starting selection comes from the "args" intent extra, and confirming returns the
 * same list under "args" with RESULT_OK, or shows a toast and stays open when nothing is selected.
 * Each tap adds or removes one uid in selectedUids and redraws the list, so convertItem can mark
 * selected rows as activated. While the list scrolls, a custom scrollbar indicator is shown and
 * moved in proportion to the scroll offset. HideScrollbarTask fades the indicator out after
 * scrolling pauses, using a single Runnable that each scroll event cancels and posts again on the
 * app handler.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.animation.Animator
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivitySelectShelvesBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.vo.SdkCategoryOption
import app.data.CartController
import listener.ItemClickListener

import java.util.LinkedList

class SelectCategoryActivity : BaseViewBindingActivity<ActivitySelectShelvesBinding>() {

    private lateinit var adapter: CollectAreaAdapter
    var viewCache = mutableMapOf<Int, View>()
    /**
     * Replaced in onCreate by the category options before initViews passes it to the adapter.
     */
    private var categories = LinkedList<SdkCategoryOption>()
    /**
     * Replaced in onCreate by the caller's list, which is then changed in place by taps and sent
     * back on confirm.
     */
    private var selectedUids = ArrayList<Long>()
    /**
     * A single instance, so that removeCallbacks can cancel the hide that is already pending
     * before posting it again.
     */
    private val hideScrollbarTask = HideScrollbarTask(this)

    private fun setupRecycler() {
        getBinding(this).recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = CollectAreaAdapter()
        adapter.setData(categories)
        val recyclerView = getBinding(this).recyclerView
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(
            object : ItemClickListener {
                override fun onItemClick(
                    adapter: QuickAdapter<*, *>,
                    view: View,
                    position: Int,
                ) {
                    val category: cn.valririo.www.vo.SdkCategoryOption =
                        adapter.getItem(position) as cn.valririo.www.vo.SdkCategoryOption
                    // find gives the matching uid or null, so a tap adds an unselected uid and
                    // removes a selected one.
                    val selectedUid: Long? =
                        selectedUids.find { it == category.getSdkCategory().getUid() }

                    if (selectedUid == null) {
                        getSelectedUids(this@SelectCategoryActivity)
                            .add(category.getSdkCategory().getUid())
                    } else {
                        // Removes the element by value, not by index, because the argument is a
                        // Long object.
                        getSelectedUids(this@SelectCategoryActivity).remove(selectedUid)
                    }

                    // Every row is redrawn so that convertItem recomputes the activated state.
                    adapter.notifyDataSetChanged()
                }
            },
        )
        getBinding(this).recyclerView.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int,
                    dy: Int,
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    onRecyclerScrolled(this@SelectCategoryActivity)
                }
            },
        )
    }

    private fun initViews() {
        setupRecycler()

        getBinding(this).confirmButton.setOnClickListener(
            fun(view: View) {
                onConfirmClick(this@SelectCategoryActivity, view)
            },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initActivity()

        // The caller must pass an ArrayList<Long> under "args"; it becomes the starting selection.
        selectedUids = intent.getSerializableExtra("args") as ArrayList<Long>
        // Both fields must be set before initViews, because setupRecycler hands categories to the
        // adapter.
        categories = CartController.getCategoryOptions(true, true) as LinkedList<SdkCategoryOption>

        initViews()
    }

    private fun scheduleScrollIndicator() {
        ThreadUtil.runOnUiThread(
            fun() {
                updateScrollbarIndicator(this@SelectCategoryActivity)
            },
        )
    }

    override fun inflateBinding(): ActivitySelectShelvesBinding =
        ActivitySelectShelvesBinding.inflate(layoutInflater)

    inner class CollectAreaAdapter :
        QuickAdapter<SdkCategoryOption, QuickViewHolder>(R.layout.adapter_check_data_collect_area) {
        override fun convertItem(
            holder: QuickViewHolder,
            item: SdkCategoryOption,
        ) {
            holder.setText(R.id.name_tv, item.getSdkCategory().getName())
            val nameView: View =
                holder.getView(R.id.name_tv)
            // The row's activated state mirrors whether its uid is currently in selectedUids.
            val isSelected = selectedUids.any { it == item.getSdkCategory().getUid() }
            nameView.setActivated(isSelected)
        }
    }

    class HideScrollbarTask(
        private val activity: SelectCategoryActivity,
    ) : Runnable {
        override fun run() {
            // If the list is still moving, the indicator stays up; later onScrolled calls post the
            // task again.
            if (getBinding(activity).recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return
            }
            getBinding(activity)
                .scrollbarIndicator.animate()
                .alpha(0f)
                .setDuration(200)
                .setListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {}

                        override fun onAnimationEnd(animator: Animator) {
                            // After the fade the indicator becomes INVISIBLE;
                            // updateScrollbarIndicator sets alpha and visibility back on the next
                            // scroll.
                            getBinding(activity).scrollbarIndicator.visibility = View.INVISIBLE
                        }

                        override fun onAnimationCancel(animator: Animator) {}

                        override fun onAnimationRepeat(animator: Animator) {}
                    },
                )
        }
    }

    companion object {
        private fun getBinding(instance: SelectCategoryActivity): ActivitySelectShelvesBinding =
            instance.getBinding()

        private fun getSelectedUids(instance: SelectCategoryActivity): ArrayList<Long> = instance.selectedUids

        private fun onRecyclerScrolled(instance: SelectCategoryActivity) {
            instance.scheduleScrollIndicator()
        }

        private fun onConfirmClick(
            instance: SelectCategoryActivity,
            v: View,
        ) {
            // Confirming with an empty selection only shows a toast, and the activity stays open
            // with no result set.
            if (instance.selectedUids.size == 0) {
                instance.showToast("请选择分类")
                return
            }

            val intent = Intent()
            // Uses the same "args" key as the incoming extra, so the caller reads the result the
            // same way it sent the input.
            intent.putExtra("args", instance.selectedUids)

            instance.setResult(RESULT_OK, intent)
            instance.finish()
        }

        private fun updateScrollbarIndicator(instance: SelectCategoryActivity) {
            // Each scroll event shows the indicator fully, which also undoes any fade that has
            // finished.
            getBinding(instance).scrollbarIndicator.setAlpha(1f)
            getBinding(instance).scrollbarIndicator.setVisibility(View.VISIBLE)

            val app = ManagerApp.getInstance()
            // Removing and then posting restarts the 800 ms countdown, so the hide runs only after
            // 800 ms without scroll events.
            app
                .getHandler()
                .removeCallbacks(instance.hideScrollbarTask)

            app
                .getHandler()
                .postDelayed(instance.hideScrollbarTask, 800)

            val rangeOriginal = getBinding(instance).recyclerView.computeVerticalScrollRange()
            // Any negative range is clamped to 0.
            val range = if (rangeOriginal > 0) rangeOriginal else 0
            val offset = getBinding(instance).recyclerView.computeVerticalScrollOffset()
            val maxOffset =
                range - getBinding(instance).recyclerView.computeVerticalScrollExtent()

            // maxOffset is 0 when the content fits the view, so there is nothing to scroll and the
            // indicator is not moved.
            if (maxOffset == 0) {
                return
            }

            // Move the indicator along the container in proportion to the scroll progress
            val trackHeight =
                (getBinding(instance).container.height - getBinding(instance).scrollbarIndicator.height).toFloat()
            // For example, range 2000 and extent 500 give maxOffset 1500, and an offset of 750
            // gives progress 0.5. With a container of 1000 and an indicator of 100, the track is
            // 900, so the indicator moves down 450.
            val progress = offset * 1.0 / maxOffset
            getBinding(instance).scrollbarIndicator.setTranslationY(trackHeight * progress.toFloat())
        }
    }
}
