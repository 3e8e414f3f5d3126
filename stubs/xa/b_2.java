// Stand-in for the scanner library's decode callback under its shortened name (an AAR Maven can't put on the class
// path): told of each decoded result.
package xa;

public interface b_2 {
    void a(c_2 result);
}
