/*
 * Gives typed access to three views of the activity_check_data_collect_area_detail screen: a
 * RecyclerView and the title and summary TextViews, under a LinearLayout root. Both inflate
 * overloads funnel into bind, which checks recycler_view, summary and title in that order and only
 * then calls the private constructor.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the activity_check_data_collect_area_detail layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityCheckDataCollectAreaDetailBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView summary;

    @NonNull
    public final TextView title;

    private ActivityCheckDataCollectAreaDetailBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView summary,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.summary = summary;
        this.title = title;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckDataCollectAreaDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckDataCollectAreaDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view as the layout root. If a parent is given, it still
        // supplies the layout params, and attaching happens in the next step.
        View root = inflater.inflate(R.layout.activity_check_data_collect_area_detail, parent, false);
        if (attachToParent) {
            // Reached only when attachToParent is true, which needs a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityCheckDataCollectAreaDetailBinding bind(@NonNull View rootView) {
        int id;
        // A missing view exits this block with id set to the failing lookup. When all three views
        // are found, the return runs and the throw is never reached. For example, if summary is
        // absent, the message names summary and title is never looked up.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.summary;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // rootView must be the layout's LinearLayout root, or this cast throws
            // ClassCastException even though every child was found.
            return new ActivityCheckDataCollectAreaDetailBinding((LinearLayout) rootView, recyclerView, summary, title);
        }
        // The id is resolved to its resource name only on this failure path, so a successful bind
        // does no string work.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
