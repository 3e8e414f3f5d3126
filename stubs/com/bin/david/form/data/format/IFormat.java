// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): a column's cell
// format: writes a cell's value as its text.
package com.bin.david.form.data.format;

public interface IFormat<T> {
    String format(T t);
}
