// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack) under the shortened
// names the code calls: the table's settings (the shortened setters store flags, paddings, a height and the cell styles).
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

    public TableConfig W(boolean b) { return set("W", b); }
    public TableConfig X(boolean b) { return set("X", b); }
    public TableConfig Y(boolean b) { return set("Y", b); }
    public TableConfig R(boolean b) { return set("R", b); }
    public TableConfig S(boolean b) { return set("S", b); }
    public TableConfig T(boolean b) { return set("T", b); }
    public TableConfig P(int px) { return set("P", px); }
    public TableConfig Z(int px) { return set("Z", px); }
    public TableConfig V(int value) { return set("V", value); }
    /** The column title cells' background style. */
    public TableConfig O(ICellBackgroundFormat<Column<?>> format) { return set("O", format); }
    /** The content cells' background style. */
    public TableConfig Q(ICellBackgroundFormat<CellInfo<?>> format) { return set("Q", format); }
}
