/*
 * Gives typed access to the two text views of the adapter_evvo_vel_order_detail_title layout.
 * inflate builds the tree and hands it to bind, which finds cashier_tv and then title_tv and
 * passes them, with the root, to the private constructor.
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
 * Holds direct references to the views of the adapter_evvo_vel_order_detail_title layout so callers avoid repeated ID lookups;
 * every field is set once, by bind.
 */
public final class AdapterEvvoVelOrderDetailTitleBinding implements ViewBinding {

    /**
     * Private; getRoot returns it, and bind obtains it by casting the bound view to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cashierTv;

    @NonNull
    public final TextView titleTv;

    /**
     * Only bind calls this constructor, after both lookups have succeeded.
     */
    private AdapterEvvoVelOrderDetailTitleBinding(@NonNull LinearLayout rootView,
            @NonNull TextView cashierTv,
            @NonNull TextView titleTv) {
        this.rootView = rootView;
        this.cashierTv = cashierTv;
        this.titleTv = titleTv;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AdapterEvvoVelOrderDetailTitleBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterEvvoVelOrderDetailTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The attachToRoot argument is false so the inflated root, not parent, is returned; when
        // attachToParent is true, parent must be non-null for addView below.
        View root = inflater.inflate(R.layout.adapter_evvo_vel_order_detail_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds an already inflated view tree; throws when a view is missing, so no field is null.
     */
    @NonNull
    public static AdapterEvvoVelOrderDetailTitleBinding bind(@NonNull View rootView) {
        int id;
        // If either lookup returns null, control breaks out of this block to the throw, with id
        // still set to the ID that failed. cashier_tv is checked first.
        missingId: {
            id = R.id.cashier_tv;
            TextView cashierTv = ViewBindings.findChildViewById(rootView, id);
            if (cashierTv == null) {
                break missingId;
            }
            id = R.id.title_tv;
            TextView titleTv = ViewBindings.findChildViewById(rootView, id);
            if (titleTv == null) {
                break missingId;
            }

            // The cast needs the layout's root to be a LinearLayout.
            return new AdapterEvvoVelOrderDetailTitleBinding((LinearLayout) rootView, cashierTv, titleTv);
        }
        // Reports the failed ID by its full package:type/entry name rather than the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
