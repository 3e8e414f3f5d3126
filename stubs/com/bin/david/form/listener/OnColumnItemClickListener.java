// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): a tap on a content
// cell (its column, value, row data and row).
package com.bin.david.form.listener;

import com.bin.david.form.data.column.Column;

public interface OnColumnItemClickListener<T> {
    void onClick(Column<T> column, String value, T t, int row);
}
