// Stand-in for zxing-android-embedded's Size (an AAR Maven can't put on the class path): the width and height of
// the scan frame.
package com.journeyapps.barcodescanner;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
