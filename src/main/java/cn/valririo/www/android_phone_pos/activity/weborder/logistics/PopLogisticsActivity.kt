/*
 * Collects a shipment's carrier and tracking number for a web order and saves it to the server. It
 * reads the order and any existing shipment records from the intent, then shows three pages in a
 * pager: company picker, edit form and package view. The page-change listener pushes the shared
 * draft (shipmentInfo, with shipmentInfos and selectedIndex) into whichever page becomes visible.
 * The back button moves from company to edit to package, scan results feed the edit page, and
 * submitShipment sends an add request when no records exist or an update request otherwise.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.logistics

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import api2.ApiConfig
import api2.ApiRequest
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.base.BaseViewBindingActivity
import cn.valririo.www.android_phone_pos.databinding.ActivityPopLogisticsBinding
import cn.valririo.www.android_phone_pos.view.AppFragmentPageAdapter
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.SoftInputUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.LogisticsCompany
import cn.valririo.www.vo.OrderShipmentInfo
import cn.valririo.www.vo.web_order.ProductOrderAndItems

import com.android.volley.Response
import com.android.volley.VolleyError

import json.JsonCollectionUtils

import java.util.ArrayList
import java.util.HashMap

class PopLogisticsActivity : BaseViewBindingActivity<ActivityPopLogisticsBinding>() {

    companion object

    val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * Existing shipment records parsed from the "args_logistics" JSON. A non-empty list makes
     * submitShipment update rather than add, and makes the package page the start page.
     */
    private val shipmentInfos: ArrayList<OrderShipmentInfo> = arrayListOf()
    private var order: ProductOrderAndItems? = null
    /**
     * Index into shipmentInfos of the record handed to the package and edit pages.
     */
    private var selectedIndex = 0
    // index of the start page; the back button is hidden on it
    private var mode = 0

    /**
     * Draft being edited. It is seeded from the selected record, gets its carrier from
     * applyCarrier and is replaced with a fresh object when the edit page is confirmed.
     */
    private var shipmentInfo = OrderShipmentInfo()

    private val fragments = arrayListOf<BaseFragment>()

    override fun inflateBinding(): ActivityPopLogisticsBinding = ActivityPopLogisticsBinding.inflate(layoutInflater)

    /**
     * mode equals the start page's pager index: 2 (package) when records exist, 1 (edit) when
     * there are none.
     */
    override fun selectInitialPage(): Boolean {
        if (ListUtil.isNotEmpty(shipmentInfos)) {
            mode = 2
            showFragment(LogisticsPackFragment::class.java)
        } else {
            mode = 1
            showFragment(LogisticsEditFragment::class.java)
        }
        return super.selectInitialPage()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast leaves order null when the extra is absent or of another type.
        order = intent.getSerializableExtra("args_order") as? ProductOrderAndItems
        val logisticsStr = intent.getStringExtra("args_logistics")
        // A null or empty extra skips parsing, so shipmentInfos stays empty and the add path is
        // used.
        if (!TextUtils.isEmpty(logisticsStr)) {
            val list = JsonCollectionUtils.jsonToList(logisticsStr, OrderShipmentInfo::class.java)
            if (ListUtil.isNotEmpty(list)) {
                shipmentInfos.addAll(list)
            }
        }
        bindClicks()
        setupPager()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // scanned tracking number
        if (requestCode == 58 && resultCode == RESULT_OK) {
            val result = data!!.getStringExtra("qrCode")!!
            // An empty scan result is ignored, leaving the edit page unchanged.
            if (StringUtil.isEmpty(result)) {
                return
            }
            fillTrackingNo(result)
        }
    }

    private fun bindClicks() {
        binding.backBtn.setOnClickListener {
            onConfirmClick(it)
        }
        binding.closeBtn.setOnClickListener {
            onCancelClick(it)
        }
    }

    /**
     * Jumps without animation to the first page that is an instance of the given class. If no page
     * matches, for example before setupPager has filled the list, the current page stays.
     */
    fun showFragment(fragment: Class<out Fragment>) {
        val length = fragments.size
        for (i in 0 until length) {
            if (fragment.isInstance(fragments[i])) {
                binding.viewPager.setCurrentItem(i, false)
                break
            }
        }
    }

    private fun setupPager() {
        fragments.add(LogisticsCompanyFragment())
        fragments.add(LogisticsEditFragment())
        fragments.add(LogisticsPackFragment())
        // The order of the adds fixes the indices as company 0, edit 1, package 2, which the
        // values of mode rely on.
        binding.viewPager.adapter = AppFragmentPageAdapter(supportFragmentManager, fragments)
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Hides the keyboard on every page switch so it does not stay open over the next
                // page.
                if (SoftInputUtil.isShown(this@PopLogisticsActivity)) {
                    SoftInputUtil.hide(this@PopLogisticsActivity)
                }
                if (fragments[position] is LogisticsPackFragment && ListUtil.isNotEmpty(shipmentInfos)) {
                    (fragments[position] as LogisticsPackFragment).setShipmentInfo(shipmentInfos[selectedIndex], selectedIndex)
                }
                if (fragments[position] is LogisticsEditFragment && ListUtil.isNotEmpty(shipmentInfos)) {
                    // The draft is seeded from the stored record only while it has no tracking
                    // number, so values already in the draft are not overwritten when returning to
                    // this page.
                    if (TextUtils.isEmpty(shipmentInfo.trackingNo)) {
                        shipmentInfo.shipmentId = shipmentInfos[selectedIndex].shipmentId
                        shipmentInfo.trackingNo = shipmentInfos[selectedIndex].trackingNo
                        shipmentInfo.carrierId = shipmentInfos[selectedIndex].carrierId
                    }
                    (fragments[position] as LogisticsEditFragment).setShipmentInfo(shipmentInfo, selectedIndex)
                }
                // Preselects the draft's carrier only once a tracking number is set.
                if (fragments[position] is LogisticsCompanyFragment && !TextUtils.isEmpty(shipmentInfo.trackingNo)) {
                    (fragments[position] as LogisticsCompanyFragment).selectCompany(shipmentInfo.carrierId)
                }
                // For example, with mode 2 the back button is hidden on the package page and shown
                // on the company and edit pages.
                binding.backBtn.visibility = if (position == mode) View.GONE else View.VISIBLE
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Writes into the shared draft itself. With no existing records it adds a shipment covering
     * every item of the order; otherwise it updates the record named by the draft's shipmentId.
     */
    fun submitShipment(trackingNo: String, carrierId: String) {
        val info = shipmentInfo
        info.trackingNo = trackingNo
        info.carrierId = carrierId
        if (ListUtil.isEmpty(shipmentInfos)) {
            addShipmentInfo(order!!.orderNo, collectOrderItemIds(), shipmentInfo)
        } else {
            updateShipmentInfo(shipmentInfo)
        }
    }

    private fun applyCarrier(company: LogisticsCompany?) {
        if (company != null) {
            // A null company leaves the draft's current carrier unchanged.
            shipmentInfo.carrierId = company.carrierId
        }
    }

    private fun onConfirmClick(view: View) {
        // Confirming on the company page applies the chosen carrier, moves to the edit page and
        // passes the company to it.
        if (fragments[binding.viewPager.currentItem] is LogisticsCompanyFragment) {
            val company = (fragments[binding.viewPager.currentItem] as LogisticsCompanyFragment).getSelectedCompany()
            applyCarrier(company)
            showFragment(LogisticsEditFragment::class.java)
            if (fragments[binding.viewPager.currentItem] is LogisticsEditFragment && company != null) {
                (fragments[binding.viewPager.currentItem] as LogisticsEditFragment).setCompany(company)
            }
        } else if (fragments[binding.viewPager.currentItem] is LogisticsEditFragment) {
            // Confirming on the edit page discards the draft, clears the form with index -1 and
            // returns to the package page.
            shipmentInfo = OrderShipmentInfo()
            (fragments[binding.viewPager.currentItem] as LogisticsEditFragment).setShipmentInfo(null, -1)
            showFragment(LogisticsPackFragment::class.java)
        }
    }

    /**
     * Closes the activity without setting a result.
     */
    private fun onCancelClick(view: View) {
        finish()
    }

    /**
     * Returns the ids of all items in the order, or an empty list when it has none.
     */
    private fun collectOrderItemIds(): ArrayList<Long> {
        val ids = arrayListOf<Long>()
        if (ListUtil.isNotEmpty(order!!.orderItems)) {
            for (item in order!!.orderItems) {
                ids.add(item.id)
            }
        }
        return ids
    }

    private fun addShipmentInfo(orderNo: String, orderItemIds: ArrayList<Long>, shipmentInfo: OrderShipmentInfo) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "order/new/addOrderShipmentInfo")
        // Copies the common parameters so the keys added below do not change the shared map.
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        params["orderNo"] = orderNo
        params["productOrderItemIds"] = orderItemIds
        params["carrierId"] = shipmentInfo.carrierId
        params["trackingNo"] = shipmentInfo.trackingNo
        val request = ApiRequest<Any>(url, params, null, "order/new/addOrderShipmentInfo")
        ManagerApp.getRequestQueue().add(request)
        request.setResponseListener(Response.Listener {
            // Success reports RESULT_OK and closes the activity. A failure reported by the server
            // shows its message and keeps the form open.
            if (it.isSuccess) {
                setResult(RESULT_OK)
                finish()
            } else {
                showMessage(it.volleyErrorMessage)
            }
        }).setErrorListener {
            onAddError(it)
        }
    }

    private fun updateShipmentInfo(shipmentInfo: OrderShipmentInfo) {
        val url = ApiConfig.buildUrl(ApiConfig.baseUrl, "order/new/updateOrderShipmentInfo")
        val params = HashMap<String, Any>(ApiConfig.commonParams)
        // The update is keyed by shipmentId alone and sends no order number or item ids.
        params["shipmentId"] = shipmentInfo.shipmentId
        params["carrierId"] = shipmentInfo.carrierId
        params["trackingNo"] = shipmentInfo.trackingNo
        val request = ApiRequest<Any>(url, params, null, "order/new/updateOrderShipmentInfo")
        ManagerApp.getRequestQueue().add(request)
        request.setResponseListener(Response.Listener {
            if (it.isSuccess) {
                setResult(RESULT_OK)
                finish()
            } else {
                showMessage(it.volleyErrorMessage)
            }
        }).setErrorListener {
            onUpdateError(it)
        }
    }

    /**
     * Transport errors show the exception's message, and the activity stays open for a retry.
     */
    private fun onAddError(e: VolleyError) {
        showMessage(e.message)
    }

    private fun onUpdateError(e: VolleyError) {
        showMessage(e.message)
    }

    private fun fillTrackingNo(result: String) {
        // A scanned number is applied only if the edit page is showing; otherwise it is dropped.
        if (fragments[binding.viewPager.currentItem] is LogisticsEditFragment) {
            (fragments[binding.viewPager.currentItem] as LogisticsEditFragment).setTrackingNo(result)
        }
    }
}
