// Stand-in for AndroidX FragmentPagerAdapter (Google's Maven is out of reach): adds each page's
// fragment to the pager once and shows only the current one.
package androidx.fragment.app;

import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        android.app.FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
        Fragment current = getItem(position);
        for (int i = 0; i < getCount(); i++) {
            Fragment fragment = getItem(i);
            if (fragment != current && fragment.isAdded()) {
                transaction.hide(fragment);
            }
        }
        if (current.isAdded()) {
            transaction.show(current);
        } else {
            // A new adapter's page takes the place of the page an adapter set before it showed there.
            android.app.Fragment previous = fragmentManager.manager.findFragmentByTag("page:" + position);
            if (previous != null) {
                transaction.remove(previous);
            }
            transaction.add(container.getId(), current, "page:" + position);
        }
        transaction.commitNow();
        return current;
    }
}
