/*
 * While scrollable is false both touch hooks return false without calling ViewPager, so drags
 * neither change pages nor are taken from the children; setCurrentItem still switches pages since
 * only touch is blocked.
 */
package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be turned off (when all its items fit on one page). */
public class ScrollControlViewPager extends ViewPager {
    private boolean scrollable = true;

    public ScrollControlViewPager(Context context) {
        super(context);
    }

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so the superclass never sees the event while swiping is off.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
