// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack) under the shortened
// names the code calls: the table's data: its name, rows and columns, its title style and its drawn area.
package d6;

import android.graphics.Rect;

import com.bin.david.form.data.column.Column;

import java.util.List;

public class a_2<T> {
    /** Where the table was drawn; this stand-in draws nothing, so it has no area. */
    public static class TableInfo {
        public Rect i() {
            return null;
        }
    }

    private final String name;
    private final List<T> rows;
    private final List<Column<?>> columns;
    private final TableInfo tableInfo = new TableInfo();
    private Object titleDrawFormat;

    public a_2(String name, List<T> rows, List<Column<?>> columns) {
        this.name = name;
        this.rows = rows;
        this.columns = columns;
    }

    public List<T> getRows() {
        return rows;
    }

    public List<Column<?>> getColumns() {
        return columns;
    }

    /** The column titles' draw style. */
    public void r(Object titleDrawFormat) {
        this.titleDrawFormat = titleDrawFormat;
    }

    public TableInfo l() {
        return tableInfo;
    }
}
