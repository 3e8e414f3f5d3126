/*
 * Shows the products recognised for a stock-in order, lets the user correct them, and submits them
 * as one warehousing request. onCreate parses the PRODUCTS extra into products, and initViews
 * binds that list to a RecyclerView. In the clothing industry each row also holds a SmartTable of
 * colour-by-size quantities. Taps open edit screens, bottom dialogs or a popup, and their results
 * come back through onActivityResult or dialog callbacks. Those results change products in place,
 * redraw the changed row and refresh the statistics line. focusedRow, together with each table's
 * tag_col and tag_row tags, decides which header or cell gets outlined.
 */
package cn.valririo.www.android_phone_pos.activity.product

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api2.ApiConfig
import api2.ApiRequest
import app.data.SessionState
import app.db.ProductColorSizeDao
import app.db.ScanTimeRecorder
import app.navigation.ActivityNavigator
import app.navigation.ResourceUtil
import cn.valririo.www.android_phone_pos.activity.ocr.OcrCameraActivity
import cn.valririo.www.android_phone_pos.base.BaseActivity
import cn.valririo.www.android_phone_pos.valririoWk.R
import cn.valririo.www.android_phone_pos.view.BottomEditDialogFragment
import cn.valririo.www.android_phone_pos.view.RecyclerViewItemDecoration
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.ClosePageEvent
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.DimenUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.ImageUtil
import cn.valririo.www.util.ListUtil
import cn.valririo.www.util.ThreadUtil
import cn.valririo.www.view.CommonAdapter.recyclerview.CommonRecyclerViewAdapter
import cn.valririo.www.view.CommonAdapter.recyclerview.base.ViewHolder
import cn.valririo.www.view.EllipsisArrowTextView
import cn.valririo.www.vo.FlowInOcrTypeProduct
import cn.valririo.www.vo.OcrIsAllowAgreement
import cn.valririo.www.vo.OcrTableColumn
import cn.valririo.www.vo.SdkProductColorSize
import cn.valririo.www.vo.SdkSupplier
import com.android.volley.Response
import com.bin.david.form.core.SmartTable
import com.bin.david.form.data.CellInfo
import com.bin.david.form.data.column.Column
import com.bin.david.form.data.format.bg.ICellBackgroundFormat
import com.bin.david.form.data.table.TableData
import com.bin.david.form.data.style.FontStyle
import com.bin.david.form.listener.OnColumnItemClickListener
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import ui.adapter.ActionHolder
import widget.ColumnTitleImageFormat
import widget.ColumnWidthFormat
import widget.FixedSizePopupWindow

/**
 * Keeps its state only in fields; savedInstanceState is not read, so products is rebuilt from the
 * launching intent each time onCreate runs.
 */
class FlowInOrderActivity : BaseActivity() {

    companion object {

    }

    /**
     * Set from the PRODUCTS extra in onCreate before initViews, which reads it through
     * updateStatistics and the adapters. The adapters are built over this same list object, so
     * edits made in place appear after notifyItemChanged.
     */
    private lateinit var products: ArrayList<FlowInOcrTypeProduct>

    /**
     * Null until a supplier comes back under request code 169; once set, submitFlowIn writes its
     * uid into every product.
     */
    private var supplier: SdkSupplier? = null

    /**
     * Backing store for findViewCached, keyed by view id; only views that were found are stored.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Adapter position of the last tapped row, or -1 before any tap. It is recorded before
     * FlowInOrderEditActivity opens, so the code 331 result knows which entry to replace.
     */
    private var clickedPosition = -1

    /**
     * Position of the row whose table holds the current header or cell selection, or -1 for none.
     * It is shared by all rows, while the selected column and row live as tags on each table. A
     * row's old tags therefore stop drawing an outline as soon as another row takes focus.
     */
    private var focusedRow = -1

    /**
     * Row whose colours or sizes are being added; captured in showAddPopup and read back by the
     * code 178 result.
     */
    private var colorSizePosition = -1

    /**
     * Colour entries already on the product at colorSizePosition, gathered before a picker opens.
     * The code 178 result compares the returned selection against this list, or against
     * selectedSizes, to find new entries.
     */
    private val selectedColors = ArrayList<SdkProductColorSize>()

    private val selectedSizes = ArrayList<SdkProductColorSize>()

