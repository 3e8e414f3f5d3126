// Stand-in for zxing-android-embedded's scan result (an AAR Maven can't put on the class path): the decoded text.
package scan;

public class BarcodeResult {
    private final String text;

    public BarcodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
