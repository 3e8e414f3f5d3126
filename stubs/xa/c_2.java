// Stand-in for the scanner library's decode result under its shortened name (an AAR Maven can't put on the class
// path): the decoded text (e).
package xa;

public class c_2 {
    private final String text;

    public c_2(String text) {
        this.text = text;
    }

    public String e() {
        return text;
    }
}