    /**
     * Asks the server whether OCR may be used before leaving for the camera. The account is sent
     * in a header as well as in the base parameters. Loading is hidden on both success and error;
     * a response that is not a success does nothing more.
     */
    private fun checkOcrAgreement() {
        showLoading()
        val checkUrl = ApiConfig.buildUrl(ApiConfig.host, "open/api/ocr/isAllowAgreement")
        val params = HashMap<String, Any>(ApiConfig.baseParams)
        val checkRequest = ApiRequest(checkUrl, params, OcrIsAllowAgreement::class.java, "open/api/ocr/isAllowAgreement")
        val headers = HashMap<String, String>()
        headers["account"] = SessionState.account.account
        checkRequest.setHeaders(headers)
        ManagerApp.getRequestQueue().add(checkRequest)

        checkRequest.setSuccessListener(Response.Listener<ApiRespondData<*>> { data ->
            hideLoading()
            if (data.isSuccess) {
                val result = data.result as OcrIsAllowAgreement
                // Both flags must be true; if either is false the user stays on this page and sees
                // a toast.
                if (result.allowAgreement && result.hasAvailableCount) {
                    // Pages listening for ClosePageEvent close and ActionHolder is cleared. This
                    // page then finishes after the camera opens, so the current order is dropped.
                    BusProvider.getInstance().post(ClosePageEvent())
                    ActionHolder.getInstance().clear()
                    val cameraIntent = Intent(this, OcrCameraActivity::class.java)
                    startActivity(cameraIntent)
                    finish()
                } else {
                    showToast(R.string.ocr_not_have_free_count)
                }
            }
        }).setErrorListener { error ->
            hideLoading()
            showToastText(getString(R.string.api_error))
        }
    }

    /**
     * Renders the factory number into a bitmap for the clothing row's name view. It returns null
     * when there is no factory number, so nothing is drawn; otherwise both text views of the
     * inflated layout get the same text.
     */
    private fun buildFactoryNumberBitmap(product: FlowInOcrTypeProduct): Bitmap? {
        if (TextUtils.isEmpty(product.factoryNumber)) {
            return null
        }
        val factoryNumberView = View.inflate(this, R.layout.view_factory_number, null)
        val hintTv = factoryNumberView.findViewById<TextView>(R.id.hint_tv)
        val factoryNumberTv = factoryNumberView.findViewById<TextView>(R.id.factory_number_tv)
        hintTv.text = product.factoryNumber
        factoryNumberTv.text = product.factoryNumber
        return ImageUtil.viewToBitmap(factoryNumberView)
    }

    /**
     * Adapter for rows outside the clothing industry, showing stock and barcode. Its item click
     * leads to the same editor as the clothing adapter.
     */
    private fun createItemAdapter(): CommonRecyclerViewAdapter<FlowInOcrTypeProduct> {
        val adapter = object : CommonRecyclerViewAdapter<FlowInOcrTypeProduct>(this, products, R.layout.item_flow_in_order) {
            override fun convert(holder: ViewHolder, product: FlowInOcrTypeProduct, position: Int) {
                val view = holder.convertView
                val noTv = view.findViewById<TextView>(R.id.no_tv)
                // Numbering is 1-based: position 0 shows "1.".
                noTv.text = "${position + 1}."
                val nameTv = view.findViewById<TextView>(R.id.name_tv)
                nameTv.text = product.product.name
                val numTv = view.findViewById<TextView>(R.id.num_tv)
                numTv.text = product.product.stockBigDecimal.toString()
                val barcodeTv = view.findViewById<TextView>(R.id.barcode_tv)
                barcodeTv.text = product.product.barcode
                val categoryTv = view.findViewById<TextView>(R.id.category_tv)
                categoryTv.text = product.categoryName
                val priceTv = view.findViewById<TextView>(R.id.price_tv)
                // The cost price shows its BigDecimal form behind a currency sign only when the
                // raw string is non-empty; otherwise the cell is blank. The sell price below is
                // blank when it is null.
                priceTv.text = if (TextUtils.isEmpty(product.product.warehousingUnitPrice)) {
                    ""
                } else {
                    "\uffe5${product.product.warehousingUnitPriceBigDecimal}"
                }
                val sellpriceTv = view.findViewById<TextView>(R.id.sellprice_tv)
                sellpriceTv.text = if (product.product.sellPrice != null) {
                    "\uffe5${product.product.sellPrice}"
                } else {
                    ""
                }
                val flagTv = view.findViewById<TextView>(R.id.flag_tv)
                // GONE rather than INVISIBLE, so the flag takes no space on products that are not
                // new.
                flagTv.visibility = if (product.isNew) View.VISIBLE else View.GONE
            }
        }
        // The position is stored before launching, because the code 331 result uses
        // clickedPosition to put the edited product back.
        adapter.setOnItemClickListener { view, holder, position ->
            clickedPosition = position
            val intent = Intent(this@FlowInOrderActivity, FlowInOrderEditActivity::class.java)
            intent.putExtra("product", products[position])
            ActivityNavigator.launchIntentRequest331(this@FlowInOrderActivity, intent)
        }
        return adapter
    }

