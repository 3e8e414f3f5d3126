package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/** View binding of layout activity_check_data_collect_history (what the build tool would generate). */
public final class ActivityCheckDataCollectHistoryBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final RecyclerView recyclerView;

    private ActivityCheckDataCollectHistoryBinding(LinearLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCheckDataCollectHistoryBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_check_data_collect_history, null, false);
        return new ActivityCheckDataCollectHistoryBinding((LinearLayout) root, (RecyclerView) root.findViewById(R.id.recyclerView));
    }
}
