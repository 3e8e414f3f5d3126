/*
 * Exposes the views of the activity_check_data_collect layout under a LinearLayout root: the
 * checked_filter and unchecked_filter RadioButtons, a select_type TextView, a RecyclerView, and a
 * scroll_track View inside the scroll_track_parent FrameLayout. Control flows from inflate to bind
 * to the private constructor. bind can also be called alone on a tree inflated elsewhere, as long
 * as its root is a LinearLayout.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the activity_check_data_collect layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityCheckDataCollectBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RadioButton checkedFilter;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Here scroll_track is a plain View, while activity_check_data_collect_area binds the same id
     * as a FrameLayout. Code that shares scrolling logic between the two screens must not assume
     * one type.
     */
    @NonNull
    public final View scrollTrack;

    @NonNull
    public final FrameLayout scrollTrackParent;

    @NonNull
    public final TextView selectType;

    @NonNull
    public final RadioButton uncheckedFilter;

    private ActivityCheckDataCollectBinding(@NonNull LinearLayout rootView,
            @NonNull RadioButton checkedFilter,
            @NonNull RecyclerView recyclerView,
            @NonNull View scrollTrack,
            @NonNull FrameLayout scrollTrackParent,
            @NonNull TextView selectType,
            @NonNull RadioButton uncheckedFilter) {
        this.rootView = rootView;
        this.checkedFilter = checkedFilter;
        this.recyclerView = recyclerView;
        this.scrollTrack = scrollTrack;
        this.scrollTrackParent = scrollTrackParent;
        this.selectType = selectType;
        this.uncheckedFilter = uncheckedFilter;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment. The root's layout attributes then have no parent
     * to resolve against.
     */
    @NonNull
    public static ActivityCheckDataCollectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckDataCollectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation, so the result is always the layout root rather than the
        // parent.
        View root = inflater.inflate(R.layout.activity_check_data_collect, parent, false);
        if (attachToParent) {
            // addView needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityCheckDataCollectBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks to the throw below with id naming that view. Only the first
        // missing view in the listed order is ever reported.
        missingId: {
            id = R.id.checked_filter;
            RadioButton checkedFilter = ViewBindings.findChildViewById(rootView, id);
            if (checkedFilter == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.scroll_track;
            // Looked up as a plain View, so a view of any class with this id passes the check.
            View scrollTrack = ViewBindings.findChildViewById(rootView, id);
            if (scrollTrack == null) {
                break missingId;
            }
            id = R.id.scroll_track_parent;
            FrameLayout scrollTrackParent = ViewBindings.findChildViewById(rootView, id);
            if (scrollTrackParent == null) {
                break missingId;
            }
            id = R.id.select_type;
            TextView selectType = ViewBindings.findChildViewById(rootView, id);
            if (selectType == null) {
                break missingId;
            }
            id = R.id.unchecked_filter;
            RadioButton uncheckedFilter = ViewBindings.findChildViewById(rootView, id);
            if (uncheckedFilter == null) {
                break missingId;
            }

            // Every child was found, so the binding is built here. The cast throws
            // ClassCastException if the tree's root is not a LinearLayout.
            return new ActivityCheckDataCollectBinding((LinearLayout) rootView, checkedFilter, recyclerView, scrollTrack, scrollTrackParent, selectType, uncheckedFilter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the full resource name. For example, it ends in id/checked_filter
        // when that view is the first one missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
