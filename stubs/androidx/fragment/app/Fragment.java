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

    /** The fragment's view; throws when it has none (before onCreateView or after onDestroyView). */
    public final android.view.View requireView() {
        android.view.View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
