/*
 * Backs a pager with a list held by reference: page i is fragments.get(i), and the page count is
 * the list's size.
 */
package cn.valririo.www.android_phone_pos.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/** Pages a fixed list of fragments, in list order. */
public class AppFragmentPageAdapter extends FragmentPagerAdapter {
    private final List<? extends Fragment> fragments;

    public AppFragmentPageAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
        super(fm);
        // The list is not copied, so changing it later changes the pages the pager sees.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
