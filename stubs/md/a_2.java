// Stand-in for the reactive library's background schedulers under their shortened name (not served under this
// name): b() is the I/O scheduler; the delay stand-in (wc.e_2) waits on a timer either way.
package md;

public class a_2 {
    private static final a_2 IO = new a_2();

    public static a_2 b() {
        return IO;
    }
}
