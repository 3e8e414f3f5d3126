package listener;

import android.view.View;

import cn.valririo.www.android_phone_pos.view.quickadapter.QuickAdapter;

/** Hears a tap on a row of a QuickAdapter list. */
public interface ItemClickListener {
    void onItemClick(QuickAdapter<?, ?> adapter, View view, int position);
}
