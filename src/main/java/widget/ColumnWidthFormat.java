package widget;

import com.bin.david.form.data.format.IFormat;

import java.util.Map;

/**
 * The cell format of the flow-in table's columns; it holds each column's width in characters (by
 * column title), as computeColumnWidths measures them, and writes a cell's value as it is.
 */
public class ColumnWidthFormat implements IFormat<String> {
    private final Map<String, Integer> widths;

    public ColumnWidthFormat(Map<String, Integer> widths) {
        this.widths = widths;
    }

    /** The width in characters of the column with this title; 0 when none is known. */
    public int getWidth(String columnTitle) {
        Integer width = widths.get(columnTitle);
        return width == null ? 0 : width;
    }

    @Override
    public String format(String value) {
        return value == null ? "" : value;
    }
}
