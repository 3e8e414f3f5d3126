/*
 * Confirms and creates a store-area stock-taking plan. The plan name and one area rule come from
 * the intent extras. The area is shown in a list with its product count, read from
 * `ProductAreaStockDao`. Tapping the name row opens the project-create screen, and a result with
 * request code 185 replaces the name. Create builds a `SyncStockTakingPlan` whose scopes and
 * single participant all carry the new plan uid. It then stores the plan in `CategoryCountCache`
 * and finishes with `RESULT_OK`.
 */
package cn.valririo.www.android_phone_pos.activity.newCheck.newDesign.storeAreaCheck

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import butterknife.ButterKnife

import cn.garravan.valririo.sync.entity.SyncProductAreaRule
import cn.garravan.valririo.sync.entity.SyncStockTakingPlan
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanParticipant
import cn.garravan.valririo.sync.entity.SyncStockTakingPlanScope
import cache.CategoryCountCache
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import app.navigation.ActivityNavigator
import app.data.SessionState
import app.db.stall.ProductAreaStockDao
import java.util.Date
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.NumberUtil2

import kotlinx.android.synthetic.main.activity_group_project_create_confirm.*

class StoreAreaCheckCreateConfirmActivity : BaseActivity(), View.OnClickListener {

    private lateinit var planName: String
    private lateinit var storeAreas: List<SyncProductAreaRule>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_project_create_confirm)
        ButterKnife.bind(this)
        initView()

        planName = intent.getStringExtra("PLAN_NAME")
        // The list always holds exactly one rule, cast from the "area" extra.
        storeAreas = arrayListOf(intent.getSerializableExtra("area") as SyncProductAreaRule)

        lv.adapter = StoreAreaAdapter()

        title_tv.setText(R.string.confirm_create)
        project_name_tv.text = planName
        project_name_title_tv.setText(R.string.store_area_check_name)
        name_ll.setOnClickListener(this)
        mdf_tv.setOnClickListener(this)
        create_btn.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        // A click for which `ClickUtil.isFastClick()` returns true is dropped before any branch
        // runs.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (view.id) {
            R.id.name_ll -> editPlanName()
            R.id.mdf_tv -> goBack()
            R.id.create_btn -> {
                // One uid serves as the plan's own uid and as the `stockTakingPlanUid` of every
                // scope and of the participant, which links them together.
                var dateUid = NumberUtil2.generateUid()
                savePlan(dateUid)
            }
        }
    }

    private fun editPlanName() {
        //计划名称
        ActivityNavigator.openProjectCreate(this@StoreAreaCheckCreateConfirmActivity,
                -9997, planName)
    }

    private fun savePlan(dateUid: Long) {
        // 保存计划
        var today = Date()
        val plan = SyncStockTakingPlan().apply {
            this.planName = this@StoreAreaCheckCreateConfirmActivity.planName
            this.uid = dateUid
            // The same -9997 also goes to `openProjectCreate` and to the participant's uid and
            // `participantUid`.
            this.planType = -9997
            this.createCashierUid = SessionState.cashierUid()
            this.createTime = today
            lastUpdateTime = today
            status = 1
            // One scope of type 3 per area, keyed by the area's uid. With the single area from the
            // intent this yields one scope.
            scopes = mutableListOf<SyncStockTakingPlanScope>().apply {
                for (area in storeAreas) {
                    val scope = SyncStockTakingPlanScope()
                    scope.stockTakingPlanUid = dateUid
                    scope.scopeType = 3
                    scope.entityKey = area.uid
                    add(scope)
                }
            }
            // The plan gets exactly one participant, of type 1 with status 1.
            val participant = SyncStockTakingPlanParticipant()
            participant.stockTakingPlanUid = dateUid
            participant.participantType = 1
            participant.participantUid = -9997L
            participant.status = 1
            participant.lastUpdateTime = today
            participant.joinTime = today
            participant.uid = -9997L
            participants = listOf(participant)
        }

        // The plan is saved first and then set as the cache's current plan, before the result is
        // returned without data.
        CategoryCountCache.savePlan(plan)
        CategoryCountCache.plan = plan
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Only request code 185 is handled, and it returns without calling super even when the
            // result is not OK. On OK, `data` is assumed non-null.
            185 -> {if (resultCode == Activity.RESULT_OK) {planName = data!!.getStringExtra("PLAN_NAME");project_name_tv.text = planName};return}
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    inner class StoreAreaAdapter : BaseAdapter() {

        /**
         * Inflater taken from the activity's system service, used for every row.
         */
        private val inflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getCount(): Int {
            return storeAreas.size
        }

        override fun getItem(position: Int): Any {
            return storeAreas[position]
        }

        /**
         * The row position doubles as the id.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

            var convertView = convertView

            // A recycled row is reused and only inflated when none is given.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_ctg_check_ctg_confirm, parent, false)
            }

            // The safe cast yields null when the tag is missing or of another type, and a new
            // holder is then attached.
            var holder = convertView!!.tag as? ViewHolder

            if (holder == null) {
                holder = ViewHolder(convertView)
                convertView.tag = holder
            }

            var area = storeAreas[position]
            // Rebind only when the recycled row shows a different rule, since binding runs a
            // ProductAreaStockDao quantity query.
            if (holder.rule == null || holder.rule != area) {
                holder.bindRule(area)
            }

            return convertView
        }

        inner class ViewHolder(private val view: View) {
            /**
             * Only `bindRule` sets this, so it always names the rule last shown in the row.
             */
            var rule: SyncProductAreaRule? = null
                private set

            fun bindRule(areaRule: SyncProductAreaRule) {
                rule = areaRule
                view.findViewById<TextView>(R.id.name_tv).text = areaRule.areaName
                // The quantity shown is the count of products in the area, looked up by the area's
                // uid.
                val areaProductQty = ProductAreaStockDao.instance.countProductsInArea(areaRule.uid)
                view.findViewById<TextView>(R.id.qty_tv).text = areaProductQty.toString()
            }
        }
    }
}
