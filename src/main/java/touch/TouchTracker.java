package touch;

import android.os.SystemClock;
import android.view.MotionEvent;

/** Keeps the time of the last touch on a screen, so idle time can be told. */
public class TouchTracker {
    private static final TouchTracker INSTANCE = new TouchTracker();
    private long lastTouchTime = SystemClock.elapsedRealtime();

    public static TouchTracker getInstance() {
        return INSTANCE;
    }

    public void track(MotionEvent ev) {
        lastTouchTime = SystemClock.elapsedRealtime();
    }

    public long getLastTouchTime() {
        return lastTouchTime;
    }
}
