/*
 * Gives typed access to the image_view and time_view children of the adapter_orc_analyze_history
 * layout. inflate builds the tree and calls bind. bind finds both views in that order and hands
 * them, with the root, to the private constructor, or throws a NullPointerException naming the
 * first ID it cannot find.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the adapter_orc_analyze_history layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterOrcAnalyzeHistoryBinding implements ViewBinding {

    /**
     * Private; getRoot returns it, and bind fills it by casting the bound view.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView timeView;

    /**
     * Called only from bind, after both lookups have returned non-null views.
     */
    private AdapterOrcAnalyzeHistoryBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView imageView,
            @NonNull TextView timeView) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.timeView = timeView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterOrcAnalyzeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent or attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterOrcAnalyzeHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout's root; with attachToParent
        // true, parent must not be null.
        View root = inflater.inflate(R.layout.adapter_orc_analyze_history, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterOrcAnalyzeHistoryBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup breaks out of this block, skipping the return; image_view is checked
        // before time_view.
        missingId: {
            id = R.id.image_view;
            // The generic lookup is assigned straight to ImageView, so a view of another type
            // under image_view would throw a ClassCastException rather than the missing-view
            // error.
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }
            id = R.id.time_view;
            TextView timeView = ViewBindings.findChildViewById(rootView, id);
            if (timeView == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout.
            return new AdapterOrcAnalyzeHistoryBinding((LinearLayout) rootView, imageView, timeView);
        }
        // Names the ID left in id by the failed lookup, in full resource-name form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
