// Stand-in for AndroidX Fragment (Google's Maven is out of reach): hands its work to the platform's
// android.app.Fragment.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
