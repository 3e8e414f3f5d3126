// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack): the table's settings
// (flags, paddings, a size and the cell styles). The setters R, S, T, P, V and Z keep the shortened names the
// code calls: their use does not tell which of the library's setters each one is.
package com.bin.david.form.core;

import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.column.Column;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;

import java.util.HashMap;
import java.util.Map;

public class TableConfig {
    private final Map<String, Object> values = new HashMap<>();

    private TableConfig set(String key, Object value) {
        values.put(key, value);
        return this;
    }

    public Object get(String key) {
        return values.get(key);
    }

    public TableConfig setShowTableTitle(boolean b) { return set("showTableTitle", b); }
    public TableConfig setShowXSequence(boolean b) { return set("showXSequence", b); }
    public TableConfig setShowYSequence(boolean b) { return set("showYSequence", b); }
    public TableConfig R(boolean b) { return set("R", b); }
    public TableConfig S(boolean b) { return set("S", b); }
    public TableConfig T(boolean b) { return set("T", b); }
    public TableConfig P(int px) { return set("P", px); }
    public TableConfig Z(int px) { return set("Z", px); }
    public TableConfig V(int value) { return set("V", value); }
    /** The column title cells' background style. */
    public TableConfig setColumnCellBackgroundFormat(ICellBackgroundFormat<Column<?>> format) { return set("columnCellBackgroundFormat", format); }
    /** The content cells' background style. */
    public TableConfig setContentCellBackgroundFormat(ICellBackgroundFormat<CellInfo<?>> format) { return set("contentCellBackgroundFormat", format); }
}
