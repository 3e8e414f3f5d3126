// Stand-in for AndroidX Fragment (Google's Maven is out of reach): hands its work to the platform's
// android.app.Fragment.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {

    /** The activity the fragment is attached to; throws when it is not attached. */
    public final android.app.Activity requireActivity() {
        android.app.Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }
}
