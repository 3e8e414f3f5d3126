// Stand-in for AndroidX Fragment's FragmentActivity (Google's Maven is out of reach): a plain
// android.app.Activity, growing only by the members that the app's screens call.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
