// Stand-in for AndroidX PagerAdapter (Google's Maven is out of reach): the pages a ViewPager shows.
package androidx.viewpager.widget;

import android.view.ViewGroup;

public abstract class PagerAdapter {
    public abstract int getCount();

    /** Shows the page at position in the container. */
    public abstract Object instantiateItem(ViewGroup container, int position);
}
