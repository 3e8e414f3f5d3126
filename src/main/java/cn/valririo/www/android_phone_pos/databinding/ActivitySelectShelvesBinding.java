/*
 * Builds a typed view holder for the activity_select_shelves layout, either by inflating it or by
 * wrapping a tree that is already inflated. Both inflate overloads funnel into bind, which looks
 * up eight child views by ID and passes them to the private constructor. Every instance is
 * therefore created by bind. Callers reach the LinearLayout root through getRoot and the child
 * views through the public final fields.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;

/**
 * Holds direct references to the views of the activity_select_shelves layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivitySelectShelvesBinding implements ViewBinding {

    /**
     * Kept private and typed as LinearLayout; getRoot is the only way to reach it, and bind's cast
     * has already checked its type before it is stored.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button confirmButton;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final Button okBtn;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View scrollThumb;

    @NonNull
    public final FrameLayout scrollTrack;

    @NonNull
    public final View scrollbarIndicator;

    @NonNull
    public final Button selectAllBtn;

    /**
     * Only bind calls this, and every argument has already passed a null check there, which is
     * what keeps the NonNull annotations true.
     */
    private ActivitySelectShelvesBinding(@NonNull LinearLayout rootView,
            @NonNull Button confirmButton,
            @NonNull FrameLayout container,
            @NonNull Button okBtn,
            @NonNull RecyclerView recyclerView,
            @NonNull View scrollThumb,
            @NonNull FrameLayout scrollTrack,
            @NonNull View scrollbarIndicator,
            @NonNull Button selectAllBtn) {
        this.rootView = rootView;
        this.confirmButton = confirmButton;
        this.container = container;
        this.okBtn = okBtn;
        this.recyclerView = recyclerView;
        this.scrollThumb = scrollThumb;
        this.scrollTrack = scrollTrack;
        this.scrollbarIndicator = scrollbarIndicator;
        this.selectAllBtn = selectAllBtn;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySelectShelvesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySelectShelvesBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false and calling addView below keeps inflation and attachment separate, while a
        // given parent still supplies layout params for the root.
        View root = inflater.inflate(R.layout.activity_select_shelves, parent, false);
        // If attachToParent is true and parent is null, parent.addView throws
        // NullPointerException, so a non-null parent is required in that case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static ActivitySelectShelvesBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so after a failed lookup it still names the
        // missing view for the error message below the block.
        int id;
        // Each failed lookup breaks out of this labeled block, which skips the constructor call
        // and falls through to the exception; the label and the later String can share a name
        // because Java keeps labels and variables in separate namespaces.
        missingId: {
            id = R.id.confirm_button;
            // The generic result is cast to the declared type on assignment, so a view with this
            // ID but a different class throws ClassCastException instead of yielding null.
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }
            id = R.id.container;
            FrameLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = R.id.ok_btn;
            Button okBtn = ViewBindings.findChildViewById(rootView, id);
            if (okBtn == null) {
                break missingId;
            }
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }
            id = R.id.scroll_thumb;
            View scrollThumb = ViewBindings.findChildViewById(rootView, id);
            if (scrollThumb == null) {
                break missingId;
            }
            id = R.id.scroll_track;
            FrameLayout scrollTrack = ViewBindings.findChildViewById(rootView, id);
            if (scrollTrack == null) {
                break missingId;
            }
            id = R.id.scrollbar_indicator;
            View scrollbarIndicator = ViewBindings.findChildViewById(rootView, id);
            if (scrollbarIndicator == null) {
                break missingId;
            }
            id = R.id.select_all_btn;
            Button selectAllBtn = ViewBindings.findChildViewById(rootView, id);
            if (selectAllBtn == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed; the cast throws ClassCastException if
            // the root passed in is not a LinearLayout.
            return new ActivitySelectShelvesBinding((LinearLayout) rootView, confirmButton, container, okBtn, recyclerView, scrollThumb, scrollTrack, scrollbarIndicator, selectAllBtn);
        }
        // For example, if the recycler_view lookup fails, id still holds R.id.recycler_view, and
        // getResourceName returns a name ending in id/recycler_view, which becomes the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
