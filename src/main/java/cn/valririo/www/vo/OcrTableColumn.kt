package cn.valririo.www.vo

import java.io.Serializable

/** One row of a clothing line's colour/size table: its cells, by column. */
class OcrTableColumn(var cells: MutableList<String> = mutableListOf()) : Serializable {
    /** The cell of this column; "" past the row's end. */
    fun getData(column: Int): String = if (column < cells.size) cells[column] else ""

    fun setData(column: Int, value: String) {
        while (cells.size <= column) {
            cells.add("")
        }
        cells[column] = value
    }
}
