// Stand-in for zxing-android-embedded's Size (an AAR Maven can't put on the class path), under the name the
// app gives it: the width and height of the scan frame.
package scanner;

public class FramingSize {
    public final int width;
    public final int height;

    public FramingSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
