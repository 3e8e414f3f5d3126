// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack) under the shortened
// names the code calls: a tap on a content cell (its column, value, row data and row).
package f6;

public interface c_2<T> {
    void a(t5.b_2<T> column, String value, T t, int row);
}
