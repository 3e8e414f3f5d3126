package jp.wasabeef.blurry;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the Blurry library (jp.wasabeef:blurry, served only as an Android AAR): onto() lays
 * a plain dimming view over the group where the library lays a blurred copy of it; delete() takes
 * it off again. The radius, sampling, animation and async settings are kept but not drawn.
 */
public class Blurry {
    private static final String TAG = "Blurry";

    public static Composer with(Context context) {
        return new Composer(context);
    }

    public static void delete(ViewGroup target) {
        View overlay = target.findViewWithTag(TAG);
        if (overlay != null) {
            target.removeView(overlay);
        }
    }

    public static class Composer {
        private final Context context;
        private int radius;
        private int sampling;
        private int duration;
        private boolean async;

        Composer(Context context) {
            this.context = context;
        }

        public Composer radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Composer sampling(int sampling) {
            this.sampling = sampling;
            return this;
        }

        public Composer animate(int duration) {
            this.duration = duration;
            return this;
        }

        public Composer async() {
            this.async = true;
            return this;
        }

        public void onto(ViewGroup target) {
            delete(target);
            View overlay = new View(context);
            overlay.setTag(TAG);
            overlay.setBackgroundColor(Color.argb(160, 0, 0, 0));
            target.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
