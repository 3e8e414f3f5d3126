// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): the column whose
// title was tapped.
package com.bin.david.form.data.column;

public class ColumnInfo {
    public Column<?> column;

    public ColumnInfo(Column<?> column) {
        this.column = column;
    }
}
