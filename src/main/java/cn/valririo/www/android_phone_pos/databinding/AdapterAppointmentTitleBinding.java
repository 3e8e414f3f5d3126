/*
 * Wraps the adapter_appointment_title layout, exposing its LinearLayout root and two TextViews.
 * inflate creates the tree and passes it to bind, which checks date_tv and then type_tv before
 * calling the private constructor.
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

/**
 * Holds direct references to the views of the adapter_appointment_title layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterAppointmentTitleBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind's cast ensures it is a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView dateTv;

    @NonNull
    public final TextView typeTv;

    private AdapterAppointmentTitleBinding(@NonNull LinearLayout rootView,
            @NonNull TextView dateTv,
            @NonNull TextView typeTv) {
        this.rootView = rootView;
        this.dateTv = dateTv;
        this.typeTv = typeTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterAppointmentTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterAppointmentTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_appointment_title, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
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
    public static AdapterAppointmentTitleBinding bind(@NonNull View rootView) {
        // Set before each of the two lookups, so the lookup that fails is the one reported.
        int id;
        missingId: {
            id = R.id.date_tv;
            TextView dateTv = ViewBindings.findChildViewById(rootView, id);
            if (dateTv == null) {
                break missingId;
            }
            id = R.id.type_tv;
            TextView typeTv = ViewBindings.findChildViewById(rootView, id);
            if (typeTv == null) {
                break missingId;
            }

            // Both views were found; the root cast throws ClassCastException if the tree's root is
            // not a LinearLayout.
            return new AdapterAppointmentTitleBinding((LinearLayout) rootView, dateTv, typeTv);
        }
        // For example, with date_tv present and type_tv absent, id is R.id.type_tv and the message
        // ends in id/type_tv.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
