// Stand-in for AndroidX Core's ContextCompat (Google's Maven is out of reach): hands each call to
// the plain Context.
package androidx.core.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {
    public static Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
