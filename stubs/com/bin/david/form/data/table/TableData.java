// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): the table's data:
// its name, rows and columns, its title style and its drawn area.
package com.bin.david.form.data.table;

import com.bin.david.form.data.TableInfo;
import com.bin.david.form.data.column.Column;

import java.util.List;

public class TableData<T> {
    private final String name;
    private final List<T> rows;
    private final List<Column<?>> columns;
    private final TableInfo tableInfo = new TableInfo();
    private Object titleDrawFormat;

    public TableData(String name, List<T> rows, List<Column<?>> columns) {
        this.name = name;
        this.rows = rows;
        this.columns = columns;
    }

    public List<T> getT() {
        return rows;
    }

    public List<Column<?>> getColumns() {
        return columns;
    }

    /** The column titles' draw style. */
    public void setTitleDrawFormat(Object titleDrawFormat) {
        this.titleDrawFormat = titleDrawFormat;
    }

    public TableInfo getTableInfo() {
        return tableInfo;
    }
}
