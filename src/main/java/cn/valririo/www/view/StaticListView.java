package cn.valririo.www.view;

import android.content.Context;
import android.util.AttributeSet;

/** The same list as NonScrollListView: all its rows shown, inside a scrolling parent. */
public class StaticListView extends NonScrollListView {

    public StaticListView(Context context) {
        super(context);
    }

    public StaticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
