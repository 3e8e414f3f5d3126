// Stand-in for AndroidX ViewBinding's ViewBinding (Google's Maven is out of reach): the root view
// of a generated binding.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
