// Stand-in for zxing-android-embedded's BeepManager (an AAR Maven can't put on the class path): the beep after a
// scan; plays nothing.
package com.google.zxing.client.android;

import android.app.Activity;

public class BeepManager {
    private final Activity activity;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /** Beeps (and vibrates) once. */
    public void e() {
    }
}
