/*
 * Lists the service bell records passed in the "data" extra and lets the user multi-select them
 * for handling. selectServiceBellList holds the selection. The adapter marks a row activated when
 * its bell is selected, and each row tap toggles that bell, redraws the list and syncs the
 * select-all button. OK with a non-empty selection sends the bells to CouponCostService; a result
 * code of 0 posts a type 54 RefreshEvent and finishes with RESULT_OK, while any other code shows
 * the message and keeps the popup open. Close and cancel finish with RESULT_CANCELED.
 */
package cn.valririo.www.android_phone_pos.activity.evvoVel

import android.app.Activity
import android.os.Bundle
import android.view.View

import cn.valririo.www.android_phone_pos.databinding.ActivityPopServiceBellOperationBinding
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.valririoWk.R.id as ResIds
import cn.valririo.www.hostclient.communication.entity.NotifyInformation
import cn.valririo.www.hostclient.objects.ServiceBell
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.view.CommonAdapter.CommonAdapter
import cn.valririo.www.view.CommonAdapter.ViewHolder

import api.CouponApi

import service.CouponCostService

class PopServiceBellOperationActivity : EvvoVelPopBaseActivity(), View.OnClickListener {
    /**
     * Created on first use, which is the first OK press with a selection.
     */
    private val couponCostService by lazy { CouponCostService() }

    private var serviceBells: MutableList<ServiceBell>? = null
    /**
     * Membership is tested with contains and remove, so selection follows ServiceBell equality.
     */
    private lateinit var selectServiceBellList: MutableList<ServiceBell>

    private lateinit var adapter: CommonAdapter<ServiceBell>

    private lateinit var binding: ActivityPopServiceBellOperationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPopServiceBellOperationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // This is null when the extra is missing or of another type, and the click handlers then
        // fail on the non-null assertion.
        serviceBells = intent.getSerializableExtra("data") as? MutableList<ServiceBell>
        selectServiceBellList = mutableListOf()

        binding.closeIb.setOnClickListener(this)
        binding.selectAllBtn.setOnClickListener(this)
        binding.cancelBtn.setOnClickListener(this)
        binding.okBtn.setOnClickListener(this)
        adapter = object : CommonAdapter<ServiceBell>(activity, serviceBells, R.layout.adapter_multi_selector) {
            override fun convert(helper: ViewHolder, item: ServiceBell, position: Int) {
                // convert runs again on each notifyDataSetChanged, so the row highlight always
                // follows the current selection.
                helper.setActivated(ResIds.root_ll, selectServiceBellList.contains(item))
                // Row text is the formatted sync time, two spaces, then the service items.
                helper.setText(ResIds.value_tv, "${DateUtil.formatDateTime(item.syncDateTime)}  ${item.serviceItems}")
            }
        }
        binding.listView.adapter = adapter
        // A second tap on the same row deselects it.
        binding.listView.setOnItemClickListener { parent, view, position, id ->
            val bell = serviceBells!![position]
            if (selectServiceBellList.contains(bell)) {
                selectServiceBellList.remove(bell)
            } else {
                selectServiceBellList.add(bell)
            }
            adapter.notifyDataSetChanged()
            refreshSelectAllState()
        }
    }

    override fun onClick(v: View?) {
        // Clicks that ClickUtil reports as too fast are ignored.
        if (ClickUtil.isFastClick()) {
            return
        }

        when (v?.id) {
            ResIds.close_ib, ResIds.cancel_btn -> {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
            ResIds.select_all_btn -> {
                // This button only selects all; deselection happens through row taps, which clear
                // its activated flag via refreshSelectAllState.
                if (!binding.selectAllBtn.isActivated) {
                    binding.selectAllBtn.isActivated = true

                    selectServiceBellList.clear()
                    selectServiceBellList.addAll(serviceBells!!)
                    adapter.notifyDataSetChanged()
                }
            }
            ResIds.ok_btn -> {
                if (selectServiceBellList.isNotEmpty()) {
                    showLoading()
                    // A copy is sent, so later changes to the selection do not alter the list
                    // handed to the service.
                    couponCostService.handleServiceBells(tag, selectServiceBellList.toMutableList(), object : CouponApi {
                        override fun onResult(notifyInformation: NotifyInformation) {
                            // UI work is wrapped in runOnUiThread, so it runs on the main thread
                            // whichever thread delivers onResult.
                            runOnUiThread {
                                hideLoading()
                                if (notifyInformation.code == 0) {
                                    showToast(R.string.hang_handler_ok)
                                    // Type 54 tells bus subscribers to refresh.
                                    BusProvider.getInstance().post(RefreshEvent().apply { type = 54 })
                                    setResult(Activity.RESULT_OK)
                                    finish()
                                } else {
                                    showMessage(notifyInformation.msg)
                                }
                            }
                        }
                    })
                }
            }
        }
    }

    private fun refreshSelectAllState() {
        // The button shows activated only when ListUtil.isSame reports that the selection matches
        // the full list.
        binding.selectAllBtn.isActivated = ListUtil.isSame(selectServiceBellList, serviceBells)
    }

    companion object
}
