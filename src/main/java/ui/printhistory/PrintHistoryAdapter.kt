/*
 * A CursorAdapter that lists print tasks. newView inflates each row and stores a Holder as the
 * view's tag. bindView turns the cursor's current row into a PrintTemplateConfig through
 * PrintTaskRepository and hands it to that Holder. The Holder then fills in the type label, name,
 * summary, printer device and a coloured status block.
 */
package ui.printhistory

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.LinearLayout
import android.widget.TextView
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.hardware.printer.oject.PrintTemplateConfig
import cn.valririo.www.mo.LocalUserPrinter
import cn.valririo.www.util.GsonUtil
import app.db.PrintTaskRepository
import app.navigation.ResourceUtil
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ViewIds

/**
 * The false flag turns off auto-requery, so the list changes only when a new cursor is supplied.
 */
class PrintHistoryAdapter(private val mContext: Context, mCursor: Cursor) : CursorAdapter(mContext, mCursor, false) {

    override fun bindView(view: View?, context: Context?, cursor: Cursor?) {
        // The cast relies on newView having set a Holder as the tag of every view it creates. The
        // holder is rebound when its task is absent or not equal to this row's task.
        val task = PrintTaskRepository.getInstance().readTask(cursor)
        val holder = view?.tag as Holder
        if (holder.task == null || holder.task != task) {
            holder.bindTask(task)
        }
    }

    override fun newView(context: Context?, cursor: Cursor?, group: ViewGroup?): View {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.adapter_print_history, group, false)
        view.tag = Holder(view)
        return view
    }

    inner class Holder(private val itemView: View) {


        var task: PrintTemplateConfig? = null
            private set

        /**
         * A width of 1, 2 or 3 picks the type label; other values leave the label as it is.
         */
        fun bindTask(task: PrintTemplateConfig) {
            when (task.width) {
                1 -> {
                    itemView.findViewById<TextView>(ViewIds.type_tv).text = "普通票据打印"
                }

                2 -> {
                    itemView.findViewById<TextView>(ViewIds.type_tv).text = "价签打印"
                }

                3 -> {
                    itemView.findViewById<TextView>(ViewIds.type_tv).text = "厨房票据打印"
                }
            }

            itemView.findViewById<TextView>(ViewIds.time_tv).text = task.name
            itemView.findViewById<TextView>(ViewIds.print_abstract_tv).text = task.json
            // The device text is cleared first because row views are reused. Only a width-3 task
            // with a remark shows a printer, parsed from the remark JSON as name plus IP.
            itemView.findViewById<TextView>(ViewIds.device_info_tv).text = ""
            //打印设备
            if (!task.remark.isNullOrEmpty() && task.width == 3) {
                val localPrinter = GsonUtil.getGson()
                    .fromJson(task.remark, LocalUserPrinter::class.java)
                val printName = localPrinter.userPrinter.name
                val ip = localPrinter.ip

                itemView.findViewById<TextView>(ViewIds.device_info_tv).text = "$printName($ip)"
            }

            // Margin 2 is the one success state; it hides the result message, while the other
            // states show the task's html text there.
            if (task.margin == 2) {
                ResourceUtil.setBackgroundColors(
                    itemView.findViewById<LinearLayout>(ViewIds.state_ll),
                    ResourceUtil.getColor(R.color.evvoVelDishesNormalSolid),
                    ResourceUtil.getColor(R.color.evvoVelDishesNormal)
                )

                ResourceUtil.setBackgroundColor(itemView.findViewById(ViewIds.state_dot_v), ResourceUtil.getColor(R.color.evvoVelDishesNormal))
                itemView.findViewById<TextView>(ViewIds.state_tv).setTextColor(ResourceUtil.getColor(R.color.evvoVelDishesNormal))
                itemView.findViewById<TextView>(ViewIds.state_tv).text = "成功"
                itemView.findViewById<TextView>(ViewIds.result_msg_tv).text = ""
                itemView.findViewById<TextView>(ViewIds.result_msg_tv).visibility = View.GONE
            } else {

                ResourceUtil.setBackgroundColors(
                    itemView.findViewById<LinearLayout>(ViewIds.state_ll),
                    ResourceUtil.getColor(R.color.evvoVelDishesServeOfFoodSolid),
                    ResourceUtil.getColor(R.color.evvoVelDishesServeOfFood)
                )

                ResourceUtil.setBackgroundColor(itemView.findViewById(ViewIds.state_dot_v), ResourceUtil.getColor(R.color.evvoVelDishesServeOfFood))
                itemView.findViewById<TextView>(ViewIds.state_tv).setTextColor(ResourceUtil.getColor(R.color.evvoVelDishesServeOfFood))
                // Within the non-success colours, margin 1 reads printing and 4 reads retrying;
                // any other value reads failed.
                when (task.margin) {
                    1 -> {
                        itemView.findViewById<TextView>(ViewIds.state_tv).text = "正在打印"
                    }

                    4 -> {
                        itemView.findViewById<TextView>(ViewIds.state_tv).text = "正在重试"
                    }

                    else -> {
                        itemView.findViewById<TextView>(ViewIds.state_tv).text = "失败"
                    }
                }
                itemView.findViewById<TextView>(ViewIds.result_msg_tv).visibility = View.VISIBLE
                itemView.findViewById<TextView>(ViewIds.result_msg_tv).text = task.html
            }
        }
    }
}
