/*
 * Lists stocktaking tasks passed in as a JSON array string under "args", one row per task, with a
 * footer view after the rows. onCreate deserializes the array into StocktakingSchemeTask elements,
 * then initRecycler attaches the adapter and hands it the list. Each row shows the shelf name, the
 * last update time and an HTML-formatted summary of counted products and total stock.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.collect

import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityCheckDataCollectHistoryBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter
import cn.valririo.www.android_phone_pos.view.quickadapter.QuickViewHolder
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.NumberUtil2
import cn.valririo.www.vo.StocktakingSchemeTask
import com.google.gson.reflect.TypeToken
import app.navigation.ResourceUtil

class CheckDataCollectHistoryActivity : BaseViewBindingActivity<ActivityCheckDataCollectHistoryBinding>() {

    private var tasks: ArrayList<StocktakingSchemeTask> = ArrayList()
    private lateinit var adapter: CollectListAdapter

    private fun initRecycler() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        adapter = CollectListAdapter()
        //添加footView
        val view = View.inflate(this, R.layout.list_footer_new, null)
        adapter.addFooterView(view)
        binding.recyclerView.adapter = adapter

        adapter.setData(tasks)
    }

    override fun inflateBinding() =
        ActivityCheckDataCollectHistoryBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = intent.getStringExtra("args")
        // The anonymous TypeToken keeps the generic element type, which a plain class literal
        // would lose, so Gson builds StocktakingSchemeTask objects.
        tasks = GsonUtil.getInstance().fromJson<ArrayList<StocktakingSchemeTask>>(
            args,
            object : TypeToken<ArrayList<StocktakingSchemeTask>>() {}.type,
        )
        loadData()
    }

    private fun loadData() {
        initRecycler()
    }

    inner class CollectListAdapter : QuickAdapter<StocktakingSchemeTask, QuickViewHolder>(R.layout.adapter_check_data_collect_history) {

        override fun convertItem(holder: QuickViewHolder, item: StocktakingSchemeTask) {
            holder.setText(R.id.name_tv, item.shelvesName)
            // A task without an update time shows the current time instead.
            val lastTime = item.sysUpdateDatetime ?: DateUtil.now()
            holder.setText(R.id.time_tv, ResourceUtil.getString(R.string.check_collect_task_last_updated) + ": " + DateUtil.format(lastTime, DateUtil.getFormat("MM/dd HH:mm:ss"), 0, 86400000))
            // Html.fromHtml renders the markup in the string resource after the product count and
            // the formatted total stock are filled into its placeholders.
            holder.setText(R.id.summary_tv, Html.fromHtml(getString(R.string.collect_summary_bottom, item.stockTakingProductNums, NumberUtil2.format(item.stockTakingTotalProductStock))))
        }
    }

}