    /**
     *  截断多余的小数位
     */
    private fun changeDecimalLen(s: String, def: String, decimalLen: Int): String {
        var result = s
        if (TextUtils.isEmpty(result)) return def
        // Cuts extra digits instead of rounding: with decimalLen 2, "12.3456" gives "12.34" and
        // "12.3" stays as it is. An empty string returns def. "12." splits to just "12" once
        // trailing empty parts are dropped, so it comes back unchanged, as does any string with
        // more than one dot.
        if (result.contains(".")) {
            val decimals = result.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (decimals.size == 2 && decimals[1].length > decimalLen) {

                result = decimals[0] + "." + decimals[1].substring(0, decimalLen)
            }
        }
        return result
    }

    /**
     * Adapter used in the clothing industry. Each row shows total quantity and goods number
     * instead of stock and barcode. It draws the factory-number bitmap beside the name and binds
     * its own SmartTable of colour and size quantities.
     */
    private fun createClothingAdapter(): CommonRecyclerViewAdapter<FlowInOcrTypeProduct> {
        val clothingAdapter = object : CommonRecyclerViewAdapter<FlowInOcrTypeProduct>(this, products, R.layout.item_flow_in_order_clothing) {
            override fun convert(holder: ViewHolder, product: FlowInOcrTypeProduct, position: Int) {
                val view = holder.convertView
                val noTv = view.findViewById<TextView>(R.id.no_tv)
                noTv.text = "${position + 1}."
                val nameTv = view.findViewById<EllipsisArrowTextView>(R.id.name_clothing_tv)
                // An empty name becomes a single space, so the name view never gets empty text.
                nameTv.text = if (TextUtils.isEmpty(product.product.name)) " " else product.product.name
                val numTv = view.findViewById<TextView>(R.id.num_clothing_tv)
                numTv.text = product.totalNum.toString()
                val codeTv = view.findViewById<TextView>(R.id.code_clothing_tv)
                codeTv.text = product.goodsNo
                val categoryTv = view.findViewById<TextView>(R.id.category_clothing_tv)
                categoryTv.text = product.categoryName
                val priceTv = view.findViewById<TextView>(R.id.price_clothing_tv)
                priceTv.text = if (TextUtils.isEmpty(product.product.warehousingUnitPrice)) {
                    ""
                } else {
                    "\uffe5${product.product.warehousingUnitPriceBigDecimal}"
                }
                val sellPriceTv = view.findViewById<TextView>(R.id.sellprice_clothing_tv)
                sellPriceTv.text = if (product.product.sellPrice != null) {
                    "\uffe5${product.product.sellPrice}"
                } else {
                    ""
                }
                val flagTv = view.findViewById<TextView>(R.id.flag_clothing_tv)
                flagTv.visibility = if (product.isNew) View.VISIBLE else View.GONE
                val nameEat = view.findViewById<EllipsisArrowTextView>(R.id.name_clothing_tv)
                nameEat.setBitmap(buildFactoryNumberBitmap(product))

                // The table is rebuilt on every bind, so a recycled row always reflects its
                // current product. The row position is passed so that clicks and cell styles know
                // which product and which focusedRow value they belong to.
                bindTable(holder.getView<SmartTable<OcrTableColumn>>(R.id.clothing_table),
                    holder.getView<View>(R.id.container), product, position)
            }
        }
        clothingAdapter.setOnItemClickListener { view, holder, position ->
            clickedPosition = position
            val intent = Intent(this@FlowInOrderActivity, FlowInOrderEditActivity::class.java)
            intent.putExtra("product", products[position])
            ActivityNavigator.launchIntentRequest331(this@FlowInOrderActivity, intent)
        }
        return clothingAdapter
    }

    /**
     * Returns, for each column name, the character length of its longest cell value across all
     * rows. With rows "Red" and "Black" in column 0, that column maps to 5. Header text is not
     * measured, and empty or null cells count as 0. An empty row list gives 0 for every column,
     * and two columns with the same name share one entry, the later one winning.
     */
    private fun computeColumnWidths(columnData: List<OcrTableColumn>, columns: MutableList<String>): MutableMap<String, Int> {
        val widthMap = HashMap<String, Int>()
        var colIndex = 0
        columns.forEach { col ->
            var maxWidth = 0
            columnData.forEach { tableColumn ->
                val value = tableColumn.getData(colIndex)
                if (!TextUtils.isEmpty(value) && value.length > maxWidth) {
                    maxWidth = value.length
                }
            }
            widthMap[col] = maxWidth
            colIndex += 1
        }
        return widthMap
    }

    /**
     *  总金额
     */
    private fun totalAmount(): BigDecimal {
        // Sums cost price times productTotalNum over all products. For example, 12.50 × 3 plus 4 ×
        // 2 gives 45.50; an empty list gives zero.
        var totalAmount = BigDecimal.ZERO
        products.forEach { product ->
            totalAmount = totalAmount.add(product.product.warehousingUnitPriceBigDecimal.multiply(productTotalNum(product)))
        }
        return totalAmount
    }

