// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack) under the shortened
// names the code calls: the table view. It keeps its data and settings and draws no table.
package com.bin.david.form.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.table.TableData;

public class SmartTable<T> extends View {
    /** A tap on a column's title. */
    public interface OnColumnClickListener {
        void onClick(ColumnInfo columnInfo);
    }

    /** The column whose title was tapped. */
    public static class ColumnInfo {
        public Column<?> f;

        public ColumnInfo(Column<?> column) {
            this.f = column;
        }
    }

    private final TableConfig config = new TableConfig();
    private TableData<T> tableData;
    private OnColumnClickListener onColumnClickListener;

    public SmartTable(Context context) {
        super(context);
    }

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TableConfig getConfig() {
        return config;
    }

    public void setTableData(TableData<T> tableData) {
        this.tableData = tableData;
    }

    public TableData<T> getTableData() {
        return tableData;
    }

    public void setOnColumnClickListener(OnColumnClickListener listener) {
        this.onColumnClickListener = listener;
    }

    public OnColumnClickListener getOnColumnClickListener() {
        return onColumnClickListener;
    }
}
