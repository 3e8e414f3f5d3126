/*
 * Lists couriers built from two parallel string arrays and tracks which one is chosen. companies
 * is built on first use and shared through the companion, and getCompany maps a carrier id to a
 * courier. The selected index is set by a tap or by selectCompany and is read back by
 * getSelectedCompany.
 */
package cn.valririo.www.android_phone_pos.activity.weborder.logistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import cn.valririo.www.android_phone_pos.base.BaseFragment
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.LogisticsCompany

/** The courier page of the shipment popup: a single-choice list of the known couriers. */
class LogisticsCompanyFragment : BaseFragment() {

    companion object {
        /** The couriers, from the logistics_company_ids / logistics_company_names arrays. */
        val companies: List<LogisticsCompany> by lazy {
            val res = ManagerApp.getContext().resources
            val ids = res.getStringArray(R.array.logistics_company_ids)
            val names = res.getStringArray(R.array.logistics_company_names)
            // Pairs entries by index across the ids array: ids [a, b] with names [X, Y] give a→X
            // and b→Y, and a names array shorter than ids throws.
            ids.indices.map { LogisticsCompany(ids[it], names[it]) }
        }

        /** The courier with this code; an unknown code stands as its own name. */
        fun getCompany(carrierId: String?): LogisticsCompany {
            // Ids read from the string array are never null, so getCompany(null) always yields a
            // courier with a null id and an empty name.
            return companies.firstOrNull { it.carrierId == carrierId } ?: LogisticsCompany(carrierId, carrierId ?: "")
        }
    }

    private var listView: ListView? = null
    /**
     * -1 means nothing is chosen; the value lives on the fragment, so a view rebuilt by
     * onCreateView checks the same row again.
     */
    private var selected = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(inflater.context)
        list.choiceMode = AbsListView.CHOICE_MODE_SINGLE
        list.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_single_choice, companies.map { it.name })
        list.setOnItemClickListener { _, _, position, _ -> selected = position }
        if (selected >= 0) {
            list.setItemChecked(selected, true)
        }
        listView = list
        return list
    }

    fun selectCompany(carrierId: String?) {
        // An id not in the list gives -1, so getSelectedCompany then returns null. Before the view
        // exists only selected changes, and onCreateView checks the row later.
        selected = companies.indexOfFirst { it.carrierId == carrierId }
        if (selected >= 0) {
            listView?.setItemChecked(selected, true)
        }
    }

    fun getSelectedCompany(): LogisticsCompany? {
        return if (selected >= 0) companies[selected] else null
    }
}
