/*
 * Shows saved scan records as a list, newest first, each with a small thumbnail decoded from its
 * image file and its capture time. loadTickets fills the shared tickets list from
 * ScanTimeRecorder. It runs once in onCreate before the RecyclerView is wired, and again in
 * onRestart, which then refreshes the adapter. Tapping a row opens FlowInTableActivity with that
 * record's stored JSON and its timeMills. A ClosePageEvent delivered through Otto finishes the
 * screen.
 */
package cn.valririo.www.android_phone_pos.activity.ocr

import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.db.ScanTimeRecorder
import cn.valririo.www.android_phone_pos.activity.product.FlowInTableActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityOcrAnalyzeHistoryBinding
import cn.valririo.www.android_phone_pos.databinding.AdapterOrcAnalyzeHistoryBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.otto.ClosePageEvent
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.BaseRecyclerViewAdapter
import cn.valririo.www.vo.OrcAnalyzeData
import com.squareup.otto.Subscribe
import ui.adapter.ActionHolder
import java.util.Collections

class OrcAnalyzeHistoryActivity : BaseActivity() {
    /**
     * loadTickets clears and refills this same instance rather than replacing it, and openTicket
     * indexes into it with the clicked row position.
     */
    private val tickets = ArrayList<OrcAnalyzeData>()
    private lateinit var binding: ActivityOcrAnalyzeHistoryBinding
    private lateinit var adapter: TicketAdapter

    inner class TicketAdapter(dataList: List<OrcAnalyzeData>, recyclerView: RecyclerView) :
        BaseRecyclerViewAdapter<OrcAnalyzeData>(dataList, recyclerView) {
        /**
         * Every row reports the same view type, so createHolder always inflates the one history
         * row layout.
         */
        override fun getViewType(i: Int): Int {
            return 1
        }

        override fun createHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val inflate = LayoutInflater.from(this@OrcAnalyzeHistoryActivity)
                .inflate(R.layout.adapter_orc_analyze_history, viewGroup, false)
            return ViewHolder(inflate)
        }

        override fun bindHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            if (viewHolder is ViewHolder) {
                viewHolder.bindData(i)
            }
        }

        inner class ViewHolder(v: View) : RecyclerView.ViewHolder(
            v
        ) {
            /**
             * Binds a fresh view binding onto the recycled itemView on each call, then reads the
             * record at this position from the adapter's data list.
             */
            fun bindData(position: Int) {
                val adapterOrcAnalyzeHistoryBinding = AdapterOrcAnalyzeHistoryBinding.bind(itemView)
                val orcAnalyzeData = mDataList[position]
                val options = BitmapFactory.Options()
                // A sample size of 4 decodes a quarter of the width and height, so a 4000x3000
                // photo loads as 1000x750, about one sixteenth of the pixels. If the file cannot
                // be decoded, decodeFile returns null and the image is cleared.
                options.inSampleSize = 4
                adapterOrcAnalyzeHistoryBinding.imageView.setImageBitmap(
                    BitmapFactory.decodeFile(
                        orcAnalyzeData.path,
                        options
                    )
                )
                adapterOrcAnalyzeHistoryBinding.timeView.setText(
                    DateUtil.formatTime(orcAnalyzeData.timeMills, "yyyy/MM/dd HH:mm:ss")
                )
            }
        }
    }

    private fun setupRecyclerView() {
        adapter = TicketAdapter(tickets, binding.recyclerView)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = linearLayoutManager
        binding.recyclerView.addItemDecoration(RecyclerViewItemDecoration(1, 0))
        binding.recyclerView.adapter = adapter
        // The clicked position is passed on as an index into tickets, so it must match the
        // adapter's order.
        adapter.setOnItemClickListener { i: Int ->
            this.openTicket(
                this,
                i
            )
        }
        binding.emptyView.setEmptyText(getString(R.string.empty_orc_analyze_history))
        binding.emptyView.setEmptyTextSize(20f)
        // Visibility changes here and in onRestart, when the list is non-empty. With no records, the layout's
        // own visibility stays.
        if (ListUtil.isNotEmpty(tickets)) {
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
    }

    private fun openTicket(orcAnalyzeHistoryActivity: OrcAnalyzeHistoryActivity, i: Int) {
        // Clears the ActionHolder singleton, then looks up the stored JSON by the record's
        // timeMills, which links a row to its saved data. Both the JSON and the key go to
        // FlowInTableActivity as extras.
        ActionHolder.getInstance().clear()
        val orcAnalyzeData = orcAnalyzeHistoryActivity.tickets[i]
        val json = ScanTimeRecorder.instance.getJson(orcAnalyzeData.timeMills)
        val intent = Intent(orcAnalyzeHistoryActivity, FlowInTableActivity::class.java)
        intent.putExtra("json", json)
        intent.putExtra("timeMills", orcAnalyzeData.timeMills)
        orcAnalyzeHistoryActivity.startActivity(intent)
    }

    /**
     * Sorts in descending order by comparing right against left, so times 100, 300, 200 end up as
     * 300, 200, 100.
     */
    private fun loadTickets() {
        tickets.clear()
        tickets.addAll(ScanTimeRecorder.instance.queryRecords(0))
        // newest first
        Collections.sort(
            tickets
        ) { left: OrcAnalyzeData, right: OrcAnalyzeData ->
            right.timeMills.compareTo(
                left.timeMills
            )
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding =
            ActivityOcrAnalyzeHistoryBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        initBaseViews()
        // initHistoryData must run before setupRecyclerView, because the empty check there reads tickets.
        initHistoryData()
        setupRecyclerView()
    }

    /**
     * Runs when the user returns to this screen, for example from FlowInTableActivity, so records
     * saved meanwhile appear. The whole list is redrawn.
     */
    override fun onRestart() {
        super.onRestart()
        loadTickets()
        if (ListUtil.isNotEmpty(tickets)) {
            binding.emptyView.visibility = View.GONE
            binding.recyclerView.visibility = View.VISIBLE
        }
        adapter.notifyDataSetChanged()
    }

    private fun initHistoryData() {
        loadTickets()
    }

    /**
     * The event argument is not read; any ClosePageEvent ends the activity.
     */
    @Subscribe
    fun closePage(closePageEvent: ClosePageEvent?) {
        finish()
    }
}
