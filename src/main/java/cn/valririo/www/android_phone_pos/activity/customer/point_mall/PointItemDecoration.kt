package cn.valririo.www.android_phone_pos.activity.customer.point_mall

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The gap between the rows of the point mall's exchange lists: every row but the first keeps it above. */
class PointItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val gap = (8 * view.resources.displayMetrics.density).toInt()
        outRect.set(0, if (parent.getChildAdapterPosition(view) == 0) 0 else gap, 0, 0)
    }
}