    /**
     *  总数量
     */
    private fun totalNum(): BigDecimal {
        // Adds productTotalNum for every product, so clothing rows count totalNum and other rows
        // count stock.
        var totalNum = BigDecimal.ZERO
        products.forEach { product ->
            totalNum = totalNum.add(productTotalNum(product))
        }
        return totalNum
    }

    /**
     * Uses the same quantity the current industry mode shows in the rows, so the statistics line
     * agrees with the list.
     */
    private fun productTotalNum(product: FlowInOcrTypeProduct): BigDecimal {
        return if (DeviceUtil.isClothingIndustry()) {
            BigDecimal(product.totalNum)
        } else {
            product.product.stockBigDecimal
        }
    }

    /**
     *  绑定表格
     */
    private fun bindTable(table: SmartTable<OcrTableColumn>, container: View, product: FlowInOcrTypeProduct, position: Int) {
        // Builds one column per size name, with each id equal to its index. Column 0 is the colour
        // column and the last index is the column that the click rules exclude. Widths come from
        // computeColumnWidths through ColumnWidthFormat, and column 0 is fixed.
        val columnData = product.columnData
        val columns = product.columns
        val hashMap = computeColumnWidths(columnData, columns)

        val contentCells = ArrayList<Column<*>>()
        columns.forEachIndexed { index, s ->
            val column = Column(s, "content$index", ColumnWidthFormat(
                hashMap))
            column.setId(index)
            if (index == 0) {
                column.setFixed(true)
            }
            // A tapped cell outside the last column and last row becomes this table's focused
            // cell; any other cell clears the focus. A cell in column 0 outside the last row opens
            // the colour editor for that row. Other cells outside the last row and column open the
            // quantity editor, and the remaining cells open nothing.
            column.setOnColumnItemClickListener(OnColumnItemClickListener<String> { clickedColumn, value, _, row ->
                if (clickedColumn.getId() != product.columns.size - 1 && row != product.columnData.size - 1) {
                    focusedRow = position
                    table.setTag(R.id.tag_col, clickedColumn.getId())
                    table.setTag(R.id.tag_row, row)
                } else {
                    focusedRow = -1
                    table.setTag(R.id.tag_col, -1)
                    table.setTag(R.id.tag_row, -1)
                }
                if (clickedColumn.getId() == 0 && row != product.columnData.size - 1) {
                    showColorEditDialog(value, row, position)
                } else if (clickedColumn.getId() != product.columns.size - 1 && row != product.columnData.size - 1) {
                    showColorSizeEditDialog(value, clickedColumn.getId(), row, position)
                }
            })
            contentCells.add(column)
        }
        // The table title is an empty string, and configureTable also turns title display off.
        table.setTableData(TableData("", columnData, contentCells))

        configureTable(table, product, position)

        // The container height is matched to the drawn table after 50 ms rather than at once,
        // giving the table time to compute its rectangle.
        table.postDelayed({
            syncContainerHeight(table, container)
        }, 50)
    }

    /**
     *  配置表格
     */
    private fun configureTable(table: SmartTable<OcrTableColumn>, product: FlowInOcrTypeProduct, position: Int) {
        // Sets display options, cell styles and the header click rules. The text size is set on
        // FontStyle as a class-level default, not through this table's config.
        table.getConfig().setShowTableTitle(false)
        table.getConfig().setShowXSequence(false)
        table.getConfig().setShowYSequence(false)
        table.getConfig().R(true)
        table.getConfig().S(false)
        table.getConfig().T(false)
        val textSize = DimenUtil.spToPx(this, 12f)
        FontStyle.setDefaultTextSize(textSize)
        table.getConfig().P(DimenUtil.dpToPx(this, 7f))
        table.getConfig().Z(DimenUtil.dpToPx(this, 7f))
        table.getConfig().V(1888)

        val dimensionPixel = DimenUtil.dpToPx(this, 18f)
        table.getTableData().setTitleDrawFormat(AddColumnStyle(dimensionPixel, this))

        // Both background formats get this row's position so they can compare it with focusedRow
        // before drawing an outline.
        table.getConfig().setColumnCellBackgroundFormat(TableCellStyle(table, this, position))
        table.getConfig().setContentCellBackgroundFormat(SelectedCellStyle(table, this, position))

        // Tapping the first or last header clears the focus. Any other header selects its whole
        // column, which is marked by a row tag of -1. The first header opens the add popup, and
        // middle headers open the size-name editor.
        table.setOnColumnClickListener { c ->
            val column = c.column.getId()
            if (column == 0 || column == product.columns.size - 1) {
                focusedRow = -1
                table.setTag(R.id.tag_col, -1)
                table.setTag(R.id.tag_row, -1)
            } else {
                focusedRow = position
                table.setTag(R.id.tag_col, c.column.getId())
                table.setTag(R.id.tag_row, -1)
            }
            if (c.column.getId() == 0) {
                showAddPopup(table, position)
            } else if (c.column.getId() != product.columns.size - 1) {
                val sizeStr = c.column.getColumnName()
                showSizeEditDialog(sizeStr, c.column.getId(), position)
            }
        }
    }

