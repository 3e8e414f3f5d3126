// Stand-in for zxing-android-embedded's BeepManager (an AAR Maven can't put on the class path): the beep after a
// scan; plays nothing.
package com.google.zxing.client.android;

import android.app.Activity;

public class BeepManager {
    private final Activity activity;
    private boolean beepEnabled = true;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /** Beeps (and vibrates) once. */
    public void e() {
    }

    /** Beeps after a decoded scan (when beeping is on). */
    public void f() {
    }

    /** Switches the beep on or off. */
    public void setBeepEnabled(boolean beepEnabled) {
        this.beepEnabled = beepEnabled;
    }

    /** The beep after a decoded scan, under the name the QR screen uses. */
    public void ady() {
        f();
    }
}
