/*
 * Wraps the activity_check_data_collect_area layout, whose root is a LinearLayout. It gives typed
 * access to a keyword EditText, a clear ImageView, a RecyclerView with a FrameLayout scroll track
 * and a separate thumb View, a start Button and a ValririoTitleBar. Callers either inflate the
 * layout through one of the inflate overloads or hand an existing tree to bind. Both paths end in
 * bind, which looks up each view and then builds the object through the private constructor.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.android_phone_pos.view.ValririoTitleBar;

/**
 * Holds direct references to the views of the activity_check_data_collect_area layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class ActivityCheckDataCollectAreaBinding implements ViewBinding {

    /**
     * Kept private so callers reach the root only through getRoot, typed as the LinearLayout that
     * the layout must have at its top.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView clearBtn;

    @NonNull
    public final EditText keywordEt;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final View scrollThumb;

    @NonNull
    public final FrameLayout scrollTrack;

    @NonNull
    public final Button startBtn;

    @NonNull
    public final ValririoTitleBar titleBar;

    private ActivityCheckDataCollectAreaBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView clearBtn,
            @NonNull EditText keywordEt,
            @NonNull RecyclerView recyclerView,
            @NonNull View scrollThumb,
            @NonNull FrameLayout scrollTrack,
            @NonNull Button startBtn,
            @NonNull ValririoTitleBar titleBar) {
        this.rootView = rootView;
        this.clearBtn = clearBtn;
        this.keywordEt = keywordEt;
        this.recyclerView = recyclerView;
        this.scrollThumb = scrollThumb;
        this.scrollTrack = scrollTrack;
        this.startBtn = startBtn;
        this.titleBar = titleBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCheckDataCollectAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCheckDataCollectAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, even when attachToParent is true. LayoutInflater would
        // return the parent after attaching, so attaching is done by hand below, and the returned
        // view stays the layout's own root. A non-null parent still supplies the layout params.
        View root = inflater.inflate(R.layout.activity_check_data_collect_area, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws a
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
    public static ActivityCheckDataCollectAreaBinding bind(@NonNull View rootView) {
        int id;
        // A missing view breaks out of this labeled block and skips the return, so control reaches
        // the throw with id still set to the failed lookup. Lookups run in the listed order and
        // stop at the first null. For example, if clear_btn is found but keyword_et is not, the
        // message names keyword_et and the later ids are never searched.
        missingId: {
            id = R.id.clear_btn;
            // ViewBindings.findChildViewById searches the children of rootView, not rootView
            // itself, and returns null when the id is absent.
            ImageView clearBtn = ViewBindings.findChildViewById(rootView, id);
            if (clearBtn == null) {
                break missingId;
            }
            id = R.id.keyword_et;
            EditText keywordEt = ViewBindings.findChildViewById(rootView, id);
            if (keywordEt == null) {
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
            id = R.id.start_btn;
            Button startBtn = ViewBindings.findChildViewById(rootView, id);
            if (startBtn == null) {
                break missingId;
            }
            id = R.id.title_bar;
            ValririoTitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
            if (titleBar == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout. A tree with another root type passes
            // every lookup and then fails here with ClassCastException.
            return new ActivityCheckDataCollectAreaBinding((LinearLayout) rootView, clearBtn, keywordEt, recyclerView, scrollThumb, scrollTrack, startBtn, titleBar);
        }
        // getResourceName turns the int id into its package:type/name form for the message. It
        // throws Resources.NotFoundException if the id is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
