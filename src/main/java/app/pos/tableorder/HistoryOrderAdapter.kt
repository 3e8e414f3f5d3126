/*
 * Binds each row of a ticket cursor into a history-order list item. newView inflates the layout
 * and stores a ViewHolder2 in the view tag, and bindView reuses that holder. Each bind reads the
 * row's columns, looks up the customer, runs its own quantity-sum query, parses the tables JSON
 * and chooses a status label. setTicketStatusMap supplies status overrides that take priority over
 * the row's sentState, then redraws the list.
 */
package app.pos.tableorder

import app.data.CurrencySymbols
import app.data.SettingsLoader
import app.db.DatabaseHelper
import app.db.TicketCustomerDao
import logging.Logger
import app.navigation.ResourceUtil
import app.ticket.calc.TableMarkFormatter

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CursorAdapter
import android.widget.ImageView
import android.widget.TextView

import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.TextUtil
import cn.valririo.www.vo.SdkRestaurantTable as SdkResTable

import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.HashMap

/**
 * 历史订单列表 Adapter
 *
 * 显示内容包括: 订单编号、状态、客户信息、金额、台位信息、上传状态。
 */
class HistoryOrderAdapter(context: Context, c: Cursor, autoRequery: Boolean) :
    CursorAdapter(context, c, autoRequery) {

    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Maps ticket _id to status. When the map is null or has no entry for a row, updateStatus uses
     * that row's sentState column instead.
     */
    private var ticketStatusMap: HashMap<Long, Int>? = null

    fun setTicketStatusMap(ticketStatusMap: HashMap<Long, Int>) {
        this.ticketStatusMap = ticketStatusMap
        // Rebinds the visible rows so the new statuses show without requerying the cursor.
        notifyDataSetChanged()
    }

    override fun newView(context: Context?, cursor: Cursor, parent: ViewGroup?): View {
        val view = inflater.inflate(R.layout.adapter_history_order, parent, false)
        // The holder is stored in the view tag and bindView casts it back, so every view given to
        // bindView must have been created by newView.
        view.tag = ViewHolder2(view)
        return view
    }

    override fun bindView(view: View, context: Context, cursor: Cursor) {
        (view.tag as ViewHolder2).bind(cursor)
    }

    /**
     * ViewHolder2 — 历史订单列表数据绑定
     * views: sn_tv, type_tv, upload_status_iv, ntf_msg_tv, amount_tv, mark_no_tv
     */
    inner class ViewHolder2(rootView: View) {
        private val snView: TextView = rootView.findViewById(R.id.sn_tv)
        private val typeView: TextView = rootView.findViewById(R.id.type_tv)
        private val uploadStatusView: ImageView = rootView.findViewById(R.id.upload_status_iv)
        private val notifyMsgView: TextView = rootView.findViewById(R.id.ntf_msg_tv)
        private val amountView: TextView = rootView.findViewById(R.id.amount_tv)
        private val markNoView: TextView = rootView.findViewById(R.id.mark_no_tv)

        /**
         * Expects the cursor to be on the row already. It reads sn, _id, totalAmount, markNo and
         * tables, and updateStatus also reads sentState and refund.
         */
        fun bind(cursor: Cursor) {
            // sn_tv
            snView.text = cursor.getString(cursor.getColumnIndex("sn"))

            // 客户名 — 通过 TicketCustomerDao 按订单 sn 查询关联的 customer
            var customerName = if ("guoquanSelfRetail" == SettingsLoader.appName) "" else ResourceUtil.getString(R.string.no_customer)
            val ticketCustomerDao = TicketCustomerDao.getInstance()
            // The query is keyed by the sn text set just above. Only the first match is used, and
            // a null customer or one with uid 0 keeps the default name.
            val customers = ticketCustomerDao.query("sn=?", arrayOf(snView.text.toString()))
            if (ListUtil.isNotEmpty(customers)) {
                val ticketCustomer = customers[0]
                val sdkCustomer = ticketCustomer.sdkCustomer
                if (sdkCustomer != null && sdkCustomer.uid != 0L) {
                    customerName = sdkCustomer.name
                }
            }

            // ticket 商品总件数:
            // SELECT SUM(quantity) AS allQuantity from ticketitem WHERE ticketUid = ?
            val ticketUid = cursor.getLong(cursor.getColumnIndex("_id"))
            // Stays "0" when the query returns no cursor or no rows, when the column is missing,
            // or when SUM returns NULL because the ticket has no items.
            var allQuantity = "0"
            // The query runs once for every bind, so its cost grows with scrolling. ticketUid is a
            // Long, so it is placed directly into the SQL.
            val quantityCursor = DatabaseHelper.getDatabase().rawQuery(
                "SELECT SUM(quantity) AS allQuantity from ticketitem WHERE ticketUid=$ticketUid", null
            )
            if (quantityCursor != null) {
                if (quantityCursor.count > 0) {
                    val columnIndex = quantityCursor.getColumnIndex("allQuantity")
                    // An aggregate without GROUP BY returns exactly one row, so moving to the
                    // first row is enough.
                    quantityCursor.moveToFirst()
                    Logger.log("allQuantity index = $columnIndex")
                    if (columnIndex > -1) {
                        val quantity = quantityCursor.getString(columnIndex)
                        if (quantity != null) allQuantity = quantity
                    }
                }
                // Closed inside the null check, so each bind releases its cursor.
                quantityCursor.close()
            }

            // Argument order matters for the format string: the item count comes first, then the
            // customer name.
            notifyMsgView.text = ResourceUtil.formatString(R.string.history_order_info, allQuantity, customerName)

            // 总金额
            amountView.text = "${CurrencySymbols.symbol}${cursor.getString(cursor.getColumnIndex("totalAmount"))}"

            // 餐桌
            val ticketMarkNo = cursor.getString(cursor.getColumnIndex("markNo"))
            val ticketTablesString = cursor.getString(cursor.getColumnIndex("tables"))

            // 餐桌信息文本由 TableMarkFormatter 构建
            val ticketTablesType: Type = object : TypeToken<List<SdkResTable>>() {}.type
            // Gson returns null for a null JSON string, so ticketTables can be null. It is passed
            // to TableMarkFormatter as it is, together with markNo.
            val ticketTables: List<SdkResTable>? = GsonUtil.getGson().fromJson(ticketTablesString, ticketTablesType)
            val tablesStr = TableMarkFormatter.format(ticketTables, ticketMarkNo)

            // Views are recycled, so both branches set text and visibility. A null or empty result
            // hides the row completely.
            if (tablesStr != null && tablesStr.isNotEmpty()) {
                markNoView.text = tablesStr
                markNoView.visibility = View.VISIBLE
            } else {
                markNoView.text = ""
                markNoView.visibility = View.GONE
            }

            // 订单状态
            updateStatus(cursor)
        }

        /**
         * 订单状态显示
         * 状态取自 ticketStatusMap, 没有时取 sentState; 0/2/4 时上传图标为 activated
         * refund 为 1 或 3 → 显示退货
         * 状态 15 → 显示支付状态未知
         */
        private fun updateStatus(cursor: Cursor) {
            // Copied to a local so the nullable property is read only once.
            val map = ticketStatusMap
            val key = cursor.getLong(cursor.getColumnIndex("_id"))
            // Example: the map holds {42→2}. A row with _id 42 and sentState 1 gets status 2. A
            // row with _id 43 is not in the map, so its sentState 15 gives status 15.
            val status = map?.get(key) ?: cursor.getInt(cursor.getColumnIndex("sentState"))

            // Only statuses 0, 2 and 4 activate the upload icon.
            uploadStatusView.isActivated = status == 0 || status == 2 || status == 4

            val refundState = cursor.getInt(cursor.getColumnIndex("refund"))
            // Refund is checked first, so a refunded ticket with status 15 shows the refund label,
            // not the payment-unknown label.
            if (refundState == 1 || refundState == 3) {
                typeView.visibility = View.VISIBLE
                typeView.text = TextUtil.getString(R.string.menu_product_back)
            } else if (status == 15) {
                typeView.visibility = View.VISIBLE
                typeView.text = TextUtil.getString(R.string.payment_status_unknown)
            } else {
                typeView.visibility = View.GONE
            }
        }
    }
}
