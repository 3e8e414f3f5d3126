// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): a column: its title,
// the field its cells read, its index, whether it is fixed, its cell listener.
package com.bin.david.form.data.column;

import com.bin.david.form.data.format.IFormat;
import com.bin.david.form.listener.OnColumnItemClickListener;

public class Column<T> {
    private final String name;
    private final String fieldName;
    private final IFormat<T> format;
    private int index;
    private boolean fixed;
    private OnColumnItemClickListener<T> listener;

    public Column(String name, String fieldName, IFormat<T> format) {
        this.name = name;
        this.fieldName = fieldName;
        this.format = format;
    }

    /** The column's title. */
    public String getColumnName() {
        return name;
    }

    public String getFieldName() {
        return fieldName;
    }

    public IFormat<T> getFormat() {
        return format;
    }

    public void setId(int index) {
        this.index = index;
    }

    /** The column's index. */
    public int getId() {
        return index;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setOnColumnItemClickListener(OnColumnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public OnColumnItemClickListener<T> getOnColumnItemClickListener() {
        return listener;
    }
}
