// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): one content cell:
// its row data, row and column.
package com.bin.david.form.data;

public class CellInfo<T> {
    public T data;
    public int row;
    public int col;
    public String value;
}
