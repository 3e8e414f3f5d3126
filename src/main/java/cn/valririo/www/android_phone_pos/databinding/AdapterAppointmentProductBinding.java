/*
 * Wraps the adapter_appointment_product layout: bind finds six child views by ID, including a
 * Volley NetworkImageView and a PredicateLayout, and builds an instance only when all six exist.
 * The inflate overloads create the tree from the layout resource and delegate to bind, and getRoot
 * exposes the LinearLayout root.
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
import com.android.volley.toolbox.NetworkImageView;

/**
 * Holds direct references to the views of the adapter_appointment_product layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterAppointmentProductBinding implements ViewBinding {

    /**
     * Private root returned by getRoot; the cast in bind checks its LinearLayout type.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView countTv;

    /**
     * Typed as Volley's NetworkImageView, so callers can call setImageUrl with an ImageLoader
     * directly, without casting.
     */
    @NonNull
    public final NetworkImageView img;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final TextView qtyTv;

    @NonNull
    public final TextView remarkTv;

    @NonNull
    public final PredicateLayout tagPl;

    private AdapterAppointmentProductBinding(@NonNull LinearLayout rootView,
            @NonNull TextView countTv,
            @NonNull NetworkImageView img,
            @NonNull TextView nameTv,
            @NonNull TextView qtyTv,
            @NonNull TextView remarkTv,
            @NonNull PredicateLayout tagPl) {
        this.rootView = rootView;
        this.countTv = countTv;
        this.img = img;
        this.nameTv = nameTv;
        this.qtyTv = qtyTv;
        this.remarkTv = remarkTv;
        this.tagPl = tagPl;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterAppointmentProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterAppointmentProductBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is forced to false because LayoutInflater would otherwise return the
        // parent instead of the layout's own root, and bind needs that root; addView below does
        // the attaching.
        View root = inflater.inflate(R.layout.adapter_appointment_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterAppointmentProductBinding bind(@NonNull View rootView) {
        // Tracks the ID being looked up so the message after the block names the view that was
        // missing.
        int id;
        missingId: {
            id = R.id.count_tv;
            TextView countTv = ViewBindings.findChildViewById(rootView, id);
            if (countTv == null) {
                break missingId;
            }
            id = R.id.img;
            NetworkImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }
            id = R.id.name_tv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }
            id = R.id.qty_tv;
            TextView qtyTv = ViewBindings.findChildViewById(rootView, id);
            if (qtyTv == null) {
                break missingId;
            }
            id = R.id.remark_tv;
            TextView remarkTv = ViewBindings.findChildViewById(rootView, id);
            if (remarkTv == null) {
                break missingId;
            }
            id = R.id.tag_pl;
            // The assignment casts to PredicateLayout, so a tag_pl view of any other class throws
            // ClassCastException rather than breaking out.
            PredicateLayout tagPl = ViewBindings.findChildViewById(rootView, id);
            if (tagPl == null) {
                break missingId;
            }

            // Reached only when none of the six lookups broke out; throws ClassCastException if
            // the root is not a LinearLayout.
            return new AdapterAppointmentProductBinding((LinearLayout) rootView, countTv, img, nameTv, qtyTv, remarkTv, tagPl);
        }
        // For example, if img is missing, id holds R.id.img, the lookups after it are never made,
        // and the message ends with the resource name for id/img.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
