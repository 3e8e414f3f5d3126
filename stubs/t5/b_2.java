// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack) under the shortened
// names the code calls: a column: its title, the field its cells read, its index, whether it is fixed, its cell listener.
package t5;

public class b_2<T> {
    /** Writes a cell's value as its text. */
    public interface Format<T> {
        String format(T t);
    }

    private final String name;
    private final String fieldName;
    private final Format<T> format;
    private int index;
    private boolean fixed;
    private com.bin.david.form.listener.OnColumnItemClickListener<T> listener;

    public b_2(String name, String fieldName, Format<T> format) {
        this.name = name;
        this.fieldName = fieldName;
        this.format = format;
    }

    /** The column's title. */
    public String r() {
        return name;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Format<T> getFormat() {
        return format;
    }

    public void R(int index) {
        this.index = index;
    }

    /** The column's index. */
    public int A() {
        return index;
    }

    public void Q(boolean fixed) {
        this.fixed = fixed;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void T(com.bin.david.form.listener.OnColumnItemClickListener<T> listener) {
        this.listener = listener;
    }

    public com.bin.david.form.listener.OnColumnItemClickListener<T> getListener() {
        return listener;
    }
}
