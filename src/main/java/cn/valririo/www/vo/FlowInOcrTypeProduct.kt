package cn.valririo.www.vo

import java.io.Serializable
import java.math.BigDecimal

/**
 * One line of an OCR-read purchase order: its product, category, whether it is new to the store
 * and, for clothing, its goods and factory numbers and its colour/size table. The table's first
 * column holds the colours, the middle ones one size each and the last the row totals; its last
 * row holds the column totals.
 */
class FlowInOcrTypeProduct : Serializable {
    var product: FlowInOcrProduct = FlowInOcrProduct()
    var category: SdkCategory? = null
    var isNew: Boolean = false
    var goodsNo: String? = null
    var factoryNumber: String? = null
    var columns: MutableList<String> = mutableListOf()
    var columnData: MutableList<OcrTableColumn> = mutableListOf()

    val categoryName: String?
        get() = category?.name

    /** The colour rows' names (the totals row left out). */
    val colors: List<String>
        get() = columnData.dropLast(1).map { it.getData(0) }

    /** The size columns' titles (the colour and total columns left out). */
    val sizes: List<String>
        get() = if (columns.size < 2) emptyList() else columns.subList(1, columns.size - 1)

    /** All quantities of the table. */
    val totalNum: Int
        get() {
            var total = 0
            for (row in 0 until columnData.size - 1) {
                for (column in 1 until columns.size - 1) {
                    total += quantity(columnData[row].getData(column))
                }
            }
            return total
        }

    private fun quantity(text: String): Int = text.trim().toIntOrNull() ?: 0

    fun setColor(row: Int, color: String) {
        columnData[row].setData(0, color)
    }

    fun setSize(column: Int, size: String) {
        columns[column] = size
    }

    fun setColorSizeNum(column: Int, row: Int, num: String) {
        columnData[row].setData(column, num)
        updateTotals()
    }

    /** A new colour row, before the totals row. */
    fun addRow(color: String) {
        val row = OcrTableColumn()
        row.setData(0, color)
        row.setData(columns.size - 1, "")
        columnData.add(maxOf(columnData.size - 1, 0), row)
        updateTotals()
    }

    /** A new size column, before the total column. */
    fun addColum(size: String) {
        val at = maxOf(columns.size - 1, 1)
        columnData.forEach { row ->
            while (row.cells.size < columns.size) {
                row.cells.add("")
            }
            row.cells.add(at, "")
        }
        columns.add(at, size)
        updateTotals()
    }

    /** Writes each colour's total, each size's total and the grand total. */
    private fun updateTotals() {
        if (columnData.isEmpty() || columns.size < 2) {
            return
        }
        val last = columns.size - 1
        val totalsRow = columnData[columnData.size - 1]
        for (row in 0 until columnData.size - 1) {
            var rowTotal = 0
            for (column in 1 until last) {
                rowTotal += quantity(columnData[row].getData(column))
            }
            columnData[row].setData(last, rowTotal.toString())
        }
        for (column in 1 until last) {
            var columnTotal = 0
            for (row in 0 until columnData.size - 1) {
                columnTotal += quantity(columnData[row].getData(column))
            }
            totalsRow.setData(column, columnTotal.toString())
        }
        totalsRow.setData(last, totalNum.toString())
    }

    /** The clothing line goes in with the table's total as its quantity. */
    fun handleProductDetailInfo() {
        product.stock = totalNum.toString()
    }

    /**
     * The sell price a batch edit gives a line from its purchase and sell prices. The batch
     * template carries no price rule in this code, so the line keeps its sell price.
     */
    fun calculateSellPrice(buyPrice: BigDecimal, sellPrice: BigDecimal): BigDecimal = sellPrice
}
