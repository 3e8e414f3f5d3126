// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): the table view. It
// keeps its data and settings and draws no table.
package com.bin.david.form.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.david.form.data.table.TableData;
import com.bin.david.form.listener.OnColumnClickListener;

public class SmartTable<T> extends View {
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
