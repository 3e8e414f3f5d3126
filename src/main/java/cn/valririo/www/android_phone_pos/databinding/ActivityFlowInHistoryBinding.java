/*
 * Wraps the view tree of the activity_flow_in_history layout in one immutable holder. Both inflate
 * overloads end in bind, which finds four required child views by ID and hands them, with the
 * root, to the private constructor. A caller that already has the tree can call bind directly, and
 * a missing view is reported the same way on every path.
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
import cn.valririo.www.android_phone_pos.view.EmptyView;

/**
 * Holds direct references to the views of the activity_flow_in_history layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityFlowInHistoryBinding implements ViewBinding {

    /**
     * Typed as LinearLayout because bind casts the root to that type; a layout whose root is
     * another view type fails in bind with ClassCastException.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout dateRangeLl;

    @NonNull
    public final TextView dateRangeTv;

    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityFlowInHistoryBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout dateRangeLl,
            @NonNull TextView dateRangeTv,
            @NonNull EmptyView emptyView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.dateRangeLl = dateRangeLl;
        this.dateRangeTv = dateRangeTv;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so LayoutInflater has nothing to resolve the root's layout_ attributes
     * against and drops them.
     */
    @NonNull
    public static ActivityFlowInHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFlowInHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to build matching LayoutParams; attachToRoot is false so the
        // call returns the layout root rather than the parent, which is what bind needs.
        View root = inflater.inflate(R.layout.activity_flow_in_history, parent, false);
        // With attachToParent true the parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityFlowInHistoryBinding bind(@NonNull View rootView) {
        // Always holds the ID of the lookup in progress, so after a break it names the first view
        // not found.
        int id;
        missingId: {
            id = R.id.date_range_ll;
            LinearLayout dateRangeLl = ViewBindings.findChildViewById(rootView, id);
            if (dateRangeLl == null) {
                break missingId;
            }
            id = R.id.date_range_tv;
            TextView dateRangeTv = ViewBindings.findChildViewById(rootView, id);
            if (dateRangeTv == null) {
                break missingId;
            }
            id = R.id.empty_view;
            EmptyView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new ActivityFlowInHistoryBinding((LinearLayout) rootView, dateRangeLl, dateRangeTv, emptyView, recyclerView);
        }
        // Example: with date_range_tv absent, id still equals R.id.date_range_tv and the message
        // ends with its full name in package:id/date_range_tv form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
