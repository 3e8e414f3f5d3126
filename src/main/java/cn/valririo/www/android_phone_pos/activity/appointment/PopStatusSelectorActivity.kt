/*
 * Shows a pop-up list of status strings from the "values" extra and returns the tapped row's
 * index. The row at "defaultPosition" is drawn activated to mark the current choice. A tap returns
 * RESULT_OK with the index under the same "defaultPosition" key, and the close button returns
 * RESULT_CANCELED. StatusAdapter serves the array to the ListView, and its inner holder sets each
 * row's text.
 */
package cn.valririo.www.android_phone_pos.activity.appointment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import butterknife.OnClick

import logging.Logger

import cn.valririo.www.android_phone_pos.base.PopBaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R

/**
 * 单选状态筛选器
 */
class PopStatusSelectorActivity : PopBaseActivity() {
    /**
     * Index of the row to highlight; rows are compared against it in getView.
     */
    private var defaultPosition = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_status_select)
        findViewById<View>(R.id.close_ib).setOnClickListener { onClick() }

        // The "values" extra is required; without it the !! throws in onCreate.
        val values = intent.getStringArrayExtra("values")!!
        defaultPosition = intent.getIntExtra("defaultPosition", 0)

        findViewById<ListView>(R.id.item_ls).adapter = StatusAdapter(values)

        // The tapped position is sent back under the input key, so feeding it back on the next
        // open highlights the same row.
        findViewById<ListView>(R.id.item_ls).setOnItemClickListener { parent, view, position, id ->
            Logger.log("list setOnItemClickListener")
            val intent = Intent()
            intent.putExtra("defaultPosition", position)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Ends with RESULT_CANCELED and no data; the close button is also wired to it explicitly
     * above.
     */
    @OnClick(R.id.close_ib)
    fun onClick() {
        setResult(RESULT_CANCELED)
        finish()
    }

    inner class StatusAdapter(private val values: Array<String>) : BaseAdapter() {
        override fun getCount(): Int {
            return values.size
        }
        override fun getItem(position: Int): Any {
            return values[position]
        }
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
        /**
         * Reuses convertView when given, inflating a row otherwise, and reads a ViewHolder2 from
         * the view's tag, creating one when the tag holds none.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            if (view == null) {
                view = View.inflate(parent.getContext(), R.layout.adapter_status_select, null)
            }

            var holder = view!!.getTag() as? ViewHolder2
            if (holder == null) {
                holder = ViewHolder2(view)
            }

            // A new holder starts at -1, so it always binds; a reused holder skips setting text
            // when already bound to this position.
            if (holder.position != position) {
                holder.bindPosition(position)
            }

            // Set on every call because recycled rows can carry the activated state of another
            // position.
            view.isActivated = (defaultPosition == position)

            return view
        }

        inner class ViewHolder2 {
            private val view: View
            /**
             * -1 means no position has been bound yet.
             */
            var position: Int = -1
                private set
            constructor(view: View) {
                this.view = view
            }

            fun bindPosition(p: Int) {
                view.findViewById<TextView>(R.id.status_tv).setText(values[p])
                position = p
            }
        }
    }
}