    /**
     * Copies the height of the table's drawn rectangle onto the container's layout params. When
     * the table has no rectangle yet, the container keeps its height.
     */
    private fun syncContainerHeight(table: SmartTable<*>, container: View) {
        val tableData = table.getTableData()
        val tableArea = tableData.getTableInfo().getTableRect()
        val contentHeight = tableArea?.height()

        if (contentHeight != null) {
            val params = container.layoutParams
            params.height = contentHeight
            container.layoutParams = params
        }
    }

    /**
     *  初始化视图
     */
    private fun initViews() {
        // Fills the statistics line and wires the supplier picker under request code 169. It then
        // sets up the list with the adapter for the current industry mode and binds the two bottom
        // buttons.
        updateStatistics()

        findViewCached<TextView>(R.id.supplier_tv).setOnClickListener {
            val intent = Intent(this@FlowInOrderActivity, PopFlowSupplierSelectActivity::class.java)
            // The current supplier is passed only when one was chosen, so otherwise the picker
            // opens with nothing preset.
            if (supplier != null) {
                intent.putExtra("supplier", supplier)
            }
            intent.putExtra("addBackView", false)
            startActivityForResult(intent, 169)
        }

        findViewCached<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        findViewCached<RecyclerView>(R.id.recyclerView).addItemDecoration(RecyclerViewItemDecoration(ResourceUtil.getThemeColor(this, R.attr.gray07), 1, 0))
        findViewCached<RecyclerView>(R.id.recyclerView).adapter = if (DeviceUtil.isClothingIndustry()) {
            createClothingAdapter()
        } else {
            createItemAdapter()
        }

        // The cancel button does not simply close the page: it runs the OCR check, which on
        // success opens the camera and finishes this page.
        findViewCached<TextView>(R.id.cancel_tv).setOnClickListener {
            checkOcrAgreement()
        }

        findViewCached<TextView>(R.id.confirm_tv).setOnClickListener {
            submitFlowIn()
        }
    }

    private fun updateStatistics() {
        // The format arguments are product count, total quantity and total amount, all passed as
        // strings.
        findViewCached<TextView>(R.id.statistics_tv).text = getString(R.string.flow_in_order_statistics, products.size.toString(), totalNum().toString(), totalAmount().toString())
    }

    /**
     * Opens a text dialog to rename the colour at row. The dialog does not dismiss itself:
     * onConfirm applies the text, dismisses it and redraws the row. Statistics are left alone
     * because quantities do not change.
     */
    private fun showColorEditDialog(colorStr: String, row: Int, position: Int) {
        val bottomDialog = BottomEditDialogFragment()
        bottomDialog.setAutoDismiss(false)
        bottomDialog.setOnConfirmListener(object : BottomEditDialogFragment.OnContentConfirmListener {
            override fun onConfirm(content: String) {
                products[position].setColor(row, content)
                bottomDialog.dismissAllowingStateLoss()

                findViewCached<RecyclerView>(R.id.recyclerView).adapter?.notifyItemChanged(position)
            }
        })
        bottomDialog.show(this)
        // The soft keyboard is requested after a 200 ms delay rather than right after show.
        ThreadUtil.postDelayed({
            bottomDialog.showSoftInput()
        }, 200)
    }

    /**
     * Follows the colour dialog's flow but edits the quantity at column and row, with input type 2
     * passed to the dialog. Totals change here, so updateStatistics runs before the row is
     * redrawn.
     */
    private fun showColorSizeEditDialog(colorSizeStr: String, column: Int, row: Int, position: Int) {
        val bottomDialog = BottomEditDialogFragment()
        bottomDialog.setInputType(2)
        bottomDialog.setAutoDismiss(false)
        bottomDialog.setOnConfirmListener(object : BottomEditDialogFragment.OnContentConfirmListener {
            override fun onConfirm(content: String) {
                products[position].setColorSizeNum(column, row, content)
                bottomDialog.dismissAllowingStateLoss()

                updateStatistics()

                findViewCached<RecyclerView>(R.id.recyclerView).adapter?.notifyItemChanged(position)
            }
        })
        bottomDialog.show(this)
        ThreadUtil.postDelayed({
            bottomDialog.showSoftInput()
        }, 200)
    }

    /**
     * Renames the size in the given column; only the row is redrawn, since totals do not depend on
     * size names.
     */
    private fun showSizeEditDialog(sizeStr: String, column: Int, position: Int) {
        val bottomDialog = BottomEditDialogFragment()
        bottomDialog.setAutoDismiss(false)
        bottomDialog.setOnConfirmListener(object : BottomEditDialogFragment.OnContentConfirmListener {
            override fun onConfirm(content: String) {
                products[position].setSize(column, content)
                bottomDialog.dismissAllowingStateLoss()

                findViewCached<RecyclerView>(R.id.recyclerView).adapter?.notifyItemChanged(position)
            }
        })
        bottomDialog.show(this)
        ThreadUtil.postDelayed({
            bottomDialog.showSoftInput()
        }, 200)
    }

