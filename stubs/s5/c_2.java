// Stand-in for the SmartTable library (com.bin.david.form, served only from JitPack) under the shortened
// names the code calls: one content cell: its row data, row (b) and column (c).
package s5;

public class c_2<T> {
    public T data;
    public int b;
    public int c;
    public String value;
}
