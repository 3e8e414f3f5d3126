// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): a tap on a column's title.
package com.bin.david.form.listener;

import com.bin.david.form.data.column.ColumnInfo;

public interface OnColumnClickListener {
    void onClick(ColumnInfo columnInfo);
}