    /**
     * 添加颜色,尺码
     */
    private fun showAddPopup(view: View, position: Int) {
        // Shows a popup over the table with two actions, add colour and add size. Both record
        // colorSizePosition and rebuild the selected lists from the local colour and size table
        // before opening a picker. This lets the code 178 result tell new entries from existing
        // ones.
        val contentView = View.inflate(this, R.layout.pop_flow_in_order_table, null)

        val popupWindow = FixedSizePopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(ColorDrawable())
        popupWindow.isOutsideTouchable = true
        // The y offset moves the popup up by the anchor's height and back down 40 dp, so its top
        // sits 40 dp below the top of the table.
        popupWindow.showAsDropDown(view, 0, -view.height + DimenUtil.dpToPx(this, 40f))

        contentView.findViewById<View>(R.id.add_color_tv).setOnClickListener {
            val product = products[position]
            colorSizePosition = position
            selectedColors.clear()
            selectedSizes.clear()
            product.colors.forEach { color ->
                val productColorSizeList = ProductColorSizeDao.getInstance().query("type=? AND name=? COLLATE NOCASE", arrayOf("1", color))
                productColorSizeList.forEach { productColorSize ->
                    productColorSize.isUnRemove = true
                    if (productColorSize.type == 1 && !selectedColors.contains(productColorSize)) {
                        selectedColors.add(productColorSize)
                    }
                }
            }

            popupWindow.dismiss()
            ActivityNavigator.showProductColorSize(this, 1, selectedColors)
        }
        contentView.findViewById<View>(R.id.add_size_tv).setOnClickListener {
            val product = products[position]
            colorSizePosition = position
            selectedColors.clear()
            selectedSizes.clear()
            product.colors.forEach { color ->
                val productColorSizeList = ProductColorSizeDao.getInstance().query("type=? AND name=? COLLATE NOCASE", arrayOf("1", color))
                productColorSizeList.forEach { productColorSize ->
                    productColorSize.isUnRemove = true
                    if (productColorSize.type == 1 && !selectedColors.contains(productColorSize)) {
                        selectedColors.add(productColorSize)
                    }
                }
            }
            // The size action also gathers the colours, then collects the type 2 entries matching
            // each size name, and passes both lists to the settings screen.
            product.sizes.forEach { size ->
                val productColorSizeList = ProductColorSizeDao.getInstance().query("type=? AND name=? COLLATE NOCASE", arrayOf("2", size))
                productColorSizeList.forEach { productColorSize ->
                    productColorSize.isUnRemove = true
                    if (productColorSize.type == 2 && !selectedSizes.contains(productColorSize)) {
                        selectedSizes.add(productColorSize)
                    }
                }
            }

            ActivityNavigator.openProductColorSizeSetting(this, 2, selectedSizes, selectedColors)

            popupWindow.dismiss()
        }
    }

    /**
     *  提交入库
     */
    private fun submitFlowIn() {
        // Sends all products in one warehousing request. Each product is changed in place before
        // sending, so those changes stay in products if the request fails.
        showLoading()
        val url = ApiConfig.buildUrl(ApiConfig.host, "slh/warehousing")
        val params = HashMap<String, Any>(ApiConfig.baseParams)

        params["account"] = SessionState.account.account

        // confirmationRequired is the inverse of this session permission check.
        params["confirmationRequired"] = !SessionState.hasAuth(1356752396878970742L)

        val productList = ArrayList<Any>()
        products.forEach { product ->
            supplier?.let { sup ->
                product.product.supplierUid = sup.uid
            }
            // Clothing rows copy the goods number into attribute5 and the factory number into
            // extendCode, and only then call handleProductDetailInfo.
            if (DeviceUtil.isClothingIndustry()) {
                product.product.attribute5 = product.goodsNo
                product.product.extendCode = product.factoryNumber

                product.handleProductDetailInfo()
            }
            productList.add(product.product)
        }
        params["list"] = productList

        // No response class is given, so the handler reads only isSuccess.
        val request = ApiRequest<Any>(url, params, null, "slh/warehousing")
        ManagerApp.getRequestQueue().add(request)

        request.setSuccessListener { data ->
            hideLoading()
            if (data.isSuccess) {
                // On success, the scan time records listed in ActionHolder are removed from
                // ScanTimeRecorder before the page closes. A response that is not a success only
                // hides loading and leaves the page open.
                ActionHolder.getInstance().getTimeMillsList().forEach { timeMills ->
                    ScanTimeRecorder.instance.remove(timeMills)
                }
                showToast(R.string.flow_in_success)
                BusProvider.getInstance().post(ClosePageEvent())
                finish()
            }
        }.setErrorListener { error ->
            hideLoading()
            showToast(R.string.api_error)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flow_in_order)

        val productsStr = intent.getStringExtra("PRODUCTS")
        // This must run before initViews, because the statistics and adapters read products.
        products = GsonUtil.getInstance().fromJson(productsStr, object : TypeToken<ArrayList<FlowInOcrTypeProduct>>() {}.type)

        initViews()
    }

