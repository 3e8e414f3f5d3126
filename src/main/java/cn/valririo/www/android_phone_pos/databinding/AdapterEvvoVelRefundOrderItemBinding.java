/*
 * Gives typed access to the three text views of the adapter_evvo_vel_refund_order_item layout.
 * inflate creates the tree and passes it to bind. bind finds name_tv, quantity_tv and weighing_tv
 * in that order and stores them, with the root, through the private constructor. The first one not
 * found ends the search with a NullPointerException naming its ID.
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
 * Holds direct references to the views of the adapter_evvo_vel_refund_order_item layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterEvvoVelRefundOrderItemBinding implements ViewBinding {

    /**
     * Private and returned by getRoot; bind casts its argument to LinearLayout to fill it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView nameTv;

    @NonNull
    public final TextView quantityTv;

    @NonNull
    public final TextView weighingTv;

    /**
     * Private, so bind is the only source of instances; arguments are stored as passed.
     */
    private AdapterEvvoVelRefundOrderItemBinding(@NonNull LinearLayout rootView,
            @NonNull TextView nameTv,
            @NonNull TextView quantityTv,
            @NonNull TextView weighingTv) {
        this.rootView = rootView;
        this.nameTv = nameTv;
        this.quantityTv = quantityTv;
        this.weighingTv = weighingTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterEvvoVelRefundOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is neither attached nor given layout parameters by a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterEvvoVelRefundOrderItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater create layout parameters for
        // the root without attaching it; attaching is then left to the next check, which needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.adapter_evvo_vel_refund_order_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterEvvoVelRefundOrderItemBinding bind(@NonNull View rootView) {
        // Updated before each lookup so a break leaves the failing ID in place.
        int id;
        // Each null lookup breaks to the throw past the return. With name_tv checked first, a
        // layout missing both name_tv and weighing_tv reports only name_tv.
        missingId: {
            id = R.id.name_tv;
            TextView nameTv = ViewBindings.findChildViewById(rootView, id);
            if (nameTv == null) {
                break missingId;
            }
            id = R.id.quantity_tv;
            TextView quantityTv = ViewBindings.findChildViewById(rootView, id);
            if (quantityTv == null) {
                break missingId;
            }
            id = R.id.weighing_tv;
            TextView weighingTv = ViewBindings.findChildViewById(rootView, id);
            if (weighingTv == null) {
                break missingId;
            }

            // Reached only after all three lookups succeed; the root must be a LinearLayout for
            // the cast.
            return new AdapterEvvoVelRefundOrderItemBinding((LinearLayout) rootView, nameTv, quantityTv, weighingTv);
        }
        // Converts the failing integer ID to its full package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
