/*
 * Gives typed access to the hint_tv and icon_iv views of the dialog_auth_result layout. inflate
 * creates the tree and hands it to bind. bind finds the two views in that order and builds the
 * binding through the private constructor, or throws a NullPointerException naming the first ID it
 * cannot find.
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
 * Holds direct references to the views of the dialog_auth_result layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class DialogAuthResultBinding implements ViewBinding {

    /**
     * Private and returned by getRoot; bind fills it by casting its argument to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView hintTv;

    @NonNull
    public final ImageView iconIv;

    /**
     * Only bind reaches this constructor, after both lookups have returned views.
     */
    private DialogAuthResultBinding(@NonNull LinearLayout rootView,
            @NonNull TextView hintTv,
            @NonNull ImageView iconIv) {
        this.rootView = rootView;
        this.hintTv = hintTv;
        this.iconIv = iconIv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAuthResultBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAuthResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout's root, not parent;
        // attachToParent true needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.dialog_auth_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static DialogAuthResultBinding bind(@NonNull View rootView) {
        int id;
        // A null lookup jumps out of this block past the return, leaving id set to the failing ID;
        // hint_tv is checked before icon_iv.
        missingId: {
            id = R.id.hint_tv;
            TextView hintTv = ViewBindings.findChildViewById(rootView, id);
            if (hintTv == null) {
                break missingId;
            }
            id = R.id.icon_iv;
            ImageView iconIv = ViewBindings.findChildViewById(rootView, id);
            if (iconIv == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a LinearLayout.
            return new DialogAuthResultBinding((LinearLayout) rootView, hintTv, iconIv);
        }
        // Turns the failing ID into its full resource name, such as one ending in id/icon_iv when
        // only that view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
