/*
 * Binds the activity_ocr_analyze_history layout: a LinearLayout root holding an EmptyView and a
 * RecyclerView. inflate creates the tree and delegates to bind, which looks both IDs up, throws if
 * either is absent, and otherwise returns an immutable holder.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.EmptyView;

/**
 * Holds direct references to the views of the activity_ocr_analyze_history layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityOcrAnalyzeHistoryBinding implements ViewBinding {

    /**
     * LinearLayout because bind casts the root to it; a differently typed root causes
     * ClassCastException there.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EmptyView emptyView;

    @NonNull
    public final RecyclerView recyclerView;

    private ActivityOcrAnalyzeHistoryBinding(@NonNull LinearLayout rootView,
            @NonNull EmptyView emptyView,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the root's layout_ attributes are not applied.
     */
    @NonNull
    public static ActivityOcrAnalyzeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOcrAnalyzeHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the call return the inflated root, which bind needs, instead of
        // the parent.
        View root = inflater.inflate(R.layout.activity_ocr_analyze_history, parent, false);
        // Needs a non-null parent when attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivityOcrAnalyzeHistoryBinding bind(@NonNull View rootView) {
        // Set before each lookup so the error path can name the view that was not found.
        int id;
        missingId: {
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

            return new ActivityOcrAnalyzeHistoryBinding((LinearLayout) rootView, emptyView, recyclerView);
        }
        // Example: if empty_view is missing, the RecyclerView lookup never runs and the message
        // names empty_view in package:id/empty_view form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
