/*
 * Each startForResult reuses or adds one ResultFragment under a fixed tag, files the callback by
 * request code and starts the activity from that fragment. The result then comes back to the
 * fragment, which looks up, removes and calls the callback.
 */
package launcher;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.util.SparseArray;

/**
 * Starts an activity for a result and hands the result to a callback instead of the host's
 * onActivityResult. A headless fragment added to the host receives the result.
 */
public class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    public interface Callback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final Activity activity;

    public ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    public void startForResult(Intent intent, int requestCode, Callback callback) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        ResultFragment fragment = (ResultFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ResultFragment();
            // commitNow attaches the fragment at once; calling startActivityForResult on a
            // fragment not yet attached to its activity throws.
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        // A second call with the same request code before the first result arrives replaces the
        // earlier callback.
        fragment.callbacks.put(requestCode, callback);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<Callback> callbacks = new SparseArray<>();

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Callback callback = callbacks.get(requestCode);
            // Removed before calling, so each callback runs at most once; results for unknown
            // codes are ignored.
            callbacks.remove(requestCode);
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