    override fun onTitleRightClick(view: View?) {
        super.onTitleRightClick(view)
        // Sends the whole list as JSON to the batch screen. Its result comes back under code 332
        // with the chosen positions and one template product.
        val intent = Intent(this@FlowInOrderActivity, FlowInOrderBatchSelectActivity::class.java)
        intent.putExtra("PRODUCTS", GsonUtil.getInstance().toJson(products))
        startActivityForResult(intent, 332)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            331 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Only a FlowInOcrTypeProduct extra is accepted. It replaces the entry at
                    // clickedPosition, then that row is redrawn and the totals refreshed.
                    val product = if (data.getSerializableExtra("product") is FlowInOcrTypeProduct) {
                        data.getSerializableExtra("product") as FlowInOcrTypeProduct
                    } else {
                        null
                    }
                    if (product != null) {
                        products[clickedPosition] = product
                        findViewCached<RecyclerView>(R.id.recyclerView).adapter?.notifyItemChanged(clickedPosition)
                        updateStatistics()
                    }
                }
            }
            332 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val positions = data.getIntegerArrayListExtra("positions")
                    val produce = if (data.getSerializableExtra("produce") is FlowInOcrTypeProduct) {
                        data.getSerializableExtra("produce") as FlowInOcrTypeProduct
                    } else {
                        null
                    }
                    if (ListUtil.isNotEmpty(positions) && produce != null) {
                        // Each chosen position takes the template's category and category uid when
                        // a category is set, and its cost price when that is non-empty. The sell
                        // price is then recalculated from the row's cost and current sell price,
                        // with missing values as zero, and cut to two decimals. A failure leaves
                        // it unchanged. A non-null template sell price then overrides it, and a
                        // non-empty template stock replaces the stock.
                        positions!!.forEach { position ->
                            val rawProduct = products[position]
                            if (produce.category != null) {
                                rawProduct.category = produce.category
                                rawProduct.product.categoryUid = produce.product.categoryUid
                            }
                            if (!TextUtils.isEmpty(produce.product.warehousingUnitPrice)) {
                                rawProduct.product.warehousingUnitPrice = produce.product.warehousingUnitPrice
                            }
                            try {
                                rawProduct.product.setSellPrice(changeDecimalLen(produce.calculateSellPrice(if (TextUtils.isEmpty(rawProduct.product.warehousingUnitPrice)) BigDecimal.ZERO else BigDecimal(rawProduct.product.warehousingUnitPrice), if (rawProduct.product.sellPrice != null) rawProduct.product.sellPrice else BigDecimal.ZERO).toString(), "", 2))
                            } catch (e: Exception) {

                            }
                            if (produce.product.sellPrice != null) {
                                rawProduct.product.sellPrice = produce.product.sellPrice
                            }
                            if (!TextUtils.isEmpty(produce.product.stock)) {
                                rawProduct.product.stock = produce.product.stock
                            }

                            findViewCached<RecyclerView>(R.id.recyclerView).adapter?.notifyItemChanged(position)
                        }
                        // Totals are refreshed once, after every chosen row has been updated.
                        updateStatistics()
                    }
                }
            }
            169 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A null supplier sets the label to empty text.
                    supplier = data.getSerializableExtra("supplier") as SdkSupplier?
                    findViewCached<TextView>(R.id.supplier_tv).text = if (supplier != null) {
                        getString(R.string.flow_in_order_supplier, supplier?.name)
                    } else ""
                }
            }
            // Result from the colour or size picker for the row at colorSizePosition. An
            // intentType of 1, also the default when absent, means colours; any other value means
            // sizes. Entries in the returned selection that are not in the snapshot from
            // showAddPopup are added, colours as rows and sizes as columns. Matching uses
            // SdkProductColorSize's equals.
            178 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    if (data.getIntExtra("intentType", 1) == 1) {
                        val selected = data.getSerializableExtra("intentSelected") as ArrayList<SdkProductColorSize>
                        val addList = ArrayList<SdkProductColorSize>()
                        val removeList = ArrayList<SdkProductColorSize>()
                        for (item in selected) {
                            if (!selectedColors.contains(item)) {
                                addList.add(item)
                            }
                        }
                        for (item in selectedColors) {
                            if (!selected.contains(item)) {
                                removeList.add(item)
                            }
                        }
                        var product = products[colorSizePosition]
                        addList.forEach { item ->
                            product.addRow(item.name)
                        }
                        findViewCached<RecyclerView>(R.id.recyclerView).adapter?.notifyItemChanged(colorSizePosition)
                    } else {
                        val selected = data.getSerializableExtra("intentSelected") as ArrayList<SdkProductColorSize>
                        val addList = ArrayList<SdkProductColorSize>()
                        val removeList = ArrayList<SdkProductColorSize>()
                        for (item in selected) {
                            if (!selectedSizes.contains(item)) {
                                addList.add(item)
                            }
                        }
                        for (item in selectedSizes) {
                            if (!selected.contains(item)) {
                                removeList.add(item)
                            }
                        }
                        var product = products[colorSizePosition]
                        addList.forEach { item ->
                            product.addColum(item.name)
                        }
                        findViewCached<RecyclerView>(R.id.recyclerView).adapter?.notifyItemChanged(colorSizePosition)
                    }
                }
            }
        }
    }

    /**
     * Looks a view up once and reuses it. A missing id is not cached, so later calls search again.
     * The cast is unchecked, so asking for the wrong view type fails where the result is used.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    /**
     *  首列标题显示添加图标
     */
    class AddColumnStyle(
        size: Int,
        private val activity: FlowInOrderActivity
    ) : ColumnTitleImageFormat(size, size, 0, 4) {

        /**
         * Only the first column title gets the add icon, matching its header click that opens the
         * add popup; every other column gets 0.
         */
        override fun getResourceId(column: Column<*>): Int {
            return if (column.getId() == 0) R.drawable.hys_add_normal else 0
        }

        override fun getContext(): Context {
            return activity
        }

    }

    /**
     *  列背景样式,选中的列加描边
     */
    class TableCellStyle(
        private val table: SmartTable<OcrTableColumn>,
        private val activity: FlowInOrderActivity,
        private val position: Int
    ) : ICellBackgroundFormat<Column<*>> {

        /**
         * Column 0's header is always filled with its own colour. Another header gets a fill plus
         * a 1 dp outline only when three things hold: it is the tagged column, the row tag is -1
         * from a header tap, and focusedRow equals this row's position. All other headers use the
         * plain fill.
         */
        override fun drawBackground(c: Canvas, rect: Rect, cellInfo: Column<*>, paint: Paint) {
            val column = table.getTag(R.id.tag_col)
            val row = table.getTag(R.id.tag_row)
            if (cellInfo.getId() == 0) {
                paint.style = Paint.Style.FILL
                paint.color = activity.resources.getColor(R.color.evvoVelDishesNormalSolid)
                c.drawRect(rect, paint)
            } else if (cellInfo.getId() == column && row == -1 && activity.focusedRow == position) {
                paint.style = Paint.Style.FILL
                paint.color = activity.resources.getColor(R.color.evvoVelDishesNormalSolid)
                c.drawRect(rect, paint)
                paint.color = activity.resources.getColor(R.color.mainColor)
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = DimenUtil.dpToPx(activity, 1f).toFloat()
                c.drawRect(rect, paint)
            } else {
                paint.style = Paint.Style.FILL
                paint.color = activity.resources.getColor(R.color.main_ctg_normal)
                c.drawRect(rect, paint)
            }
        }

        override fun getTextColor(column: Column<*>): Int {
            // The first header's text uses the main colour, the same colour as the selection
            // outline; the others use gray02.
            return if (column.getId() == 0) activity.resources.getColor(R.color.mainColor) else activity.resources.getColor(R.color.gray02)
        }

    }

    /**
     *  单元格背景样式,选中的单元格加描边
     */
    class SelectedCellStyle(
        private val table: SmartTable<OcrTableColumn>,
        private val activity: FlowInOrderActivity,
        private val position: Int
    ) : ICellBackgroundFormat<CellInfo<*>> {

        /**
         * A content cell is outlined only when its row and column equal this table's tags and this
         * row holds focusedRow. Whole-column selections made from a header are drawn by
         * TableCellStyle instead.
         */
        override fun drawBackground(c: Canvas, rect: Rect, t: CellInfo<*>, paint: Paint) {
            val column = table.getTag(R.id.tag_col)
            val row = table.getTag(R.id.tag_row)
            if (t.row == row && t.col == column && activity.focusedRow == position) {
                paint.style = Paint.Style.FILL
                paint.color = activity.resources.getColor(R.color.evvoVelDishesNormalSolid)
                c.drawRect(rect, paint)
                paint.style = Paint.Style.STROKE
                paint.color = activity.resources.getColor(R.color.mainColor)
                paint.strokeWidth = DimenUtil.dpToPx(activity, 1f).toFloat()
                c.drawRect(rect, paint)
            } else {
                paint.style = Paint.Style.FILL
                paint.color = activity.resources.getColor(R.color.main_ctg_normal)
                c.drawRect(rect, paint)
            }
        }

        override fun getTextColor(t: CellInfo<*>): Int {
            return activity.resources.getColor(R.color.gray01)
        }

    }

}
