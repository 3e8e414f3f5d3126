/*
 * Wraps the adapter_evvo_vel_combined_area layout: four TextViews and a ListView found under a
 * LinearLayout root. bind is the single place that builds an instance, reached either directly on
 * an existing tree or through the inflate overloads. It checks each ID in order and throws on the
 * first one that is missing.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the adapter_evvo_vel_combined_area layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterEvvoVelCombinedAreaBinding implements ViewBinding {

    /**
     * Exposed only through getRoot, typed as LinearLayout after bind's cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView combineView;

    @NonNull
    public final TextView countView;

    @NonNull
    public final TextView detailView;

    /**
     * Typed as ListView, so callers can set its adapter without casting; this binding does not
     * touch its contents.
     */
    @NonNull
    public final ListView tableList;

    @NonNull
    public final TextView titleView;

    private AdapterEvvoVelCombinedAreaBinding(@NonNull LinearLayout rootView,
            @NonNull TextView combineView,
            @NonNull TextView countView,
            @NonNull TextView detailView,
            @NonNull ListView tableList,
            @NonNull TextView titleView) {
        this.rootView = rootView;
        this.combineView = combineView;
        this.countView = countView;
        this.detailView = detailView;
        this.tableList = tableList;
        this.titleView = titleView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterEvvoVelCombinedAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterEvvoVelCombinedAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false keeps root as the layout's own root; addView below attaches it only
        // when asked, and throws NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.adapter_evvo_vel_combined_area, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterEvvoVelCombinedAreaBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks out here, skipping the return and reaching the exception.
        missingId: {
            id = R.id.combine_view;
            TextView combineView = ViewBindings.findChildViewById(rootView, id);
            if (combineView == null) {
                break missingId;
            }
            id = R.id.count_view;
            TextView countView = ViewBindings.findChildViewById(rootView, id);
            if (countView == null) {
                break missingId;
            }
            id = R.id.detail_view;
            TextView detailView = ViewBindings.findChildViewById(rootView, id);
            if (detailView == null) {
                break missingId;
            }
            id = R.id.table_list;
            // Cast to ListView on assignment; a table_list view of another class throws
            // ClassCastException instead of breaking out.
            ListView tableList = ViewBindings.findChildViewById(rootView, id);
            if (tableList == null) {
                break missingId;
            }
            id = R.id.title_view;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // All five lookups succeeded; the LinearLayout cast throws ClassCastException for any
            // other root type.
            return new AdapterEvvoVelCombinedAreaBinding((LinearLayout) rootView, combineView, countView, detailView, tableList, titleView);
        }
        // For example, if table_list is absent, id is R.id.table_list, the message ends in
        // id/table_list, and title_view is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
