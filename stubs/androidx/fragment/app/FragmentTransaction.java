// Stand-in for AndroidX FragmentTransaction (Google's Maven is out of reach): wraps a platform
// android.app.FragmentTransaction.
package androidx.fragment.app;

public class FragmentTransaction {
    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Takes a platform Fragment, where AndroidX takes an androidx Fragment.
     */
    public FragmentTransaction add(int containerViewId, android.app.Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction show(android.app.Fragment fragment) {
        transaction.show(fragment);
        return this;
    }

    public FragmentTransaction hide(android.app.Fragment fragment) {
        transaction.hide(fragment);
        return this;
    }

    public int commit() {
        return transaction.commit();
    }

    public int commitAllowingStateLoss() {
        return transaction.commitAllowingStateLoss();
    }
}
