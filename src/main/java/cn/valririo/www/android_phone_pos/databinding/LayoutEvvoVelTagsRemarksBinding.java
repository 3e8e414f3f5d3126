/*
 * Binds the layout_evvo_vel_tags_remarks layout to an object holding its LinearLayout root, a
 * TextView and a PredicateLayout. inflate produces the tree and delegates to bind. bind requires
 * both children to be present below the root and otherwise throws, so callers get either a full
 * binding or an exception.
 */
package cn.valririo.www.android_phone_pos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_pos.valririoWk.R;
import cn.valririo.www.view.PredicateLayout;

/**
 * Holds direct references to the views of the layout_evvo_vel_tags_remarks layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class LayoutEvvoVelTagsRemarksBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView pluRemarkTv;

    /**
     * Typed as PredicateLayout; the generic lookup result is cast on assignment, so a view of
     * another class under plu_tag_pl makes bind throw ClassCastException.
     */
    @NonNull
    public final PredicateLayout pluTagPl;

    private LayoutEvvoVelTagsRemarksBinding(@NonNull LinearLayout rootView,
            @NonNull TextView pluRemarkTv,
            @NonNull PredicateLayout pluTagPl) {
        this.rootView = rootView;
        this.pluRemarkTv = pluRemarkTv;
        this.pluTagPl = pluTagPl;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEvvoVelTagsRemarksBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEvvoVelTagsRemarksBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent, if given, only supplies LayoutParams here; adding the root to it is left to the
        // next lines, so the returned view is the layout's root.
        View root = inflater.inflate(R.layout.layout_evvo_vel_tags_remarks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static LayoutEvvoVelTagsRemarksBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.plu_remark_tv;
            // ViewBindings.findChildViewById searches below rootView and skips rootView itself, so
            // the root's own ID cannot satisfy this check.
            TextView pluRemarkTv = ViewBindings.findChildViewById(rootView, id);
            if (pluRemarkTv == null) {
                break missingId;
            }
            id = R.id.plu_tag_pl;
            PredicateLayout pluTagPl = ViewBindings.findChildViewById(rootView, id);
            if (pluTagPl == null) {
                break missingId;
            }

            return new LayoutEvvoVelTagsRemarksBinding((LinearLayout) rootView, pluRemarkTv, pluTagPl);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
